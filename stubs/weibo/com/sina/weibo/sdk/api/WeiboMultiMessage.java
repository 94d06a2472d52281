// Stand-in for the old Weibo SDK (com.sina.weibo.sdk, not served for this API). A share of text and image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
