/*
 * Click handler that opens the platform's main settings screen through the standard Settings
 * action.
 */
package com.nd.android.smarthome.ui.menu;

import android.content.Intent;
import android.view.View;

final class SystemSettingsClickListener implements android.view.View.OnClickListener
{

    SystemSettingsClickListener(LauncherMenu menu)
    {
        this.menu = menu;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent("android.settings.SETTINGS");
        // setFlags replaces any existing flags with this fixed mask.
        intent.setFlags(0x10200000);
        menu.launcher.startActivity(intent);
    }

    private LauncherMenu menu;
}
