package com.jaltelio.QDReader.component.entity;

import java.util.List;

/**
 * The answer of /api/v1/readPreference/getPreferenceList, read by Gson: its code, and in its data
 * the reading preferences (tags) the reader has chosen, empty when none yet.
 */
public class PreferenceList {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Object> userList;

        public List<Object> getUserList() {
            return userList;
        }
    }
}
