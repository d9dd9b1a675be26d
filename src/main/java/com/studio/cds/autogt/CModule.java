/*
 * A rectangle x, y, w, h within the image of a CImageData; imgData must be non-null.
 */
package com.studio.cds.autogt;

import com.studio.cds.android.Image;

public class CModule {
	public String	id;
	public Image	img;
	public int		x, y;
	public int		w, h;

	public CModule( final String id, final CImageData imgData, final int x, final int y, final int w, final int h ) {
		this.id = id;
		img = imgData.img;
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}
}
