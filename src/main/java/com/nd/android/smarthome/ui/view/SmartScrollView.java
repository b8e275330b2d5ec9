/*
 * Scroll view that gives each gesture to one axis. The first move past the touch slop sets
 * scrollState: horizontal leaves events with the children, vertical makes this view intercept and
 * scroll. onInterceptTouchEvent resets the horizontal state at the end of a gesture, onTouchEvent
 * resets the vertical one.
 */
package com.nd.android.smarthome.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.nd.android.moborobo.launcher.R;

public class SmartScrollView extends ScrollView {
    private int touchSlop;
    private float downX;
    private float downY;
    /**
     * 0 while undecided, 1 once horizontal (children keep events), 2 once vertical (this view
     * scrolls).
     */
    private int scrollState = 0;

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmartScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        
        int backgroundColor = this.getResources().getColor(R.color.transparent_black);
        setBackgroundColor(backgroundColor);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Called for its effect on ScrollView's own gesture tracking; its result is discarded and
        // this method returns its own decision.
        super.onInterceptTouchEvent(ev);
        
        int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            downX = x;
            downY = y;
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            if (scrollState == 1) {
                scrollState = 0;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Once the gesture is decided, later moves give the same answer without measuring
            // again.
            if (scrollState == 1) {
                return false;
            }
            if (scrollState == 2) {
                return true;
            }
            // Distances are measured from the down point, not from the previous move.
            int xDiff = (int) Math.abs(x - downX);
            int yDiff = (int) Math.abs(y - downY);
            
            boolean xMoved = xDiff > touchSlop;
            boolean yMoved = yDiff > touchSlop;
            if (xMoved || yMoved) {
                if (scrollState == 0) {
                    // When both axes pass the slop in the same event, horizontal wins.
                    if (xMoved) {
                        scrollState = 1;
                        return false;
                    } else {
                        scrollState = 2;
                        return true;
                    }
                }
            }

            break;
        }
        
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);             
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // After a vertical intercept the rest of the gesture arrives here rather than in
            // onInterceptTouchEvent, so the vertical state is cleared here.
            if (scrollState == 2) {
                scrollState = 0;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }
}
