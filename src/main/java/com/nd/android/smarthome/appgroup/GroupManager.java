/*
 * Builds lists of app groups from GroupTable for display and moves a group's apps into another
 * group. Each group becomes a SortableItem whose sortIndex carries the table id; ids 5 and 6 get
 * special handling and 999 marks a synthetic add button. getGroupsExcluding and replaceGroupItems
 * open and close their own DBUtil, while getGroups uses one the caller supplies and leaves it
 * open.
 */
package com.nd.android.smarthome.appgroup;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.core.SettingsPrefs;
import com.nd.android.smarthome.model.SortableItem;
import com.nd.android.smarthome.sql.AppGroupSql;
import com.nd.android.smarthome.theme.ThemeConstants;
import com.nd.android.smarthome.theme.ThemeResourceFactory;

import java.util.ArrayList;
import java.util.List;

public final class GroupManager {

    /**
     * Lists in-use groups other than groupId and ids 5 and 6, in the order the query returns them;
     * only sortIndex and label are set. Example: ids 1, 3, 5, 7 with groupId 3 give items for 1
     * and 7.
     */
    public static List getGroupsExcluding(Context context, int groupId) {
        List dockList = new ArrayList();
        DBUtil db = null;
        try {
            db = new DBUtil(context);
            String sql = "select id, group_name from GroupTable where in_use = 1";
            Cursor c = db.query(sql);

            while (c.moveToNext()) {

                int id = c.getInt(0);
                if (id != groupId && id != 5 && id != 6) {
                    SortableItem item = new SortableItem();
                    item.sortIndex = id;
                    item.label = c.getString(1);
                    dockList.add(item);
                }

            }
            c.close();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return dockList;
    }

    /**
     * The caller owns db and must close it; this method closes only its cursor. Result order is
     * user groups by pos, then groups 5 and 6, then the add button when that setting is on.
     */
    public static List getGroups(Context context, DBUtil db) {

        List systemGroups = new ArrayList();

        String sql = "select id, group_name,pos,icon_key from GroupTable where in_use = 1 order by pos";
        Cursor c = db.query(sql);
        int idindex = c.getColumnIndexOrThrow("id");
        int nameindex = c.getColumnIndexOrThrow("group_name");
        int iconindex = c.getColumnIndexOrThrow("icon_key");
        int posindex = c.getColumnIndexOrThrow("pos");
        List groups = new ArrayList();
        while (c.moveToNext()) {
            int id = c.getInt(idindex);
            // Groups 6 and 5 are listed only when their SettingsPrefs switches are on.
            if ((id == 6) && !SettingsPrefs.isGroupNameSearch()) {
                continue;
            }
            if (id == 5 && !SettingsPrefs.isGroupNameLatest()) {
                continue;
            }
            SortableItem sortableBean = new SortableItem();
            sortableBean.sortIndex = id;
            sortableBean.label = c.getString(nameindex);
            // packageName holds the icon key here, and is the key passed to the theme lookup
            // below.
            sortableBean.packageName = c.getString(iconindex);
            // Fixed positions 997 and 998 keep these two after any stored pos below 997 and before
            // the add button at 999.
            if (sortableBean.sortIndex == 5) {
                sortableBean.position = 997;
            } else if (sortableBean.sortIndex == 6) {
                sortableBean.position = 998;
            } else {
                sortableBean.position = c.getInt(posindex);
            }

            sortableBean.icon =
                    ThemeResourceFactory.getInstance().getThemeDb().getDrawable(sortableBean.packageName);

            // Built-in groups are appended after the user's own groups.
            if (isSystemGroup(sortableBean.sortIndex)) {
                systemGroups.add(sortableBean);
            } else {
                groups.add(sortableBean);
            }

        }
        c.close();
        groups.addAll(systemGroups);

        if (SettingsPrefs.isLabelQuickAdd()) {
            SortableItem addBtn = new SortableItem();
            addBtn.sortIndex = 999;
            Drawable addIcon =
                    ThemeResourceFactory.getInstance().getThemeDb()
                            .getDrawable(ThemeConstants.themeResKeys[31]);
            // Falls back to the bundled add icon when the theme supplies none.
            addBtn.icon = (addIcon == null) ? context.getResources().getDrawable(R.drawable.smart_label_add) : addIcon;
            addBtn.label = context.getResources().getString(R.string.group_name_add);
            addBtn.position = 999;
            groups.add(addBtn);
        }

        return groups;
    }

    /**
     * Appends every app of groupId to toGroupId after its current highest position, then disables
     * groupId. Example: a target max position of 4 and three apps give positions 5, 6 and 7.
     */
    public static void replaceGroupItems(Context context, int groupId, int toGroupId) {

        DBUtil db = null;
        try {
            db = new DBUtil(context);
            String maxPosSql = AppGroupSql.selectMaxPosition(toGroupId);
            Cursor cursor = db.query(maxPosSql);
            cursor.moveToFirst();
            int startPos = cursor.getInt(0) + 1;

            Cursor c = db.query(AppGroupSql.selectGroupApps(groupId));

            // One statement per app, plus a last one that disables the source group.
            String[] sqls = new String[c.getCount() + 1];

            int clsindex = c.getColumnIndexOrThrow("cls");
            int pckindex = c.getColumnIndexOrThrow("pck");
            int i = 0;
            while (c.moveToNext()) {
                String pck = c.getString(pckindex);
                String cls = c.getString(clsindex);
                sqls[i] = AppGroupSql.moveAppToGroup(toGroupId, pck, cls, startPos);
                startPos++;
                i++;
            }
            sqls[i] = String.format("update GroupTable set in_use = 0 where id = '%d'", groupId);
            // execSqlBatch runs these in one transaction, so if any statement fails none of the
            // moves or the disable take effect.
            db.execSqlBatch(sqls);
            cursor.close();
            c.close();
        } finally {
            if (db != null) {
                db.close();
            }
        }

    }

    // 5 and 6 are the built-in latest and search groups, 999 the add button.
    public static boolean isSystemGroup(int index) {
        if (index == 5 || index == 6 || index == 999) {
            return true;
        } else {
            return false;
        }
    }
}
