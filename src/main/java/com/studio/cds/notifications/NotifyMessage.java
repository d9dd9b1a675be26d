/*
 * A background thread that, while NotificationIntentService.isRun holds, fetches messages from the
 * notify server and posts each one as a notification. Reply lines are read as the text, a unique
 * id saved as LastUniqueID, options passed to the DrunkMan activity, and an optional fourth line
 * of long text. When a reply has fewer than three lines, the thread blocks on lock until flash()
 * wakes it and then pauses 5 s. After a message is shown, it pauses 5 s before fetching again.
 */
package com.studio.cds.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;

import com.studio.cds.android.HttpConnection;
import com.studio.cds.anhdaucosay.DrunkMan;
import com.studio.cds.anhdaucosay.R;
import com.studio.cds.broadcast_receivers.NotificationEventReceiver;
import com.studio.cds.util.Util;

import java.net.URLEncoder;
import java.util.Hashtable;

public class NotifyMessage extends Thread {
	
	Context context;
	public NotifyMessage(Context context)
	{
		this.context=context;
	}
	public void run() {
		// isRun is checked once per pass, so clearing it ends the loop only after the current wait
		// or sleep returns.
		while (NotificationIntentService.isRun) {
			String[] MessageNotify=getNotifyInfo();
			System.out.println("getNotifyInfo...");
			// No reply, or fewer than three lines: block on lock until flash() is called (or was
			// called since the last wait), then wait 5 s before fetching again.
			if(MessageNotify==null||MessageNotify.length<3)
			{
				try {
					//Wait notify
					synchronized (lock) {
						// Because isFlashed is tested under the lock, a flash() that came before
						// this point is not lost; resetting it means each flash releases one wait.
						if (!isFlashed)
							lock.wait();
						isFlashed = false;
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				 try 
						{
			                Thread.sleep(5000);
			             } catch (InterruptedException e) 
			               {
			                e.printStackTrace();
			               }
			}
			else
			{	
	            //Show notify	
	            Notify(MessageNotify);
	            //Sleep 5s for next notify message
	            try 
				{
	                // This pause spaces out fetches when messages keep arriving.
	                Thread.sleep(5000);
	             } catch (InterruptedException e) 
	               {
	                e.printStackTrace();
	               }
			}			 
		}
	}
	/**
	 * Needs at least three lines. For the reply "A\nid7\nopt", the text is A and LastUniqueID
	 * becomes id7, which is saved so it lasts across restarts, and no long text is set.
	 */
	private void Notify(String[] MessageNotify) {
		NotificationIntentService.LastUniqueID=MessageNotify[1];
		Util.SaveVariable("LastUniqueID", NotificationIntentService.LastUniqueID, context);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setContentTitle("Báo hôm nay").setAutoCancel(true)
				.setContentText(MessageNotify[0])
				.setSmallIcon(R.drawable.icon);

		// The long text is used only when there are exactly four lines; a fifth line means no big
		// text at all.
		if (MessageNotify.length == 4) {
			NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle();
			s.bigText(MessageNotify[3]);
			builder.setStyle(s);
		}

		Intent mainIntent = new Intent(context, DrunkMan.class);
		mainIntent.putExtra("Options", MessageNotify[2]);
		// With the fixed request code and FLAG_UPDATE_CURRENT, one PendingIntent is reused and its
		// Options extra is replaced by that of the newest message.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				NotificationIntentService.NOTIFICATION_ID, mainIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		builder.setDeleteIntent(NotificationEventReceiver
				.getDeleteIntent(context));
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The same id is used each time, so a new message replaces the shown notification rather
		// than adding another.
		manager.notify(NotificationIntentService.NOTIFICATION_ID,
				builder.build());
	}
	/**
	 * Monitor and flag shared by run and flash; isFlashed is only read or written while holding
	 * lock.
	 */
	final Object lock = new Object();
	private boolean isFlashed = false;

	/**
	 * Makes the same request as the service's getNotifyInfo, using this thread's context and the
	 * service's static LastUniqueID and Options; it returns null when there is no reply, the body
	 * is empty or anything throws.
	 */
	public String[] getNotifyInfo() {
		String[] output = null;
		try {
			String imeiID = "";
			try {
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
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
			Hashtable<String, Object> result = Util.getContentFromUrl(
					HttpConnection.domainNotify + "/Notify.aspx?app="
							+ HttpConnection.gamename + "&fl=android&uid="
							+ NotificationIntentService.LastUniqueID + "&imei="
							+ imeiID + "&options="
							+ URLEncoder.encode(NotificationIntentService.Options),
					UserAgent);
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
/**
 * Wakes the run loop if it is waiting on lock. A call made while it is not waiting makes its next
 * wait return at once.
 */
public void flash() {
	
		try {
			  synchronized (lock) {
			    isFlashed = true;
			    lock.notifyAll();
			  }
			} catch (Exception ex) {
			}
	}
}
