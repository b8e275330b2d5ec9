/*
 * Dialog screen that asks which group should receive a category being removed. The category
 * arrives in the "categoryId" extra, and the spinner is filled from GroupManager for that id.
 * DeleteCategorySpinnerListener writes the chosen group's id into targetCategoryId and enables OK.
 * On OK the caller gets both ids, and no data is changed here.
 */
package com.nd.android.smarthome.pandabox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.dialog.ItemNameAdapter;
import com.nd.android.smarthome.appgroup.GroupManager;

import java.util.List;

/**
 * 删除分类子项
 */
public class DeleteCategoryActivity extends Activity implements View.OnClickListener {

	private Spinner targetSpinner;
	int targetCategoryId;
	private int categoryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_deletegroup);

		targetSpinner = (Spinner) this.findViewById(R.id.toGroup);
		Button btnOK = (Button) this.findViewById(R.id.btn_ok);
		Button btnCancle = (Button) this.findViewById(R.id.btn_cancle);

		// Unlike the other screens here, the missing value is 0, not -1. With 0 an error toast
		// shows and the spinner is disabled, but setup still continues.
		categoryId = this.getIntent().getIntExtra("categoryId", 0);

		if (categoryId == 0) {
			Toast.makeText(this, "ERROR!", Toast.LENGTH_SHORT).show();
			targetSpinner.setEnabled(false);
		}

		btnOK.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
		// OK stays disabled until the spinner reports a selection.
		btnOK.setEnabled(false);

		// load list of menu items.
		List adapterItems = GroupManager.getGroupsExcluding(this, categoryId);
		ItemNameAdapter adapter = new ItemNameAdapter(this, adapterItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		targetSpinner.setAdapter(adapter);
		targetSpinner.setOnItemSelectedListener(new DeleteCategorySpinnerListener(this, btnOK));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// targetCategoryId keeps its field default of 0 if no selection arrived, and that case
			// ends as a cancel.
			if (targetCategoryId == 0) {
				Toast.makeText(this, "ERROR!", Toast.LENGTH_SHORT).show();
				setResult(RESULT_CANCELED);
			} else {
				Intent data = new Intent();
				data.putExtra("categoryId", categoryId);
				data.putExtra("targetCategoryId", targetCategoryId);
				setResult(RESULT_OK, data);
			}
			finish();
			break;
		case R.id.btn_cancle:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
}
