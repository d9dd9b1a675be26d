/*
 * Fetches notification data off the main thread and posts it as a system notification.
 * doInBackground restores the last seen ID from saved variables and asks the service for new info.
 * onPostExecute runs on the main thread, saves the new ID and builds the notification.
 * NotifyMessage does the same posting from any Context without a fetch. The info array holds the
 * text in slot 0, the new ID in slot 1, an option string for the opened activity in slot 2 and
 * optional long text in slot 3.
 */
package com.studio.cds.Core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.studio.cds.anhdaucosay.DrunkMan;
import com.studio.cds.anhdaucosay.R;
import com.studio.cds.broadcast_receivers.NotificationEventReceiver;
import com.studio.cds.notifications.NotificationIntentService;
import com.studio.cds.util.Util;

public class NotifyTask extends AsyncTask<NotificationIntentService, Void, String[]> {

	NotificationIntentService service = null;
	
	@Override
	protected String[] doInBackground(NotificationIntentService... arg) {
		service = arg[0];
		if (service != null) {
			try {
				// Loads the last ID before fetching, with the in-memory value as the default; any
				// exception makes the task return null, so nothing is posted.
				NotificationIntentService.LastUniqueID = Util.getVariable(
						"LastUniqueID", service,
						NotificationIntentService.LastUniqueID);
				return service.getNotifyInfo();
			} catch (Exception e) {
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String[] info) {
		System.out.println("Service is running!");
		// Null or fewer than three elements means there is no new message to show.
		if (info != null && info.length >= 3) {			
			//Case is new Message
			NotificationIntentService.LastUniqueID = info[1];
			Util.SaveVariable("LastUniqueID",
					NotificationIntentService.LastUniqueID,
					NotificationIntentService.context);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					service);
			builder.setContentTitle("Báo hôm nay").setAutoCancel(true)
					.setContentText(info[0]).setSmallIcon(R.drawable.icon);
			if (info.length == 4) {
				// For long text!
				builder.setStyle(new NotificationCompat.BigTextStyle()
						.bigText(info[3]));
			}

			Intent mainIntent = new Intent(this.service, DrunkMan.class);

			mainIntent.putExtra("Options", info[2]);

			// Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// Options extra with the newest value.
			PendingIntent pendingIntent = PendingIntent.getActivity(this.service,
					1, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			builder.setContentIntent(pendingIntent);

			builder.setDeleteIntent(NotificationEventReceiver
					.getDeleteIntent(this.service));

			NotificationManager notificationManager = (NotificationManager) this.service
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Notification ID 1 means each new message replaces the previous notification rather
			// than stacking.
			notificationManager.notify(1, builder.build());
		}
	}

	/**
	 * Requires info to have at least three elements; a shorter array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void NotifyMessage(String[] info, Context context) {
		//Case is new Message
		NotificationIntentService.LastUniqueID = info[1];
		Util.SaveVariable("LastUniqueID",
				NotificationIntentService.LastUniqueID,
				context);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setContentTitle("Báo hôm nay").setAutoCancel(true)
				.setContentText(info[0]).setSmallIcon(R.drawable.icon);
		if (info.length == 4) {
			// For long text!
			builder.setStyle(new NotificationCompat.BigTextStyle()
					.bigText(info[3]));
		}

		Intent mainIntent = new Intent(context, DrunkMan.class);

		mainIntent.putExtra("Options", info[2]);

		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				1, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pendingIntent);

		builder.setDeleteIntent(NotificationEventReceiver
				.getDeleteIntent(context));

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(1, builder.build());
	}
	
}
