/*
 * Touch handler for the side letter index. It maps the touch point to a letter row, shows that
 * letter in the hint view, and scrolls the main app list to the offset the adapter reports for
 * that letter. Lifting the finger, any other action, or touching outside every row hides the hint
 * and clears the highlight.
 */
package com.nd.android.smarthome.activity.shake;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.nd.android.moborobo.launcher.R;

final class LetterIndexTouchListener implements View.OnTouchListener {

	private SelectApplicationActivity activity;
	
	LetterIndexTouchListener(SelectApplicationActivity activity) {
		this.activity = activity;
	}
	
	public final boolean onTouch(View view, MotionEvent event) {
		// 字母索引列表显示内容
		// 获取TOUCH位置
		int x = (int)event.getX();
		int y = (int)event.getY();
		// 根据触碰位置，选定跳转到某字母项目
		if ((activity.letterIndexList == null) || (activity.letterHint == null)) {
			// Returning false leaves the touch to the list's own handling while the views are
			// still unbound.
			return false;
		}
		
		// pointToPosition expects coordinates relative to the index list, which holds because
		// onCreate attaches this listener to letterIndexList itself.
		int position = activity.letterIndexList.pointToPosition(x, y);
		if (position == ListView.INVALID_POSITION) {
			activity.letterHint.setVisibility(View.GONE);
			activity.letterIndexList.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
		} else {
			if ((event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE)) {
				// 获取当前项目字母
				String letter = (String) activity.letterIndexList.getAdapter().getItem(position);
				activity.letterHint.setText(letter);
				activity.letterHint.setVisibility(View.VISIBLE);
				// 变更背景色表示选中
				view.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.ic_hit_point));
				// 跳转到相应位置
				int offset = activity.appAdapter.indexOfLetter(letter);
				if (offset != -1) {
					// setSelection counts header views as positions, so the adapter offset is
					// shifted by the header count; e.g. offset 5 with one header selects position
					// 6.
					activity.getListView().setSelection(offset + activity.getListView().getHeaderViewsCount());
				}
			} else {
				activity.letterHint.setVisibility(View.GONE);
				// 恢复背景色显示
				view.setBackgroundDrawable(null);
			}
		}
		// Returning true consumes each handled touch, so the index list's own scrolling and click
		// handling never see these events.
		return true;		
	}

}
