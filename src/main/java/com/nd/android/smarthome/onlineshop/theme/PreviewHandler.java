/*
 * Runs on the preview activity's handler after the theme detail is fetched and fills the screen
 * from activity.theme. It builds a JavaScript-enabled WebView that loads a bundled preview page,
 * sets the price label, and switches the download button to its downloading text if the theme's
 * download URL is already pending in ThemeDownloadManager. It ends by dismissing the loading
 * dialog, whether or not a theme was found.
 */
package com.nd.android.smarthome.onlineshop.theme;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.onlineshop.theme.download.ThemeDownloadManager;

final class PreviewHandler extends Handler {

    private ShopThemePreviewActivity activity;
    
    PreviewHandler(ShopThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The WebView is built only when the theme and its previewUrl exist. Each message replaces
        // whatever webviewLayout held with a fresh view.
        if (activity.theme != null && activity.theme.previewUrl != null) {
            activity.webView = new WebView(activity.appContext);
            activity.webView.setOnTouchListener(activity);
            activity.webView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT, 
                            LinearLayout.LayoutParams.FILL_PARENT));
            activity.webviewLayout.removeAllViews();
            activity.webviewLayout.addView(activity.webView);
            activity.webView.getSettings().setJavaScriptEnabled(true);
            // The asset page reaches PreviewScriptCallback through the JavaScript name myjs.
            activity.webView.addJavascriptInterface(new PreviewScriptCallback(activity), "myjs");
            activity.webView.loadUrl("file:///android_asset/shop_theme_preview.htm");
        }

        // A null theme or a blank price shows the free label; only the test trims, so price " 3 "
        // is shown as " 3 ".
        if (activity.theme != null && !"".equalsIgnoreCase(activity.theme.price.trim())) {
            activity.priceView.setText(activity.appContext.getResources().getString(R.string.online_shop_item_price)
                        + " : " + activity.theme.price);
        } else {
            activity.priceView.setText(activity.appContext.getResources().getString(R.string.online_shop_item_price)
                    + " : " + activity.appContext.getResources().getString(R.string.online_shop_item_free));
        }
        
        // 查询该主题是否已经在下载队列或是下载中
        if (activity.theme != null && ThemeDownloadManager.pendingDownloads.containsKey(activity.theme.downloadUrl.toString())) {
            // 下载中
            activity.downloadState = 1; 
            ((TextView) activity.findViewById(R.id.btn_download)).setText(R.string.hint_downloading);
        }
        
        // Dismissed last, so the dialog stays up until every field above is set.
        activity.loadingDialog.dismiss();
    }

}
