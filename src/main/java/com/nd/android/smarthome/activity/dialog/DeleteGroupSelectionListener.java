/*
 * Records the group chosen in DeleteGroupActivity's spinner and enables that dialog's OK button.
 */
package com.nd.android.smarthome.activity.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.nd.android.smarthome.model.SortableItem;

final class DeleteGroupSelectionListener implements AdapterView.OnItemSelectedListener {
	private final Button okButton;
	private DeleteGroupActivity activity;

	DeleteGroupSelectionListener(final DeleteGroupActivity activity,
			final Button okButton) {
		this.activity = activity;
		this.okButton = okButton;
	}

	@Override
	public final void onItemSelected(final AdapterView<?> parent,
			final View view, final int position, final long id) {
		// The selected row view must carry a SortableItem tag, whose sortIndex becomes the target
		// group id; any other tag type throws ClassCastException.
		activity.toGroupId = ((SortableItem) view.getTag()).sortIndex;
		okButton.setEnabled(true);
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> parent) {
		// not do anything
	}
}
