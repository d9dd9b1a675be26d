/*
 * Shows a centred logo on black for just over a second, then switches to state 1. init first reads
 * code.dat and parses two values for EndGame and one for Partern. It then loads the logo for the
 * screen size and records the start time that update measures against.
 */
package com.studio.cds.Pages;

import com.studio.cds.Core.GLives;
import com.studio.cds.Core.GMain;
import com.studio.cds.Core.Slide;
import com.studio.cds.Core.StringToken;
import com.studio.cds.android.Graphics;
import com.studio.cds.android.Image;

import java.io.IOException;
import java.io.InputStream;

public class SplashScreen extends Slide
{
	int		iStep = 0;
	long	iTime;
	Image	imglogo = null;
	String Partern;

	public static String STR1;
	public static String domain = "scores.example";
	@Override
	public void init() 
	{
		try {
			getInfoSMS(readDatConfig());
			MainGame.flagOtherGame = true;
			if(GMain.isSmallScreen)
				imglogo = Image.createImageAssets("/jamo.png");
			else
				imglogo = Image.createImageAssets("/big/jamo.png");
			iTime = System.currentTimeMillis();
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void destroy()
	{
		imglogo = null;
	}

	@Override
	public void update() {
		if(iStep == 0)
		{
			// After more than 1000 ms iStep becomes 1, and the next update calls changeState, so
			// the switch lands one frame after the delay.
			if(System.currentTimeMillis() - iTime >1000)
			{
				iStep++;
			}
		}
		else
		{
			// State.Loading builds a MainGame for id 1.
			changeState((short) 1);
		}
	}

	@Override
	public void paint(Graphics g) 
	{
		g.setColor(0x000000);
		g.fillRect(0, 0, GLives.ScreenWidth, GLives.ScreenHeight);
		g.drawImage(imglogo, GLives.W/2, GLives.H/2, 3);
	}
	/***
	 * Reads code.dat, skipping line breaks and tabs.
	 */
	private String readDatConfig() {
		String s = "";
		try {
			InputStream is = com.studio.cds.android.Static.getResourceAsStream("/code.dat");
			while (true) {
				int c = is.read();
				if (c == -1) {
					break;
				}
				if (c == '\n' || c == '\r' || c == '\t') {
					continue;
				}
				// Each byte becomes one char, so only single-byte text reads as written. On an
				// IOException, the part read so far is returned.
				s += (char) c;
			}
			is.close();
			is = null;
			s = s.trim();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}

	private void getInfoSMS(String str) {
		if (str.equals("") || str == null)
			return;
		try {
			// Sections are split on ':' and each is split again on '#'. Example: "a#b:c" sets
			// cuphap to "a", dauso to "b" and Partern to "c"; sections after the second are
			// ignored. An exception while parsing, such as reading item[1] from a one-piece
			// section, is caught below after any earlier values were set.
			String[] arrSt = StringToken.split(str, ":");
			String[] item = null;
			for (int i = 0; i < arrSt.length; i++) {
				item = StringToken.split(arrSt[i], "#");
				switch (i) {
				case 0:
					EndGame.cuphap = item[0];
					EndGame.dauso = item[1];
					break;
				case 1:
					Partern = item[0];
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
