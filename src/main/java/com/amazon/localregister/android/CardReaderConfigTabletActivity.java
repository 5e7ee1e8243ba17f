/*
 * Subclass of CardReaderConfigActivity that adds nothing and inherits all its behavior.
 */
package com.amazon.localregister.android;

public class CardReaderConfigTabletActivity extends CardReaderConfigActivity {
}
