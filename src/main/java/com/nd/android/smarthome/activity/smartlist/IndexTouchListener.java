/*
 * Touch handler for the A–Z index strip that jumps the main list to the touched letter. While a
 * finger is down or moving over a letter, it shows that letter in a hint view, highlights the
 * strip and scrolls to the first row for that letter. Lifting the finger, or a touch outside any
 * letter, hides the hint again. The event is consumed only when both the index list and the hint
 * view exist.
 */
package com.nd.android.smarthome.activity.smartlist;

import android.view.MotionEvent;
import android.view.View;

import com.nd.android.moborobo.launcher.R;

final class IndexTouchListener implements View.OnTouchListener {
    private FavorEditActivity activity;

    IndexTouchListener(FavorEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean result = false;

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Without the index list or the hint view nothing is done and false is returned, so the
        // touch is left to other handlers.
        if (activity.letterIndexList != null && activity.letterHint != null) {
            int position = activity.letterIndexList.pointToPosition(x, y);
            // A touch between or outside the letters hides the hint and makes the index list
            // background transparent.
            if (position == -1) {
                activity.letterHint.setVisibility(View.GONE);
                activity.letterIndexList.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
                result = true;
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    String letter = (String) activity.letterIndexList.getAdapter().getItem(position);
                    activity.letterHint.setText(letter);
                    activity.letterHint.setVisibility(View.VISIBLE);
                    //更换背景
                    v.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_hit_point));

                    // The adapter returns -1 for a letter with no rows, and then the list stays
                    // where it is.
                    int letterPosition = activity.adapter.getLetterPosition(letter);
                    if (letterPosition != -1) {
                        // Header views sit above the data rows, so their count is added. For
                        // example, letter row 12 with one header selects list position 13.
                        activity.getListView().setSelection(letterPosition + activity.getListView().getHeaderViewsCount());
                    }
                } else {
                    // Any other action, such as lifting the finger, hides the hint and removes the
                    // strip's highlight.
                    activity.letterHint.setVisibility(View.GONE);
                    v.setBackgroundDrawable(null);
                }
                result = true;
            }
        }

        return result;
    }
}
