/*
 * Handles clicks on the required-software sort tabs and the search tab. Each sort tab toggles
 * between two comparators, keeps its arrow icon in step and records the choice in sortState. The
 * chosen comparator goes into activity.sortComparator, which LoadSoftListTask also uses for later
 * pages. After any click except search, the list jumps to the top, the clicked tab becomes the
 * only checked one, downloadItems is re-sorted and 10000 is posted to redraw.
 */
package com.nd.android.smarthome.softmgr;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;

import com.nd.android.moborobo.launcher.R;

import java.util.Collections;

/**
 * 排序单击listener
 * 
 */
final class ReqSortClickListener implements View.OnClickListener {

    private SoftMgrReqSoftActivity     activity;

    /**
     * Codes for the last sort chosen; a tab's up and down codes decide which way its next click
     * goes.
     */
    private final int                  titleUpState      = 12000;
    private final int                  titleDownState    = 12001;
    private final int                  gradeUpState      = 12002;
    private final int                  gradeDownState    = 12003;

    private final int                  sizeUpState       = 12004;
    private final int                  sizeDownState     = 12005;

    /**
     * Starts as gradeDownState, so the first click on the grade tab switches to
     * VersionComparator(1) with the up arrow.
     */
    private int                        sortState;

    /**
     * 选中的view
     */
    private CheckedTextView            selectedView;

    ReqSortClickListener(final SoftMgrReqSoftActivity act) {
        this.activity = act;
        selectedView = activity.gradeTab;
        // 初始状态为等级状态
        sortState = gradeDownState;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        // Only a click while already ascending by title gives descending; from any other state the
        // first click sorts ascending.
        case R.id.tv_sort_title:
            // 按应用名称排序
            if (sortState == titleUpState) {
                activity.sortComparator = SorterFactory.descendingSorter();
                sortState = titleDownState;
                activity.sortTitleTab.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.soft_mgr_sort_down_selector, 0, 0, 0);
            } else {
                activity.sortComparator = SorterFactory.ascendingSorter();
                sortState = titleUpState;
                activity.sortTitleTab.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.soft_mgr_sort_up_selector, 0, 0, 0);
            }
            break;
        // The grade tab alternates between VersionComparator(1) with the up arrow and
        // descendingStatusSorter with the down arrow.
        case R.id.tv_required_sort_grade:
            // 按等级排序
            if (sortState == gradeDownState) {
                activity.sortComparator = new VersionComparator(1);
                sortState = gradeUpState;
                activity.gradeTab.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.soft_mgr_sort_up_selector, 0, 0, 0);
            } else {
                activity.sortComparator = SorterFactory.descendingStatusSorter();
                sortState = gradeDownState;
                activity.gradeTab.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.soft_mgr_sort_down_selector, 0, 0, 0);
            }
            break;
        // From any state but sizeUpState the size tab sorts with ascendingTypeSorter; only a
        // repeat click flips to descendingTypeSorter.
        case R.id.tv_sort_size:
            // 按大小排序
            if (sortState == sizeUpState) {
                activity.sortComparator = SorterFactory.descendingTypeSorter();
                sortState = sizeDownState;
                activity.sizeTab
                        .setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.soft_mgr_sort_down_selector, 0, 0, 0);
            } else {
                activity.sortComparator = SorterFactory.ascendingTypeSorter();
                sortState = sizeUpState;
                activity.sizeTab.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.soft_mgr_sort_up_selector, 0, 0, 0);
            }
            break;
        case R.id.tv_required_search:
            final Intent intent = new Intent(activity.context, SoftMgrSearchActivity.class);
            intent.putExtra("extra_search_cate", 11100);
            activity.startActivity(intent);
            break;
        default:
            break;
        }
        // The search tab only opens SoftMgrSearchActivity with category 11100 and leaves sort
        // state, check marks and list order untouched.
        if (v.getId() != R.id.tv_required_search) {
            // 滚动到列表顶部
            activity.listView.setSelection(0);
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
            // Sorting before posting 10000 makes the handler's notifyDataSetChanged show the new
            // order.
            Collections.sort(activity.downloadItems, activity.sortComparator);
            activity.postMessage(10000);
        }
    }

}
