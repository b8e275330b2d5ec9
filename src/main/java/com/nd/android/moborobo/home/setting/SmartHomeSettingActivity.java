/*
 * Settings screen backed by the "application" shared preferences file. onCreate loads the
 * preference XML and looks up each preference by key. It then sets summaries and enabled states,
 * wires change and click listeners, and registers a receiver for lockscreen ON/OFF broadcasts,
 * which onDestroy unregisters. onPreferenceChange dispatches on the key: it updates summaries,
 * broadcasts lock commands, and writes choices into AppSettings. onPreferenceTreeClick handles the
 * share, feedback and market entries.
 */
package com.nd.android.moborobo.home.setting;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import com.nd.android.moborobo.home.activity.shake.SelectApplicationActivity;
import com.nd.android.moborobo.home.activity.theme.component.ThemeIdProvider;
import com.nd.android.moborobo.home.config.AppSettings;
import com.nd.android.moborobo.home.config.shake.ShakeAppResolver;
import com.nd.android.moborobo.home.utils.DateFormatUtils;
import com.nd.android.moborobo.home.utils.PackageUtils;
import com.nd.android.moborobo.home.utils.ShareUtils;
import com.nd.android.moborobo.home.webconnect.StatsReporter;
import com.nd.android.moborobo.launcher.R;

import java.util.Date;

