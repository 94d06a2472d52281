// Stand-in for the old Weibo SDK (com.sina.weibo.sdk, not served for this API). Text of a share.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String identify;
    public String title;
    public String text;
}
