/*
 * Wraps the app's server calls as static helpers. Most methods build an Xapi request (user_Info
 * uses HX_Api), add named parameters, run a named remote method and turn the JSON reply into a
 * result bean, usually through nomalBean or nomealBeanDispatch. The login-style calls save the
 * returned uid and username through GeneralUtil and cache the User through DataCenterHelper; later
 * calls such as user_Comment and user_replycomment read that cache back. The chapter and book
 * download methods parse the reply themselves, write chapters and catalogues through saveChapter,
 * saveVipChapter and saveCatalogues, and report the outcome only through the bean's err_code.
 * Several methods change parameters or remote method names depending on AppConfig.TAG.
 */
package cn.xs8.app.network;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.AddFavorite;
import cn.xs8.app.content.AliPayBean;
import cn.xs8.app.content.AppVersion;
import cn.xs8.app.content.AuthorRingComment;
import cn.xs8.app.content.AuthorRingList;
import cn.xs8.app.content.BeanParent;
import cn.xs8.app.content.Book;
import cn.xs8.app.content.BookChapterPunch;
import cn.xs8.app.content.BookInfo;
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
import cn.xs8.app.content.DelFavorite;
import cn.xs8.app.content.FavoriteBooks;
import cn.xs8.app.content.Feedback;
import cn.xs8.app.content.HomeAd;
import cn.xs8.app.content.JsonData;
import cn.xs8.app.content.Main;
import cn.xs8.app.content.MyConcernFridens;
import cn.xs8.app.content.Pay_Eft_Bean;
import cn.xs8.app.content.QQBean;
import cn.xs8.app.content.ResponseInfos;
import cn.xs8.app.content.Reward;
import cn.xs8.app.content.Search;
import cn.xs8.app.content.SmsPayBean;
import cn.xs8.app.content.SystemPop;
import cn.xs8.app.content.Tags;
import cn.xs8.app.content.Top;
import cn.xs8.app.content.UniPayBean;
import cn.xs8.app.content.User;
import cn.xs8.app.content.UserCoin;
import cn.xs8.app.content.UserComment_Log;
import cn.xs8.app.content.UserCost_Log;
import cn.xs8.app.content.UserMobile;
import cn.xs8.app.content.UserPay_Log;
import cn.xs8.app.content.UserPremium;
import cn.xs8.app.content.UserPunch;
import cn.xs8.app.content.UserReward_Log;
import cn.xs8.app.content.UserTicket;
import cn.xs8.app.content.UserTicket_Log;
import cn.xs8.app.content.User_ReplyComment;
import cn.xs8.app.content.Wechat;
import cn.xs8.app.dao.DataCenter;
import cn.xs8.app.dao.DataCenterHelper;
import cn.xs8.app.global.AppConfig;
import cn.xs8.app.reader.setting.GlobeSet;
import cn.xs8.app.reader.util.FileUtils;
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.utils.FileUtil;
import cn.xs8.app.utils.GeneralUtil;
import cn.xs8.app.utils.MD5util;
import cn.xs8.app.utils.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpInterfaceWrap_Zonghe extends HttpInterface {

    static final String URL_HOME_AD = "http://androidclient.api.novel.example/htm/clientadv.htm";
    
    static int DownLoadChapterMax = 15;
    /**
     * This one list is shared by every caller and thread, and ArrayList is not synchronized, so
     * concurrent changes need outside locking. Inside book_chapter_get, book_Get_Vip and
     * book_punch the parameter named tids hides this field.
     */
    static List<String> tids = new ArrayList<String>();
    
    /**
     * 用户登录
     */
    protected static User user_Login(String username, String password){
        // Sends the credentials to "user.login". When isErr() is false it saves the uid and
        // username through GeneralUtil and caches the whole User with DataCenterHelper.addUser. On
        // an error nothing is stored and the error bean is returned unchanged.
        User bean = new User();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("username", username);
        // Only TAG values 16711681, 16711683 and 16711686 send the password as typed. Every other
        // value, 16711682 included, sends the MD5util.getMD5 digest; for example, TAG 16711684
        // falls through to the final else and gets the digest.
        if(AppConfig.TAG == 16711681 || AppConfig.TAG == 16711686){
            xapi.addParam("password", password);
        }else if(AppConfig.TAG == 16711682){
            xapi.addParam("password", MD5util.getMD5(password));
        }else if(AppConfig.TAG == 16711683){
            xapi.addParam("password", password);
        }else {
            xapi.addParam("password", MD5util.getMD5(password));
        }
        String response = xapi.run("user.login", true);
        User bean1 = nomalBean(bean, response, User.class);
        if(!bean1.isErr()){
            GeneralUtil.saveUid(getContext(), String.valueOf(bean1.getUid()));
            // String.valueOf turns a null username into the four-letter text "null", and that text
            // is what gets saved.
            GeneralUtil.saveUserName(getContext(), String.valueOf(bean1.getUsername()));
            DataCenterHelper.addUser(getContext() , bean1);
        }
        return bean1;
    }
    /**
     * quick 登陆
     */
    protected static User user_Quick_Login(String outsite_uid,String outsite,  String username,
            String mobile, String email, String invite_uid) {
        // Signs up or logs in through "user.quick_signup". A null outsite_uid, or a null id from
        // getDeviceId_2, is replaced by the MD5 of GeneralUtil.getMac(). The other null strings
        // become "", so no parameter is sent as null.
        User bean = new User();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("outsite_uid", outsite_uid == null ? MD5util.getMD5(GeneralUtil.getMac()) : outsite_uid);
        xapi.addParam("device_id", Xs8_Application.getDeviceId_2() == null ? MD5util.getMD5(GeneralUtil.getMac()) : Xs8_Application.getDeviceId_2());
        xapi.addParam("outsite", outsite == null ? "" : outsite);
        xapi.addParam("username", username == null ? "" : username);
        xapi.addParam("mobile", mobile == null ? "" : mobile);
        xapi.addParam("email", email == null ? "" : email);
        String response = xapi.run("user.quick_signup", true);
        User bean1 = nomalBean(bean, response, User.class);
        if(!bean1.isErr()){
            GeneralUtil.saveUid(getContext(), String.valueOf(bean1.getUid()));
            GeneralUtil.saveUserName(getContext(), String.valueOf(bean1.getUsername()));
            DataCenterHelper.addUser(getContext() , bean1);
            // The constant is the receiver of equals, so a null outsite just skips this step.
            // logingAlipay gets the outsite_uid argument as it was passed, not the MAC-based value
            // that may have been sent to the server in its place.
            if("alipay".equals(outsite)){
                GlobeSet.getInstance(getContext()).logingAlipay(outsite_uid);
            }
        }
        return bean1;
    }

    
    /**
     * 用户注册
     */
    protected static BeanParent user_Signup(String username, String password, String device_id){
        // Registers through "user.signup" with the password sent as given, with no TAG-based
        // digest as in user_Login. A null device_id falls back to the MAC digest. The raw reply
        // goes to nomealBeanDispatch, so nothing is stored locally and the caller gets a
        // BeanParent.
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("username", username);
        xapi.addParam("password", password);
        xapi.addParam("device_id", device_id == null ? MD5util.getMD5(GeneralUtil.getMac()) : device_id);
        String response = xapi.run("user.signup", true);
        return nomealBeanDispatch(response);
    }

    /**
     * 发送手机验证短信
     */
    protected static User Sys_Mobile_Verify(String uid, String mobile) {
        // Posts uid and mobile to "sys.mobile_verify" and only parses the reply into a User. The
        // cached user is not touched.
        User bean = new User();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("mobile", mobile);
        String response = xapi.run("sys.mobile_verify", true);
        User bean1 = nomalBean(bean, response, User.class);
        return bean1;
    }

    /**
     * 发送手机免费包月
     */
    protected static User user_SysPresent(String username, String uid, String device_id, String ver, String mobile,
            String verify) {
        // Sends the mobile number and the code the user entered to "sys.first_free". A null
        // device_id falls back to the MAC digest, as in user_Signup. The result is parsed but not
        // stored.
        User bean = new User();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("device_id", device_id == null ? MD5util.getMD5(GeneralUtil.getMac()) : device_id);
        xapi.addParam("ver", ver);
        xapi.addParam("mobile", mobile);
        xapi.addParam("verify", verify);
        String response = xapi.run("sys.first_free", true);
        User bean1 = nomalBean(bean, response, User.class);
        return bean1;
    }

    /**
     * Parses the bookshelf by hand instead of through nomalBean. A null reply or an envelope that
     * does not parse gives err_code -1. A non-zero server code is copied to the bean. A
     * JSONException while reading the body also gives -1.
     */
    protected static BeanParent user_Facorite_Get(String uid, String bookcase, String pageSize) {
        BookShelfCase _bsc = new BookShelfCase();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bookcase", bookcase);
        xapi.addParam("per_page", pageSize);
        String response = xapi.run("user.favorite.get", true);
        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                if (_rsp.getErr_code() == 0) {
                    try {
                        JSONObject jsonResp = getJsonObject(_rsp.getResponse(), false);
                        // An empty body counts as success with no books: err_code keeps the
                        // server's 0, and the message (no favorite novels) tells the caller why
                        // the list is empty.
                        if (jsonResp == null) {
                            _bsc.setErr_code(_rsp.getErr_code());
                            _bsc.setErr_msg("没有收藏小说");
                            return _bsc;
                        }
                        if (jsonResp.has("list")) {
                            ArrayList<FavoriteBooks> appList1 = saveUserfavorite(jsonResp.getJSONArray("1"), uid, "1");
                            _bsc.setAppList(appList1);
                        }
                        // If the body has no "list" key, the bean comes back on success without a
                        // list having been set.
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

    protected static AddFavorite user_Favorite_Add(String uid, String bid) {
        AddFavorite _addFavorite = new AddFavorite();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bid", bid);
        String response = xapi.run("user.favorite.add", true);
        // Adding a book takes only uid and bid; the typed AddFavorite bean is produced by
        // nomalBean.
        return nomalBean(_addFavorite, response, AddFavorite.class);
    }

    protected static DelFavorite user_Favorite_Del(String uid, String bid) {
        DelFavorite bean = new DelFavorite();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        String response;
        // Picks the remote method by TAG. Any value other than 16711681, 16711683 and 16711686
        // goes to "user.favorite.batch_del"; those three go to "user.favorite.del". Both branches
        // send the id under the key "bids".
        if (AppConfig.TAG != 16711681 &&  AppConfig.TAG != 16711683 && AppConfig.TAG != 16711686) {
            xapi.addParam("bids", bid);
            response = xapi.run("user.favorite.batch_del", true);
        } else {
            xapi.addParam("bids", bid);
            response = xapi.run("user.favorite.del", true);
        }
        // Only the error fields are kept: 0 on success, the server's code and message on a server
        // error, and -1 when there is no reply or the envelope does not parse.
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
     * Always calls "user.favorite.batch_del", whatever the TAG, and passes the caller's bids
     * string through unchanged.
     */
    protected static DelFavorite user_Favorite_Batchdel(String uid, String bids) {
        DelFavorite bean = new DelFavorite();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bids", bids);
        String response = xapi.run("user.favorite.batch_del", true);
        return nomalBean(bean, response, DelFavorite.class);
    }

    // 用户中心接口
    protected static User user_Coin(String uid) {
        // Fetches the coin balance. On success it merges the result into the cached User through
        // DataCenterHelper.updateUser, keyed by the uid argument, not by any uid in the reply.
        User bean = new User();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        String response = xapi.run("user.coin", true);
        User bean1 = nomalBean(bean, response, User.class);
        if(!bean1.isErr()){
            DataCenterHelper.updateUser(getContext(), uid, bean1);
        }
        return bean1;
    }

    /**
     * Same flow as user_Coin, but through HX_Api instead of Xapi and the remote method
     * "user.info". The cached User for uid changes only when isErr() is false.
     */
    protected static User user_Info(String uid) {
        User bean = new User();
        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        String response = xapi.run("user.info", true);
        User bean1 = nomalBean(bean, response, User.class);
        if(!bean1.isErr()){
            DataCenterHelper.updateUser(getContext(), uid, bean1);
        }
        return bean1;
    }

    protected static Reward user_Reward(String uid, String bid, String cost) {
        Reward bean = new Reward();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bid", bid);
        // cost goes out exactly as the caller formatted it; there is no local check or conversion
        // to a number.
        xapi.addParam("cost", cost);
        String response = xapi.run("user.reward", true);
        Reward bean1 = nomalBean(bean, response, Reward.class);
        return bean1;
    }

    protected static Comment user_Comment(String uid, String bid, String content) {
        Comment bean = new Comment();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bid", bid);
        xapi.addParam("content", content);
        // The username comes from the locally cached User. It is sent only when an earlier login
        // cached this uid and TAG is 16711681, 16711683 or 16711686; otherwise the comment is
        // posted without it.
        User userInfo = DataCenterHelper.getUserInfo(getContext(), uid);
        if (userInfo != null) {
            if (AppConfig.TAG == 16711681 || AppConfig.TAG == 16711683 || AppConfig.TAG == 16711686) {
                xapi.addParam("username", userInfo.getUsername());
            }
        }
        String response;
        if (AppConfig.TAG != 16711681 &&  AppConfig.TAG != 16711683 && AppConfig.TAG != 16711686) {
            response = xapi.run("user.comment", true);
        } else {
            response = xapi.run("user.comment", true);
        }
        Comment bean1 = nomalBean(bean, response, Comment.class);
        return bean1;
    }

    protected static Feedback user_Feedback(String uid, String content, String contact) {
        Feedback bean = new Feedback();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("content", content);
        xapi.addParam("contact", contact);
        // Besides the user's text and contact, two fixed fields are added: outsite is always
        // "android", and version is AppConfig.getSysVersion() turned into a string by joining it
        // to "".
        xapi.addParam("outsite", "android");
        xapi.addParam("version", "" + AppConfig.getSysVersion());
        String response = xapi.run("user.feedback", true);
        Feedback bean1 = nomalBean(bean, response, Feedback.class);
        return bean1;
    }

    protected static UserPunch user_Punch(String device_id) {
        UserPunch bean = new UserPunch();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        // Sign-in is keyed by device_id alone, sent unchanged. Unlike the signup calls, a null
        // device_id is not replaced here.
        xapi.addParam("device_id", device_id);
        String response = xapi.run("user.sign_in", true);
        UserPunch bean1 = nomalBean(bean, response, UserPunch.class);
        return bean1;
    }

    /**
     * Links the account to an outside login through "user.bind_user". On success it stores uid,
     * username and the User as the login calls do. Only TAG 16711681 and 16711683 send the
     * password as typed, so 16711686 gets the MD5 digest here, unlike in user_Login. A null
     * password is sent as "" without digesting.
     */
    protected static User user_bind_user(String uid, String username, String password, String outsite_uid,
            String outsite, String mobile, String email) {
        User bean = new User();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid == null ? "" : uid);
        xapi.addParam("username", username == null ? "" : username);
        if (AppConfig.TAG == 16711681) {
            xapi.addParam("password", password == null ? "" : password);
        } else if (AppConfig.TAG == 16711682) {
            xapi.addParam("password", password == null ? "" : MD5util.getMD5(password));
        } else if (AppConfig.TAG == 16711683) {
            xapi.addParam("password", password == null ? "" : password);
        } else {
            xapi.addParam("password", password == null ? "" : MD5util.getMD5(password));
        }
        // outsite_uid and outsite are added without a null check, unlike the fields around them.
        xapi.addParam("outsite_uid", outsite_uid);
        xapi.addParam("outsite", outsite);
        xapi.addParam("mobile", mobile == null ? "" : mobile);
        xapi.addParam("email", email == null ? "" : email);
        String response = xapi.run("user.bind_user", true);
        User bean1 = nomalBean(bean, response, User.class);
        if (!bean1.isErr()) {
            GeneralUtil.saveUid(getContext(), String.valueOf(bean1.getUid()));
            GeneralUtil.saveUserName(getContext(), String.valueOf(bean1.getUsername()));
            DataCenterHelper.addUser(getContext(), bean1);
            // equals is called on outsite, so outsite must be non-null whenever the bind succeeds.
            if(outsite.equals("alipay")){
                GlobeSet.getInstance(getContext()).logingAlipay(outsite_uid);
            }
        }
        return bean1;
    }

    /**
     * Logs in with an outside account id. On success it saves uid and username, records
     * outsite_uid in GlobeSet when outsite is "alipay", then caches the User. As in
     * user_bind_user, outsite must be non-null when the call succeeds.
     */
    protected static User user_outsite_login(String outsite_uid, String outsite) {
        User bean = new User();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("outsite_uid", outsite_uid);
        xapi.addParam("outsite", outsite);
        String response = xapi.run("user.outsite_login", true);
        User bean1 = nomalBean(bean, response, User.class);
        if (!bean1.isErr()) {
            GeneralUtil.saveUid(getContext(), String.valueOf(bean1.getUid()));
            GeneralUtil.saveUserName(getContext(), String.valueOf(bean1.getUsername()));
            if(outsite.equals("alipay")){
                GlobeSet.getInstance(getContext()).logingAlipay(outsite_uid);
            }
            DataCenterHelper.addUser(getContext(), bean1);
        }
        return bean1;
    }

    /**
     * Exchanges an authorization code for user info. On success the access token, its expiry and
     * the refresh token are written together through GlobeSet.writeAlipayToken. The six-argument
     * sys_Alipy_Order can later overwrite them.
     */
    protected static AliPayBean.UserInfo user_get_alipay_info(String code) {
        AliPayBean.UserInfo bean = new AliPayBean.UserInfo();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("code", code);
        String response = xapi.run("user.get_alipay_user_info", true);
        AliPayBean.UserInfo bean1 = nomalBean(bean, response, AliPayBean.UserInfo.class);
        if (!bean1.isErr()) {
            GlobeSet.getInstance(getContext()).writeAlipayToken(
                    bean1.getAccess_token(), bean1.getAccess_token_expires(), bean1.getRefresh_token());
        }
        return bean1;
    }

    protected static BeanParent user_BindMobile(String uid, String mobile) {
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("mobile", mobile);
        String response = xapi.run("user.bind_mobile", true);
        // The dispatch result of the raw reply is returned; the bound number is not cached
        // locally.
        return nomealBeanDispatch(response);
    }

    protected static BeanParent user_ChangePass(String uid, String oldPass, String newPass) {
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        // Both passwords are sent as given, with no MD5 step, whatever the TAG.
        xapi.addParam("oldpassword", oldPass);
        xapi.addParam("password", newPass);
        String response = xapi.run("user.change_pass", true);
        return nomealBeanDispatch(response);
    }

    protected static BeanParent user_UploadAvatar(String uid, String tp) {
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        // tp is sent under "avatar" as a plain request parameter, in whatever form the caller
        // built it.
        xapi.addParam("avatar", tp);
        String response = xapi.run("user.upload_avatar", true);
        return nomealBeanDispatch(response);
    }

    /**
     * Declared to return BeanParent, but the object returned is the UserMobile produced by
     * nomalBean, so callers can cast to reach its fields.
     */
    protected static BeanParent user_getMobile(String uid) {
        UserMobile bean = new UserMobile();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        String response = xapi.run("user.get_mobile", true);
        UserMobile bean1 = nomalBean(bean, response, UserMobile.class);
        return bean1;
    }

    protected static void User_bind_bd_push(String uid, String bdid, String bdchannel) {
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bd_user_id", bdid);
        xapi.addParam("bd_channel_id", bdchannel);
        // The reply is discarded, so the caller cannot tell whether the push ids were registered.
        xapi.run("user.bind_bd_push", false);
    }

    /**
     * The pay, cost, comment, reward and ticket log methods share one shape. Each sends uid plus
     * page and per_page strings to its own remote method and returns the typed bean from nomalBean
     * as a BeanParent. Paging values are passed through unchecked.
     */
    protected static BeanParent user_pay_log(String uid, String page, String per_page) {
        UserPay_Log bean = new UserPay_Log();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        String response = xapi.run("user.pay_log", true);
        UserPay_Log bean1 = nomalBean(bean, response, UserPay_Log.class);
        return bean1;
    }

    public static BeanParent user_cost_log(String uid, String page, String per_page) {
        UserCost_Log bean = new UserCost_Log();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        String response = xapi.run("user.cost_log", true);
        UserCost_Log bean1 = nomalBean(bean, response, UserCost_Log.class);
        return bean1;
    }

    public static BeanParent user_comment_log(String uid, String page, String per_page) {
        UserComment_Log bean = new UserComment_Log();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        String response = xapi.run("user.comment_log", true);
        UserComment_Log bean1 = nomalBean(bean, response, UserComment_Log.class);
        return bean1;
    }

    public static BeanParent user_reward_log(String uid, String page, String per_page) {
        UserReward_Log bean = new UserReward_Log();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        String response = xapi.run("user.reward_log", true);
        UserReward_Log bean1 = nomalBean(bean, response, UserReward_Log.class);
        return bean1;
    }

    public static BeanParent user_ticket_log(String uid, String page, String per_page) {
        UserTicket_Log bean = new UserTicket_Log();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        String response = xapi.run("user.ticket_log", true);
        UserTicket_Log bean1 = nomalBean(bean, response, UserTicket_Log.class);
        return bean1;
    }

    /**
     * Calls "user.signon" with a month value. This remote method is separate from the device-keyed
     * "user.sign_in" that user_Punch calls.
     */
    public static UserCoin user_sign_on(String uid, String month) {
        UserCoin bean = new UserCoin();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("month", month);
        String response = xapi.run("user.signon", true);
        UserCoin bean1 = nomalBean(bean, response, UserCoin.class);
        return bean1;

    }

    /**
     * Sends history next to page. Unlike the log methods, there is no per_page parameter.
     */
    protected static BeanParent user_premium_list(String uid, String page, String history) {
        UserPremium bean = new UserPremium();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.addParam("history", history);
        String response = xapi.run("user.premium_list", true);
        UserPremium bean1 = nomalBean(bean, response, UserPremium.class);
        return bean1;
    }

    /**
     * Parses "user.my_ticket" into a User bean but, unlike user_Coin, does not write it into the
     * cached User.
     */
    protected static User user_Myticket(String uid) {
        User bean = new User();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        String response = xapi.run("user.my_ticket", true);
        User bean1 = nomalBean(bean, response, User.class);
        return bean1;
    }

    /**
     * num is sent as given. The bean built is a UserTicket, but the declared return type is
     * BeanParent.
     */
    public static BeanParent user_ticket(String uid, String bid, String num) {
        UserTicket bean = new UserTicket();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bid", bid);
        xapi.addParam("num", num);
        String response = xapi.run("user.ticket", true);
        UserTicket bean1 = nomalBean(bean, response, UserTicket.class);
        return bean1;
    }

    public static BeanParent user_replycomment(String uid, String bid, String pid, String content) {
        User_ReplyComment bean = new User_ReplyComment();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bid", bid);
        xapi.addParam("pid", pid);
        xapi.addParam("content", content);
        // The cached username is attached only for TAG 16711681 and 16711683. TAG 16711686, which
        // user_Comment includes, is left out here.
        User userInfo = DataCenterHelper.getUserInfo(getContext(), uid);
        if (userInfo != null) {
            if (AppConfig.TAG == 16711681 || AppConfig.TAG == 16711683) {
                xapi.addParam("username", userInfo.getUsername());
            }
        }
        String response = xapi.run("user.reply_comment", true);
        User_ReplyComment bean1 = nomalBean(bean, response, User_ReplyComment.class);
        return bean1;
    }

    /************* 作者圈子 **********************/
    protected static AuthorRingList getAuthorRing(String aid, String page, String per_page,
            String uid, String username) {
        // When uid is null or empty (as TextUtils.isEmpty judges it), only authorid and paging are
        // sent and run gets false. Otherwise uid and username are added and run gets true. For
        // example, uid "" takes the first branch and uid "8" the second.
        AuthorRingList bean = new AuthorRingList();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("authorid", aid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        String response = "";
        if (TextUtils.isEmpty(uid)) {
            response = xapi.run("user.checkAuthor", false);
        } else {
            xapi.addParam("uid", uid);
            xapi.addParam("username", username);
            response = xapi.run("user.checkAuthor", true);
        }
        AuthorRingList bean1 = nomalBean(bean, response, AuthorRingList.class);
        return bean1;
    }

    protected static Book_Comment_General_list userinfo_book_comment(String uid, String bid, String page) {
        Book_Comment_General_list bean = new Book_Comment_General_list();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bid", bid);
        xapi.addParam("page", page);
        // Uses the one-argument run overload, like many of the read-only book, store and comment
        // queries below.
        String response = xapi.run("user.book_comment");
        Book_Comment_General_list bean1 = nomalBean(bean, response, Book_Comment_General_list.class);
        return bean1;
    }

    protected static AuthorRingComment user_authorRingComment(String uid, String content, String aid) {
        AuthorRingComment bean = new AuthorRingComment();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("authorid", aid);
        xapi.addParam("content", content);
        String response = xapi.run("user.purshAuthor", true);
        AuthorRingComment bean1 = nomalBean(bean, response, AuthorRingComment.class);
        return bean1;
    }

    protected static MyConcernFridens getUserConcern(String uid, String page, String per_page) {
        MyConcernFridens bean = new MyConcernFridens();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        String response = xapi.run("user.author", true);
        MyConcernFridens bean1 = nomalBean(bean, response, MyConcernFridens.class);
        return bean1;
    }

    /**
     * Sends the author id under "authorid" together with uid and username.
     */
    protected static ConcernAdd addUserConcern(String uid, String username, String aid) {
        ConcernAdd bean = new ConcernAdd();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("authorid", aid);
        String response = xapi.run("user.addAuthor", true);
        ConcernAdd bean1 = nomalBean(bean, response, ConcernAdd.class);
        return bean1;
    }

    /**
     * The arguments come in the order bid, username, uid, and the id goes out under "bid" rather
     * than "authorid" as in addUserConcern. Callers must match this order.
     */
    protected static ConcernAdd delUserConcern(String bid, String username, String uid) {
        ConcernAdd bean = new ConcernAdd();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("bid", bid);
        String response = xapi.run("user.deleteAuthor", true);
        ConcernAdd bean1 = nomalBean(bean, response, ConcernAdd.class);
        return bean1;
    }

    /**************** 小说接口 ****************/
    protected static Book book_info(String bid) {
        // On success the fetched Book replaces the cached info for bid through
        // DataCenterHelper.updateBookInfo. On failure the cache is left as it was.
        Book bean = new Book();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("bid", bid);
        String response = xapi.run("book.info");
        Book bean1 = nomalBean(bean, response, Book.class);
        if(!bean1.isErr()){
              DataCenterHelper.updateBookInfo(getContext(), bid, bean1);
        }
        return bean1;
    }

    /** 查询小说是否更新 */
    protected static BookUpdate book_check_updata(String bids) {
        // bids is sent as given, but the loop walks the books from DataCenterHelper.getAllBook. A
        // bid the server reports that is not stored locally is therefore ignored. The returned
        // bean carries only an error code; the results go straight into the book content provider.
        BookUpdate bean = new BookUpdate();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("bids", bids);
        String response = xapi.run("book.checkupdate");
        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                if (_rsp.getErr_code() == 0) {
                    JSONObject jsonResp = getJsonObject(_rsp.getResponse(), false);
                    if (jsonResp != null) {
                        ArrayList <Book> al = DataCenterHelper.getAllBook(getContext());
                        ContentValues values = new ContentValues();
                        if(al!=null && al.size()>0){
                            for (int i = 0; i < al.size(); i++) {
                                if (jsonResp.has(al.get(i).getBid())) {
                                    try {
                                        // Each book's entry is parsed into its own BookUpdate. A
                                        // missing or empty dateline skips that book, and a
                                        // JSONException skips only that one book.
                                        BookUpdate update = FastJsonHelper.getObject(jsonResp.getString(al.get(i).getBid()),BookUpdate.class);
                                        if(update!=null && update.getDateline()!=null && !update.getDateline().equals("")){
                                            // One ContentValues is reused for every book, so it is
                                            // cleared first. Without the clear, a later book could
                                            // inherit an is_update set for an earlier one.
                                            values.clear();
                                           
                                            // Flags an update only when both times are all digits
                                            // and the local one is smaller. For example, local
                                            // pubtime "1000" with server dateline "1200" sets
                                            // is_update to 1 and pubtime to "1200". Local "1200"
                                            // with server "1200" changes nothing. A stored pubtime
                                            // that is not numeric matches neither branch and is
                                            // kept.
                                            if( (al.get(i).getPubtime()!=null && al.get(i).getPubtime()!="" && !al.get(i).getPubtime().equals("") && IsInteger(al.get(i).getPubtime().toString()) && IsInteger(update.getDateline().toString())
                                                    )&& (Integer.parseInt(al.get(i).getPubtime().toString()) < Integer.parseInt(update.getDateline().toString()))
                                             ){
                                                values.put("is_update", 1);
                                                values.put("pubtime", update.getDateline());
                                                getContext().getContentResolver().update(DataCenter.Book.CONTENT_URI, values, "id = " + al.get(i).getBid(), null);
                                            }else if(al.get(i).getPubtime() == null){
                                                values.put("pubtime", update.getDateline());
                                                getContext().getContentResolver().update(DataCenter.Book.CONTENT_URI, values, "id = " + al.get(i).getBid(), null);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    bean.setErr_code(_rsp.getErr_code());
                }
                // Reached both on success and on a server error once the envelope has parsed. -1
                // is kept for a null reply or an envelope that does not parse.
                return bean;
            }
        }
        bean.setErr_code(-1);
        return bean;
    }

    
    /**
     * Accepts only non-empty strings made entirely of digit characters. "0042" passes, while ""
     * and "-5" fail. There is no length limit, so a passing string may still not fit in an int.
     * Character.digit also accepts digits from other scripts, not only ASCII 0-9.
     */
    public static boolean IsInteger(String s) {
        if (s == null || s.length() == 0) { // 如果是空的 或 没值，则返回false
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (Character.digit(s.charAt(i), 10) < 0) { // 小于0 不为数字
                return false;
            }
        }
        return true;
    }
    

    /** 章节目录列表 */
    protected static Book book_chapter_list(String bid) {
        // Saves the raw catalogue body through saveCatalogues, but only when FileUtil.hasSdcard()
        // is true. Codes: 0 saved, -1 save failed or no usable reply, -2 no SD card, otherwise the
        // server's code and message.
        Book bean = new Book();
        bean.setBid(bid);
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("bid", bid);
        String response = xapi.run("book.chapter.list");
        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                if (_rsp.getErr_code() == 0) {
                    if (FileUtil.hasSdcard()) {
                        if (saveCatalogues(bid, _rsp.getResponse())) {
                            bean.setErr_code(0);
                            return bean;
                        } else {
                            bean.setErr_code(-1);
                            return bean;
                        }
                    } else {
                        bean.setErr_code(-2);
                        return bean;
                    }

                } else {
                    bean.setErr_code(_rsp.getErr_code());
                    bean.setErr_msg(_rsp.getErr_msg());
                    return bean;
                }
            }
        }
        bean.setErr_code(-1);
        return bean;
    }

    /* 获取章节内容 */
    protected static Book book_chapter_get(String bid, String tids) {
        // Fetches plain chapters for a comma-separated tids string and writes each through
        // saveChapter. The error codes follow book_chapter_list, and an empty chapter map also
        // gives -1.
        Book bean = new Book();
        bean.setBid(bid);
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("bid", bid);
        xapi.addParam("tids", tids);
        String response = xapi.run("book.chapter.get", false);
        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                if (_rsp.getErr_code() == 0) {
                    if (FileUtil.hasSdcard()) {
                        Map<String, String> sMap = FastJsonHelper.getMapStr(_rsp.getResponse());
                        if (sMap != null && sMap.size() != 0) {
                            // Walks the requested ids in order and stops at the first one missing
                            // from the reply, so later ids are not saved even if present. For
                            // example, tids "5,6,7" with a reply holding 5 and 7 saves only
                            // chapter 5. Every id reached must parse as an int for saveChapter.
                            String[] key = tids.split(",");
                            for (int i = 0; i < key.length; i++) {
                                if (sMap.get(key[i]) == null) {
                                    break;
                                } else {
                                    // Each chapter is wrapped back into a one-key object: id 5
                                    // with body {...} becomes {"5":{...}}, the form passed to
                                    // saveChapter.
                                    String string = "{\"" + key[i] + "\":" + sMap.get(key[i]) + "}";
                                    if (key[i] != null) {
                                        if (!saveChapter(bid, Integer.parseInt(key[i]), string)) {
                                            continue;
                                        }
                                    }
                                }

                            }
                            // Success is reported even if some saveChapter calls returned false;
                            // those failures are not passed back to the caller.
                            bean.setErr_code(0);
                            return bean;
                        } else {
                            bean.setErr_code(-1);
                            return bean;
                        }

                    } else {
                        bean.setErr_code(-2);
                        return bean;
                    }

                } else {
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
     * 一次下载所有章节内容，章节目录和文件
     */
    public static Book getAllTheBookInfos(String bid) {
        // Fetches a whole book in one "book.download" call, then writes every chapter file and
        // builds and saves a catalogue from the same reply. Codes: -1 for no reply or an envelope
        // that does not parse, -2 when there is no SD card, 0 otherwise, including when the
        // chapter list is empty.
        Book bean = new Book();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("bid", bid);
        xapi.addParam("device_id", Xs8_Application.getDeviceId_2());
        String response = xapi.run("book.download", true);
        
        if (response != null) {
            // -2 is set first and replaced only inside the SD card branch, so a device without a
            // card gets -2.
            bean.setErr_code(-2);
            if (FileUtil.hasSdcard()) {
                ResponseInfos responseInfo = FastJsonHelper.getObject(response, ResponseInfos.class);    
                if (responseInfo == null) {
                    bean.setErr_code(-1);
                    return bean;
                }
                String responseJson = responseInfo.getResponse();
                StringBuffer catalogueJson = new StringBuffer("[");
                List<BookInfo> bookList = FastJsonHelper.getListObject(responseJson, BookInfo.class);
                
                // An empty or unparseable chapter list skips both the chapter writes and the
                // catalogue save, but still reports 0.
                if (bookList!= null && bookList.size() > 0) {
                    for (int i = 0; i < bookList.size(); i++) {
                        BookInfo bookInfo = bookList.get(i);
                        String bookId = bid;
                        String chapterId = bookInfo.getChapter_id();
                        String chapterContent =  bookInfo.getChapter_content();
                        String chapterTitle = bookInfo.getChapter_title();
                        // The catalogue's bytes value is the content length in bytes in the
                        // platform default charset, not its character count.
                        String chapterSize = chapterContent.getBytes().length + "";
                        // Keeps a comma-separated list of downloaded book ids. Both sides are
                        // wrapped in commas so only whole ids match: with stored "12,34" and book
                        // "3", ",12,34," does not contain ",3,", so the list becomes "12,34,3".
                        // The list is read again for every chapter, but after the first chapter
                        // the id is already there and nothing is written.
                        String uids = GeneralUtil.getLoadUid(Xs8_Application.getGlobeContext());
                        if (uids!= null && !uids.equals("")) {
                            if (!("," + uids + ",").contains("," + bookId + ",")) {
                                uids = uids + "," + bookId;
                                GeneralUtil.saveLoadUid(Xs8_Application.getGlobeContext(), uids);
                            }
                        } else {
                            GeneralUtil.saveLoadUid(Xs8_Application.getGlobeContext(), bookId);
                        }
                            
                          //组拼文件的JSON格式
                       String chapterJson =   "{\"" + chapterId + "\"" + ":" + "{" +"\"" +"chapter_content"+"\"" + ":" +
                                  JSONObject.quote(chapterContent) + "," + "\"" + "chapter_id" + "\"" + ":" + "\"" + chapterId  + "\""+","+
                                   "\"" + "chpater_title" + "\"" +":" + "\""+chapterTitle +"\""+"}"+"}" ;
                       //保存文件
                       saveChapter(bookId, Integer.parseInt(chapterId), chapterJson);
                       String catalogueChildJson;
                       //拼装目录的JSON格式
                       if(i==bookList.size()-1){//最后一章不加逗号
                       catalogueChildJson = "{\"bytes\":" + "\"" + chapterSize + "\""   + ","
                               + "\"" + "dateline" + "\""  + ":" + "\"" + "123456" + "\""+ ","+ "\"" + "tid" +"\""
                               + ":" +"\""+  chapterId +"\""+ ","+"\""+"title" +"\""+":" +"\"" +chapterTitle+"\""+","+ "\"" + "viptext" +"\""+":" + "\""
                               +"0"+"\"" +"}" ;
                       } else{
                       catalogueChildJson = "{\"bytes\":" + "\"" + chapterSize + "\""   + ","
                              + "\"" + "dateline" + "\""  + ":" + "\"" + "123456" + "\""+ ","+ "\"" + "tid" +"\""
                              + ":" +"\""+  chapterId +"\""+ ","+"\""+"title" +"\""+":" +"\"" +chapterTitle+"\""+","+ "\"" + "viptext" +"\""+":" + "\""
                              +"0"+"\"" +"}"+","; 
                       }
                       catalogueJson.append(catalogueChildJson.trim());
                    }
                    catalogueJson.append("]");
                    //保存目录
                    saveCatalogues(bid, catalogueJson.toString());
                    
                }
                bean.setErr_code(0);
              
            }
            
        } else {
            bean.setErr_code(-1);
            
        }
      return bean;   
      
    }

    /* VIP章节内容 */
    protected static Book book_Get_Vip(String bid, String tids, String uid, String download) {
        // Fetches VIP chapters for the user and writes each one as bytes through saveVipChapter.
        // TAG 16711684 adds from_site "100". TAG 16711681 and 16711683 call
        // "book.chapter.get.vip", and every other value calls "book.chapter.get_vip". The save
        // loop and error codes match book_chapter_get, except that the ids stay strings and are
        // never parsed as ints.
        Book bean = new Book();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("bid", bid);
        xapi.addParam("tids", tids);
        xapi.addParam("uid", uid);
        xapi.addParam("download", download);
        if (AppConfig.TAG == 16711684) {
            xapi.addParam("from_site", "100");
        }
        String response;
        if (AppConfig.TAG == 16711681 || AppConfig.TAG == 16711683) {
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
                            String[] key = tids.split(",");
                            for (int i = 0; i < key.length; i++) {
                                if (sMap.get(key[i]) == null) {
                                    break;
                                } else {
                                    String string = "{\"" + key[i] + "\":" + sMap.get(key[i]) + "}";
                                    // String.getBytes uses the platform default charset, so the
                                    // bytes written depend on the device's setting.
                                    if (!saveVipChapter(bid, key[i], string.getBytes())) {
                                        continue;
                                    }
                                }

                            }
                            bean.setErr_code(0);
                            return bean;
                        } else {
                            bean.setErr_code(-1);
                            return bean;
                        }

                    } else {
                        bean.setErr_code(-2);
                        return bean;
                    }

                } else {
                    bean.setErr_code(_rsp.getErr_code());
                    bean.setErr_msg(_rsp.getErr_msg());
                    return bean;
                }
            }
        }
        bean.setErr_code(-1);
        return bean;
    }

    /** 购买章节并保存章节内容 */
    protected static Book book_punch(String bid, String tids) {
        // Buys the chapters in tids through "book.pointpurchase". On success it takes the
        // purchased content from the reply's chapters field and saves each chapter as a VIP
        // chapter.
        Book bean = new Book();
        bean.setBid(bid);
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("bid", bid);
        xapi.addParam("tids", tids);
        xapi.addParam("device_id", Xs8_Application.getDeviceId_2());
        String response = xapi.run("book.pointpurchase", true);
        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                if (_rsp.getErr_code() == 0) {
                    BookChapterPunch punch = FastJsonHelper.getObject(_rsp.getResponse(), BookChapterPunch.class);
                    if (punch != null) {
                        String chapter = punch.getChapters();
                        Map<String, String> sMap = FastJsonHelper.getMapStr(chapter);
                        if (sMap != null && sMap.size() != 0) {
                            String[] key = tids.split(",");
                            // Same stop-at-first-missing rule as book_chapter_get. The result of
                            // saveVipChapter is ignored, so a failed write still returns 0.
                            for (int i = 0; i < key.length; i++) {
                                if (sMap.get(key[i]) == null) {
                                    break;
                                } else {
                                    String string = "{\"" + key[i] + "\":" + sMap.get(key[i]) + "}";
                                    saveVipChapter(bid, key[i], string.getBytes());
                                }
                            }
                            bean.setErr_code(0);
                            return bean;
                        } else {
                            bean.setErr_code(-1);
                            return bean;
                        }
                    }

                }

                // Reached for a non-zero server code, and also when the reply parses to no
                // BookChapterPunch. In that second case the code copied is the server's 0 and
                // nothing has been saved.
                bean.setErr_code(_rsp.getErr_code());
                return bean;
            }
        }
        bean.setErr_code(-1);
        return bean;
    }

    /** 小说封面信息 */
    protected static Book_Cover_Info book_cover_info(String bid) {
        Book_Cover_Info bean = new Book_Cover_Info();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("bid", bid);
        String response = xapi.run("book.cover_info");
        // The cover data is only parsed and returned; unlike book_info, no local cache is updated.
        Book_Cover_Info bean1 = nomalBean(bean, response, Book_Cover_Info.class);
        return bean1;
    }

    /** 小说评论列表 */
    protected static Book_Comment_List book_comment_list(String bid, String page, String per_page) {
        Book_Comment_List bean = new Book_Comment_List();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("bid", bid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        String response = xapi.run("book.comment");
        Book_Comment_List bean1 = nomalBean(bean, response, Book_Comment_List.class);
        return bean1;
    }

    // Sys ==================================================
    protected static AppVersion sys_Version() {
        AppVersion bean = new AppVersion();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        // Runs with false and no parameters. The AppVersion bean is returned as parsed, with
        // nothing stored.
        String response = xapi.run("sys.version", false);
        AppVersion bean1 = nomalBean(bean, response, AppVersion.class);
        return bean1;
    }

    protected static SystemPop sys_Pop() {
        SystemPop bean = new SystemPop();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        String response = xapi.run("sys.pop", false);
        // On success the whole raw reply, not the parsed bean, is written to
        // AppConfig.getPopFile() under getPopDir(). Any write exception is swallowed, so the
        // parsed bean is still returned.
        bean = nomalBean(bean, response, SystemPop.class);
        if (!bean.isErr()) {
            try {
                FileUtils.write(AppConfig.getPopDir(), AppConfig.getPopFile(), response.getBytes());
            } catch (Exception e) {
            }
        }
        return bean;
    }

    /**
     * Creates a payment order. A null bankcode is sent as "", and the channel comes from
     * Tools.getChannel(). Here the context is set after the parameters, while the user methods set
     * it first.
     */
    protected static AliPayBean.PayOrder sys_Alipy_Order(String uid, String username, String money, String bankcode) {
        AliPayBean.PayOrder bean = new AliPayBean.PayOrder();
        Xapi xapi = new Xapi();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", money);
        xapi.addParam("bankcode", bankcode == null ? "" : bankcode);
        xapi.addParam("channel", Tools.getChannel());
        xapi.setContext(getContext());
        String response = xapi.run("sys.alipay_pre_order", true);
        AliPayBean.PayOrder bean1 = nomalBean(bean, response, AliPayBean.PayOrder.class);
        // The requested money is copied onto the bean after parsing, whatever the server returned,
        // so the caller sees the amount it asked for even on an error.
        bean1.setManey(money);
        return bean1;
    }

    /**
     * This variant also sends the stored tokens (null becomes "") and a fixed alipay_apk_version
     * "2", and calls "sys.alipay_pre_order2".
     */
    protected static AliPayBean.PayOrder sys_Alipy_Order(String uid, String username, String money,
            String access_token, String refresh_token, String bankcode) {
        AliPayBean.PayOrder bean = new AliPayBean.PayOrder();
        Xapi xapi = new Xapi();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", money);
        xapi.addParam("access_token", access_token == null ? "" : access_token);
        xapi.addParam("refresh_token", refresh_token == null ? "" : refresh_token);
        xapi.addParam("bankcode", bankcode == null ? "" : bankcode);
        xapi.addParam("alipay_apk_version", "2");
        xapi.addParam("channel", Tools.getChannel());
        xapi.setContext(getContext());
        String response = xapi.run("sys.alipay_pre_order2", true);
        AliPayBean.PayOrder bean1 = nomalBean(bean, response, AliPayBean.PayOrder.class);
        bean1.setManey(money);
        if (!bean1.isErr()) {
            // New tokens are saved only when the access token, refresh token and expiry are all
            // non-null, so a partial reply leaves the stored set unchanged.
            if (bean1.getAccess_token() != null && bean1.getRefresh_token() != null
                    && bean1.getAccess_token_expires() != null) {
                GlobeSet.getInstance(getContext()).writeAlipayToken(
                        bean1.getAccess_token(), bean1.getAccess_token_expires(), bean1.getRefresh_token());
            }
        }
        return bean1;
    }

    /**
     * Same shape as the first sys_Alipy_Order: a nullable bankcode sent as "", the channel added,
     * and money copied onto the bean after parsing.
     */
    protected static QQBean.TenPay sys_Tenpay_Order(String uid, String username, String money, String bankcode) {
        QQBean.TenPay bean = new QQBean.TenPay();
        Xapi xapi = new Xapi();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", money);
        xapi.addParam("bankcode", bankcode == null ? "" : bankcode);
        xapi.addParam("channel", Tools.getChannel());
        xapi.setContext(getContext());
        String response = xapi.run("sys.tenpay_pre_order", true);
        QQBean.TenPay bean1 = nomalBean(bean, response, QQBean.TenPay.class);
        bean1.setMoney(money);
        return bean1;
    }

    protected static Pay_Eft_Bean sys_ct_sms_Order(String uid, String username, String money, String operator) {
        Pay_Eft_Bean bean = new Pay_Eft_Bean();
        Xapi xapi = new Xapi();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", money);
        xapi.addParam("channel", Tools.getChannel());
        xapi.setContext(getContext());
        // Sends uid, username, money and channel only, and returns the Pay_Eft_Bean as parsed.
        String response = xapi.run("sys.ct_sms_pre_order", true);
        Pay_Eft_Bean bean1 = nomalBean(bean, response, Pay_Eft_Bean.class);
        return bean1;
    }

    protected static Cm_SmsPreOrder sys_cm_sms_pre_order(String uid, String username, String money, String operator) {
        Cm_SmsPreOrder bean = new Cm_SmsPreOrder();
        Xapi xapi = new Xapi();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", money);
        // The operator value sent is the fixed string "DX".
        xapi.addParam("operator", "DX");
        xapi.addParam("channel", Tools.getChannel());
        xapi.setContext(getContext());
        String response = xapi.run("sys.cm_sms_pre_order", true);
        Cm_SmsPreOrder bean1 = nomalBean(bean, response, Cm_SmsPreOrder.class);
        return bean1;
    }

    protected static SmsPayBean sys_Sms_Order(String uid, String username, String money) {
        SmsPayBean bean = new SmsPayBean();
        Xapi xapi = new Xapi();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", money);
        xapi.addParam("channel", Tools.getChannel());
        xapi.setContext(getContext());
        String response = xapi.run("sys.sms_pre_order", true);
        SmsPayBean bean1 = nomalBean(bean, response, SmsPayBean.class);
        bean1.setMoney(money);
        return bean1;
    }

    protected static UniPayBean sys_uniStore_Order(String uid, String username, String money) {
        UniPayBean bean = new UniPayBean();
        Xapi xapi = new Xapi();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", money);
        // Besides the usual fields, this order sends the device's IP, MAC and device id as read
        // from GeneralUtil.
        xapi.addParam("ip", GeneralUtil.getIp());
        xapi.addParam("mac", GeneralUtil.getMac());
        xapi.addParam("device_id", GeneralUtil.getDeviceId());
        xapi.addParam("channel", Tools.getChannel());
        xapi.setContext(getContext());
        String response = xapi.run("sys.cu_unipay_pre_order", true);
        UniPayBean bean1 = nomalBean(bean, response, UniPayBean.class);
        bean1.setMoney(money);
        return bean1;
    }

    protected static Wechat sys_wechat_Order(String uid, String username, String money) {
        Wechat bean = new Wechat();
        Xapi xapi = new Xapi();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", money);
        xapi.addParam("channel", Tools.getChannel());
        xapi.setContext(getContext());
        String response = xapi.run("sys.wx_pre_order", true);
        // Unlike the Alipay, Tenpay, SMS and Unipay orders, money is not copied onto the returned
        // bean.
        Wechat bean1 = nomalBean(bean, response, Wechat.class);
        return bean1;
    }

    /**
     * Fetches the SMS price table and writes the reply body to PathUtils.getSmsPircePath(); this
     * Xapi runs without setContext. An IOException on write sets -1 but the bean is still
     * returned. A non-zero server code returns that code and message, and no reply or a bad
     * envelope gives -1.
     */
    protected static BeanParent sys_price() {
        BeanParent bean = new BeanParent();
        String response = new Xapi().run("sys.sms_price", false);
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
                    bean.setErr_code(_rsp.getErr_code());
                    bean.setErr_msg(_rsp.getErr_msg());
                    return bean;
                }
            }
        }
        bean.setErr_code(-1);
        return bean;
    }

    // ==========================Store 相关的 Json ==========================
    protected static Search store_search(String kw, String page, String per_page, String order) {
        Search bean = new Search();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("kw", kw);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        xapi.addParam("order", order);
        // Every search value, order included, is sent as a caller-formatted string with no
        // validation.
        String response = xapi.run("store.search");
        Search bean1 = nomalBean(bean, response, Search.class);
        return bean1;
    }

    protected static Top store_top(String tid, String page, String per_page) {
        Top bean = new Top();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("tid", tid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        String response = xapi.run("store.top");
        Top bean1 = nomalBean(bean, response, Top.class);
        return bean1;
    }

    protected static Category store_category(String cid, String page, String per_page, String order) {
        Category bean = new Category();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("cid", cid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        xapi.addParam("order", order);
        String response = xapi.run("store.category");
        Category bean1 = nomalBean(bean, response, Category.class);
        return bean1;
    }

    protected static Tags store_hotTags() {
        Tags bean = new Tags();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        String response = xapi.run("store.hot_tags");
        Tags bean1 = nomalBean(bean, response, Tags.class);
        return bean1;
    }

    protected static Main store_home(String tab) {
        Main bean = new Main();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("tab", tab);
        // The home page is read through "store_gen.main", a remote method outside the "store."
        // group used by the other store calls.
        String response = xapi.run("store_gen.main");
        Main bean1 = nomalBean(bean, response, Main.class);
        return bean1;
    }

    protected static HomeAd getHomeAd() {
        HomeAd bean = new HomeAd();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        // setPreUrl points the request at the full URL_HOME_AD address, and the no-argument run
        // sends no remote method name.
        xapi.setPreUrl(URL_HOME_AD);
        String response = xapi.run();
        HomeAd bean1 = nomalBean(bean, response, HomeAd.class);
        return bean1;
    }

    // ============================评论================
    protected static Book_Comment_General_list comment_book(String uid, String page, String page_size) {
        Book_Comment_General_list bean = new Book_Comment_General_list();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        // page_size goes out under the key "per_page", the same name the other paged calls use.
        xapi.addParam("per_page", page_size);
        String response = xapi.run("user.comment_books");
        Book_Comment_General_list bean1 = nomalBean(bean, response, Book_Comment_General_list.class);
        return bean1;
    }

    protected static Book_Comment_General_list comment_general(String page) {
        Book_Comment_General_list bean = new Book_Comment_General_list();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("page", page);
        // The public comment feed is paged only, with no user id sent.
        String response = xapi.run("comment.general");
        Book_Comment_General_list bean1 = nomalBean(bean, response, Book_Comment_General_list.class);
        return bean1;
    }

    protected static Book_Comment_General_list comment_post(String uid, String page) {
        Book_Comment_General_list bean = new Book_Comment_General_list();
        Xapi xapi = new Xapi();
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.setContext(getContext());
        String response = xapi.run("comment.user_post");
        Book_Comment_General_list bean1 = nomalBean(bean, response, Book_Comment_General_list.class);
        return bean1;
    }

    /**
     * bids carries several book ids in one string to "comment.book_union", and the result is
     * parsed into a Book_Comment_Works_list.
     */
    protected static Book_Comment_Works_list comment_works(String bids, String page) {
        Book_Comment_Works_list bean = new Book_Comment_Works_list();
        Xapi xapi = new Xapi();
        xapi.addParam("bids", bids);
        xapi.addParam("page", page);
        xapi.setContext(getContext());
        String response = xapi.run("comment.book_union");
        Book_Comment_Works_list bean1 = nomalBean(bean, response, Book_Comment_Works_list.class);
        return bean1;
    }

}
