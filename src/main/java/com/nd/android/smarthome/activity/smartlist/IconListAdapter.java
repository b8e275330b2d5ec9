/*
 * Adapter that shows each SortableItem as a 50 by 50 ImageView with its icon, for the icon
 * selector activity. Each view carries its item as a tag, and LabelItemClickListener reads that
 * tag when a row is clicked.
 */
package com.nd.android.smarthome.activity.smartlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nd.android.smarthome.model.SortableItem;

import java.util.List;

final class IconListAdapter extends ArrayAdapter {
    private SmartLabelIconSelectorActivity activity;

    public IconListAdapter(SmartLabelIconSelectorActivity activity, Context context, List objects) {
        // Resource id 0 is passed because getView builds its views in code and never inflates a
        // layout.
        super(context, 0, objects);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A new ImageView is made only when there is no view to recycle, and its scale type and
        // fixed 50 by 50 size are set once here.
        if (convertView == null) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new AbsListView.LayoutParams(50, 50));
            SortableItem item = (SortableItem) getItem(position);
            imageView.setImageDrawable(item.icon);
            // The item is stored as the tag so that LabelItemClickListener can read its key on
            // click.
            imageView.setTag(item);
            view = imageView;
        } else {
            // A recycled view keeps its scale type and size, so only the icon and the tag need to
            // change; the tag must be reset or a click would report the old item.
            view = convertView;
            SortableItem item = (SortableItem) getItem(position);
            ((ImageView) view).setImageDrawable(item.icon);
            view.setTag(item);
        }
        return view;
    }
}
