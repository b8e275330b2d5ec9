/*
 * Runs on the UI thread and applies results posted by the detail screen's worker tasks to
 * SoftMgrDetailActivity's views. 10001 fills the info text and description from the loaded item,
 * and 10002 shows the no-connection panel with a retry button. 10003 sets the icon, 10004 the
 * preview image, and 10005 the full description loaded on request. The tasks only set fields on
 * the activity and send a code; every view change happens here.
 */
package com.nd.android.smarthome.softmgr;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

/**
 * 软件详情的Handler
 * 
 */
final class DetailHandler extends Handler {

    /**
     * DetailActivity
     */
    private SoftMgrDetailActivity activity;

    DetailHandler(final SoftMgrDetailActivity act) {
        activity = act;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 10001:
            activity.loadingLayout.setVisibility(View.GONE);

            // 读取信息模板字符串，含5个占位符
            final String defaultStr = activity.getString(R.string.soft_mgr_detail_base);

            // Each null field gets a fallback ("" or "0"), because String.replace below throws on
            // a null replacement.
            String version = activity.downloadItem.getVersion();
            if (version == null) {
                version = "";
            }
            // The task id only decides the size text: null gives "0B", otherwise the formatted
            // size from getSizeText.
            String fileSize = activity.downloadItem.getTaskId();
            if (fileSize == null) {
                fileSize = "0B";
            } else {
                fileSize = activity.downloadItem.getSizeText();
            }
            String sign = activity.downloadItem.getSignature();
            if (sign == null) {
                sign = "";
            }
            String appId = activity.downloadItem.getFileName();
            if (appId == null) {
                appId = "0";
            }
            String author = activity.downloadItem.getDescription();
            if (author == null) {
                author = "";
            }

            // Fills slots {0} to {4} in order with version, size text, signature, file name and
            // description. For example, version "2.1" turns every "{0}" into "2.1".
            String newIntro = defaultStr.replace("{0}", version).replace("{1}", fileSize)
                    .replace("{2}", sign).replace("{3}", appId).replace("{4}", author);
            activity.introMainView.setText(newIntro);
            // The description body comes from getTempPath; null leaves the detail view empty,
            // which also makes shownLength 0.
            String tempPath = activity.downloadItem.getTempPath();
            String allIntro = "";
            if (tempPath != null) {
                allIntro = activity.downloadItem.getTempPath();
            }
            activity.introDetailView.setText(allIntro);
            // The full-info button appears only when getDescLength exceeds the shown length, e.g.
            // 500 against 120 characters.
            long shownLength = allIntro.length();
            if (activity.downloadItem.getDescLength() > shownLength) {
                activity.allIntroLayout.setVisibility(View.VISIBLE);
                // A click hides this button and posts a ResultLoadTask to the work handler; see
                // DetailReloadClickListener.
                activity.allInfoButton.setOnClickListener(new DetailReloadClickListener(activity));
            }
            activity.contentScroll.setVisibility(View.VISIBLE);
            activity.refreshButtonText();

            break;
        case 10002:
            activity.loadingLayout.setVisibility(View.GONE);
            activity.noDataLayout.setVisibility(View.VISIBLE);

            final TextView text = (TextView) activity.noDataLayout
                    .findViewById(R.id.tv_nodata_error);
            final Button button = (Button) activity.noDataLayout
                    .findViewById(R.id.btn_nodata_reflash);
            text.setText(R.string.common_no_connection);
            // The retry goes through DetailRefreshListener; this handler does not reload anything
            // itself.
            button.setOnClickListener(new DetailRefreshListener(activity));
            break;
        case 10003:
            // 软件图标
            activity.iconView.setImageBitmap(activity.downloadItem.getIcon());
            break;
        case 10004:
            // 加载预览图
            activity.preImageLoadingLayout.setVisibility(View.GONE);

            // previewBitmap keeps its earlier value when DetailIconTask's load threw, so a null
            // check is all that guards the view.
            if (activity.previewBitmap != null) {
                activity.previewView.setImageBitmap(activity.previewBitmap);
            }
            break;
        case 10005:
            // 加载完整的信息
            activity.allIntroLoadingLayout.setVisibility(View.GONE);
            // With null, the button hidden by the click is shown again so the user can retry;
            // otherwise the text replaces the shorter description.
            final String fullIntro = (String) msg.obj;
            if (fullIntro == null) {
                activity.allInfoButton.setVisibility(View.VISIBLE);
            } else {
                activity.introDetailView.setText(fullIntro);
            }
            break;
        default:
            break;
        }
    }
}
