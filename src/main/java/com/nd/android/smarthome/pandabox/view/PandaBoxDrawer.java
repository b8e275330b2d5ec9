/*
 * Holds the category view found after inflation and passes the activity and the drag controller
 * down to it; both setters require inflation to have finished.
 */
package com.nd.android.smarthome.pandabox.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.pandabox.view.helper.DragController;

public class PandaBoxDrawer extends RelativeLayout {
	private CategoryView categoryView;
	
	public PandaBoxDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
	}

	public PandaBoxDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public final CategoryView getCategoryView() {
		return categoryView;
	}
	
	public final void setActivity(Activity activity) {
		categoryView.setActivity(activity);
	}

	public final void setTouchHelper(DragController touchHelper) {
		// CategoryView.setTouchHelper then sets the scroll parent again, this time to its inner
		// scroll view.
		touchHelper.setScrollParent(categoryView);
		categoryView.setTouchHelper(touchHelper);
	}
	@Override
	protected void onFinishInflate() {
		categoryView = (CategoryView) findViewById(R.id.category_layout);
	}
}
