package com.lantalio.framework.adapterwrapper;

/**
 * State of the "load more" footer of LoadMoreAdapter.
 */
public enum LoadState {
    /**
     * Waiting: the footer asks for the next page when it is shown.
     */
    DONE,
    /**
     * A page has been asked for and has not come back yet.
     */
    LOADING,
    /**
     * The last page failed: the footer offers a retry.
     */
    FAILED
}
