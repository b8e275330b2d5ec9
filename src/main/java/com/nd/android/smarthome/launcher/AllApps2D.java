package com.nd.android.smarthome.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Grid of all installed applications, hidden until shown over the desktop. A tap starts the
 * application.
 */
public final class AllApps2D extends GridView implements LauncherStateListener,
		AdapterView.OnItemClickListener {
	private Launcher launcher;
	private Workspace2 dragController;

	public AllApps2D(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemClickListener(this);
	}

	@Override
	public final void attachLauncher(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void attachWorkspace(Workspace2 workspace) {
		dragController = workspace;
	}

	@Override
	public final boolean isActive() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows the grid at once with the model's current application list.
	 */
	@Override
	public final void reset() {
		setAdapter(new AllAppsAdapter(this, getContext(), launcher.model.allAppsList.data));
		setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the grid and lets go of its list.
	 */
	@Override
	public final void detach() {
		setVisibility(View.GONE);
		setAdapter(null);
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		LauncherApplicationInfo app = (LauncherApplicationInfo) parent.getItemAtPosition(position);
		launcher.startAppIntent(app.intent, app);
	}
}
