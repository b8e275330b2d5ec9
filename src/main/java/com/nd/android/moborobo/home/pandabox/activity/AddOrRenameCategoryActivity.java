/*
 * Lets the user name a category and pick its header icon, either for a new category or for one
 * named by the caller. A "categoryId" extra other than -1 prefills the name box with the
 * "categoryTitle" extra and preselects the "categoryHeaderIconName" icon. Each pick in the icon
 * selector calls onIconSelected, which records the chosen page and icon name on this activity,
 * where the confirm listener receives them.
 */
package com.nd.android.moborobo.home.pandabox.activity;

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

import com.nd.android.moborobo.home.pandabox.resource.BackgroundProvider;
import com.nd.android.moborobo.home.pandabox.view.AppsLightbar;
import com.nd.android.moborobo.home.pandabox.view.IconSelectListener;
import com.nd.android.moborobo.home.pandabox.view.IconSelectorSlidingView;
import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class AddOrRenameCategoryActivity extends Activity implements IconSelectListener
{
	EditText nameEdit;
	IconSelectorSlidingView iconSelector;
	private AppsLightbar lightbar;
	private Button confirmButton;
	private Button cancelButton;
	private int categoryId = -1;
	private String originalTitle;
	String selectedIconName;
	int selectedIconId = -1;
	List items = new ArrayList();
	private Handler handler = new Handler();
	
	
	@Override
	public final void onIconSelected(AdapterView adapterView){
		// snapToPage settles the selector on a page, and its return value is kept as the selected
		// icon id. That id stays -1 until the first pick.
		selectedIconId = ((IconSelectorSlidingView)adapterView).snapToPage();
		selectedIconName = ((IconSelectorSlidingView)adapterView).getSelectedIconName();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.panda_box_add_or_rename_category);
		Context context = this.getApplicationContext();
		
		nameEdit = (EditText)findViewById(R.id.category_name_text);
		iconSelector = (IconSelectorSlidingView)findViewById(R.id.rename_category_icons_view);
		confirmButton = (Button)findViewById(R.id.name_category_confirm_btn);
		cancelButton = (Button)findViewById(R.id.name_category_cancel_btn);
		
		nameEdit.setHint(R.string.input_category_name_tip);
		categoryId = getIntent().getIntExtra("categoryId", -1);
		originalTitle = getIntent().getStringExtra("categoryTitle");
		// Read in both modes, so with no extra the name stays null until an icon is picked.
		selectedIconName = getIntent().getStringExtra("categoryHeaderIconName");
		if(categoryId != -1){
			nameEdit.setText(originalTitle);
			iconSelector.setSelectedIconName(selectedIconName);
		}
	
		iconSelector.setGridSize(5, 3);
		iconSelector.setIconSelectListener(this);
		
		lightbar = (AppsLightbar)findViewById(R.id.rename_category_icons_lighter);
		BackgroundProvider.getInstance(this);
		Drawable blackDot = BackgroundProvider.getBlackDot();
		BackgroundProvider.getInstance(this);
		Drawable whiteDot = BackgroundProvider.getWhiteDot();
		lightbar.setNormalBitmap(((BitmapDrawable)blackDot).getBitmap());
		lightbar.setSelectedBitmap(((BitmapDrawable)whiteDot).getBitmap());
		
		
		iconSelector.setLightbar(lightbar);
		
		// Besides the activity, the confirm listener gets the application context taken above, not
		// the activity context.
		confirmButton.setOnClickListener(new ConfirmCategoryListener(this, context));
		cancelButton.setOnClickListener(new CancelCategoryListener(this));
		
		// Posted to this thread's handler, so the runnable runs only after onCreate has returned
		// and the views above are set up.
		handler.post(new CategoryNameInitRunnable(this));
	}
}
