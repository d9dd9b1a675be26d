/*
 * Shows a banner ad inside a horizontally centred LinearLayout that is placed over the app's
 * views. LoadAdv builds a Google AdMob banner, adds this layout to the RelativeLayout held by the
 * running CBase activity and requests an ad; it hides the banner when a click leaves the app and
 * shows it again later. LoadStarAppAdv instead reads position, code and ratio options, adds this
 * layout as a content view of the activity and shows a StartApp banner. getOption reads one value
 * from the same comma-separated key:value format.
 */
package com.studio.cds.android;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.Timer;
import java.util.TimerTask;

public class Adv extends LinearLayout {
	private AdView adView;
	/**
	 * Height divided by width from the "ratio" option; together with scale it turns the option's y
	 * offset into pixels for LoadStarAppAdv.
	 */
	public float Ratio = 1;
	public float scale = 1;
	public String AdvCode = "ca-app-pub-0000000000000000/0000000000";
	public static boolean isplay = false;
	public static StartAppAd startAppAd;
	public int bannerHeight = 50;
	
	
	public Adv(Context context, String Key) {
		super(context);
		AdvCode = Key;
	}
	
	/**
	 * adView is assigned only in LoadAdv, so this must not be called before LoadAdv has run.
	 */
	public void setAdvVisible(boolean Value){
		if (Value) {
			adView.setVisibility(View.VISIBLE);
		}else{
			adView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void LoadAdv() {
		try {
			// The context must be an Activity. LoadAdv also reaches CBase.views, which
			// CBase._startMidlet creates, so this must run after that call; any exception is
			// caught below and the ad is then not shown.
			adView = new AdView((Activity) getContext());
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(AdvCode);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			adView.setLayoutParams(params);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// Moves every WebView inside the loaded banner to software rendering.
					runOnWebView(adView, new WebViewAction() {
						@Override
						public void run(WebView webView) {
							webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						}
					});
				}
				
				@Override
				public void onAdLeftApplication() {
					adView.setVisibility(View.INVISIBLE);
					 // show the banner again after five minutes
					 final Timer timer = new Timer();
					 timer.schedule(new TimerTask() {
            			  @Override
            			  public void run() {
            			   // The timer is cancelled once it fires so that its thread ends; the
            			   // view change is posted to the UI thread because the TimerTask runs on
            			   // the timer's own thread.
            			   timer.cancel();
            			   Static.App.runOnUiThread(new Runnable() {
        					  public void run() {
        						  adView.setVisibility(View.VISIBLE);
        					  }
        				  });
            			  }
        			 }, 300000);
				}
			});
			// Centres the banner.
			this.setGravity(Gravity.CENTER_HORIZONTAL);
			// add view
			addView(adView);
			((CBase) Static.App).views
					.addView(this, new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT));
			
        	adView.loadAd(new AdRequest.Builder().build());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Options look like "key:value,key:value". The key is compared ignoring case and the first
	 * match wins; "" comes back when options is null or no key matches. A matching entry needs a
	 * value after its colon.
	 */
	public static String getOption(String Key, String options){
		if (options!=null) {
			String[] temp = options.split(",");
			for (String string : temp) {
				String value[] = string.split(":");
				if (value[0].equalsIgnoreCase(Key)) {
					return value[1]; 
				}
			}
		}
		return "";
	}
	
	Banner startAppBanner;
	
	public void LoadStarAppAdv(String options){
		try {
			int X = 0;
			int Y = 0;
			if (options!=null) {
				String[] temp =options.split(",");
				for (String string : temp) {
					String value[] = string.split(":");
					if (value[0].equalsIgnoreCase("x")) {
						X = Integer.parseInt(value[1]);
					}else if (value[0].equalsIgnoreCase("y")) {
						Y = Integer.parseInt(value[1]);
					}else if (value[0].equalsIgnoreCase("code")) {
						AdvCode = value[1];
					}else if (value[0].equalsIgnoreCase("parent")) {
						String parent = value[1];
					}else if (value[0].equalsIgnoreCase("ratio")) {
						// A ratio of "a-b" gives b/a, so "2-3" yields 1.5.
						Ratio = Float.parseFloat(value[1].split("-")[1])/Float.parseFloat(value[1].split("-")[0]);
					}
					// Runs after every option, so the last call uses all parsed values; with y:10,
					// ratio 2-3 and scale 1, the top padding is 15.
					setPadding(X, (int) (Y*Ratio*scale), 0, 0);
				}
			}
			startAppBanner = new Banner(getContext(), new BannerListener() {

				public void onReceiveAd(View view) {
				}

				public void onFailedToReceiveAd(View view) {
				}

				@Override
				public void onClick(View view) {
					// A click on the StartApp banner hides it, and nothing in this class shows it
					// again.
					view.setVisibility(View.INVISIBLE);
					
				}
			});
			// The height is the scaled y offset plus the scaled banner height, so the example
			// above gives 15 + 50 = 65 pixels.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					(int)(Y*Ratio*scale) + (int)(bannerHeight*scale));
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			((Activity) Static.App).addContentView(this, params);

			addView(startAppBanner);
			startAppBanner.showBanner();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private interface WebViewAction {
		void run (WebView webView);
	}
	
	/**
	 * Walks the view tree depth first and runs the action on each WebView found, including the
	 * root if it is one.
	 */
	private void runOnWebView (View parentView, WebViewAction runnable) {
		if (parentView instanceof WebView) {
			runnable.run((WebView) parentView);
		} else if (parentView instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) parentView;
			for (int i = 0; i < parent.getChildCount(); ++i) {
				View child = parent.getChildAt(i);
				runOnWebView(child, runnable);
			}
		}
	}
}
