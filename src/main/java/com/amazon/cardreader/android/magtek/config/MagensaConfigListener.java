package com.amazon.cardreader.android.magtek.config;

import com.amazon.cardreader.android.magtek.config.model.MagtekConfigState;

/**
 * Called on the main thread with a MAGTEK_CLOUD configuration, or with null when the request
 * failed or yielded no params.
 */
public interface MagensaConfigListener {
	/**
	 * Callback to provide the cloud based configuration, or null if the lookup fails
	 */
	public void onConfigurationReady(MagtekConfigState.Configuration configuration);
}
