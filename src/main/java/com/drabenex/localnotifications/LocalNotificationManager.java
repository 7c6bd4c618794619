/*
 * Schedules, shows and cancels local notifications for a Unity app on Android, and keeps the
 * launcher badge count in step through ShortcutBadger. scheduleLocalNotification packs every
 * notification field into a broadcast Intent for LocalNotificationReceiver. It sets an
 * AlarmManager alarm under a request code read from a counter in SharedPreferences, then
 * increments that counter. cancelAllLocalNotifications cancels every code below the counter and
 * resets it to zero. createLocalNotification builds and posts a notification at once, resolving
 * icons and sound by resource name. channelId and channelTitle are read on each
 * createLocalNotification call, so changing them affects only later notifications.
 */
package com.drabenex.localnotifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

public class LocalNotificationManager
{
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	protected static LocalNotificationManager instance;	
	/**
	 * Supplies the PendingIntent request codes and notification ids in createLocalNotification.
	 */
	protected Random random = new Random();
	
	/**
	 * Used as both the channel name and its description by initChannels.
	 */
	public String channelTitle = "default";
	/**
	 * Used by initChannels to register the channel and by the builder to target it.
	 */
	public String channelId = "default";
	
	/**
	 * Looks up resName as a raw resource of this package and builds an android.resource URI from
	 * the package name and numeric id. It returns null when the name is null, when getIdentifier
	 * finds nothing (0), or when parsing throws; createLocalNotification then uses the default
	 * sound.
	 */
	private Uri GetSound(Context context, String resName)
	{
		Uri ret = null;
		if(resName != null)
		{
			Resources res = context.getResources();
			String pkgName = context.getPackageName();
			// This gets a resid int
			int resId = res.getIdentifier(resName, "raw", pkgName);
			if(resId != 0)
			{
				String link = "android.resource://"+pkgName+"/"+resId;
				try {
					ret = Uri.parse(link);
				} catch (Exception e) {
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Decodes the drawable found by getIcon into the Bitmap that the large icon needs.
	 */
	private Bitmap getBitmap(Context context, int iconId) {
		return BitmapFactory.decodeResource(context.getResources(), iconId);
	}
	
	/**
	 * Returns the id of the first non-null name that resolves as a drawable, or 0 if none does.
	 * For example, with (null, "ic_launcher", "app_icon") the null is skipped, and ic_launcher's
	 * id is returned if it exists, else app_icon's.
	 */
	private int getIcon(Context context,String ...iconNames) {
		Resources res = context.getResources();
		String pkgName = context.getPackageName();
		
		for(String iconName:iconNames) {
			if(iconName != null) {
				// This gets a resid int
				int resId = res.getIdentifier(iconName, "drawable", pkgName);
				if(resId != 0) {
					return resId;
				}
			}
		}
		
		return 0;
	}
	
	public static LocalNotificationManager getInstance()
	{
		if (instance == null)
			instance = new LocalNotificationManager();
		return instance;
	}
	
	public static SharedPreferences getPreferences(Context context)
	{
		// One preferences file per app, named after the package, with mode 0 (private).
		return context.getSharedPreferences(context.getPackageName(), 0);
	}
	
	/**
	 * The next request code to hand out, which is also the number of alarms scheduled since the
	 * last reset; it is 0 if nothing is stored.
	 */
	private int getRequestCode(Context context)
	{
		SharedPreferences prefs = getPreferences(context);
		return prefs.getInt("notification.requestCode", 0);	
	}
	
	private void initChannels(Context context) {
	    // Channels only exist from API 26, so older devices skip registration.
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
	        return;
	    }
	
	    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    NotificationChannel channel = new NotificationChannel(channelId, channelTitle, NotificationManager.IMPORTANCE_DEFAULT);
	    channel.setDescription(channelTitle);
	    // Register the channel with the system
	    notificationManager.createNotificationChannel(channel);
	}
	
	/**
	 * commit writes before returning, so the next getRequestCode sees the new value.
	 */
	private void setRequestCode(Context context, int code)
	{
		SharedPreferences prefs = getPreferences(context);		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("notification.requestCode", code);
		editor.commit();
	}
	
	public boolean areNotificationsEnabled() {
		// Reflects the user's system setting for this app's notifications.
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(UnityPlayer.currentActivity.getBaseContext());
		return notificationManager.areNotificationsEnabled();
	}
	
	/**
	 * Rebuilds a broadcast PendingIntent for each code from 0 to counter-1 and cancels its alarm.
	 * Intent matching ignores extras, so a bare Intent for the same receiver matches. After three
	 * schedules the counter is 3, so codes 0, 1 and 2 are cancelled and the counter goes back to
	 * 0. Notifications already shown stay visible.
	 */
	public void cancelAllLocalNotifications()
	{
		try
		{
			Context context = UnityPlayer.currentActivity.getBaseContext();
			Intent intent = new Intent(context, LocalNotificationReceiver.class);
			AlarmManager alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
			int requestCode = getRequestCode(context);
			for (int i = 0; i < requestCode; i++) {
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				alarmManager.cancel(pendingIntent);
			}
			
			setRequestCode(context, 0);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error canceling all local notifications", e);
		}
		
		// Kept in its own try, so the badge is cleared even if alarm cancelling threw.
		try {
			ShortcutBadger.removeCount(UnityPlayer.currentActivity.getBaseContext());
		} catch (Exception e) {
			Log.e(TAG, "Error removing badge count", e);
		}
	}
	
	/**
	 * Removes the notifications currently shown; alarms that are still scheduled are not touched.
	 */
	public void clearLocalNotifications()
	{
		try
		{
			NotificationManager notificationManager = (NotificationManager)UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		    notificationManager.cancelAll();

		}
		catch (Exception e)
		{
			Log.e(TAG, "Error clearing local notifications", e);
		}
		
		try {
			ShortcutBadger.removeCount(UnityPlayer.currentActivity.getBaseContext());
		} catch (Exception e) {
			Log.e(TAG, "Error removing badge count", e);
		}
	}
	
	/**
	 * Posts immediately; time only sets the timestamp shown on the notification. Failures are
	 * logged, and the badge is applied in a separate try, so it updates even if building the
	 * notification threw.
	 */
	public void createLocalNotification(Context context, long time, String title, String message, String info, String smallImageName, String largeImageName, String soundName, String payload, int badge)
	{
		try
		{
			Log.i(TAG, "Initializing channels");
			initChannels(context);
			
			Log.i(TAG, "Creating local notification");

			// The app's launch intent, so tapping opens the app; getLaunchPayload later reads the
			// payload extra back from it.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (payload != null)
				intent.putExtra("payload", payload);
						
			// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
			// PendingIntent. Its extras become those of the latest call.
			// So each notification takes a random request code, and keeps its own payload.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Falls back to the app icon names when smallImageName is missing or unresolved; the
			// same order applies to the large icon.
			int smallIcon = getIcon(context, smallImageName, "ic_launcher", "app_icon");
			int largeIcon = getIcon(context, largeImageName, "ic_launcher", "app_icon");
			Uri sound = GetSound(context, soundName);
			Notification notification;
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			
			builder.setContentIntent(pendingIntent);
			// Shows the same count that ShortcutBadger applies at the end.
			builder.setNumber(badge);
			builder.setWhen(time);
			// Dismisses the notification when it is tapped.
			builder.setAutoCancel(true);
			builder.setChannelId(channelId);

			if (title != null)
				builder.setContentTitle(title);
			// Also set as big text, so long messages can expand beyond one line.
			if (message != null)
			{
				builder.setContentText(message);
				NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
				bigTextStyle.bigText(message);
				builder.setStyle(bigTextStyle);
			}
			if (info != null)
				builder.setContentInfo(info);
			if(smallIcon != 0) {
				builder.setSmallIcon(smallIcon);
			}
			if(largeIcon != 0) {
				builder.setLargeIcon(getBitmap(context, largeIcon));
			}
			
			if (sound != null)
				builder.setSound(sound);
			else
				builder.setDefaults(Notification.DEFAULT_SOUND);
			
			notification = builder.build();

			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// A fresh random id makes each call add a new notification instead of replacing one
			// posted with the same id.
			int id = random.nextInt();
			notificationManager.notify(id, notification);

			PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			
			// Only when the screen is off, wakes it and holds a screen lock and a CPU lock, each
			// released by its 10000 ms (10 s) timeout; ON_AFTER_RELEASE keeps the screen lit
			// briefly after release.
			if (!powerManager.isScreenOn())
			{
		        // turn the screen on for 10 s
		        int flags = PowerManager.FULL_WAKE_LOCK |
		                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
		                    PowerManager.ON_AFTER_RELEASE;
		        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(flags,"MyLock");
		        wakeLock.acquire(10000);
		        
		        PowerManager.WakeLock cpuWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"MyCpuLock");
		        cpuWakeLock.acquire(10000);
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error creating local notification", e);
		}
		
		try {
			ShortcutBadger.applyCount(context, badge);
		} catch (Exception e) {
			Log.e(TAG, "Error updated badge count", e);
		}
	}
	
	/**
	 * Returns the "payload" extra of the intent that started the current activity, or null if
	 * there is no intent or no such extra.
	 */
	public String getLaunchPayload()
	{
		String payload = null;
		Intent intent = UnityPlayer.currentActivity.getIntent();
		if (intent != null)
			payload = intent.getStringExtra("payload");
		return payload;
	}
	
	/**
	 * Every argument travels as an extra on the alarm's Intent; ticker is stored under the key
	 * "ticker". For example, with the counter at 4 the alarm uses code 4 and the counter becomes
	 * 5.
	 */
	public void scheduleLocalNotification(long time, String title, String message, String ticker, String smallImageName, String largeImageName, String soundName, String payload, int badge)
	{
		try
		{		
			Context context = UnityPlayer.currentActivity.getBaseContext();
			Intent intent = new Intent(context, LocalNotificationReceiver.class);
			
			intent.putExtra("time", time);
			intent.putExtra("title", title);
			intent.putExtra("message", message);
			intent.putExtra("ticker", ticker);
			intent.putExtra("smallImageName", smallImageName);
			intent.putExtra("largeImageName", largeImageName);
			intent.putExtra("soundName", soundName);
			intent.putExtra("payload", payload);
			intent.putExtra("badge", badge);
			
			// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this code; because the
			// code grows on each call, earlier alarms are kept.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, getRequestCode(context), intent, PendingIntent.FLAG_CANCEL_CURRENT);
			
			AlarmManager alarmManager = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP treats time as wall-clock milliseconds and wakes the device; from API 23
			// setExact is used to request exact delivery.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
			else
				alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
			
			// Reached only if scheduling did not throw, so a failed call does not use up a code.
			setRequestCode(context, getRequestCode(context) + 1);
			
			Log.e(TAG, "Scheduling local notification");			
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error scheduling local notification", e);
		}
	}
	
	/**
	 * Takes effect from the next createLocalNotification.
	 */
	public void setChannelId(String id) {
		this.channelId = id;
	}
	
	public void setChannelTitle(String title) {
		this.channelTitle = title;
	}
	
	/**
	 * Log tag for every message in this class.
	 */
	public static String TAG = "Unity";
}
