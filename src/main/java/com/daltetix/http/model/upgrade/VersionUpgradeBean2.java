/*
 * Getter/setter model of an upgrade response: update type, raw version string, download URL,
 * description and a quiz URL. VersionUpgradeBean.ConvertVersionUpgradeBean2To1 copies the first
 * four and leaves quizUrl behind.
 */
package com.daltetix.http.model.upgrade;

public class VersionUpgradeBean2 {

    /**
     * The conversion copies this unchanged into VersionUpgradeBean.forceUpdate.
     */
    private int updateType; //更新方式
    /**
     * Expected to have three underscore-separated parts, e.g. 3.7.210_3.7.0_11; only the middle
     * part survives conversion.
     */
    private String version; //客户端版本号
    private String downloadUrl;
    private String intro; //升级描述
    private String quizUrl;


    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIntro() {
        return intro;
    }

    public void setQuizUrl(String quizUrl) {
        this.quizUrl = quizUrl;
    }

    public String getQuizUrl() {
        return quizUrl;
    }

    @Override
    public String toString() {
        return "VersionUpgradeBean2{" +
                "updateType=" + updateType +
                ", version='" + version + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", intro='" + intro + '\'' +
                ", quizUrl='" + quizUrl + '\'' +
                '}';
    }
}
