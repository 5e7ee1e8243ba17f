/*
 * Receives the Configuration from ConfigDownloadTask on the main thread, or null when no file
 * matched.
 */
package com.amazon.cardreader.android.magtek.config;

import com.amazon.cardreader.android.magtek.config.model.MagtekConfigState.Configuration;

public interface ConfigCallback {

   public void onConfiguration(Configuration configuration);
}
