/*
 * Holds a server answer of a code, a message and a data object with needTimeStr, status and
 * totalMins, each with a getter and setter. Gson fills the private fields by name, so a key
 * missing from the JSON leaves 0 or null.
 */
package com.jaltelio.QDReader.component.entity;

/**
 * The reader's reading time for the book-shortage page, read by Gson.
 */
public class ReadTime {
    private int code;
    private String msg;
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
     * Gson leaves data null when the JSON has no data object, so callers check getData before
     * reading these fields.
     */
    public static class DataBean {
        private String needTimeStr;
        private int status;
        private int totalMins;

        public String getNeedTimeStr() {
            return needTimeStr;
        }

        public void setNeedTimeStr(String needTimeStr) {
            this.needTimeStr = needTimeStr;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTotalMins() {
            return totalMins;
        }

        public void setTotalMins(int totalMins) {
            this.totalMins = totalMins;
        }
    }
}
