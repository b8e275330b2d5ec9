/*
 * A desktop widget that combines a digit-image clock, date, weekday, battery text and a
 * memory-usage bar with refresh and clean buttons. onAttachedToWindow looks up the child views,
 * wires click listeners, and registers screenReceiver for screen, time, date, battery, theme and
 * clean broadcasts. It then fills in the clock, memory readout, theme images and text colors.
 * refreshMemory reads figures from MemoryManager, updates the texts, and configures the
 * CleanAnimationImageView's max count, suffix and resting inset, optionally starting its sweep.
 * onDetachedFromWindow cancels the pending clean task and unregisters the receiver.
 */
package com.nd.android.moborobo.home.widget.memory;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.moborobo.home.theme.IconCache;
import com.nd.android.moborobo.home.theme.HomeConstants;
import com.nd.android.moborobo.home.theme.component.ActivityResolver;
import com.nd.android.moborobo.home.theme.color.ThemeColorManager;
import com.nd.android.moborobo.home.pandabox.activity.RunningActivity;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.home.utils.DensityUtils;
import com.nd.android.moborobo.home.utils.ColorUtils;
import com.nd.android.moborobo.home.utils.WeekdayFormatter;
import com.nd.android.moborobo.home.utils.DateFormatUtils;
import com.nd.android.moborobo.home.utils.PackageUtils;
import com.nd.android.moborobo.launcher.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 内存小工具
 */
