package com.nd.android.smarthome.activity;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import com.nd.android.moborobo.launcher.R;

/**
 * Base of the list pickers whose items load on a worker thread. Subclasses show the loading state
 * before they start their loader, and the loader's UI-thread runnable hides it again.
 */
public class SmartListActivity extends ListActivity {

	/** This activity, read by the loaders on their own threads. */
	public Context context;

	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/** True from showLoadingState() until hideLoadingState(). */
	protected boolean isLoading() {
		return loadingDialog != null;
	}

	protected void showLoadingState() {
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog.show(this, null, getString(R.string.common_on_loading), true);
		}
	}

	protected void hideLoadingState() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		hideLoadingState();
		super.onDestroy();
	}
}
