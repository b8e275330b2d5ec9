package com.nd.android.smarthome.softmgr;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.nd.android.moborobo.launcher.R;

import java.util.List;

/**
 * Category list adapter. The row at the activity's pageIndex carries the type icon on its left.
 */
final class SoftTypeListAdapter extends BaseSoftAdapter {
    private SoftMgrSoftLibActivity activity;
    private List items3;
    private Drawable typeIcon;

    public SoftTypeListAdapter(SoftMgrSoftLibActivity activity2, Context context, List items3) {
        super(context, items3);
        this.activity = activity2;
        this.inflater = activity2.getLayoutInflater();
        this.items3 = items3;
        this.typeIcon = activity2.getResources().getDrawable(R.drawable.soft_mgr_soft_type);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = null;
        SoftInfo info = (SoftInfo) this.items3.get(position);
        if (convertView == null) {
            // The layout root must be a CheckedTextView, because recycled views are cast the same
            // way.
            view = (CheckedTextView) this.inflater.inflate(R.layout.soft_mgr_checktextview, null);
        } else {
        	view = (CheckedTextView) convertView;
        }
        view.setText(info.getLabel());
        // Both branches set the drawables, so a recycled view never keeps the marker from another
        // position.
        if (this.activity.pageIndex == position) {
            view.setCompoundDrawablesWithIntrinsicBounds(this.typeIcon, null, null, null);
        } else {
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        return view;
    }
}
