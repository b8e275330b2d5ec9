/*
 * Shows one category's apps in a selectable grid and lets the user pick a target category to move
 * some of them to. The category is described by four intent extras and drawn with a
 * CategoryItemView that is built by hand and placed in a container. The spinner's listener sets
 * targetCategoryId. The confirm listener reads targetCategoryId, categoryId and categoryItemView,
 * which is why those fields are package-private.
 */
package com.nd.android.smarthome.pandabox.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.activity.dialog.ItemNameAdapter;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.appgroup.AppGroupLoader;
import com.nd.android.smarthome.appgroup.GroupManager;
import com.nd.android.smarthome.launcher.LauncherApplication;
import com.nd.android.smarthome.pandabox.view.CategoryItemView;

import java.util.List;

/**
 * 多应用的转移
 */
public class MoveAppsActivity extends Activity {
	private Spinner targetSpinner;
	private Button confirmButton;
	private Button cancelButton;
	private LayoutInflater inflater;
	private ViewGroup itemContainer;
	/**
	 * This stays -1 until the spinner reports a choice, and confirming while it is -1 cancels.
	 */
	int targetCategoryId = -1;
	CategoryItemView categoryItemView;

	int categoryId;
	private String categoryType;
	private String categoryTitle;
	private String headerIconName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.panda_box_move_apps);

		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		categoryId = getIntent().getIntExtra("categoryId", -1);
		categoryType = getIntent().getStringExtra("categoryType");
		categoryTitle = getIntent().getStringExtra("categoryTitle");
		headerIconName = getIntent().getStringExtra("categoryHeaderIconName");

		itemContainer = (ViewGroup) findViewById(R.id.category_item_view);
		targetSpinner = (Spinner) findViewById(R.id.target_category_spinner);
		confirmButton = (Button) findViewById(R.id.move_apps_confirm_btn);
		cancelButton = (Button) findViewById(R.id.move_apps_cancel_btn);

		// Inflates sliding items.
		CategoryItemView item = (CategoryItemView) inflater.inflate(R.layout.panda_box_category_item, null);

		item.setPosition(categoryId);
		item.setCategoryType(categoryType);
		item.setTitle(categoryTitle);
		item.setIconName(headerIconName);

		// Edit buttons are hidden and the item is expanded so the grid of apps shows at once for
		// selection.
		item.hideEditButtons();
		item.getContentLayout().setMode(3);
		item.getContentLayout().setGridSize(4, 3);
		this.categoryItemView = item;
		this.categoryItemView.expand();

		// The helper is closed right after the items are set on the content layout.
		DBUtil util = new DBUtil(this);
		List appses = AppGroupLoader.getGroupAppsWithIcons(categoryId, util, 
				((LauncherApplication)this.getApplication()).iconCache);

		categoryItemView.getContentLayout().setItems(appses);
		util.close();

		// Add view into container.
		itemContainer.addView(categoryItemView);

		// load list of menu items.
		List adapterItems = GroupManager.getGroupsExcluding(this, categoryId);
		ItemNameAdapter adapter = new ItemNameAdapter(this, adapterItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		targetSpinner.setAdapter(adapter);
		targetSpinner.setPromptId(R.string.choose_target_category);
		targetSpinner.setOnItemSelectedListener(new MoveAppsSpinnerListener(this));

		confirmButton.setOnClickListener(new MoveAppsConfirmListener(this));
		cancelButton.setOnClickListener(new MoveAppsCancelListener(this));
	}
}
