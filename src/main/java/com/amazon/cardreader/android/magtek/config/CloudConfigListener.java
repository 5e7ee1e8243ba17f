package com.amazon.cardreader.android.magtek.config;

import com.amazon.cardreader.android.magtek.config.model.MagtekConfigState;

/**
 * Receives the fetched state on the main thread. The state is null when the download or the JSON
 * parse failed.
 */
public interface CloudConfigListener {
	/**
	 * Callback for getting reader configuration from the cloud
	 * @param configState
	 */
	public void onConfigState(MagtekConfigState configState);
}
