/*
 * Supplies a fixed menu of six add-to-home choices to a list widget, each row a text label with an
 * icon on its left. The constructor builds every entry once from the launcher's resources, and
 * getView binds an entry onto a recycled or newly inflated row.
 */
package com.nd.android.smarthome.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;

public final class AddItemAdapter extends BaseAdapter {
  private final LayoutInflater inflater;
  private final ArrayList items = new ArrayList();

  public AddItemAdapter(final Launcher launcher) {
    inflater = (LayoutInflater) launcher.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    final Resources res = launcher.getResources();

    // Entries are added in display order, and the final int argument runs 0 to 5 alongside the
    // position each entry ends up at; for example, the wallpapers entry sits at position 4, which
    // getItemId also returns.
    items.add(new AddItem(this, res, R.string.group_shortcuts, R.drawable.ic_launcher_shortcut,
        0));
    items.add(new AddItem(this, res, R.string.group_widgets, R.drawable.ic_launcher_appwidget,
        1));
    items.add(new AddItem(this, res, R.string.smart_widget_name, R.drawable.ic_launcher_pandahome_appwidget,
            2));
    items.add(new AddItem(this, res, R.string.group_live_folders, R.drawable.ic_launcher_folder,
        3));
    items.add(new AddItem(this, res, R.string.group_wallpapers, R.drawable.ic_launcher_wallpaper,
        4));
    items.add(new AddItem(this, res, R.string.group_applications, R.drawable.ic_settings_applications,
        5));
  }

  public final int getCount() {
    return items.size();
  }

  public final Object getItem(final int position) {
    return items.get(position);
  }

  public final long getItemId(final int position) {
    return position;
  }

  public final View getView(final int position, final View convertView, final ViewGroup parent) {
    final AddItem item = (AddItem) getItem(position);
    final View viewToUse;
    if (convertView == null) {
      viewToUse = inflater.inflate(R.layout.add_list_item, parent, false);
    } else {
      viewToUse = convertView;
    }

    // The row is cast to TextView, so the add_list_item layout must have a TextView as its root.
    // The tag carries the AddItem so a click handler can get the chosen entry back from the view.
    final TextView textView = (TextView) viewToUse;
    textView.setTag(item);
    textView.setText(item.text);
    textView.setCompoundDrawablesWithIntrinsicBounds(item.image, null, null, null);

    return viewToUse;
  }
}
