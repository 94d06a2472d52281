// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves. Ad service: no ad is fetched here;
// every ad request ends in the SDK's no-ad callback, so the callers' no-ad paths run.
package com.qq.e.tg.tangram.ad;

import com.qq.e.comm.constants.LoadAdParams;

/** One request for mantle ads. */
public class TAdRequest {
    private final String appId;
    private final String posId;
    private final int adCount;

    private TAdRequest(Builder builder) {
        appId = builder.appId;
        posId = builder.posId;
        adCount = builder.adCount;
    }

    public static class Builder {
        private String appId;
        private String posId;
        private int adCount = 1;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPosId(String posId) {
            this.posId = posId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setLoadAdParams(LoadAdParams params) {
            return this;
        }

        public TAdRequest build() {
            return new TAdRequest(this);
        }
    }
}
