/*
 * Manages locally installed themes in a grid made of the default "0" theme plus ThemeManager's
 * installed themes, with the app's current theme checked. A ThemeLoaderThread drives loading, and
 * loadThemes builds the list, fetches upgrade hints and posts a refresh through loadHandler.
 * Tapping an item selects it and raises its context menu, whose item 0 downloads an upgrade. The
 * buttons apply, preview or delete the theme at currentIndex. The options menu opens a file
 * selector for adding a theme, and onResume removes pendingTheme if its package can no longer be
 * resolved.
 */
package com.nd.android.moborobo.home.activity.theme.mytheme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.nd.android.moborobo.home.activity.theme.component.ThemeIdProvider;
import com.nd.android.moborobo.home.theme.ThemeApplier;
import com.nd.android.moborobo.home.theme.ThemeInfo;
import com.nd.android.moborobo.home.theme.ThemeManager;
import com.nd.android.moborobo.home.theme.state.ThemeColorManager;
import com.nd.android.moborobo.home.onlineshop.theme.ShopThemeItem;
import com.nd.android.moborobo.home.onlineshop.theme.ShopThemeMainActivity;
import com.nd.android.moborobo.home.onlineshop.theme.download.ThemeDownloader;
import com.nd.android.moborobo.home.ui.dialog.LoadingDialog;
import com.nd.android.moborobo.home.utils.NetworkUtils;
import com.nd.android.moborobo.home.utils.fileselector.FileSelectorDialog;
import com.nd.android.moborobo.home.utils.fileselector.FileSelectorListener;
import com.nd.android.moborobo.home.webconnect.upgradhint.UpgradeHint;
import com.nd.android.moborobo.home.webconnect.upgradhint.UpgradeHintManager;
import com.nd.android.moborobo.launcher.R;

