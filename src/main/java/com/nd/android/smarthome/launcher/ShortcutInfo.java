package com.nd.android.smarthome.launcher;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Home-screen shortcut. itemType is 1 for a plain shortcut and 0 once setActivity makes it an
 * application launch.
 */
public final class ShortcutInfo extends LauncherItemInfo {
    /**
     * Indicates whether the icon comes from an application's resource (if false)
     * or from a custom Bitmap (if true.)
     */
    boolean isCustomIcon;

    /**
     * The application icon.
     */
    public Bitmap icon;

    /**
     * The application name.
     */
    public CharSequence title;

    /**
     * The intent used to start the application.
     */
    public Intent intent;

    boolean iconDownloaded;

    /**
     * The application icon's resource identifier.
     */
    Intent.ShortcutIconResource iconResource;

    boolean needsIconUpdate;

    public ShortcutInfo() {
        this.itemType = 1;
    }

    /**
     * Creates the application intent based on a component name and various
     * launch flags.
     *
     * @param className
     *            the class name of the component representing the intent
     */
    final void setActivity(ComponentName className) {
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(className);
        // NEW_TASK is needed to start the activity in its own task from the launcher.
        // RESET_TASK_IF_NEEDED brings an existing task back to its root state.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        itemType = 0;
    }

    public ShortcutInfo(LauncherApplicationInfo info) {
        super(info);
        title = info.title.toString();
        // The intent is copied, so later edits to it do not change the source info's intent.
        intent = new Intent(info.intent);
        isCustomIcon = false;
    }

    @Override
    public void writeToValues(ContentValues values) {
        super.writeToValues(values);
        // A null title or intent is stored as a null column rather than skipped.
        String titleStr = title != null ? title.toString() : null;
        values.put("title", titleStr);
        String uri = intent != null ? intent.toUri(0) : null;
        values.put("intent", uri);
        // Custom icons are stored as a bitmap with iconType 1. Otherwise iconType is 0 and the
        // icon is named by package and resource.
        if (isCustomIcon) {
            values.put("iconType", Integer.valueOf(1));
            putIcon(values, this.icon);
        } else {
            // A bitmap is still written for a resource icon when an update is pending and no
            // downloaded icon exists.
            if (needsIconUpdate && !iconDownloaded) {
                putIcon(values, this.icon);
            }
            values.put("iconType", Integer.valueOf(0));
            if (iconResource != null) {
                values.put("iconPackage", iconResource.packageName);
                values.put("iconResource", iconResource.resourceName);
            }
        }
    }

    public ShortcutInfo(ComponentName name) {
        setActivity(name);
    }

    @Override
    final void onBind() {
        super.onBind();
    }

    /**
     * The icon is looked up only while null. After that the held bitmap is returned even if the
     * cache changes.
     */
    public final Bitmap getIcon(IconCache iconCache) {
        if (icon == null) {
            icon = iconCache.getIconForIntent(intent);
        }
        return icon;
    }

    @Override
    public final String toString() {
        return "ShortcutInfo(title=" + title + ")";
    }
}
