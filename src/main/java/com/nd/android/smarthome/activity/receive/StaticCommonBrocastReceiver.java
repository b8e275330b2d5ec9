/*
 * Handles broadcasts from other apps according to the extras they carry. A non-empty "themeId" is
 * stored under the 'outsidetheme' key of Smart_Config, and nothing else is checked. Otherwise the
 * "locker", "smartdialer" and "filemanager" extras are each tested in turn: the lock screen ON and
 * OFF actions set the lock-screen preference and stop, while a "locker" intent with any other
 * action rebroadcasts the lock screen component's theme id. Each of the other two extras replies
 * with the current theme id on THEME_INFO, so an intent carrying both sends that reply twice.
 */
package com.nd.android.smarthome.activity.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.android.smarthome.activity.theme.component.ComponentSkinDbUtil;
import com.nd.android.smarthome.core.ConfigDbUtil;
import com.nd.android.smarthome.core.SettingsPrefs;
import com.nd.android.smarthome.theme3.ThemeSettings;
import com.nd.android.smarthome.utils.StringUtils;

public class StaticCommonBrocastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String themeId = intent.getStringExtra("themeId");
        if (!StringUtils.isEmpty(themeId)) {
            ConfigDbUtil dbUtil = null;
            try {
                dbUtil = new ConfigDbUtil(context);
                // The theme id is bound as a SQL argument, not concatenated into the statement.
                dbUtil.execSqlWithArgs("insert or replace into Smart_Config values('outsidetheme', ?)", new Object[]{themeId});
            } finally {
                // Closing in finally releases the database even when the statement throws; the
                // exception itself still propagates.
                if (dbUtil != null) {
                    dbUtil.close();
                }
            }
        } else {
        	if(!StringUtils.isEmpty(intent.getStringExtra("locker"))){
        		  boolean handled = false;
        		  if("com.nd.android.smarthome.lockscreen.ON".equals(intent.getAction())){
        			  SettingsPrefs.setLockScreenSetting(true);
        			  handled = true;
        		  }else if("com.nd.android.smarthome.lockscreen.OFF".equals(intent.getAction())){
        			  SettingsPrefs.setLockScreenSetting(false);
        			  handled = true;
        		  }
        		  
        		  // Returning here also skips the smartdialer and filemanager checks below.
        		  if(handled){
        			  return;
        		  }else{
        			  // theme id of the lock screen component
        			  String lockerThemeId = ComponentSkinDbUtil.getThemeIdByComponentId(context, 4);
          			  // The looked-up id is sent as it is, without checking for an empty result.
          			  Intent changeIntent = new Intent("nd.smarthome.theme.component.screenlock.change");
          			  changeIntent.putExtra("themeid", lockerThemeId);
          			  context.sendBroadcast(changeIntent);
        		  }
        	  }
        	
        	// Runs after the locker block whenever the action was not ON or OFF, independently of
        	// it.
        	if(!StringUtils.isEmpty(intent.getStringExtra("smartdialer"))){
        		Intent	themeInfoIntent = new Intent("com.nd.android.smarthome.THEME_INFO");
				themeInfoIntent.putExtra("themeid", ThemeSettings.getInstance().getCurrentThemeId());
				context.sendBroadcast(themeInfoIntent);
			}
		
        	if(!StringUtils.isEmpty(intent.getStringExtra("filemanager"))){
            		Intent	themeInfoIntent = new Intent("com.nd.android.smarthome.THEME_INFO");
    				themeInfoIntent.putExtra("themeid", ThemeSettings.getInstance().getCurrentThemeId());
    				context.sendBroadcast(themeInfoIntent);
    			}
			}
        }
    
}
