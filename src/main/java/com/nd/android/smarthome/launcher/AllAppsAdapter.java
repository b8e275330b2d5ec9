/*
 * Adapts a list of LauncherApplicationInfo items into boxed tiles that show each app's icon above
 * its title, reusing a recycled row when the list passes one in.
 */
package com.nd.android.smarthome.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;

public final class AllAppsAdapter extends ArrayAdapter {
  private final LayoutInflater inflater;
  private AllApps2D allApps;

  public AllAppsAdapter(final AllApps2D allAppsRef, final Context context, final ArrayList list) {
    // Resource id 0 is passed because getView is overridden and inflates application_boxed itself.
    super(context, 0, list);
    allApps = allAppsRef;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public final View getView(final int position, final View convertView, final ViewGroup parent) {
    final View viewToUse;

    final LauncherApplicationInfo item = (LauncherApplicationInfo) getItem(position);

    if (convertView == null) {
      viewToUse = inflater.inflate(R.layout.application_boxed, parent, false);
    } else {
      viewToUse = convertView;
    }

    final TextView textView = (TextView) viewToUse;
    // setDensity changes the bitmap object itself, so every holder of this same bitmap sees its
    // density turned off and it is drawn without density scaling.
    item.iconBitmap.setDensity(Bitmap.DENSITY_NONE); 
    textView.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(item.iconBitmap), null, null);
    textView.setText(item.title);
    
    return textView;
  }
}
