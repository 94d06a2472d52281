/*
 * Static helpers that keep small pieces of app state in Android SharedPreferences and read a few
 * device and network facts. Every preference helper except the four check-in ones opens the
 * private store named by PREF_APP_FIRST_ENTER, so those getter and setter pairs share one file and
 * differ only by key. The check-in helpers use the separate PREF_APP_CHECKINMSG store. Every
 * setter writes synchronously with commit, except setPreload, which uses apply. Login state is
 * derived from the stored uid, so isLogin and isLogined depend on saveUid. The network and device
 * helpers get system services from Xs8_Application's global context, not from a passed-in one.
 */
package cn.xs8.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import cn.xs8.app.Xs8_Application;
import cn.xs8.app.content.UserCoin;
import cn.xs8.app.content.UserPunch;
import cn.xs8.app.network.Network;
import cn.xs8.app.reader.ui.BookPageView;
import cn.xs8.app.reader.ui.ToastUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;

/**
 * 保存和获取一些信息
 */
public class GeneralUtil {
	/** 偏好文件的名字 */
	private static final String PREF_NAME = "uid_pref";

	/** 偏好文件的名字 */
	private static final String PREF_NAME_LOAD = "uid_pref_load";

	/** 偏好文件的名字 */
	private static final String PREF_NAME_PRESENT_COIN = "present_coin_pref";

	/** 偏好文件的名字 */
	private static final String PREF_NAME_TIME = "time_pref";

	/** 用户UID */
	private static final String PREF_KEY_UID = "pref_key_uid";

	/**
	 * Key for a boolean flag that getFan reads with a default of false.
	 */
	private static final String Fan = "Fan";

	/** 翻页方向 */
	private static final String Fanye = "Fanye";

	/** 用户昵称 */
	private static final String PREF_KEY_UNAME = "pref_key_username";

	/**
	 * Key for a second uid value in the same file as PREF_KEY_UID, read and written only by
	 * saveLoadUid and getLoadUid, so the two values never overwrite each other.
	 */
	private static final String PREF_KEY_LOAD_UID = "pref_key_load_uid";

	/** 时间 */
	private static final String PREF_KEY_TIEM = "pref_key_TIME";
	
	/** app是否第一次进入 */
	private static final String PREF_APP_FIRST_ENTER = "pref_app_first_enter";
	/**
	 * Kept as the string "true", not a boolean; getIsFirstEnterApp returns it when
	 * saveIsFirstEnterApp has never run, so callers compare strings.
	 */
	private static final String PREF_APP_FIRST_ENTER_DEFALUTE = "true";
	
	/** app最近一次进入时的版本号 */
	public static String PREF_APP_LATEST_ENTER = "pref_latest_version";
	
	/** 签到信息偏好文件 */
	private static final String PREF_APP_CHECKINMSG = "pref_app_checkin_msg";
	
	/** 正在阅读的漫画章节ID */
	private static final String COMIC_READINGCHAPTERID = "comic_readingchapterid";
	
