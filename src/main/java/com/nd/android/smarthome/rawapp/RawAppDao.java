/*
 * Keeps a searchable table of applications, launcher_raw_app, storing a display name plus a sort
 * name and a flag from StringUtils.getSortInfo, and reads it back through view_raw_app. Writes
 * build SQL text with String.format, passing each text argument through StringUtils.escapeSql, and
 * run it through execSql, which opens and closes a DBUtil per statement. Reads turn each view row
 * into a LauncherApplicationInfo whose intent starts the component in a new task. logLaunch marks
 * a launched app with a timestamp that getLoggedApps sorts on and clearLogs resets.
 */
package com.nd.android.smarthome.rawapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.utils.StringUtils;
import com.nd.android.smarthome.utils.pinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 原始的安装的应用程序
 */
public final class RawAppDao {
    /**
     * 根据应用程序名搜索
     */
    public static List search(Context context,String name){
        // Failures, including a null name, are printed and the method returns whatever was
        // collected so far, possibly an empty list.
        List list = new ArrayList();
        DBUtil util = null;
        Cursor result = null;
        try{

            util = new DBUtil(context);

            // 转义单引号，避免破坏SQL语句
            String keyword = name.replace("'", "''");
            String prefixPattern = keyword + "%";
            String wordStartPattern = "% " + keyword + "%";
            String substringPattern = "%" + keyword + "%";

            // A single letter or digit matches sort keys that start with it, or have a word
            // starting with it. Rows containing it elsewhere are added only when contain_ch_zh =
            // 0. For "a": prefixPattern "a%", wordStartPattern "% a%", substringPattern "%a%". Any
            // other input is a plain substring match. UNION drops duplicate rows, and
            // contain_ch_zh = 0 rows sort first.
            String sql = name.trim().length()==1 && PinyinHelper.isAsciiAlnum(name.trim().charAt(0))?
                    String.format("select * from %s where sort_key like '%s' or sort_key like '%s' union select * from %s where sort_key like '%s' and contain_ch_zh = 0 order by contain_ch_zh,sort_key",view_raw_app,prefixPattern, wordStartPattern,view_raw_app,substringPattern):
                    String.format("select * from %s where sort_key like '%s' order by contain_ch_zh,sort_key", view_raw_app,substringPattern);

            result = util.query(sql);

            if(result != null){
                // View columns are read by index: 0 package, 1 class, 2 display title, 4 flags;
                // column 3 is not read.
                for(boolean next = result.moveToFirst(); next; next = result.moveToNext()){
                    LauncherApplicationInfo info = new LauncherApplicationInfo();
                    Intent intent = new Intent();
                    ComponentName componentName = new ComponentName(result.getString(0),result.getString(1));
                    intent.setComponent(componentName);
                    // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a context that is not
                    // an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    info.intent = intent;
                    info.componentName = componentName;
                    info.flags = result.getInt(4);
                    info.title = result.getString(2);
                    list.add(info);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(result != null)
                result.close();

            if(util != null)
                util.close();
        }

        return list;
    }

    /**
     * getSortInfo returns the contain_ch_zh flag as an Integer at index 0 and the sort name as a
     * String at index 1, the same layout insertAll and buildGroupInserts rely on; the execSql
     * result is discarded, so a failed update is not reported to the caller.
     */
    public static void updateSortName(Context context,String pkg,String cls,String newName){
        Object[] values = StringUtils.getSortInfo(newName);
        execSql(context,String.format("UPDATE %s SET app_sort_name = '%s' ,contain_ch_zh = %d where app_pkg = '%s' and app_class = '%s'",t_launcher_raw_app,
                StringUtils.escapeSql((String) values[1]),(Integer) values[0],
                StringUtils.escapeSql(pkg),StringUtils.escapeSql(cls)));
    }

    /**
     * 批量插入应用程序
     */
    public static void insertAll(Context context,List entityList){
        // Each entity is inserted with its own execSql call and DBUtil; a failing row is printed
        // and skipped, and the rows before it stay inserted.
        for(Object o : entityList){
            LauncherApplicationInfo entity = (LauncherApplicationInfo) o;
            String pkg = entity.componentName.getPackageName();
            String cls = entity.componentName.getClassName();
            // String.valueOf turns a null title into the text null instead of throwing.
            String name = String.valueOf(entity.title);

            Object[] values = StringUtils.getSortInfo(name);

            String sql = String.format("insert into %s(app_pkg,app_class,app_display_name,app_sort_name,contain_ch_zh) values('%s','%s','%s','%s',%d)",
                    t_launcher_raw_app,StringUtils.escapeSql(pkg),StringUtils.escapeSql(cls),
                    StringUtils.escapeSql(name),StringUtils.escapeSql((String) values[1]),
                    (Integer)values[0]);
            execSql(context,sql);
        }
    }

    /**
     * 将应用程序分组表中的应用导入原始应用表
     */
    public static boolean importGroups(Context context) {

        DBUtil util = null;
        try{
            // The group query and the batch share one DBUtil, which is closed in finally whether
            // the batch runs or not.
            util = new DBUtil(context);

            // Null means the group table could not be queried or read, so false is returned. An empty
            // group table yields a zero-length batch.
            String[] sqls = buildGroupInserts(util);
            if(sqls != null){
                return util.execSqlBatch(sqls);
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(util != null)
                util.close();
        }

        return false;
    }

    /**
     * Builds one insert per AppGroupTable row, in the same form insertAll uses, so importGroups
     * can run them as a single batch.
     */
    private static String[] buildGroupInserts(DBUtil util){
        Cursor result = null;
        String[] sqls = null;
        try{
            result = util.query("select pck,cls,title from AppGroupTable");

            if(result != null){
                // The array is sized from getCount before iterating, so each row fills exactly one
                // slot.
                sqls = new String[result.getCount()];
                String pck,cls,title;
                Object[] values;
                int i = 0;
                boolean next = result.moveToFirst();
                while(next){
                    pck = result.getString(0);
                    cls = result.getString(1);
                    title = result.getString(2);

                    values = StringUtils.getSortInfo(title);
                    sqls[i++] = String.format("insert into %s(app_pkg,app_class,app_display_name,app_sort_name,contain_ch_zh) values('%s','%s','%s','%s',%d)",
                            t_launcher_raw_app,StringUtils.escapeSql(pck),StringUtils.escapeSql(cls),
                            StringUtils.escapeSql(title),StringUtils.escapeSql((String) values[1]),(Integer)values[0]);

                    next = result.moveToNext();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            // Any failure while reading discards the partial array, so importGroups returns false
            // instead of running part of a batch.
            sqls = null;
        }finally {
            if(result != null)
                result.close();
        }

        return sqls;
    }

    /**
     * Writes go to this table; search and getLoggedApps read through view_raw_app instead.
     */
    private static final String t_launcher_raw_app = "launcher_raw_app";
    private static final String view_raw_app = "view_raw_app";

    /**
     * 记录一次应用程序启动
     */
    public static boolean logLaunch(Context context,LauncherApplicationInfo info){
        // log_time is the current epoch milliseconds written as quoted text; getLoggedApps orders
        // by round(log_time) so the values compare as numbers, newest first.
        return execSql(context,String.format("update %s set is_log = 1 ,log_time = '%s' where app_pkg = '%s' and app_class = '%s'",
                t_launcher_raw_app,System.currentTimeMillis(),
                StringUtils.escapeSql(info.componentName.getPackageName()),
                StringUtils.escapeSql(info.componentName.getClassName())));

    }

    /**
     * 清空应用程序启动日志
     */
    public static boolean clearLogs(Context context){
        // Resets every row in the table, not only the logged ones.
        return execSql(context,"update launcher_raw_app set log_time = null,is_log = 0");
    }

    /**
     * 删除一个应用程序
     */
    public static boolean deleteByPackage(Context context,String pkg){
        // Removes the rows of every class belonging to the package.
        return execSql(context,String.format("delete from %s where app_pkg = '%s'",t_launcher_raw_app,
                StringUtils.escapeSql(pkg)));
    }

    /**
     * 获取已记录启动的应用程序列表
     */
    public static List getLoggedApps(Context context){
        List list = new ArrayList();
        DBUtil util = null;
        Cursor result = null;

        try{
            util = new DBUtil(context);
            result = util.query("select * from view_raw_app where is_log = 1 order by round(log_time) desc");
            if(result != null){
                for(boolean next = result.moveToFirst(); next; next = result.moveToNext()){
                    LauncherApplicationInfo info = new LauncherApplicationInfo();
                    Intent intent = new Intent();
                    ComponentName componentName = new ComponentName(result.getString(0),result.getString(1));
                    intent.setComponent(componentName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    info.intent = intent;
                    info.componentName = componentName;
                    info.flags = result.getInt(4);
                    info.title = result.getString(2);
                    list.add(info);
                }
            }

            // A trailing entry with only its title set, and no intent or componentName, serves as
            // the clear-logs item; it is added only when at least one logged app was found, so
            // callers must treat the last item specially.
            if(list.size() > 0){
                LauncherApplicationInfo clearLogButton = new LauncherApplicationInfo();
                clearLogButton.title = context.getResources().getString(R.string.app_search_clear);
                list.add(clearLogButton);
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(result != null)
                result.close();

            if(util!= null)
                util.close();
        }

        return list;
    }

    /**
     * 执行一条静态SQL
     */
    private static boolean execSql(Context context,String sql){
        // Opens a fresh DBUtil for each statement and returns DBUtil.execSql's result, or false
        // when anything throws.
        DBUtil util = null;
        try{
            util = new DBUtil(context);
            return util.execSql(sql);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(util != null)
            util.close();
        }

        return false;
    }

    public static int getCount(Context context){
        DBUtil util = null;
        Cursor result = null;
        try{
            util = new DBUtil(context);
            // Unlike the other methods, this one calls open explicitly before querying.
            util.open();

            result = util.query(String.format("SELECT COUNT(*) FROM %s", t_launcher_raw_app));
            if(result != null){
                // COUNT(*) yields a single row holding the count; any failure leads to the return
                // of 0 below.
                result.moveToFirst();
                return result.getInt(0);
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(result != null)
                result.close();
            if(util != null)
                util.close();
        }

        return 0;
    }

    public static void clearAll(Context context){
        // Empties the table; the result of execSql is ignored.
        execSql(context, String.format("delete from %s", t_launcher_raw_app));
    }
}
