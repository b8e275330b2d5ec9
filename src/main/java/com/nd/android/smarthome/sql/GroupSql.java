/*
 * Builds SQL strings for GroupTable: one moves a group to a new position and one inserts a group
 * row.
 */
package com.nd.android.smarthome.sql;

public final class GroupSql
{
    //////////////////////////////////////////////////
    // GroupTable
    ////////////////////////////////////////////////// 
    
    public static String updateGroupPosition(int groupId, int position)
    {
        String sql = String.format("update GroupTable set pos = %d where id = %d", position, groupId);
                
        return sql;
    }
    
    public static String insertGroup(int groupId, int position, String title, String icon)
    {
        // Double single quotes so the title stays inside the SQL literal
        String escapedTitle = title == null ? null : title.replace("'", "''");
        // Columns are positional: id, title, the constant 1, position, icon, then NULL; a null
        // title becomes the text null inside the quotes.
        String sql = String.format("insert into 'GroupTable' values(%d, '%s', %d, %d, '%s', NULL)",
                                      groupId, escapedTitle, 1, position, icon);
        
        return sql;
    }
    
    
}
