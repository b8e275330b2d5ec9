/*
 * A started, unbound service in which each start command launches a ReportThread, and that thread
 * stops the service when its report is done. It also supplies the channel string that the report
 * sends.
 */
package com.nd.android.smarthome.webconnect.userstate;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;

public class UserStateService extends Service {
	
	/**
	 * Reads up to 256 bytes from a locale-specific asset file as the channel. If opening or
	 * reading throws, it falls back to a string resource for the same locale. An empty file makes
	 * read return -1, and the String constructor then throws, which also leads to the fallback.
	 */
	final String getChannel() {
		String channel;
		boolean chinese = NetworkUtils.isChineseLocale(this);
		InputStream inStream = null;
		try {
			if (chinese) {
				inStream = this.getAssets().open("channel.ini");
			} else {
				inStream = this.getAssets().open("channel_en.ini");
			}
			byte[] data = new byte[256];
			int count = inStream.read(data);
			// Bytes are decoded with the platform default charset, and a longer file is cut at 256
			// bytes.
			channel = new String(data, 0, count);
		} catch (Exception e) {
			if (chinese) {
				channel = getResources().getString(R.string.app_chl);
			} else {
				channel = getResources().getString(R.string.app_chl_en);
			}
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
				}
			}
		}
		return channel;
	}

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    @Override
    public void onDestroy() {
		Log.i("UserStateService", "Stop self!");
        super.onDestroy();         
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The thread calls stopSelf when it finishes, so the service lives only as long as one
        // report.
        new ReportThread(this).start();
        return super.onStartCommand(intent, flags, startId);
    }
}
