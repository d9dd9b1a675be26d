/*
 * An IntentService that polls a notify server on a java.util.Timer, starting a NotifyTask with
 * this service on each tick. Its static fields (Options, LastUniqueID, context, NOTIFY_INTERVAL,
 * isRun) are shared with NotifyMessage, which reads them when it polls and writes LastUniqueID.
 * Construction starts the timer, an ACTION_START intent restarts it, and onDestroy cancels it.
 * setOption stores new options and turns their "interval" value, given in minutes, into the poll
 * period.
 */
package com.studio.cds.notifications;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.studio.cds.Core.NotifyTask;
import com.studio.cds.android.Adv;
import com.studio.cds.android.HttpConnection;
import com.studio.cds.util.Util;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * IntentService which periodically polls the notify server. Handling an
 * Intent with the action
 * "{@link NotificationIntentService#ACTION_START ACTION_START}" (re)starts
 * the polling timer.
 */
public class NotificationIntentService extends IntentService {

	/*
	 * Action of the Intent that starts the polling timer.
	 */
	private static final String ACTION_START = "ACTION_START";

	/*
	 * Action of the Intent created for a deleted notification.
	 */
	private static final String ACTION_DELETE = "ACTION_DELETE";

	/*
	 * The id to pass to the Notification Manager when posting notifications.
	 */
	public static final int NOTIFICATION_ID = 1;
	/**
	 * Poll period in milliseconds, by default 10 * 60 * 1000 = 600000; a new value only takes
	 * effect when startTimer builds the next Timer.
	 */
	public static long NOTIFY_INTERVAL = 10 * 60 * 1000;
	/**
	 * Raw option string sent URL-encoded with each poll; startTimer reads its "status" key and
	 * setOption reads its "interval" key.
	 */
	public static String Options = "";
	/**
	 * Sent as the uid parameter of each poll; NotifyMessage sets it to the second line of each
	 * message it shows.
	 */
	public static String LastUniqueID = "";
	public static Handler mHandlerNotify = new Handler();
	/**
	 * Set by the two createIntent helpers, and read by the no-argument constructor, setOption and
	 * the fallback in getNotifyInfo.
	 */
	public static Context context = null;
	/**
	 * When false, startTimer cancels an existing timer without making a new one, and
	 * NotifyMessage's loop stops.
	 */
	public static boolean isRun = true;
	private Handler  mHandler = new Handler();
	private Timer mTimer = null;


	/**
	 * Loads the saved options, applies them through setOption so a stored interval is used, then
	 * starts polling.
	 */
	public NotificationIntentService() {
		super(NotificationIntentService.class.getSimpleName());
		Options=Util.getVariable("Options", context, Options);
		setOption(Options);
		startTimer();
	}
	/**
	 * Takes the period in minutes, so 5 gives 300000 ms; saved options are not loaded.
	 */
	public NotificationIntentService(int Minute) {
		super(NotificationIntentService.class.getSimpleName());
		NOTIFY_INTERVAL = Minute * 60 * 1000;
		startTimer();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The super call still queues the intent for onHandleIntent; START_STICKY asks the system
		// to restart the service if it is killed.
		super.onStartCommand(intent, flags, startId);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Cancelling stops further ticks once the service is gone.
		if (mTimer != null)
			mTimer.cancel();
		super.onDestroy();
	}

	/**
	 * An empty string changes nothing. Otherwise the options are saved, and a non-empty "interval"
	 * such as "15" gives 15 * 60 * 1000 = 900000 ms; a non-numeric value throws
	 * NumberFormatException to the caller.
	 */
	public static void setOption(String Options) {
		if (!Options.equals("")) {
			NotificationIntentService.Options = Options;
			Util.SaveVariable("Options", Options, context);
			String interval = Adv.getOption("interval", Options);
			if (!interval.equals("")) {
				NOTIFY_INTERVAL = Integer.parseInt(interval) * 60 * 1000;
			}
		}
	}

