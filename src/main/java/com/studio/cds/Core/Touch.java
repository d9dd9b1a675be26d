/*
 * Keeps global pointer state and the hit rectangles of the current slide. A slide registers its
 * areas with addTouchArea, click maps a point to the id of the first area that holds it, and
 * releaseTouchArea or destroy empties the list before the next slide adds its own.
 */
package com.studio.cds.Core;

import java.util.Vector;

/**
 * Touch state shared by GLives and the slides, and the rectangular touch areas of the current
 * slide. Each area is {id, x, y, w, h}.
 */
public class Touch
{
	public static boolean isPressed = false;
	public static int x, y, xDown, yDown, xUp, yUp;
	public static int IDdown = -1, IDcurr = -1, IDprev = -1;
	public static int holdTime = 0;

	private static Vector areas = new Vector();

	public static void addTouchArea(int id, int x, int y, int w, int h)
	{
		areas.addElement(new int[] { id, x, y, w, h });
	}

	/**
	 * Returns the id of the first added area holding the point, or -1 when none does.
	 */
	public static int click(int x, int y)
	{
		for (int i = 0; i < areas.size(); i++) {
			int[] a = (int[]) areas.elementAt(i);
			// Right and bottom edges are exclusive: an area at x 10 with w 20 holds x 10 to 29.
			if (x >= a[1] && x < a[1] + a[3] && y >= a[2] && y < a[2] + a[4])
				return a[0];
		}
		return -1;
	}

	public static void releaseTouchArea()
	{
		areas.removeAllElements();
	}

	public static void destroy()
	{
		releaseTouchArea();
		isPressed = false;
	}
}