	/**
	 * Records the current app version, as given by AppConstant.getVersion, under
	 * PREF_APP_LATEST_ENTER; getLatestEnter reads it back.
	 */
	public static void savaLatestEnter(Context context) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_APP_FIRST_ENTER, 0);
		Editor editor = sPref.edit();
		editor.putString(PREF_APP_LATEST_ENTER, AppConstant.getVersion(context));
		editor.commit();
	}
	/**
	 * Returns "0" when no version has been saved yet.
	 */
	public static String getLatestEnter(Context context){
		SharedPreferences sPref = context.getSharedPreferences(PREF_APP_FIRST_ENTER, 0); 
		return sPref.getString(PREF_APP_LATEST_ENTER, "0");
	}
	
	private static final String PREF_BOOKSHELF_FIRST_ENTER = "pref_bookshelf_first_enter";
	private static final String PREF_BOOKSHELF_FIRST_ENTER_DEFALUTE = "true";
	
	private static final String PREF_BOOKSHELF_MODE = "pref_bookshelf_mode";
	/**
	 * Default shelf mode that getBookMode returns when saveBookMode has never stored one.
	 */
	private static final String PREF_BOOKSHELF_MODE_DEFALUTE = "bookshelf_diplay_list_mode";
	/** 是否从支付宝进入支付中心 */
	private static final String PREF_APP_IS_ENTER_PAY_CENTER = "pref_app_is_enter_pay_center";
	private static final String PREF_APP_IS_ENTER_PAY_CENTER_DEFALUTE = "false";
	private static final String PREF_KEY_PRESENT_COIN = "pref_key_present_coin";
	
	private static final String BIND_MOBILE = "bind_mobile";
	
	public static void saveBookMode(Context context,String bookshelfMode) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_APP_FIRST_ENTER, 0);
		Editor editor = sPref.edit();
		editor.putString(PREF_BOOKSHELF_MODE, bookshelfMode);
		editor.commit();
	}
	
	public static String getBookMode(Context context){
		SharedPreferences sPref = context.getSharedPreferences(PREF_APP_FIRST_ENTER, 0); 
		return sPref.getString(PREF_BOOKSHELF_MODE, PREF_BOOKSHELF_MODE_DEFALUTE);
	
	}
	private static final String PREF_KEY_USER_BIND = "pref_key_user_bind";
	private static final String PREF_NAME_USER_BIND = "pref_name_user_bind";
	/**
	 * Stores under its own key and leaves PREF_KEY_UID untouched, so isLogin is not affected.
	 */
	public static void saveUserBind(Context ctx , String uid) {
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_FIRST_ENTER, 0);
		Editor editor = sPref.edit();
		editor.putString(PREF_KEY_USER_BIND, uid);
		editor.commit();
	}
	
	public static String getUserBind(Context ctx) {
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_FIRST_ENTER, 0); 
		return sPref.getString(PREF_KEY_USER_BIND, null);
	}
	
	/**
	 * isLogin and isLogined test the uid stored here; saving null removes the key, and null or ""
	 * both make them report logged out.
	 */
	public static void saveUid(Context ctx , String uid) {
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_FIRST_ENTER, 0);
		Editor editor = sPref.edit();
		editor.putString(PREF_KEY_UID, uid);
		editor.commit();
	}
	
	public static String getUid(Context ctx) {
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_FIRST_ENTER, 0); 
		return sPref.getString(PREF_KEY_UID, null);
	}

	public static void saveUserName(Context ctx , String userName) {
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_FIRST_ENTER, 0);
		Editor editor = sPref.edit();
		editor.putString(PREF_KEY_UNAME, userName);
		editor.commit();
	}

	public static String getUserName(Context ctx) {
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_FIRST_ENTER, 0); 
		return sPref.getString(PREF_KEY_UNAME, null);
	}

	public static void saveLoadUid(Context ctx , String uid) {
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_FIRST_ENTER, 0);
		Editor editor = sPref.edit();
		editor.putString(PREF_KEY_LOAD_UID, uid);
		editor.commit();
	}

	public static String getLoadUid(Context ctx) {
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_FIRST_ENTER, 0);
		return sPref.getString(PREF_KEY_LOAD_UID, null);
	}

	/**
	 * The long is stored as its decimal string, so getTime returns text such as "1500" that the
	 * caller must parse, or null if nothing was saved.
	 */
	public static void savetime(Context ctx , long time) {
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_FIRST_ENTER, 0);
		Editor editor = sPref.edit();
		editor.putString(PREF_KEY_TIEM, String.valueOf(time));
		editor.commit();
	}
	
	public static String getTime(Context ctx) {
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_FIRST_ENTER, 0);
		return sPref.getString(PREF_KEY_TIEM, null);
	}
	
	public static void saveFan(Context ctx , boolean fan) {
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_FIRST_ENTER, 0);
		Editor editor = sPref.edit();
		editor.putBoolean(Fan, fan);
		editor.commit();
	}
	
	public static boolean getFan(Context ctx) {
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_FIRST_ENTER, 0);
		return sPref.getBoolean(Fan, false);
	}
	
	public static void saveFanYe(Context ctx , int fanye) {
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_FIRST_ENTER, 0);
		Editor editor = sPref.edit();
		editor.putInt(Fanye, fanye);
		editor.commit();
	}
	
	/**
	 * Falls back to BookPageView.ORIENTATION_HORIZONTAL when saveFanYe has never stored a value.
	 */
	public static int getFanYe(Context ctx) {
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_FIRST_ENTER, 0);
		return sPref.getInt(Fanye, BookPageView.ORIENTATION_HORIZONTAL);
	}
	
	/**
	 * Defaults to true, so preloading counts as on until setPreload(false) is stored.
	 */
	public static boolean getPreload(Context context) {
		return context.getSharedPreferences(PREF_APP_FIRST_ENTER, 0).getBoolean("preload", true);
	}

	/**
	 * Unlike the other setters this uses apply: the disk write happens asynchronously, while the
	 * in-memory value is visible to getPreload at once.
	 */
	public static void setPreload(Context context, boolean preload) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_APP_FIRST_ENTER, 0); 
		sPref.edit().putBoolean("preload", preload).apply();

	}
	
	public static void saveIsFromAliToPayCenter(Context context,String isFirstEnter) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_APP_FIRST_ENTER, 0);
		Editor editor = sPref.edit();
		editor.putString(PREF_APP_IS_ENTER_PAY_CENTER, isFirstEnter);
		editor.commit();
	}

	public static void saveIsPresentCoin(Context ctx , String pc) {
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_FIRST_ENTER, 0);
		Editor editor = sPref.edit();
		editor.putString(PREF_KEY_PRESENT_COIN, pc);
		editor.commit();
	}

	/**
	 * True only when a value was saved and its last character is "1": "1" and "21" give true;
	 * "10", "" and an unsaved key give false.
	 */
	public static boolean getIsPresentCoin(Context ctx) {
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_FIRST_ENTER, 0);
		String tx = sPref.getString(PREF_KEY_PRESENT_COIN, null);
		if(tx!=null&&tx.endsWith("1")){
			return true;
		}else{
			return false;
		}
	}

	public static void saveIsFirstEnterBookshelf(Context context,String isFirstEnter) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_APP_FIRST_ENTER, 0);
		Editor editor = sPref.edit();
		editor.putString(PREF_BOOKSHELF_FIRST_ENTER, isFirstEnter);
		editor.commit();
	}

	public static String getIsFirstEnterBookshelf(Context context){
		SharedPreferences sPref = context.getSharedPreferences(PREF_APP_FIRST_ENTER, 0); 
		return sPref.getString(PREF_BOOKSHELF_FIRST_ENTER, PREF_BOOKSHELF_FIRST_ENTER_DEFALUTE);
	
	}
	
	/**
	 * The key is the preference file's own name, PREF_APP_FIRST_ENTER; the value is a string, and
	 * "true" is assumed until one is saved.
	 */
	public static void saveIsFirstEnterApp(Context context,String isFirstEnter) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_APP_FIRST_ENTER, 0);
		Editor editor = sPref.edit();
		editor.putString(PREF_APP_FIRST_ENTER, isFirstEnter);
		editor.commit();
	}
	public static String getIsFirstEnterApp(Context context){
		SharedPreferences sPref = context.getSharedPreferences(PREF_APP_FIRST_ENTER, 0); 
		return sPref.getString(PREF_APP_FIRST_ENTER, PREF_APP_FIRST_ENTER_DEFALUTE);
	}

	/**
	 * 判断用户是否已经登录
	 * 
	 * @return true：是
	 */
	public static final boolean isLogin(Context context) {
		String uid = GeneralUtil.getUid(context);
		// Logged in means a non-null, non-empty uid; isLogined applies the same test.
		return !(uid == null || uid.equals(""));
	}

	/**
	 * Returns the dotted IPv4 address of the Wi-Fi interface, or null when Wi-Fi is not connected
	 * or reports address 0.
	 */
	public static String getIp() {
		String _ip = null;
		WifiManager wifiMgr = (WifiManager) Xs8_Application
				.getGlobeContext().getSystemService(Context.WIFI_SERVICE);
		if (isWifiEnabled() == true) {
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			// WifiInfo gives the address as an int with the first octet in the lowest byte;
			// intToInet unpacks it in that order.
			int ipAsInt = wifiInfo.getIpAddress();
			if (ipAsInt != 0)
				_ip = intToInet(ipAsInt).getHostAddress();
		}
		return _ip;
	}

	/**
	 * True only when the Wi-Fi radio is in WIFI_STATE_ENABLED and the connectivity service also
	 * reports the Wi-Fi network as connected; an enabled radio with no connection gives false.
	 */
	public static boolean isWifiEnabled() {
		boolean res = false;
		WifiManager wifiMgr = (WifiManager) Xs8_Application
				.getGlobeContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiMgr.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			ConnectivityManager connMgr = (ConnectivityManager) Xs8_Application.getGlobeContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = connMgr
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			res = wifiInfo.isConnected();
		}

		return res;
	}

	/**
	 * Returns byte number which (0 is the lowest) of value; the cast keeps the low 8 bits after
	 * the shift. For value 0x0101A8C0 and which 1, the shift gives 0x0101A8 and the cast keeps
	 * 0xA8.
	 */
	public static byte byteOfInt(int value, int which) {
		int shift = which * 8;
		return (byte) (value >> shift);
	}

	/**
	 * Builds a 4-byte address taking the lowest byte first, so 0x0101A8C0 becomes the bytes C0 A8
	 * 01 01, that is 192.168.1.1.
	 */
	public static InetAddress intToInet(int value) {
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			bytes[i] = byteOfInt(value, i);
		}
		try {
			return InetAddress.getByAddress(bytes);
		} catch (Exception e) {
		}
		// Reached when getByAddress throws; the exception is swallowed and the caller gets null.
		return null;
	}

	/**
	 * Reads the MAC address by running cat on the wlan0 sysfs file and returns its first line
	 * trimmed; returns null if the command prints nothing or an IOException occurs.
	 */
	public static String getMac() {
		String macSerial = null;
		String str = "";
		Process pp = null;
		LineNumberReader input = null;
		try {
			pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);

			// Stops at the first non-null line; a null on the first read ends the loop with
			// macSerial still null.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Destroying the process in finally ends the child whether or not reading succeeded.
			if (pp != null) {
				pp.destroy();
			}
		}
		return macSerial;
	}

	/**
	 * Returns the telephony device id, or "" when it is null or when the lookup throws any
	 * exception.
	 */
	public static String getDeviceId() {
		try {
			TelephonyManager tm = (TelephonyManager) Xs8_Application
					.getGlobeContext().getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			if (deviceId != null) {
				return deviceId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";

	}
	
	private static final String PREF_LIMIT_BOOKID = "pref_limit_bookid";
	
	public static void saveLimitBookId(Context ctx , String bookId) {
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_FIRST_ENTER, 0);
		Editor editor = sPref.edit();
		editor.putString(PREF_LIMIT_BOOKID, bookId);
		editor.commit();
	}
	
	public static String getLimitBookId(Context ctx) {
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_FIRST_ENTER, 0); 
		return sPref.getString(PREF_LIMIT_BOOKID, null);
	}
	
	/**
	 * 检测网络
	 * @return true：有网络
	 */
	public static boolean checkNetwork(){
		// Shows a toast asking the user to turn on the network before returning false, so callers
		// need not show their own message.
		if(!Network.IsHaveInternet()){
			ToastUtil.showToast("请打开网络再试");
			return false;
		}
		return true;
	}
	
	/**
	 * Same result as isLogin: false for a null or empty uid, true otherwise.
	 */
	public static boolean isLogined(Context context){
		String uid = GeneralUtil.getUid(context);
		if (uid == null || uid.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 保存签到提醒信息
	 * @param ctx
	 * @param userPunch 本次签到的信息
	 */
	public static void saveCheckInMsg(Context ctx ,UserPunch userPunch) {
		// Writes to the separate PREF_APP_CHECKINMSG store; saveHxCheckInMsg uses the same three
		// keys, so whichever ran last supplies what both check-in getters read.
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_CHECKINMSG, 0);
		Editor editor = sPref.edit();
		editor.putString("coin",userPunch.getCoin());//获得到的红星币
		editor.putString("serialtimes",userPunch.getSerial_times());//用于判断连签
		editor.putString("date",userPunch.getDate());//日期
		editor.commit();
	}
	
	/**
	 * 获取签到提醒信息
	 * @param ctx
	 * @return
	 */
	public static UserPunch getCheckInMsg(Context ctx) {
		// Missing entries read back as coin "0", date "" and serial times "0".
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_CHECKINMSG, 0); 
		UserPunch userPunch = new UserPunch();
		userPunch.setCoin(sPref.getString("coin", "0"));
		userPunch.setDate(sPref.getString("date", ""));
		userPunch.setSerial_times(sPref.getString("serialtimes", "0"));
		return userPunch;
	}
	
	public static void saveHxCheckInMsg(Context ctx ,UserCoin usercoin) {
		// Maps UserCoin's fields onto the same keys that saveCheckInMsg uses: coins to "coin",
		// days to "serialtimes" and today to "date".
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_CHECKINMSG, 0);
		Editor editor = sPref.edit();
		editor.putString("coin",usercoin.getHxb());//获得到的红星币
		editor.putString("serialtimes",usercoin.getDays());//用于判断连签
		editor.putString("date",usercoin.getToday());//日期
		editor.commit();
	}
	
	/**
	 * 获取签到提醒信息
	 * @param ctx
	 * @return
	 */
	public static UserCoin getHxCheckInMsg(Context ctx) {
		SharedPreferences sPref = ctx.getSharedPreferences(PREF_APP_CHECKINMSG, 0); 
		UserCoin userCoin = new UserCoin();
		userCoin.setHxb(sPref.getString("coin", "0"));
		userCoin.setToday(sPref.getString("date", ""));
		userCoin.setDays(sPref.getString("serialtimes", "0"));
		return userCoin;
	}
	
	public static String getReadingComicChapterId(Context context) {
		// Returns "1" when no chapter id is stored, including right after removeReadingComicData.
		return context.getSharedPreferences(PREF_APP_FIRST_ENTER, 0).getString(COMIC_READINGCHAPTERID, "1");
	}
	
	public static void setReadingComicChapterId(Context context, String comicChapterId) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_APP_FIRST_ENTER, 0); 
		Editor editor = sPref.edit();
		editor.putString(COMIC_READINGCHAPTERID, comicChapterId);
		editor.commit();
	}
	
	public static void removeReadingComicData(Context context) {
		SharedPreferences sPref = context.getSharedPreferences(PREF_APP_FIRST_ENTER, 0); 
		Editor editor = sPref.edit();
		// Removing the key, rather than storing a value, makes getReadingComicChapterId fall back
		// to its default.
		editor.remove(COMIC_READINGCHAPTERID);
		editor.commit();
	}
	
}
