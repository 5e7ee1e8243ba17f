/*
 * Selects which audio input parameters buildAudioConfig puts into the generated reader
 * configuration.
 */
package com.amazon.cardreader.android.magtek.config;

public enum AudioConfigOption {

   SAMPLE_RATE,
   VRECOG,
   VRECOG_WITH_SAMPLE_RATE,
   MIC_WITH_SAMPLE_RATE;
}
