/*
 * Turns a list of launcher application entries into grid cells: each position gets a
 * SmartMaskTextViewGroup that shows the entry's title and icon bitmap, is masked according to its
 * visible flag, and has a touch-highlight background.
 */
package com.nd.android.smarthome.ui.smartgroup;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.theme3.ThemeSettings;

import java.util.ArrayList;
import java.util.HashMap;

public final class AppListAdapter extends ArrayAdapter {
	private Context context;
	private boolean drawingCacheEnabled = false;
	private HashMap cache = new HashMap();
	
	public AppListAdapter(Context context, ArrayList items) {
		super(context, 0, items);
		this.context = context;
	}
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LauncherApplicationInfo item = (LauncherApplicationInfo) getItem(position);
        Resources resources = context.getResources();
        SmartMaskTextViewGroup view;
        // Each call builds a fresh view instead of recycling convertView.
        view = new SmartMaskTextViewGroup(context);
        // The entry is stored as the view's tag, so code that later receives the view can recover
        // the entry without knowing its position.
        view.setTag(item);
        view.setLabelText(item.title);
        view.setMaskEnabled(item.visible);
        view.setIconBitmap(item.iconBitmap);
        view.setDrawingCacheEnabled(drawingCacheEnabled);
        view.setBackgroundResource(R.drawable.bg_application_touched);
        // the default theme draws a bubble behind the label
        if (ThemeSettings.getInstance().getCurrentThemeId().equals("0")) {
        	view.setBubbleBackground(resources.getDrawable(R.drawable.bg_bubble_text));
        }
        return view;
	}
}
