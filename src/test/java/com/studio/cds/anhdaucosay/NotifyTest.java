/*
 * Checks notifications, the Options launch extra and the J2ME layer against a local GameServer
 * started before each test. NotificationIntentService keeps its state in statics and NotifyMessage
 * threads outlive an activity, so reset and stop end those threads and restore LastUniqueID,
 * Options and NOTIFY_INTERVAL around each test. Background threads post their work to the main
 * looper, so until alternates short sleeps with idling that looper while it polls a value, and
 * shown reads the single notification. The notifications test follows a message from poll to tap
 * and dismissal, then the alarm into the service.
 */
package com.studio.cds.anhdaucosay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;

import com.studio.cds.android.Connection;
import com.studio.cds.android.Connector;
import com.studio.cds.android.DisplayJ2ME;
import com.studio.cds.android.HttpClient;
import com.studio.cds.android.HttpConnect;
import com.studio.cds.android.HttpConnection;
import com.studio.cds.android.MIDlet;
import com.studio.cds.android.Manager;
import com.studio.cds.android.Player;
import com.studio.cds.android.RecordEnumeration;
import com.studio.cds.android.RecordStore;
import com.studio.cds.android.Static;
import com.studio.cds.android.VolumeControl;
import com.studio.cds.notifications.NotificationIntentService;
import com.studio.cds.notifications.NotifyMessage;
import com.studio.cds.stub.GameServer;
import com.studio.cds.util.Util;
import com.studio.cds.util.recordSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

