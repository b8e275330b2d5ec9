/*
 * Lets the user type a category name and pick a header icon. It works either for a new category
 * or, when a "categoryId" extra other than -1 arrives, for an existing one whose title and icon
 * are pre-filled. The icon grid is filled after onCreate returns by a CategoryListLoader posted to
 * the main-thread handler, which also turns the incoming icon name into selectedIconIndex. Later
 * picks in the grid arrive through onAdapterChosen. The confirm listener reads nameEdit,
 * selectedIconIndex and selectedIconName to build the result, so those fields are package-private.
 */
package com.nd.android.smarthome.pandabox.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.pandabox.theme.DrawableCache;
import com.nd.android.smarthome.pandabox.view.AdapterChosenCallback;
import com.nd.android.smarthome.pandabox.view.AppsLightbar;
import com.nd.android.smarthome.pandabox.view.IconSelectorSlidingView;

import java.util.ArrayList;
import java.util.List;

public class AddOrRenameCategoryActivity extends Activity implements AdapterChosenCallback {
	EditText nameEdit;
	IconSelectorSlidingView iconsView;
	private Button confirmButton;
	private Button cancelButton;
	private AppsLightbar lightbar;
	
	private int categoryId = -1;
	private String initialTitle;
	String selectedIconName;
	/**
	 * This stays -1 until the loader finds the incoming icon name in the theme list or the user
	 * taps an icon. The confirm listener refuses to finish while it is -1.
	 */
	int selectedIconIndex = -1; // Does not chosen any of icons.
	
	/**
	 * CategoryListLoader fills this with the theme list and hands it to iconsView as its icons.
	 */
	List categories = new ArrayList();
	
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.panda_box_add_or_rename_category);
		
		final Context context = this.getApplicationContext();
		
		this.nameEdit = (EditText) findViewById(R.id.category_name_text);
		this.iconsView = (IconSelectorSlidingView) findViewById(R.id.rename_category_icons_view);
		confirmButton = (Button) findViewById(R.id.name_category_confirm_btn);
		cancelButton = (Button) findViewById(R.id.name_category_cancel_btn);
		
		this.nameEdit.setHint(R.string.input_category_name_tip);
		
		// gets input data from intent.
		categoryId = this.getIntent().getIntExtra("categoryId", -1);
		initialTitle = this.getIntent().getStringExtra("categoryTitle");
		selectedIconName = this.getIntent().getStringExtra("categoryHeaderIconName");
		
		// In add mode the name box stays empty so only the hint shows, and no key is preselected
		// in the grid.
		if (categoryId != -1) {
			// EDIT mode.
			nameEdit.setText(initialTitle);
			
			iconsView.setSelectedKey(selectedIconName);
		}
		
		this.iconsView.setGridSize(5, 3);
		
		this.iconsView.setItemSelectedListener(this);
		
		this.lightbar = (AppsLightbar) this.findViewById(R.id.rename_category_icons_lighter);
		
		Drawable lightbarLeft = DrawableCache.getInstance(this).getLightbarLeftDrawable();
		Drawable lightbarRight = DrawableCache.getInstance(this).getLightbarRightDrawable();
		
		lightbar.setNormalBitmap(((BitmapDrawable) lightbarLeft).getBitmap());
		lightbar.setSelectedBitmap(((BitmapDrawable) lightbarRight).getBitmap());
		
		this.iconsView.setLightbar(lightbar);
	
		confirmButton.setOnClickListener(new AddOrRenameConfirmListener(this, context));
		cancelButton.setOnClickListener(new AddOrRenameCancelListener(this));
		
		// Posting defers loading to a later pass of the main looper, after this method returns.
		// The loader therefore runs on the UI thread and may touch the views.
		handler.post(new CategoryListLoader(this));

	}
	
	@Override
	public final void onAdapterChosen(AdapterView adapterView) {
		// The index comes from getSelectedIconPosition and the name from getSelectedKey, so both reflect
		// the view's own choice.
		this.selectedIconIndex = ((IconSelectorSlidingView)adapterView).getSelectedIconPosition();
		this.selectedIconName = ((IconSelectorSlidingView)adapterView).getSelectedKey();
	}
}
