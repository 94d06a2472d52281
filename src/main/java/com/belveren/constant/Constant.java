/*
 * Holds app-wide constants in nested static classes: Tencent comic request parameters, intent
 * extra keys for the comic activity, default ids, reading-direction values, an activity result
 * code, broadcast actions and a developer flag.
 */
package com.belveren.constant;

public class Constant {

    public static class App {
        //腾讯漫画请求参数
        public static final String TENCENT_AC_APP_ID = "YOUR_TENCENT_AC_APP_ID";
        public static final String TENCENT_AC_APP_KEY = "YOUR_TENCENT_AC_APP_KEY";
    }


    public static class ComicActivityExtra {
        /**
         * Keys for passing the book, chapter and page position to the comic activity through
         * intent extras.
         */
        public static final String EXTRA_BOOK_ID = "ex_book_id";
        public static final String EXTRA_CHAPTER_ID = "ex_chapter_id";
        public static final String EXTRA_PAGE_ORDER = "ex_page_order";
    }

    public static class DefaultConfig {
        /**
         * Zero is the fallback when no user or chapter is known.
         */
        public static final long DEFAULT_USER_ID = 0L;
        public static final long DEFAULT_CHAPTER_ID = 0L;
    }

    public static class ConfigValue {
        public static final int DIRECTION_VERTICAL = 0;
        public static final int DIRECTION_HORIZON = 1;
    }

    public static class ActivityResult {
        public static final int CODE_LOGIN = 0x64;
    }

    public static class Receiver {
        /**
         * Action strings for the payment-result and login-complete broadcasts.
         */
        public static final String ACTION_PAY_RESULT = "com.ixlefen.pay.action.PAY_RESULT";
        public static final String ACTION_LOGIN_COMPLETE = "com.jaltelio.QDReader.ACTION_LOGIN_COMPLETE";
    }

    public static class DefaultData {
    }

    public static class DevConfig {
        public static final boolean SHOW_STRIP_GAP = true;
    }
}
