/*
 * Schedules and receives the broadcasts that drive NotificationIntentService. setupAlarm stores
 * the options and sets a repeating wake-up alarm whose PendingIntent sends the start action to
 * this receiver. getDeleteIntent builds the same kind of PendingIntent with the delete action.
 * onReceive maps either action to the matching service intent and starts the service while holding
 * a wake lock.
 */
package com.studio.cds.broadcast_receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.studio.cds.notifications.NotificationIntentService;

/**
 * Fires every NotificationIntentService.NOTIFY_INTERVAL and starts the
 * {@link com.studio.cds.notifications.NotificationIntentService NotificationIntentService}.
 */
public class NotificationEventReceiver extends WakefulBroadcastReceiver {

	private static final String ACTION_START_NOTIFICATION_SERVICE = "ACTION_START_NOTIFICATION_SERVICE";
	private static final String ACTION_DELETE_NOTIFICATION = "ACTION_DELETE_NOTIFICATION";

	public static void setupAlarm(Context context, String options) {
		NotificationIntentService.setOption(options);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent alarmIntent = getPendingIntent(context, ACTION_START_NOTIFICATION_SERVICE);
		// RTC_WAKEUP wakes the device, and the trigger time is now, so the first start happens at
		// once.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				NotificationIntentService.NOTIFY_INTERVAL, alarmIntent);
	}

	public static PendingIntent getDeleteIntent(Context context) {
		return getPendingIntent(context, ACTION_DELETE_NOTIFICATION);
	}

	private static PendingIntent getPendingIntent(Context context, String action) {
		Intent intent = new Intent(context, NotificationEventReceiver.class);
		intent.setAction(action);
		// With request code 0 and FLAG_UPDATE_CURRENT, each action has a single PendingIntent that
		// later calls update rather than duplicate.
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Intent serviceIntent = null;
		if (ACTION_START_NOTIFICATION_SERVICE.equals(action)) {
			serviceIntent = NotificationIntentService.createIntentStartNotificationService(context);
		} else if (ACTION_DELETE_NOTIFICATION.equals(action)) {
			serviceIntent = NotificationIntentService.createIntentDeleteNotification(context);
		}
		// An unknown action starts nothing.
		if (serviceIntent != null) {
			startWakefulService(context, serviceIntent);
		}
	}
}
