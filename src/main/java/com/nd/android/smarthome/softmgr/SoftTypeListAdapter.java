/*
 * Adapter that shows the software library's categories as CheckedTextView rows, each labelled with
 * its SoftInfo label.
 */
package com.nd.android.smarthome.softmgr;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.nd.android.moborobo.launcher.R;

import java.util.List;

/**
 * Category list adapter. The row at the activity's typeIndex carries the type icon on its left.
 */
final class SoftTypeListAdapter extends BaseSoftAdapter {
    private SoftMgrSoftLibActivity activity;
    private List types;
    private Drawable typeIcon;

    public SoftTypeListAdapter(SoftMgrSoftLibActivity activity, Context context, List types) {
        super(context, types);
        this.activity = activity;
        // The base constructor's inflater is replaced with the activity's layout inflater.
        this.inflater = activity.getLayoutInflater();
        this.types = types;
        this.typeIcon = activity.getResources().getDrawable(R.drawable.soft_mgr_soft_type);
    }

    /**
     * A passed-in convertView is reused as is, so it must be a CheckedTextView from this adapter.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = null;
        SoftInfo info = (SoftInfo) this.types.get(position);
        if (convertView == null) {
            view = (CheckedTextView) this.inflater.inflate(R.layout.soft_mgr_checktextview, null);
        } else {
        	view = (CheckedTextView) convertView;
        }
        view.setText(info.getLabel());
        if (this.activity.typeIndex == position) {
            view.setCompoundDrawablesWithIntrinsicBounds(this.typeIcon, null, null, null);
        } else {
            // The icon is cleared explicitly because a recycled view may still carry it from the
            // row that was selected before.
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        return view;
    }
}
