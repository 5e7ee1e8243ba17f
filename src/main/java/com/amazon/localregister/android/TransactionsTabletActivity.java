/*
 * Tablet variant chosen by TransactionsActivity launch; it inherits all behavior.
 */
package com.amazon.localregister.android;

public final class TransactionsTabletActivity extends TransactionsActivity {
}
