/*
 * Wraps one TCP socket, opened in the constructor, and hands out its streams through the
 * Connection interface. Each open method asks the socket again, so the data streams wrap the same
 * underlying streams. An IOException there is printed, and null is returned instead of the
 * exception being thrown. Closing the socket also closes every stream taken from it.
 */
package com.studio.cds.android;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketConnection implements Connection {
	
	Socket socket = null;
	
	/**
	 * If connecting fails, the error is printed and thrown on.
	 */
	public SocketConnection(String IP, int port) throws IOException
	{
		try {
			socket = new Socket(IP, port);
		} catch(UnknownHostException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	@Override
	public DataInputStream openDataInputStream()
	{
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(socket.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dis;
	}
	@Override
	public InputStream openInputStream()
	{
		InputStream is = null;
		try {
			is = socket.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}
	@Override
	public DataOutputStream openDataOutputStream()
	{
		DataOutputStream dos = null;
		try {
			dos = new DataOutputStream(socket.getOutputStream());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dos;
	}
	@Override
	public OutputStream openOutputStream()
	{
		OutputStream os = null;
		try {
			os = socket.getOutputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return os;
	}
	@Override
	public  void close() throws IOException
	{
		socket.close();
	}
}
