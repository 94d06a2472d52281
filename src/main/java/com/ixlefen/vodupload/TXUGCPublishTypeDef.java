/*
 * Result codes and plain data holders shared by the publish client. publishVideo returns one of
 * these codes at once, and the completion result carries one in retCode along with a message. The
 * listener gets cumulative byte progress out of the file size, then a single completion.
 */
package com.ixlefen.vodupload;

/**
 * Types of the video publish client: what to publish, what came of it, and the listener.
 */
public class TXUGCPublishTypeDef {
    public static final int PUBLISH_RESULT_OK = 0;
    public static final int PUBLISH_RESULT_PUBLISHING = 1009;
    public static final int PUBLISH_RESULT_PUBLISH_PARAM_EMPTY = 1010;
    public static final int PUBLISH_RESULT_SIGNATURE_EMPTY = 1012;
    public static final int PUBLISH_RESULT_FILE_NOT_EXIST = 1014;
    public static final int PUBLISH_RESULT_UPLOAD_FAILED = 1015;

    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
        public boolean enableHttps;
        public boolean enableResume;
    }

    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    public interface ITXVideoPublishListener {
        /**
         * uploadBytes is a running total that grows chunk by chunk until it equals totalBytes.
         */
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
