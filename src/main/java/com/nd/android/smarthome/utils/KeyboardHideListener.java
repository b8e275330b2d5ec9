/*
 * Hides the soft keyboard from the touched view's window whenever the input method is active.
 */
package com.nd.android.smarthome.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardHideListener implements View.OnTouchListener
{

    private final InputMethodManager inputMethodManager;

    KeyboardHideListener(final InputMethodManager inputMethodManager)
    {
        this.inputMethodManager = inputMethodManager;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event)
    {
        if (inputMethodManager.isActive())
        {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Returning true consumes every touch, so the view's own touch handling never receives it.
        return true;
    }

}
