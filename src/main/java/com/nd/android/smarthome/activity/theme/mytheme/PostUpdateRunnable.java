/*
 * Runnable that opens the theme apply dialog through ThemeApplier, passing the string "0" and the
 * owning activity's context.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

import com.nd.android.smarthome.theme.ThemeApplier;

final class PostUpdateRunnable implements Runnable {
    
    private ResetClickListener parent;
    
    PostUpdateRunnable(ResetClickListener parent) {
        this.parent = parent;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        ThemeApplier.showApplyDialog(this.parent.owner.activity.context, "0");
    }
}
