/*
 * SQLiteOpenHelper for the themes.db database at version 8, run through an owning DatabaseHelper
 * whose context supplies localized strings. On a fresh database, onCreate builds every table and
 * seeds ComponentSkinInfo with four localized component titles. On an older database, onUpgrade
 * enters its switch at the old version and falls through every later case, so each migration step
 * from that version onward runs in order. Several steps catch and print exceptions, letting the
 * upgrade continue past statements that fail. This matters, for example, when a column, row or
 * index already exists.
 */
package com.nd.android.smarthome.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nd.android.moborobo.launcher.R;

/**
 * 扩展SQLiteOpenHelper,实现数据库的创建,版本升级等功能 data base
 * 
 */
final class ThemeDbHelper extends SQLiteOpenHelper
{
    /**
     * 所属的DatabaseHelper,提供context
     */
    private DatabaseHelper owner;

    /**
     * 构造器,使用owner的context
     * 
     * @param Owner
     */
    public ThemeDbHelper(DatabaseHelper Owner)
    {
        // The version 8 passed here is compared with the stored version; a higher value makes
        // onUpgrade run, and an empty database runs onCreate instead.
        super(Owner.context, "themes.db", null, 8);
        // Kept so onCreate and onUpgrade can read string resources through owner.context.
        owner = Owner;
        
    }

    /**
     * @param Owner
     * @param context
     */
    public ThemeDbHelper(DatabaseHelper Owner, Context context )
    {
        // This context is only used to open the file; localized strings still come from
        // owner.context.
        super(context, "themes.db", null, 8);
        owner = Owner;
    }

    /**
     * 创建表
     */
    @Override
    public final void onCreate(SQLiteDatabase db)
    {
        Log.i("CommonDBUtil", "CommonDBUtil onCreate...");

        createThemeDbTable(db);
    }

