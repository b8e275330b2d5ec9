/*
 * Builds the fixed group entries from resources and passes them to the callback on the UI queue.
 * Each SortableItem carries a group id in sortIndex, a label, an icon and a package name string
 * that matches the key GroupInitTask stores for that group. Ids 1 to 4 match the list mapping in
 * AppsGrouper.showGroups, and ids 5 and 6 match the groups that LatestGroupTask, TopAppsTask and
 * SearchGroupTask update.
 */
package com.nd.android.smarthome.database;

import android.content.Context;
import android.content.res.Resources;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.model.SortableItem;
import com.nd.android.smarthome.launcher.LauncherDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示系统默认分组
 * 
 */
final class GroupLabelsTask implements Runnable
{
    private final LauncherDataListener callback;
    private final Context context;
    private AppsGrouper owner;
    
    GroupLabelsTask(AppsGrouper appsGrouper, LauncherDataListener callback, Context ctx)
    {
        owner = appsGrouper;
        this.callback = callback;
        context = ctx;
    }
    
    public final void run()
    {
        // Labels are read from resources here, not from the owner's label fields.
        Resources resources = context.getResources();
        List groupLabels = new ArrayList();
        SortableItem latestIcon = new SortableItem();
        SortableItem mostIcon = new SortableItem();
        // Group id 1 is the most-used group that MostUsedGroupTask fills.
        mostIcon.sortIndex = 1;
        mostIcon.icon = resources.getDrawable(R.drawable.smart_label_most);
        mostIcon.label = resources.getString(R.string.group_name_most);
        mostIcon.packageName = "smart_label_most";
        mostIcon.position = 0;
        groupLabels.add(mostIcon);
        
        SortableItem appIcon = new SortableItem();
        appIcon.sortIndex = 2;
        appIcon.icon = resources.getDrawable(R.drawable.smart_label_app);
        appIcon.label = resources.getString(R.string.group_name_app);
        appIcon.packageName = "smart_label_app";
        appIcon.position = 1;
        groupLabels.add(appIcon);
        
        SortableItem gameIcon = new SortableItem();
        gameIcon.sortIndex = 3;
        gameIcon.icon = resources.getDrawable(R.drawable.smart_label_game);
        gameIcon.label = resources.getString(R.string.group_name_game);
        gameIcon.packageName = "smart_label_game";
        gameIcon.position = 2;
        groupLabels.add(gameIcon);
        
        SortableItem systemIcon = new SortableItem();
        systemIcon.sortIndex = 4;
        systemIcon.icon = resources.getDrawable(R.drawable.smart_label_system);
        systemIcon.label = resources.getString(R.string.group_name_system);
        systemIcon.packageName = "smart_label_system";
        systemIcon.position = 3;
        groupLabels.add(systemIcon);
        
        latestIcon.sortIndex = 5;
        latestIcon.icon = resources.getDrawable(R.drawable.smart_label_latest);
        latestIcon.label = resources.getString(R.string.group_name_latest);
        latestIcon.packageName = "smart_label_latest";
        // Positions 997 and 998 place the latest and often groups after the four classified groups
        // at 0 to 3.
        latestIcon.position = 997;
        groupLabels.add(latestIcon);
        
        SortableItem mostUsedIcon = new SortableItem();
        mostUsedIcon.sortIndex = 6;
        mostUsedIcon.icon = resources.getDrawable(R.drawable.smart_label_often);
        mostUsedIcon.label = resources.getString(R.string.group_name_search);
        mostUsedIcon.packageName = "smart_label_often";
        mostUsedIcon.position = 998;
        groupLabels.add(mostUsedIcon);
        
        // The add entry uses 999 for both id and position and has no package name.
        SortableItem addIcon = new SortableItem();
        addIcon.sortIndex = 999;
        addIcon.icon = resources.getDrawable(R.drawable.smart_label_add);
        addIcon.label = resources.getString(R.string.group_name_add);
        addIcon.position = 999;
        groupLabels.add(addIcon);
        
        // The whole list, including the add entry, is passed in one call.
        callback.removeItems(groupLabels);
    }
}
