/*
 * Asks which category should receive the apps of a category being deleted, and lists the
 * candidates from AppGroupManager in a spinner. The OK button starts disabled and is handed to the
 * spinner's selection listener. OK returns the "categoryId" and "targetCategoryId" extras with
 * RESULT_OK, while cancel or a zero target returns RESULT_CANCELED.
 */
package com.nd.android.moborobo.home.pandabox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.nd.android.moborobo.home.activity.dialog.CategorySpinnerAdapter;
import com.nd.android.moborobo.home.data.category.AppGroupManager;
import com.nd.android.moborobo.launcher.R;

import java.util.List;

public class DeleteCategoryActivity extends Activity implements View.OnClickListener
{
	private int categoryId;
	private Spinner toGroupSpinner;
	/**
	 * Not assigned in this class. Left at 0, it means no target was chosen.
	 */
	int targetCategoryId;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_deletegroup);
		toGroupSpinner = (Spinner)findViewById(R.id.toGroup);
		Button okButton = (Button)findViewById(R.id.btn_ok);
		Button cancel = (Button)findViewById(R.id.btn_cancle);
		categoryId = getIntent().getIntExtra("categoryId", 0);
		
		// 0 is the value used when no "categoryId" extra is passed. The screen still loads, with
		// the spinner disabled.
		if(categoryId == 0){
			Toast.makeText(this, "ERROR!", Toast.LENGTH_SHORT).show();
			toGroupSpinner.setEnabled(false);
		}
		okButton.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		okButton.setEnabled(false);
		
		List groups = AppGroupManager.getTargetCategories(this, categoryId);
		CategorySpinnerAdapter adapter = new CategorySpinnerAdapter(this, groups);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		toGroupSpinner.setAdapter(adapter);
		toGroupSpinner.setOnItemSelectedListener(new TargetCategorySelectListener(this, okButton));
		
		
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_ok://确定
				// A target of 0 counts as no choice, so the dialog closes with RESULT_CANCELED and
				// no data.
				if(targetCategoryId == 0){
					Toast.makeText(this, "ERROR!", Toast.LENGTH_SHORT).show();
					setResult(RESULT_CANCELED);
				}else{
					Intent intent = new Intent();
					intent.putExtra("categoryId", categoryId);
					intent.putExtra("targetCategoryId", targetCategoryId);
					setResult(RESULT_OK, intent);
				}
				finish();
				break;
			case R.id.btn_cancle://取消
				setResult(RESULT_CANCELED);
				finish();
				break;
			default:
				break;
		}
	}
}
