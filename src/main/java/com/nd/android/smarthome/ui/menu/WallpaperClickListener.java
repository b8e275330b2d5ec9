/*
 * Click handler that shows a chooser of apps able to set the wallpaper, titled with a localized
 * string.
 */
package com.nd.android.smarthome.ui.menu;

import android.content.Intent;
import android.view.View;

import com.nd.android.moborobo.launcher.R;

final class WallpaperClickListener implements View.OnClickListener {


    WallpaperClickListener(LauncherMenu menu) {

        this.menu = menu;

    }

    @Override
    public final void onClick(View v) {

        Intent pickWallpaper = new Intent();

        pickWallpaper.setAction(Intent.ACTION_SET_WALLPAPER);
        Intent chooser = Intent.createChooser(pickWallpaper,
                                              menu.launcher.getResources().getString(R.string.chooser_wallpaper));
        // The clear-top flag goes on the chooser intent that is started, not on the wrapped
        // set-wallpaper intent.
        chooser.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        menu.launcher.startActivity(chooser);

    }


    private LauncherMenu menu;

}
