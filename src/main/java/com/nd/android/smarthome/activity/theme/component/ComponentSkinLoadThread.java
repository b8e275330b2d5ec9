package com.nd.android.smarthome.activity.theme.component;

/**
 * Calls the activity's loadThemes on its own thread once started.
 */
final class ComponentSkinLoadThread extends Thread {

	private ComponentSkinChangeActivity activity;
	
	ComponentSkinLoadThread(ComponentSkinChangeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final synchronized void run()
	{
		activity.loadThemes();
	}
}
