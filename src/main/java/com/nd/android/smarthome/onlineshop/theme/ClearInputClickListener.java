/*
 * Clears the input's text only when its tag holds Boolean true, then sets the tag to false. A
 * second click therefore leaves typed text alone until something sets the tag true again. The tag
 * must already hold a Boolean.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.view.View;
import android.widget.EditText;

final class ClearInputClickListener implements View.OnClickListener {
	private final EditText inputView;
	private ShopThemeDetailActivity activity;

	ClearInputClickListener(ShopThemeDetailActivity activity, EditText inputView) {
		this.activity = activity;
		this.inputView = inputView;
	}

	public final void onClick(View view) {
		boolean isHidden = ((Boolean)inputView.getTag()).booleanValue();
		if (isHidden)
			inputView.getText().clear();
		inputView.setTag(Boolean.valueOf(false));
	}
}
