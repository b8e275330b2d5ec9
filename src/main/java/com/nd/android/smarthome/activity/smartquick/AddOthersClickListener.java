package com.nd.android.smarthome.activity.smartquick;

import android.content.Intent;
import android.view.View;

import com.nd.android.moborobo.launcher.R;

/**
 * Add button of the quick panel's shortcuts page: picks a shortcut creator.
 */
final class AddOthersClickListener implements View.OnClickListener {
    private SmartQuickViewActivity activity;

    AddOthersClickListener(SmartQuickViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
        pickIntent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
        pickIntent.putExtra(Intent.EXTRA_TITLE, activity.getText(R.string.title_select_shortcut));
        // The picked creator comes back as request 1 in SmartQuickViewActivity.onActivityResult,
        // which starts it as request 2 to get the shortcut.
        activity.startActivityForResult(pickIntent, 1);
    }
}
