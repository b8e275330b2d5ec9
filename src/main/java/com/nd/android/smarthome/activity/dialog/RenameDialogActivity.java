/*
 * Dialog for renaming a launcher entry identified by the pck and cls extras. onCreate resolves
 * that component to get its default label, and disables editing when nothing resolves. OK writes
 * the new title to AppGroupTable and returns it with RESULT_OK, Cancel returns RESULT_CANCELED,
 * and the default button puts the resolved label back in the field.
 */
package com.nd.android.smarthome.activity.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.utils.StringUtils;

import java.util.List;

public class RenameDialogActivity extends Activity implements View.OnClickListener {
	private EditText nameEdit;
	private Button okButton;
	private Button cancelButton;
	private Button defaultButton;
	private String packageName;
	private String className;
	private String title;
	private String defaultLabel;

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			final Editable newName = nameEdit.getText();

			// Empty names are rejected and the dialog stays open.
			if (StringUtils.isEmpty(newName)) {
				Toast.makeText(this,
						this.getString(R.string.add_new_group_name_empty), Toast.LENGTH_SHORT)
						.show();
				break;
			}

			// db starts null so the finally block closes it only if construction succeeded.
			DBUtil db = null;
			try {
				db = new DBUtil(this);
				// Every row matching both class and package gets the new title; if none match,
				// nothing changes and the dialog still returns RESULT_OK.
				String updateSql = "update AppGroupTable set title = ? where cls = ? and pck = ?";
				Object[] sqlArgs = new Object[] {
						newName.toString(), className,
						packageName };
				db.execSqlWithArgs(updateSql, sqlArgs);
			} catch (final Exception e) {
				Toast.makeText(this, "ERROR", Toast.LENGTH_SHORT).show();
				Log.e("com.nd.android.smarthome", "Rename error:" + newName);
				break;
			} finally {
				if (null != db) {
					db.close();
				}
			}

			// The result echoes pck and cls so the caller can find the entry, plus the new title
			// as typed.
			final Intent retData = new Intent();
			retData.putExtra("pck", packageName);
			retData.putExtra("cls", className);
			retData.putExtra("title", newName.toString());
			setResult(RESULT_OK, retData);
			finish();
			break;
		case R.id.btn_cancle:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_default:
			// defaultLabel is null when the component did not resolve, but this button is disabled
			// in that case.
			this.nameEdit.setText(this.defaultLabel);
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_rename);

		nameEdit = (EditText) findViewById(R.id.et_name);
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancle);
		defaultButton = (Button) findViewById(R.id.btn_default);
		final TextView appName = (TextView) findViewById(R.id.app_name);
		final Intent intent = this.getIntent();
		packageName = intent.getStringExtra("pck");
		className = intent.getStringExtra("cls");
		title = intent.getStringExtra("title");
		final ComponentName cn = new ComponentName(packageName, className);
		final Intent componentIntent = new Intent();
		componentIntent.setComponent(cn);
		final PackageManager pm = this.getPackageManager();
		// An intent with only an explicit component matches that single activity, and only while
		// it is still installed.
		final List<ResolveInfo> list = pm.queryIntentActivities(componentIntent, 0);

		if (null != list && list.size() != 0) {
			this.defaultLabel = list.get(0).loadLabel(this.getPackageManager())
					.toString();
		} else {
			okButton.setEnabled(false);
			defaultButton.setEnabled(false);
			nameEdit.setEnabled(false);
			Toast.makeText(this,
					this.getString(R.string.rename_nosuch_app), Toast.LENGTH_SHORT)
					.show();
		}

		appName.setText(title);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		defaultButton.setOnClickListener(this);
	}

}
