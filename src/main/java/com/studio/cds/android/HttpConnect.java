package com.studio.cds.android;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpConnect{
    /**
     * Performs a GET and returns the body with every line ending in CRLF. On a bad URI, protocol
     * error or I/O error, the stack trace is printed and "" is returned. Callers therefore cannot
     * tell a failure from an empty body. The finally block closes the reader and shuts the client
     * down on every path.
     */
    public static String getContent( String url ) { 
        BufferedReader in = null; 
        org.apache.http.client.HttpClient client = null; 
        try { 
            client = new DefaultHttpClient(); 
            HttpGet request = new HttpGet(); 
            request.setURI(new URI(url));
            HttpResponse response = client.execute(request); 
            in = new BufferedReader 
                (new InputStreamReader(response.getEntity().getContent())); 
            StringBuffer sb = new StringBuffer(""); 
            String line = ""; 
            String NL = "\r\n"; 
            while ((line = in.readLine()) != null) { 
                sb.append(line + NL); 
            } 
            in.close(); 
            return sb.toString(); 
        } catch (URISyntaxException e) { 
            e.printStackTrace(); 
        } catch (ClientProtocolException e) { 
            e.printStackTrace(); 
        } catch (IOException e) { 
            e.printStackTrace(); 
        } finally { 
            if (in != null) { 
                 try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } 
            } 
            if (client != null) { 
                client.getConnectionManager().shutdown(); 
            } 
        } 
        return "";
    }
}
