/*
 * Keeps one shared ThemeConfig for the current theme and routes drawable lookups, resource paths
 * and view decoration through it. The theme id is read from ThemeSettings when the instance is
 * first created, and a null id falls back to theme "0". changeTheme stores the new id and then
 * rebuilds the ThemeConfig, so every later call on the same instance reads from the new theme.
 */
package com.nd.android.smarthome.theme;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nd.android.smarthome.model.SortableItem;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.theme3.ThemeSettings;
import com.nd.android.smarthome.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Theme资源工厂
 * 获得资源接口，自动适配主题
 */

public final class ThemeResourceFactory
{
    private static ThemeResourceFactory instance;
    private ThemeConfig themeDb;

    private ThemeResourceFactory()
    {        
        if (themeDb == null)
        {
          createCurrentTheme(ThemeSettings.getInstance().getCurrentThemeId());
        }
    }

    public static ThemeResourceFactory getInstance()
    {       
        if (instance == null)
            instance = new ThemeResourceFactory();
        return instance;
    }

    /**
     * 获得主题包中图标列表
     * @return List 图标列表
     */
    public static List getThemeList()
    {
        List themeList = new ArrayList();
        // Reads eight consecutive keys, themeResKeys[24] through themeResKeys[31] (i = 0 gives 24,
        // i = 7 gives 31), and pairs each with its drawable in the current theme; the key itself
        // is stored as the item's packageName.
        for (int i=0; i<8; i++)
        {
            Drawable drawable = getInstance().themeDb.getDrawable(ThemeConstants.themeResKeys[i+24]);
            SortableItem item = new SortableItem();
            item.packageName = ThemeConstants.themeResKeys[i+24];
            item.icon =  drawable;
            themeList.add(item);
        }
        return themeList;
    }

    private void createCurrentTheme(String id)
    {
        Log.e("ThemeResourceFactory","createCurrTheme");
        // A missing theme id is not an error here: it loads theme "0" instead.
        if(id != null)
        {
            themeDb =new ThemeConfig(AppEnvironment.getContext(), id);
        } else 
        {  
            themeDb =new ThemeConfig(AppEnvironment.getContext(), "0");
        }
    }

    /**
     * 获得当前主体指定的图标Drawable
     * @param id 图标ID
     * @return Drawable
     */
    public final Drawable getDrawable(String id)
    {
        return themeDb.getDrawable(id);
    }
    
    /**
     * 获得指定图标id的资源
     * @param id 图标ID
     * @param v 需要应用的View
     * @param vType 0为view，1为imageView
     */
    public final void applyDrawable(String id, View v, int vType)
    {                
        Drawable d = themeDb.getDrawable(id);
        // The image is replaced only when vType is 1 and the view really is an ImageView; any
        // other vType, or a non-ImageView with vType 1, gets the drawable as its background
        // instead.
        if(vType == 1 && v instanceof ImageView)
        {
            Drawable old = ((ImageView)v).getDrawable();
            
            // The outgoing drawable's callback is cleared so it no longer points back at this view
            // once it has been replaced.
            if(old!=null)
                old.setCallback(null);

            ((ImageView)v).setImageDrawable(d);
        }else
        {

            Drawable old = v.getBackground();

            if (old != null)
                old.setCallback(null);            
           
            v.setBackgroundDrawable(d);
        }
    }

    /**
     * 更改主题
     * @param themeId 主题ID
     * @param willChange 是否立即更改
     */
    public final void changeTheme(String themeId, boolean willChange)
    {
        // The id is persisted before themeDb is rebuilt, so the stored setting and the live
        // ThemeConfig name the same theme; with willChange, both wallpaper streams are opened on
        // the newly built themeDb.
        ThemeSettings.getInstance().setCurrentThemeId(themeId);
        createCurrentTheme(themeId);
        
        if(willChange)
            DisplayUtils.setWallpaper(AppEnvironment.getContext(),themeDb.openStream(), themeDb.openStream());
    }

    public final ThemeConfig getThemeDb()
    {
        return themeDb;
    }

    public final String getThemeString(String id)
    {
        return themeDb.getResourcePath(id);
    }
}
