/*
 * Two kinds of entry: a single item or a category.
 */
package com.amazon.localregister.android.dialog;

public enum ItemKind {
    Item,
    Category
}
