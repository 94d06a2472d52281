/*
 * Mirrors the gift-giving answer as nested read-only holders: the outer object gives code and msg,
 * data holds the user's gifting state, and three nested classes describe a conversion, the donor
 * roles and the gifts on offer. There are no setters or constructors, so Gson fills every field
 * through reflection. Any key absent from the JSON leaves its field null or 0, so data, convert
 * and both lists can each be null.
 */
package com.jaltelio.QDReader.component.entity;

import java.util.List;

/**
 * Gift-giving state of a book, read by Gson from /api/v1/donate/getDonateInfo.
 */
public class DonateInfo {
    private int code;
    private String msg;
    /**
     * data is null whenever the JSON has no data key, even if code and msg are present.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;
        private String statusMsg;
        private String actionText;
        private String actionUrl;
        /**
         * balance is an int, so Gson rejects a JSON number outside int range for this field
         * instead of truncating it.
         */
        private int balance;
        private ConvertBean convert;
        private List<DonateListBean> donateList;
        private List<GiftListBean> giftList;

        public int getStatus() {
            return status;
        }

        public String getStatusMsg() {
            return statusMsg;
        }

        public String getActionText() {
            return actionText;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public int getBalance() {
            return balance;
        }

        public ConvertBean getConvert() {
            return convert;
        }

        public List<DonateListBean> getDonateList() {
            return donateList;
        }

        public List<GiftListBean> getGiftList() {
            return giftList;
        }

        /**
         * count and popularity arrive together inside convert; each reads 0 if convert is present
         * but lacks that key.
         */
        public static class ConvertBean {
            private int count;
            private int popularity;

            public int getCount() {
                return count;
            }

            public int getPopularity() {
                return popularity;
            }
        }

        public static class DonateListBean {
            private String roleId;
            private String name;

            public String getRoleId() {
                return roleId;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * price is an int while ticketCntStr is kept as text and is not parsed into a number here.
         */
        public static class GiftListBean {
            private String giftId;
            private int price;
            private String imgUrl;
            /**
             * animatedImgUrl sits beside imgUrl, and either may be null independently of the
             * other.
             */
            private String animatedImgUrl;
            private String ticketCntStr;

            public String getGiftId() {
                return giftId;
            }

            public int getPrice() {
                return price;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getAnimatedImgUrl() {
                return animatedImgUrl;
            }

            public String getTicketCntStr() {
                return ticketCntStr;
            }
        }

    }
}
