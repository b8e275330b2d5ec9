/*
 * Keeps the ComponentSkinInfo table, which maps component ids to theme ids, and fills
 * CurrentThemeInfo rows (AppID, Icon, Text, Sound) from a theme. setComponentTheme and
 * setAllComponentTheme change only the mapping. refreshCurrentTheme rewrites the keys of one
 * component, while rebuildCurrentTheme clears CurrentThemeInfo and refills it for a whole theme.
 * Theme id "0" takes built-in defaults. Other ids are loaded through ThemeManager: types 2 and
 * above are read through ThemeResources, and lower types are copied from KeyConfig rows.
 * refreshCurrentTheme closes the caller's DatabaseHelper itself, whereas rebuildCurrentTheme
 * closes it only when a resource lookup throws.
 */
package com.nd.android.smarthome.activity.theme.component;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.util.Log;

import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.pandabox.util.FormatUtil;
import com.nd.android.smarthome.theme.ThemeConfig;
import com.nd.android.smarthome.theme.ThemeConstants;
import com.nd.android.smarthome.theme.ThemeManager;
import com.nd.android.smarthome.theme2.ThemeResources;
import com.nd.android.smarthome.theme3.ThemeSettings;

public final class ComponentSkinDbUtil {
	
	/**
	 * Returns the theme id stored for componentId. It falls back to ThemeSettings' current theme
	 * id when no row matches or when the stored theme_id is null or blank.
	 */
	public static String getThemeIdByComponentId(Context context, int componentId) {
		
		String themeId = null;
		DatabaseHelper db = new DatabaseHelper(context);
		
		// componentId is an int, so concatenating it only inserts digits and possibly a minus sign
		// into the quoted literal.
		Cursor cursor = db.query("select * from ComponentSkinInfo where component_id=" + "'" + componentId + "'");
		
		try 
		{
			if(cursor != null && cursor.getCount() > 0)
			{
				// Only the first matching row is read, so any further rows for the same component
				// are ignored.
				cursor.moveToFirst();
				
				themeId = cursor.getString(cursor.getColumnIndex("theme_id"));
				
				// Whitespace-only values such as "  " count as unset, because they are trimmed
				// before the empty check.
				if(themeId == null || "".equalsIgnoreCase(themeId.trim()))
				{
					themeId = ThemeSettings.getInstance().getCurrentThemeId();
				}
			}
			else
			{
				themeId = ThemeSettings.getInstance().getCurrentThemeId();
			}
		}
		finally
		{
			cursor.close();
			db.close();
		}
		
		return themeId;
	}
	
	/**
	 * Returns every component name assigned to themeId as double-quoted, comma-separated items, or
	 * "" when no row matches. For example, rows "clock" and "menu" give "clock","menu" with the
	 * quotes included.
	 */
	public static String getComponentNamesByTheme(Context context, String themeId) 
	{
		String names = "";
		
		DatabaseHelper db = new DatabaseHelper(context);
		db.open();
		
		// sqlEscapeString wraps the id in single quotes and doubles any quote inside it, so the id
		// is compared as one literal.
		Cursor cursor = db.query("select * from ComponentSkinInfo where theme_id = " + DatabaseUtils.sqlEscapeString(themeId));
		
		if(cursor != null)
		{
			if(cursor.getCount() > 0)
			{
				
				boolean hasRow = cursor.moveToFirst();
				
				while(hasRow)
				{
					String componentName = cursor.getString(cursor.getColumnIndex("component_name"));
					// Each name gets its quotes plus a trailing comma, and the last comma is
					// removed after the loop.
					String value = "\"" + componentName + "\",";
					names += value;
					hasRow = cursor.moveToNext();
				}
	
				if(!"".equals(names))
				{
					// names is non-empty only after at least one row, so the substring always has
					// a comma to drop.
					names = names.substring(0, names.length()-1);
				}
			}
			
			cursor.close();
		}
		
		db.close();
		
		return names;
	}
	
	
	/**
	 * Only the mapping row changes here, and CurrentThemeInfo is left as it was;
	 * refreshCurrentTheme is what rewrites those rows.
	 */
	public static void setComponentTheme(DatabaseHelper db, int componentId, String themeId)
	{
		db.execSqlWithArgs("update ComponentSkinInfo set theme_id = ? where component_id = ?", 
				new String[]{themeId, String.valueOf(componentId)});
	}
	
