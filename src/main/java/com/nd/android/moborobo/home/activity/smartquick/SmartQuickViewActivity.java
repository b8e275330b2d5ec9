/*
 * Shows a quick-access panel of three strips (saved contacts, saved shortcuts and toggles), each
 * tied to a light bar drawn with the same two theme drawables. onCreate loads each list from
 * QuickItemStore, appends a blank placeholder item to the contact and shortcut lists, and hands
 * each list to its view. onActivityResult adds new entries: request code 1 relaunches the returned
 * intent as request 2, request 2 turns the result into a shortcut, and request 3 turns a picked
 * contact into a contact entry. A new entry goes in before the placeholder, its view is refreshed,
 * and the entry is then persisted.
 */
package com.nd.android.moborobo.home.activity.smartquick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nd.android.moborobo.home.theme.HomeConstants;
import com.nd.android.moborobo.home.theme.IconCache;
import com.nd.android.moborobo.home.data.AppGroupDb;
import com.nd.android.moborobo.home.data.model.ContactInfo;
import com.nd.android.moborobo.home.data.factory.ContactIntentBuilder;
import com.nd.android.moborobo.home.data.store.QuickItemStore;
import com.nd.android.moborobo.home.launcher.AppInfo;
import com.nd.android.moborobo.home.launcher.LauncherApplication;
import com.nd.android.moborobo.home.launcher.LauncherModel;
import com.nd.android.moborobo.home.launcher.LauncherModel2;
import com.nd.android.moborobo.home.ui.lightbar.LightBarView;
import com.nd.android.moborobo.home.ui.smartquick.SmartQuickContactView;
import com.nd.android.moborobo.home.ui.smartquick.SmartQuickOthersView;
import com.nd.android.moborobo.home.ui.smartquick.SmartQuickToggleView;
import com.nd.android.moborobo.home.utils.ContactUtils;
import com.nd.android.moborobo.home.utils.PackageUtils;
import com.nd.android.moborobo.home.utils.StringUtils;
import com.nd.android.moborobo.launcher.R;

import java.util.List;

public class SmartQuickViewActivity extends Activity{
	
    private LinearLayout quickPanel;
    private SmartQuickContactView contactView;
    private SmartQuickOthersView othersView;
    private SmartQuickToggleView toggleView;

    private LightBarView contactLightBar;
    private LightBarView shortcutLightBar;
    private LightBarView toggleLightBar;
    
    /**
     * Contacts loaded from QuickItemStore with one blank ContactInfo appended last; new contacts
     * are inserted in front of it.
     */
    private List contacts;
    /**
     * Shortcuts from QuickItemStore with one blank AppInfo appended last and kept at the end the
     * same way.
     */
    private List shortcuts;
    private List toggles;
    
    private LauncherModel launcherModel;
    /**
     * Taken from the application's iconCache field; used to fill in icons that created shortcuts
     * lack.
     */
    private LauncherModel2 iconLoader;
    
    private ImageView closeButton;
    
