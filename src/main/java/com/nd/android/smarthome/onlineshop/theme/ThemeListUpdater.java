package com.nd.android.smarthome.onlineshop.theme;

import java.util.List;

/**
 * Passes the list to owner.activity.showCategories on whatever thread runs this. The list is passed by
 * reference.
 */
final class ThemeListUpdater implements Runnable {

    private SearchResultLoader owner;

    private final List list;

    ThemeListUpdater(SearchResultLoader m, List list) {
        this.owner = m;
        this.list = list;

    }

    @Override
    public final void run() {
        owner.activity.showCategories(list);
    }
}
