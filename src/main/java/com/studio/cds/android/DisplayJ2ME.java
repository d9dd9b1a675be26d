/*
 * Gives MIDlet code a single display object. getDisplay creates it on first use and ignores its
 * argument; setCurrent hands a canvas to Implement and makes the shared view focusable; vibrate
 * uses the system vibrator.
 */
package com.studio.cds.android;

import android.content.Context;
import android.os.Vibrator;

public class DisplayJ2ME {
	private static DisplayJ2ME _ins = null;
	
	public DisplayJ2ME() {
		_ins = this;
	}	
	
    public static DisplayJ2ME getDisplay(MIDlet ins) {
    	if(_ins==null){
    		_ins = new DisplayJ2ME();
    	}
    	return _ins;
    }
    
    public void setCurrent(CanvasJ2ME canvas) {
    		Implement.instance.setCanvas(canvas); 
    		Static.view.setFocusable(true);   		
    }
    
    public void vibrate(int miliseconds) {
    	((Vibrator) Static.App.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(miliseconds);
    }
}
