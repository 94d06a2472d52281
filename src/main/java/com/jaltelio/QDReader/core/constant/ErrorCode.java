/*
 * Defines int codes for client, server, socket, bookmark, login and ad failures, and turns any
 * code into a localized message. getResultMessage walks one if-else chain and picks a string
 * resource for the code. getString then formats that resource with the code itself, through the
 * shared application context. Several codes share one resource. Any code with no branch, OK
 * included, gets the socket-timeout text.
 */
package com.jaltelio.QDReader.core.constant;

import com.jaltelio.QDReader.core.R;
import com.jaltelio.QDReader.framework.core.ApplicationContext;

/**
 * Final holder of static constants and the two static lookup methods.
 */
public final class ErrorCode {

    public static final int OK = 0;// 访问成功

    /**
     * ERROR_METHOD_INVAIL and ERROR_RANGE have no branch in getResultMessage, so they get the
     * default text. ERROR_NO_LOGIN does have its own branch.
     */
    public static final int ERROR_METHOD_INVAIL = 1001; // 非法请求
    public static final int ERROR_RANGE = 416;
    public static final int ERROR_NO_LOGIN = 401;
    // 客户端固定部分
    public static final int ERROR_SOCKET_TIMEOUT = -10000;
    /**
     * Client codes count down from -10000. -10005 and -10009 are unused here, so a new client code
     * can take either gap or go below -10022.
     */
    public static final int ERROR_UNKNOWN = -10001;
    public static final int ERROR_POST_DATA_NULL = -10002;
    public static final int ERROR_UNSUPPORT_ENCODING = -10003;
    public static final int ERROR_NO_CONNECTION = -10004;
    public static final int ERROR_JSON = -10006;
    public static final int ERROR_ENTITY_IS_NULL = -10007;
    public static final int ERROR_UNKNOWN_HOST = -10008;
    /**
     * ERROR_UPLOAD_ERROR, ERROR_IS_STOP, ERROR_BITMAP_NULL and ERROR_IS_DOWNLOADING have no branch
     * below, so they come back as the default text.
     */
    public static final int ERROR_UPLOAD_ERROR = -10010;
    public static final int ERROR_TARGET_PATH_IS_NULL = -10011;
    public static final int ERROR_CURRENT_COUNT = -10012;
    public static final int ERROR_IS_STOP = -10013;// 超时
    public static final int ERROR_BITMAP_NULL = -10014;// 图片加载为空
    public static final int ERROR_NO_CHAPTERITEM = -10015;
    public static final int ERROR_ISOFFLINE = -10016;// 弹出离线错误操作
    public static final int ERROR_DOWNLOAD_CHAPTER_CONTENT = -10017;// 弹出下载章节错误
    public static final int ERROR_BOOK_FORBID = -10018;// 被禁止
    public static final int ERROR_IS_DOWNLOADING = -10019;// 正在下载
    /**
     * ERROR_NOT_JSON and ERROR_EMPTY_JSON share the ERROR_JSON branch and text in
     * getResultMessage.
     */
    public static final int ERROR_NOT_JSON = -10020;
    public static final int ERROR_EMPTY_JSON = -10021;
    public static final int ERROR_INTERNAL_STORE = -10022;

