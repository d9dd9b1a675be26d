/*
 * Plays the game under Robolectric from scripts of keys, taps, tilts and waits fed to Play, then
 * checks the slide id on GLives, MainGame's static distance and step, the record store, the last
 * SMS the shadow SmsManager holds, and the maps of the local GameServer. setUp gets a server from
 * Play.serve for every test and tearDown stops it; seed and scoreServer point CMD.server at its
 * port themselves. fall and record are shared steps: fall ends a run by tilting and returns its
 * final distance, which saveScore and storedNickSavesAtOnce then look for as the score on the
 * server and in the record. record leaves the store at the resume int, so each caller reads on in
 * the field order that resume writes.
 */
package com.studio.cds.anhdaucosay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SmsManager;

import androidx.test.platform.app.InstrumentationRegistry;

import com.studio.cds.Core.GLives;
import com.studio.cds.Core.MRecord;
import com.studio.cds.Core.SMSSender;
import com.studio.cds.Core.Sound;
import com.studio.cds.Pages.EndGame;
import com.studio.cds.Pages.HighScore;
import com.studio.cds.Pages.MainGame;
import com.studio.cds.Pages.Static;
import com.studio.cds.stub.GameServer;
import com.studio.cds.util.CMD;
import com.studio.cds.util.recordSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSmsManager;

