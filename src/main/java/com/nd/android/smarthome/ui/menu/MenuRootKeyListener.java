/*
 * Key listener on the menu's root view that closes the popup on MENU and sends focus to the first
 * menu item on MENU or any arrow key.
 */
package com.nd.android.smarthome.ui.menu;

import android.view.KeyEvent;
import android.view.View;

import com.nd.android.moborobo.launcher.R;

final class MenuRootKeyListener implements View.OnKeyListener {

    private LauncherMenu menu;  // root层

    MenuRootKeyListener(LauncherMenu menu) {

        this.menu = menu;

    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {

        switch(keyCode) {

            case KeyEvent.KEYCODE_MENU:
                if ( event.getAction() == KeyEvent.ACTION_DOWN
                     && menu.popupWindow != null && menu.popupWindow.isShowing() )
                    menu.popupWindow.dismiss();
                // 继续执行下面的焦点处理

            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Reached by fall-through from MENU as well as from the arrows, so after a dismiss
                // the first item still requests focus; returning false lets the key go on to
                // normal handling.
                menu.menuView.findViewById(R.id.menu_layout_item_1).requestFocus();
                return false;

            default:
                return false;

        }


    }

}
