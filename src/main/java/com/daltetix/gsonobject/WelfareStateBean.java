/*
 * Gson data holder for a welfare state response: stage, login and claim flags, display texts, an
 * action URL and a task config whose entries are keyed "301" and "210".
 */
package com.daltetix.gsonobject;

import com.google.gson.annotations.SerializedName;

public class WelfareStateBean {

    public int welfareStage;
    public WelfareTaskConfigBean welfareTaskConfig;
    public boolean isLogin;
    public String title;
    public String taskId;
    public String actionUrl;
    public String taskInfo;
    public String buttonStr;
    public boolean welfareCanGet;

    public static class WelfareTaskConfigBean {

        @SerializedName("301")
        public _$301Bean _$301;
        @SerializedName("210")
        public _$210Bean _$210;

        public static class _$301Bean {
            public String title;
            public String desc;
            public String imageUrl;
            public String sImageUrl;
            public String url;
        }

        public static class _$210Bean {
            public String title;
            public String desc;
            public String imageUrl;
            public String sImageUrl;
            public String url;
        }
    }
}
