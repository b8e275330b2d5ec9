/*
 * Shows a chooser for the activities that can handle the incoming intent, with an option to
 * remember the choice. onCreate first looks for a stored default keyed by the intent's string form
 * and launches it if its package is still installed. Otherwise it launches the only match
 * directly, lists several matches, or reports none. onClick launches the picked entry and, when
 * always-use is checked, stores it under the same key so later requests skip the list.
 */
package com.nd.android.smarthome.activity.dialog;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.app.AlertActivity;
import com.android.internal.app.AlertController;
import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.utils.AppUtils2;

public class AppResolverSelectActivity extends AlertActivity implements
		DialogInterface.OnClickListener, CheckBox.OnCheckedChangeListener {
	/**
	 * Package-visible because AppResolverAdapter reads this and packageManager while it is being
	 * constructed.
	 */
	CheckBox alwaysUseCheckBox;
	private TextView clearDefaultHint;
	private AppResolverAdapter adapter;

	PackageManager packageManager;

	public void onCheckedChanged(final CompoundButton buttonView,
			final boolean isChecked) {
		if (clearDefaultHint != null) {
			if (isChecked) {
				clearDefaultHint.setVisibility(View.VISIBLE);
			} else {
				clearDefaultHint.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * which is the clicked row's position in the adapter, so getIntentAt(which) yields an explicit
	 * intent for that entry.
	 */
	public void onClick(final DialogInterface dialog, final int which) {
		Intent intent = adapter.getIntentAt(which);

		final String packageName = intent.getComponent().getPackageName();
		final String cls = intent.getComponent().getClassName();
		// The key is the original intent's string form, matching the lookup in onCreate; the
		// component-cleared copy made there is not what gets stored.
		final String intentKey = getIntent().toString();

		final boolean isAlwaysUse = alwaysUseCheckBox != null
				&& alwaysUseCheckBox.isChecked();
		if (isAlwaysUse) {
			final DatabaseHelper dbHelper = new DatabaseHelper(this);
			final Cursor c = dbHelper
					.query("select * from DefaultLauncherAppInfo where app_intent="
							+ DatabaseUtils.sqlEscapeString(intentKey));
			// An existing row for the key is overwritten rather than duplicated. The insert's
			// argument order relies on the table's columns being intent, package, class in that
			// order.
			if (c != null && c.getCount() > 0) {
				String updateSql = "update DefaultLauncherAppInfo set app_pkg = ?, app_cls = ? where app_intent = ?";
				dbHelper.execSqlWithArgs(updateSql, new String[] {
						packageName, cls, intentKey });
			} else {
				String insertSql = "insert into DefaultLauncherAppInfo values(?, ?, ?)";
				dbHelper.execSqlWithArgs(insertSql, new String[] {
						intentKey, packageName, cls });
			}
			c.close();
			dbHelper.close();
		}

		// For the dock's browser request (VIEW of http://www.google.com), the chosen app is started
		// at its main entry in a new task instead of being handed the view intent.
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())
				&& "http://www.google.com".equals(getIntent().getDataString())) {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(packageName, cls));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			if (null != intent) {
				startActivity(intent);
			}
		}

		finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Works on a copy, so clearing the component leaves getIntent() unchanged, and its string
		// form remains the lookup key.
		Intent intent = new Intent(getIntent());
		final CharSequence title = getResources().getText(
				R.string.whichApplication);

		super.onCreate(savedInstanceState);
		packageManager = getPackageManager();

		intent.setComponent(null);

		final AlertController.AlertParams ap = mAlertParams;
		ap.mTitle = title;
		ap.mOnClickListener = this;
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ap.mView = inflater.inflate(R.layout.always_use_checkbox, null);

		alwaysUseCheckBox = (CheckBox) ap.mView.findViewById(R.id.alwaysUse);
		alwaysUseCheckBox.setText(R.string.alwaysUse);
		alwaysUseCheckBox.setOnCheckedChangeListener(this);
		clearDefaultHint = (TextView) ap.mView.findViewById(R.id.clearDefaultHint);
		clearDefaultHint.setVisibility(View.GONE);

		// Created only after packageManager and the checkbox are assigned, because the adapter's
		// constructor reads both.
		adapter = new AppResolverAdapter(this, this, intent);

		// Passing is_always_select as true skips the stored default and always shows the chooser.
		if (!getIntent().getBooleanExtra("is_always_select", false)) {

			final DatabaseHelper dbHelper = new DatabaseHelper(this);
			final Cursor c = dbHelper
					.query("select * from DefaultLauncherAppInfo where app_intent="
							+ DatabaseUtils.sqlEscapeString(getIntent().toString()));
			try {
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					final String setPackage = c.getString(c
							.getColumnIndex("app_pkg"));
					final String setClassName = c.getString(c
							.getColumnIndex("app_cls"));

					// A stored choice whose package was removed, or whose class can no longer be
					// started, falls through to the normal chooser below.
					if (AppUtils2.isPackageInstalled(this, setPackage)) {
						intent = new Intent(Intent.ACTION_MAIN);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setComponent(new ComponentName(setPackage,
								setClassName));
						try {
							startActivity(intent);
							finish();
							return;
						} catch (ActivityNotFoundException e) {
							// The stored class is gone; show the chooser instead.
						}
					}
				}
			} finally {
				c.close();
				dbHelper.close();
			}
		}

		// Several matches show the list, one match launches without asking, and none prepares a
		// no-applications message.
		if (adapter.getCount() > 1) {
			ap.mAdapter = adapter;
		} else if (adapter.getCount() == 1) {
			startActivity(adapter.getIntentAt(0));
			finish();
			return;
		} else {

			// With no handler for this request, a fixed messaging activity is tried and the
			// activity finishes either way, while the no-applications alert is still prepared
			// below.
			if (Intent.ACTION_MAIN.equals(getIntent().getAction())
					&& "content://mms-sms/".equals(getIntent().getDataString())) {
				// Launch mms
				final Intent mmsIntent = new Intent(Intent.ACTION_MAIN);
				mmsIntent.setClassName("com.android.mms",
						"com.android.mms.ui.ConversationList");
				mmsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(mmsIntent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(this, R.string.activity_not_found,
							Toast.LENGTH_SHORT).show();
				} catch (SecurityException e) {
					Toast.makeText(this, R.string.no_permission,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(this, R.string.null_intent,
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} finally {
					finish();
				}
			}

			ap.mMessage = getResources().getText(R.string.noApplications);
		}
		setupAlert();
	}
}
