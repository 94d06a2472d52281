// Stand-in for the Beacon analytics SDK (com.tencent.beacon), which no registry serves. Analytics: events are
// accepted and dropped. One event: its code, kind, parameters and outcome.
package com.tencent.beacon.event.open;

import java.util.HashMap;
import java.util.Map;

public final class BeaconEvent {
    private final String appKey;
    private final String code;
    private final EventType type;
    private final Map<String, String> params;
    private final boolean succeed;

    private BeaconEvent(Builder builder) {
        appKey = builder.appKey;
        code = builder.code;
        type = builder.type;
        params = builder.params;
        succeed = builder.succeed;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCode() {
        return code;
    }

    public EventType getType() {
        return type;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String appKey;
        private String code;
        private EventType type = EventType.NORMAL;
        private Map<String, String> params = new HashMap<>();
        private boolean succeed = true;

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withCode(String code) {
            this.code = code;
            return this;
        }

        public Builder withType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder withParams(Map<String, String> params) {
            this.params = params == null ? new HashMap<String, String>() : new HashMap<>(params);
            return this;
        }

        public Builder withIsSucceed(boolean succeed) {
            this.succeed = succeed;
            return this;
        }

        public BeaconEvent build() {
            return new BeaconEvent(this);
        }
    }
}
