/*
 * Lets the user rename one app entry in AppGroupTable, identified by the "pck" and "cls" extras
 * and shown under the "title" extra. onCreate resolves that component through PackageManager to
 * get its installed label as a default name, and disables editing when nothing resolves. OK writes
 * the normalized text into the title of matching rows and returns RESULT_OK with pck, cls and the
 * entered title. Cancel returns RESULT_CANCELED, and the default button copies the installed label
 * into the edit box.
 */
package com.nd.android.moborobo.home.activity.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.moborobo.home.data.AppGroupDb;
import com.nd.android.moborobo.home.utils.StringUtils;
import com.nd.android.moborobo.launcher.R;

import java.util.List;

public class RenameDialogActivity extends Activity implements View.OnClickListener {
    private EditText nameEdit;
    private Button okButton;
    private Button cancelButton;
    private Button defaultButton;

    private String title;
    private String className;
    private String packageName;
    private String defaultTitle;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_rename);

        nameEdit = (EditText) findViewById(R.id.et_name);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancle);
        defaultButton = (Button) findViewById(R.id.btn_default);
        TextView appNameText = (TextView) findViewById(R.id.app_name);

        Intent intent = getIntent();
        packageName = intent.getStringExtra("pck");
        className = intent.getStringExtra("cls");
        title = intent.getStringExtra("title");

        // An explicit intent, so queryIntentActivities returns only entries for this one
        // component; an empty list means it is no longer installed.
        ComponentName cn = new ComponentName(packageName, className);

        Intent i = new Intent();

        i.setComponent(cn);

        List<ResolveInfo> resolves = this.getPackageManager().queryIntentActivities(i, 0);
        // On an empty result defaultTitle stays null, so OK, the default button and the edit box
        // are disabled and only cancel remains usable.
        if ((resolves == null) || resolves.size() == 0) {
            // Toast to hint this program was removed.
            okButton.setEnabled(false);
            defaultButton.setEnabled(false);
            nameEdit.setEnabled(false);
            Toast.makeText(this,
                    this.getString(R.string.rename_nosuch_app),
                    Toast.LENGTH_SHORT).show();

        } else
            defaultTitle = resolves.get(0).loadLabel(this.getPackageManager())
                            .toString();

        // Shows the title passed in, which may differ from the installed label held in
        // defaultTitle.
        appNameText.setText(title);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        defaultButton.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                Editable nameEditable = nameEdit.getText();
                // An empty name is rejected with a toast and the dialog stays open for another
                // try.
                if (StringUtils.isEmpty(nameEditable)) {
                    Toast.makeText(this, this.getString(R.string.add_new_group_name_empty),
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                AppGroupDb helper = null;
                try {
                    // Any failure while opening or writing shows a toast, logs the entered text
                    // and breaks, so no result is set and the dialog stays open.
                    helper = new AppGroupDb(this);
                    // The stored title is StringUtils.normalize of the text, while the result
                    // extra below carries the raw text, so the two differ wherever normalize
                    // changes it.
                    helper.execute(
                            "update AppGroupTable set title = ? where cls = ? and pck = ?" ,
                            new Object[] { 
                                StringUtils.normalize((CharSequence) nameEditable.toString()),
                                className,
                                packageName
                            }
                    );

                } catch (Exception ex) {
                    // error!
                    Toast.makeText(this, "ERROR", Toast.LENGTH_SHORT).show();
                    Log.e("com.nd.android.moborobo.home",
                            "Rename error:" + nameEditable);
                    break;
                } finally {
                    // Released in finally on success and failure alike; helper is still null only
                    // when the constructor itself threw.
                    if (helper != null)
                        helper.release();
                }

                // The result reuses the input extra keys, so the caller can match it to the entry
                // it asked to rename.
                Intent resultIntent =
                        new Intent();

                resultIntent.putExtra("pck", packageName);
                resultIntent.putExtra("cls", className);
                resultIntent.putExtra("title", nameEditable.toString());

                // Good renamed.
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
                break;

            case R.id.btn_cancle:
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;

            case R.id.btn_default:
                // Fills in the installed label found in onCreate; nothing is saved until OK is
                // pressed.
                nameEdit.setText(defaultTitle);
                break;

            default:
                break;
        }
    }

}
