/*
 * Drives the launcher's app search panel. The constructor starts SortTableInitThread when the
 * stored app table is empty or not marked initialized. toggle inflates the panel over the drag
 * layer, hides the workspace, wires SearchTextWatcher and ResultItemClickListener, and fills
 * ResultAdapter with the logged apps; hide reverses this. The handler, launcher, resources,
 * iconCache, adapter and apps fields are package-visible so the helper classes read them directly.
 */
package com.nd.android.smarthome.ui.search;

import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.rawapp.RawAppDao;
import com.nd.android.smarthome.launcher.IconCache;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.LauncherApplication;

import java.util.List;

/**
 * 搜索面板
 */
public final class SearchPanel {

	public SearchPanel(Launcher launcherActivity) {
		shown = false;
		panelTop = 0;
		handler = new SearchMessageHandler(this);
		launcher = launcherActivity;
		resources = launcherActivity.getResources();
		iconCache = ((LauncherApplication) launcherActivity.getApplication()).iconCache;
		boolean inited = ConfigPrefs.getInstance().isAppPinyinSortTableInited();
		// A zero count triggers a rebuild even when the init flag is already set.
		boolean hasGroups = RawAppDao.getCount(launcher) != 0;
		if (!hasGroups || !inited)
			(new SortTableInitThread(this)).start();
	}

	public final void hide() {
		// searchView stays null until the first toggle, so a hide before any open only resets
		// shown.
		if (searchView != null) {
			InputMethodManager imm = (InputMethodManager) launcher
					.getSystemService("input_method");
			View view = launcher.getCurrentFocus();
			if (view != null)
				imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// Clearing the text fires SearchTextWatcher, which may start a SearchTask that later
			// calls setItems on the adapter.
			input.setText("");
			adapter.clear();
			Animation anim = AnimationUtils.loadAnimation(launcher,
					R.anim.push_up_out);
			searchView.startAnimation(anim);
			launcher.getWorkspace().setVisibility(View.VISIBLE);
			android.view.ViewGroup vg = launcher.getDragLayer();
			vg.removeView(searchView);
		}
		// shown is reset even when no view existed, so the next toggle always opens.
		shown = false;
	}

	public final boolean isShown() {
		return shown;
	}

	/**
	 * Each open inflates a new panel. Its height is the current top of hiddenLabelsView; for
	 * example, a top of 600 px gives a 600 px panel. The workspace is set invisible while it
	 * shows.
	 */
	public final void toggle() {
		if (shown) {
			hide();
			return;
		}
		panelTop = launcher.hiddenLabelsView.getTop();
		Log.v("com.nd.android.smarthome", "search height:" + panelTop);
		searchView = View.inflate(launcher, R.layout.search_app_layout, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, panelTop);
		searchView.setLayoutParams(params);
		searchView.setBackgroundColor(launcher.getResources().getColor(R.color.transparent_black));

		input = (EditText) searchView.findViewById(R.id.input);
		resultList = (ListView) searchView.findViewById(R.id.appList);
		resultList.setOnItemClickListener(new ResultItemClickListener(this));

		// The watcher is added while the field is still empty, so no search runs until the text
		// changes.
		input.addTextChangedListener(new SearchTextWatcher(this));
		launcher.getWorkspace().setVisibility(View.INVISIBLE);

		android.view.ViewGroup vg = launcher.getDragLayer();
		vg.addView(searchView);
		Animation anim = AnimationUtils.loadAnimation(launcher,
				R.anim.push_down_in);
		searchView.startAnimation(anim);
		input.requestFocus();
		shown = true;
		// The logged apps list becomes the adapter's own list, so later clear and setItems calls
		// change apps too.
		apps = RawAppDao.getLoggedApps(launcher);
		adapter = new ResultAdapter(this, apps, launcher);
		resultList.setAdapter(adapter);
	}

	Handler handler;
	Resources resources;
	Launcher launcher;
	IconCache iconCache;
	ResultAdapter adapter;
	List apps;
	private EditText input;
	private ListView resultList;
	private int panelTop;
	private boolean shown;
	private View searchView;
}
