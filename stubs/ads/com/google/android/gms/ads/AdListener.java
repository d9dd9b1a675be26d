// Stand-in for AdMob's ad listener: called members only; nothing calls it back.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdLeftApplication() {
	}
}
