/*
 * Gives J2ME MIDlet calls Android equivalents; the lifecycle hooks do nothing until a subclass
 * overrides them, and Implement calls them.
 */
package com.studio.cds.android;

import android.content.Intent;
import android.net.Uri;

public class MIDlet{
	public String getAppProperty(String key){
		return key.equals("MIDlet-Version") ? Static.getSoftwareVersion() :"";
	}
	public boolean platformRequest(String link) {
		if (!link.startsWith("http://") && !link.startsWith("https://"))
			link = "http://" + link;
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		Static.App.startActivity(browserIntent);
		return false;
	}
	public int checkPermission(String permission){return -1;};
	public void notifyDestroyed(){
		Static.App.finish();
	}
	public void notifyPaused(){
		
	}
	public void resumeRequest(){
		
	}
	protected void pauseApp()
	{

	}
	protected void startApp() throws MIDletStateChangeException
	{

	}
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException
	{

	} 
}
