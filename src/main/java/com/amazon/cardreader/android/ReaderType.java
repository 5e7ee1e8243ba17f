/*
 * Reader kinds. CardReaderManager uses the MAGTEK to MIURA ordinals as support levels.
 */
package com.amazon.cardreader.android;

public enum ReaderType {

    MAGTEK,
    BBPOS,
    MIURA,
    UNKNOWN
}
