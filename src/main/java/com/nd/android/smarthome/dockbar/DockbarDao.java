/*
 * Persists and restores dock bar entries in DockbarTable through DBUtil, and builds entries from
 * shortcut intents. itemFromShortcut produces an item with state -1, which saveItem treats as new
 * and inserts under the next free id; any other state makes saveItem update the row with that id.
 * loadItems reads every row through readItem and places each into a fixed list of 15 slots indexed
 * by the item's type, so the field-to-column mapping in saveItem and readItem must stay in step.
 * saveItem and loadItems each open their own DBUtil and close it in a finally block.
 */
package com.nd.android.smarthome.dockbar;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.util.Log;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.model.LauncherItem;
import com.nd.android.smarthome.launcher.BitmapHolderDrawable;
import com.nd.android.smarthome.launcher.IconCache;
import com.nd.android.smarthome.launcher.IconEntry;
import com.nd.android.smarthome.launcher.IconUtils;
import com.nd.android.smarthome.utils.ImageUtils;
import com.nd.android.smarthome.utils.StringUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public final class DockbarDao {

    /**
     * Maps the type codes 10, 12, 13 and 14 to their own drawables; every other value, including
     * 11 and negatives, falls through to the workspace drawable.
     */
    public static int getSurfaceIcon(int type){

        if(type == 10){
            return R.drawable.dock_surface_statu_bar;
        }else if(type == 12){
            return R.drawable.dock_surface_lock;
        }else if(type == 13){
            return R.drawable.dock_surface_light;
        }else if(type == 14){
            return R.drawable.dock_surface_camera;
        }else {
            return R.drawable.dock_surface_workspace;
        }
    }

    /**
     * 保存一项数据
     * @param context   上下文
     * @param item  要保存的数据
     * @param noIcon   是否不需要保存图标
     * @param noIntent  是否不需要保存intent
     * @return  成功返回插入后的id，失败返回-1
     */
    public static int saveItem(Context context, LauncherItem item,boolean noIcon,boolean noIntent) {

        // Stays -1 until a statement completes, so any exception caught below makes the method
        // return -1.
        int val = -1;
        DBUtil dbUtil = null;
        try {
            dbUtil = new DBUtil(context);

            // A state of -1 marks an item that has no row yet; any other value is taken as the id
            // of an existing row.
            if (item.state == -1) {
                // The new id is one more than the current maximum, e.g. a maximum of 7 gives 8;
                // when the query yields no row, -1 is returned and the finally block still closes
                // dbUtil.
                Cursor c = dbUtil.query("select max(id) from DockbarTable");
                int maxId = c.moveToNext() ? c.getInt(0) : -1;
                c.close();
                if (maxId == -1) {
                    return -1;
                }

                maxId = maxId + 1;

                // Values follow the table's column order by position, 13 in all; positions 8 to
                // 10, which readItem reads back as label, iconUri and iconPath, are written as
                // null here.
                Object[] objects = new Object[13];
                objects[0] = maxId;
                objects[1] = item.row;
                objects[2] = item.type;
                objects[3] = item.column;
                objects[4] = item.span;
                objects[5] = item.title;
                objects[6] = item.packageName;
                objects[7] = item.className;
                objects[8] = null;
                objects[9] = null;
                objects[10] = null;
                // The intent is stored as a toUri(0) string, which readItem turns back with
                // Intent.parseUri; it is null when the item has no intent or noIntent is set, and
                // a null icon blob makes readItem fall back to the icon cache.
                objects[11] = item.intent != null && !noIntent ? item.intent.toUri(0) : null;
                objects[12] = noIcon ? null : ImageUtils.bitmapToBytes(item.iconBitmap);


                dbUtil.execSqlWithArgs("insert into DockbarTable values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",objects);
                val = maxId;
            } else {

                // type is not written by this update; row goes to smartflag, column to mask, span
                // to app, title to pck, packageName to cls and className to title, matched by id
                // through state.
                Object[] objects = new Object[9];
                objects[0] = item.row;
                objects[1] = item.column;
                objects[2] = item.span;
                objects[3] = item.title;
                objects[4] = item.packageName;
                objects[5] = item.className;
                objects[6] = item.intent != null && !noIntent ? item.intent.toUri(0) : null;
                objects[7] = noIcon ? null : ImageUtils.bitmapToBytes(item.iconBitmap);
                objects[8] = item.state;
                dbUtil.execSqlWithArgs("update DockbarTable set smartflag = ?, mask = ?, app = ?, pck = ?, cls = ?, title = ?, intent = ?, icon = ? where id = ?",objects);
                // The given id is returned once the statement runs without throwing, independent
                // of how many rows it matched.
                val = item.state;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (dbUtil != null) {
                dbUtil.close();
            }
        }

        return val;
    }

    /**
     * 从一个短快捷方式载入表项
     *
     * @param context         上下文
     * @param shortcutIntent  快捷方式的intent数据
     * @param iconCache       图标缓存
     * @return 载入的表项
     */
    public static LauncherItem itemFromShortcut(Context context, Intent shortcutIntent, IconCache iconCache) {

        // 是否含有Intent
        Intent intent = shortcutIntent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // 名字
        String name = shortcutIntent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        // 是否含有图标
        Parcelable bmp = shortcutIntent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);

        Bitmap icon = null;
        // A shortcut with no inner intent gets a bare Intent with an empty action, so the reads
        // below have an object to work on; its component is null.
        intent = intent != null ? intent : new Intent("");
        // The icon cache is checked first, so a cached icon for the component takes precedence
        // over any icon carried by the shortcut.
        IconEntry iconEntry = iconCache.findEntry(intent.getComponent());
        if (iconEntry != null) {
            icon = iconEntry.icon;
        }

        // 再次判断图标是否存在
        if (icon == null && bmp != null && bmp instanceof Bitmap) {

            icon = IconUtils.createIconBitmap(new BitmapHolderDrawable((Bitmap) bmp), context);
        } else if (icon == null) {       // 不含有图标

            // 试图读取它的图标资源
            Parcelable extra = shortcutIntent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            // Falls back to an icon named by package and resource name and looked up in that
            // application's Resources; a missing package or resource is caught and only logged,
            // leaving icon null.
            if (extra != null && extra instanceof Intent.ShortcutIconResource) {
                try {
                    Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) extra;
                    final PackageManager packageManager = context.getPackageManager();
                    Resources resources = packageManager.getResourcesForApplication(iconResource.packageName);
                    final int id = resources.getIdentifier(iconResource.resourceName, null, null);
                    icon = IconUtils.createIconBitmap(resources.getDrawable(id), context);
                } catch (Exception e) {
                    Log.w("DockBarDataAdmin", "Could not load shortcut icon: " + extra);
                }
            }
        }

        // A state of -1 makes saveItem insert this item as a new row.
        final LauncherItem lItem = new LauncherItem();
        // 将图标插入
        lItem.state = -1;
        // The launcher's own R.drawable.icon is used when neither the cache nor the shortcut
        // supplied an icon.
        if (icon == null) {
            icon = IconUtils.createIconBitmap(context.getResources().getDrawable(R.drawable.icon), context);
        }
        lItem.iconBitmap = icon;
        // Fields serve as storage slots that match saveItem and readItem: className holds the
        // shortcut name, label the action, iconUri the data string and iconPath the MIME type.
        lItem.className = name;
        lItem.label = intent.getAction();
        lItem.iconUri = intent.getDataString();
        lItem.iconPath = intent.getType();
        lItem.intent = intent;
        // title takes the component's package name and packageName its class name, which is the
        // order readItem uses to rebuild a ComponentName for the icon cache.
        if (intent.getComponent() != null) {
            lItem.title = intent.getComponent().getPackageName();
            lItem.packageName = intent.getComponent().getClassName();
        } else {
            lItem.title = "";
            lItem.packageName = "";
        }

        return lItem;
    }

    /**
     * 从数据库的一行中获取一条项目信息
     *
     * @param cursor   从数据库查询出的项目信息的cursor
     * @param iconCache 图标缓存
     * @return 项目信息
     */
    private static LauncherItem readItem(Cursor cursor, IconCache iconCache) {
        // Columns are read by index, so they must match the positional order saveItem inserts;
        // column 7, written from className, is not read back.
        final LauncherItem lItem = new LauncherItem();
        // id
        lItem.state = cursor.getInt(0);
        // pos
        lItem.type = cursor.getInt(2);
        // smartflag
        lItem.row = cursor.getInt(1);
        // mask
        lItem.column = cursor.getInt(3);
        // app
        lItem.span = cursor.getInt(4);
        // package
        lItem.title = cursor.getString(5);
        // class
        lItem.packageName = cursor.getString(6);
        // action
        lItem.label = cursor.getString(8);
        // data
        lItem.iconUri = cursor.getString(9);
        // type
        lItem.iconPath = cursor.getString(10);
        // intent
        String intentUri = cursor.getString(11);
        // An empty or null URI leaves intent null; a malformed one is printed and also leaves it
        // null.
        if (!StringUtils.isEmpty((CharSequence) intentUri)) {
            try {
                lItem.intent = Intent.parseUri(intentUri, 0);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        // 读取图标数据
        byte[] iconData = cursor.getBlob(12);
        // A stored icon blob wins over the cache. Without one, the cache supplies the icon and
        // also replaces the stored mask: 0 for a custom icon, 1 otherwise.
        if (iconData != null) {
            lItem.iconBitmap = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
        } else { // 数据库中没有该项目的图标数据
            // The cache is consulted only when both the package (title) and class (packageName)
            // are non-empty; otherwise iconBitmap stays unset.
            if (!StringUtils.isEmpty((CharSequence) lItem.title) &&
                    !StringUtils.isEmpty((CharSequence) lItem.packageName)) {
                ComponentName componentName = new ComponentName(lItem.title, lItem.packageName);
                IconEntry iconEntry = iconCache.findEntry(componentName);
                if (iconEntry != null) {
                    lItem.iconBitmap = iconEntry.icon;
                    lItem.column = iconEntry.customIcon ? 0 : 1;
                }
            }
        }

        return lItem;
    }

    /**
     * 加载当前数据库中的所有项目数据
     *
     * @param context   上下文
     * @param iconCache 图标缓存
     * @return 表项的列表
     */
    public static List loadItems(Context context, IconCache iconCache) {

        // Fifteen placeholder items, one per position, so every slot exists even when the table
        // holds fewer rows.
        List list = new ArrayList(15);
        for (int i = 0; i < 15; i++) {
            list.add(new LauncherItem(i));
        }

        DBUtil dbUtil = null;
        try {
            dbUtil = new DBUtil(context);
            String sql = "select * from DockbarTable order by pos";
            Cursor cursor = dbUtil.query(sql);
            // Each row replaces the placeholder at index type; when two rows share a type the one
            // read later wins, and rows whose type lies outside 0 to 14 are logged and dropped.
            while (cursor.moveToNext()) {

                LauncherItem item = readItem(cursor, iconCache);
                if (item != null) {
                    if (item.type >= 0 && item.type < list.size()) {
                        list.set(item.type, item);
                    } else {
                        Log.e("DockBarDataAdmin", "ERROR!!!");
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            // On an exception the slots filled so far are kept and the rest remain placeholders.
            e.printStackTrace();
        } finally {
            if (dbUtil != null) {
                dbUtil.close();
            }
        }

        return list;
    }
}
