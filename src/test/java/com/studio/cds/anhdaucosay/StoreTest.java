/*
 * Opens the store page IGP against a local GameServer and works it with keys and taps, reading
 * IGP's private fields by reflection through get and size. The store loads on its own threads, so
 * each check after a step that fetches data polls with until, which plays frames until the value
 * matches, while checks after purely local steps read at once. store walks the tabs, a detail, its
 * scores, SMS download and gift, paging, another tab, search and the way back to the list;
 * reloadAfterNoServer starts with the port closed and then reopens it. Each test starts its own
 * server, and stop closes whichever one is current.
 */
package com.studio.cds.anhdaucosay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;

import com.studio.cds.Core.GLives;
import com.studio.cds.Core.VirtualKEY;
import com.studio.cds.Pages.IGP;
import com.studio.cds.Pages.MainGame;
import com.studio.cds.Pages.State;
import com.studio.cds.android.Image;
import com.studio.cds.stub.GameServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/** The game store screen (IGP) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest {
	/**
	 * Set by each test itself, since reloadAfterNoServer replaces it with a new server on the same
	 * port.
	 */
	GameServer server;
	/**
	 * The store slide under test, the root every get path starts from.
	 */
	IGP igp;

	@After
	public void stop() {
		server.stop();
	}

	/** A field of the store page by path, e.g. "dt.img" or "vecMain.7.icon" (element 7). */
	Object get(String path) throws Exception {
		Object o = igp;
		// A part is a list index when the current object is a List, else a field declared on its
		// own class; getDeclaredField does not search superclasses, so an inherited field throws
		// NoSuchFieldException.
		for (String name : path.split("\\.")) {
			if (o instanceof List) {
				o = ((List<?>) o).get(Integer.parseInt(name));
				continue;
			}
			Field f = o.getClass().getDeclaredField(name);
			// The store's fields are read whatever their access.
			f.setAccessible(true);
			o = f.get(o);
		}
		return o;
	}

	int size(String path) throws Exception {
		return ((List<?>) get(path)).size();
	}

	/** Plays frames until the value is the one expected (the store loads on its own threads). */
	static void until(Object expected, Callable<Object> value) throws Exception {
		// Play::frame is the step run between checks.
		Play.until(expected, value, Play::frame);
	}

	static String sms() {
		TextSmsParams p = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// Destination and text as one string, e.g. "8077 GAME DX", so one assert checks both.
		return p.getDestinationAddress() + " " + p.getText();
	}

	@Test
	public void store() throws Exception {
		server = Play.serve();
		Play.start("800x480", null);
		// Straight to the store slide, without going through the menu.
		GLives.ins.setState(State.IGP, false);
		igp = (IGP) GLives.ins.currSlide;
		// The tabs, then the first page of TOP: 8 of its 10 games, icons from the stand-in.
		until(8, () -> size("vecMain"));
		String[][] tab = (String[][]) get("tab");
		// Each tab's second element is its name, in the server's order.
		assertEquals("TOP GAME APP OTHER", tab[0][1] + " " + tab[1][1] + " " + tab[2][1] + " " + tab[3][1]);
		// The server draws icons 40 wide, so this waits for the eighth icon to finish loading.
		until(40, () -> ((Image) get("vecMain.7.icon")).getWidth());

		// Detail of the first game with its 3 screenshots (96x128), then its high scores, best first.
		Play.run("key DPAD_CENTER");
		// State 1 is the detail; later 2 is the scores and 0 the list, as the asserts here trace.
		assertEquals(1, igp.state);
		until(128, () -> ((Image[]) get("dt.img"))[2].getHeight());
		Play.run("key DPAD_CENTER");
		assertEquals(2, igp.state);
		// Rows 0 and 2 of hs, each rank, name and score, in the server's best-first order.
		until("0001 Lan 7200|0003 Tuan 3100", () -> {
			String[][] hs = (String[][]) get("hs");
			return String.join(" ", hs[0]) + "|" + String.join(" ", hs[2]);
		});
		Play.run("key DPAD_CENTER;wait 5");
		assertEquals(1, igp.state);

		// Download by SMS: the syntax to the short code; then back in the detail.
		Play.run("key MENU");
		// dl.DauSo holds the short code the download request returns.
		until("8077", () -> get("dl.DauSo"));
		Play.run("key MENU;wait 5");
		assertEquals("8077 GAME DX", sms());
		assertEquals(1, igp.state);
		// Give to a friend: the number typed in the digit field follows the syntax.
		Play.run("key MENU;wait 5;key DPAD_CENTER;key 0;key 9;key 1;key 2;key 3;key 4;key 5;key 6;key 7;key 8;"
				+ "key DPAD_CENTER;wait 5");
		// The typed number is appended to the syntax after a space.
		assertEquals("8077 GAME DX 0912345678", sms());
		// The right soft key of the detail ("Trở về") returns to the list.
		Play.run("tap 470 460;wait 5");
		assertEquals(0, igp.state);

		// Paging: moving down to the last row of the page loads page 2.
		Play.run("key DPAD_DOWN;key DPAD_DOWN;key DPAD_DOWN;key DPAD_DOWN;key DPAD_DOWN;key DPAD_DOWN;key DPAD_DOWN");
		// The seventh step down reaches the last row, and page 2 adds the two remaining games.
		until(10, () -> size("vecMain"));

		// APP's first game: its own detail and download, not those of TOP's first game.
		Play.run("key DPAD_RIGHT;key DPAD_RIGHT");
		until("Từ điển", () -> get("vecMain.0.name"));
		Play.run("key DPAD_CENTER");
		until("Tra từ không cần mạng.", () -> get("dt.desc"));
		Play.run("key MENU");
		until("8277", () -> get("dl.DauSo"));
		Play.run("key MENU;wait 5");
		assertEquals("8277 APP TD", sms());
		Play.run("tap 470 460;wait 5;key DPAD_DOWN;wait 20");
		// The main list's scroll, kept to compare after the search round trip.
		int listY = (Integer) get("list.viewY"), listH = (Integer) get("list.viewH");

		// Search: a tap on its button ("Tìm") opens the on-screen keyboard; N I N J A, then Search.
		Play.run("tap 25 462;wait 20");
		assertTrue(((VirtualKEY) get("vk")).isShow());
		Play.run("tap 550 405;tap 600 305;tap 550 405;tap 577 355;tap 44 355;tap 666 455");
		until("Ninja chạy", () -> get("vecSearch.0.name"));
		assertEquals(1, size("vecSearch"));
		assertEquals("Có 1 kết quả được tìm thấy cho \"NINJA\"", get("strSearch"));
		// The result has the focus: its own detail and scores, not those of the main list's first game.
		Play.run("key DPAD_CENTER");
		until("Chạy càng xa càng nhiều điểm.", () -> get("dt.desc"));
		Play.run("key DPAD_CENTER");
		until("0001 Linh 610", () -> String.join(" ", ((String[][]) get("hs"))[0]));
		// A second search from the results (a tap on the search field, then Search), then the right
		// soft key: the main list as it was, focus and scroll.
		Play.run("key DPAD_CENTER;wait 5;tap 470 460;wait 5;tap 100 65;tap 666 455;wait 20;tap 775 462;wait 5");
		assertEquals(listY, get("list.viewY"));
		assertEquals(listH, get("list.viewH"));
		// Row 1 is where the DPAD_DOWN after leaving APP's detail put the focus.
		assertEquals(1, get("ifocus"));

		// The tab before lists the 7 games of GAME.
		Play.run("key DPAD_LEFT");
		until("Câu cá", () -> get("vecMain.6.name"));
		assertEquals(7, size("vecMain"));
		// The left soft key closes the search field and leaves this list as it is.
		Play.run("key MENU;wait 20");
		assertEquals(700, get("list.viewH"));
		assertEquals(0, get("ifocus"));
		// The right soft key again leaves the store for the menu.
		Play.run("tap 775 462");
		// Polled, since the switch to the menu may take frames.
		until(MainGame.class, () -> GLives.ins.currSlide.getClass());
	}

	/** No server: a busy-server dialog and a hint; a tap hides the dialog, a tap on the tab row reloads. */
	@Test
	public void reloadAfterNoServer() throws Exception {
		server = Play.serve();
		// A known port that is then closed, so the store's first load fails on it.
		int port = server.port();
		server.stop();
		Play.start("800x480", null);
		GLives.ins.setState(State.IGP, false);
		igp = (IGP) GLives.ins.currSlide;
		until("Chạm vào TAB để load lại...", () -> get("strWarning"));
		assertEquals("Máy chủ đang rất bận hoặc không sẵn sàng. Vui lòng thử lại sau!", get("dlg.text"));
		// Back on the same port the store has been trying.
		server = GameServer.start(port);
		Play.run("tap 100 60");
		// The first tap only hides the dialog; its frame count is back to 0.
		assertEquals(0, get("dlg.iFrameCnt"));
		Play.run("tap 100 60");
		// The second tap on the tab row reloads, now reaching the server.
		until(8, () -> size("vecMain"));
	}
}
