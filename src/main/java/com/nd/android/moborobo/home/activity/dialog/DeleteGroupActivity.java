/*
 * Dialog that deletes one app group, passing AppGroupManager a second group chosen from a spinner
 * of the other groups. The group comes from the "groupid" extra, and the OK button starts
 * disabled, with SpinnerSelectionListener given the button. OK acts only when both ids are
 * nonzero; it then calls deleteGroup and broadcasts "refreshlauncher" with type 3 and both ids
 * before finishing.
 */
package com.nd.android.moborobo.home.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.nd.android.moborobo.home.data.group.AppGroupManager;
import com.nd.android.moborobo.launcher.R;

import java.util.List;

public class DeleteGroupActivity extends Activity implements View.OnClickListener {
	private Spinner groupSpinner;

	private int groupId;
	int targetGroupId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.dialog_deletegroup);
		
		groupSpinner = (Spinner) findViewById(R.id.toGroup);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancle);
		
		Intent intent = getIntent();
		// 0 is both the default when the extra is missing and the marker for an invalid group.
		groupId = intent.getIntExtra("groupid", 0);
		
		if (groupId == 0) {
			// error
			Toast.makeText(this, "ERROR!", Toast.LENGTH_SHORT).show();
			groupSpinner.setEnabled(false);
		}
		
		btn_ok.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		
		// Disabled here; the selection listener receives the button, so enabling it is left to
		// that listener.
		btn_ok.setEnabled(false);
		
		List groups = AppGroupManager.getOtherGroups(this, groupId);
		
		CategorySpinnerAdapter spinnerAdapter = 
			new CategorySpinnerAdapter(this, groups);
		
		spinnerAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		
		groupSpinner.setAdapter(spinnerAdapter);
		
		groupSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, btn_ok));
	}

	
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_ok:
				// targetGroupId is only assigned outside this class, so while it is still 0, or
				// the source id was missing, OK shows an error and the dialog stays open.
				if (targetGroupId == 0 || groupId == 0) {
					Toast.makeText(this, "ERROR!", Toast.LENGTH_SHORT).show();
					break;
				}
				
				AppGroupManager.deleteGroup(
						this, groupId, targetGroupId);
				// Receivers of this broadcast learn the deleted group and the chosen target from
				// the delgroupid and togroupid extras.
				Intent broadCast =
						new Intent("refreshlauncher");
				broadCast.putExtra("type", 3);
				broadCast.putExtra("delgroupid", groupId);
				broadCast.putExtra("togroupid", targetGroupId);
				sendBroadcast(broadCast);
				finish();
				break;
				
			case R.id.btn_cancle:
				finish();
				break;
				
			default: break;
		}
	}
	
}
