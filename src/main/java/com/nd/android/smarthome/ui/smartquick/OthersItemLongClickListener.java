/*
 * Puts an others cell into delete mode on long press: the pressed view stops taking clicks, so a
 * later tap cannot launch the shortcut, and its delete icon is shown; returning true consumes the
 * press.
 */
package com.nd.android.smarthome.ui.smartquick;

import android.view.View;
import android.widget.ImageView;

final class OthersItemLongClickListener implements View.OnLongClickListener {
    private final ImageView deleteButton;
    private SmartQuickOthersView othersView;

    OthersItemLongClickListener(SmartQuickOthersView view, ImageView imageview) {
        this.othersView = view;
        deleteButton = imageview;
    }

    @Override
    public final boolean onLongClick(View v) {
        v.setClickable(false);
        deleteButton.setVisibility(View.VISIBLE);
        return true;
    }
}
