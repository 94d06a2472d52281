/*
 * Integer codes stored in Event.code to name what an event reports: request results, menu actions,
 * paging, loading, root touch, login and payment, day and night, battery, limited-free, network
 * and subscription changes. Every value in the class is distinct, so one code maps to one kind of
 * event. Blocks are not declared in numeric order, so before adding a code, check it against the
 * whole class and not only the nearby block.
 */
package com.belveren.bus;

public class EventCode {


    //接口请求
    public static final int CODE_REQUEST_COMIC_INFO_ERROR = 1001;
    /**
     * Request results mostly come as error/success pairs with consecutive values, error first; no
     * constant takes 1007, 1009 or 1010.
     */
    public static final int CODE_REQUEST_COMIC_INFO_SUCC = 1002;
    public static final int CODE_REQUEST_CHAPTER_ERROR = 1003;
    public static final int CODE_REQUEST_CHAPTER_SUCC = 1004;
    public static final int CODE_REQUEST_PAGE_LIST_ERROR = 1005;
    public static final int CODE_REQUEST_PAGE_LIST_SUCC = 1006;
    public static final int CODE_REQUEST_BOOK_OFFLINE = 1008;
    public static final int CODE_REQUEST_CHAPTER_END = 1011;
    /**
     * These four request codes sit at 1109–1112, just above the brightness codes 1099–1101, not
     * beside the other request codes.
     */
    public static final int CODE_REQUEST_INIT_DATA_FAIL = 1109;//请求初始化数据失败
    public static final int CODE_REQUEST_INIT_DATA_SUCC = 1110;//请求初始化数据成功
    public static final int CODE_REQUEST_CHAPTER_DATA_SUCC = 1111;//请求章节数据成功
    public static final int CODE_REQUEST_CHAPTER_DATA_AUTHORITY = 1112;//请求章节数据无权限

    /*

        Menu Operation Event
     */
    public static final int CODE_MENU_BACK_CLICK = 1012;//漫画阅读器返回
    /**
     * Menu codes run on from 1012; no constant takes 1021 or 1022, and the three flip-mode codes
     * take 1023–1025.
     */
    public static final int CODE_MENU_DOWNLOAD_CLICK = 1013;//下载
    public static final int CODE_MENU_ADD_BOOK_SHELF = 1014;//加入书架
    public static final int CODE_MENU_COMMENT = 1015;//点评
    public static final int CODE_MENU_MORE = 1016;//更多
    public static final int CODE_MENU_DIRECTORY = 1017;//目录
    public static final int CODE_SWITCH_THEME = 1018;//切换主题
    public static final int CODE_OPEN_BARRAGE_INPUT = 1019;//打开弹幕输入框
    public static final int CODE_BARRAGE_SWITCH = 1020;//弹幕开关
    public static final int CODE_FLIP_MODE_NORMAL = 1023;//平滑翻页
    public static final int CODE_FLIP_MODE_JP = 1024;//日漫翻页
    public static final int CODE_FLIP_MODE_STRIP = 1025;//条漫翻页

    /**
     * More-menu items, menu show and hide, and chapter navigation continue from 1026; no constant
     * takes 1033 or 1034.
     */
    public static final int CODE_MENU_MORE_BOOKDETAIL = 1026;
    public static final int CODE_MENU_MORE_UPDATENOTICE = 1027;
    public static final int CODE_MENU_MORE_BOOK_AUTOBUY = 1028;
    public static final int CODE_MENU_MORE_BOOK_SHARE = 1029;
    public static final int CODE_MENU_MORE_BOOK_REPORT = 1030;
    public static final int CODE_MENU_TRIGGER = 1031;
    public static final int CODE_MENU_HIDE = 1032;
    public static final int CODE_MENU_NEXT_CHAPTER = 1035;
    public static final int CODE_MENU_PRE_CHAPTER = 1036;
    public static final int CODE_MENU_PROGRESS_PAGE = 1037;