    // 服务器部分
    public static final int NOT_EXIST_BOOK = -20000; // 不存在当前书籍
    /**
     * Server codes count down from -20000, but the block is not contiguous. More values sit
     * further down, scattered between -20029 and -20099.
     */
    public static final int JSON_ERROR = -20002; // JSON解析错误
    public static final int SQLITE_ERROR = -20003; // SqLite数据库错误
    public static final int ADD_BOOK_ERROR = -20004; // 添加书籍错误
    public static final int UPDATE_BOOK_ERROR = -20005; // 更新书籍数据错误
    public static final int ALREADY_SYNC_BOOKSHELF = -20006; // 已经同步了
    public static final int CREATE_BOOK_INFO_ERROR = -20007; // 创建book错误
    public static final int GET_CATEGORY_LIST_ERROR = -20008; // 获取分类错误
    public static final int GET_BOOK_LIST_ERROR = -20009; // 获取书籍
    public static final int SET_CASE_MAP_ERROR = -20010; // 保存增加书籍数据错误
    public static final int SET_CATE_INFO_ERROR = -20011; // 保存分类数据错误
    public static final int SET_BOOK_INFO_ERROR = -20012; // 保存书籍数据错误
    public static final int SET_DEL_BOOKID_ERROR = -20013; // 保存删除书籍错误
    public static final int SET_HAS_NEW_ERROR = -20014; // 保存更新幅度错误
    public static final int LOGIN_PARAM_ERROR = -20017; // 登陆参数错误
    public static final int REGIST_FAIL = -20018; // 注册错误
    public static final int ALREADY_UPDATE_CHAPTER_LIST = -20020; // 更新目录
    public static final int LOGIN_FAIL_ECARD = -20021;
    public static final int LOGIN_FAIL_EKEY = -20022;
    /**
     * Unlike its neighbours, LOGIN_FAIL_IMG has no branch, so it shows the default text.
     */
    public static final int LOGIN_FAIL_IMG = -20023;
    public static final int LOGIN_FAIL_MOBILE = -20024;
    public static final int LOGIN_FAIL_MOBILE_VALIDATE = -20025;
    public static final int LOGIN_FAIL_CMFU = -20027;
    public static final int LOGIN_FAIL_NO_NEXT = -20028;
    public static final int BOOK_SHLEF_UPDATE_CHAPTER_0 = -20029;
    public static final int LOGIN_OUT = -20030;
    /**
     * The QQ codes use a -40000 block. Only QQ_QUICK_LOGIN_ERR has its own message; QQ_LOGIN_ERR
     * falls to the default.
     */
    public static final int QQ_QUICK_LOGIN_ERR = -40002;// QQ快速登录错误
    public static final int QQ_LOGIN_ERR = -40003;// QQ帐号登录错误
    // 同步书签错误
    public static final int BOOKMARK_SYNC_FAIL_ADD_EXCEPTION = -30001; // 添加书签异常
    /**
     * All three bookmark sync codes map to the one shared BOOKMARK_SYNC_FAIL resource, told apart
     * only by the number formatted into it.
     */
    public static final int BOOKMARK_SYNC_FAIL_UPDATE_EXCEPTION = -30003; // 更新书签异常
    public static final int BOOKMARK_SYNC_FAIL_UPDATE_SQL = -30004; // 更新书签异常
    public static final int ADD_CHAPTERLIST_ERROR = -20070; // 加载小说列表失败
    public static final int DUPLICATE_BOOKSHELF = -20071; // 数据库重复书籍
    public static final int SYNC_OTHER_EXCEPTION = -20072; // 其他异常
    /**
     * No branch handles this value, so passing it to getResultMessage returns the default text.
     */
    public static final int TEENAGER_PAY_ERROR_CODE = -99819;// 青少年模式点击充值
    // 服务器返回 EPUB 错误时，返回的统一错误码
    public static final int EPUB_DECRYPTION_ERROR = -20073;// EPUB解密出错
    public static final int EPUB_DRM_FULL = -20074;// EPUB授权书激活已达上限
    public static final int EPUB_DRM_IMEI_EMPTY = -20075; // EPUB DRM用户输入Imei为空
    // ----soket异常部分

    public static final int EXCEPTION_OKHTTP_IO = -20051;// socket 异常 Socket: Socket is
                                                         // closed

    public static final int EXCEPTION_OKHTTP_SSL_HANDSHAKE = -20052;// SSLHandshakeException
                                                                    // 证书异常
    public static final int EXCEPTION_OKHTTP_SSL_KEY = -20053;// SSLKeyException 证书秘钥异常
    /**
     * Of the -20051..-20063 socket codes, only EXCEPTION_OKHTTP_SSL_HANDSHAKE has a branch. Every
     * other code in this run reads as the default text.
     */
    public static final int EXCEPTION_OKHTTP_SSL_PEER = -20054;// SSLPeerUnverifiedException
                                                               // 信任管理异常
    public static final int EXCEPTION_OKHTTP_SSL_PROTOCOL = -20055;// SSLProtocolException
                                                                   // SSL 协议异常
    public static final int EXCEPTION_OKHTTP_SOCKET_CONNECT = -20056;// ConnectException
                                                                     // SOCKET连接异常
    public static final int EXCEPTION_OKHTTP_SOCKET_BIND = -20057;// BindException
                                                                  // Socket绑定异常
    public static final int EXCEPTION_OKHTTP_SOCKET_NO_ROUTE = -20058;// NoRouteToHostException
                                                                      // 找不到NoRouteToHostExceptionSocket绑定异常
    public static final int EXCEPTION_OKHTTP_SOCKET_PORT = -20059;// PortUnreachableException
                                                                  // 端口异常
    public static final int EXCEPTION_OKHTTP_SOCKET = -20060;// SocketException Socket 异常
    public static final int EXCEPTION_OKHTTP_RETRY = -20061;// RetryErrorException 重试异常

