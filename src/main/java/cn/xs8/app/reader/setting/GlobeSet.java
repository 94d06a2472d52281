/*
 * Process-wide accessor for app flags, daily check-in state, a first-launch timestamp, a login uid
 * and login tokens. All of these live in the "globe_set" preferences through the PreferenceUtil
 * read and write helpers. getInstance keeps one instance but replaces the shared static Context on
 * every call. Because of this, every later read or write uses the most recently passed Context.
 */
package cn.xs8.app.reader.setting;

import android.content.Context;

import cn.xs8.app.content.AliPayBean;
import cn.xs8.app.reader.util.PreferenceUtil;

import java.util.Date;

public class GlobeSet extends PreferenceUtil {
	private static final String GOLBE_SET_PRE = "globe_set";
	private static final String GOLBE_APP_INIT = "app_init";
	private static final String GOLBE_APP_INIT2 = "app_init2";
	private static final String KEY_ISFIRST_USE_MAIN = "is_first_use_main";
	private static final String KEY_ISFAST_USE_BOOKSHLF = "is_fast_use_bookself";
	private static final String KEY_IS_CHECK_IN_SUCCESS = "is_check_in_success";
	private static final String KEY_FIRSTINTIME = "first_in_time";
	private static final String KEY_LAST_PUNCH_TIME = "last_punch_time";
	private static final String KEY_PUNCH_POINT = "punch_point";
	private static final String KEY_GOLBE_IS_ALIPAY_LOGIN = "login_alipay";

	// 支付宝服务窗登陆 token
	private static final String KEY_ALIPAY_ACCESS_TOKEN = "alipay_at";
	private static final String KEY_ALIPAY_ACCESS_TOKEN_EXPIRES = "alipay_ate";
	private static final String KEY_ALIPAY_REFRESH_TOKEN = "alipay_rt";
	private static final String KEY_ALIPAY_ACCESS_TOKEN_SAVA_TIME = "alipay_atst";

	private static GlobeSet setting;
	private static Context context;

	private GlobeSet() {
		init();
	}

	public static GlobeSet getInstance(Context c) {
		// The context is overwritten even when the instance already exists.
		context = c;
		if (setting == null) {
			setting = new GlobeSet();
		}
		return setting;
	}

	private void init() {

	}

	public void setAppInit(boolean isAppinit) {
		witerBooleanValuse(context, GOLBE_SET_PRE, GOLBE_APP_INIT, isAppinit);

	}

	public void setCheckInSuccess(boolean isCheckIn) {
		witerBooleanValuse(context, GOLBE_SET_PRE, KEY_IS_CHECK_IN_SUCCESS, isCheckIn);
	}

	public boolean isCheckInSuccess() {
		return readBooleanValuse(context, GOLBE_SET_PRE, KEY_IS_CHECK_IN_SUCCESS, false);
	}

	public boolean isAppInit() {
		// Like the other "first use" flags here, this reads true until something writes it.
		return readBooleanValuse(context, GOLBE_SET_PRE, GOLBE_APP_INIT, true);
	}

	public void setAppInit2(boolean isAppinit) {
		witerBooleanValuse(context, GOLBE_SET_PRE, GOLBE_APP_INIT2, isAppinit);
	}

	public boolean isAppInit2() {
		return readBooleanValuse(context, GOLBE_SET_PRE, GOLBE_APP_INIT2, true);
	}

	public void setBookshelfFastUse(boolean isUse) {
		witerBooleanValuse(context, GOLBE_SET_PRE, KEY_ISFAST_USE_BOOKSHLF, isUse);
	}

	public boolean isBookshelfFastUse() {
		return readBooleanValuse(context, GOLBE_SET_PRE, KEY_ISFAST_USE_BOOKSHLF, true);
	}

	public void setMainFirstUse(boolean isUse) {
		witerBooleanValuse(context, GOLBE_SET_PRE, KEY_ISFIRST_USE_MAIN, isUse);
	}

	public boolean isMainFirstUse() {
		return readBooleanValuse(context, GOLBE_SET_PRE, KEY_ISFIRST_USE_MAIN, true);
	}

