/*
 * Hosts the category drawer and tells its caller on Back whether anything changed. Sub-screens
 * started from the category view send their results here. For the five accepted request codes the
 * result is forwarded to that view, and any RESULT_OK sets categoryChanged. A group hint is shown
 * when ConfigPrefs asks for it and can be dismissed through CategoryManagerHintCloseListener.
 */
package com.nd.android.smarthome.pandabox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.pandabox.view.CategoryView;
import com.nd.android.smarthome.pandabox.view.PandaBoxDrawer;
import com.nd.android.smarthome.pandabox.view.helper.DragController;

public class CategoryManagerActivity extends Activity {
	private PandaBoxDrawer drawer;
	private CategoryView categoryView;
	
	private ImageView groupCloseHint;
	
	/**
	 * Once true, this stays true for the life of the activity, and Back then returns RESULT_OK.
	 */
	public boolean categoryChanged = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored here and never reach the category view. Cancelled
		// results for accepted codes are still forwarded.
		if (requestCode == 50950504 ||
				requestCode == 14410504 ||
				requestCode == 14430504 ||
				requestCode == 75910504 ||
				requestCode == 45950504) {
			if (resultCode == Activity.RESULT_OK) {
				categoryChanged = true;
			}
			drawer.getCategoryView().onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panda_box_drawer);
		this.setTitle(R.string.category_manager);

		drawer = (PandaBoxDrawer) findViewById(R.id.panda_box_drawer);
		
		DragController dragController = new DragController(this);
		drawer.setActivity(this);
		drawer.setTouchHelper(dragController);
		
		this.categoryView = (CategoryView) drawer.findViewById(R.id.category_layout);
		
		// Set group hint.
		ConfigPrefs prefs = ConfigPrefs.getInstance();
		boolean showGroupHint = prefs.shouldShowGroupHint();
		
		if (showGroupHint) {
			View groupInfo = this.findViewById(R.id.group_hint);
			groupInfo.setVisibility(View.VISIBLE);
			
			groupCloseHint = (ImageView) this.findViewById(R.id.group_close_hint);
			groupCloseHint.setOnClickListener(new CategoryManagerHintCloseListener(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only INVISIBLE is undone, so a view set to GONE stays hidden.
		if (categoryView.getVisibility() == View.INVISIBLE) {
			categoryView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super runs first for every key. For Back its return value is then overridden, and the
		// activity finishes with a result based on categoryChanged.
		boolean handled = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (categoryChanged) {
				setResult(RESULT_OK);
			} else {
				setResult(RESULT_CANCELED);
			}
			finish();
			handled = true;
		}
		return handled;
	}
}
