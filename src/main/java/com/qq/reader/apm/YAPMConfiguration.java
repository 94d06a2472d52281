/*
 * Settings built in two steps: a Builder collects values through chained setters, and build copies
 * each of them into final fields that YAPM.start then reads. Nothing is checked here; start itself
 * rejects a missing configuration or application. Strings that are never set stay null, and a null
 * monitor config means start sets up no Matrix plugins.
 */
package com.qq.reader.apm;

import android.app.Application;

import com.qq.reader.apm.config.AbsMonitorConfig;

/**
 * Settings handed to YAPM.start: who the app and user are, the log level, the environment that
 * sets the sampling rates, and which monitors run.
 */
public class YAPMConfiguration {
    public final String appId;
    public final Application application;
    public final int logLevel;
    public final int environment;
    public final AbsMonitorConfig monitorConfig;
    public final String androidId;
    public final String channel;
    public final String qimei;
    public final String uid;
    public final boolean allowReportImmediately;

    /**
     * Private, so instances come only from Builder.build; each field is read from the builder
     * once, so setter calls after build do not reach a configuration already made.
     */
    private YAPMConfiguration(Builder builder) {
        appId = builder.appId;
        application = builder.application;
        logLevel = builder.logLevel;
        environment = builder.environment;
        monitorConfig = builder.monitorConfig;
        androidId = builder.androidId;
        channel = builder.channel;
        qimei = builder.qimei;
        uid = builder.uid;
        allowReportImmediately = builder.allowReportImmediately;
    }

    public static class Builder {
        private String appId;
        private Application application;
        /**
         * The log level is 1 when setLogLevel is never called.
         */
        private int logLevel = 1;
        /**
         * Left unset, the environment is 0, which the setter's comment calls release.
         */
        private int environment;
        private AbsMonitorConfig monitorConfig;
        private String androidId;
        private String channel;
        private String qimei;
        private String uid;
        private boolean allowReportImmediately;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /** 0 release, 1 gray release, 2 development. */
        public Builder setEnvironment(int environment) {
            this.environment = environment;
            return this;
        }

        public Builder setMonitorConfig(AbsMonitorConfig monitorConfig) {
            this.monitorConfig = monitorConfig;
            return this;
        }

        public Builder setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setQimei(String qimei) {
            this.qimei = qimei;
            return this;
        }

        /** Issues are uploaded as soon as they are batched, instead of waiting for YAPM.allowReport. */
        public Builder allowReportImmediately() {
            // Takes no argument; once called, the flag cannot be turned back off on this builder.
            this.allowReportImmediately = true;
            return this;
        }

        /**
         * A null uid leaves the uid that start would otherwise write in place, since start skips a
         * null.
         */
        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        /**
         * May be called more than once; each call makes a new configuration from the builder's
         * values at that moment.
         */
        public YAPMConfiguration build() {
            return new YAPMConfiguration(this);
        }
    }
}
