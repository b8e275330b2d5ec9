/*
 * Shows a tips bubble: the constructor loads the tips text array and compiles patterns for spaced
 * newlines and @drawable references. Long clicks on the view itself and on two child views reach
 * one stored listener.
 */
package com.nd.android.smarthome.widget.tips;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

import java.util.regex.Pattern;

public class TipsView extends RelativeLayout implements View.OnLongClickListener {
  /**
   * tipViews gets one slot per id here, two in all.
   */
  private static final int[] tipMessageIds = { R.id.tip_message_1, R.id.tip_message_2 };
  View.OnLongClickListener longClickListener;
  private Context context;
  private Pattern drawablePattern;
  private Resources resources;
  private Pattern newlinePattern;
  private CharSequence[] tips;
  private TextView[] tipViews;
  private int tipIndex;

  public TipsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.tipIndex = 0;
    this.context = context;
    this.resources = context.getResources();
    // Matches a newline with any spaces around it, e.g. " \n " in "a \n b".
    this.newlinePattern = Pattern.compile(" *\\n *");
    // Group 1 captures the reference without the @ and spaces, e.g. "drawable/tip_icon" from "
    // @drawable/tip_icon ".
    this.drawablePattern = Pattern.compile(" *@(drawable/[a-z0-9_]+) *");
    this.tips = this.resources.getTextArray(R.array.tips);
    this.tipViews = new TextView[tipMessageIds.length];
  }

  protected void onFinishInflate() {
    super.onFinishInflate();
    // Registering itself installs the forwarding listeners on both children; while it is its own
    // listener, their long clicks return false.
    setOnLongClickListener(this);
  }

  public boolean onLongClick(View view) {
    // The self-check stops onLongClick from calling itself endlessly when this view is its own
    // listener.
    if (this.longClickListener != null && this.longClickListener != this)
      return this.longClickListener.onLongClick(this);
    return false;
  }

  public void setOnLongClickListener(View.OnLongClickListener listener) {
    super.setOnLongClickListener(listener);
    this.longClickListener = listener;
    int[] childIds = { 
      R.id.tip_bubble, 
      R.id.bugdroid };
    // Child views forward their long clicks to this view's listener
    for (int i = 0; i < childIds.length; i++)
      findViewById(childIds[i]).setOnLongClickListener(new TipsLongClickListener(this));
  }
}
