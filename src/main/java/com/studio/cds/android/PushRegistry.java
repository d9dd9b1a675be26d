/*
 * Push registry calls: listing returns null and registration has no effect.
 */
package com.studio.cds.android;

public class PushRegistry {

	public static String[] listConnections(boolean available)
	{
		return null;
	}
	
	public static void registerConnection(String connection, String MIDlet, String filter)
	{
		
	}
}
