/*
 * Draws and measures text with an asset typeface, setting up the shared Font.paint for each call.
 * The wrapping drawString and splitStrInLine grow a line one character at a time, measure it with
 * stringWidth, and then back up to the last space. stringPosFix, stringFix and stringFixEtc use
 * the same measurement to cut text to a width. Font sizes are static, so when getHeight or
 * drawString lowers them for small screens, every instance is affected.
 */
package com.studio.cds.Core;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.studio.cds.android.Font;
import com.studio.cds.android.Graphics;
import com.studio.cds.android.Static;

import java.util.Vector;

public class RGBFont {

	public static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public static int FONT_MEDIUM = 25;
	public static int FONT_SMALL = 20;

	public int m_iFontHeight = 0;
	public int m_iFontColor = 0xFF000000;
	public int m_iBorderColor = 0xFF000000;
	public boolean m_hasBorder = true;

	// Total number of core characters.
	private int m_iTotalChars = 0;

	// ASCII code of all core characters
	private char[] m_aEnumChars = null;

	// Contain raw image data of the font image
	private int[] m_aiFontImageData = null;

	// Contain size of each character
	private byte[] m_bFontWidth = null;

	// Contain pack data of each character
	private byte[][] m_abFontPackData = null;

	// Font configuration
	private int m_iBitPerPixel = 1;
	private int m_iBitToShift = 0;
	private int m_iBitAND = 0;
	private int m_iBitToCheckBorder = 0;

	private int m_iScale = 0;

	public Typeface typefont;
	public int iType;

	public RGBFont() {

	}

	public RGBFont(String fontFile, int type) {

		typefont = Typeface.createFromAsset(Static.App.getAssets(), "font/MyriadPro_Regular.otf");

		// iType 0 selects the medium size and any other value the small size.
		iType = type;
	}

	public void SetColor(int iNewColor) {
		// Forces full opacity: 0x336699 becomes 0xFF336699.
		m_iFontColor = 0xFF000000 | iNewColor;
	}

	public void SetBorderColor(int iNewColor) {
		m_hasBorder = true;
		m_iBorderColor = 0xFF000000 | iNewColor;
	}

	public void SetBorderHidden() {
		m_hasBorder = false;
	}

	public int GetColor() {

		return m_iFontColor;
	}

	public int getHeight() {

		// Changes the static sizes, so from then on every RGBFont uses 15 and 10.
		if (GMain.isSmallScreen == true) {
			FONT_MEDIUM = 15;
			FONT_SMALL = 10;
		}

		return iType == 0 ? FONT_MEDIUM : FONT_SMALL;
	}

		public void drawString(Graphics g, String st, int startX, int startY,
							   int align, int color, int bordercolor, boolean setborder) {

		SetColor(color);

		int x = startX;
		int y = startY;
		// Align 0 gives flags 16, align 1 gives 24 and any other value gives 17; Graphics
		// interprets them.
		int i = 1;
		if (align == 0) {
			i = 0;

		} else if (align == 1) {
			i = 8;

		}
		i |= 16;

		if (GMain.isSmallScreen == true) {
			FONT_MEDIUM = 15;
			FONT_SMALL = 10;
		}

		Font.paint.setTypeface(typefont);
		Font.paint.setColor(m_iFontColor);

		if (iType == 0) {
			Font.paint.setTextSize(FONT_MEDIUM);
		} else {
			Font.paint.setTextSize(FONT_SMALL);
		}

		// A border draws through drawStringStore, and no border through plain drawString.
		if(setborder) {
			SetBorderColor(bordercolor);
		g.drawStringStore(st, x, y, i);
		}else {
		SetBorderHidden();
		g.drawString(st, x, y, i);
		}
	}