	public void startTimer() {
		//Show stack
		Log.d(getClass().getSimpleName(), "startTimer:"+Log.getStackTraceString(new Exception( "Trace" )));
		// The first call only builds a timer. Later calls cancel the old one, then stop with no
		// timer when isRun is false or "status" is "0"; otherwise a new timer replaces it, so each
		// instance has at most one.
		if (mTimer != null) {
			mTimer.cancel();
			if(!isRun)
			{
				return;
			}
			String status=Adv.getOption("status", Options);
			if(status.equals("0"))
				{
				   return;
				}			
		}
		mTimer = new Timer();
		// A delay of 0 runs the first tick at once; the period is read here, so later changes need
		// another startTimer call.
		mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(this), 0,NOTIFY_INTERVAL);
	}

	/**
	 * Creates an Intent to start the NotificationIntentService. The
	 * NotificationIntentService will process the Intent and start the
	 * polling timer.
	 * 
	 * @param context
	 * @return an Intent to start the NotificationIntentService.
	 */
	public static Intent createIntentStartNotificationService(Context context) {
		// The context is stored statically for setOption, the constructor and getNotifyInfo.
		NotificationIntentService.context=context;
		Intent intent = new Intent(context, NotificationIntentService.class);
		intent.setAction(ACTION_START);
		return intent;
	}

	/**
	 * Creates an Intent for the NotificationIntentService with the
	 * "{@link NotificationIntentService#ACTION_DELETE ACTION_DELETE}" action.
	 * 
	 * @param context
	 * @return an Intent for a deleted Notification.
	 */
	public static Intent createIntentDeleteNotification(Context context) {
		NotificationIntentService.context=context;
		Intent intent = new Intent(context, NotificationIntentService.class);
		intent.setAction(ACTION_DELETE);
		return intent;
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		Log.i(this.getClass().getSimpleName(), "onHandleIntent, started handling a notification event");
		try {
			String action = intent.getAction();
			// Only ACTION_START is acted on; any other action, ACTION_DELETE included, is ignored.
			if (ACTION_START.equals(action)) {
				 startTimer();
			}

		} finally {
			// Being in finally, the wake lock taken for a wakeful start is released even when
			// startTimer throws.
			WakefulBroadcastReceiver.completeWakefulIntent(intent);
		}
	}

	private void processDeleteNotification(Intent intent) {
	}
	/**
	 * Runs on the Timer's thread and starts a new NotifyTask with the service on each tick.
	 */
	class TimeDisplayTimerTask extends TimerTask {
		NotificationIntentService service=null;
		public TimeDisplayTimerTask(NotificationIntentService service) {
			this.service = service;
		}
		@Override
		public void run() {
			new NotifyTask().execute(this.service); 
		}
	}
	/**
	 * Returns the server's reply split into lines, or null when the result is empty, the body is
	 * empty or anything throws.
	 */
	public String[] getNotifyInfo() {
		String[] output = null;

		try {
			String imeiID = "";
			try {
				// The telephony device id is tried first; if that throws, ANDROID_ID is used, and
				// if that also throws, the id stays empty.
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				imeiID = telephonyManager.getDeviceId();
			} catch (Exception ex1) {
				try {
					imeiID = Settings.Secure.getString(
							context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
				} catch (Exception ex2) {
				}
			}
			String UserAgent = "User-Agent:Mozilla/5.0 (Linux; Android 4.2.2; en-us; SAMSUNG SGH-M919 Build/JDQ39) AppleWebKit/535.19 (KHTML, like Gecko) Version/1.0 Chrome/18.0.1025.308 Mobile Safari/535.19";

			// Sends the app name, platform, last message id, device id and encoded options as
			// query parameters.
			Hashtable<String, Object> result = Util.getContentFromUrl(
					HttpConnection.domainNotify + "/Notify.aspx?app="
							+ HttpConnection.gamename + "&fl=android&uid="
							+ LastUniqueID + "&imei=" + imeiID + "&options="
							+ URLEncoder.encode(Options), UserAgent);

			// An empty table is treated as no reply and leaves output null.
			if (result.size() > 0) {
				String HTML = (String) result.get("HTML");
				if (!HTML.equals(""))
					output = HTML.split("\n");
			}
		} catch (Exception ex) {

			ex.printStackTrace();

		}

		return output;
	}
}
