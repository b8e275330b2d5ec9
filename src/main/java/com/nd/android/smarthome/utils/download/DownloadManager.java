package com.nd.android.smarthome.utils.download;

import java.util.HashMap;

/**
 * The running download threads, by URL, so a screen can find and stop a download it did not start.
 */
public final class DownloadManager {

	private static final DownloadManager instance = new DownloadManager();

	private final HashMap<String, Thread> tasks = new HashMap<String, Thread>();

	private DownloadManager() {
	}

	public static DownloadManager getInstance() {
		return instance;
	}

	public synchronized void addTask(String url, Thread task) {
		tasks.put(url, task);
	}

	public synchronized void removeTask(String url) {
		tasks.remove(url);
	}

	/** Interrupts the download of url, if one runs, and forgets it. */
	public synchronized void stopDownload(String url) {
		Thread task = tasks.remove(url);
		if (task != null) {
			task.interrupt();
		}
	}
}
