/*
 * Shows one category's apps, described by the intent extras, in an expanded category item, and
 * lets the user pick another category to move them to. The apps are read once from the database.
 * The target list comes from AppGroupManager for the same category id. The spinner listener and
 * the confirm and cancel listeners each receive the activity. targetCategoryId starts at -1 and is
 * not set in this class.
 */
package com.nd.android.moborobo.home.pandabox.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;

import com.nd.android.moborobo.home.activity.dialog.CategorySpinnerAdapter;
import com.nd.android.moborobo.home.data.AppGroupDb;
import com.nd.android.moborobo.home.data.category.AppGroupManager;
import com.nd.android.moborobo.home.data.category.AppIconLoader;
import com.nd.android.moborobo.home.launcher.LauncherApplication;
import com.nd.android.moborobo.home.pandabox.view.CategoryItemView;
import com.nd.android.moborobo.launcher.R;

import java.util.List;

public class MoveAppsActivity extends Activity
{
	private ViewGroup container;
	private Spinner targetSpinner;
	CategoryItemView itemView;
	private LayoutInflater inflater;
	private Button confirmButton;
	private Button cancelButton;
	int categoryId;
	private String categoryType;
	private String categoryTitle;
	private String headerIconName;
	int targetCategoryId = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.panda_box_move_apps);
		inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		// -1 when the extra is absent. The same id feeds the item's position, the app query and
		// the target list.
		categoryId = getIntent().getIntExtra("categoryId", -1);
		categoryType = getIntent().getStringExtra("categoryType");
		categoryTitle = getIntent().getStringExtra("categoryTitle");
		headerIconName = getIntent().getStringExtra("categoryHeaderIconName");
		container = (ViewGroup)findViewById(R.id.category_item_view);
		targetSpinner = (Spinner)findViewById(R.id.target_category_spinner);
		confirmButton = (Button)findViewById(R.id.move_apps_confirm_btn);
		cancelButton = (Button)findViewById(R.id.move_apps_cancel_btn);
		
		// Inflated without a parent, so the root's layout parameters from the XML are not applied.
		// It is added to the container after its apps are set.
		CategoryItemView view = (CategoryItemView)inflater.inflate(R.layout.panda_box_category_item, null);
		view.setPosition(categoryId);
		view.setCategoryType(categoryType);
		view.setTitle(categoryTitle);
		view.setCategoryIcon(headerIconName);
		view.hideEditAndDelete();
		view.getContentView().setMode(3);
		view.getContentView().setGridSize(4, 3);
		itemView = view;
		
		itemView.expand();
		AppGroupDb db = new AppGroupDb(this);
		List apps = AppIconLoader.loadCategoryApps(categoryId, db, ((LauncherApplication)getApplication()).iconCache);
		itemView.getContentView().setItems(apps);
		// The database is used only for this query.
		db.close();
		container.addView(itemView);
		
		List groups = AppGroupManager.getTargetCategories(this, categoryId);
		CategorySpinnerAdapter adapter = new CategorySpinnerAdapter(MoveAppsActivity.this, groups);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		targetSpinner.setAdapter(adapter);
		targetSpinner.setPromptId(R.string.choose_target_category);
		targetSpinner.setOnItemSelectedListener(new TargetSpinnerSelectListener(this));
		
		confirmButton.setOnClickListener(new ConfirmMoveListener(this));
		cancelButton.setOnClickListener(new CancelMoveListener(this));
		
	}
	
}
