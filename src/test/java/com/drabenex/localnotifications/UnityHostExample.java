/*
 * Walks the plug-in through one session in the order a game calls it and prints what the shadowed
 * Android services record: channel setup, two scheduled alarms that are then fired, a direct post,
 * a launch from a notification, clearing and cancelling. It ends by querying b_2 on the app's own
 * package and logging through d_2. Each step reads state the earlier ones left, so reordering the
 * steps changes the output.
 */
package com.drabenex.localnotifications;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.a.d_2;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Plays a Unity game's part on the Robolectric host and calls the plug-in as the game's
 * C# does, printing what Android shows for each call. It asserts nothing and the default test run
 * leaves it out: run it with mvn -B test -Dtest=UnityHostExample.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
	@Test
	public void run() throws Exception
	{
		// start must run first: it sets the current activity that the plug-in reads and registers
		// the launcher and the badge receiver that later steps depend on.
		Activity game = UnityHost.start();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
		NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		LocalNotificationManager plugin = LocalNotificationManager.getInstance();

		// Set before any post so that the posts from the fired alarms create and use the rewards
		// channel.
		plugin.setChannelId("rewards");
		plugin.setChannelTitle("Rewards");
		long now = System.currentTimeMillis();
		plugin.scheduleLocalNotification(now + 60000, "Chest ready", "Open your chest", "Rewards", "bell", "app_icon", "chime", "chest", 1);
		plugin.scheduleLocalNotification(now + 120000, "Energy full", "Come back and play", "Energy", null, null, null, "energy", 2);
		// Offsets print as +60000 and +120000 ms, and request codes 0 and 1 are expected when this
		// class runs on its own.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			System.out.println("alarm set: type " + alarm.getType() + " at +" + (alarm.getTriggerAtMs() - now) + " ms, request code "
					+ shadowOf(alarm.operation).getRequestCode());
		// Looping over a copy keeps firing, which changes the scheduled list, from disturbing the
		// iteration.
		for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms()))
			alarms.fireAlarm(alarm);
		// Idling runs both queued receivers so their posts and badge broadcasts exist before the
		// badge is read.
		shadowOf(game.getMainLooper()).idle();
		System.out.println("badge after the alarms: " + UnityHost.lastBadge());

		// A direct post with time now and badge 3, shown alongside the two posts from the alarms.
		plugin.createLocalNotification(game, now, "Daily bonus", "Your bonus is waiting", "Bonus", null, null, null, "daily", 3);
		System.out.println("badge after createLocalNotification: " + UnityHost.lastBadge());
		// getNotificationChannel finds the channel because the first post created it.
		for (Notification posted : shadowOf(notifications).getAllNotifications())
			System.out.println("posted on channel " + posted.getChannelId() + " (" + notifications.getNotificationChannel(posted.getChannelId()).getName()
					+ "): title " + posted.extras.get(Notification.EXTRA_TITLE) + ", text " + posted.extras.get(Notification.EXTRA_TEXT)
					+ ", info " + posted.extras.get(Notification.EXTRA_INFO_TEXT) + ", number " + posted.number + ", small icon "
					+ game.getResources().getResourceEntryName(posted.getSmallIcon().getResId()) + ", large icon " + (posted.getLargeIcon() != null));

		// Opening the first shown notification and relaunching with the intent it started lets
		// getLaunchPayload read that notification's payload.
		shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
		UnityHost.launch(shadowOf(game).getNextStartedActivity());
		System.out.println("launch payload after opening a notification: " + plugin.getLaunchPayload());
		System.out.println("notifications enabled: " + plugin.areNotificationsEnabled());

		plugin.clearLocalNotifications();
		System.out.println("after clearLocalNotifications: " + shadowOf(notifications).size() + " shown, badge " + UnityHost.lastBadge());
		// One more alarm gives cancelAll something pending to remove, so the next line should
		// report 0 alarms.
		plugin.scheduleLocalNotification(now + 60000, "Later", "Later", "Later", null, null, null, null, 1);
		plugin.cancelAllLocalNotifications();
		System.out.println("after cancelAllLocalNotifications: " + alarms.getScheduledAlarms().size() + " alarms, badge " + UnityHost.lastBadge());

		// The four b_2 queries use the app's own package and uid; PackageLookupsTest holds the
		// expected answers.
		com.google.android.gms.common.b.b_2 lookups = new com.google.android.gms.common.b.b_2(game);
		String self = game.getPackageName();
		System.out.println("b_2: package " + lookups.b(self, 0).packageName + ", label " + lookups.b(self) + ", WAKE_LOCK check "
				+ lookups.a(android.Manifest.permission.WAKE_LOCK) + ", own uid owns it " + lookups.a(game.getApplicationInfo().uid, self)
				+ ", instant app " + lookups.a());
		Task<Void> logged = new d_2(game).log(new TelemetryData(1, null));
		// The loop idles the main looper and sleeps 10 ms, up to 500 rounds or about five seconds;
		// on this device TelemetryTest expects an API_NOT_CONNECTED ApiException.
		for (int i = 0; i < 500 && !logged.isComplete(); i++)
		{
			shadowOf(game.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println("d_2.log: " + (logged.isSuccessful() ? "sent" : logged.getException()));
	}
}
