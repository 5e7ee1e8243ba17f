/*
 * Holds the settings for one print job: paper size, density, feed and cut modes, and margins and
 * line spacing. All of these are public fields, apart from feedMode, which is package-private.
 * toCutCommand turns a CutMode into the numeric string used as a cut command.
 */
package com.amazon.localregister.android.printer;

/**
 * Contains the print settings for the printer
 *
 */

public final class PrintSettings {
    public PaperSize paperSize = PaperSize.Default;
    public PrintDensity density = PrintDensity.Full;
    /**
     * Set only through the four-argument constructor or by code in this package. It has no public
     * accessor.
     */
    CutMode feedMode = CutMode.Default;
    public CutMode cutMode = CutMode.Default;
    public int leftMargin = 0;
    public int topMargin = 0;
    public int lineSpacing = 0;

    public PrintSettings() {

    }

    /**
     * Margins and line spacing are reset to 0 here, the same values the field initializers give.
     */
    public PrintSettings(final PrintDensity density, final CutMode feedCutMode,
                         final CutMode cutMode, final PaperSize paperSize) {
        this.density = density;
        this.cutMode = cutMode;
        feedMode = feedCutMode;
        this.paperSize = paperSize;
        leftMargin = 0;
        topMargin = 0;
        lineSpacing = 0;
    }

    /**
     * Each CutMode maps to its own numeric string. For example, FullCut gives "8" and
     * FeedAndPartialCut gives "13".
     */
    public static String toCutCommand(final CutMode mode) {
        // Default and any unlisted value both produce "0".
        String cutCommand = "0";
        switch (mode) {
            case Default:
                cutCommand = "0";
                break;
            case None:
                cutCommand = "1";
                break;
            case FeedToCutter:
                cutCommand = "2";
                break;
            case FeedToTearbar:
                cutCommand = "3";
                break;
            case FullCut:
                cutCommand = "8";
                break;
            case FeedAndFullCut:
                cutCommand = "9";
                break;
            case PartialCut:
                cutCommand = "12";
                break;
            case FeedAndPartialCut:
                cutCommand = "13";
                break;
            case Eject:
                cutCommand = "36";
                break;
            case FeedAndEject:
                cutCommand = "37";
                break;
            default:
                break;
        }
        return cutCommand;
    }
}
