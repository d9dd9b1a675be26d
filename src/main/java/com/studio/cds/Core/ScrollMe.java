package com.studio.cds.Core;

import com.studio.cds.android.Graphics;
import com.studio.cds.android.Image;

/**
 * Content of viewW x viewH is shown through a w x h viewport at (x, y); viewX/viewY is the target
 * offset and cmx/cmy the drawn offset that eases toward it, each kept between -(content -
 * viewport) and 0.
 */
public class ScrollMe {
	private int GAP_MOVE = 50;
	private int SPEED_FA = 3, SPEED_Fx = (1 << SPEED_FA);
	public int HLOADING = 30;
	public int viewW = 0, viewH = 0;
	public boolean isAsList = false, isActive = false, isLoading = false;
	private int cmx = 0, cmy = 0, viewX = 0, viewY = 0;
	private int x = 0, y = 0, w = 0, h = 0;
	private int xstart = 0, ystart = 0;
	private Event e = null;
	private Image currImg = null;
	private boolean isFixHor = false;
	private boolean isFixVer = false;

	public ScrollMe(int w, int h, int speedLevel) {
		viewW = w;
		viewH = h;
		SPEED_FA = speedLevel;
		// A non-positive level falls back to 3; each easing step divides the remaining distance by
		// SPEED_Fx = 2^level.
		if (SPEED_FA <= 0)
			SPEED_FA = 3;
		SPEED_Fx = (1 << SPEED_FA);
	}

	public ScrollMe(Image img, int speedLevel) {
		this(img.getWidth(), img.getHeight(), speedLevel);
		currImg = img;
	}

	public void setList(Event endOfList) {
		isAsList = true;
		e = endOfList;
	}

