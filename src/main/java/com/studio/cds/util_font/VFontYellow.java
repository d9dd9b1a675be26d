/*
 * Loads the yellow glyph image, from the big folder unless GMain.isSmallScreen, and passes it to
 * setImgFont; an IOException is printed and leaves it unset.
 */
package com.studio.cds.util_font;

import com.studio.cds.Core.GMain;
import com.studio.cds.android.Image;

import java.io.IOException;

public class VFontYellow extends VFont {
	public VFontYellow() {
		Image imgFont = null;
		
		try {
			if(!GMain.isSmallScreen)
				imgFont = Image.createImageAssets("/big/font/yellow.png");
			else
				imgFont = Image.createImageAssets("/font/yellow.png");
			setImgFont(imgFont);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	
}
