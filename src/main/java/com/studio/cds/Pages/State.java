/*
 * Holds the numeric ids for screens, and Loading maps an id to a new Slide instance. getKey
 * decrypts a fixed string with Crypto into the key that Static.makeKey uses for score data.
 */
package com.studio.cds.Pages;

import com.studio.cds.Core.Slide;
import com.studio.cds.Pages.sub.Crypto.Crypto;
import com.studio.cds.android.Graphics;

import java.io.UnsupportedEncodingException;

public class State
{

	public static final short THE_FISRT_SCREEN_PAGE_OF_APP = 0;
	public static final short ENABLE_SOUND = 1;
	public static final short LOADING = -1;
	
	public static final short SPLASH_SCREEN 		= 0;
	public static final short MAIN_MENU 			= 2;
	public static final short INBODY_MENU 			= 3;
	public static final short THEEND 				= 4;
	
	
	public static final short HIGHSCORE			= 8;
	public static final short IGP					= 9;
	public static final short HELP					= 10;
	public static final short EXIT					= 11;
	public static final short STAGE					= 12;
	public static final short LOSE					= 13;
	
	public static final short BODY_NEW			= 30;
	public static final short BODY_CONTINUE		= 32;
	public static final short BODY_NEXTSTAGE	= 33;
	public static final short BODY				= BODY_NEW;
	

	/**
	 * Each call builds a fresh Slide. Ids without a case, such as MAIN_MENU, EXIT, STAGE or the
	 * BODY ids, return null.
	 */
	public static Slide Loading(short iState){
		Slide iSlide = null;
		switch (iState) 
		{
		case State.SPLASH_SCREEN:
			iSlide = new SplashScreen();
			break;
		// The literal 1 is the id SplashScreen passes to changeState, and it equals ENABLE_SOUND.
		case 1:
			iSlide = new MainGame();
			break;

		case State.INBODY_MENU:
			iSlide = new InMenu();
			break;
		case State.THEEND:
			iSlide = new EndGame();
			break;
		case HELP:
			iSlide = new Help();
			break;
		case HIGHSCORE:
			iSlide = new HighScore();
			break;
		case IGP:
			iSlide = new IGP();
			break;
		case LOSE:
			iSlide = new Lose();
			break;
		default:
			break;
		}
		return iSlide;
	}
	
	public static void draw_DEBUG_Info(Graphics g){
	}
	
	public static String getKey()  
	{
		String s = "AAAAENy9xwmv5FmwQiIeWrAEe3A=";  
		String key = null;
		try {
			// UTF-8 is a charset every Java platform must support, so the catch below is not
			// expected to run; if it did, null would be returned.
			key = new String (new Crypto().decrypt((s.getBytes("UTF-8"))),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return key;
	}

}
