/*
 * Shows a grid of smart-label icons for the user to pick from, over a blurred background. The
 * adapter holds the same icons list as this activity. IconLoadRunnable is posted to the
 * main-thread handler, so it runs after onCreate returns. Taps are handled by
 * GridItemClickListener.
 */
package com.nd.android.moborobo.home.activity.smartlist;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;

import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能标签图标的选择器
 * 
 */
public class SmartLabelIconSelectorActivity extends Activity  {

    private GridView iconGrid;

    IconGridAdapter iconAdapter;

    /**
     * The same list object is handed to the adapter in onCreate.
     */
    List icons = new ArrayList();
    
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smartlabel_icon_selector);
        
        iconGrid = (GridView)findViewById(R.id.myGrid);
        iconAdapter = new IconGridAdapter(this, this, icons);
        iconGrid.setAdapter(iconAdapter);
        iconGrid.setOnItemClickListener(new GridItemClickListener(this));
        handler.post(new IconLoadRunnable(this));
        
        Window window = getWindow();
        // FLAG_BLUR_BEHIND blurs the window below, so this selector appears over the previous
        // screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    }

}
