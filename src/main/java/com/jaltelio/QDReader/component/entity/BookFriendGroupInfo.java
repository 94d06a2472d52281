/*
 * Holds the settings for a book's reader groups: two int flags (0 hides, 1 shows) for the WeChat
 * and QQ entries, the QQ group number, a prompt title and a QQ join key. The values are kept in
 * plain getter and setter fields.
 */
package com.jaltelio.QDReader.component.entity;

public class BookFriendGroupInfo {

    private int isShowWechatGroup;//是否显示微信群设置,0:否；1:是
    private int isShowQQGroup;//是否显示QQ群设置,0:否；1:是
    private String qqGroupNumber;//QQ群号
    private String title;//加群引导语
    private String keyForAndroid;//QQ的加群key

    public int getIsShowWechatGroup() {
        return isShowWechatGroup;
    }

    public void setIsShowWechatGroup(int isShowWechatGroup) {
        this.isShowWechatGroup = isShowWechatGroup;
    }

    public int getIsShowQQGroup() {
        return isShowQQGroup;
    }

    public void setIsShowQQGroup(int isShowQQGroup) {
        this.isShowQQGroup = isShowQQGroup;
    }

    public String getQqGroupNumber() {
        return qqGroupNumber;
    }

    public void setQqGroupNumber(String qqGroupNumber) {
        this.qqGroupNumber = qqGroupNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads and writes keyForAndroid, the QQ join key, even though the accessor pair is named only
     * getKey and setKey.
     */
    public String getKey() {
        return keyForAndroid;
    }

    public void setKey(String keyForAndroid) {
        this.keyForAndroid = keyForAndroid;
    }
}