import java.io.FileFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalThemeManageActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,FileSelectorListener
{
    Context context;
    GridView gridView;
    LocalThemeAdapter adapter;
    /**
     * When this is set, onResume checks whether its package still exists, then clears it.
     */
    ThemeInfo pendingTheme;
    LoadingDialog progressDialog;
    boolean isEnabled;
    List unusedList;
    List unusedListTwo;
    private ThemeLoaderThread loaderThread;
    /**
     * Filled in loadThemes with the hints stored under key 2 and looked up by ThemeInfo.uniqueKey.
     */
    HashMap upgradeHints;
    /**
     * Index of the item shown as checked; -1 until the current theme is found or an item is
     * tapped.
     */
    int selectedIndex = -1;
    /**
     * Index that the apply, preview and delete buttons act on; while it is -1 onClick ignores
     * every button except the title button.
     */
    int currentIndex = -1;
    List themes = new ArrayList();
    String deleteHint = "";
    Handler refreshHandler = new RefreshHandler(this);
    Handler deleteHandler = new DeleteHandler(this);
    Handler loadHandler = new LoadHandler(this);
    /**
     * Registered in onCreate for the "nd.panda.theme.list.refresh" action and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
    /**
     * Passed to the FileSelectorDialog built in onCreateDialog.
     */
    private FileFilter themeFileFilter = new ThemeFileFilter(this);

    static UpgradeHint getUpgradeHint(LocalThemeManageActivity activity, ThemeInfo theme)
    {
        // Returns null when no hint is stored for the theme's uniqueKey.
        return (UpgradeHint)activity.upgradeHints.get(theme.uniqueKey);
    }

    final void downloadTheme(ThemeViewHolder holder)
    {
        // Copies the holder's name, version and URLs into a ShopThemeItem for the downloader.
        ThemeDownloader downloader = new ThemeDownloader();
        ShopThemeItem ti = new ShopThemeItem();
        ti.name = holder.name;
        ti.version = holder.version;
        try {
            ti.downloadUrl = new URL(holder.downloadUrl);
            ti.previewUrl = new URL(holder.previewUrl);
        } catch (MalformedURLException e) {
            // A malformed download URL also skips the preview URL, since both are set in one try
            // block; the download is still requested.
            e.printStackTrace();
        }
        downloader.download(context, ti);
    }

    private static void setItemChecked(LocalThemeAdapter adapter, int index, boolean isChecked)
    {
        if (isChecked) {
            adapter.getItem(index).checked = true;
        }
        else {
            adapter.getItem(index).checked = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the themes list rather than filling it, so a new adapter is built over the new list
     * and the refresh is posted through loadHandler.
     */
    static void loadThemes(LocalThemeManageActivity activity)
    {
        activity.themes = new ArrayList();
        ThemeInfo defaultTheme = new ThemeInfo();
        defaultTheme.id = "0";
        defaultTheme.name = activity.context.getResources().getString(R.string.default_theme_name);
        defaultTheme.title = activity.context.getResources().getString(R.string.default_theme_name);
        activity.themes.add(defaultTheme);
        activity.themes.addAll(ThemeManager.getInstalledThemes());
        activity.upgradeHints = UpgradeHintManager.getHintsByType(Integer.valueOf(2));
        for (int i = 0; i < activity.themes.size(); i++) {
            ThemeInfo ti = (ThemeInfo)activity.themes.get(i);
            // The selection follows the app-wide current theme id, ignoring case; if several
            // entries match, the last one wins.
            if (ThemeColorManager.getInstance().getCurrentThemeId().equalsIgnoreCase(ti.id)) {
                ti.checked = true;
                activity.selectedIndex = i;
                activity.currentIndex = i;
            }
        }
        activity.adapter = new LocalThemeAdapter(activity, activity.context, activity.themes);
        activity.loadHandler.post(new ThemeListRefreshRunnable(activity));
    }

    @Override
    public final Object onUnzipRequested(View targetView, Object data)
    {
        String title = getText(R.string.unzip_theme).toString();
        String text = getText(R.string.unzip_theme_waiting).toString();
        // The dialog is stored in progressDialog so onDestroy can dismiss it, and the request data
        // goes to the DownloadStartListener.
        progressDialog = new LoadingDialog(targetView.getContext(), title, text, new DownloadStartListener(this, data), (byte) 0);
        return null;
    }

    public void onClick(View v)
    {
        // Once loadThemes has found the current theme, currentIndex is valid; until then only the
        // shop title button responds.
        if (currentIndex < 0 && v.getId() != R.id.my_theme_main_title_button) {
            return;
        }
        switch (v.getId())
        {
        case R.id.my_theme_main_title_button:
            Intent intent = new Intent(context, ShopThemeMainActivity.class);
            startActivity(intent);
          break;
        case R.id.btn_apply_theme:
            ThemeApplier.applyTheme(context, ((ThemeInfo)themes.get(currentIndex)).id);
            break;
        case R.id.btn_browse_theme:
        {
            Intent intent2 = new Intent(context, ThemePreviewActivity.class);
            intent2.putExtra("themeId", ((ThemeInfo)themes.get(currentIndex)).id);
            intent2.putExtra("type", 0);
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
            intent2.setFlags(268435456);
            startActivity(intent2);
        }
        break;
        case R.id.delete_selected_theme:
        {
            ThemeInfo ti = (ThemeInfo)themes.get(currentIndex);
            // The built-in theme "0" and the theme in use are never offered for deletion; each
            // gets a short toast instead.
            if ("0".equalsIgnoreCase(ti.id)) {
                Toast.makeText(context, R.string.theme_defalut_delete, 0).show();
                return;
            }
            if (ThemeColorManager.getInstance().getCurrentThemeId().equalsIgnoreCase(ti.id)) {
                Toast.makeText(context, R.string.theme_using_delete, 0).show();
                return;
            }
            // deleteHint lives in a field, is reset for each delete and cleared in onResume, where a
            // non-empty value makes it reapply the default theme "0" after a theme's package is found gone.
            deleteHint = "";
            // Returns an empty string when no component uses this theme; otherwise the result
            // fills the warning shown in the dialog.
            String themeForComponent = ThemeIdProvider.getComponentsUsingTheme(context, ti.id);
            if(!"".equals(themeForComponent)){
                deleteHint = String.format(context.getResources().getString(R.string.component_theme_delete_hint), themeForComponent);
            }
            new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setTitle(R.string.alert_dialog_confirm_del_theme)
            .setMessage("".equals(deleteHint)?null:deleteHint)
            .setPositiveButton(R.string.common_button_confirm, new DeleteConfirmListener(this, ti))
            .setNegativeButton(R.string.common_button_cancel, new DeleteCancelListener(this))
            .create()
            .show();
        }
        break;
        default:
            return;
        }

    }

    public boolean onContextItemSelected(MenuItem item)
    {
        // The ThemeViewHolder comes from the tag of the long-pressed grid cell.
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        ThemeViewHolder viewHolder = (ThemeViewHolder)menuInfo.targetView.getTag();
        switch (item.getItemId())
        {
        case 0:
            ThemeInfo themeInfo = (ThemeInfo)adapter.getItem(menuInfo.position);
            String id = ThemeColorManager.getInstance().getCurrentThemeId();
            // Upgrading the theme in use asks for confirmation first, while any other theme is
            // downloaded at once.
            if (id.equalsIgnoreCase(themeInfo.id)) {
                new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.soft_update_dialog_title)
                .setMessage(R.string.theme_upgrade_message)
                .setPositiveButton(R.string.common_button_confirm, new UpgradeConfirmListener(this, viewHolder))
                .setNegativeButton(R.string.common_button_cancel, new UpgradeCancelListener(this))
                .create()
                .show();
            }
            else {
                downloadTheme(viewHolder);
            }
            break;
        default:
        }

        // Every item, handled or not, falls through to the superclass result.
        return super.onContextItemSelected(item);
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.local_theme_manage_activity);
        context = this;
        isEnabled = NetworkUtils.isNetworkEnabled(context);
        gridView = (GridView)findViewById(R.id.local_theme_grid);
        // The first adapter wraps the initially empty list; loadThemes replaces both once the
        // themes are read.
        adapter = new LocalThemeAdapter(this,context, themes);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnCreateContextMenuListener(new ContextMenuListener(this));
        findViewById(R.id.btn_apply_theme).setOnClickListener(this);
        findViewById(R.id.btn_browse_theme).setOnClickListener(this);
        findViewById(R.id.delete_selected_theme).setOnClickListener(this);
        findViewById(R.id.my_theme_main_title_button).setOnClickListener(this);
        this.registerReceiver(refreshReceiver, new IntentFilter("nd.panda.theme.list.refresh"));
        new ThemeRefreshThread(this).start();
        // ThemeManager.init runs before the loader thread starts.
        ThemeManager.init();
        loaderThread = new ThemeLoaderThread(this);
        loaderThread.start();
    }

    public Dialog onCreateDialog(int id) 
    {
        Dialog dialog;
        String title = getResources().getString(R.string.theme_manage_select_theme);
        switch(id) {
        case 0:
            // Dialog id 0, opened by options menu item 1, browses external storage through
            // themeFileFilter.
            dialog = new FileSelectorDialog(this, title, Environment.getExternalStorageDirectory().toString(), themeFileFilter);
            break;
        default:
            dialog = super.onCreateDialog(id, null);
            break;
        }
        return dialog;
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Item id 1 is the one onOptionsItemSelected turns into showDialog(0).
        menu.add(0, 1, 0, context.getResources().getString(R.string.theme_manage_menu_add_theme));
        return true;
    }

    protected void onDestroy()
    {
        Log.e("LocalThemeManageActivity", "onDestroy");
        super.onDestroy();
        // The loader is cancelled before the list is cleared and set to null below.
        if (loaderThread != null) {
            loaderThread.cancel();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        unregisterReceiver(refreshReceiver);
        for (int i = 0; i < themes.size(); i++) {
            ThemeInfo ti = (ThemeInfo)themes.get(i);
            if (ti.icon != null) {
                // Dropping the drawable callback lets the icons release their link to this
                // activity's views.
                ti.icon.setCallback(null);
                ti.icon = null;
            }
        }
        themes.clear();
        themes = null;
        new ThemeCleanupThread(this).start();
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        currentIndex = position;
        if (selectedIndex != position) 
        {
            if(selectedIndex >= 0) {
                setItemChecked(adapter, selectedIndex, false);
            }

            selectedIndex = position;
            setItemChecked(adapter, position, true);
        }
        // The long click makes a plain tap raise the grid's context menu for this item.
        view.performLongClick();
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch (item.getItemId()) {
        case 1:
            showDialog(0);
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    protected void onResume()
    {
        super.onResume();
        if (pendingTheme != null) {
            try {
                // createPackageContext throws NameNotFoundException when no package with the
                // theme's id is installed, which is how a removed theme is detected.
                context.createPackageContext(pendingTheme.id, 0);
            } catch (PackageManager.NameNotFoundException e) {
                ThemeManager.deleteTheme(pendingTheme.id);
                LocalThemeAdapter adapter = this.adapter;
                ThemeInfo pending = (ThemeInfo)pendingTheme;
                adapter.items.remove(pending);
                // Removing an entry can shift positions, so both indexes are recomputed from the
                // current theme id; for example, a current theme at index 3 moves to index 2 after
                // the item at index 2 is removed.
                for (int i = 0; i < themes.size(); i++) {
                    ThemeInfo ti = (ThemeInfo)themes.get(i);
                    String id = ThemeColorManager.getInstance().getCurrentThemeId();
                    if (id.equalsIgnoreCase(ti.id)) {
                        ti.checked = true;
                        selectedIndex = i;
                        currentIndex = i;
                    }
                }
                this.adapter.notifyDataSetChanged();
                // A non-empty deleteHint is cleared and the default theme "0" is applied.
                if(!"".equals(deleteHint)){
                    deleteHint = "";
                    ThemeApplier.applyTheme(context, "0");
                }
            }
            // Cleared whether or not the package was found, so each pending theme is checked once.
            pendingTheme = null;
        }
    }
}
