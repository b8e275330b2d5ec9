/*
 * Adapter for the letter index strip: "#" followed by A to Z, 27 rows in all. The rows share the
 * screen height minus a margin of 70 times scaledDensity pixels. Every row but the last gets the
 * same whole-pixel height, the last row takes the rest, and the text size follows the row height.
 */
package com.nd.android.smarthome.activity.smartlist;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

public final class IndexerListAdapter extends ArrayAdapter {
    private static String TAG = "IndexerListAdapter";

    private Activity activity;
    private DisplayMetrics metrics;

    public IndexerListAdapter(Activity activity) {
        super(activity, R.layout.list_indexer_list_item);
        this.activity = activity;

        metrics = activity.getResources().getDisplayMetrics();
        // The order of this array fixes the row positions. The count of 27 is also written into
        // the height maths in getView and must change along with it.
        String letters[] = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
        for (String letter : letters) {
            add(letter);
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_indexer_list_item, null);
        }

        TextView label = (TextView) view.findViewById(R.id.tv_indexer_item_name);

        int height = metrics.heightPixels - (int) (metrics.scaledDensity * 70.0F);
        // The height is divided by the 27 rows. For example, with 800 px and
        // scaledDensity 1.5: 800 - 105 = 695, and 695 / 27 = 25 px per row.
        int indexerItemHeight =  height / 27;
        ViewGroup.LayoutParams params = label.getLayoutParams();
        if (position == getCount() - 1) { // 最後一項，如果總高度不能被整除，則將剩下的高度補在最後一項
            // Same example: 695 - 25 * 26 = 45 px for the last row.
            params.height = metrics.heightPixels - (int) (metrics.scaledDensity * 70.0F) - indexerItemHeight * 26;
        } else {
            params.height = indexerItemHeight;
        }
        label.setLayoutParams(params);
        // setTextSize takes scaled pixels, so the row height less one pixel is divided by
        // scaledDensity. With a 25 px row at 1.5 this gives (25 - 1) / 1.5 = 16.
        label.setTextSize((indexerItemHeight - 1) / metrics.scaledDensity);
        label.setText((String) getItem(position));

        return view;
    }
}
