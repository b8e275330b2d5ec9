/*
 * Binder that carries the SoftMgrUpgradeService given to its constructor in a final
 * package-visible field, so same-package code holding the binder can reach the service.
 */
package com.nd.android.smarthome.softmgr;

import android.os.Binder;

/**
 * 
 * 更新Service的Binder
 * 
 */
public final class UpgradeServiceBinder extends Binder {

    final SoftMgrUpgradeService service;

    /**
     * 构造方法
     * 
     * @param service SoftMgrUpgradeService
     */
    public UpgradeServiceBinder(final SoftMgrUpgradeService service) {
        this.service = service;
    }

}
