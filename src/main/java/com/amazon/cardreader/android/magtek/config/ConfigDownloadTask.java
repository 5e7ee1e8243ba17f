/*
 * Fetches candidate configuration files in list order on a background thread and returns the first
 * one that has an entry for this device. Each file is unzipped and read into one string, then
 * parsed by ConfigReader.parseConfig with the build's manufacturer and model. A match is wrapped
 * with its ConfigFile as a Configuration. onPostExecute hands that result, or null if nothing
 * matched or every download failed, to the callback on the main thread.
 */
package com.amazon.cardreader.android.magtek.config;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Xml;

import com.amazon.cardreader.android.magtek.config.model.MagtekConfigState.ConfigFile;
import com.amazon.cardreader.android.magtek.config.model.MagtekConfigState.Configuration;
import com.amazon.cardreader.android.utils.DebugLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;

final class ConfigDownloadTask extends AsyncTask<Void, Void, Configuration> {

   private final List<ConfigFile> configFiles;
   private final ConfigCallback callback;


   public ConfigDownloadTask(List<ConfigFile> configFiles, ConfigCallback callback) {
      this.configFiles = configFiles;
      this.callback = callback;
   }

   @Override
   protected final Configuration doInBackground(Void ... none) {
      // Runs off the main thread, so the network and parsing work stays out of the UI thread.
      return downloadConfiguration();
   }

   @Override
   protected final void onPostExecute(Configuration configuration) {
      // A null callback drops the result silently.
      if(this.callback != null) {
         this.callback.onConfiguration(configuration);
      }

   }

   /**
    * Each URL must serve a zip whose first entry holds the XML. Connect timeout is 10 s and read
    * timeout 5 s. Any failure is logged, and the loop moves on to the next file.
    */
   private Configuration downloadConfiguration() {
      HttpURLConnection connection = null;
      Configuration configuration = null;

      // connection is reset to null after each file, so the finally block only disconnects the
      // connection opened for the current file.
      for(Iterator<ConfigFile> iterator = this.configFiles.iterator(); iterator.hasNext(); connection = null) {
         final ConfigFile configFile = iterator.next();

         try {
            URL url = new URL(configFile.getUrl());
            connection = (HttpURLConnection)url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            ZipInputStream bufferedReader = new ZipInputStream(connection.getInputStream());
            bufferedReader.getNextEntry();
            BufferedReader reader = new BufferedReader(new InputStreamReader(bufferedReader, Charset.defaultCharset()));

            StringBuilder builder1;
            String line;
            // Each line is trimmed and appended with no separator, so line breaks and indentation
            // vanish before parsing; a tag split across lines is joined back together.
            for(builder1 = new StringBuilder(); (line = reader.readLine()) != null; builder1.append(line.trim())) {
               ;
            }

            bufferedReader.closeEntry();
            reader.close();
            String data = builder1.toString();
            DebugLogger.getInstance().log("decompressed data: " + data);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(data));
            DebugLogger.getInstance().log("Getting config for: " + Build.MANUFACTURER + ", " + Build.MODEL);
            // A null result means this file has no entry for this manufacturer and model, and the
            // next file is tried.
            String xmlString = ConfigReader.parseConfig(parser, Build.MANUFACTURER, Build.MODEL);
            DebugLogger.getInstance().log("configuration found: " + (xmlString != null) + " in: " + configFile.getFileName());
            if(xmlString != null) {
               configuration = new Configuration(configFile, xmlString);
               // Stops at the first match, so the order of configFiles sets which file wins.
               break;
            }
         } catch (Exception ex) {
            DebugLogger.getInstance().log("Failed to download configuration file. Url: " + configFile.getUrl());
         } finally {
            if(connection != null) {
               connection.disconnect();
            }

         }
      }

      return configuration;
   }
}
