package com.studio.cds.anhdaucosay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.studio.cds.android.Adv;
import com.studio.cds.android.Connector;
import com.studio.cds.android.Graphics;
import com.studio.cds.android.HttpConnection;
import com.studio.cds.android.Image;
import com.studio.cds.android.SocketConnection;
import com.studio.cds.android.Static;
import com.studio.cds.notifications.NotificationIntentService;
import com.studio.cds.util.CMD;
import com.studio.cds.util.Util;
import com.studio.cds.util.recordSet;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** The J2ME/Android layer and the network rules under the game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlatformTest {
	HttpServer http;
	String base;
	Activity app;

	/** A local server replying "body|X-A|X-B" and a Reply header, with status 200 or the path's, as in /500. */
	@Before
	public void serve() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			byte[] out = (new String(ex.getRequestBody().readAllBytes()) + "|" + ex.getRequestHeaders().getFirst("X-A") + "|"
					+ ex.getRequestHeaders().getFirst("X-B")).getBytes();
			ex.getResponseHeaders().set("Reply", "r");
			String path = ex.getRequestURI().getPath();
			ex.sendResponseHeaders(path.matches("/\\d{3}") ? Integer.parseInt(path.substring(1)) : 200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		http.start();
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		app = Static.App;
		Static.App = Robolectric.buildActivity(Activity.class).get();
	}

	@After
	public void stop() {
		http.stop(0);
		Static.App = app;
	}

	static int closedPort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	public void doPostGivesNothingOnAnErrorReplyOrNoServer() throws Exception {
		String server = CMD.server;
		try {
			CMD.isError = false;
			CMD.server = base + "/Highscore.aspx";
			assertEquals("n=3&c=x|null|null", CMD.doPost("?n=3&c=x")); // the leading "?" is not sent
			assertFalse(CMD.isError);
			CMD.server = base + "/500";
			assertEquals("", CMD.doPost("n=3"));
			assertTrue(CMD.isError);
			CMD.isError = false;
			CMD.server = "http://127.0.0.1:" + closedPort() + "/Highscore.aspx";
			assertEquals("", CMD.doPost("n=3"));
			assertTrue(CMD.isError);
		} finally {
			CMD.server = server;
			CMD.isError = false;
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void contentFromUrlSendsOptionsAsHeaders() {
		// A value runs from the first colon: "X-A:b:c" sends "b:c".
		Hashtable<String, Object> r = Util.getContentFromUrl(base + "/Notify.aspx", "X-A:b:c|X-B:d");
		assertEquals("|b:c|d", r.get("HTML"));
		assertEquals(Arrays.asList("r"), ((Map<String, List<String>>) r.get("HEADERS")).get("Reply"));
		// Any other status gives nothing, even with a body.
		assertTrue(Util.getContentFromUrl(base + "/201", "").isEmpty());
	}

	@Test
	public void connectorOpensBySchemeOnly() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			s.setSoTimeout(5000);
			Object c = Connector.open("SOCKET://127.0.0.1:" + s.getLocalPort());
			assertTrue(c instanceof SocketConnection);
			s.accept().close();
			((SocketConnection) c).close();
			assertNull(Connector.open("socket://127.0.0.1"));
		}
		int port = closedPort();
		assertThrows(IOException.class, () -> Connector.open("socket://127.0.0.1:" + port));
		// The scheme is matched in any case; an http URL is opened as given.
		HttpConnection h = (HttpConnection) Connector.open("Http://Store.Example/HighScore/?Ctrl=A", Connector.READ);
		assertEquals("http://Store.Example/HighScore/?Ctrl=A", h.conn.getURL().toString());
		for (String url : new String[] {"sms://123", "udp://1.2.3.4:5", "comm:1", "127.0.0.1:80"})
			assertNull(url, Connector.open(url));
	}

	@Test
	public void recordSetLoadsAllOrNothing() {
		assertNull(recordSet.loadRMS("t", 1));
		recordSet.saveRMS("t", new String[] {"a"});
		assertArrayEquals(new String[] {"a"}, recordSet.loadRMS("t", 1));
		assertNull(recordSet.loadRMS("t", 2));
		recordSet.saveRMS("t", "b", 0);
		assertArrayEquals(new String[] {"b"}, recordSet.loadRMS("t", 1));
		// Several rows are kept across opens, and a save replaces all of them.
		recordSet.saveRMS("t", new String[] {"a", "b"});
		assertArrayEquals(new String[] {"a", "b"}, recordSet.loadRMS("t", 2));
		recordSet.saveRMS("t", new String[] {"c"});
		assertNull(recordSet.loadRMS("t", 2));
	}

	/** Top-left corner of what a 4x2 image (or its 2x2 region from x 1) lands on, drawn at 10,10 after translate 1,2. */
	static String corner(int anchor, boolean region) {
		Image src = Image.createImage(4, 2);
		src.getGraphics().fillColor(0, 0, 4, 2, 0xFFFF0000);
		Image dst = Image.createImage(20, 20);
		Graphics g = dst.getGraphics();
		g.translate(1, 2);
		if (region)
			g.drawRegion(src, 1, 0, 2, 2, 0, 10, 10, anchor);
		else
			g.drawImage(src, 10, 10, anchor);
		for (int y = 0; y < 20; y++)
			for (int x = 0; x < 20; x++)
				if (dst.bmp.getPixel(x, y) != 0) return x + "," + y;
		return "";
	}

	@Test
	public void graphicsAnchors() {
		int l = Graphics.LEFT, r = Graphics.RIGHT, h = Graphics.HCENTER, t = Graphics.TOP, b = Graphics.BOTTOM, v = Graphics.VCENTER;
		int[] anchors = {0, l | t, r | b, h | v, r | h | b | v, Graphics.BASELINE};
		String img = "", reg = "";
		for (int a : anchors) {
			img += corner(a, false) + " ";
			reg += corner(a, true) + " ";
		}
		assertEquals("11,12 11,12 7,10 9,11 7,10 11,12 ", img);
		assertEquals("11,12 11,12 9,10 10,11 9,10 11,12 ", reg);
		// After translate 3,4 drawChar lands where drawString does and drawRGB keeps its colour where asked;
		// getRGB reads from x,y into the offset.
		Image[] im = {Image.createImage(40, 40), Image.createImage(40, 40)};
		for (Image i : im) i.getGraphics().translate(3, 4);
		im[0].getGraphics().drawString("A", 5, 5, 0);
		im[1].getGraphics().drawChar('A', 5, 5, 0);
		assertTrue(im[0].bmp.sameAs(im[1].bmp));
		im[0].getGraphics().drawRGB(new int[] {0xFF00FF00}, 0, 1, 20, 20, 1, 1, true);
		assertEquals(0xFF00FF00, im[0].bmp.getPixel(23, 24));
		int[] px = new int[2];
		im[0].getRGB(px, 1, 1, 23, 24, 1, 1);
		assertEquals(0xFF00FF00, px[1]);
	}

	@Test
	public void notifyOptionsSetTheInterval() {
		long interval = NotificationIntentService.NOTIFY_INTERVAL;
		String options = NotificationIntentService.Options;
		Context context = NotificationIntentService.context;
		try {
			Context c = RuntimeEnvironment.getApplication();
			NotificationIntentService.context = c;
			NotificationIntentService.setOption("status:1,Interval:15");
			assertEquals(15 * 60 * 1000, NotificationIntentService.NOTIFY_INTERVAL);
			assertEquals("status:1,Interval:15", Util.getVariable("Options", c, ""));
			NotificationIntentService.setOption("status:0");
			assertEquals(15 * 60 * 1000, NotificationIntentService.NOTIFY_INTERVAL);
			NotificationIntentService.setOption("");
			assertEquals("status:0", NotificationIntentService.Options);
			assertEquals("status:0", Util.getVariable("Options", c, ""));
			// Keys match in any case; a missing key or no options give "".
			assertEquals("0", Adv.getOption("STATUS", "x:1,status:0"));
			assertEquals("", Adv.getOption("y", "x:1"));
			assertEquals("", Adv.getOption("x", null));
		} finally {
			NotificationIntentService.NOTIFY_INTERVAL = interval;
			NotificationIntentService.Options = options;
			NotificationIntentService.context = context;
		}
	}
}
