// Stand-in for StartApp's interstitial ad: called members only; it shows no ads.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
	public StartAppAd(Context context) {
	}
}
