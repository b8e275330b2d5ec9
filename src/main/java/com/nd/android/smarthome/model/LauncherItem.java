/*
 * Mutable launcher entry holding identity, label, icon source, grid placement and launch Intent.
 */
package com.nd.android.smarthome.model;

import android.content.Intent;
import android.graphics.Bitmap;

public final class LauncherItem 
{    
    public int		state;
    public String	title;
    public String	packageName;
    public String	className;
    public String	label;
    public String	iconUri;

    public int		type;
    public int		column;
    public int		row;
    public int		span;
    
    public String	iconPath;
    public Intent	intent;
    
    public Bitmap	iconBitmap;
    
    public LauncherItem()
    {
        
    }
    
    /**
     * State -1 matches what reset sets; the no-argument constructor leaves state at 0.
     */
    public LauncherItem(int type)
    {
    	this.type = type;
        this.state = -1;
    }
    
    /**
     * Clears state and content fields but keeps type, column, row, span and intent, so the item
     * keeps its kind and grid placement.
     */
    public final void reset()
    {
        this.state = -1;
        this.title = null;
        this.packageName = null;
        this.className = null;
        this.iconPath = null;
        this.iconUri = null;
        this.label = null;
        this.iconBitmap = null;
    }
}
