/*
 * Provides a launcher bar where the user types an app name and taps the find button to jump to
 * that app's group, or, with the field empty, starts speech recognition whose result the launcher
 * receives. Attaching to a window looks up and themes the child views, checks for a speech
 * recognizer and registers a theme-change receiver, which detaching unregisters. setLauncher must
 * be called before the find button is tapped, since onClick uses the launcher. Long clicks on the
 * widget and on its two child views reach one stored listener.
 */
package com.nd.android.smarthome.widget.quickfind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.appgroup.AppGroupLoader;
import com.nd.android.smarthome.theme.ThemeConstants;
import com.nd.android.smarthome.theme.ThemeResourceFactory;
import com.nd.android.smarthome.theme3.ThemeSettings;
import com.nd.android.smarthome.launcher.Launcher;
import com.nd.android.smarthome.launcher.LauncherApplicationInfo;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.StringUtils;

public class QuickFindWidget extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
  /**
   * Package-private so ThemeChangeReceiver can re-theme these views and QuickFindLongClickListener
   * can read the listener.
   */
  View background;
  TextView findView;
  View.OnLongClickListener longClickListener;
  private EditText appNameEdit;
  private Launcher launcher;
  private boolean speechAvailable = true;
  /**
   * Holds a reference to this widget and stays registered only between attach and detach.
   */
  private BroadcastReceiver themeReceiver = new ThemeChangeReceiver(this);

  public QuickFindWidget(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public final void setLauncher(Launcher launcher) {
    this.launcher = launcher;
  }

  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // The receiver registered below dereferences background and findView, so these lookups must
    // come before the registration.
    this.background = findViewById(R.id.widget_quick_bg);
    this.appNameEdit = ((EditText)findViewById(R.id.widget_quick_find_app_name));
    this.findView = ((TextView)findViewById(R.id.widget_quick_find));
    this.background.setBackgroundDrawable(ThemeResourceFactory.getInstance().getDrawable(ThemeConstants.themeResKeys[52]));
    this.findView.setBackgroundDrawable(ThemeResourceFactory.getInstance().getDrawable("widget_memory_clean"));
    this.findView.setTextColor(Color.parseColor(ThemeSettings.getInstance().getWidgetCleanTextColor()));
    this.findView.setOnClickListener(this);
    // Voice search is only offered when a speech recognizer is installed
    if (this.mContext.getPackageManager().queryIntentActivities(new Intent("android.speech.action.RECOGNIZE_SPEECH"), 0).size() == 0)
      this.speechAvailable = false;
    IntentFilter filter = new IntentFilter("nd.smarthome.theme.change");
    getContext().registerReceiver(this.themeReceiver, filter);
  }

  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.widget_quick_find:
      Editable input = appNameEdit.getText();
      // The field is cleared on every tap, whether or not an app is then found.
      appNameEdit.setText("");
      if (!StringUtils.isEmpty(input)) {
        LauncherApplicationInfo app = AppGroupLoader.getAppInfoByKey(mContext, input.toString());
        // A null result means no app matches the typed text as a key, so only a toast is shown.
        if (app == null)
          AppUtils2.showToast(mContext, R.string.quick_find_no_app_found);
        else
          if (launcher.workspace.isIconHidden()) {
            AppUtils2.showToast(mContext, R.string.icon_hided_not_find);
          }
          else
            this.launcher.moveToGroup(app.flags, app);
      } else if (!this.speechAvailable) {
        AppUtils2.showToast(mContext, R.string.quick_find_no_support);
      } else {
        // Empty input: start voice recognition instead, result handled by the launcher (request code 13)
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.PROMPT", mContext.getString(R.string.quick_find_name));
        launcher.startActivityForResult(intent, 13);
      }
    }
  }

  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Pairs with the registration in onAttachedToWindow; unregisterReceiver throws
    // IllegalArgumentException for a receiver that is not registered.
    getContext().unregisterReceiver(this.themeReceiver);
  }

  protected void onFinishInflate() {
    super.onFinishInflate();
    // Passing null still installs the forwarding listeners on both children at inflate time; until
    // a real listener is set, their long clicks return false.
    setOnLongClickListener(null);
  }

  /**
   * Forwards to the stored listener with this widget as the view, whichever view was actually
   * pressed.
   */
  public boolean onLongClick(View view) {
    if (this.longClickListener != null)
      return this.longClickListener.onLongClick(this);
    return false;
  }

  public void setOnLongClickListener(View.OnLongClickListener listener)
  {
    // Both child ids must exist in the inflated layout, because each findViewById result is used
    // without a null check.
    super.setOnLongClickListener(listener);
    // Stored before the child wrappers are created, since they read this field when a long click
    // happens.
    this.longClickListener = listener;
    int[] childIds = { 
      R.id.widget_quick_bg, 
      R.id.widget_quick_find };
    // Child views forward their long clicks to this widget's listener
    for (int i = 0; i < childIds.length; i++)
      findViewById(childIds[i]).setOnLongClickListener(new QuickFindLongClickListener(this));
  }
}
