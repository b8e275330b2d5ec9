/*
 * Horizontal paged grid of quick-dial contacts built on SmartHorizonViewGroup. Each entry becomes
 * a cell holding a contact badge, a hidden photo, a hidden delete icon and a one-line name, and
 * the last position shows a footer view. Long-pressing a badge reveals the photo and delete icon,
 * and the delete icon's listener removes the entry from items and from the database.
 */
package com.nd.android.smarthome.ui.smartquick;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.model.ItemInfo;
import com.nd.android.smarthome.ui.view.SmartAlphaAwareGroupLayout;
import com.nd.android.smarthome.ui.view.SmartHorizonViewGroup;

public class SmartQuickContactView extends SmartHorizonViewGroup {

    private int photoPadding;

    private int deleteSize;
    private View footerView;

    public SmartQuickContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartQuickContactView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void initViews(Context context) {
        Resources res = context.getResources();
        deleteSize = res.getDimensionPixelSize(R.dimen.quick_size_del);
        photoPadding = res.getDimensionPixelSize(R.dimen.quick_size_contact_photo_padding);
        cellPadding = res.getDimensionPixelSize(R.dimen.quick_size_contact_photo_col_padding);
    }

    public final void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    @Override
    public final View getItemView(int index) {
        View itemView;

        // The entry at the last index is never read; its cell is the footer given to
        // setFooterView, which stays null if that was never called.
        if (index == items.size() - 1) {
            itemView = footerView;
        } else {
            ItemInfo itemInfo = (ItemInfo) items.get(index);
            SmartAlphaAwareGroupLayout item = new SmartAlphaAwareGroupLayout(getContext());

            QuickContactBadge icon = new QuickContactBadge(getContext());
            TextView title = new TextView(getContext());

            ImageView photo = new ImageView(getContext());
            ImageView delIcon = new ImageView(getContext());

            delIcon.setTag(index);
            delIcon.setImageResource(R.drawable.iv_del_btn);

            photo.setImageDrawable(itemInfo.icon);

            // itemId is passed as the contact id and packageName as the lookup key, and className
            // is shown as the name.
            Uri uri = ContactsContract.Contacts.getLookupUri(itemInfo.itemId, itemInfo.packageName);
            icon.assignContactUri(uri);
            icon.setImageDrawable(itemInfo.icon);

            title.setText(itemInfo.className);
            title.setGravity(Gravity.CENTER);
            title.setMaxLines(1);

            icon.setOnLongClickListener(new ContactItemLongClickListener(this, photo, delIcon));
            delIcon.setOnClickListener(new ContactDeleteListener(this));

            photo.setVisibility(View.GONE);
            // The photo and the badge get the same box, the cell width less cellPadding by the row
            // height less photoPadding, so the photo fills the badge's place once the badge is
            // hidden.
            photo.layout(0, 0, cellWidth - cellPadding, rowHeight - photoPadding);

            delIcon.setVisibility(View.GONE);

            delIcon.setScaleType(ScaleType.FIT_XY);
            // The delete icon is a deleteSize square in the top-right corner: with cellWidth 100,
            // cellPadding 10 and deleteSize 24 it spans x 66 to 90 and y 0 to 24.
            delIcon.layout(cellWidth - cellPadding - deleteSize, 0, cellWidth - cellPadding, deleteSize);

            icon.layout(0, 0, cellWidth - cellPadding, rowHeight - photoPadding);
            // The title takes the strip of height photoPadding at the bottom of the row, under the
            // badge.
            title.layout(0, rowHeight - photoPadding, cellWidth - cellPadding, rowHeight);

            // Children draw in the order they are added, so the badge sits above the photo and the
            // delete icon; those two only show after the long-click listener hides the badge.
            item.addViewInLayout(photo, item.getChildCount(), null, true);
            item.addViewInLayout(delIcon, item.getChildCount(), null, true);
            item.addViewInLayout(icon, item.getChildCount(), null, true);
            item.addViewInLayout(title, item.getChildCount(), null, true);

            itemView = item;
        }
        return itemView;
    }
}
