package com.studio.cds.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 *
 * A {@link android.content.BroadcastReceiver BroadcastReceiver} to start the {@link com.studio.cds.notifications.NotificationIntentService NotificationIntentService}.
 */
public final class NotificationServiceStarterReceiver extends BroadcastReceiver {

	/*
	 * (non-Javadoc)
	 * @see
	 * android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Every broadcast delivered here goes through setupAlarm, with an empty string as the
		// second argument.
		NotificationEventReceiver.setupAlarm(context,"");
	}
}
