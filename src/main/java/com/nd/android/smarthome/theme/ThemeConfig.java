/*
 * Holds one theme's settings (names, descriptions, version, two text styles, type, product flag,
 * version code, base density) plus icon, text and sound maps keyed by AppID, and resolves
 * drawables and resource paths through a ThemeResourceLoader built from this object. The chosen
 * constructor decides the source: defaults only, the Theme row plus the whole CurrentThemeInfo
 * table, or the Theme row plus that theme's KeyConfig rows. save() writes the fields and maps back
 * as one Theme insert and one KeyConfig insert per map entry, refusing when the id already exists.
 * getDrawable routes keys to stateful or plain lookups, with app resources as fallback.
 */
package com.nd.android.smarthome.theme;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.launcher.IconUtils;
import com.nd.android.smarthome.theme.adaptation.ComponentLookup;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.DisplayUtils;
import com.nd.android.smarthome.utils.StringUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 主题配置类
 */
public final class ThemeConfig {
    
    /**
     * 主题id
     */
    private String themeId = "0";
    
    /**
     * ID 标识
     */
    private String idFlag = "";
    
    /**
     * 主题名称
     */
    private String name = "";
    /**
     * English theme name, read from the EN_NAME column and written into the third value slot of
     * the Theme insert.
     */
    private String enName = "";
    
    /**
     * 描述
     */
    private String desc = "";
    
    /**
     * 英文描述
     */
    private String enDesc = "";
    
    /**
     * 版本号
     */
    private String version = "";
    
    /**
     * 普通文本字体大小
     */
    private int textSize = -1;
    
    /**
     * 普通文本字体颜色
     */
    private String textColor = "";
    
    /**
     * 普通文本字体
     */
    private String textFont = "";
    
    /**
     * 普通文本块背景颜色
     */
    private String textBackColor = "";
    
    /**
     * P文本字体大小
     */
    private int pTextSize = -1;
    
    /**
     * P文本字体颜色
     */
    private String pTextColor = "";
    
    /**
     * P文本字体
     */
    private String pTextFont = "";
    
    /**
     * P文本块背景颜色
     */
    private String pTextBackColor = "";
    
    /**
     * 文本、图标、声音列表
     */
    private HashMap textMap = new HashMap();
    /**
     * Icon values keyed by AppID; the load methods lowercase the AppID before putting, and getIcon
     * lowercases its key to match.
     */
    private HashMap iconMap = new HashMap();
    /**
     * Sound values keyed the same way; save() writes each entry as its own KeyConfig row with only
     * the sound column set.
     */
    private HashMap soundMap = new HashMap();
    
    /**
     * 主题类型
     */
    private int type = 0;
    
    /**
     * 产品标识
     */
    private int pandaFlag = -1;
    
    /**
     * 版本号
     */
    private int versionCode = -1;
    /**
     * 基准像素密度
     */
    private float baseDensity = 1;

	/**
	 * Opened by each constructor; the load methods close it when they finish, and save() reopens
	 * it and closes it again in its finally block.
	 */
	private DatabaseHelper database;
    private Context context;
	/**
	 * Built with this config after the fields are set; the two- and three-argument constructors
	 * create it at the end of their load method.
	 */
	private ThemeResourceLoader resourceLoader;
	
    /**
     * 构造函数
     * 
     * @param context 上下文
     */
    public ThemeConfig(Context context) {
        // Only defaults are set here and no query runs, so themeId keeps its initial "0" until
        // setId is called and the maps start empty for a caller to fill before save().
        this.context = context;
        this.database = new DatabaseHelper(context);
        
        // resetDefaults runs before the loader is created, so the loader is handed an object whose
        // fields already hold the defaults.
        this.resetDefaults();
        resourceLoader = new ThemeResourceLoader(context, this);
    }
    
    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param themeId 主题ID
     */
    public ThemeConfig(Context context, String themeId) {
        this.context = context;
        this.themeId = themeId;
        this.database = new DatabaseHelper(context);
        
        // Reads the Theme row for themeId, but the icon, text and sound entries come from every
        // row of CurrentThemeInfo, which is not filtered by themeId.
        this.loadCurrentTheme();
    }
    
    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param themeId 主题ID
     * @param flag 仅用于区分构造函数
     */
    public ThemeConfig(Context context, String themeId, byte flag) {
        this.context = context;
        this.themeId = themeId;
        this.database = new DatabaseHelper(context);
        
        // Unlike the two-argument form, only KeyConfig rows whose ThemeID equals themeId fill the
        // maps.
        this.loadThemeFromDb();
    }
    