	/**
	 * Draws each wrapped line (height + 5) pixels below the previous one. It returns height for
	 * one line, (height + 5) times the line count for several, and 0 for empty text.
	 */
	public int drawString(Graphics g, String src, int x, int y, int align,int color, int lineWidth) {

		if (!src.equals("")) {
			int srclen = src.length();
			String tem = "";
			int start = 0;
			int end = 0;
			int curLine = 0; // count the total line.
			while (true) {
				// A character is added while the line is still narrower than lineWidth, so the
				// last one added may overrun it.
				if (stringWidth(tem) < lineWidth) {
					tem += src.charAt(end);
					if (end != srclen - 1) {
						end++;
						continue;
					}
				}
				// Line is full or the last character was reached: draw it.
				if (end != srclen - 1) {
					if (src.charAt(end + 1) != ' ') {
						int endAnyway = end;
						// Backs up to a character followed by a space so words stay whole; when no
						// such spot exists since start, the line breaks at the width limit.
						while (!(src.charAt(end + 1) == ' ' && src.charAt(end) != ' ')&& end != start) {
							end--;
						}
						if (end == start) {
							end = endAnyway;
						}
					}
				}
				int add = getHeight() + 5;
				drawString(g, src.substring(start, end + 1), x, y + add * curLine,align,color,0,false);// draw the string that is already have length <iwidth.
				curLine++;
				if (end == srclen - 1) { // the end of the source line.
					break;
				}
				start = end + 1;
				while (start != srclen - 1 && src.charAt(start) == ' ') { // trim
																			// the
																			// space
					start++;
				}
				if (start != srclen - 1 || src.charAt(start) != ' ') { // not yet at the end of the line.
					end = start;
					tem = "";
				} else {
					break;
				}
			}
			if (curLine > 1) {
				return (getHeight() + 5) * curLine;
			} else {
				return getHeight();
			}
		} else {
			return 0;
		}
	}

	public int stringWidth(String st) {
		// Widths are always measured at the medium size, whatever iType is.
		Font.paint.setTextSize(FONT_MEDIUM);
		Font.paint.setTypeface(typefont);
		Font.paint.setColor(m_iFontColor);
		Font.paint.setAntiAlias(true);
		return (int) Font.paint.measureText(st);

	}

	public String stringFix(String st, int width) {
		String result = "";
		int i = stringPosFix(st, width);
		if (i == 0) {
			result = "0";
		} else {
			// The leading flag is "1" when the text was cut: "hello" with 3 fitting characters
			// gives "1hel", and text that fits whole gives "0" plus the text.
			result = (i < st.length() ? "1" : "0") + st.substring(0, i);
		}
		return result;
	}

	public String stringFixEtc(String st, int width) {
		String result = "";
		int i = stringPosFix(st, width);
		if (i == 0) {
			result = "";
		} else if (i < st.length()) {
			if (i > 3) {
				// The ellipsis takes the place of the last three fitting characters, so 6 fitting
				// characters keep 3 and add "...".
				result = st.substring(0, i - 3) + "...";
			} else {
				result = st.substring(0, i);
			}
		} else {
			result = st;
		}
		return result;
	}

	public int stringPosFix(String st, int width) {
		int i = 0, len = 0;
		String s = "";
		// Counts characters until the prefix reaches width, including the one that reaches it:
		// with 4-pixel characters and width 10 the result is 3, a width of 12.
		while (i < st.length() && len < width) {
			s += st.charAt(i);
			len = stringWidth(s);
			i++;
		}

		return i;

	}

	/**
	 * Returns src wrapped to lineWidth, or null for null or empty input; a '\n' always ends a
	 * line.
	 */
	public String[] splitStrInLine(String src, int lineWidth) {
		if (src == null || src.length() == 0) {
			return null;

		}else {
			Vector<String> list = new Vector<String>();
	
		int srclen = src.length();
		String tem = "";
		int start = 0;
		int end = 0;
		while (true) {
			if (stringWidth(tem) < lineWidth && src.charAt(end) != '\n') {
				tem += src.charAt(end);
				end++;
				if (end != srclen) {
					continue;
				}
			}
			// Line is full, a line break was met or the text ended: store the line.
			if (end < srclen&&src.charAt(end) != ' '&& src.charAt(end) != '\n') {
				int endAnyway = end;
				// Moves end to a space that follows a non-space. With 10-pixel characters and
				// lineWidth 35, "ab cd" collects "ab c", backs up to index 2, stores "ab" and then
				// "cd".
				while (end != start && (src.charAt(end - 1) == ' '|| src.charAt(end) != ' ')) {
					end--;
				}
				if (end == start) {
					end = endAnyway;

				}
			}
			list.addElement(src.substring(start, end));
			if (end == srclen) {
				break;
			}
			// A hard break has no break character to drop.
			start = end > start && src.charAt(end) != ' ' && src.charAt(end) != '\n' ? end : end + 1;
			while (start < srclen && src.charAt(start) == ' ') { // trim
																	// the
																	// space
				start++;
			}
			if (start != srclen) { // not yet at the end of the line.
				end = start;
				tem = "";
			} else {
				break;
			}
		}
	
		String[] strs = new String[list.size()];
	
		for (int i = 0; i < list.size(); i++) {
			strs[i] = list.elementAt(i);
		}
	
		return strs;
	}
	}
}
