/*
 * Posts one download's status-bar notifications under the caller's id. Each public method starts
 * from the shared builder, adds its own icon and state, and notifies under that id, so each call
 * replaces the previous notification for the download and cancel removes it.
 */
package com.nd.android.smarthome.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Status-bar notifications of a download: progress while it runs, then finished or failed, all
 * under the caller's notification id.
 */
public final class DownloadNotifier {

	/**
	 * Used as both the channel id and its visible name on API 26 and later.
	 */
	private static final String CHANNEL = "downloads";

	private DownloadNotifier() {
	}

	/** An ongoing notification with a progress bar at percent (0-100). */
	public static void notifyProgress(Context context, int id, String title, PendingIntent intent, int percent) {
		// The determinate bar is out of 100. Ongoing keeps the user from dismissing it while the
		// download runs.
		Notification.Builder builder = builder(context, title, intent)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentText(percent + "%")
				.setProgress(100, percent, false)
				.setOngoing(true);
		manager(context).notify(id, builder.getNotification());
	}

	public static void notifyFailed(Context context, int id, String title, PendingIntent intent) {
		Notification.Builder builder = builder(context, title, intent)
				.setSmallIcon(android.R.drawable.stat_notify_error)
				.setAutoCancel(true);
		manager(context).notify(id, builder.getNotification());
	}

	public static void notifyFinished(Context context, int id, String title, String message, PendingIntent intent) {
		Notification.Builder builder = builder(context, title, intent)
				.setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setAutoCancel(true);
		// With a null message the notification shows the title only.
		if (message != null) {
			builder.setContentText(message);
		}
		manager(context).notify(id, builder.getNotification());
	}

	public static void cancel(Context context, int id) {
		manager(context).cancel(id);
	}

	private static Notification.Builder builder(Context context, String title, PendingIntent intent) {
		Notification.Builder builder;
		// From API 26 a builder must name a channel. Creating a channel whose id already exists
		// changes nothing, so this runs on every call.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW);
			manager(context).createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		// The title also becomes the ticker, and the time is reset on each update.
		return builder.setContentTitle(title).setTicker(title).setContentIntent(intent)
				.setWhen(System.currentTimeMillis());
	}

	private static NotificationManager manager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
