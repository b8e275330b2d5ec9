/*
 * Click handler that marks a theme application as in progress through the static
 * ThemeApplier.isThemeApplying, then runs the same switch steps as ThemeRefreshListener: all
 * components set to themeId, the current-theme table rebuilt, the default-theme flag updated and
 * resources refreshed, without deleting or broadcasting anything. Nothing here clears the flag;
 * LauncherExitListener sets it back to false.
 */
package com.nd.android.smarthome.theme;

import android.content.Context;
import android.view.View;

import com.nd.android.smarthome.activity.theme.component.ComponentSkinDbUtil;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.core.DatabaseHelper;
import com.nd.android.smarthome.core2.AppEnvironment;

/**
 * 主题选择按钮监听器
 */
final class ThemeSelectListener implements View.OnClickListener {
    /**
     * 上下文
     */
    private final Context context;
    
    /**
     * 主题ID
     */
    private final String themeId;
    
    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param themeId 主题ID
     */
    ThemeSelectListener(Context context, String themeId) {
        this.context = context;
        this.themeId = themeId;
    }
    
    /**
     * 点击事件的处理
     * 
     * @param v 被点击的视图 
     */
    @Override
    public void onClick(View v) {
        // Set before the try, so the flag stays true even when a later step throws.
        ThemeApplier.isThemeApplying = true;
        DatabaseHelper database = null;
        DBUtil dbUtil = null;
        try {
            database = new DatabaseHelper(context);
            dbUtil = new DBUtil(context);
            // 设置所有组件的主题。
            ComponentSkinDbUtil.setAllComponentTheme(database, this.themeId);
            // 重建当前信息表。
            ComponentSkinDbUtil.rebuildCurrentTheme(database, this.themeId);
            
            if ("0".equals(this.themeId)) {
                AppEnvironment.isDefaultTheme = true;
            } else {
                AppEnvironment.isDefaultTheme = false;
            }
            // 刷新主题资源信息
            ThemeManager.refreshThemeResources(dbUtil, context, this.themeId, true);
        } finally {
        	// Both handles are closed here even on failure; exceptions are not caught and still
        	// reach the caller.
        	if (database != null) {
        		database.close();
        	}
        	if (dbUtil != null) {
        		dbUtil.close();
        	}
        }
    }
}
