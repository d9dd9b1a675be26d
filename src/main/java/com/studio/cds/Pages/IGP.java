/*
 * Runs a store screen that loads a tab list, paged game lists, per-game details, high-score tables
 * and SMS download instructions from the highscore server, then draws them and handles key and
 * touch input. A request starts in sendRequest, which asks changeSub whether the wanted screen can
 * be shown from data already held. If not, an HTTP helper fetches the URL on its own thread and
 * passes the reply to getData or getImageData. Those parse it into vecMain, vecSearch, dt, hs or
 * dl. The screen constants MAIN to SEARCHING double as indexes into http[] and bakup[], and vec
 * points at whichever list is on show. init must run first, and the tab list must arrive before
 * any game list is requested.
 */
package com.studio.cds.Pages;

import com.studio.cds.Core.Event;
import com.studio.cds.Core.GLives;
import com.studio.cds.Core.KEY;
import com.studio.cds.Core.SMSSender;
import com.studio.cds.Core.ScrollMe;
import com.studio.cds.Core.Slide;
import com.studio.cds.Core.TextInput;
import com.studio.cds.Core.Touch;
import com.studio.cds.Core.VirtualKEY;
import com.studio.cds.android.Connector;
import com.studio.cds.android.Graphics;
import com.studio.cds.android.HttpConnection;
import com.studio.cds.android.Image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * update, paint, the input handlers and the data callbacks are all synchronized on this slide.
 * Replies parsed on an HTTP thread therefore never interleave with a frame being drawn or a key
 * being handled.
 */
public class IGP extends Slide {

	boolean isDebug = false;
	/**
	 * High-score rows as {zero-padded rank, name, score}, filled by getData; null while loading or
	 * after a server message.
	 */
	String[][] hs = null;
	/**
	 * One row per tab as {category id sent in the list URL, full name, name clipped to the tab
	 * width for painting}; null until the tab list arrives, which several branches use to mean
	 * "nothing loaded yet".
	 */
	String[][] tab = null;
	/**
	 * Index of the highlighted tab; it may differ from iTabCurr during the short delay before
	 * changeTab() loads it.
	 */
	int iTabfocus = 0;
	/**
	 * Index of the leftmost of the three tabs drawn, so tabs iTabpaint to iTabpaint + 2 are
	 * visible.
	 */
	int iTabpaint = 0;
	/**
	 * Tab whose list is currently loaded; changeTab() compares against it to skip reloading the
	 * same tab.
	 */
	int iTabCurr = -1;
	/**
	 * Lower bound for the page size asked of the server; sendRequest raises it when more rows fit
	 * on screen.
	 */
	final short PER_PAGE = 8;
	final short KC = 10;// khoảng cách
	final short DWHEI = 70*2;
	/**
	 * Top of the list viewport; grows and shrinks together with HBANNER while the search field
	 * slides open or closed.
	 */
	short TOP = 44*2;
	/**
	 * Height of one list row; rows are laid out HEI + KC apart, so list offsets, hit tests and
	 * viewH all use that 100-pixel stride.
	 */
	short HEI = 90;
	/**
	 * Height of the header above the tab strip, animated between 48 and 80 when the search field
	 * opens or closes.
	 */
	short HBANNER = 48;
	short DWTOP = 0;
	final short HTAB = 32;
	final short DY = 10;
	final short HTEXT = 28;
	final short HDESCTEXT = 18;

	/**
	 * IDs handed to Touch.addTouchArea in registerTouch and received back as the ID argument of
	 * Click.
	 */
	final short SK_LEFT = 0;
	final short SK_RIGHT = 1;
	final short SK_CENTER = 2;
	final short TB_BACK = 3;
	final short TB_NEXT = 4;
	final short SH_CLEAR = 5;
	final short SH_INPUT = 6;
	final short DW_GIVE = 7;

	/**
	 * Besides naming screens, these values index http[] (one connection per screen) and bakup[]
	 * (five slots), so they must stay 0 to 4.
	 */
	final short MAIN = 0, DETAIL = 1, HIGHSCORE = 2, DOWNLOAD = 3, SEARCHING = 4;
	public short state = MAIN;
	/**
	 * Screen actually painted; equals state except on DOWNLOAD, where the previous screen stays
	 * visible under the download buttons.
	 */
	short paintState = state;
	/**
	 * Scroll position and content height saved per screen by changeSubFunc and showSearching, and
	 * restored when returning to that screen.
	 */
	int[][] bakup = new int[5][2];// 0=y, 1=viewH

	final short EF_NOTHING = -1;
	/**
	 * Effect IDs for efID; only one runs at a time, and they share efgap as their progress
	 * counter.
	 */
	final short EF_SEARCH_OPEN = 0, EF_SEARCH_CLOSE = 1, EF_SEARCHING = 2, EF_RESIZE = 3, EF_EXIT = 6;

	int iStepLoading, iStepListLoading;
	/**
	 * efWaitLoading counts frames down to a deferred changeTab(); efResize counts frames before
	 * onResizeW runs.
	 */
	int efSearch, efgap, efID, efResize, efWaitLoading;

	Event eMain = null, ekbClose = null, ekbSearch = null;
	Detail dt = null;
	Download dl = null;
	Dialog dlg = null;
	/**
	 * vecMain holds the tab's list and vecSearch the search results; vec aliases one of them, and
	 * everything that draws or indexes rows goes through vec.
	 */
	private Vector vecMain = null, vecSearch = null, vec = null;
	/**
	 * Item counts reported by the server; zero means unknown, which lets sendRequest fetch the
	 * first page.
	 */
	private int totalGame, totalGameSearch;
	private int page;

	/**
	 * Position of the icon or detail image currently being downloaded; getImageData stores the
	 * reply there and moves to the next one.
	 */
	int iIMG_lst, iIMG_dt;
	/**
	 * Focus in the main list, saved when search results replace it and restored when they close.
	 */
	int ifocus, ifocusBak;
	String strWarning = "";
	/**
	 * strWarning wrapped to the list width, painted in the empty-list panel.
	 */
	String[] arrWar;
	boolean isLoading, isSearch, isSearching;
	private Image imgDefault, imgStar0, imgStar1, imgStarDetail, imgLoading, imgListLoading, imgBanner, imgSearch,
			imgTabnext, imgBackSS, imgLine, imgLinedt, imgIconBak, imgVer, imgHor, imgBorder, imgNext, imgJamo, imgBack,
			imgBackdt, imgDialog, imgBSearch, imgButton, imgButtonS, imgDel;
	/**
	 * Screen to return to from the current one, set by changeSubFunc before it switches.
	 */
	short backState;
	ScrollMe list;
	TextInput tsearch, tnumber;
	VirtualKEY vk;
	String strSearch;
	/**
	 * False right after a touch-down outside the virtual keyboard; Click then swallows that tap so
	 * it doesn't also act on what lies under the keyboard.
	 */
	boolean isVKclickIN = false, isGive = false;

	/**
	 * http has one connection per screen constant; httpI[0] fetches list icons and httpI[1]
	 * fetches detail screenshots, so image traffic never cancels a text request.
	 */
	HTTP[] http, httpI;
	/**
	 * xStar is the right edge where the five rating stars start, nameWidth the space left of them
	 * for the scrolling name, and wTab a third of the width for the three visible tabs.
	 */
	int xStar;
	int nameWidth, wTab;

	/**
	 * One game row as parsed by getData; icon starts as imgDefault and is swapped for the
	 * downloaded icon later.
	 */
	class Info {
		String name, urlDetail, urlDownload, urlHighScore, sub;
		private String picon;
		int nDownload, star;
		/**
		 * Marquee state for names wider than nameWidth: xName is the horizontal offset, wName the
		 * name's pixel width, and tName a frame countdown before scrolling resumes.
		 */
		private int xName, wName, tName = 10;
		Image icon = null;
		private String[] arrText;
	}

	/**
	 * Data for the detail screen of the game at index in vec; info is that row, and img/pimg hold
	 * screenshots and their URLs at matching positions.
	 */
	class Detail {
		Info info;
		int index = -1;
		String desc;
		Image[] img = null;
		/**
		 * arrText is the wrapped description and sName the wrapped bold title; pimg must have at
		 * least as many entries as img, because reset clears both together.
		 */
		private String[] arrText, pimg, sName;
		String tcat, tname;
		/**
		 * Pixel width of the category label in the detail tab bar; also the right edge of its
		 * touchable back area.
		 */
		private int itab;

		/**
		 * Clears the description and drops screenshot images; info and index are left alone, so
		 * the caller decides which game comes next.
		 */
		public void reset() {
			desc = "";

			if (img != null) {
				for (int i = 0; i < img.length; i++) {
					img[i] = null;
					pimg[i] = "";
				}
				img = null;
				System.gc();
			}
		}
	}

	/**
	 * SMS instructions for downloading the game at index: CuPhap is the message text and DauSo the
	 * number it goes to, both empty until the server answers.
	 */
	class Download {
		int index = -1;
		String CuPhap, DauSo, note;
	}

	/**
	 * One HTTP connection with one running request (slot 0) and at most one waiting request (slot
	 * 1); a worker thread drains them and calls back into the slide.
	 */
	class HTTP {
		private final short TEXT = 0, IMAGE = 1;
		/**
		 * Slot 0 is the request being fetched, slot 1 the request queued behind it; an empty
		 * string means the slot is free.
		 */
		private String[] strURL = new String[] { "", "" };
		private short[] type = new short[] { -1, -1 };

		/**
		 * Caller data stored with each request, used by changeSub to decide whether a finished
		 * reply matches the wanted screen.
		 */
		public int[] param = new int[] { -1, -1 };
		private short style;
		Thread ConnectionThread = null;
		public boolean isWaiting = false;
		/**
		 * Set by stop so the worker abandons the current reply; the worker resets it after every
		 * attempt.
		 */
		private boolean bStop = false;
		private InputStream iStrm = null;
		private HttpConnection conn = null;

		/**
		 * Queues a text request for a path on the highscore server; setting style first matters
		 * because checkURL reads it.
		 */
		public void setURL(int pr, short typeData, String request) {
			style = TEXT;

			if (checkURL(pr, typeData, "http://" + SplashScreen.domain + "/highscore" + request))
				doconnect();
		}

		/**
		 * Queues an image request for a full URL with param -1, since image replies are matched by
		 * position.
		 */
		public void setImageURL(short typeData, String url) {
			style = IMAGE;

			if (checkURL(-1, typeData, url))
				doconnect();
		}

		/**
		 * Returns true only when the connection was idle, so the caller must start a worker;
		 * otherwise the request sits in slot 1 and the running worker takes it next.
		 */
		public boolean checkURL(int pr, short typeData, String request) {
			int iPriority = 0;
			boolean connectNow = false;

			// While busy, an image request replaces any waiting one without interrupting the
			// download in progress. A text request for the URL already being fetched is ignored.
			// Any other text request is queued and the running one is stopped, so the newest page
			// wins.
			if (isWaiting) {
				if (style == IMAGE)
					iPriority = 1;
				else {
					if (request.equals(strURL[0]))
						return connectNow;
					else {
						iPriority = 1;
						stop();
					}
				}
			}
			type[iPriority] = typeData;
			param[iPriority] = pr;
			strURL[iPriority] = request;
			if (iPriority == 0)
				connectNow = true;
			return connectNow;
		}

		/**
		 * Empties both slots before stopping, so the worker's loop finds nothing left and exits.
		 */
		public void cancel() {
			strURL[0] = strURL[1] = "";
			stop();
		}

		/**
		 * Only acts while a request is in flight; closing the connection and stream makes the
		 * worker's pending read end, and bStop tells it to drop what it got.
		 */
		public void stop() {
			try {
				if (isWaiting) {
					addDebug("-----------------> connect STOP");

					bStop = true;
					if (conn != null) {
						conn.close();
						conn = null;
					}
					if (iStrm != null) {
						iStrm.close();
						iStrm = null;
					}
				}
			} catch (final IOException e) {
				addDebug(new StringBuilder("Stop()-").append(e.toString()).toString());
			}
		}