	/**
	 * 是否可以打卡
	 * @return
	 */
	public boolean canPunch() {
		// Check-in is allowed unless the stored time falls on the same local calendar day as now.
		// A missing or unparsable value leaves it allowed.
		boolean allowed = true;
		String last_punch_time = readStringValuse(context, GOLBE_SET_PRE, KEY_LAST_PUNCH_TIME, "");
		if (!last_punch_time.equals("")) {
			try {
				long time = Long.parseLong(last_punch_time);
				Date date = new Date(time);
				Date now = new Date(System.currentTimeMillis());

				if(date.getYear() == now.getYear() && date.getMonth() == now.getMonth() && date.getDate() == now.getDate()) {
					allowed = false;
				}
			} catch (NumberFormatException e) {

			}
		}
		return allowed;
	}

	/*
	 * 是否第一次登陆3天之后
	 */
	public boolean isThreeDay() {
		// The first call, with nothing stored, records the current time and returns false. Later
		// calls measure from that stored time.
		String fastintime = readStringValuse(context, GOLBE_SET_PRE, KEY_FIRSTINTIME, "");
		boolean moreThanThreeDays = false;
		if (!fastintime.equals("")) {
			try {
				long time = Long.parseLong(fastintime);
				Date date = new Date(time);
				Date now = new Date(System.currentTimeMillis());
				try {
					long betwetime = now.getTime() - date.getTime();
					// Whole days by integer division of milliseconds by 86,400,000. Because the
					// test is days > 3, at least 4 full days must pass; for example, 3.9 days
					// rounds down to 3 and gives false.
					long days = betwetime / (3600 * 24 * 1 * 1000);
					if (days > 3) {
						moreThanThreeDays = true;
					} else {
						moreThanThreeDays = false;
					}
				} catch (Exception e) {
					moreThanThreeDays = false;
				}
			} catch (NumberFormatException e) {

			}
		} else {
			witerStringValuse(context, GOLBE_SET_PRE, KEY_FIRSTINTIME, Long.toString(System.currentTimeMillis()));
		}
		return moreThanThreeDays;
	}

	/**
	 * 打卡
	 * @param point 积分
     */
	public void punch(int point) {
		// Records the check-in time and overwrites the stored point value with the given one; the
		// points are not added.
		witerStringValuse(context, GOLBE_SET_PRE, KEY_LAST_PUNCH_TIME, Long.toString(System.currentTimeMillis()));
		witerIntValuse(context, GOLBE_SET_PRE, KEY_PUNCH_POINT, point);
	}
	
	/**
	 * 登陆alipay
	 */
	public void logingAlipay(String uid){
		witerStringValuse(context, GOLBE_SET_PRE, KEY_GOLBE_IS_ALIPAY_LOGIN, uid);
	}
	
	/**
	 * 是否登陆alipay
	 */
	public boolean isLogingAlipay(){
		// A login counts as present when the stored uid is non-empty. clearLogingAlipay writes "",
		// which ends it.
		return !"".equals(readStringValuse(context, GOLBE_SET_PRE, KEY_GOLBE_IS_ALIPAY_LOGIN, ""));
	}
	
	
	public String getLogingUid(){
		return readStringValuse(context, GOLBE_SET_PRE, KEY_GOLBE_IS_ALIPAY_LOGIN, "");
	}
	
	public String getLogingUid(boolean isHide){
		// The boolean argument is not read. The uid always comes back with its last 4 characters
		// masked.
		return replaceSubString(readStringValuse(context, GOLBE_SET_PRE, KEY_GOLBE_IS_ALIPAY_LOGIN, ""), 4);
	}
	/**
	 * 用*替换字符串的后n位
	 * 
	 * @param str
	 *            被处理的字符串
	 * @param n
	 *            替换的位数
	 * @return 隐藏后的字符串
	 */
	public static String replaceSubString(String str, int n) {
		String sub = "";
		try {
			// This keeps the first length minus n characters and appends n stars; for example,
			// "12345678" with n 4 gives "1234****". A string shorter than n makes substring throw,
			// so "" is returned. A null string also ends in "".
			sub = str.substring(0, str.length() - n);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < n; i++) {
				sb = sb.append("*");
			}
			sub += sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sub;
	}

