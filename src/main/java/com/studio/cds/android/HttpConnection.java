/*
 * Adapts HttpURLConnection to the Connection interface. The constructor only creates the
 * connection object, request properties and method can be set until an open call connects it, and
 * the open methods then return the response stream. Failures come back as null or 0 results
 * instead of exceptions, and some of them are printed.
 */
package com.studio.cds.android;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpConnection implements Connection{
	public static String Link = "https://play.google.com/store/apps/developer?id=Sample+Dev";
	public static final int CONNECTION_TIME_OUT = 30000;
	public static final int HTTP_NOT_FOUND = 404;
	public static final int HTTP_OK = 200;
	public static final String GET = "GET";
	public static String domainNotify= "http://quiz.example";
	public static String gamename = "anhdaucosay";
	String url = "";
	public HttpURLConnection conn  = null;
	public HttpConnection()
	{}
	/**
	 * A malformed URL or a failure to open leaves conn null, which makes the open methods return
	 * null and getResponseCode return 0.
	 */
	public HttpConnection(String url){
		this.url = url;
		try {
			URL aURL = new URL(url);
			conn = (HttpURLConnection)aURL.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Connects, which sends the request, and returns the body stream. Any IOException, such as an
	 * error status or a connect timeout, yields null without a trace.
	 */
	@Override
	public DataInputStream openDataInputStream() {
		DataInputStream is = null ; 
		if(conn == null) return is;
		try {
			conn.setConnectTimeout(CONNECTION_TIME_OUT);
			conn.connect();
			is = new DataInputStream(conn.getInputStream());
		} catch (IOException e) {}
		return is;
	}

	@Override
	public InputStream openInputStream() {
		InputStream is = null ; 
		if(conn == null) return is;
		try {
			conn.setConnectTimeout(CONNECTION_TIME_OUT);
			conn.connect();
			is = conn.getInputStream();
		} catch (IOException e) {}
		return is;
	}

	@Override
	public DataOutputStream openDataOutputStream() {
		return null;
	}

	@Override
	public OutputStream openOutputStream() {
		return null;
	}

	@Override
	public void close() throws IOException {
		if(conn != null){
			conn.disconnect();
		}
	}
	/**
	 * Must be called before an open method or getResponseCode, because HttpURLConnection rejects
	 * property changes once it is connected.
	 */
	public void setRequestProperty(String field, String newValue){
		if(conn != null){
			conn.setRequestProperty(field, newValue);
		}
	}
	/**
	 * Returns 0 both when there is no connection and when reading the status fails. It connects
	 * first if the connection is not yet open.
	 */
	public int getResponseCode(){
		try {
			return conn != null ? conn.getResponseCode():0;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
	public int getHeaderFieldInt(String name, int Default) {
		return 0;
	}
	public int getLength() {
		return conn.getContentLength();
	}
	public void setRequestMethod(String method) {
		try {
			if(conn != null){
				conn.setRequestMethod( method );
			}
		} catch (ProtocolException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns null when there is no connection or when reading the headers throws.
	 */
	public Map<String, List<String>> getResponseHeader() {
		try {
			return conn != null?conn.getHeaderFields():null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
