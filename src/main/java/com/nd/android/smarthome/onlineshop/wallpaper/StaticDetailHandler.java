/*
 * Fills the static wallpaper detail screen from the current item, shows the downloaded preview or
 * a failure hint, and closes the progress dialog. After a successful load, message 1 also saves
 * the wallpaper locally, while any other value only redraws; the loader task sends its
 * downloadFlag as the message.
 */
package com.nd.android.smarthome.onlineshop.wallpaper;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

/**
 * 主线程用以控制
 * */
final class StaticDetailHandler extends Handler {
    
    private ShopWallPaperStaticDetailActvity owner;
    
    /**
     * 在线商城静态壁纸详细管理类
     * 
     * @param owner
     */
    StaticDetailHandler(ShopWallPaperStaticDetailActvity owner) {
        this.owner = owner;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        
        String strAuthor = owner.context.getResources().getString(R.string.online_shop_wallpaper_preview_author);
        String strDownloads = owner.context.getResources().getString(R.string.online_shop_wallpaper_preview_downloads);
        String strSize = owner.context.getResources().getString(R.string.online_shop_wallpaper_preview_size);
        
        // 设定显示名称
        String name = owner.currentItem.name;
        
        // A null, empty or whitespace-only name falls back to the no-name string.
        if (null == name || name.trim().length() == 0) {
            // 空
            name = owner.context.getResources().getString(R.string.online_shop_wallpaper_no_displayName);
        }
        owner.displayText.setText(name);
        owner.authorText.setText(strAuthor + " : " + owner.currentItem.author);
        owner.downloadCountText.setText(strDownloads + " : " + owner.currentItem.downloadCount);
        // sizeText is shown as given, with no byte formatting.
        owner.sizeText.setText(strSize + " : " + owner.currentItem.sizeText);
        // 显示图片
        if (!owner.bitmapLoaded) {
            // 没找到图片
            owner.findViewById(R.id.im_preview_hint).setVisibility(View.VISIBLE);
            owner.previewImage.setImageDrawable(null);
            Toast.makeText(owner.getApplicationContext(),
                           owner.context.getResources().getString(R.string.online_shop_wallpaper_download_failed),
                           Toast.LENGTH_SHORT).show();
        } else {
            // 找到图片
            owner.findViewById(R.id.im_preview_hint).setVisibility(View.GONE);
            // 显示图片
            owner.previewImage.setImageBitmap(owner.previewBitmap);
            // 消息为1时保存到本地
            if (1 == msg.what) {
                // Saving sits inside the success branch, so a failed download never reaches
                // saveToLocal, even for message 1.
                owner.saveToLocal();
            }
        }
        
        // Runs after any save, so the dialog stays up until saveToLocal returns.
        owner.progressDialog.dismiss();
    }
    
}
