/*
 * Shows a chooser dialog of the activities that can handle the incoming intent, and keeps one
 * remembered choice per request in the DefaultLauncherAppInfo table, keyed on the request intent's
 * string form. onCreate first tries the stored choice, unless the is_always_select extra is true.
 * If there is none, it launches the only candidate directly, shows the list when there are
 * several, or shows a no-applications message. onClick starts the picked entry and, when the
 * always-use checkbox is ticked, writes that pick so later onCreate calls skip the dialog;
 * onCheckedChanged shows or hides a hint under the checkbox.
 */
package com.nd.android.moborobo.home.activity.dialog;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.app.AlertActivity;
import com.android.internal.app.AlertController;
import com.nd.android.moborobo.home.data.DatabaseHelper;
import com.nd.android.moborobo.home.utils.PackageUtils;
import com.nd.android.moborobo.launcher.R;

public class AppResolverSelectActivity extends AlertActivity implements DialogInterface.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	
	PackageManager packageManager;
	private TextView clearDefaultHint;
	CheckBox alwaysUseCheckBox;
	private ResolverListAdapter resolverAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Working copy of the request: clearing its component below leaves getIntent() untouched,
        // and getIntent().toString() is the key used in the table.
        final Intent intent = new Intent(getIntent());
		CharSequence title = getResources().getText(R.string.whichApplication);
		
		super.onCreate(savedInstanceState);
		
		packageManager =  getPackageManager();
		// Without a fixed component the copy describes the request only by its action, data and
		// other fields, which is what the adapter is built from.
		intent.setComponent(null);
		
		// These fields only take effect when setupAlert runs at the end of onCreate, so every
		// branch that shows the dialog must set them first.
		final AlertController.AlertParams p = mAlertParams;
		p.mTitle = title;
		p.mOnClickListener = this;
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		// Custom view under the list holding the always-use checkbox and a hint that starts
		// hidden.
		p.mView = inflater.inflate(R.layout.always_use_checkbox, null);
		alwaysUseCheckBox = (CheckBox) p.mView.findViewById(R.id.alwaysUse);
		alwaysUseCheckBox.setText(R.string.alwaysUse);
		alwaysUseCheckBox.setOnCheckedChangeListener(this);
		
		
		clearDefaultHint = (TextView) p.mView.findViewById(
				R.id.clearDefaultHint);
		clearDefaultHint.setVisibility(View.GONE);
		
		
        resolverAdapter = new ResolverListAdapter(
                this, this, intent);
        
        // The key is the whole toString of the original intent; sqlEscapeString quotes it so
        // quotes inside data or extras cannot break the statement.
        if (!getIntent().getBooleanExtra("is_always_select", false)) {

        	DatabaseHelper helper = new DatabaseHelper(this);
        	Cursor cursor = helper.query("select * from DefaultLauncherAppInfo where app_intent="
        			+ DatabaseUtils.sqlEscapeString(getIntent().toString()));
        	try {
        		if (cursor != null && cursor.getCount() > 0) {
        			cursor.moveToFirst();
        			// Only the first row is read; onClick keeps a single row per key by updating
        			// when one already exists.
        			String packageName = cursor.getString(cursor.getColumnIndex("app_pkg"));
        			String className = cursor.getString(cursor.getColumnIndex("app_cls"));
        			
        			// Launch the remembered default directly if it is still installed
        			if (PackageUtils.isPackageInstalled(this , packageName)) {
        				// The remembered choice is relaunched as a plain MAIN intent on the stored
        				// component in a new task, without the original action or data.
        				Intent startIntent =
        						new Intent(Intent.ACTION_MAIN);
        				startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        				
    					startIntent.setComponent(
    							new ComponentName(packageName, className));
    					try {
    						startActivity(startIntent);
    						finish();
    						return;
    					} catch (ActivityNotFoundException e) {
    						// The stored class is gone; show the chooser instead.
    					}
        			}
        			
        		}
        	} finally {
        		cursor.close();
        		helper.release();
        	}
        	
		}
        
        // The candidate count picks the path: more than one shows the list, exactly one is
        // launched with no dialog and nothing stored, and zero shows a message.
        int count = resolverAdapter.getCount();
        if (count > 1) {
            p.mAdapter = resolverAdapter;
        } else if (count == 1) {
        	Intent result =
        			resolverAdapter.intentForPosition(0);
            startActivity(result);
            finish();
            return ;
        } else {
        	// With no handler, a request whose string form equals this fixed MAIN request on
        	// mms-sms data opens the messaging conversation list; every failure shows a toast, and
        	// finally finishes the activity in all cases.
        	if ("Intent { act=android.intent.action.MAIN dat=content://mms-sms/ }".equals(getIntent().toString())) {
        		Intent launchmms_sms =
        				new Intent(Intent.ACTION_MAIN);
        		launchmms_sms.setClassName(
        				"com.android.mms", "com.android.mms.ui.ConversationList");
        		launchmms_sms.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		try {  
                    startActivity(launchmms_sms); 
                } catch (ActivityNotFoundException  a) {  
					Toast.makeText(
							this, 
							R.string.activity_not_found,  
		                      Toast.LENGTH_SHORT).show();
                } catch (SecurityException  e) {  
					Toast.makeText(
							this, 
							R.string.no_permission,  
							Toast.LENGTH_SHORT).show();
                } catch (Exception  e) {  
					Toast.makeText(
							this, 
							R.string.null_intent,  
							Toast.LENGTH_SHORT).show();
                    e.printStackTrace();  
                } finally {
                	finish();
                }
        	}
            // Set for every zero-handler case, including after the branch above, before setupAlert
            // runs.
            p.mMessage = getResources().getText(R.string.noApplications);
        }
        
        setupAlert();
	}

	/**
	 * which is the adapter position of the tapped row; the resolved intent must name a component,
	 * because its package and class are read straight away.
	 */
	public void onClick(DialogInterface dialog, int which) {
		Intent result =
				resolverAdapter.intentForPosition(which);
		
		String packageName = result.getComponent().getPackageName();
		String className = result.getComponent().getClassName();
		
		
		// Same value onCreate looks up, so a stored pick is found again only for an identical
		// request string.
		String requestString = getIntent().toString();
		
		if (alwaysUseCheckBox != null && alwaysUseCheckBox.isChecked()) {
			DatabaseHelper helper = new DatabaseHelper(this);
			
			Cursor cursor = helper.query("select * from DefaultLauncherAppInfo where app_intent="
					+ DatabaseUtils.sqlEscapeString(requestString));
			// The insert passes values by position, so it relies on the columns being in intent,
			// package, class order, matching the update and the select in onCreate.
			if (cursor != null && cursor.getCount() > 0) {
				// update
				helper.execute("update DefaultLauncherAppInfo set app_pkg = ?, app_cls = ? where app_intent = ?",
						new String[] { packageName, className, requestString });
			} else {
				// insert
				helper.execute("insert into DefaultLauncherAppInfo values(?, ?, ?)" ,
						new String[] { requestString, packageName, className });
			}
			cursor.close();
			helper.release();
		}
		
		// For this one fixed VIEW request string (compared ignoring case) the pick is started as a
		// MAIN launch of the chosen component in a new task, dropping the original data; any other
		// request starts the resolved intent unchanged.
		if ("Intent { act=android.intent.action.VIEW dat=http://www.google.com flg=0x10000000 cmp=com.nd.android.moborobo.home/.activity.dialog.AppResolverSelectActivity (has extras) }".equalsIgnoreCase(requestString)) {
			Intent launchbrowser =
					new Intent(Intent.ACTION_MAIN);
			launchbrowser.setComponent(
					new ComponentName(packageName, className));
			launchbrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(launchbrowser);
			finish();
		} else {
			startActivity(result);
			finish();
		}
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Guard for a click arriving before the hint view is found; the hint is visible exactly
		// while the box is checked.
		if (clearDefaultHint == null) {
			return;
		}
		
		if (isChecked) {
			clearDefaultHint.setVisibility(View.VISIBLE);
		} else {
			clearDefaultHint.setVisibility(View.GONE);
		}
	}

}
