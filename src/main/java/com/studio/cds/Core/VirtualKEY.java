/*
 * Lays out the rows of the chosen style over a box and turns touches into keys. pointer marks the
 * key under the finger, pointer_Released types it only when the finger lifts on that same key, and
 * paint draws the box with the marked key lit. getX, getY and getW turn bx, by and bw into screen
 * positions, so -1 follows the screen size. bh starts at 0, so no key can be hit until setBound
 * gives a height.
 */
package com.studio.cds.Core;

import com.studio.cds.android.Graphics;
import com.studio.cds.android.Image;

/**
 * On-screen keyboard for touch screens. Each row is a string with one character per key, and
 * the keys of a row share the keyboard width evenly. '\b' deletes, '\1' and '\2' are the left and
 * right commands and ' ' is the centre command, which types a space. A typed key goes through
 * GLives.onkeyDown/onkeyUp with the code a hardware key has, so the current slide reads it the
 * same way: letters and digits as their characters, space as 32, delete as -8 (KEY.CLEAR).
 */
public class VirtualKEY
{
	private static final String[] FULL = { "1234567890", "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM\b", "\1 \2" };
	private static final String[] COMPACT = { "QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM\b", "\1 \2" };
	private static final String[] DIGITS = { "123", "456", "789", "0\b" };

	private String[] rows = FULL;
	// -1 for x, y or w means the default: left edge, bottom of the screen, full width
	private int bx = -1, by = -1, bw = -1, bh = 0;
	private boolean show = false;
	// left, centre and right command: an Image or a String
	private Object[] cmd = new Object[3];
	private Event eLeft, eRight;
	private char pressedKey = 0;

	/**
	 * Sets only the position and the visibility; width, height and style keep the values from the
	 * last setBound.
	 */
	public void showKeyboard(int x, int y, boolean isShow)
	{
		bx = x;
		by = y;
		show = isShow;
	}

	public void hideKeyboard()
	{
		show = false;
		pressedKey = 0;
	}

	public boolean isShow()
	{
		return show;
	}

	public int getHeight()
	{
		return bh;
	}

	/**
	 * Style 0 is the full keyboard, 2 the compact one for narrow screens (no digit row), 3 digits
	 * only. A negative y other than -1 lifts the keyboard that far above the bottom.
	 */
	public void setBound(int x, int y, int w, int h, byte style)
	{
		bx = x;
		by = y;
		bw = w;
		bh = h;
		rows = style == 3 ? DIGITS : style == 2 ? COMPACT : FULL;
	}

	public void setCommand(Image left, Image centre, Image right)
	{
		cmd = new Object[] { left, centre, right };
	}

	public void setCommand(String left, String centre, String right)
	{
		cmd = new Object[] { left, centre, right };
	}

	public void setCommand(Event left, Event right)
	{
		eLeft = left;
		eRight = right;
	}

	private int getX()
	{
		return bx == -1 ? 0 : bx;
	}

	private int getY()
	{
		// Example: bh 100 on a 480 px screen gives y 380 for by -1 and y 360 for by -20, because a
		// negative by other than -1 is added.
		return by >= 0 ? by : GLives.ScreenHeight - bh + (by == -1 ? 0 : by);
	}

	private int getW()
	{
		return bw == -1 ? GLives.ScreenWidth : bw;
	}

	/**
	 * The key under the point, or 0 when the point is off the keyboard.
	 */
	private char keyAt(int x, int y)
	{
		int X = getX(), Y = getY(), W = getW();
		if (x < X || x >= X + W || y < Y || y >= Y + bh)
			return 0;
		// Row and column come from proportional division, the same split that paint draws. With bh
		// 200 and 5 rows, a point 130 px below the top is in row 130*5/200 = 3. The bounds check
		// above keeps both indices in range.
		String row = rows[(y - Y) * rows.length / bh];
		return row.charAt((x - X) * row.length() / W);
	}

	/**
	 * Press or drag: marks the key under the point. Returns true when the point is on the keyboard.
	 */
	public boolean pointer(int x, int y)
	{
		pressedKey = keyAt(x, y);
		return pressedKey != 0;
	}

	/**
	 * Types the key under the point, or runs the command's Event, when the press marked that key.
	 */
	public void pointer_Released(int x, int y)
	{
		// A release on a key other than the one pressed, or with no press, types nothing;
		// pressedKey is cleared either way.
		char k = keyAt(x, y) == pressedKey ? pressedKey : 0;
		pressedKey = 0;
		if (k == '\1') {
			if (eLeft != null)
				eLeft.action();
		} else if (k == '\2') {
			if (eRight != null)
				eRight.action();
		} else if (k != 0) {
			// Delete goes as -8 and every other key as its char value, so 'A' is sent as 65 and
			// space as 32.
			int code = k == '\b' ? -8 : k;
			GLives.ins.onkeyDown(code);
			GLives.ins.onkeyUp(code);
		}
	}

	public void paint(Graphics g)
	{
		if (!show)
			return;
		int X = getX(), Y = getY(), W = getW();
		RGBFont f = GLives.ins.bmf_normal;
		g.setColor(0x101010);
		g.fillRect(X, Y, W, bh);
		for (int r = 0; r < rows.length; r++) {
			// Row tops and heights come from cumulative fractions of bh, so rounding never leaves
			// a gap and the rows fill bh exactly; columns follow the same rule.
			int ky = Y + bh * r / rows.length;
			int kh = Y + bh * (r + 1) / rows.length - ky;
			int n = rows[r].length();
			for (int c = 0; c < n; c++) {
				char k = rows[r].charAt(c);
				int kx = X + W * c / n;
				int kw = X + W * (c + 1) / n - kx;
				g.setColor(k == pressedKey ? 0x8a8a8a : 0x4a4a4a);
				g.fillRect(kx + 1, ky + 1, kw - 2, kh - 2);
				// Command keys show the image or text given to setCommand, and nothing when that
				// entry is null.
				Object label = k == '\1' ? cmd[0] : k == ' ' ? cmd[1] : k == '\2' ? cmd[2]
						: k == '\b' ? "Del" : String.valueOf(k);
				if (label instanceof Image)
					g.drawImage((Image) label, kx + kw / 2, ky + kh / 2, Graphics.HCENTER | Graphics.VCENTER);
				else if (label != null)
					f.drawString(g, (String) label, kx + kw / 2, ky + (kh - f.getHeight()) / 2, 2, 0xffffff, 0, false);
			}
		}
	}
}
