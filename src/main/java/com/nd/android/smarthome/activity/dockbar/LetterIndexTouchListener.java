/*
 * Turns touches on the letter strip into jumps in the app list. Each event is mapped to a strip
 * row. While the user presses or drags over a letter, it shows that letter in an overlay,
 * highlights the strip and scrolls to the first app under that letter. Leaving the strip or
 * lifting the finger hides the overlay.
 */
package com.nd.android.smarthome.activity.dockbar;

import android.view.MotionEvent;
import android.view.View;

import com.nd.android.moborobo.launcher.R;

final class LetterIndexTouchListener implements View.OnTouchListener {

	private SelectApplicationActivity activity;
	LetterIndexTouchListener(SelectApplicationActivity activity) {
		this.activity = activity;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		boolean handled = true;
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Returns false only when the strip or the overlay view is missing, so the event passes
		// on.
		if (this.activity.letterIndexList != null
				&& this.activity.letterIndexText != null) {
			int position = this.activity.letterIndexList.pointToPosition(x, y);
			// -1 means the touch lies outside every strip row, for example after dragging past its
			// end; the overlay is hidden and the strip made transparent.
			if (position == -1) {
				this.activity.letterIndexText.setVisibility(View.GONE);
				this.activity.letterIndexList.setBackgroundColor(this.activity
						.getResources()
						.getColor(android.R.color.transparent));
				handled = true;
			} else {
				// Pressing or dragging shows the letter. Any other action, such as lifting, hides the
				// overlay.
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					String letter = (String) this.activity.letterIndexList
							.getAdapter().getItem(position);
					activity.letterIndexText.setText(letter);
					activity.letterIndexText.setVisibility(View.VISIBLE);
					v.setBackgroundDrawable(this.activity.getResources()
							.getDrawable(R.drawable.ic_hit_point));
					// A letter with no apps gives -1 and leaves the list where it is; otherwise
					// the header count is added because list positions include header rows.
					int letterPosition = this.activity.appListAdapter.indexOfLetter(letter);
					if (letterPosition != -1)
						this.activity
								.getListView()
								.setSelection(
										letterPosition
												+ this.activity.getListView()
														.getHeaderViewsCount());
				} else {
					this.activity.letterIndexText.setVisibility(View.GONE);
					v.setBackgroundDrawable(null);
				}
				handled = true;
			}
		} else {
			handled = false;
		}
		return handled;
	}
}