public class SmartHomeSettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
	/**
	 * Used to post ThemeIntervalRunnable 5 seconds after the theme interval changes.
	 */
	private Handler handler = new Handler();
	Context context;
	CheckBoxPreference lockscreenPreference;
	private CheckBoxPreference widgetSwitch;
	private CheckBoxPreference themeSwitch;
	private ListPreference themeIntervalPreference;
	private ListPreference shakePreference;
	private ListPreference swayPreference;
	private ListPreference specialEffectPreference;

	/**
	 * The interval preference stores an index into this array as a string, and the summary shows
	 * the entry at that index.
	 */
	private String[] themeIntervalEntries;
	private BroadcastReceiver receiver;

	{
		// The receiver is created before onCreate runs, so it is ready to register there and to
		// unregister in onDestroy.
		receiver = new LockscreenStateReceiver(this);
	}

	/**
	 * Must run after onCreate has looked up the preferences, or the fields are null. If the lock
	 * package is missing, the checkbox is forced off and the default summary is shown. The
	 * interval list is enabled only while at least one of the widget or theme switches is checked.
	 */
	final void refreshSummaries() {
		if (PackageUtils.isPackageInstalled(this, "com.nd.android.pandalock")) {
			if (lockscreenPreference.isChecked()) {
				lockscreenPreference
						.setSummary(com.nd.android.moborobo.launcher.R.string.common_button_enabled);
			} else {
				lockscreenPreference
						.setSummary(com.nd.android.moborobo.launcher.R.string.common_button_closed);
			}
		} else {
			lockscreenPreference.setChecked(false);
			lockscreenPreference
					.setSummary(com.nd.android.moborobo.launcher.R.string.setting_lockscreen_default_summary);
		}

		if (widgetSwitch.isChecked()) {
			widgetSwitch
					.setSummary(com.nd.android.moborobo.launcher.R.string.common_button_enabled);
		} else {
			widgetSwitch
					.setSummary(com.nd.android.moborobo.launcher.R.string.common_button_closed);
		}

		if (themeSwitch.isChecked()) {
			themeSwitch
					.setSummary(com.nd.android.moborobo.launcher.R.string.common_button_enabled);
		} else {
			themeSwitch
					.setSummary(com.nd.android.moborobo.launcher.R.string.common_button_closed);
		}

		if (widgetSwitch.isChecked() || themeSwitch.isChecked()) {
			themeIntervalPreference.setEnabled(true);
		} else {
			themeIntervalPreference.setEnabled(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before loading the XML, so the preferences read and write this file.
		getPreferenceManager().setSharedPreferencesName("application");
		addPreferencesFromResource(R.xml.preferences); 
	
		context = this;

		// The casts rely on the XML declaring these keys with these preference types.
		lockscreenPreference = (CheckBoxPreference) findPreference("lockscreen_setting");
		widgetSwitch = (CheckBoxPreference) findPreference("setting_widget_switch");
		themeSwitch = (CheckBoxPreference) findPreference("setting_theme_switch");
		themeIntervalPreference = (ListPreference) findPreference("setting_theme_interval");
		themeIntervalEntries = getResources().getStringArray(
				com.nd.android.moborobo.launcher.R.array.setting_theme_interval_entries);
		specialEffectPreference = (ListPreference) findPreference("setting_special_effect");
		shakePreference = (ListPreference) findPreference("shake_a_shake");
		swayPreference = (ListPreference) findPreference("shake_a_shake_sway_value");
		refreshSummaries();

		SmartDialogPreference resetPreference = (SmartDialogPreference) findPreference("reset");
		resetPreference.setCloseListener(new ResetListener(this));

		SmartDialogPreference backupPreference = (SmartDialogPreference) findPreference("tobackup");
		backupPreference.setCloseListener(new BackupListener(this));

		SmartDialogPreference restorePreference = (SmartDialogPreference) findPreference("torestore");

		// -1 means no backup time was recorded, so the restore entry keeps its XML state.
		// Otherwise it is enabled, and its summary is the label followed by the formatted date.
		final long backupTime = BackupHelper.getLastBackupTime();
		if (backupTime != -1) {
			restorePreference.setEnabled(true);
			restorePreference
					.setSummary(new StringBuilder()
							.append(getString(
									com.nd.android.moborobo.launcher.R.string.setting_backup_lastest_time))
							.append(DateFormatUtils.format(new Date(backupTime)))
							.toString());
		}
		restorePreference.setCloseListener(new RestoreListener(this));

		Preference labelShowModePreference = (Preference)findPreference("label_show_mode");
		labelShowModePreference.setOnPreferenceChangeListener(this);

		lockscreenPreference.setOnPreferenceChangeListener(this);
		themeSwitch.setOnPreferenceChangeListener(this);
		widgetSwitch.setOnPreferenceChangeListener(this);
		themeIntervalPreference.setOnPreferenceChangeListener(this);
		specialEffectPreference.setOnPreferenceChangeListener(this);
		shakePreference.setOnPreferenceChangeListener(this);
		swayPreference.setOnPreferenceChangeListener(this);

		// Clicks on the "market" key are also handled in onPreferenceTreeClick.
		findPreference("market").setOnPreferenceClickListener(
				new MarketClickListener(this));

		// Shown as the version if the package lookup fails; a toast reports the failure.
		String version = "99.99";
		try {
			version = getApplicationContext().getPackageManager()
					.getPackageInfo(getApplicationContext().getPackageName(),
							PackageManager.GET_INSTRUMENTATION).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			Toast.makeText(this,
					"ERROR version!!!", Toast.LENGTH_SHORT).show();
			
			e1.printStackTrace();
		}
		findPreference("version").setSummary(version);
		
		findPreference("edit_screens")
				.setOnPreferenceClickListener(new EditScreensClickListener(this));

		// A null value means the interval was never set, so it defaults to index "2" and entry 2.
		// A stored "0" would show entry 0, and a non-numeric or out-of-range value would throw
		// here.
		String interValIndex = themeIntervalPreference.getValue();
		if (interValIndex == null) {
			themeIntervalPreference
					.setValue("2");
			themeIntervalPreference.setSummary(themeIntervalEntries[2]);
		} else {
			themeIntervalPreference
					.setSummary(themeIntervalEntries[Integer.parseInt(interValIndex)]);
		}		

		// A transparent cache colour hint lets the list background show through while scrolling.
		getListView().setCacheColorHint(Color.parseColor("#00000000"));

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.nd.android.moborobo.home.lockscreen.OFF");
		intentFilter.addAction("com.nd.android.moborobo.home.lockscreen.ON");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only a missing or empty key returns false, which rejects the change; every other path
		// returns true, so the new value is saved.
		boolean result = false;
		String key = preference.getKey();

		if (key == null || "".equals(key)) {
			return result;
		}

		if("label_show_mode".equals(key)){
			// A boxed Boolean true matches here, while false or any non-Boolean value takes the
			// else branch.
			if(newValue.equals(true)){
				Log.i("SmartHomeSettingActivity", "LABEL_SHOW_MODE auto");
				StatsReporter.report(2011, null);
			}else{
				Log.i("SmartHomeSettingActivity", "LABEL_SHOW_MODE normal");
				StatsReporter.report(2012, null);
			}
		}else if ("lockscreen_setting".equalsIgnoreCase(key)) {
			boolean foundLockscreen = PackageUtils.isPackageInstalled(context,
					"com.nd.android.pandalock");

			// When the lock package is installed, enabling broadcasts action 1 with the package
			// name and theme id. Otherwise a dialog asks the user, and both buttons receive the
			// preference.
			if (newValue.equals(true)) {
				if (foundLockscreen) {
					Intent intent = new Intent("com.nd.android.smarthome.lock");
					intent.putExtra("_pack",
							"com.nd.android.pandalock");
					intent.putExtra("_actions",
							new int[] { 1 });
					intent.putExtra("HiThemeId", ThemeIdProvider.
							getThemeId(this, 4));
					sendBroadcast(intent);

					lockscreenPreference
							.setSummary(com.nd.android.moborobo.launcher.R.string.common_button_enabled);
				} else {
					new AlertDialog.Builder(context)
							.setTitle(
									com.nd.android.moborobo.launcher.R.string.setting_lockscreen_alert_title_hint)
							.setMessage(
									com.nd.android.moborobo.launcher.R.string.setting_lockscreen_alert_msg_hint)
							.setPositiveButton(
									com.nd.android.moborobo.launcher.R.string.common_button_confirm,
									new LockscreenPositiveListener(this, preference))
							.setNegativeButton(
									com.nd.android.moborobo.launcher.R.string.common_button_cancel,
									new LockscreenNegativeListener(this, preference))
							.create().show();
				}
			} else {
				// Disabling broadcasts action 2 without the package extra, and only if the lock
				// package is installed.
				if (foundLockscreen) {
					Intent intent = new Intent("com.nd.android.smarthome.lock");
					intent.putExtra("_actions",
							new int[] { 2 });
					sendBroadcast(intent);
					lockscreenPreference
							.setSummary(com.nd.android.moborobo.launcher.R.string.common_button_closed);
				} else {
					lockscreenPreference
							.setSummary(com.nd.android.moborobo.launcher.R.string.setting_lockscreen_default_summary);
				}
			}
		} else if ("setting_theme_switch".equals(key)) {
			if (newValue.equals(true)) {
				themeSwitch
						.setSummary(com.nd.android.moborobo.launcher.R.string.common_button_enabled);

				themeIntervalPreference
						.setEnabled(true);
			} else {
				themeSwitch
						.setSummary(com.nd.android.moborobo.launcher.R.string.common_button_closed);

				// The new value is not applied yet, so the other switch's checkbox decides whether
				// the interval list stays enabled.
				if (!widgetSwitch.isChecked()) {
					themeIntervalPreference
							.setEnabled(false);
				}
			}
		} else if ("setting_widget_switch".equals(key)) {
			if (newValue.equals(true)) {
				themeIntervalPreference
						.setEnabled(true);

				widgetSwitch
						.setSummary(com.nd.android.moborobo.launcher.R.string.common_button_enabled);
			} else {
				widgetSwitch
						.setSummary(com.nd.android.moborobo.launcher.R.string.common_button_closed);

				if (!themeSwitch.isChecked()) {
					themeIntervalPreference
							.setEnabled(false);
				}
			}
		} else if ("setting_theme_interval".equals(key)) {
			// The new value is the entry index, so "3", for example, shows entry 3.
			themeIntervalPreference
					.setSummary(themeIntervalEntries[Integer
							.parseInt(String.valueOf(newValue))]);

			// Each change posts its own delayed runnable, and earlier ones are not cancelled.
			handler.postDelayed(new ThemeIntervalRunnable(this), 5000L);
		} else if ("setting_special_effect".equals(key)) {
			// The value is applied first and then read back, so AppSettings receives the same
			// integer that the preference holds.
			specialEffectPreference.setValue(String.valueOf(newValue));
			AppSettings.getInstance().setSpecialEffect(Integer.valueOf(specialEffectPreference.getValue()));
		} else if ("shake_a_shake".equals(key)) {
			String shakeValue = String.valueOf(newValue);
			Integer value = Integer.valueOf(shakeValue);
			// For value 2: if the stored shake app id as a string equals the new value, the app
			// picker opens. Otherwise the resolved app is checked, and the picker opens when none
			// resolves or its package (index 1) is not installed. If the app is installed, a toast
			// names it (index 0) in place of "{1}".
			if (value == 2) {
				String oldValue = String.valueOf(AppSettings.getInstance().getShakeAppId());
				if (oldValue.equals(shakeValue)) {
					startActivity(new Intent(this, SelectApplicationActivity.class));
				} else {
					String[] shakeApps = ShakeAppResolver.resolve(this);
					if (shakeApps == null || !PackageUtils.isPackageInstalled(this, shakeApps[1]))
					{
						startActivity(new Intent(this, SelectApplicationActivity.class));
					} else {
						Toast.makeText(this, 
								getString(R.string.shake_a_shake_change_app).replace("{1}", shakeApps[0]), 
								Toast.LENGTH_LONG).show();
					}
				}
			}
			// The value is stored and passed to AppSettings on every path, including after the
			// picker opens.
			shakePreference.setValue(String.valueOf(newValue));
			AppSettings.getInstance().setShakeValue(Integer.valueOf(shakePreference.getValue()));
		} else if ("shake_a_shake_sway_value".equals(key)) {
			Log.v("SwayValue", "newValue:" + newValue);
			AppSettings.getInstance().setSwayValue(Integer.valueOf(String.valueOf(newValue)));
		}

		return true;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		String key = preference.getKey();
		if (key != null && "share".equalsIgnoreCase(key)) {
			ShareUtils.share(context);
		} else if (key != null && "feedback".equalsIgnoreCase(key)) {
			ShareUtils.feedback(context);
		}else if (key != null && "market".equalsIgnoreCase(key)) {
			Intent intent = new Intent();
			String marketUrl = "market://details?id=" + getPackageName();
			intent.setData(Uri.parse(marketUrl));
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				PackageUtils.showToast(context, R.string.no_market_title);
				e.printStackTrace();
			} catch (Exception e) {
				PackageUtils.showToast(context, R.string.no_market_title);
				e.printStackTrace();
			}
		}
		// The superclass handling runs after every branch.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
}
