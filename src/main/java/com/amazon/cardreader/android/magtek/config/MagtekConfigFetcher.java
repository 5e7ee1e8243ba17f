/*
 * Downloads a JSON document from a given URL on a background thread, deserializes it with Gson
 * into a MagtekConfigState, and delivers it to a CloudConfigListener on the main thread. A failed
 * download or parse is logged and delivered as null, so listeners must cope with a null state.
 */
package com.amazon.cardreader.android.magtek.config;

import android.os.AsyncTask;

import com.amazon.cardreader.android.magtek.config.model.MagtekConfigState;
import com.amazon.cardreader.android.utils.DebugLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Async task for fetching configuration state from a config file in the cloud
 */
public final class MagtekConfigFetcher extends AsyncTask<Void, Void, MagtekConfigState> {
	// Endpoint where config file can be found
	private final String toFetch;
	private final CloudConfigListener listener;

	public MagtekConfigFetcher(final CloudConfigListener listener, final String toFetch){
		this.listener = listener;
		this.toFetch = toFetch;
	}

	private static MagtekConfigState fetchConfigState(final String toFetch){
		try {
			final HttpURLConnection connection = (HttpURLConnection) new URL(toFetch).openConnection();
			connection.setConnectTimeout(10000);
			// The task waits up to 10 s to connect and up to 5 s for each read.
			connection.setReadTimeout(5000);
			connection.setRequestMethod("GET");
			final StringBuilder response = new StringBuilder();
			try {
				final BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				try {
					String line;
					while ((line = input.readLine()) != null) {
						response.append(line);
					}
				} finally {
					input.close();
				}
			} finally {
				connection.disconnect();
			}

			// The whole body is logged before it is parsed.
			DebugLogger.getInstance().log("VERSION FILE: " + response.toString());

			final Gson gson = new GsonBuilder().create();
			return gson.fromJson(response.toString(), MagtekConfigState.class);
		} catch (Exception e){
			// Any network, HTTP or JSON error ends up here and turns the result into null.
			DebugLogger.getInstance().log("Failed to pull config version from cloud");
		}
		return null;
	}

	@Override
	protected MagtekConfigState doInBackground(Void... voids) {
		return fetchConfigState(toFetch);
	}

	@Override
	protected void onPostExecute(MagtekConfigState state) {
		// When there is no listener, the fetched state is discarded.
		if (listener != null) {
			listener.onConfigState(state);
		}
	}
}
