/*
 * Takes a theme file path from the "file" intent extra each time the screen resumes and derives a
 * package name from the file's base name. An already installed theme gets an alert, a path ending
 * in "apt" starts an install behind a LoadingDialog, and anything else closes the screen. The
 * LoadingDialog is kept in a field so onDestroy can dismiss it if it is still showing.
 */
package com.nd.android.moborobo.home.activity.theme;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;

import com.nd.android.moborobo.home.theme.ThemeManager;
import com.nd.android.moborobo.home.ui.dialog.LoadingDialog;
import com.nd.android.moborobo.launcher.R;

public class InstallThemeInvokedOutsideActivity extends Activity {
	Handler handler = new Handler();

	private LoadingDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected void onDestroy() {
		super.onDestroy();
		// The dialog is only created in the "apt" branch, so it stays null after the alert or
		// finish paths.
		if(dialog!=null &&dialog.isShowing())
			dialog.dismiss();
	}

	protected void onResume() {
		super.onResume();
		String filename=getIntent().getStringExtra("file");
		if(filename != null){
			Log.d("com.nd.android.moborobo.home", "Command from file manager accepted,install apt theme :"+filename);

			String title=getText(R.string.unzip_theme).toString();
			String text=getText(R.string.unzip_theme_waiting).toString();

			// For "/sdcard/t/blue.apt", nameStart is 10 and nameEnd is 14, giving "blue". With no
			// dot after the last slash, such as "/a.b/theme", nameEnd (2) falls below nameStart
			// (5), so the rest of the path, "theme", is used.
			int nameStart=filename.lastIndexOf("/")+1;
			int nameEnd=filename.lastIndexOf(".");
			String packageName=filename.substring(nameStart,nameEnd<nameStart?filename.length():nameEnd);

			if (ThemeManager.isThemeExists(this, packageName)) {
				new AlertDialog.Builder(this)
					.setMessage(R.string.add_theme_existed)
					.setPositiveButton(R.string.common_button_confirm, new ExistingThemeListener(this))
					.create().show();
			} 
			else if(filename.endsWith("apt")){
					dialog = new LoadingDialog(this,title, text, new InstallTaskListener(this,filename,this), (byte) 0);
			}else{
				finish();
			}
		}else{
			// A missing extra closes the screen at once, since nothing else happens without a
			// path.
			Log.e("com.nd.android.moborobo.home", "Hey,file manager,you gave me the wrong intent extra,there is no file path");
			finish();
		}
	}
}
