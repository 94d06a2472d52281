/*
 * Holds the shared constants of the network layer and a few static helpers for parsing responses
 * and saving files. The constants come in three kinds: integer task ids, each built as 0x00ff0000
 * OR a small low part, with decimal String copies of them; server method names such as
 * "user.login"; and request parameter keys. nomalBeanDispatch and nomalBean read the server's
 * err_code envelope into BeanParent results, and saveUserfavorite parses bookshelf entries and
 * stores them through DataCenterHelper. saveCatalogues, saveChapter and saveVipChapter write book
 * data to disk, and send the book whose id matches GeneralUtil.getLimitBookId to a shared "limit"
 * folder instead of its own. Every member is static, and the context comes from Xs8_Application.
 */
package cn.xs8.app.network;

import android.content.Context;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.FavoriteBooks;
import cn.xs8.app.content.JsonData;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.reader.comment.Constant;
import cn.xs8.app.reader.util.FileUtils;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.utils.DesUtils;
import cn.xs8.app.utils.GeneralUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类主要保存基于网络接口的各静态属性
 *
 */
public abstract class HttpInterface {
	
	/**
	 * Server method names for the comic requests; they are paired with the TASK_COMIC,
	 * TASK_COMIC_DETAIL and TASK_COMIC_READER ids declared just below.
	 */
	protected static final String MEHTOD_COMIC = "comic.get_comic_list";
	protected static final String MEHTOD_COMIC_DETAIL = "comic.get_comic_info";
	protected static final String MEHTOD_COMIC_READER = "comic.get_chapter";
	
	/**
	 * Task ids share the high part 0x00ff0000 and differ in the low part, for example 0x00ff0000 |
	 * 0x004f = 0x00ff004f = 16711759. The low parts used in this class run from 0x001 to 0x053
	 * with no repeats, so a new id needs a low part not yet taken.
	 */
	protected static final int TASK_COMIC = 0x00ff0000 | 0x004f;//漫画查询
	protected static final int TASK_COMIC_DETAIL = 0x00ff0000 | 0x0050;//漫画详情
	protected static final int TASK_TOPLIST = 0x00ff0000 | 0x004e;//排行列表
	protected static final int TASK_CATEGORYLIST = 0x00ff0000 | 0x004d;//分类列表
	protected static final int TASK_PUNCHLIST = 0x00ff0000 | 0x004c;//签到历史
	
	/**
	 * 0x0053 is the highest low part used in this class, so the next free value is 0x0054.
	 */
	protected static final int TASK_COMIC_READER = 0x00ff0000 | 0x0053;//看图
	
	/**
	 * Parameter keys for the client's IP and MAC address.
	 */
	protected static final String USER_IP = "ip";         //用户IP
	protected static final String USER_MAC = "mac";         //用户MAC
	/**
	 * Two method names for requesting a phone verification code; nothing in this class chooses
	 * between them.
	 */
	protected static final String SENDBINDMOBILE_METHOD = "user.get_validatecode_by_phonenum";
	protected static final String HX_SENDBINDMOBILE_METHOD = "user.send_mess";

	/**
	 * HX_VERIFYRESULT_METHOD has the same value, "user.bind_mobile", as
	 * METHOD_USER_BIND_MOBILE_ORDER further down.
	 */
	protected static final String HX_VERIFYRESULT_METHOD = "user.bind_mobile";
	protected static final String VERIFYRESULT_METHOD = "user.bind_user_phone_by_vcode";

	/**
	 * Low part 0x0049 sits between TASK_USERINFO_BOOK_COMMENTS (0x0048) and
	 * TASK_USER_RECOMMEND_STATUS (0x004a), which are declared far below, so check the whole class
	 * before reusing a low part.
	 */
	protected static final int TASK_URL = 0x00ff0000 | 0x0049;
	
	
	/**
	 * String forms use String.valueOf, so they are decimal text: TASK_URL = 0x00ff0049 gives
	 * "16711753". Changing a task int also changes its string, and any code that compares against
	 * the string.
	 */
	public static final String TASK_URL_STRING = String.valueOf(TASK_URL);
	public static final String TASK_COMIC_DETAIL_STRING = String.valueOf(TASK_COMIC_DETAIL); // 漫画详情
	
	protected static final String KEY_BANKCODE = "bankcode";

	protected static final String KEY_VERSIONTYPE = "versiontype";

	/**
	 * VERIFYRESULT (low part 0x0052) and SENDBINDMOBILE (0x0051) are the task ids for
	 * VERIFYRESULT_METHOD and SENDBINDMOBILE_METHOD.
	 */
	protected static final int VERIFYRESULT = 0x00ff0000 | 0x0052;
	protected static final int SENDBINDMOBILE = 0x00ff0000 | 0x0051;
	protected static final String KEY_INVITE_UID = "invite_uid";
	
	public static final String TASK_COMIC_READER_STRING = String.valueOf(TASK_COMIC_READER); 
	public static final String VERIFYRESULT_STRING = String.valueOf(VERIFYRESULT); 
	public static final String SENDBINDMOBILE_STRING = String.valueOf(SENDBINDMOBILE); 

	/**
	 * 测试网络信号是否存在
	 * @return true 存在  false 不存在
	 */
	public static boolean hasNetwork(){
		// Only delegates to Xs8_Application; the class itself does no network check.
		return Xs8_Application.isHaveInternet();
	}

	/**
	 * 测试网络信号是否基于wifi
	 * @return true 是  false 不是
	 */
	public static  boolean isWifi(){
		// Also delegates to Xs8_Application, so the answer is only as current as the state the
		// application keeps.
		return Xs8_Application.isWifi();
	}
	
	//------------

	/**
	 * 基本 ,返回最基本的网络请求 常用的请求参数
	 */
	protected static final String ACTION = "action";

	/**
	 * 基本 ,返回最基本的网络请求 常用的请求空返回
	 */
	protected static final String KEY_CODE = "code";
	/**
	 * 基本,本地网络数据的保存,设备ID
	 */
	protected static final String KEY_DEVICE_ID = "device_id";

	/**
	 *授权码, 授权协议、类似于Token的认证
	 * 鉴权使用参数
	 */
	protected static final String KEY_ACCESS_TOKEN = "access_token";
	/**
	 * 刷新token, authorize的refresh_token参数
	 * 鉴权使用参数
	 */
	protected static final String KEY_REFRESH_TOKEN = "refresh_token";


