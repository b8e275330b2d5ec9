/*
 * Builds SQL strings for the Smart_Config table, an id/Value store holding the screen count and
 * the old version.
 */
package com.nd.android.smarthome.sql;

public final class SmartConfigSql 
{
    /**
     * Seeds the screens setting with 5, stored as the text '5'.
     */
    public static final String SCREENS_INSERT = 
    	String.format("insert into Smart_Config values('screens', '%d')", 5);
    
    public static String updateScreens(String screens)
    {
        // Value is written as a quoted string, so callers pass the count as text, for example "5".
        String sql = String.format("update Smart_Config set Value = '%s' where id = 'screens'", screens);
        
        return sql;
    }
    
    public static String insertConfig(String name, String value)
    {
        String sql = String.format("insert into Smart_Config values('%s', '%s')", name, value);
        
        return sql;
    }
    
    public static String updateOldVersion(String newVersion)
    {
    	String sql = String.format("update Smart_Config set Value = '%s' where id = 'oldVersion'", newVersion);
    	
    	return sql;
    }
}
