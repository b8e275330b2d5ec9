/*
 * Runs on the Looper thread that created it and turns each message from DrawableFetchTask into a
 * callback carrying the loaded Drawable and the request's iconUrl.
 */
package com.nd.android.smarthome.imageloader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.nd.android.smarthome.webconnect.model.ThemeItem;

final class DrawableHandler extends Handler
{
    private final ThemeItem request;
    private final DrawableCallback callback;
    private AsyncDrawableLoader loader;

    DrawableHandler(AsyncDrawableLoader loader, DrawableCallback callback, ThemeItem request)
    {
        this.loader = loader;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // message.what is not checked; message.obj must be the Drawable.
        callback.onDrawableLoaded((Drawable)message.obj, request.iconUrl);
    }
}
