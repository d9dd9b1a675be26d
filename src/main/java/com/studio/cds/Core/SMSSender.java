/*
 * Sends one text message through SmsManager and reports the outcome through callbacks. sendSMS
 * registers one-shot receivers for the sent and delivery reports and then sends. A successful sent
 * report runs the Action if one was given and otherwise the success Event. A cancelled delivery
 * report, or an exception while sending, runs the failure Event. The static helpers build a sender
 * and send at once.
 */
package com.studio.cds.Core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.studio.cds.android.Static;

public class SMSSender {

	/**
	 * Callback used by the second constructor in place of the two Event objects.
	 */
	public static abstract interface Action {
		public abstract void perform();
	}

	private String data;
	private String destinationAddress;

	/**
	 * Holds a message text set when sending throws.
	 */
	public static String sInfo = "";
	
	// All actions do after confirm
	private Event sendSuccessAction, sendFailAction;
	private Action action;
	/**
	 * Event mode: good runs on a successful sent report, and fail runs on a cancelled delivery or
	 * a send exception.
	 */
	public SMSSender(String data, String destinationAddress, Event good, Event fail) {
		this.data = data;
		this.destinationAddress = destinationAddress;
		this.sendSuccessAction = good;
		this.sendFailAction = fail;
	}
	
	/**
	 * Action mode: both Events stay null, so a failure only shows a toast or sets sInfo.
	 */
	public SMSSender(String data, String destinationAddress, Action action) {
		this.data = data;
		this.destinationAddress = destinationAddress;
		this.action = action;
	}

	public void sendSMS() {
		try {
			// An action of its own per call, so each send's reports reach only its own receivers.
			String SENT = "SMS_SENT" + System.nanoTime();
			String DELIVERED = "SMS_DELIVERED" + System.nanoTime();

			// The two intents differ by action, so request code 0 still yields two distinct
			// PendingIntents.
			PendingIntent sentPI = PendingIntent.getBroadcast(Static.App, 0,
					new Intent(SENT), 0);

			PendingIntent deliveredPI = PendingIntent.getBroadcast(Static.App,
					0, new Intent(DELIVERED), 0);

			// ---when the SMS has been sent---
			Static.App.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Unregistering on the first report means each receiver handles exactly one
					// broadcast and is not left registered.
					context.unregisterReceiver(this);
					// Only RESULT_OK runs a callback; the listed error codes only show a toast.
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						Toast.makeText(Static.App.getBaseContext(),
								"Đang gửi tin nhắn", Toast.LENGTH_SHORT).show();
						if (action != null)
							action.perform();
						else
							sendSuccessAction.action();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						Toast.makeText(Static.App.getBaseContext(),
								"Generic failure", Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						Toast.makeText(Static.App.getBaseContext(),
								"No service", Toast.LENGTH_SHORT).show();
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						Toast.makeText(Static.App.getBaseContext(),
								"Null PDU", Toast.LENGTH_SHORT).show();
						break;

					}
				}
			}, new IntentFilter(SENT));

			// ---when the SMS has been delivered---
			Static.App.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					context.unregisterReceiver(this);
					switch (getResultCode()) {
					// Only a cancelled delivery report is acted on; other delivery results are
					// ignored.
					case Activity.RESULT_CANCELED:
						Toast.makeText(Static.App.getBaseContext(),
								"Gửi tin nhắn không thành công", Toast.LENGTH_SHORT)
								.show();
						if (sendFailAction != null)
							sendFailAction.action();
						break;

					}
				}
			}, new IntentFilter(DELIVERED));

			SmsManager sms = SmsManager.getDefault();

			// The null service center argument means the default one is used.
			sms.sendTextMessage(destinationAddress, null, data, sentPI, deliveredPI);

		} catch (Exception e) {
			// Covers failures while creating intents, registering receivers or sending.
			sInfo = "Gửi tin nhắn không thành công!";
			if (sendFailAction != null)
				sendFailAction.action();
		}
	}

	public static void sendSMSToConfirmReward(String sms,
			String destinationAddress, Event actionAfterConfirm,
			Event actionFailAfterConfirm) {
		SMSSender sender = new SMSSender(sms, destinationAddress,
				actionAfterConfirm, actionFailAfterConfirm);
		sender.sendSMS();
	}
	
	public static void sendSMSToConfirmReward(String sms,
			String destinationAddress, Action action) {
		SMSSender sender = new SMSSender(sms, destinationAddress,
				action);
		sender.sendSMS();
	}

}