	/** dat kich thuoc cho khung viewer */
	public void setViewer(int x, int y, int w, int h) {
		/** neu ko dat thi dung gia tri mac dinh */
		if (w <= 0)
			w = this.w;
		if (h <= 0)
			h = this.h;
		/** co an horizontal ko ? */
		if (viewW <= w) {
			/** viewX = cmx = vi tri can cua ke cuon o giua */
			viewX = cmx = w - viewW >> 1;
		} else {
			if (this.w != 0) {
				/** node offsetX ve 0 */
				this.w = w;
				fixX(0);
			}
		}
		if (viewH <= h) {
			/** viewY = cmy = vi tri can cua ke cuon o giua */
			viewY = cmy = isAsList ? 0 : h - viewH >> 1;
		} else {
			if (this.h != 0) {
				/** node offsetY ve 0 */
				this.h = h;
				fixY(0);
			}
		}
		/** an hien scroll */
		isFixHor = viewW <= w ? true : false;
		// A list always scrolls vertically, even when its content fits, so reaching the end can
		// still fire the event.
		isFixVer = isAsList ? false : viewH <= h ? true : false;
		/** thong tin ve can cos */
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	/** dua toa do (i,j) cua (getX,getY)*/
	public void getTo(int gX, int gY) {
		_goTo(gX, gY);
		cmx = viewX;
		cmy = viewY;
	}
	/** dua toa do (i,j) cua view */
	public void goTo(int gX, int gY) {
		/** => _getTo(gX - (w>>1), gY - (h>>1)) */
		gX -= (w >> 1);
		// Centres the view on the point, e.g. w 240 and gX 300 give 180 and a target offset of
		// -180; points within the first half-screen give 0.
		gX = gX <= 0 ? 0 : -gX;
		gY -= (h >> 1);
		gY = gY <= 0 ? 0 : -gY;
		_goTo(gX, gY);
	}

	/** dua toa do (i,j) cua view */
	private void _goTo(int gX, int gY) {
		// X
		if (!isFixHor)
			fixX(-viewX + gX);
		else
			viewX = w - viewW >> 1;
		// Y
		if (!isFixVer)
			fixY(-viewY + gY);
		else
			viewY = isAsList ? 0 : h - viewH >> 1;
	}

	/** select vi tri tuc thoi */
	public void select(int locY, int hSelect) {
		if (viewH > h) {
			if (locY < 0)
				locY = 0;
			else if (locY + hSelect > viewH)
				locY = viewH - hSelect;
			int heiU = -viewY - locY;
			if (heiU > 0)
				viewY += heiU;
			else {
				int heiD = (locY + hSelect) - (h - viewY);
				if (heiD > 0)
					viewY -= heiD;
			}
		}
		/** cuon dc tu dong */
		if (!isLoading && e != null)
			if ((locY + hSelect) >= (viewH))
				e.action();
	}

	/** xet su kien diu trang sang ben trai */
	public void scrollLeft() {
		if (!isFixHor)
			fixX(GAP_MOVE);
	}

	/** xet su kien diu trang sang ben phai */
	public void scrollRight() {
		if (!isFixHor)
			fixX(-GAP_MOVE);
	}

	/** xet su kien diu trang len tren */
	public void scrollUp() {
		if (!isFixVer)
			fixY(GAP_MOVE);
	}

	/** xet su kien diu trang xuong duoi */
	public void scrollDown() {
		if (!isFixVer)
			fixY(-GAP_MOVE);
	}

	/** cap nhat bien dem scroll */
	public void update() {
		if (!Touch.isPressed) {
			// horizontal map
			if (!isFixHor) {
				// Adding SPEED_Fx makes every step at least 1 pixel and never past the target,
				// e.g. level 3 and a distance of 100 step by 13.
				if (cmx < viewX)
					cmx += (viewX - cmx + SPEED_Fx) >> SPEED_FA;
				else if (cmx > viewX)
					cmx -= (cmx - viewX + SPEED_Fx) >> SPEED_FA;
			}
			// vertical map
			if (!isFixVer) {
				if (cmy < viewY)
					cmy += (viewY - cmy + SPEED_Fx) >> SPEED_FA;
				else if (cmy > viewY)
					cmy -= (cmy - viewY + SPEED_Fx) >> SPEED_FA;
			}
		}
	}

	/** lay vi tri map tuong duong */
	public int getX() {
		return cmx + x;
	}

	public int getY() {
		return cmy + y;
	}

	public void setY(int yReal) {
		viewY = yReal - y;
		fixY(0);
		cmy = viewY;
	}

	public int gotYin(int yReal) {
		return yReal - (cmy + y);
	}

	public int getTop() {
		return y;
	}

	public void destroy() {
		e = null;
		currImg = null;
	}

	/** bat dau su kien warp */
	public void moveStart(int gX, int gY) {
		isActive = isFixHor && isFixVer || (gX >= x && gX <= x + w && gY >= y
				&& gY <= y + h);
		if (isActive) {
			xstart = gX;
			ystart = gY;
			// An overscrolled list keeps its clamped target, so the drawn offset eases back into
			// range after release.
			if (!isAsList || ((cmy <= 0) && (cmy >= -(viewH - h)))) {
				viewX = cmx;
				viewY = cmy;
			}
		}
	}

	/** ket thuc su kien warp */
	public void moveFinish(int action, int gX, int gY, int keyPressing,
			int xStart, int yStart) {
		if (isActive) {
			int dx = gX - xStart;
			int dy = gY - yStart;
			// A fling needs keyPressing from 1 to 249 and more than 1 pixel of movement; 500 /
			// keyPressing scales the drag, e.g. 100 gives 5, so 20 pixels moves 100.
			if (keyPressing > 0 && keyPressing < 250 && (Math.abs(dx) > 1 || Math.abs(dy) > 1)) {
				if (!isFixHor)
					fixX((gX - xStart) * (500 / keyPressing));
				if (!isFixVer)
					fixY((gY - yStart) * (500 / keyPressing));
			}
		}
	}

	/** xet su kien warp cho map */
	public void move(int gX, int gY) {
		if (isActive) {
			if (!isFixHor) {
				fixX(gX - xstart);
				cmx = viewX;
			}
			if (!isFixVer) {
				if (isAsList) {
					// The list's drawn offset follows the finger unclamped to allow overscroll,
					// while viewY stays clamped.
					cmy += gY - ystart;
					fixY(cmy - viewY);
				} else {
					fixY(gY - ystart);
					cmy = viewY;
				}
			}
			xstart = gX;
			ystart = gY;
		}
	}

	/** ham update toa do Y */
	private void fixY(int viewYM) {
		int yy = viewY + viewYM;
		if (yy > 0)
			viewY = 0;
		else if (yy < -(viewH - h)) {
			viewY = -(viewH - h);
			if (isAsList) {
				if (viewY > 0)
					viewY = 0;
				// Reaching the bottom of a list fires the end-of-list event unless loading is
				// already shown.
				if (!isLoading && e != null && viewH > 0)
					e.action();
			}
		} else
			viewY = yy;
	}

	/** ham update toa do X */
	private void fixX(int viewXM) {
		int xx = viewX + viewXM;
		if (xx > 0)
			xx = 0;
		else if (xx < -(viewW - w))
			xx = -(viewW - w);
		viewX = xx;
	}
	public boolean isInner(int yReal, int hI) {
		return  yReal + hI  > y
				&& yReal < y + h ;
	}

	public void showLoading() {
		isLoading = true;
		if (viewH > h)
			if (viewY <= -(viewH - h)) {
				// At the bottom, shift by HLOADING so the added loading strip is shown;
				// hideLoading undoes this, so calls must pair.
				viewY -= HLOADING;
			}
		viewH += HLOADING;
	}

	public void hideLoading() {
		isLoading = false;
		if (viewH > h) {
			if (viewY <= -(viewH - h)) {
				viewY += HLOADING;
			}
		}
		viewH -= HLOADING;
	}

	public void setClip(Graphics g) { g.setClip(x, y, w, h); }
	public void setClip(Graphics g, int xf, int yf, int wf, int hf) { 
		int xnew = x < xf ? xf : x, ynew = y < yf ? yf : y;
		g.setClip( 
			xnew, 
			ynew, 
			(x + w < xf + wf ? x + w - xnew : xf + wf - xnew) , 
			(y + h < yf + hf ? y + h - ynew : yf + hf - ynew) 
		); 
	}
	/**  ve map */
	public void drawMap(Graphics g) {
		g.setClip(x, y, w, h);
		// 20 = TOP | LEFT anchor
		g.drawImage(currImg, cmx + x, cmy + y, 20);
	}

	public void drawDebug(Graphics g) {
		g.setColor(0xff0000);
		g.drawRect(x, y, w - 1, h - 1);
		g.setColor(0xff);
		g.drawRect(getX(), getY(), viewW - 1, viewH - 1);
	}
}
