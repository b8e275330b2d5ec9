/*
 * Builds the insert statement for QuickContactTable.
 */
package com.nd.android.smarthome.sql;

public final class QuickContactSql
{
    //////////////////////////////////////////////////
    // QuickContactSql
    //////////////////////////////////////////////////
    
    public static String insertQuickContact(long id, String name, String number)
    {
        // Double single quotes so the values stay inside the SQL literals
        String escapedName = name == null ? null : name.replace("'", "''");
        String escapedNumber = number == null ? null : number.replace("'", "''");
        // Columns are positional: id, name, number, the constant 1, then NULL; a null name or
        // number is written as the text null inside quotes.
        String sql = String.format("insert into 'QuickContactTable' values(%d, '%s', '%s', %d, NULL)",
                id, escapedName, escapedNumber, 1);
        return sql;
    }
    
    
}
