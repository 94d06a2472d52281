/*
 * Models a JSON response that Gson maps onto a tree of plain objects: a top-level code and msg,
 * plus a data object that carries a membership guide link, a set of membership image links with
 * their ratio strings, and a list of fan levels. Each field is bound to its JSON key by
 * @SerializedName, so Gson reads and writes the key named in the annotation, not the Java field
 * name, and renaming a Java field does not change the mapping. Nothing is computed here; callers
 * walk the parsed tree through the getters, and any key missing from the JSON leaves its field
 * null, or 0 for an int.
 */
package com.jaltelio.QDReader.component.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Top-level envelope: code and msg sit beside data, and data stays null when the JSON has no data
 * key, so getData can return null.
 */
public class HXAppConfig {

    @SerializedName("code")
    private int code;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so Gson can create it without an enclosing HXAppConfig instance; the same
     * holds for the two classes nested inside it.
     */
    public static class DataBean {

        @SerializedName("membershipGuideUrl")
        private String membershipGuideUrl;
        @SerializedName("membership")
        private MemberShipBean membership;
        /**
         * An absent key leaves this list null rather than empty, and Gson fills the entries in the
         * order they appear in the JSON array.
         */
        @SerializedName("fanslevel")
        private List<FansLevelBean> fanslevel;

        public String getMembershipGuideUrl() {
            return membershipGuideUrl;
        }

        public void setMembershipGuideUrl(String membershipGuideUrl) {
            this.membershipGuideUrl = membershipGuideUrl;
        }

        public List<FansLevelBean> getFanslevel() {
            return fanslevel;
        }

        public void setFanslevel(List<FansLevelBean> fanslevel) {
            this.fanslevel = fanslevel;
        }

        public MemberShipBean getMembership() {
            return membership;
        }

        public void setMembership(MemberShipBean membership) {
            this.membership = membership;
        }

        /**
         * Image links come in current and old variants, each with a ratio held as a String, so any
         * numeric use needs the caller to parse it; the two old images share the single
         * oldMembershipImgRatio.
         */
        public static class MemberShipBean {

            @SerializedName("normalMembershipImg")
            public String normalMembershipImg;
            @SerializedName("yearMembershipImg")
            public String yearMembershipImg;
            @SerializedName("normalMembershipImgRatio")
            public String normalMembershipImgRatio;
            @SerializedName("yearMembershipImgRatio")
            public String yearMembershipImgRatio;
            @SerializedName("oldNormalMembershipImg")
            public String oldNormalMembershipImg;
            @SerializedName("oldYearMembershipImg")
            public String oldYearMembershipImg;
            @SerializedName("oldMembershipImgRatio")
            public String oldMembershipImgRatio;

            public String getOldMembershipImgRatio() {
                return oldMembershipImgRatio;
            }

            public void setOldMembershipImgRatio(String oldMembershipImgRatio) {
                this.oldMembershipImgRatio = oldMembershipImgRatio;
            }

            public String getOldNormalMembershipImg() {
                return oldNormalMembershipImg;
            }

            public void setOldNormalMembershipImg(String oldNormalMembershipImg) {
                this.oldNormalMembershipImg = oldNormalMembershipImg;
            }

            public String getOldYearMembershipImg() {
                return oldYearMembershipImg;
            }

            public void setOldYearMembershipImg(String oldYearMembershipImg) {
                this.oldYearMembershipImg = oldYearMembershipImg;
            }

            public String getNormalMembershipImg() {
                return normalMembershipImg;
            }

            public void setNormalMembershipImg(String normalMembershipImg) {
                this.normalMembershipImg = normalMembershipImg;
            }

            public String getYearMembershipImg() {
                return yearMembershipImg;
            }

            public void setYearMembershipImg(String yearMembershipImg) {
                this.yearMembershipImg = yearMembershipImg;
            }

            public String getNormalMembershipImgRatio() {
                return normalMembershipImgRatio;
            }

            public void setNormalMembershipImgRatio(String normalMembershipImgRatio) {
                this.normalMembershipImgRatio = normalMembershipImgRatio;
            }

            public String getYearMembershipImgRatio() {
                return yearMembershipImgRatio;
            }

            public void setYearMembershipImgRatio(String yearMembershipImgRatio) {
                this.yearMembershipImgRatio = yearMembershipImgRatio;
            }
        }

        /**
         * One fan level with its number, display name and image link; the int fanslevel reads as 0
         * when the key is missing, the same value as a real level 0.
         */
        public static class FansLevelBean {

            @SerializedName("fanslevel")
            public int fanslevel;
            @SerializedName("fansName")
            public String fansName;
            @SerializedName("fanslevelImg")
            public String fanslevelImg;

            public int getFanslevel() {
                return fanslevel;
            }

            public void setFanslevel(int fanslevel) {
                this.fanslevel = fanslevel;
            }

            public String getFansName() {
                return fansName;
            }

            public void setFansName(String fansName) {
                this.fansName = fansName;
            }

            public String getFanslevelImg() {
                return fanslevelImg;
            }

            public void setFanslevelImg(String fanslevelImg) {
                this.fanslevelImg = fanslevelImg;
            }
        }
    }
}
