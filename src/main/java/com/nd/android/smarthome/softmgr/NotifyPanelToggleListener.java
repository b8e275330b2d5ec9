/*
 * Switches the upgrade activity between its main content panel and its "no notify" panel, sliding
 * one out as the other comes in. The constructor looks up the panel's views on the activity, so it
 * needs the content view to be set already. It also wires the back and batch buttons. Opening the
 * panel refills the list from the cached apps, binds an adapter on first use, and queues icon
 * loading through the handler created here.
 */
package com.nd.android.smarthome.softmgr;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 不在提示面板切换效果侦听器
 *
 */
final class NotifyPanelToggleListener implements View.OnClickListener{
	final SoftMgrUpgradeActivity activity;
	public NotifyPanelToggleListener(SoftMgrUpgradeActivity softMgrUpgradeActivity) {
		activity = softMgrUpgradeActivity;
		// The same handler goes to the item click listener and to postLoad, so messages from both
		// arrive in UpgradeHandler2.
		handler = new UpgradeHandler2(this);
		activity.unNotifyList = new ArrayList();
		activity.unNotifyLayout = (LinearLayout) activity.findViewById(R.id.ll_unNotify);
		activity.unNotifyTitle = (TextView) activity.findViewById(R.id.tv_unnotify_title);
		activity.unNotifyListView = (ListView) activity.findViewById(R.id.lv_unnotify_list);
		activity.notifyChoiceButton = (Button) activity.findViewById(R.id.btn_notify_choice);
		activity.backButton = (Button) activity.findViewById(R.id.btn_back);
		activity.backButton.setOnClickListener(new PanelSwitchClickListener(this));
		activity.notifyChoiceButton.setOnClickListener(new BatchAddNotifyClickListener(this));
	}
	Handler handler;
	/**
	 * 播放布局过度动画
	 * @param view 需要过度的View
	 * @param animID 动画ID
	 */
	final void animateView(View view,int animID){
		// The animation is attached just before each visibility change in onClick, so that change
		// plays with the chosen slide effect.
		Animation anim = AnimationUtils.loadAnimation(activity.context, animID);
		view.setAnimation(anim);
	}
	
	@Override
	public final void onClick(View v) {
		// A visible panel means this click closes it: the panel slides out to the right and the
		// content slides back in. Otherwise the panel is opened.
		if(activity.unNotifyLayout!=null&&activity.unNotifyLayout.getVisibility()!=View.GONE){
			animateView(activity.unNotifyLayout, R.anim.push_right_out);
			activity.unNotifyLayout.setVisibility(View.GONE);
			
			animateView(activity.contentLayout,R.anim.push_right_in);
			activity.contentLayout.setVisibility(View.VISIBLE);
		}else{
			animateView(activity.contentLayout, R.anim.push_left_out);
			activity.contentLayout.setVisibility(View.GONE);
			
			// Clearing before refilling keeps the list equal to the current cache, with no entries
			// left over from an earlier opening.
			activity.unNotifyList.clear();
			List cachedApps = SoftwareUpdateUtil.getCachedApps();
			if (cachedApps!=null) {
				activity.unNotifyList.addAll(cachedApps);
				// The adapter and the item click listener are bound only on the first opening.
				// Later openings just notify the existing adapter of the changed list.
				if(activity.unNotifyAdapter==null){
					activity.unNotifyAdapter = new UpgradeAdapter(activity,activity.context,activity.unNotifyList);
					activity.unNotifyListView.setAdapter(activity.unNotifyAdapter);
					activity.unNotifyListView.setOnItemClickListener(new UpgradeItemClickListener(activity,activity.unNotifyList,handler));
					activity.unNotifyAdapter.notifyDataSetInvalidated();
				}else{
					activity.unNotifyAdapter.notifyDataSetChanged();
				}
				// Icons for the refilled list load on the activity's worker thread, and the
				// results are reported through this listener's handler.
				activity.postLoad(activity.unNotifyList,handler);
			}else if(activity.unNotifyAdapter!=null){
				activity.unNotifyAdapter.notifyDataSetChanged();
			}
			
			// The title shows the list size in brackets. For example, two cached apps give the
			// no-notify string followed by "(2)".
			activity.unNotifyTitle.setText(activity.getString(R.string.soft_mgr_no_notify) + "("+activity.unNotifyList.size()+")");
			activity.unNotifyLayout.setVisibility(View.VISIBLE);
			animateView(activity.unNotifyLayout, R.anim.push_left_in);
		}

	}

}
