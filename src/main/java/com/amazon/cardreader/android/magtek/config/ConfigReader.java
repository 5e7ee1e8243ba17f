package com.amazon.cardreader.android.magtek.config;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Build;
import android.text.TextUtils;

import com.amazon.cardreader.ConfigResourceIds;
import com.amazon.cardreader.android.utils.DebugLogger;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Util class for reading our local configuration files
 */
final class ConfigReader {
	private static final String TAG = ConfigReader.class.getSimpleName();

	/**
	 * Perform checks with the audio recorder to find the optimal sample rate for this device
	 * using the audio recorder.
	 * @param context
	 * @return The sample rate to use on the device.
	 */
	public static String getSampleRate(Context context) {
		String value = null;
		int channel[] = new int[]
				{
						AudioFormat.CHANNEL_IN_STEREO,
						AudioFormat.CHANNEL_IN_MONO
				};
		int format[] = new int[]
				{
						AudioFormat.ENCODING_PCM_16BIT,
						AudioFormat.ENCODING_DEFAULT
				};
		// PROPERTY_OUTPUT_SAMPLE_RATE exists only from API 17, so older devices have to probe.
		if (Build.VERSION.SDK_INT < 17) {
			int finalsamplerate = -1;
			for (int chan : channel) {
				for (int fmt : format) {
					int[] samplerates = {
							48000, 44100, 32000
					};
					for (int rate : samplerates) {
						int buffersize = AudioRecord.getMinBufferSize(rate, chan, fmt);
						// getMinBufferSize reports unsupported combinations as negative values, so
						// only a positive size marks a usable rate.
						if (buffersize > 0) {
							finalsamplerate = rate;
							break;
						}
					}
					// Once a rate is found, this stops the format loop; the check below then stops
					// the channel loop.
					if (finalsamplerate > 0) {
						break;
					}
				}

				if (finalsamplerate < 0)
					continue;
				else {
					value = String.valueOf(finalsamplerate);
					break;
				}
			}

			// If all cases above resulted in a negative value, just use the fallback
			if (null == value) {
				value = "44100";
			}
		} else {
			AudioManager audioManager =
					(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			value = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);

		}
		return value;
	}

	/**
	 * Method to read a matching configuration from one of our resources
	 * @param context
	 * @param manufacturer
	 * @param model
	 * @return
	 */
	public static String readConfig(Context context, String manufacturer, String model){
		String configArray = null;

		try {
			configArray = readConfigResource(context, manufacturer, model, ConfigResourceIds.base_configs);
		} catch (Exception ex) {
			//In case we are crashing reading our traditional config file
			DebugLogger.getInstance().log("Failed to read traditional config file");
		}

		if(TextUtils.isEmpty(configArray)){
			try {
				configArray = readConfigResource(context, manufacturer, model, ConfigResourceIds.extended_configs);
			} catch (Exception ex) {
				//In case we are crashing reading our new (extended) config file
				DebugLogger.getInstance().log("Failed to read updated config file");
			}
		}

		return configArray;
	}

	private static String readConfigResource(Context context, String manufacturer, String model, int id) throws IOException, XmlPullParserException {


		XmlResourceParser cardReaderConfigParser = context.getResources().getXml(id);

		try {
			return parseConfig(cardReaderConfigParser, manufacturer, model);
		} finally {
			cardReaderConfigParser.close();
		}
	}

	/**
	 * Each SCRAConfiguration start tag hands the parser to the builder, and the first block
	 * matching the device wins. Returns null when the document ends without a match.
	 */
	public static String parseConfig(XmlPullParser cardReaderConfigParser, String manufacturer, String model) throws IOException, XmlPullParserException {
		int event = cardReaderConfigParser.getEventType();

		ScraConfigBuilder builder = new ScraConfigBuilder(manufacturer, model);

		while (event != XmlPullParser.END_DOCUMENT)
		{
			switch (event){
				case XmlPullParser.START_TAG: {
					String name = cardReaderConfigParser.getName();
					if (name.equalsIgnoreCase(ConfigElement.SCRAConfiguration.name())) {
						if (builder.matchesDevice(cardReaderConfigParser)) {
							return builder.toString();
						}
                    	/* If we got here then our device name did not match
                    	   this <SCRAConfiguration> object so erase our ConfigParams list
                    	   and continue on for more */
					}
					break;
				}
			}
			// matchesDevice leaves the parser on that block's end tag, so next() continues with
			// the following block. The builder clears its params on each call, so it can be
			// reused.
			event = cardReaderConfigParser.next();
		}
		return null;
	}
}
