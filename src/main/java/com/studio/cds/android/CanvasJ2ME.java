/*
 * Gives ported J2ME screens the canvas calls they expect. The size comes from
 * Implement.instance.display, pointer events are always reported, and the input and lifecycle
 * callbacks are empty hooks that subclasses override; only paint must be written.
 */
package com.studio.cds.android;

/**
 * The J2ME canvas that Implement drives. The size is the display's, so it is known before the
 * view is laid out.
 */
public abstract class CanvasJ2ME {
	public static final int FIRE = 8;

	public int getWidth() {
		return Implement.instance.display.getWidth();
	}

	public int getHeight() {
		return Implement.instance.display.getHeight();
	}

	public boolean hasPointerEvents() {
		return true;
	}

	/**
	 * FIRE is the key that Static.convertKey gives for DPAD_CENTER and ENTER.
	 */
	public int getKeyCode(int gameAction) {
		// Every other game action maps to key code 0.
		return gameAction == FIRE ? -5 : 0;
	}

	protected abstract void paint(Graphics g);
	protected void keyPressed(int keyCode) {}
	protected void keyReleased(int keyCode) {}
	protected void keyRepeated(int keyCode) {}
	protected void pointerPressed(int x, int y) {}
	protected void pointerDragged(int x, int y) {}
	protected void pointerReleased(int x, int y) {}
	protected void sizeChanged(int w, int h) {}
	protected void showNotify() {}
	protected void hideNotify() {}
	public void run() {}
}
