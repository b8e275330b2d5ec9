package com.nd.android.smarthome.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.ui.view.ScrollLayout;
import com.nd.android.smarthome.utils.AppUtils2;

/**
 * First-run guide, shown full screen. Each paragraph of the readme asset is one page; releasing
 * on the last page hands over to ReadmeDismissListener, which fades the guide out and closes it.
 */
public class ReadmeActivity extends Activity {

	/** The paged guide; ReadmeDismissListener fades it out. */
	View readmeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.readme);
		ScrollLayout pages = (ScrollLayout) findViewById(R.id.readme_layout);
		readmeView = pages;
		for (String page : AppUtils2.readReadmeText(this).trim().split("\\n\\s*\\n")) {
			TextView text = new TextView(this);
			text.setText(page.trim());
			text.setTextColor(Color.WHITE);
			text.setTextSize(20);
			text.setGravity(Gravity.CENTER);
			text.setPadding(24, 24, 24, 24);
			pages.addView(text);
		}
		pages.setListener(new ReadmeDismissListener(this));
	}
}
