/*
 * Runs as the app's activity: it starts a GMidlet, then reads an "Options" string extra from each
 * incoming intent. That string picks one of three actions: open a Play Store listing or launch an
 * installed package, open an SMS composer, or view a web URL. After that, every intent schedules
 * an alarm through NotificationEventReceiver, creates the shared NotifyMessage once, and keeps the
 * screen on. A ScreenReceiver then calls notify.flash() on screen-on and unlock broadcasts. mid
 * and notify are static, so they are shared by every instance of this activity in the process.
 */
package com.studio.cds.anhdaucosay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.studio.cds.android.CBase;
import com.studio.cds.broadcast_receivers.NotificationEventReceiver;
import com.studio.cds.notifications.NotificationIntentService;
import com.studio.cds.notifications.NotifyMessage;
import com.studio.cds.util.Util;

import java.net.URLEncoder;

public class DrunkMan extends CBase {
	static GMidlet mid = null;
	static NotifyMessage notify = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_startMidlet(new GMidlet());
		if (mid == null) mid = new GMidlet();
		_startMidlet(mid);
		// The launch intent goes through the same handler as later intents, so options given at
		// first start are acted on too.
		onNewIntent(getIntent());
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		try {
			if (intent != null) {
				String options = intent.getStringExtra("Options");
				if (options != null) {
					if (options.startsWith("market")) {
						String id;
						if (options.indexOf("&") > 0) {
							id = options.substring((options.indexOf("id=")) + 3, options.indexOf("&"));
						} else {
							id = options.substring(options.indexOf("id=") + 3);
						}
						// From here options holds only the data payload, or the whole string when
						// there is no "data=".
						if (options.indexOf("data=") > 0) options = options.substring(options.indexOf("data=") + 5);
						final PackageManager packageManager = getPackageManager();
						boolean isPInstalled = Util.isPackageInstalled(id, packageManager);
						// When the package is missing, the store listing for that id is opened
						// instead.
						if (!isPInstalled) {
							final Intent intentGP = new Intent(Intent.ACTION_VIEW);
							intentGP.setData(Uri.parse("market://details?id=" + id));
							startActivity(intentGP);
						} else {
							if (notify != null) NotificationIntentService.isRun = false;
							Intent i = packageManager.getLaunchIntentForPackage(id);
							// The installed package is launched only when the payload is an http
							// URL; it receives the payload under the same "Options" key.
							if (i != null && options.startsWith("http://")) {
								i.putExtra("Options", options);
								i.addCategory(Intent.CATEGORY_LAUNCHER);
								startActivity(i);
								finish();
								System.exit(0);
							}
						}
					} else if (options.startsWith("sms://")) {
						options = options.substring(6);
						String MobileNumber = options.substring(0, options.indexOf(";"));
						String Body = options.substring(options.indexOf(";") + 1);
						Util.openSMSComposer(this, MobileNumber, Body);
					} else if (options.startsWith("open=http")) {
						// Drops the "open=" prefix so the remaining http URL is viewed.
						options = options.substring(5);
						final Intent intentGP = new Intent(Intent.ACTION_VIEW);
						intentGP.setData(Uri.parse(options));
						startActivity(intentGP);
					} else {
						URLEncoder.encode(options);
					}
				}
			}
			// Runs for every intent, with or without options.
			NotificationEventReceiver.setupAlarm(this, "");
			// The notifier is created and started only once per process, because the field is
			// static.
			if (notify == null) {
				notify = new NotifyMessage(this);
				notify.start();
			}
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
		}
		// This registration sits outside the try, so it still runs after any exception above.
		final IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// onNewIntent can run many times per activity, so the receiver is registered only on the
		// first call.
		if (mReceiver == null) {
			mReceiver = new ScreenReceiver();
			registerReceiver(mReceiver, filter);
		}
	}

	private BroadcastReceiver mReceiver = null;

	@Override
	protected void onDestroy() {
		// Unregisters only when a receiver was registered, pairing with the check in onNewIntent.
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Screen-on and unlock both trigger a flash; screen-off is in the filter but matches no branch
	 * and does nothing.
	 */
	public class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				if (notify != null) notify.flash();
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				if (notify != null) notify.flash();
			}
		}
	}
}
