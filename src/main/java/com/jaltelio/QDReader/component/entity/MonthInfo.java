/*
 * Mirrors the monthly-ticket answer: code and msg at the top and a data object with the user's
 * ticket counts, a status message with an action link, and a nested bookMonthTicket with a rank
 * and a monthly count. Every field is read-only and filled by Gson through reflection, so missing
 * keys read as null or 0.
 */
package com.jaltelio.QDReader.component.entity;

/**
 * Monthly-ticket state of a book, read by Gson from /api/v1/ticket/getMonthTicket.
 */
public class MonthInfo {
    private int code;
    private String msg;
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
         * enableCnt, limitCnt and monthTicketCnt are separate ints; nothing here relates or bounds
         * them, so any limit check is left to the caller.
         */
        private int enableCnt;
        private int limitCnt;
        private int monthTicketCnt;
        private BookMonthTicketBean bookMonthTicket;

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

        public int getEnableCnt() {
            return enableCnt;
        }

        public int getLimitCnt() {
            return limitCnt;
        }

        public int getMonthTicketCnt() {
            return monthTicketCnt;
        }

        public BookMonthTicketBean getBookMonthTicket() {
            return bookMonthTicket;
        }

        /**
         * The whole bookMonthTicket object is null when the JSON lacks it, so check it before
         * reading rank or monthCnt.
         */
        public static class BookMonthTicketBean {
            private int rank;
            private int monthCnt;

            public int getRank() {
                return rank;
            }

            public int getMonthCnt() {
                return monthCnt;
            }
        }

    }
}
