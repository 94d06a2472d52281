package com.ixlefen.cooperate.adsdk.model.request;

/**
 * Request of a native (self-rendered) ad. The video flags choose how the network plays video
 * ads: auto play while the list scrolls or on click, and whether its SDK renders the container.
 */
public class NativeAdRequestParam extends AdRequestParam {
    private boolean videoPlayPolicyAuto;
    private boolean videoAdContainerRenderSdk;

    public NativeAdRequestParam(long adPosition, String chapterId, String bookId) {
        super(adPosition, bookId);
    }

    public boolean isVideoPlayPolicyAuto() {
        return videoPlayPolicyAuto;
    }

    public void setVideoPlayPolicyAuto(boolean videoPlayPolicyAuto) {
        this.videoPlayPolicyAuto = videoPlayPolicyAuto;
    }

    public boolean isVideoAdContainerRenderSdk() {
        return videoAdContainerRenderSdk;
    }

    public void setVideoAdContainerRenderSdk(boolean videoAdContainerRenderSdk) {
        this.videoAdContainerRenderSdk = videoAdContainerRenderSdk;
    }
}
