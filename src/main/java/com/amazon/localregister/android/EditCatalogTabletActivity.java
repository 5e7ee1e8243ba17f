package com.amazon.localregister.android;

/**
 * Tablet version of {@link EditCatalogActivity}
 */
public class EditCatalogTabletActivity extends EditCatalogActivity {

}