    /**
     * 加载图标
     * 
     * @param name 图标名称
     * @param optionalName 可选的替代名称
     * @param checkState 是否需要检查图标状态
     * @return 加载成功的图标
     */
    private Drawable loadDrawable(String name, String optionalName, boolean checkState) {
        Drawable drawable = null;
        
        // In this branch the result is always a StateListDrawable, even when all three lookups
        // fail; it then simply has no entries.
        if (checkState) {
            Drawable normalDrawable = null;
            Drawable focusedDrawable = null;
            Drawable pressedDrawable = null;
            
            // 从主题中获取图标
            final String[] STATE_SUFFIXES = { "_normal", "_focused", "_pressed" };
            
            // 加载正常状态下的图标
            normalDrawable = resourceLoader.loadThemeDrawable(name + STATE_SUFFIXES[0]);
            
            // 从资源中加载正常状态下的图标
            if (normalDrawable == null) {
                // Each state looks in the theme first and falls back to an app drawable of the
                // same suffixed name, e.g. name "x" tries theme "x_normal", then resource
                // "x_normal".
                normalDrawable = AppUtils2.getDrawableByName(context, name + STATE_SUFFIXES[0]);
            }
            
            // 加载选中状态下的图标
            focusedDrawable = resourceLoader.loadThemeDrawable(name + STATE_SUFFIXES[1]);
            
            // 从资源中加载选中状态下的图标
            if (focusedDrawable == null) {
                focusedDrawable = AppUtils2.getDrawableByName(context, name + STATE_SUFFIXES[1]);
            }
            
            // 加载点击状态下的图标
            pressedDrawable = resourceLoader.loadThemeDrawable(name + STATE_SUFFIXES[2]);
            
            // Pressed has a second theme name: name + "_selected" is tried before the app's name +
            // "_pressed"; the app fallback never uses "_selected".
            if (pressedDrawable == null) {
                pressedDrawable = resourceLoader.loadThemeDrawable(name 
                    + "_selected");
                
                if (pressedDrawable == null) {
                    pressedDrawable = AppUtils2.getDrawableByName(context, name + STATE_SUFFIXES[2]);
                }
            }
            
            // 需要处理缩放
            if (name.equalsIgnoreCase(ThemeConstants.panelResKeys[0])) {
                // The icon named by panelResKeys[0] is resized to a 40 dp square after dpToPx
                // conversion.
                int size = DisplayUtils.dpToPx(context, 40.0F);
                // Resizing applies to whichever source supplied each drawable, theme or app, and
                // the name match is case-insensitive.
                normalDrawable = IconUtils.resizeDrawable(normalDrawable, context, size, size);
                focusedDrawable = IconUtils.resizeDrawable(focusedDrawable, context, size, size);
                pressedDrawable = IconUtils.resizeDrawable(pressedDrawable, context, size, size);
            }
            
            // 需要处理缩放
            if (name.equalsIgnoreCase(ThemeConstants.panelResKeys[1])) {
                // panelResKeys[1] gets a fixed 10x10, passed as is without dp conversion.
                normalDrawable = IconUtils.resizeDrawable(normalDrawable, context, 10, 10);
                focusedDrawable = IconUtils.resizeDrawable(focusedDrawable, context, 10, 10);
                pressedDrawable = IconUtils.resizeDrawable(pressedDrawable, context, 10, 10);

            }
            
            // StateListDrawable uses the first entry whose state set matches, so the order of the
            // addState calls below decides what a view in several states shows; a null drawable
            // just leaves its entry out.
            StateListDrawable stateListDrawable = new StateListDrawable();
            
            if (normalDrawable != null) {
                stateListDrawable.addState(new int[] {
                    -android.R.attr.state_pressed,
                }, normalDrawable);
            }
            
            if (pressedDrawable != null) {
                stateListDrawable.addState(new int[] {
                    android.R.attr.state_pressed,
                }, pressedDrawable);
            }
            
            if (focusedDrawable != null) {
                stateListDrawable.addState(new int[] {
                        android.R.attr.state_focused,
                        -android.R.attr.state_pressed,
                }, focusedDrawable);
            }
            
            drawable = stateListDrawable;
        } else {
            // Without states the order is: theme drawable by name, theme drawable by optionalName
            // if one was given, then the app drawable by name only, never by optionalName.
            drawable = resourceLoader.loadThemeDrawable(name);
            
            if (drawable == null && optionalName != null) {
                drawable = resourceLoader.loadThemeDrawable(optionalName);
            }
            
            if (drawable == null) {
                drawable = AppUtils2.getDrawableByName(context, name);
            } 
            
            // 需要处理缩放
            if (name.equalsIgnoreCase(ThemeConstants.themeResKeys[4])
                || name.equalsIgnoreCase(ThemeConstants.themeResKeys[5])
                || name.equalsIgnoreCase(ThemeConstants.themeResKeys[6])
                || name.equalsIgnoreCase(ThemeConstants.themeResKeys[7])
                || name.equalsIgnoreCase(ThemeConstants.themeResKeys[8])
                || name.equalsIgnoreCase(ThemeConstants.themeResKeys[1])) {
                
                // Names at themeResKeys indices 1 and 4 to 8 are resized to a 40 dp square.
                int size = DisplayUtils.dpToPx(context, 40.0F);
                // As in the stateful branch, the drawable is resized whether it came from the
                // theme or from the app resources.
                drawable = IconUtils.resizeDrawable(drawable, context, size, size);
            }
        }
        return drawable;
    }
    
