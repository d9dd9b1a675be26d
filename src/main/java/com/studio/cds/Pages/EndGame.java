/*
 * Runs the end-of-game screen: it shows the score, takes a nickname from keys or a virtual
 * keyboard, saves the score once through CMD.saveScore and into a local top-20 list, and can send
 * an SMS to confirm a reward. init must run before setContent, because saving needs the name field
 * and keyboard that init creates. The state field selects what is drawn and how keys act: 0 while
 * entering a name, 1 for the SMS question, and 2 while a message counts down. The count field is a
 * frame counter that update decrements; it drives both the blinking text and the return to the
 * menu.
 */
package com.studio.cds.Pages;

import com.studio.cds.Const.IDTouch;
import com.studio.cds.Core.Event;
import com.studio.cds.Core.GLives;
import com.studio.cds.Core.KEY;
import com.studio.cds.Core.MRecord;
import com.studio.cds.Core.SMSSender;
import com.studio.cds.Core.Slide;
import com.studio.cds.Core.StringToken;
import com.studio.cds.Core.TextInput;
import com.studio.cds.Core.Touch;
import com.studio.cds.Core.VirtualKEY;
import com.studio.cds.android.Graphics;
import com.studio.cds.android.Image;
import com.studio.cds.util.CMD;
import com.studio.cds.util.recordSet;

import java.io.IOException;

public class EndGame extends Slide {
	private static final int WIDTH = 80;
	/**
	 * Destination number for the reward SMS; it must be non-null before SendSMS runs, and an empty
	 * value makes SendSMS show msFail without sending.
	 */
	public static String dauso;
	public static String cuphap;
	public static String MaGame = "HS0035";
	public static long startTime;

	private Image imgSave = null;
	private Image imgBack = null;
	private Image imgTB = null;

	int iTimeWait;
	private int slideHeight = 0;// hieu ung truot bang
	private TextInput name;
	private VirtualKEY vk;
	private double score, scoreT = 0;
	/**
	 * Frames left before update acts: 100 after a normal game, 30 for a zero result, and 50 after
	 * show.
	 */
	private int count = 100;
	private int state = 0;
	private String strWarning = "";
	private String msSend;
	Event eMain = null;
	Event ekbSave = null;
	Event ekbBack = null;

	public void setContent(int iWin, double score) {
		this.score = score;
		// A loss with score 0 waits only 30 frames; update then returns to the menu because the
		// score is zero.
		if (iWin == 0 && score == 0)
			this.count = 30;
		else
			this.count = 100;
		// When a nickname is already stored (init put it in the field), the score is saved at
		// once and the success message starts the 50-frame countdown back to the menu.
		if (recordSet.loadRMS(CMD.RECORD_NICK_MOBILE, 1) != null) {
			doSaveScore();
			show(msSuccs);
		}
	}

	/**
	 * Filled from GLives.INFO_GAME[3] split on ';' in a fixed order, so that entry needs at least
	 * nine parts.
	 */
	private String[] info;
	public String msSuccs, msFail, msenName, msbtSave, msbtDelete,
			msquestion, msbackMenu, msinfMoney;

	@Override
	public void init() {
		MRecord rc = GLives.ins.record;
		if (rc.openRecStore(false)) {

			// Skips the header (a boolean, a language string, an int) that saveNew writes before
			// the 20 score strings.
			rc.readBoolean();
			rc.readString();
			rc.readInt();

			for (int i = 0; i < arrTopScore.length; i++) {

				String item = rc.readString();
				// Blank or single-space entries count as score 0.
				if (item.equals("") || item.equals(" ")) {
					arrTopScore[i] = 0;
				} else {
					arrTopScore[i] = Double.parseDouble(item);

				}
			}
		}

		info = StringToken.split(GLives.INFO_GAME[3], ";");
		msSuccs = info[0];
		msFail = info[1];
		msenName = info[2];
		msbtSave = info[3];
		msbtDelete = info[4];
		msquestion = info[5];
		msbackMenu = info[6];
		msinfMoney = info[7];
		msSend = info[8];
		this.iTimeWait = 0;
		try {
			int cols = GLives.ScreenWidth / WIDTH + 1;
			int rows = GLives.ScreenHeight / WIDTH + 1;

			imgSave = Image.createImageAssets("/IGP/save.png");
			imgBack = Image.createImageAssets("/IGP/turn.png");
			imgTB = Image.createImage("/textbox.png");

			vk = new VirtualKEY();
			vk.showKeyboard(-1, -1, true);

			name = new TextInput("", 25, 0);

			GLives.ins.startTextInput();

			vk.setCommand(imgSave, null, imgBack);
			// Save stores the nickname locally only when the first element returned by
			// CMD.saveName is "0". The score is saved either way, and show starts the countdown
			// back to the menu.
			vk.setCommand(ekbSave = new Event() {
				@Override
				public void action() {
					String[] tmp_nick = { name.getText() };
					if (CMD.saveName(name.getText())[0].equals("0")) {
						recordSet.saveRMS(CMD.RECORD_NICK_MOBILE, tmp_nick);
					}

					doSaveScore();
					show(msSuccs);
				}
			}, ekbBack = new Event() {
				@Override
				public void action() {
					doSaveScore();
					changeState((short) 1);
					MainGame.iStep = 2;
				}
			});

			// Must come after vk and name are created, since onResize uses both.
			onResize();
			// A stored nickname fills the field; setContent saves the score with it.
			String[] tmp_ID = recordSet.loadRMS(CMD.RECORD_NICK_MOBILE, 1);

			if (tmp_ID != null) {
				name.setText(tmp_ID[0]);

			}

		} catch (IOException e) {

		}

	}

