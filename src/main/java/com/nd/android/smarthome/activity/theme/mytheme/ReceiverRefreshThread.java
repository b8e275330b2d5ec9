package com.nd.android.smarthome.activity.theme.mytheme;

/**
 * Refreshes the theme list after a refresh broadcast
 * 
 */
final class ReceiverRefreshThread extends Thread {
	
	private RefreshReceiver receiver;
	
	ReceiverRefreshThread(RefreshReceiver receiver) {
		this.receiver = receiver;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	public final synchronized void run() {
	    // Runs on this worker thread. synchronized locks only this thread object, not the activity
	    // or the receiver.
	    receiver.activity.loadThemes();
	}
	
}
