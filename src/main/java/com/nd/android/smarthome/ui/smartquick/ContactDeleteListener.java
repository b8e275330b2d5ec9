/*
 * Deletes a quick-contact entry when its delete icon is clicked: the entry is taken out of the
 * view's item list, the pages are refreshed, and then the QuickContactTable row with that entry's
 * id is deleted.
 */
package com.nd.android.smarthome.ui.smartquick;

import android.content.Context;
import android.view.View;

import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.model.ItemInfo;

final class ContactDeleteListener implements View.OnClickListener {
    private SmartQuickContactView contactView;

    ContactDeleteListener(SmartQuickContactView view) {
        this.contactView = view;
    }

    @Override
    public final void onClick(View view) {
        // The tag is the item index that SmartQuickContactView.getItemView stored on the delete
        // icon.
        int position = ((Integer) view.getTag()).intValue();

        ItemInfo i = (ItemInfo) contactView.items.remove(position);
        contactView.refreshPages();

        Context context = contactView.getContext();

        DBUtil db = null;

        try {
            db = new DBUtil(context);
            String sql = String.format("delete from QuickContactTable where id = %d", new Object[] { Long.valueOf(i.itemId) });

            db.execSql(sql);
        } finally {
            // The helper is closed even when execSql throws, but by then the entry is already gone
            // from the in-memory list.
            if (db != null) {
                db.close();
            }
        }
    }
}
