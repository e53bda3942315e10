package com.lantalio.framework.adapterwrapper;

import android.widget.AdapterView;

/**
 * Told by LoadMoreAdapter when the next page should be loaded.
 */
public interface OnLoadMoreListener {

    /**
     * view is null when the footer's parent was not an AdapterView. Finish each load with
     * hasMore(...), or with setState(FAILED) to offer a retry.
     */
    void onLoad(AdapterView<?> view);
}
