/*
 * Renders text from one glyph image supplied by a VFont, where a character's index in stMap, or
 * failing that stMap2, selects both its row in the image and its width in cw. setFont copies the
 * font's image, maps, widths and height into fields that every drawing, measuring and splitting
 * method reads, so the constructor calls it first. stringWidth drives alignment and wrapping, and
 * the wrapping methods break at spaces where possible and mid-word when one word fills a line.
 */
package com.studio.cds.util_font;

import com.studio.cds.android.Graphics;
import com.studio.cds.android.Image;

import java.util.Vector;

public class FontImg {

	private VFont currentFont;

	private Image imgFont;

	
	/**
	 * Searched first; stMap2 is consulted only for characters missing here.
	 */
	private String stMap = "";
	private String stMap2 = "";
	
	
	/**
	 * Pixel width of each glyph, indexed by map position.
	 */
	private int[] cw = null;

	/**
	 * Glyph height, also the vertical step between glyph rows in the image.
	 */
	private int ch = 0;

	public static final byte ALIGN_LEFT = 0;
	public static final byte ALIGN_RIGHT = 1;
	public static final byte ALIGN_CENTER = 2;

	
	public VFont getFont(){
		return currentFont;
	}
	
	public void setFont(VFont f) {
		this.currentFont = f;
		imgFont = currentFont.getImgFont();
		stMap = currentFont.getStMap();
		stMap2 = currentFont.getStMap2();
		cw = currentFont.getCw();
		ch = currentFont.getCh();
		
	
	}

	public FontImg(VFont f) {
		setFont(f);
		
	}

	public void drawString(Graphics g, String st, int x, int y,
			int align) {
			int len = st.length();
			// ALIGN_LEFT draws from x, ALIGN_RIGHT ends the text at x, and any other value centers it on x.
			switch (align) {
			case ALIGN_LEFT:
				
				break;

			case ALIGN_RIGHT:
				x -= stringWidth(st);

				break;
			default:

				// For example, a 40-pixel string centered on x = 100 starts at 80.
				x -= stringWidth(st) >> 1;
				break;
			}
			
			
			
			char[] arr = st.toCharArray();
			for (int i = 0; i < len; i++) {
				
				// Characters found in neither map fall back to glyph 0.
				int pos = stMap.indexOf(arr[i]);

				
				if(pos == -1)
					pos = stMap2.indexOf(arr[i]);
				
				
				
				if(pos == -1)
					pos = 0;
				
				if (pos > -1) {
					// The glyph is cut from row pos * ch, cw[pos] pixels wide, and drawn one pixel
					// below y.
					g.drawRegion(imgFont, 0, pos * ch, cw[pos], ch, 0, x, y + 1,
							20);
				}
				
				// One pixel of spacing follows every glyph, matching stringWidth.
				x += cw[pos] + 1;
			}
		
	}
	


	/**
	 * Draws each wrapped line ch + 5 pixels below the previous one and returns the total height: 0
	 * for empty text, ch for one line, otherwise (ch + 5) times the line count.
	 */
	public int drawString(Graphics g, String src, int x, int y, int Align, int lineWidth) {
		if (src.equals(""))
			return 0;
		int count = 0;
		int srclen = src.length();
		String s = "";
		int begin = 0;
		int end = 0;
		while (true) {
			// Characters are added while the width stays below lineWidth, and the line then runs
			// through index end inclusive, so it can end up wider than lineWidth.
			if (stringWidth(s) < lineWidth) {
				s += src.charAt(end);
				if (end != srclen - 1) {
					end++;
					continue;
				}
			}
			// When the break falls inside a word, end moves back to the last non-space before a
			// space; if none exists after begin, the word is cut at the original break.
			if (end != srclen - 1 && src.charAt(end + 1) != ' ') {
				int j = end;
				while (src.charAt(end + 1) != ' ' || src.charAt(end) == ' ') {
					if (end == begin)
						break;
					end--;
				}
				if (end == begin) {
					end = j;
				}
			}
			drawString(g, src.substring(begin, end + 1), x, y
					+ (getHeight() + 5) * count, Align);
			count++;
			if (end == srclen - 1)
				break;
			begin = end + 1;
			// Leading spaces of the next line are skipped, and text ending in spaces stops here.
			while (true) {
				if (begin == srclen - 1)
					break;
				if (src.charAt(begin) == ' ') {
					begin++;
					continue;
				}
				break;
			}
			if (begin == srclen - 1 && src.charAt(begin) == ' ')
				break;
			end = begin;
			s = "";
		}
		return (count > 1) ? (getHeight() + 5) * count : getHeight();
	}


	public int getHeight() {
		return ch;
	}

	public int getWidthOf(char c) {
		return stringWidth(c + "");
	}

	/**
	 * Sums cw[pos] + 1 per character with the same lookup as drawString, so glyphs 5 and 6 wide
	 * give 13.
	 */
	public int stringWidth(String st) {
		int len = 0;
		char[] arr = st.toCharArray();
		for (int i = 0, n = st.length(); i < n; i++) {
			int pos = stMap.indexOf(arr[i]);

			if(pos == -1)
				pos = stMap2.indexOf(arr[i]);
			
			if(pos == -1)
				pos = 0;
			len +=  cw[pos] + 1;
		}

		return len;
	}
	