public class MemoryWidget extends LinearLayout implements
        View.OnClickListener, View.OnLongClickListener {
    /**
     * Created on each attach; every memory read and clean goes through it.
     */
    private MemoryManager memoryManager;
    private CleanAnimationImageView cleanAnimation;
    /**
     * Read once per attach; it is the denominator of the bar inset and the "/ total" part of every
     * memory text.
     */
    private int totalMemory;
    /**
     * Used memory from the previous refresh; it starts at 0, so the first refresh reports the
     * whole used figure as its change.
     */
    private int lastUsedMemory;
    TextView batteryText;
    private TextView cleanText;
    TextView cleanButton;
    private TextView dateText;
    private TextView weekText;
    private TextView proportionText;
    private TextView amountText;
    private View proportionLayout;
    private View memoryLayout;
    private View dateLayout;
    private ImageView refreshView;

    /**
     * Chooses between the Chinese and ISO date patterns and whether the weekday abbreviation is
     * localized.
     */
    private boolean chineseLocale;

    private View clockView;
    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow.
     */
    private BroadcastReceiver screenReceiver = new ScreenTimeReceiver(this);
    private ImageView hourTensImage;
    private ImageView hourOnesImage;
    private ImageView minuteTensImage;
    private ImageView minuteOnesImage;
    private ImageView colonImage;
    /**
     * A 216 dp fallback width for the proportion bar, used while the layout has not been measured
     * yet.
     */
    private int proportionWidth;

    private Handler handler = new Handler();
    /**
     * Posted 250 ms after a clean and removed on detach, so it cannot run against a detached
     * widget.
     */
    private CleanFinishTask cleanFinishTask = new CleanFinishTask(this);
    private String usedLabel;
    private String amountLabel;
    String releasedLabel;

    public MemoryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.usedLabel = context.getString(R.string.quick_clean_used);
        this.amountLabel = context.getString(R.string.quick_clean_amount);
        this.releasedLabel = context.getString(R.string.quick_clean_released);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.chineseLocale = NetworkUtils.isChineseLocale(this
                .getContext());
        this.memoryManager = new MemoryManager(this.getContext());
        this.proportionWidth = DensityUtils.dipToPx(this.getContext(), 216.0F);
        this.clockView = this.findViewById(R.id.clock);
        this.refreshView = (ImageView) this.findViewById(R.id.refresh);
        this.cleanButton = (TextView) this.findViewById(R.id.btn_clean);
        this.cleanAnimation = (CleanAnimationImageView) this
                .findViewById(R.id.widget_memory_background_mask);
        this.dateLayout = this.findViewById(R.id.layout_date);
        this.memoryLayout = this.findViewById(R.id.layout_memory);
        this.proportionLayout = this.findViewById(R.id.layout_proportion);
        this.proportionText = (TextView) this.findViewById(R.id.proportion);
        this.amountText = (TextView) this.findViewById(R.id.amount);
        this.cleanText = (TextView) this.findViewById(R.id.clean);
        // 时钟
        this.hourTensImage = (ImageView) this
                .findViewById(R.id.widget_now_time_hour_1);
        this.hourOnesImage = (ImageView) this
                .findViewById(R.id.widget_now_time_hour_2);
        this.minuteTensImage = (ImageView) this
                .findViewById(R.id.widget_now_time_minute_1);
        this.minuteOnesImage = (ImageView) this
                .findViewById(R.id.widget_now_time_minute_2);
        this.colonImage = (ImageView) this
                .findViewById(R.id.widget_now_time_colon);
        this.dateText = (TextView) this
                .findViewById(R.id.widget_now_date);
        this.weekText = (TextView) this
                .findViewById(R.id.widget_now_week);
        this.batteryText = (TextView) this
                .findViewById(R.id.widget_now_battery);
        // nowView is declared near the end of the class; it opens the power usage screen when
        // clicked.
        this.nowView = findViewById(R.id.widget_now);
        this.nowView.setOnClickListener(this);
        this.clockView.setOnClickListener(this);
        this.refreshView.setOnClickListener(this);
        this.proportionLayout.setOnClickListener(this);
        this.cleanButton.setOnClickListener(this);

        this.cleanText.setTextColor(Color.parseColor(ThemeColorManager
                .getInstance().getAccentColor()));
        this.cleanButton.setTextColor(Color.parseColor(ThemeColorManager
                .getInstance().getButtonTextColor()));
        this.cleanButton.setBackgroundDrawable(IconCache
                .getInstance().getDrawable("widget_memory_clean"));

        // From here on the animation's frames overwrite cleanText while a sweep runs.
        this.cleanAnimation.setCountView(this.cleanText);
        // ACTION_TIME_TICK is only delivered to receivers registered in code, which is why this
        // filter is registered at runtime instead of being declared statically.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction("nd.smarthome.theme.change");
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("widget_memory_clean");
        this.getContext().registerReceiver(this.screenReceiver,
                filter);
        // totalMemory must be read before refreshMemory, because refreshMemory divides by it and
        // prints it.
        updateClock();
        totalMemory = this.memoryManager.getTotalMemory();
        this.refreshMemory(false, false);
        this.applyThemeImages();
        this.applyTextColors();
    }

    /**
     * 刷新内存
     *
     * @param resultNeeded 没有释放内存时是否提示
     * @param triggerUser  是否播放清理动画
     * @return 已用内存相对上次刷新的变化量
     */
    final int refreshMemory(boolean resultNeeded, boolean triggerUser) {
        // The bar background and refresh icons are reapplied on every refresh, so theme changes
        // show up at the next refresh.
        IconCache.getInstance().applyIcon(
                HomeConstants.iconKeys[48], this.proportionLayout, 0); // 内存条背景
        IconCache.getInstance().applyIcon(
                HomeConstants.iconKeys[49], this.refreshView, 1);
        int[] memory = this.memoryManager.getMemoryInfo();
        // This is current used memory minus the previous reading, so it is negative when usage
        // dropped; for example, 600 then 450 gives -150.
        int released = memory[0] - this.lastUsedMemory;
        this.lastUsedMemory = memory[0];
        this.proportionText.setText(new StringBuilder(String.valueOf(this.usedLabel)).append(
                memory[0]).append("M / ").append(this.totalMemory).append("M").toString());
        this.amountText.setText(new StringBuilder(String.valueOf(this.amountLabel)).append(
                memory[1]).toString());
        this.cleanText.setText(new StringBuilder(String.valueOf(memory[0]))
                .append("M / ").append(this.totalMemory).append("M").toString());
        this.cleanAnimation
                .setSuffix(new StringBuilder().append("M / ").append(
                        this.totalMemory).append("M").toString());
        // The sweep counts down from the current used figure and back up to it.
        this.cleanAnimation.setMaxCount(memory[0]); // 清理动画記录最大值
        int layoutWidth = this.proportionLayout.getWidth();
        // The width is 0 before the first layout pass, so the dp fallback keeps the inset from
        // collapsing to 0.
        if (layoutWidth == 0) {
            layoutWidth = this.proportionWidth;
        }
        // When usage did not drop and a result was requested, a "nothing released" toast is shown
        // and the method returns early. The texts and max count are already updated at that point,
        // but the inset and animation are left unchanged.
        if (released >= 0 && resultNeeded) {
            PackageUtils.showToast(this.getContext(),
                    R.string.nomore_release);
            return released;
        }
        // The inset is the free share of the bar width: total 1000, used 600 and width 400 px give
        // (400*400)/1000 = 160 px at the right edge.
        int inset = (int) ((this.totalMemory - memory[0]) * layoutWidth * 1.0 / this.totalMemory);
        this.cleanAnimation.setRightInset(inset);
        if (triggerUser) {
            this.cleanAnimation.startCleanAnimation();
        }
        return released;
    }

    /**
     * 刷新时间
     */
    final void updateClock() {
        // "HH:mm" yields five characters; indexes 0, 1, 3 and 4 are the digits around the colon.
        // For example, "09:45" picks the icons widget_n0, widget_n9, widget_n4 and widget_n5.
        String timeString = DateFormatUtils.format("HH:mm");
        IconCache.getInstance().applyIcon(
                "widget_n" + timeString.charAt(0), this.hourTensImage, 1);
        IconCache.getInstance().applyIcon(
                "widget_n" + timeString.charAt(1), this.hourOnesImage, 1);
        IconCache.getInstance().applyIcon(
                "widget_n" + timeString.charAt(3), this.minuteTensImage, 1);
        IconCache.getInstance().applyIcon(
                "widget_n" + timeString.charAt(4), this.minuteOnesImage, 1);
        IconCache.getInstance().applyIcon(
                HomeConstants.iconKeys[44], this.colonImage, 1);
        Date now = new Date();
        String dateString = this.chineseLocale ? DateFormatUtils
                .format("yyyy年MM月dd日") : DateFormatUtils.format("yyyy-MM-dd");
        this.dateText.setText(dateString);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        new WeekdayFormatter(calendar);
        // Date.toString always starts with a three-letter English weekday such as "Mon"; the
        // Chinese locale passes that abbreviation to WeekdayFormatter.localize.
        String weekday = this.chineseLocale ? WeekdayFormatter
                .localize(calendar.getTime().toString().substring(0, 3))
                : calendar.getTime().toString().substring(0, 3);
        this.weekText.setText(weekday);
    }

    /**
     * 应用主题图片
     */
    public final void applyThemeImages() {
        IconCache.getInstance().applyIcon(
                HomeConstants.iconKeys[51], this.dateLayout, 0); // 日期条背景
        IconCache.getInstance().applyIcon(
                HomeConstants.iconKeys[52], this.memoryLayout, 0); // 内存信息条背景
        IconCache.getInstance().applyIcon(
                HomeConstants.iconKeys[55], this.cleanAnimation, 1); // 清理动画
    }

    final void applyTextColors() {
        // Color.parseColor throws IllegalArgumentException on a malformed color string, so the
        // theme colors must be valid "#RRGGBB"-style values.
        int color1 = Color.parseColor(ThemeColorManager.getInstance()
                .getAccentColor());
        this.cleanText.setTextColor(color1);

        // The shadow color is derived from white and the text color, giving each themed text a
        // matching 1 px offset shadow.
        this.cleanText.setShadowLayer(1, 1, 1, ColorUtils
                .shadowColor(Color.WHITE, color1));

        int color2 = Color.parseColor(ThemeColorManager.getInstance()
                .getTextColor());

        this.batteryText.setTextColor(color2);
        this.batteryText.setShadowLayer(1, 1, 1, ColorUtils
                .shadowColor(Color.WHITE, color2));

        this.dateText.setTextColor(color2);
        this.dateText.setShadowLayer(1, 1, 1, ColorUtils
                .shadowColor(Color.WHITE, color2));
        this.weekText.setTextColor(color2);
        this.weekText.setShadowLayer(1, 1, 1, ColorUtils
                .shadowColor(Color.WHITE, color2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.widget_now:
                // Both catches only log the error, so a device without a power usage screen does
                // not crash the launcher.
                try {
                    this.getContext().startActivity(
                            new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.clock:
                // The argument is a "package|class" pair; the clock app is only launched when the
                // resolver returns a component.
                String[] component = ActivityResolver
                        .resolveComponent("com.android.alarmclock|com.android.alarmclock.alarmclock");
                if (component != null) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(component[0],
                            component[1]));
                    try {
                        this.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.refresh:
                this.refreshMemory(false, true);
                break;
            case R.id.layout_proportion:
                this.getContext().startActivity(
                        new Intent(this
                                .getContext(), RunningActivity.class));
                break;
            case R.id.btn_clean:
                Log.i("MemoryWidget", "H:" + v.getHeight() + ", W:" + v.getWidth());
                // The clean runs first, and cleanFinishTask follows 250 ms later to report the
                // result.
                this.memoryManager.cleanMemory(this.getContext());
                this.handler.postDelayed(this.cleanFinishTask, 250);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending task is cancelled before the receiver is unregistered, so neither the task
        // nor the receiver fires on a detached view.
        this.handler.removeCallbacks(this.cleanFinishTask);
        this.getContext().unregisterReceiver(this.screenReceiver);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the children exist, so the override below can attach forwarders to them; at
        // that point the stored listener is this widget itself.
        this.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false when no listener other than this widget is stored, leaving the long press
        // unconsumed.
        if (this.userLongClickListener != null && this.userLongClickListener != this) {
            return this.userLongClickListener.onLongClick(this);
        }
        return false;
    }

    /**
     * The last listener passed to setOnLongClickListener; onLongClick delegates to it unless it is
     * this widget.
     */
    View.OnLongClickListener userLongClickListener;
    private View nowView;

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        this.userLongClickListener = l;
        // Every listed id has to resolve to a descendant, because each lookup result is used
        // directly; each call installs fresh forwarders on all of these children.
        int[] needLongClickViews = new int[]{
                R.id.layout_date, R.id.clock,
                R.id.widget_now_time_hour_1, R.id.widget_now_time_hour_2,
                R.id.widget_now_time_colon, R.id.widget_now_time_minute_1,
                R.id.widget_now_time_minute_2, R.id.layout_memory,
                R.id.layout_proportion, R.id.btn_clean, R.id.refresh};
        for (int i = 0; i < needLongClickViews.length; i++) {
            this.findViewById(needLongClickViews[i]).setOnLongClickListener(
                    new LongClickForwarder(this));
        }
    }
}
