/*
 * Runs a MIDlet and its canvas inside an Android activity. Construction publishes the activity and
 * view through Static. start runs startApp and showNotify and queues the first update, and each
 * update runs the canvas logic and then asks the view to redraw. paint, given the view's canvas,
 * draws the frame and schedules the next update so frames start about 40 ms apart. setCanvas and
 * _startApp must come first, since most methods use can and mid.
 */
package com.studio.cds.android;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

public class Implement{
	public Implement(Activity app,HorizontalScrollView view)
	{
		// "window" is the window service name; the default display is kept in the public display
		// field.
		display = ((WindowManager) app.getSystemService("window")).getDefaultDisplay();
		Implement.instance = this;
		Static.App = app;
		Static.view = view;
	}

	public void update(){
		tnow = System.currentTimeMillis();
		can.run();
		tupdate = System.currentTimeMillis();
		// postInvalidate only queues a redraw; the next update is scheduled from paint, not here.
		Static.view.postInvalidate();
		tpost = System.currentTimeMillis();
	}
	public void setCanvas(CanvasJ2ME cv){
		this.can = cv;
	}

	public void _startApp(MIDlet midlet){
		this.mid = midlet;
		start();
	}

	public void start(){
		try {
			mid.startApp();
			can.showNotify();
			mRedrawHandler.sleep(1);
		} catch (MIDletStateChangeException e) {
			 e.printStackTrace();
		}
	}

	public void destroy(){
		try {
			mid.destroyApp(true);
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
	}
	public void pause(){
		mid.pauseApp();
		can.hideNotify();
	}

	public void keyDown(int key){
		can.keyPressed(key);
	}
	public void keyUp(int key){
		can.keyReleased(key);
	}
	public void keyRepeated(int key){
		can.keyRepeated(key);
	}
	public void pointerDragged(int x, int y){
		can.pointerDragged(x, y);
	}
	public void pointerPressed(int x, int y){
		can.pointerPressed(x, y);
	}
	public void pointerReleased(int x, int y){
		can.pointerReleased(x, y);
	}

	public void resize(int w, int h){
		can.sizeChanged(w, h);
	}

	public void paint(Canvas canvas){
		twait = System.currentTimeMillis();
		// Translation is reset every frame so offsets from the previous frame do not build up, and
		// the wrapper draws to the canvas the view supplies for this frame.
		if( g == null ){
			g = new Graphics(canvas);
		}
		g._canvas = canvas;
		g.resetTranslate();
		can.paint(g);
		tend = System.currentTimeMillis();
		// The delay is measured from the start of update. Update at 1000 ms with paint ending at
		// 1015 ms gives 25 ms; if paint ends at 1050 ms the result is negative and the next update
		// is queued at once.
		tdelay = MOVE_DELAY - (tend - tnow);
		if( tdelay <= 0 ){
			mRedrawHandler.sleep(0);
		}else
		{
			mRedrawHandler.sleep(tdelay);
		}
	}

	/**
	 * Created as a field, so handleMessage runs on the thread that constructed Implement, and that
	 * thread needs a Looper.
	 */
	class RefreshHandler extends Handler{  
		@Override  
		public void handleMessage(Message msg) {  
			update();
		}  

		/**
		 * Removing the pending message 0 first keeps at most one update queued, so calls from
		 * start and paint do not stack frames.
		 */
		public void sleep(long delayMillis){  
			this.removeMessages(0);  
			sendMessageDelayed(obtainMessage(0), delayMillis);  
		}  
	}

	private MIDlet mid = null;
	private CanvasJ2ME can = null;
	private Graphics g = null;
	public static Implement instance = null;
	private RefreshHandler mRedrawHandler = new RefreshHandler(); 
	final int MOVE_DELAY = 40;
	long tupdate, tnow, tend, tpost, tdelay, twait;
	int cnt = 0;
	public Display display;
}