	/**
	 * Works like splitStrInLine, but end is exclusive and '\n' forces a break; null or empty input
	 * returns null.
	 */
	public String[] splitStrInLineEnter(String src, int lineWidth) {
		if(src == null || src.length() == 0)
			return null;
		Vector list = new Vector();
		int srclen = src.length();
		String s = "";
		int begin = 0;
		int end = 0;
		while (true) {
			if (stringWidth(s) < lineWidth && src.charAt(end) != '\n') {
				s += src.charAt(end);
				if (++end != srclen)
					continue;
			}
			// Backs end up to a space that directly follows a non-space, so the line stops before
			// it; with none, the word is cut at the original break.
			if (end < srclen && src.charAt(end) != ' ' && src.charAt(end) != '\n') {
				int j = end;
				while (true) {
					if (end == begin)
						break;
					if (src.charAt(end - 1) != ' ' && src.charAt(end) == ' ')
						break;
					end--;
				}
				if (end == begin) {
					end = j;
				}
			}
			// Lines keep no trailing break character, and a leading '\n' yields an empty line.
			list.addElement(src.substring(begin, end));
			if (end == srclen)
				break;
			// A hard break has no break character to drop.
			begin = end > begin && src.charAt(end) != ' ' && src.charAt(end) != '\n' ? end : end + 1;
			while (true) {
				if (begin >= srclen)
					break;
				if (src.charAt(begin) == ' ') {
					begin++;
					continue;
				}
				break;
			}
			if (begin == srclen)
				break;
			end = begin;
			s = "";
		}
		String[] strs = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			strs[i] = (String) list.elementAt(i);
		}
		return strs;
	}
	

	/**
	 * Returns the lines that the wrapping drawString would draw, using the same inclusive-end
	 * wrapping.
	 */
	public String[] splitStrInLine(String src, int lineWidth) {
		Vector list = new Vector();
		int srclen = src.length();
		String s = "";
		int begin = 0;
		int end = 0;
		while (true) {
			if (stringWidth(s) < lineWidth) {
				s += src.charAt(end);
				if (end != srclen - 1) {
					end++;
					continue;
				}
			}
			if (end != srclen - 1 && src.charAt(end + 1) != ' ') {
				int j = end;
				while (true) {
					if (src.charAt(end + 1) == ' '
							&& src.charAt(end) != ' ')
						break;
					if (end == begin)
						break;
					end--;
				}
				if (end == begin) {
					end = j;
				}
			}
			list.addElement(src.substring(begin, end + 1));
			if (end == srclen - 1)
				break;
			begin = end + 1;
			while (true) {
				if (begin == srclen - 1)
					break;
				if (src.charAt(begin) == ' ') {
					begin++;
					continue;
				}
				break;
			}
			if (begin == srclen - 1 && src.charAt(begin) == ' ')
				break;
			end = begin;
			s = "";
		}
		String[] strs = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			strs[i] = (String) list.elementAt(i);
		}
		return strs;
	}

	public static final String stMapStand =                          
			" 0123456789.,:!?()+-*/#$%"
			+ "abcdefghijklmnopqrstuvwxyz"
			+ "á"+"à"+"ả"+"ã"+"ạ"+
			"ă"+"ắ"+"ằ"+"ẳ"+"ẵ"+"ặ"+
			"â"+"ấ"+"ầ"+"ẩ"+"ẫ"+"ậ"+
			"é"+"è"+"ẻ"+"ẽ"+"ẹ"+
			"ê"+"ế"+"ề"+"ể"+"ễ"+"ệ"+
			"í"+"ì"+"ỉ"+"ĩ"+"ị"+
			"ó"+"ò"+"ỏ"+"õ"+"ọ"+
			"ô"+"ố"+"ồ"+"ổ"+"ỗ"+"ộ"+
			"ơ"+"ớ"+"ờ"+"ở"+"ỡ"+"ợ"+
			"ú"+"ù"+"ủ"+"ũ"+"ụ"+
			"ư"+"ứ"+"ừ"+"ử"+"ữ"+"ự"+
			"ý"+"ỳ"+"ỷ"+"ỹ"+"ỵ"+
			"đ"+"ABCDEFGHIJKLMNOPQRSTUVWXYZ"+
			"Á"+"À"+"Ả"+"Ã"+"Ạ"+
			"Ă"+"Ắ"+"Ằ"+"Ẳ"+"Ẵ"+"Ặ"+
			"Â"+"Ấ"+"Ầ"+"Ẩ"+"Ẫ"+"Ậ"+
			"É"+"È"+"Ẻ"+"Ẽ"+"Ẹ"+
			"Ê"+"Ế"+"Ề"+"Ể"+"Ễ"+"Ệ"+
			"Í"+"Ì"+"Ỉ"+"Ĩ"+"Ị"+
			"Ó"+"Ò"+"Ỏ"+"Õ"+"Ọ"+
			"Ô"+"Ố"+"Ồ"+"Ổ"+"Ỗ"+"Ộ"+
			"Ơ"+"Ớ"+"Ờ"+"Ở"+"Ỡ"+"Ợ"+
			"Ú"+"Ù"+"Ủ"+"Ũ"+"Ụ"+
			"Ư"+"Ứ"+"Ừ"+"Ử"+"Ữ"+"Ự"+
			"Ý"+"Ỳ"+"Ỷ"+"Ỹ"+"Ỵ"+
			"Đ"+"_«»⌐=[];'^&@";
}
