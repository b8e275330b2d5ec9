/*
 * Builds the launcher's settings screen from R.xml.preferences, stored in the "application"
 * preferences file, and keeps each entry's summary in step with its value. onCreate looks up the
 * preferences, writes defaults for missing list values and attaches this package's listener
 * classes. As values change, onPreferenceChange updates summaries, stores effect and shake values
 * in SettingsPrefs and sends broadcasts. The lock-screen receiver is registered in onCreate and
 * unregistered in onDestroy. Backup, restore and reset run through SmartDialogPreference callbacks
 * that reach back into this activity.
 */
package com.nd.android.smarthome.setting;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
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

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.shake.SelectApplicationActivity;
import com.nd.android.smarthome.activity.theme.component.ComponentSkinDbUtil;
import com.nd.android.smarthome.core.SettingsPrefs;
import com.nd.android.smarthome.sql.ShakeItUpQuery;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.theme.FeatureFlags;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.DateUtils;
import com.nd.android.smarthome.utils.ShareUtils;
import com.nd.android.smarthome.webconnect.BehaviorLogger;

import java.io.File;
import java.util.Date;

public class SmartHomeSettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	/**
	 * Set to this in onCreate. The task and listener classes of this package read it for toasts,
	 * dialogs and BackupUtils, so it is null before onCreate runs.
	 */
	Context context ;

	 CheckBoxPreference lockScreenPref;
	private CheckBoxPreference widgetSwitchPref;
	private CheckBoxPreference themeSwitchPref;
	/**
	 * Each entries array maps a stored index to display text; each ListPreference value is parsed
	 * as an index into its array.
	 */
	private ListPreference themeIntervalPref;
	private String[] themeIntervalEntries;
	private ListPreference deskEffectPref;
	private String[] deskEffectEntries;
	private ListPreference specialEffectPref;
	private String[] specialEffectEntries;
	private ListPreference shakePref;
	private String[] shakeEntries;
	private ListPreference swayPref;
	private String[] swayEntries;
	private ListPreference datePref;
	/**
	 * Created with the activity; it is registered for the lock-screen ON and OFF actions at the
	 * end of onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new LockScreenReceiver(this);

	/**
	 * Created during activity construction on the main thread, so posted work runs there; it
	 * delays the UpgradeServiceStarter.
	 */
	private Handler handler = new Handler();

	/**
	 * Recomputes the summaries of the three switches and the interval's enabled state from their
	 * checked values. The lock switch is forced off when the lock package is not installed,
	 * whatever was saved.
	 */
	final void refreshSummaries() {
		if (AppUtils2.isPackageInstalled(this, "com.nd.android.pandalock")) {
			if (lockScreenPref.isChecked()) {
				lockScreenPref.setSummary(R.string.common_button_enabled);
			} else {
				lockScreenPref.setSummary(R.string.common_button_closed);
			}
		} else {
			lockScreenPref.setChecked(false);
			lockScreenPref.setSummary(R.string.setting_lockscreen_default_summary);
		}
		if (widgetSwitchPref.isChecked()) {
			widgetSwitchPref.setSummary(R.string.common_button_enabled);
		} else {
			widgetSwitchPref.setSummary(R.string.common_button_closed);
		}
		if (themeSwitchPref.isChecked()) {
			themeSwitchPref.setSummary(R.string.common_button_enabled);
		} else {
			themeSwitchPref.setSummary(R.string.common_button_closed);
		}
		// The theme interval is usable while either the widget switch or the theme switch is on;
		// onPreferenceChange keeps the same rule when one of them is toggled.
		if (widgetSwitchPref.isChecked() || themeSwitchPref.isChecked()) {
			themeIntervalPref.setEnabled(true);
		} else {
			themeIntervalPref.setEnabled(false);
		}
	}

	/**
	 * Builds the restore dialog's text: the base message, plus the hint once for each backed-up
	 * application.xml whose name ends in a version other than the running one.
	 */
	final void updateRestoreMessage(SmartDialogPreference smartDialogPreference) {
		String message = getString(R.string.setting_backup_torestore_message);
		// list() returns null when the backup directory is missing or unreadable, which leaves the
		// base message unchanged.
		String[] backupFiles = new File(AppEnvironment.backupDir).list();
		if (backupFiles != null && backupFiles.length > 0) {
			for (String backupFileName : backupFiles) {
				if (backupFileName.contains("application.xml")) {
					String lastVersion = AppUtils2.getVersionName(context);
					// The version is the text after the last '-'. A name such as
					// application.xml-2.0, checked while 2.1 runs, gets the hint; a name with no
					// '-' is compared whole.
					if (!lastVersion.equals(backupFileName.substring(backupFileName.lastIndexOf("-") + 1))) {
						message += getString(R.string.setting_backup_hint);
					}
				}
			}
		}
		smartDialogPreference.setDialogMessage(message);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(null == data ) return;
		switch(requestCode)
		{
		// A null Intent is ignored. Request 0 is the SelectApplicationActivity started from the
		// shake setting; its "App" extra names the chosen app, which is shown after the third
		// shake entry.
		case 0:
			Bundle bundle = data.getExtras();
			String appName = bundle.getString("App");
			String summary = shakeEntries[2] + "(" + appName + ")";
			shakePref.setSummary(summary);

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before addPreferencesFromResource so the inflated preferences read and write
		// application.xml, the same file the reset deletes and the restore message looks for in
		// backups.
		getPreferenceManager().setSharedPreferencesName("application");
		addPreferencesFromResource(R.xml.preferences);
		context  = this ;
		lockScreenPref = (CheckBoxPreference) findPreference("lockscreen_setting");
		widgetSwitchPref = (CheckBoxPreference) findPreference("setting_widget_switch");
		themeSwitchPref = (CheckBoxPreference) findPreference("setting_theme_switch");
		themeIntervalPref = (ListPreference) findPreference("setting_theme_interval");
		themeIntervalEntries = this.getResources().getStringArray(R.array.setting_theme_interval_entries);
		specialEffectPref = (ListPreference) findPreference("setting_special_effect");
		deskEffectEntries = this.getResources().getStringArray(R.array.special_desk_effect_entries);
		specialEffectEntries= this.getResources().getStringArray(R.array.special_effect_entries);
		deskEffectPref = (ListPreference) findPreference("setting_desk_special_effect");
		shakePref =  (ListPreference) findPreference("shake_a_shake");
		shakeEntries = this.getResources().getStringArray(R.array.shake_a_shake_entries);
		swayPref = (ListPreference) findPreference("shake_a_shake_sway_value");
		swayEntries = this.getResources().getStringArray(R.array.shake_a_shake_sway_entries);
		datePref = (ListPreference) findPreference("setting_date_format");


		refreshSummaries();

		SmartDialogPreference resetPref = (SmartDialogPreference) findPreference("reset");
		resetPref.setCallback(new ResetDataCallback(this));

		SmartDialogPreference backupDialogPref = (SmartDialogPreference) findPreference("tobackup");
		// The backup and restore dialogs run their callbacks only on a positive close, through
		// SmartDialogPreference.
		backupDialogPref.setCallback(new BackupActionItem(this));

		SmartDialogPreference restorePref = (SmartDialogPreference) findPreference("torestore");
		// The restore entry is enabled and given the last backup time only when the recorded time
		// is not -1; BackupTask repeats this after each backup.
		updateRestoreMessage(restorePref);
		long time = BackupUtils.getLastBackupTime();
		if (time != -1l) {
			restorePref.setEnabled(true);
			restorePref.setSummary(getString(R.string.setting_backup_lastest_time) + DateUtils.formatDate(new Date(time)));
		}
		restorePref.setCallback(new RestoreActionItem(this));

		// Each key listed here is handled in onPreferenceChange, which returns true, so each new
		// value is stored.
		findPreference("label_show_mode").setOnPreferenceChangeListener(this);
		findPreference("lockscreen_setting").setOnPreferenceChangeListener(this);
		findPreference("setting_theme_switch").setOnPreferenceChangeListener(this);
		findPreference("setting_widget_switch").setOnPreferenceChangeListener(this);
		findPreference("setting_theme_interval").setOnPreferenceChangeListener(this);
		deskEffectPref.setOnPreferenceChangeListener(this);
		specialEffectPref.setOnPreferenceChangeListener(this);
		shakePref.setOnPreferenceChangeListener(this);
		swayPref.setOnPreferenceChangeListener(this);
		datePref.setOnPreferenceChangeListener(this);

		Preference marketItem = findPreference("market");
		marketItem.setOnPreferenceClickListener(new MarketClickListener(this));

		String versionname = "99.99";
		try {
			PackageInfo pi = this.getApplicationContext().getPackageManager().getPackageInfo(this.getApplicationContext().getPackageName(),
					PackageManager.GET_INSTRUMENTATION);
			versionname = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(this, "ERROR version!!!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		Preference versionPref = findPreference("version");
		versionPref.setSummary(versionname);
		versionPref.setOnPreferenceClickListener(new SoftUpdateClickListener(this));

		Preference editScreenPref = findPreference("edit_screens");
		editScreenPref.setOnPreferenceClickListener(new EditScreenClickListener(this));
		Preference existLauncherPref = findPreference("exist_launcher");
		existLauncherPref.setOnPreferenceClickListener(new ExistLauncherClickListener(this));
		Preference backupPref = findPreference("setting_backup");
		backupPref.setOnPreferenceClickListener(new BackupClickListener(this));
		final Preference shakeChangeThemeItem = findPreference("shake_change_theme");
		// The feature flag sets whether the entry is enabled, but its click listener is attached
		// either way.
		if (FeatureFlags.shakeThemeEnabled) {
			shakeChangeThemeItem.setEnabled(true);
		} else {
			shakeChangeThemeItem.setEnabled(false);
		}
		shakeChangeThemeItem.setOnPreferenceClickListener(new ShakeThemeClickListener(this));
		// Each missing list value gets a default written back along with its summary. A stored
		// value must be a decimal index within its entries array, or parseInt or the array access
		// throws.
		String interval = themeIntervalPref.getValue();
		//通用设置里的更换主题间隔
		if (interval == null) {
			// The default interval is index 2, so its summary is the third entry.
			themeIntervalPref.setValue("2");
			themeIntervalPref.setSummary(themeIntervalEntries[2]);
		} else {
			themeIntervalPref.setSummary(themeIntervalEntries[Integer.parseInt(interval)]);
		}
		//日期显示设置
		String type = SettingsPrefs.getDateFormat();
		if ("24".equals(type)) {
			datePref.setSummary(R.string.setting_date_format_24);
		} else {
			datePref.setSummary(R.string.setting_date_format_12);
		}
		
		String desk_effect = deskEffectPref.getValue();
		if (desk_effect == null) {
			deskEffectPref.setValue(String.valueOf(0));
			deskEffectPref.setSummary(deskEffectEntries[0]);
		} else {
			deskEffectPref.setSummary(deskEffectEntries[Integer.parseInt(desk_effect)]);
		}
		
		String special_effect = specialEffectPref.getValue();
		if (special_effect == null) {
			specialEffectPref.setValue(String.valueOf(0));
			specialEffectPref.setSummary(specialEffectEntries[0]);
		} else {
			specialEffectPref.setSummary(specialEffectEntries[Integer.parseInt(special_effect)]);
		}
		
		String sway_value = swayPref.getValue();
		if (sway_value == null) {
			// Sway values step by 25 from 150, so the index is (value - 150) / 25: the default 200
			// gives (200 - 150) / 25 = 2, which matches swayEntries[2].
			swayPref.setValue(String.valueOf("200"));
			swayPref.setSummary(swayEntries[2]);
		} else {
			Log.v("SwayValue", ":"+swayEntries[(Integer.parseInt(sway_value)-150)/25]);
			swayPref.setSummary(swayEntries[(Integer.parseInt(sway_value)-150)/25]);
		}
		
		String shake_value = shakePref.getValue();
		if (shake_value == null) {
			shakePref.setValue("0");
			shakePref.setSummary(shakeEntries[0]);
		} else {
			Log.v("ShakeSetting", ":"+shakeEntries[Integer.parseInt(shake_value)]);
			// Value 2 means a shake opens an app; the summary names the saved app (apps[0]), or
			// shows the not-set text when nothing is saved.
			if(Integer.parseInt(shake_value)==2)
			{
				String[] apps = ShakeItUpQuery.getShakeItUpApps(this);
				String summary = null;
				if(null == apps)
				{

					summary = shakeEntries[Integer.parseInt(shake_value)] + "(" + this.getString(R.string.shake_a_shake_change_app_not_setting) + ")";
					shakePref.setSummary(summary);
				}
				else
				{
					summary = shakeEntries[Integer.parseInt(shake_value)] + "(" + apps[0] + ")";
					shakePref.setSummary(summary);
				}
			}
			else
				shakePref.setSummary(shakeEntries[Integer.parseInt(shake_value)]);
		}
		// A fully transparent cache colour hint keeps the list from filling rows with a solid
		// colour while scrolling.
		this.getListView().setCacheColorHint(Color.parseColor("#00000000"));
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.nd.android.smarthome.lockscreen.OFF");
		filter.addAction("com.nd.android.smarthome.lockscreen.ON");
		// Must stay paired with unregisterReceiver in onDestroy, or the receiver leaks along with
		// the activity.
		registerReceiver(receiver, filter);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// True for every nonempty key, even when a branch shows a dialog or opens a picker, so the
		// framework saves the new value. Only a null or empty key returns false and rejects the
		// change.
		boolean isProcessed = true;
		String key = preference.getKey();
		if (key != null && !"".equals(key)) {
			if ("label_show_mode".equals(key)) {//日志记录是否自动显示应用label
				// A checkbox's new value is a Boolean, so equals(true) compares it with autoboxed
				// true; each state logs its own behaviour code.
				if (newValue.equals(true)) {
					Log.i("SmartHomeSettingActivity", "LABEL_SHOW_MODE auto");
					BehaviorLogger.log(2011, null);
				} else {
					Log.i("SmartHomeSettingActivity", "LABEL_SHOW_MODE normal");
					BehaviorLogger.log(2012, null);
				}
			}else if ("lockscreen_setting".equalsIgnoreCase(key)) { //锁屏开关
				boolean isPackageExist = false;
				isPackageExist = AppUtils2.isPackageInstalled(context, "com.nd.android.pandalock");
				if (newValue.equals(true)) { // 打开开关
					// With the lock package present, switching on broadcasts action 1 with the
					// package name and a theme id from ComponentSkinDbUtil. Without the package, a
					// dialog is shown whose button listeners receive this preference.
					if (isPackageExist) {
						Intent intent = new Intent("com.nd.android.smarthome.lock");
						intent.putExtra("_pack", "com.nd.android.pandalock");
						int actions[] = {1};
						intent.putExtra("_actions", actions);

						intent.putExtra("HiThemeId", ComponentSkinDbUtil.getThemeIdByComponentId(this, 4));
						sendBroadcast(intent);

						lockScreenPref.setSummary(R.string.common_button_enabled); 
					} else {
						new AlertDialog.Builder(context).setTitle(R.string.setting_lockscreen_alert_title_hint)
						.setMessage(R.string.setting_lockscreen_alert_msg_hint)
						.setPositiveButton(R.string.common_button_confirm, new RateAppClickListener(this, preference))
						.setNegativeButton(R.string.common_button_cancel, new CancelClickListener(this, preference)).create().show();
					}
				} else {// 关闭开关
					// Switching off broadcasts action 2 only if the lock package is installed;
					// otherwise only the default summary is set.
					if (isPackageExist) {
						Intent intent = new Intent("com.nd.android.smarthome.lock");
						int actions[] = {2};
						intent.putExtra("_actions", actions); 
						sendBroadcast(intent);
						lockScreenPref.setSummary(R.string.common_button_closed); 
					} else {
						lockScreenPref.setSummary(R.string.setting_lockscreen_default_summary); 
					}
				}

			}else if ("setting_theme_switch".equals(key)) {
				if (newValue.equals(true)) {
					themeSwitchPref.setSummary(R.string.common_button_enabled);
					themeIntervalPref.setEnabled(true);
				} else {
					themeSwitchPref.setSummary(R.string.common_button_closed);
					// Turning one switch off disables the interval only when the other switch is
					// also off.
					if (!widgetSwitchPref.isChecked()) {
						themeIntervalPref.setEnabled(false);
					}
				}

			}else if ("setting_widget_switch".equals(key)) {
				if (newValue.equals(true)) {
					themeIntervalPref.setEnabled(true);
					widgetSwitchPref.setSummary(R.string.common_button_enabled);
				} else {
					widgetSwitchPref.setSummary(R.string.common_button_closed);
					if (!themeSwitchPref.isChecked()) {
						themeIntervalPref.setEnabled(false);
					}
				}

			} else if ("setting_theme_interval".equals(key)) {
				themeIntervalPref.setSummary(themeIntervalEntries[Integer.parseInt(String.valueOf(newValue))]);
				// After an interval change, UpgradeServiceStarter runs on the handler 5000 ms
				// later; repeated changes each post their own run.
				handler.postDelayed(new UpgradeServiceStarter(this), 5000);

			} else if ("setting_special_effect".equals(key)) {
				specialEffectPref.setSummary(specialEffectEntries[Integer.parseInt(String.valueOf(newValue))]);
				// The summary uses the new value as an entries index, and SettingsPrefs stores the
				// same value as an Integer.
				SettingsPrefs.getInstance().setSpecialEffect(Integer.valueOf(String.valueOf(newValue)));

			} else if ("setting_desk_special_effect".equals(key)) {
				deskEffectPref.setSummary(deskEffectEntries[Integer.parseInt(String.valueOf(newValue))]);
				SettingsPrefs.getInstance().setDeskSpecialEffect(Integer.valueOf(String.valueOf(newValue)));

			} else if ("shake_a_shake".equals(key)) {
				String shakeValueStr = String.valueOf(newValue);
				int index = Integer.valueOf(shakeValueStr);
				// Choosing 2 while 2 is already stored reopens the app picker. Switching to 2
				// opens the picker only if no app is saved or the saved package (apps[1]) is not
				// installed; otherwise a toast names the saved app.
				if(2 == index)
				{
					String preValue = String.valueOf(SettingsPrefs.getInstance().getShakeAShake());
					if(preValue.equals(shakeValueStr))
					{

						Intent intent = new Intent(this, SelectApplicationActivity.class);
						this.startActivityForResult(intent, 0);

					}
					else
					{
						String []apps = ShakeItUpQuery.getShakeItUpApps(this);
				
						if(apps == null ||  !AppUtils2.isPackageInstalled(this, apps[1]))
						{
							Intent intent = new Intent(this, SelectApplicationActivity.class);
							this.startActivityForResult(intent, 0);	
						}
						else
						{
							String tip = this.getString(R.string.shake_a_shake_change_app).replace("{1}", apps[0]);
							Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
						}

					}

					// The summary is read from the query straight away, so an app picked in
					// SelectApplicationActivity shows up only when onActivityResult rewrites it.
					String[] apps = ShakeItUpQuery.getShakeItUpApps(this);
					if(null == apps)
					{

						shakePref.setSummary(shakeEntries[Integer.parseInt(String.valueOf(newValue))] + "(" + this.getString(R.string.shake_a_shake_change_app_not_setting) + ")");
					}
					else
					{

						shakePref.setSummary(shakeEntries[Integer.parseInt(String.valueOf(newValue))] + "(" + apps[0] + ")");
					}

				}
				else
				{
					shakePref.setSummary(shakeEntries[Integer.parseInt(String.valueOf(newValue))]);
				}
				// The value is set before the listener returns, so setShakeAShake reads the new
				// value back from shakePref.
				shakePref.setValue(String.valueOf(newValue));
				SettingsPrefs.getInstance().setShakeAShake(Integer.valueOf(shakePref.getValue()));

			} else if ("shake_a_shake_sway_value".equals(key)) {
				// Same index rule as in onCreate: a value of 175 would give (175 - 150) / 25 = 1.
				swayPref.setSummary(swayEntries[(Integer.parseInt(String.valueOf(newValue)) - 150) / 25]);
				SettingsPrefs.getInstance().setShakeSwayValue(Integer.valueOf(String.valueOf(newValue)));

			} else if ("setting_date_format".equals(key)) {
				if ("24".equals(String.valueOf(newValue))) {
					datePref.setSummary(R.string.setting_date_format_24);
				} else {
					datePref.setSummary(R.string.setting_date_format_12);
				}
				// Sent on each date-format change so other components learn of it; the framework
				// saves the value itself because true is returned.
				sendBroadcast(new Intent("com.nd.android.smarthome.DATE_FORMAT_CHANGED"));
			} 
		} else {
			isProcessed = false;
		}
		return isProcessed;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Share and feedback are handled here on a click, and the default handling still runs
		// afterwards through super.
		String key = preference.getKey();
		if (key != null && "share".equalsIgnoreCase(key)) {
			ShareUtils.shareApp(context);
		} else if (key != null && "feedback".equalsIgnoreCase(key)) {
			ShareUtils.sendFeedback(context);
		} else if (key != null && "market".equalsIgnoreCase(key)) {
			Intent goToMarket = new Intent();
			goToMarket.setData(Uri.parse("market://details?id=" + this.getPackageName()));
			try {
				context.startActivity(goToMarket);
			}
			catch(ActivityNotFoundException e){ 
				AppUtils2.showLongToast(context, R.string.no_market_title);
				e.printStackTrace();
			}
			catch (Exception e) {
				AppUtils2.showLongToast(context, R.string.no_market_title);
				e.printStackTrace();
			}
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}




}
