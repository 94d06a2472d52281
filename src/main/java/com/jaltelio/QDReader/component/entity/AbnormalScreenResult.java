package com.jaltelio.QDReader.component.entity;

/**
 * Whether the server marks this device's screen as abnormal, read by Gson.
 */
public class AbnormalScreenResult {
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
        private int isAbnormal;

        public int getIsAbnormal() {
            return isAbnormal;
        }
    }
}
