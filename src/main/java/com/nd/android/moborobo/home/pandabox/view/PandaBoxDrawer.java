/*
 * Layout that finds its CategoryView at inflation and passes the activity and drag helper on to
 * it. Both setters need onFinishInflate to have run, since categoryView is null before that.
 */
package com.nd.android.moborobo.home.pandabox.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nd.android.moborobo.home.pandabox.view.helper.DragHelper;
import com.nd.android.moborobo.launcher.R;

public class PandaBoxDrawer extends RelativeLayout {
    private CategoryView categoryView;

    public PandaBoxDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PandaBoxDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public final CategoryView getCategoryView() {
        return categoryView;
    }

    public final void setActivity(Activity activity) {
        categoryView.setActivity(activity);
    }

    public final void setDragHelper(DragHelper dragHelper) {
        // CategoryView.setDragHelper then replaces this container with its own scroll view, so the
        // scroll view ends up as the drag container.
        dragHelper.setDragContainer(categoryView);
        categoryView.setDragHelper(dragHelper);
    }

    @Override
    protected void onFinishInflate() {
        categoryView = (CategoryView) findViewById(R.id.category_layout);
    }
}
