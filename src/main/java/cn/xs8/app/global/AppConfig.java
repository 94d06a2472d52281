package cn.xs8.app.global;

import android.content.Context;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.comment.BuildConfig;
import cn.xs8.app.Xs8_Application;

/**
 * Settings of this build: which backend it talks to (TAG), its ids with the outside SDKs, its local
 * paths and the server's error codes.
 *
 * The backend host names that the network code names are placeholders. Where the setting
 * {@link #SERVER} (system property "xs8.server", or {@link #setServer}) holds a base URL such as
 * http://localhost:8080, {@link #route} sends every request to it instead, with the named host as
 * the first path segment (http://pay.x.example/a.aspx becomes http://localhost:8080/pay.x.example/a.aspx).
 * The image host of the cover and avatar URLs goes there the same way.
 */
public class AppConfig {

	/**
	 * The backend: 16711681 and 16711687 the Welvitec hosts (HX_Api), 16711686 the red-book hosts
	 * (RB_Api), 16711685 the mixed one, any other value (16711682) the xs8 REST host (Xapi). The
	 * build flavour welvitec picks 16711681.
	 */
	public static final int TAG = "welvitec".equals(BuildConfig.FLAVOR) ? 16711681 : 16711682;

	/** System property that points every backend host at one server. */
	public static final String SERVER = "xs8.server";
	private static String server = System.getProperty(SERVER);

	public static final String APP_NAME = "小说阅读";
	public static final String COBIN_NAME = "书币";
	public static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";
	public static final String APP_ID_QQ = "YOUR_QQ_APP_ID";
	public static final String APP_ID_WECHAT = "YOUR_WECHAT_APP_ID";
	public static final float SYS_VERSION = 5.8f;

	public static final String SERVICE_ACTION_ID = BuildConfig.APPLICATION_ID + ".download.service";
	public static final String BROADCAST_ACTION_ID = BuildConfig.APPLICATION_ID + ".download.broadcast";

	/** Server error codes (err_code) that the screens tell apart; 0 is success, -1 no reply. */
	public static final int CODE_TIMEOUT_ONSER = 1;
	public static final int CODE_USER_NULL_ONSER = 2;
	public static final int CODE_PASSWORD_ERR = 3;
	public static final int CODE_COIN_LESS = 4;
	public static final int CODE_USER_NOT_VIP = 5;
	public static final int CODE_USER_NOT_VIP2 = 6;
	public static final int CODE_CHAPTERNULL = 7;
	public static final int CODE_COIN_DEDUCT_FAIL = 8;
	public static final int CODE_COIN_ZS = 9;

	/**
	 * The books put on a new user's shelf, as three parallel arrays: three for each of the six
	 * categories of the first-run page (entries 0-8 also serve the "man", 9-17 the "woman" pick).
	 */
	public static final String[] xs8BookIds = {"10001", "10002", "10003", "10004", "10005", "10006", "10007", "10008", "10009", "10010", "10011", "10012", "10013", "10014", "10015", "10016", "10017", "10018"};
	public static final String[] xs8BookNames = {"示例书籍01", "示例书籍02", "示例书籍03", "示例书籍04", "示例书籍05", "示例书籍06", "示例书籍07", "示例书籍08", "示例书籍09", "示例书籍10", "示例书籍11", "示例书籍12", "示例书籍13", "示例书籍14", "示例书籍15", "示例书籍16", "示例书籍17", "示例书籍18"};
	public static final String[] xs8BookAuthors = {"示例作者01", "示例作者01", "示例作者01", "示例作者02", "示例作者02", "示例作者02", "示例作者03", "示例作者03", "示例作者03", "示例作者04", "示例作者04", "示例作者04", "示例作者05", "示例作者05", "示例作者05", "示例作者06", "示例作者06", "示例作者06"};

	private static final String HOST_IMAGE = "http://img.bookapp.example";
	private static final String HOST_WAP = "http://m.bookstore.example";

	public static String getServer() {
		return server;
	}

	/** Points every backend host at the given base URL; null goes back to the named hosts. */
	public static void setServer(String baseUrl) {
		server = baseUrl;
	}

	private static final Pattern HOST = Pattern.compile("^https?://([^/?#]+)(.*)$");

	/** The URL a request for the given one really goes to (see the class comment). */
	public static String route(String url) {
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		Matcher m = HOST.matcher(url);
		if (!m.matches()) {
			return url;
		}
		String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
		return base + "/" + m.group(1) + m.group(2);
	}

	public static String getQQID() {
		return APP_ID_QQ;
	}

	public static String getWechatID() {
		return APP_ID_WECHAT;
	}

	public static String getSinaID() {
		return "YOUR_WEIBO_APP_KEY";
	}

	public static String getSinaUrl() {
		return "https://api.weibo.com/oauth2/default.html";
	}

	public static String getSinaScope() {
		return "all";
	}

	/** The key the signed REST calls start their sign with. It ships with no build here: empty. */
	public static String getClientKey() {
		return System.getProperty("xs8.clientkey", "");
	}

	/** Authority of dao.DataCenterProvider, as the manifest registers it. */
	public static String getDbAuthority() {
		return BuildConfig.APPLICATION_ID + ".authority.datacenter";
	}

	public static String getNotify_action() {
		return BuildConfig.APPLICATION_ID + ".ALARM_NOTIFY";
	}

	public static float getSysVersion() {
		return SYS_VERSION;
	}

	public static String getCoverUrl(String bid) {
		return route(HOST_IMAGE + "/cover/" + bid + ".jpg");
	}

	public static String getUserAvatar(String uid) {
		return route(HOST_IMAGE + "/avatar/" + uid + ".jpg");
	}

	public static String getBookShopIndex() {
		return HOST_WAP + "/index.html";
	}

	/** The page whose load is reported as the day's check-in. */
	public static String getUrlPunch() {
		return HOST_WAP + "/punch.html";
	}

	/** Shelf number of books added from the network. */
	public static String getBookShelfNetworkIndex() {
		return "0";
	}

	/** Text of the SMS that registers by phone. */
	public static String getStringReg() {
		return "zc";
	}

	/** Root of the downloaded books, ending in "/"; its parent always exists. */
	public static String getDownloadAt() {
		return new File(baseDir(), "download").getAbsolutePath() + "/";
	}

	public static String getCatalogueName() {
		return "catalogue.txt";
	}

	public static String getPopDir() {
		return baseDir().getAbsolutePath() + "/pop/";
	}

	public static String getPopFile() {
		return getPopDir() + "popapp.htm";
	}

	public static String getUrlDir() {
		return baseDir().getAbsolutePath() + "/url/";
	}

	public static String getUrlFile() {
		return getUrlDir() + "apihost.htm";
	}

	private static File baseDir() {
		Context context = Xs8_Application.getGlobeContext();
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir;
	}
}
