/*
 * Lists the default theme plus every installed theme as skins for one launcher component, whose
 * type comes from the "component_type" extra (1 to 4, default 1). The theme currently used by that
 * component is pre-checked. onCreate shows a progress dialog and starts a SkinLoaderThread, while
 * loadThemes builds the list and posts a SkinListRefreshRunnable to the handler. Taps move the
 * check mark and remember pendingIndex, and the apply button passes that theme to ThemeApplier for
 * this component only. loadThemes and onDestroy both lock the activity around the themes list, and
 * onDestroy sets it to null to mark the screen as gone.
 */
package com.nd.android.moborobo.home.activity.theme.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.android.moborobo.home.onlineshop.theme.ShopThemeMainActivity;
import com.nd.android.moborobo.home.theme.ThemeApplier;
import com.nd.android.moborobo.home.theme.ThemeInfo;
import com.nd.android.moborobo.home.theme.ThemeManager;
import com.nd.android.moborobo.home.theme.ThemeResource;
import com.nd.android.moborobo.home.theme.ThemeResourceKeys;
import com.nd.android.moborobo.home.theme.state.ThemeColorManager;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class ComponentSkinChangeActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	Context context;
	boolean isEnabled;
	GridView gridView;
	ComponentSkinAdapter adapter;
	ProgressDialog progressDialog;
	/**
	 * Index of the checked grid item, or -1 while none is checked.
	 */
	int selectedIndex = -1;
	/**
	 * Index that the apply button uses; it stays -1 if the current theme was not found and nothing
	 * has been tapped.
	 */
	int pendingIndex = -1;
	List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
	int componentType;
	String currentThemeId;
	
	Handler handler = new Handler();
	
	// Menu (2) and screen lock (4) components have their own preview, otherwise the theme's default one is used
	static Drawable getComponentPreview(ComponentSkinChangeActivity activity, String themeId) {
		ThemeResource resource = ThemeManager.getThemeResource(themeId);
		Drawable drawable = null;
		if(2 == activity.componentType){
			drawable = resource.getDrawable(ThemeResourceKeys.RESOURCE_NAMES[54]);
		}else if(4 == activity.componentType){
			drawable = resource.getDrawable(ThemeResourceKeys.RESOURCE_NAMES[56]);
		}
		// A missing menu or lock drawable, null from index 54 or 56, also falls back to index 0.
		return drawable == null ? resource.getDrawable(ThemeResourceKeys.RESOURCE_NAMES[0]) : drawable;
	}
	
	/**
	 * The default theme with id "0" is put at index 0, so every installed theme sits one position
	 * after its place in ThemeManager's list.
	 */
	static void loadThemes(ComponentSkinChangeActivity activity) {
		List<ThemeInfo> list = new ArrayList<ThemeInfo>();
		ThemeInfo defaultTheme = new ThemeInfo();
		defaultTheme.id = "0";
		defaultTheme.name = activity.context.getResources().getString(R.string.default_theme_name);
		defaultTheme.title = activity.context.getResources().getString(R.string.default_theme_name);
		list.add(defaultTheme);
		list.addAll(ThemeManager.getInstalledThemes());
		for(int i=0 ;i<list.size();i++){
			ThemeInfo ti = list.get(i);
			// The match ignores case, and if several entries match, the last one sets both
			// indexes.
			if(activity.currentThemeId.equalsIgnoreCase(ti.id)){
				ti.checked = true;
				activity.selectedIndex = i;
				activity.pendingIndex = i;
			}
		}
		// A null themes list means onDestroy has already run, so a late load drops its result
		// instead of building an adapter for a dead screen.
		synchronized(activity){
			if(activity.themes == null){
				return;
			}
			activity.themes = list;
			activity.adapter = new ComponentSkinAdapter(activity,activity.context,activity.themes);
		}
		// The grid is refreshed through the handler rather than directly from this method.
		activity.handler.post(new SkinListRefreshRunnable(activity));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.component_skin_change_activity);
		context = this;
		isEnabled = NetworkUtils.isNetworkEnabled(context);
		// Types 1 to 4 select the title below; any other value keeps the layout's own title.
		componentType = getIntent().getIntExtra("component_type", 1);
		currentThemeId = ThemeIdProvider.getComponentTheme(context, componentType);
		progressDialog = new ProgressDialog(context);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(context.getResources().getString(R.string.hint_loading));
		gridView = (GridView)findViewById(R.id.local_theme_grid);
		adapter = new ComponentSkinAdapter(this,context,themes);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		
		findViewById(R.id.btn_return).setOnClickListener(this);
		findViewById(R.id.btn_apply_change).setOnClickListener(this);
		findViewById(R.id.btn_download_more).setOnClickListener(this);
		
		switch(componentType){
		case 1:
			((TextView)findViewById(R.id.component_skin_change_title_text)).setText(R.string.component_icon_title);
			break;
		case 2:
			((TextView)findViewById(R.id.component_skin_change_title_text)).setText(R.string.component_menu_title);
			break;
		case 3:
			((TextView)findViewById(R.id.component_skin_change_title_text)).setText(R.string.component_memory_clean_title);
			break;
		case 4:
			((TextView)findViewById(R.id.component_skin_change_title_text)).setText(R.string.component_screen_lock_title);
			break;
		}
		
		// The dialog is shown before the loader thread starts, so it covers the whole load.
		progressDialog.show();
		new SkinLoaderThread(this).start();

	}
	protected void onDestroy() {
		super.onDestroy();	
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		
		// Locks on the activity, as loadThemes does, so a load in flight either finishes before
		// the list is cleared or sees it as null.
		synchronized(this){
		for(int i=0 ;i<themes.size();i++){
			ThemeInfo ti = themes.get(i);
			if(ti.icon!=null){
				// Clearing the drawable callback lets the icons drop their link to views of this
				// activity.
				ti.icon.setCallback(null);
				ti.icon = null;
			}
		}
		
		themes.clear();
		themes = null;
		}

	}
	/**
	 * Sets the check flag on the adapter's own item and redraws the grid, so the flag and the
	 * display change together.
	 */
	private static void setItemChecked(ComponentSkinAdapter adapter,int index,boolean isChecked){
		if(isChecked){
			ThemeInfo ti = (ThemeInfo)adapter.getItem(index);
			ti.checked = true;
		}else{
			ThemeInfo ti = (ThemeInfo)adapter.getItem(index);
			ti.checked = false;
		}
		adapter.notifyDataSetChanged();
	}
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// pendingIndex is updated on every tap, while the check mark moves only when a different
		// item is tapped.
		pendingIndex = position;
		if(selectedIndex!=position){
			if(selectedIndex>=0){
				setItemChecked(adapter,selectedIndex,false);
			}
			selectedIndex = position;
			setItemChecked(adapter,position,true);
		}
	}
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_return:
			this.finish();
			break;
		case R.id.btn_download_more:
            Intent intent = new Intent(context,ShopThemeMainActivity.class);
            startActivity(intent);
			break;
		case R.id.btn_apply_change:
			// An index outside the list makes the apply button do nothing.
			if(pendingIndex < 0 || pendingIndex >= themes.size()){
				break;
			}
			// currentThemeId is updated before applying, so it tracks the last applied skin. The
			// app-wide current theme id is passed together with the component type and the chosen
			// id.
			currentThemeId = themes.get(pendingIndex).id;
			ThemeApplier.applyTheme(context, ThemeColorManager.getInstance().getCurrentThemeId(),componentType,currentThemeId);
			break;
		}
	}
}
