/*
 * Moves the system screen brightness to the next of three levels (77, 153 and 255 out of 255) each
 * time it starts. It turns automatic brightness off, writes the new level to system settings,
 * applies it to its own window at once, and stores it in preferences under "brightness". Any
 * failure is reported in a toast, and the activity finishes on its first window focus change.
 */
package com.nd.android.moborobo.home.activity.systemswitch;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import com.nd.android.moborobo.home.data.SystemSettingsUtils;
import com.nd.android.moborobo.launcher.R;

/**
 * 此activity用来按三个等级切换系统亮度并记下, 然后退出
 */
public class BrightnessActivity extends Activity {
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
	     	ContentResolver cr = getContentResolver();
	    	// getInt without a default throws when the setting is missing; that lands in the catch
	    	// below before anything is changed or saved.
	    	int curBrightnessValue = android.provider.Settings.System.getInt(
	    				cr,android.provider.Settings.System.SCREEN_BRIGHTNESS);
	    	//这里获得当前的亮度模式
	    	int brightnessMode = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	    	
	    	//首先关掉自动亮度
	        if(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC == brightnessMode)
	        	Settings.System.putInt(cr,Settings.System.SCREEN_BRIGHTNESS_MODE,Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);   
	  
	    	// 调整屏幕, 这里都按3个等级调节
	    	if(curBrightnessValue < 153){
	    		// Level trace: 77 goes to 153, 153 goes to 255, and 255 goes to 77; any value
	    		// under 153 moves to 153, 153 to 254 moves to 255, and anything else to 77.
	    		Toast.makeText(this, this.getResources().getString(R.string.sys_brightness)+"60%",Toast.LENGTH_SHORT).show();
	    		android.provider.Settings.System.putInt(cr,
	    				android.provider.Settings.System.SCREEN_BRIGHTNESS, 153);//设置到60%
	    		 //根据当前进度改变亮度
	    		    WindowManager.LayoutParams lp=getWindow().getAttributes();   
	    	        // Window brightness is a 0 to 1 fraction: 0.6 matches 153/255, and 1.0 and 0.3
	    	        // match 255 and 77.
	    	        lp.screenBrightness=0.6f;   
	    	        getWindow().setAttributes(lp);
	    	        curBrightnessValue = 153;
	    	}else if(curBrightnessValue >= 102 && curBrightnessValue < 255 ){
	    		android.provider.Settings.System.putInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS , 255);   
	    		Toast.makeText(this, this.getResources().getString(R.string.sys_brightness)+"100%",Toast.LENGTH_SHORT).show();  
	    		//根据当前进度改变亮度
	    		    WindowManager.LayoutParams lp2=getWindow().getAttributes();   
	    	        lp2.screenBrightness=1.0f;   
	    	        getWindow().setAttributes(lp2);   
	    	        curBrightnessValue = 255;
	    	}else{
	    		Toast.makeText(this,this.getResources().getString(R.string.sys_brightness)+"30%",Toast.LENGTH_SHORT).show();
	    		android.provider.Settings.System.putInt(cr,
	   				android.provider.Settings.System.SCREEN_BRIGHTNESS, 77);
	    		//根据当前进度改变亮度
	    		    WindowManager.LayoutParams lp3=getWindow().getAttributes();   
	    	        lp3.screenBrightness=0.3f;   
	    	        getWindow().setAttributes(lp3);
	    	        curBrightnessValue = 77;
	    	}
	    	//记下当前调好的亮度值
        	SystemSettingsUtils.getPreferences(this)
        	.edit().putInt("brightness", curBrightnessValue).commit();
		}catch(Throwable e){
			// Also catches the missing-setting case above; no preference is saved then.
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	 }
	    @Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	    	super.onWindowFocusChanged(hasFocus);
	    	// Finishes on any focus change, gained or lost, so the activity closes once it has
	    	// been shown.
	    	this.finish();
	    }

}