    public static final int EXCEPTION_OKHTTP_PROTOCOL = -20062;// ProtocolException 协议异常
    public static final int EXCEPTION_OKHTTP_BITMAP_URL = -20063;// Bitmap url 异常

    /**
     * Insert and update failures each have their own message, separate from the general
     * SQLITE_ERROR text.
     */
    public static final int SQLITE_INSERT_ERROR = -20065;
    public static final int SQLITE_UPDATE_ERROR = -20066;

    /**
     * The two chapter expiry codes and the decrypt code each have their own message.
     * ERROR_IMG_JSON has none and gets the default.
     */
    public static final int VIP_CHAPTER_EXPIRETIME_ERROR = -20067;
    public static final int VIP_CHAPTER_DECRYPT_ERROR = -20068;
    public static final int ERROR_IMG_JSON = -20069;
    public static final int VIP_CHAPTER_MEMBER_EXPIRETIME_ERROR = -20076;
    /**
     * Sits far below the other server codes at -20099 and maps to the bookshelf data-analysis
     * message.
     */
    public static final int SYNC_OTHER_DATA_ANALYSIS_EXCEPTION = -20099;

    /**
     * Ad codes take -33010..-33015, and each one has its own message resource.
     */
    public static final int ERROR_AD_FETCH = -33010;// 书籍广告获取失败
    public static final int ERROR_AD_STRATEGY_RESOLVE = -33011;// 书籍广告单一策略解析失败
    public static final int ERROR_AD_STRATEGY_NOT_EXIST = -33012;// 赛事策略不存在
    public static final int ERROR_AD_BALANCE_RECHARGE = -33013;// 广告点券余额不足
    public static final int ERROR_AD_PROP_BUY_FAILED = -33014;// 广告道具购买失败
    public static final int ERROR_AD_BUY_ALREADY = -33015;// 广告道具已经购买

