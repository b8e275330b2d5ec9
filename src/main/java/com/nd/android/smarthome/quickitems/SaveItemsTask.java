package com.nd.android.smarthome.quickitems;

import android.content.Context;

import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.model.ItemInfo;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.sql.QuickContactSql;

import java.util.List;

/**
 * 负责把联系人插入到数据库
 */
final class SaveItemsTask implements Runnable {
    private final List items;
    private final Context context;
    
    SaveItemsTask(final List items, final Context context) {
        this.items = items;
        this.context = context;
    }
    
    /**
     * All statements are built before the database is opened. The saved flag is set only after the
     * batch returns true, so if it fails or throws, the contacts are reloaded and saved again on the
     * next load. Every item must be an ItemInfo, or the cast throws.
     */
    @Override
    public final void run() {
        final int size = items.size();
        final String[] sqlArray = new String[size];
        for (int i = 0; i < size; i++) {
            final ItemInfo info = (ItemInfo)items.get(i);
            sqlArray[i] = QuickContactSql.insertQuickContact(
                    info.itemId, info.className, info.packageName);
        }
        DBUtil db = null;
        try {
            db = new DBUtil(context);
            if (db.execSqlBatch(sqlArray)) {
                ConfigPrefs.getInstance().markQuickContactsSaved();
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
    
}
