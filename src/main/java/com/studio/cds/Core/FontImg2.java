/*
 * Stores a graphics context, text, position, alignment and line width at construction. draw() can
 * then render them in one call through the given FontImg, and each call repeats the same drawing.
 */
package com.studio.cds.Core;

import com.studio.cds.android.Graphics;
import com.studio.cds.util_font.FontImg;

public class FontImg2
{
	Graphics g;
	String src;
	int x, y, align, lineWidth;
	FontImg font;

	public FontImg2(Graphics g, String src, int x, int y, int align, int lineWidth, FontImg font)
	{
		this.g = g;
		this.src = src;
		this.x = x;
		this.y = y;
		this.align = align;
		this.lineWidth = lineWidth;
		this.font = font;
	}

	public void draw()
	{
		font.drawString(g, src, x, y, align, lineWidth);
	}
}
