/*
 * Callback the dialog invokes with the clicked row and the chosen file's absolute path.
 */
package com.nd.android.smarthome.utils.fileselector;

import android.view.View;

public interface FileSelectListener{
	Object onFileChosen(View view,Object path);
}
