/*
 * Builds SQL statement strings for AppGroupTable, whose rows hold an app's package (pck), class
 * (cls), group_id, position (pos) and title; nothing is executed here. Values are formatted
 * straight into the text, so string arguments land inside single-quoted literals.
 */
package com.nd.android.smarthome.sql;

import android.content.ComponentName;

import com.nd.android.smarthome.launcher.LauncherApplicationInfo;

public final class AppGroupSql 
{
    //////////////////////////////////////////////////
    // AppGroupTable
    //////////////////////////////////////////////////

    public static String selectGroupApps(int groupId)
    {
        // Example: groupId 3 gives select * from AppGroupTable where group_id = 3 order by pos.
        String sql = String.format("select * from AppGroupTable where group_id = %d order by pos", groupId);
        
        return sql;
    }

    public static String updateAppPosition(int position, LauncherApplicationInfo info)
    {
        // Matches by package and class only, so every row for that component is updated whatever
        // its group.
        String sql = String.format("update AppGroupTable set pos = %d where pck = '%s' and cls = '%s'", position,
                                info.componentName.getPackageName(), info.componentName.getClassName());
        
        return sql;
    }

    public static String moveAppToGroup(int groupId, String packageName, String className, int position)
    {
        // Changes group and position in one statement; other apps' pos values in either group are
        // not shifted.
        String sql = String.format("update AppGroupTable set group_id = %d, pos = %d where pck = '%s' and cls = '%s'",
                groupId, position, packageName, className);
        
        return sql;
    }

    public static String deleteAppByComponent(ComponentName component)
    {
        String sql = String.format("delete from AppGroupTable where pck = '%s' and cls = '%s'",
                component.getPackageName(), component.getClassName());
        
        return sql;
    }
    
    /**
     * Keyword abc becomes '%abc%' in three LIKE tests joined by OR, so a match in title, cls or
     * pck qualifies; a null keyword is concatenated as the text null.
     */
    public static String searchApps(String keyword)
    {
        // Double single quotes so the keyword stays inside the SQL literal
        String escaped = keyword == null ? null : keyword.replace("'", "''");
    	String sql = "select cls, pck, group_id, title from AppGroupTable where title like '%" + escaped 
    	    + "%' or cls like '%" + escaped + "%'" + " or pck like '%" + escaped + "%'";
    	return sql;
    }

    public static String selectMaxPosition(int groupId)
    {
        // max(pos) is NULL when the group has no rows.
        String sql = String.format("select max(pos) from AppGroupTable where group_id = %d", groupId);
        
        return sql;
    }
}
