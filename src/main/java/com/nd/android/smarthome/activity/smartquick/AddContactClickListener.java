/*
 * Click handler for the contact panel's add button. It logs behavior code 4003 and opens the
 * system contact picker.
 */
package com.nd.android.smarthome.activity.smartquick;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.nd.android.smarthome.webconnect.BehaviorLogger;

final class AddContactClickListener implements View.OnClickListener {
    private SmartQuickViewActivity activity;

    AddContactClickListener(SmartQuickViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        BehaviorLogger.log(4003, null);
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Request code 3 is the case in SmartQuickViewActivity.onActivityResult that adds the
        // picked contact.
        activity.startActivityForResult(intent, 3);
    }
}