/** A run, its end, scores, pause, resume and the score server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunTest {
	/**
	 * One server per test, so scores and nicks saved in one test are never seen by another.
	 */
	GameServer server;

	@Before
	public void setUp() throws Exception {
		// Runs before every test; tearDown stops this same object, so no server outlives its test.
		server = Play.serve();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	static int slide() {
		// The id of the slide GLives shows now; waits and asserts compare it with plain ints, such
		// as 0 once back at the menu.
		return GLives.ins.currSlide.id;
	}

	/** From the menu: Play (the tutorial demo), BACK leaves it for a real run; tilted right, it falls. */
	static double fall() throws Exception {
		// Steps run in order; tilt 5 sets the sensor's Y to 5, as play asserts, and it stays set
		// after this script ends.
		Play.run("key DPAD_CENTER;key BACK;tilt 5");
		// The distance is read only after the run ends on slide 13, so it is the final value the
		// tests treat as the score.
		Play.until(() -> slide() == 13);
		return MainGame._distance;
	}

	/** The record after its demo flag and language: the resume int, the top 20, the saved run. */
	static MRecord record() {
		MRecord r = GLives.ins.record;
		// Opened with false to read, where resume opens with true to write; the two reads that
		// follow only skip fields, so the caller's next read is the resume int.
		r.openRecStore(false);
		r.readBoolean();
		r.readString();
		return r;
	}

	/** Scores on the stand-in before the start, where the app fetches the list. */
	void seed() {
		// Must come before the saveScore calls, or they post to whatever address CMD.server held.
		CMD.server = "http://127.0.0.1:" + server.port() + "/Highscore.aspx";
		// Saved worst first, so the list checks also show the server sorts best first: BOB 70
		// before ANNA 50.
		CMD.saveScore("ANNA", 50);
		CMD.saveScore("BOB", 70);
	}

	@Test
	public void play() throws Exception {
		Play.menu();
		MainGame m = (MainGame) GLives.ins.currSlide;
		// The menu's slide is already a MainGame in demo mode; m keeps that object to watch it
		// leave demo below.
		assertTrue(m.isDemo);
		// The demo waits for a tilt left, then right, and goes on to a real run by itself.
		Play.run("key DPAD_CENTER;tilt -5;wait 60;tilt 5;wait 60");
		assertEquals(30, slide());
		assertTrue(m.isDemo);
		// Level again, so the demo can end; isDemo turns false on the same object.
		Play.run("tilt 0");
		Play.until(() -> !m.isDemo);
		// Countdown: the distance stands, then counts up.
		double d = MainGame._distance;
		Play.run("wait 60");
		// Delta 0: any change in these 60 frames means the countdown did not hold the distance.
		assertEquals(d, MainGame._distance, 0);
		Play.until(() -> MainGame._distance > d);
		Play.run("tilt 5");
		// Exact read back: the tilt sets the sensor's Y directly.
		assertEquals(5, GLives.sensor.Y, 0);
		Play.until(() -> slide() == 13);
	}

	@Test
	public void gameOver() throws Exception {
		Play.menu();
		fall();
		// Down then up lands back on the first option of the end screen, which starts a new run
		// (30); with the tilt from fall still set, that run falls and ends on 13 again.
		Play.run("key DPAD_DOWN;key DPAD_UP;key DPAD_CENTER");
		assertEquals(30, slide());
		Play.until(() -> slide() == 13);
		// Back to menu, the third row: a tap selects it, a second tap runs it.
		Play.run("tap 400 270;tap 400 270");
		assertEquals(0, slide());
		// Step 2 is what highScores and pauseMenu also expect after returning to the menu.
		assertEquals(2, MainGame.iStep);
	}

	@Test
	public void saveScore() throws Exception {
		Play.menu();
		double score = fall();
		// One step down on the end screen picks saving, which opens the nick entry (slide 4).
		Play.run("key DPAD_DOWN;key DPAD_CENTER");
		assertEquals(4, slide());
		// T and O by keys, M on the on-screen keyboard; OK sends the SMS, its left command saves.
		Play.run("key T;key O;tap 650 400;key DPAD_CENTER");
		// The shadow keeps only the last SMS sent, so this is the one the OK just sent.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("1234", sms.getDestinationAddress());
		String head = "HS " + EndGame.MaGame + " ";
		assertTrue(sms.getText().startsWith(head));
		// Only the length is compared: the text after head must have the size that makeKey gives
		// for TOM and this score.
		assertEquals((head + Static.makeKey("TOM", score)).length(), sms.getText().length());
		// The left command saves: the server then holds TOM's score as his best and TOM as a nick
		// under some device id.
		Play.run("tap 100 455");
		assertEquals(score, server.scores().get("TOM"), 0);
		// containsValue, because nicks are keyed by a device id this test never sets.
		assertTrue(server.nicks().containsValue("TOM"));
		MRecord r = record();
		// Skips the resume int; the next string, the first of the top 20, is the score as Double's
		// text, e.g. 123.4 gives "123.4".
		r.readInt();
		assertEquals(score + "", r.readString());
		Play.until(() -> slide() == 0);
		// Each send's reports reach only its own callbacks, Action ones included, and release its receivers.
		String[] log = {""};
		// Receiver count before the sends, to see which ones are released afterwards.
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		// a gets two callbacks and b one; only b's intents are fired below, so a's callbacks must
		// stay silent.
		SMSSender.sendSMSToConfirmReward("a", "1", () -> log[0] += "a", () -> log[0] += "A");
		SMSSender.sendSMSToConfirmReward("b", "1", () -> log[0] += "b");
		sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// Sent OK, then delivery cancelled: together they must leave "b" in the log, one run of
		// b's callback and none of a's.
		sms.getSentIntent().send(Play.activity, Activity.RESULT_OK, null);
		sms.getDeliveryIntent().send(Play.activity, Activity.RESULT_CANCELED, null);
		// The broadcasts are handled on the main looper; idle delivers them before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("b", log[0]);
		// Two left over: a's receivers still wait for reports that never come, while b's are
		// released.
		assertEquals(receivers + 2, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
		SMSSender.sendSMSToConfirmReward("c", "", () -> log[0] += "c"); // no number: the send fails
		// Log unchanged: the failed send called no callback.
		assertEquals("b", log[0]);
	}

	@Test
	public void storedNickSavesAtOnce() throws Exception {
		Play.menu();
		// A nick already stored, so saving skips the nick entry and posts at once under ANNA.
		recordSet.saveRMS(CMD.RECORD_NICK_MOBILE, new String[] { "ANNA" });
		double score = fall();
		Play.run("key DPAD_DOWN;key DPAD_CENTER;key BACK"); // back while the message shows saves no more
		assertEquals(score, server.scores().get("ANNA"), 0);
		MRecord r = record();
		r.readInt();
		assertEquals(score + "", r.readString());
		// The second top-20 entry is still 0.0: the score went in once, not twice.
		assertEquals("0.0", r.readString());
		Play.until(() -> slide() == 0);
	}

	@Test
	public void highScores() throws Exception {
		seed();
		Play.menu();
		// High scores, the fourth row, by taps; the back area returns.
		Play.run("tap 182 263;tap 182 263;wait 2");
		assertEquals(8, slide());
		// Best first, in the order the server sent them.
		assertArrayEquals(new String[] { "BOB", "ANNA" }, HighScore.arrTopName);
		assertArrayEquals(new double[] { 70, 50 }, HighScore.arrTopScore, 0);
		Play.run("tap 770 450");
		assertEquals(0, slide());
		assertEquals(2, MainGame.iStep);
	}

	@Test
	public void highScoresTwice() throws Exception {
		seed();
		Play.menu();
		// Open, leave, reopen: the second list must still hold just the two scores, not four.
		Play.run("key DPAD_DOWN;key DPAD_DOWN;key DPAD_DOWN;key DPAD_CENTER;wait 2;key BACK");
		Play.run("key DPAD_DOWN;key DPAD_DOWN;key DPAD_DOWN;key DPAD_CENTER;wait 2");
		assertEquals(8, slide());
		assertArrayEquals(new double[] { 70, 50 }, HighScore.arrTopScore, 0);
	}

	@Test
	public void pauseMenu() throws Exception {
		Play.menu();
		Play.run("key DPAD_CENTER;key BACK");
		// BACK in play, once the countdown is over and the distance counts.
		double d = MainGame._distance;
		Play.until(() -> MainGame._distance > d);
		// BACK in a running game opens the pause menu (slide 3).
		Play.run("key BACK");
		assertEquals(3, slide());
		assertTrue(Sound.ins.isEnable());
		// Second row: the sound turns off.
		Play.run("key DPAD_DOWN;key DPAD_CENTER");
		assertFalse(Sound.ins.isEnable());
		// Third row saves the run into the record.
		Play.run("key DPAD_DOWN;key DPAD_CENTER");
		MRecord r = record();
		// Resume flag 1; after the 20 scores come the run's state string, its distance and a frame
		// count, nonzero because the distance was already counting.
		assertEquals(1, r.readInt());
		for (int i = 0; i < 20; i++)
			r.readString();
		assertNotEquals("", r.readString());
		r.readString();
		assertNotEquals(0, r.readLong());
		// Back up to the first row resumes the run.
		Play.run("key DPAD_UP;key DPAD_UP;key DPAD_CENTER");
		assertEquals(30, slide());
		// Pausing the activity during the run brings the pause menu back by itself.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(Play.activity);
		assertEquals(3, slide());
		// Fourth row leaves for the menu.
		Play.run("key DPAD_DOWN;key DPAD_DOWN;key DPAD_DOWN;key DPAD_CENTER");
		assertEquals(0, slide());
		assertEquals(2, MainGame.iStep);
	}

	@Test
	public void resume() throws Exception {
		Play.start("800x480", null);
		// A saved run at 12.5 m (300 frames), as the pause menu's save writes it.
		MRecord r = GLives.ins.record;
		// Opened with true to write, in the order that record() and pauseMenu read: demo flag,
		// language, resume flag 1, 20 scores, run state, distance, frames.
		r.openRecStore(true);
		r.writeBoolean(false);
		r.writeString(GLives.LANGUAGE);
		r.writeInt(1);
		for (int i = 0; i < 20; i++)
			r.writeString("0.0");
		r.writeString("400,395,0,0,0,0,50,0,0,0,");
		r.writeString("12.5");
		r.writeLong(300);
		r.saveRecordStore();
		// The resume row comes first.
		Play.until(() -> GLives.ins.currSlide instanceof MainGame);
		Play.run("key BACK");
		Play.until(() -> MainGame.iStep == 2);
		// Centre picks the first row, the resume; tilt 5 makes the run fall.
		Play.run("key DPAD_CENTER;tilt 5");
		assertEquals(30, slide());
		Play.until(() -> slide() == 13);
		// The run went on from the saved 12.5 and not from 0, and the fall ended it before 20.
		assertTrue(MainGame._distance > 12.5 && MainGame._distance < 20);
	}

	@Test
	public void scoreServer() {
		CMD.server = "http://127.0.0.1:" + server.port() + "/Highscore.aspx";
		// With no stored id and no telephony, the id is ANDROID_ID.
		Context app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "droid");
		com.studio.cds.android.Static.App = Robolectric.buildActivity(Activity.class).get();
		CMD.setSTID(app);
		assertEquals("droid", CMD.stbId);
		// Fixed ids from here on, so switching id tests who owns a nick.
		CMD.stbId = "one";
		// A first element of "0" is the server's success answer.
		assertEquals("0", CMD.saveName("ANNA")[0]);
		assertEquals("ANNA", CMD.getName());
		assertEquals("0", CMD.saveScore("ANNA", 50)[0]);
		// 70.5 keeps its fraction; the list shows each score as Double's text, so 50 comes back as
		// 50.0.
		CMD.saveScore("BOB", 70.5);
		assertEquals("BOB,70.5|ANNA,50.0", CMD.getListHighScoreAll());
		assertEquals("0", CMD.saveData("level=3;x=1")[0]);
		assertEquals("level=3;x=1", CMD.getDataBase());
		assertEquals("0", CMD.saveData(">>>?")[0]); // Base64 "Pj4+Pw=="
		assertEquals(">>>?", CMD.getDataBase());
		// Another device may not take a nick in use.
		CMD.stbId = "two";
		// ANNA belongs to id one, so id two gets "1" and no name.
		assertEquals("1", CMD.saveName("ANNA")[0]);
		assertEquals("", CMD.getName());
	}
}