	/**
	 * 基本传递参数,设备ID
	 */
	protected static final String DEVICE_ID = "device_id";
	/**
	 * KEY_USERNAME and KEY_USER_NAME have the same value, so either one produces the same
	 * "username" parameter.
	 */
	protected static final String KEY_USERNAME = "username";
	protected static final String KEY_USER_NAME = "username";
	/**
	 * KEY_PASSWORD and KEY_NEW_PASSWORD are both "password", so a password change sends the new
	 * password under the same key that login uses.
	 */
	protected static final String KEY_PASSWORD = "password";



	/**
	 * 基本传递参数, 用户邮箱
	 */
	protected static final String KEY_EMAIL = "email";

	/**
	 * Parameter key "kw".
	 */
	protected static final String KEY_KW = "kw";

	/**
	 * 用户手机号码
	 */
	protected static final String KEY_MOBILE = "mobile";


	/**
	 * KEY_TID and KEY_STORE_TID both map to "tid"; KEY_TIDS is the plural form "tids".
	 */
	protected static final String KEY_TID = "tid";
	protected static final String KEY_TIDS = "tids";

	/**
	 * "bid" for one book id and "bids" for several, in the same way as tid and tids.
	 */
	protected static final String KEY_BID = "bid";
	protected static final String KEY_BIDS = "bids";
	/**
	 * KEY_TP maps to the "avatar" parameter.
	 */
	protected static final String KEY_TP = "avatar";

	protected static final String KEY_STORE_TID = "tid";

	/**
	 * Together with KEY_NEW_PASSWORD, the old password goes as "oldpassword" and the new one as
	 * "password"; KEY_VCODE carries the verification code.
	 */
	protected static final String KEY_OLD_PASSWORD = "oldpassword";
	protected static final String KEY_NEW_PASSWORD = "password";
	protected static final String KEY_VCODE = "vcode";

	/**
	 * 绑定用户名,百度推送ID
	 */
	protected static final String KEY_BD_USER_ID = "bd_user_id";

	/**
	 * Pairs with KEY_BD_USER_ID; both are sent for the push binding task TASK_USER_BIND_BD_PUSH.
	 */
	protected static final String KEY_BD_CHANNEL_ID = "bd_channel_id";


	/**
	 * This block uses low parts 0x001 through 0x044 in a row; for example TASK_USER_LOGING =
	 * 0x00ff0001 = 16711681.
	 */
	protected static final int TASK_USER_LOGING = 0x00ff0000 | 0x001;
	protected static final int TASK_USER_SIGNUP = 0x00ff0000 | 0x002;
	protected static final int TASK_USER_FAVORITE_GET = 0x00ff0000 | 0x003;  //用户获取书架行为
	protected static final int TASK_USER_FAVORITE_ADD = 0x00ff0000 | 0x004;  //用户书架添加行为
	protected static final int TASK_USER_FAVORITE_DEL = 0x00ff0000 | 0x005;  //用户书架删除行为
	protected static final int TASK_USER_FAVORITE_BATCHDEL = 0x00ff0000 | 0x006;  //用户书架批量删除行为
	protected static final int TASK_USER_COIN = 0x00ff0000 | 0x007;  //用户赏币余额数量
	protected static final int TASK_USER_REWARD = 0x00ff0000 | 0x008;  //用户赏币赏赐
	protected static final int TASK_USER_COMMENT = 0x00ff0000 | 0x009;  //用户评论书籍
	protected static final int TASK_USER_FEEDBACK = 0x00ff0000 | 0x00a;  //用户提交反馈信息
	protected static final int TASK_USER_PUNCH = 0x00ff0000 | 0x00b;  //用户签到
	protected static final int TASK_BOOK_INFO = 0x00ff0000 | 0x00c;  //书籍介绍
	protected static final int TASK_BOOK_CHECKUPDATE = 0x00ff0000 | 0x00d; //书籍更新检测
	protected static final int TASK_BOOK_CHAPTER_LIST = 0x00ff0000 | 0x00e; //更新章节列表成功返回
	protected static final int TASK_BOOK_CHAPTER_FREE = 0x00ff0000 | 0x00f; //免费章节

	/**
	 * Free and paid chapter fetches have separate ids (0x010 and 0x011), so their responses can be
	 * told apart by task id.
	 */
	protected static final int TASK_BOOK_CHAPTER_GET = 0x00ff0000 | 0x010; //获取章节(免费)
	protected static final int TASK_BOOK_CHAPTER_GETVIP = 0x00ff0000 | 0x011; //获取章节(收费)
	protected static final int TASK_BOOK_POINTPURCHASE = 0x00ff0000 | 0x012; //点卷购买

	/**
	 * System tasks continue the same sequence; TASK_SYS_VERSION = 0x00ff0013.
	 */
	protected static final int TASK_SYS_VERSION = 0x00ff0000 | 0x013;  //寻找最新版本
	protected static final int TASK_SYS_POP = 0x00ff0000 | 0x014;      //弹出书籍
	protected static final int TASK_QUICK_LOGIN = 0x00ff0000 | 0x015;  //快速登录
	protected static final int TASK_SYS_ALIOPAY_ORDER = 0x00ff0000 | 0x016;  //生成支付宝预定订单

	/**
	 * Account tasks use low parts 0x017 to 0x01a; the matching strings at the string block have no
	 * _STRING suffix.
	 */
	protected static final int TASK_USER_BIND_MOBILE_ORDER = 0x00ff0000 | 0x017;//绑定手机
	protected static final int TASK_USER_CHANGE_PASS_ORDER = 0x00ff0000 | 0x018;  //更改密码
	protected static final int TASK_USER_UPLOAD_AVATAR_ORDER = 0x00ff0000 | 0x019;  //用户上传头像
	protected static final int TASK_USER_GET_MOBILE_ORDER = 0x00ff0000 | 0x01a;  //获取绑定手机

	/**
	 * Tenpay, QQ wallet and third-party login ids; the matching method names are
	 * METHOD_TEMPAY_ORDER, METHOD_QQ_WALLET_ORDER and METHOD_USER_OUT_SITE_LOGING.
	 */
	protected static final int TASK_GET_TENPAY_ORDER = 0x00ff0000 | 0x01b;  //获取财付通预订单
	protected static final int TASK_GET_QQ_WALLET_ORDER = 0x00ff0000 | 0x01c;  //获取QQ钱包预订单
	protected static final int TASK_USER_OUT_SITE_LOGING = 0x00ff0000 | 0x01d;  //用户第三方登录

