/*
 * Holds a reader's configuration state: three separate swipe counters that callers bump one at a
 * time, a list of config file descriptors, and the active Configuration, which pairs XML text with
 * the source it came from. The counters start at zero and only ever go up. No method here resets
 * them or checks that good plus bad equals the total.
 */
package com.amazon.cardreader.android.magtek.config.model;

import java.util.List;

public final class MagtekConfigState {
    private long badSwipeCount;
    private List<ConfigFile> files;
    private Configuration configuration;
    private long goodSwipeCount;
    private long swipeCount;

    public final long getBadSwipeCount() { return this.badSwipeCount; }

    /**
     * Returns the stored list reference as is, so changes made through it alter this state; it
     * stays null until something assigns it.
     */
    public final List<ConfigFile> getConfigFiles() { return this.files; }

    public final Configuration getConfiguration() { return this.configuration; }

    public final long getGoodSwipeCount() { return this.goodSwipeCount; }

    public final long getSwipeCount() { return this.swipeCount; }

    public final void incrementBadSwipeCount() { this.badSwipeCount += 1L; }

    public final void incrementGoodSwipeCount() { this.goodSwipeCount += 1L; }

    public final void incrementSwipeCount() { this.swipeCount += 1L; }

    public final void setConfiguration(Configuration c) { this.configuration = c; }

    public static class ConfigFile {
        String filename;
        String url;
        int version;

        public String getFileName(){
            return filename;
        }

        public String getUrl(){
            return url;
        }

        public int getVersion() {
            return version;
        }
    }

    public static class Configuration {
        private ConfigFile configFile;
        private ConfigSource configSource;
        private String xmlConfiguration;

        public Configuration() {
        }

        /**
         * Always sets configSource to the first ConfigSource constant, so a caller passing a
         * ConfigFile cannot pick another source.
         */
        public Configuration(ConfigFile configFile, String xml) {
            this.xmlConfiguration = xml;
            this.configFile = configFile;
            this.configSource = ConfigSource.AMAZON_CLOUD;
        }

        /**
         * Leaves configFile null, so getConfigFile returns null for configurations built this way.
         */
        public Configuration(ConfigSource configSource, String xml) {
            this.configSource = configSource;
            this.xmlConfiguration = xml;
        }

        public ConfigFile getConfigFile(){
            return configFile;
        }

        public ConfigSource getConfigSource(){
            return configSource;
        }

        public String getXmlConfiguration(){
            return xmlConfiguration;
        }

        public enum ConfigSource {
            AMAZON_CLOUD, BUNDLED_FILE, MAGTEK_CLOUD, MANUAL_CONFIG, BEST_GUESS
        }
    }
}
