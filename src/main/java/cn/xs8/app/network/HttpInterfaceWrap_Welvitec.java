/*
 * Wraps the app's remote HTTP endpoints as static methods that each send one request and turn the
 * reply into a result bean. Every method follows the same pattern: build a fresh HX_Api or Xapi,
 * set the context, add named parameters, set a URL prefix or full URL, run it, then hand the raw
 * reply to nomalBean or nomealBeanDispatch from HttpInterface. Some methods unwrap the
 * JsonData.Response envelope themselves, checking err_code 0, and store the payload in files, the
 * content provider or ACache. Failures come back in the bean's err_code: -1 for a missing or
 * unreadable reply, -2 where chapter methods find no SD card, otherwise the server's own code.
 */
package cn.xs8.app.network;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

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
import cn.xs8.app.content.CategoryList;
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
import cn.xs8.app.content.MobileSendStatus;
import cn.xs8.app.content.MobileStatus;
import cn.xs8.app.content.MyConcernFridens;
import cn.xs8.app.content.Pay_Eft_Bean;
import cn.xs8.app.content.QQBean;
import cn.xs8.app.content.QqWalletBean;
import cn.xs8.app.content.RecommendBean;
import cn.xs8.app.content.RecommendBeanList;
import cn.xs8.app.content.Reward;
import cn.xs8.app.content.Search;
import cn.xs8.app.content.SmsPayBean;
import cn.xs8.app.content.SplashAd;
import cn.xs8.app.content.SystemPop;
import cn.xs8.app.content.Tags;
import cn.xs8.app.content.Top;
import cn.xs8.app.content.Top_List;
import cn.xs8.app.content.UniPayBean;
import cn.xs8.app.content.User;
import cn.xs8.app.content.UserCoin;
import cn.xs8.app.content.UserComment_Log;
import cn.xs8.app.content.UserCost_Log;
import cn.xs8.app.content.UserMobile;
import cn.xs8.app.content.UserPay_Log;
import cn.xs8.app.content.UserPremium;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 * Function   : 处理HTTPApi返回的数据
 *
 *******************************************************************************/

public class HttpInterfaceWrap_Welvitec extends HttpInterface {
    /**
     * Host constants that request methods combine with endpoint paths. Most prefixes end in an
     * open "method=" query parameter, and the API method name is passed separately to run, so one
     * endpoint path can serve several names.
     */
    static final String URL_API = "http://api.bookapp-cn.example";  //接口
    static final String URL_PAY = "http://pay.bookapp.example"; //支付
    static final String URL_USER_API = "http://user.api.bookapp.example";   //用户
    static final String URL_VIP_API_WELVITEC_COM = "http://vip.bookapp.example"; //vip
    static final String URL_API_NOVEL = "http://api.novel.bookapp.example";
    static final String URL_ACTION_NOVEL = "http://action.novel.bookapp.example";
    static final String URL_PAD = "http://pad.bookapp.example"; //pad
    static final String URL_SNS = "http://sns.bookapp.example";
    static final String URL_READ_SNS = "http://read.sns.bookapp.example";
    /**
     * Login, signup, binding, sign-on and phone endpoints all build on this host, which is the
     * only one here using https.
     */
    static final String URL_LONG_SNS_WELVITEC_COM = "https://login.sns.bookapp.example";
    static final String URL_ANDROIDCLIENT_API = "http://androidclient.api.bookapp.example";
    static final String URL_PHOTO="http://photo.bookapp.example";
    /**
     * These full URLs are built by concatenating a host constant with a fixed path, so changing a
     * host also moves every URL derived from it.
     */
    static final String URL_HOME_AD= URL_ANDROIDCLIENT_API+"/htm/clientadv.htm";
    static final String URL_SPLASH_AD= "http://homepage.bookapp.example/client2016/ClientInit.aspx";
    static final String URL_SHELF_RECOMMEND= "http://homepage.bookapp.example/client2016/RecommendBook.aspx";
    static final String URL_USERINFO_USERHEAD= URL_PHOTO+"/androidclient/clientuploadavatar.ashx";


        /**
         * 用户登陆
         *
         * @param username --用户名
         * @param password --密码
         * @return
         */
        protected static User user_Login(String username, String password) {
            // nomalBean gets this empty User and the raw reply, and the User it returns is the one
            // used from here on; callers decide success with isErr() on that returned object.
            User bean = new User();
            HX_Api hxapi = new HX_Api();
            hxapi.setContext(getContext());
            hxapi.addParam("username", username);
            hxapi.addParam("password", password);
            hxapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM+"/api/clientloginv3.ashx?method=");
            String response = hxapi.run("user.login",false);