	protected static final int TASK_USER_BINDER_USER = 0x00ff0000 | 0x01e;  //绑定邀请好友
	protected static final int TASK_USER_GET_ALIPAY_INFO = 0x00ff0000 | 0x01f;  //获取支付宝用户信息
	protected static final int TASK_SYS_ALIOPAY_ORDER2 = 0x00ff0000 | 0x020;  //ALIOPAY2 生成支付宝预定订单
	/**
	 * SMS ordering tasks; TASK_SMS_PRICE fetches the amount through METHOD_SMS_PRICE.
	 */
	protected static final int TASK_SMS_PRE = 0x00ff0000 | 0x021;  //SMS_PRE_ORDER 生成Sms预定订单
	protected static final int TASK_SMS_PRICE = 0x00ff0000 | 0x022;  //获取sms支付金额
	protected static final int TASK_SYS_EFT_SNS_ORE_ORDER = 0x00ff0000 | 0x023;  //天翼支付SNS生成

	protected static final int TASK_SMS_LDYS = 0x00ff0000 | 0x024;  //短信通道
	protected static final int TASK_SYS_CM_SMS_PRE_ORDER = 0x00ff0000 | 0x025;  //SMS_PRE_ORDER 短信Sms预定订单

	/**
	 * The record-list tasks use 0x026 to 0x02a and pair with the METHOD_USER_*_LOG names.
	 */
	protected static final int TASK_USER_PAY_LOG = 0x00ff0000 | 0x026;  //充值记录
	protected static final int TASK_USER_COST_LOG = 0x00ff0000 | 0x027;  //消费记录
	protected static final int TASK_USER_COMMENT_LOG = 0x00ff0000 | 0x028;  //评论记录
	protected static final int TASK_USER_REWARD_LOG = 0x00ff0000 | 0x029;  //赏币记录
	protected static final int TASK_USER_TICKET_LOG = 0x00ff0000 | 0x02a;  //月票记录

	//书籍介绍(POST):
	protected static final int TASK_BOOK_COVER_INFO = 0x00ff0000 | 0x02b;  //书籍介绍头部信息
	protected static final int TASK_BOOK_COMMENT = 0x00ff0000 | 0x02c;      //书籍评论接口
	protected static final int TASK_STORE_SEARCH = 0x00ff0000 | 0x02d;      //搜索接口
	/**
	 * TASK_STORE_TOP is public, unlike its protected neighbours, so code outside the package can
	 * read the int directly.
	 */
	public static final int TASK_STORE_TOP = 0x00ff0000 | 0x02e;      //网络精品书籍获取接口

	protected static final int TASK_STORE_CATEGORY = 0x00ff0000 | 0x02f;  //分类接口(阅读页-查找页书籍分类)
	protected static final int TASK_STORE_HOT_TAGS = 0x00ff0000 | 0x030;  //获取系统推荐的热门标签
	protected static final int TASK_STORE_HOME = 0x00ff0000 | 0x031;  //除去限免

	protected static final int TASK_USER_TICTKET = 0x00ff0000 | 0x032;      //给作者月票
	protected static final int TASK_USER_REPLY_COMMENT = 0x00ff0000 | 0x033;      //回复作者评论内容

	protected static final int TASK_USER_MY_TICKETS = 0x00ff0000 | 0x034;      //获取用户月票
	protected static final int TASK_SYS_PRESENT_CION = 0x00ff0000 | 0x035;      //赠送初始赏币

	/**
	 * TASK_UNIPAY_PRE and TASK_WECHAT_PAY_ORDER are also public ints.
	 */
	public static final int TASK_UNIPAY_PRE = 0x00ff0000 | 0x036;      //联通Sms预定订单
	public static final int TASK_WECHAT_PAY_ORDER = 0x00ff0000 | 0x037;      //微信预定订单

	protected static final int TASK_BOOK_ALL_INFO = 0x00ff0000 | 0x038;      //下载整本书
	protected static final int TASK_USER_PREMIUM_LIST = 0x00ff0000 | 0x039;      //获取用户赚豆记录

	protected static final int TASK_SYS_MOBILE_VERIFY = 0x00ff0000 | 0x03a;      //短信验证
	protected static final int TASK_USER_SIGNON = 0x00ff0000 | 0x03b;
	protected static final int TASK_USER_BIND_BD_PUSH = 0x00ff0000 | 0x03c;      //绑定百度推送
	protected static final int TASK_COMMENT_GENERAL = 0x00ff0000 | 0x03d;      //综合评论
	protected static final int TASK_COMMENT_POST = 0x00ff0000 | 0x03e;      //发表点评
	protected static final int TASK_COMMENT_WORKS = 0x00ff0000 | 0x03f;      //作品评论
	/**
	 * The author-ring and follow-author ids pair with METHOD_AUTHOR_RING,
	 * METHOD_AUTHOR_RING_COMMENT and the METHOD_USER_CONCERN names.
	 */
	protected static final int TASK_AUTHOR_RING = 0x00ff0000 | 0x040;      //判断是否购买作家圈
	protected static final int TASK_AUTHOR_RING_COMMENT = 0x00ff0000 | 0x041;      //作家圈留言
	protected static final int TASK_CONCERN_AUTHOR = 0x00ff0000 | 0x042;      //获取用户关注的作者列表
	protected static final int TASK_CONCERN_AUTHOR_ADD = 0x00ff0000 | 0x043;      //用户关注作者
	protected static final int TASK_CONCERN_AUTHOR_DEL = 0x00ff0000 | 0x044;      //用户取消关注作者

	//------------

	public static final String TASK_USER_LOGING_STRING= String.valueOf(TASK_USER_LOGING);

	/**
	 * Each string mirrors its int in decimal; TASK_USER_SIGNUP = 0x00ff0002 gives "16711682".
	 */
	public static final String TASK_USER_SIGNUP_STRING= String.valueOf(TASK_USER_SIGNUP);

	public static final String TASK_USER_FAVORITE_GET_STRING= String.valueOf(TASK_USER_FAVORITE_GET);  //用户获取书架数据
	public static final String TASK_USER_FAVORITE_ADD_STRING= String.valueOf(TASK_USER_FAVORITE_ADD);  //用户更新书架(添加)
	public static final String TASK_USER_FAVORITE_DEL_STRING= String.valueOf(TASK_USER_FAVORITE_DEL);  //用户更新书架(删除)
	public static final String TASK_USER_FAVORITE_BATCHDEL_STRING= String.valueOf(TASK_USER_FAVORITE_BATCHDEL);  //用户更新书架(批量删除)
	public static final String TASK_USER_COIN_STRING= String.valueOf(TASK_USER_COIN);  //用户赏币余额

