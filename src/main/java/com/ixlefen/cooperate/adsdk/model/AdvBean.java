package com.ixlefen.cooperate.adsdk.model;

/**
 * One loaded native ad: the network it came from, the style it is shown in, the network's own ad
 * object (getData) and the material the reader's views show.
 */
public class AdvBean extends ProguardKeeper {
    private final int platform;
    private final int styleId;
    private final Object data;
    private boolean videoAd;
    private int match;
    private AdvMaterialBean material;

    public AdvBean(int platform, int styleId, Object data) {
        this.platform = platform;
        this.styleId = styleId;
        this.data = data;
    }

    public int getPlatform() {
        return platform;
    }

    public int getStyleId() {
        return styleId;
    }

    public Object getData() {
        return data;
    }

    public boolean isVideoAd() {
        return videoAd;
    }

    public void setVideoAd(boolean videoAd) {
        this.videoAd = videoAd;
    }

    /** The network's pattern the configured style matched; 0 when any pattern fits. */
    public int getMatch() {
        return match;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    public AdvMaterialBean getMaterial() {
        return material;
    }

    public void setMaterial(AdvMaterialBean material) {
        this.material = material;
    }

    @Override
    public String toString() {
        return "AdvBean{platform=" + platform + ", styleId=" + styleId + ", videoAd=" + videoAd
                + ", match=" + match + ", material=" + material + "}";
    }
}
