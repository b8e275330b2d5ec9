/*
 * Reacts to package-removed broadcasts by dropping the package from the cached apps and from the
 * upgrade service's upgrade list. It builds a SoftItem holding only the package name for the cache
 * call. It then removes the first list entry whose package matches the broadcast data.
 */
package com.nd.android.smarthome.softmgr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

/**
 * 
 * 应用删除侦听器
 * <p>
 * 侦听应用程序的删除，清除其缓存，并从升级列表中移除对应的软件
 * 
 *
 */
final class PackageRemovedReceiver extends BroadcastReceiver {
	/**
	 * 软件升级服务
	 */
	private SoftMgrUpgradeService service;
	PackageRemovedReceiver(SoftMgrUpgradeService softMgrUpgradeService) {
		service = softMgrUpgradeService;
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		String packageStr = intent.getDataString();
		// The data string is checked first, so a broadcast without data is ignored before the
		// action is compared.
		if (packageStr != null && intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			// Index 8 skips the "package:" prefix, which is 8 characters long. For example,
			// "package:com.a.b" becomes "com.a.b".
			String pkgName = packageStr.substring(8);
			SoftItem item = new SoftItem();
			item.setPackageName(pkgName);
			SoftwareUpdateUtil.removeCachedApp(item);

			if(service.upgradeList!=null){
				Iterator iter = service.upgradeList.iterator();
				while(iter.hasNext()){
					SoftItem curItem =  (SoftItem)iter.next();
					// The prefix is rebuilt here and compared without regard to case, against the
					// raw data string rather than the stripped name.
					if(("package:" + curItem.getPackageName()).equalsIgnoreCase(packageStr)){
						service.upgradeList.remove(curItem);
						// Leaving the loop right after the removal means the iterator is never
						// advanced over the modified list.
						break;
					}
				}
			}
			
		}
	}

}