    /**
     * 重置为缺省值
     */
    private void resetDefaults() {
        // All theme fields are reset except themeId, so both load methods can call this first
        // without losing the id they query with. enDesc is only changed through setEnDesc, since
        // neither load method reads it.
        this.idFlag = "";

        this.name = "";
        this.enName = "";
        this.desc = "";
        this.enDesc = "";
        
        this.version = "";
        
        // Normal and P text start with the same defaults: size 13, colour "#FFFFFF", an empty font
        // and the same background string.
        this.textSize = 13;
        this.textColor = "#FFFFFF";
        this.textFont = "";
        this.textBackColor = "#B2191919";
        
        this.pTextSize = 13;
        this.pTextColor = "#FFFFFF";
        this.pTextFont = "";
        this.pTextBackColor = "#B2191919";
        
        // The maps are cleared in place rather than replaced, so a map previously returned by
        // getIconMap, getTextMap or getSoundMap sees the reset.
        this.iconMap.clear();
        
        this.textMap.clear();
        
        this.soundMap.clear();
        
        this.pandaFlag = -1;
        this.versionCode = -1;
        this.type = 0;
        
        this.baseDensity = 1;
    }
    
    /**
     * 从数据库导入主题
     */
    private void loadThemeFromDb() {
        this.resetDefaults();
        
        // Single quotes in the id are doubled so the value stays inside the SQL string literal;
        // String.valueOf turns a null id into the text "null" instead of throwing.
        String sql = "select * from Theme where id='" + String.valueOf(themeId).replace("'", "''") + "'";
        Cursor cursor = this.database.query(sql);
        if (cursor != null) {
            // Only the first matching row is read; if no row matches, every field keeps its
            // resetDefaults value.
            if (cursor.moveToFirst()) {
                this.name = StringUtils.getColumnString(cursor, "NAME");
                this.enName = StringUtils.getColumnString(cursor, "EN_NAME");
                this.desc = StringUtils.getColumnString(cursor, "DESC");
                this.version = StringUtils.getColumnString(cursor, "Version");
                this.idFlag = StringUtils.getColumnString(cursor, "ID_FLAG");
                this.textSize = cursor.getInt(cursor.getColumnIndex("TextSize"));
                this.textColor = StringUtils.getColumnString(cursor, "TextColor");
                // A null or empty colour column is replaced with a fixed string, so once a row is
                // read these four colour fields are never null or empty, while the font columns
                // are copied as read and can be null.
                if (textColor == null || "".equals(textColor))
                	textColor = "#FFFFFFFF";
                this.textFont = cursor.getString(cursor.getColumnIndex("TextFont"));
                this.textBackColor = cursor.getString(cursor.getColumnIndex("TextBackColor"));
                if (textBackColor == null || "".equals(textBackColor))
                	textBackColor = "#B2191919";
                this.pTextSize = cursor.getInt(cursor.getColumnIndex("PTextSize"));
                this.pTextColor = cursor.getString(cursor.getColumnIndex("PTextColor"));
                if (pTextColor == null || "".equals(pTextColor))
                	pTextColor = "#FFFFFF";
                this.pTextFont = cursor.getString(cursor.getColumnIndex("PTextFont"));
                this.pTextBackColor = cursor.getString(cursor.getColumnIndex("PTextBackColor"));
                if (pTextBackColor == null || "".equals(pTextBackColor))
                	pTextBackColor = "#B2191919";
                     
                // These four numeric columns become the unquoted numeric values that save() writes
                // back into the Theme insert.
                this.type = cursor.getInt(cursor.getColumnIndex("type"));
                this.pandaFlag = cursor.getInt(cursor.getColumnIndex("pandaflag"));
                this.versionCode = cursor.getInt(cursor.getColumnIndex("versioncode"));
                this.baseDensity = cursor.getFloat(cursor.getColumnIndex("base_density"));
            }
            cursor.deactivate();
            cursor.close();
        }
        
        sql = "select * from KeyConfig where ThemeID='" + String.valueOf(themeId).replace("'", "''") + "'";
        cursor = this.database.query(sql);
        if (cursor != null) {
            // Each row adds only its non-null Icon, Text and Sound values; when two rows share an
            // AppID after lowercasing, the later row replaces the earlier value, e.g. rows
            // ("Phone", icon a) and ("phone", icon b) leave iconMap as {phone=b}.
            boolean bEnable = cursor.moveToFirst();
            while (bEnable) {
                String appID = StringUtils.getColumnString(cursor, "AppID")
                    .toLowerCase();
                String icon = StringUtils.getColumnString(cursor, "Icon");
                String text = StringUtils.getColumnString(cursor, "Text");
                String sound = StringUtils.getColumnString(cursor, "Sound");
                
                if (icon != null) {
                    this.iconMap.put(appID, icon);
                }
                
                if (text != null) {
                    this.textMap.put(appID, text);
                }
                
                if (sound != null) {
                    this.soundMap.put(appID, sound);
                }
                
                bEnable = cursor.moveToNext();
            }
            cursor.deactivate();
            cursor.close();
        }
        
        // The database is closed once both queries are done; save() reopens it with open() before
        // writing.
        this.database.close();
        resourceLoader = new ThemeResourceLoader(context, this);
    }
    