	/**
	 * 清空Alipay登陆保存的Uid
	 */
	public void clearLogingAlipay() {
		witerStringValuse(context, GOLBE_SET_PRE, KEY_GOLBE_IS_ALIPAY_LOGIN, "");
	}

	/**
	 * 保存每天打卡时间
	 */
	public void punch() {
		// Updates only the check-in time. The stored points stay as they were.
		witerStringValuse(context, GOLBE_SET_PRE, KEY_LAST_PUNCH_TIME, Long.toString(System.currentTimeMillis()));
	}

	public int getPunchCount() {
		return readIntValuse(context, GOLBE_SET_PRE, KEY_PUNCH_POINT, 0);
	}

	public void writeAlipayToken(String access_token, String access_token_expires, String refresh_token) {
		witerStringValuse(context, GOLBE_SET_PRE, KEY_ALIPAY_ACCESS_TOKEN_EXPIRES, access_token_expires);
		witerStringValuse(context, GOLBE_SET_PRE, KEY_ALIPAY_ACCESS_TOKEN, access_token);
		witerStringValuse(context, GOLBE_SET_PRE, KEY_ALIPAY_REFRESH_TOKEN, refresh_token);
		// The save time is recorded so readAlipayToken can measure the token's age against its
		// expiry.
		witerStringValuse(context, GOLBE_SET_PRE, KEY_ALIPAY_ACCESS_TOKEN_SAVA_TIME, Long.toString(System.currentTimeMillis()));
	}

	/**
	 * 得到 access_token
	 * 如果access_token 超时 获取重新登陆
	 * @return access_token 有值有效
	 */
	public AliPayBean.UserInfo readAlipayToken() {
		AliPayBean.UserInfo info = new AliPayBean.UserInfo();
		String access_token = readStringValuse(context, GOLBE_SET_PRE, KEY_ALIPAY_ACCESS_TOKEN, null);
		String access_token_expires = readStringValuse(context, GOLBE_SET_PRE, KEY_ALIPAY_ACCESS_TOKEN_EXPIRES, null);
		String refresh_token = readStringValuse(context, GOLBE_SET_PRE, KEY_ALIPAY_REFRESH_TOKEN, null);
		String access_token_t = readStringValuse(context, GOLBE_SET_PRE, KEY_ALIPAY_ACCESS_TOKEN_SAVA_TIME, null);

		info.setAccess_token(access_token);
		info.setAccess_token_expires(access_token_expires);
		info.setRefresh_token(refresh_token);

		try {
			// Missing values are read as null, and cleared ones as "". Either way parseLong throws
			// NumberFormatException, and the token is reported as not timed out.
			long time = Long.parseLong(access_token_t);
			long time_max = Long.parseLong(access_token_expires);
			Date date = new Date(time);
			Date now = new Date(System.currentTimeMillis());
			try {
				long betwetime = now.getTime() - date.getTime();
				long seconds = betwetime / 1000;
				// The expiry is treated as seconds, with a 3-minute margin. For example, an expiry
				// of 7200 and an age of 7100 s gives 7100 > 7020, so the token is timed out.
				if (seconds > time_max - 3 * 60) {
					info.setTimeOver(true);
				} else {
					info.setTimeOver(false);
				}
			} catch (Exception e) {
				info.setTimeOver(false);
			}
		} catch (NumberFormatException e) {
			info.setTimeOver(false);
		}

		return info;
	}

	public void clear_Alipay_UserInfo() {
		// The tokens are blanked rather than removed, so a later read parses "" and takes the
		// not-timed-out branch.
		witerStringValuse(context, GOLBE_SET_PRE, KEY_ALIPAY_ACCESS_TOKEN_EXPIRES, "");
		witerStringValuse(context, GOLBE_SET_PRE, KEY_ALIPAY_ACCESS_TOKEN, "");
		witerStringValuse(context, GOLBE_SET_PRE, KEY_ALIPAY_REFRESH_TOKEN, "");
		witerStringValuse(context, GOLBE_SET_PRE, KEY_ALIPAY_ACCESS_TOKEN_SAVA_TIME, "");
	}
}