	public static final String TASK_USER_REWARD_STRING= String.valueOf(TASK_USER_REWARD);  //用户赏币赏赐
	public static final String TASK_USER_COMMENT_STRING= String.valueOf(TASK_USER_COMMENT);  //用户评论书籍
	public static final String TASK_USER_FEEDBACK_STRING= String.valueOf(TASK_USER_FEEDBACK);  //用户提交反馈信息
	public static final String TASK_USER_PUNCH_STRING= String.valueOf(TASK_USER_PUNCH);  //用户签到
	public static final String TASK_BOOK_INFO_STRING= String.valueOf(TASK_BOOK_INFO);  //书籍介绍
	public static final String TASK_BOOK_CHECKUPDATE_STRING= String.valueOf(TASK_BOOK_CHECKUPDATE);  //书籍更新检测
	public static final String TASK_BOOK_CHAPTER_LIST_STRING= String.valueOf(TASK_BOOK_CHAPTER_LIST);  //更新章节列表成功返回
	public static final String TASK_BOOK_CHAPTER_FREE_STRING= String.valueOf(TASK_BOOK_CHAPTER_FREE);  //免费章节

	public static final String TASK_BOOK_CHAPTER_GET_STRING= String.valueOf(TASK_BOOK_CHAPTER_GET);  //获取章节(免费)
	public static final String TASK_BOOK_CHAPTER_GETVIP_STRING= String.valueOf(TASK_BOOK_CHAPTER_GETVIP);  //获取章节(收费)
	public static final String TASK_BOOK_POINTPURCHASE_STRING= String.valueOf(TASK_BOOK_POINTPURCHASE);  //点卷购买
	public static final String TASK_SYS_VERSION_STRING= String.valueOf(TASK_SYS_VERSION);  //寻找最新版本
	public static final String TASK_SYS_POP_STRING= String.valueOf(TASK_SYS_POP);  //弹出书籍
	public static final String TASK_QUICK_LOGIN_STRING= String.valueOf(TASK_QUICK_LOGIN);  //快速登录
	public static final String TASK_SYS_ALIOPAY__STRING= String.valueOf(TASK_SYS_ALIOPAY_ORDER);  //支付宝支付请求
	/**
	 * These four are string forms even though their names have no _STRING suffix; each wraps the
	 * matching *_ORDER int.
	 */
	public static final String TASK_USER_BIND_MOBILE= String.valueOf(TASK_USER_BIND_MOBILE_ORDER);  //绑定手机号
	public static final String TASK_USER_CHANGE_PASS= String.valueOf(TASK_USER_CHANGE_PASS_ORDER);  //更改密码
	public static final String TASK_USER_UPLOAD_AVATAR= String.valueOf(TASK_USER_UPLOAD_AVATAR_ORDER);  //上传头像
	public static final String TASK_USER_GET_MOBILE= String.valueOf(TASK_USER_GET_MOBILE_ORDER);  //获取绑定手机号码

	public static final String TASK_GET_TENPAY_ORDER_STRING= String.valueOf(TASK_GET_TENPAY_ORDER);  //获取财付通预订单
	public static final String TASK_GET_QQ_WALLET_ORDER_STRING= String.valueOf(TASK_GET_QQ_WALLET_ORDER);  //获取QQ钱包预订单
	public static final String TASK_USER_OUT_SITE_LOGING_STRING = String.valueOf(TASK_USER_OUT_SITE_LOGING);

	public static final String TASK_USER_BINDER_USER_STRING = String.valueOf(TASK_USER_BINDER_USER);

	public static final String TASK_USER_GET_ALIPAY_INFO_STRING = String.valueOf(TASK_USER_GET_ALIPAY_INFO);
	public static final String TASK_SYS_ALIOPAY2__STRING= String.valueOf(TASK_SYS_ALIOPAY_ORDER2);  //ALIOPAY2 生成支付宝预定订单
	public static final String TASK_SMS_PRE_ORDER_STRING = String.valueOf(TASK_SMS_PRE);  //SMS_PRE_ORDER 生成Sms预定订单
	public static final String TASK_SMS_PRICE_STRING = String.valueOf(TASK_SMS_PRICE);  // 获取sms支付金额
	public static final String TASK_SYS_EFT_SNS_ORE_ORDER_STRING = String.valueOf(TASK_SYS_EFT_SNS_ORE_ORDER);  //天翼支付SNS生成

	public static final String TASK_SMS_LDYS_STRING = String.valueOf(TASK_SMS_LDYS);  //短信通道
	public static final String TASK_SYS_CM_SMS_PRE_ORDER_STRING = String.valueOf(TASK_SYS_CM_SMS_PRE_ORDER);  //SMS_PRE_ORDER 短信Sms预定订单

	public static final String TASK_USER_PAY_LOG_STRING = String.valueOf(TASK_USER_PAY_LOG);  //充值记录
	public static final String TASK_USER_COST_LOG_STRING = String.valueOf(TASK_USER_COST_LOG);  //消费记录
	public static final String TASK_USER_COMMENT_LOG_STRING = String.valueOf(TASK_USER_COMMENT_LOG);  //评论记录
	public static final String TASK_USER_REWARD_LOG_STRING = String.valueOf(TASK_USER_REWARD_LOG);  //赏币记录
	public static final String TASK_USER_TICKET_LOG_STRING = String.valueOf(TASK_USER_TICKET_LOG);  //月票记录	
	public static final String TASK_BOOK_COVER_INFO_STRING = String.valueOf(TASK_BOOK_COVER_INFO);//请求书籍介绍的头部信息(含第一屏幕的信息) 
	public static final String TASK_BOOK_COMMENT_STRING= String.valueOf(TASK_BOOK_COMMENT);  //请求书籍介绍的评论信息
	public static final String TASK_STORE_SEARCH_STRING = String.valueOf(TASK_STORE_SEARCH);
	public static final String TASK_STORE_TOP_STRING = String.valueOf(TASK_STORE_TOP);

	public static final String TASK_STORE_CATEGORY_STRING = String.valueOf(TASK_STORE_CATEGORY); //分类接口
	public static final String TASK_STORE_HOT_TAGS_STRING = String.valueOf(TASK_STORE_HOT_TAGS);//热门标签
	public static final String TASK_STORE_HOME_STRING = String.valueOf(TASK_STORE_HOME);//精品阅读

	public static final String TASK_USER_TICTKET_STRING = String.valueOf(TASK_USER_TICTKET);//给作者月票	
	public static final String TASK_USER_REPLY_COMMENT_STRING = String.valueOf(TASK_USER_REPLY_COMMENT);//回复作者评论内容	

