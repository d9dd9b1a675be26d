// Stand-in for StartApp's banner view: called members only; it loads and shows no ads.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

public class Banner extends View {
	/**
	 * Listener ignored here; StartApp's banner reports ads and clicks to it.
	 */
	public Banner(Context context, BannerListener listener) {
		super(context);
	}

	public void showBanner() {
	}
}
