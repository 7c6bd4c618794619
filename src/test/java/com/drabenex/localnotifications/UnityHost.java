package com.drabenex.localnotifications;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Does Unity's part under Robolectric: the game's activity, registered as the package's launcher,
 * in UnityPlayer.currentActivity, and a home app whose receiver takes the launcher's badge broadcast.
 */
final class UnityHost
{
	static Activity start()
	{
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		ComponentName game = new ComponentName(app, Activity.class);
		packages.addActivityIfNotPresent(game);
		packages.addIntentFilterForActivity(game, filter(Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER));
		ComponentName home = new ComponentName("com.example.home", "com.example.home.Home");
		packages.addActivityIfNotPresent(home);
		packages.addIntentFilterForActivity(home, filter(Intent.ACTION_MAIN, Intent.CATEGORY_HOME, Intent.CATEGORY_DEFAULT));
		ComponentName badges = new ComponentName("com.example.home", "com.example.home.Badges");
		packages.addReceiverIfNotPresent(badges);
		packages.addIntentFilterForReceiver(badges, filter("android.intent.action.BADGE_COUNT_UPDATE"));
		return launch(null);
	}

	/** Starts the game's activity as Android does from this intent, or from the launcher when it is null. */
	static Activity launch(Intent intent)
	{
		UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class, intent).setup().get();
		return UnityPlayer.currentActivity;
	}

	/** The count of the latest badge broadcast that the home app was sent, or -1 when none was. */
	static int lastBadge()
	{
		int count = -1;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			count = sent.getIntExtra("badge_count", count);
		return count;
	}

	private static IntentFilter filter(String action, String... categories)
	{
		IntentFilter filter = new IntentFilter(action);
		for (String category : categories)
			filter.addCategory(category);
		return filter;
	}
}
