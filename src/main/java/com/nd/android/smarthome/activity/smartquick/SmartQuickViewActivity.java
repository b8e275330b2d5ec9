/*
 * Quick panel screen with three paged grids: saved contacts, saved shortcuts and built-in toggles.
 * Each grid sends its page changes to a lightbar indicator. The contact and shortcut lists end in
 * an empty placeholder that matches the add button footer. Picker results come back through
 * onActivityResult, where new entries go in just before that placeholder, the grid is redrawn and
 * the entry is saved.
 */
package com.nd.android.smarthome.activity.smartquick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core.DBUtil;
import com.nd.android.smarthome.model.ItemInfo;
import com.nd.android.smarthome.quickitems.QuickItems;
import com.nd.android.smarthome.sql.QuickContactSql;
import com.nd.android.smarthome.launcher.IconCache;
import com.nd.android.smarthome.launcher.LauncherApplication;
import com.nd.android.smarthome.launcher.LauncherModel;
import com.nd.android.smarthome.launcher.ShortcutInfo;
import com.nd.android.smarthome.theme.ThemeConstants;
import com.nd.android.smarthome.theme.ThemeResourceFactory;
import com.nd.android.smarthome.ui.lightbar.SmartCommonLightbar;
import com.nd.android.smarthome.ui.smartquick.SmartQuickContactView;
import com.nd.android.smarthome.ui.smartquick.SmartQuickOthersView;
import com.nd.android.smarthome.ui.smartquick.SmartQuickToggleView;
import com.nd.android.smarthome.utils.AppUtils;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.StringUtils;

import java.util.List;

public class SmartQuickViewActivity extends Activity {
    private LinearLayout panel;
    private SmartQuickContactView contactView;
    private SmartQuickOthersView othersView;
    private SmartQuickToggleView toggleView;
    private ImageView closeButton;
    private LauncherModel launcherModel;
    private IconCache iconCache;
    private List toggles;
    private List shortcuts;
    private List contacts;
    private SmartCommonLightbar contactLightbar;
    private SmartCommonLightbar shortcutLightbar;
    private SmartCommonLightbar toggleLightbar;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 1:
                // For request 1, the returned intent is itself launched, and its result comes back
                // as request 2.
                startActivityForResult(data, 2);
                break;
            case 2:
                //增加某些item的限制
                ShortcutInfo info = launcherModel.createShortcutInfo(this, data);
                String action = info.intent.getAction();
                // Shortcuts whose action is call, send-to or quick contact are refused with a
                // toast and not added. A null or empty action passes this check.
                if (!StringUtils.isEmpty(action)
                    && (action.equals(Intent.ACTION_CALL) || action.equals(Intent.ACTION_SENDTO) || action
                        .equals("com.android.contacts.action.QUICK_CONTACT"))) {
                    AppUtils2.showToast(this, R.string.addin_quick_contact);
                    break;
                }

                // When the shortcut info brings no icon, the icon cache supplies one for its
                // intent.
                if (info.icon == null)
                    info.icon = iconCache.getIconForIntent(info.intent);
                // Inserting at size() - 1 keeps the placeholder last. For example, three shortcuts
                // plus the placeholder give size 4, so the new item goes to index 3 and the
                // placeholder moves to index 4.
                shortcuts.add(shortcuts.size() - 1, info);
                othersView.refreshPages();
                // Lays out the panel again after the shortcut pages have been rebuilt.
                panel.requestLayout();
                QuickItems.saveQuickItem(this, info);
                break;
            case 3:
                //判断是否存在该项目
                int contactId = AppUtils.getContactIdFromUri(this, data.getData());
                if (contactId == -1) {
                    Toast.makeText(this, "Error!", Toast.LENGTH_SHORT).show();
                    break;
                }

                ItemInfo contactInfo = AppUtils.getItemInfoById(this, contactId);
                // Like the shortcuts, the new contact goes just before the trailing placeholder.
                contacts.add(contacts.size() - 1, contactInfo);
                contactView.refreshPages();

                DBUtil dbUtil = null;
                try {
                    dbUtil = new DBUtil(this);
                    // The contact is stored with its item id, class name and package name. The
                    // helper is closed in the finally block even if the SQL throws.
                    dbUtil.execSql(QuickContactSql.insertQuickContact(contactInfo.itemId, contactInfo.className, contactInfo.packageName));

                } finally {
                    if (dbUtil != null) {
                        dbUtil.close();
                    }
                }

                break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick);

        // The launcher model and the icon cache come from the application object, so this screen
        // uses the same instances as the rest of the app.
        launcherModel = ((LauncherApplication) getApplication()).launcherModel;
        iconCache = ((LauncherApplication) getApplication()).iconCache;
        panel = (LinearLayout) findViewById(R.id.quick_panel);

        // 三个设置页面灯光
        contactLightbar = (SmartCommonLightbar) findViewById(R.id.quick_contact_lightbar);
        shortcutLightbar = (SmartCommonLightbar) findViewById(R.id.quick_shortcut_lightbar);
        toggleLightbar = (SmartCommonLightbar) findViewById(R.id.quick_toggle_lightbar);
        // All three lightbars get the same light and dark drawables from the current theme.
        Drawable light = ThemeResourceFactory.getInstance().getDrawable(ThemeConstants.themeResKeys[21]);
        Drawable dark = ThemeResourceFactory.getInstance().getDrawable(ThemeConstants.themeResKeys[22]);
        contactLightbar.setIndicatorDrawables(light, dark);
        shortcutLightbar.setIndicatorDrawables(light, dark);
        toggleLightbar.setIndicatorDrawables(light, dark);

        contacts = QuickItems.loadQuickItems(this);
        contacts.add(new ItemInfo()); //末尾占位，对应添加按钮

        contactView = (SmartQuickContactView) findViewById(R.id.quick_contact);
        ImageView contactAddButton = new ImageView(this);
        contactAddButton.setImageResource(R.drawable.iv_quick_add);
        contactAddButton.setScaleType(ImageView.ScaleType.CENTER);
        contactAddButton.setOnClickListener(new AddContactClickListener(this));
        contactView.setFooterView(contactAddButton);
        // The lightbar listens to this grid's page changes and shows which page is current.
        contactView.setPageListener(contactLightbar);
        contactView.setItems(contacts);
        contactView.useGridLayout();

        shortcuts = QuickItems.loadDefaultItems(this);
        shortcuts.add(new ShortcutInfo()); //末尾占位，对应添加按钮

        othersView = (SmartQuickOthersView) findViewById(R.id.quick_others);
        ImageView othersAddButton = new ImageView(this);
        othersAddButton.setImageResource(R.drawable.iv_quick_add);
        othersAddButton.setScaleType(ImageView.ScaleType.CENTER);
        othersAddButton.setOnClickListener(new AddOthersClickListener(this));
        othersView.setFooterView(othersAddButton);
        othersView.setPageListener(shortcutLightbar);
        othersView.setItems(shortcuts);
        othersView.useGridLayout();

        // The toggles get no placeholder and no add button, so this list is shown as it is.
        toggles = QuickItems.getBuiltinItems();
        toggleView = (SmartQuickToggleView) findViewById(R.id.quick_toggle);
        toggleView.setPageListener(toggleLightbar);
        toggleView.useGridLayout();
        toggleView.setItems(toggles);

        closeButton = (ImageView) findViewById(R.id.iv_quick_close);
        closeButton.setOnClickListener(new CloseClickListener(this));

        // The running-apps button also gets its own listener, which turns the quick panel off and
        // opens the running screen.
        findViewById(R.id.quick_to_running).setOnClickListener(new ToRunningClickListener(this));
    }
}
