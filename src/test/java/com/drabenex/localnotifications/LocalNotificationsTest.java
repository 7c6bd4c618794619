/*
 * Robolectric tests drive LocalNotificationManager directly and check what the shadowed alarm,
 * notification, power and package services record. Each test starts from a fresh singleton and a
 * game activity set up by UnityHost.start. Alarms are read through the alarm shadow, posted
 * notifications through the notification shadow, and badge counts through the broadcasts that
 * UnityHost.lastBadge scans. The post helper posts one notification at time 1000 and returns only
 * the one that is new.
 */
package com.drabenex.localnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest
{
	private final Context app = RuntimeEnvironment.getApplication();
	private LocalNotificationManager plugin;
	private Activity game;
	private ShadowAlarmManager alarms;
	private NotificationManager notifications;
	private ShadowNotificationManager shown;

	@Before
	public void startGame()
	{
		// Clearing the singleton makes getInstance build a new manager, so nothing set by an
		// earlier test leaks in; the request-code checks rely on numbering starting at 0.
		LocalNotificationManager.instance = null;
		plugin = LocalNotificationManager.getInstance();
		game = UnityHost.start();
		alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		shown = shadowOf(notifications);
	}

	/**
	 * The snapshot is needed because earlier posts stay shown; the first notification missing from
	 * it is the one just posted, or null when nothing was posted, which the no-launch-intent test
	 * relies on.
	 */
	private Notification post(String smallImageName, String largeImageName, String soundName, String payload, int badge)
	{
		List<Notification> before = shown.getAllNotifications();
		plugin.createLocalNotification(app, 1000L, "Title", "Message", "Info",
				smallImageName, largeImageName, soundName, payload, badge);
		for (Notification posted : shown.getAllNotifications())
			if (!before.contains(posted))
				return posted;
		return null;
	}

	private int drawable(String name)
	{
		// getIdentifier gives 0 when no drawable has that name, so an icon check against a missing
		// name could only pass by matching 0.
		return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
	}

	@Test
	public void scheduledAlarmsTakeRequestCodesInTurnAndPostWhenTheyGoOff()
	{
		// One minute ahead keeps both alarms in the future, and putting the second one millisecond
		// later makes the first the next to fire.
		long time = System.currentTimeMillis() + 60000;
		plugin.scheduleLocalNotification(time, "Ready", "Your crops", "Farm", "bell", null, null, "crops", 2);
		plugin.scheduleLocalNotification(time + 1, "Later", "Later", "Farm", null, null, null, null, 3);

		assertEquals(2, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, first.getType());
		assertEquals(time, first.getTriggerAtMs());
		assertEquals(ShadowAlarmManager.WINDOW_EXACT, first.getWindowLengthMs());
		// Request codes are expected to count up per schedule call: the first alarm gets 0 and the
		// second 1.
		assertEquals(0, shadowOf(first.operation).getRequestCode());

		alarms.fireAlarm(first);
		// Firing only queues the broadcast; idling the main looper runs the receiver so the
		// notification is posted before the checks below.
		shadowOf(app.getMainLooper()).idle();
		assertEquals(1, shadowOf(alarms.peekNextScheduledAlarm().operation).getRequestCode());
		Notification posted = shown.getAllNotifications().get(0);
		assertEquals("Ready", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Farm", posted.extras.getString(Notification.EXTRA_INFO_TEXT));
		assertEquals(drawable("bell"), posted.getSmallIcon().getResId());
		// The badge of 2 travels in the alarm's extras and reaches the home app's badge broadcast
		// only when the receiver posts.
		assertEquals(2, UnityHost.lastBadge());
	}

	@Test
	public void createLocalNotificationPostsEveryFieldAndSetsTheBadge()
	{
		Notification posted = post("bell", "app_icon", null, "gift", 4);
		assertEquals("Title", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Message", posted.extras.getString(Notification.EXTRA_TEXT));
		// The message is expected both as the plain text and as the expanded big text.
		assertEquals("Message", posted.extras.getString(Notification.EXTRA_BIG_TEXT));
		assertEquals("Info", posted.extras.getString(Notification.EXTRA_INFO_TEXT));
		assertEquals(4, posted.number);
		// when comes from the time argument, 1000 in post, not from the clock.
		assertEquals(1000L, posted.when);
		assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// With no channel set, posts go to the "default" channel.
		assertEquals("default", posted.getChannelId());
		assertEquals(drawable("bell"), posted.getSmallIcon().getResId());
		assertNotNull(posted.getLargeIcon());
		// The payload rides in the content intent's extras, which is where a launch from this
		// notification later reads it.
		assertEquals("gift", shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("payload"));
		assertEquals(4, UnityHost.lastBadge());

		// Null icons, sound and payload still post, and the count of 2 shows the second post does
		// not replace the first.
		post(null, null, null, null, 1);
		assertEquals(2, shown.size());
	}

	@Test
	public void missingIconsFallBackToAppIcon()
	{
		// Names with no matching drawable are expected to resolve to app_icon rather than to an id
		// of 0.
		Notification posted = post("missing", "missing", null, null, 0);
		assertEquals(drawable("app_icon"), posted.getSmallIcon().getResId());
		assertNotNull(posted.getLargeIcon());
	}

	@Test
	public void cancelAllCancelsEveryAlarmResetsTheCounterAndRemovesTheBadge()
	{
		// Posting with badge 3 leaves a nonzero badge for cancelAll to clear.
		post(null, null, null, null, 3);
		plugin.scheduleLocalNotification(5000, "a", "a", "a", null, null, null, null, 1);
		plugin.scheduleLocalNotification(6000, "b", "b", "b", null, null, null, null, 1);

		plugin.cancelAllLocalNotifications();

		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(0, UnityHost.lastBadge());
		// Getting request code 0 again shows that cancelAll reset the numbering.
		plugin.scheduleLocalNotification(7000, "c", "c", "c", null, null, null, null, 1);
		assertEquals(0, shadowOf(alarms.peekNextScheduledAlarm().operation).getRequestCode());
	}

	@Test
	public void clearRemovesShownNotificationsAndTheBadgeButNotAlarms()
	{
		post(null, null, null, null, 2);
		plugin.scheduleLocalNotification(5000, "a", "a", "a", null, null, null, null, 1);

		plugin.clearLocalNotifications();

		assertEquals(0, shown.size());
		assertEquals(0, UnityHost.lastBadge());
		// Clearing touches only what is shown, so the pending alarm stays.
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void launchPayloadComesFromTheNotificationThatStartedTheGame() throws Exception
	{
		// The first launch came from the launcher, whose intent carries no payload.
		assertNull(plugin.getLaunchPayload());

		Notification older = post(null, null, null, "daily-bonus", 0);
		post(null, null, null, "energy", 0);
		// Opening the older notification after a newer one was posted checks that each keeps its
		// own payload rather than the latest.
		older.contentIntent.send();
		// Sending the intent only records a started activity on the shadow; launch turns it into
		// the game's current activity, as a tap would.
		UnityHost.launch(shadowOf(game).getNextStartedActivity());

		assertEquals("daily-bonus", plugin.getLaunchPayload());
	}

	@Test
	public void areNotificationsEnabledFollowsTheSystemSetting()
	{
		assertTrue(plugin.areNotificationsEnabled());
		// The shadow reports notifications as enabled until this is switched off.
		shown.setNotificationsEnabled(false);
		assertFalse(plugin.areNotificationsEnabled());
	}

	@Test
	public void theNextPostRegistersAndUsesTheChannelSetBeforeIt()
	{
		// Neither setter creates a channel; the next post is expected to register the channel
		// under this id and title and use it.
		plugin.setChannelId("events");
		plugin.setChannelTitle("Events");

		assertEquals("events", post(null, null, null, null, 0).getChannelId());
		assertEquals("Events", notifications.getNotificationChannel("events").getName());
	}

	@Test
	public void withNoLaunchIntentNothingIsPostedAndTheErrorIsLogged()
	{
		// With the app's own package gone there is no launch intent for the content intent, and
		// the test expects the post to fail, log an error and show nothing.
		shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
		// Clearing first leaves only the logs this post writes.
		ShadowLog.clear();

		assertNull(post(null, null, null, null, 0));
		assertTrue(ShadowLog.getLogsForTag(LocalNotificationManager.TAG).stream()
				.anyMatch(log -> log.type == Log.ERROR && log.msg.equals("Error creating local notification")));
	}

	@Test
	public void aPostWithTheScreenOffTakesWakeLocks()
	{
		PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
		post(null, null, null, null, 0);
		// With the screen on, no wake lock is taken.
		assertNull(ShadowPowerManager.getLatestWakeLock());

		shadowOf(power).setIsScreenOn(false);
		post(null, null, null, null, 0);

		PowerManager.WakeLock cpu = ShadowPowerManager.getLatestWakeLock();
		// With the screen off, a CPU wake lock tagged MyCpuLock is taken and is still held right
		// after the post.
		assertEquals("MyCpuLock", shadowOf(cpu).getTag());
		assertTrue(cpu.isHeld());
	}
}