    /**
     * Acts only on RESULT_OK; any other result code, and any request code not listed, is ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3: // contact picked
                {
                    // A return of -1 means no contact id could be found; the toast is shown and
                    // nothing is added or saved.
                    int  contactId = ContactUtils.getContactId(SmartQuickViewActivity.this,data.getData());
                    if (contactId == -1) {
                    	Toast.makeText(SmartQuickViewActivity.this, "Error!", Toast.LENGTH_SHORT).show();
                    	return;
                    }
                    ContactInfo info = ContactUtils.getContactInfo(SmartQuickViewActivity.this,contactId);
                            
                    // Inserting at size()-1 keeps the placeholder last: with [A, B, placeholder]
                    // of size 3, the new contact goes to index 2, giving [A, B, new, placeholder].
                    contacts.add(contacts.size()-1,info);
                    contactView.refresh();
                    
                    // The database is opened for this single insert and closed in finally, so it
                    // is released even if the insert throws; the null check covers a failing
                    // constructor.
                    AppGroupDb aDb = null;
                    try{
                    // save to db
                    aDb = new AppGroupDb(SmartQuickViewActivity.this);
                    aDb.insert(ContactIntentBuilder.build(info.id, info.number, info.name));
                    }finally{
                    	if(aDb!=null){
                    		aDb.close();
                    	}
                    }
                    break;
                }
                case 2: { // shortcut created
                	Intent intent = data;
                	//这个ShortcutInfo是包含了intent信息的
                	AppInfo aInfo = launcherModel.createShortcutInfo(this,intent);
                    String action=aInfo.intent.getAction();
                	// Shortcuts whose action calls, sends to or quick-contacts someone are turned
                	// away with a message; nothing is shown or stored for them.
                	if(!StringUtils.isEmpty(action)&&(action.equals(Intent.ACTION_CALL)||
                			action.equals(Intent.ACTION_SENDTO)||action.equals(ContactsContract.QuickContact.ACTION_QUICK_CONTACT))){
                		PackageUtils.showMessage(this,R.string.addin_quick_contact);
                		return;
                	}
                	
                	// A shortcut created without an icon gets one from iconLoader, looked up by
                	// its intent.
                	if(aInfo.icon==null){
                		aInfo.icon=this.iconLoader.getIcon(aInfo.intent);
                	}
                	// Same placeholder rule as for contacts; the whole panel is laid out again and
                	// the shortcut is stored only after it is on screen.
                	shortcuts.add(shortcuts.size()-1,aInfo);
                	othersView.refresh();
                	quickPanel.requestLayout();
                	QuickItemStore.addShortcut(this,aInfo);
                	break;
                }
                case 1: // activity picked, now create its shortcut
                	// The picked activity's intent is started again with request code 2, so its
                	// result comes back through the shortcut case above.
                	this.startActivityForResult(data,2);
                	break;
            }
        }
    }	
    
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, or those lookups find
        // nothing.
        this.setContentView(R.layout.quick);

        launcherModel=((LauncherApplication)this.getApplication()).launcherModel;
        
        iconLoader=((LauncherApplication)this.getApplication()).iconCache;
        
        quickPanel=(LinearLayout)findViewById(R.id.quick_panel);
        
        contactLightBar = (LightBarView)findViewById(R.id.quick_contact_lightbar);
        shortcutLightBar = (LightBarView)findViewById(R.id.quick_shortcut_lightbar);
        toggleLightBar = (LightBarView)findViewById(R.id.quick_toggle_lightbar);
        // One bar and one indicator drawable, read from the theme cache, are shared by all three
        // light bars.
        Drawable bar = IconCache.getInstance().getDrawable(HomeConstants.THEME_KEYS[21]);
        Drawable indicator = IconCache.getInstance().getDrawable(HomeConstants.THEME_KEYS[22]);
        contactLightBar.setDrawables(bar, indicator);
        shortcutLightBar.setDrawables(bar, indicator);
        toggleLightBar.setDrawables(bar, indicator);
        
        contacts=QuickItemStore.loadContacts(this);
        // This blank entry is the placeholder that onActivityResult inserts new contacts before.
        contacts.add(new ContactInfo());
        
        contactView=(SmartQuickContactView)SmartQuickViewActivity.this.findViewById(R.id.quick_contact);
        
    	ImageView addView=new ImageView(this);
        addView.setImageResource(R.drawable.iv_quick_add);
        addView.setScaleType(ImageView.ScaleType.CENTER);
        addView.setOnClickListener(new AddContactClickListener(this));
        contactView.setAddView(addView);
        contactView.setLightBar(contactLightBar);
        contactView.setItems(contacts);
        // setup runs only after the add view, light bar and items are all set.
        contactView.setup();
        
        shortcuts=QuickItemStore.loadShortcuts(this);
        shortcuts.add(new AppInfo());
        othersView = (SmartQuickOthersView)SmartQuickViewActivity.this.findViewById(R.id.quick_others);
        
        ImageView addView2 = new ImageView(this);
        addView2.setImageResource(R.drawable.iv_quick_add);
        addView2.setScaleType(ImageView.ScaleType.CENTER);
        addView2.setOnClickListener(new AddShortcutClickListener(this));
        othersView.setAddView(addView2);
        othersView.setLightBar(shortcutLightBar);
        othersView.setItems(shortcuts);
        othersView.setup();
    	
        // Toggles get no placeholder or add button, and their view is set up before its items are
        // given, the reverse of the two strips above.
        toggles = QuickItemStore.loadToggles();
        toggleView=(SmartQuickToggleView)findViewById(R.id.quick_toggle);
        
        toggleView.setLightBar(toggleLightBar);
        toggleView.setup();
        toggleView.setItems(toggles);
        
        closeButton = (ImageView)this.findViewById(R.id.iv_quick_close);
        closeButton.setOnClickListener(new CloseClickListener(this));
        this.findViewById(R.id.quick_to_running).setOnClickListener(new RunningAppsClickListener(this));
    }
}
