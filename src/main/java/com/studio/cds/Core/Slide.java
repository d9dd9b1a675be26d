/*
 * Base class for game screens: subclasses override the empty lifecycle, touch, key, update and
 * paint hooks, and use the protected helpers to switch screens through GLives.ins.setState, draw
 * text with the shared GLives fonts and clip drawing. setGameSize works out an inner area of at
 * most ww by hh inside the screen, after taking hBar off the height. It centres that area when it
 * is smaller than the screen and otherwise clamps it to the screen at the origin.
 */
package com.studio.cds.Core;

import com.studio.cds.Const.GConfig;
import com.studio.cds.android.Graphics;

public class Slide {
	protected Sound sound = Sound.ins;
	public short id = 0;
	public int sizeW = GConfig.ScreenSize[0], sizeH = GConfig.ScreenSize[1],
			inX = 0, inY = 0, inW = 0, inH = 0;
	public Slide owned = null, subSl = null;
	private int hBar=0;
	// change State
	protected void changeState(short idSlide) {
		GLives.ins.setState(idSlide, false);
	}

	protected void changeSubState(short idSlide) {
		GLives.ins.setState(idSlide, true);
	}

	/**
	 * Returns to the owning slide object rather than to an id, and does nothing when no owner is
	 * set.
	 */
	protected void backSlide() {
		if (owned != null)
			GLives.ins.setState(owned, false);
	}

	protected void exit() {
		GMain.gMidlet.destroyApp(true);
	}

	// draw TEXT
	protected void drawString(Graphics g, String st, int x, int y, int anchor, int color, int lineWidth) {
		GLives.ins.bmf_normal.drawString(g, st, x, y, anchor, color, lineWidth);
	}
	protected void drawString(Graphics g, String st, int x, int y, int anchor, int color) {
		GLives.ins.bmf_normal.drawString(g, st, x, y, anchor, color,0, false);
	}
	protected void drawStringWhite(Graphics g, String st, int x, int y, int anchor, int lineWidth) {
		GLives.ins.whiteFont.drawString(g, st, x, y, anchor, lineWidth);
	}
	protected void drawStringYellow(Graphics g, String st, int x, int y, int anchor, int lineWidth) {
		GLives.ins.yellowFont.drawString(g, st, x, y, anchor, lineWidth);
	}

	protected void drawStringBold(Graphics g, String st, int x, int y,int anchor, int color) {
		GLives.ins.bmf_bold.drawString(g, st, x, y, anchor, color,0x00FFFFFF,true);
	}

	// view size intial
	public void setGameSize(int ww, int hh, int ihBar) {
		hBar = ihBar;
		sizeW = ww;
		sizeH = hh;
		// inner
		if (GLives.ScreenWidth > ww) {
			inW = ww;
			inX = GLives.ScreenWidth - ww >> 1;
		} else {
			inW =  GLives.ScreenWidth;
			inX = 0;
		} 
		// The bar height is taken off first: ScreenHeight 800, ihBar 100 and hh 600 give inH 600
		// and inY (800-100-600)/2 = 50.
		if ( GLives.ScreenHeight-ihBar > hh ) {
			inH = hh;
			inY = ( GLives.ScreenHeight-ihBar - hh ) / 2 ; 
		} else {
			inH =  GLives.ScreenHeight -ihBar;
			inY = 0;
		}
	}
	/**
	 * Recomputes the inner area from the stored size and bar height, so it picks up the current
	 * GLives screen size.
	 */
	protected void executeInnerSize(){
		setGameSize(sizeW, sizeH, hBar);
		System.out.println("Game ("+inX+", "+inY+", "+inW+", "+inH+") - Full ("+GLives.ScreenWidth+", " + GLives.ScreenHeight+")");
	}
	// reset Clip
	protected void resetClip(Graphics g) {
		g.setClip(0, 0,  GLives.ScreenWidth,  GLives.ScreenHeight );
	}
	// interface
	public void registerTouch(){}
	public void init() {}
	public void destroy() {}
	public void onResize(){}
	public void touchDrag(int x, int y){}
	public void touchDown(int actionId, int x, int y) {}
	public void touchUp(int actionId, int x, int y) {}
	/**
	 * Second touchUp overload that also carries the press duration and the drag start point.
	 */
	public void touchUp(int actionId, int x, int y, int keyPressing,int xStart, int yStart) {}
	public void Click(int actionId, int x, int y) {}
	public void update() {}
	public void paint(Graphics g) {}
	// KEYBOARDS
	public void onkeyDown(int keyCode) {} 
	public void onkeyUp(int keyCode) {} 
}
