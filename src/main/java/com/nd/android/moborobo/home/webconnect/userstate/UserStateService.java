/*
 * Reports device and install details to a statistics URL and logs whether the server accepted
 * them. Each start launches a UserStatThread that is given this service. reportUserState works out
 * a device id, reads the distribution channel through getChannel, signs the id, and sends a
 * request whose JSON reply carries a result code. Failures at any step are logged or printed
 * inside reportUserState and never propagate to its caller.
 */
package com.nd.android.moborobo.home.webconnect.userstate;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.nd.android.moborobo.home.config.ConfigManager;
import com.nd.android.moborobo.home.utils.HashUtils;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.home.utils.PackageUtils;
import com.nd.android.moborobo.home.utils.parser.json.JsonNode;
import com.nd.android.moborobo.home.utils.parser.json.JsonParser;
import com.nd.android.moborobo.launcher.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class UserStateService  extends Service{
	/**
	 * Returns the channel text from a language-specific asset file, or a language-specific string
	 * resource when the file can't be opened or read. The asset is read in a single call of at
	 * most 256 bytes and decoded with the platform default charset. An empty file makes read
	 * return -1, so the String constructor throws and the resource fallback is used.
	 */
	final String getChannel() {
		String strChnPath;
		
		boolean bChinese = NetworkUtils.isChinese(this);

		InputStream ips = null;
		try {
			if (bChinese) {
				ips = getAssets().open("channel.ini");
			}
			else {
				ips = getAssets().open("channel_en.ini");
			}
			
			byte[] bytes = new byte[256];
			int nLen = ips.read(bytes);
			strChnPath = new String(bytes, 0, nLen);
		} catch (Exception e) {
			if (bChinese) {
				strChnPath = getResources().getString(R.string.app_chl);
			}
			else {
				strChnPath = getResources().getString(R.string.app_chl_en);
			}
		} finally {
			if (ips != null) {
				try {
					ips.close();
				} catch (IOException e) {
				}
			}
		}
		
		
		return strChnPath;
	}

	static void reportUserState(UserStateService service) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = null;
			if (telephonyManager != null) {
				// The telephony id is used when present. Otherwise the stored random id is used,
				// and it is created on first use.
				deviceId = telephonyManager.getDeviceId();
			}
			if (deviceId == null) {
				// Without telephony, use a stored random id, creating it on first use
				ConfigManager.getInstance();
				deviceId = ConfigManager.getDeviceId();
				if (deviceId == null) {
					// A new id is the hash of a random number. It is stored through ConfigManager
					// so that later reports reuse it.
					deviceId = HashUtils.hash("" + Math.random());
					ConfigManager.getInstance();
					ConfigManager.setDeviceId(deviceId);
				}
			}
			
			String channel = service.getChannel();
			// The signature is the lowercased hash of the id followed by a fixed suffix string.
			String sign = HashUtils.hash(String.valueOf(deviceId) + "SIGN_SALT_PLACEHOLDER").toLowerCase();
			// The resource is a format string filled, in order, with id, channel, signature,
			// language, app version, system version and device model. Afterwards only spaces are
			// escaped, as %20.
			String strUrl = service.getResources()
					.getString(R.string.user_stat_url, deviceId, channel, sign,
							service.getResources().getConfiguration().locale.getLanguage(),
							PackageUtils.getVersionName(service), NetworkUtils.getSystemVersion(), Build.MODEL)
					.replaceAll(" ", "%20");
			
			HttpURLConnection connection = (HttpURLConnection) new URL(strUrl).openConnection();
			// Only the connect step has a 10-second limit; no read timeout is set here.
			connection.setConnectTimeout(10000);
			InputStream inputStream = null;
			try {
				inputStream = connection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer buffer = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				
				JsonNode root = JsonParser.parse(buffer.toString());
				if (root != null) {
					// A reply without a resultstate or code node throws here and ends in the catch
					// below. A code of "0" counts as success.
					JsonNode code = root.get("resultstate").get("code");
					if ("0".equals(code.getValue())) {
						Log.i("UserStateService", "user_stat successfully ");
					} else {
						Log.i("UserStateService", "Fail to user_stat | code:" + code.getValue());
					}
				}
			} catch (Exception e) {
				Log.e("UserStateService", "autoLogin exception:" + e);
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
				// Disconnect runs whether or not the read succeeded, after the stream is closed.
				connection.disconnect();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		Log.i("UserStateService","Stop self!");
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// The report runs on a separate thread because it makes a network call. This method does
		// not stop the service.
		UserStatThread ust = new UserStatThread(UserStateService.this);
		ust.start();
		
		return super.onStartCommand(intent, flags, startId);
	}
}
