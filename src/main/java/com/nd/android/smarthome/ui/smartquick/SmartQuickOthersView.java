/*
 * Horizontal paged grid of shortcuts built on SmartHorizonViewGroup. Each entry becomes a cell
 * with a labelled icon and a hidden delete icon in its top-right corner, and the last position
 * shows a footer view. The label launches the shortcut on click and enters delete mode on long
 * press, and the delete icon then removes the entry.
 */
package com.nd.android.smarthome.ui.smartquick;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.launcher.ShortcutInfo;
import com.nd.android.smarthome.ui.view.SmartAlphaAwareGroupLayout;
import com.nd.android.smarthome.ui.view.SmartHorizonViewGroup;

public class SmartQuickOthersView extends SmartHorizonViewGroup {

    private int deleteSize;
    private View footerView;

    public SmartQuickOthersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartQuickOthersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void initViews(Context context) {
        Resources res = context.getResources();
        deleteSize = res.getDimensionPixelSize(R.dimen.quick_size_del);
        // topOffset is inherited from SmartHorizonViewGroup and set here from the others padding
        // dimension.
        topOffset = res.getDimensionPixelSize(R.dimen.quick_size_others_padding);
    }

    public final void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    @Override
    public final View getItemView(int index) {
        View itemView;

        // The last index is the footer's slot; its entry in items is never cast or read.
        if (index == items.size() - 1) {
            itemView = footerView;
        } else {
            ShortcutInfo item = (ShortcutInfo) items.get(index);
            SmartAlphaAwareGroupLayout itemLayout = new SmartAlphaAwareGroupLayout(getContext());

            ImageView delIcon = new ImageView(getContext());

            TextView text = new TextView(mContext);
            // A null icon leaves the label with no drawable above it.
            if (item.icon != null) {
                text.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(mContext.getResources(), item.icon), null, null);
            }

            text.setMaxLines(1);
            text.setText(item.title);
            text.setGravity(Gravity.CENTER_HORIZONTAL);
            // Two tags are kept: the text view carries the ShortcutInfo for
            // OthersItemClickListener, and the delete icon carries the index for
            // OthersDeleteListener.
            text.setTag(item);

            text.setOnClickListener(new OthersItemClickListener(this));
            text.setOnLongClickListener(new OthersItemLongClickListener(this, delIcon));
            // The text fills the cell width less cellPadding and the full row height; the delete
            // icon, added after it, draws over its top-right corner.
            text.layout(0, 0, cellWidth - cellPadding, rowHeight);

            itemLayout.addViewInLayout(text, itemLayout.getChildCount(), null, true);

            delIcon.setTag(index);
            delIcon.setImageResource(R.drawable.iv_del_btn);
            delIcon.setVisibility(View.GONE);

            delIcon.setScaleType(ScaleType.FIT_XY);
            delIcon.setOnClickListener(new OthersDeleteListener(this));
            delIcon.layout(cellWidth - cellPadding - deleteSize, 0, cellWidth - cellPadding, deleteSize);

            itemLayout.addViewInLayout(delIcon, itemLayout.getChildCount(), null, true);

            itemView = itemLayout;
        }
        return itemView;
    }
}
