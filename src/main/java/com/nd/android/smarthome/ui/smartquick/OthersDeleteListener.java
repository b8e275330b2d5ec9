/*
 * Removes a shortcut from the others grid when its delete icon is clicked and refreshes the pages.
 * It then deletes the matching QuickOthersTable row through a DBUtil that is closed in the finally
 * block.
 */
package com.nd.android.smarthome.ui.smartquick;

import android.content.ComponentName;
import android.content.Context;
import android.view.View;

import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.launcher.ShortcutInfo;

final class OthersDeleteListener implements View.OnClickListener {
    private SmartQuickOthersView othersView;

    OthersDeleteListener(SmartQuickOthersView view) {
        this.othersView = view;
    }

    @Override
    public final void onClick(View view) {
        // This is the index that SmartQuickOthersView.getItemView stored on the delete icon.
        int position = ((Integer) view.getTag()).intValue();

        ShortcutInfo i = (ShortcutInfo) othersView.items.remove(position);
        othersView.refreshPages();

        Context context = othersView.getContext();

        DBUtil db = null;
        try {
            db = new DBUtil(context);
            ComponentName com = i.intent.getComponent();
            String sql = "delete from QuickOthersTable where pck = ? and cls = ?";

            // When the intent has a full component, the row is matched on package and class;
            // otherwise the intent's action and data string are bound to the same two columns.
            if (com != null && com.getPackageName() != null && com.getClassName() != null) {
                db.execSqlWithArgs(sql, new Object[] { com.getPackageName(), com.getClassName() });
            } else {
                db.execSqlWithArgs(sql, new Object[] { i.intent.getAction(), i.intent.getDataString() });
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }

    }
}
