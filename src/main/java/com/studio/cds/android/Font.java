/*
 * Because the paint is static, a size or colour set on it is seen by every later text draw.
 */
package com.studio.cds.android;

import android.graphics.Paint;

/**
 * The text paint shared by Graphics and RGBFont.
 */
public class Font {
	public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
}
