/*
 * Shows a high-score table as a column of bars under a slogan image, each bar carrying a name and
 * score from the static arrays. init fills the scores from the local record store only while no
 * names are loaded, and getHighscore instead replaces both arrays from CMD.getListHighScoreAll.
 * Names are drawn only when both arrays have the same length. BACK, RIGHT_SOFTKEY or HOME return
 * to the menu.
 */
package com.studio.cds.Pages;

import com.studio.cds.Const.IDTouch;
import com.studio.cds.Core.GLives;
import com.studio.cds.Core.GMain;
import com.studio.cds.Core.KEY;
import com.studio.cds.Core.MRecord;
import com.studio.cds.Core.Slide;
import com.studio.cds.Core.Touch;
import com.studio.cds.android.Graphics;
import com.studio.cds.android.Image;
import com.studio.cds.util.CMD;

import java.io.IOException;

public class HighScore extends Slide {

	Image imgback = null;
	/**
	 * Row height is 38 on large screens and 22 on small ones; onResize depends on it being set
	 * first.
	 */
	private int ITEM_HEIGH = 0;

	private Image imgBgScore = null;
	private int slideHeight = 0;// hieu ung truot bang
	private String sFile = "";
	private Image imgSlogan;
	public static double[] arrTopScore = new double[20];
	public static String[] arrTopName = new String[0];

	@Override
	public void init() {
		try {

			if (!GMain.isSmallScreen) {
				sFile = "big/";
				ITEM_HEIGH = 38;
			} else {
				sFile = "";
				ITEM_HEIGH = 22;
			}

			imgback = Image.createImageAssets("/" + sFile + "back.png");
			imgBgScore = Image.createImageAssets("/" + sFile
					+ "bar_highscore.png");
			imgSlogan = Image.createImageAssets("/" + sFile
					+ "slogan_highscore_" + GLives.LANGUAGE + ".png");
			MRecord r = GLives.ins.record;

			// Skipped once getHighscore has loaded names, so a fetched list is not overwritten by
			// local scores.
			if (r.openRecStore(false) && arrTopName.length == 0) {
				r.readBoolean();
				r.readString();
				r.readInt();
				for (int i = 0; i < arrTopScore.length; i++) {

					String item = r.readString();
					if (item.equals("") || item.equals(" ")) {
						arrTopScore[i] = 0;
					} else {
						arrTopScore[i] = Double.parseDouble(item);

					}
				}
			}
			onResize();
		} catch (IOException e) {
		}
	}

	public static void getHighscore() {
		// Entries are separated by '|' and each is "name,score". For example, "a,120.5|b,80" gives
		// names [a,b] and scores [120.5,80], and an empty entry gets a placeholder name with score
		// 0.
		String[] temp = Static.split(CMD.getListHighScoreAll(), "|");
		arrTopName = new String[temp.length];
		arrTopScore = new double[temp.length];

		for (int j = 0; j < temp.length; j++) {
			if (temp[j].equals("")) {

				arrTopName[j] = "Chưa có điểm";
				arrTopScore[j] = Integer.parseInt("0");

			} else {

				String[] itemsub = Static.split(temp[j], ",");

				arrTopName[j] = itemsub[0];
				arrTopScore[j] = Double.parseDouble(itemsub[1]);
			}

		}
	}

	@Override
	public void destroy() {
		imgback = null;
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
	public void Click(int ID, int x, int y) {
		// HOME is routed through the BACK key handling.
		if (ID == IDTouch.HOME) {
			onkeyDown(KEY.BACK);
		}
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

		}

	}

	int numOfRow;

	@Override
	public void onResize() {

		// For example, a 480 px screen with scale 1 and 38 px rows fits (480-80)/38 = 10 rows.
		numOfRow = (int) ((GLives.ScreenHeight - 80) / ((GMain.isSmallScreen ? GMain.pScale
				: GMain.scale) * ITEM_HEIGH));

	}

	int xCol = 0;

	@Override
	public void update() {
		// Set up do truot bang
		if (slideHeight < 160) {
			slideHeight += (160 - slideHeight + 4) >> 2;
		}
	}

	int iTopPaint;

	@Override
	public void paint(Graphics g) {

		g.setColor(0x020e25);

		GLives.animOfBg[0].render(0, GLives.H, g);
		GLives.animOfBg[1].render(GLives.W / 2, GLives.H, g);

		g.drawImage(imgSlogan, GLives.W / 2, 35, 3);

		g.drawImage(imgback, GLives.W - 10, GLives.H - 15, 40);

		for (int i = 0; i < numOfRow; i++) {

			g.drawImage(imgBgScore, GLives.W / 2,
					imgSlogan.getHeight() + 40 + ITEM_HEIGH * i
							+ ITEM_HEIGH / 2, 3);

			// Rows past the array length or holding score 0 show only the empty bar.
			if (i < arrTopScore.length && arrTopScore[i] > 0) {
				if (arrTopName.length == arrTopScore.length)

					drawString(g, (arrTopName[i]), GLives.W / 2 - 80,
							imgSlogan.getHeight() + 40 + ITEM_HEIGH * i + 5,
							2, 0xd6ee69, 255);

				drawString(g, arrTopScore[i] + " m", GLives.W / 2 + 50,
						imgSlogan.getHeight() + 40 + ITEM_HEIGH * i + 5,
						2, 0xd6ee69, 255);
			}
		}

	}

}
