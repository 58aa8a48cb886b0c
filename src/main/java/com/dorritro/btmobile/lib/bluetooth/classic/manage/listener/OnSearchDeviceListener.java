/*
 * Callbacks of a classic device search: its start, each found device with the running count, its
 * end with the bonded and found lists, and errors.
 */
package com.dorritro.btmobile.lib.bluetooth.classic.manage.listener;

import com.dorritro.btmobile.lib.bluetooth.classic.manage.bean.SearchResult;

import java.util.List;

public interface OnSearchDeviceListener {
    void onSearchStart();

    void onDeviceFound(SearchResult result, int currentSearchCount);

    void onSearchFinished(List<SearchResult> bondedList, List<SearchResult> list);

    void onError(Exception e);

    /**
     * Search errors go to onError unless overridden.
     */
    default void onSearchError(Exception e) {
        onError(e);
    }
}
