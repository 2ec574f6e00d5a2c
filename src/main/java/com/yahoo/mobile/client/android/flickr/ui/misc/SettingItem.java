/*
 * Immutable row description whose constructor decides its kind; a page link and a heading both
 * leave key null, and -1 in pageId means the row links nowhere.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

/**
 * One row of the notification settings: a notification switch (key), a link to another page
 * (pageId) or a plain heading.
 */
class SettingItem {
    final String key;
    final int pageId;
    final int titleId;

    SettingItem(int pageId, int titleId) {
        this.key = null;
        this.pageId = pageId;
        this.titleId = titleId;
    }

    SettingItem(String key, int titleId) {
        this.key = key;
        // -1 marks "no page", so a switch row is never taken for a link.
        this.pageId = -1;
        this.titleId = titleId;
    }

    SettingItem(int titleId) {
        this.key = null;
        this.pageId = -1;
        this.titleId = titleId;
    }
}
