/*
 * Holds the Activity that resource lookups, preferences and media in these classes go through, so
 * it must be assigned before any of them run. Also offers helpers for full-screen setup, key
 * translation, version lookup and raw resource streams.
 */
package com.studio.cds.android;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import java.io.InputStream;

public class Static {
		
	public static Activity App = null;
	
	public static HorizontalScrollView view = null;
	
	/**
	 * requestWindowFeature must run before the activity sets its content view; a null activity is
	 * ignored.
	 */
	public static void windowFullScreen(Activity activity)
	{
		if(activity!=null)
		{
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}
	
	/**
	 * Digits, star and pound give their ASCII codes, navigation and system keys give the negative
	 * codes below, and letters give uppercase, e.g. KEYCODE_C gives 'A'+2 = 67. Any other key
	 * gives 0.
	 */
	public static int convertKey(int nCode)
	{
		int ret = 0;
		
		switch(nCode)
		{
		case KeyEvent.KEYCODE_BACK: {ret=-7; break;}
		
		case KeyEvent.KEYCODE_0: {ret=48; break;}
		case KeyEvent.KEYCODE_1: {ret=49; break;}
		case KeyEvent.KEYCODE_2: {ret=50; break;}
		case KeyEvent.KEYCODE_3: {ret=51; break;}
		case KeyEvent.KEYCODE_4: {ret=52; break;}
		case KeyEvent.KEYCODE_5: {ret=53; break;}
		case KeyEvent.KEYCODE_6: {ret=54; break;}
		case KeyEvent.KEYCODE_7: {ret=55; break;}
		case KeyEvent.KEYCODE_8: {ret=56; break;}
		case KeyEvent.KEYCODE_9: {ret=57; break;}
		case KeyEvent.KEYCODE_STAR: {ret=42; break;}	// *
		case KeyEvent.KEYCODE_POUND: {ret=35; break;}	// #
		
		case KeyEvent.KEYCODE_DPAD_UP:	 {ret=-1; break;}
		case KeyEvent.KEYCODE_DPAD_DOWN: {ret=-2; break;}
		case KeyEvent.KEYCODE_DPAD_LEFT: {ret=-3; break;}
		case KeyEvent.KEYCODE_DPAD_RIGHT: {ret=-4; break;}
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER: {ret=-5; break;}
		
		case KeyEvent.KEYCODE_MENU:	{ret=-6; break;}	//82
		case KeyEvent.KEYCODE_CLEAR:	//28
			{ret=-8; break;}
		
		default:
			if(nCode>=KeyEvent.KEYCODE_A && nCode<=KeyEvent.KEYCODE_Z)
				ret = 'A' + (nCode-KeyEvent.KEYCODE_A);
		}
		return ret;
	}
	
	/**
	 * Falls back to "1.0" if the package lookup fails.
	 */
	public static String getSoftwareVersion()
	{
		String s_Ver = "1.0";
		try {
			PackageInfo pInfo = Static.App.getPackageManager().getPackageInfo(Static.App.getPackageName(), 0);
			s_Ver = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {}
		return s_Ver;
	}
	
	/**
	 * Uses the name between the last '/' and the last '.', e.g. "/img/map.bin" gives "map". With
	 * no '.' at all, the difference is 0 and the result is null; null also comes back when no raw
	 * resource matches.
	 */
	public static InputStream getResourceAsStream(String arg)
	{
		InputStream is = null;
		
		int dotIndex = arg.lastIndexOf(".");
		int slashIndex = arg.lastIndexOf("/");
		if(dotIndex==0) dotIndex=arg.length();
		if(dotIndex - slashIndex > 1)
		{
			String sRes = arg.substring(slashIndex+1, dotIndex);
			int resID = Static.App.getResources().getIdentifier(sRes, "raw", Static.App.getPackageName());
			if(resID!=0)
			{
				is = Static.App.getResources().openRawResource(resID);
			}
		}
		
		return is;
	}
}