	/**
	 * Without a where clause, every component row receives themeId.
	 */
	public static void setAllComponentTheme(DatabaseHelper db, String themeId)
	{
		db.execSqlWithArgs("update ComponentSkinInfo set theme_id = ?", new String[]{themeId});
	}

	
	/**
	 * 刷新当前主题
	 * @param db
	 * @param componentId
	 * @param themeId
	 */
	public static void refreshCurrentTheme(DatabaseHelper db, int componentId, String themeId) {
		
		// Component 1 owns widgetResKeys[1..2] and allResKeys, component 2 owns widgetResKeys[0]
		// and menuResKeys, and component 3 owns widgetResKeys[3..5] and memoryResKeys. keys starts
		// empty, so an unmatched id writes no colour rows.
		String[] keys = {};
		
		String color = "";
		
		// Theme "0" means built-in defaults: icons get the "&default&" marker and text colours get
		// fixed hex values.
		if("0".equals(themeId))
		{
			switch(componentId)
			{
				case 1:
					
					keys = new String[] {ThemeConstants.widgetResKeys[1], ThemeConstants.widgetResKeys[2]};
					
					for(int i = 0; i < ThemeConstants.allResKeys.length; i++)
					{
						// Icon rows carry "&default&" with an empty Text and Sound.
						db.execSqlWithArgs("replace into CurrentThemeInfo(AppID,Icon,Text,Sound) values (?,?,?,?)", 
								new String[]{ThemeConstants.allResKeys[i], "&default&", "", ""});
					}
					
					break;
				case 2:
					
					keys = new String[] {ThemeConstants.widgetResKeys[0]};
					
					for(int i = 0; i < ThemeConstants.menuResKeys.length; i++)
					{
						db.execSqlWithArgs("replace into CurrentThemeInfo(AppID,Icon,Text,Sound) values (?,?,?,?)", 
								new String[]{ThemeConstants.menuResKeys[i], "&default&", "", ""});
					}
					
					break;
				case 3:
					
					keys = new String[] {ThemeConstants.widgetResKeys[3], ThemeConstants.widgetResKeys[4], ThemeConstants.widgetResKeys[5]};
					
					for(int i = 0; i < ThemeConstants.memoryResKeys.length; i++)
					{
						db.execSqlWithArgs("replace into CurrentThemeInfo(AppID,Icon,Text,Sound) values (?,?,?,?)", 
								new String[]{ThemeConstants.memoryResKeys[i], "&default&", "", ""});
					}
					
					break;
			}
			
			for(int i = 0; i < keys.length; i++)
			{
				// The fixed defaults are #606671 for key [0] and #000000 for key [3]; keys [1],
				// [2], [4] and [5] get #FFFFFF.
				if(keys[i].equals(ThemeConstants.widgetResKeys[0]))
				{
					color = "#606671";
				}
				else if(keys[i].equals(ThemeConstants.widgetResKeys[1]))
				{
					color = "#FFFFFF";
				}
				else if(keys[i].equals(ThemeConstants.widgetResKeys[2]))
				{
					color = "#FFFFFF";
				}
				else if(keys[i].equals(ThemeConstants.widgetResKeys[3]))
				{
					color = "#000000";
				}
				else if(keys[i].equals(ThemeConstants.widgetResKeys[4]))
				{
					color = "#FFFFFF";
				}
				else if(keys[i].equals(ThemeConstants.widgetResKeys[5]))
				{
					color = "#FFFFFF";
				}
				
				
				// Colour rows store null for Icon and Sound, whereas icon rows store "" for Text
				// and Sound.
				db.execSqlWithArgs("replace into CurrentThemeInfo(AppID,Icon,Text,Sound) values (?,?,?,?)", 
						new String[]{keys[i], null, color, null});
				
			}
		}
		else
		{
			// 根据主题id获取主题信息
			ThemeConfig config = ThemeManager.createThemeInfo(themeId);
			
			// This is the same component-to-key mapping as the default branch, but here the
			// colours come from the theme.
			switch(componentId)
			{
				case 1:
					
					keys = new String[] {ThemeConstants.widgetResKeys[1], ThemeConstants.widgetResKeys[2]};
					break;
				case 2:
					
					keys = new String[] {ThemeConstants.widgetResKeys[0]}; 
					break;
				case 3:
	
					keys = new String[] {ThemeConstants.widgetResKeys[3], ThemeConstants.widgetResKeys[4], ThemeConstants.widgetResKeys[5]};
					break;
			}
			
			String textValue = "";
			
			for(int i = 0; i < keys.length; i++)
			{
				if(keys[i].equals(ThemeConstants.widgetResKeys[0]))
				{
					// The theme's value is kept unless FormatUtil rejects it as a colour. In that
					// case the "0"-theme default applies, so a rejected value for key [0] becomes
					// #606671.
					textValue = config.getResourcePath(ThemeConstants.widgetResKeys[0]);
					
					if(FormatUtil.isInvalidColor(textValue))
					{
						textValue = "#606671";
					}
				}
				else if(keys[i].equals(ThemeConstants.widgetResKeys[1]))
				{
					textValue = config.getResourcePath(ThemeConstants.widgetResKeys[1]);
					
					if(FormatUtil.isInvalidColor(textValue))
					{
						textValue = "#FFFFFF";
					}
				}
				else if(keys[i].equals(ThemeConstants.widgetResKeys[2]))
				{
					textValue = config.getResourcePath(ThemeConstants.widgetResKeys[2]);
					
					if(FormatUtil.isInvalidColor(textValue))
					{
						textValue = "#FFFFFF";
					}
				}
				else if(keys[i].equals(ThemeConstants.widgetResKeys[3]))
				{
					textValue = config.getResourcePath(ThemeConstants.widgetResKeys[3]);
					
					if(FormatUtil.isInvalidColor(textValue))
					{
						textValue = "#000000";
					}
				}
				else if(keys[i].equals(ThemeConstants.widgetResKeys[4]))
				{
					textValue = config.getResourcePath(ThemeConstants.widgetResKeys[4]);
					
					if(FormatUtil.isInvalidColor(textValue))
					{
						textValue = "#FFFFFF";
					}
				}
				else if(keys[i].equals(ThemeConstants.widgetResKeys[5]))
				{
					textValue = config.getResourcePath(ThemeConstants.widgetResKeys[5]);
					
					if(FormatUtil.isInvalidColor(textValue))
					{
						textValue = "#FFFFFF";
					}
				}
				
				db.execSqlWithArgs("replace into CurrentThemeInfo(AppID,Icon,Text,Sound) values (?,?,?,?)", 
						new String[]{keys[i], null, textValue, null});
			}
			
			// Themes of type 2 or above resolve their drawables through ThemeResources. Lower
			// types have their rows copied from KeyConfig instead.
			if(config.getType() >= 2)
			{
				try {
					// A NameNotFoundException here ends icon writing for the component. The colour
					// rows already written above are kept.
					ThemeResources res = new ThemeResources(config.getId(), config.getType());
					
					String resourceId = "";
					
					switch(componentId)
					{
						case 1:
							for(int i = 0; i < ThemeConstants.allResKeys.length; i++)
							{
								// The icon value is "themeId#resourceId", for example theme "abc"
								// with id 42 gives "abc#42". An id of 0 writes "&default&"
								// instead.
								resourceId = "" + res.getDrawableId(ThemeConstants.allResKeys[i]);
								
								String iconValue = null;
								
								if(!"0".equals(resourceId))
								{
									iconValue = themeId + "#" + resourceId;
								}
								else
								{
									iconValue = "&default&";
								}
								
								db.execSqlWithArgs("replace into CurrentThemeInfo(AppID,Icon,Text,Sound) values (?,?,?,?)", 
										new String[]{ThemeConstants.allResKeys[i], iconValue, "", ""});
							}

							
							break;
						case 2:
	
							for(int i = 0; i < ThemeConstants.menuResKeys.length; i++)
							{
								// Menu and memory icons are looked up with getLandDrawableId,
								// while component 1 uses getDrawableId.
								resourceId = "" + res.getLandDrawableId(ThemeConstants.menuResKeys[i]);
								
								String iconValue = null;
								
								if(!"0".equals(resourceId))
								{
									iconValue = themeId + "#" + resourceId;
								}
								else
								{
									iconValue = "&default&";
								}
								
								db.execSqlWithArgs("replace into CurrentThemeInfo(AppID,Icon,Text,Sound) values (?,?,?,?)", 
										new String[]{ThemeConstants.menuResKeys[i], iconValue, "", ""});
							}
							
							break;
						case 3:
	
							for(int i = 0; i < ThemeConstants.memoryResKeys.length; i++)
							{
								resourceId = "" + res.getLandDrawableId(ThemeConstants.memoryResKeys[i]);
								
								String iconValue = null;
								
								if(!"0".equals(resourceId))
								{
									iconValue = themeId + "#" + resourceId;
								}
								else
								{
									iconValue = "&default&";
								}
								
								db.execSqlWithArgs("replace into CurrentThemeInfo(AppID,Icon,Text,Sound) values (?,?,?,?)", 
										new String[]{ThemeConstants.memoryResKeys[i], iconValue, "", ""});
							}
							
							break;
					}
	
				} catch (PackageManager.NameNotFoundException e) {
	
					e.printStackTrace();
				}
			}
			else
			{
				String appIdClause = "";
				
				switch(componentId)
				{
					case 1:

						// This builds "AppID in ('k1','k2',…)" from the component's keys. The last
						// key adds the closing parenthesis instead of a comma.
						appIdClause = "AppID in (";
						
						for(int i = 0; i < ThemeConstants.allResKeys.length; i++)
						{
							if(i == ThemeConstants.allResKeys.length -1)
							{
								appIdClause += "'" + ThemeConstants.allResKeys[i] + "')";
							}
							else
							{
								appIdClause += "'" + ThemeConstants.allResKeys[i] + "',";
							}
						}
						
						break;
					case 2:
	
						appIdClause = "AppID in (";
						
						for(int i = 0; i < ThemeConstants.menuResKeys.length; i++)
						{
							if(i == ThemeConstants.menuResKeys.length -1)
							{
								appIdClause += "'" + ThemeConstants.menuResKeys[i] + "')";
							}
							else
							{
								appIdClause += "'" + ThemeConstants.menuResKeys[i] + "',";
							}
						}
						
						break;
					case 3:
	
						appIdClause = "AppID in (";
						
						for(int i = 0; i < ThemeConstants.memoryResKeys.length; i++)
						{
							if(i == ThemeConstants.memoryResKeys.length -1)
							{
								appIdClause += "'" + ThemeConstants.memoryResKeys[i] + "')";
							}
							else
							{
								appIdClause += "'" + ThemeConstants.memoryResKeys[i] + "',";
							}
						}
						
						break;
				}
				
				// Copies the theme's KeyConfig rows for just these keys. themeId is escaped, and
				// the key names are inlined as quoted literals.
				String selectSql = "select AppID,Icon,Text,Sound from KeyConfig where ThemeID=" + DatabaseUtils.sqlEscapeString(themeId) + " AND " + appIdClause;
				
				String deleteSql = "delete from CurrentThemeInfo where " + appIdClause;
				
				String insertSql = "insert into CurrentThemeInfo(AppID, Icon, Text, Sound) " + selectSql;
				
				// The delete runs before the insert, so existing rows for these keys are replaced
				// rather than duplicated.
				db.execSqlBatch(new String[] {deleteSql, insertSql});
			}
		}
		
		// The caller's helper is closed on every normal return, including after a caught lookup
		// failure, so it cannot be reused after this call.
		db.close();
	}


