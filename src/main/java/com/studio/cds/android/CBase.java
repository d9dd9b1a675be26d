/*
 * Hosts the game as an Android activity and passes it the platform's lifecycle, input and drawing.
 * onCreate builds the Implement object with a CView, registers ScreenReceiver for screen-on and
 * unlock broadcasts, and sets up StartApp ads. _startMidlet then starts a MIDlet and puts the
 * shared view into a full-screen RelativeLayout. Pause, stop and restart are passed on to App, and
 * the static onStop flag keeps ScreenReceiver from restarting App while the activity is stopped.
 * CView turns touch, key, trackball, resize and draw calls into calls on App.
 */
package com.studio.cds.android;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.studio.cds.Core.GLives;
import com.studio.cds.Core.GMain;
import com.studio.cds.Pages.HighScore;
import com.studio.cds.Pages.State;
import com.studio.cds.util.CMD;

public class CBase extends Activity {

	private Canvas cCanvas;
	private Bitmap bitmap;
	public Implement App = null;
	public static boolean isStart = false;
	public static boolean onStop = false;
	/**
	 * Set once CView first receives a size; it is never cleared here.
	 */
	public static boolean isGotWH = false;
	public static Adv ads = null;
	/**
	 * Holds the game view and any overlays, such as the AdMob banner added by Adv.LoadAdv; it is
	 * built on the first _startMidlet call.
	 */
	public RelativeLayout views = null;
	private BroadcastReceiver mReceiver = null;

	/** Called when the activity is first created. */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll lifts StrictMode checks for the main thread, so blocking disk or network work
		// done on it is neither reported nor stopped.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

		//set full screen and keep screen on mode
		Static.windowFullScreen(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        App = new Implement(this,new CView(this));
        
        //setup screen receiver
		IntentFilter filter = new IntentFilter("android.intent.action.USER_PRESENT");
		filter.addAction(Intent.ACTION_SCREEN_ON);
		mReceiver  = new ScreenReceiver();
		registerReceiver(mReceiver , filter);

		Adv.startAppAd = new StartAppAd(this);
		CMD.setSTID(this);
		HighScore.getHighscore();
	}

	public void _startMidlet(MIDlet midlet) {
		App._startApp(midlet);
		// The layout is built only once, because Static.view can have only one parent; later calls
		// just set the existing layout as content again.
		if (views==null) {
				views = new RelativeLayout(Static.App.getBaseContext());
				views.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
				
				Static.view.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
				views.addView(Static.view);
		}
		Static.App.setContentView(views);

		Static.view.setFocusable(true);
		isStart = true;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can save the view hierarchy
		// state
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can restore the view
		// hierarchy
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println(" ---> onPause!");
		// onPause and onStop both pause App, while only onRestart and ScreenReceiver start it
		// again; onResume does not.
		App.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println(" ---> onResume!");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println(" ---> onRestart!");
		// Cleared before App.start so that ScreenReceiver acts on broadcasts again.
		onStop = false;
		App.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println(" ---> STOP!");
		onStop = true;
		App.pause();
	}

	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean ret = false;
		// Back goes to App instead of to the default handling, and it reaches this point only when
		// CView has not taken it; every other key goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			App.keyDown(Static.convertKey(keyCode));
		} else {
			ret = super.onKeyDown(keyCode, msg);
		}
		return ret;
	}

	private class CView extends HorizontalScrollView {

		boolean isStart = true;
		CBase mainClass = null;

		public CView(Context context) {
			super(context);
			mainClass = (CBase) context;
		}

		@Override
		public boolean onTrackballEvent(MotionEvent event) {
			// Trackball moves are ignored, while press and release become centre D-pad key events
			// on this view, so App sees them as ordinary key presses.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
			} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
			}
			return true;
		}
		
		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			isGotWH = true;
			mainClass.App.resize(w, h);
			// The old bitmap is released before a new one is made. At ARGB_8888 each pixel takes
			// four bytes, so 480 by 800 needs 1,536,000 bytes.
			if (bitmap!=null) {
				bitmap.recycle();
			}
			CBase.this.cCanvas = new Canvas();
            CBase.this. bitmap = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );
            CBase.this.cCanvas.setBitmap( CBase.this.bitmap );
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			// Only ACTION_UP and ACTION_MOVE are told apart; every other action, cancel included,
			// reaches App as a press. The coordinates are view pixels and are not divided by the
			// draw scale.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				mainClass.App.pointerReleased(x, y);
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				mainClass.App.pointerDragged(x, y);
			} else {
				mainClass.App.pointerPressed(x, y);
			}
			return true;
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent msg) {
			mainClass.App.keyDown(Static.convertKey(keyCode));
			// Back is taken here, so the activity does not pass it to App a second time.
			return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, msg);
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent msg) {
			mainClass.App.keyUp(Static.convertKey(keyCode));
			return super.onKeyUp(keyCode, msg);
		}

		float sx = 1, sy = 1;
		@Override
		protected void onDraw(Canvas canvas) {
			// Reset each frame so that the unscaled slides do not keep the previous frame's scale.
			sx = 1; sy = 1;
			// The IGP and THEEND slides are drawn unscaled; all others use the large or small screen
			// scale from GMain.
			if (GLives.ins.currSlide.id != State.IGP && GLives.ins.currSlide.id != State.THEEND) {
				if (!GMain.isSmallScreen) {
					sx = GMain.scale;
					sy = GMain.scaley;
				}else{
					sx = GMain.pScale;
					sy = GMain.pScaley;
				}
			}
			// The scale is applied before both the scroll view's own drawing and App.paint, so App
			// draws in unscaled coordinates.
			canvas.save();
			canvas.scale(sx, sy);
			super.onDraw(canvas);
			mainClass.App.paint(canvas);
		}
	}
	
	public class ScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen-on starts App only when the keyguard is not showing; unlocking sends
			// USER_PRESENT, which starts App without that check.
			if (!onStop) {
				KeyguardManager km = (KeyguardManager) context.getSystemService(KEYGUARD_SERVICE);
				boolean islock = km.inKeyguardRestrictedInputMode();
				if (intent.getAction()
						.equals(Intent.ACTION_SCREEN_ON)) {
					if (!islock) {
						App.start();
					}
				}
				else if (intent.getAction().equals(
						Intent.ACTION_USER_PRESENT)) {
					App.start();
				}
			}
		}
	}
}
