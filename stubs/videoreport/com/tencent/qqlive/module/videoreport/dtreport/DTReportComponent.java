// Stand-in for the VideoReport DT SDK (com.tencent.qqlive.module.videoreport), which no registry serves. Analytics:
// nothing is scanned or sent. The settings the SDK starts with.
package com.tencent.qqlive.module.videoreport.dtreport;

import com.tencent.qqlive.module.videoreport.dtreport.api.IDTParamProvider;
import com.tencent.qqlive.module.videoreport.dtreport.api.IDTReport;

public final class DTReportComponent {
    final IDTParamProvider paramProvider;
    final IDTReport dtReport;

    private DTReportComponent(Builder builder) {
        paramProvider = builder.paramProvider;
        dtReport = builder.dtReport;
    }

    public static Builder builder(IDTParamProvider provider) {
        return new Builder(provider);
    }

    public static final class Builder {
        private final IDTParamProvider paramProvider;
        private IDTReport dtReport;
        private boolean debug;
        private boolean independentPageOut;
        private int elementFormatMode;
        private int audioHeartBeat;
        private int audioPin;
        private int appHeartBeat;
        private int appPin;

        Builder(IDTParamProvider provider) {
            paramProvider = provider;
        }

        public Builder enableDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder independentPageOut(boolean independent) {
            independentPageOut = independent;
            return this;
        }

        public Builder elementFormatMode(int mode) {
            elementFormatMode = mode;
            return this;
        }

        public Builder dtReport(IDTReport report) {
            dtReport = report;
            return this;
        }

        public Builder audioTimeReportHeartBeatInterval(int seconds) {
            audioHeartBeat = seconds;
            return this;
        }

        public Builder audioTimePinInterval(int seconds) {
            audioPin = seconds;
            return this;
        }

        public Builder appTimeReportHeartBeatInterval(int seconds) {
            appHeartBeat = seconds;
            return this;
        }

        public Builder appTimeReportTimePinInterval(int seconds) {
            appPin = seconds;
            return this;
        }

        public DTReportComponent build() {
            return new DTReportComponent(this);
        }
    }
}
