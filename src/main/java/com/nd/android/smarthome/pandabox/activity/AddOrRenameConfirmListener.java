/*
 * Confirm button handler for AddOrRenameCategoryActivity that checks the input and returns the
 * chosen title and icon name to the caller.
 */
package com.nd.android.smarthome.pandabox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;

final class AddOrRenameConfirmListener implements View.OnClickListener {
    private AddOrRenameCategoryActivity activity;
    private final Context context;

    AddOrRenameConfirmListener(AddOrRenameCategoryActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(View v) {
    	String categoryName = activity.nameEdit.getText().toString();
        // Only an exactly empty string is rejected, so a name made of spaces passes. Each failed
        // check shows a toast through the application context and keeps the screen open.
        if ("".equals(categoryName)) {
            Toast.makeText(context, R.string.input_category_name_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        if (activity.selectedIconIndex == -1) {
            Toast.makeText(context, R.string.select_category_icon_tip, Toast.LENGTH_SHORT).show();
            return;
        }
        // The result holds "categoryTitle" and "categoryHeaderIconName" but no category id.
        Intent data = new Intent();
        data.putExtra("categoryTitle", activity.nameEdit.getText().toString());
        data.putExtra("categoryHeaderIconName", activity.selectedIconName);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
