package com.nd.android.smarthome.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 手电筒开启时收到广播则切换手电筒状态的广播接收器.
 * @see FlashlightController
 */
final class ConditionalReceiver extends BroadcastReceiver {

    /**
     * 手电筒控制器实例.
     */
    private FlashlightController owner;

    /**
     * @param controller 手电筒控制器实例
     * @see FlashlightController
     */
    ConditionalReceiver(FlashlightController controller) {
        owner = controller;
    }

    /**
     * 关闭手电筒.
     * @param context 当前上下文
     * @param intent 收到的广播
     * @see Context
     * @see Intent
     * @see FlashlightController#toggled
     * @see FlashlightController#switchFlashlight(Context)
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Acts only while the static toggled flag is set, so a broadcast that arrives with the
        // flashlight already off leaves it off instead of switching it on.
        if (FlashlightController.toggled) {
            owner.switchFlashlight(context);
        }
    }
}
