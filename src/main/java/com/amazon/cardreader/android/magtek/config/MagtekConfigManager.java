/*
 * Chooses the reader's audio configuration and keeps it in preferences as Gson JSON of
 * MagtekConfigState. getConfigState returns the stored state, or a BEST_GUESS sample-rate
 * configuration when none is stored. Updates come through three callbacks: onConfigState compares
 * the saved file with a new file list and starts ConfigDownloadTask when needed, onConfiguration
 * saves a download result or falls back to loadConfiguration, and onConfigurationReady saves what
 * the network task returns. The constructor makes sure an AnalyticsId exists for this package.
 */
package com.amazon.cardreader.android.magtek.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.amazon.cardreader.ConfigResourceIds;
import com.amazon.cardreader.android.AnalyticsId;
import com.amazon.cardreader.android.magtek.config.model.MagtekConfigState;
import com.amazon.cardreader.android.magtek.config.model.MagtekConfigState.ConfigFile;
import com.amazon.cardreader.android.magtek.config.model.MagtekConfigState.Configuration;
import com.amazon.cardreader.android.magtek.config.model.MagtekConfigState.Configuration.ConfigSource;
import com.amazon.cardreader.android.utils.DebugLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public final class MagtekConfigManager implements ConfigCallback, CloudConfigListener, MagensaConfigListener {
   private static MagtekConfigManager instance;
   private static final String TAG = MagtekConfigManager.class.getSimpleName();
   private final Context context;
   private final ConfigPreferences settings;
   private final DebugLogger logger;


   /**
    * Looks for a stored AnalyticsId whose package matches this app. If none is found, it writes a
    * set holding only one new entry with a random UUID.
    */
   private MagtekConfigManager(Context context) {
      boolean isSet = false;
      this.context = context.getApplicationContext();
      this.settings = ConfigPreferences.getInstance(this.context);
      this.logger = DebugLogger.getInstance();
      String packageName;
      if(this.settings.preferences.contains(ConfigKey.AnalyticsId.name())) {
         Set storedIds = this.settings.getStringSetFor(ConfigKey.AnalyticsId);
         Gson gson = (new GsonBuilder()).create();
         packageName = context.getApplicationContext().getPackageName();
         Iterator iterator = storedIds.iterator();

         while(iterator.hasNext()) {
            String json = (String)iterator.next();
            AnalyticsId analyticsId = (AnalyticsId)gson.fromJson(json, AnalyticsId.class);
            if(analyticsId.getPackageName().equals(packageName)) {
               isSet = true;
               break;
            }
         }
      }

      if(!isSet) {
         Gson gsonBuilder = (new GsonBuilder()).create();
         HashSet serialized = new HashSet();
         String packageName2 = this.context.getApplicationContext().getPackageName();
         String uuid = UUID.randomUUID().toString();
         serialized.add(gsonBuilder.toJson(new AnalyticsId(packageName2, uuid)));
         // commit writes synchronously, so getAnalyticsId can find the entry as soon as the
         // constructor returns.
         this.settings.preferences.edit().putStringSet(ConfigKey.AnalyticsId.name(), serialized).commit();
      }

   }

   public static synchronized MagtekConfigManager getInstance(Context context) {
      if(instance == null) {
         instance = new MagtekConfigManager(context);
      }

      return instance;
   }

   /**
    * A bundled file for this device is used first. Only when none is found does the network task
    * start, with the URL from the card_reader_device_config_url resource; it reports back through
    * onConfigurationReady.
    */
   private void loadConfiguration() {
      Configuration configuration = this.readBundledConfiguration();
      if(configuration != null) {
         this.saveConfiguration(configuration);
      } else {
         (new MagensaConfigTask(this, context.getString(ConfigResourceIds.card_reader_device_config_url))).execute(new Void[0]);
      }

   }

   /**
    * Returns null when the bundled files give no XML or empty XML for this device, or when reading
    * them throws.
    */
   private Configuration readBundledConfiguration() {
      Configuration configuration = null;

      try {
         String xml = ConfigReader.readConfig(this.context, Build.MANUFACTURER, Build.MODEL);
         if(!TextUtils.isEmpty(xml)) {
            configuration = new Configuration(ConfigSource.BUNDLED_FILE, xml);
         }
      } catch (Exception ex) {
         this.logger.log("Failed to pull configuration from bundled files");
      }

      return configuration;
   }

   /**
    * With no stored JSON, a BEST_GUESS state using only the sample-rate parameter is built but not
    * saved, so each call rebuilds it until a real configuration is saved.
    */
   public final MagtekConfigState getConfigState() {
      String serialized = this.settings.preferences.getString(ConfigKey.MagtekConfigState.name(), null);
      Object configState;
      if(TextUtils.isEmpty(serialized)) {
         String configuration = this.buildAudioConfig(AudioConfigOption.SAMPLE_RATE);
         Configuration configuration1 = new Configuration(ConfigSource.BEST_GUESS, configuration);
         configState = new MagtekConfigState();
         ((MagtekConfigState)configState).setConfiguration(configuration1);
      } else {
         configState = (MagtekConfigState)(new GsonBuilder()).create().fromJson(serialized, MagtekConfigState.class);
      }

      return (MagtekConfigState)configState;
   }

   /**
    * Builds the XML text through ScraConfigBuilder for this build's manufacturer and model. For
    * example, SAMPLE_RATE adds a single Integer param INPUT_SAMPLE_RATE_IN_HZ holding
    * ConfigReader.getSampleRate, while MIC_WITH_SAMPLE_RATE adds the MIC source and then that same
    * rate.
    */
   public final String buildAudioConfig(AudioConfigOption option) {
      Context context = this.context;
      String sampleRate = ConfigReader.getSampleRate(context);
      ScraConfigBuilder builder = new ScraConfigBuilder(Build.MANUFACTURER, Build.MODEL);
      switch(option) {
      case SAMPLE_RATE:
         builder.addParam(new ConfigParam("INPUT_SAMPLE_RATE_IN_HZ", sampleRate, "Integer"));
         break;
      case VRECOG:
         builder.addParam(new ConfigParam("INPUT_AUDIO_SOURCE", "VRECOG", "String"));
         break;
      case VRECOG_WITH_SAMPLE_RATE:
         builder.addParam(new ConfigParam("INPUT_AUDIO_SOURCE", "VRECOG", "String"));
         builder.addParam(new ConfigParam("INPUT_SAMPLE_RATE_IN_HZ", sampleRate, "Integer"));
         break;
      case MIC_WITH_SAMPLE_RATE:
         builder.addParam(new ConfigParam("INPUT_AUDIO_SOURCE", "MIC", "String"));
         builder.addParam(new ConfigParam("INPUT_SAMPLE_RATE_IN_HZ", sampleRate, "Integer"));
      }

      return builder.toString();
   }

   @Override
   public final void onConfiguration(Configuration configuration) {
      if(configuration != null) {
         logger.log("Amazon Cloud Configuration: " + configuration.getXmlConfiguration());
         this.saveConfiguration(configuration);
      } else {
         this.loadConfiguration();
      }

   }

   @Override
   public final void onConfigState(MagtekConfigState configState) {
      DebugLogger.getInstance().log("new config state received: " + (configState != null));
      if(configState == null) {
         this.loadConfiguration();
      } else {
         MagtekConfigState savedState = this.getConfigState();
         if(savedState == null) {
            ConfigDownloadTask configGetter1 = new ConfigDownloadTask(configState.getConfigFiles(), this);
            configGetter1.execute(new Void[0]);
         } else {
            ConfigFile savedConfigFile = savedState.getConfiguration().getConfigFile();
            if(savedConfigFile != null) {
               Iterator configGetter = configState.getConfigFiles().iterator();

               ConfigFile configFile;
               do {
                  if(!configGetter.hasNext()) {
                     ConfigDownloadTask configGetter2 = new ConfigDownloadTask(configState.getConfigFiles(), this);
                     configGetter2.execute(new Void[0]);
                     return;
                  }

                  configFile = (ConfigFile)configGetter.next();
               } while(!configFile.getUrl().equals(savedConfigFile.getUrl()));

               if(savedConfigFile.getVersion() != configFile.getVersion()) {
                  ConfigDownloadTask configGetter3 = new ConfigDownloadTask(configState.getConfigFiles(), this);
                  configGetter3.execute(new Void[0]);
               }
            } else {
               ConfigDownloadTask configGetter4 = new ConfigDownloadTask(configState.getConfigFiles(), this);
               configGetter4.execute(new Void[0]);
            }
         }
      }

   }

   /**
    * Returns the first stored id whose package matches this app, or null when there is none.
    */
   public final AnalyticsId getAnalyticsId() {
      Gson gson = (new GsonBuilder()).create();
      Set serializedSet = this.settings.getStringSetFor(ConfigKey.AnalyticsId);
      String packageName = this.context.getApplicationContext().getPackageName();
      Iterator analyticsId = serializedSet.iterator();

      AnalyticsId id;
      do {
         if(!analyticsId.hasNext()) {
            return null;
         }

         String serialized = (String)analyticsId.next();
         id = (AnalyticsId)gson.fromJson(serialized, AnalyticsId.class);
      } while(!id.getPackageName().equals(packageName));

      return id;
   }

   @Override
   public final void onConfigurationReady(Configuration configuration) {
      if(configuration != null) {
         this.logger.log("Magtek Cloud Configuration: " + configuration.getXmlConfiguration());
         this.saveConfiguration(configuration);
      }

   }

   /**
    * Replaces the whole stored state with a new MagtekConfigState holding only this configuration,
    * so getConfigState returns it on every later call.
    */
   public final void saveConfiguration(Configuration configuration) {
      MagtekConfigState configState = new MagtekConfigState();
      configState.setConfiguration(configuration);
      String configStateJson = (new GsonBuilder()).create().toJson(configState);
      this.settings.preferences.edit().putString(ConfigKey.MagtekConfigState.name(), configStateJson).commit();
   }
}
