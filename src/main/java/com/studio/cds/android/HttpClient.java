/*
 * Opens a URL's response stream with a 30-second connect timeout and keeps the connection so it
 * can be released later.
 */
package com.studio.cds.android;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpClient{
	public static final int CONNECTION_TIME_OUT = 30000;
	HttpURLConnection conn;
	public InputStream getInputStream(String url) throws IOException, SocketTimeoutException{
		URL aURL = new URL(url);
		conn = (HttpURLConnection)aURL.openConnection();
		conn.setConnectTimeout(CONNECTION_TIME_OUT);
		conn.connect();
		return conn.getInputStream();
	}
	/**
	 * Also forgets the connection, so a later disconnect does nothing.
	 */
	public void close(){
		disconnect();
		conn = null;
	}
	public void disconnect(){
		if(conn != null){
			conn.disconnect();
		}
	}
}
