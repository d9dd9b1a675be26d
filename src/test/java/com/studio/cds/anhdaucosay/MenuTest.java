/*
 * Starts the game in a Robolectric activity through the Play helper and checks menu flows by the
 * current slide, MainGame.iStep, the sound and language state and the frames drawn into
 * Play.bitmap. Scripts for Play.run join steps with semicolons: key names an Android key and tap
 * gives screen coordinates. Play.until waits until a condition holds, and Play.menu brings a test
 * to the main menu and returns the DrunkMan activity.
 */
package com.studio.cds.anhdaucosay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.studio.cds.Core.GLives;
import com.studio.cds.Core.GMain;
import com.studio.cds.Core.Sound;
import com.studio.cds.Pages.EndGame;
import com.studio.cds.Pages.Help;
import com.studio.cds.Pages.HighScore;
import com.studio.cds.Pages.MainGame;
import com.studio.cds.Pages.SplashScreen;
import com.studio.cds.android.Adv;
import com.studio.cds.android.CBase;
import com.studio.cds.android.HttpConnection;
import com.studio.cds.android.Static;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/** Start, sound question, main menu, help, options, exit, ads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
	/**
	 * Returns an immutable copy, so the frame stays fixed while Play.bitmap is drawn again and
	 * later frames can be compared with it.
	 */
	static Bitmap shot() {
		return Play.bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	@Test
	public void startShowsSplashReadsCodeThenMenu() throws Exception {
		// Cleared first, so the asserts below show that this start set them while the splash was
		// showing.
		EndGame.cuphap = EndGame.dauso = null;
		Play.start("800x480", null);
		assertTrue(GLives.ins.currSlide instanceof SplashScreen);
		assertEquals("HS", EndGame.cuphap);
		assertEquals("1234", EndGame.dauso);
		Play.until(() -> GLives.ins.currSlide instanceof MainGame);
		assertEquals(0, MainGame.iStep);
		// A frame draws to the canvas the view is given, not to the first one.
		Bitmap b = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		Static.view.draw(new Canvas(b));
		// The drawn frame is compared with an empty bitmap of the same size, so any painted pixel
		// makes them differ.
		assertFalse(b.sameAs(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void startOnSmallScreen() throws Exception {
		Play.start("320x240", null);
		assertTrue(GLives.ins.currSlide instanceof SplashScreen);
		Play.until(() -> GLives.ins.currSlide instanceof MainGame);
		assertTrue(GMain.isSmallScreen);
		// BACK at the sound question leads to the main rows at step 2 without a tap.
		Play.run("key BACK");
		Play.until(() -> MainGame.iStep == 2);
		assertEquals(320, GLives.W);
		// Rows laid out for 320x240: a tap on the focused first row (Play) starts the demo.
		Play.run("tap 64 101");
		assertEquals(30, GLives.ins.currSlide.id);
	}

	@Test
	public void soundQuestionNoThenYes() throws Exception {
		Play.start("800x480", null);
		Play.until(() -> GLives.ins.currSlide instanceof MainGame);
		// The bottom-left tap answers no and the bottom-right one yes; both move the menu to step
		// 1, which later reaches step 2.
		Play.run("tap 20 460");
		assertFalse(Sound.ins.isEnable());
		assertEquals(1, MainGame.iStep);
		Play.until(() -> MainGame.iStep == 2);
		// Started again, so the question is asked again and this time answered yes.
		Play.start("800x480", null);
		Play.until(() -> GLives.ins.currSlide instanceof MainGame);
		Play.run("tap 780 460");
		assertTrue(Sound.ins.isEnable());
		assertEquals(1, MainGame.iStep);
	}

	@Test
	public void menuRowsKeysTapsAndResume() throws Exception {
		DrunkMan a = Play.menu();
		// No saved run: rows play, help, other games, high scores, options, exit.
		Play.run("key DPAD_DOWN;key DPAD_DOWN;key DPAD_CENTER");
		// Two downs from the first row reach other games, whose OK opens the browser at
		// HttpConnection.Link.
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(HttpConnection.Link), browser.getData());
		((MainGame) GLives.ins.currSlide).saveGame();
		Play.run("key DPAD_UP;key DPAD_CENTER");
		assertTrue(GLives.ins.currSlide instanceof Help);
		Play.run("key BACK;wait 1");
		// A saved run adds the resume row on top: row 4 is now high scores; a tap focuses, a second opens.
		Play.run("tap 182 301");
		assertTrue(GLives.ins.currSlide instanceof MainGame);
		Play.run("tap 182 301");
		assertTrue(GLives.ins.currSlide instanceof HighScore);
		assertEquals(8, GLives.ins.currSlide.id);
	}

	@Test
	public void helpScrollsPausesAndReturns() throws Exception {
		Play.menu();
		Play.run("key DPAD_DOWN;key DPAD_CENTER;wait 10");
		assertEquals(10, GLives.ins.currSlide.id);
		// Frames differ over three waits while the help scrolls. Once DPAD_CENTER pauses it they
		// stay equal, and BACK returns to the menu at step 2.
		Bitmap before = shot();
		Play.run("wait 3");
		assertFalse(before.sameAs(Play.bitmap));
		Play.run("key DPAD_CENTER;wait 1");
		before = shot();
		Play.run("wait 3");
		assertTrue(before.sameAs(Play.bitmap));
		Play.run("key BACK");
		assertTrue(GLives.ins.currSlide instanceof MainGame);
		assertEquals(2, MainGame.iStep);
	}

	@Test
	public void optionsToggleSoundAndLanguage() throws Exception {
		Play.menu();
		// Taken from the current language, so the test holds whichever language earlier runs
		// saved.
		String other = GLives.LANGUAGE.equals("english") ? "vietnamese" : "english";
		// Row 4 opens the options; OK does nothing until they have slid in.
		Play.run("key DPAD_DOWN;key DPAD_DOWN;key DPAD_DOWN;key DPAD_DOWN;key DPAD_CENTER;key DPAD_CENTER");
		// Step 3 with sound still on shows that the early second OK toggled nothing.
		assertEquals(3, MainGame.iStep);
		assertTrue(Sound.ins.isEnable());
		// After the options have slid in, OK on the first row turns the sound off.
		Play.run("wait 20;key DPAD_CENTER");
		assertFalse(Sound.ins.isEnable());
		Play.run("wait 1");
		Bitmap before = shot();
		// The second row switches the language, so the redrawn frame must differ from the one
		// before.
		Play.run("key DPAD_DOWN;key DPAD_CENTER;wait 1");
		assertEquals(other, GLives.LANGUAGE);
		assertFalse(before.sameAs(Play.bitmap));
		// A tap outside closes them; the next start reads the language back from the record.
		Play.run("tap 20 20");
		assertEquals(2, MainGame.iStep);
		Play.start("800x480", null);
		assertEquals(other, GLives.LANGUAGE);
	}

	@Test
	public void exitAsksThenQuits() throws Exception {
		Play.menu();
		// BACK in the menu opens the exit question at step 4. The left tap cancels back to step 2,
		// and the right tap quits with status 0 and leaves Sound.ins null.
		Play.run("key BACK");
		assertEquals(4, MainGame.iStep);
		Play.run("tap 20 460");
		assertEquals(2, MainGame.iStep);
		Play.run("key BACK");
		assertEquals(0, Play.exitStatus(() -> Play.run("tap 780 460")));
		assertNull(Sound.ins);
	}

	@Test
	public void adsAtFirstMenuAndStartAppBanner() throws Exception {
		DrunkMan a = Play.menu();
		// The first menu puts the ad container CBase.ads into the activity's views, with an AdView
		// as its first child.
		assertNotNull(CBase.ads);
		assertEquals(a.views, CBase.ads.getParent());
		assertTrue(CBase.ads.getChildAt(0) instanceof AdView);
		// The option string y:10, ratio:2-3, x:5 must give left padding 5, top padding 15 and a
		// layout height of 65, with a Banner as the first child.
		Adv adv = new Adv(a, "k");
		adv.LoadStarAppAdv("y:10,ratio:2-3,x:5");
		assertTrue(adv.getChildAt(0) instanceof Banner);
		assertNotNull(adv.getParent());
		assertEquals(5, adv.getPaddingLeft());
		assertEquals(15, adv.getPaddingTop());
		assertEquals(65, adv.getLayoutParams().height);
	}
}
