/*
 * String names for events, grouped as app-level actions (login, logout, image upload progress,
 * theme, check-in, welfare, notification, navigation, teen mode, cover) and view lifecycle events
 * (focus, blur, resume, pause, start, stop).
 */
package com.ixlefen.reactnative.bridge.constants;

public class YRNEventConstant {

    public static final String RNEVENT_ACT_LOGIN_SUCCESS = "RNLoginSuccess";
    public static final String RNEVENT_ACT_LOGOUT = "RNLogout";
    public static final String RNEVENT_ACT_SOCIAL_IMAGE_UPLOAD = "RNSocialImageUploadProgress";
    public static final String RNEVENT_THEME_CHANGE = "RNChangeTheme"; // 更改主题
    /**
     * Named for check-in, but the string it holds is the user-info update event name; anything
     * comparing against the string sees only that value.
     */
    public static final String RNEVENT_CHECK_IN = "RNUserInfoUpdate"; // 签到
    public static final String RNEVENT_UPDATE_RECEIVE_WELFARE = "RNWelfareTaskModeUpdate"; // 领取奖励
    public static final String RNEVENT_NOTIFICATION = "RNSetNotificationWelfare"; // 通知
    public static final String RNEVENT_ACT_NAVIGATE = "RNNavigate"; // 跳转
    public static final String RNEVENT_UPDATE_TEEN_MODE = "RNTeenModeUpdate"; // 青少年模式
    public static final String RNEVENT_UPDATE_COVER = "RNUpdateCover"; // 修改封面


    // RN-view拥有的方法
    public static final String RNEVENT_VIEW_FOCUS = "didFocus";
    public static final String RNEVENT_VIEW_BLUR = "didBlur";
    public static final String RNEVENT_VIEW_ONRESUME = "onResume";
    public static final String RNEVENT_VIEW_ONPAUSE = "onPause";
    public static final String RNEVENT_VIEW_ONSTART = "onStart";
    public static final String RNEVENT_VIEW_ONSTOP = "onStop";
}
