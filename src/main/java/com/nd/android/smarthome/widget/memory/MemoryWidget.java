/*
 * Home-screen widget that shows a clock built from digit images, date and weekday text, and
 * used/total memory with a clean button, all placed by theme-supplied coordinates.
 * onAttachedToWindow finds the child views, registers a broadcast receiver, refreshes the clock
 * and memory, and lays the views out; onDetachedFromWindow unregisters the receiver and drops any
 * pending clean task. X positions and widths are in units of a 320-pixel-wide design scaled to the
 * screen, while y positions and heights are in dp. dispatchDraw paints the text labels and records
 * the battery-text box, and layoutViews records the clock box; onInterceptTouchEvent uses both
 * boxes to open system screens on a tap. Cleaning kills background apps, then a delayed
 * MemoryCleanTask calls refreshMemory and toasts the freed amount.
 */
package com.nd.android.smarthome.widget.memory;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.SettingsPrefs;
import com.nd.android.smarthome.multitouch.cache.ScreenMetrics;
import com.nd.android.smarthome.pandabox.activity.RunningActivity;
import com.nd.android.smarthome.theme.ThemeConstants;
import com.nd.android.smarthome.theme.ThemeResourceFactory;
import com.nd.android.smarthome.theme.adaptation.ComponentLookup;
import com.nd.android.smarthome.theme3.ThemeSettings;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.ChineseCalendar;
import com.nd.android.smarthome.utils.DisplayUtils;
import com.nd.android.smarthome.utils.NetworkUtils;

import java.util.Calendar;
import java.util.Date;

public class MemoryWidget extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener {
	/**
	 * Screen size in pixels, raised in the constructor to at least 480 high and 320 wide;
	 * screenWidth drives all horizontal scaling.
	 */
	private int screenHeight = 480;
	private int screenWidth = 320;
	private ImageView dateLayout;
	private ImageView memoryLayout;
	private View proportionLayout;
	/**
	 * True when the theme gives no clock x position; layoutViews then shows the date strip and
	 * stacks the memory strip below it.
	 */
	private boolean defaultLayout = false;
	private float density = 1;
	private String dateText = "";
	private String weekdayText = "";
	/**
	 * Package-private; dispatchDraw draws it at the theme's memory position.
	 */
	String memoryText = "";
	private TextView proportionText;
	private TextView amountText;
	/**
	 * totalMemory is read once on attach; lastUsedMemory keeps the used figure from the previous
	 * refresh, starting at 0, so refreshMemory can report the change.
	 */
	private int totalMemory;
	private int lastUsedMemory;
	private View clockView;
	private ImageView refreshButton;
	/**
	 * Last listener passed to setOnLongClickListener; onLongClick forwards to it unless it is this
	 * widget.
	 */
	View.OnLongClickListener longClickListener;
	private boolean chineseLocale;
	/**
	 * Hit boxes as {left, top, right, bottom} in widget pixels: powerUsageBounds is set by
	 * drawLabel for text containing %, alarmBounds by layoutViews for the clock; until then both
	 * hold a small box at the top-left corner.
	 */
	private float[] powerUsageBounds = new float[]{0, 0, 10, 20};
	private float[] alarmBounds = new float[]{0, 0, 10, 20};
	private CleanAnimationImageView cleanAnimation;
	/**
	 * Fallback width, 216 dp, for the bar offset in refreshMemory when proportionLayout has not
	 * been laid out yet and reports width 0.
	 */
	private int barWidth;
	TextView cleanText;
	private ImageView hourTensView;
	private ImageView hourOnesView;
	private ImageView minuteTensView;
	private ImageView minuteOnesView;
	private ImageView colonView;
	private AppMemoryManager memoryInfo;

	/**
	 * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow; onClick posts
	 * cleanTask on this handler and onDetachedFromWindow removes it.
	 */
	private BroadcastReceiver timeReceiver = new MemoryWidgetReceiver(this);
	private Handler handler = new Handler();
	private MemoryCleanTask cleanTask = new MemoryCleanTask(this);
	TextView cleanButton;
	private String usedLabel;
	private String amountLabel;
	/**
	 * Prefix of the release toast that MemoryCleanTask builds.
	 */
	String releasedLabel;

