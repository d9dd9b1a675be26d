/*
 * Shows a help screen that scrolls titles and wrapped paragraphs upward and loops back when the
 * text has passed the top. GLives.INFO_GAME[0] holds ';'-separated titles before the first '#' and
 * matching paragraphs after it, paired by index. OK or a tap with ID -1 pauses scrolling, and
 * BACK, RIGHT_SOFTKEY or HOME return to the menu.
 */
package com.studio.cds.Pages;

import com.studio.cds.Const.IDTouch;
import com.studio.cds.Core.GLives;
import com.studio.cds.Core.GMain;
import com.studio.cds.Core.KEY;
import com.studio.cds.Core.Slide;
import com.studio.cds.Core.StringToken;
import com.studio.cds.Core.Touch;
import com.studio.cds.android.Graphics;
import com.studio.cds.android.Image;

import java.io.IOException;

public class Help extends Slide {

	private String[] titles;
	private String[] paragraphs;

	Image imgback = null;
	int curT = inY + inH - 30;
	private boolean isPause = false;
	private String[][] sPart = null;
	private int slideHeight = 0;// hieu ung truot bang

	@Override
	public void init() {
		titles = StringToken.split(

		StringToken.split(GLives.INFO_GAME[0], "#")[0], ";");
		paragraphs = StringToken.split(
				StringToken.split(GLives.INFO_GAME[0], "#")[1], ";");
		// Scrolling starts from the middle of the content area.
		curT = inY + (inH >> 1);
		try {
			if (GMain.isSmallScreen) {
				imgback = Image.createImageAssets("/back.png");
			} else
				imgback = Image.createImageAssets("/big/back.png");
		} catch (IOException e) {
		}
		onResize();
	}

	@Override
	public void onResize() {
		// Paragraphs are rewrapped to the width W - 80 on every resize; paint indexes sPart by
		// title, so there must be at least as many paragraphs as titles.
		sPart = new String[paragraphs.length][];
		for (int i = 0; i < sPart.length; i++) {
			sPart[i] = GLives.ins.bmf_normal.splitStrInLine(paragraphs[i],
					GLives.W - 80);
		}
	}

	@Override
	public void destroy() {

		imgback = null;
		for (int i = 0; i < sPart.length; i++) {
			sPart[i] = null;
		}

	}

	@Override
	public void registerTouch() {
		Touch.addTouchArea(
				IDTouch.HOME,
				(int) (GLives.ScreenWidth - 60 * GMain.scale),
				(int) ( GLives.ScreenHeight
						- 60 * GMain.scale), (int) (60 * GMain.scale),
				(int) (60 * GMain.scale));
	}

	@Override
	public void onkeyDown(int keyCode) {
		switch (keyCode) {
		case KEY.BACK:
		case KEY.RIGHT_SOFTKEY:

			changeState((short) 1);
			((MainGame) GLives.ins.currSlide).initMenu();
			MainGame.iStep = 2;
			break;

		case KEY.OK:
			isPause = !isPause;
			break;
		}
	}

	@Override
	public void touchDown(int ID, int x, int y) {
		// ID -1 toggles pause; HOME acts as the back key.
		if (ID == -1)
			isPause = !isPause;
		else if (ID == IDTouch.HOME) {
			onkeyDown(KEY.BACK);
		}
	}

	@Override
	public void update() {
		// Set up do truot bang
		if (slideHeight < 150) {
			slideHeight += (150 - slideHeight + 4) >> 2;
		}
	}

	@Override
	public void paint(Graphics g) {

		g.setColor(0x020e25);
		g.fillRect(0, 0, GLives.ScreenWidth, GLives.ScreenHeight);
		GLives.animOfBg[0].render(0, GLives.H, g);
		GLives.animOfBg[1].render(GLives.W / 2, GLives.H, g);

		int curY = curT;
		for (int i = 0; i < titles.length; i++) {
			// Only lines strictly between inY+20 and inY+inH-40 are drawn, but hidden lines still
			// advance curY, so the layout stays fixed.
			if (curY > inY + 20 && curY < inY + inH - 20 - 20)
				drawString(g, titles[i], GLives.W / 2, curY, 2,
						0xd6ee69);
			curY += GLives.ins.bmf_normal.getHeight() + 10;

			for (int j = 0; j < sPart[i].length; j++) {
				if (curY > inY + 20 && curY < inY + inH - 20 - 20)
					drawString(g, sPart[i][j], GLives.W / 2, curY, 2,
							0xffffff);
				curY += GLives.ins.bmf_normal.getHeight();

			}

			curY += GLives.ins.bmf_normal.getHeight();

		}
		if (!isPause) {
			// The scroll position moves here in paint, 3 px per frame, and restarts once the last
			// line passes above inY+20.
			if (curY < inY + 20) {
				curT = inH - 20;
			} else
				curT -= 3;
		}

		g.drawImage(imgback, GLives.W - 10, GLives.H - 15, 40);

	}

}
