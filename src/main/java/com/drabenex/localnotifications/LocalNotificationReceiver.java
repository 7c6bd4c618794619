package com.drabenex.localnotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms that LocalNotificationManager.scheduleLocalNotification sets and posts each
 * one's notification from the extras it put; the ticker is shown as the info.
 */
public class LocalNotificationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		LocalNotificationManager.getInstance().createLocalNotification(context, intent.getLongExtra("time", 0),
				intent.getStringExtra("title"), intent.getStringExtra("message"), intent.getStringExtra("ticker"),
				intent.getStringExtra("smallImageName"), intent.getStringExtra("largeImageName"),
				intent.getStringExtra("soundName"), intent.getStringExtra("payload"), intent.getIntExtra("badge", 0));
	}
}
