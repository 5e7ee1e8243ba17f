/*
 * Fetches this device's card reader configuration from a SOAP endpoint off the main thread and
 * hands it to a MagensaConfigListener. The constructor captures the device manufacturer and model.
 * doInBackground sends them in a SOAP request, normalizes the XML reply, lets ScraConfigBuilder
 * collect its ConfigParam elements, and re-serializes them as a response envelope. onPostExecute
 * then wraps that text as a MAGTEK_CLOUD configuration, or passes null when the request, the
 * parsing or the collection produced nothing.
 */
package com.amazon.cardreader.android.magtek.config;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.amazon.cardreader.android.magtek.config.model.MagtekConfigState;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * Async Task used to fetch config from magensa
 */
final class MagensaConfigTask extends AsyncTask<Void, Void, String> {
		private static final String TAG = MagensaConfigTask.class.getSimpleName();
		private final String model;
		private final String manufacturer;
		private final MagensaConfigListener listener;
		private final String url;

		public MagensaConfigTask(MagensaConfigListener listener, String url){
			this.listener = listener;
			this.url = url;
			// The manufacturer fills the request's Device element and the model fills its Model
			// element; both also seed the ScraConfigBuilder used on the reply.
			this.manufacturer = Build.MANUFACTURER;
			this.model = Build.MODEL;
		}

		/**
		 * Use the Magensa SOAP API to request the XML config for the device that the app is
		 * running on.
		 *
		 * @return The configuration retrieved from the Magtek cloud, or null if none was found
		 */
		private String requestConfigXml() {
			try{
				final String userName = "YOUR_USERNAME";
				final String password = "YOUR_PASSWORD";

				// The four %s slots take manufacturer, model, user name and password, in that
				// order.
				final String xmlData = String.format(
					"<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><GetDeviceConfigWithAuthentication xmlns=\"http://ns.magtek.com/deviceconfig/\"><Request><Payload><DeviceInfo><SDK></SDK><Release></Release><Firmware></Firmware><Platform>Android</Platform><Device>%s</Device><Model>%s</Model><Product></Product><Status></Status></DeviceInfo><ReaderType><Version></Version><Type>0</Type><Name></Name><SDK></SDK></ReaderType><Version></Version></Payload></Request><Username>%s</Username><Password>%s</Password></GetDeviceConfigWithAuthentication></soap:Body></soap:Envelope>",
					manufacturer, model, userName, password);

				final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(1000);
				connection.setDoOutput(true);
				connection.setRequestProperty("Host", new URL(url).getAuthority());
				connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
				// The length is counted with the same getBytes() call used to write the body
				// below, so the header agrees with the bytes actually sent.
				connection.setRequestProperty("Content-Length", String.valueOf(xmlData.getBytes().length));
				connection.setRequestProperty("SOAPAction", "http://ns.magtek.com/deviceconfig/GetDeviceConfigWithAuthentication");
				connection.setRequestMethod("POST");

				final StringBuilder builder = new StringBuilder();
				// The body must be fully written before getInputStream, which sends the request
				// and waits for the reply; disconnect runs even if either step throws.
				try {
					// Write request
					final OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
					try {
						outputStream.write(xmlData.getBytes());
					} finally {
						outputStream.close();
					}

					// Read response
					final BufferedReader inputStream = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					try {
						String line;
						// readLine drops line breaks, so the reply is joined into a single line.
						while ((line = inputStream.readLine()) != null) {
							builder.append(line);
						}
					} finally {
						inputStream.close();
					}
				} finally {
					connection.disconnect();
				}

				// Rewrites self-closing tags and the authenticated response element names into the
				// forms that ScraConfigBuilder.toString emits.
				final String xml = builder.toString().replaceAll(" />", "/>")
					.replaceAll("GetDeviceConfigWithAuthenticationResponse", "GetDeviceConfigResponse")
					.replaceAll("GetDeviceConfigWithAuthenticationResult", "GetDeviceConfigResult");

				if(TextUtils.isEmpty(xml)){
					return null;
				}

				ScraConfigBuilder builder1 = new ScraConfigBuilder(manufacturer, model);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(new StringReader(xml));
				// The boolean result is ignored: configParams now holds every ConfigParam met
				// before the first SCRAConfiguration end tag, or before the document's end,
				// whatever device that block names.
				builder1.matchesDevice(parser);

				// If we were able to parse params from the response, return our payload
				if(!builder1.configParams.isEmpty()) {
					return builder1.toString();
				}

			} catch (Exception e) {
				// Any failure lands here and yields null, including a bad URL, a timeout, an HTTP
				// error status (getInputStream throws for those) or malformed XML.
				Log.e(TAG, "Failed to pull configuration from Magtek", e);
			}
			return null;
		}

		@Override
		protected String doInBackground(Void... voids) {
			return requestConfigXml();
		}

		@Override
		protected void onPostExecute(String configXml) {
			// Runs on the main thread; when there is no listener, the result is dropped.
			if (listener != null) {
				if(configXml == null){
					listener.onConfigurationReady(null);
				} else {
					listener.onConfigurationReady(new MagtekConfigState.Configuration(MagtekConfigState.Configuration.ConfigSource.MAGTEK_CLOUD, configXml));
				}
			}
		}
	}
