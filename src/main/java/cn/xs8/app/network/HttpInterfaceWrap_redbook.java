/*
 * Wraps the app's server calls as static methods that each return a bean describing the outcome.
 * Nearly every method builds a fresh RB_Api request (two use Xapi). It sets the context, adds
 * named string parameters and a prefix URL, runs a method name or fetches a fixed URL, and hands
 * the raw text to the inherited nomalBean or nomealBeanDispatch to fill the bean. A non-zero
 * err_code on that bean carries failure back to the caller. Login-type calls then also store the
 * session, uid, username and user record. The chapter, favourite and update calls instead read the
 * response envelope themselves and write chapters, catalogues or book rows to local storage.
 */
package cn.xs8.app.network;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.bookDataTest.ACache;
import cn.xs8.app.content.AddFavorite;
import cn.xs8.app.content.AliPayBean;
import cn.xs8.app.content.AppVersion;
import cn.xs8.app.content.AuthorRingComment;
import cn.xs8.app.content.AuthorRingList;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.content.BookChapterPunch;
import cn.xs8.app.content.BookShelfCase;
import cn.xs8.app.content.BookUpdate;
import cn.xs8.app.content.Book_Comment_General_list;
import cn.xs8.app.content.Book_Comment_List;
import cn.xs8.app.content.Book_Comment_Works_list;
import cn.xs8.app.content.Book_Cover_Info;
import cn.xs8.app.content.Category;
import cn.xs8.app.content.Cm_SmsPreOrder;
import cn.xs8.app.content.Comment;
import cn.xs8.app.content.ConcernAdd;
import cn.xs8.app.content.ConcernDel;
import cn.xs8.app.content.DelFavorite;
import cn.xs8.app.content.FavoriteBooks;
import cn.xs8.app.content.Feedback;
import cn.xs8.app.content.HomeAd;
import cn.xs8.app.content.JsonData;
import cn.xs8.app.content.Main;
import cn.xs8.app.content.MyConcernFridens;
import cn.xs8.app.content.Pay_Eft_Bean;
import cn.xs8.app.content.QQBean;
import cn.xs8.app.content.RB_Category;
import cn.xs8.app.content.Reward;
import cn.xs8.app.content.Search;
import cn.xs8.app.content.SmsPayBean;
import cn.xs8.app.content.SystemPop;
import cn.xs8.app.content.Tags;
import cn.xs8.app.content.Top;
import cn.xs8.app.content.TopRB;
import cn.xs8.app.content.UniPayBean;
import cn.xs8.app.content.User;
import cn.xs8.app.content.UserCoin;
import cn.xs8.app.content.UserComment_Log;
import cn.xs8.app.content.UserCost_Log;
import cn.xs8.app.content.UserMobile;
import cn.xs8.app.content.UserPay_Log;
import cn.xs8.app.content.UserPremium;
import cn.xs8.app.content.UserPunch;
import cn.xs8.app.content.UserRed;
import cn.xs8.app.content.UserReward_Log;
import cn.xs8.app.content.UserTicket;
import cn.xs8.app.content.UserTicket_Log;
import cn.xs8.app.content.User_ReplyComment;
import cn.xs8.app.content.Wechat;
import cn.xs8.app.dao.DataCenter;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.log.Xs8_Log;
import cn.xs8.app.reader.setting.GlobeSet;
import cn.xs8.app.reader.util.FileUtils;
import cn.xs8.app.reader.util.Hx_SessionHelper;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.reader.util.UrlsUtil;
import cn.xs8.app.utils.FileUtil;
import cn.xs8.app.utils.GeneralUtil;
import cn.xs8.app.utils.MD5util;
import cn.xs8.app.utils.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups the request methods; getContext, nomalBean, nomealBeanDispatch, getJsonObject and the
 * save helpers it calls unqualified are not declared here, so they come from HttpInterface. No
 * instance state is held: every method creates its own request object, so calls do not share
 * parameters with each other.
 */
public class HttpInterfaceWrap_redbook extends HttpInterface {

    static final String URL_READ_SNS = "http://read.sns.bookapp.example";

    static final String URL_USER_API = "http://user.api.bookapp.example";

    static final String URL_PAY = "http://pay.bookapp.example";

    static final String URL_VIP_API_WELVITEC_COM = "http://vip.bookapp.example";

    static final String URL_PHOTO = "http://photo.bookapp.example";

    /**
     * Avatar upload endpoint derived from the photo host; user_UploadAvatar builds the same path
     * inline and appends the method query instead of reading this constant.
     */
    static final String URL_USERINFO_USERHEAD = URL_PHOTO + "/androidclient/clientuploadavatar.ashx";

    static final String URL_API_NOVEL = "http://api.novel.bookapp.example";

    static final String URL_SNS = "http://sns.bookapp.example";

    static final String URL_API = "http://api.bookapp-cn.example";

    /**
     * The only https host here; the login, quick login, signup, binding, password, mobile, sign-on
     * and push-binding calls all send their requests to it.
     */
    static final String URL_LONG_SNS_WELVITEC_COM = "https://login.sns.bookapp.example";

    static final String URL_PAD = "http://pad.bookapp.example";

    static final String URL_ANDROIDCLIENT_API = "http://androidclient.api.bookapp.example";

    /**
     * Used as the complete prefix URL by getHomeAd, which runs it with no method name, so no
     * method query is appended by this class.
     */
    static final String URL_HOME_AD = URL_ANDROIDCLIENT_API + "/htm/clientadv.htm";// 首页广告推荐

    static final String URL_ACTION_NOVEL = "http://action.novel.bookapp.example";

    /*------------------------------------------获取权限相关----------------------------------------------*/

