// Stand-in for AdMob's banner size: called members only.
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * No size here; AdMob's BANNER is 320x50.
	 */
	public static final AdSize BANNER = new AdSize();
}
