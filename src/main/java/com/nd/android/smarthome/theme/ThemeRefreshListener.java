/*
 * Click handler that switches every component to themeId, rebuilds the current-theme table for it,
 * updates AppEnvironment.isDefaultTheme, refreshes theme resources with the last argument true,
 * then deletes deletedThemeId's data and files and broadcasts a theme-list refresh. Both database
 * handles are closed in finally; there is no catch, so an exception skips the remaining steps and
 * reaches the caller.
 */
package com.nd.android.smarthome.theme;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nd.android.smarthome.activity.theme.component.ComponentSkinDbUtil;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.core2.AppEnvironment;

/**
 * 切换主题并删除旧主题的监听器
 * 
 */
final class ThemeRefreshListener implements View.OnClickListener {
    /**
     * 上下文
     */
    private final Context context;
    
    /**
     * 主题ID
     */
    private final String themeId;
    
    /**
     * 待删除主题ID
     */
    private final String deletedThemeId;
    
    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param themeId 主题ID
     * @param deletedThemeId 待删除的主题ID
     */
    ThemeRefreshListener(Context context, String themeId, String deletedThemeId) {
        this.context = context;
        this.themeId = themeId;
        this.deletedThemeId = deletedThemeId;
    }
    
    /**
     * 按钮点击事件处理
     * 
     * @param v 被点击的视图 
     */
    @Override
    public void onClick(View v) {
        DBUtil dbUtil = null;
        DatabaseHelper database = null;
        try {
            database = new DatabaseHelper(context);
            dbUtil = new DBUtil(context);
            
            // 设置所有组件的主题
            ComponentSkinDbUtil.setAllComponentTheme(database, this.themeId);
            // 重建当前信息表
            ComponentSkinDbUtil.rebuildCurrentTheme(database, this.themeId);
            
            // Theme id "0" is the one treated as the default, the same check the other theme
            // listeners make.
            if ("0".equals(this.themeId)) {
                AppEnvironment.isDefaultTheme = true;
            } else {
                AppEnvironment.isDefaultTheme = false;
            }
            
            // 刷新主题资源信息
            ThemeManager.refreshThemeResources(dbUtil, context, this.themeId, true);
            
            // 删除主题数据
            ThemeManager.deleteTheme(this.deletedThemeId);
            
            // 删除主题资源文件
            ThemeManager.deleteThemeFiles(this.deletedThemeId);
            
            // 发送刷新主题列表的消息
            Intent intent = new Intent("nd.panda.theme.list.refresh");
            // Sent last, after both deletions have returned, so if switching or deleting throws,
            // no refresh broadcast goes out and an early failure leaves the old theme's data and
            // files in place.
            context.sendBroadcast(intent);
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
