/*
 * Names the paper sizes a PrintSettings can hold; Default is its initial value.
 */
package com.amazon.localregister.android.printer;

public enum PaperSize {
    Default,
    Small,
    Standard
}
