/*
 * Applies the adapter and remembered selection to the activity's grid, then dismisses the loading
 * dialog if it is still showing.
 */
package com.nd.android.smarthome.activity.theme.component;

final class ComponentSkinApplyTask implements Runnable {

	private ComponentSkinChangeActivity activity;
	
	ComponentSkinApplyTask(ComponentSkinChangeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run() 
	{
		activity.gridView.setAdapter(activity.adapter);
		activity.gridView.setSelection(activity.currentSelected);

		if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
		{
			activity.loadingDialog.dismiss();
		}
	}

}