    /**
     * Paging and barrage display codes leave 1040–1049, 1051 and 1055–1059 free.
     */
    public static final int CODE_PRE_PAGE = 1038;//上一页
    public static final int CODE_NEXT_PAGE= 1039;//下一页
    public static final int CODE_PAGE_CHANGE = 1050;//页码改变
    public static final int CODE_PAGE_STOP_SCROLL = 1052;//页面停止滚动
    public static final int CODE_CLEAR_BARRAGE = 1053;//清除弹幕
    public static final int CODE_SHOW_BARRAGE = 1054;//显示弹幕
    public static final int CODE_BOOK_END = 1060;//漫画结束


    /**
     * Download-page and brightness codes take 1099–1101, so 1102–1108 remain free before the 1109
     * request block.
     */
    public static final int CODE_MENU_GO_TO_DOWNLOADMANAGEACTIVITY = 1099;//前往下载页面
    public static final int CODE_MENU_DEFAULT_BRIGHTNESS = 1100;//亮度
    public static final int CODE_MENU_SET_BRIGHTNESS = 1101;//选择的亮度


    //loading
    public static final int CODE_SHOW_LOADING = 1430;
    public static final int CODE_SHOW_LOADING_TRANSPARENT = 1431;
    public static final int CODE_HIDE_LOADING = 1432;


    /**
     * At 1420 this falls between the root-touch pair 1410/1411 and the loading codes at 1430, even
     * though the loading codes are declared first.
     */
    public static final int CODE_REFRESH_SUBSCRIPTION = 1420;//刷新书籍的订阅状态

    public static final int CODE_ENABLE_ROOT_TOUCH = 1410;//启用根布局的事件分发
    public static final int CODE_DISABLE_ROOT_TOUCH = 1411;//禁用根布局的事件分发


    /**
     * Go-to requests for login and payment (1290, 1291) and their results (1310, 1311) are exactly
     * 20 apart.
     */
    public static final int CODE_GO_LOGIN = 1290;//去登录
    public static final int CODE_GO_PAY = 1291;//去支付
    public static final int CODE_LOGIN_SUCCESS = 1310;//登录成功
    public static final int CODE_PAY_BACK = 1311;//支付返回

    //夜间模式
    public static final int CODE_SWITCH_DAY = 1520;
    public static final int CODE_SWITCH_NIGHT = 1521;

    //电池广播
    public static final int CODE_BATTERY_CHANGE = 1531;//电池变化
    /**
     * Chapter-count updates share the 1530s block with battery and limited-free codes.
     */
    public static final int CODE_CHAPTER_SIZE_UPDATE = 1532;//章节数量更新

    //限免作品
    public static final int CODE_LIMIT_FREE_INFO_UPDATE = 1533;// 限免作品信息更新
    public static final int CODE_SHOW_LITMIT_FREE_TOAST = 1534;// 展示限免dl
    public static final int CODE_SERVER_PROGRESS_TO_PAGE = 1535;// 服务器进度跳转到对应章节页面

    //网络监听广播
    public static final int CODE_NET_CONNECT = 1500;//连接网络
    /**
     * The network codes 1500–1503 are declared after the 1530s block but are numerically lower.
     */
    public static final int CODE_NET_DISCONNECT = 1501;//断开网络
    public static final int CODE_WIFI_CONNECT = 1502;//连接WIFI
    public static final int CODE_MOBILE_NET_CONNECT = 1503;//连接移动网络

    //订阅漫画
    public static final int CODE_SUBSCRIPT_CHAPTER_SUCC = 1450;
    /**
     * Subscription results are success/fail pairs, chapter then book; 1454 is a separate code for
     * automatic chapter success.
     */
    public static final int CODE_SUBSCRIPT_CHAPTER_FAIL = 1451;
    public static final int CODE_SUBSCRIPT_BOOK_SUCC = 1452;
    public static final int CODE_SUBSCRIPT_BOOK_FAIL = 1453;
    public static final int CODE_SUBSCRIPT_CHAPTER_SUCC_AUTO = 1454;
}
