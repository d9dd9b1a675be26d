/*
 * Holds and draws a one-line text field. updateKeyPressed and updateTouch change the text and the
 * focus, update advances the caret clock, and paint draws the border, the text shifted left by
 * offset and a blinking caret. setOffset must run after every change to the text or the width;
 * setText, setBound and updateKeyPressed already call it. It reads GLives.ins.bmf_normal, so that
 * font must exist before any of these calls.
 */
package com.studio.cds.Core;

import com.studio.cds.android.Graphics;

/**
 * One-line text field. Keys arrive as KEY.getKey gives them once GLives.startTextInput() has
 * turned the game keys off: 0..9 are digits, -1 with KEY.AsciiKeyPressed set is a character and
 * KEY.CLEAR deletes the last character. Type 1 takes digits only.
 */
public class TextInput
{
	public int x, y, width, height;
	public boolean isFocused = false;
	private String text;
	private int maxLength;
	private int type;
	private int color;
	// pixels the text is shifted left so its end stays inside the box
	private int offset = 0;
	/**
	 * Frames since focus was gained or a key was handled; resetting it to 0 makes the caret show
	 * at once instead of mid-blink.
	 */
	private int tick = 0;

	public TextInput(String text, int maxLength, int type)
	{
		this.text = text;
		this.maxLength = maxLength;
		this.type = type;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
		setOffset();
	}

	public void setBound(int x, int y, int w, int h, int color)
	{
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		this.color = color;
		setOffset();
	}

	public void setFocus()
	{
		isFocused = true;
		tick = 0;
	}

	public void setOffset()
	{
		int w = GLives.ins.bmf_normal.stringWidth(text) + 10;
		// Example: text 150 px wide plus the 10 px margin is 160, which in a 120 px box gives
		// offset 40, so the end of the text stays visible; text that fits gives offset 0.
		offset = w > width ? w - width : 0;
	}

	/**
	 * Counts frames for the caret blink.
	 */
	public void update()
	{
		tick++;
	}

	public void updateKeyPressed(int key)
	{
		if (key == KEY.CLEAR) {
			if (text.length() > 0)
				text = text.substring(0, text.length() - 1);
		} else if (text.length() < maxLength) {
			// Digits are accepted for every type, but only type 0 also takes the ASCII character;
			// once maxLength is reached, keys are dropped while CLEAR still deletes.
			if (key >= 0 && key <= 9)
				text += (char) ('0' + key);
			else if (key == -1 && type == 0 && KEY.AsciiKeyPressed != 0)
				text += KEY.AsciiKeyPressed;
		}
		setOffset();
		tick = 0;
	}

	/**
	 * A touch inside the box focuses it; a touch elsewhere leaves the focus as it is.
	 */
	public void updateTouch(int x, int y)
	{
		if (x >= this.x && x < this.x + width && y >= this.y && y < this.y + height)
			setFocus();
	}

	public void paint(Graphics g)
	{
		RGBFont f = GLives.ins.bmf_normal;
		int ty = y + (height - f.getHeight()) / 2;
		g.setColor(color);
		g.drawRect(x, y, width, height);
		// The clip stops text that is shifted left from drawing over the border; restoreClip at
		// the end must undo it before anything else is painted.
		g.setClip1(x + 1, y + 1, width - 1, height - 1);
		f.drawString(g, text, x + 5 - offset, ty, 0, color, 0, false);
		// The caret shows for 8 frames out of 16 while focused.
		if (isFocused && tick % 16 < 8)
			g.fillRect(x + 5 - offset + f.stringWidth(text), ty, 2, f.getHeight());
		g.restoreClip();
	}
}
