// Stand-in for the Beacon analytics SDK (com.tencent.beacon), which no registry serves. Analytics: events are
// accepted and dropped. Settings handed to start().
package com.tencent.beacon.event.open;

public final class BeaconConfig {
    private final String androidID;

    private BeaconConfig(Builder builder) {
        androidID = builder.androidID;
    }

    public String getAndroidID() {
        return androidID;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String androidID;

        public Builder setAndroidID(String androidID) {
            this.androidID = androidID;
            return this;
        }

        public BeaconConfig build() {
            return new BeaconConfig(this);
        }
    }
}
