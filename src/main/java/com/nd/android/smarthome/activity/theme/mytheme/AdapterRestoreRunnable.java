/*
 * Reattaches the activity's theme adapter to its grid and then selects the activity's current
 * index. The selection is set after setAdapter so that it applies to the new adapter's rows.
 */
package com.nd.android.smarthome.activity.theme.mytheme;

final class AdapterRestoreRunnable implements Runnable {
    
    private LocalThemeManageActivity activity;
    
    AdapterRestoreRunnable(LocalThemeManageActivity activity) {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        this.activity.themeGrid.setAdapter(this.activity.themeAdapter);
        this.activity.themeGrid.setSelection(this.activity.currentIndex);
    }

}
