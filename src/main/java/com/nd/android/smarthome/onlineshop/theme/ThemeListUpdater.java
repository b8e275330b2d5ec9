package com.nd.android.smarthome.onlineshop.theme;

import java.util.List;

/**
 * Passes the list to owner.activity.showCategories on whatever thread runs this. The list is passed by
 * reference.
 */
final class ThemeListUpdater implements Runnable {

    private SearchResultLoader owner;

    private final List list;

    ThemeListUpdater(SearchResultLoader owner, List list) {
        this.owner = owner;
        this.list = list;

    }

    @Override
    public final void run() {
        owner.activity.showCategories(list);
    }
}
