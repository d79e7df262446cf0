/*
 * Holds the app-level settings for the analytics library. They are filled through the nested
 * Builder and copied field by field into a configuration by the constructor. Each Builder setter
 * stores one value and returns the same Builder, so calls can be chained, and build() hands that
 * Builder to the constructor. CommonParam.init later reads these fields, together with the stored
 * Context, to assemble the shared device and app record.
 */
package com.galnovel.data.analyze_lib;

import android.content.Context;

public class AnalyzelibConfiguration {

    public Context context;
    public String app_server_version;
    public String app_identifier;
    public String app_name;
    public String app_channel;
    public String app_id;
    public boolean isDebug;

    /**
     * Copies every Builder field as it stands, so any value never set on the Builder arrives here
     * as null, or as false for isDebug.
     */
    public AnalyzelibConfiguration(Builder builder) {
        this.context = builder.context;
        this.app_name = builder.app_name;
        this.app_identifier = builder.app_identifier;
        this.app_server_version = builder.app_server_version;
        this.app_channel = builder.app_channel;
        this.app_id = builder.app_id;
        this.isDebug = builder.isDebug;
    }

    public static class Builder {

        private String app_identifier;
        private String app_name;
        private String app_server_version;
        private String app_channel;
        private String app_id;
        private boolean isDebug;
        private Context context;

        public Builder(Context mContext) {
            // Keeping the application context instead of the passed one stops an Activity from
            // being held alive by a long-lived configuration.
            context = mContext.getApplicationContext();
        }

        public Builder app_identifier(String app_identifier) {
            this.app_identifier = app_identifier;
            return this;
        }

        public Builder app_server_version(String app_server_version) {
            this.app_server_version = app_server_version;
            return this;
        }

        public Builder app_name(String app_name) {
            this.app_name = app_name;
            return this;
        }

        public Builder app_channel(String app_channel) {
            this.app_channel = app_channel;
            return this;
        }

        public Builder app_id(String app_id) {
            this.app_id = app_id;
            return this;
        }

        public AnalyzelibConfiguration build() {
            return new AnalyzelibConfiguration(this);
        }

        /**
         * Sets isDebug, which stays false when this setter is never called.
         */
        public Builder debugEnable(boolean debugEnable) {
            this.isDebug = debugEnable;
            return this;
        }

    }
}