	@Override
	public void onResize() {
		// Because of operator precedence, the keyboard height is 185 below 360 px of screen height
		// and 252 otherwise.
		vk.setBound(-1, -1, -1, GLives.ScreenHeight < 360 ? 185 : 215 + 37,
				GLives.ScreenWidth <= 360 ? (byte) 2
						: (byte) 0);

		// Without touch the field sits 70 px above the content bottom; with touch it sits 30 px
		// down on screens under 300 px and 90 px down on others.
		int yy = inY
				+ (GLives.isTouchable == false ? (inH - 70)
						: (GLives.isTouchable && GLives.ScreenHeight < 300 ? 30
								: 90));
		// Keeps the 26 px field above a visible keyboard. For example, with a 320 px screen and a
		// 185 px keyboard, any yy above 109 is clamped to 109.
		if (vk.isShow() && yy + 26 > GLives.ScreenHeight
				- vk.getHeight())
			yy = GLives.ScreenHeight - vk.getHeight() - 26;

		name.setBound(inX + inW - 160, yy, 150, 15 + 10, 0xff0000);
		name.setFocus();
	}

	@Override
	public void destroy() {
		imgSave = null;
		imgBack = null;
		imgTB = null;
	}

	@Override
	public void registerTouch() {
		Touch.addTouchArea(IDTouch.LUU_DIEM, 0, (GLives.ScreenHeight) - 40,
				70, 40);
		Touch.addTouchArea(IDTouch.HOME, (GLives.ScreenWidth - 70),
				(GLives.ScreenHeight) - 40, 70, 40);
	}

	@Override
	public void Click(int ID, int x, int y) {
		switch (ID) {
		case IDTouch.HOME:
			// HOME does nothing while the name is still being entered (state 0).
			if (state >= 1) {
				doSaveScore();
				changeState((short) 1);
				MainGame.iStep = 2;
			}
			break;
		case IDTouch.LUU_DIEM:
			// State 5 hides the name field and keyboard in paint and lets HOME or RIGHT_SOFTKEY
			// leave.
			state = 5;
			break;
		}

	}

	@Override
	public void onkeyDown(int keyCode) {
		// While entering a name, keys go to the text field first; LEFT_SOFTKEY then saves and
		// leaves, OK sends the SMS.
		if (state == 0 && score != 0) {

			name.updateKeyPressed(keyCode);
			name.isFocused = true;
		}
		if (state == 0) {
			switch (keyCode) {
			case KEY.LEFT_SOFTKEY:
				doSaveScore();
				changeState((short) 1);
				MainGame.iStep = 2;
				break;
			case KEY.OK:
				SendSMS();
				break;
			}

		} else {

			// Outside name entry, LEFT_SOFTKEY sends the SMS only in state 1, while RIGHT_SOFTKEY
			// leaves from any state.
			if (keyCode == KEY.LEFT_SOFTKEY && state == 1) {
				SendSMS();
			} else if (keyCode == KEY.RIGHT_SOFTKEY) {
				doSaveScore();
				changeState((short) 1);
				MainGame.iStep = 2;
			}

		}

	}

	/**
	 * Reloads the stored list, then inserts newScore before the first smaller entry, shifting the
	 * rest down and dropping the last. For example, inserting 40 into [50,30,10,…] gives
	 * [50,40,30,10,…]. Equal scores go after existing ones, and a score no larger than any entry
	 * is dropped.
	 */
	private void updateTopScore(double newScore) {
		loadGame();
		for (int i = 0; i < arrTopScore.length; i++) {
			if (newScore > arrTopScore[i]) {
				for (int j = arrTopScore.length - 1; j > i; j--) {
					arrTopScore[j] = arrTopScore[j - 1];
				}
				arrTopScore[i] = newScore;
				break;
			}
		}
	}

	private double[] arrTopScore = new double[20];

	/**
	 * Rewrites the whole record in the layout that init and loadGame read, plus a trailing boolean
	 * that those readers ignore.
	 */
	private void saveNew() {
		MRecord r = GLives.ins.record;
		if (r.openRecStore(true)) {
			r.writeBoolean(false);
			r.writeString(GLives.LANGUAGE);
			r.writeInt(0);
			for (int i = 0; i < arrTopScore.length; i++) {

				r.writeString(arrTopScore[i] + "");
			}
			r.writeBoolean(false);

			r.saveRecordStore();
		}
	}

	private boolean isSaved = false;