    /**
     * 获取返回信息对应的描述信息
     */
    public static String getResultMessage(int values) {
        // Branches are tested top to bottom. Every constant in this class is distinct, so at most
        // one branch can match, and reordering them does not change any result.
        if (values == ERROR_SOCKET_TIMEOUT) {
            return getString(R.string.ERROR_SOCKET_TIMEOUT, values);
        } else if (values == ERROR_UNKNOWN_HOST) {
            // Unknown-host and unknown errors reuse the socket-timeout resource, still formatted
            // with their own code.
            return getString(R.string.ERROR_SOCKET_TIMEOUT, values);
        } else if (values == ERROR_UNKNOWN) {
            return getString(R.string.ERROR_SOCKET_TIMEOUT, values);
        } else if (values == ERROR_POST_DATA_NULL) {
            return getString(R.string.ERROR_POST_DATA_NULL, values);
        } else if (values == ERROR_UNSUPPORT_ENCODING) {
            return getString(R.string.ERROR_UNSUPPORT_ENCODING, values);
        } else if (values == ERROR_NO_CONNECTION) {
            return getString(R.string.ERROR_NO_CONNECTION, values);
        } else if (values == ERROR_JSON || values == ERROR_NOT_JSON || values == ERROR_EMPTY_JSON) {
            return getString(R.string.ERROR_JSON, values);
        } else if (values == ERROR_ENTITY_IS_NULL) {
            return getString(R.string.ERROR_ENTITY_IS_NULL, values);
        } else if (values == NOT_EXIST_BOOK) {
            return getString(R.string.NOT_EXIST_BOOK, values);
        } else if (values == JSON_ERROR) {
            return getString(R.string.JSON_ERROR, values);
        } else if (values == SQLITE_ERROR) {
            return getString(R.string.SQLITE_ERROR, values);
        } else if (values == ADD_BOOK_ERROR) {
            return getString(R.string.ADD_BOOK_ERROR, values);
        } else if (values == UPDATE_BOOK_ERROR) {
            return getString(R.string.UPDATE_BOOK_ERROR, values);
        } else if (values == ALREADY_SYNC_BOOKSHELF) {
            return getString(R.string.ALREADY_SYNC_BOOKSHELF, values);
        } else if (values == CREATE_BOOK_INFO_ERROR) {
            return getString(R.string.CREATE_BOOK_INFO_ERROR, values);
        } else if (values == GET_CATEGORY_LIST_ERROR) {
            return getString(R.string.GET_CATEGORY_LIST_ERROR, values);
        } else if (values == GET_BOOK_LIST_ERROR) {
            return getString(R.string.GET_BOOK_LIST_ERROR, values);
        } else if (values == SET_CASE_MAP_ERROR) {
            // The five SET_* codes and SYNC_OTHER_EXCEPTION all resolve to the one
            // SYNC_BOOKSHELF_ERROR text. Only the code formatted into it tells them apart.
            return getString(R.string.SYNC_BOOKSHELF_ERROR, values);
        } else if (values == SET_CATE_INFO_ERROR) {
            return getString(R.string.SYNC_BOOKSHELF_ERROR, values);
        } else if (values == SET_BOOK_INFO_ERROR) {
            return getString(R.string.SYNC_BOOKSHELF_ERROR, values);
        } else if (values == SET_DEL_BOOKID_ERROR) {
            return getString(R.string.SYNC_BOOKSHELF_ERROR, values);
        } else if (values == SET_HAS_NEW_ERROR) {
            return getString(R.string.SYNC_BOOKSHELF_ERROR, values);
        } else if (values == SYNC_OTHER_EXCEPTION) {
            return getString(R.string.SYNC_BOOKSHELF_ERROR, values);
        } else if (values == LOGIN_PARAM_ERROR) {
            return getString(R.string.LOGIN_PARAM_ERROR, values);
        } else if (values == REGIST_FAIL) {
            return getString(R.string.REGIST_FAIL, values);
        } else if (values == ALREADY_UPDATE_CHAPTER_LIST) {
            return getString(R.string.ALREADY_UPDATE_CHAPTER_LIST, values);
        } else if (values == LOGIN_FAIL_ECARD) {
            return getString(R.string.LOGIN_FAIL_ECARD, values);
        } else if (values == LOGIN_FAIL_EKEY) {
            return getString(R.string.LOGIN_FAIL_EKEY, values);
        } else if (values == LOGIN_FAIL_MOBILE) {
            return getString(R.string.LOGIN_FAIL_MOBILE, values);
        } else if (values == LOGIN_FAIL_MOBILE_VALIDATE) {
            return getString(R.string.LOGIN_FAIL_MOBILE_VALIDATE, values);
        } else if (values == LOGIN_FAIL_CMFU) {
            return getString(R.string.LOGIN_FAIL_CMFU, values);
        } else if (values == LOGIN_FAIL_NO_NEXT) {
            return getString(R.string.LOGIN_FAIL_NO_NEXT, values);
        } else if (values == BOOKMARK_SYNC_FAIL_ADD_EXCEPTION) {
            return getString(R.string.BOOKMARK_SYNC_FAIL, values);
        } else if (values == BOOKMARK_SYNC_FAIL_UPDATE_EXCEPTION) {
            return getString(R.string.BOOKMARK_SYNC_FAIL, values);
        } else if (values == BOOKMARK_SYNC_FAIL_UPDATE_SQL) {
            return getString(R.string.BOOKMARK_SYNC_FAIL, values);
        } else if (values == ERROR_TARGET_PATH_IS_NULL) {
            return getString(R.string.VIP_CHAPTER_DECRYPT_ERROR, values);
        } else if (values == ERROR_CURRENT_COUNT) {
            return getString(R.string.VIP_CHAPTER_DECRYPT_ERROR, values);
        } else if (values == ERROR_NO_CHAPTERITEM) {
            return getString(R.string.ERROR_NO_CHAPTERITEM, values);
        } else if (values == LOGIN_OUT) {
            return getString(R.string.LOGIN_OUT, values);
        } else if (values == ERROR_BOOK_FORBID || values == ERROR_ISOFFLINE) {
            return getString(R.string.ERROR_BOOK_FORBID, values);
        } else if (values == EXCEPTION_OKHTTP_SSL_HANDSHAKE) {
            return getString(R.string.EXCEPTION_OKHTTP_SSL_HANDSHAKE, values);
        } else if (values == QQ_QUICK_LOGIN_ERR) {
            return getString(R.string.QQ_QUICK_LOGIN_ERR, values);
        } else if (values == ERROR_NO_LOGIN) {
            return getString(R.string.ERROR_NO_LOGIN, values);
        } else if (values == SQLITE_INSERT_ERROR) {
            return getString(R.string.SQLITE_INSERT_ERROR, values);
        } else if (values == SQLITE_UPDATE_ERROR) {
            return getString(R.string.SQLITE_UPDATE_ERROR, values);
        } else if (values == VIP_CHAPTER_DECRYPT_ERROR) {
            return getString(R.string.VIP_CHAPTER_DECRYPT_ERROR, values);
        } else if (values == VIP_CHAPTER_EXPIRETIME_ERROR) {
            return getString(R.string.VIP_CHAPTER_EXPIRETIME_ERROR, values);
        } else if (values == VIP_CHAPTER_MEMBER_EXPIRETIME_ERROR) {
            return getString(R.string.VIP_CHAPTER_MEMBER_EXPIRETIME_ERROR, values);
        } else if (values == ERROR_DOWNLOAD_CHAPTER_CONTENT) {
            // Chapter download failures and chapter list failures both reuse the
            // ERROR_NO_CHAPTERITEM message.
            return getString(R.string.ERROR_NO_CHAPTERITEM, values);
        } else if (values == ERROR_INTERNAL_STORE) {
            return getString(R.string.ERROR_INTERNAL_STORE, values);
        } else if (values == ADD_CHAPTERLIST_ERROR) {
            return getString(R.string.ERROR_NO_CHAPTERITEM, values);
        } else if (values == DUPLICATE_BOOKSHELF) {
            return getString(R.string.SYNC_BOOKSHELF_SUCCESS, values);
        } else if (values == EPUB_DECRYPTION_ERROR) {
            return getString(R.string.EPUB_DECRYPTION_ERROR, values);
        } else if (values == EPUB_DRM_FULL) {
            return getString(R.string.EPUB_DRM_FULL, values);
        } else if (values == SYNC_OTHER_DATA_ANALYSIS_EXCEPTION) {
            return getString(R.string.SYNC_BOOKSHELF_DATA_ANALYSIS_EXCEPTION, values);
        } else if (values == EPUB_DRM_IMEI_EMPTY) {
            return getString(R.string.EPUB_DRM_IMEI_EMPTY, values);
        } else if (values == ERROR_AD_FETCH) {
            return getString(R.string.ERROR_AD_FETCH, values);
        } else if (values == ERROR_AD_STRATEGY_RESOLVE) {
            return getString(R.string.ERROR_AD_STRATEGY_RESOLVE, values);
        } else if (values == ERROR_AD_STRATEGY_NOT_EXIST) {
            return getString(R.string.ERROR_AD_STRATEGY_NOT_EXIST, values);
        } else if (values == ERROR_AD_BALANCE_RECHARGE) {
            return getString(R.string.ERROR_AD_BALANCE_RECHARGE, values);
        } else if (values == ERROR_AD_PROP_BUY_FAILED) {
            return getString(R.string.ERROR_AD_PROP_BUY_FAILED, values);
        } else if (values == ERROR_AD_BUY_ALREADY) {
            return getString(R.string.ERROR_AD_BUY_ALREADY, values);
        } else {
            // Fallback for every unmatched code, including OK and all positive codes except
            // ERROR_NO_LOGIN. For example, -20060 matches no branch and returns the socket-timeout
            // text formatted with -20060.
            return getString(R.string.ERROR_SOCKET_TIMEOUT, values);
        }
    }

    /**
     * Loads the resource through the shared application context and passes the code as the only
     * format argument. A resource with no specifier comes back unchanged, because String.format
     * ignores extra arguments. A specifier that cannot take an int, such as %f, throws
     * IllegalFormatConversionException.
     */
    private static String getString(int id, int values) {
        return String.format(ApplicationContext.getInstance().getString(id), values);
    }
}