	public static final String TASK_USER_MY_TICKETS_STRING = String.valueOf(TASK_USER_MY_TICKETS);//获取用户月票
	public static final String TASK_SYS_PRESENT_CION_STRING = String.valueOf(TASK_SYS_PRESENT_CION);//赠送初始赏币
	/**
	 * Public string forms of the UniPay and WeChat order ids.
	 */
	public static final String TASK_UNIPAY_PRE_ORDER_STRING = String.valueOf(TASK_UNIPAY_PRE);
	public static final String TASK_WECHAT_PAY_ORDER_STRING = String.valueOf(TASK_WECHAT_PAY_ORDER);
	public static final String TASK_BOOK_ALL_INFO_STRING = String.valueOf(TASK_BOOK_ALL_INFO); //下载整本书
	public static final String TASK_USER_PREMIUM_LIST_STRING = String.valueOf(TASK_USER_PREMIUM_LIST); //获取用户赚豆

	/**
	 * String form of TASK_SYS_MOBILE_VERIFY, kept under this name.
	 */
	public static final String TASK_TASK_SYS_MOBILE_VERIFY_STRING = String.valueOf(TASK_SYS_MOBILE_VERIFY);	//短信验证
	public static final String TASK_USER_SIGNON_STRING = String.valueOf(TASK_USER_SIGNON);
	public static final String TASK_USER_BIND_BD_PUSH_STRING = String.valueOf(TASK_USER_BIND_BD_PUSH);//绑定百度推送
	public static final String TASK_COMMENT_GENERAL_STRING = String.valueOf(TASK_COMMENT_GENERAL);//综合评论
	public static final String TASK_COMMENT_POST_STRING = String.valueOf(TASK_COMMENT_POST);//发表点评
	public static final String TASK_COMMENT_WORKS_STRING = String.valueOf(TASK_COMMENT_WORKS);//作品评论
	public static final String TASK_AUTHOR_RING_STRING = String.valueOf(TASK_AUTHOR_RING);//判断是否购买作家圈
	public static final String TASK_AUTHOR_RING_COMMENT_STRING = String.valueOf(TASK_AUTHOR_RING_COMMENT);//作家圈留言
	public static final String TASK_CONCERN_AUTHOR_STRING = String.valueOf(TASK_CONCERN_AUTHOR);//获取用户关注的作者列表
	public static final String TASK_CONCERN_AUTHOR_ADD_STRING = String.valueOf(TASK_CONCERN_AUTHOR_ADD);//用户关注作者
	public static final String TASK_CONCERN_AUTHOR_DEL_STRING = String.valueOf(TASK_CONCERN_AUTHOR_DEL);//用户取消关注作者
	
	
	//------------
	
	protected static final String METHOD_STORE_SEARCH = "store.search";  //网络查找接口
	/**
	 * Server method names in "group.action" form, the value sent for a call such as user login.
	 */
	protected static final String METHOD_USER_LOGIN = "user.login";  //用户登录
	protected static final String METHOD_USER_SIGNUP = "user.signup";  //用户注册
	protected static final String METHOD_USER_FAVORITE_GET = "user.favorite.get";  //用户书架获取
	protected static final String METHOD_USER_FAVORITE_ADD = "user.favorite.add";  //用户书架更新（添加）
	protected static final String METHOD_USER_FAVORITE_DEL = "user.favorite.del";  //用户书架更新（删除）
	protected static final String METHOD_USER_FAVORITE_BATCHDEL = "user.favorite.batch_del";  //用户书架更新（批量删除）
	protected static final String METHOD_USER_COIN = "user.coin";  //用户赏币获取
	protected static final String METHOD_USER_REWARD = "user.reward";  //用户赏币赏赐
	protected static final String METHOD_USER_COMMENT = "user.comment";  //用户评论书籍
	protected static final String METHOD_USER_FEEDBACK = "user.feedback";  //用户反馈声明


	/**
	 * METHOD_USER_COMMENT_H has the same value as METHOD_USER_COMMENT, "user.comment".
	 */
	protected static final String METHOD_USER_COMMENT_H = "user.comment";  //用户评论书籍
	protected static final String METHOD_USER_PUNCH = "user.sign_in";  //用户签到
	protected static final String METHOD_USER_PUNCHLIST = "user.signin_history";  //签到历史
	protected static final String METHOD_BOOK_INFO = "book.info";  //书籍获取
	protected static final String METHOD_BOOK_CHECKUPDATE = "book.checkupdate";  //书籍更新检测
	protected static final String METHOD_BOOK_CHAPTER_LIST = "book.chapter.list";  //查找更新章节列表
	protected static final String METHOD_BOOK_CHAPTER_FREE = "book.chapter.free";  //免費書籍
	
	protected static final String METHOD_BOOK_CHAPTER_GET = "book.chapter.get";  //获取章节内容
	/**
	 * METHOD_BOOK_CHAPTER_GETVIP ("book.chapter.get_vip") and METHOD_BOOK_CHAPTER_GETVIP_H
	 * ("book.chapter.get.vip") differ only in the last separator, so choose by the exact string
	 * the call needs.
	 */
	protected static final String METHOD_BOOK_CHAPTER_GETVIP = "book.chapter.get_vip";  //获取章节内容 收费
	protected static final String METHOD_BOOK_CHAPTER_GETVIP_H = "book.chapter.get.vip";  //获取章节内容(独一无二 点评使用)
	protected static final String METHOD_BOOK_POINTPURCHASE = "book.pointpurchase";  //点卷购买
	protected static final String METHOD_GET_ALL_BOOKINFO = "book.download";  //下载整本书

	protected static final String METHOD_SYS_VERSION = "sys.version";  //寻找最新版本

	/**
	 * Three version-check method names; "sys.version" plus two suffixed variants.
	 */
	protected static final String METHOD_SYS_VERSION_MIYUE = "sys.version.miyue";  //寻找最新版本

	protected static final String METHOD_SYS_VERSION_REDBOOK = "sys.version.redbook";  //寻找最新版本

	protected static final String METHOD_SYS_POP = "sys.pop";  //弹出书籍
	protected static final String METHOD_USER_QUICK_LOGIN = "user.quick_signup";  //快速登录
	/**
	 * Same value as HX_VERIFYRESULT_METHOD.
	 */
	protected static final String METHOD_USER_BIND_MOBILE_ORDER = "user.bind_mobile";//绑定手机号码
	protected static final String METHOD_USER_CHANGE_PASS_ORDER = "user.change_pass";  //更换密码