	/**
	 * Does nothing for a zero score or once the score is saved. A blank name is stored as "Unknow".
	 */
	private void doSaveScore() {
		if (score != 0 && !isSaved) {
			// Set first so that later calls from the save event, back keys or timeouts save
			// nothing twice.
			isSaved = true;
			name.setText(name.getText().trim());
			if (name.getText().length() == 0) {
				name.setText("Unknow");
			}

			CMD.saveScore(name.getText(), score);
			updateTopScore(score);
			saveNew();
			vk.hideKeyboard();

		}
	}

	/**
	 * If the store cannot be opened, the in-memory list is kept as it is.
	 */
	private void loadGame() {
		MRecord r = GLives.ins.record;
		if (r.openRecStore(false)) {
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
	}

	@Override
	public void touchDown(int ID, int x, int y) {

		// Touches reach the keyboard only for a nonzero score while it is showing.
		if (GLives.isTouchable && score != 0 && vk.isShow()) {
			vk.pointer(x, y);
		}

	}

	@Override
	public void touchUp(int ID, int x, int y) {
		if (GLives.isTouchable && score != 0 && vk.isShow()) {

			vk.pointer_Released(x, y);
			name.updateTouch(x, y);
		}

	}

	@Override
	public void update() {
		try {

			// Set up do truot bang
			if (slideHeight < 111) {
				// Eases toward 111 by a quarter of the remaining gap plus one, e.g. 0→28→49, and
				// lands exactly on 111 without overshooting.
				slideHeight += (111 - slideHeight + 4) >> 2;
			}

			if (scoreT < score) {
				// Counts up 2 per frame and is capped at score.
				scoreT += 2;
				if (scoreT > score) {
					scoreT = score;
				}
			}

			// Once count is 0, a zero score or the message state leaves for the menu; otherwise
			// the name field keeps updating each frame.
			if (count > 0)
				count--;
			else {
				if (score == 0) {
					changeState((short) 1);
					MainGame.iStep = 2;
				}
				if (state == 2) {
					changeState((short) 1);
					MainGame.iStep = 2;
				}
				if (score != 0)
					name.update();
			}

		} catch (Exception e) {

		}
	}

	@Override
	public void paint(Graphics g) {
		g.setColor(0x020e25);
		g.fillRect(0, 0, GLives.ScreenWidth, GLives.ScreenHeight);

		if (score != 0 && state == 0) {

			if (imgTB != null)
				g.drawImage(imgTB, name.x + 2, name.y, 0);

			if (name != null) {
				name.paint(g);
				// The hint blinks, showing on 7 of every 10 values of count.
				if (name.getText().length() == 0 && count % 10 > 2) {
					drawString(g, msenName, name.x + 10, name.y
							+ name.height / 2 - 7, 0,
							0xffffff);
				}

			}
			if (!GLives.isTouchable && state == 0) {
				drawString(g, msbtSave, GLives.ScreenWidth / 2, GLives.H - 15,
						2, 0x5f3232);
				drawString(g, msbtDelete, GLives.ScreenWidth / 2 - 5,
						GLives.ScreenHeight - 15, 1, 0x5f3232);
			}

			if (GLives.isTouchable && vk != null)
				vk.paint(g);

		}
		if (state == 2) {
			if (count % 10 > 2) {
				drawString(g, strWarning, GLives.ScreenWidth / 2, name.y, 2,
						0xff1100);
			}
		}
		if (state == 1) {

			drawString(g, msbackMenu, GLives.ScreenWidth - 5,
					GLives.ScreenHeight - 15, 1,
					0x5f3232);
			drawString(g, msSend, 5, GLives.ScreenHeight - 15, 0, 0x5f3232);
			// Drawn twice, 1 px apart, in grey and then orange.
			drawString(g, msquestion, inX + 5, inY + 3, 0, 0x999999);
			drawString(g, msquestion, inX + 6, inY + 3, 0, 0xffaa00);
		} else if (!GLives.isTouchable) {
			drawString(g, msbackMenu, 5, GLives.ScreenHeight - 15, 0, 0x5f3232);
		}

		// The score is a double, so it prints with a decimal part, e.g. "12.0m".
		drawString(g, msinfMoney + " " + score + "m", inX + inW - 5, inY + 5,
				1, 0xd6ee69, 0xff);

	}

	/**
	 * Moves to state 2 with 50 frames; update returns to the menu when they run out.
	 */
	private void show(String str) {
		strWarning = str;
		count = 50;
		state = 2;

	}

	private boolean isClick = false;

	/**
	 * The first call sends the SMS and any later call leaves for the menu. The SMS body is cuphap,
	 * MaGame and a key built from the name and score, joined by spaces, and either callback shows
	 * a message that ends in the menu.
	 */
	private void SendSMS() {
		if (isClick) {
			changeState((short) 1);
			MainGame.iStep = 2;
		} else {
			isClick = true;

			if (dauso.length() == 0) {

				show(msFail);

			} else {

				String strMahoa = Static.makeKey(name.getText(), score);
				SMSSender.sendSMSToConfirmReward(cuphap + " " + MaGame + " "
						+ strMahoa, dauso, new Event() {

					@Override
					public void action() {
						show(msSuccs);
					}
				}, new Event() {

					@Override
					public void action() {
						show(msFail);
					}
				});

			}
		}
	}

}
