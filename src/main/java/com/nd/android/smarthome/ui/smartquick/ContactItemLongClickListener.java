/*
 * Switches a contact cell into delete mode on long press: the pressed badge is hidden, and the
 * photo and delete icon that share its cell are shown.
 */
package com.nd.android.smarthome.ui.smartquick;

import android.view.View;
import android.widget.ImageView;

final class ContactItemLongClickListener implements View.OnLongClickListener {

    private final ImageView photoView;
    private final ImageView deleteButton;
    private SmartQuickContactView contactView;

    ContactItemLongClickListener(SmartQuickContactView view, ImageView photoView, ImageView deleteButton) {
        this.contactView = view;
        this.photoView = photoView;
        this.deleteButton = deleteButton;
    }

    @Override
    public final boolean onLongClick(View v) {
        v.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
