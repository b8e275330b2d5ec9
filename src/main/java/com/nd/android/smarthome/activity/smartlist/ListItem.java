/*
 * Row model for the editable list: an app entry, its label, a checked flag and a sort key built
 * from label and title.
 */
package com.nd.android.smarthome.activity.smartlist;

import com.nd.android.smarthome.launcher.LauncherApplicationInfo;

public final class ListItem {
    public LauncherApplicationInfo launcherItem;
    String label = "";
    /**
     * CheckBoxClickListener sets this flag whenever the row's checkbox is clicked.
     */
    public boolean checked = false;
    private String sortKey = "";

    public final String getSortKey() {
        return sortKey;
    }

    /**
     * launcherItem must already be set, because its title is read here. For example, label "A"
     * with title "Browser" gives the sort key "ABrowser".
     */
    public final void setLabel(String label) {
        this.label = label;
        this.sortKey = label + launcherItem.title;
    }
}
