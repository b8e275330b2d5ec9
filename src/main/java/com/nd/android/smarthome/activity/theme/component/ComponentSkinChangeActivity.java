/*
 * Grid screen for choosing which installed theme supplies one component's skin. The component
 * comes from the "component_type" extra, and types 1–4 each set a title. onCreate shows a loading
 * dialog and starts ComponentSkinLoadThread. loadThemes builds the item list, marks the
 * component's current theme and posts ComponentSkinApplyTask on the handler. Taps move a radio
 * selection through previousSelected and currentSelected. The apply button passes the chosen id to
 * ThemeApplier.showApplyDialog. SkinAdapter reads useLocalizedName, componentType and
 * selectedThemeId from this activity whenever it draws a cell.
 */
package com.nd.android.smarthome.activity.theme.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.onlineshop.theme.ShopThemeMainActivity;
import com.nd.android.smarthome.theme.FeatureFlags;
import com.nd.android.smarthome.theme.ThemeApplier;
import com.nd.android.smarthome.theme.ThemeItem;
import com.nd.android.smarthome.theme.ThemeManager;
import com.nd.android.smarthome.theme3.ThemeSettings;
import com.nd.android.smarthome.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class ComponentSkinChangeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * -1 means nothing is picked. loadThemes sets both to the current theme's index, and
	 * onItemClick moves them.
	 */
	int previousSelected = -1;
	int currentSelected = -1;
	
	SkinAdapter adapter;
	
	/**
	 * True for a Chinese locale; SkinAdapter then shows item.name instead of item.enName.
	 */
	boolean useLocalizedName;
	
	ProgressDialog loadingDialog;

	GridView gridView;
	
	/**
	 * Replaced wholesale by loadThemes and set to null in onDestroy.
	 */
	List themes = new ArrayList();
	
	Context context;
	
	int componentType;
	
	/**
	 * Starts as the component's current theme id from ComponentSkinDbUtil. It decides which cell
	 * shows the applied mask, compared ignoring case, and is overwritten when Apply is pressed.
	 */
	String selectedThemeId;
	
	/**
	 * Created during construction on the main thread, so runnables posted to it from any thread
	 * run there.
	 */
	Handler handler = new Handler();

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_return:
			this.finish();
			break;
		case R.id.btn_download_more:
			startActivity(new Intent(context, ShopThemeMainActivity.class));
			break;
		case R.id.btn_apply_change:
			// With no pick yet (-1), Apply does nothing.
			if (currentSelected < 0) {
				break;
			}
			selectedThemeId = ((ThemeItem) themes.get(currentSelected)).id;
			// A shake-theme pick is swapped for the stored shake default when one exists; a null
			// default keeps the picked id.
			if (FeatureFlags.isShakeThemeId(selectedThemeId)) {
                String shakeTheme = ConfigPrefs.getInstance().getShakeDefaultTheme();
                if (shakeTheme != null) {
                    selectedThemeId = shakeTheme;
                }
            }
			ThemeApplier.showApplyDialog(context, ThemeSettings.getInstance().getCurrentThemeId(), componentType, selectedThemeId);
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.component_skin_change_activity);
		
		context = this;
		
		useLocalizedName = NetworkUtils.isChineseLocale(context);
		
		Intent intent = getIntent();
		// A missing extra defaults to type 1. Types outside 1–4 keep the layout's own title text.
		componentType = intent.getIntExtra("component_type", 1);
		selectedThemeId = ComponentSkinDbUtil.getThemeIdByComponentId(context, componentType);
		
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setCancelable(true);
		loadingDialog.setMessage(context.getResources().getString(R.string.hint_loading));

		gridView = (GridView) findViewById(R.id.local_theme_grid);
		adapter = new SkinAdapter(this, context, themes);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
        
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.btn_apply_change).setOnClickListener(this);
		findViewById(R.id.btn_download_more).setOnClickListener(this);
        
        
        switch (componentType) {
        case 1:
            ((TextView) findViewById(R.id.component_skin_change_title_text)).setText(R.string.component_icon_title);
            break;
        case 2:
            ((TextView) findViewById(R.id.component_skin_change_title_text)).setText(R.string.component_menu_title);
            break;
        case 3:
            ((TextView) findViewById(R.id.component_skin_change_title_text)).setText(R.string.component_memory_clean_title);
            break;
        case 4:
            ((TextView) findViewById(R.id.component_skin_change_title_text)).setText(R.string.component_screen_lock_title);
            break;
        }

		loadingDialog.show();

		// onCreate returns while the list loads; the loading dialog covers the empty grid
		// meanwhile.
		ComponentSkinLoadThread loadThread = new ComponentSkinLoadThread(this);
		loadThread.start();
	}

	// Builds the theme list (default theme first) and hands the new adapter to the UI thread.
	void loadThemes() {
		List list = new ArrayList();
		// The default theme entry uses id "0", unless the current theme id starts with
		// "res_shake_theme_", in which case that id is used.
		ThemeItem defaultTheme = new ThemeItem();
		defaultTheme.id = "0";
		String currentThemeId = ThemeSettings.getInstance().getCurrentThemeId();
		if (currentThemeId != null && currentThemeId.startsWith("res_shake_theme_")) {
			defaultTheme.id = currentThemeId;
		}
		defaultTheme.name = context.getResources().getString(R.string.default_theme_name);
		defaultTheme.enName = context.getResources().getString(R.string.default_theme_name);
		list.add(defaultTheme);
		// Installed themes are appended, so index 0 is always the default entry.
		list.addAll(ThemeManager.getAllThemes());
		
		// Only the first case-insensitive match is marked. If nothing matches, both selection
		// indices keep their earlier values (-1 on first load).
		for (int i = 0; i < list.size(); i++) {
			ThemeItem item = (ThemeItem) list.get(i);
			if (selectedThemeId.equalsIgnoreCase(item.id)) {
				item.selected = true;
				previousSelected = i;
				currentSelected = i;
				break;
			}
		}
		
		// The fields are replaced here, but work touching views goes through the handler so it
		// runs on the main thread.
		themes = list;
		adapter = new SkinAdapter(this, context, list);
		handler.post(new ComponentSkinApplyTask(this));
	}

	protected void onDestroy() {
		super.onDestroy();
		
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		
		// Dropping each thumbnail's callback keeps the drawables from holding a reference back to
		// the destroyed views.
		for (int i = 0; i < themes.size(); i++) {
			ThemeItem item = (ThemeItem) themes.get(i);
			if (item.thumbnail != null) {
				item.thumbnail.setCallback(null);
				item.thumbnail = null;
			}
		}
		
		themes.clear();
		themes = null;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		currentSelected = position;
		// Tapping the already-picked cell changes nothing. For example, with previous 2, tapping 5
		// clears item 2's radio, sets item 5's, and leaves both indices at 5. selectedThemeId is
		// unchanged until Apply.
		if (previousSelected != position) {

			if (previousSelected >= 0) {
				setItemSelected(adapter, previousSelected, false);
			}
			
			previousSelected = position;
			setItemSelected(adapter, previousSelected, true);
		}
	}

	/**
	 * Sets the item's flag, then notifies the adapter so the grid redraws its radio icons.
	 */
	private static void setItemSelected(SkinAdapter adapter, int position, boolean selected) {
		if (selected) {
			adapter.getItem(position).selected = true;
		} else {
			adapter.getItem(position).selected = false;
		}
		adapter.notifyDataSetChanged();
	}
	
	
}
