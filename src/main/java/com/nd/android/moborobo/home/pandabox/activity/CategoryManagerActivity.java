/*
 * Hosts the category drawer and reports to its caller whether any category was changed. Results
 * from the category editing screens arrive in onActivityResult, which marks a change on RESULT_OK
 * and passes each such result on to the drawer's category view. The back key then finishes with
 * RESULT_OK or RESULT_CANCELED, chosen by that flag. A group hint with a close button is shown
 * when DeviceIdStore asks for it.
 */
package com.nd.android.moborobo.home.pandabox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.nd.android.moborobo.home.data.DeviceIdStore;
import com.nd.android.moborobo.home.pandabox.view.CategoryView;
import com.nd.android.moborobo.home.pandabox.view.PandaBoxDrawer;
import com.nd.android.moborobo.home.pandabox.view.helper.DragHelper;
import com.nd.android.moborobo.launcher.R;

public class CategoryManagerActivity extends Activity
{
	private PandaBoxDrawer drawer;
	private CategoryView categoryView;
	private ImageView closeHint;
	/**
	 * Set to true only by a RESULT_OK carrying one of the handled request codes.
	 */
	public boolean resultChanged = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request codes of the category editing screens
		if (requestCode == 50950504
				|| requestCode == 14410504
				|| requestCode == 14430504
				|| requestCode == 75910504
				|| requestCode == 45950504)
		{
			if (resultCode == RESULT_OK)
			{
				resultChanged = true;
			}
			// Forwarded for any result code, so the view also sees cancelled edits.
			drawer.getCategoryView().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panda_box_drawer);
		setTitle(R.string.category_manager);
		
		drawer = (PandaBoxDrawer) findViewById(R.id.panda_box_drawer);
		DragHelper dragHelper = new DragHelper(this);
		drawer.setActivity(this);
		drawer.setDragHelper(dragHelper);
		categoryView = (CategoryView) drawer.findViewById(R.id.category_layout);
		
		DeviceIdStore.getInstance();
		if (DeviceIdStore.shouldShowGroupHint())
		{
			this.findViewById(R.id.group_hint).setVisibility(View.VISIBLE);
			closeHint = (ImageView) this.findViewById(R.id.group_close_hint);
			closeHint.setOnClickListener(new CloseHintClickListener(this));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The default handling runs first. For back it is then overridden, so the result is set
		// before finish and the event counts as consumed.
		boolean result = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (resultChanged)
			{
				setResult(RESULT_OK);
			}
			else
			{
				setResult(RESULT_CANCELED);
			}
			finish();
			result = true;
		}
		return result;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Only INVISIBLE is undone here; a GONE category view stays hidden.
		if (categoryView.getVisibility() == View.INVISIBLE)
		{
			categoryView.setVisibility(View.VISIBLE);
		}
	}
}
