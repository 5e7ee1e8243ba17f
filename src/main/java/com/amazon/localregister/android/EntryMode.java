/*
 * Enumerates the two entry modes, Calculator and Items.
 */
package com.amazon.localregister.android;

enum EntryMode {
    Calculator, Items
}
