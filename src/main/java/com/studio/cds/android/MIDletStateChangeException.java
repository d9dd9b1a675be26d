/*
 * A checked exception that startApp and destroyApp may throw; Implement prints it.
 */
package com.studio.cds.android;

public class MIDletStateChangeException
extends Exception {
	private static final long serialVersionUID = 1L;
	public MIDletStateChangeException()
    {
        super();
    }

}
