/*
 * Opens a Connection from a URL string in the way a MIDlet would, choosing the type by scheme.
 * Only "socket" and "http" produce a connection. The mode and timeout overloads ignore their extra
 * arguments, and the stream helpers open a connection and return one of its streams.
 */
package com.studio.cds.android;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Connector {
	public static Connection open(String url) throws IOException{
		Connection c = null;
		// The lowercased URL is read for the scheme and the socket host and port; an http URL is
		// passed on to HttpConnection as given.
		String url_low = url.toLowerCase();
		// A URL without "://", or with udp, comm, sms or any other unhandled scheme, returns null.
		int iSpl = url_low.indexOf("://");
		if(iSpl != -1) {
			int iColon = url_low.lastIndexOf(':');
			String protocols = url_low.substring(0, iSpl).trim();
			if(protocols.equals("socket")) {
				if((iColon - (iSpl + 3)) > 0 && (iColon + 1) < url_low.length()) {
					String host = url_low.substring(iSpl + 3, iColon);
					String port = url_low.substring(iColon + 1).trim();
					c = new SocketConnection(host, Integer.parseInt(port));
				}
			} else if(protocols.equals("http")) {
				
				c = new HttpConnection(url);
			} else if(protocols.equals("udp") || protocols.equals("comm")) {
				
			} else if(protocols.equals("sms")) {
				
			}
		}
		return c;
	}
	
	public static final int READ = 1;
	
	public static Connection open(String name, int mode) throws IOException {
		return open(name);
	}
	
	public static Connection open(String name, int mode, boolean timeouts)
	throws IOException
	{
		return open(name);
	}
	public static DataInputStream openDataInputStream(String name)
	throws IOException
	{
		// The result of open is used directly, so a URL that it maps to null throws
		// NullPointerException here.
		return open(name).openDataInputStream();
	}
	public static DataOutputStream openDataOutputStream(String name)
	throws IOException
	{
		
		return open(name).openDataOutputStream();
	}
	
	public static InputStream openInputStream(String name)
	throws IOException
	{
		return open(name).openInputStream();
	}
	
	public static OutputStream openOutputStream(String name)
	throws IOException
	{
		return open(name).openOutputStream();
	}
}
