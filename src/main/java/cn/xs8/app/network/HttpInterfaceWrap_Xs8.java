/*
 * Wraps each remote API call the app makes in a static method that returns a bean. Nearly every
 * method builds a fresh Xapi, gives it the context from HttpInterface, adds string parameters and
 * runs one named remote method. The reply is then either handed to nomalBean or
 * nomealBeanDispatch, or unwrapped here as a JsonData.Response envelope whose err_code is checked.
 * Login-type calls that succeed save the uid, the username and the User row locally. Chapter calls
 * write chapter JSON to storage through the inherited save helpers, and they report -1 for a
 * missing reply and -2 when FileUtil.hasSdcard() is false.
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
import cn.xs8.app.content.BookInfo;
import cn.xs8.app.content.BookShelfCase;
import cn.xs8.app.content.BookUpdate;
import cn.xs8.app.content.Book_Comment_General_list;
import cn.xs8.app.content.Book_Comment_List;
import cn.xs8.app.content.Book_Comment_Works_list;
import cn.xs8.app.content.Book_Cover_Info;
import cn.xs8.app.content.Category;
import cn.xs8.app.content.CategoryList;
import cn.xs8.app.content.Cm_SmsPreOrder;
import cn.xs8.app.content.ComicDetail;
import cn.xs8.app.content.ComicReaderData;
import cn.xs8.app.content.ComicShort;
import cn.xs8.app.content.Comment;
import cn.xs8.app.content.ConcernAdd;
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
import cn.xs8.app.content.RecommendBean;
import cn.xs8.app.content.RecommendBeanList;
import cn.xs8.app.content.ResponseInfos;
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
import cn.xs8.app.content.UserPunch;
import cn.xs8.app.content.UserPunchList;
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
import cn.xs8.app.reader.util.PathUtils;
import cn.xs8.app.utils.FileUtil;
import cn.xs8.app.utils.GeneralUtil;
import cn.xs8.app.utils.MD5util;
import cn.xs8.app.utils.Tools;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpInterfaceWrap_Xs8 extends HttpInterface {

	static int DownLoadChapterMax=15;
	static List<String> tids = new ArrayList<String>();

	/**
	 * Logs in with a username and password. The password encoding depends on AppConfig.TAG. If the
	 * parsed User reports no error, the uid and username are saved through GeneralUtil and the
	 * whole User is stored with DataCenterHelper.addUser. Later calls, such as user_Comment, look
	 * that user up again by uid.
	 */
	protected static User user_Login(String username,String password){
		User bean = new User();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("username", username);
		
		// TAG values 16711681, 16711686 and 16711687 send the password as typed, and so does
		// 16711683 in its own branch below. TAG 16711682 sends the MD5util digest, and any other
		// TAG also falls to the MD5 branch. A new TAG value therefore hashes the password unless
		// it is added to a plain-text branch.
		if (AppConfig.TAG == 16711681||AppConfig.TAG == 16711687
				||AppConfig.TAG==16711686) {
			xapi.addParam("password",password);
		}else if(AppConfig.TAG==16711682){
			xapi.addParam("password", MD5util.getMD5(password));
		}else if(AppConfig.TAG==16711683){
			xapi.addParam("password", password);
		}else{
			xapi.addParam("password", MD5util.getMD5(password));
		}
		String apiResponse ="";
		apiResponse = xapi.run("user.login", true);
		bean = nomalBean(bean, apiResponse, User.class);
		// Nothing is written locally when isErr() is true, so a failed login leaves the uid and
		// username saved earlier as they were.
		if(!bean.isErr()){
			GeneralUtil.saveUid(getContext(), String.valueOf(bean.getUid()));
			GeneralUtil.saveUserName(getContext(), String.valueOf(bean.getUsername()));
			DataCenterHelper.addUser(getContext(), bean);
		}
		 
		
		return bean;
	}
	/**
	 * Signs a user up or in without a password, keyed by an outside uid and outsite name. The
	 * parsed User is then saved locally exactly as in user_Login.
	 */
	protected static User user_Quick_Login(String outsite_uid, String outsite,
			String username, String mobile, String email, String invite_uid) {
		User bean = new User();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());

		// When no outside uid is given, the MD5 digest of GeneralUtil.getMac() is sent in its
		// place. The id sent then depends only on what getMac returns on this device.
		xapi.addParam("outsite_uid", outsite_uid == null ? MD5util
				.getMD5(GeneralUtil.getMac()) : outsite_uid);// 第三方uid
		// device_id uses the same MAC digest fallback when Xs8_Application.getDeviceId_2() returns
		// null.
		xapi.addParam("device_id", Xs8_Application.getDeviceId_2() == null ? MD5util
				.getMD5(GeneralUtil.getMac()) : Xs8_Application
				.getDeviceId_2());
		// Null optional fields are sent as empty strings rather than being left out of the
		// request.
		xapi.addParam("outsite", outsite == null ? "" : outsite);
		xapi.addParam("username", username == null ? "" : username);
		xapi.addParam("mobile", mobile == null ? "" : mobile);
		xapi.addParam("email", email == null ? "" : email);

		String apiResponse = xapi.run("user.quick_signup", true);
		bean = nomalBean(bean, apiResponse, User.class);

		if (!bean.isErr()) {
			GeneralUtil.saveUid(getContext(), String.valueOf(bean.getUid()));
			GeneralUtil.saveUserName(getContext(),
					String.valueOf(bean.getUsername()));
			DataCenterHelper.addUser(getContext(), bean);
			// The literal is on the left side of equals, so a null outsite just skips recording
			// the outside uid instead of throwing.
			if ("alipay".equals(outsite)) {// 支付宝登入成功后，保存当前outsite_uid
				GlobeSet.getInstance(getContext()).logingAlipay(outsite_uid);
			}
		}

		return bean;
	}

	/**
	 * Registers an account. Unlike user_Login, the password is passed through unchanged for every
	 * TAG, and device_id falls back to the MAC digest. The reply becomes a BeanParent through
	 * nomealBeanDispatch, and nothing is saved locally here.
	 */
	protected static BeanParent user_Signup(String username,String password, String device_id){
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("username", username);
		xapi.addParam("password", password);
		xapi.addParam("device_id", device_id == null ? MD5util
				.getMD5(GeneralUtil.getMac()) : device_id);
		String apiResponse = xapi.run("user.signup", true);
		return nomealBeanDispatch(apiResponse);
	}
	/**
	 * Sends a uid and mobile number to sys.mobile_verify and parses the reply as a User. No local
	 * state is touched.
	 */
	protected static User Sys_Mobile_Verify(String uid,String mobile){
		User bean = new User();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("mobile", mobile);
		String apiResponse ="";
		apiResponse = xapi.run("sys.mobile_verify", true);
		bean = nomalBean(bean, apiResponse, User.class);
		return bean;
	}
	/**
	 * Calls sys.first_free with uid, device id, version, mobile and verify code. A null device_id
	 * is replaced by the MAC digest, as in the signup calls.
	 */
	protected static User user_SysPresent(String username, String uid,
			String device_id, String ver, String mobile, String verify) {
		User bean = new User();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());

		xapi.addParam("uid", uid);

		xapi.addParam("device_id", device_id == null ? MD5util
				.getMD5(GeneralUtil.getMac()) : device_id);

		xapi.addParam("ver", ver);
		xapi.addParam("mobile", mobile);
		xapi.addParam("verify", verify);

		String apiResponse ="";
		apiResponse = xapi.run("sys.first_free", true);
		bean = nomalBean(bean, apiResponse, User.class);
		return bean;
	}

	/**
	 * Fetches the user's shelf. The envelope is unwrapped here instead of through nomalBean,
	 * because the "list" array goes to saveUserfavorite together with the uid. A null reply or an
	 * envelope that cannot be parsed gives err_code -1. A non-zero server code is copied onto the
	 * bean.
	 */
	protected static BeanParent user_Facorite_Get(String uid, String bookcase,
			String pageSize) {
		BookShelfCase _bsc = new BookShelfCase();

		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("bookcase", bookcase);
		xapi.addParam("per_page", pageSize);

		String apiResponse = xapi.run("user.favorite.get", true);
		JsonData.Response _rsp = null;

		if (apiResponse != null) {
			_rsp = FastJsonHelper.getObject(apiResponse,
					JsonData.Response.class);

			if (_rsp != null) {
				if (_rsp.getErr_code() == 0) {
					try {
						// When getJsonObject returns null, the bean gets the server's success code
						// 0 plus a no-favourites message. Callers should check the message or the
						// list, not only err_code.
						JSONObject jsonResp = getJsonObject(_rsp.getResponse(), false);
						if (jsonResp == null) {
							_bsc.setErr_code(_rsp.getErr_code());
							_bsc.setErr_msg("没有收藏小说");
							return _bsc;
						}

						// Without a "list" key the bean comes back with no list set and no error
						// code set here.
						if (jsonResp.has("list")) {
							ArrayList<FavoriteBooks> appList = saveUserfavorite(
									jsonResp.getJSONArray("list"), uid, "list");
							_bsc.setAppList(appList);
						}
						return _bsc;

					} catch (JSONException e) {
						_bsc.setErr_code(_rsp.getErr_code());
						e.printStackTrace();
						return _bsc;
					}
				} else {
					// 有错误
					_bsc.setErr_code(_rsp.getErr_code());
					return _bsc;
				}
			}
		}

		// 系统错误
		_bsc.setErr_code(-1);
		return _bsc;
	}

	/**
	 * Loads the shelf recommendations from store_v2.tj_bookshelf. Each element of "list" is parsed
	 * by FastJsonHelper into a RecommendBean and collected into the bean list. A null reply, a
	 * null envelope, a non-zero code or a JSONException all return the bean without any error
	 * code. An empty bean is the only sign that something failed.
	 */
	protected static RecommendBeanList getRecommend() {
		RecommendBeanList beanList = new RecommendBeanList();
		ArrayList<RecommendBean> list = new ArrayList<RecommendBean>();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());

		String apiResponse = xapi.run("store_v2.tj_bookshelf", false);
		JsonData.Response _rsp = null;

		if (apiResponse != null) {
			_rsp = FastJsonHelper.getObject(apiResponse,
					JsonData.Response.class);
			
			if (_rsp != null) {
				if (_rsp.getErr_code() == 0) {
					try {
						JSONObject jsonResp = getJsonObject(_rsp.getResponse(), false);
						
						if (jsonResp == null) {
							beanList.setErr_code(_rsp.getErr_code());
							beanList.setErr_msg("没有收藏小说");
							return beanList;
						}

						if (jsonResp.has("list")) {
							JSONArray appArray = jsonResp.getJSONArray("list");
							for (int i = 0;i<appArray.length();i++) {
								// The RecommendBean created on the line above is replaced by
								// whatever FastJsonHelper.getObject returns, and that value is
								// added to the list as it is.
								RecommendBean bean = new RecommendBean();
								bean = FastJsonHelper.getObject(appArray.getString(i), RecommendBean.class);
								list.add(bean);
							}
							beanList.setBean(list);
						}
						return beanList;

					} catch (JSONException e) {
						
					}

				}
			}
		}
		return beanList;
	}

	/**
	 * Adds one book to the user's shelf. The reply is parsed into AddFavorite by nomalBean.
	 */
	protected static AddFavorite user_Favorite_Add(String uid,
		String bid) {
		AddFavorite _addFavorite = new AddFavorite();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());

		xapi.addParam("uid", uid);
		xapi.addParam("bid", bid);

		String apiResponse = xapi.run("user.favorite.add", true);
		return nomalBean(_addFavorite, apiResponse, AddFavorite.class);
	}

	/**
	 * Removes a book from the shelf, sending the id under "bids" in both branches. TAG values
	 * 16711681, 16711683, 16711686 and 16711687 call user.favorite.del, and every other TAG calls
	 * user.favorite.batch_del. Result: err_code 0 on success, the server code and message on
	 * failure, and -1 when the reply or the envelope is null.
	 */
	protected static DelFavorite user_Favorite_Del(String uid, String bid) {

		DelFavorite bean = new DelFavorite();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());

		xapi.addParam("uid", uid);

		String apiResponse = "";
		if (AppConfig.TAG == 16711681||AppConfig.TAG == 16711687
				||AppConfig.TAG==16711683||AppConfig.TAG==16711686) {
			xapi.addParam("bids", bid);

			apiResponse = xapi.run("user.favorite.del", true);
		} else {

			xapi.addParam("bids", bid);

			apiResponse = xapi.run("user.favorite.batch_del", true);
		}

		JsonData.Response _rsp = null;

		if (apiResponse != null) {
			_rsp = FastJsonHelper.getObject(apiResponse,
					JsonData.Response.class);

			if (_rsp != null) {
				if (_rsp.getErr_code() == 0) {
					bean.setErr_code(0);
				} else {
					// 有错误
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
	 * Calls the same batch endpoint as the default branch of user_Favorite_Del and passes bids
	 * through unchanged. Parsing is left entirely to nomalBean.
	 */
	protected static DelFavorite user_Favorite_Batchdel(String uid, String bids){

		DelFavorite bean = new DelFavorite();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());

		xapi.addParam("uid", uid);
		xapi.addParam("bids", bids);

		String apiResponse = xapi.run("user.favorite.batch_del", true);
		bean = nomalBean(bean, apiResponse, DelFavorite.class);

		return bean;
	}

	/**
	 * Reads the user's coin balance. On success it overwrites the stored user row with
	 * DataCenterHelper.updateUser, keyed by the uid argument rather than by any uid in the reply.
	 */
	protected static User user_Coin(String uid){
		User bean = new User();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		String apiResponse ="";
		apiResponse = xapi.run("user.coin", true);
		bean = nomalBean(bean, apiResponse, User.class);
		if(!bean.isErr()){
			DataCenterHelper.updateUser(getContext(), uid, bean);
		}
		return bean;
		
		 
	}
	/**
	 * Fetches the full user profile and refreshes the stored row by uid in the same way as
	 * user_Coin. A failed call leaves the stored row unchanged.
	 */
	protected static User user_Info(String uid){
		User bean = new User();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		String apiResponse ="";
		apiResponse = xapi.run("user.info", true);

		bean = nomalBean(bean, apiResponse, User.class);
		if(!bean.isErr()){
			DataCenterHelper.updateUser(getContext(), uid, bean);			
		}
		return bean;
	}
	/**
	 * Sends a reward of cost for book bid on behalf of uid. All three values go out as strings,
	 * with no local check on the amount.
	 */
	protected static Reward user_Reward(String uid,String bid,String cost){
		Reward bean = new Reward();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("bid", bid);
		xapi.addParam("cost", cost);
		String apiResponse ="";
		apiResponse = xapi.run("user.reward", true);

		bean = nomalBean(bean, apiResponse, Reward.class);
		return bean;
	}
	/**
	 * Posts a comment on a book. The username is added only when both conditions hold: a User for
	 * uid is stored locally, as the login methods do, and TAG is 16711681, 16711683, 16711686 or
	 * 16711687.
	 */
	protected static Comment user_Comment(String uid,String bid,String content){
		Comment bean = new Comment();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("bid", bid);
		xapi.addParam("content", content);
		User userInfo = DataCenterHelper.getUserInfo(getContext(), uid);
		if (userInfo != null) {
			if (AppConfig.TAG == 16711681||AppConfig.TAG == 16711687||AppConfig.TAG==16711683
					||AppConfig.TAG==16711686) {
				xapi.addParam("username", userInfo.getUsername());
			}
		}
		String apiResponse ="";
		// Both branches run user.comment the same way, so TAG only changes the parameters added
		// above, not the method called.
		if (AppConfig.TAG == 16711681||AppConfig.TAG == 16711687
				||AppConfig.TAG==16711683||AppConfig.TAG==16711686) {
			apiResponse = xapi.run("user.comment", true);
		}else{
			apiResponse = xapi.run("user.comment", true);
		}

		bean = nomalBean(bean, apiResponse, Comment.class);
		return bean;
	}
	
	// feedback
	protected static Feedback user_Feedback(String uid,
			String content,String contact){
		// Sends feedback tagged with outsite "android" and the system version from AppConfig.
		Feedback bean = new Feedback();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		// Concatenating with "" turns a null content into the four-character text "null" instead
		// of passing null to addParam.
		xapi.addParam("content", content+"");
		xapi.addParam("contact", contact);
		xapi.addParam("outsite", "android");
		xapi.addParam("version", AppConfig.getSysVersion() + "");
		String apiResponse ="";
		apiResponse = xapi.run("user.feedback", true);
		bean = nomalBean(bean, apiResponse, Feedback.class);
		return bean;
	}
	
	/**
	 * Records today's sign-in for uid through user.sign_in and returns the parsed UserPunch.
	 */
	protected static UserPunch user_Punch(String uid){
		UserPunch bean = new UserPunch();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		String apiResponse ="";
		apiResponse = xapi.run("user.sign_in", true);
		bean = nomalBean(bean, apiResponse, UserPunch.class);
		return bean;
	}
	/**
	 * Requests the sign-in history for the current month only.
	 */
	protected static UserPunchList user_Punch_List(String uid){
		UserPunchList bean = new UserPunchList();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		Date currentTime = new Date();
		// The month is built from the device clock in the default time zone as six digits, the
		// four-digit year followed by the two-digit month, so the server's month boundary may not
		// match the device's.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");
		String dateString = formatter.format(currentTime);
		xapi.addParam("month",dateString);
		String apiResponse ="";
		apiResponse = xapi.run("user.signin_history", true);
		bean = nomalBean(bean, apiResponse, UserPunchList.class);
		return bean;
	}
	/**
	 * Binds an outside identity to an account. The password follows the same TAG rule as
	 * user_Login, but a null password is sent as an empty string without hashing. On success it
	 * saves the uid, username and User like the login methods.
	 */
	protected static User user_bind_user(String uid, String username,
			String password, String outsite_uid, String outsite, String mobile,
			String email) {

		User bean = new User();

		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());

		xapi.addParam("uid", uid == null ? "" : uid);

		xapi.addParam("username", username == null ? "" : username);

		if (AppConfig.TAG == 16711681 ||AppConfig.TAG==16711686||AppConfig.TAG == 16711687) {
			xapi.addParam("password", password == null ? "" : password);
		} else if (AppConfig.TAG == 16711682) {
			xapi.addParam("password", password == null ? "" : MD5util
					.getMD5(password));
		}else if (AppConfig.TAG == 16711683) {
			xapi.addParam("password", password == null ? "" : password);
		} else {
			xapi.addParam("password", password == null ? "" : MD5util
					.getMD5(password));
		}

		xapi.addParam("outsite_uid", outsite_uid);

		xapi.addParam("outsite", outsite);

		xapi.addParam("mobile", mobile == null ? "" : mobile);

		xapi.addParam("email", email == null ? "" : email);

		String apiResponse = xapi.run("user.bind_user", true);

		bean = nomalBean(bean, apiResponse, User.class);

		if (!bean.isErr()) {
			GeneralUtil.saveUid(getContext(), String.valueOf(bean.getUid()));
			GeneralUtil.saveUserName(getContext(),
					String.valueOf(bean.getUsername()));
			DataCenterHelper.addUser(getContext(), bean);
			// outsite is the receiver of equals here, so a successful call must be made with a
			// non-null outsite.
			if (outsite.equals("alipay")) {// 支付宝登入成功后，保存当前outsite_uid
				GlobeSet.getInstance(getContext())
						.logingAlipay(outsite_uid);
			}
		}

		return bean;
	}

	/**
	 * Logs in using only an existing outside identity, with no password. On success it saves the
	 * uid and username, records the outside uid when outsite is "alipay", and stores the User.
	 * outsite must be non-null for the same reason as in user_bind_user.
	 */
	protected static User user_outsite_login(String outsite_uid, String outsite) {

		User bean = new User();

		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());

		xapi.addParam("outsite_uid", outsite_uid);

		xapi.addParam("outsite", outsite);

		String apiResponse = xapi.run("user.outsite_login", true);
		bean = nomalBean(bean, apiResponse, User.class);

		if (!bean.isErr()) {
			GeneralUtil.saveUid(getContext(), String.valueOf(bean.getUid()));
			GeneralUtil.saveUserName(getContext(),
					String.valueOf(bean.getUsername()));
			if (outsite.equals("alipay")) {// 支付宝登入成功后，保存当前outsite_uid
				GlobeSet.getInstance(getContext())
						.logingAlipay(outsite_uid);
			}
			DataCenterHelper.addUser(getContext(), bean);
		}

		return bean;
	}

	/**
	 * Exchanges an authorization code for user info. On success the returned access token, its
	 * expiry and the refresh token are stored together through GlobeSet.writeAlipayToken.
	 */
	protected static AliPayBean.UserInfo user_get_alipay_info(String code) {

		AliPayBean.UserInfo bean = new AliPayBean.UserInfo();

		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());

		xapi.addParam("code", code);

		String apiResponse = xapi.run("user.get_alipay_user_info", true);
		bean = nomalBean(bean, apiResponse, AliPayBean.UserInfo.class);

		if (!bean.isErr()) {
			GlobeSet.getInstance(getContext()).writeAlipayToken(
					bean.getAccess_token(), bean.getAccess_token_expires(),
					bean.getRefresh_token());
		}

		return bean;
	}

	/**
	 * Binds a mobile number to uid. The reply is dispatched by nomealBeanDispatch without parsing
	 * into a specific type.
	 */
	protected static BeanParent user_BindMobile(String uid,String mobile){
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("mobile", mobile);
		String apiResponse = xapi.run("user.bind_mobile", true);
		return nomealBeanDispatch(apiResponse);
	}
	/**
	 * Changes the password. Both the old and the new password are sent exactly as given, with none
	 * of the TAG-based MD5 handling used at login.
	 */
	protected static BeanParent user_ChangePass(String uid,String oldPass,String newPass){
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("oldpassword", oldPass);
		xapi.addParam("password", newPass);
		String apiResponse = xapi.run("user.change_pass", true);
		return nomealBeanDispatch(apiResponse);
	}
	/**
	 * Uploads an avatar by sending the tp string as the "avatar" value.
	 */
	protected static BeanParent user_UploadAvatar(String uid,String tp){
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("avatar", tp);
		String apiResponse = xapi.run("user.upload_avatar", true);
		return nomealBeanDispatch(apiResponse);
	}

	/**
	 * The declared return type is BeanParent, but the object returned is the UserMobile parsed
	 * from user.get_mobile.
	 */
	protected static BeanParent user_getMobile(String uid) {
		UserMobile bean = new UserMobile();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		String apiResponse = "";
		apiResponse = xapi.run("user.get_mobile", true);

		bean = nomalBean(bean, apiResponse, UserMobile.class);
		return bean;
	}


	/**
	 * Registers push ids for uid. The reply is discarded, so a failure is never reported to the
	 * caller.
	 */
	protected static void User_bind_bd_push(String uid, String bdid
			, String bdchannel){
		Xapi xapi=new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("bd_user_id", bdid);
		xapi.addParam("bd_channel_id", bdchannel);

		xapi.run("user.bind_bd_push", false);

	}
	
	
	/**
	 * Pages through the top-up history using page and per_page. The log methods that follow differ
	 * only in remote method and bean type.
	 */
	protected static BeanParent user_pay_log(String uid,String page,String per_page){
		UserPay_Log bean = new UserPay_Log();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("page", page);
		xapi.addParam("per_page", per_page);
		String apiResponse = "";
		apiResponse = xapi.run("user.pay_log", true);
		bean = nomalBean(bean, apiResponse, UserPay_Log.class);
		return bean;
	}
	/**
	 * Same paging pattern, applied to the spending log.
	 */
	public static BeanParent user_cost_log(String uid,String page,String per_page){
		UserCost_Log bean = new UserCost_Log();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("page", page);
		xapi.addParam("per_page", per_page);
		String apiResponse = "";
		apiResponse = xapi.run("user.cost_log", true);
		bean = nomalBean(bean, apiResponse, UserCost_Log.class);
		return bean;
	}
	/**
	 * Same paging pattern, applied to the user's comment log.
	 */
	public static BeanParent user_comment_log(String uid,String page,String per_page){
		UserComment_Log bean = new UserComment_Log();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("page", page);
		xapi.addParam("per_page", per_page);
		String apiResponse = "";
		apiResponse = xapi.run("user.comment_log", true);
		bean = nomalBean(bean, apiResponse, UserComment_Log.class);
		return bean;
	}
	/**
	 * Same paging pattern, applied to the reward log.
	 */
	public static BeanParent user_reward_log(String uid,String page,String per_page){
		UserReward_Log bean = new UserReward_Log();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("page", page);
		xapi.addParam("per_page", per_page);
		String apiResponse = "";
		apiResponse = xapi.run("user.reward_log", true);
		bean = nomalBean(bean, apiResponse, UserReward_Log.class);
		return bean;
	}
	/**
	 * Same paging pattern, applied to the ticket log.
	 */
	public static BeanParent user_ticket_log(String uid,String page,String per_page){
		UserTicket_Log bean = new UserTicket_Log();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("page", page);
		xapi.addParam("per_page", per_page);
		String apiResponse = "";
		apiResponse = xapi.run("user.ticket_log", true);
		bean = nomalBean(bean, apiResponse, UserTicket_Log.class);
		return bean;
	}
	/**
	 * Unlike user_Punch_List, the month here is supplied by the caller rather than taken from the
	 * clock.
	 */
	public static UserCoin user_sign_on(String uid,String month){
		UserCoin bean = new UserCoin();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("month", month);
		String apiResponse = "";
		apiResponse = xapi.run("user.signon", true);
		bean = nomalBean(bean, apiResponse, UserCoin.class);
		return bean;
	}
	/**
	 * Lists premium entries for uid. The history flag and page are passed through as strings.
	 */
	protected static BeanParent user_premium_list(String uid,String page,String history){
		UserPremium bean = new UserPremium();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("page", page);
		xapi.addParam("history", history);
		String apiResponse = "";
		apiResponse = xapi.run("user.premium_list", true);
		bean = nomalBean(bean, apiResponse, UserPremium.class);
		return bean;
	}
	
	/**
	 * Reads the user's ticket count into a User bean. Unlike user_Info, it does not update the
	 * stored user row.
	 */
	protected static User user_Myticket(String uid){
		User bean = new User();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		String apiResponse ="";
		apiResponse = xapi.run("user.my_ticket", true);
		bean = nomalBean(bean, apiResponse, User.class);
		return bean;
	}
	
	// 赠送月票
	public static BeanParent user_ticket(String uid, String bid, String num) {

		// Sends num tickets from uid to book bid. The reply is parsed into UserTicket.
		UserTicket bean = new UserTicket();

		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());

		xapi.addParam("uid", uid);

		xapi.addParam("bid", bid);

		xapi.addParam("num", num);

		String apiResponse = xapi.run("user.ticket", true);
		bean = nomalBean(bean, apiResponse, UserTicket.class);

		return bean;
	}

	// 回复书评
	public static BeanParent user_replycomment(String uid, String bid,
			String pid, String content) {

		// Replies to comment pid on book bid. It follows the same rule as user_Comment for adding
		// the stored username.
		User_ReplyComment bean = new User_ReplyComment();

		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());

		xapi.addParam("uid", uid);

		xapi.addParam("bid", bid);

		xapi.addParam("pid", pid);

		xapi.addParam("content", content);

		User userInfo = DataCenterHelper.getUserInfo(getContext(), uid);
		if (userInfo != null) {
			if (AppConfig.TAG == 16711681
					|| AppConfig.TAG == 16711687
					|| AppConfig.TAG == 16711683
					|| AppConfig.TAG == 16711686) {
				xapi.addParam("username", userInfo.getUsername());
			}
		}

			
		String apiResponse = xapi.run("user.reply_comment", true);

		bean = nomalBean(bean, apiResponse, User_ReplyComment.class);

		return bean;
	}

	// 获取作家说
	protected static AuthorRingList getAuthorRing(String aid, String page,
			String per_page, String uid, String username) {
		AuthorRingList bean = new AuthorRingList();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("authorid", aid);
		xapi.addParam("page", page);
		xapi.addParam("per_page", per_page);
		String apiResponse = "";
		if (TextUtils.isEmpty(uid)) {
			apiResponse = xapi.run("user.checkAuthor", false);
		} else {
			xapi.addParam("uid", uid);
			xapi.addParam("username", username);
			apiResponse = xapi.run("user.checkAuthor", true);
		}
		bean = nomalBean(bean, apiResponse, AuthorRingList.class);
		return bean;
	}
	//作家说评论功能
	protected static AuthorRingComment user_authorRingComment(String uid,String content,String aid){
		AuthorRingComment bean = new AuthorRingComment();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("authorid", aid);
		xapi.addParam("content", content);
		String apiResponse = "";
		apiResponse = xapi.run("user.purshAuthor", true);
		bean = nomalBean(bean,apiResponse,AuthorRingComment.class);
		return bean;
	}
	/**
	 * Pages through the authors that uid follows.
	 */
	protected static MyConcernFridens getUserConcern(String uid,String page,String per_page){
		MyConcernFridens bean = new MyConcernFridens();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("page", page);
		xapi.addParam("per_page", per_page);
		String apiResponse ="";
		apiResponse = xapi.run("user.author", true);
		bean = nomalBean(bean, apiResponse, MyConcernFridens.class);
		return bean;
	}
	/**
	 * Follows author aid for uid, sending the username as well.
	 */
	protected static ConcernAdd addUserConcern(String uid,String username,String aid){
		ConcernAdd bean = new ConcernAdd();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("username", username);
		xapi.addParam("authorid", aid);
		String apiResponse ="";
		apiResponse = xapi.run("user.addAuthor", true);
		bean = nomalBean(bean, apiResponse, ConcernAdd.class);
		return bean;
	}
	// 删除关注
	protected static ConcernAdd delUserConcern(String bid, String username,
			String uid) {

		ConcernAdd bean = new ConcernAdd();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());

		xapi.addParam("uid", uid);
		xapi.addParam("username", username);
		xapi.addParam("bid", bid);
		String apiResponse = xapi.run("user.deleteAuthor", true);

		bean = nomalBean(bean, apiResponse, ConcernAdd.class);

		return bean;
	}

	/**
	 * Fetches book details. On success it caches them in the local database by bid through
	 * DataCenterHelper.updateBookInfo.
	 */
	protected static Book book_info(String bid){
		Book bean = new Book();
		Xapi xapi = new  Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("bid", bid);
		String apiResponse="";
		apiResponse = xapi.run("book.info");
		bean = nomalBean(bean, apiResponse, Book.class);
		if(!bean.isErr()){
			DataCenterHelper.updateBookInfo(getContext(), bid, bean);
		}
		return bean;
	}
	/**
	 * Asks which of bids changed, then walks every locally stored book, not just bids. Each local
	 * bid that appears as a key in the reply gets its row marked is_update=1, with the new pubtime
	 * and chapter count. For example, with local books 5, 6 and 7 and a reply holding only key "6"
	 * with a dateline, only row 6 is updated. The bean returned is the last entry parsed, or the
	 * empty bean.
	 */
	protected static BookUpdate book_check_updata(String bids) {
		BookUpdate bean = new BookUpdate();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("bids", bids);
		String apiResponse ="";
		apiResponse = xapi.run("book.checkupdate");
		JsonData.Response _rsp = null;
		if (apiResponse != null) {
			_rsp = FastJsonHelper.getObject(apiResponse,
					JsonData.Response.class);
			if (_rsp != null) {
				if (_rsp.getErr_code() == 0) {
					JSONObject jsonResp = getJsonObject(_rsp.getResponse(), false);
					if(jsonResp==null)return bean;
					ArrayList<Book> al = DataCenterHelper.getAllBook(getContext());
					// No local books means no rows can be updated, so the empty bean returns with
					// no error code.
					if(al==null||al.size()<=0)return bean;
					// One ContentValues is reused for every row. Each matching entry puts all
					// three keys before its update, so no value from one book carries over to the
					// next.
					ContentValues values = new ContentValues();
					for(int i=0;i<al.size();i++){
						if(jsonResp.has( al.get(i).getBid())){
							try {
								bean = FastJsonHelper.getObject(jsonResp.getString(al.get(i).getBid()),BookUpdate.class);
								// An entry whose dateline is null or empty leaves its row
								// unchanged.
								if(bean!=null&&bean.getDateline()!=null&&bean.getDateline().length()>0){
									values.put("is_update", 1);
									values.put("pubtime", bean.getDateline());
									values.put("chaptercount",bean.getTexts());
									// The where clause is the text "id = " followed by the bid, so
									// the row is matched on the id column.
									getContext().getContentResolver().update(DataCenter.Book.CONTENT_URI, values, "id = "+al.get(i).getBid(), null);
									Xs8_Log.log_e("更新数据库", al.get(i).getBid());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				else
				{
					bean.setErr_code(_rsp.getErr_code());
				}
			}
			else
			{
				bean.setErr_code(-1);
			}
		}
		else
		{
			bean.setErr_code(-1);
		}
		return bean;
	}
	/**
	 * Returns true only for a non-null, non-empty string in which every char is a decimal digit
	 * according to Character.digit. So "0123" gives true, while "-1", "" and null give false.
	 * Digits from other scripts also count and the length is not limited, so true does not promise
	 * that Integer.parseInt will accept the string.
	 */
	public static boolean IsInteger(String str){
		   boolean allDigits=true;
		   if(str!=null&&str.length()!=0){
		    for(int i=0;i<str.length();i++){
		     if(Character.digit(str.charAt(i),10)<0){
		      allDigits=false;
		      break;
		     }
		    }
		   }else{
		    allDigits=false; 
		   }
		   return allDigits;
		} 
	//章节列表
	protected static Book book_chapter_list(String bid) {
		Book bean = new Book();
		bean.setBid(bid);
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("bid", bid);
		xapi.addParam("uid", GeneralUtil.getUid(Xs8_Application.getGlobeContext()));
		String apiResponse = xapi.run("book.chapter.list");
		JsonData.Response _rsp = null;
		if (apiResponse != null) {
			_rsp = FastJsonHelper.getObject(apiResponse,
					JsonData.Response.class);
			if (_rsp != null) {
				if (_rsp.getErr_code() == 0) {
					boolean isSave=true;
					// The sd card check runs before saving. Without a card the method returns -2
					// at once, so nothing is written.
					if(FileUtil.hasSdcard())
					{
						isSave =  saveCatalogues(bid, _rsp.getResponse());
					}
					else
					{
						bean.setErr_code(-2);
						return bean;
					}
					if(isSave)
					{
						bean.setErr_code(0);
						
					}
					else
					{
						bean.setErr_code(-1);
					}
				}
				else
				{
					bean.setErr_code(_rsp.getErr_code());
					bean.setErr_msg(_rsp.getErr_msg());
				}
			}
			else
			{
				bean.setErr_code(-1);
			}
		}
		else
		{
			bean.setErr_code(-1);
		}
		return bean;
	}
	
	//获取免费章节
	protected static Book book_chapter_get(String bid,String tids){
		Book bean = new Book();
		bean.setBid(bid);
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("bid", bid);
		xapi.addParam("tids", tids);
		String apiResponse="";
		apiResponse = xapi.run("book.chapter.get",false);
		JsonData.Response _rsp = null;
		if (apiResponse != null) {
			_rsp = FastJsonHelper.getObject(apiResponse,
					JsonData.Response.class);
			if (_rsp != null) {
				Xs8_Log.log_w("获取小说吧免费章节", apiResponse);
				
				if (_rsp.getErr_code() == 0) {
					boolean isSave=true;
					if(FileUtil.hasSdcard())
					{
						//保存
						Map<String, String> sMap = FastJsonHelper.getMapStr(_rsp.getResponse());
						if(sMap != null&&sMap.size()!=0)
						{
							 String key[] = tids.split(",");
							 for (int i = 0; i < key.length; i++) 
							 {
								 // The loop stops at the first id missing from the reply. With
								 // tids "101,102,103" and a reply holding only 101 and 103, just
								 // 101 is saved.
								 if(sMap.get(key[i]) != null)
								 {
									 String string = "{" + '\"' + key[i] + '\"' + ":" + sMap.get(key[i]) + "}";
									 if(key[i] != null )
									 {
										 // Integer.parseInt throws on any id that is not a plain
										 // integer, including one with a space after the comma.
										 // tids must therefore look like "101,102".
										 isSave = saveChapter(bid, Integer.parseInt(key[i]), string);
									 }
									 if(isSave)
									 {
										 
									 }
									 else
									 {
										 //保存失败
									 }
								 }
								 else
								 {
									 break;
								 }
							}
							 // Code 0 is set even when some saves returned false or the loop
							 // stopped early. The per-chapter save result is not passed on.
							 bean.setErr_code(0);//获取成功
						}
						else
						{
							bean.setErr_code(-1);
						}
						
					}
					else
					{
						bean.setErr_code(-2);
						return bean;
					}
					
				}
				else
				{
					bean.setErr_code(_rsp.getErr_code());
					bean.setErr_msg(_rsp.getErr_msg());
				}
			}
			else
			{
				bean.setErr_code(-1);
			}
		}
		else
		{
			bean.setErr_code(-1);
		}
		return bean;
	}
	
	/**
	 * 获取全本小说信息
	 */
	public static Book getAllTheBookInfos(String bid)
	{
		Book bean = new Book();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("bid", bid);
		xapi.addParam("device_id", Xs8_Application.getDeviceId_2());
		String apiResponse = xapi.run("book.download",true);
		if (apiResponse != null) {
			if (FileUtil.hasSdcard()) {
				ResponseInfos responseInfo = FastJsonHelper.getObject(
						apiResponse, ResponseInfos.class);
				String responseJson = responseInfo.getResponse();
				StringBuffer catalogueJson =new StringBuffer("[");
				List<BookInfo> bookList =FastJsonHelper.getListObject(responseJson,BookInfo.class);
				if (bookList != null &&bookList.size()>0) {
					for (int i = 0; i < bookList.size(); i++) {
						BookInfo bookInfo = bookList.get(i);
						String bookId = bid;
						String chapterId = bookInfo.getChapter_id();
						String chapterContent = bookInfo.getChapter_content();
						String chapterTitle = bookInfo.getChapter_title();
						// The chapter size is the content's byte length in the platform default
						// charset. It becomes the catalogue's "bytes" value.
						String chapterSize =chapterContent.getBytes().length+ "";
						String uids = GeneralUtil.getLoadUid(Xs8_Application.getGlobeContext());
						// The first downloaded book starts the list. Later books are appended with
						// a comma unless String.contains finds the bid anywhere in the stored
						// string.
						if (uids == null || uids.equals("")) {
							GeneralUtil.saveLoadUid(Xs8_Application.getGlobeContext(), bookId);
						} else {
							if (!uids.contains(bookId)) {
								String newUids = uids + "," + bookId;
								GeneralUtil.saveLoadUid(Xs8_Application.getGlobeContext(),newUids);
							}
						}
						// 拼接的文章的结构体的json字符串
						String chapterJson = "{" + "\""
								+ chapterId + "\"" + ":" + "{" + "\""
								+ "chapter_content" + "\"" + ":" + "\""
								+ chapterContent + "\"" + ","+ "\""
								+ "chapter_id" + "\"" + ":" + "\"" + chapterId + "\"" + ","
								+ "\""+ "chpater_title" + "\"" + ":" + "\""
								+ chapterTitle + "\"" + "}" + "}";
						HttpInterface.saveChapter(bookId, Integer.parseInt(chapterId), chapterJson);
						String catalogueChildJson = "";
						// Every entry except the last ends with a comma, so three chapters give
						// [{…},{…},{…}]. Otherwise both branches build the same object, with a
						// fixed dateline string and viptext "0".
						if (i == bookList.size() - 1) {
							catalogueChildJson="{" + "\"" + "bytes"+ "\"" + ":\"" + chapterSize + "\""
							+ ","+ "\""+ "dateline"+ "\"" + ":" + "\"" + "123456"+ "\"" + ","+ "\"" + "tid"+ "\"" + ":" + "\"" + chapterId + "\""
							+ ","+ "\""+ "title" + "\"" + ":" + "\"" + chapterTitle + "\"" + ","+ "\""+ "viptext" + "\"" + ":" + "\"" + "0" + "\""	+ "}";

						} else {
						    catalogueChildJson="{" + "\"" + "bytes"+ "\"" + ":\"" + chapterSize + "\""
		        			+ ","+ "\""+ "dateline"+ "\"" + ":" + "\"" + "123456"+ "\"" + ","+ "\"" + "tid"+ "\"" + ":" + "\"" + chapterId + "\""
		        			+ ","+ "\""+ "title" + "\"" + ":" + "\"" + chapterTitle + "\"" + ","+ "\""+ "viptext" + "\"" + ":" + "\"" + "0" + "\""	+ "}"+ ",";

						}
						catalogueJson.append(catalogueChildJson.trim());
					}
					catalogueJson.append("]");
					HttpInterface.saveCatalogues(bid,catalogueJson.toString());
				
			     }
			    // Code 0 is set whenever the sd card is present, even if the chapter list was
			    // empty. With no card, no code is set here.
			    bean.setErr_code(0);
			}
		}else
		{
			bean.setErr_code(-1);
		}
	
    return bean;
	}
	
	//获取vip章节
	protected static Book book_Get_Vip(String bid,String tids,String uid,String download)
	{
		Book bean = new Book();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("bid", bid);
		xapi.addParam("tids", tids);
		xapi.addParam("uid", uid);
		xapi.addParam("download", download);
		if(AppConfig.TAG==16711684)
		{
			xapi.addParam("from_site", "100");
		}
		String apiResponse="";
		if (AppConfig.TAG == 16711681||AppConfig.TAG == 16711687
				||AppConfig.TAG==16711683||AppConfig.TAG==16711686) {
			apiResponse = xapi.run("book.chapter.get.vip",true);
		} else {
			apiResponse = xapi.run("book.chapter.get_vip",true);
		}
		
		
		JsonData.Response _rsp = null;
		if (apiResponse != null) {
			_rsp = FastJsonHelper.getObject(apiResponse,
					JsonData.Response.class);
			if (_rsp != null) {
				Xs8_Log.log_w("获取小说吧vip章节", apiResponse);
				
				if (_rsp.getErr_code() == 0) {
					boolean isSave=true;
					if(FileUtil.hasSdcard())
					{
						//保存
						Map<String, String> sMap = FastJsonHelper.getMapStr(_rsp.getResponse());
						if(sMap != null&&sMap.size()!=0)
						{
							 String key[] = tids.split(",");
							 for (int i = 0; i < key.length; i++) 
							 {
								 if(sMap.get(key[i]) != null)
								 {
									 String string = "{" + '\"' + key[i] + '\"' + ":" + sMap.get(key[i]) + "}";
									 // There is no parseInt here, so VIP ids are not required to
									 // be numeric.
									 isSave = saveVipChapter(bid,key[i],string.getBytes());
									 if(isSave)
									 {
										 
									 }
									 else
									 {
										 //保存失败
									 }
								 }
								 else
								 {
									 break;
								 }
							}
							 bean.setErr_code(0);//获取成功
						}
						else
						{
							bean.setErr_code(-1);
						}
						
					}
					else
					{
						bean.setErr_code(-2);
						return bean;
					}
					
				}
				else
				{
					bean.setErr_code(_rsp.getErr_code());
					bean.setErr_msg(_rsp.getErr_msg());
				}
			}
			else
			{
				bean.setErr_code(-1);
			}
		}
		else
		{
			bean.setErr_code(-1);
		}
		return bean;
	}
	
	/**
	 * 计点下载
	 */
	protected static Book book_punch(String bid,String tids){
		Book bean = new Book();
		bean.setBid(bid);
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("bid", bid);
		xapi.addParam("tids", tids);

		xapi.addParam("device_id", Xs8_Application.getDeviceId_2());
		String apiResponse =xapi.run("book.pointpurchase", true);
		JsonData.Response _rsp = null;
		if(apiResponse != null )
		{
			_rsp = FastJsonHelper.getObject(apiResponse, JsonData.Response.class);
			if(_rsp != null)
			{
				if(_rsp.getErr_code() == 0)
				{
					BookChapterPunch punch = FastJsonHelper.getObject(_rsp.getResponse(), BookChapterPunch.class);
					// When the purchase reply cannot be parsed, the bean receives the server's
					// code, which is 0 in this branch. It looks like success with nothing saved.
					if(punch != null)
					{
						String chapter = punch.getChapters();
						boolean isSave=true;
						//保存
						Map<String, String> sMap = FastJsonHelper.getMapStr(chapter);
						if(sMap != null&&sMap.size()!=0)
						{
							 String key[] = tids.split(",");
							 for (int i = 0; i < key.length; i++) 
							 {
								 if(sMap.get(key[i]) != null)
								 {
									 String string = "{" + '\"' + key[i] + '\"' + ":" + sMap.get(key[i]) + "}";
									 isSave = saveVipChapter(bid,key[i],string.getBytes());
									 if(isSave)
									 {
										 
									 }
									 else
									 {
										 //保存失败
									 }
								 }
								 else
								 {
									 break;
								 }
							}
							 bean.setErr_code(0);//获取成功
						}
						else
						{
							bean.setErr_code(-1);
						}
						
					}
					else
					{
						bean.setErr_code(_rsp.getErr_code());
					}
				}
				else
				{
					bean.setErr_code(_rsp.getErr_code());
				}
			}
			else
			{
				bean.setErr_code(-1);
			}
		}
		else
		{
			bean.setErr_code(-1);
		}
		return bean;
	}
	
	/**
	 * Fetches cover details for bid through the single-argument run overload.
	 */
	protected static Book_Cover_Info book_cover_info(String bid){
		Book_Cover_Info bean = new Book_Cover_Info();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("bid", bid);
		String apiResponse="";
		apiResponse = xapi.run("book.cover_info");
		bean = nomalBean(bean, apiResponse, Book_Cover_Info.class);
		return bean;
	}
	/**
	 * Pages through the comments on book bid.
	 */
	protected static Book_Comment_List book_comment_list(String bid,String page,String per_page){
		Book_Comment_List bean = new Book_Comment_List();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("bid", bid);
		xapi.addParam("page", page);
		xapi.addParam("per_page", per_page);
		String apiResponse="";
		apiResponse = xapi.run("book.comment");
		bean = nomalBean(bean, apiResponse, Book_Comment_List.class);
		return bean;
	}
	/**
	 * Checks the latest app version, running with the flag false and no parameters.
	 */
	protected static AppVersion sys_Version(){
		AppVersion bean = new AppVersion();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		String apiResponse="";
		apiResponse = xapi.run("sys.version",false);
		bean = nomalBean(bean, apiResponse, AppVersion.class);
		return bean;
	}
	/**
	 * Writes the raw reply to the pop file under AppConfig.getPopDir(). The bean returned is never
	 * filled from the reply, so the content reaches callers only through that file.
	 */
	protected static SystemPop sys_Pop()
	{
		SystemPop bean = new SystemPop();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		String apiResponse = xapi.run("sys.pop", false);
		if(!bean.isErr())
		{
			// Any write failure, including a null reply reaching getBytes, is caught and ignored.
			// The previous pop file, if any, stays in place.
			try {
				FileUtils.write(AppConfig.getPopDir(),
						AppConfig.getPopFile(), apiResponse.getBytes());
			} catch (Exception e) {
				
			}
		}
		return bean;
	}
	//获得支付宝预下单
	protected static AliPayBean.PayOrder sys_Alipy_Order(String uid,String username,String money,String bankcode){
		AliPayBean.PayOrder bean = new AliPayBean.PayOrder();
		Xapi xapi = new Xapi();
		xapi.addParam("uid", uid);
		xapi.addParam("username", username);
		xapi.addParam("money", money);
		xapi.addParam("channel", Tools.getChannel());
		xapi.addParam("bankcode", bankcode == null ? "" : bankcode);
		xapi.setContext(HttpInterface.getContext());
		String apiResponse = xapi.run("sys.alipay_pre_order", true);
		bean = nomalBean(bean, apiResponse, AliPayBean.PayOrder.class);
		bean.setManey(money);
		return bean;
	}
	/**
	 * Sends the stored tokens and a fixed alipay_apk_version of "2" to sys.alipay_pre_order2. When
	 * the reply carries all three token fields, they replace the saved ones through
	 * writeAlipayToken. A reply missing any of them leaves the saved tokens as they were.
	 */
	protected static AliPayBean.PayOrder sys_Alipy_Order(String uid, String username,String money, String access_token, String refresh_token,String bankcode) {

		AliPayBean.PayOrder bean = new AliPayBean.PayOrder();

		Xapi xapi = new Xapi();
		xapi.addParam("uid", uid);
		xapi.addParam("username", username);
		xapi.addParam("money", money);

		xapi.addParam("access_token", access_token == null ? "" : access_token);
		xapi.addParam("refresh_token", refresh_token == null ? ""
				: refresh_token);
		xapi.addParam("bankcode", bankcode == null ? "" : bankcode);
		xapi.addParam("channel", Tools.getChannel());
		xapi.addParam("alipay_apk_version", "2");
		xapi.setContext(HttpInterface.getContext());
		String apiResponse = xapi.run("sys.alipay_pre_order2", true);
		bean = nomalBean(bean, apiResponse, AliPayBean.PayOrder.class);
		bean.setManey(money);

		if (!bean.isErr()) {
			if (bean.getAccess_token() != null
					&& bean.getRefresh_token() != null
					&& bean.getAccess_token_expires() != null) {
				GlobeSet.getInstance(getContext()).writeAlipayToken(
						bean.getAccess_token(), bean.getAccess_token_expires(),
						bean.getRefresh_token());
			}
		}

		return bean;
	}
	/**
	 * Same pre-order pattern as the first sys_Alipy_Order, against sys.tenpay_pre_order, with the
	 * amount copied on through setMoney.
	 */
	protected static QQBean.TenPay sys_Tenpay_Order(String uid,String username,String money,String bankcode){
		QQBean.TenPay bean =new QQBean.TenPay();
		Xapi xapi = new Xapi();
		xapi.addParam("uid", uid);
		xapi.addParam("username", username);
		xapi.addParam("money", money);
		xapi.addParam("bankcode", bankcode == null ? "" : bankcode);
		xapi.addParam("channel", Tools.getChannel());
		xapi.setContext(HttpInterface.getContext());
		String apiResponse = xapi.run("sys.tenpay_pre_order", true);
		bean = nomalBean(bean, apiResponse, QQBean.TenPay.class);
		bean.setMoney(money);
		return bean;
	}
	protected static Pay_Eft_Bean sys_ct_sms_Order(String uid,String username,String money,String operator)
	{
		// Unlike the other pre-order calls, this one does not copy money onto the returned bean.
		Pay_Eft_Bean bean = new Pay_Eft_Bean();
		Xapi xapi = new Xapi();
		xapi.addParam("uid", uid);
		xapi.addParam("username", username);
		xapi.addParam("money", money);
		xapi.addParam("channel", Tools.getChannel());
		xapi.setContext(HttpInterface.getContext());
		String apiResponse = xapi.run("sys.ct_sms_pre_order", true);
		bean = nomalBean(bean, apiResponse, Pay_Eft_Bean.class);
		return bean;
	}
	protected static Cm_SmsPreOrder sys_cm_sms_pre_order(String uid,String username,String money,String operator){
		Cm_SmsPreOrder bean = new Cm_SmsPreOrder();
		Xapi xapi = new Xapi();
		xapi.addParam("uid", uid);
		xapi.addParam("username", username);
		xapi.addParam("money", money);
		// The operator field is always sent as "DX".
		xapi.addParam("operator", "DX");
		xapi.addParam("channel", Tools.getChannel());
		xapi.setContext(HttpInterface.getContext());
		String apiResponse=xapi.run("sys.cm_sms_pre_order", true);
		bean = nomalBean(bean, apiResponse, Cm_SmsPreOrder.class);
		return bean;
	}
	
	/**
	 * SMS pre-order. The amount is copied onto the parsed bean after the call.
	 */
	protected static SmsPayBean sys_Sms_Order(String uid,String username,String money){
		SmsPayBean bean = new SmsPayBean();
		Xapi xapi = new Xapi();
		xapi.addParam("uid", uid);
		xapi.addParam("username", username);
		xapi.addParam("money", money);
		xapi.addParam("channel", Tools.getChannel());
		xapi.setContext(HttpInterface.getContext());
		String apiResponse = xapi.run("sys.sms_pre_order", true);
		bean = nomalBean(bean, apiResponse, SmsPayBean.class);
		bean.setMoney(money);
		return bean;
	}
	/**
	 * This pre-order also sends the device's ip, mac and device id from GeneralUtil.
	 */
	protected static UniPayBean sys_uniStore_Order(String uid,String username,String money){
		UniPayBean bean = new UniPayBean();
		Xapi xapi = new Xapi();
		xapi.addParam("uid", uid);
		xapi.addParam("username", username);
		xapi.addParam("money", money);
		xapi.addParam("ip",GeneralUtil.getIp());
		xapi.addParam("mac", GeneralUtil.getMac());
		xapi.addParam("device_id", GeneralUtil.getDeviceId());
		xapi.addParam("channel", Tools.getChannel());
		xapi.setContext(HttpInterface.getContext());
		String apiResponse = xapi.run("sys.cu_unipay_pre_order", true);
		bean = nomalBean(bean, apiResponse, UniPayBean.class);
		bean.setMoney(money);
		return bean;
	}
		
	/**
	 * WeChat pre-order. The parsed Wechat bean is returned without the amount copied on.
	 */
	protected static Wechat sys_wechat_Order(String uid,String username,String money){
		Wechat bean = new Wechat();
		Xapi xapi = new Xapi();
		xapi.addParam("uid", uid);
		xapi.addParam("username", username);
		xapi.addParam("money", money);
		xapi.addParam("channel", Tools.getChannel());
		xapi.setContext(HttpInterface.getContext());
		String apiResponse = xapi.run("sys.wx_pre_order", true);
		bean = nomalBean(bean, apiResponse, Wechat.class);
		return bean;
	}
	//获取短信价格
	protected static BeanParent sys_price()
	{
		BeanParent bean = new BeanParent();
		Xapi xapi = new Xapi();
		String apiResponse = xapi.run("sys.sms_price", false);
		JsonData.Response _rsp = null;
		if(apiResponse != null )
		{
			_rsp = FastJsonHelper.getObject(apiResponse, JsonData.Response.class);
			if(_rsp != null)
			{
				if(_rsp.getErr_code() == 0)
				{
					try {
						FileUtils.write(PathUtils.getSmsPirceDir(), PathUtils.getSmsPircePath(), _rsp.getResponse().getBytes());
					} catch (IOException e) {
						
					}
					
				}
				else
				{
					bean.setErr_code(_rsp.getErr_code());
					bean.setErr_msg(_rsp.getErr_msg());
				}
				
			}
			else
			{
				bean.setErr_code(-1);
			}
			
			
		}
		else
		{
			bean.setErr_code(-1);
		}
		
		return bean;
	}
	/**
	 * Searches the store by keyword, with paging and a sort order passed through as strings.
	 */
	protected static Search store_search(String kw,String page,String per_page,String order){
		Search bean = new Search();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("kw", kw);
		xapi.addParam("page", page);
		xapi.addParam("per_page", per_page);
		xapi.addParam("order", order);
		String apiResponse="";
		apiResponse = xapi.run("store.search");
		bean = nomalBean(bean, apiResponse, Search.class);
		return bean;
	}
	//漫画列表
	protected static ComicShort comic_List(String type,String page,String limit){
		ComicShort bean = new ComicShort();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("type", type);
		xapi.addParam("p", page);
		xapi.addParam("limit", limit);
		String apiResponse = "";
		apiResponse = xapi.run("comic.get_comic_list", false);
		bean = nomalBean(bean, apiResponse, ComicShort.class);
		return bean;
	}
	//漫画详情
	protected static ComicDetail comic_detail(String id){
		ComicDetail bean = new ComicDetail();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("id", id);
		String apiResponse = "";
		apiResponse = xapi.run("comic.get_comic_info", false);
		bean = nomalBean(bean, apiResponse, ComicDetail.class);
		return bean;
		
	}
	//漫画阅读
	protected static ComicReaderData comic_reader_info(String id,String chapter_index){
		ComicReaderData bean = new ComicReaderData();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("id", id);
		xapi.addParam("chapter_index", chapter_index);
		String apiResponse = "";
		apiResponse = xapi.run("comic.get_chapter", false);
		bean = nomalBean(bean, apiResponse, ComicReaderData.class);
		return bean;
	}
	
	
	/**
	 * Pages through one ranking list chosen by tid.
	 */
	protected static Top store_top(String tid,String page,String per_page){
		Top bean = new Top();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("tid", tid);
		xapi.addParam("page", page);
		xapi.addParam("per_page", per_page);
		String apiResponse="";
		apiResponse = xapi.run("store.top");
		bean = nomalBean(bean, apiResponse, Top.class);
		return bean;
	}
	/**
	 * Fetches the list of available rankings from store_v2.top.
	 */
	protected static Top_List GetTopList(){
		Top_List bean = new Top_List();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		String apiResponse="";
		apiResponse = xapi.run("store_v2.top");
		bean = nomalBean(bean, apiResponse, Top_List.class);
		return bean;
	}
	/**
	 * Fetches the category list from store_v2.category.
	 */
	protected static CategoryList GetCategoryList(){
		CategoryList bean = new CategoryList();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		String apiResponse="";
		apiResponse = xapi.run("store_v2.category");
		bean = nomalBean(bean, apiResponse, CategoryList.class);
		return bean;
	}
	/**
	 * Pages through one category cid in the given order.
	 */
	protected static Category store_category(String cid,String page,String per_page,String order){
		Category bean = new Category();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("cid", cid);
		xapi.addParam("page", page);
		xapi.addParam("per_page", per_page);
		xapi.addParam("order", order);
		String apiResponse="";
		apiResponse = xapi.run("store.category");
		bean = nomalBean(bean, apiResponse, Category.class);
		return bean;
	}
	/**
	 * Fetches the current hot tags.
	 */
	protected static Tags store_hotTags(){
		Tags bean = new Tags();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		String apiResponse="";
		apiResponse = xapi.run("store.hot_tags");
		bean = nomalBean(bean, apiResponse, Tags.class);
		return bean;
	}
	/**
	 * Turns on Xapi caching and also stores the raw reply in ACache under "xs8_storeMainCache"
	 * plus tab for 3600 s. For example, tab "1" gives the key "xs8_storeMainCache1". The put
	 * happens before parsing, so whatever string came back, error replies included, is what gets
	 * cached.
	 */
	protected static Main store_home(String tab){
		ACache mCache = ACache.get(getContext());
		Main bean = new Main();
		Xapi xapi = new Xapi();
		xapi.cache(true);
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("tab", tab);
		String apiResponse="";
		apiResponse = xapi.run("store_v2.main");
		mCache.put("xs8_storeMainCache"+tab,apiResponse,60 * 60 * 1);
		bean = nomalBean(bean, apiResponse, Main.class);
		return bean;
	}
	/**
	 * Caches the raw reply under "xs8_homePage" for 86400 s. An empty or null reply skips parsing
	 * and returns an empty HomeAd.
	 */
	protected static HomeAd getHomeAd(){
		ACache mCache = ACache.get(getContext());
		HomeAd bean = new HomeAd();
		Xapi xapi = new Xapi();
		xapi.cache(true);
		xapi.setContext(HttpInterface.getContext());
		String apiResponse = "";
		apiResponse = xapi.run("store_v2.ad");
		mCache.put("xs8_homePage",apiResponse,60 * 60 * 24);
		if(!TextUtils.isEmpty(apiResponse)){
			bean = nomalBean(bean, apiResponse, HomeAd.class);
		}
		return bean;
	}
	/**
	 * Uses Xapi caching but no ACache entry. An empty reply returns an empty SplashAd.
	 */
	protected static SplashAd getSplashAd(){
		SplashAd bean = new SplashAd();
		Xapi xapi = new Xapi();
		xapi.cache(true);
		xapi.setContext(HttpInterface.getContext());
		String apiResponse = "";
		apiResponse = xapi.run("store_v2.appOpenAd");
		if(!TextUtils.isEmpty(apiResponse)){
			bean = nomalBean(bean, apiResponse, SplashAd.class);
		}
		return bean;
	}
	
	//评论说首页推荐数据
	protected static Book_Comment_General_list comment_book(String uid,String page,String page_size){
		Book_Comment_General_list bean = new Book_Comment_General_list();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("page", page);
		xapi.addParam("per_page", page_size);
		String apiResponse="";
		apiResponse = xapi.run("user.comment_books");
		bean = nomalBean(bean, apiResponse, Book_Comment_General_list.class);
		return bean;
	}
	
	//我评论过的书的评论
	protected static Book_Comment_General_list userinfo_book_comment(String uid,String bid,String page){
		Book_Comment_General_list bean = new Book_Comment_General_list();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("bid", bid);
		xapi.addParam("page", page);
		String apiResponse="";
		apiResponse = xapi.run("user.book_comment");
		Xs8_Log.log_v(HttpInterfaceWrap_Xs8.class, "[我评论过的书的评论]apiResponse\n"+apiResponse);
		bean = nomalBean(bean, apiResponse, Book_Comment_General_list.class);
		return bean;
	}
	
	
	//评论说首页最新评论
	protected static Book_Comment_General_list comment_general(String page){
		Book_Comment_General_list bean = new Book_Comment_General_list();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("page", page);
		String apiResponse="";
		apiResponse = xapi.run("comment.general");
		bean = nomalBean(bean, apiResponse, Book_Comment_General_list.class);
		return bean;
	}
	
	//我发表过的帖子
	  protected static Book_Comment_General_list comment_post(String uid,String page){
		Book_Comment_General_list bean = new Book_Comment_General_list();
		Xapi xapi = new Xapi();
		xapi.setContext(HttpInterface.getContext());
		xapi.addParam("uid", uid);
		xapi.addParam("page", page);
		String apiResponse="";
		apiResponse = xapi.run("comment.user_post");
		Xs8_Log.log_v(HttpInterfaceWrap_Xs8.class, "[我的帖子-comment_post]:api Response:\n"+apiResponse);
		bean = nomalBean(bean, apiResponse, Book_Comment_General_list.class);
		return bean;
	}
	  
	//联合作品评论说首页推荐数据
		  protected static Book_Comment_Works_list comment_works(String bids,String page) {
			Book_Comment_Works_list bean = new Book_Comment_Works_list();
			Xapi xapi = new Xapi();
			xapi.addParam("bids",bids);
			xapi.addParam("page", page);
			xapi.setContext(HttpInterface.getContext());
			String apiResponse="";
			apiResponse = xapi.run("comment.book_union");
			bean = nomalBean(bean, apiResponse, Book_Comment_Works_list.class);
			
			return bean;
		}
		  
		  /**
		   * Asks user.get_validatecode_by_phonenum to send a validation code for uid and mobile.
		   * The reply is parsed into MobileSendStatus.
		   */
		  protected static MobileSendStatus getMobileSendStatusBean(String uid,String mobile) {
			  MobileSendStatus bean = new MobileSendStatus();
			Xapi xapi = new Xapi();
			xapi.addParam("uid", uid);
			xapi.addParam("mobile", mobile);
			xapi.setContext(HttpInterface.getContext());
			String apiResponse="";
			apiResponse = xapi.run("user.get_validatecode_by_phonenum",true);
			bean = nomalBean(bean, apiResponse, MobileSendStatus.class);
			return bean;
		}
		  /**
		   * Sends uid and vcode to user.bind_user_phone_by_vcode and parses the reply into
		   * MobileStatus.
		   */
		  protected static MobileStatus getMobileStatusBean(String uid,String vcode)
		  {
			  MobileStatus bean = new MobileStatus();
			Xapi xapi = new Xapi();
			xapi.addParam("uid", uid);
			xapi.addParam("vcode", vcode);
			xapi.setContext(HttpInterface.getContext());
			String apiResponse = xapi.run("user.bind_user_phone_by_vcode",true);
			bean = nomalBean(bean, apiResponse, MobileStatus.class);
			return bean;
		  }
}