    public MemoryWidget(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	
    	usedLabel = context.getString(R.string.quick_clean_used);
    	amountLabel = context.getString(R.string.quick_clean_amount);
    	releasedLabel = context.getString(R.string.quick_clean_released);
    	DisplayMetrics metrics = ScreenMetrics.getInstance().getMetrics();
		// Clamped so a 240x320 screen still computes as 320 wide and 480 high.
		screenHeight = metrics.heightPixels > 480 ?
				metrics.heightPixels :
				480;
		screenWidth = metrics.widthPixels > 320 ?
				metrics.widthPixels :
				320;
		density = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Rounds to the nearest pixel: density 1.5 and 41 dp give 61.5 + 0.5 = 62.
	 */
	private int dpToPx(float dp) {
		return (int)(density * dp + 0.5f);
	}

	/**
	 * Scales a length from the 320-wide design to this screen with integer division: width 480
	 * turns 203 into 97440 / 320 = 304.
	 */
	private int scaleToScreenWidth(int defaultValue) {
		return screenWidth * defaultValue / 320;
	}

	/**
	 * Reapplies the theme drawables of the date strip, memory strip and clean animation; it
	 * changes no visibility itself.
	 */
	public final void updateVisibility() {
		
    	ThemeResourceFactory.getInstance().applyDrawable(
				ThemeConstants.themeResKeys[51], dateLayout, 0);
    	ThemeResourceFactory.getInstance().applyDrawable(
    			ThemeConstants.themeResKeys[52], memoryLayout, 0);
    	ThemeResourceFactory.getInstance().applyDrawable(ThemeConstants.themeResKeys[55], cleanAnimation, 1);

	}

	/**
	 * Paints the three text labels on top of the children after super draws them. Defaults (design
	 * units for x, dp for y, sp for size) are replaced by any non-blank theme value.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int dateX = 110;
		int dateY = 58;
		int weekdayX = 194;
		int weekdayY = 58;
		int memoryX = 244;
		int memoryY = 58;
		int dateSize = 13;
		int weekdaySize = 13;
		int memorySize = 13;

		String resultDateX = ThemeResourceFactory.getInstance().getThemeString(ThemeConstants.widgetResKeys[11]);
		String resultDateY = ThemeResourceFactory.getInstance().getThemeString(ThemeConstants.widgetResKeys[12]);
		String resultWeekX = ThemeResourceFactory.getInstance().getThemeString(ThemeConstants.widgetResKeys[13]);
		String resultWeekY = ThemeResourceFactory.getInstance().getThemeString(ThemeConstants.widgetResKeys[14]);
		String resultMemoryX = ThemeResourceFactory.getInstance().getThemeString(ThemeConstants.widgetResKeys[15]);
		String resultMemoryY = ThemeResourceFactory.getInstance().getThemeString(ThemeConstants.widgetResKeys[16]);
		String resultDateSize = ThemeResourceFactory.getInstance().getThemeString(ThemeConstants.widgetResKeys[6]);
		String resultWeekdaySize = ThemeResourceFactory.getInstance().getThemeString(ThemeConstants.widgetResKeys[7]);
		String resultMemorySize = ThemeResourceFactory.getInstance().getThemeString(ThemeConstants.widgetResKeys[8]);
		
		// A missing or blank theme string keeps the default.
		if(resultDateX != null && !resultDateX.trim().equals("")) {
			dateX = Integer.valueOf(resultDateX);
		}
		
		if(resultDateY != null && !resultDateY.trim().equals("")) {
			dateY = Integer.valueOf(resultDateY);
		}

		if(resultWeekX != null && !resultWeekX.trim().equals("")) {
			weekdayX = Integer.valueOf(resultWeekX);
		}

		if(resultWeekY != null && !resultWeekY.trim().equals("")) {
			weekdayY = Integer.valueOf(resultWeekY);
		}
		if(resultMemoryX != null && !resultMemoryX.trim().equals("")) {
			memoryX = Integer.valueOf(resultMemoryX);
		}

		if(resultMemoryY != null && !resultMemoryY.trim().equals("")) {
			memoryY = Integer.valueOf(resultMemoryY);
		}

		if(resultDateSize != null && !resultDateSize.trim().equals("")) {
			dateSize = Integer.valueOf(resultDateSize);
		}

		if(resultWeekdaySize != null && !resultWeekdaySize.trim().equals("")) {
			weekdaySize = Integer.valueOf(resultWeekdaySize);
		}

		if(resultMemorySize != null && !resultMemorySize.trim().equals("")) {
			memorySize = Integer.valueOf(resultMemorySize);
		}

		// One theme colour serves all three labels.
		int color = Color.parseColor(ThemeSettings.getInstance().getWidgetMemoryClockDateColor());
		drawLabel(canvas, dateText, color, spToPx(dateSize), dateX, dateY);
		drawLabel(canvas, weekdayText, color, spToPx(weekdaySize), weekdayX, weekdayY);
		drawLabel(canvas, memoryText, color, spToPx(memorySize), memoryX, memoryY);
	}

	/**
	 * Returns a w by h box centred on a design point: x is scaled from 320 units and truncated, y
	 * is converted from dp. With screen width 480 and density 1.5, point (160, 25) and size 240x62
	 * give centre (240, 38), left 120, top 7.
	 */
	private RectF scaledRect(float x, float y, float w, float h) {
		float rx = (int)(screenWidth * x / 320.0F);
		float ry = dpToPx(y);
		float left = rx - w / 2;
		float top = ry - h / 2;
		RectF rect = new RectF(left, top, left + w, top + h);
		return rect;
	}

	/**
	 * Measures the text with a fresh Paint, centres its box on (x, y) through scaledRect, and
	 * draws with the baseline on the box bottom.
	 */
	private void drawLabel(Canvas canvas, String text, int color, int textSize, float x, float y) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
    	paint.setTextSize(textSize);
		paint.setColor(color);
    	paint.setStyle(Paint.Style.FILL);
    	paint.setTextAlign(Paint.Align.LEFT);
    	Paint.FontMetrics fontMetrics = paint.getFontMetrics();
    	int height = (int)Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    	int width = (int)paint.measureText(text);
    	RectF rect = scaledRect(x, y, width, height);
    	// Only a label containing % updates the battery hit box, so the last such label drawn
    	// wins.
    	if ((text != null) && (text.indexOf("%") != -1)) {
    		this.powerUsageBounds[0] = rect.left;
    		this.powerUsageBounds[1] = rect.top;
    		this.powerUsageBounds[2] = rect.right;
    		this.powerUsageBounds[3] = rect.bottom;
    	}
    	canvas.drawText(text, rect.left, rect.bottom, paint);
	}