/** Notifications, the "Options" extra and the J2ME layer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotifyTest {
	/**
	 * Local GameServer read by the notifier and the connection checks; stopped after every test.
	 */
	GameServer server;
	/**
	 * Set only by a test that builds the service, so stop can cancel that service's timer.
	 */
	NotificationIntentService service;

	/** Notifier threads of other launches share the statics: end them, then start clean. */
	@Before
	public void reset() throws Exception {
		endNotifiers();
		NotificationIntentService.LastUniqueID = "";
		NotificationIntentService.Options = "";
		// Ten minutes in milliseconds, the interval the alarm asserts expect.
		NotificationIntentService.NOTIFY_INTERVAL = 10 * 60 * 1000;
		server = Play.serve();
	}

	@After
	public void stop() throws Exception {
		server.stop();
		if (service != null) { // a running timer is cancelled, not restarted, when isRun is false
			NotificationIntentService.isRun = false;
			service.startTimer();
		}
		endNotifiers();
	}

	static void endNotifiers() throws InterruptedException {
		NotificationIntentService.isRun = false;
		// Every live thread is checked. The inner while, not an if, keeps interrupting a
		// NotifyMessage and joining it 50 ms at a time until it has ended.
		for (Thread t : Thread.getAllStackTraces().keySet())
			while (t instanceof NotifyMessage && t.isAlive()) {
				t.interrupt();
				t.join(50);
			}
		// Set back to true, the state a fresh launch starts from.
		NotificationIntentService.isRun = true;
	}

	/** Idles the main looper until the value is the one expected (at most ~10 s). */
	static void until(Object expected, Callable<Object> value) throws Exception {
		// Each attempt sleeps 50 ms so background threads can post, then runs the work queued on
		// the main looper.
		Play.until(expected, value, () -> {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		});
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The text of the one notification shown, once its title is "Báo hôm nay". */
	static String shown() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// get(0) assumes a single notification; the test calls cancelAll before it waits for a new
		// one.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Báo hôm nay", n.extras.getString(Notification.EXTRA_TITLE));
		return n.extras.getString(Notification.EXTRA_TEXT);
	}

	@Test
	public void notifications() throws Exception {
		Play.start("800x480", null);
		// The launch starts the notifier thread: the stand-in's first message, with its long text.
		assertTrue(DrunkMan.notify.isAlive());
		// Retried because the notifier thread posts the notification only after polling the
		// server.
		until("Có game mới: Đua xe tốc độ", NotifyTest::shown);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertTrue(n.extras.getString(Notification.EXTRA_BIG_TEXT).startsWith("Đua xe tốc độ vừa có mặt"));
		// A tap opens DrunkMan with the message's options.
		n.contentIntent.send();
		Intent open = shadowOf(app()).getNextStartedActivity();
		assertEquals(DrunkMan.class.getName(), open.getComponent().getClassName());
		// The options come from the message and reach the started activity as its Options extra.
		assertEquals("open=http://127.0.0.1/highscore", open.getStringExtra("Options"));
		// Dismissing it starts the service with the delete action.
		n.deleteIntent.send();
		// Idling delivers the delete broadcast to NotificationEventReceiver, which turns it into
		// the service's delete intent.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ACTION_DELETE", shadowOf(app()).getNextStartedService().getAction());
		// The notifier is ended and the shade is cleared, so the alarm path below starts from
		// nothing.
		endNotifiers();
		nm.cancelAll();

		// The launch also set a repeating alarm; firing it starts the service (wakefully), whose timer polls for
		// the next message.
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
		// The alarm interval is NOTIFY_INTERVAL as reset set it.
		assertEquals(10 * 60 * 1000, alarm.interval);
		shadowOf(am).fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(NotificationIntentService.class.getName(), start.getComponent().getClassName());
		// This extra shows that startWakefulService started the service while holding a wake lock.
		assertTrue(start.hasExtra("android.support.content.wakelockid"));
		// A 200 ms interval lets the service's timer poll within the test's waits.
		NotificationIntentService.NOTIFY_INTERVAL = 200;
		// startCommand delivers the alarm's intent to the built service as a real start would.
		ServiceController<NotificationIntentService> sc = Robolectric.buildService(NotificationIntentService.class, start)
				.create().startCommand(0, 1);
		service = sc.get();
		until(true, () -> shadowOf(service).isStoppedBySelf()); // the start is handled to its end
		// A different message is expected this time, since the first one was already shown.
		until("Bảng xếp hạng tuần đã cập nhật", NotifyTest::shown);
		// Destroyed, the service polls no more (else it would show the first message again).
		sc.destroy();
		// 400 ms is two 200 ms intervals, long enough for a live timer to fire.
		Thread.sleep(400);
		shadowOf(Looper.getMainLooper()).idle();
		nm.cancelAll();
		Util.SaveVariable("LastUniqueID", "", app());
		// Another 600 ms, three intervals after the saved id was cleared, so any poll still
		// running would have posted by now.
		Thread.sleep(600);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	/** After a boot the starter receiver sets the repeating alarm. */
	@Test
	public void bootSetsTheAlarm() {
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		// A wake-up alarm on wall-clock time, which is what setupAlarm requests.
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(10 * 60 * 1000, alarm.interval);
	}

	@Test
	public void options() throws Exception {
		// The newest message is known, so the notifier finds nothing and waits to be woken.
		NotificationIntentService.LastUniqueID = "102";
		DrunkMan a = Play.start("800x480", new Intent(app(), DrunkMan.class).putExtra("Options", "open=http://127.0.0.1/highscore"));
		// An open= option starts a view of the URL that follows the prefix.
		assertEquals("http://127.0.0.1/highscore", shadowOf(a).getNextStartedActivity().getDataString());
		a.onNewIntent(new Intent().putExtra("Options", "sms://0912345678;Xin chao"));
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms 0912345678 Xin chao",
				sms.getType() + " " + sms.getStringExtra("address") + " " + sms.getStringExtra("sms_body"));
		String market = "market://details?id=com.other.game&data=http://127.0.0.1/x";
		a.onNewIntent(new Intent().putExtra("Options", market));
		// While the package is not installed, the data= parameter is dropped from the market URI
		// that is opened.
		assertEquals("market://details?id=com.other.game", shadowOf(a).getNextStartedActivity().getDataString());

		// Screen on, then user present, wake the waiting notifier (it then sleeps 5 s).
		Thread t = DrunkMan.notify;
		until(Thread.State.WAITING, t::getState);
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		until(Thread.State.TIMED_WAITING, t::getState);
		t.interrupt(); // cut the sleep short: it polls again and waits
		until(Thread.State.WAITING, t::getState);
		app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		until(Thread.State.TIMED_WAITING, t::getState);

		// Once the package is installed, it is launched with the data as its Options; DrunkMan finishes and exits.
		ComponentName main = new ComponentName("com.other.game", "com.other.game.Main");
		// The package manager now lists com.other.game with a launcher activity, so the market
		// option finds an app to start.
		shadowOf(a.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(a.getPackageManager()).addIntentFilterForActivity(main, launcher);
		// The calls inside must end with the activity exiting with status 0.
		assertEquals(0, Play.exitStatus(() -> {
			a.onNewIntent(new Intent().putExtra("Options", "market://details?id=com.other.game"));
			assertNull(shadowOf(a).getNextStartedActivity()); // no data: nothing to hand over
			a.onNewIntent(new Intent().putExtra("Options", market));
		}));
		Intent launch = shadowOf(a).getNextStartedActivity();
		assertEquals(main, launch.getComponent());
		// The data parameter becomes the launched app's Options extra.
		assertEquals("http://127.0.0.1/x", launch.getStringExtra("Options"));
		assertTrue(a.isFinishing());

		// Options without the SMS body stop the setup before the notifier: the screen coming on is no crash.
		Play.start("800x480", new Intent(app(), DrunkMan.class).putExtra("Options", "sms://0912345678"));
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Idling delivers the broadcast; the test passes as long as nothing throws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void j2me() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The J2ME classes reach Android through Static.App, so it is set to a bare activity
		// first.
		Static.App = a;
		// RecordStore: ids from 1, set and delete, the next id kept across opens (another store open meanwhile); recordSet rows.
		RecordStore rs = RecordStore.openRecordStore("j2me", true);
		RecordStore.openRecordStore("other");
		rs.addRecord("ab".getBytes(), 0, 2);
		rs.addRecord("cd".getBytes(), 0, 2);
		rs.setRecord(2, "xyz".getBytes(), 0, 3);
		rs.deleteRecord(1);
		// Reopened without create: record 1 is gone, record 2 holds its replacement, and
		// getRecordIdEnd is 3 because ids 1 and 2 have been used.
		rs = RecordStore.openRecordStore("j2me", false);
		assertNull(rs.getRecord(1));
		assertEquals("xyz", new String(rs.getRecord(2)));
		assertEquals(1, rs.getNumRecords());
		assertEquals(3, rs.getRecordIdEnd());
		// Any bytes come back as written, read whole or from an offset; string entries are no records.
		byte[] bin = {'a', (byte) 0xC3, (byte) 0xA9, (byte) 0xFF}, buf = new byte[4];
		// 0xFF is never valid in UTF-8, so storing these bytes as text would change them.
		rs.addRecord(bin, 0, 4);
		rs.addRecord("s", 0);
		assertArrayEquals(bin, rs.getRecord(3));
		// The offset is into the record: bytes 1 to 3 land in buf at 0 to 2, and the count 3 is
		// returned.
		assertEquals(3, rs.getRecord(3, buf, 1));
		assertArrayEquals(new byte[] {(byte) 0xC3, (byte) 0xA9, (byte) 0xFF, 0}, buf);
		// The enumeration yields only records 2 and 3, in that order.
		RecordEnumeration en = rs.enumerateRecords(null, null, false);
		assertEquals("xyz", new String(en.nextRecord()));
		assertArrayEquals(bin, en.nextRecord());
		assertFalse(en.hasNextElement());
		// saveRMS and loadRMS must round-trip a set holding one string.
		recordSet.saveRMS("set", new String[] {"a"});
		assertArrayEquals(new String[] {"a"}, recordSet.loadRMS("set", 1));

		// Connector/HttpConnection, HttpConnect (Apache HttpClient) and HttpClient against the stand-in.
		String base = "http://127.0.0.1:" + server.port();
		HttpConnection c = (HttpConnection) Connector.open(base + "/HighScore/?ctrl=ListGameStore");
		assertEquals(200, c.getResponseCode());
		String tabs = "0 0\u0014TOP\u00151\u0014GAME\u00152\u0014APP\u00153\u0014OTHER";
		assertEquals(tabs, new String(read(c.openInputStream()), "UTF-8"));
		c.close();
		// A lower-case path and query return the same body, so the server matches them whatever
		// the case.
		c = (HttpConnection) Connector.open(base + "/highscore/?ctrl=listgamestore");
		assertEquals(tabs, new String(read(c.openDataInputStream()), "UTF-8"));
		c.close();
		// getContent appends CRLF after the body, as the expected value shows.
		assertEquals(tabs + "\r\n", HttpConnect.getContent(base + "/highscore/?ctrl=listgamestore"));
		HttpClient hc = new HttpClient();
		// Bytes 1 to 3 of a PNG file spell PNG, which is enough to show that the image arrived.
		assertEquals("PNG", new String(read(hc.getInputStream(base + "/img/icon/1.png")), 1, 3, "UTF-8"));
		hc.close();

		// SocketConnection to a local server that answers in capitals.
		try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			// The ServerSocket above listens on a free port chosen through port 0. This thread
			// reads one modified-UTF string, writes it back through toUpperCase and ends quietly
			// on an IO error.
			new Thread(() -> {
				try (Socket s = ss.accept()) {
					String in = new DataInputStream(s.getInputStream()).readUTF();
					new DataOutputStream(s.getOutputStream()).writeUTF(in.toUpperCase());
				} catch (IOException e) {
				}
			}).start();
			Connection sc = Connector.open("socket://127.0.0.1:" + ss.getLocalPort());
			sc.openDataOutputStream().writeUTF("ping");
			assertEquals("PING", sc.openDataInputStream().readUTF());
			sc.close();
		}

		// platformRequest opens the browser, adding http:// when missing.
		new MIDlet().platformRequest("example.com/game");
		assertEquals("http://example.com/game", shadowOf(a).getNextStartedActivity().getDataString());

		// Manager/Player: a raw resource played through MediaPlayer; an unknown file gives no player.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// With the provider above, every media source reports a 1000 ms duration and no delay, so
		// MediaPlayer preparation succeeds under Robolectric.
		Player p = Manager.createPlayer("/sound/bg.mp3", "audio/mpeg");
		p.realize();
		p.prefetch();
		VolumeControl v = p.getControl("VolumeControl");
		v.setLevel(7);
		v.setMute(true);
		v.setMute(false);
		// Muting and unmuting keep the level at 7.
		assertEquals(7, v.getLevel());
		p.start();
		assertEquals(Player.STARTED, p.getState());
		p.stop();
		// stop returns the player to PREFETCHED, the J2ME state after a started player stops.
		assertEquals(Player.PREFETCHED, p.getState());
		p.close();
		assertEquals(Player.CLOSED, p.getState());
		// A missing file gives null rather than an exception.
		assertNull(Manager.createPlayer("/sound/none.wav", "audio/x-wav"));
		// Other types are effects from the SoundPool; a loop count of -1 loops the effect played.
		Player fx = Manager.createPlayer("/sound/confirm.mmf", "audio/x-smaf");
		fx.setLoopCount(-1);
		fx.start();
		// mSoundPool is a static field, read by reflection with get(null), so the test can check
		// the loop value of the playback.
		Field pool = Player.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		// R.raw.confirm is the resource that the .mmf name resolves to.
		assertEquals(-1, shadowOf((SoundPool) pool.get(null)).getResourcePlaybacks(R.raw.confirm).get(0).loop);

		// The display vibrates for the time asked.
		DisplayJ2ME.getDisplay(null).vibrate(100);
		// A null argument to getDisplay is enough here; the vibration reaches the activity's
		// Vibrator service.
		assertEquals(100, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	/**
	 * Reads a stream to its end and closes it, so each check sees the whole body.
	 */
	static byte[] read(InputStream in) throws IOException {
		byte[] b = in.readAllBytes();
		in.close();
		return b;
	}
}