		/**
		 * Starts a worker that loops while slot 0 holds a URL and the IGP slide is still current.
		 * Each pass opens the URL, reads the whole body, passes it to getData or getImageData, and
		 * then promotes slot 1 into slot 0.
		 */
		private void doconnect() {
			ConnectionThread = new Thread() {
				@Override
				public synchronized void run() {
					// Handles strURL[0], then moves the pending request from strURL[1] into place
					while (strURL[0].length() > 0 && GLives.ins.currSlide.id == com.studio.cds.Pages.State.IGP) {
						final IGP igp = (IGP) GLives.ins.currSlide;
						byte[] data = null;
						// isWaiting marks the connection busy for checkURL, changeSub and
						// correctHList until the finally block clears it.
						isWaiting = true;
						try { // connect
							addDebug(new StringBuilder("------> connect 0 - request ").append(type[0]).toString());

							conn = (HttpConnection) Connector.open(strURL[0], Connector.READ);

							conn.setRequestProperty("User-Agent", "Android;" + EndGame.MaGame + "-" + GLives.ins.version + ";"
									+ GLives.ins.Partner);

							addDebug(new StringBuilder("-------> connect 1 :Android;").append(EndGame.MaGame)
									.append("-").append(GLives.ins.version).append(":").toString());

							// Each bStop check abandons this reply; because continue runs the
							// finally block, any queued request is still promoted and fetched
							// next.
							if (conn == null || bStop) {
								isWaiting = false;
								bStop = false;
								continue;
							}
							if (conn.getResponseCode() == 200) {
								iStrm = conn.openInputStream();
								addDebug(new StringBuilder("--------> connect 2").toString());
								final ByteArrayOutputStream bStrm = new ByteArrayOutputStream();
								int ch;
								if (iStrm == null || bStop) {
									isWaiting = false;
									bStop = false;
									continue;
								}
								// Reads one byte at a time until end of stream, so the whole reply
								// is in memory before parsing.
								while (true) {
									ch = iStrm.read();
									if (ch == -1)
										break;
									bStrm.write(ch);
								}
								if (iStrm == null || bStop) {
									isWaiting = false;
									bStop = false;
									continue;
								}
								addDebug(new StringBuilder("----> connect 3").toString());

								data = bStrm.toByteArray();
								bStrm.close();
								if (iStrm == null || bStop) {
									isWaiting = false;
									bStop = false;
									continue;
								}
							} else if (conn.getResponseCode() == 404) {
								// A 404 and other non-200 codes both go through connectFail, which
								// shows a message and tells the slide the request failed.
								connectFail("Yêu cầu không xác thực!");
							} else {
								connectFail("Máy chủ đang rất bận hoặc không sẵn sàng. Vui lòng thử lại sau!");
							}
						} catch (final SecurityException e) {
							connectFail("Không thể kết nối!\nBạn cần cho phép ứng dụng này được phép truy cập mạng!");
						} catch (final IOException e) {
							connectFail("Lỗi truy cập! Vui lòng thử lại sau!");
						} catch (final Exception e) {
							isWaiting = false;
							bStop = false;
							addDebug(new StringBuilder("HTTP Trigger Error: ").append(e.toString()).toString());
						} finally {
							try {
								if (iStrm != null)
									iStrm.close();
								if (conn != null)
									conn.close();
							} catch (final IOException e) {
								System.out.println("HTTTP Error: Huy khong duoc!");
							}
							iStrm = null;
							conn = null;
							// data stays null on failure or stop, so only complete replies reach
							// the callbacks; text is decoded as UTF-8.
							if (data != null) {
								addDebug(">>>> Nhan Data");
								if (style == TEXT) {
									try {
										igp.getData(type[0], new String(data, "UTF-8"));
									} catch (final UnsupportedEncodingException e1) {
										e1.printStackTrace();
									}
								} else if (style == IMAGE) {
									try {
										igp.getImageData(type[0], data);
									} catch (final IOException e1) {
										e1.printStackTrace();
									}
								}
							}
							// With a request queued, it takes slot 0's place and the loop runs
							// again; otherwise slot 0 is emptied and the loop ends.
							if (strURL[1].length() > 0) {
								type[0] = type[1];
								param[0] = param[1];
								strURL[0] = strURL[1];
								strURL[1] = "";
							} else {
								strURL[0] = "";
								addDebug(">>> Finish HTTP!");
							}
							isWaiting = false;
							bStop = false;
						}
					}
				}
			};
			ConnectionThread.start();
		}

		/**
		 * Text failures show a dialog that stays until dismissed and call getData with null so the
		 * screen leaves its loading state; image failures are silent.
		 */
		private void connectFail(String exp) {
			if (style != IMAGE) {
				dlg.show_static(exp);
			}
			if (GLives.ins.currSlide.id == State.IGP) {
				final IGP igp = (IGP) GLives.ins.currSlide;
				if (style == TEXT)
					igp.getData(type[0], null);
			}
			isWaiting = false;
			bStop = false;
		}
	}

	/**
	 * Message box drawn over the screen; iFrameCnt above zero counts frames until it hides, -1
	 * keeps it until a key or tap, and 0 means hidden.
	 */
	class Dialog {
		private String text, arrT[];
		private int x, y, w, h;
		public int iFrameCnt = 0;

		/**
		 * Shows content for 50 frames; rezise must run after text is set so the wrapped lines and
		 * box size match it.
		 */
		public void show(String content) {
			text = content;
			iFrameCnt = 50;
			rezise();
		}

		/**
		 * Same as show but stays up until hide is called.
		 */
		public void show_static(String content) {
			show(content);
			iFrameCnt = -1;
		}

		public void hide() {
			iFrameCnt = 0;
		}

		/**
		 * Counts down only timed messages, so a -1 static message never expires here.
		 */
		public void update() {
			if (iFrameCnt > 0)
				iFrameCnt--;
		}

		public void drawMe(Graphics g) {
			if (iFrameCnt == 0 || arrT == null)
				return;
			g.setClip(inX, inY, inW, inH);
			paintBFrame(g, dlg.x, dlg.y, dlg.w, dlg.h, imgDialog, 18, 16, 11, 9, 20, 70, 16, 20, true);

			for (int i = 0; i < arrT.length; i++)
				drawString(g, arrT[i], GLives.ScreenWidth >> 1, dlg.y + 13 + i * 18, 2, 0x3300);
		}

		public void rezise() {
			if (iFrameCnt == 0 || text == null || text.length() == 0)
				return;
			w = inW - 50;
			arrT = GLives.ins.bmf_normal.splitStrInLine(text, w - 10);
			h = arrT.length * 18 + 20;
			x = (GLives.ScreenWidth - w) >> 1;
			y = GLives.ScreenHeight - inY - h - 7 * 10;
		}
	}

	/**
	 * Creates the connections, data holders, images, list, keyboard and text fields, then requests
	 * the tab list. resizeImage must run before correctOffset, which reads imgBanner's height.
	 */
	@Override
	public void init() {
		setGameSize(GLives.ScreenWidth, GLives.ScreenHeight, 0);
		httpI = new HTTP[2];
		for (int i = 0; i < 2; i++)
			httpI[i] = new HTTP();
		http = new HTTP[5];
		for (int i = 0; i < 5; i++)
			http[i] = new HTTP();

		dt = new Detail();
		dl = new Download();
		dlg = new Dialog();
		vecMain = new Vector();
		vecSearch = new Vector();
		vec = vecMain;
		// A missing asset aborts the remaining loads silently, leaving those image fields null.
		try {
			imgDefault = Image.createImageAssets("/IGP/default.png");
			imgStar0 = Image.createImageAssets("/IGP/starBlack.png");
			imgStar1 = Image.createImageAssets("/IGP/starRed.png");
			imgLoading = Image.createImageAssets("/IGP/loading.png");
			imgIconBak = Image.createImageAssets("/IGP/iconback.png");
			imgNext = Image.createImageAssets("/IGP/next.png");
			imgLine = Image.createImageAssets("/IGP/line.png");
			imgTabnext = Image.createImageAssets("/IGP/tabnext.png");
			imgBackSS = Image.createImageAssets("/IGP/backSS.png");
			imgButton = Image.createImageAssets("/IGP/button1.png");
			imgButtonS = Image.createImageAssets("/IGP/button.png");
			imgBSearch = Image.createImageAssets("/IGP/search.png");
			imgBack = Image.createImageAssets("/IGP/back.png");
			imgDialog = Image.createImageAssets("/IGP/bframe.png");
			imgListLoading = Image.createImageAssets("/IGP/list_loading.png");
			imgDel = Image.createImageAssets("/IGP/del.png");
			imgStarDetail = Image.createImageAssets("/IGP/starDetail.png");
			imgJamo = Image.createImageAssets("/IGP/jamo.png");
			imgBackdt = Image.createImageAssets("/IGP/back_btn.png");
			imgLinedt = Image.createImageAssets("/IGP/line1.png");
		} catch (final Exception ex) {
		}
		list = new ScrollMe(inW, 0, 2);
		// The list fires this event to load more; it requests the next page only while fewer items
		// are held than the server's total for the list on show.
		list.setList(eMain = new Event() {
			public void action() {
				boolean isLoadmore = false;
				if (!isSearching) {
					if (vecMain.size() < totalGame)
						isLoadmore = true;
				} else {
					if (vecSearch.size() < totalGameSearch)
						isLoadmore = true;	
				}
				if (isLoadmore) {
					addDebug("--------------- Load more...");
					KEY.resetKey(KEY.DOWN);
					sendRequest(MAIN, 1);
				}
			}
		});
		vk = new VirtualKEY();
		vk.setCommand("Cancel", "Space", "Search");
		vk.setCommand(ekbClose = new Event() {
			public void action() {
				addDebug("Close KB");
				showSearch(false);
			}
		}, ekbSearch = new Event() {
			// A blank query does nothing. Otherwise the search list is cleared and scrolled to the
			// top, the keyboard is hidden, the first page is requested, and the result bar starts
			// its EF_SEARCHING grow-from-centre animation.
			public void action() {
				addDebug("Search!");
				if (tsearch.getText().trim().length() != 0) {
					showSearching(true);
					vecSearch.removeAllElements();
					list.viewH = 0;
					list.goTo(0, 0);
					vk.hideKeyboard();
					registerTouch();
					strSearch = "... vui lòng đợi ...";
					sendRequest(MAIN, 1);
					efID = EF_SEARCHING;
					// efgap starts at half the width and shrinks to 0 in update, so the result bar
					// widens from the middle outwards.
					efgap = (inW >> 1) - 5;
				}
			}
		});
		tsearch = new TextInput("", 120, 0);
		tnumber = new TextInput("", 11, 1);
		GLives.ins.startTextInput();
		resizeImage();
		showSearch(false);
		// With tab still null, this fetches the tab list; getData then requests the first page of
		// the first tab.
		sendRequest(MAIN, 1);// lay du lieu lua chon ban dau
		correctOffset();
	}

	/**
	 * Connections are cancelled on a separate thread so closing them doesn't hold up the caller,
	 * then every reference is dropped.
	 */
	@Override
	public void destroy() {
		(new Thread() {
			public void run() {
				for (int i = 0; i < 2; i++)
					httpI[i].cancel();
				for (int i = 0; i < 5; i++)
					http[i].cancel();
			}
		}).start();

		eMain = ekbClose = ekbSearch = null;
		list.destroy();
		list = null;
		dt = null;
		dl = null;
		dlg = null;
		tsearch = tnumber = null;
		vecMain = vecSearch = null;

		imgStar1 = imgStar0 = imgDefault = imgLoading = imgTabnext = imgBackSS = imgButton = imgButtonS = imgBSearch = imgListLoading = imgBanner = imgSearch = imgLine = imgHor = imgVer = imgBorder = imgIconBak = imgNext = imgBack = imgDialog = imgDel = imgStarDetail = imgJamo = imgBackdt = imgLinedt = null;
	}

	/**
	 * The real relayout waits 12 frames (EF_RESIZE in update), so several resize events in a row
	 * cause only one onResizeW.
	 */
	@Override
	public void onResize() {
		efID = EF_RESIZE;
		efResize = 0;
	}

	/**
	 * Recomputes sizes and images for the new screen, then re-wraps text for the current screen
	 * unless it is still loading, and resizes the dialog.
	 */
	private void onResizeW() {
		setGameSize(GLives.ScreenWidth, GLives.ScreenHeight, 0);
		resizeImage();
		correctOffset();
		if (!isLoading) {
			if (state == MAIN) {
				for (int k = 0; k < vec.size(); k++) {
					final Info in = (Info) vec.elementAt(k);
					resizeSubText(in);
				}
			} else if (state == DETAIL)
				resizeDetailText();
		}
		dlg.rezise();
	}

	/**
	 * tính toán giá trị list.setViewer theo chiều rộng, cao
	 */
	private void correctOffset() {
		switch (state) {
		case MAIN:
			// In MAIN the list sits below TOP and the tab strip. The stars start KC + 5 from the
			// right edge, and the name gets what remains left of five star slots and an 18-pixel
			// margin. With inX 0, inW 480 and 12-pixel stars: xStar 465, nameWidth 465 − 85 − 18 =
			// 362.
			list.viewW = inW;
			list.setViewer(inX, TOP, inW, inH - TOP - KC);
			
			wTab = (inW - 4) / 3;

			xStar = inX + inW - KC - 5;
			nameWidth = xStar - (imgStar0.getWidth() + 5) * 5 - inX - 18;

			tsearch.setBound(inX + 25, inY + imgBanner.getHeight() + 5, inW - 55, 25, 1713528);
			// Keyboard height is 185 on screens under 360 pixels tall and 252 otherwise.
			vk.setBound(-1, -1, -1, GLives.ScreenHeight < 360 ? 185 : 252,
					(byte) (GLives.ScreenWidth <= 360 ? 2 : 0));
			break;
		case DETAIL:
			list.viewW = inW;
			list.setViewer(inX, inY, inW, inH - 30);
			
			resizeDetailBaseText();
			break;
		case HIGHSCORE:
			list.viewW = inW - KC * 2;
			list.setViewer(inX + KC, inY + 85, inW - KC * 2, inH - 85 - 43);
			break;
		case DOWNLOAD:
			tnumber.setBound((GLives.ScreenWidth >> 1) - 58, inY + inH - 32, 116, 25, 1713528);
			vk.setBound(-1, -30, -1, GLives.ScreenHeight < 360 ? 185 : 252, (byte)3);
			break;
		}
	}

