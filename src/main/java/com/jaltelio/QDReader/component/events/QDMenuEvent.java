/*
 * Lists the integer codes for actions raised from the reader's menus and settings panels, plus an
 * event type that carries one of them. The constructor only passes the code on to QDBaseEvent, and
 * the class holds no payload of its own. A receiver identifies the action by comparing that code
 * with these constants.
 */
package com.jaltelio.QDReader.component.events;

public class QDMenuEvent extends QDBaseEvent {
    /**
     * The codes from 201 to 234 form one unbroken run covering menu actions and setting changes,
     * while the 101 values sit apart from that run.
     */
    public static final int EVENT_GO_BUY = 201;// 前往购买
    public static final int EVENT_GO_BACK = 202;
    public static final int EVENT_ADD_TO_BOOK_SHELF = 101;// 添加书架
    public static final int EVENT_ADD_TO_BOOK_SHELF_SUCCESS = 101;// 添加书架
    public static final int EVENT_GO_DIRECTORY = 203;//前往目录
    public static final int EVENT_GO_SHARE = 204;
    public static final int EVENT_GO_POSITION = 205;
    public static final int EVENT_GO_PERCENT = 206;
    public static final int EVENT_START_TTS = 207;
    public static final int EVENT_SWITCH_LIGHT = 208;
    public static final int EVENT_SET_AUTOBUY = 209;

    /**
     * Settings-panel codes, 210 to 216; font size comes as a pair, 213 for the action and 214 for
     * its _VALUE variant.
     */
    public static final int EVENT_SET_BGIMAGE = 210;
    public static final int EVENT_SET_PAGESWITCH = 211;
    public static final int EVENT_SET_ORIENTATION = 212;
    public static final int EVENT_SET_FONTSIZE = 213;
    public static final int EVENT_SET_FONTSIZE_VALUE = 214;
    public static final int EVENT_SET_SPACING = 215;
    public static final int EVENT_SET_COLOR = 216;

    public static final int EVENT_RESTOREBRIGHTNESS = 217;
    public static final int EVENT_RESETCUSTOMERBG = 218;
    public static final int EVENT_SET_BRIGHTNESS = 219;

    /**
     * Auto-scroll codes, 220 to 223: start and end, then a speed change and its _VALUE
     * counterpart, following the same pairing as font size.
     */
    public static final int EVENT_START_AUTOSCROLL = 220;
    public static final int EVENT_END_AUTOSCROLL = 221;
    public static final int EVENT_AUTOSCROLLCHANGESPEED = 222;
    public static final int EVENT_AUTOSCROLLCHANGESPEED_VALUE = 223;

    public static final int EVENT_RESTORESETTING = 224;
    public static final int EVENT_SHOWIMAGEPICKER = 225;
    public static final int EVENT_PREVCHAPTER = 226;
    public static final int EVENT_NEXTCHAPTER = 227;
    public static final int EVENT_GO_MORE_SETTING = 228;
    public static final int EVENT_SKIP_Work_Plug_Chapter = 229;
    public static final int EVENT_RESET_PROCESS = 230;
    public static final int EVENT_REPORT_CHAPTER = 231;
    public static final int EVENT_SWITCH_SHOW_CHAPTER_COMMENT = 232;
    public static final int EVENT_SET_TYPE_FACE = 233;
    public static final int EVENT_SET_EYE_PROTECTION = 234;
    /**
     * Codes 301 to 309 are also used with other meanings by QDInteractionEvent and QDReaderEvent,
     * so a receiver must check the event class before it reads the code.
     */
    public static final int EVENT_SHOW_CHAPTER_COMMENT = 301; // 打开章评
    public static final int EVENT_CHAPTER_COMMENT_DIALOG = 302; //跳转章评弹幕界面
    public static final int EVENT_MORE = 303;
    public static final int EVENT_SETTING = 304;
    public static final int EVENT_OVERLAY_PERMISSION = 305;
    public static final int EVENT_MENU_SHOW = 306;
    public static final int EVENT_MENU_HIDE = 307;
    public static final int EVENT_VOLUME_SWITCH_PAGE = 308;
    public static final int EVENT_MEMU_FONT_SETTING = 309;
    /**
     * Page-flip menu show and hide get their own codes in the 400s, separate from the general menu
     * show and hide at 306 and 307.
     */
    public static final int EVENT_PAGE_FLIP_MENU_SHOW = 401;
    public static final int EVENT_PAGE_FLIP_MENU_HIDE = 402;

    public QDMenuEvent(int eventCode) {
        super(eventCode);
    }

}
