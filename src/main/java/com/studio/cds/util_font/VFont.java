/*
 * The constructor loads the big or the small white font image from the assets, chosen by
 * GMain.isSmallScreen, and passes it to setImgFont. setImgFont fills cw with one width per
 * character and ch with the glyph height, which getCw and getCh hand to the code that draws. If
 * loading fails, the error is printed and cw stays null.
 */
package com.studio.cds.util_font;

import com.studio.cds.Core.GMain;
import com.studio.cds.android.Image;

import java.io.IOException;

/**
 * Bitmap font read by FontImg. The image holds one glyph per FontImg.stMapStand character,
 * stacked in one column from the top, each getCh() pixels tall (the image height divided by the
 * number of characters). A glyph is drawn from the left edge; its width is its rightmost
 * non-transparent column plus one, and a blank glyph (the space) gets a third of the height.
 */
public class VFont {
	private Image imgFont = null;
	private int[] cw = null;
	private int ch = 0;

	public VFont() {
		Image imgFont = null;

		try {
			if(!GMain.isSmallScreen)
				imgFont = Image.createImageAssets("/big/font/white.png");
			else
				imgFont = Image.createImageAssets("/font/white.png");
			setImgFont(imgFont);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the image and measures every glyph in it.
	 */
	public void setImgFont(Image img) {
		imgFont = img;
		int n = FontImg.stMapStand.length();
		int w = img.getWidth();
		ch = img.getHeight() / n;
		int[] px = new int[w * img.getHeight()];
		img.getRGB(px, 0, w, 0, 0, w, img.getHeight());
		cw = new int[n];
		for (int i = 0; i < n; i++) {
			// Each pixel row is scanned from the width found so far, so it only looks further
			// right. A glyph whose rightmost opaque pixel is at x 7 gets width 8, and a 60 px tall
			// image of 10 characters gives ch 6.
			for (int y = i * ch; y < (i + 1) * ch; y++)
				for (int x = cw[i]; x < w; x++)
					if ((px[y * w + x] >>> 24) != 0)
						cw[i] = x + 1;
			if (cw[i] == 0)
				cw[i] = ch / 3;
		}
	}

	public Image getImgFont() {
		return imgFont;
	}

	public String getStMap() {
		return FontImg.stMapStand;
	}

	/**
	 * No second map: every character is in getStMap().
	 */
	public String getStMap2() {
		return "";
	}

	public int[] getCw() {
		return cw;
	}

	public int getCh() {
		return ch;
	}
}