	/**
	 * Ghi bien viewH dua tren item_count
	 */
	private void correctHList(short subState) {
		// MAIN: 100 pixels per row plus a loading strip while the list's request is pending; 5
		// rows give 500 + list.HLOADING.
		if (subState == MAIN)
			list.viewH = (HEI + 10) * vec.size() + (http[isSearching ? 4 : 0].isWaiting ? list.HLOADING : 0);
		else if (subState == DETAIL) {
			// DETAIL mirrors paint's layout: the header parts, 18 pixels per description line and,
			// per screenshot, its height plus 30 of frame and 10 of gap.
			list.viewH = imgBanner.getHeight() // banner
					+ imgIconBak.getHeight() // thanh info
					+ 80 // dòng trống + anh
					+ HTAB + dt.arrText.length * HDESCTEXT + 10;

			if (dt.img != null)
				for (int i = 0; i < dt.img.length; i++)
					list.viewH += dt.img[i].getHeight() + 10 + 30;
		} else if (subState == HIGHSCORE) {
			// HIGHSCORE: one HTEXT (28) row per entry.
			if (hs != null)
				list.viewH = hs.length * 28; // 24: H user, 4: khoảng cách
			else
				list.viewH = 0;
		}
	}

	/**
	 * Rebuilds the banner for the current width: the logo, then the background tile repeated to
	 * its right until inW is covered. Failures are ignored and leave older images in place.
	 */
	private void resizeImage() {
		try {
			Image logo = Image.createImageAssets("/IGP/logo.png");
			Image bgk = Image.createImageAssets("/IGP/bkg.png");
			imgBanner = Image.createImage(inW, logo.getHeight());
			Graphics g = imgBanner.getGraphics();

			g.drawImage(logo, 0, 0, 0);
			int i = logo.getWidth();

			while (i < inW) {
				g.drawImage(bgk, i, 0, 0);
				i += bgk.getWidth();
			}
			switch (state) {
			case MAIN:
				Image t1 = Image.createImageAssets("/IGP/search_L.png");
				Image t2 = Image.createImageAssets("/IGP/search_C.png");
				Image t3 = Image.createImageAssets("/IGP/search_R.png");
				// The search field is drawn in three parts: left cap, the middle tile repeated,
				// and the right cap placed at the right edge.
				imgSearch = Image.createImage(inW - 10, t1.getHeight());
				g = imgSearch.getGraphics();

				g.drawImage(t1, 0, 0, 0);
				for (i = t1.getWidth(); i < imgSearch.getWidth() - 15; i += t2.getWidth())
					g.drawImage(t2, i, 0, 0);
				g.drawImage(t3, imgSearch.getWidth(), 0, 24);

				imgBorder = Image.createImageAssets("/IGP/border.png");
				// imgHor and imgVer are 3-pixel pieces of imgBorder tiled into a horizontal strip
				// inW − 20 wide and a vertical strip HEI tall. paintBorder and the row frames draw
				// from them, so they must exist before any border is painted.
				imgHor = Image.createImage(inW - 20, 3);
				Graphics gH = imgHor.getGraphics();
				for (int x = 0; x < imgHor.getWidth(); x += 3)
					gH.drawRegion(imgBorder, 6, 0, 3, 3, 0, x, 0, 0);

				imgVer = Image.createImage(3, HEI);
				Graphics gV = imgVer.getGraphics();
				for (int y = 0; y < imgVer.getHeight(); y += 3)
					gV.drawRegion(imgBorder, 6, 3, 3, 3, 0, 0, y, 0);
			default:
				break;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Runs once per frame: steps the list and dialog, advances animation counters and effects,
	 * then handles held keys for the current screen.
	 */
	@Override
	public synchronized void update() {
		list.update();
		dlg.update();
		// Animation counters advance one frame every three ticks: 14 frames for the loading
		// spinner, 5 for the list spinner, 3 for the search icon.
		if (isLoading) {
			iStepLoading++;
			if (iStepLoading >= 14 * 3)
				iStepLoading = 0;
		}
		if (list.isLoading) {
			iStepListLoading++;
			if (iStepListLoading >= 5 * 3)
				iStepListLoading = 0;
		}
		if (isSearch) {
			efSearch++;
			if (efSearch >= 3 * 3)
				efSearch = 0;
		}
		// Tab changes wait 10 frames, so stepping across several tabs quickly loads only the tab
		// it stops on.
		if (efWaitLoading > 0) {
			efWaitLoading--;
			if (efWaitLoading == 0)
				changeTab();
		}
		if (efID != EF_NOTHING) {
			switch (efID) {
			case EF_RESIZE:
				// After 12 frames the pending resize is applied once and the effect ends.
				if (efResize < 12) {
					efResize++;
					if (efResize == 12) {
						efID = EF_NOTHING;

						onResizeW();
					}
				}
				break;
			case EF_SEARCH_OPEN:
				// HBANNER moves half the remaining distance each frame, rounded up: 48 → 65 → 73 →
				// 77 → 79 → 80. TOP and the list viewport move by the same amount. Touch areas are
				// registered once it settles.
				if (HBANNER < 80) {
					efgap = (80 - HBANNER + 2) >> 1;
					HBANNER += efgap;
					TOP += efgap;
					list.setViewer(inX, TOP, inW, inH - TOP - 5);

				} else {
					registerTouch();
					efID = EF_NOTHING;
				}
				break;
			case EF_SEARCH_CLOSE:
				if (HBANNER > 48) {
					efgap = (HBANNER - 48 + 2) >> 1;
					HBANNER -= efgap;
					TOP -= efgap;
					list.setViewer(inX, TOP, inW, inH - TOP - 5);
				} else {
					registerTouch();
					efID = EF_NOTHING;
				}
				break;
			// efgap loses half of itself plus one each frame, for example 235 → 117 → 58 → 28 → 13
			// → 6 → 2 → 0.
			case EF_SEARCHING:
				if (efgap > 0)
					efgap -= ((efgap + 2) >> 1);
				else
					efID = EF_NOTHING;
				break;
			// The closing curtain grows by an eighth of the remaining distance plus a little each
			// frame; once it covers the width, control goes to changeState(DETAIL) and the return
			// skips the rest of this frame.
			case EF_EXIT:
				if (efgap < GLives.ScreenWidth)
					efgap += ((GLives.ScreenWidth + 12 - efgap + 8) >> 3);
				else {
					changeState(DETAIL);
					return;
				}
				break;
			}
		}
		if (state == MAIN) {
			if (isSearch)
				tsearch.update();
			for (int i = 0; i < vec.size(); i++) {
				Info in = (Info) vec.elementAt(i);

				// Marquee for long names: with tName above 0 the name waits, and at 12 it snaps
				// back to xName 0. At 0 it scrolls one pixel left per frame until its end reaches
				// nameWidth, then tName = 24 gives a 12-frame pause at the end and a 12-frame
				// pause at the start.
				if (in.wName > nameWidth)
					if (in.tName > 0) {
						in.tName--;
						if (in.tName == 60 - 48)
							in.xName = 0;
					} else {
						if (in.xName + in.wName > nameWidth)
							in.xName--;
						else
							in.tName = 60 - 36;
					}
			}
			// Holding DOWN or UP past 5 loop counts moves the focus every second count and scrolls
			// that row into view.
			if (KEY.LoopCount(KEY.DOWN) > 5 && KEY.LoopCount(KEY.DOWN) % 2 == 0) {
				if (ifocus < vec.size() - 1)
					ifocus++;
				list.select(ifocus * (HEI + KC), HEI + KC);
			} else if (KEY.LoopCount(KEY.UP) > 5 && KEY.LoopCount(KEY.UP) % 2 == 0) {
				if (ifocus> 0)
					ifocus--;
				list.select(ifocus * (HEI + KC), HEI + KC);
			}
		} else if (state == DOWNLOAD) {
			if (isGive)
				tnumber.update();
		} else {
			// DETAIL and HIGHSCORE have no focus; held arrows just scroll the list.
			if (KEY.isPressed(KEY.DOWN)) {
				list.scrollDown();
			} else if (KEY.isPressed(KEY.UP)) {
				list.scrollUp();
			}
		}
	}

	/**
	 * Clears the screen, draws the body for paintState, then the softkey buttons, the dialog and,
	 * while exiting, the closing curtain.
	 */
	@Override
	public synchronized void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, GLives.ScreenWidth, GLives.ScreenHeight);

		int i;
		switch (paintState) {
		case MAIN:
			g.setColor(0x404C58);
			g.fillRect(inX + 1, inY + HBANNER, inW - 2, inH - HBANNER - 1);
			g.drawImage(imgBanner, inX, inY, 0);
			if (isSearch) {
				g.drawImage(imgSearch, inX + (inW >> 1), inY + imgBanner.getHeight() + 5, 17);
				tsearch.paint(g);
			}

			g.setColor(0x2E3C45);
			// With no tab list yet, only a white panel and, while loading, the spinner are shown.
			if (tab == null) {
				g.setColor(0xFFFFFF);
				g.fillRect(inX + 1, HBANNER, inW - 2, inH - HBANNER - 1);
				if (isLoading)
					paintLoading(g);
			} else if (isSearching) {
				// While searching, the tab strip is replaced by a result bar inset by efgap on
				// each side.
				g.fillRect(inX + efgap + 2, HBANNER + 1, inW - (efgap << 1) - 4, 31);
				drawString(g, strSearch, GLives.ScreenWidth >> 1, HBANNER + 7, 2, 0xA1D733);
			} else {
				g.fillRect(inX + 2, HBANNER, inW - 4, 32);

				// Tô tab đang chọn
				if (iTabfocus >= iTabpaint && iTabfocus - iTabpaint <= 2) {
					g.setColor(0x404C58);
					g.fillRect(inX + 2 + wTab * (iTabfocus - iTabpaint), HBANNER, wTab + 1, 32);
				}

				g.setColor(0x536069);
				g.drawLine(inX + 2, HBANNER, inX + inW - 2, HBANNER);
				g.drawLine(inX + inW - 2, HBANNER, inX + inW - 2, HBANNER + 32 - 1);

				g.drawImage(imgLine, inX + wTab, HBANNER, 0);
				g.drawImage(imgLine, inX + wTab * 2, HBANNER, 0);

				// Arrows appear only when tabs exist beyond the visible three on that side.
				if (iTabpaint > 0)
					g.drawRegion(imgTabnext, 0, 0, 4, 6, 0, inX + 5, HBANNER + 16, 6);

				if (iTabpaint + 2 < tab.length - 1)
					g.drawRegion(imgTabnext, 4, 0, 4, 6, 0, inX + inW - 5, HBANNER + 16, 10);

				// Each tab name is drawn twice, a grey copy one pixel down and right, then the
				// coloured copy.
				for (i = iTabpaint; i < iTabpaint + 3; i++) {
					drawString(g, tab[i][2], inX + (i - iTabpaint) * wTab + (wTab >> 1) + 1, HBANNER
							+ 7 + 1, 2, 0x999999);
					drawString(g, tab[i][2], inX + (i - iTabpaint) * wTab + (wTab >> 1), HBANNER + 7, 2,
							iTabfocus == i ? 0xB4FB25 : 0xFFFFFF);
				}
			}
			list.setClip(g);

			/**
			 * Draw List
			 */
			if (tab == null || !vec.isEmpty()) {
				// Rows start 3 pixels below the list's scroll position and are spaced HEI + KC
				// apart; only rows inside the viewport are drawn, but y still advances for every
				// row.
				int k, y = list.getY() + 3;
				for (k = 0; k < vec.size(); k++) {
					if (list.isInner(y, HEI)) {
						g.drawImage(imgHor, inX + KC + 3, y - 3, 0);
						g.drawRegion(imgHor, 0, 0, imgHor.getWidth(), imgHor.getHeight(), 3, inX + KC + 3, y + HEI + 1,
								0);
						g.drawImage(imgVer, inX + KC - 3, y + 3, 0);
						g.drawRegion(imgVer, 0, 0, imgVer.getWidth(), imgVer.getHeight(), 3, inX + inW - KC + 1, y + 3,
								0);
						g.drawRegion(imgBorder, 0, 0, 6, 6, 0, inX + KC - 3, y - 3, 0);
						g.drawRegion(imgBorder, 0, 0, 6, 6, 6, inX + KC - 3, y + HEI - 2, 0);
						g.drawRegion(imgBorder, 0, 0, 6, 6, 5, inX + inW - KC - 2, y - 3, 0);
						g.drawRegion(imgBorder, 0, 0, 6, 6, 3, inX + inW - KC - 2, y + HEI - 2, 0);

						// The focused row gets a dark fill and bright outline; its text and arrow
						// switch colour to match.
						if (ifocus == k) {
							g.setColor(0x6A869E);
							g.fillRect(inX + KC, y, inW - KC * 2, HEI);
							g.setColor(0xB5FC26);
							g.drawRect(inX + KC, y, inW - KC * 2, HEI);
						} else {
							g.setColor(0xffffff);
							g.fillRect(inX + KC, y, inW - KC * 2, HEI);
							g.setColor(0x6A869E);
							g.drawRect(inX + KC, y, inW - KC * 2, HEI);
						}

						Info in = (Info) vec.elementAt(k);

						// draw tên - bật hiện
						g.setClip(inX + KC + 8, g.getClipY(), nameWidth, g.getClipHeight());
						// The name is clipped to nameWidth and shifted by the marquee offset, then
						// the list clip is restored.
						drawStringBold(g, in.name, inX + KC + 8 + in.xName, y + 7, 0, 0x5B7D98);
						list.setClip(g);
						// draw star
						for (int j = 0; j < 5; j++)
							g.drawImage(imgStar0, xStar - (imgStar0.getWidth() + 5) * j, y + 5, 24);
						// Five empty stars are drawn leftwards from xStar, then in.star filled
						// ones over the first of them.
						for (int j = 0; j < in.star; j++)
							g.drawImage(imgStar1, xStar - (imgStar0.getWidth() + 5) * j, y + 5, 24);

						// **** Icon
						g.setColor(0xCDCDCD);
						g.fillRect(inX + KC + 10, y + 30, 48, 48);
						// The icon is centred in a 48×48 grey box and clipped to it, so larger
						// icons are cropped.
						list.setClip(g, inX + KC + 10, y + 30, 48, 48);
						g.drawImage(in.icon, inX + KC + 10 + 24, y + 30 + 24, 3);
						list.setClip(g);
						g.drawImage(imgIconBak, inX + KC + 4, y + 23, 0);

						// **** Chữ
						if (in.arrText != null) {
							// At most three description lines fit; resizeSubText has already
							// ellipsized the third when there were more.
							int n = in.arrText.length;
							if (n > 3)
								n = 3;

							for (int j = 0; j < n; j++)
								drawString(g, in.arrText[j], inX + KC + 10 + imgIconBak.getWidth(), y + 30 + j * 16, 0,
										ifocus == k ? 0xFFFFFF : 0);
						}

						// Mũi tên.
						g.drawRegion(imgNext, ifocus == k ? 8 : 0, 0, 8, 19, 0, inX + inW - KC - 5,
								y + 20 + ((HEI - 20) >> 1), 10);
					}
					y = y + HEI + KC;
				}

				// The loading strip is drawn at the bottom of the content, inside the HLOADING
				// space that correctHList reserved.
				if (list.isLoading && (list.viewH > 0)) {
					y = list.getY() + list.viewH - list.HLOADING;

					paintBorder(g, inX + KC, y, inW - KC * 2, list.HLOADING, 0xFFFFFF);

					g.drawRegion(imgListLoading, iStepListLoading / 3 % 5 * 16, 0, 16, 11, 0,
							(GLives.ScreenWidth >> 1) - 40, y + (list.HLOADING >> 1), 3);

					drawString(g, "loading - - -", (GLives.ScreenWidth >> 1) + 10, y + 8, 2, 0x5B7D98);
				}
			} else {// paint waiting
				// A tab list with no items yet shows a bordered panel with the spinner while
				// loading, or the wrapped server warning.
				paintBorder(g, inX + KC, list.getTop() + 3, inW - KC * 2, inH - list.getTop() - KC - 5,
						0xFFFFFF);
				g.setClip(g.getClipX(), g.getClipY() + 10, g.getClipWidth(), g.getClipHeight() - 15);
				if (list.isLoading)
					paintLoading(g);
				else {
					if (arrWar != null) {
						for (i = 0; i < arrWar.length; i++)
							drawString(g, arrWar[i], GLives.ScreenWidth >> 1, list.getY() + 20 + i * 20, 2, 0x404C58);
					}
				}
			}

			resetClip(g);
			vk.paint(g);
			break;
		case DETAIL:
			// Everything here is placed from list.getY(), so scrolling moves the whole page,
			// header included.
			int y = list.getY();
			g.setColor(0);
			g.fillRect(0, 0, GLives.ScreenWidth, GLives.ScreenHeight);
			g.drawImage(imgBanner, inX, y, 0);
			y += imgBanner.getHeight() + 5;

			g.setColor(0x404C58);
			g.fillRect(inX + 1, y, inW - 2, inH - 1 - y);
			
			g.setColor(0x2E3C45);
			g.fillRect(inX + 2, y, dt.itab - 2, HTAB);

			g.setColor(0x536069);
			g.drawLine(inX + 2, y, inX + inW - 2, y);
			g.drawLine(inX + inW - 2, y, inX + inW - 2, y + HTAB - 1);
			
			g.drawImage(imgLinedt, inX + dt.itab, y, 0);
			g.drawImage(imgBackdt, inX + 5, y + HTAB / 2, 6);
			drawString(g, dt.tcat, inX + 25, y + 8, 0, 0xffffff);
			drawString(g, dt.tname, dt.itab + 10, y + 8, 0, 0xB4FB25);

			y += HTAB + 2;

			int lT;
			// Screens 220 pixels tall or less use half the side margin.
			if (GLives.ScreenHeight <= 220)
				lT = KC / 2;
			else
				lT = KC;

			paintBorder(g, inX + lT, y + 5, inW - (lT << 1), inY + inH - y - KC, 0xFFFFFF);

			/**
			 * Draw detail
			 */
			// icon

			g.setClip(inX, inY, inW, inH - 30);

			g.setColor(0xCDCDCD);
			g.fillRect(inX + (KC << 1), y + 15, 48, 48);
			list.setClip(g, inX + (KC << 1), y + 15, 48, 48);
			g.drawImage(dt.info.icon, inX + 24 + (KC << 1), y + 15 + 24, 3);
			list.setClip(g);
			g.drawImage(imgIconBak, inX + 55 + (KC << 1), y + 8, 24);
			int x = imgIconBak.getWidth() + inX + (GLives.ScreenHeight <= 220 ? 20 : 25);

			// 3. Name
			y += 12;
			if (dt.sName != null) {
				if (dt.sName.length == 1)
					y += 3;
				for (i = 0; i < dt.sName.length; i++) {
					drawStringBold(g, dt.sName[i], x, y, 0, 0x5B7F99);
					y += 17;
				}
			}

			// 3. Lượt tải, Rank.
			for (i = 0; i < 5; i++)
				g.drawRegion(imgStarDetail, 14, 0, 14, 12, 0, x + i * 14, y, 20);
			for (i = 0; i < dt.info.star; i++)
				g.drawRegion(imgStarDetail, 0, 0, 14, 12, 0, x + i * 14, y, 20);
			y += 15;
			drawString(g, "Lượt tải: ", x, y, 0, 0x404C58);
			drawString(g, "" + dt.info.nDownload, x + 50, y, 0, 0x404C58);

			y += 30;
			if (isLoading && state == DETAIL) {
				paintLoading(g);
			} else {
				// 4. Mô tả
				drawStringBold(g, "Giới thiệu", inX + (KC << 1), y, 0, 0x404E59);
				y += GLives.ins.bmf_bold.getHeight() + 10;
				if (dt.arrText != null)
					for (i = 0; i < dt.arrText.length; i++) {
						// Description lines outside the viewport are skipped, but y always
						// advances so screenshots below stay in the place correctHList counted.
						if (list.isInner(y, HDESCTEXT))
							drawString(g, dt.arrText[i], inX + (KC << 1), y, 0, 0x000000);
						y += HDESCTEXT;
					}

				// 5. Ảnh
				y += KC;
				if (dt.img != null) {
					drawStringBold(g, "Hình ảnh", inX + (KC << 1), y, 0, 0x404E59);
					y += GLives.ins.bmf_bold.getHeight() + 10;
					for (i = 0; i < dt.img.length; i++) {
						if (list.isInner(y, dt.img[i].getHeight() + 30))
							paintImageDesc(g, dt.img[i], y);
						// Each screenshot takes its height plus 30 for the frame and 10 of gap,
						// matching correctHList's DETAIL height.
						y += dt.img[i].getHeight() + 30 + 10;
					}
				}
			}
			break;
		case HIGHSCORE:
			g.setColor(0x404C58);
			g.fillRect(inX, inY, inW, inH);

			// Vẽ khung lớn
			y = inY + 7;
			x = KC / 2;
			// A loading table shows only the frame, title and spinner; the break skips the column
			// headers and rows.
			paintBorder(g, inX + x, y, inW - x * 2, inY + inH - y - x, 0xDEDEDE);
			g.drawImage(imgJamo, GLives.ScreenWidth >> 1, y + 6, 17);

			// Vẽ khung chữ điểm cao
			y += 25;

			g.setColor(0xFFFFFF);
			g.fillRoundRect(inX + KC, y + 17, inW - KC * 2, inH - y - 50, 20, 20);
			g.setColor(0xCCCCCC);
			g.drawRoundRect(inX + KC, y + 17, inW - KC * 2, inH - y - 50, 20, 20);

			g.setColor(0xFFFFFF);
			g.fillRoundRect((GLives.ScreenWidth >> 1) - 40, y + 10, 80, 20, 16, 16);
			g.setColor(0xCCCCCC);
			g.drawRoundRect((GLives.ScreenWidth >> 1) - 40, y + 10, 80, 20, 16, 16);
			drawStringBold(g, "ĐIỂM CAO", GLives.ScreenWidth >> 1, y + 13, 2, 0x727272);

			if (isLoading) {
				paintLoading(g);
				break;
			}
			// Vẽ tên cột
			drawStringBold(g, "Hạng", inX + KC * 2, y + 15 + 17, 0, 0x6A869E);
			drawStringBold(g, "Tên", inX + KC * 2 + 40, y + 15 + 17, 0, 0x6A869E);
			drawStringBold(g, "Điểm", inX + inW - KC - 5, y + 15 + 17, 1, 0x6A869E);

			list.setClip(g);
			// Without rows, strWarning (set by getData from a server message) is centred in the
			// empty table.
			if (hs == null) {
				drawString(g, strWarning, GLives.ScreenWidth >> 1, list.getY()
						+ ((GLives.ScreenHeight - list.getY() - 50) >> 1), 2, 0xAAAAAA);
				break;
			}
			// Text is centred in each HTEXT row; the isInner test and row outline use the row's
			// top, which is y minus that centring offset.
			y = list.getY() + ((HTEXT - GLives.ins.bmf_bold.getHeight()) >> 1);
			for (i = 0; i < hs.length; i++) {
				if (list.isInner(y - ((HTEXT - GLives.ins.bmf_bold.getHeight()) >> 1), HTEXT)) {
					g.setColor(0xEEEEEE);
					g.drawRect(inX, y - ((HTEXT - GLives.ins.bmf_bold.getHeight()) >> 1) + 2, inW, HTEXT - 4);
					drawString(g, hs[i][0], inX + KC * 2 + 25, y, 1, 0xAAAAAA);
					drawString(g, hs[i][1], inX + KC * 2 + 40, y, 0, 0x555555);
					drawString(g, hs[i][2], inX + inW - KC - 5, y, 1, 0x000000);
				}
				y += HTEXT;
			}
			break;
		}

		// DOWNLOAD keeps painting the previous screen through paintState and adds the keyboard on
		// top while a friend's number is being entered.
		if (state == DOWNLOAD) {
			resetClip(g);
			if (isGive)
				vk.paint(g);
		}
		paintCommand(g);
		dlg.drawMe(g);
		if (efID == EF_EXIT) {
			g.setColor(0x000000);
			int H = GLives.ScreenHeight >> 5;
			// The curtain is 32 bands of ScreenHeight/32; even bands grow from the left and odd
			// bands from the right as efgap increases.
			for (i = 0; i < 32; i++)
				if (i % 2 == 0)
					g.fillRect(((i >> 2) * i - efgap), (H + 1) * i, i * i + efgap * 2, H + 1);
				else
					g.fillRect(GLives.ScreenWidth - efgap + (i - 18) * i, (H + 1) * i, efgap - 64, H);
		}
	}

	/**
	 * Any key dismisses nothing except OK on a visible dialog, which is consumed; input is ignored
	 * while the exit curtain runs.
	 */
	@Override
	public synchronized void onkeyDown(int keyCode) {
		if (dlg.iFrameCnt != 0 && keyCode == KEY.OK)
			dlg.hide();
		else if (efID != EF_EXIT)
			switch (state) {
			case MAIN:
				// 0-9 phim thường
				if (!GLives.isTouchable) {
					// Without touch, pressing a digit opens the search field or refocuses it.
					if (tab != null && (keyCode >= 0) && (keyCode <= 9)) {
						if (!isSearch)
							showSearch(true);
						else if (!tsearch.isFocused)
							tsearch.setFocus();
					}
				}
				if (keyCode == KEY.LEFT_SOFTKEY) {
					if (tab != null)
						showSearch(((isSearch)) ? false : true);
					break;
				}
				if (keyCode == KEY.RIGHT_SOFTKEY) {
					// Right softkey exits when no tabs are loaded or search is closed, or when not
					// searching and the field state means the user is only backing out. Otherwise
					// it submits the query if the touch keyboard is open, or leaves the results.
					if (tab == null || !isSearch || !isSearching
							&& (tsearch.isFocused && GLives.isTouchable && !vk.isShow()
									|| !tsearch.isFocused && !GLives.isTouchable)) {
						System.out.println("-> Thoat (Exit)");
						efID = EF_EXIT;
						efgap = 0;
						break;
					}
					if (isSearch && tsearch.isFocused && GLives.isTouchable && vk.isShow()) {
						ekbSearch.action();
						break;
					}
					if (isSearching && (GLives.isTouchable || (!GLives.isTouchable && !tsearch.isFocused))) {
						showSearching(false);
						break;
					}
				}

				if (tab != null) {
					if (isSearch && tsearch.isFocused) {
						tsearch.updateKeyPressed(keyCode);

						if (keyCode == KEY.OK && !GLives.isTouchable) {
							ekbSearch.action();
							break;
						}
					}
					// List navigation works only while the keyboard is hidden; OK opens the
					// focused game's detail.
					if (!vk.isShow()) {
						if (keyCode == KEY.OK)
							sendRequest(DETAIL, ifocus);
						else if (keyCode == KEY.RIGHT && (!isSearching)) {
							// tab kế tiếp
							if (iTabfocus + 1 < tab.length) {
								// Moving right keeps the focused tab in the middle of the three
								// visible ones, except at the last tab, which sits rightmost. With
								// 5 tabs and focus 2, the window starts at 2 and shows tabs 2, 3
								// and 4.
								int itf = iTabfocus + 1;
								changeTab(itf == tab.length - 1 ? tab.length - 3 : itf - 1, itf);
							}
						} else if (keyCode == KEY.LEFT && !isSearching) {
							// tab trước
							if (iTabfocus > 0) {
								// Moving left shows the new tab in the middle, or leftmost when it
								// is tab 0.
								int itf = iTabfocus - 1;
								changeTab(itf != 0 ? itf - 1 : 0, itf);
							}
						}
						if (KEY.isPressed(KEY.DOWN)) {
							if (ifocus < vec.size() - 1) {
								ifocus++;
								list.select(ifocus * (HEI + KC), HEI + KC);
							}
						} else if (KEY.isPressed(KEY.UP)) {
							if (ifocus > 0) {
								ifocus--;
								list.select(ifocus * (HEI + KC), HEI + KC);
							} else if (isSearch)
								tsearch.setFocus();
						}
					}
				}
				break;
			// From DETAIL: right softkey goes back, OK opens high scores and left softkey opens
			// download instructions for the same game.
			case DETAIL:
				if (keyCode == KEY.RIGHT_SOFTKEY)
					changeSub(MAIN);
				else if (keyCode == KEY.OK)
					sendRequest(HIGHSCORE, dt.index);
				else if (keyCode == KEY.LEFT_SOFTKEY)
					sendRequest(DOWNLOAD, dt.index);
				break;
			case HIGHSCORE:
				if (keyCode == KEY.OK)
					changeSub(backState);
				break;
			case DOWNLOAD:
				// While entering a friend's number, keys edit tnumber. Cancel is the right softkey
				// on touch screens and the left one otherwise. Sending keeps entry open if
				// sendSMS_toGiveFriend rejects the number.
				if (isGive) {
					tnumber.updateKeyPressed(keyCode);
					tnumber.isFocused = true;
					if ((GLives.isTouchable && keyCode == KEY.RIGHT_SOFTKEY) || (!GLives.isTouchable && keyCode == KEY.LEFT_SOFTKEY)) {
						isGive = false;
						registerTouch();
					} else if (((GLives.isTouchable && keyCode == KEY.LEFT_SOFTKEY) || keyCode == KEY.OK)
							&& sendSMS_toGiveFriend())
						isGive = false;
				} else if (keyCode == KEY.RIGHT_SOFTKEY)
					changeSub(backState);
				else if (keyCode == KEY.OK) {
					// OK starts gift entry: keyboard without commands, number cleared and focused,
					// touch areas rebuilt for the three gift buttons.
					isGive = true;
					vk.setCommand(null, null);
					vk.showKeyboard(-1, -30, true);
					tnumber.setText("");
					tnumber.setFocus();
					registerTouch();
				} else if (keyCode == KEY.LEFT_SOFTKEY)
					sendSMS_toDownload();
				break;
			}
	}

	/**
	 * Rebuilds every touch area for the current screen and keyboard state, so it must be called
	 * again after anything that moves or hides them.
	 */
	@Override
	public void registerTouch() {
		Touch.releaseTouchArea();
		if (state == MAIN) {
			if (isSearch) {
				// The clear area covers the right end of the search field; the input area covers
				// the text field itself.
				Touch.addTouchArea(SH_CLEAR, inX + inW - 40, imgBanner.getHeight(), 50, imgSearch.getHeight() + 10);
				Touch.addTouchArea(SH_INPUT, tsearch.x - 10, tsearch.y, tsearch.width, tsearch.height);
			}

			if (!vk.isShow()) {
				if (tab != null)
					Touch.addTouchArea(SK_LEFT, inX, inY + inH - 35, 50, 35);

				Touch.addTouchArea(SK_RIGHT, inX + inW - 50, inY + inH - 35, 50, 35);

				if (!isSearching && (tab != null)) {
					Touch.addTouchArea(TB_BACK, inX + 2, HBANNER, 15, 32);
					Touch.addTouchArea(TB_NEXT, inX + inW - 20, HBANNER, 15, 32);
				}
			}
		} else if (state == HIGHSCORE) {
			Touch.addTouchArea(SK_CENTER, (GLives.ScreenWidth >> 1) - 45, inY + inH - 35, 90, 30);
		} else if ((state == DETAIL) || (state == DOWNLOAD)) {
			int mid = GLives.ScreenWidth >> 1;
			if ((state == DOWNLOAD) && isGive) {
				Touch.addTouchArea(SK_LEFT, mid - 130, inY + inH - 35, 70, 30);
				Touch.addTouchArea(SK_RIGHT, mid + 60, inY + inH - 35, 70, 30);
				Touch.addTouchArea(DW_GIVE, mid - 60, inY + inH - 35, 120, 30);
			} else {
				Touch.addTouchArea(SK_LEFT, mid - 110, inY + inH - 35, 70, 30);

				Touch.addTouchArea(SK_CENTER, mid - 40, inY + inH - 35, 80, 30);
				Touch.addTouchArea(SK_RIGHT, mid + 40, inY + inH - 35, 70, 30);
			}
		}
	}

	/**
	 * A tap first dismisses any dialog; soft-key areas become key presses, and other areas are
	 * handled per screen.
	 */
	@Override
	public synchronized void Click(int ID, int x, int y) {
		if (dlg.iFrameCnt != 0)
			dlg.hide();
		else if (efID != EF_EXIT) {
			// Soft key areas are forwarded as the right softkey, the left softkey and OK
			if (ID == SK_RIGHT)
				onkeyDown(KEY.RIGHT_SOFTKEY);
			else if (ID == SK_LEFT) {
				onkeyDown(KEY.LEFT_SOFTKEY);
			} else if (ID == SK_CENTER)
				onkeyDown(KEY.OK);
			else {
				switch (state) {
				case MAIN:
					// With search open, a tap elsewhere is swallowed while the keyboard shows, or
					// when the touch-down just closed it (isVKclickIN false). Either way the flag
					// is set back to true for the next tap.
					if (isSearch) {
						if (ID == SH_CLEAR) {
							tsearch.setText("");
							tsearch.setOffset();
						} else if (ID == SH_INPUT) {
							if (!vk.isShow()) {
								vk.showKeyboard(-1, -1, true);
								registerTouch();
							}
							tsearch.setFocus();
						} else if (vk.isShow() || (!isVKclickIN)) {
							isVKclickIN = true;
							break;
						}
						isVKclickIN = true;
					}

					// Tab arrows scroll the visible window without changing focus; at either end
					// ID becomes -1 so the tap is handled as an ordinary touch below.
					if (ID == TB_BACK) {
						if (iTabpaint > 0)
							iTabpaint--;
						else
							ID = -1;
					} else if (ID == TB_NEXT) {
						if (iTabpaint + 2 < tab.length - 1)
							iTabpaint++;
						else
							ID = -1;
					}
					if (ID == -1) {
						if (list.isInner(y, 0)) {
							// Converts the tap to content y minus the 3-pixel top pad and divides
							// by the 100-pixel stride. Content y 253 gives 250, row 2, inside
							// 200–290, so it hits. 295 gives 292, which falls in the gap and is
							// ignored. The first tap focuses a row and a second tap opens it.
							int i = list.gotYin(y) - 3;
							int index = i / (HEI + KC);

							if (index >= 0 && index < vec.size()) {
								if ((x > inX + KC) && (i > (HEI + KC) * index) && (x < inX + inW - KC)
										&& (i < (HEI + KC) * index + HEI)) {
									if (ifocus == index)
										sendRequest(DETAIL, index);
									else
										ifocus = index;
								}
							}
						} else if ((y > HBANNER) && (y < (HBANNER + 32))) {
							// Taps on the tab strip pick one of the three visible columns, capped
							// at the third.
							int t = x / wTab;
							if (t > 2)
								t = 2;
							changeTab(iTabpaint, iTabpaint + t);
						}
					}
					break;
				case DETAIL:
					// A tap on the category label in the detail tab bar acts as the back key.
					int ty = list.getY() + imgBanner.getHeight() + 5;
					if ((x > inX + 2) && (y > ty) && (x < inX + dt.itab) && (y < ty + HTAB))
						onkeyDown(KEY.RIGHT_SOFTKEY);
					break;
				case DOWNLOAD:
					if (ID == DW_GIVE) {
						if (!vk.isShow())
							vk.showKeyboard(-1, -30, true);
					}
					break;
				}
			}
		}
	}

	/**
	 * Touches go to whichever text field is active. With the keyboard shown, a press outside it
	 * hides it unless it landed on the search clear or input areas. The list is frozen meanwhile
	 * so the press doesn't start a drag.
	 */
	@Override
	public synchronized void touchDown(int ID, int x, int y) {
		if (isSearch)
			tsearch.updateTouch(x, y);
		else if (isGive)
			tnumber.updateTouch(x, y);
		if (vk.isShow()) {
			isVKclickIN = vk.pointer(x, y);
			if (!isVKclickIN) {
				if ((Touch.IDdown != SH_CLEAR) && (Touch.IDdown != SH_INPUT)) {
					vk.hideKeyboard();
					registerTouch();
				} else
					isVKclickIN = true;
			}
			list.isActive = false;
		} else
			list.moveStart(x, y);
	}

	@Override
	public synchronized void touchUp(int ID, int x, int y) {
		if (vk.isShow())
			vk.pointer_Released(x, y);
	}

	/**
	 * Releases the list's drag with its duration and start point.
	 */
	@Override
	public synchronized void touchUp(int ID, int x, int y, int dragTime, int xBegin, int yBegin) {
		list.moveFinish(ID, x, y, dragTime, xBegin, yBegin);
	}

	@Override
	public synchronized void touchDrag(int x, int y) {
		if (vk.isShow())
			vk.pointer(x, y);
		else {
			list.move(x,y);
			if (y > GLives.ScreenHeight - 10)
				Touch.isPressed = false;
		}
		
	}

	/**
	 * PAINT FUNCTION
	 */
	private void paintCommand(Graphics g) {
		// Vẽ phần vùng Command
		g.setClip(0, 0, GLives.ScreenWidth, GLives.ScreenHeight);

		// Draws the soft-key buttons for the current screen over the whole screen; in MAIN they
		// are hidden while the keyboard shows, which has its own commands.
		if (state == MAIN) {
			if (!vk.isShow()) {
				if (!GLives.isTouchable && isSearch && tsearch.isFocused) {
					g.drawImage(imgBack, inX, inY + inH + 2, 36);
					g.drawRegion(imgBSearch, 0, 0, 44, 44, 0, GLives.ScreenWidth >> 1, inH + inY, 33);
					g.drawImage(imgDel, inX + inW, inY + inH, 40);
				} else {
					if (tab != null)
						g.drawRegion(imgBSearch, isSearch ? (efSearch / 3 % 3) * 44 : 0, 0, 44, 44, 0, inX, inH + inY,
								36);
					g.drawImage(imgBack, inX + inW, inY + inH + 2, 40);
				}
			}

		} else if (state == HIGHSCORE)
			paintButton(g, "Trở về", Touch.isPressed && (Touch.IDdown == SK_CENTER), GLives.ScreenWidth >> 1, inY + inH
					- 29, 2, 2);
		else if (state == DOWNLOAD) {
			int mid = GLives.ScreenWidth >> 1;
			int htop;
			if (GLives.ScreenHeight <= 220)
				htop = 30 - 8;
			else
				htop = 30;

			// DOWNLOAD shows three buttons before gift entry and switches labels for entry mode.
			// The blank centre button is the backdrop for the number field drawn over it.
			if (!isGive) {
				paintButton(g, "< Tải", Touch.isPressed && (Touch.IDdown == SK_LEFT), mid - 10, inY + inH - htop,
						1, 0);
				paintButton(g, "Hủy >", Touch.isPressed && (Touch.IDdown == SK_RIGHT), mid + 11, inY + inH - htop,
						0, 1);
				paintButton(g, "Tặng bạn", Touch.isPressed && (Touch.IDdown == SK_CENTER), mid, inY + inH - htop,
						2, 2);
			} else {
				paintButton(g, GLives.isTouchable ? "< Tặng" : "< Hủy", Touch.isPressed && (Touch.IDdown == SK_LEFT),
						mid - 25, inY + inH - htop, 1, 0);
				paintButton(g, GLives.isTouchable ? "Hủy >" : "Xóa >", Touch.isPressed && (Touch.IDdown == SK_RIGHT),
						mid + 21, inY + inH - htop, 0, 1);
				paintButton(g, "                                  ", Touch.isPressed && (Touch.IDdown == SK_CENTER), mid, inY + inH
						- htop, 2, 2);
				tnumber.paint(g);
			}
		} else if (state == DETAIL) {
			int mid = GLives.ScreenWidth >> 1;
			int htop;
			if (GLives.ScreenHeight <= 220)
				htop = 30 - 8;
			else
				htop = 30;

			paintButton(g, "Tải", Touch.isPressed && (Touch.IDdown == SK_LEFT), mid - 26, inY + inH - htop, 1,
					2);
			paintButton(g, "Trở về", Touch.isPressed && (Touch.IDdown == SK_RIGHT), mid + 27, inY + inH - htop, 0,
					2);
			paintButton(g, "Điểm cao", Touch.isPressed && (Touch.IDdown == SK_CENTER), mid, inY + inH - htop,
					2, 2);
		}
	}

	/**
	 * Draws a button at least 80 pixels wide from an 8-pixel left cap, repeated 16-pixel middle
	 * tiles and an 8-pixel right cap. align positions the button around x, and alignText positions
	 * the label inside it.
	 */
	private void paintButton(Graphics g, String text, boolean isActive, int x, int y, int align, int alignText) {
		int w = GLives.ins.bmf_normal.stringWidth(text) + 14;
		int i, kc;

		if (w < 40 * 2)
			w = 40 * 2;

		if (align == 2)
			x -= w >> 1;
		else if (align == 1)
			x -= w;

		// Vẽ background.
		g.drawRegion(isActive ? imgButtonS : imgButton, 0, 0, 8, 21, 0, x, y, 0);
		i = x + 8;
		// The first middle tile takes the remainder so the rest are whole: text 100 wide gives w
		// 114, a middle span of 98, and tiles of 2 then six of 16.
		kc = (w - 16) % 16;
		while (i < x + w - 8) {
			g.drawRegion(isActive ? imgButtonS : imgButton, 8, 0, kc, 21, 0, i, y, 0);
			i += kc;
			kc = 16;
		}
		g.drawRegion(isActive ? imgButtonS : imgButton, 28, 0, 8, 21, 0, x + w - 8, y, 0);

		drawString(g, text, alignText == 2 ? x + (w >> 1) : alignText == 1 ? x + w - 5 : x + 5, y + 2, alignText,
				isActive ? 0xFFFFFF : 0x666666);
	}

	/**
	 * Draws the current 32×32 spinner frame centred 30 pixels below the middle of the screen.
	 */
	private void paintLoading(Graphics g) {
		g.drawRegion(imgLoading, iStepLoading / 3 % 14 * 32, 0, 32, 32, 0, GLives.ScreenWidth >> 1,
				(GLives.ScreenHeight >> 1) + 30, 3);
	}

	/**
	 * Centres the screenshot and surrounds it with a 15-pixel frame cut from imgBackSS; the sides
	 * are tiled in 50-pixel pieces, the first piece being the remainder.
	 */
	private void paintImageDesc(Graphics g, Image img, int y) {
		int x = (GLives.ScreenWidth - (img.getWidth() + 15 * 2)) >> 1;
		int kc = img.getWidth() % 50;
		g.drawImage(img, x + 15, y + 15, 0);

		// Vẽ ô bao ảnh.
		/* Vẽ hàng ngang */
		int i = x + 15;
		while (i < img.getWidth() + x) {
			g.drawRegion(imgBackSS, 20, 0, kc, 15, 0, i, y, 0);
			g.drawRegion(imgBackSS, 20, imgBackSS.getHeight() - 15, kc, 15, 0, i, img.getHeight() + y + 15, 0);
			i += kc;
			kc = 50;
		}
		/* Vẽ hàng dọc */
		kc = img.getHeight() % 50;
		i = y + 15;
		while (i < img.getHeight() + y) {
			g.drawRegion(imgBackSS, 0, 20, 15, kc, 0, x, i, 0);
			g.drawRegion(imgBackSS, imgBackSS.getWidth() - 15, 20, 15, kc, 0, img.getWidth() + x + 15, i, 0);
			i += kc;
			kc = 50;
		}

		/*
		 * 4 góc 15*15
		 */
		g.drawRegion(imgBackSS, 0, 0, 15, 15, 0, x, y, 0);
		g.drawRegion(imgBackSS, 0, imgBackSS.getHeight() - 15, 15, 15, 0, x, img.getHeight() + y + 15, 0);
		g.drawRegion(imgBackSS, imgBackSS.getWidth() - 15, 0, 15, 15, 0, img.getWidth() + x + 15, y, 0);
		g.drawRegion(imgBackSS, imgBackSS.getWidth() - 15, imgBackSS.getHeight() - 15, 15, 15, 0, img.getWidth() + x
				+ 15, img.getHeight() + y + 15, 0);

	}

	/**
	 * Draws a bordered box from imgBorder corners and imgHor/imgVer edges, then fills it with
	 * color and outlines it, so the fill covers the inner half of the edges.
	 */
	private void paintBorder(Graphics g, int x, int y, int w, int h, int color) {
		int G = imgBorder.getHeight();
		int WB = G >> 1;
		// The first edge piece takes the remainder, so later pieces are full imgHor or imgVer
		// lengths.
		int kc = (w - G + 1) % imgHor.getWidth();
		// góc trái
		g.drawRegion(imgBorder, 0, 0, G, G, 0, x - WB, y - WB, 0);
		g.drawRegion(imgBorder, 0, 0, G, G, 6, x - WB, y + h - WB + 1, 0);
		/* Vẽ hàng ngang */
		int i = x + WB;
		while (i < x + w - WB) {
			g.drawRegion(imgHor, 0, 0, kc, imgHor.getHeight(), 0, i, y, 36);
			g.drawRegion(imgHor, 0, 0, kc, imgHor.getHeight(), 3, i, y + h + 1, 0);
			i += kc;
			kc = imgHor.getWidth();
		}
		/* Vẽ hàng dọc */
		kc = (h - G + 1) % imgVer.getHeight();
		i = y + WB;
		while (i < y + h - WB) {
			g.drawRegion(imgVer, 0, 0, imgVer.getWidth(), kc, 0, x, i, 24);
			g.drawRegion(imgVer, 0, 0, imgVer.getWidth(), kc, 3, x + w + 1, i, 0);
			i += kc;
			kc = imgVer.getHeight();
		}
		// góc phải
		g.drawRegion(imgBorder, 0, 0, G, G, 5, x + w - WB + 1, y - WB, 0);
		g.drawRegion(imgBorder, 0, 0, G, G, 3, x + w - WB + 1, y + h - WB + 1, 0);
		g.setColor(color);
		g.fillRect(x, y, w, h);
		g.setColor(0x6A869E);
		g.drawRect(x, y, w, h);
	}

	/**
	 * General framed box: corners of connerW×connerH, horizontal edges tiled from width wH at xH,
	 * vertical edges tiled from height hV at yV, and an optional light fill inside.
	 */
	private void paintBFrame(Graphics g, int x, int y, int w, int h, Image imgborder, int connerW, int connerH,
			int leftW, int topH, int xH, int wH, int yV, int hV, boolean hasFill) {
		int rw = connerW - leftW;
		int rh = connerH - topH;
		g.drawRegion(imgborder, 0, 0, connerW, connerH, 0, x - leftW, y - topH, 0);
		g.drawRegion(imgborder, 0, imgborder.getHeight() - connerH, connerW, connerH, 0, x - leftW, y + h - rh + 1, 0);
		/* Vẽ hàng ngang */
		int kc = (w - rw * 2 + 1) % wH;
		int temp = x + w - rw;
		int i = x + rw;
		while (i < temp) {
			g.drawRegion(imgborder, xH, 0, kc, topH, 0, i, y, 36);
			g.drawRegion(imgborder, xH, 0, kc, topH, 3, i, y + h + 1, 0);
			i += kc;
			kc = wH;
		}
		/* Vẽ hàng dọc */
		kc = (h - rh * 2 + 1) % hV;
		temp = y + h - rh;
		i = y + rh;
		while (i < temp) {
			g.drawRegion(imgborder, 0, yV, leftW, kc, 0, x, i, 24);
			g.drawRegion(imgborder, 0, yV, leftW, kc, 3, x + w + 1, i, 0);
			i += kc;
			kc = hV;
		}
		g.drawRegion(imgborder, imgborder.getWidth() - connerW, 0, connerW, connerH, 0, x + w - rw + 1, y - topH, 0);
		g.drawRegion(imgborder, imgborder.getWidth() - connerW, imgborder.getHeight() - connerH, connerW, connerH, 0,
				x + w - rw + 1, y + h - rh + 1, 0);
		if (hasFill) {
			g.setColor(0xEFF7EE);
			g.fillRect(x + rw, y, w - rw * 2 + 1, rh);
			g.fillRect(x + rw, y + h - rh + 1, w - rw * 2 + 1, rh);
			g.fillRect(x, y + rh, w + 1, h - rh * 2 + 1);
		}
	}

	/**
	 * Opening attaches the search commands to the keyboard, shows it and clears the field. Closing
	 * hides it and also leaves any search results. Either way the banner animation starts and
	 * touch areas are dropped until it finishes.
	 */
	private void showSearch(boolean isShow) {
		isSearch = isShow;
		if (isSearch) {
			vk.setCommand(ekbClose, ekbSearch);
			vk.showKeyboard(-1, -1, true);
			tsearch.setText("");
			tsearch.setFocus();
		} else {
			vk.hideKeyboard();
			tsearch.isFocused = false;
			showSearching(false);
		}

		if (isSearch)
			efID = EF_SEARCH_OPEN;
		else
			efID = EF_SEARCH_CLOSE;
		Touch.releaseTouchArea();
	}

	/**
	 * TRIGGER SEARCHING
	 * 
	 */
	private void showSearching(boolean isShow) {
		// Detail, high-score and download caches are keyed by row index, so switching lists
		// invalidates them.
		http[DETAIL].param[0] = http[HIGHSCORE].param[0] = http[DOWNLOAD].param[0] = -1;// other games
		if (isShow) {// Go to searching
			if (!isSearching) {// Backup the main list, once on the way from it
				ifocusBak = ifocus;// Backup index_focused current
				bakup[SEARCHING][0] = list.getY();
				bakup[SEARCHING][1] = list.viewH;
			}
			isSearching = true;
			vec = vecSearch;
			ifocus = 0;
			// Entering search switches to an empty result list, clears its icons and stops any
			// icon download.
			deleteImage(vecSearch);
			if (httpI[0].isWaiting)
				httpI[0].stop();
		} else {// trigger to save data back
			vec = vecMain;
			deleteImage(vecSearch);
			if (list.isLoading)
				list.hideLoading();

			if (isSearching) {// Restore the main list, on the way back to it
				ifocus = ifocusBak;
				list.viewH = bakup[SEARCHING][1];
				list.setY(bakup[SEARCHING][0]);
			}
			isSearching = false;
			if (http[SEARCHING].isWaiting)
				http[SEARCHING].stop();
			if (httpI[0].isWaiting)
				httpI[0].stop();
			// After switching back, icon fetching restarts from the first main-list row still
			// showing the placeholder.
			sendIMGrequest(MAIN, 0);
		}
	}

	/**
	 * Only records the new tab window and focus; the load itself runs in changeTab() after 10
	 * frames.
	 */
	private void changeTab(int pT, int fT) {
		iTabpaint = pT;
		iTabfocus = fT;
		efWaitLoading = 10;
	}

	/**
	 * Loads the focused tab unless it is already loaded. It resets paging, focus and cached
	 * screens, stops icon downloads, and empties the list before requesting page 1.
	 */
	private void changeTab() {
		if (iTabCurr == iTabfocus)
		{
			System.out.println("Trung tab! Khong load!");
		}
		else {
			iTabCurr = iTabfocus;
			page = 0;
			ifocus = 0;
			iIMG_lst = 0;
			dl.index = dt.index = -1;
			http[DETAIL].param[0] = http[HIGHSCORE].param[0] = http[DOWNLOAD].param[0] = -1;
			httpI[0].stop();
			deleteImage(vec);
			vec.removeAllElements();
			list.viewH = 0;
			sendRequest(MAIN, 1);// lay du lieu lua chon ban dau
		}
	}

	/**
	 * CHANGE GIAO DIEN
	 * 
	 */
	private void changeSub(short state) {
		// Returns to a screen using the row it was last opened for; any other value returns to
		// MAIN.
		if (state == DETAIL)
			changeSub(state, dt.index);
		else if (state == DOWNLOAD)
			changeSub(state, dl.index);
		else if (state == HIGHSCORE)
			changeSub(state, dt.index);
		else
			changeSub(MAIN, 0);
	}

	/**
	 * Decides whether the target screen still has to load and switches to it. Returns true when
	 * held data already matches, so sendRequest skips the server.
	 */
	private boolean changeSub(short subState, int index) {
		isLoading = false;
		switch (subState) {
		case MAIN:
			// Index 1 in MAIN marks a first-page request, which always shows as loading.
			if (index == 1) {
				isLoading = true;
				break;
			}
			if (isSearching) {
				if (http[SEARCHING].isWaiting)
					isLoading = true;
			} else {
				// http[MAIN].param packs tab << 16 | item count: tab 2 with 16 items gives
				// 0x20010, read back as tab 2 and size 16. A reply for another tab means the
				// wanted list is still to come.
				int tID = (http[MAIN].param[0] >> 16) & 0xFF;
				int size = http[MAIN].param[0] & 0xFF;
				addDebug("tabFocus=" + iTabfocus + " tabID=" + tID + " size=" + size + " vecMain.size()="+vecMain.size());
				if (iTabfocus == tID) {
					if (http[MAIN].isWaiting)
						isLoading = true;
				} else {
					isLoading = true;
				}
			}
			break;
		case DETAIL:
			// lấy vị trí của item được click để setDetail
			dt.index = index;
			dt.info = (Info) vec.elementAt(index);
			// Reopening the game last requested reuses its detail, still loading if that request
			// is in flight.
			if ((index == http[DETAIL].param[0]) && (http[DETAIL].param[0] != -1)) {
				if (http[DETAIL].isWaiting)
					isLoading = true;
				changeSubFunc(subState);
				return true;
			}
			isLoading = true;
			break;
		case HIGHSCORE:
			if ((index == http[HIGHSCORE].param[0]) && (http[HIGHSCORE].param[0] != -1)) {
				changeSubFunc(subState);
				return true;
			}
			isLoading = true;
			break;
		// Under the shown param checks, the stored SMS instructions are reused; download never
		// sets isLoading, because its screen paints the previous one.
		case DOWNLOAD:
			dl.index = index;
			if ((index == http[DOWNLOAD].param[0]) && (http[DETAIL].param[0] != -1)) {
				changeSubFunc(subState);
				return true;
			}
			break;
		}
		changeSubFunc(subState);
		return false;
	}

	/**
	 * Switches screens: saves the old screen's scroll and height, records it as backState, lays
	 * out and registers touch for the new one. It restores scroll when data is complete, or resets
	 * to the top when a non-list screen must load.
	 */
	private void changeSubFunc(short state) {

		addDebug("===ChangeSUB: " + state + " isLoading="+isLoading);
	
		// Backup thông số
		bakup[this.state][0] = list.getY();
		bakup[this.state][1] = list.viewH;

		backState = this.state;
		this.state = state;
		paintState = (state == DOWNLOAD) ? backState : state;
		strWarning ="";
		correctOffset();
		registerTouch();

		// Nếu toàn bộ view được thì tính luôn viewH
		if (!isLoading && (state != DOWNLOAD) && (backState != DOWNLOAD)) {
		addDebug("Correct ViewH ________________");
			correctHList(paintState);
			list.setY(bakup[state][0]);
		}
		// A loading detail or high-score screen starts empty at the top, since getData scrolls
		// there again when data arrives.
		if (isLoading && (state != MAIN) && (state != DOWNLOAD)) {
			list.viewH = 0;
			list.getTo(0, 0);
		}
		// Only MAIN gets the load-more event; other screens don't page.
		list.setList(state == MAIN ? eMain : null);
	}

	/**
	 * Drops every icon in the given list; rows then hold null icons, which sendIMGrequest doesn't
	 * refetch because it looks only for imgDefault.
	 */
	private void deleteImage(Vector vec) {
		for (int k = 0; k < vec.size(); k++) {
			Info in = (Info) vec.elementAt(k);
			in.icon = null;
		}
		System.gc();
	}

	/**
	 * CHANGE DATA 
	 */
	private void resizeSubText(Info in) {
		// Wraps the subtitle beside the icon; with more than three lines, the third loses its last
		// three characters to an ellipsis.
		in.arrText = GLives.ins.bmf_normal.splitStrInLine(in.sub, inW - KC * 2 - 15 - imgIconBak.getWidth() - 15);
		if (in.arrText.length > 3)
			in.arrText[2] = new StringBuilder().append(in.arrText[2].substring(0, in.arrText[2].length() - 3)).append("...")
					.toString();
	}

	private void resizeDetailText() {
		// Re-wraps the description 42 pixels narrower than inW, then refreshes the title and
		// tab-bar texts.
		dt.arrText = GLives.ins.bmf_normal.splitStrInLine(dt.desc, inW - 40 - 2);
		System.out.println("wwwwwwwwwwwwwwww 4");
		resizeDetailBaseText();
	}

	private void resizeDetailBaseText() {
		dt.sName = GLives.ins.bmf_bold.splitStrInLine(
				dt.info.name,
				inW - imgIconBak.getWidth()
						- (GLives.ScreenHeight <= 220 ? 30 : 50));

		// The category label is clipped to half the width minus 30; itab adds 30 for the back
		// arrow, and the game name fits into what remains.
		dt.tcat = GLives.ins.bmf_normal.stringFixEtc(tab[iTabfocus][1], (inW >> 1) - 30);
		dt.itab = GLives.ins.bmf_normal.stringWidth(dt.tcat) + 30;
		dt.tname = GLives.ins.bmf_normal.stringFixEtc(dt.info.name, inW - dt.itab - KC - 5);
	}

	/**
	 * Percent-encodes space, '-', '/', ':', '<', '>', '%', '&', '#' and '+', and copies every
	 * other character unchanged; "a b&c" becomes "a%20b%26c".
	 */
	public String URLEncode(String sUrl) {
		StringBuffer urlOK = new StringBuffer();
		char ch;
		for (int i = 0; i < sUrl.length(); i++) {
			ch = sUrl.charAt(i);
			switch (ch) {
			case ' ':
				urlOK.append("%20");
				break;
			case '-':
				urlOK.append("%2D");
				break;
			case '/':
				urlOK.append("%2F");
				break;
			case ':':
				urlOK.append("%3A");
				break;
			case '<':
				urlOK.append("%3C");
				break;
			case '>':
				urlOK.append("%3E");
				break;
			// các ký tự có nghĩa trong query string
			case '%':
				urlOK.append("%25");
				break;
			case '&':
				urlOK.append("%26");
				break;
			case '#':
				urlOK.append("%23");
				break;
			case '+':
				urlOK.append("%2B");
				break;
			default:
				urlOK.append(ch);
			}
		}

		return urlOK.toString();
	}

	/**
	 * Icons load one at a time as a chain: each request records its row in iIMG_lst, and
	 * getImageData asks for the next. If no placeholder is found, iIMG_lst ends at vec.size() and
	 * the chain stops.
	 */
	private void sendIMGrequest(short stateID, int next) {
		if (!isDebug)
			switch (stateID) {
			case MAIN:
				iIMG_lst = next;
				for (; iIMG_lst < vec.size(); iIMG_lst++) {
					Info in = (Info) vec.elementAt(iIMG_lst);
					if (in.icon == imgDefault) {
						httpI[0].setImageURL(stateID, in.picon);
						break;
					}
				}
				break;
			case DETAIL:
				if ((dt.img != null) && (next < dt.img.length)) {
					httpI[1].setImageURL(stateID, dt.pimg[(iIMG_dt = next)]);
				}
				break;
			}

	}

	/**
	 * Decodes the reply into the row or screenshot the chain is on, then requests the next. A null
	 * reply still advances, so one failed image doesn't stop the rest.
	 */
	public synchronized void getImageData(short stateID, byte[] dataget) throws IOException {
		switch (stateID) {
		case MAIN:
			if ((dataget != null) && (vec != null) && (iIMG_lst < vec.size())) {
				Info in = (Info) vec.elementAt(iIMG_lst);
				in.icon = Image.createImage(dataget, 0, dataget.length);
			}
			sendIMGrequest(MAIN, iIMG_lst + 1);
			break;
		case DETAIL:
			if ((dataget != null) && (dt.img != null)
					&& (iIMG_dt < dt.img.length)) {
				dt.img[iIMG_dt] = Image.createImage(dataget, 0, dataget.length);
			}
			sendIMGrequest(DETAIL, iIMG_dt + 1);
			correctHList(DETAIL);
			break;
		}
	}

	/**
	 * SEND REQUEST
	 * 
	 */
	private void sendRequest(short subState, int index) {
		// Only the list request can run with an empty list, since the others index into it.
		if (subState != MAIN && vec.isEmpty())
			return;

		addDebug("=================sendRequest: " +subState);
		// Switches screens first; a true result means cached data already fits.
		if (changeSub(subState, index))
			return;// không cần gọi đến server
		if (isDebug) {
			String st, s1;
			switch (subState) {
			case MAIN:
				if (tab == null) {
					tab = new String[][] { { "0", "TOP 25", "TOP 25" }, { "1", "GAME", "GAME" },
							{ "2", "APP", "APP" }, { "3", "WEB", "WEB" }, { "4", "OTHER", "OTHER" } };
				}
				st = "";
				
				list.showLoading();
				int num = 12;
				if (isSearching)
					num = 7;
				for (int i = 1; i <= num; i++) {
					// Demo data follows the server's list format: records separated by 0x15 and
					// fields by 0x14 (name, detail URL, download URL, high-score URL, subtitle,
					// stars, icon URL), then "\r\n" and the total. substring(1) drops the leading
					// 0x15.
					st += new StringBuilder().append(((char) 0x15)).append(isSearching ? tsearch.getText() : tab[iTabfocus][1]).append(" demo 2011 (C) Sample Games ").append(i)
							.append(".0").append((char) 0x14).append("mid=<mid>").append((char) 0x14)
							.append("mid=<mid>&id=<id2>").append((char) 0x14).append("mid=<mid>&id=<id2>")
							.append((char) 0x14)
							.append("a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a a!!!")
							.append((char) 0x14).append(i % 6).append((char) 0x14).append("http://123.com/a.png");
				}
				getData(isSearching ? SEARCHING : MAIN, "0 " + st.substring(1) + "\r\n" + num);
				break;
			case DETAIL:
				dt.reset();
				dt.index = index;
				dt.info = (Info) vec.elementAt(index);

				st = "Game bắn tàu được mô phỏng theo game bắn xe tăng 2K7. Bạn đã sẵn sàng cho thử thách mới?\r\n";
				for (int i = 0; i < 1; i++) {
					st = new StringBuilder(st).append(st).toString();
				}
				s1 = "http://farm6.static.flickr.com/5092/5539641108_3c85e406cf_m.jpg";
				s1 += "|http://farm5.static.flickr.com/4060/4392751794_d50d0dea2d_s.jpg";
				// Demo detail reply: a leading "1 ", then download count, description and
				// '|'-separated screenshot URLs, separated by 0x14.
				getData(DETAIL, "1 " + 1234567 + (char) 0x14 + st + (char) 0x14 + s1);
				break;
			case HIGHSCORE:
				st = "";
				hs = null;
				for (int i = 1; i <= 10; i++) {
					st += new StringBuilder().append((char) 0x14).append("Tên của user ").append(i).append(",")
							.append(i * 10 + 3).toString();
				}
				// Demo high scores: "2 " then "name,score" entries separated by 0x14.
				getData(HIGHSCORE, "2 " + st.substring(1));
				break;
			case DOWNLOAD:
				dl.index = index;
				dl.note = dl.CuPhap = dl.DauSo = "";
				// Demo download reply: "M:" then the message text and the number, separated by
				// 0x14.
				getData(DOWNLOAD, "M:HSO 01" + (char) 0x14 + "8077");
				break;
			}
		} else {
			switch (subState) {
			case MAIN:
				addDebug("MAIN -->");
				
				if (tab == null)
					http[MAIN].setURL(0, MAIN, "/?ctrl=ListGameStore");
				else {
					// Page size is the rows that fit plus one, at least PER_PAGE: inH 800 with
					// list top 88 gives 712/100 + 1 = 8. The page number follows from rows already
					// held; 16 rows at 8 per page request page 3.
					int perpage = (inH - list.getTop()) / (HEI + 10) +1;
					if ( perpage < PER_PAGE)
						perpage = PER_PAGE;
					if (isSearching) {
						// A page is requested while the total is unknown or not yet reached;
						// otherwise loading ends at once.
						if (!(totalGameSearch > 0) || (vec.size() < totalGameSearch)) {
							page = (vecSearch.size() / perpage) + 1;
							list.showLoading();
							http[SEARCHING].setURL(vecSearch.size(), SEARCHING, "/?ctrl=ListGameStore&key="
									+ URLEncode(tsearch.getText().trim()) + "&page="+page+"&perpage="+perpage);
						} else
							isLoading = false;
					} else {
						addDebug("TGame="+totalGame + " Vsize()="+vec.size());
						if (!(totalGame > 0) || (vec.size() < totalGame)) {
							page = vecMain.size() / perpage + 1;
							list.showLoading();
							addDebug("param="+ ((iTabfocus << 16) | vec.size()));
								// param packs the tab with the current count so changeSub can tell
								// which tab a pending reply is for.
								http[MAIN].setURL((iTabfocus << 16) | vec.size(), MAIN,
										"/?ctrl=ListGameStore&cid=" + tab[iTabfocus][0] + "&page=" + page +"&perpage="+ perpage);
						} else
							isLoading = false;
					}
				}
				break;
			case DETAIL:
				addDebug("DETAIL "+index);
				dt.reset();
				http[DETAIL].setURL(index, subState, dt.info.urlDetail);
				break;
			case HIGHSCORE:
				addDebug("HIGHSCORE "+index);
				hs = null;
				http[HIGHSCORE].setURL(index, subState, ((Info) vec.elementAt(index)).urlHighScore);
				break;
			case DOWNLOAD:
				addDebug("DOWNLOAD "+index);
				dl.note = dl.CuPhap = dl.DauSo = "";
				http[DOWNLOAD].setURL(index, subState, ((Info) vec.elementAt(index)).urlDownload);
				break;
			}
		}
	}

	/**
	 * Parses a reply from an HTTP thread or the demo path: null means failure, an "R:" prefix is a
	 * server message, "M:" is download info, and anything else has a leading token up to the first
	 * space removed.
	 */
	public synchronized void getData(short stateID, String dataget) {

		// On failure, an unfinished detail or download forgets its index so the next open
		// refetches. Otherwise, for the main list outside search, a hint to reload by choosing a
		// tab is shown.
		if (dataget == null) {
			addDebug("NULLLLLLLLLLL roai!");
			if (list.isLoading)
				list.hideLoading();
			if ((dt.desc != null) && (dt.desc.length() == 0))
				dt.index = -1;
			if ((dl.DauSo != null) && (dl.DauSo.length() == 0))
				dl.index = -1;
			else if (((stateID == MAIN) || (stateID == SEARCHING))
					&& (!isSearching)) {
				strWarning = (GLives.isTouchable ? "Chạm vào" : "Chọn")
						+ " TAB để load lại...";
			}
			isLoading = false;
			return;
		} else if (dataget.substring(0, 2).equals("R:")) {
			// Server messages become the warning text; for lists, the total is reset to 0 and the
			// spinner removed, so no further pages are requested.
			String srr = dataget.substring(2);
			System.out.println(srr);
			switch (stateID) {
			case MAIN:
			case SEARCHING:
				if (isSearching) {
					totalGameSearch = 0;
					if (GLives.ScreenWidth <= 220){
						strWarning = srr;
					}
					else
						strWarning = srr;

					strSearch = ". . .";
				} else {
					totalGame = 0;
					strWarning = srr;
				}
				if (list.isLoading)
					list.hideLoading();

				registerTouch();
				break;
			case HIGHSCORE:
				strWarning = srr;
				break;
			default:
				strWarning = srr;
			}

			arrWar = GLives.ins.bmf_normal.splitStrInLine(strWarning, inW - 50);
			if ((state != MAIN) && (state != DOWNLOAD))
				list.getTo(0, 0);
			isLoading = false;
			return;
		} else {
			// Download replies keep their "M:" prefix because the DOWNLOAD branch checks for it.
			if ( !(dataget.substring(0, 2).equals("M:")))
					dataget = dataget.substring(dataget.indexOf(' ')+1);
		}
		int dot;
		switch (stateID) {
		case MAIN:
		case SEARCHING:
			if (tab == null) {
				// The first list reply is the tab list: entries separated by 0x15, each "id 0x14
				// name".
				String[] tabItems = Static.split(dataget, "\u0015");
				// Filled before it is published, since paint reads tab on the UI thread.
				String[][] t = new String[tabItems.length][3];
				for (int i = 0; i < tabItems.length; i++) {
					dot = tabItems[i].indexOf((char) 0x14);
					t[i][0] = tabItems[i].substring(0, dot);
					t[i][1] = tabItems[i].substring(dot + 1);
					t[i][2] = GLives.ins.bmf_normal.stringFixEtc(tabItems[i].substring(dot + 1), wTab - 12);
				}
				tab = t;
				addDebug("----> sau khi load TAB xong");
				//Đã load xong tab
				sendRequest(MAIN, 1);// lay du lieu lua chon ban dau
				return;
			}
			try {
				// The item count follows the last '\n'; the records end at dot − 1, which drops
				// the '\r' before it. Without a '\n', the reply is ignored.
				dot = dataget.lastIndexOf('\n');
				if (dot != -1) {
					int n = Integer.parseInt(dataget.substring(dot + 1).trim());
					if (isSearching) {
						totalGameSearch = n;
						String sprefx;
						if (GLives.ScreenWidth <= 220)
							sprefx = "Có " + totalGameSearch + " kết quả cho \"";
						else
							sprefx = "Có " + totalGameSearch + " kết quả được tìm thấy cho \"";
						String sCut;
						sCut = GLives.ins.bmf_normal.stringFix(tsearch.getText(), inW - 30
								- GLives.ins.bmf_normal.stringWidth(sprefx));

						// stringFix's first character marks whether the query was shortened ('1'
						// adds an ellipsis); the rest is the shortened text.
						strSearch = sprefx + sCut.substring(1) + (sCut.charAt(0) == '1' ? "...\"" : "\"");
					} else
						totalGame = n;
					String[] sg = Static.split(dataget.substring(0, dot - 1), "\u0015");
					for (int i = 0; i < sg.length; i++) {
						String[] arr = Static.split(sg[i], "\u0014");
						
						// Lưu lại item này.
						Info in = new Info();
						in.name = arr[0];
						in.urlDetail = arr[1];
						in.urlDownload = arr[2].trim();
						in.urlHighScore = arr[3].trim();
						in.sub = arr[4];
						// A record with fewer than seven fields or a non-numeric star count
						// throws; the catch below keeps rows already added.
						in.star = Integer.parseInt(arr[5]);
						in.wName = GLives.ins.bmf_bold.stringWidth(in.name);
						in.picon = arr[6];
						in.icon = imgDefault;
						resizeSubText(in);
						if (stateID == SEARCHING)
							vecSearch.addElement(in);
						else
							vecMain.addElement(in);

						// Each row extends the scroll height by the 100-pixel stride, matching
						// correctHList.
						list.viewH += (HEI + KC);
					}
					if (list.isLoading)
						list.hideLoading();
					registerTouch();
					isLoading = false;
					// With new rows in place, the icon chain restarts from the first placeholder.
					sendIMGrequest(MAIN, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case DETAIL:
			// Detail fields: download count, description, then screenshot URLs separated by '|',
			// with one leading and one trailing '|' trimmed.
			String s[] = Static.split(dataget, "\u0014");
			dt.info.nDownload = Integer.parseInt(s[0]);
			dt.desc = s[1];
			resizeDetailText();
			s[2] = s[2].trim();
			if (s[2].length() != 0) {
				if (s[2].indexOf('|') == 0)
					s[2] = s[2].substring(1);
				if (s[2].lastIndexOf('|') == s[2].length() - 1)
					s[2] = s[2].substring(0, s[2].length() - 1);
				dt.pimg = Static.split(s[2], "|");
				if (dt.pimg.length > 0) {
					// Screenshots start as the placeholder image so heights and layout work before
					// downloads finish.
					dt.img = new Image[dt.pimg.length];
					for (int i = 0; i < dt.img.length; i++)
						dt.img[i] = imgDefault;
				}
				isLoading = false;
				sendIMGrequest(DETAIL, 0);
			}
			correctHList(DETAIL);
			break;
		case HIGHSCORE:
			String rows[] = Static.split(dataget, "\u0014");
			hs = new String[rows.length][3];
			for (int i = 1; i <= hs.length; i++) {
				// Ranks are padded to four digits: 7 becomes "0007" and 42 becomes "0042".
				hs[i - 1][0] = ((i < 10) ? "000" : (i < 100) ? "00" : (i < 1000) ? "0" : "") + i;
				// Each row splits at its first comma: the name before it, the score after it.
				dot = rows[i - 1].indexOf(',');
				hs[i - 1][1] = rows[i - 1].substring(0, dot);
				hs[i - 1][2] = rows[i - 1].substring(dot + 1);
			}
			correctHList(HIGHSCORE);
			break;
		case DOWNLOAD:
			// Message text runs from after "M:" to the 0x14 separator, and the number follows it.
			if (dataget.substring(0, 2).equals("M:")) {
				dot = dataget.indexOf((char) 0x14);
				dl.CuPhap = dataget.substring(2, dot);
				dl.DauSo = dataget.substring(dot + 1);
			}
			addDebug("dl.DauSo=" + dl.DauSo);
			break;
		}
		// Non-list screens are scrolled to the top once their data is in.
		if ((state != MAIN) && (state != DOWNLOAD))
			list.getTo(0, 0);
		isLoading = false;
	}

	/**
	 * Without a number from the server, only a wait message is shown. Otherwise the SMS is handed
	 * to SMSSender and the screen returns at once; the outcome arrives later as a dialog from one
	 * of the two events.
	 */
	private void sendSMS_toDownload() {
		/*
		 * Send SMS to download
		 */
		if (dl.DauSo.length() == 0) {
			/*
			 * Nếu SERVER chưa trả về đầu số
			 */
			dlg.show("Server đang bận. Vui lòng chờ phản hồi...");
		} else {
			SMSSender.sendSMSToConfirmReward(dl.CuPhap, dl.DauSo,
					new Event() {
						public void action() {
							dlg.show(
									"Bạn đã gửi tin nhắn đến "
											+ dl.DauSo + " thành công.");
						}
					}, new Event() {
						public void action() {
							dlg.show(
									"Gửi tin nhắn để download game không thành công.");
						}
					});
			changeSub(backState);
		}
	}

	/**
	 * Needs at least 10 characters and a server number; returns true after handing off the SMS,
	 * which makes onkeyDown leave gift entry.
	 */
	private boolean sendSMS_toGiveFriend() {
		String strNum = tnumber.getText().trim();
		if (strNum.length() < 10) {
			dlg.show("Số điện thoại không đúng!\nPhải 10 hoặc 11 số và chỉ chấp nhận nhập ký số từ 0-9");
			return false;
		}

		if (dl.DauSo.length() == 0) {
			/*
			 * Nếu SERVER chưa trả về đầu số
			 */
			dlg.show("Server đang bận. Vui lòng chờ phản hồi...");
			return false;
		}

		// The gift message is the download text followed by a space and the friend's number.
		SMSSender.sendSMSToConfirmReward(dl.CuPhap + " " + strNum,
				dl.DauSo, new Event() {
					public void action() {
						dlg.show("Gửi ứng dụng đến thuê bao "
								+ tnumber.getText().trim()
								+ " thành công.");
					}
				}, new Event() {
					public void action() {
						dlg.show(
								"Không gửi được tin nhắn. Vui lòng kiểm tra lại.");
					}
				});

		changeSub(backState);
		return true;
	}

	/**
	 * DEBUG output, disabled.
	 */
	private void addDebug(String st) {
	}
}
