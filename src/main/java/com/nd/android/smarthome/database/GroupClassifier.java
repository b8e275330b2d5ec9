/*
 * Sorts launchable activities into four lists: 0 most-used, 1 normal apps, 2 games and 3 system.
 * It uses a lookup map built from PackageLists. A package maps either straight to a list, or to
 * 99, in which case the activity's class name is looked up in the same map. Activities with no
 * entry go to list 1, unless their application has FLAG_SYSTEM; those are appended to list 3 after
 * the listed system apps. classifyApps gives every item one default icon, while
 * classifyAppsWithSource takes icons from an IconCache.
 */
package com.nd.android.smarthome.database;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.nd.android.smarthome.core2.PackageLists;
import com.nd.android.smarthome.launcher.IconCache;
import com.nd.android.smarthome.launcher.IconUtils;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.theme.adaptation.ComponentLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对APP进行分组
 * 
 */
public final class GroupClassifier {

    // 99 means the class name decides the group
    private static Map buildPackageCategoryMap()
    {
        // Package and class names share one map. A later put overwrites an earlier one, so list
        // order sets precedence. For example, a package in both hiddenPackages and mapsPackages
        // ends up 99.
        Map packageCategories = new HashMap();
        // Entries from hiddenPackages go straight to list 0.
        int mostUsedCount = PackageLists.hiddenPackages.length;
        for (int i = 0; i < mostUsedCount; i++)
        {
            packageCategories.put(PackageLists.hiddenPackages[i], 0);
        }
        int gameCount = PackageLists.gamePackages.length;
        for (int i = 0; i < gameCount; i++)
        {
            // Game packages go straight to list 2.
            packageCategories.put(PackageLists.gamePackages[i], 2);
        }
        int mixedCount = PackageLists.mapsPackages.length;
        for (int i = 0; i < mixedCount; i++)
        {
            // These packages become 99, so their activities are sorted by class name. The
            // mapsActivities entries below put those class names in list 0.
            packageCategories.put(PackageLists.mapsPackages[i], 99);
        }
        int mostUsedActivityCount = PackageLists.mapsActivities.length;
        for (int i = 0; i < mostUsedActivityCount; i++)
        {
            packageCategories.put(PackageLists.mapsActivities[i], 0);
        }
        int defaultAppCount = PackageLists.defaultAppActivities.length;
        for (int i = 0; i < defaultAppCount; i++)
        {
            // lookup returns a package and class pair, or null, and null entries are skipped. The
            // package is marked 99 and the class gets its list: 0 here, and 3 for the system
            // activities below.
            String[] splitComponentName = ComponentLookup.lookup(
                    PackageLists.defaultAppActivities[i]);
            if (splitComponentName != null)
            {
                packageCategories.put(splitComponentName[0], 99);
                packageCategories.put(splitComponentName[1], 0);
            }
        }
        int systemAppCount = PackageLists.systemAppActivities.length;
        for (int i = 0; i < systemAppCount; i++)
        {
            String[] splitComponentName = ComponentLookup.lookup(
                    PackageLists.systemAppActivities[i]);
            if (splitComponentName != null)
            {
                packageCategories.put(splitComponentName[0], 99);
                packageCategories.put(splitComponentName[1], 3);
            }
        }
        return packageCategories;
    }
    /**
     * 对apps进行分组
     * 
     * @param resolveList app所属的resolveinfo列表
     * @param context 上下文
     * @param defaultIcon icon given to every app
     * 
     * @return 列表数组
     */
    public static List[] classifyApps(List resolveList, Context context,
            Drawable defaultIcon)
    {
        //0 most
        //1 app(normal)
        //2 game
        //3 system
        List groupList[] = {
                new ArrayList(20), new ArrayList(20), new ArrayList(20),
                new ArrayList(20)
        };
        Map packageCategories = buildPackageCategoryMap();

        List unknownList = new ArrayList(50);
        int resolveCount = resolveList.size();
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < resolveCount; i++)
        {
            LauncherApplicationInfo info = new LauncherApplicationInfo(
                    (ResolveInfo) resolveList.get(i), pm);
            // Every item gets a bitmap built from the same defaultIcon, with no per-app icon
            // lookup.
            info.iconBitmap = IconUtils.createIconBitmap(defaultIcon, context);

            // Unlisted system apps (FLAG_SYSTEM) go to unknownList, and other unlisted
            // apps go to group 1.
            Integer category = (Integer) packageCategories.get(info.componentName.getPackageName());
            // Example: a package mapped to 2 goes to list 2. A 99 package whose class maps to 3
            // goes to list 3, and a 99 package whose class has no entry goes to unknownList.
            if (category != null)
            {
                if (category.intValue() == 99)
                {
                    Integer classCategory = (Integer) packageCategories.get(info.componentName.getClassName());
                    if (classCategory != null)
                    {
                        groupList[classCategory.intValue()].add(info);
                    }
                    else
                    {
                        unknownList.add(info);
                    }
                }
                else
                {
                    groupList[category.intValue()].add(info);
                }
            }
            else if ((((ResolveInfo) resolveList.get(i)).activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
            {
                // Unlisted system apps get a launch count of 1 before they are set aside.
                info.launchCount = 1;
                unknownList.add(info);
            }
            else
            {
                groupList[1].add(info);
            }
        }

        // Unknown entries are appended last, so the listed system apps come first in list 3.
        groupList[3].addAll(unknownList);
        return groupList;
    }
    /**
     * 对apps进行分组
     * 
     * @param list app所属的resolveinfo列表
     * @param iconCache {@link IconCache}
     * 
     * @return 列表数组
     */
    public static List[] classifyAppsWithSource(List list, IconCache iconCache)
    {
        List[] groupList = {
                new ArrayList(20),
                new ArrayList(20),
                new ArrayList(20),
                new ArrayList(20) 
        };
        Map packageCategories = buildPackageCategoryMap();
        List unknownList = new ArrayList(50);
        int listCount = list.size();
        for (int i = 0; i < listCount; i++)
        {
            // The icon comes from the cache through this constructor. Apart from that,
            // classification matches classifyApps step for step.
            LauncherApplicationInfo info = new LauncherApplicationInfo((ResolveInfo) list.get(i), iconCache);
            Integer category = (Integer) packageCategories.get(info.componentName.getPackageName());
            if (category != null)
            {
                // equals autoboxes 99 to an Integer, so this is the same value test as intValue()
                // == 99 in classifyApps.
                if (category.equals(99))
                {
                    Integer classCategory = (Integer) packageCategories.get(info.componentName.getClassName());
                    if (classCategory != null)
                    {
                        groupList[classCategory.intValue()].add(info);
                    }
                    else
                    {
                        unknownList.add(info);
                    }
                }
                else
                {
                    groupList[category.intValue()].add(info);
                }
            }
            else if ((((ResolveInfo) list.get(i)).activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
            {
                info.launchCount = 1;
                unknownList.add(info);
            }
            else
            {
                groupList[1].add(info);
            }
        }
        groupList[3].addAll(unknownList);
        return groupList;
    }
}
