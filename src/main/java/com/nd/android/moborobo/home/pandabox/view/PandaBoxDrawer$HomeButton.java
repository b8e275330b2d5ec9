/*
 * Image button whose focusSearch uses the default search only for FOCUS_UP and returns null for
 * every other direction.
 */
package com.nd.android.moborobo.home.pandabox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class PandaBoxDrawer$HomeButton extends ImageButton {

    public PandaBoxDrawer$HomeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View focusSearch(int direction) {
        if (direction == View.FOCUS_UP) {
            return super.focusSearch(direction);
        } else {
            return null;
        }
    }
}
