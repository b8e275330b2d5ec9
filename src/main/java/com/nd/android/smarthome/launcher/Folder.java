/*
 * Shows an open folder whose content list and close button come from its inflated layout;
 * onFinishInflate makes this view their click and long-click listener. bind stores the info that a
 * long press on the title hands to the launcher's rename dialog, and puts its title on the button.
 * Closing goes through the launcher, which receives the folder itself. ShortcutsAdapter fills the
 * content with shortcuts drawn as icon above title.
 */
package com.nd.android.smarthome.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;

import java.util.ArrayList;

/**
 * An open folder: its title button on top of its content. The title closes the folder; a long press
 * on it renames the folder. A tap on an item starts it.
 */
public class Folder extends LinearLayout implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener, View.OnLongClickListener {
	Launcher launcher;
	DragHelper dragController;
	FolderTitleInfo info;
	AbsListView content;
	Button closeButton;

	public Folder(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Children draw directly rather than from the group's drawing cache.
		setAlwaysDrawnWithCacheEnabled(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must contain folder_content and folder_close, or the casts and listener setup
		// fail.
		content = (AbsListView) findViewById(R.id.folder_content);
		content.setOnItemClickListener(this);
		content.setOnItemLongClickListener(this);
		closeButton = (Button) findViewById(R.id.folder_close);
		closeButton.setOnClickListener(this);
		closeButton.setOnLongClickListener(this);
	}

	public final FolderTitleInfo getInfo() {
		return info;
	}

	public final void setDragController(DragHelper dragController) {
		this.dragController = dragController;
	}

	public final void setLauncher(Launcher launcher) {
		this.launcher = launcher;
	}

	void bind(FolderTitleInfo info) {
		this.info = info;
		closeButton.setText(info.title);
	}

	void onOpen() {
		requestFocus();
	}

	void onClose() {
	}

	public final void close() {
		launcher.closeFolder(this);
	}

	@Override
	public void onClick(View view) {
		close();
	}

	@Override
	public boolean onLongClick(View view) {
		// The folder closes before the dialog opens with its info.
		close();
		launcher.showFolderDialog(info);
		return true;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Only ShortcutInfo rows start anything; the item itself goes along with its intent.
		if (item instanceof ShortcutInfo) {
			launcher.startAppIntent(((ShortcutInfo) item).intent, item);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// Returning false leaves long presses on items unconsumed.
		return false;
	}

	/**
	 * Shows each shortcut as its icon above its title.
	 */
	static final class ShortcutsAdapter extends ArrayAdapter {
		private final Launcher launcher;

		ShortcutsAdapter(Launcher launcher, ArrayList shortcuts) {
			super(launcher, 0, shortcuts);
			this.launcher = launcher;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShortcutInfo info = (ShortcutInfo) getItem(position);
			// A recycled row is reused; otherwise a new application_boxed row is inflated, whose
			// root is cast to TextView.
			TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(
					launcher).inflate(R.layout.application_boxed, parent, false));
			Bitmap icon = info.getIcon(launcher.dataProvider);
			// A missing icon clears the top drawable, so a reused row does not keep the previous
			// shortcut's icon.
			view.setCompoundDrawablesWithIntrinsicBounds(null, icon != null ? new BitmapDrawable(
					launcher.getResources(), icon) : null, null, null);
			view.setText(info.title);
			return view;
		}
	}
}
