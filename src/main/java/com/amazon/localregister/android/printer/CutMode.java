/*
 * Lists the cut and feed actions that PrintSettings.toCutCommand maps to numeric command strings.
 */
package com.amazon.localregister.android.printer;

public enum CutMode {
    Default,
    None,
    FeedToCutter,
    FeedToTearbar,
    FullCut,
    FeedAndFullCut,
    PartialCut,
    FeedAndPartialCut,
    Eject,
    FeedAndEject
}
