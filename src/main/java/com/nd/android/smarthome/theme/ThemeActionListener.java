package com.nd.android.smarthome.theme;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.nd.android.smarthome.activity.theme.component.ComponentSkinDbUtil;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.core2.AppEnvironment;

/**
 * 按钮点击事件的处理类
 */
final class ThemeActionListener implements View.OnClickListener {
    /**
     * 上下文
     */
    private final Context context;
    
    /**
     * Component id, as ComponentSkinDbUtil takes it
     */
    private final int componentId;
    
    /**
     * 主题ID
     */
    private final String themeId;
    
    /**
     * Current theme id, handed to refreshThemeResources
     */
    private final String currentThemeId;
    
    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param componentId component id
     * @param themeId id
     * @param currentThemeId current theme id
     */
    ThemeActionListener(Context context, int componentId, String themeId, String currentThemeId) {
        this.context = context;
        this.componentId = componentId;
        this.themeId = themeId;
        this.currentThemeId = currentThemeId;
    }
    
    /**
     * 点击事件处理
     * 
     * @param v 被点击的视图 
     */
    @Override
    public void onClick(View v) {
        // Both helpers are closed in finally on every path. Any exception is logged and swallowed,
        // so the click never fails outward.
        DBUtil dbUtil = null;
        DatabaseHelper database = null;
        
        try {
            database = new DatabaseHelper(context);
            dbUtil = new DBUtil(context);
            
            // 应用类型为锁屏时。
            if (4 == this.componentId) {
                // 保存锁屏皮肤信息。
                ComponentSkinDbUtil.setComponentTheme(database, this.componentId, this.themeId);
                // 通知锁屏皮肤发生变化。
                Intent intent = new Intent("nd.smarthome.theme.component.screenlock.change");
                // Component 4 only stores the component skin and broadcasts the theme id. It does not
                // refresh the current-theme info or the theme resources.
                intent.putExtra("themeid", this.themeId);
                context.sendBroadcast(intent);
            } else {
                // 更新当前信息。
                ComponentSkinDbUtil.refreshCurrentTheme(database, this.componentId, this.themeId);
    
                if (1 == this.componentId) {
                    // Theme id "0" marks the default theme. Only component 1 updates isDefaultTheme.
                    if ("0".equals(this.themeId)) {
                        AppEnvironment.isDefaultTheme = true;
                    } else {
                        AppEnvironment.isDefaultTheme = false;
                    }
                }
                // 更新组建信息。
                ComponentSkinDbUtil.setComponentTheme(database, this.componentId, this.themeId);
                
                // 刷新主题资源信息
                ThemeManager.refreshThemeResources(dbUtil, context, this.currentThemeId, false);
            }
        } catch (Exception e) {
            Log.e("com.nd.android.smarthome", String.valueOf(e.getMessage()), e);
        } finally {
            if (database != null) {
            	database.close();
            }
            if (dbUtil != null) {
            	dbUtil.close();
            }
        }
    }
}
