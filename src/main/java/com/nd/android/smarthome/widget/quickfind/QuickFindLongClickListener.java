/*
 * Relays a child view's long click to the quick-find widget's stored listener, reporting the
 * widget as the clicked view, or returns false without one.
 */
package com.nd.android.smarthome.widget.quickfind;

import android.view.View;

final class QuickFindLongClickListener
  implements View.OnLongClickListener
{
  private QuickFindWidget widget;

  QuickFindLongClickListener(QuickFindWidget widget)
  {
    this.widget = widget;
  }

  public final boolean onLongClick(View view)
  {
    if (this.widget.longClickListener != null)
      return this.widget.longClickListener.onLongClick(this.widget);
    return false;
  }
}
