/*
 * Click handler that opens the Launcher activity through an explicit Intent built from the context
 * passed at construction; it ignores the clicked view and, unlike LauncherExitListener, leaves
 * ThemeApplier.isThemeApplying untouched.
 */
package com.nd.android.smarthome.theme;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nd.android.smarthome.launcher.Launcher;

/**
 * 启动桌面监听器
 * 
 */
final class LauncherOpenListener implements View.OnClickListener {
    /**
     * 上下文
     */
    private final Context context;
    
    /**
     * 构造函数
     * 
     * @param context 上下文
     */
    LauncherOpenListener(Context context) {
        this.context = context;
    }
    
    /**
     * 点击事件的处理
     * 
     * @param v 被点击的视图 
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(context, Launcher.class);
        context.startActivity(intent);
    }
}
