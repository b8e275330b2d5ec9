/*
 * Holds the content URIs for the favorites table, with a notify query flag set to true or false.
 */
package com.nd.android.smarthome.launcher;

import android.net.Uri;

public final class FavoritesContract implements LauncherColumns {
  static final Uri CONTENT_URI = Uri.parse("content://com.nd.android.moborobo.launcher.settings/favorites?notify=true");
  static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.nd.android.moborobo.launcher.settings/favorites?notify=false");

  /**
   * For id 42 the path ends in favorites/42?notify=false.
   */
  static Uri getItemUri(long id) {
    return Uri.parse("content://com.nd.android.moborobo.launcher.settings/favorites/" + id + "?notify=false");
  }
}