	/**
	 * Order matters: views are found before listeners and drawables are applied, and totalMemory
	 * is read before refreshMemory, which formats it and divides by it.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.chineseLocale = NetworkUtils.isChineseLocale(getContext());
		this.memoryInfo = new AppMemoryManager(mContext);
		barWidth = DisplayUtils.dpToPx(getContext(), 216.0F);
		this.clockView = findViewById(R.id.clock);
		refreshButton = (ImageView)findViewById(R.id.refresh);
		cleanButton = (TextView)findViewById(R.id.btn_clean);
		cleanButton.setTextColor(Color.parseColor(ThemeSettings.getInstance().getWidgetCleanTextColor()));
		cleanButton.setBackgroundDrawable(ThemeResourceFactory.getInstance().getDrawable("widget_memory_clean"));
		cleanAnimation = (CleanAnimationImageView)findViewById(R.id.widget_memory_background_mask);
		dateLayout = (ImageView)this.findViewById(R.id.layout_date);
    	memoryLayout = (ImageView)this.findViewById(R.id.layout_memory);
    	proportionLayout = this.findViewById(R.id.layout_proportion);
        proportionText = (TextView)this.findViewById(R.id.proportion);
        amountText = (TextView)this.findViewById(R.id.amount);
        cleanText = (TextView)this.findViewById(R.id.clean);
        cleanText.setTextColor(Color.parseColor(ThemeSettings.getInstance().getWidgetMemoryTextColor()));
        cleanAnimation.setCountView(cleanText);
        hourTensView = (ImageView)this.findViewById(R.id.widget_now_time_hour_1);
        hourOnesView = (ImageView)this.findViewById(R.id.widget_now_time_hour_2);
        minuteTensView = (ImageView)this.findViewById(R.id.widget_now_time_minute_1);
        minuteOnesView = (ImageView)this.findViewById(R.id.widget_now_time_minute_2);
        colonView = (ImageView)this.findViewById(R.id.widget_now_time_colon);
    	clockView.setOnClickListener(this);
    	refreshButton.setOnClickListener(this);
    	proportionLayout.setOnClickListener(this);
    	cleanButton.setOnClickListener(this);

		// The receiver gets screen, time, date, battery, theme, clean and date-format broadcasts;
		// their handling lives in MemoryWidgetReceiver.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction("nd.smarthome.theme.change");
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction("widget_memory_clean");
		filter.addAction("com.nd.android.smarthome.DATE_FORMAT_CHANGED");
		this.getContext().registerReceiver(timeReceiver, filter);
		updateClock();
		totalMemory = memoryInfo.getTotalMemory();
		// showAlert false skips the no-release toast, and showAnimation false keeps the bar still
		// on first display.
		refreshMemory(false, false);
		updateVisibility();
        layoutViews();
	}

	/**
	 * The text is always five characters, HH:mm or hh:mm, so indices 0, 1, 3 and 4 are digits and
	 * index 2 is the colon. For 09:41 the images are widget_n0, widget_n9, widget_n4 and
	 * widget_n1.
	 */
	final void updateClock() {
        String text = com.nd.android.smarthome.utils.DateUtils.format("HH:mm");
        // A date-format setting of 12 switches to the 12-hour hh pattern.
        if ("12".equals(SettingsPrefs.getDateFormat())) {
        	text = com.nd.android.smarthome.utils.DateUtils.format("hh:mm");
        }
    	ThemeResourceFactory.getInstance().applyDrawable("widget_n" + text.charAt(0), hourTensView, 1);
    	ThemeResourceFactory.getInstance().applyDrawable("widget_n" + text.charAt(1), hourOnesView, 1);
    	ThemeResourceFactory.getInstance().applyDrawable("widget_n" + text.charAt(3), minuteTensView, 1);
    	ThemeResourceFactory.getInstance().applyDrawable("widget_n" + text.charAt(4), minuteOnesView, 1);
    	ThemeResourceFactory.getInstance().applyDrawable(ThemeConstants.themeResKeys[44], colonView, 1);
        Date date = new Date();
		dateText = chineseLocale ? com.nd.android.smarthome.utils.DateUtils.format("yyyy年MM月dd日") : com.nd.android.smarthome.utils.DateUtils.format("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
		c.setTime(date);
		new ChineseCalendar(c);
		// Date.toString starts with the three-letter day, e.g. Mon, which is kept as is or
		// translated for Chinese locales.
		weekdayText = chineseLocale ? ChineseCalendar.translateWeekday(c.getTime().toString().substring(0,3)) : c.getTime().toString().substring(0,3);
	}

	/**
	 * Places the clock, proportion bar and clean button with AbsoluteLayout params built from
	 * theme values or defaults, then picks how the strips are arranged.
	 */
	final void layoutViews() {
		int widgetMemoryClockX = 160;// default value
		int widgetMemoryClockY = 25;
		int widgetMemoryProportionX = 113;
		int widgetMemoryProportionY = 99;
		int widgetMemoryProportionSize = 203;
		int widgetMemoryProportionHeight = 41;
		int widgetMemoryCleanX = 261;
		int widgetMemoryCleanY = 99;
		int widgetMemoryCleanSize = 80;
		int widgetMemoryCleanHeight = 37;
		
		String clockXString = ThemeResourceFactory.getInstance().getThemeString(ThemeConstants.widgetResKeys[9]);
		String clockYString = ThemeResourceFactory.getInstance().getThemeString(ThemeConstants.widgetResKeys[10]);
		String proportionXString = ThemeResourceFactory.getInstance().getThemeString(ThemeConstants.widgetResKeys[17]);
		String proportionYString = ThemeResourceFactory.getInstance().getThemeString(ThemeConstants.widgetResKeys[18]);
		String cleanXString = ThemeResourceFactory.getInstance().getThemeString(ThemeConstants.widgetResKeys[19]);
		String cleanYString = ThemeResourceFactory.getInstance().getThemeString(ThemeConstants.widgetResKeys[20]);
		String proportionWString = ThemeResourceFactory.getInstance().getThemeString(ThemeConstants.widgetResKeys[21]);
		String proportionHString = ThemeResourceFactory.getInstance().getThemeString(ThemeConstants.widgetResKeys[22]);
		String cleanWString = ThemeResourceFactory.getInstance().getThemeString(ThemeConstants.widgetResKeys[23]);
		String cleanHString = ThemeResourceFactory.getInstance().getThemeString(ThemeConstants.widgetResKeys[24]);

		// a theme without a clock position uses the default layout
		if(clockXString != null && !clockXString.trim().equals("")) {
			widgetMemoryClockX = Integer.valueOf(clockXString);
			defaultLayout = false;
		}else {
			defaultLayout = true;
		}

		if(clockYString != null && !clockYString.trim().equals("")) {
			widgetMemoryClockY = Integer.valueOf(clockYString);
		}

		if(proportionXString != null && !proportionXString.trim().equals("")) {
			widgetMemoryProportionX = Integer.valueOf(proportionXString);
		}

		if(proportionYString != null && !proportionYString.trim().equals("")) {
			widgetMemoryProportionY = Integer.valueOf(proportionYString);
		}

		if(proportionWString != null && !proportionWString.equals("")) {
			widgetMemoryProportionSize = Integer.valueOf(proportionWString);
		}
		if(proportionHString != null && !proportionHString.equals("")) {
			widgetMemoryProportionHeight = Integer.valueOf(proportionHString);
		}

		if(cleanXString != null && !cleanXString.trim().equals("")) {
			widgetMemoryCleanX = Integer.valueOf(cleanXString);
		}

		if(cleanYString != null && !cleanYString.trim().equals("")) {
			widgetMemoryCleanY = Integer.valueOf(cleanYString);
		}
		if(cleanWString != null && !cleanWString.equals("")) {
			widgetMemoryCleanSize = Integer.valueOf(cleanWString);
		}
		if(cleanHString != null && !cleanHString.equals("")) {
			widgetMemoryCleanHeight = Integer.valueOf(cleanHString);
		}

		// The clock size stays fixed at 160 by 41 dp; its box is kept in alarmBounds for tap
		// detection.
		int w = dpToPx(160);
		int h = dpToPx(41);
		RectF rect = scaledRect(widgetMemoryClockX, widgetMemoryClockY, w, h);
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(w, h, (int)rect.left, (int)rect.top);
		clockView.setLayoutParams(lp);
		this.alarmBounds[0] = rect.left;
		this.alarmBounds[1] = rect.top;
		this.alarmBounds[2] = rect.right;
		this.alarmBounds[3] = rect.bottom;

		// widths follow the screen width, heights are in dp
		w = scaleToScreenWidth(widgetMemoryProportionSize);
		h = dpToPx(widgetMemoryProportionHeight);
		rect = scaledRect(widgetMemoryProportionX, widgetMemoryProportionY, w, h);
		lp = new AbsoluteLayout.LayoutParams(w, h, (int)rect.left, (int)rect.top);
		proportionLayout.setLayoutParams(lp);

		w = scaleToScreenWidth(widgetMemoryCleanSize);
		h = dpToPx(widgetMemoryCleanHeight);
		rect = scaledRect(widgetMemoryCleanX, widgetMemoryCleanY, w, h);
		lp = new AbsoluteLayout.LayoutParams(w, h, (int)rect.left, (int)rect.top);
		cleanButton.setLayoutParams(lp);

		// Default layout: the date strip is visible and the memory strip sits below it, 57 dp
		// tall; otherwise the date strip is gone and the memory strip fills the parent.
		if(Boolean.valueOf(defaultLayout)) {
			 dateLayout.setVisibility(View.VISIBLE);
			 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                     LayoutParams.FILL_PARENT, this.dpToPx(57));
             params.addRule(RelativeLayout.BELOW, R.id.layout_date);
             memoryLayout.setLayoutParams(params);
		}else {
			dateLayout.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                     LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
             memoryLayout.setLayoutParams(params);     

		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops a clean task still waiting out its 250 ms delay so it does not run on a detached
		// widget.
		handler.removeCallbacks(cleanTask);
		this.getContext().unregisterReceiver(timeReceiver);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Tapping the proportion bar opens RunningActivity; refresh updates the figures with animation
	 * and no toast; clean kills background apps and refreshes 250 ms later through cleanTask,
	 * which may then toast the freed amount.
	 */
	@Override
	public void onClick(View view) {
		Log.e("MemoryWidget", view.getId() + ", onClick");
		switch (view.getId()) {
			case R.id.layout_proportion:
				Intent intent = new Intent(mContext, RunningActivity.class);
				mContext.startActivity(intent);
				break;
			case R.id.refresh:
				refreshMemory(false, true);
				break;
			case R.id.btn_clean:
				memoryInfo.killBackgroundApps(mContext);
				handler.postDelayed(cleanTask, 250);
				break;
		}
	}

	/**
	 * Reapplies the bar and refresh drawables, reads usage (usage[0] is used M, usage[1] follows
	 * the amount label), updates the three texts and the animation, and returns used minus the
	 * previous used. The first call returns the full used figure because lastUsedMemory starts at
	 * 0.
	 */
	final int refreshMemory(boolean showAlert, boolean showAnimation) {
		ThemeResourceFactory.getInstance().applyDrawable(
				ThemeConstants.themeResKeys[48], proportionLayout, 0);
		ThemeResourceFactory.getInstance().applyDrawable(
				ThemeConstants.themeResKeys[49], refreshButton, 1);
		int usage[] = memoryInfo.getMemoryUsage();
		int removed = usage[0] - lastUsedMemory;
		lastUsedMemory = usage[0];
		proportionText.setText(new StringBuilder(String.valueOf(usedLabel))
				.append(usage[0])
				.append("M / ")
				.append(totalMemory)
				.append("M").toString());
		amountText.setText(new StringBuilder(String.valueOf(amountLabel))
				.append(usage[1]).toString());
		cleanText.setText(new StringBuilder(String.valueOf(usage[0]))
				.append("M / ")
				.append(totalMemory)
				.append("M").toString());
		this.cleanAnimation.setSuffix("M / " + totalMemory + "M");
		this.cleanAnimation.setTotal(usage[0]);
		int width = proportionLayout.getWidth();
		if (width == 0) {
			width = barWidth;
		}
		// If used memory did not fall and an alert was asked for, only the no-release toast shows
		// and the offset is left alone. Otherwise the offset is the free share of the bar: total
		// 1000, used 450, width 324 gives 550 * 324 / 1000 = 178.
		if (removed >= 0 && showAlert) {
			AppUtils2.showLongToast(mContext, R.string.nomore_release);
		} else {
			int offset = (int)((totalMemory - usage[0]) * width * 1.0 / totalMemory);
			this.cleanAnimation.setOffset(offset);
			if (showAnimation) {
				this.cleanAnimation.start();
			}
		}
		return removed;
	}

	/**
	 * Uses system resources when there is no context; the result is truncated, not rounded.
	 */
	private int spToPx(int spValue) {
		Context context = getContext();
		Resources resources = context == null ? Resources.getSystem() : context.getResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, resources.getDisplayMetrics());
	}
	
	/**
	 * Registering itself also attaches a WidgetLongClickListener to each child, so the children
	 * must already be inflated; onLongClick returns false until another listener replaces this
	 * one.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnLongClickListener(this);
	}

	/**
	 * On finger up, a point inside the battery text box opens the system power usage screen;
	 * otherwise a point inside the clock box opens the alarm clock found by ComponentLookup. Both
	 * return false, so the child still receives the event, and a failed start is only printed.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP) {
			float x = event.getX();
			float y = event.getY();
			// a tap on the battery text opens the power usage summary
			if ((x >= this.powerUsageBounds[0]) && (x <= this.powerUsageBounds[2])
					&& (y >= this.powerUsageBounds[1]) && (y <= this.powerUsageBounds[3])) {
				try {
					this.mContext.startActivity(new Intent("android.intent.action.POWER_USAGE_SUMMARY"));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
			// a tap on the clock opens the alarm clock
			if ((x >= this.alarmBounds[0]) && (x <= this.alarmBounds[2])
					&& (y >= this.alarmBounds[1]) && (y <= this.alarmBounds[3])) {
				// data[0] and data[1] serve as the package and class of the alarm activity.
				String[] data = ComponentLookup.lookup("com.android.alarmclock|com.android.alarmclock.alarmclock");
				if ((data != null) && (data.length > 0)) {
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(data[0], data[1]));
					try {
						this.mContext.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return false;
			}
		}
				return super.onInterceptTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		Rect rect = new Rect();
		this.getWindowVisibleDisplayFrame(rect);
	}

	/**
	 * Forwards to the outside listener with this widget as the view; the check against this keeps
	 * the self-registration from onFinishInflate from calling itself again.
	 */
	@Override
	public boolean onLongClick(View view) {
		if (longClickListener != null && longClickListener != this) {
			return longClickListener.onLongClick(this);
		} else {
			return false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Each call creates a new WidgetLongClickListener for every one of the eleven child ids, and
	 * each of those children must exist, since findViewById results are used without checks.
	 */
	@Override
	public void setOnLongClickListener(View.OnLongClickListener listener) {
		super.setOnLongClickListener(listener);
		this.longClickListener = listener;
		int[] allViews = new int[] { R.id.layout_date, R.id.clock,
				R.id.widget_now_time_hour_1, R.id.widget_now_time_hour_2,
				R.id.widget_now_time_colon, R.id.widget_now_time_minute_1,
				R.id.widget_now_time_minute_2,
				R.id.layout_memory, R.id.layout_proportion,
				R.id.btn_clean, R.id.refresh };
		for (int i = 0; i < allViews.length; i++) {
			View view = findViewById(allViews[i]);
			view.setOnLongClickListener(new WidgetLongClickListener(this));
		}
	}
}