            User bean1 = nomalBean(bean, response, User.class);
            // Local state changes only after the server accepts the login.
            // Hx_SessionHelper.setSession must succeed first; if it reports failure, err_code
            // becomes -1, so the caller sees a failed login and no uid, username or user row is
            // saved.
            if (!bean1.isErr()) {
                boolean ok = Hx_SessionHelper.setSession(bean1);
                if(!ok){
                    bean1.setErr_code(-1);
                }
                else{
                    // uid and username go into GeneralUtil storage and the user row goes into
                    // DataCenterHelper. The other login paths (quick login, bind, outsite login)
                    // repeat these three calls in the same order, so a change here usually belongs
                    // there too.
                    GeneralUtil.saveUid(getContext(), String.valueOf(bean1.getUid()));
                    GeneralUtil.saveUserName(getContext(), String.valueOf(bean1.getUsername()));
                    DataCenterHelper.addUser(getContext(), bean1);
                }
            }
            return bean1;
        }

        /**
         * 快速登陆
         *
         * @param outsite_uid --第三方平台唯一ID(qq）
         * @param outsite     --第三方平台
         * @param username    --用户名
         * @return
         */
        protected static User user_Quick_Login(String outsite_uid, String outsite, String username, String mobile, String email, String invite_uid) {
            // Same parse, session and save sequence as user_Login, but the request is the
            // quick-signup call. Null arguments are replaced so that every parameter is always
            // sent.
            User bean = new User();
            //获取后台数据
            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            // With no third-party uid, the MD5 of the device MAC is sent in its place, so the same
            // device maps to the same outsite identity on every call. device_id falls back to the
            // same hash when Xs8_Application.getDeviceId_2() returns null.
            xapi.addParam("outsite_uid", outsite_uid == null ? MD5util.getMD5(GeneralUtil.getMac()) : outsite_uid);
            xapi.addParam("device_id", Xs8_Application.getDeviceId_2() == null ? MD5util.getMD5(GeneralUtil.getMac()) : Xs8_Application.getDeviceId_2());
            // Null strings become "" rather than being left out, so the server always receives
            // these keys.
            xapi.addParam("outsite", outsite == null ? "" : outsite);
            xapi.addParam("username", username == null ? "" : username);
            xapi.addParam("mobile", mobile == null ? "" : mobile);
            xapi.addParam("email", email == null ? "" : email);
            xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM+"/api/qqloginorreg4android.ashx?method=");
            String response = xapi.run("user.quick_signup",false);
            //解析返回数据
            User bean1 = nomalBean(bean, response, User.class);
            if (!bean1.isErr()) {
                boolean ok = Hx_SessionHelper.setSession(bean1);
                if(!ok){
                    bean1.setErr_code(-1);
                }
                else {
                    GeneralUtil.saveUid(getContext(), String.valueOf(bean1.getUid()));
                    GeneralUtil.saveUserName(getContext(), String.valueOf(bean1.getUsername()));
                    DataCenterHelper.addUser(getContext(), bean1);
                    // The constant-first equals lets a null outsite simply fail the test. Only an
                    // Alipay login records outsite_uid through GlobeSet.logingAlipay.
                    if ("alipay".equals(outsite))
                        GlobeSet.getInstance(getContext()).logingAlipay(outsite_uid);
                }
            }
            return bean1;
        }

        /**
         * 用户注册
         *
         * @param username  --用户名
         * @param password  --密码
         * @param device_id --设备ID
         * @return
         */
        protected static BeanParent user_Signup(String username, String password, String device_id) {
            // Signup returns whatever nomealBeanDispatch builds from the reply. Unlike the login
            // methods, a successful signup stores no session, uid or user row here.
            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("username", username);
            xapi.addParam("password", password);
            // A null device_id falls back to the MD5 of the MAC address, matching the fallback in
            // user_Quick_Login.
            xapi.addParam("device_id", device_id == null ? MD5util.getMD5(GeneralUtil.getMac()) : device_id);
            xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM+"/api/clientcommonregv3.ashx?method=");
            String response = xapi.run("user.signup",false);
            return nomealBeanDispatch(response);
        }

        /**
         * 手机验证
         *
         * @param uid
         * @param mobile
         * @return
         */
        protected static User Sys_Mobile_Verify(String uid, String mobile) {
            // Sends uid and mobile to the mobile-verify call and returns the parsed User. No
            // session or local user data is touched.
            User bean = new User();

            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("mobile", mobile);
            xapi.setPreUrl(URL_PAY+"/wap3g/give/androidclientmobileverify.aspx?method=");
            String response = xapi.run("sys.mobile_verify",true);
            User bean1 = nomalBean(bean, response, User.class);
            return bean1;
        }

        /**
         * 首次领取赠送现金
         *
         * @param username --用户名
         * @param uid      --用户ID
         * @param ver      --手机验证码
         * @param mobile   --手机号码
         * @return
         */
        protected static User user_SysPresent(String username, String uid, String device_id, String ver, String mobile, String verify) {
            // Requests the first-time free cash. A null device_id is replaced by the MAC hash; the
            // other arguments are sent exactly as given.
            User bean = new User();
            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("username", username);
            xapi.addParam("uid", uid);
            xapi.addParam("device_id", device_id == null ? MD5util.getMD5(GeneralUtil.getMac()) : device_id);
            xapi.addParam("ver", ver);
            xapi.addParam("mobile", mobile);
            xapi.addParam("verify", verify);
            xapi.setPreUrl(URL_PAY+"/android/clientpresent_coin.ashx?method=");
            String response = xapi.run("sys.first_free",true);
            User bean1 = nomalBean(bean, response, User.class);

            return bean1;
        }


        /**
         * 获取用户Favorite--用户书架
         *
         * @param uid      --用户ID
         * @param bookcase
         * @param pageSize -- 一页的记录数
         * @return
         */
        protected static BeanParent user_Facorite_Get(String uid, String bookcase, String pageSize) {
            // Unwraps the envelope by hand rather than through nomalBean. A null reply or an
            // unreadable envelope gives -1, and a non-zero server code is copied. A payload that
            // is not an object counts as an empty shelf, and a "list" array is converted by
            // saveUserfavorite.
            BookShelfCase _bsc = new BookShelfCase();
            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("bookcase", bookcase);
            xapi.addParam("per_page", pageSize);
            xapi.setPreUrl(URL_READ_SNS+"/androidclient/api_getfav.ashx?method=");
            String response = xapi.run("user.favorite.get", true);

            if (response != null) {
                JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
                if (_rsp != null) {
                    if (_rsp.getErr_code() == 0) {
                        try {
                            JSONObject jsonResp = getJsonObject(_rsp.getResponse(), false);
                            // getJsonObject returning null is treated as "no favourites", not as a
                            // failure: err_code is set to the server's 0 and only a message is
                            // added, so callers see success with no list.
                            if (jsonResp == null) {
                                _bsc.setErr_code(_rsp.getErr_code());
                                _bsc.setErr_msg("没有收藏小说");
                                return _bsc;
                            } else {
                                //小说列表
                                if (jsonResp.has("list")) {
                                    // saveUserfavorite receives the raw array together with the
                                    // uid and the "list" key. Its ArrayList becomes the shelf
                                    // contents; if the key is absent, the shelf bean keeps no list
                                    // but still reports success.
                                    ArrayList<FavoriteBooks> appList = saveUserfavorite(jsonResp.getJSONArray("list"), uid, "list");
                                    _bsc.setAppList(appList);
                                }
                                return _bsc;
                            }
                        } catch (JSONException e) {
                            // A JSONException while reading the payload turns the whole result
                            // into err_code -1, even when part of the list was readable.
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
         * 获取推荐小说
         *
         * @return
         */
        protected static RecommendBeanList getRecommend() {

            // Fetches the shelf recommendation list with a bare run() and no parameters. The
            // payload's "list" array is parsed one element at a time into RecommendBean objects.
            RecommendBeanList beanList = new RecommendBeanList();
            ArrayList<RecommendBean> list = new ArrayList<>();
            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.setPreUrl(URL_SHELF_RECOMMEND);
            String response = xapi.run();
            // A null reply skips every branch, so beanList is returned exactly as constructed.
            // Only an unreadable envelope, a JSON error or a non-zero server code set err_code
            // explicitly.
            if (response != null) {
                JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
                if (_rsp != null) {
                    if (_rsp.getErr_code() == 0) {
                        try {
                            JSONObject jsonResp = getJsonObject(_rsp.getResponse(), false);
                            if (jsonResp == null) {
                                beanList.setErr_code(_rsp.getErr_code());
                                beanList.setErr_msg("没有收藏小说");
                            } else {
                                //小说列表
                                if (jsonResp.has("list")) {
                                    JSONArray appArray = jsonResp.getJSONArray("list");
                                    for (int i = 0; i < appArray.length(); i++) {
                                        // Each element is read back as a string and parsed alone,
                                        // so one entry's shape does not affect how the others are
                                        // read.
                                        RecommendBean bean = FastJsonHelper.getObject(appArray.getString(i), RecommendBean.class);
                                        list.add(bean);
                                    }
                                    // setBean is reached only when the payload has a "list" key;
                                    // otherwise beanList carries no list even though its err_code
                                    // is not set.
                                    beanList.setBean(list);
                                }
                            }
                        } catch (JSONException e) {
                            beanList.setErr_code(-1);
                        }
                    } else {
                        beanList.setErr_code(_rsp.getErr_code());
                    }
                } else {
                    beanList.setErr_code(-1);
                }
            }
            return beanList;
        }

        /**
         * 添加用户Favorite--添加收藏
         *
         * @param uid --用户ID
         * @param bid --小说编号
         * @return
         */
        protected static AddFavorite user_Favorite_Add(String uid, String bid) {
            // Adds one book to the user's favourites, with a fixed source value, and parses the
            // reply with nomalBean.
            AddFavorite _addFavorite = new AddFavorite();
            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("bid", bid);
            xapi.addParam("source", "35");
            xapi.setPreUrl(URL_USER_API+"/store/api_addfav.ashx?method=");
            String response = xapi.run("user.favorite.add",true);
            return nomalBean(_addFavorite, response, AddFavorite.class);
        }

        /**
         * 删除用户Favorite项(批量删除逗号分隔)--删除订阅
         *
         * @param uid --用户ID
         * @param bid --小说编号
         * @return
         */
        protected static DelFavorite user_Favorite_Del(String uid, String bid) {
            // The bid argument is sent under the key "bids". Per the existing note, several ids
            // separated by commas can be removed in one call.
            DelFavorite bean = new DelFavorite();
            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("bids", bid);
            xapi.setPreUrl(URL_READ_SNS+"/androidclient/api_delfav.ashx?method=");
            String response = xapi.run("user.favorite.del",true);
            // Only the envelope is checked; no payload is read. Success sets 0, a server error
            // copies both code and message, and a null or unreadable reply gives -1.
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
         * 删除用户Favorite项(批量删除逗号分隔)
         *
         * @param uid
         * @param bids
         * @return
         */
        protected static DelFavorite user_Favorite_Batchdel(String uid, String bids) {
            // Uses the same endpoint and "bids" key as user_Favorite_Del but a different method
            // name, and it leaves parsing to nomalBean instead of checking the envelope by hand.
            DelFavorite bean = new DelFavorite();
            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("bids", bids);
            xapi.setPreUrl(URL_READ_SNS+"/androidclient/api_delfav.ashx?method=");
            String response = xapi.run("user.favorite.batch_del",true);
            return nomalBean(bean, response, DelFavorite.class);
        }

        /**
         * 用户剩余红币，剩余现金，剩余包月小时数
         *
         * @param uid
         * @return
         */
        protected static User user_Coin(String uid) {

            // Fetches the balances for a uid. On success, DataCenterHelper.updateUser writes them
            // into the local row keyed by the uid argument, not by the uid in the reply.
            User bean = new User();
            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.setPreUrl(URL_VIP_API_WELVITEC_COM+"/api/api_getuserprice.ashx?method=");

            String response = xapi.run("user.coin", true);

            User bean1 = nomalBean(bean, response, User.class);
            if (!bean1.isErr()) {
                DataCenterHelper.updateUser(getContext(), uid, bean1);
            }
            return bean1;
        }


        /**
         * 用户信息
         *
         * @param uid
         * @return
         */
        protected static UserRed user_Info(String uid) {
            // Fetches profile data for a uid from the comment host and returns it as UserRed
            // without storing anything.
            UserRed bean = new UserRed();
            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.setPreUrl(UrlsUtil.URL_PINGLUN+"/api/apiuserinfo.aspx?method=");
            String response = xapi.run("user.info", true);
            UserRed bean1 = nomalBean(bean, response, UserRed.class);

            return bean1;
        }


        /**
         * 用户打赏红包
         *
         * @param uid
         * @param bid
         * @param cost
         * @param username
         * @return
         */
        protected static Reward user_Reward(String uid, String bid, String cost, String username) {
            // Sends a red-packet reward of cost to book bid. sort is fixed at "9" for this call,
            // and the result is parsed into Reward.
            Reward bean = new Reward();

            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("bid", bid);
            xapi.addParam("username", username);
            xapi.addParam("cost", cost);
            xapi.addParam("sort", "9");

            xapi.setPreUrl(URL_ACTION_NOVEL+"/aspxnovel/apiaction/api_action_clientsendredpack.ashx?method=");
            String response = xapi.run("user.reward", true);
            Reward bean1 = nomalBean(bean, response, Reward.class);

            return bean1;
        }

        /**
         * 用户发书评
         *
         * @param uid
         * @param bid
         * @param content
         * @return
         */
        protected static Comment user_Comment(String uid, String bid, String content) {
            // Posts a book comment. A username is attached only when a local user record exists
            // for uid and AppConfig.TAG is one of the three listed values.
            Comment bean = new Comment();

            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("bid", bid);
            xapi.addParam("content", content);
            xapi.setPreUrl(UrlsUtil.URL_PINGLUN+"/api/api_insertcomment.ashx?method=");
            String response = null;
            User userInfo = DataCenterHelper.getUserInfo(getContext(), uid);
            if (userInfo != null
                    && (AppConfig.TAG == 16711681 ||
                    AppConfig.TAG == 16711687 ||
                    AppConfig.TAG == 16711683)) {
                xapi.addParam("username", userInfo.getUsername());

            }
            // Both branches send the same request, so the comment is posted whatever the TAG
            // value; only the username parameter above depends on TAG.
            if (AppConfig.TAG != 16711681 &&
                    AppConfig.TAG != 16711687 &&
                    AppConfig.TAG != 16711683) {
                response = xapi.run("user.comment", true);
            } else {
                response = xapi.run("user.comment", true);
            }
            Comment bean1 = nomalBean(bean, response, Comment.class);

            return bean1;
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
            // Sends feedback with a fixed client label and the current system version, which is
            // converted to a string by prefixing "".
            Feedback bean = new Feedback();
            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("content", content);
            xapi.addParam("contact", contact);
            xapi.addParam("outsite", "android-书苑");
            xapi.addParam("version", "" + AppConfig.getSysVersion());
            xapi.setPreUrl(UrlsUtil.URL_PINGLUN+"/api/ClientAddFeeback.aspx?method=");
            String response = xapi.run("user.feedback",false);
            Feedback bean1 = nomalBean(bean, response, Feedback.class);

            return bean1;
        }

        /**
         * 用户打卡
         *
         * @param device_id
         * @return
         */
        protected static UserCoin user_Punch(String device_id) {
            // The device_id argument is sent under the "uid" key. This call and user_PunchList
            // send the same method name to the same endpoint and differ only by action ("0" here,
            // "1" there) and the extra loginid there.
            UserCoin bean = new UserCoin();

            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", device_id);
            xapi.addParam("channel", "0");
            xapi.addParam("action", "0");
            xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM+"/api/clientusersignon.ashx?method=");
            String response = xapi.run("user.signon", true);
            UserCoin bean1 = nomalBean(bean, response, UserCoin.class);

            return bean1;
        }

        /**
         * 用户累计签到列表
         *
         * @param device_id
         * @return
         */
        protected static UserCoin user_PunchList(String device_id) {

            // List query for accumulated sign-ins. It adds loginid "10" and action "1" to
            // otherwise the same request as user_Punch.
            UserCoin bean = new UserCoin();

            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", device_id);
            xapi.addParam("channel", "0");
            xapi.addParam("loginid", "10");
            xapi.addParam("action", "1");
            xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM+"/api/clientusersignon.ashx?method=");
            String response = xapi.run("user.signon", true);
            UserCoin bean1 = nomalBean(bean, response, UserCoin.class);

            return bean1;
        }

        /**
         * 用户快速登陆中绑定用户
         *
         * @param uid
         * @param username
         * @param password
         * @param outsite_uid
         * @param outsite
         * @param mobile
         * @param email
         * @return
         */
        protected static User user_bind_user(String uid, String username, String password, String outsite_uid, String outsite, String mobile, String email) {
            // Binds a third-party login to an account and, on success, follows the login sequence:
            // store the session, then save uid, username and the user row.
            User bean = new User();

            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid == null ? "" : uid);/* 当uid存在时只绑定*/
            xapi.addParam("username", username == null ? "" : username);/*当username存在，密码为空时，只绑定用户（用于第三方登录方式已存在,重新绑定其他用户）
                                                                                                     当username存在，密码不为空时，验证是否合法用户并绑定用户（用于第三方登录方式不存在，即新用户）*/
            if (AppConfig.TAG != 16711681 && AppConfig.TAG != 16711687) {
                if (AppConfig.TAG == 16711682) {
                    xapi.addParam("password", password == null ? "" : MD5util.getMD5(password));
                } else if (AppConfig.TAG == 16711683) {
                    xapi.addParam("password", password == null ? "" : password);
                } else {
                    xapi.addParam("password", password == null ? "" : MD5util.getMD5(password));
                }
            } else {
                xapi.addParam("password", password == null ? "" : password);
            }
            // outsite_uid and outsite are added as given, without the null replacement used for
            // the other fields.
            xapi.addParam("outsite_uid", outsite_uid);
            xapi.addParam("outsite", outsite);
            xapi.addParam("mobile", mobile == null ? "" : mobile);
            xapi.addParam("email", email == null ? "" : email);
            xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM+"/api/clientoutsiteloginbindv3.ashx?method=");
            String response = xapi.run("user.bind_user", true);
            User bean1 = nomalBean(bean, response, User.class);
            if (!bean1.isErr()) {
                boolean ok = Hx_SessionHelper.setSession(bean1);
                if(!ok){
                    bean1.setErr_code(-1);
                }
                else{
                    GeneralUtil.saveUid(getContext(), String.valueOf(bean1.getUid()));
                    GeneralUtil.saveUserName(getContext(), String.valueOf(bean1.getUsername()));
                    DataCenterHelper.addUser(getContext(), bean1);
                    // equals is called on outsite itself, so outsite must be non-null whenever the
                    // bind succeeds and the session is stored.
                    if (outsite.equals("alipay"))
                        GlobeSet.getInstance(getContext()).logingAlipay(outsite_uid);
                }
            }
            return bean1;
        }

        /**
         * 用户以第三方方式登录
         *
         * @param outsite_uid
         * @param outsite
         * @return
         */
        protected static User user_outsite_login(String outsite_uid, String outsite) {
            // Logs both identifiers before the request, then runs the same session and save
            // sequence as user_Login. As in user_bind_user, outsite must be non-null on success
            // because equals is called on it.
            Xs8_Log.log_v(HttpInterfaceWrap_Welvitec.class, "user_outsite_login: outsite_uid-" + outsite_uid + ",outsite-" + outsite);
            User bean = new User();

            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("outsite_uid", outsite_uid);
            xapi.addParam("outsite", outsite);
            xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM+"/api/clientoutsitelogin.ashx?method=");
            String response = xapi.run("user.outsite_login", false);
            User bean1 = nomalBean(bean, response, User.class);
            if (!bean1.isErr()) {
                boolean ok = Hx_SessionHelper.setSession(bean1);
                if(!ok){
                    bean1.setErr_code(-1);
                }
                else{
                    GeneralUtil.saveUid(getContext(), String.valueOf(bean1.getUid()));
                    GeneralUtil.saveUserName(getContext(), String.valueOf(bean1.getUsername()));
                    DataCenterHelper.addUser(getContext(), bean1);
                    if (outsite.equals("alipay"))
                        GlobeSet.getInstance(getContext()).logingAlipay(outsite_uid);
                }
            }
            return bean1;
        }

        /**
         * 获取支付宝用户信息,使用授权code
         *
         * @param code
         * @return
         */
        protected static AliPayBean.UserInfo user_get_alipay_info(String code) {
            // Exchanges an authorisation code through Xapi with no URL prefix set. On success,
            // GlobeSet stores the access token, its expiry and the refresh token for later Alipay
            // orders.
            AliPayBean.UserInfo bean = new AliPayBean.UserInfo();

            Xapi xapi = new Xapi();
            xapi.setContext(getContext());
            xapi.addParam("code", code);
            String response = xapi.run("user.get_alipay_user_info", true);
            AliPayBean.UserInfo bean1 = nomalBean(bean, response, AliPayBean.UserInfo.class);
            if (!bean1.isErr()) {
                GlobeSet.getInstance(getContext()).writeAlipayToken(bean1.getAccess_token(), bean1.getAccess_token_expires(), bean1.getRefresh_token());
            }

            return bean1;
        }

        /**
         * 用户手机绑定
         *
         * @param uid
         * @param mobile
         * @return
         */
        protected static BeanParent user_BindMobile(String uid, String mobile) {

            // Binds a mobile number to uid and returns the dispatched bean. getMobileStatusBean
            // uses the same endpoint and method name but also sends a code.
            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("mobile", mobile);
            xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM+"/api/clientbindphone.ashx?method=");
            String response = xapi.run("user.bind_mobile", true);
            return nomealBeanDispatch(response);
        }

        /**
         * 用户修改密码
         *
         * @param uid
         * @param oldPass
         * @param newPass
         * @return
         */
        protected static BeanParent user_ChangePass(String uid, String oldPass, String newPass) {

            // Old and new passwords are sent exactly as passed. Unlike user_bind_user, no MD5 step
            // is applied here, so any hashing is up to the caller.
            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("oldpassword", oldPass);
            xapi.addParam("password", newPass);
            xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM+"/api/clientupdatepwd.ashx?method=");
            String response = xapi.run("user.change_pass", true);
            return nomealBeanDispatch(response);
        }

        /**
         * 上传头像
         *
         * @param tp
         * @return
         */
        protected static BeanParent user_UploadAvatar(String uid, String tp) {

            // Uploads the avatar value tp as a form parameter to the avatar endpoint. The prefix
            // is the full avatar URL plus "?method=".
            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("avatar", tp);

            xapi.setPreUrl(URL_USERINFO_USERHEAD+"?method=");

            String response = xapi.run("user.upload_avatar", true);
            return nomealBeanDispatch(response);
        }

        /**
         * 获取用户绑定电话状态
         *
         * @param uid
         * @return
         */
        protected static BeanParent user_getMobile(String uid) {
            // Reads the phone-binding state for uid into UserMobile.
            UserMobile bean = new UserMobile();
            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM+"/api/clientgetbindphoneinfo.ashx?method=");
            String response = xapi.run("user.get_mobile",true);
            UserMobile bean1 = nomalBean(bean, response, UserMobile.class);
            return bean1;
        }

        /**
         * 充值记录
         *
         * @param uid
         * @param page
         * @param per_page
         * @return
         */
        protected static BeanParent user_pay_log(String uid, String page, String per_page) {
            // Paged recharge history; page and per_page are passed through as strings. The cost,
            // comment, reward and ticket log methods below follow the same pattern with their own
            // endpoints.
            UserPay_Log bean = new UserPay_Log();

            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("page", page);
            xapi.addParam("per_page", per_page);
            xapi.setPreUrl(URL_PAY+"/wap3g/charge/query4client.aspx?method=");
            String response = xapi.run("user.pay_log",true);

            UserPay_Log bean1 = nomalBean(bean, response, UserPay_Log.class);

            return bean1;
        }

        /**
         * 消费记录
         *
         * @param uid
         * @param page
         * @param per_page
         * @return
         */
        public static BeanParent user_cost_log(String uid, String page, String per_page) {
            // Paged spending history, parsed into UserCost_Log.
            UserCost_Log bean = new UserCost_Log();

            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("page", page);
            xapi.addParam("per_page", per_page);
            xapi.setPreUrl(URL_PAY+"/wap3g/Consume/ConsumeRecord4Client.aspx?method=");
            String response = xapi.run("user.cost_log",true);

            UserCost_Log bean1 = nomalBean(bean, response, UserCost_Log.class);

            return bean1;
        }

        /**
         * 评论记录
         *
         * @param uid
         * @param page
         * @param per_page
         * @return
         */
        public static BeanParent user_comment_log(String uid, String page, String per_page) {

            // Paged history of the user's comments, served from the comment host.
            UserComment_Log bean = new UserComment_Log();

            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("page", page);
            xapi.addParam("per_page", per_page);
            xapi.setPreUrl(UrlsUtil.URL_PINGLUN+"/api/androidcommentlog.ashx?method=");
            String response = xapi.run("user.comment_log",true);

            UserComment_Log bean1 = nomalBean(bean, response, UserComment_Log.class);

            return bean1;
        }

        /**
         * 打赏记录
         *
         * @param uid
         * @param page
         * @param per_page
         * @return
         */
        public static BeanParent user_reward_log(String uid, String page, String per_page) {
            // Paged reward history from the payment host.
            UserReward_Log bean = new UserReward_Log();

            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("page", page);
            xapi.addParam("per_page", per_page);
            xapi.setPreUrl(URL_PAY+"/android/androiduserrewardlog.ashx?method=");
            String response = xapi.run("user.reward_log",true);

            UserReward_Log bean1 = nomalBean(bean, response, UserReward_Log.class);

            return bean1;
        }

        /**
         * 月票记录
         *
         * @param uid
         * @param page
         * @param per_page
         * @return
         */
        public static BeanParent user_ticket_log(String uid, String page, String per_page) {
            // Paged monthly-ticket history from the SNS host.
            UserTicket_Log bean = new UserTicket_Log();

            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("page", page);
            xapi.addParam("per_page", per_page);
            xapi.setPreUrl(URL_SNS+"/androidclient/anroiduserticketlog.ashx?method=");
            String response = xapi.run("user.ticket_log",true);

            UserTicket_Log bean1 = nomalBean(bean, response, UserTicket_Log.class);

            return bean1;
        }

        /**
         * 获取用户拥有的月票
         *
         * @param uid
         * @return
         */
        protected static User user_Myticket(String uid) {
            // Asks how many monthly tickets uid holds. sort "8" matches the value user_ticket
            // sends, and the count comes back inside a User bean.
            User bean = new User();

            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("sort", "8");
            xapi.setPreUrl(URL_ACTION_NOVEL+"/aspxnovel/apiaction/api_action_clientgetuserticket.ashx?method=");

            String response = xapi.run("user.my_ticket",true);

            User bean1 = nomalBean(bean, response, User.class);

            return bean1;
        }

        /**
         * 送月票
         *
         * @param uid
         * @param bid
         * @param num
         * @return
         */
        public static BeanParent user_ticket(String uid, String bid, String num) {
            // Sends num monthly tickets to book bid. The username is attached only when a local
            // user record for uid exists; otherwise the request goes out without it.
            UserTicket bean = new UserTicket();

            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("bid", bid);
            User user = DataCenterHelper.getUserInfo(getContext(), uid);
            if (user != null) {
                xapi.addParam("username", user.getUsername());
            }
            xapi.addParam("num", num);
            xapi.addParam("sort", "8");
            xapi.setPreUrl(URL_ACTION_NOVEL+"/aspxnovel/apiaction/api_action_clientsendticket.ashx?method=");
            String response = xapi.run("user.ticket",true);

            UserTicket bean1 = nomalBean(bean, response, UserTicket.class);

            return bean1;
        }

        /**
         * 礼包列表
         *
         * @param uid
         * @param page
         * @param history
         * @return
         */
        protected static BeanParent user_premium_list(String uid, String page, String history) {
            // Lists gift packs for uid. history is passed through unchanged, and its meaning is
            // set by the server.
            UserPremium bean = new UserPremium();
            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("page", page);
            xapi.addParam("history", history);
            xapi.setPreUrl(URL_PAY+"/wap3g/give/androidclienthxbrecord.aspx?method=");

            String response = xapi.run("user.premium_list",true);
            UserPremium bean1 = nomalBean(bean, response, UserPremium.class);

            return bean1;
        }

        /**
         * 回复评论
         *
         * @param uid
         * @param bid
         * @param pid
         * @param content
         * @return
         */
        public static BeanParent user_replycomment(String uid, String bid, String pid, String content) {
            // Posts a reply to comment pid. A username is added under the same TAG and
            // local-record conditions as user_Comment.
            User_ReplyComment bean = new User_ReplyComment();

            HX_Api xapi = new HX_Api();
            xapi.setContext(getContext());
            xapi.addParam("uid", uid);
            xapi.addParam("bid", bid);
            xapi.addParam("pid", pid);
            xapi.addParam("content", content);
            xapi.setPreUrl(UrlsUtil.URL_PINGLUN+"/api/androidaddreplycomment.ashx?method=");
            User userInfo = DataCenterHelper.getUserInfo(getContext(), uid);
            if (userInfo != null
                    && (AppConfig.TAG == 16711681 ||
                    AppConfig.TAG == 16711687 ||
                    AppConfig.TAG == 16711683)) {

                xapi.addParam("username", userInfo.getUsername());
            }
            String response = xapi.run("user.reply_comment",true);

            User_ReplyComment bean1 = nomalBean(bean, response, User_ReplyComment.class);

            return bean1;
        }


        /**
         * Sends a sign-on for uid and month to the same endpoint and method name as user_Punch.
         * Here a username is always sent, falling back to "" when no local record exists.
         */
        public static UserCoin user_sign_on(String uid, String month) {
        UserCoin bean = new UserCoin();
        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("month", month);

        User user = DataCenterHelper.getUserInfo(getContext(), uid);
        if (user != null) {
            xapi.addParam("username", user.getUsername());
        } else {
            xapi.addParam("username", ""); //找不到用户信息时传空用户名
        }
        xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM+"/api/clientusersignon.ashx?method=");
        String response = xapi.run("user.signon", true);

        UserCoin bean1 = nomalBean(bean, response, UserCoin.class);

        return bean1;
    }


    /**
     * Registers Baidu push ids for uid with a fixed "android" channel. The reply is discarded, so
     * callers learn nothing about success.
     */
    protected static void User_bind_bd_push(String uid, String bdid, String bdchannel) {
        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bd_user_id", bdid);
        xapi.addParam("bd_channel_id", bdchannel);
        xapi.addParam("channel", "android");
        xapi.setPreUrl(URL_LONG_SNS_WELVITEC_COM+"/api/clientuserbindpush.ashx?method=");
        xapi.run("user.bind_bd_push",false);

    }

    /**
     * 获取作者圈信息
     * @param aid
     * @param page
     * @param per_page
     * @param uid
     * @param username
     * @return
     */
    protected static AuthorRingList getAuthorRing(String aid, String page, String per_page,String uid,String username) {

        // Pages through an author's circle. When uid is null or empty, the request uses the
        // one-argument run and sends no user fields; otherwise uid and username are added and run
        // is called with true.
        AuthorRingList bean = new AuthorRingList();
        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/AuthorCircle.ashx?method=");
        xapi.addParam("authorid", aid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        String response="";
        if(TextUtils.isEmpty(uid)){
            response = xapi.run("user.checkAuthor");
        }else{
            xapi.addParam("uid", uid);
            xapi.addParam("username", username);
            response = xapi.run("user.checkAuthor",true);
        }
        AuthorRingList bean1 = nomalBean(bean, response, AuthorRingList.class);

        return bean1;
    }

    /**
     * 作者圈添加评论
     * @param uid
     * @param content
     * @param aid
     * @return
     */
    protected static AuthorRingComment user_authorRingComment(String uid,String content,String aid) {
        // Posts to an author circle. This and the three follow-up methods share the same
        // AuthorCircle endpoint and differ only in method name and parameters.
        AuthorRingComment bean = new AuthorRingComment();
        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("content", content);
        xapi.addParam("authorid", aid);
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/AuthorCircle.ashx?method=");
        String response = xapi.run("user.purshAuthor",true);
        AuthorRingComment bean1 = nomalBean(bean, response, AuthorRingComment.class);

        return bean1;
    }

    /**
     * 我关注的好友列表
     * @param uid
     * @param page
     * @param per_page
     * @return
     */
    protected static MyConcernFridens getUserConcern(String uid,String page,String per_page) {
        // Pages through the authors that uid follows on the shared AuthorCircle endpoint.
        MyConcernFridens bean = new MyConcernFridens();
        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/AuthorCircle.ashx?method=");
        String response = xapi.run("user.author",true);
        MyConcernFridens bean1 = nomalBean(bean, response, MyConcernFridens.class);

        return bean1;
    }

    /**
     * 增加用户关注
     * @param uid
     * @param username
     * @param aid
     * @return
     */
    protected static ConcernAdd addUserConcern(String uid,String username,String aid) {
        // Follows an author; the username is sent together with uid.
        ConcernAdd bean = new ConcernAdd();
        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("authorid", aid);
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/AuthorCircle.ashx?method=");
        String response = xapi.run("user.addAuthor",true);
        ConcernAdd bean1 = nomalBean(bean, response, ConcernAdd.class);

        return bean1;
    }

    /**
     * 删除用户关注
     * @param uid
     * @param username
     * @param authorid
     * @return
     */
    protected static ConcernDel delUserConcern(String uid,String username,String authorid) {
        // Unfollows an author, using the same parameters as addUserConcern.
        ConcernDel bean = new ConcernDel();
        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("authorid", authorid);
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN + "/api/AuthorCircle.ashx?method=");
        String response = xapi.run("user.deleteAuthor",true);
        ConcernDel bean1 = nomalBean(bean, response, ConcernDel.class);

        return bean1;
    }


    /************************************************************************************************************************************************
     * 业务逻辑
     ************************************************************************************************************************************************/


    /**
     * 获取首页广告图
     *
     * @return
     */
    protected static HomeAd getHomeAd() {
        // HX_Api.cache(true) is chained before setContext. A non-empty reply is also kept raw in
        // ACache under "hx_homePage" for 24*60*60 = 86400 seconds. An empty reply returns the bean
        // as constructed, without calling nomalBean.
        ACache mCache = ACache.get(getContext());
        HomeAd bean = new HomeAd();
        HX_Api xapi = new HX_Api().cache(true);
        xapi.setContext(getContext());
        xapi.setPreUrl(URL_HOME_AD);
        String response = xapi.run();
        if (!TextUtils.isEmpty(response)) {
            mCache.put("hx_homePage", response, 24 * 60 * 60);
            bean = nomalBean(bean, response, HomeAd.class);
        }
        return bean;
    }

    /**
     * Same empty-reply rule as getHomeAd, but it uses Xapi with caching turned on and writes
     * nothing to ACache.
     */
    protected static SplashAd getSplashAd() {
        SplashAd bean = new SplashAd();
        Xapi xapi = new Xapi();
        xapi.cache(true);
        xapi.setContext(getContext());
        xapi.setPreUrl(URL_SPLASH_AD);
        String response = xapi.run();
        if (!TextUtils.isEmpty(response)) {
            bean = nomalBean(bean, response, SplashAd.class);
        }
        return bean;
    }





    /**
     * 用户书评列表
     *
     * @param uid       ---用户编号
     * @param page      ---页码
     * @param page_size ---每页数量
     * @return
     */
    protected static Book_Comment_General_list comment_book(String uid, String page, String page_size) {
        // Pages through the book comments made by uid. page_size is sent under the "per_page" key.
        Book_Comment_General_list bean = new Book_Comment_General_list();
        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.addParam("per_page", page_size);
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN+"/api/CommentList.ashx?method=");
        String response = xapi.run("user.comment_books",true);
        Book_Comment_General_list bean1 = nomalBean(bean, response, Book_Comment_General_list.class);
        return bean1;
    }

    /**
     * 小说简介
     *
     * @param bid ---小说编号
     * @return
     */
    protected static Book book_info(String bid) {
        // Fetches a static JSON file named after bid. On success, DataCenterHelper.updateBookInfo
        // writes the parsed Book into the local row for that bid.
        Book bean = new Book();
        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        String response = xapi.runUrl(UrlsUtil.URL_NOVEL+"/AndroidClient140401/book_info/"+bid+".json");

        Book bean1 = nomalBean(bean, response, Book.class);
        if (!bean1.isErr()) {
            DataCenterHelper.updateBookInfo(getContext(), bid, bean1);
        }
        return bean1;
    }

    /**
     * 书籍更新检查
     *
     * @param bids ---小说编号
     * @return
     */
    protected static BookUpdate book_check_updata(String bids) {
        // No context is set on this request, although getContext is still used below for the
        // database. The payload is an object keyed by book id.
        BookUpdate bean = new BookUpdate();
        HX_Api xapi = new HX_Api();
        String response = xapi.postUrl(UrlsUtil.URL_NOVEL+"/AndroidClient140401/book_checkupdate/"+bids+".json");

        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                if (_rsp.getErr_code() == 0) {
                    JSONObject jsonResp = getJsonObject(_rsp.getResponse(), false);
                    if (jsonResp != null) {
                        // Only books already on the local shelf are checked. For example, with
                        // shelf ids 101 and 205 and a payload holding only "205" with a dateline,
                        // row 205 gets is_update 1, pubtime and chaptercount, and row 101 is left
                        // alone.
                        ArrayList<Book> al = DataCenterHelper.getAllBook(getContext());
                        // One ContentValues is reused for every matching book. Each update
                        // overwrites the same three keys, so no value from an earlier book leaks
                        // into a later one.
                        ContentValues values = new ContentValues();
                        if (al != null && al.size() > 0) {
                            for (int i = 0; i < al.size(); i++) {
                                if (jsonResp.has(al.get(i).getBid())) {
                                    try {
                                        BookUpdate update = FastJsonHelper.getObject(jsonResp.getString(al.get(i).getBid()), BookUpdate.class);
                                        if (update != null) {
                                            bean = update;
                                            // A book whose entry has an empty or null dateline is
                                            // parsed but does not change its row.
                                            if (bean.getDateline() != null && bean.getDateline().length() > 0) {
                                                values.put("is_update", Integer.valueOf(1));
                                                values.put("pubtime", bean.getDateline());
                                                values.put("chaptercount", bean.getTexts());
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
                    // The returned bean is the last update parsed in shelf order, or the empty
                    // BookUpdate when no shelf id appears in the payload. A JSONException on one
                    // book is only printed and the loop goes on.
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
     * 小说目录
     *
     * @param bid ---小说编号
     * @return
     */
    protected static Book book_chapter_list(String bid) {
        // Downloads the table of contents and passes the raw payload to saveCatalogues. Result
        // codes: 0 saved, -1 save failed or no usable reply, -2 no SD card, otherwise the server's
        // code and message.
        Book bean = new Book();
        bean.setBid(bid);
        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        String response = xapi.runUrl(UrlsUtil.URL_NOVEL+"/AndroidClient140401/book_chapter_list/"+bid+".json");

        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                if (_rsp.getErr_code() == 0) {
                    boolean hasSdcard = FileUtil.hasSdcard();
                    if (hasSdcard) {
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

    /**
     * 小说目录-付费 -避免免费章节截取时吧付费章节也算入了
     *
     * @param bid ---小说编号
     * @return
     */
    protected static Book book_payingchapter_list(String bid) {
        // bid and uid are added as parameters and also built into the query string that runUrl
        // fetches, with aid fixed at 1. The result codes match book_chapter_list.
        Book bean = new Book();
        bean.setBid(bid);
        HX_Api xapi = new HX_Api();
        xapi.addParam("bid", bid);
        xapi.addParam("uid", "" + GeneralUtil.getUid(Xs8_Application.getGlobeContext()));
        xapi.setContext(getContext());
        String response = xapi.runUrl(UrlsUtil.URL_NOVEL+"/aspxnovel/apiout/AndroidClientV2/AndroidClient_ChapListandprice.aspx?aid=1&bid=" + bid+"&uid="+GeneralUtil.getUid(Xs8_Application.getGlobeContext()));

        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                if (_rsp.getErr_code() == 0) {
                    boolean hasSdcard = FileUtil.hasSdcard();
                    if (hasSdcard) {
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

    /**
     * 获取免费章节正文
     *
     * @param bid  ---小说编号
     * @param tids ---章节id
     * @return
     */
    protected static Book book_chapter_get(String bid, String tids) {
        // tids is a comma-separated list of numeric chapter ids. The payload maps each id to its
        // chapter body, and each body is saved as its own {"id":body} document.
        Book bean = new Book();
        bean.setBid(bid);
        HX_Api xapi = new HX_Api();
        String response = xapi.runUrl(UrlsUtil.URL_NOVEL+"/AndroidClient140401/book_chapter_get/"+bid+"_"+tids+".json");
        Log.v("获取书苑免费章节", "<--- " + response);
        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                if (_rsp.getErr_code() == 0) {

                    boolean hasSdcard = FileUtil.hasSdcard();
                    if (hasSdcard) {
                        Map<String, String> sMap = FastJsonHelper.getMapStr(_rsp.getResponse());
                        if (sMap != null && sMap.size() != 0) {
                            // Ids are processed in the given order, and the loop stops at the
                            // first id missing from the payload. For tids "11,12,13" with bodies
                            // for 11 and 13, only 11 is saved and the result is still 0.
                            String[] key = tids.split(",");
                            for (int i = 0; i < key.length; i++) {
                                if (sMap.get(key[i]) != null) {
                                    String string = "{\"" + key[i] + "\":" + sMap.get(key[i]) + "}";
                                    // Integer.parseInt requires each requested id to be numeric. A
                                    // failed save only moves on to the next id and does not change
                                    // the result code.
                                    if (!saveChapter(bid, Integer.parseInt(key[i]), string)) {
                                        continue;
                                    }
                                } else {
                                    break;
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
    /**
     * 获取vip章节信息
     *
     * @param bid      ----       小说编号
     * @param tids     ----       章节编号
     * @param uid      ----       用户ID
     * @param download ----      下载方式（0正常，1批量）
     * @return
     */
    protected static Book book_Get_Vip(String bid, String tids, String uid, String download) {
        // Requests VIP chapters through the payload-map scheme used by book_chapter_get. Here ids
        // stay strings, and each document is stored as bytes through saveVipChapter.
        Book bean = new Book();
        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        xapi.addParam("bid", bid);
        xapi.addParam("tids", tids);
        xapi.addParam("type", "35");
        xapi.addParam("uid", uid);
        xapi.addParam("download", download);
        xapi.setPreUrl(URL_VIP_API_WELVITEC_COM+"/api/androidclient/androidclient_chapbyaids.aspx?method=");
        String response = null;
        // from_site "100" is added only when AppConfig.TAG is 16711684.
        if(AppConfig.TAG == 16711684){
            xapi.addParam("from_site", 100 + "");
        }

        // The method name depends on TAG: the three listed values use "book.chapter.get.vip", and
        // every other value uses "book.chapter.get_vip".
        if (AppConfig.TAG != 16711681 &&
                AppConfig.TAG != 16711687 &&
                AppConfig.TAG != 16711683) {
            response = xapi.run("book.chapter.get_vip",true);
        } else {
            response = xapi.run("book.chapter.get.vip",true);
        }
        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                Xs8_Log.log_w("获取书苑vip章节", response);
                if (_rsp.getErr_code() == 0) {
                    boolean hasSdcard = FileUtil.hasSdcard();
                    if (hasSdcard) {
                        Map<String, String> sMap = FastJsonHelper.getMapStr(_rsp.getResponse());
                        if (sMap != null && sMap.size() != 0) {
                            String[] key = tids.split(",");
                            // Stops at the first id absent from the payload, exactly as in
                            // book_chapter_get. string.getBytes() encodes with the platform
                            // default charset.
                            for (int i = 0; i < key.length; i++) {
                                if (sMap.get(key[i]) != null) {
                                    String string = "{\"" + key[i] + "\":" + sMap.get(key[i]) + "}";
                                    if (!saveVipChapter(bid, key[i], string.getBytes())) {
                                        continue;
                                    }
                                } else {
                                    break;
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

    /**
     * 获取赞赏点章节内容
     *
     * @param bid  ----       小说编号
     * @param tids ----       章节编号
     * @return
     */
    protected static Book book_punch(String bid, String tids) {
        // Point-purchase download through Xapi, sending the device id. The chapter map is nested
        // in the chapters field of a BookChapterPunch rather than being the payload itself.
        Book bean = new Book();
        bean.setBid(bid);

        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("bid", bid);
        xapi.addParam("tids", tids);
        xapi.addParam("device_id", Xs8_Application.getDeviceId_2());

        String response = xapi.run("book.pointpurchase",true);
        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                if (_rsp.getErr_code() == 0) {
                    BookChapterPunch punch = FastJsonHelper.getObject(_rsp.getResponse(), BookChapterPunch.class);

                    if (punch != null) {
                        String chapter = punch.getChapters();
                        Map<String, String> sMap = FastJsonHelper.getMapStr(chapter);
                        if (sMap != null && sMap.size() != 0) {
                            // Same ordered save loop as book_Get_Vip: stop at the first missing
                            // id, skip a failed save, and report 0 once the map is non-empty.
                            String[] key = tids.split(",");
                            for (int i = 0; i < key.length; i++) {
                                if (sMap.get(key[i]) != null) {
                                    String string = "{\"" + key[i] + "\":" + sMap.get(key[i]) + "}";
                                    if (!saveVipChapter(bid, key[i], string.getBytes())) {
                                        continue;
                                    }
                                } else {
                                    break;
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
                // A non-zero server code is copied into the result here.
                bean.setErr_code(_rsp.getErr_code());
                return bean;
            }
        }
        bean.setErr_code(-1);
        return bean;
    }

    /**
     * 书籍封面信息
     *
     * @param bid ---小说编号
     * @return
     */
    protected static Book_Cover_Info book_cover_info(String bid) {
        // Fetches a static cover-info JSON file named after bid. No context is set, and nothing is
        // stored locally.
        Book_Cover_Info bean = new Book_Cover_Info();

        HX_Api xapi = new HX_Api();
        String response = xapi.runUrl(UrlsUtil.URL_NOVEL+"/AndroidClient140401/book_cover_info/"+bid+".json");
        Book_Cover_Info bean1 = nomalBean(bean, response, Book_Cover_Info.class);
        return bean1;
    }

    /**
     * 评论信息
     *
     * @param bid      ---小说编号
     * @param page     ---页码
     * @param per_page ---每页数量
     * @return
     */
    protected static Book_Comment_List book_comment_list(String bid, String page, String per_page) {
        // The file name joins bid, page and per_page with underscores; for example bid 42, page 1,
        // per_page 20 gives "42_1_20.json".
        Book_Comment_List bean = new Book_Comment_List();

        HX_Api xapi = new HX_Api();
        String response = xapi.runUrl(UrlsUtil.URL_PINGLUN+"/AndroidClient140401/book_comment/"+bid+"_"+page+"_"+per_page+".json");

        Book_Comment_List bean1 = nomalBean(bean, response, Book_Comment_List.class);
        return bean1;
    }


    /************************************************************************************************************************************************
     * 系统请求
     ************************************************************************************************************************************************/

    /**
     * 获取版本号
     *
     * @return
     */
    protected static AppVersion sys_Version() {
        // Reads the current app version. sys_Version_miyue differs only in the method name it
        // sends.
        AppVersion bean = new AppVersion();
        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        xapi.setPreUrl(URL_PAD+"/androidapi/index.asp?method=");
        String response = xapi.run("sys.version",false);
        AppVersion bean1 = nomalBean(bean, response, AppVersion.class);
        return bean1;
    }

    /**
     * 获取版本号
     *
     * @return
     */
    protected static AppVersion sys_Version_miyue() {
        // Same endpoint as sys_Version with the "sys.version.miyue" method name.
        AppVersion bean = new AppVersion();

        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        xapi.setPreUrl(URL_PAD+"/androidapi/index.asp?method=");
        String response = xapi.run("sys.version.miyue",false);
        AppVersion bean1 = nomalBean(bean, response, AppVersion.class);

        return bean1;
    }

    /**
     * 获取广告
     *
     * @return
     */
    protected static SystemPop sys_Pop() {
        // The popapp reply is never parsed into the bean. Its raw text is written to AppConfig's
        // pop directory and file, and the bean is returned as constructed.
        SystemPop bean = new SystemPop();
        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        String response = xapi.runUrl(URL_ANDROIDCLIENT_API+"/htm/popapp.htm");

        if (!bean.isErr()) {
            try {
                // Any exception from the write is ignored. This includes the NullPointerException
                // raised when runUrl returns null, so a failed fetch leaves any earlier pop file
                // in place.
                FileUtils.write(AppConfig.getPopDir(), AppConfig.getPopFile(), response.getBytes());
            } catch (Exception e) {
            }
        }
        return bean;
    }

    /**
     * 获取订单号
     *
     * @param uid      --用户id
     * @param username --用户名
     * @param money    --金额
     * @param bankcode --银行编码
     * @return
     */

    protected static AliPayBean.PayOrder sys_Alipy_Order(String uid, String username, String money, String bankcode) {
        // Gets an Alipay order for the amount. money is copied into the result after parsing, so
        // the caller has the amount even if the reply leaves it out.
        AliPayBean.PayOrder bean = new AliPayBean.PayOrder();
        HX_Api xapi = new HX_Api();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", money);
        xapi.addParam("bankcode", bankcode == null ? "" : bankcode);
        xapi.addParam("channel", Tools.getChannel());
        xapi.setContext(getContext());
        xapi.setPreUrl(URL_PAY+"/alipay/androidapp/alipaytrade.aspx?method=");
        String response = xapi.run("sys.alipay_pre_order",true);
        AliPayBean.PayOrder bean1 = nomalBean(bean, response, AliPayBean.PayOrder.class);
        bean1.setManey(money);
        return bean1;

    }

    /**
     * 新版支付宝添加
     *
     * @param uid           --用户id
     * @param username      --用户名
     * @param money         --金额
     * @param access_token --  access_token
     * @param refresh_token --  refresh_token
     * @return
     */
    protected static AliPayBean.PayOrder sys_Alipy_Order(String uid, String username, String money, String access_token, String refresh_token, String bankcode) {
        // Wallet-style Alipay order that sends the stored tokens (null becomes "") and a fixed
        // alipay_apk_version. It has the same parameter count as the four-string overload but
        // different types, so Java picks by argument count.
        AliPayBean.PayOrder bean = new AliPayBean.PayOrder();
        HX_Api xapi = new HX_Api();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", money);
        xapi.addParam("access_token", access_token == null ? "" : access_token);
        xapi.addParam("refresh_token", refresh_token == null ? "" : refresh_token);
        xapi.addParam("channel", Tools.getChannel());
        xapi.addParam("alipay_apk_version", "2");
        xapi.setContext(getContext());
        xapi.setPreUrl(URL_PAY+"/alipay/androidapp/alipaywallettrade.aspx?method=");
        String response=xapi.run("sys.alipay_pre_order2",true);
        AliPayBean.PayOrder bean1 = nomalBean(bean, response, AliPayBean.PayOrder.class);

        bean1.setManey(money);
        // Tokens returned by the server replace the stored ones only when all three values are
        // non-null, so a partial reply never overwrites part of the saved set.
        if (!bean1.isErr()) {
            if (bean1.getAccess_token() != null && bean1.getRefresh_token() != null && bean1.getAccess_token_expires() != null) {
                GlobeSet.getInstance(getContext()).writeAlipayToken(bean1.getAccess_token(), bean1.getAccess_token_expires(), bean1.getRefresh_token());
            }
        }
        return bean1;
    }

    /**
     * 获取财付通的参数
     *
     * @param uid      --用户id
     * @param username --用户名
     * @param money    --金额
     * @return
     */
    protected static QQBean.TenPay sys_Tenpay_Order(String uid, String username, String money, String bankcode) {
        // Tenpay pre-order. A null bankcode is sent as "", and money is copied onto the parsed
        // bean, as with the Alipay order.
        QQBean.TenPay bean = new QQBean.TenPay();
        HX_Api xapi = new HX_Api();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", money);
        xapi.addParam("bankcode", bankcode == null ? "" : bankcode);
        xapi.addParam("channel", Tools.getChannel());
        xapi.setContext(getContext());
        xapi.setPreUrl(URL_API+"//tenpay/settenpaydata.aspx?method=");
        String response = xapi.run("sys.tenpay_pre_order",true);
        QQBean.TenPay bean1 = nomalBean(bean, response, QQBean.TenPay.class);
        bean1.setMoney(money);
        return bean1;

    }

    /**
     * 获取QQ钱包的参数
     *
     * @param uid      --用户id
     * @param username --用户名
     * @param money    --金额
     * @return
     */
    protected static QqWalletBean sys_QQ_Wallet_Order(String uid, String username, String money, String bankcode) {
        // QQ wallet pre-order. The raw reply is logged before parsing, and money is not copied
        // onto the result.
        QqWalletBean bean = new QqWalletBean();
        HX_Api xapi = new HX_Api();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", money);
        xapi.addParam("bankcode", bankcode == null ? "" : bankcode);
        xapi.addParam("channel", Tools.getChannel());
        xapi.setContext(getContext());
        xapi.setPreUrl(URL_PAY+"/tenpay/setqqwallettrade.aspx?method=");
        String response = xapi.run("sys.qwallet_pre_order",true);
        Xs8_Log.log_v(xapi, response);
        QqWalletBean bean1 = nomalBean(bean, response, QqWalletBean.class);

        return bean1;
    }

    /**
     * 获取联通充值的流水号
     *
     * @param uid      --用户id
     * @param username --用户名
     * @param money    --金额
     * @return
     */
    protected static UniPayBean sys_uniStore_Order(String uid, String username, String money) {
        // Unicom pay pre-order that also sends the device's IP, MAC and device id as reported by
        // GeneralUtil.
        UniPayBean bean = new UniPayBean();
        HX_Api xapi = new HX_Api();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", money);
        xapi.addParam("ip", GeneralUtil.getIp());
        xapi.addParam("mac", GeneralUtil.getMac());
        xapi.addParam("device_id", GeneralUtil.getDeviceId());
        xapi.addParam("channel", Tools.getChannel());
        xapi.setPreUrl(URL_API+"/unipay/setunipaydata.aspx?method=");
        xapi.setContext(getContext());
        String response = xapi.run("sys.cu_unipay_pre_order",true);
        UniPayBean bean1 = nomalBean(bean, response, UniPayBean.class);
        bean1.setMoney(money);
        return bean1;

    }

    /**
     * 获取短信充值的订单号
     *
     * @param uid      --用户id
     * @param username --用户名
     * @param money    --金额
     * @return
     */

    protected static Pay_Eft_Bean sys_ct_sms_Order(String uid, String username, String money, String operator) {
        // SMS pre-order through Xapi with no URL prefix, sending uid, username, money and channel.
        Pay_Eft_Bean bean = new Pay_Eft_Bean();
        Xapi xapi = new Xapi();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", money);
        xapi.addParam("channel", Tools.getChannel());
        xapi.setContext(getContext());
        String response = xapi.run("sys.ct_sms_pre_order", true);
        Pay_Eft_Bean bean1 = nomalBean(bean, response, Pay_Eft_Bean.class);
        return bean1;
    }

    /**
     * 移动点对点短信充值
     *
     * @param uid
     * @param username
     * @param money
     * @param operator
     * @return
     */
    protected static Cm_SmsPreOrder sys_cm_sms_pre_order(String uid, String username, String money, String operator) {
        // Point-to-point SMS pre-order through Xapi; operator is always sent as "DX".
        Cm_SmsPreOrder bean = new Cm_SmsPreOrder();
        Xapi xapi = new Xapi();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", money);
        xapi.addParam("operator", "DX");
        xapi.addParam("channel", Tools.getChannel());

        xapi.setContext(getContext());
        String response = xapi.run("sys.cm_sms_pre_order", true);
        Cm_SmsPreOrder bean1 = nomalBean(bean, response, Cm_SmsPreOrder.class);
        return bean1;
    }

    /**
     * 易佰
     *
     * @param uid
     * @param username
     * @param money
     * @return
     */
    protected static SmsPayBean sys_Sms_Order(String uid, String username, String money) {
        // SMS pre-order on the same endpoint as sys_Tenpay_Order, with a different method name;
        // money is copied onto the result.
        SmsPayBean bean = new SmsPayBean();
        HX_Api xapi = new HX_Api();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", money);

        xapi.setContext(getContext());
        xapi.addParam("channel", Tools.getChannel());
        xapi.setPreUrl(URL_API+"/tenpay/settenpaydata.aspx?method=");
        String response = xapi.run("sys.sms_pre_order",true);

        SmsPayBean bean1 = nomalBean(bean, response, SmsPayBean.class);
        bean1.setMoney(money);
        return bean1;
    }

    /**
     * 获取易百支付话费充值的价格列表
     *
     * @return
     */

    protected static BeanParent sys_price() {
        // The price list payload is written as raw bytes to the SMS price file from PathUtils.
        // Callers get only a status: -1 on an IOException or a missing reply, the server's code on
        // rejection, otherwise the bean as constructed.
        BeanParent bean = new BeanParent();
        HX_Api xapi = new HX_Api();
        xapi.setPreUrl(URL_API+"/szyhxf/setydzfdata.aspx?method=");
        String response = xapi.run("sys.sms_price",false);
        if (response != null) {
            JsonData.Response _rsp = FastJsonHelper.getObject(response, JsonData.Response.class);
            if (_rsp != null) {
                if (_rsp.getErr_code() == 0) {
                    try {
                        FileUtils.write(PathUtils.getSmsPirceDir(),
                                PathUtils.getSmsPircePath(), _rsp.getResponse()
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

    /**
     * 获取微信参数
     *
     * @param uid      --用户id
     * @param username --用户名
     * @param money    --金额
     * @return
     */
    protected static Wechat sys_wechat_Order(String uid, String username, String money) {
        // WeChat pay pre-order. The result is parsed without copying money back onto it.
        Wechat bean = new Wechat();
        HX_Api xapi = new HX_Api();
        xapi.addParam("uid", uid);
        xapi.addParam("username", username);
        xapi.addParam("money", money);
        xapi.addParam("channel", Tools.getChannel());
        xapi.setContext(getContext());
        xapi.setPreUrl(URL_API+"/tenpay/setwxpaydata.aspx?method=");
        String response = xapi.run("sys.wx_pre_order",true);
        Wechat bean1 = nomalBean(bean, response, Wechat.class);
        return bean1;

    }

    /**
     * 联合书城 搜索
     *
     * @param kw       ---关键词
     * @param page     ---当前页码
     * @param per_page ---每页数量
     * @param order
     * @return
     */
    protected static Search store_search(String kw, String page, String per_page, String order) {

        // Keyword search on the pad host, paged by page and per_page. order is passed through
        // unchanged, and run is called with only the method name.
        Search bean = new Search();

        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        xapi.addParam("kw", kw);
        xapi.addParam("page", page);
        xapi.addParam("per_page", per_page);
        xapi.addParam("order", order);
        xapi.setPreUrl(URL_PAD+"/aspxnovellist/androidclient/androidclientsearch.aspx?method=");
        String response = xapi.run("store.search");
        Search bean1 = nomalBean(bean, response, Search.class);

        return bean1;
    }

    /**
     * 联合书城 top列表
     *
     * @param tid      ---top类型(1为月排行，2为周排名，3为日排名）
     * @param page     ---当前页码
     * @param per_page ---每页数量
     * @return
     */
    protected static Top store_top(String tid, String page, String per_page) {
        // Ranking pages through Xapi with no URL prefix set.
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

    /**
     * 获取排行列表
     *
     * @return
     */
    protected static Top_List GetTopList() {

        // Fetches the static list of rankings from the Android client host.
        Top_List bean = new Top_List();

        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        String response = xapi.runUrl(URL_ANDROIDCLIENT_API+"/htm/topslist.htm");

        Top_List bean1 = nomalBean(bean, response, Top_List.class);

        return bean1;
    }

    /**
     * 获取分类列表
     *
     * @return
     */
    protected static CategoryList GetCategoryList() {

        // Fetches the static category list from the same host as GetTopList.
        CategoryList bean = new CategoryList();

        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        String response = xapi.runUrl(URL_ANDROIDCLIENT_API+"/htm/categorieslist.htm");

        CategoryList bean1 = nomalBean(bean, response, CategoryList.class);

        return bean1;
    }

    /**
     * 联合书城 分类列表
     *
     * @param cid      ---分类编号
     * @param page     ---当前页码
     * @param per_page ---每页数量
     * @param order
     * @return
     */
    protected static Category store_category(String cid, String page, String per_page, String order) {
        // Paged books of one category through Xapi; order is passed through unchanged.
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

    /**
     * 获取推荐标签
     *
     * @return --热搜标签
     */
    protected static Tags store_hotTags() {
        // Hot search tags through Xapi, with no parameters.
        Tags bean = new Tags();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        String response = xapi.run("store.hot_tags");

        Tags bean1 = nomalBean(bean, response, Tags.class);

        return bean1;
    }

    /**
     * 书城首页
     *
     * @param tab
     * @return
     */
    protected static Main store_home(String tab) {
        //缓存区域
        ACache mCache = ACache.get(getContext());
        // The raw reply is cached in ACache under "hx_storeMainCache" plus the tab value, so each
        // tab has its own entry, for 1*60*60 = 3600 seconds. Unlike getHomeAd, nomalBean is called
        // even when the reply is empty.
        Main bean = new Main();
        HX_Api xapi = new HX_Api().cache(true);
        xapi.setContext(getContext());
        xapi.addParam("tab", tab);
        xapi.setPreUrl(URL_ANDROIDCLIENT_API+"/androidclient/default.ashx?method=");
        String response = xapi.run("store_v2.main");
        if (!TextUtils.isEmpty(response)) {
            mCache.put("hx_storeMainCache" + tab, response, 1 * 60 * 60);
        }
        Main bean1 = nomalBean(bean, response, Main.class);
        return bean1;
    }

    /**
     * 获取社区书评
     *
     * @param page
     * @return
     */

    protected static Book_Comment_General_list comment_general(String page) {

        // Paged community comment feed, served by Xapi with the comment host prefix.
        Book_Comment_General_list bean = new Book_Comment_General_list();

        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("page", page);
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN+"/api/apicommentgeneral.ashx?method=");
        String response = xapi.run("comment.general");
        Book_Comment_General_list bean1 = nomalBean(bean, response, Book_Comment_General_list.class);
        return bean1;
    }

    /**
     * 用户社区发帖
     *
     * @param uid
     * @param page
     * @return
     */
    protected static Book_Comment_General_list comment_post(String uid, String page) {
        // Paged posts made by uid in the community, parsed into the same list type as
        // comment_general.
        Book_Comment_General_list bean = new Book_Comment_General_list();
        Xapi xapi = new Xapi();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("page", page);
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN+"/api/apicommentuserpost.ashx?method=");
        String response = xapi.run("comment.user_post");
        Book_Comment_General_list bean1 = nomalBean(bean, response, Book_Comment_General_list.class);
        return bean1;
    }

    /**
     * 小说评论详情
     *
     * @param uid  --用户编号
     * @param bid  --小说编号
     * @param page ---页码
     * @return
     */
    protected static Book_Comment_General_list userinfo_book_comment(String uid, String bid, String page) {
        // Comments by uid on one book, on the same endpoint as comment_book with a different
        // method name.
        Book_Comment_General_list bean = new Book_Comment_General_list();
        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        xapi.addParam("uid", uid);
        xapi.addParam("bid", bid);
        xapi.addParam("page", page);
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN+"/api/CommentList.ashx?method=");
        String response = xapi.run("user.book_comment",true);
        Book_Comment_General_list bean1 = nomalBean(bean, response, Book_Comment_General_list.class);
        return bean1;
    }


    /**
     * 评论小说界面
     *
     * @param bids
     * @return
     */
    protected static Book_Comment_Works_list comment_works(String bids, String page) {

        // Comments grouped by the books listed in bids, paged by page.
        Book_Comment_Works_list bean = new Book_Comment_Works_list();

        Xapi xapi = new Xapi();
        xapi.addParam("bids", bids);
        xapi.addParam("page", page);

        xapi.setContext(getContext());
        xapi.setPreUrl(UrlsUtil.URL_PINGLUN+"/api/apicommentbookunion.ashx?method=");
        String response = xapi.run("comment.book_union");
        Book_Comment_Works_list bean1 = nomalBean(bean, response, Book_Comment_Works_list.class);
        return bean1;
    }

    /**
     * Same pattern as sys_Pop: the apihost reply is written raw to AppConfig's URL file, and a
     * write failure or missing reply is ignored. The unparsed SystemPop is returned as a
     * BeanParent.
     */
    protected static BeanParent sys_url() {
        SystemPop bean = new SystemPop();

        HX_Api xapi = new HX_Api();
        xapi.setContext(getContext());
        String response = xapi.runUrl(URL_ANDROIDCLIENT_API+"/htm/apihost.htm");
        if (!bean.isErr()) {
            try {
                FileUtils.write(AppConfig.getUrlDir(), AppConfig.getUrlFile(), response.getBytes());
            } catch (Exception e) {
            }
        }
        return bean;
    }

    protected static MobileSendStatus getMobileSendStatusBean(String uid, String mobile)
    {
        // Requests a verification message for mobile. The bean is parsed only from a non-empty
        // reply; an empty or null reply returns it as constructed.
        MobileSendStatus bean = new MobileSendStatus();

        HX_Api hx_api = new HX_Api();
        hx_api.setContext(getContext());
        hx_api.addParam("uid", uid);
        hx_api.addParam("mobile", mobile);
        hx_api.setPreUrl(URL_LONG_SNS_WELVITEC_COM+"/api/sendmess.ashx?method=");

        String response = hx_api.run("user.send_mess", true);

        if(!TextUtils.isEmpty(response))
        {
            bean = nomalBean(bean, response, MobileSendStatus.class);
        }
        return bean;
    }

    protected static MobileStatus getMobileStatusBean(String uid,String code, String mobile)
    {
        // Confirms a phone binding by sending the received code with uid and mobile. It uses the
        // same endpoint and method name as user_BindMobile, and an empty reply returns the
        // unparsed bean.
        MobileStatus bean = new MobileStatus();

        HX_Api hx_api = new HX_Api();
        hx_api.setContext(getContext());
        hx_api.addParam("uid", uid);
        hx_api.addParam("mobile", mobile);
        hx_api.addParam("code", code);
        hx_api.setPreUrl(URL_LONG_SNS_WELVITEC_COM+"/api/clientbindphone.ashx?method=");

        String response = hx_api.run("user.bind_mobile", true);

        if(!TextUtils.isEmpty(response))
        {
            bean = nomalBean(bean, response, MobileStatus.class);
        }
        return bean;
    }


}