    /**
     * Cases have no break and fall through to the end. For example, oldVersion 3 runs the case 3
     * steps, then the 4–6 block, then 7, then 8.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.e("CommonDBUtil", "onUpgrade, oldVersion:" + oldVersion + ", newVersion:" + newVersion);
        switch (oldVersion) {
        case 1:
        // Unlike onCreate, this CurrentThemeInfo has no primary key, which is why the case 8 step
        // later removes duplicate AppID rows.
        case 2:
            //添加一张新表CurrentThemeInfo,保存当前主题的信息
            db.execSQL("CREATE TABLE IF NOT EXISTS 'CurrentThemeInfo' ('AppID' varchar(128), 'Icon' varchar(32),'Text' varchar(32), 'Sound' varchar(32))");
            //以及一张新表ComponentSkinInfo，存放各个组件的默认资源
            db.execSQL("CREATE TABLE IF NOT EXISTS 'ComponentSkinInfo' ('component_id' INTEGER PRIMARY KEY, 'component_name' varchar(32), 'theme_id' varchar(32))");
            //填充第二张表信息
            try {
                // All four inserts share one try, so the first failure, such as an existing
                // component_id, skips the rest, and the upgrade continues at case 3.
                db.execSQL("insert into ComponentSkinInfo values('1', '"+owner.context.getResources().getString(com.nd.android.moborobo.launcher.R.string.component_icon_title)+"','')");
                db.execSQL("insert into ComponentSkinInfo values('2', '"+owner.context.getResources().getString(com.nd.android.moborobo.launcher.R.string.component_menu_title)+"','')");
                db.execSQL("insert into ComponentSkinInfo values('3', '"+owner.context.getResources().getString(com.nd.android.moborobo.launcher.R.string.component_memory_clean_title)+"','')");
                db.execSQL("insert into ComponentSkinInfo values('4', '"+owner.context.getResources().getString(com.nd.android.moborobo.launcher.R.string.component_screen_lock_title)+"','')");
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        case 3: //version 3 to 4
            // IF NOT EXISTS leaves tables that already exist untouched, which matters because
            // earlier cases fall through into this one.
            db.execSQL(" CREATE TABLE IF NOT EXISTS 'PANDA_CUSTOM_WIDGET_UPGRADE_TIME' ('_id' INTEGER PRIMARY KEY,'upgrade_year_day' INTEGER)");
            db.execSQL(" CREATE TABLE IF NOT EXISTS 'PANDA_CUSTOM_WIDGET_UPGRADE' ('_id' INTEGER PRIMARY KEY,'pkgname' varchar(128),'version_code' INTEGER)");
            
            //修改Theme表，添加ID_FLAG字段
            try {
                // The new column gets a placeholder default and is then filled from EN_NAME. If
                // the ALTER fails, for example because the column exists, both updates are skipped
                // too.
                db.execSQL("ALTER TABLE 'Theme' ADD COLUMN 'ID_FLAG' varchar(16) NOT NULL DEFAULT 'flag'");
                db.execSQL("update 'Theme' set ID_FLAG = EN_NAME");
                db.execSQL("update 'Theme' set Version = '1'");
            } catch (Exception e) {
                e.printStackTrace();
            }
        case 4:
        case 5:
        case 6:
            if (oldVersion <= 6) {
                db.execSQL("drop table if exists DockbarTable");
                db.execSQL("drop table if exists GroupTable");

                db.execSQL("drop table if exists DockbarTable");
                db.execSQL("drop table if exists DockbarTable");

                db.execSQL("drop table if exists DockbarTable");
                db.execSQL("drop table if exists DockbarTable");

                db.execSQL("drop table if exists DockbarTable");

                //创建最新版增加提醒表launcher_hint_new
                db.execSQL("drop table if exists launcher_hint");
                db.execSQL("CREATE TABLE IF NOT EXISTS 'launcher_hint_new' ('_id' INTEGER NOT NULL , 'id_flag' VARCHAR(32) NOT NULL , 'version' VARCHAR(16) NOT NULL  DEFAULT 1,'add_amount' INTEGER NOT NULL  DEFAULT (0) , 'name' VARCHAR(32) ,'preview_url' VARCHAR(32) ,'download_url' VARCHAR(32),'sid' VARCHAR(16), 'upgrade_time' VARCHAR(32),'hint_state' INTEGER,'minus_amount' INTEGER, PRIMARY KEY ('_id', 'id_flag'))");
                //创建锁应用表
                db.execSQL("CREATE TABLE IF NOT EXISTS 'launcher_lock_app' ('component_name' VARCHAR(32) NOT NULL ,'pkg_name' VARCHAR(16) NOT NULL , 'app_state' NUMERIC(1,0) NOT NULL  DEFAULT 1)");
            }
        case 7:
            // Adds the shake_it_up_app table, matching the one onCreate creates.
            if (oldVersion <= 7)
                db.execSQL("CREATE TABLE IF NOT EXISTS 'shake_it_up_app' ('_id' INTEGER PRIMARY KEY ,'name' VARCHAR(32) NOT NULL , 'pkg_name' VARCHAR(64) NOT NULL,'cls_name' VARCHAR(64) NOT NULL)");
        case 8:
            if (oldVersion <= 8) {
                try{
                    // Keeps only the highest-rowid row for each AppID that appears more than once.
                    // For example, AppID rows at rowids 3, 5 and 9 lose 3 and 5 and keep 9.
                    db.execSQL(" delete from CurrentThemeInfo where rowid in( select t3.rowid from CurrentThemeInfo as t3, (select t1.appid,max(t1.rowid) _id from CurrentThemeInfo as t1, (SELECT appid,count(*) as count FROM CurrentThemeInfo group by appid having count(*) > 1 ) as t2 where t1.appid = t2.appid group by t1.appid ) as t4 where t3.appid = t4.appid and t3.rowid <> t4._id )");
                    // The unique index needs the duplicates removed first. With no IF NOT EXISTS,
                    // an existing index throws, and the catch absorbs it.
                    db.execSQL("create unique index ix_currentthemeinfo on CurrentThemeInfo(AppID)");
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        // Versions outside 1–8 match no case, and nothing changes.
        default:
            break;
        }
    }

    

    /**
     * 建立主题数据库的各个表
     * 
     * @param db
     */
    private void createThemeDbTable(SQLiteDatabase db)
    {
        // Theme
        db.execSQL("CREATE TABLE IF NOT EXISTS 'Theme' ('ID' varchar(32) PRIMARY KEY  NOT NULL , 'NAME' varchar(16) NOT NULL , "
                + "'EN_NAME' varchar(16) NOT NULL ," + "'DESC' varchar(128),'EN_DESC' varchar(128), " + "'Version' varchar(16), " + "'TextSize' INTEGER, 'TextColor' varchar(16), 'TextFont' varchar(16), 'TextBackColor' varchar(16), " 
				+ "'PTextSize' INTEGER,"+"'PTextColor' varchar(16), 'PTextFont' varchar(16), 'PTextBackColor' varchar(16), " 
                + "'type' INTEGER default -1, 'pandaflag' INTEGER default -1, 'versioncode' INTEGER default -1, 'base_density' FLOAT default 1.0 , ID_FLAG varchar(16) NOT NULL)");

        // keyconfig
        db.execSQL("CREATE TABLE IF NOT EXISTS 'KeyConfig' ('ThemeID' varchar(32), 'AppID' varchar(128), 'Icon' varchar(32),'Text' varchar(32), 'Sound' varchar(32))");
        
        // Download log table with no key, so repeated rows are allowed.
        db.execSQL("CREATE TABLE IF NOT EXISTS 'DOWN_LOG' ('ID' VARCHAR(32), 'ThemeID' VARCHAR(32), 'TIME' VARCHAR(32))");

        db.execSQL("CREATE TABLE IF NOT EXISTS 'THEME_APP_ADAPTATION' ('app_key' varchar(256) PRIMARY KEY  NOT NULL ,'app_package_name' varchar(128), 'app_class_name' varchar(128))");

        db.execSQL("CREATE TABLE IF NOT EXISTS 'PANDAHOME_WIDGET' ('_id' INTEGER PRIMARY KEY, 'widgetid' INTEGER, 'layout' INTEGER, 'package' " +
                "varchar(128), 'classname' varchar(128))");

        // 生成自定义小窗口升级表
        db.execSQL(" CREATE TABLE IF NOT EXISTS 'PANDA_CUSTOM_WIDGET_UPGRADE_TIME' ('_id' INTEGER PRIMARY KEY,'upgrade_year_day' INTEGER)");
        // Same widget upgrade tables as the version 3 upgrade step, so fresh and upgraded
        // databases match.
        db.execSQL(" CREATE TABLE IF NOT EXISTS 'PANDA_CUSTOM_WIDGET_UPGRADE' ('_id' INTEGER PRIMARY KEY,'pkgname' varchar(128),'version_code' INTEGER)");

        //生成小窗口本地皮肤表
        db.execSQL("CREATE  TABLE IF NOT EXISTS 'WidgetLocalSkin' ('_ID' INTEGER PRIMARY KEY, 'packagename' varchar(32) NOT NULL , 'title' varchar(64),'author' varchar(32)," +
                                    " 'size' varchar(32), 'skinfile' varchar(128), 'previewicon' varchar(128), 'thumbnail' varchar(128) )");

        //记录默认桌面
        db.execSQL("CREATE TABLE IF NOT EXISTS 'DefaultLauncherAppInfo' ('app_intent' varchar(128), 'app_pkg' varchar(64), 'app_cls' varchar(64))");
        //记录当前主题信息
        db.execSQL("CREATE TABLE IF NOT EXISTS 'CurrentThemeInfo' ('AppID' varchar(128), 'Icon' varchar(32),'Text' varchar(32), 'Sound' varchar(32) , primary key('AppID'))");
        //记录各个组件的默认资源
        db.execSQL("CREATE TABLE IF NOT EXISTS 'ComponentSkinInfo' ('component_id' INTEGER PRIMARY KEY, 'component_name' varchar(32), 'theme_id' varchar(32))");
        //填充第二张表信息
        db.execSQL("insert into ComponentSkinInfo values('1', '"+owner.context.getResources().getString(com.nd.android.moborobo.launcher.R.string.component_icon_title)+"','')");
        // These inserts, with ids 1 to 4 and an empty theme_id, have no try here, so a failure
        // propagates out of onCreate.
        db.execSQL("insert into ComponentSkinInfo values('2', '"+owner.context.getResources().getString(com.nd.android.moborobo.launcher.R.string.component_menu_title)+"','')");
        db.execSQL("insert into ComponentSkinInfo values('3', '"+owner.context.getResources().getString(com.nd.android.moborobo.launcher.R.string.component_memory_clean_title)+"','')");
        db.execSQL("insert into ComponentSkinInfo values('4', '"+owner.context.getResources().getString(com.nd.android.moborobo.launcher.R.string.component_screen_lock_title)+"','')");
        //记录其它应用需要在本地显示的提醒文字
		getHintTabel(db);
        //记录需要加锁的应用
        db.execSQL("CREATE TABLE IF NOT EXISTS 'launcher_lock_app' ('component_name' VARCHAR(32) NOT NULL ,'pkg_name' VARCHAR(16) NOT NULL , 'app_state' NUMERIC(1,0) NOT NULL  DEFAULT 1)");
        //记录摇一摇应用
        db.execSQL("CREATE TABLE IF NOT EXISTS 'shake_it_up_app' ('_id' INTEGER PRIMARY KEY ,'name' VARCHAR(32) NOT NULL , 'pkg_name' VARCHAR(64) NOT NULL,'cls_name' VARCHAR(64) NOT NULL)");
    }
    /**
     * Creates launcher_hint_new with the composite (_id, id_flag) primary key, the same schema the
     * 4–6 upgrade step uses.
     */
    private void getHintTabel(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS 'launcher_hint_new' ('_id' INTEGER NOT NULL , 'id_flag' VARCHAR(32) NOT NULL , 'version' VARCHAR(16) NOT NULL  DEFAULT 1,'add_amount' INTEGER NOT NULL  DEFAULT (0) , 'name' VARCHAR(32) ,'preview_url' VARCHAR(32) ,'download_url' VARCHAR(32),'sid' VARCHAR(16), 'upgrade_time' VARCHAR(32), 'hint_state' INTEGER,'minus_amount' INTEGER,  PRIMARY KEY ('_id', 'id_flag'))");
	}
}
