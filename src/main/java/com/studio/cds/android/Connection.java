/*
 * Declares what a connection returned by Connector offers: closing it and opening plain or data
 * streams for reading and writing.
 */
package com.studio.cds.android;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface Connection {
	public void close() throws IOException;
	public DataInputStream openDataInputStream();
	public DataOutputStream openDataOutputStream();
	public InputStream openInputStream();
	public OutputStream openOutputStream();
}
