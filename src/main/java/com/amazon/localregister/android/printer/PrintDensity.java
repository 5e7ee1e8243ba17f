/*
 * Names the print density levels a PrintSettings can hold; it starts at Full.
 */
package com.amazon.localregister.android.printer;

public enum PrintDensity {
    Full,
    Medium,
    Low,
}