	protected static final String METHOD_USER_UPLOAD_AVATAR_ORDER = "user.upload_avatar";  //上传头像
	protected static final String METHOD_USER_GET_MOBILE_ORDER = "user.get_mobile";  //获取绑定手机号码

	protected static final String METHOD_TEMPAY_ORDER = "sys.tenpay_pre_order";  //生成tempay预定订单
	protected static final String METHOD_QQ_WALLET_ORDER = "sys.qwallet_pre_order";  //生成QQ钱包预定订单
	protected static final String METHOD_WECHAT_PAY_ORDER = "sys.wx_pre_order";  //生成微信预定订单
	protected static final String METHOD_USER_OUT_SITE_LOGING = "user.outsite_login";  //用户第三方登录
	protected static final String METHOD_USER_BINDER_USER = "user.bind_user";  //绑定邀请好友
	protected static final String METHOD_USER_GET_ALIPAY_INFO = "user.get_alipay_user_info"; //使用支付宝授权登入

	/**
	 * The second Alipay pre-order name; the first, METHOD_SYS_ALIOPAY_ORDER, comes a few lines
	 * below.
	 */
	protected static final String METHOD_SYS_ALIOPAY_ORDER2 = "sys.alipay_pre_order2"; //ALIOPAY2 生成支付宝预定订单

	protected static final String METHOD_SMS_PRE_ORDER = "sys.sms_pre_order"; //SMS_PRE_ORDER 生成Sms预定订单

	protected static final String METHOD_SMS_PRICE = "sys.sms_price";//sys.sms_price  获取sms支付金额


	protected static final String METHOD_SYS_ALIOPAY_ORDER = "sys.alipay_pre_order"; //ALIOPAY 生成支付宝预定订单

	/**
	 * By value, METHOD_SYS_CM_SMS_PRE_ORDER sends "sys.ct_sms_pre_order" while METHOD_SMS_LDYS
	 * sends "sys.cm_sms_pre_order"; go by the value, not the name, when choosing one.
	 */
	protected static final String METHOD_SYS_CM_SMS_PRE_ORDER = "sys.ct_sms_pre_order"; //SMS_PRE_ORDER 短信Sms预定订单

	protected static final String METHOD_SMS_LDYS = "sys.cm_sms_pre_order";//短信通道


	protected static final String METHOD_UNIPAY_PRE_ORDER = "sys.cu_unipay_pre_order"; //联通Sms预定订单

	protected static final String METHOD_SYS_MOBILE_VERIFY = "sys.mobile_verify"; //短信验证

	/**
	 * Comment and log listing methods; METHOD_BOOK_COMMENTS is "user.book_comment", not
	 * "book.comment", which is METHOD_BOOK_COMMENT below.
	 */
	protected static final String METHOD_BOOK_COMMENTS = "user.book_comment";  //已发表书籍评论
	protected static final String METHOD_USER_COMMENT_LOG = "user.comment_log"; // 用户评论记录
	protected static final String METHOD_USER_PAY_LOG = "user.pay_log"; // 用户充值记录
	protected static final String METHOD_USER_COST_LOG = "user.cost_log"; // 用户消费记录
	protected static final String METHOD_USER_REWARD_LOG = "user.reward_log"; // 用户赏币记录
	protected static final String METHOD_USER_TICKET_LOG = "user.ticket_log"; // 用户月票记录	

	protected static final String METHOD_USER_TICKET = "user.ticket"; //给作者月票
	protected static final String METHOD_USER_MY_TICKET = "user.my_ticket"; //获取用户月票
	protected static final String METHOD_USER_REPLY_COMMENT = "user.reply_comment"; //回复作者评论内容
	protected static final String METHOD_USER_PREMIUM_LIST = "user.premium_list"; //获取用户赚豆记录

	/**
	 * Follow-author names; the add and delete names use camel case ("user.addAuthor",
	 * "user.deleteAuthor") unlike most others.
	 */
	protected static final String METHOD_USER_CONCERN = "user.author"; //获取用户关注的作者列表
	protected static final String METHOD_USER_CONCERN_ADD = "user.addAuthor"; //用户关注作者
	protected static final String METHOD_USER_CONCERN_DEL = "user.deleteAuthor"; //用户取消关注作者

	/**
	 * The comment-related names belong to different groups: "book.", "comment." and "user.".
	 */
	protected static final String METHOD_BOOK_COVER_INFO = "book.cover_info"; //获取作品介绍页
	protected static final String METHOD_COMMENT_GENERAL = "comment.general"; // 综合评论(点评-点评列表)
	protected static final String METHOD_COMMENT_WORKS = "comment.book_union"; //作品评论(点评-个别作者评论)
	protected static final String METHOD_COMMENT_BOOKS = "user.comment_books";
	protected static final String METHOD_COMMENT_POST = "comment.user_post";// 综合评论(点评-发表点评)
	protected static final String METHOD_BOOK_COMMENT = "book.comment"; //单个作品评论(书籍介绍-书籍评论)

	protected static final String METHOD_STORE_TOP = "store.top"; //网络精品书籍获取接口
	/**
	 * XS8METHOD_* constants are the "store_v2." forms of the store top and category methods next
	 * to them.
	 */
	protected static final String XS8METHOD_STORE_TOP = "store_v2.top";
	protected static final String METHOD_STORE_CATEGORY = "store.category"; //分类接口(阅读页-查找页书籍分类)
	protected static final String XS8METHOD_STORE_CATEGORY = "store_v2.category";

	protected static final String METHOD_STORE_HOT_TAGS = "store.hot_tags"; //获取系统推荐的热门标签

	/**
	 * Home, banner ad and shelf recommendation all use the "store_v2." group.
	 */
	protected static final String METHOD_STORE_HOME = "store_v2.main"; //除去限免
	protected static final String METHOD_STORE_HOME_AD = "store_v2.ad"; //list of banner and tj
	protected static final String METHOD_USER_RECOMMEND_GET = "store_v2.tj_bookshelf";

	protected static final String METHOD_AUTHOR_RING = "user.checkAuthor"; //判断是否购买作家圈
	protected static final String METHOD_AUTHOR_RING_COMMENT = "user.purshAuthor"; //作家圈留言
	/**
	 * Method name for the startup advertisement request.
	 */
	protected static final String METHOD_SPLASH_AD="store_v2.appOpenAd"; //get Advertisement

	protected static final String METHOD_SYS_PRESENT_COIN = "sys.first_free"; //发送初始赏卷

	//----------------

