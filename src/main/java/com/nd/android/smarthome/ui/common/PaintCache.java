/*
 * Lazily creates one static Paint for each of DST_IN and DST_OVER compositing, with anti-aliasing
 * on and bitmap filtering off. Each call overwrites the alpha on the shared instance and returns
 * that instance, so a Paint taken earlier shows the latest alpha.
 */
package com.nd.android.smarthome.ui.common;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public final class PaintCache {
    /**
     * Null until the first call to the matching getter.
     */
    private static Paint dstInPaint;
    private static Paint dstOverPaint;

    public static final Paint getDstInPaint(final int alpha) {
        final Paint paint;
        if (dstInPaint != null) {
            // Alpha is reapplied on every call, because the same object is handed to all callers.
            dstInPaint.setAlpha(alpha);
            paint = dstInPaint;
        } else {
            dstInPaint = new Paint();
            dstInPaint.setAlpha(alpha);
            dstInPaint.setFilterBitmap(false);
            dstInPaint.setAntiAlias(true);
            dstInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            paint = dstInPaint;
        }
        return paint;
    }

    public static final Paint getDstOverPaint(final int alpha) {
        final Paint paint;
        if (dstOverPaint != null) {
            dstOverPaint.setAlpha(alpha);
            paint = dstOverPaint;
        } else {
            dstOverPaint = new Paint();
            dstOverPaint.setAlpha(alpha);
            dstOverPaint.setFilterBitmap(false);
            dstOverPaint.setAntiAlias(true);
            dstOverPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
            paint = dstOverPaint;
        }
        return paint;
    }
}