    /**
     * 从数据库导入当前主题
     */
    private void loadCurrentTheme() {
        this.resetDefaults();
        
        String sql = "select * from Theme where id='" + String.valueOf(themeId).replace("'", "''") + "'";
        Cursor cursor = this.database.query(sql);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                this.name = StringUtils.getColumnString(cursor, "NAME");
                this.enName = StringUtils.getColumnString(cursor, "EN_NAME");
                this.desc = StringUtils.getColumnString(cursor, "DESC");
                this.version = StringUtils.getColumnString(cursor, "Version");
                this.idFlag = StringUtils.getColumnString(cursor, "ID_FLAG");
                this.textSize = cursor.getInt(cursor.getColumnIndex("TextSize"));
                this.textColor = StringUtils.getColumnString(cursor, "TextColor");
                if (textColor == null || "".equals(textColor))
                	textColor = "#FFFFFFFF";
                this.textFont = cursor.getString(cursor.getColumnIndex("TextFont"));
                this.textBackColor = cursor.getString(cursor.getColumnIndex("TextBackColor"));
                if (textBackColor == null || "".equals(textBackColor))
                	textBackColor = "#B2191919";
                this.pTextSize = cursor.getInt(cursor.getColumnIndex("PTextSize"));
                this.pTextColor = cursor.getString(cursor.getColumnIndex("PTextColor"));
                if (pTextColor == null || "".equals(pTextColor))
                	pTextColor = "#FFFFFF";
                this.pTextFont = cursor.getString(cursor.getColumnIndex("PTextFont"));
                this.pTextBackColor = cursor.getString(cursor.getColumnIndex("PTextBackColor"));
                if (pTextBackColor == null || "".equals(pTextBackColor))
                	pTextBackColor = "#B2191919";
                this.type = cursor.getInt(cursor.getColumnIndex("type"));
                this.pandaFlag = cursor.getInt(cursor.getColumnIndex("pandaflag"));
                this.versionCode = cursor.getInt(cursor.getColumnIndex("versioncode"));
                this.baseDensity = cursor.getFloat(cursor.getColumnIndex("base_density"));
            }
            cursor.deactivate();
            cursor.close();
        }
        
        sql = "select * from CurrentThemeInfo";
        cursor = this.database.query(sql);
        if (cursor != null) {
            boolean boolEnable = cursor.moveToFirst();
            
            while (boolEnable) {
                String appID = StringUtils.getColumnString(cursor, "AppID")
                    .toLowerCase();
                String icon = StringUtils.getColumnString(cursor, "Icon");
                String text = StringUtils.getColumnString(cursor, "Text");
                String sound = StringUtils.getColumnString(cursor, "Sound");
                
                if (icon != null) {
                    this.iconMap.put(appID, icon);
                }
                
                if (text != null) {
                    this.textMap.put(appID, text);
                }
                
                if (sound != null) {
                    this.soundMap.put(appID, sound);
                }
                boolEnable = cursor.moveToNext();
                
            }
            cursor.deactivate();
            cursor.close();
        }
        
        this.database.close();
        
        resourceLoader = new ThemeResourceLoader(context, this);
    }
    
    /**
     * 保存主题
     * 
     * @return 返回 int 1 成功 0 失败 -2 主题已存在
     */
    public int save() {
        // Returns -2 before writing anything when a Theme row with this id exists, 0 when
        // execSqlBatch reports failure and 1 otherwise; the finally block closes the database on
        // every path, the early -2 return included.
        try {
            // 判断主题是否存在
            String sql = "select * from Theme where ID='" + String.valueOf(themeId).replace("'", "''") + "'";
            
            // The constructors that load data close the database at their end, so it is opened
            // here before the existence query.
            this.database.open();
            Cursor cursor = this.database.query(sql);
            
            if (cursor != null && cursor.getCount() != 0) {
                cursor.deactivate();
                cursor.close();
                this.database.close();
                return -2;
            }
            
            if (cursor != null) {
                cursor.deactivate();
                cursor.close();
            }
            
            // themes[0] holds the Theme insert and index walks from 1 over icon, text and sound
            // entries in that order; e.g. 2 icons, 1 text and 0 sounds give an array of 4, icons
            // at 1 and 2 and the text at 3, so every slot is filled.
            int index = 1;
            String[] themes = new String[iconMap.size() + textMap.size() + soundMap.size()
                + 1];
            // The values are positional with no column list, so their order must match the Theme
            // table. Unquoted slots take textSize, pTextSize, type, pandaFlag, versionCode and
            // baseDensity as numbers. String fields pass through StringUtils.escapeSql and sit in
            // quotes.
            themes[0] =
                String.format(
                    "INSERT INTO 'Theme' VALUES('%s','%s','%s','%s','%s','%s',%s,'%s','%s','%s',%s,'%s','%s','%s',%s,%s,%s,%s,'%s')",

                    StringUtils.escapeSql(this.themeId), StringUtils.escapeSql(this.name),
                    StringUtils.escapeSql(this.enName), StringUtils.escapeSql(this.desc),
                    StringUtils.escapeSql(this.enDesc), StringUtils.escapeSql(this.version),
                    this.textSize, StringUtils.escapeSql(this.textColor),
                    StringUtils.escapeSql(this.textFont), StringUtils.escapeSql(this.textBackColor),
                    this.pTextSize, StringUtils.escapeSql(this.pTextColor),
                    StringUtils.escapeSql(this.pTextFont), StringUtils.escapeSql(this.pTextBackColor), 
                    this.type, this.pandaFlag, this.versionCode, this.baseDensity, StringUtils.escapeSql(this.idFlag));
            
            // Each map entry becomes its own KeyConfig row with the other two value columns NULL,
            // so an AppID that has both an icon and a text is written as two rows.
            for (Iterator iterator = this.iconMap.keySet().iterator(); iterator.hasNext();) {
                String key = (String)iterator.next();
                themes[index++] =
                    String.format("INSERT INTO 'KeyConfig' VALUES('%s','%s','%s',NULL,NULL)",
                        StringUtils.escapeSql(this.themeId), StringUtils.escapeSql(key),
                        StringUtils.escapeSql((String)iconMap.get(key)));
            }
            
            for (Iterator iterator = this.textMap.keySet().iterator(); iterator.hasNext();) {
                String key = (String)iterator.next();
                themes[index++] =
                    String.format("INSERT INTO 'KeyConfig' VALUES('%s','%s',NULL,'%s',NULL)",
                        StringUtils.escapeSql(this.themeId), StringUtils.escapeSql(key),
                        StringUtils.escapeSql((String)textMap.get(key)));
            }
            
            for (Iterator iterator = this.soundMap.keySet().iterator(); iterator.hasNext();) {
                String key = (String)iterator.next();
                themes[index++] =
                    String.format("INSERT INTO 'KeyConfig' VALUES('%s','%s',NULL,NULL,'%s')",
                        StringUtils.escapeSql(this.themeId), StringUtils.escapeSql(key),
                        StringUtils.escapeSql((String)soundMap.get(key)));
            }
            
            // All statements go to execSqlBatch in one call, and the save result depends only on
            // the boolean it returns.
            boolean bEnable = this.database.execSqlBatch(themes);
            if (!bEnable) {
                return 0;
            }
            return 1;
        } finally {
            this.database.close();
        }
    }
    
    /**
     * 取得图标
     * 
     * @param key 名称
     * @return 资源文件路径
     */
    public String getIcon(String key) {
        // The key is lowercased to match the lowercased AppIDs stored by the load methods; a null
        // key throws NullPointerException and an unknown key yields null.
        return (String)iconMap.get(key.toLowerCase());
    }
    
    /**
     * 设置文本字体大小
     * 
     * @param textSize 字体大小
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
    
    /**
     * 取得Id
     * 
     * @return id
     */
    public String getId() {
        return themeId;
    }
    
    /**
     * 设置Id
     * 
     * @param id id
     */
    public void setId(String id) {
        // Changes only the id that save() and later lookups use; the loaded fields and maps are
        // not reloaded.
        this.themeId = id;
    }
    
    /**
     * 设置P文本字体大小
     * 
     * @param textSize 字体大小
     */
    public void setPTextSize(int textSize) {
        this.pTextSize = textSize;
    }
    
    /**
     * 取得Id flag
     * 
     * @return string
     */
    public String getIdFlag() {
        return this.idFlag;
    }
    
    /**
     * 设置Id Flag
     * 
     * @param idFlag id flag
     */
    public void setIdFlag(String idFlag) {
        this.idFlag = idFlag;
    }
    
    /**
     * 设置主题类型
     * 
     * @param type 类型
     */
    public void setType(int type) {
        this.type = type;
    }
    
    /**
     * 取得主题版本
     * 
     * @return version
     */
    public String getVersion() {
        return this.version;
    }
    
    /**
     * 设置theme名称
     * 
     * @param name name
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * 设置产品标识
     * 
     * @param pandaFlag pandaFlag
     */
    public void setPandaFlag(int pandaFlag) {
        this.pandaFlag = pandaFlag;
    }
    
    /**
     * 取得图标列表
     * 
     * @return HashMap HashMap
     */
    public HashMap getIconMap() {
        // Returns the map field itself, so a caller's puts and removes change what getIcon finds
        // and what save() writes.
        return this.iconMap;
    }
    
    /**
     * 设置英文theme名称
     * 
     * @param enName name
     */
    public void setEnName(String enName) {
        this.enName = enName;
    }
    
    /**
     * 设置版本号
     * 
     * @param versionCode versionCode
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
    
    /**
     * 取得标签列表
     * 
     * @return textMap textMap
     */
    public HashMap getTextMap() {
        // Also the field itself; entries added here are written by save() as text-only KeyConfig
        // rows.
        return this.textMap;
    }
    
    /**
     * 设置主题描述
     * 
     * @param desc 主题内容
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }
    
    /**
     * 设置英文主题描述
     * 
     * @param enDesc 英文描述
     */
    public void setEnDesc(String enDesc) {
        this.enDesc = enDesc;
    }
    
    /**
     * 取得主题类型
     * 
     * @return type
     */
    public int getType() {
        return this.type;
    }
    
    /**
     * 设置主题版本
     * 
     * @param version version
     */
    public void setVersion(String version) {
        this.version = version;
    }
    
    /**
     * 取得声音列表
     * 
     * @return soundMap
     */
    public HashMap getSoundMap() {
        return this.soundMap;
    }
    
    /**
     * 设置文本字体颜色
     * 
     * @param textColor 字体颜色
     */
    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
    /**
     * 获取基准像素
     * @return 返回基准像素
     */
	public float getBaseDensity() {
		return baseDensity;
	}
	
	/**
	 * 设置基准像素密度
	 * 
	 * @param baseDensity 主题图片所对应的密度, 如 1.5
	 */
	public void setBaseDensity(float baseDensity) {
		this.baseDensity = baseDensity;
	}
    
    /**
     * 设置文本字体
     * 
     * @param textFont 文本字体
     */
    public void setTextFont(String textFont) {
        this.textFont = textFont;
    }
    
    /**
     * 取得stream
     * 
     * @return stream
     */
    public InputStream openStream() {
        // Delegates to the loader created by whichever constructor ran.
        return resourceLoader.openThemeStream();
    }
    
    /**
     * 设置文本块背景颜色
     * 
     * @param textBackColor 文本块背景颜色
     */
    public void setTextBackColor(String textBackColor) {
        this.textBackColor = textBackColor;
    }
    
    /**
     * 设置P文本字体颜色
     * 
     * @param textColor 字体颜色
     */
    public void setPTextColor(String textColor) {
        this.pTextColor = textColor;
    }
    
    /**
     * 设置P文本字体
     * 
     * @param textFont 文本字体
     */
    public void setPTextFont(String textFont) {
        this.pTextFont = textFont;
    }
    
    /**
     * 设置P文本块背景颜色
     * 
     * @param textBackColor 文本块背景颜色
     */
    public void setPTextBackColor(String textBackColor) {
        this.pTextBackColor = textBackColor;
    }
    
    /**
     * 加载图标
     * 
     * @param key 图标名称
     * @return 加载成功的图标
     */
    public Drawable getDrawable(String key) {
        // themeKeyMap is checked first, so a key found in both sets loads without states.
        // panelKeyMap is checked next, and anything else goes through the resource loader.
        // ICON_ALIASES supplies the alternate name used only by the single-image theme lookup. A
        // null key throws.
        Drawable drawable = null;
        
        // Lowercasing first makes every map lookup and loader call below case-insensitive, so
        // "ABC" and "abc" take the same path.
        key = key.toLowerCase();
        String name = (String) ThemeConstants.ICON_ALIASES.get(key);
        
        // 判断是否需要状态
        Object state = ThemeConstants.themeKeyMap.get(key);
        if (state != null) {
            drawable = this.loadDrawable(key, name, false);
            
        } else {
            // 判断是否状态列表
            state = ThemeConstants.panelKeyMap.get(key);
            if (state != null) {
                drawable = this.loadDrawable(key, name, true);
            } else {            	
                // 通过组件映射获取key对应的图标名称
                String lookupKey = ComponentLookup.resolveComponentId(key);
                // When ComponentLookup resolves the key, only the resolved id goes to the resource
                // lookup; the original key is still what the default fallback below receives.
                if (lookupKey == null) {
                    drawable = resourceLoader.loadResourceDrawable(key);
                } else {
                    drawable = resourceLoader.loadResourceDrawable(lookupKey);  
                }
                if (drawable == null) {
                    drawable = resourceLoader.loadDefaultDrawable(key);
                }
            }
        }
        
        return drawable;
    }
    
    /**
     * 取得资源文件路径
     * 
     * @param key 名称
     * @return 资源文件路径
     */
    public String getResourcePath(String key) {
        // Lowercased like getDrawable keys, so callers may pass any case; a null key throws
        // NullPointerException.
        key = key.toLowerCase();
        return resourceLoader.getResourcePath(key);
    }
}
