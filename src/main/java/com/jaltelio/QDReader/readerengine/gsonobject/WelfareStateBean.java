/*
 * Gson model for a welfare task's state. Fields without annotations map by their own names. The
 * task config nests two beans with the same fields, one under the JSON key "210" and one under
 * "301".
 */
package com.jaltelio.QDReader.readerengine.gsonobject;

import com.google.gson.annotations.SerializedName;

public class WelfareStateBean {

    public boolean isLogin;
    public String taskId;
    public String title;
    public String buttonStr;
    public String taskInfo;
    public String actionUrl;
    public boolean welfareCanGet;
    public int welfareStage;
    public WelfareTaskConfigBean welfareTaskConfig;

    public static class WelfareTaskConfigBean {

        @SerializedName("210")
        public _$210Bean _$210;
        @SerializedName("301")
        public _$301Bean _$301;

        public static class _$210Bean {

            public String imageUrl;
            public String sImageUrl;
            public String title;
            public String desc;
            public String url;
        }

        /**
         * Same fields as _$210Bean but a separate type, so the two keys can be read independently.
         */
        public static class _$301Bean {
            public String imageUrl;
            public String sImageUrl;
            public String title;
            public String desc;
            public String url;
        }
    }
}