	protected static final String METHOD_USER_INFO = "user.info";  //获取用户信息
	/**
	 * Sign-on and push binding names; their ids are TASK_USER_SIGNON and TASK_USER_BIND_BD_PUSH.
	 */
	protected static final String METHOD_USER_SIGNON = "user.signon";
	protected static final String METHOD_USER_BIND_BD_PUSH = "user.bind_bd_push";  //绑定百度推送



	/**
	 * Common paging and filter keys: "page" with "per_page" for lists, and "num" for counts.
	 */
	protected static final String KEY_UID = "uid";
	protected static final String KEY_NUM = "num";
	protected static final String KEY_PAGE = "page";
	protected static final String KEY_CID = "cid";
	protected static final String KEY_PER_PAGE = "per_page";
	protected static final String KEY_OPERATOR = "operator";
	protected static final String KEY_COST = "cost";
	protected static final String KEY_DOWNLOAD = "download";
	protected static final String KEY_HISTORY = "history";
	protected static final String KEY_BOOKCASE = "bookcase";
	protected static final String KEY_ORDER = "order";
	/**
	 * Third-party login keys: "outsite" for the source and "outsite_uid" for the id there.
	 */
	protected static final String KEY_OUTSITE = "outsite";
	protected static final String KEY_OUTSITE_UID = "outsite_uid";
	protected static final String KEY_CHANNEL = "channel";
	protected static final String KEY_MONEY = "money";
	protected static final String KEY_TYPE = "type";

	/**
	 * Keys for comment and feedback bodies: "content" and "contact".
	 */
	protected static final String KEY_COMMENT_CONTENT = "content";
	protected static final String KEY_COMMENT_CONTACT = "contact";
	/**
	 * KEY_AID maps to "authorid", while KEY_ACITONID maps to "aid"; the names do not follow the
	 * values.
	 */
	protected static final String KEY_AID = "authorid";
	protected static final String KEY_ACITONID = "aid";



	/**
	 * "month" and "version" keys; "verify" and "pid" follow.
	 */
	protected static final String KEY_MONTH = "month";
	protected static final String KEY_VERSION = "version";


	protected static final String KEY_VERIFY = "verify";
	protected static final String KEY_PID = "pid";

	
	/**
	 * The ids continue at low parts 0x0045 to 0x004b; the low parts 0x0049 and 0x004c to 0x0053
	 * are declared near the top of the class.
	 */
	protected static final int TASK_USER_INFO = 0x00ff0000 | 0x0045;

	protected static final int TASK_HOME_AD = 0x00ff0000 | 0x0046;

	protected static final int TASK_COMMENT_BOOK = 0x00ff0000 | 0x0047; //给作者点评
	protected static final int TASK_USERINFO_BOOK_COMMENTS = 0x00ff0000 | 0x0048;

	protected static final int TASK_USER_RECOMMEND_STATUS = 0x00ff0000 | 0x004a;

	protected static final int TASK_SPLASH_AD = 0x00ff0000 | 0x004b;

	/**
	 * String forms of the later ids; TASK_USER_INFO = 0x00ff0045 gives "16711749".
	 */
	public static final String TASK_USER_INFO_STRING = String.valueOf(TASK_USER_INFO);
	public static final String TASK_HOME_AD_STRING = String.valueOf(TASK_HOME_AD);
	public static final String TASK_COMMENT_BOOK_STRING = String.valueOf(TASK_COMMENT_BOOK);
	public static final String TASK_USERINFO_BOOK_COMMENTS_STRING = String.valueOf(TASK_USERINFO_BOOK_COMMENTS);
	/**
	 * These four string forms also have no _STRING suffix; each still wraps the int its name
	 * points to.
	 */
	public static final String TASK_USER_RECOMMEND_GET_STATUS = String.valueOf(TASK_USER_RECOMMEND_STATUS);
	public static final String TASK_SPLASH_GET_AD = String.valueOf(TASK_SPLASH_AD);
	public static final String TASK_GET_PUNCHLIST = String.valueOf(TASK_PUNCHLIST);

	/**
	 * String forms of the category, top-list and comic-list ids.
	 */
	public static final String TASK_GET_CATEGORYLIST = String.valueOf(TASK_CATEGORYLIST);
	public static final String TASK_GET_TOPLIST = String.valueOf(TASK_TOPLIST);
	public static final String TASK_GET_COMICLIST = String.valueOf(TASK_COMIC);


	/**
	 * 基本本地请求,解析用户行为数据
	 *
	 * @param appArray   解析返回的列表JSON信息
	 * @param uid        用户Id
	 * @param bookShelf  请求类型
	 * @return 书架最新信息
	 * @throws JSONException
	 */
	protected static ArrayList<FavoriteBooks> saveUserfavorite(JSONArray appArray, String uid, String bookShelf) throws JSONException {
		// Parses each array element with FastJsonHelper into a FavoriteBooks. A null array gives
		// an empty list, and a bad element index surfaces as the declared JSONException.
		ArrayList<FavoriteBooks> appList = new ArrayList<FavoriteBooks>();
		int size = 0;
		if (appArray != null) {
			size = appArray.length();
			for (int i = 0; i < size; i++) {
				FavoriteBooks _fb = new FavoriteBooks();
				// The element is read back as its JSON text and handed to FastJsonHelper, which
				// builds the FavoriteBooks object.
				_fb = FastJsonHelper.getObject(appArray.getString(i), FavoriteBooks.class);
				appList.add(_fb);
			}
		}

		// Data is written through DataCenterHelper only when at least one entry was parsed, so a
		// null or empty array leaves stored favorites as they are while still returning an empty
		// list.
		if (appList.size() > 0)
			DataCenterHelper.saveUserFavorite(getContext(), uid, appList);

		// The same list is returned whether or not it was saved.
		return appList;
	}


	/**
	 * Same parsing as saveUserfavorite but never writes to DataCenterHelper, so the result only
	 * lives in memory.
	 */
	protected static ArrayList<FavoriteBooks> saveUserfavorite_internet(JSONArray appArray, String uid, String bookShelf) throws JSONException {
		ArrayList<FavoriteBooks> appList = new ArrayList<FavoriteBooks>();
		int size = 0;
		if (appArray != null) {
			size = appArray.length();
			for (int i = 0; i < size; i++) {
				FavoriteBooks _fb = new FavoriteBooks();
				_fb = FastJsonHelper.getObject(appArray.getString(i), FavoriteBooks.class);
				appList.add(_fb);
			}
		}

		return appList;
	}