    /**
     * 账号登录
     * 
     * @param username
     * @param pwd
     * @return
     */
    protected static User user_Login(String username, String pwd) {
        // The empty User is only a fallback handed to nomalBean; the returned object replaces it,
        // so callers get whatever nomalBean fills or gives back for a missing or bad response.
        User bean = new User();
        RB_Api hxapi = new RB_Api();
        hxapi.setContext(getContext());
        hxapi.addParam("username", username);
        hxapi.addParam("password", pwd);
        hxapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM + "/api/clientloginv3.ashx?method=");
        // The second argument is false, as in the other sign-in calls that create a session; most
        // data calls pass true.
        String response = hxapi.run("user.login", false);
        bean = (User)nomalBean(bean, response, User.class);
        // Steps after a successful reply must run in this order: the session is set first, and
        // uid, username and the user row are saved only if that succeeds. A failed setSession
        // turns a server success into err_code -1, so callers never see success without a stored
        // session.
        if (!bean.isErr()) {
            boolean ok = Hx_SessionHelper.setSession(bean);
            if (!ok) {
                bean.setErr_code(-1);
            } else {
                GeneralUtil.saveUid(getContext(), String.valueOf(bean.getUid()));
                GeneralUtil.saveUserName(getContext(), String.valueOf(bean.getUsername()));
                DataCenterHelper.addUser(getContext(), bean);
            }
        }
        return bean;
    }

    /**
     * 快捷登录
     * 
     * @param outsite_uid
     * @param outsite
     * @param username
     * @param mobile
     * @param email
     * @return
     */
    protected static User user_Quick_Login(String outsite_uid, String outsite, String username, String mobile,
            String email, String invite_uid) {
        User bean = new User();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        // A missing outside uid falls back to the MD5 of the device MAC, so an anonymous quick
        // login still sends a stable identifier for this device.
        xapi.addParam("outsite_uid", outsite_uid == null ? MD5util.getMD5(GeneralUtil.getMac()) : outsite_uid);
        // The device id is read twice; when it is null the same MAC-based MD5 as above is sent, so
        // outsite_uid and device_id can carry the same value.
        xapi.addParam("device_id", Xs8_Application.getDeviceId_2() == null ? MD5util.getMD5(GeneralUtil.getMac())
                : Xs8_Application.getDeviceId_2());
        // Null optional fields become empty strings so each parameter is always present in the
        // request.
        xapi.addParam("outsite", outsite == null ? "" : outsite);
        xapi.addParam("username", username == null ? "" : username);
        xapi.addParam("mobile", mobile == null ? "" : mobile);
        xapi.addParam("email", email == null ? "" : email);
        xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM + "/api/qqloginorreg4android.ashx?method=");
        String response = xapi.run("user.quick_signup", false);
        bean = (User)nomalBean(bean, response, User.class);
        if (!bean.isErr()) {
            boolean ok = Hx_SessionHelper.setSession(bean);
            if (!ok) {
                bean.setErr_code(-1);
            } else {
                GeneralUtil.saveUid(getContext(), String.valueOf(bean.getUid()));
                GeneralUtil.saveUserName(getContext(), String.valueOf(bean.getUsername()));
                DataCenterHelper.addUser(getContext(), bean);
                // The constant is on the left so a null outsite, which the request already sent as
                // an empty string, simply skips the Alipay step. For outsite "alipay" the outside
                // uid is also recorded in GlobeSet.
                if ("alipay".equals(outsite)) {
                    GlobeSet.getInstance(getContext()).logingAlipay(outsite_uid);
                }
            }
        }
        return bean;
    }

    /**
     * 注册
     * 
     * @param username 用户名 6-20位 ，由字母（a-z,A-Z）、数字（0-9）或下划线组成
     * @param password 密码 6-20位，不允许有空格
     * @param device_id 设备ID
     * @return
     */
    protected static BeanParent user_Signup(String username, String password, String device_id) {
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("username", username);
        xapi.addParam("password", password);
        // Same device id fallback as quick login: null is replaced by the MAC-based MD5 digest.
        xapi.addParam("device_id", device_id == null ? MD5util.getMD5(GeneralUtil.getMac()) : device_id);
        xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM + "/api/clientcommonregv3.ashx?method=");
        String response = xapi.run("user.signup", false);
        // nomealBeanDispatch returns only a BeanParent, so callers read err_code and err_msg and
        // get no typed user back; signup does not log in or store a session.
        return nomealBeanDispatch(response);
    }

    /**
     * 第一步验证手机
     * 
     * @param uid
     * @param mobile
     * @return
     */
    protected static User Sys_Mobile_Verify(String uid, String mobile) {
        // First half of the mobile gift flow; user_SysPresent later sends the same mobile together
        // with the verify code, so this call has to come first.
        User bean = new User();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("mobile", mobile);
        xapi.setPreUrl(URL_PAY + "/wap3g/give/androidclientmobileverify.aspx?method=");
        String response = xapi.run("sys.mobile_verify", /* cache type */true);
        bean = (User)nomalBean(bean, response, User.class);
        return bean;
    }

    /**
     * 第二步用户验证结果处理
     * 
     * @param mobile
     * @param verify
     * @return
     */
    protected static User user_SysPresent(String username, String uid, String device_id_2, String ver, String mobile, String verify) {
        User bean = new User();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("username", username);
        xapi.addParam("uid", uid);
        // Null device id falls back to the MAC-based MD5, matching the other calls that send
        // device_id.
        xapi.addParam("device_id", device_id_2 == null ? MD5util.getMD5(GeneralUtil.getMac()) : device_id_2);
        xapi.addParam("ver", ver);
        xapi.addParam("mobile", mobile);
        xapi.addParam("verify", verify);
        xapi.setPreUrl(URL_PAY + "/android/clientpresent_coin.ashx?method=");
        String response = xapi.run("sys.first_free", /* cache type */true);
        bean = (User)nomalBean(bean, response, User.class);
        return bean;
    }

    /**
     * 获取用户收藏
     * 
     * @return
     */
    protected static BeanParent user_Facorite_Get(String uid, String bookcase, String page) {
        // Parses the reply by hand instead of through nomalBean because the list entries must also
        // be saved locally through saveUserfavorite.
        BookShelfCase _bsc = new BookShelfCase();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        // The page argument is sent under the name per_page; bookcase is passed through unchanged.
        xapi.addParam("per_page", page);
        xapi.addParam("bookcase", bookcase);
        xapi.setPreUrl(URL_READ_SNS + "/androidclient/api_getfav.ashx?method=");
        String response = xapi.run("user.favorite.get", true);

        // Outcomes: a null response or an unparseable envelope gives err_code -1, and a non-zero
        // envelope code is copied across. A JSONException while reading the inner object also
        // gives -1. Only envelope code 0 reaches the list handling.
        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                if (_rsp.getErr_code() == 0) {
                    try {
                        JSONObject jsonResp = getJsonObject(_rsp.getResponse(), false);
                        // An empty inner object is a successful reply, so err_code stays 0 and
                        // only a fixed message is set; callers see success with no num and no
                        // list.
                        if (jsonResp == null) {
                            _bsc.setErr_code(_rsp.getErr_code());
                            _bsc.setErr_msg("没有收藏小说");
                            return _bsc;
                        }
                        // getString throws JSONException if num is missing, which lands in the
                        // catch below as err_code -1 even though the envelope said 0.
                        _bsc.setNum(jsonResp.getString("num"));
                        if (jsonResp.has("list")) {
                            // The list is converted and stored per uid by the inherited
                            // saveUserfavorite; when the key is absent the bean keeps a num but no
                            // list.
                            ArrayList<FavoriteBooks> appList = saveUserfavorite(jsonResp.getJSONArray("list"), uid, "list");
                            _bsc.setAppList(appList);
                        }
                        return _bsc;
                    } catch (JSONException e) {
                        _bsc.setErr_code(-1);
                        e.printStackTrace();
                        return _bsc;
                    }
                } else {
                    _bsc.setErr_code(_rsp.getErr_code());
                    return _bsc;
                }
            }
        }
        _bsc.setErr_code(-1);
        return _bsc;

    }

    /**
     * 用户增加收藏
     * 
     * @param uid
     * @param bid
     * @return
     */
    protected static AddFavorite user_Favorite_Add(String uid, String bid) {
        AddFavorite _addFavorite = new AddFavorite();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bid", bid);
        // A fixed source value is sent with every add; book_Get_Vip sends the same value as its
        // type parameter.
        xapi.addParam("source", "35");

        xapi.setPreUrl(URL_USER_API + "/store/api_addfav.ashx?method=");
        String response = xapi.run("user.favorite.add", true);
        return (AddFavorite)nomalBean(_addFavorite, response, AddFavorite.class);

    }

    /**
     * 删除书架中的收藏
     * 
     * @param uid
     * @param bid
     * @return
     */
    protected static DelFavorite user_Favorite_Del(String uid, String bid) {
        DelFavorite bean = new DelFavorite();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bids", bid);
        xapi.setPreUrl(URL_READ_SNS + "/androidclient/api_delfav.ashx?method=");
        String response = xapi.run("user.favorite.del", true);
        // Unlike most methods, the server's err_msg is copied only on failure; a null response or
        // envelope gives -1 with no message, and success sets 0 explicitly.
        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                if (_rsp.getErr_code() == 0) {
                    bean.setErr_code(0);
                } else {
                    bean.setErr_code(_rsp.getErr_code());
                    bean.setErr_msg(_rsp.getErr_msg());
                }
            } else {
                bean.setErr_code(-1);
            }
        } else {
            bean.setErr_code(-1);
        }
        return bean;
    }

    /**
     * Same endpoint as user_Favorite_Del but a different method name; bids is sent exactly as the
     * caller joins it, and the reply goes through nomalBean instead of the manual check.
     */
    protected static DelFavorite user_Favorite_Batchdel(String uid, String bids) {
        DelFavorite bean = new DelFavorite();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bids", bids);
        xapi.setPreUrl(URL_READ_SNS + "/androidclient/api_delfav.ashx?method=");
        String response = xapi.run("user.favorite.batch_del", true);
        return (DelFavorite)nomalBean(bean, response, DelFavorite.class);
    }

    /**
     * 用户积分
     * 
     * @return
     */
    protected static User user_Coin(String uid) {
        User bean = new User();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.setPreUrl(URL_VIP_API_WELVITEC_COM + "/api/api_getuserprice.ashx?method=");
        String response = xapi.run("user.coin", /* cache type */true);
        bean = (User)nomalBean(bean, response, User.class);
        // The local user row is updated only on success and is keyed by the uid argument, not by
        // any uid in the reply.
        if (!bean.isErr()) {
            DataCenterHelper.updateUser(getContext(), uid, bean);
        }
        return bean;
    }

    /**
     * 用户首页信息
     * 
     * @param uid
     * @return
     */
    protected static UserRed user_Info(String uid) {
        UserRed bean = new UserRed();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        // The host comes from UrlsUtil rather than the constants above; the comment, feedback and
        // author-circle calls share this host.
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/apiuserinfo.aspx?method=");
        String response = xapi.run("user.info", true);
        bean = (UserRed)nomalBean(bean, response, UserRed.class);
        return bean;
    }

    /**
     * 打赏
     * 
     * @param uid
     * @param bid
     * @param cost
     * @return
     */
    protected static Reward user_Reward(String uid, String bid, String cost, String username) {
        Reward bean = new Reward();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bid", bid);
        xapi.addParam("username", username);
        xapi.addParam("cost", cost);
        // Fixed sort value sent with the reward; the ticket calls below send a different fixed
        // value for their own endpoint.
        xapi.addParam("sort", "9");
        xapi.setPreUrl(URL_ACTION_NOVEL + "/aspxnovel/apiaction/api_action_clientsendredpack.ashx?method=");
        String response = xapi.run("user.reward", true);
        bean = (Reward)nomalBean(bean, response, Reward.class);
        return bean;
    }

    /**
     * 评论
     * 
     * @param uid
     * @param bid
     * @param content
     * @return
     */
    protected static Comment user_Comment(String uid, String bid, String content) {
        Comment bean = new Comment();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bid", bid);
        xapi.addParam("content", content);
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/api_insertcomment.ashx?method=");
        // The username is taken from the local user store; when no row exists for uid the
        // parameter is left out entirely rather than sent empty.
        User userInfo = DataCenterHelper.getUserInfo(getContext(), uid);
        if (userInfo != null) {
            xapi.addParam("username", userInfo.getUsername());
        }
        String response = xapi.run("user.comment", true);
        bean = (Comment)nomalBean(bean, response, Comment.class);
        return bean;
    }

    /**
     * 用户反馈
     * 
     * @param uid
     * @param content
     * @param contact
     * @return
     */
    protected static Feedback user_Feedback(String uid, String content, String contact) {
        Feedback bean = new Feedback();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("content", content);
        xapi.addParam("contact", contact);
        // The outsite label is the fixed prefix plus the app name, and the numeric system version
        // is turned into a string by concatenation with an empty string.
        xapi.addParam("outsite", "android-" + "红书馆");
        xapi.addParam("version", AppConfig.getSysVersion() + "");
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/ClientAddFeeback.aspx?method=");
        String response = xapi.run("user.feedback", /* cache type */false);
        bean = (Feedback)nomalBean(bean, response, Feedback.class);
        return bean;
    }

    /**
     * 用户每日签到
     * 
     * @return
     */
    protected static UserPunch user_Punch(String device_id_2) {
        UserPunch bean = new UserPunch();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("device_id", device_id_2);
        // No prefix URL is set before run, unlike the calls around it; only device_id is sent.
        String response = xapi.run("user.sign_in", /* cache type */true);
        bean = (UserPunch)nomalBean(bean, response, UserPunch.class);
        return bean;
    }

    /**
     * 用户绑定方法
     * 
     * @param uid 该参数为已登录方的用户ID，外部登录方无需传入该参数
     * @param username 该参数为已登录方的用户名，外部登录方无需传入该参数
     * @param password 该参数为已登录方的密码，外部登录方无需传入该参数
     * @param outsite_uid 外部网站用户ID
     * @param outsite 外部网站类型
     * @param mobile 该参数为外网登录方要绑定的手机号，已登录方无需传入该参数
     * @param email 该参数为外网登录方要绑定的邮箱，已登录方无需传入该参数
     * @return
     */
    protected static User user_bind_user(String uid, String username, String password, String outsite_uid,
            String outsite, String mobile, String email) {
        User bean = new User();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid == null ? "" : uid);
        xapi.addParam("username", username == null ? "" : username);
        // Password encoding depends on the build tag. Tags 16711681, 16711687, 16711686 and
        // 16711683 send it unchanged, while 16711682 and every other tag send its MD5 digest. A
        // null password is sent as an empty string in every branch. Example: with tag 16711682 and
        // password abc, the MD5 of abc is sent.
        if (AppConfig.TAG == 16711681 || AppConfig.TAG == 16711687
                || AppConfig.TAG == 16711686) {
            xapi.addParam("password", password == null ? "" : password);
        } else if(AppConfig.TAG == 16711682){
            xapi.addParam("password", password == null ? "" : MD5util.getMD5(password));
        } else if(AppConfig.TAG == 16711683){
            xapi.addParam("password", password == null ? "" : password);
        } else {
        	xapi.addParam("password", password == null ? "" : MD5util.getMD5(password));
        }
        // outsite_uid and outsite are sent as given, with no null replacement, unlike the
        // neighbouring fields.
        xapi.addParam("outsite_uid", outsite_uid);
        xapi.addParam("outsite", outsite);
        xapi.addParam("mobile", mobile == null ? "" : mobile);
        xapi.addParam("email", email == null ? "" : email);
        xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM + "/api/clientoutsiteloginbindv3.ashx?method=");
        String response = xapi.run("user.bind_user", true);
        bean = (User)nomalBean(bean, response, User.class);
        // Same success path as user_Login: the session comes first, and the saves happen only if
        // it was set.
        if (!bean.isErr()) {
            boolean ok = Hx_SessionHelper.setSession(bean);
            if (!ok) {
                bean.setErr_code(-1);
            } else {
                GeneralUtil.saveUid(getContext(), String.valueOf(bean.getUid()));
                GeneralUtil.saveUserName(getContext(), String.valueOf(bean.getUsername()));
                DataCenterHelper.addUser(getContext(), bean);
                // equals is called on outsite, so outsite has to be non-null whenever the server
                // reports success.
                if (outsite.equals("alipay")) {
                    GlobeSet.getInstance(getContext()).logingAlipay(outsite_uid);
                }
            }
        }
        return bean;

    }

    /**
     * 外站登录方法
     * 
     * @param outsite_uid 外部网站登陆后生成的用户ID
     * @param outsite 外部网站类型
     * @return
     */
    protected static User user_outsite_login(String outsite_uid, String outsite) {
        // Logs the outside uid and site type at verbose level before the request.
        Xs8_Log.log_v(HttpInterfaceWrap_redbook.class, "user_outsite_login: outsite_uid-" + outsite_uid + ",outsite-" + outsite);
        User bean = new User();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("outsite_uid", outsite_uid);
        xapi.addParam("outsite", outsite);
        xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM + "/api/clientoutsitelogin.ashx?method=");
        String response = xapi.run("user.outsite_login", false);
        bean = (User)nomalBean(bean, response, User.class);
        // Success handling mirrors user_bind_user, including recording the outside uid in GlobeSet
        // when outsite is alipay.
        if (!bean.isErr()) {
            boolean ok = Hx_SessionHelper.setSession(bean);
            if (!ok) {
                bean.setErr_code(-1);
            } else {
                GeneralUtil.saveUid(getContext(), String.valueOf(bean.getUid()));
                GeneralUtil.saveUserName(getContext(), String.valueOf(bean.getUsername()));
                DataCenterHelper.addUser(getContext(), bean);
                if (outsite.equals("alipay")) {
                    GlobeSet.getInstance(getContext()).logingAlipay(outsite_uid);
                }
            }
        }
        return bean;
    }

    /**
     * 授权登陆获取用户基本信息
     * 
     * @param code
     * @return
     */
    protected static AliPayBean.UserInfo user_get_alipay_info(String code) {
        AliPayBean.UserInfo bean = new AliPayBean.UserInfo();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("code", code);
        // No prefix URL is set; only the authorisation code is sent.
        String response = xapi.run("user.get_alipay_user_info", /* cache type */true);
        bean = (AliPayBean.UserInfo)nomalBean(bean, response, AliPayBean.UserInfo.class);
        // The access token, its expiry and the refresh token are written to GlobeSet only on
        // success, so a failed exchange leaves any stored token in place.
        if (!bean.isErr()) {
            // 存入本地
            GlobeSet.getInstance(getContext()).writeAlipayToken(bean.getAccess_token(), bean.getAccess_token_expires(),
                    bean.getRefresh_token());
        }
        return bean;
    }

    /**
     * 绑定手机
     * 
     * @param uid
     * @param mobile
     * @return
     */
    protected static BeanParent user_BindMobile(String uid, String mobile) {
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("mobile", mobile);
        xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM + "/api/clientbindphone.ashx?method=");
        String response = xapi.run("user.bind_mobile", /* cache type */true);
        return nomealBeanDispatch(response);
    }

    /**
     * 更改密码
     * 
     * @param uid
     * @param newPass
     * @param oldPass
     * @return
     */
    protected static BeanParent user_ChangePass(String uid, String oldPass, String newPass) {
        // The old and new passwords are sent as given, with no hashing at this layer.
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("oldpassword", oldPass);
        xapi.addParam("password", newPass);
        xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM + "/api/clientupdatepwd.ashx?method=");
        String response = xapi.run("user.change_pass", /* cache type */true);
        return nomealBeanDispatch(response);
    }

    /**
     * 用户上传头像
     * 
     * @param uid
     * @param tp
     * @return
     */
    protected static BeanParent user_UploadAvatar(String uid, String tp) {
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("avatar", tp);
        // Same path as URL_USERINFO_USERHEAD with the method query appended; the avatar travels as
        // a string parameter, so the caller must have encoded the image as text.
        xapi.setPreUrl(URL_PHOTO + "/androidclient/clientuploadavatar.ashx?method=");
        String response = xapi.run("user.upload_avatar", /* cache type */true);
        return nomealBeanDispatch(response);
    }

    /**
     * 获得绑定手机成功与否信息
     * 
     * @param uid
     * @return
     */
    protected static BeanParent user_getMobile(String uid) {
        UserMobile bean = new UserMobile();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM + "/api/clientgetbindphoneinfo.ashx?method=");
        String response = xapi.run("user.get_mobile", /* cache type */true);
        // A typed UserMobile is filled but returned as BeanParent, so callers cast it to read the
        // bound number.
        bean = (UserMobile)nomalBean(bean, response, UserMobile.class);
        return bean;
    }

    // ////////////// 充值 ////////////////
    /**
     * 充值记录
     * 
     * @param uid
     * @param page
     * @param per_page
     * @return
     */
    protected static BeanParent user_pay_log(String uid, String page, String per_page) {
        // The four log calls share one shape: uid, page and per_page are passed through as strings
        // and the reply fills a log bean; they differ only in host, path, method name and bean
        // type.
        UserPay_Log bean = new UserPay_Log();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        xapi.setPreUrl(URL_PAY + "/wap3g/charge/query4client.aspx?method=");
        String response = xapi.run("user.pay_log", true);
        bean = (UserPay_Log)nomalBean(bean, response, UserPay_Log.class);
        return bean;
    }

    /**
     * 阅读币流水
     * 
     * @param uid
     * @param page
     * @param per_page
     * @return
     */
    public static BeanParent user_cost_log(String uid, String page, String per_page) {
        UserCost_Log bean = new UserCost_Log();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        xapi.setPreUrl(URL_PAY + "/wap3g/Consume/ConsumeRecord4Client.aspx?method=");
        String response = xapi.run("user.cost_log", true);
        bean = (UserCost_Log)nomalBean(bean, response, UserCost_Log.class);
        return bean;
    }

    /**
     * 用户评论记录
     * 
     * @param uid
     * @param page
     * @param per_page
     * @return
     */
    public static BeanParent user_comment_log(String uid, String page, String per_page) {
        UserComment_Log bean = new UserComment_Log();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/androidcommentlog.ashx?method=");
        String response = xapi.run("user.comment_log", true);
        bean = (UserComment_Log)nomalBean(bean, response, UserComment_Log.class);
        return bean;
    }

    /**
     * 用户打赏记录
     * 
     * @param uid
     * @param page
     * @param per_page
     * @return
     */
    public static BeanParent user_reward_log(String uid, String page, String per_page) {
        UserReward_Log bean = new UserReward_Log();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        xapi.setPreUrl(URL_PAY + "/android/androiduserrewardlog.ashx?method=");
        String response = xapi.run("user.reward_log", true);
        bean = (UserReward_Log)nomalBean(bean, response, UserReward_Log.class);
        return bean;
    }

    /**
     * 用户投票纪录
     * 
     * @param uid
     * @param page
     * @param per_page
     * @return
     */
    public static BeanParent user_ticket_log(String uid, String page, String per_page) {
        UserTicket_Log bean = new UserTicket_Log();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        xapi.setPreUrl(URL_SNS + "/androidclient/anroiduserticketlog.ashx?method=");
        String response = xapi.run("user.ticket_log", true);
        bean = (UserTicket_Log)nomalBean(bean, response, UserTicket_Log.class);
        return bean;
    }

    /**
     * 我的票数
     * 
     * @param uid
     * @return
     */
    protected static User user_Myticket(String uid) {
        // Reads the user's ticket count into a User bean; nothing is written to the local store,
        // unlike user_Coin.
        User bean = new User();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("sort", "8");
        xapi.setPreUrl(URL_ACTION_NOVEL + "/aspxnovel/apiaction/api_action_clientgetuserticket.ashx?method=");
        String response = xapi.run("user.my_ticket", true);
        bean = (User)nomalBean(bean, response, User.class);
        return bean;
    }

    /**
     * 给小说投票
     * 
     * @param uid
     * @return
     */
    public static BeanParent user_ticket(String uid, String bid, String num) {
        UserTicket bean = new UserTicket();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bid", bid);
        // The username is sent only when a local user row exists, the same rule as user_Comment.
        User user = DataCenterHelper.getUserInfo(getContext(), uid);
        if (user != null) {
            xapi.addParam("username", user.getUsername());
        }
        xapi.addParam("num", num);
        xapi.addParam("sort", "8");
        xapi.setPreUrl(URL_ACTION_NOVEL + "/aspxnovel/apiaction/api_action_clientsendticket.ashx?method=");
        String response = xapi.run("user.ticket", true);
        bean = (UserTicket)nomalBean(bean, response, UserTicket.class);
        return bean;
    }

    /**
     * 用户红币列表
     * 
     * @param uid
     * @return
     */
    protected static BeanParent user_premium_list(String uid, String page, String history) {
        UserPremium bean = new UserPremium();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.addParam("history", history);
        xapi.setPreUrl(URL_PAY + "/wap3g/give/androidclienthxbrecord.aspx?method=");
        String response = xapi.run("user.premium_list", true);
        bean = (UserPremium)nomalBean(bean, response, UserPremium.class);
        return bean;
    }

    /**
     * 回复评论
     * 
     * @param bid
     * @param pid
     * @param content
     */
    public static BeanParent user_replycomment(String uid, String bid, String pid, String content) {
        User_ReplyComment bean = new User_ReplyComment();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bid", bid);
        xapi.addParam("pid", pid);
        xapi.addParam("content", content);
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/androidaddreplycomment.ashx?method=");
        User userInfo = DataCenterHelper.getUserInfo(getContext(), uid);
        // The username is added only when a local row exists and the build tag is one of the four
        // listed; other tags send the reply without it.
        if (userInfo != null && (AppConfig.TAG == 16711681 || AppConfig.TAG == 16711687
                || AppConfig.TAG == 16711683 || AppConfig.TAG == 16711686)) {
            xapi.addParam("username", userInfo.getUsername());
        }
        String response = xapi.run("user.reply_comment", true);
        bean = (User_ReplyComment)nomalBean(bean, response, User_ReplyComment.class);
        return bean;
    }

    /**
     * 用户签到
     * 
     * @param uid
     * @param month
     * @return
     */
    public static UserCoin user_sign_on(String uid, String month) {
        UserCoin bean = new UserCoin();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("month", month);
        // The username falls back to an empty string, so the parameter is always present;
        // user_ticket instead omits it.
        User user = DataCenterHelper.getUserInfo(getContext(), uid);
        if (user != null) {
            xapi.addParam("username", user.getUsername());
        } else {
            xapi.addParam("username", "");
        }
        xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM + "/api/clientusersignon.ashx?method=");
        String response = xapi.run("user.signon", true);
        bean = (UserCoin)nomalBean(bean, response, UserCoin.class);
        return bean;
    }

    /**
     * 第一次安装时，如果用户已经登录，绑定设备，以便推送
     */
    protected static void User_bind_bd_push(String uid, String bdid, String bdchannel) {
        // The reply from run is discarded, so the caller gets no indication whether the push
        // binding succeeded.
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bd_user_id", bdid);
        xapi.addParam("bd_channel_id", bdchannel);
        xapi.addParam("channel", "android");
        xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM + "/api/clientuserbindpush.ashx?method=");
        xapi.run("user.bind_bd_push", false);
    }

    /**
     * 作者圈
     * 
     * @return
     */
    protected static AuthorRingList getAuthorRing(String aid, String page, String per_page, String uid, String username) {
        AuthorRingList bean = new AuthorRingList();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/AuthorCircle.ashx?method=");
        xapi.addParam("authorid", aid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        String response;
        // TextUtils.isEmpty is true for both null and empty strings, so an anonymous reader is
        // sent only authorid, page and per_page through the single-argument run. A signed-in uid
        // adds uid and username and uses run with true. Example: uid "" uses the first branch, uid
        // "42" the second.
        if (TextUtils.isEmpty(uid)) {
            response = xapi.run("user.checkAuthor");
        } else {
            xapi.addParam("uid", uid);
            xapi.addParam("username", username);
            response = xapi.run("user.checkAuthor", true);
        }
        bean = (AuthorRingList)nomalBean(bean, response, AuthorRingList.class);
        return bean;
    }
    
    /**
     * 发表作者圈
     * @return
     */
    protected static AuthorRingComment user_authorRingComment(String uid, String content,String aid) {
        // The author-circle calls share one endpoint and are told apart only by method name:
        // checkAuthor, purshAuthor, author, addAuthor and deleteAuthor.
        AuthorRingComment bean = new AuthorRingComment();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("content", content);
        xapi.addParam("authorid", aid);
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/AuthorCircle.ashx?method=");
        String response = xapi.run("user.purshAuthor", true);

        bean = (AuthorRingComment)nomalBean(bean, response, AuthorRingComment.class);
        return bean;

    }
    
    /**
     * 获取用户关注的作者
     * @return
     */
    protected static MyConcernFridens getUserConcern(String uid, String page,String per_page) {
        MyConcernFridens bean = new MyConcernFridens();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/AuthorCircle.ashx?method=");
        String response = xapi.run("user.author", true);
        bean = (MyConcernFridens)nomalBean(bean, response, MyConcernFridens.class);
        return bean;

    }
    
    /**
     * 添加用户关注的作者
     * @return
     */
    protected static ConcernAdd addUserConcern(String uid, String username,String aid) {
        // The caller supplies the username here; it is not looked up from the local store as in
        // user_Comment.
        ConcernAdd bean = new ConcernAdd();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("authorid", aid);
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/AuthorCircle.ashx?method=");
        String response = xapi.run("user.addAuthor", true);
        bean = (ConcernAdd)nomalBean(bean, response, ConcernAdd.class);
        return bean;
    }
    
    /**
     * 删除用户关注的作者
     * @return
     */
    protected static ConcernDel  delUserConcern(String uid, String username,String authorid) {
        ConcernDel bean = new ConcernDel();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("authorid", authorid);
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/AuthorCircle.ashx?method=");
        String response = xapi.run("user.deleteAuthor", true);
        bean = (ConcernDel)nomalBean(bean, response, ConcernDel.class);
        return bean;
    }
    
    /**
     * 首页广告推荐
     * 
     * @return
     */
    protected static HomeAd getHomeAd() {
        HomeAd bean = new HomeAd();
        // The raw response is put into the cache under homeCache before parsing, so what is stored
        // does not depend on nomalBean's result; 86400 equals 24 × 60 × 60.
        ACache homeCache = ACache.get(getContext());
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.setPreUrl(URL_HOME_AD);
        String response = xapi.run();
        homeCache.put("homeCache", response,86400);
        bean = (HomeAd)nomalBean(bean, response, HomeAd.class);
        return bean;

    }
    
    /**
     * 获得各种书评论
     * 
     * @param page
     * @param page_size
     * @return
     */
    protected static Book_Comment_General_list comment_book(String uid, String page,String page_size) {
        // Shares the CommentList endpoint with userinfo_book_comment; this one sends page and
        // per_page under the method user.comment_books.
        Book_Comment_General_list bean = new Book_Comment_General_list();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", page_size);
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/CommentList.ashx?method=");
        String response = xapi.run("user.comment_books", true);
        bean = (Book_Comment_General_list)nomalBean(bean, response, Book_Comment_General_list.class);
        return bean;

    }

    /**
     * 获取书
     * 
     * @param bid
     * @return
     */
    protected static Book book_info(String bid) {
        Book bean = new Book();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        // Fetched as a fixed JSON path built from bid, not through the method query; on success
        // the local book row for that bid is updated.
        String response = xapi.runUrl(UrlsUtil.URL_NOVEL + "/AndroidClient140401/book_info/" + bid
                + ".json");
        bean = (Book)nomalBean(bean, response, Book.class);
        if (!bean.isErr()) {
            DataCenterHelper.updateBookInfo(getContext(), bid, bean);
        }
        return bean;
    }

    /**
     * 检测更新
     * 
     * @param bids
     * @return
     */
    protected static BookUpdate book_check_updata(String bids) {
        // No context is set on this request. bids is placed straight into the path, so the caller
        // must format it as the server expects.
        BookUpdate bean = new BookUpdate();
        RB_Api xapi = new RB_Api();
        String response = xapi.runUrl(UrlsUtil.URL_NOVEL + "/AndroidClient140401/book_checkupdate/"
                + bids + ".json");

        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                if (_rsp.getErr_code() == 0) {
                    // An empty inner object falls through to return the fresh bean with its
                    // err_code unchanged, while a non-zero envelope code is copied and a missing
                    // response gives -1.
                    JSONObject jsonResp = getJsonObject(_rsp.getResponse(), false);
                    if (jsonResp != null) {
                        // Each book in the local store is matched against a key equal to its bid
                        // in the reply; books absent from the reply are skipped.
                        ArrayList<Book> al = DataCenterHelper.getAllBook(getContext());
                        ContentValues values = new ContentValues();
                        if (al != null && al.size() > 0) {
                            for (int i = 0; i < al.size(); i++) {
                                // values is reused across iterations, so it is cleared first to
                                // stop is_update or pubtime from one book being written into the
                                // next.
                                values.clear();
                                if (jsonResp.has(al.get(i).getBid())) {
                                    try {
                                        bean = FastJsonHelper.getObject(jsonResp.getString(al.get(i).getBid()),
                                                BookUpdate.class);
                                        if (bean != null && bean.getDateline() != null && !bean.getDateline().equals("")) {
                                            // Times are compared as integers, not strings.
                                            // Example: local pubtime 100 and server dateline 120
                                            // sets is_update to 1 and pubtime to 120. Equal or
                                            // older values change nothing. A null local pubtime
                                            // records only the server time, without the update
                                            // flag.
                                            if (bean != null
                                                    && al.get(i).getPubtime() != null
                                                    && Integer.valueOf(al.get(i).getPubtime()).intValue() < Integer
                                                            .valueOf(bean.getDateline()).intValue()) {
                                                // 更新
                                                values.put("is_update", 1);
                                                values.put("pubtime", bean.getDateline());
                                                getContext().getContentResolver().update(DataCenter.Book.CONTENT_URI,
                                                        values, "id = " + al.get(i).getBid(), null);
                                            } else if (al.get(i).getPubtime() == null) {
                                                // 该本书更新时间为空,则写入数据库
                                                values.put("pubtime", bean.getDateline());
                                                getContext().getContentResolver().update(DataCenter.Book.CONTENT_URI,
                                                        values, "id = " + al.get(i).getBid(), null);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    // bean now holds the entry parsed for the last matching book, or the fresh
                    // bean if nothing matched, so its content is not a summary of all books.
                    return bean;
                } else {
                    bean.setErr_code(_rsp.getErr_code());
                    return bean;
                }
            }
        }
        bean.setErr_code(-1);
        return bean;

    }

    /**
     * @param bid
     * @return
     */
    protected static Book book_chapter_list(String bid) {

        // The bid is set before the request so every return path carries it, including the failure
        // paths.
        Book bean = new Book();
        bean.setBid(bid);
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());

        String response = xapi.runUrl(UrlsUtil.URL_NOVEL + "/AndroidClient140401/book_chapter_list/"
                + bid + ".json");
        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                if (_rsp.getErr_code() == 0) {
                    // Result codes: 0 when saveCatalogues stores the catalogue, -1 when it reports
                    // failure or the response is missing, and -2 when there is no SD card. Any
                    // other value is the server's own code, with its message.
                    if (FileUtil.hasSdcard()) {
                        if (saveCatalogues(bid, _rsp.getResponse())) {
                            bean.setErr_code(0);
                        } else {
                            bean.setErr_code(-1);
                        }
                    } else {
                        bean.setErr_code(-2);
                    }
                } else {
                    bean.setErr_code(_rsp.getErr_code());
                    bean.setErr_msg(_rsp.getErr_msg());
                }
                return bean;
            }
        }
        bean.setErr_code(-1);
        return bean;

    }

    /**
     * 普通章节
     * 
     * @param bid
     * @param tids
     * @return
     */
    protected static Book book_chapter_get(String bid, String tids) {
        Book bean = new Book();
        bean.setBid(bid);

        RB_Api xapi = new RB_Api();
        // The path joins bid and tids with an underscore; tids is the same comma-separated id list
        // split below. Example: bid 7 and tids 3,4 request book_chapter_get/7_3,4.json.
        String response = xapi.runUrl(UrlsUtil.URL_NOVEL + "/AndroidClient140401"
                + "/book_chapter_get/" + bid + "_" + tids + ".json");

        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                if (_rsp.getErr_code() == 0) {
                    if (FileUtil.hasSdcard()) {
                        Map<String, String> sMap = FastJsonHelper.getMapStr(_rsp.getResponse());
                        if (sMap != null && sMap.size() != 0) {
                            // Ids are handled in request order and the loop stops at the first id
                            // missing from the reply. Example: tids 12,13,14 with only 12 and 14
                            // returned saves 12, stops at 13 and never saves 14, yet err_code is
                            // still 0.
                            String[] key = tids.split(",");
                            for (int i = 0; i < key.length; i++) {
                                if (sMap.get(key[i]) == null) {
                                    break;
                                }
                                // Each chapter is rewrapped as a one-key JSON object keyed by its
                                // id, and saveChapter receives the id as an int, so each id must
                                // parse as an integer.
                                String string = "{\"" + key[i] + "\":" + sMap.get(key[i]) + "}";
                                saveChapter(bid, Integer.parseInt(key[i]), string);
                            }
                            bean.setErr_code(0);
                        } else {
                            bean.setErr_code(-1);
                        }
                    } else {
                        bean.setErr_code(-2);
                    }
                } else {
                    bean.setErr_code(_rsp.getErr_code());
                    bean.setErr_msg(_rsp.getErr_msg());
                }
                return bean;
            }
        }
        bean.setErr_code(-1);
        return bean;
    }

    /**
     * VIP章节
     * 
     * @param bid
     * @param tids
     * @param uid
     * @param download 0-小说阅读时调用，1-小说下载时调用
     * @return
     */
    protected static Book book_Get_Vip(String bid, String tids, String uid, String download) {
        Book bean = new Book();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("bid", bid);
        xapi.addParam("tids", tids);
        xapi.addParam("type", "35");
        xapi.addParam("uid", uid);
        xapi.addParam("download", download);
        xapi.setPreUrl(URL_VIP_API_WELVITEC_COM + "/api/androidclient/androidclient_chapbyaids.aspx?method=");
        String response;
        // Tag 16711684 adds a fixed from_site value. The four tags below call the method
        // book.chapter.get.vip with dots, and all other tags call book.chapter.get_vip with an
        // underscore.
        if (AppConfig.TAG == 16711684) {
            xapi.addParam("from_site", "100");
        }
        if (AppConfig.TAG == 16711681 || AppConfig.TAG == 16711687
                || AppConfig.TAG == 16711683 || AppConfig.TAG == 16711686) {
            response = xapi.run("book.chapter.get.vip", true);
        } else {
            response = xapi.run("book.chapter.get_vip", true);
        }
        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                if (_rsp.getErr_code() == 0) {
                    if (FileUtil.hasSdcard()) {
                        Map<String, String> sMap = FastJsonHelper.getMapStr(_rsp.getResponse());
                        if (sMap != null && sMap.size() != 0) {
                            // Same first-gap rule as book_chapter_get, but saveVipChapter takes
                            // the id as a string and the wrapped JSON as bytes in the default
                            // charset.
                            String[] key = tids.split(",");
                            for (int i = 0; i < key.length; i++) {
                                if (sMap.get(key[i]) == null) {
                                    break;
                                }
                                String string = "{\"" + key[i] + "\":" + sMap.get(key[i]) + "}";
                                saveVipChapter(bid, key[i], string.getBytes());
                            }
                            bean.setErr_code(0);
                        } else {
                            bean.setErr_code(-1);
                        }
                    } else {
                        bean.setErr_code(-2);
                    }
                } else {
                    bean.setErr_code(_rsp.getErr_code());
                    bean.setErr_msg(_rsp.getErr_msg());
                }
                return bean;
            }
        }
        bean.setErr_code(-1);
        return bean;
    }

    /**
     * 嘟币章节
     * 
     * @param bid
     * @param tids
     * @return
     */
    protected static Book book_punch(String bid, String tids) {
        Book bean = new Book();
        bean.setBid(bid);
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("bid", bid);
        xapi.addParam("tids", tids);
        // The device id is sent as returned, with no MAC fallback here; no prefix URL is set
        // before run.
        xapi.addParam("device_id", Xs8_Application.getDeviceId_2());

        String response = xapi.run("book.pointpurchase", true);
        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                if (_rsp.getErr_code() == 0) {
                    // The chapter map sits inside the chapters field of the inner object rather
                    // than being the inner object itself.
                    BookChapterPunch punch = FastJsonHelper.getObject(_rsp.getResponse(), BookChapterPunch.class);
                    if (punch != null) {
                        String chapter = punch.getChapters();
                        Map<String, String> sMap = FastJsonHelper.getMapStr(chapter);
                        if (sMap != null && sMap.size() != 0) {
                            String[] key = tids.split(",");
                            for (int i = 0; i < key.length; i++) {
                                if (sMap.get(key[i]) == null) {
                                    break;
                                }
                                String string = "{\"" + key[i] + "\":" + sMap.get(key[i]) + "}";
                                saveVipChapter(bid, key[i], string.getBytes());
                            }
                            bean.setErr_code(0);
                        } else {
                            bean.setErr_code(-1);
                        }
                    } else {
                        // If the inner object does not parse, the envelope's code is copied, and
                        // on this branch that code is 0.
                        bean.setErr_code(_rsp.getErr_code());
                    }
                } else {
                    bean.setErr_code(_rsp.getErr_code());
                }

                return bean;
            }
        }
        bean.setErr_code(-1);
        return bean;
    }

    /**
     * 获取封面及简介
     * 
     * @param bid
     * @return
     */
    protected static Book_Cover_Info book_cover_info(String bid) {
        Book_Cover_Info bean = new Book_Cover_Info();
        RB_Api xapi = new RB_Api();
        String response = xapi.runUrl(UrlsUtil.URL_NOVEL + "/AndroidClient140401/book_cover_info/"
                + bid + ".json");
        try {
            // The anchored pattern removes a debug marker only when it opens the response. Any
            // exception here, including a null response, leaves err_code -1.
            response = response.replaceFirst("^<!--debug:True-->", "");
            bean = (Book_Cover_Info)nomalBean(bean, response, Book_Cover_Info.class);
        } catch (Exception e) {
            bean.setErr_code(-1);
        }
        return bean;
    }

    /**
     * 获得各种书评论
     * 
     * @param bid
     * @param page
     * @param per_page
     * @return
     */
    protected static Book_Comment_List book_comment_list(String bid, String page, String per_page) {
        Book_Comment_List bean = new Book_Comment_List();

        RB_Api xapi = new RB_Api();
        // The path is bid, page and per_page joined by underscores. Example: bid 123, page 2 and
        // per_page 20 request book_comment/123_2_20.json on the comment host.
        String response = xapi.runUrl(UrlsUtil.URL_PINGLUN + "/AndroidClient140401"
                + "/book_comment/" + bid + "_" + page + "_" + per_page + ".json");
        bean = (Book_Comment_List)nomalBean(bean, response, Book_Comment_List.class);
        return bean;

    }

    /**
     * 系统升级
     * 
     * @return
     */
    protected static AppVersion sys_Version() {
        AppVersion bean = new AppVersion();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.setPreUrl(URL_PAD + "/androidapi/index.asp?method=");
        // Runs without a cached flag under a method name specific to this app flavour.
        String response = xapi.run("sys.version.redbook", false);
        bean = (AppVersion)nomalBean(bean, response, AppVersion.class);
        return bean;

    }

    /**
     * 获取弹框
     * 
     * @return
     */
    protected static SystemPop sys_Pop() {
        SystemPop bean = new SystemPop();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        String response = xapi.runUrl(URL_ANDROIDCLIENT_API + "/htm/popapp.htm");
        bean = (SystemPop)nomalBean(bean, response, SystemPop.class);
        // The raw response is saved to the pop file only when parsing succeeds; write errors are
        // swallowed, so the bean is returned either way.
        if (!bean.isErr()) {
            try {
                FileUtils.write(AppConfig.getPopDir(), AppConfig.getPopFile(), response.getBytes());
            } catch (Exception e) {
            }
        }
        return bean;
    }

    /**
     * 获取支付宝订单
     * 
     * @return
     */
    protected static AliPayBean.PayOrder sys_Alipy_Order(String uid, String username, String m, String bankcode) {
        AliPayBean.PayOrder bean = new AliPayBean.PayOrder();
        RB_Api xapi = new RB_Api();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", m);
        xapi.addParam("bankcode", bankcode == null ? "" : bankcode);
        xapi.addParam("channel", Tools.getChannel());
        xapi.setContext(getContext());
        xapi.setPreUrl(URL_PAY + "/alipay/androidapp/alipaytrade.aspx?method=");

        String response = xapi.run("sys.alipay_pre_order", /* cache type */true);
        bean = (AliPayBean.PayOrder)nomalBean(bean, response, AliPayBean.PayOrder.class);
        // The requested amount is copied onto the bean after parsing, so it is set even when
        // parsing fails.
        bean.setManey(m);
        return bean;

    }

    /**
     * 获取支付宝钱包支付订单
     * 
     * @return
     */
    protected static AliPayBean.PayOrder sys_Alipy_Order(String uid, String username, String m, String access_token,
            String refresh_token, String mBankCode) {
        AliPayBean.PayOrder bean = new AliPayBean.PayOrder();
        RB_Api xapi = new RB_Api();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", m);
        xapi.addParam("access_token", access_token == null ? "" : access_token);
        xapi.addParam("refresh_token", refresh_token == null ? "" : refresh_token);
        xapi.addParam("bankcode", mBankCode == null ? "" : mBankCode);
        xapi.addParam("channel", Tools.getChannel());
        xapi.addParam("alipay_apk_version", "2");
        xapi.setContext(getContext());
        xapi.setPreUrl(URL_PAY + "/alipay/androidapp/alipaywallettrade.aspx?method=");
        String response = xapi.run("sys.alipay_pre_order2", /* cache type */true);
        bean = (AliPayBean.PayOrder)nomalBean(bean, response, AliPayBean.PayOrder.class);
        bean.setManey(m);
        // The wallet tokens are stored only on success and only when all three values are present,
        // so a partial reply leaves the stored tokens untouched.
        if (!bean.isErr() && bean.getAccess_token() != null && bean.getRefresh_token() != null
                && bean.getAccess_token_expires() != null) {
            GlobeSet.getInstance(getContext()).writeAlipayToken(bean.getAccess_token(),
                    bean.getAccess_token_expires(), bean.getRefresh_token());
        }
        return bean;

    }

    /**
     * 腾讯财付通
     * 
     * @return
     */
    protected static QQBean.TenPay sys_Tenpay_Order(String uid, String username, String m, String bankcode) {
        QQBean.TenPay bean = new QQBean.TenPay();
        RB_Api xapi = new RB_Api();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", m);
        xapi.addParam("bankcode", bankcode == null ? "" : bankcode);
        xapi.addParam("channel", Tools.getChannel());
        xapi.setContext(getContext());
        // Posts to the tenpay endpoint on the api host; sys_Sms_Order uses the same path under a
        // different method name.
        xapi.setPreUrl(URL_API + "//tenpay/settenpaydata.aspx?method=");
        String response = xapi.run("sys.tenpay_pre_order", /* cache type */true);
        bean = (QQBean.TenPay)nomalBean(bean, response, QQBean.TenPay.class);
        bean.setMoney(m);
        return bean;
    }

    /**
     * 联通沃商店积分支付订单
     * 
     * @return
     */
    protected static UniPayBean sys_uniStore_Order(String uid, String username, String m) {
        UniPayBean bean = new UniPayBean();
        RB_Api xapi = new RB_Api();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", m);
        // Besides the order fields, this request sends the device IP, MAC and device id from
        // GeneralUtil.
        xapi.addParam("ip", GeneralUtil.getIp());
        xapi.addParam("mac", GeneralUtil.getMac());
        xapi.addParam("device_id", GeneralUtil.getDeviceId());
        xapi.addParam("channel", Tools.getChannel());
        xapi.setPreUrl(URL_API + "/unipay/setunipaydata.aspx?method=");

        xapi.setContext(getContext());
        String response = xapi.run("sys.cu_unipay_pre_order", /* cache type */true);
        bean = (UniPayBean)nomalBean(bean, response, UniPayBean.class);
        bean.setMoney(m);
        return bean;
    }

    /**
     * 电信的支付
     * 
     * @return
     */
    protected static Pay_Eft_Bean sys_ct_sms_Order(String uid, String username, String m, String price) {
        Pay_Eft_Bean bean = new Pay_Eft_Bean();
        RB_Api xapi = new RB_Api();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", m);
        xapi.addParam("channel", Tools.getChannel());
        xapi.setContext(getContext());
        // No prefix URL is set and the amount is not copied back onto the bean, unlike the Alipay
        // and tenpay orders.
        String response = xapi.run("sys.ct_sms_pre_order", /* cache type */true);
        bean = (Pay_Eft_Bean)nomalBean(bean, response, Pay_Eft_Bean.class);
        return bean;
    }

    /**
     * 移动的支付
     * 
     * @return
     */
    protected static Cm_SmsPreOrder sys_cm_sms_pre_order(String uid, String username, String m, String opreator) {
        Cm_SmsPreOrder bean = new Cm_SmsPreOrder();
        RB_Api xapi = new RB_Api();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", m);
        // The operator parameter is sent as a fixed value and does not take the method's fourth
        // argument.
        xapi.addParam("operator", "DX");
        xapi.addParam("channel", Tools.getChannel());
        xapi.setContext(getContext());
        String response = xapi.run("sys.cm_sms_pre_order", /* cache type */true);
        bean = (Cm_SmsPreOrder)nomalBean(bean, response, Cm_SmsPreOrder.class);
        return bean;
    }

    /**
     * 点点赚手机支付
     * 
     * @return
     */
    protected static SmsPayBean sys_Sms_Order(String uid, String username, String m) {
        SmsPayBean bean = new SmsPayBean();
        RB_Api xapi = new RB_Api();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", m);
        xapi.setContext(getContext());
        xapi.addParam("channel", Tools.getChannel());
        xapi.setPreUrl(URL_API + "/tenpay/settenpaydata.aspx?method=");
        String response = xapi.run("sys.sms_pre_order", /* cache type */true);
        bean = (SmsPayBean)nomalBean(bean, response, SmsPayBean.class);
        // The amount is copied back after parsing, as in the tenpay order.
        bean.setMoney(m);
        return bean;
    }

    protected static BeanParent sys_price() {
        BeanParent bean = new BeanParent();
        RB_Api xapi = new RB_Api();
        // No context is set on this request. On envelope code 0 the inner response is written to
        // the SMS price path; an IOException there makes err_code -1, otherwise the bean keeps its
        // default code.
        xapi.setPreUrl(URL_API + "/szyhxf/setydzfdata.aspx?method=");
        String response = xapi.run("sys.sms_price", /* cache type */false);
        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                if (_rsp.getErr_code() == 0) {
                    try {
                        FileUtils.write(PathUtils.getSmsPirceDir(), PathUtils.getSmsPircePath(), _rsp.getResponse()
                                .getBytes());
                    } catch (IOException e) {
                        bean.setErr_code(-1);
                    }
                    return bean;
                } else {
                    // A non-zero envelope copies its code and message; a missing response or
                    // envelope falls through to -1 below.
                    bean.setErr_code(_rsp.getErr_code());
                    bean.setErr_msg(_rsp.getErr_msg());
                    return bean;
                }
            }
        }
        bean.setErr_code(-1);
        return bean;
    }

    /**
     * 微信
     * 
     * @return
     */
    protected static Wechat sys_wechat_Order(String uid, String username, String m) {
        Wechat bean = new Wechat();
        RB_Api xapi = new RB_Api();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", m);
        xapi.addParam("channel", Tools.getChannel());
        xapi.setContext(getContext());
        // The money is sent but, unlike the Alipay orders, not copied back onto the returned bean.
        xapi.setPreUrl(URL_PAY + "/tenpay/sethswxpaydata.aspx?method=");
        String response = xapi.run("sys.wx_pre_order", /* cache type */true);
        bean = (Wechat)nomalBean(bean, response, Wechat.class);
        return bean;
    }

    /**
     * 搜索
     * 
     * @param kw
     * @param page
     * @param per_page
     * @param order
     * @return
     */
    protected static Search store_search(String kw, String page, String per_page, String order) {
        Search bean = new Search();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("kw", kw);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        xapi.addParam("order", order);
        // A fixed versiontype value is sent with every search, as with store_category; the
        // single-argument run is used.
        xapi.addParam("versiontype", "complex");

        xapi.setPreUrl(URL_PAD + "/aspxnovellist/androidclient/androidclientsearch.aspx?method=");
        String response = xapi.run("store.search");
        bean = (Search)nomalBean(bean, response, Search.class);
        return bean;
    }

    /**
     * 排行榜
     * 
     * @return
     */
    protected static TopRB store_top() {
        TopRB bean = new TopRB();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        // run_other takes only a file name, so this ranking list is fetched from a fixed page and
        // sends no parameters.
        String response = xapi.run_other("pltopslist.htm");
        bean = (TopRB)nomalBean(bean, response, TopRB.class);
        return bean;

    }

    /**
     * 排行榜
     * 
     * @return
     */
    protected static Top store_top(String tid, String page, String per_page) {
        Top bean = new Top();
        // Uses Xapi rather than RB_Api and sets no prefix URL, so only the method name and the
        // tid, page and per_page parameters decide the request.
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("tid", tid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        String response = xapi.run("store.top");
        bean = (Top)nomalBean(bean, response, Top.class);
        return bean;
    }

    /**
     * 分类分类
     * 
     * @return
     */
    protected static RB_Category store_category() {
        RB_Category bean = new RB_Category();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        // Fetches the category list by file name through run_other, with no parameters.
        String response = xapi.run_other("plcategorieslist.htm");
        bean = (RB_Category)nomalBean(bean, response, RB_Category.class);
        return bean;

    }

    /**
     * 获取各分类数据
     * 
     * @return
     */
    protected static Category store_category(String cid, String page, String per_page, String order) {
        Category bean = new Category();
        // Uses Xapi like the paged store_top, sending cid, page, per_page, order and the same
        // fixed versiontype as store_search.
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("cid", cid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        xapi.addParam("order", order);
        xapi.addParam("versiontype", "complex");
        String response = xapi.run("store.category");
        bean = (Category)nomalBean(bean, response, Category.class);
        return bean;
    }

    /**
     * 热门标签
     * 
     * @return
     */
    protected static Tags store_hotTags() {
        Tags bean = new Tags();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        // Hot tags come from a fixed page through run_other, with no parameters.
        String response = xapi.run_other("plhottags.htm");
        bean = (Tags)nomalBean(bean, response, Tags.class);
        return bean;
    }

    /**
     * 书城首页（新版）
     * 
     * @return
     */
    protected static Main store_home(String tab) {
        Main bean = new Main();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("tab", tab);
        xapi.setPreUrl(URL_ANDROIDCLIENT_API + "/androidclient/default.ashx?method=");
        // The tab value selects which part of the store home the server returns; the method name
        // differs from the other store calls.
        String response = xapi.run("store_v2.main");
        bean = (Main)nomalBean(bean, response, Main.class);
        return bean;
    }

    /**
     * 广场获取通用信息
     * 
     * @param page
     * @return
     */
    protected static Book_Comment_General_list comment_general(String page) {
        Book_Comment_General_list bean = new Book_Comment_General_list();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("page", page);
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/apicommentgeneral.ashx?method=");
        // Only the page number is sent, so the reply is not tied to any user.
        String response = xapi.run("comment.general");
        bean = (Book_Comment_General_list)nomalBean(bean, response, Book_Comment_General_list.class);
        return bean;

    }

    /**
     * 广场获取用户发布的书评
     * 
     * @param uid
     * @param page
     * @return
     */
    protected static Book_Comment_General_list comment_post(String uid, String page) {
        Book_Comment_General_list bean = new Book_Comment_General_list();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/apicommentuserpost.ashx?method=");
        // Lists posts by the given uid, paged by page; the single-argument run is used.
        String response = xapi.run("comment.user_post");
        bean = (Book_Comment_General_list)nomalBean(bean, response, Book_Comment_General_list.class);
        return bean;

    }

    /**
     * 获取用户某本书的书评（用于书评界面)
     * 
     * @param uid
     * @param bid
     * @param page
     * @return
     */
    protected static Book_Comment_General_list userinfo_book_comment(String uid, String bid, String page) {
        Book_Comment_General_list bean = new Book_Comment_General_list();
        RB_Api xapi = new RB_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bid", bid);
        xapi.addParam("page", page);
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/CommentList.ashx?method=");
        // Same endpoint as comment_book but with method user.book_comment, filtered by uid and bid
        // and run with true.
        String response = xapi.run("user.book_comment", /* cache type */true);
        bean = (Book_Comment_General_list)nomalBean(bean, response, Book_Comment_General_list.class);
        return bean;
    }

    /**
     * 查询书评列表
     * 
     * @param bids
     * @return
     */
    protected static Book_Comment_Works_list comment_works(String bids, String page) {
        Book_Comment_Works_list bean = new Book_Comment_Works_list();
        RB_Api xapi = new RB_Api();
        // bids is sent as one string, so the caller joins the book ids before calling; the
        // single-argument run is used.
        xapi.addParam("bids", bids);
        xapi.addParam("page", page);
        xapi.setContext(getContext());
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/apicommentbookunion.ashx?method=");
        String response = xapi.run("comment.book_union");
        bean = (Book_Comment_Works_list)nomalBean(bean, response, Book_Comment_Works_list.class);
        return bean;
    }

}
