/*
 * Supplies the items of a quick panel: built-in switches, quick contacts and other shortcuts.
 * Contacts and others are read from the database once a ConfigPrefs flag says they were saved.
 * Before that, contacts come from AppUtils and are written on a background thread by
 * SaveItemsTask, which sets the flag itself. Others default to two fixed shortcuts that are saved
 * synchronously before the flag is set. QuickOthersTable rows are written by saveQuickItem and
 * saveDefaultItems and read by loadOthers, with the fourth column telling component rows from
 * action rows. All lists are raw types.
 */
package com.nd.android.smarthome.quickitems;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.ConfigPrefs;
import com.nd.android.smarthome.model.ItemInfo;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.launcher.ShortcutInfo;
import com.nd.android.smarthome.model.SwitchConfig;
import com.nd.android.smarthome.utils.ImageUtils;
import com.nd.android.smarthome.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public final class QuickItems {
    
    public static List getBuiltinItems() {
        final int length = SwitchConfig.SWITCH_ITEM_IDS.length;
        final List result = new ArrayList(length);
        // Pairs SWITCH_ITEM_IDS[i] with SWITCH_TITLE_IDS[i], so the title array must be at least
        // as long as the id array.
        for (int i = 0; i < length; i++) {
            result.add(new SwitchConfig(SwitchConfig.SWITCH_ITEM_IDS[i], SwitchConfig.SWITCH_TITLE_IDS[i]));
        }
        return result;
    }
    
    public static List loadQuickItems(final Context context) {
        List result;
        if (ConfigPrefs.getInstance().isQuickContactsSaved()) {
            result = loadContacts(context);
        } else {
            result = AppUtils.loadQuickContacts(context);
            // The background task gets its own list, so later changes to the returned list do not
            // affect what it inserts.
            final List resultCopy = new ArrayList();
            resultCopy.addAll(result);
            final Runnable insertTask = new SaveItemsTask(resultCopy, context); 
            Thread thread = new Thread(insertTask);
            // The caller returns right away. Until SaveItemsTask sets the saved flag, later calls
            // also take this branch.
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
        return result;
    }
    
    public static boolean saveQuickItem(final Context context, final ShortcutInfo info) {
        DBUtil db = null;
        try {
            db = new DBUtil(context);
            ComponentName name = info.intent.getComponent();
            byte[] icon = ImageUtils.bitmapToBytes(info.icon);
            // Without a complete component, the intent's action and data string are stored in the
            // package and class columns with 'Y'; loadOthers rebuilds the intent from them.
            if (name == null || name.getPackageName() == null || name.getClassName() == null) {
                db.execSqlWithArgs("insert into QuickOthersTable values (?, ?, ?, ?, ?)",
                        new Object[] { info.intent.getAction(), info.intent.getDataString(), info.title, 'Y', icon });
            } else {
                db.execSqlWithArgs("insert into QuickOthersTable values (?, ?, ?, ?, ?)",
                        new Object[] { name.getPackageName(), name.getClassName(), info.title, 'N', icon });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        // Always true, including when the insert threw and the exception was only printed.
        return true;
    }
    
    /**
     * Both shortcuts are stored as component rows marked 'N', so each intent must carry a
     * component.
     */
    private static boolean saveDefaultItems(final Context context, ShortcutInfo info1, ShortcutInfo info2) {
        DBUtil db = null;
        try {
            db = new DBUtil(context);
            ComponentName name = info1.intent.getComponent();
            byte[] icon = ImageUtils.bitmapToBytes(info1.icon);
            db.execSqlWithArgs("insert into QuickOthersTable values (?, ?, ?, ?, ?)",
                    new Object[] { name.getPackageName(), name.getClassName(), info1.title, 'N', icon });
            
            name = info2.intent.getComponent();
            icon = ImageUtils.bitmapToBytes(info2.icon);
            db.execSqlWithArgs("insert into QuickOthersTable values (?, ?, ?, ?, ?)",
                    new Object[] { name.getPackageName(), name.getClassName(), info2.title, 'N', icon });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }
    
    public static List loadDefaultItems(final Context context) {
        List result;
        if (ConfigPrefs.getInstance().isQuickOthersSaved()) {
            result = loadOthers(context);
        } else {
            result = new ArrayList();
            // The software-manager shortcut points into this app's own package; the file-manager
            // shortcut names a separate package.
            final ComponentName softMgrComponent = new ComponentName(context.getPackageName(),
                    "com.nd.android.smarthome.softmgr.SoftMgrMainActivity");
            final ShortcutInfo softMgrInfo = new ShortcutInfo(softMgrComponent);
            softMgrInfo.icon = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.soft_mgr_defualt_icon)).getBitmap();
            softMgrInfo.title = context.getText(R.string.soft_mgr_app_name);
            final ComponentName fileManagerComponent = new ComponentName("com.nd.android.smarthome.filemanager",
                    "com.nd.android.smarthome.filemanager.activity.FileManagerMainActivity");
            final ShortcutInfo fileManagerInfo = new ShortcutInfo(fileManagerComponent);
            
            fileManagerInfo.icon = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.filemaga)).getBitmap();
            fileManagerInfo.title = context.getText(R.string.file_manager);
            result.add(softMgrInfo);
            result.add(fileManagerInfo);
            
            // The flag is set whatever the save's outcome, since saveDefaultItems catches its own
            // exceptions and always returns true. Later calls then read QuickOthersTable instead
            // of rebuilding the defaults.
            saveDefaultItems(context, softMgrInfo, fileManagerInfo);
            ConfigPrefs.getInstance().markQuickOthersSaved();
        }
        return result;
    }
    
    private static List loadContacts(final Context context) {
        final List result = new ArrayList();
        DBUtil db = null;
        try {
            db = new DBUtil(context);
            Cursor c = db.query("select * from QuickContactTable");
            while (c.moveToNext()) {
                // Column 0 is the contact id, which also keys the icon lookup; column 1 is the
                // class and column 2 the package.
                final long itemId = c.getLong(0);
                final String className = c.getString(1);
                final String packageName = c.getString(2);
                
                final ItemInfo info = new ItemInfo();
                info.itemId = itemId;
                info.className = className;
                info.packageName = packageName;
                // Each contact's icon is loaded separately while the cursor is open, so the cost
                // grows with the row count.
                info.icon = AppUtils.loadContactIcon(context, itemId);
                
                result.add(info);
            }
            c.close();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }
    
    /**
     * When column 3 is "N", columns 0 and 1 are package and class. Otherwise they are an intent
     * action and a data URI. An empty or missing icon blob gives a null icon.
     */
    private static List loadOthers(final Context context) {
        final List result = new ArrayList();
        DBUtil db = null;
        try {
            db = new DBUtil(context);
            Cursor c = db.query("select * from QuickOthersTable");
            while (c.moveToNext()) {
                final String packageName = c.getString(0);
                final String className = c.getString(1);
                final String title = c.getString(2);
                final String isAction = c.getString(3);
                
                byte[] bytes = c.getBlob(4);
                
                final Bitmap bitmap;
                if (bytes != null && bytes.length != 0) {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } else {
                    bitmap = null;
                }
                ShortcutInfo info;
                if (isAction.equals("N")) {
                    ComponentName componentName = new ComponentName(packageName, className);
                    info = new ShortcutInfo(componentName);
                } else {
                    info = new ShortcutInfo();
                    Intent intent = new Intent(packageName);
                    intent.setData(Uri.parse(className));
                    info.intent = intent;
                }
                // Icon and title are set the same way for component rows and action rows.
                info.icon = bitmap;
                info.title = title;
                
                result.add(info);
            }
            c.close();
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }
}
