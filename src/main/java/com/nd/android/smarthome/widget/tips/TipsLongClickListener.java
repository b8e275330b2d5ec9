/*
 * Relays a child view's long click to the tips view's stored listener, reporting the tips view as
 * the clicked view, or returns false without one.
 */
package com.nd.android.smarthome.widget.tips;

import android.view.View;

final class TipsLongClickListener
  implements View.OnLongClickListener
{
  private TipsView tipsView;

  TipsLongClickListener(TipsView tipsView)
  {
    this.tipsView = tipsView;
  }

  public final boolean onLongClick(View view)
  {
    if (this.tipsView.longClickListener != null)
      return this.tipsView.longClickListener.onLongClick(this.tipsView);
    return false;
  }
}
