package com.ixlefen.cooperate.adsdk.model.request;

/**
 * Request of mantle (overlay) ads. The load type is 1 for a preload, which only fills the cache,
 * and 2 for a load whose ads go to the listener.
 */
public class MantleAdRequestParam extends AdRequestParam {
    private int loadType;

    public MantleAdRequestParam(long adPosition) {
        super(adPosition);
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }
}
