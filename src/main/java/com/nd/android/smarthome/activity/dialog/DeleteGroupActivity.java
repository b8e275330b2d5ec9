/*
 * Dialog that removes an app group by handing its items to another group the user picks from a
 * spinner. The group arrives as the groupid extra, where 0 means none. The spinner lists every
 * other group, and DeleteGroupSelectionListener stores the pick in toGroupId and enables OK.
 * Confirming passes both ids to GroupManager.replaceGroupItems, then broadcasts a launcher refresh
 * carrying them.
 */
package com.nd.android.smarthome.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.appgroup.GroupManager;

import java.util.List;

public class DeleteGroupActivity extends Activity implements View.OnClickListener {

	private Spinner groupSpinner;
	private int groupId;
	/**
	 * Package-visible so the selection listener can set it; it stays 0 until a group is picked.
	 */
	int toGroupId;

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// Both ids must be non-zero, since 0 is the value left when no group was passed in or
			// picked.
			if (0 != toGroupId && 0 != groupId) {
				GroupManager.replaceGroupItems(this, groupId, toGroupId);
				
				Intent intent = new Intent("com.nd.android.moborobo.launcher.refreshlauncher");
				intent.putExtra("type", 3);
				intent.putExtra("delgroupid", groupId);
				intent.putExtra("togroupid", toGroupId);
				sendBroadcast(intent);

				finish();
			} else {
				Toast.makeText(this, "ERROR!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_cancle:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_deletegroup);

		groupSpinner = (Spinner) findViewById(R.id.toGroup);
		final Button okBtn = (Button) findViewById(R.id.btn_ok);
		final Button cancelBtn = (Button) findViewById(R.id.btn_cancle);
		groupId = getIntent().getIntExtra("groupid", 0);
		if (0 == groupId) {
			Toast.makeText(this, "ERROR!", Toast.LENGTH_SHORT).show();
			groupSpinner.setEnabled(false);
		}

		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		// OK stays disabled until the spinner reports a selection.
		okBtn.setEnabled(false);

		final List groups = GroupManager
				.getGroupsExcluding(this, groupId);
		final ItemNameAdapter groupListAdapter = new ItemNameAdapter(this,
				groups);
		groupListAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		groupSpinner.setAdapter(groupListAdapter);
		groupSpinner
				.setOnItemSelectedListener(new DeleteGroupSelectionListener(
						this, okBtn));
	}
}
