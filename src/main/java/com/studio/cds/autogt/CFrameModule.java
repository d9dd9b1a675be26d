/*
 * Holds a rectangle of a source image plus an offset and flag. render places that rectangle
 * relative to the animation frame's position, offset and flip.
 */
package com.studio.cds.autogt;

import com.studio.cds.android.Graphics;
import com.studio.cds.android.Image;

public class CFrameModule {
	public int		ox, oy;
	public int		flag;
	public Image	img;
	public int		w, h;
	public int		xF, yF;

	public CFrameModule( final CModule md, final int ox, final int oy, final int flag ) {
		this.ox = ox;
		this.oy = oy;
		this.flag = flag;
		img = md.img;
		w = md.w;
		h = md.h;
		xF = md.x;
		yF = md.y;
	}

	public void render( final int x_oxAF, final int y_oyAF, final int oxAF, final int oyAF, final int flagAF, final Graphics g ) {
		int x_oxFM_oxAF = 0, y_oyFM_oyAF = 0;
		// flag 0: no flip, flag 1: flipped horizontally
		switch( flagAF ) {
		case 0:
			x_oxFM_oxAF = ox + x_oxAF + oxAF;
			y_oyFM_oyAF = oy + y_oyAF + oyAF;
			break;
		case 1:
			// A flipped frame mirrors the module around x: with x 100, ox 10, oxAF 0 and w 20, it
			// is drawn at 110 unflipped and at 70 flipped.
			x_oxFM_oxAF = x_oxAF - ox + oxAF - w;
			y_oyFM_oyAF = oy + y_oyAF + oyAF;
			break;
		}
		// transform 0: none, 2: mirror; anchor 20: top-left
		switch( flag ^ flagAF ) {
		case 0:
			g.drawRegion( img, xF, yF, w, h, 0, x_oxFM_oxAF, y_oyFM_oyAF, 20 );
			break;
		case 1:
			g.drawRegion( img, xF, yF, w, h, 2, x_oxFM_oxAF, y_oyFM_oyAF, 20 );
			break;
		}
	}

	/**
	 * Draws the whole image at the module offset, ignoring the region and flags.
	 */
	public void render( final int x_oxAF, final int y_oyAF, final Graphics g ) {
		g.drawImage( img, ox + x_oxAF, oy + y_oyAF, 20 );
	}
}