	/**
	 * Empties CurrentThemeInfo and refills it for the whole theme. Unlike refreshCurrentTheme, it
	 * does not close db on success.
	 */
	public static void rebuildCurrentTheme(DatabaseHelper db, String themeId) {

		// 清空配制表
        db.execSql("delete from CurrentThemeInfo");

		// Theme "0" adds nothing, so CurrentThemeInfo stays empty after the delete above.
		if("0".equals(themeId))
		{
			// Do nothing
		}
		else
		{
			// 根据主题id获取主题信息
			ThemeConfig config = ThemeManager.createThemeInfo(themeId);
			
			// Type 2 and above fill the table from theme resources, and lower types copy from
			// KeyConfig below.
			if(config.getType() >= 2)
			{
				try 
				{
					ThemeResources res = new ThemeResources(config.getId(), config.getType());
					
					String resourceId = "";
					
					 //壁纸 
					resourceId = "" + res.getWallpaperId();
			        
			        // The wallpaper row holds "themeId#id", or a null Icon when the theme has no
			        // wallpaper (id 0), rather than "&default&".
			        String wallpaperValue = null;
			        
					if(!"0".equals(resourceId))
					{
						wallpaperValue = themeId + "#" + resourceId;
					}
					else
					{
						wallpaperValue = null;
					}
					
					db.execSqlWithArgs("replace into CurrentThemeInfo(AppID,Icon,Text,Sound) values (?,?,?,?)", 
							new String[]{"wallpaper", wallpaperValue, "", ""});
			        
			        // 逻辑图标
			        for(int i = 0; i < ThemeConstants.themeResKeys.length; i++)
					{
						// Logical icons use getDrawableId, while the panel and effect keys below
						// use getLandDrawableId. A resource id of 0 falls back to "&default&" in
						// each case.
						resourceId = "" + res.getDrawableId(ThemeConstants.themeResKeys[i]);
						
						String iconValue = null;
						
						if(!"0".equals(resourceId))
						{
							iconValue = themeId + "#" + resourceId;
						}
						else
						{
							iconValue = "&default&";
						}
						
						db.execSqlWithArgs("replace into CurrentThemeInfo(AppID,Icon,Text,Sound) values (?,?,?,?)", 
								new String[]{ThemeConstants.themeResKeys[i], iconValue, "", ""});
					}
			        
			        // 横屏图标
			        for(int i = 0; i < ThemeConstants.panelResKeys.length; i++)
					{
						resourceId = "" + res.getLandDrawableId(ThemeConstants.panelResKeys[i]);
						
						String iconValue = null;
						
						if(!"0".equals(resourceId))
						{
							iconValue = themeId + "#" + resourceId;
						}
						else
						{
							iconValue = "&default&";
						}
						
						db.execSqlWithArgs("replace into CurrentThemeInfo(AppID,Icon,Text,Sound) values (?,?,?,?)", 
								new String[]{ThemeConstants.panelResKeys[i], iconValue, "", ""});
					}  	
			        
			     // 字体颜色
					for (int i = 0; i < ThemeConstants.widgetResKeys.length; i++) 
					{

						String textValue = null;
						
						
						// A string resource named after the widget key supplies the colour. When
						// there is none (id 0), the same fixed defaults as refreshCurrentTheme
						// apply.
						int stringId = res.getStringId(ThemeConstants.widgetResKeys[i]);

						if (stringId != 0) 
						{
							textValue = res.getContext().getResources().getString(stringId);
						}
						else
						{
							String colorKey = ThemeConstants.widgetResKeys[i];
							
							if (ThemeConstants.widgetResKeys[0].equals(colorKey)) 
							{
								textValue = "#606671";
							} 
							else if (ThemeConstants.widgetResKeys[1].equals(colorKey)) 
							{
								textValue = "#FFFFFF";
							} 
							else if (ThemeConstants.widgetResKeys[2].equals(colorKey)) 
							{
								textValue = "#FFFFFF";
							} 
							else if (ThemeConstants.widgetResKeys[3].equals(colorKey)) 
							{
								textValue = "#000000";
							} 
							else if (ThemeConstants.widgetResKeys[4].equals(colorKey)) 
							{
								textValue = "#FFFFFF";
							} 
							else if (ThemeConstants.widgetResKeys[5].equals(colorKey)) 
							{
								textValue = "#FFFFFF";
							}   
						}

						// Here colour rows store "" for Icon and Sound, not null as
						// refreshCurrentTheme writes.
						db.execSqlWithArgs("replace into CurrentThemeInfo(AppID,Icon,Text,Sound) values (?,?,?,?)", 
								new String[]{ThemeConstants.widgetResKeys[i], "", textValue, ""});
					}	        

					// 桌面效果 
					String[] commonKeys = new String[] {"widget_memory_clean_normal",
														"widget_memory_clean_pressed",
														"application_background_pressed",
														"application_background_focused",
														"panda_dock_icon_bg_pressed"};
					
			        // These five fixed keys cover pressed and focused effect drawables, with the
			        // same "themeId#id" or "&default&" encoding.
			        for(int i = 0; i < commonKeys.length; i++)
					{
						resourceId = "" + res.getLandDrawableId(commonKeys[i]);
						
						String iconValue = null;
						
						if(!"0".equals(resourceId))
						{
							iconValue = themeId + "#" + resourceId;
						}
						else
						{
							iconValue = "&default&";
						}
						
						db.execSqlWithArgs("replace into CurrentThemeInfo(AppID,Icon,Text,Sound) values (?,?,?,?)", 
								new String[]{commonKeys[i], iconValue, "", ""});
					} 
			        
		        } catch (PackageManager.NameNotFoundException e) {
					
					// The rows written before the failure stay, so the table holds only part of
					// the theme. db is closed here but not on success.
					db.close();
					Log.w("TAG", "Error ThemeId=" + config.getId());
					e.printStackTrace();
				}
			}
			else
			{
				// Copies all of the theme's KeyConfig rows, with themeId bound as an argument.
				String insertSql = "INSERT INTO CurrentThemeInfo(AppID,Icon,Text,Sound) SELECT AppID,Icon,Text,Sound from KeyConfig where ThemeID = ?";
				// 重建配置数据
				db.execSqlWithArgs(insertSql, new String[]{themeId});
			}
		}
			
		
	}


}
