// Stand-in for StartApp's banner listener: called members only; nothing calls it back.
package com.startapp.android.publish.ads.banner;

import android.view.View;

public interface BannerListener {
	void onReceiveAd(View view);

	void onFailedToReceiveAd(View view);

	void onClick(View view);
}
