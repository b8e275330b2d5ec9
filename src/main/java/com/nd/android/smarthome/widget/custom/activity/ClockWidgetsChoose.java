/*
 * A full-screen chooser that pages through clock widgets one at a time, using prev/next buttons or
 * a horizontal fling. Its page list holds bundled clock entries (type 1 maps) first, followed by
 * one generated entry (type 2) for each installed clock activity whose package the bundled list
 * lacks. Showing a type 1 page fills the preview, name and counter and sets the button to apply or
 * download. Showing a type 2 page starts that activity for a result, and onActivityResult fills
 * the same views from the returned extras. The package-private fields are shared state, read by
 * the listener classes and by the package receiver.
 */
package com.nd.android.smarthome.widget.custom.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.widget.custom.WidgetItem;
import com.nd.android.smarthome.widget.custom.WidgetLists;
import com.nd.android.smarthome.widget.pandawidget.PandaWidgetResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ClockWidgetsChoose extends Activity
implements GestureDetector.OnGestureListener
{
    /**
     * Maps for all pages, bundled first and then generated; position indexes into this list.
     */
    ArrayList items = null;
    /**
     * WidgetItems from the package manager. Generated maps refer to them by index, stored under
     * their position key.
     */
    ArrayList clockWidgets = null;
    /**
     * Index of the page on screen; it wraps around at both ends.
     */
    int position;
    
    private GestureDetector gestureDetector;//手势
    
    /**
     * Taken once in onCreate, after the generated entries are added, and shown as the denominator
     * of the page counter.
     */
    private int widgetCount;//widget总数
    
    /**
     * 1 for a bundled page and 2 for a generated one; it selects the branch both in showCurrent
     * and in the apply listener.
     */
    int itemType;//类型
    String widgetName;//名称
    String widgetPackage;//包名
    int previewRes;//预览图
    int layoutResource;//布局资源ID
    
    PandaWidgetResolver pandaWidget;//pandawidget
    
    /**
     * Set on each type 1 page from a fresh package check, or forced true after an activity result.
     * The apply listener reads it to choose between applying and downloading.
     */
    boolean installed;//是否安装

    private ImageView prevImg = null;//前一个
    private ImageView nextImg = null;//下一个
    private TextView applyButton = null;//应用按钮
    private ImageView previewView = null;//预览

    private String logTag = "ClockWidgetsChoose";
    
    private View.OnClickListener prevListener = new PrevClickListener(this);
    
    private View.OnClickListener nextListener = new NextClickListener(this);
    
    private View.OnClickListener applyListener = new ApplyClickListener(this);
    
    //应用安装卸载
    private BroadcastReceiver packageReceiver = new PackageChangeReceiver(this);

    /**
     * For each installed clock activity, appends a type 2 map unless some existing map already
     * names the same package. The map stores the activity's index in clockWidgets, not the item
     * itself, so the index only has meaning against the list it was taken from. Example: with
     * bundled packages A and B, and installed activities from B then C, only C gets an entry, and
     * its position is 1.
     */
    private void addPackageEntries() {
        for (int i=0; i<clockWidgets.size(); i++) {
            boolean isInstalled = false;
            WidgetItem widgetItem = (WidgetItem)clockWidgets.get(i);
            for (int j=0; j<this.items.size(); j++) {
                String pkgName = (String)((Map)this.items.get(j)).get("pkgName");
                if (widgetItem.component.getPackageName().equals(pkgName)) {
                    isInstalled = true;
                    break;
                }
            }
            
            if (!isInstalled) {
                Map clockItem = new HashMap();
                clockItem.put("pkgName", widgetItem.component.getPackageName());
                clockItem.put("type", 2);//2:标识自动生成的
                clockItem.put("position", i);
                
                this.items.add(clockItem);
            }
        }
    }
    
    /**
     * Reads the type of the current map and refreshes the shared fields from it. The apply
     * listener later relies on the widgetName, widgetPackage, previewRes and installed values set
     * here.
     */
    final void showCurrent() {
        itemType = ((Integer) ((Map) items.get(position)).get("type")).intValue();
        if(itemType == 1) {
            widgetName = (String) ((Map) items.get(position)).get("name");
            widgetPackage = (String) ((Map) items.get(position)).get("pkgName");

            previewRes = ((Integer) ((Map) items.get(position)).get("preview")).intValue();
            previewView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            previewView.setImageResource(previewRes);

            ((TextView) findViewById(R.id.widget_name)).setText((String) ((Map) items
                    .get(position)).get("name"));
            ((TextView) findViewById(R.id.widget_count)).setText(""
                    + (position + 1) + "/" + widgetCount);
            // Installation is checked afresh each time a page is shown, so the button label
            // follows packages that were added or removed since the last visit.
            installed = AppUtils2.isPackageInstalled(this, widgetPackage);
            if (installed) {
                applyButton.setText(getResources().getString(
                        R.string.common_button_apply));
            } else {
                applyButton.setText(getResources().getString(
                        R.string.common_button_download));
            }
        } else if(itemType == 2) {
            // Generated pages carry no preview of their own. The activity is started with request
            // code 10, and its views are filled in onActivityResult when it returns data.
            int pos = ((Integer) ((Map) items.get(position)).get("position")).intValue();
            Intent intent = new Intent();  
            intent.setComponent(((WidgetItem)clockWidgets.get(pos)).component);  
            startActivityForResult(intent, 10); 
        }
    }

    /**
     * Advances with wrap-around: from the last index it returns to 0, so with 3 pages the order is
     * 0, 1, 2, 0.
     */
    final void showNext() {
        if(position >= items.size() - 1) {
            position = 0;
        } else {
            position++;
        }
        showCurrent();
    }

    /**
     * Steps back with wrap-around: from 0 it jumps to the last index, items.size() - 1.
     */
    final void showPrevious() {
        if(position <= 0) {
            position = items.size() - 1;
        } else {
            position--;
        }
        showCurrent();
    }

    /**
     * Accepts only results for request 10 whose layout and preview arrays are both present and
     * non-empty, and takes the first element of each. The preview id belongs to the widget's own
     * package, so it is loaded through a PandaWidgetResolver; if the resolver cannot be built, the
     * preview is cleared. installed is then forced true, so the button shows apply.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10 && data != null) {
            int[] layouts = data.getIntArrayExtra("widget_layout_resource");
            int[] previews = data.getIntArrayExtra("widget_preview_resource");
            if (layouts == null || previews == null || layouts.length == 0 || previews.length == 0) {
                return;
            }
            widgetName = data.getStringExtra("widget_name");
            widgetPackage = data.getStringExtra("widget_package");
            layoutResource = layouts[0];
            previewRes = previews[0];

            try {
                pandaWidget = null;
                pandaWidget = new PandaWidgetResolver(this, widgetPackage);
            } catch (Exception e) {
                pandaWidget = null;
                e.printStackTrace();
            }
            
            previewView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            previewView.setImageDrawable(pandaWidget != null ? pandaWidget.getDrawable(previewRes) : null);
            ((TextView) findViewById(R.id.widget_name)).setText(widgetName);
            ((TextView) findViewById(R.id.widget_count)).setText(""
            + (position + 1) + "/" + widgetCount);
            installed = true;
            applyButton.setText(getResources().getString(
                    R.string.common_button_apply));
        }
    }
    
    /**
     * Registers the package receiver, wires the buttons and the gesture detector, and then builds
     * the page list: bundled maps first, then generated entries for the installed clock
     * activities, before showing page 0.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.clockwidgets_choose);

        //app是否安装变化
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // The package scheme limits matches to broadcasts whose data is a package URI, which the
        // package added, changed and removed broadcasts carry.
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);

        position = 0;
        
        prevImg = (ImageView) findViewById(R.id.prev_img);
        nextImg = (ImageView) findViewById(R.id.next_img);
        previewView = (ImageView) findViewById(R.id.widget_show);
        prevImg.setImageResource(R.drawable.icon_prev_on);
        prevImg.setOnClickListener(prevListener);
        nextImg.setImageResource(R.drawable.icon_next_on);
        nextImg.setOnClickListener(nextListener);
        applyButton = (TextView) findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(applyListener);
        
        gestureDetector = new GestureDetector(this,this);
        // With long press disabled, a finger that is held still counts toward a scroll or fling.
        gestureDetector.setIsLongpressEnabled(false);
        
        items = WidgetLists.loadClockWidgets(this);
        //从系统里加载安装上去的钟表控件
        clockWidgets = WidgetLists.loadWidgetActivities(this, "com.nd.android.pandahome.widget.clock.category");        
        addPackageEntries();
        // The counter total includes the generated entries, because it is taken after
        // addPackageEntries.
        widgetCount = items.size();
        if (items != null)
            showCurrent();
    }
    
    /**
     * Pairs with the registration in onCreate; the lists are dropped after the receiver has been
     * stopped.
     */
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.packageReceiver);
        this.clockWidgets = null;
        this.items = null;
    }
 
	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	/**
	 * A leftward fling (negative x velocity) moves to the next page. Any other fling, including a
	 * vertical one with zero x velocity, moves back a page.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, 
			float velocityY)
	{
        if(velocityX < 0) {
            showNext();
        } else {
            showPrevious();
        }
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, 
			float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	/**
	 * Every touch that reaches the activity goes to the gesture detector, which calls onFling to
	 * change pages.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return gestureDetector.onTouchEvent(event);
	}
}
