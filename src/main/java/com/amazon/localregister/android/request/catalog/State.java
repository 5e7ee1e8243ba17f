/*
 * Load states of CatalogManager; both IDLE and FAILED let getCatalogItems start a fresh load.
 */
package com.amazon.localregister.android.request.catalog;

enum State {
    IDLE,
    LOADING,
    LOADED,
    FAILED

}
