/*
 * Draws numbers from a strip of digit glyphs, splits strings, and builds encrypted score keys.
 * init must run before drawNumber, because it loads the strip and measures the glyph cells; it
 * also decrypts EndGame.MaGame. makeKey combines the current time, run data and the player name,
 * then encrypts them with the key from State.getKey.
 */
package com.studio.cds.Pages;

import com.studio.cds.Pages.sub.Crypto.Crypto;
import com.studio.cds.android.Graphics;
import com.studio.cds.android.Image;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class Static {
	private static double 		NUM_HEIGHT = 0;
	private static double 		NUM_WIDTH = 0;
	private static Image 		imgNumber = null;

	public static void init() {
		try {
			imgNumber = Image.createImageAssets("/big/number.png");
			NUM_HEIGHT = imgNumber.getHeight();
			// The strip is read as 11 cells after 8 spare pixels: digits 1 to 9 in cells 0 to 8,
			// '0' in cell 9 and the money suffix in cell 10. Example: a strip 228 pixels wide
			// gives cells (228-8)/11 = 20 wide.
			NUM_WIDTH = (imgNumber.getWidth() - 8) / 11;

		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			String str = "AAAABsvRifQBsmjy";
			EndGame.MaGame = new String (new Crypto().decrypt((str.getBytes("UTF-8"))),"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public static void destroy() {
		imgNumber = null;
	}

	public static void drawNumber(Graphics g, double iNum, int x, int y,
			int flag, boolean isMoney) {
		if (iNum < 0) {
			iNum = 0;
		}
		// The number is formatted as a double without exponent, so whole values keep a fraction,
		// as in 12.0 becoming "12.0", or "12.0m" with isMoney.
		String text = java.math.BigDecimal.valueOf(iNum).toPlainString() + (isMoney ? "m" : "");

		double x1 = x;
		double y1 = y;
		// Flag 0 falls back to 20, top-left.
		if (flag == 0) {
			flag = 20;
		}
		// anchor bits: 4 left, 8 right, 16 top, 32 bottom, 1 horizontal center, 2 vertical center
		if ((flag & 4) == 4) {
			x1 = x;
		}
		if ((flag & 8) == 8) {
			x1 = (x - text.length() * NUM_WIDTH);
		}
		if ((flag & 16) == 16) {
			y1 = y;
		}
		if ((flag & 32) == 32) {
			y1 = (y - NUM_HEIGHT);
		}
		// Centring is tested after the right bit, so a flag with both 1 and 8 centres the text.
		// Example: "12.0" is 4 cells, so with NUM_WIDTH 20, flag 8 at x 200 starts at 120 and flag
		// 1 starts at 160.
		if ((flag & 1) == 1) {
			x1 = (x - (text.length() * NUM_WIDTH) / 2);
		}
		if ((flag & 2) == 2) {
			y1 = (y - (NUM_HEIGHT / 2));
		}

		if (iNum < 0) {
			g.drawRegion(imgNumber, (int) (12 * NUM_WIDTH), 0, (int) NUM_WIDTH, (int) NUM_HEIGHT,
					0, (int) x1, (int) y1, 20);
		}
		// The loop stops before the 'm' suffix, which is drawn from cell 10 in the last slot after
		// the loop.
		for (int i = (iNum < 0 ? 1 : 0), len = text.length()
				- (isMoney ? 1 : 0); i < len; i++) {
			if ((text.charAt(i) != '0' && text.charAt(i) != '.')) {
				// Digits 1 to 9 map to cell digit minus one, so '5' reads from x 4*NUM_WIDTH,
				// while '0' below uses cell 9. A '.' still takes one slot in the layout.
				g.drawRegion(imgNumber, (int)((text.charAt(i) - '1') * NUM_WIDTH), 0,
						(int)NUM_WIDTH, (int)NUM_HEIGHT, 0, (int) (i * NUM_WIDTH + x1),
						(int) y1, 20);
			} else if (text.charAt(i) == '0') {
				g.drawRegion(imgNumber, (int) ((text.charAt(i) - '0') * NUM_WIDTH
						+ 9 * NUM_WIDTH), 0, (int) NUM_WIDTH,
						(int) NUM_HEIGHT, 0, (int) (i * NUM_WIDTH + x1), (int) y1,
						20);
			} else if (text.charAt(i) == '.') {
				g.drawRegion(imgNumber, imgNumber.getWidth() - 0, 0, 0,
						(int)NUM_HEIGHT, 0, (int) (i * NUM_WIDTH + x1), (int) y1,
						20);
			}
		}
		if (isMoney) {
			g.drawRegion(imgNumber, (int) (10 * NUM_WIDTH), 0, (int) NUM_WIDTH, (int) NUM_HEIGHT,
					0, (int) ((text.length() - 1) * NUM_WIDTH + x1),
					(int) y1, 20);
		}
	}

	public static String[] split(String original, String separator) {
		Vector nodes = new Vector();
		// Each separator occurrence ends one piece, so the result always holds at least one
		// string. Example: "a::b" on ":" gives "a", "" and "b"; a trailing separator leaves an
		// empty last piece.
		int index = original.indexOf(separator);
		while (index >= 0) {
			nodes.addElement(original.substring(0, index));
			original = original.substring(index + separator.length());
			index = original.indexOf(separator);
		}
		nodes.addElement(original);
		String[] result = new String[nodes.size()];
		if (nodes.size() > 0) {
			for (int loop = 0; loop < nodes.size(); loop++) {
				result[loop] = (String) nodes.elementAt(loop);
			}
			return result;
		} else {
			return result;
		}
	}
	

	public static String makeKey(String sName,double distance){
		// The plaintext is now,startTime,distance,level|name|distance, with the distance repeated
		// after the name.
		String strFake = System.currentTimeMillis()+","+EndGame.startTime+","+distance+","+MainGame.level;
		String quote = strFake+"|"+sName+"|"+distance;

		Crypto tea = new Crypto(State.getKey().getBytes());
		byte[] original = quote.getBytes();
		byte[] crypt = tea.encrypt(original);
		// The encrypted bytes are turned into a String with the platform default charset.
		return new String(crypt);
	}
}
