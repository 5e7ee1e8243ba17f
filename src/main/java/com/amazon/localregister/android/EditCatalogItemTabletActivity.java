/*
 * Tablet variant of the item editor, inheriting all behavior unchanged.
 */
package com.amazon.localregister.android;

public final class EditCatalogItemTabletActivity extends EditCatalogItemActivity
{
}
