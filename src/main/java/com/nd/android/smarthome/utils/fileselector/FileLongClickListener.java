package com.nd.android.smarthome.utils.fileselector;

import android.view.View;

/**
 * The dialog checks for it on a directory long press.
 */
public interface FileLongClickListener{
	/**
	 * Receives the long-pressed row and the directory's absolute path; the dialog ignores the
	 * return value.
	 */
	Object onFileLongClicked(View view,Object path);
}
