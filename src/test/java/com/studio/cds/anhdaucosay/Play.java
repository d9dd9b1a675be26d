package com.studio.cds.anhdaucosay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.studio.cds.Core.GLives;
import com.studio.cds.Core.GMain;
import com.studio.cds.Pages.MainGame;
import com.studio.cds.Pages.SplashScreen;
import com.studio.cds.android.CBase;
import com.studio.cds.android.HttpConnection;
import com.studio.cds.android.Static;
import com.studio.cds.stub.GameServer;
import com.studio.cds.util.CMD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/**
 * The host: launches DrunkMan under Robolectric and plays the steps of -Dsteps, e.g.
 * mvn test -Dtest=Play -Dsteps="wait 40;shot splash" [-Dscreen=320x240] [-Dserver=127.0.0.1:PORT]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
	static DrunkMan activity;
	static Bitmap bitmap;
	static Canvas canvas;

	@Test
	public void play() throws Exception {
		start(System.getProperty("screen", "800x480"), null);
		run(System.getProperty("steps", ""));
	}

	/** Starts DrunkMan on a w x h landscape screen, as a fresh process would. */
	static DrunkMan start(String screen, Intent intent) {
		String[] wh = screen.split("x");
		RuntimeEnvironment.setQualifiers("w" + wh[0] + "dp-h" + wh[1] + "dp-land-mdpi");
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		String server = System.getProperty("server");
		if (server != null) {
			CMD.server = "http://" + server + "/Highscore.aspx";
			SplashScreen.domain = server;
			HttpConnection.domainNotify = "http://" + server;
		}
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// A fresh process: no midlet, notifier or banner left from an earlier start, the first menu
		// step and the large layout.
		DrunkMan.mid = null;
		DrunkMan.notify = null;
		CBase.ads = null;
		MainGame.iStep = 0;
		GMain.isSmallScreen = false;
		activity = Robolectric.buildActivity(DrunkMan.class, intent).setup().get();
		bitmap = Bitmap.createBitmap(Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		print("start " + screen);
		return activity;
	}

	/** Starts at 800x480 and answers yes to sound: the main menu. */
	static DrunkMan menu() throws Exception {
		start("800x480", null);
		until(() -> GLives.ins.currSlide instanceof MainGame);
		run("key BACK");
		until(() -> MainGame.iStep == 2);
		return activity;
	}

	/** Frames until c holds (at most 300). */
	static void until(BooleanSupplier c) throws Exception {
		for (int i = 0; i < 300 && !c.getAsBoolean(); i++) frame();
		assertTrue(c.getAsBoolean());
	}

	interface Step {
		void run() throws Exception;
	}

	/** Runs r and gives the status of the System.exit it calls, -1 for none. */
	static int exitStatus(Step r) throws Exception {
		int[] status = {-1};
		SecurityManager saved = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int s) {
				status[0] = s;
				throw new SecurityException("exit");
			}
		});
		try {
			r.run();
		} catch (SecurityException e) { // the exit itself
		} finally {
			System.setSecurityManager(saved);
		}
		return status[0];
	}

	/** Runs step until value is the one expected (at most 200 times); a throwing value is not there yet. */
	static void until(Object expected, Callable<Object> value, Step step) throws Exception {
		for (int i = 0; i < 200; i++) {
			try {
				if (expected.equals(value.call()))
					return;
			} catch (Exception e) { // not there yet
			}
			step.run();
		}
		assertEquals(expected, value.call());
	}

	/** Starts the server stand-in on a free port and points the next start at it. */
	static GameServer serve() throws IOException {
		GameServer server = GameServer.start(0);
		System.setProperty("server", "127.0.0.1:" + server.port());
		return server;
	}

	/** Plays steps separated by ';' and prints the slide after each. */
	static void run(String steps) throws Exception {
		for (String step : steps.split(";")) {
			String[] a = step.trim().split(" ");
			switch (a[0]) {
			case "wait":
				for (int i = Integer.parseInt(a[1]); i > 0; i--) frame();
				break;
			case "key":
				// A key leaves touch mode, which gives the focusable game view the focus.
				Static.view.requestFocusFromTouch();
				int code = KeyEvent.keyCodeFromString("KEYCODE_" + a[1]);
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
				break;
			case "tap":
				touch(MotionEvent.ACTION_DOWN, a[1], a[2]);
				touch(MotionEvent.ACTION_UP, a[1], a[2]);
				break;
			case "drag":
				touch(MotionEvent.ACTION_DOWN, a[1], a[2]);
				touch(MotionEvent.ACTION_MOVE, a[3], a[4]);
				touch(MotionEvent.ACTION_UP, a[3], a[4]);
				break;
			case "tilt":
				SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
				Sensor accelerometer = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
						new float[] {0, Float.parseFloat(a[1]), 9.8f}).build());
				break;
			case "shot":
				new File("target/play").mkdirs();
				try (FileOutputStream out = new FileOutputStream("target/play/" + a[1] + ".png")) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				break;
			default:
				continue;
			}
			print(step.trim());
		}
	}

	static void print(String step) {
		System.out.println(step + " -> " + GLives.ins.currSlide.getClass().getSimpleName() + " " + GLives.ins.currSlide.id);
	}

	/** One frame: 40 ms of the main looper (and at least as much real time), then a draw. */
	static void frame() throws InterruptedException {
		long end = System.currentTimeMillis() + 40;
		ShadowLooper.idleMainLooper(40, java.util.concurrent.TimeUnit.MILLISECONDS);
		int save = canvas.save();
		Static.view.draw(canvas);
		canvas.restoreToCount(save);
		long rest = end - System.currentTimeMillis();
		if (rest > 0) Thread.sleep(rest);
	}

	static void touch(int action, String x, String y) {
		long now = SystemClock.uptimeMillis();
		Static.view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, Float.parseFloat(x), Float.parseFloat(y), 0));
	}
}
