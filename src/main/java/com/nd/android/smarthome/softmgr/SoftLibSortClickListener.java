/*
 * Handles the software library's top tabs. The all-software tab toggles the category panel, and
 * the search tab opens SoftMgrSearchActivity with category 11101; both return early. Every other
 * click goes through the sort switch, where the hot and update tabs swap sorters in
 * activity.sorter and update their arrow and sortState. Then the clicked view becomes the only
 * checked one, items is re-sorted, 10000 is posted and the list jumps to the top.
 */
package com.nd.android.smarthome.softmgr;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;

import com.nd.android.moborobo.launcher.R;

import java.util.Collections;

/**
 * 排序单击listener
 */
final class SoftLibSortClickListener implements View.OnClickListener {

    private SoftMgrSoftLibActivity activity;

    /**
     * 选中的view
     */
    private CheckedTextView        selectedView;

    private final int              titleUpState   = 12000;

    private final int              titleDownState = 12001;

    private final int              hotUpState     = 12002;

    private final int              hotDownState   = 12003;

    /**
     * Starts as hotDownState, so the first click on the hot tab selects HotComparator(1), which
     * sorts by the digits of the file name, ascending.
     */
    private int                    sortState;

    SoftLibSortClickListener(final SoftMgrSoftLibActivity act) {
        this.activity = act;
        selectedView = activity.sortHotView;
        // 初始状态为最热排序
        sortState = hotDownState;
    }

    @Override
    public final void onClick(final View v) {
        if (v.getId() == R.id.tv_all_soft) {
            if (activity.allSoftPanel.getVisibility() == View.VISIBLE) {
                activity.hideDetailPanel();
            } else {
                SoftMgrSoftLibActivity.showDetailPanel(activity);
            }
            return;
        }

        if (v.getId() == R.id.tv_softlib_search) {
            final Intent intent = new Intent(activity.context, SoftMgrSearchActivity.class);
            intent.putExtra("extra_search_cate", 11101);
            activity.startActivity(intent);
            return;
        }

        switch (v.getId()) {
        // From hotUpState, or from either update-tab state, a click here picks
        // SorterFactory.timeSorter with the down arrow.
        case R.id.tv_sort_hot:
            // 按热度排序
            if (sortState == hotDownState) {
                activity.sorter = new HotComparator(1);
                sortState = hotUpState;
                activity.sortHotView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.soft_mgr_sort_up_selector, 0, 0, 0);
            } else {
                activity.sorter = SorterFactory.timeSorter();
                sortState = hotDownState;
                activity.sortHotView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.soft_mgr_sort_down_selector, 0, 0, 0);
            }
            break;
        // The update tab uses titleUpState and titleDownState as its states. From any other state
        // its first click sorts ascending with UpdateComparator(1).
        case R.id.tv_sort_update:
            // 按更新时间排序
            if (sortState == titleUpState) {
                activity.sorter = new UpdateComparator(-1);
                sortState = titleDownState;
                activity.sortUpdateView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.soft_mgr_sort_down_selector, 0, 0, 0);
            } else {
                activity.sorter = new UpdateComparator(1);
                sortState = titleUpState;
                activity.sortUpdateView.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.soft_mgr_sort_up_selector, 0, 0, 0);
            }
            break;
        default:
            break;
        }

        // 设当前的view为选中状态
        final CheckedTextView curView = (CheckedTextView) v;
        curView.setChecked(true);
        // 将之前的view设为非选中状态
        if (selectedView != null) {
            if (selectedView.getId() != v.getId()) {
                selectedView.setChecked(false);
            }
        }

        selectedView = curView;

        Collections.sort(activity.items, activity.sorter);
        activity.postMessage(10000);
        // 滚动到列表顶部
        activity.listView.setSelection(0);
    }
}
