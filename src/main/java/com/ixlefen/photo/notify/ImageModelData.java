package com.ixlefen.photo.notify;

/**
 * Holder for one image's two URLs, published through ImgSelectedNotifier.
 */
public class ImageModelData {

    public String cosUrl;
    public String fileUrl;

}
