/*
 * Key listener set on each menu item that closes the shown popup when MENU is pressed while an
 * item has focus.
 */
package com.nd.android.smarthome.ui.menu;

import android.view.KeyEvent;
import android.view.View;

final class MenuItemKeyListener implements View.OnKeyListener{

    private LauncherMenu menu;  

    MenuItemKeyListener(LauncherMenu menu) {

        this.menu = menu;

    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {

        switch(keyCode) {

            case KeyEvent.KEYCODE_MENU:
                if ( event.getAction() == KeyEvent.ACTION_DOWN
                     && menu.popupWindow != null && menu.popupWindow.isShowing() )
                    menu.popupWindow.dismiss();
                // Returning false in every case leaves the event unconsumed; only the ACTION_DOWN
                // of MENU dismisses, so the matching key-up does nothing here.
                return false;
            default:
                return false;

        }


    }
}