	/**
	 * Shortcut that always starts from a fresh BeanParent.
	 */
	protected static BeanParent nomealBeanDispatch(String response)
	{
		return nomalBeanDispatch(new BeanParent(), response);
	}

	/**
	 * Reads only the envelope: err_code 0 sets success, any other code copies the code and
	 * message, and a null or unparseable response gives -1. It fills and returns the caller's
	 * bean, or a new one when bean is null.
	 */
	protected static BeanParent nomalBeanDispatch(BeanParent bean, String response){

		if(bean == null)
			bean = new BeanParent();

		if (response != null) {
			JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
			if (_rsp != null) {
				// On success only err_code is written, so any err_msg already on a reused bean
				// stays as it was.
				if (_rsp.getErr_code() == 0) {
					bean.setErr_code(0);
				} else {
					// For example, an envelope with err_code 5 returns the bean with code 5 and
					// the server's message.
					bean.setErr_code(_rsp.getErr_code());
					bean.setErr_msg(_rsp.getErr_msg());
				}
				return bean;
			}
		}
		// Reached when response is null or FastJsonHelper could not read an envelope from it.
		bean.setErr_code(-1);
		return bean;
	}

	/**
	 * Parses the envelope, then parses its inner response as cls. On success it returns that new
	 * object, not the bean passed in, so callers must use the return value. bean must not be null,
	 * because every failure path writes to it.
	 */
	public static<T extends BeanParent> T nomalBean(T bean, String response, Class<T> cls)
	{	
		if(response != null){
			JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
			if(_rsp != null)
			{
				if(_rsp.getErr_code() == 0){

					// _rsp.getResponse() is the payload inside the envelope; it is parsed
					// separately into the target class.
					T _detail = FastJsonHelper.getObject(_rsp.getResponse(), cls);
					if(_detail != null)
					{
						_detail.setErr_code(0);
						return _detail;
					}
					else
					{
						// -1 here means the envelope said success but the payload could not be
						// turned into cls, the same code used for a missing response.
						bean.setErr_code(-1);
						return bean;
					}
				}else{
					// A server error leaves the payload unparsed and copies the server's code and
					// message onto the given bean.
					bean.setErr_code(_rsp.getErr_code());
					bean.setErr_msg(_rsp.getErr_msg());

					return bean;
				}
			}
		}
		bean.setErr_code(-1);
		return bean;
	}

	protected static Context getContext(){
		// Every helper that touches storage gets the application-wide context from here.
		return Xs8_Application.getGlobeContext();
	}

	/**
	 * Returns null for null input and also for any encoding or JSON error; errors only print a
	 * stack trace, so a null result does not say which of these happened.
	 */
	protected static JSONObject getJsonObject(String result, boolean isGBK) {
		if (result == null)
			return null;
		JSONObject resultJson = null;
		try {
			if (isGBK)
				result = new String(result.getBytes("UTF-8"), "UTF-8");
			// new String(byte[]) decodes with the platform default charset, which is UTF-8 on
			// Android, before the text goes to JSONObject.
			String utf8str = new String(result.getBytes("UTF-8"));
			resultJson = new JSONObject(utf8str);
			return resultJson;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *将文件写入
	 */
	protected static boolean saveCatalogues(String bid, String toWrite) {

		try {
			  // Looks up the book id whose files go to the shared "limit" folder; null means no
			  // book is routed there.
			  String bookId = GeneralUtil.getLimitBookId(getContext());
			  // bid must not be null, because equals is called on it. When it matches, the
			  // catalogue is stored under "limit" instead of under its own id.
			  if (bookId != null && bid.equals(bookId)) {  
				// toWrite.getBytes() uses the platform default charset; a null toWrite throws
				// NullPointerException, which is not caught here.
				FileUtils.write(PathUtils.getChapterPath("limit"), PathUtils.getBookCataloguePath("limit"), toWrite.getBytes());
				
			 } else  
				FileUtils.write(PathUtils.getChapterPath(bid), PathUtils.getBookCataloguePath(bid), toWrite.getBytes());
			// true only after FileUtils.write finished without an IOException; an IOException
			// gives false.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 将文件写入,小说章节
	 * @param bid     书籍ID 目录
	 * @param tid     书籍子章节ID
	 * @param toWrite  需要写入的内容
	 * @return 返回写入是否成功
	 */
	public static boolean saveChapter(String bid, int tid, String toWrite) {

		try {
			 // Same "limit" routing as saveCatalogues, with the chapter file chosen by tid.
			 String bookId = GeneralUtil.getLimitBookId(getContext());
			 if (bookId != null && bid.equals(bookId)) {  
				// The folder comes from getChapterPath and the file from getSingleChapterPath,
				// both keyed by "limit" or bid.
				FileUtils.write(PathUtils.getChapterPath("limit"), PathUtils.getSingleChapterPath("limit", tid), toWrite.getBytes());
			} else  
			   FileUtils.write(PathUtils.getChapterPath(bid), PathUtils.getSingleChapterPath(bid, tid), toWrite.getBytes());
			// true after a write with no IOException; other exceptions, such as a null bid, are
			// not caught.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 *将文件写入,小说VIP章节
	 */
	public static boolean saveVipChapter(String bid, String tid, byte[] b) {

		// A null byte array returns false at once, without creating any folder or file.
		if(b != null){
			
			File outFileDir = null;
			// bookId is read once and checked twice, so the folder and the file below always use
			// the same key, "limit" or bid.
			String bookId = GeneralUtil.getLimitBookId(getContext());
			if (bookId != null && bid.equals(bookId)) {  
				outFileDir = new File(PathUtils.getChapterPath("limit"));
			}else
			    outFileDir = new File(PathUtils.getChapterPath(bid));
			// mkdir creates only the last folder level; if its parent is missing, the folder is
			// not created.
			if(!outFileDir.exists())
				outFileDir.mkdir();

			File outFiles = null;
			if (bookId != null && bid.equals(bookId)) {  
				outFiles = new File(PathUtils.getVipChapterPath("limit", tid));
			} else  
			    outFiles = new File(PathUtils.getVipChapterPath(bid, tid));
			// Any existing file for this chapter is removed before writing, so if the step below
			// fails the earlier copy is already gone.
			if(outFiles.exists())
				outFiles.delete();
			
			// The bytes, target file and Constant.password are passed to DesUtils.desCrypFile; the
			// method returns true only when that call returns true.
			boolean ret = DesUtils.desCrypFile(b, outFiles, Constant.password);
			if(ret == true)
			{
				return true;
			}
		}
		return false;
	}
}
