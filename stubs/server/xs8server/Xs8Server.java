package xs8server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the xs8 program's backend (the Welvitec hosts that HttpInterfaceWrap_Welvitec and the
 * Retrofit services call; the real server can't be had). A plain JDK HTTP server: the program reaches it
 * through global.AppConfig's setting "xs8.server", which puts the named host in the first path segment.
 * Requests are told apart by their "method" parameter, else by their page name. Accounts, shelves (with
 * each book's reading position, the chapter last on the reader's screen), comments, author
 * circles, follows, feedback, check-ins, tickets, tips, orders, records and devices' points live in memory;
 * the books come from the data folder (books.txt, categories.txt, one &lt;bid&gt;.txt per book), and so does
 * the release that sys.version offers (release.txt: its version and its file there, linked on this server;
 * any .apk there is served by its name).
 * It stands in for the image host too (AppConfig.getCoverUrl, the covers it hands out): each cover is a plain
 * placeholder, one solid colour a book, and an avatar is the picture the user uploaded, else a placeholder.
 * Coins and points start at zero and recharge orders stay unpaid, so VIP chapters (read, downloaded or bought
 * with points) and tips are refused for want of coins. Mobile binding codes are
 * printed to the log instead of being sent.
 *
 * Start: java stubs/server/xs8server/Xs8Server.java [port] [data folder]
 */
public class Xs8Server {

	static final String MSG_COIN_LESS = "余额不足,快到用户中心充值吧!";
	static final int TICKETS_PER_MONTH = 2;
	static final int SHELF_LIMIT = 200;

	static class Chapter {
		int tid;
		String title;
		String text;
		/** The author's note shown after the chapter (chapter_aside), empty for none. */
		String aside = "";
		int price;
	}

	static class Book {
		String bid, title, author, cid, status, intro;
		long dateline;
		int hits, tips;
		final List<Chapter> chapters = new ArrayList<>();

		boolean hasVip() {
			return chapters.stream().anyMatch(c -> c.price > 0);
		}

		Chapter chapter(String tid) {
			for (Chapter c : chapters) {
				if (String.valueOf(c.tid).equals(tid)) {
					return c;
				}
			}
			return null;
		}
	}

	static class Account {
		int uid;
		String username, password, outsite, mobile, pendingMobile, pendingCode, ssid, sskey;
		int coin, hxb;
		final Set<String> signed = new TreeSet<>();
		final Set<String> follows = new LinkedHashSet<>();
		final Map<String, Long> shelf = new LinkedHashMap<>();
		/** Each book's reading position: the chapter last on the reader's screen (vipChapters). */
		final Map<String, Integer> read = new HashMap<>();
		final Set<String> bought = new LinkedHashSet<>();
		final Map<String, Integer> ticketsUsed = new HashMap<>();
		final List<Map<String, Object>> orders = new ArrayList<>(), costs = new ArrayList<>(),
				rewards = new ArrayList<>(), tickets = new ArrayList<>();

		int ticketsLeft() {
			return TICKETS_PER_MONTH - ticketsUsed.getOrDefault(month(), 0);
		}
	}

	static class Comment {
		int id, pid;
		String bid, uid, username, content;
		long time;
		final List<Comment> replies = new ArrayList<>();
	}

	final Map<String, Book> books = new LinkedHashMap<>();
	final Map<String, String> categories = new LinkedHashMap<>();
	final Map<String, String> categoryIntros = new HashMap<>();
	final List<Object> announces = new ArrayList<>();
	final Map<Integer, Account> accounts = new LinkedHashMap<>();
	final List<Comment> comments = new ArrayList<>();
	final List<Map<String, Object>> feedbacks = new ArrayList<>();
	/** Each device's points for book.pointpurchase and the chapters bought with them (bid_tid). */
	final Map<String, Integer> points = new HashMap<>();
	final Map<String, Set<String>> pointBought = new HashMap<>();
	/** The newest release of the program that sys.version offers, and its file in the data folder (release.txt). */
	final String release, releaseFile;
	/** Author circles: the posts under each author (the author's name is the authorid), oldest first. */
	final Map<String, List<Map<String, Object>>> circles = new HashMap<>();
	/** The avatars users uploaded (user.upload_avatar), by uid, as the picture's bytes. */
	final Map<String, byte[]> avatars = new HashMap<>();
	/** The image host the program names; the pictures are served from this server under it. */
	static final String IMAGE_HOST = "img.bookapp.example";
	/** Prices of the SMS recharge (sys.sms_price), yuan, per operator. */
	static final List<Integer> SMS_PRICES = List.of(2, 5, 10, 20, 30, 50);
	private final SecureRandom random = new SecureRandom();
	private final File data;
	private HttpServer http;
	/** This server as the current request reached it (its Host header): the base of the picture URLs it hands out. */
	private String base = "";
	private int nextUid = 1001, nextComment = 1, nextOrder = 1;

	public Xs8Server(File data) throws IOException {
		this.data = data;
		for (String line : lines(new File(data, "categories.txt"))) {
			String[] f = line.split("\\|", -1);
			categories.put(f[0], f[1]);
			categoryIntros.put(f[0], f[2]);
		}
		for (String line : lines(new File(data, "announces.txt"))) {
			String[] f = line.split("\\|", -1);
			announces.add(map("title", f[0], "url", f[1].isEmpty() ? "" : "http://m.bookstore.example/" + f[1] + "/index.html"));
		}
		String[] r = lines(new File(data, "release.txt")).get(0).split("\\|", -1);
		release = r[0];
		releaseFile = r[1];
		for (String line : lines(new File(data, "books.txt"))) {
			String[] f = line.split("\\|", -1);
			Book b = new Book();
			b.bid = f[0];
			b.title = f[1];
			b.author = f[2];
			b.cid = f[3];
			b.status = f[4];
			b.intro = f[5];
			File file = new File(data, b.bid + ".txt");
			b.dateline = file.lastModified() / 1000;
			Chapter c = null;
			for (String l : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (c != null && l.startsWith("> ")) {
					c.aside += (c.aside.isEmpty() ? "" : "<br>") + l.substring(2);
				} else if (l.startsWith("## ")) {
					c = new Chapter();
					c.tid = b.chapters.size() + 1;
					String head = l.substring(3);
					if (head.startsWith("VIP ")) {
						String[] p = head.split(" ", 3);
						c.price = Integer.parseInt(p[1]);
						head = p[2];
					}
					c.title = head;
					c.text = "";
					b.chapters.add(c);
				} else if (c != null) {
					c.text += l + "\n";
				}
			}
			books.put(b.bid, b);
		}
	}

	private static List<String> lines(File file) throws IOException {
		List<String> out = new ArrayList<>();
		for (String l : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (!l.isEmpty() && !l.startsWith("#")) {
				out.add(l);
			}
		}
		return out;
	}

	/** The data folder beside this class's source: stubs/server/data, looked for from the working folder up. */
	public static File findData() {
		for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			File data = new File(dir, "stubs/server/data");
			if (data.isDirectory()) {
				return data;
			}
		}
		throw new IllegalStateException("stubs/server/data not found");
	}

	/** Listens on the loopback address; port 0 takes a free one. Returns the base URL. */
	public String start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File data = args.length > 1 ? new File(args[1]) : findData();
		String url = new Xs8Server(data).start(port);
		log("xs8 stand-in server at " + url + " (start the program with -Dxs8.server=" + url + ")");
	}

	static void log(String s) {
		System.out.println("[xs8server] " + s);
	}

	/** A file's bytes as the answer. */
	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), p);
			String raw;
			try (InputStream in = ex.getRequestBody()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				raw = body.toString(StandardCharsets.UTF_8);
			}
			if (!raw.startsWith("{")) {
				parse(raw, p);
			}
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/" + IMAGE_HOST + "/")) {
				byte[] pic;
				synchronized (this) {
					pic = picture(path);
				}
				send(ex, "image/" + (path.endsWith(".png") ? "png" : "jpeg"), pic);
				return;
			}
			File release = new File(data, path.substring(path.lastIndexOf('/') + 1));
			if (path.endsWith(".apk") && release.isFile()) {
				byte[] apk = Files.readAllBytes(release.toPath());
				log(ex.getRequestMethod() + " " + path + " -> " + apk.length + " bytes");
				send(ex, "application/vnd.android.package-archive", apk);
				return;
			}
			String reply;
			synchronized (this) {
				base = "http://" + ex.getRequestHeaders().getFirst("Host");
				reply = "store_v2.tj".equals(p.get("method")) ? readCounts(raw) : answer(path, p);
			}
			log(ex.getRequestMethod() + " " + path + (p.containsKey("method") ? " " + p.get("method") : "")
					+ " -> " + (reply.length() > 80 ? reply.substring(0, 80) + "..." : reply));
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(reply.equals("404") ? 404 : 200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (RuntimeException e) {
			log("failed " + ex.getRequestURI() + ": " + e);
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** The reply to one request: path is /host/page..., p the query and form parameters. */
	String answer(String path, Map<String, String> p) {
		String method = p.getOrDefault("method", "");
		String page = path.substring(path.lastIndexOf('/') + 1);
		String arg = page.endsWith(".json") ? page.substring(0, page.length() - 5) : page;
		switch (method) {
		case "user.signup": return signup(p);
		case "user.outsite_login": return outsiteLogin(p);
		case "user.bind_user": return bindUser(p);
		case "user.upload_avatar": return withAccount(p, a -> uploadAvatar(a, p.get("avatar")));
		case "user.login": return login(p);
		case "user.quick_signup": return quickSignup(p);
		case "user.change_pass": return changePass(p);
		case "user.send_mess": return sendCode(p);
		case "user.bind_mobile": return bindMobile(p);
		case "user.get_mobile": return withAccount(p, a -> ok(map("mobile", a.mobile == null ? "" : a.mobile)));
		case "user.coin":
		case "user.my_ticket": return withAccount(p, a -> ok(user(a)));
		case "user.favorite.get": return withAccount(p, this::shelf);
		case "user.favorite.add": return withAccount(p, a -> shelfAdd(a, p.get("bid")));
		case "user.favorite.del":
		case "user.favorite.batch_del": return withAccount(p, a -> shelfDel(a, p.get("bids")));
		case "user.signon": return withAccount(p, a -> signOn(a, p));
		case "user.comment": return withAccount(p, a -> comment(a, p, 0));
		case "user.reply_comment": return withAccount(p, a -> comment(a, p, parseInt(p.get("pid"))));
		case "user.book_comment":
		case "comment.user_post": return withAccount(p, a -> userComments(a, p));
		case "user.comment_books": return withAccount(p, a -> commentedBooks(a, p));
		case "user.feedback": return feedback(p);
		case "user.checkAuthor": return authorCircle(p);
		case "user.purshAuthor": return withAccount(p, a -> authorPost(a, p));
		case "user.addAuthor": return withAccount(p, a -> follow(a, p.get("authorid")));
		case "user.ticket": return withAccount(p, a -> ticket(a, p));
		case "user.reward": return withAccount(p, a -> reward(a, p));
		case "user.pay_log": return withAccount(p, a -> paged(a.orders.stream().filter(o -> Boolean.TRUE.equals(o.get("paid"))).toList(), p, "data"));
		case "user.cost_log": return withAccount(p, a -> paged(a.costs, p, "data"));
		case "user.reward_log": return withAccount(p, a -> paged(a.rewards, p, "data"));
		case "user.ticket_log": return withAccount(p, a -> paged(a.tickets, p, "data"));
		case "book.chapter.get.vip":
		case "book.chapter.get_vip": return withAccount(p, a -> vipChapters(a, p));
		case "book.pointpurchase": return pointPurchase(p);
		case "book.info": return cover(p.get("bid"), false);
		case "book.checkupdate": return checkUpdate(p.get("bids"));
		case "store_v2.main": return home(p.getOrDefault("tab", ""));
		case "store.top": return paged(ranked(p.get("tid")).stream().map(this::store).toList(), p, "data", 1);
		case "store.category": return paged(books.values().stream().filter(b -> b.cid.equals(p.get("cid"))).map(this::store).toList(), p, "data", 1);
		case "store.search": return search(p);
		case "sys.version": return ok(map("version", release, "link", base + "/" + releaseFile, "force", 0));
		case "sys.sms_price": return ok(map("channel", json(map("cm", SMS_PRICES, "ct", SMS_PRICES, "cu", SMS_PRICES))));
		case "sys.alipay_pre_order":
		case "sys.alipay_pre_order2":
		case "sys.wx_pre_order":
		case "sys.qwallet_pre_order":
		case "sys.tenpay_pre_order":
		case "sys.sms_pre_order": return withAccount(p, a -> order(a, method, p));
		default:
		}
		if (path.contains("/book_info/") || path.contains("/book_cover_info/")) {
			return cover(arg, path.contains("/book_cover_info/"));
		}
		if (path.contains("/book_chapter_list/")) {
			return catalogue(arg, null);
		}
		if (path.contains("/book_chapter_get/")) {
			return freeChapters(arg);
		}
		if (path.contains("/book_checkupdate/")) {
			return checkUpdate(arg);
		}
		if (path.contains("/book_comment/")) {
			return commentPage(arg);
		}
		switch (page) {
		case "topslist.htm": return ok(map("top_list", tops()));
		case "categorieslist.htm": return ok(map("cate_list", categoryList()));
		case "clientadv.htm": return ok(map("ad", ranked("1").stream().limit(3).map(b -> map("pic", cover(b), "url", "http://m.novel.example/" + b.bid + "/index.html")).toList()));
		case "ClientInit.aspx": return splash();
		case "hottags.htm": return ok(map("tag_list", hotTags()));
		case "androidclientseo201607.aspx": return ok(map("list", ranked("1").stream().map(this::brief).toList()));
		case "GuideI.aspx": return ok(guide());
		case "AndroidClient_ChapListandprice.aspx": return catalogue(p.get("bid"), accounts.get(parseInt(p.get("uid"))));
		case "AndroidRecommendList.aspx": return ok(recommend(p.get("cid")));
		case "AndroidListAllWork.aspx": return finished(p);
		case "apihost.htm": return ok(map("host_list", json(List.of()))); // no backup hosts: this server is the one host
		case "partnergame.htm": return "[]"; // the partner-game promotions, an ad service: none here
		default: return "404";
		}
	}

	// accounts

	private String signup(Map<String, String> p) {
		String name = p.getOrDefault("username", "").trim();
		String pass = p.getOrDefault("password", "");
		if (name.isEmpty() || pass.isEmpty()) {
			return err(10, "用户名和密码不能为空");
		}
		if (byName(name) != null) {
			return err(11, "用户名已存在");
		}
		Account a = newAccount(name, pass);
		return ok(map("uid", a.uid));
	}

	private String login(Map<String, String> p) {
		Account a = byName(p.getOrDefault("username", ""));
		if (a == null) {
			return err(2, "用户不存在");
		}
		if (!a.password.equals(p.get("password"))) {
			return err(3, "密码错误");
		}
		return ok(session(a));
	}

	/** One-tap account: one per outside id (or device), made on first use with a random password. */
	private String quickSignup(Map<String, String> p) {
		String key = p.getOrDefault("outsite", "") + ":" + p.getOrDefault("outsite_uid", p.get("device_id"));
		for (Account a : accounts.values()) {
			if (key.equals(a.outsite)) {
				return ok(session(a));
			}
		}
		String name = p.getOrDefault("username", "");
		if (name.isEmpty() || byName(name) != null) {
			name = "书友" + nextUid;
		}
		Account a = newAccount(name, token().substring(0, 8));
		a.outsite = key;
		Map<String, Object> u = session(a);
		u.put("raw_pass", a.password);
		return ok(u);
	}

	/** Signs in by an outside account (QQ, WeChat, ...): an id no account is bound to yet is refused as unknown. */
	private String outsiteLogin(Map<String, String> p) {
		String key = p.getOrDefault("outsite", "") + ":" + p.getOrDefault("outsite_uid", "");
		for (Account a : accounts.values()) {
			if (key.equals(a.outsite)) {
				return ok(session(a));
			}
		}
		return err(2, "用户不存在");
	}

	/** Binds an outside account to an existing one, named by uid, or by username with its password, and signs in. */
	private String bindUser(Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		Account a = uid.isEmpty() ? byName(p.getOrDefault("username", "")) : accounts.get(parseInt(uid));
		if (a == null) {
			return err(2, "用户不存在");
		}
		if (uid.isEmpty() && !a.password.equals(p.get("password"))) {
			return err(3, "密码错误");
		}
		if (p.getOrDefault("outsite", "").isEmpty() || p.getOrDefault("outsite_uid", "").isEmpty()) {
			return err(10, "参数错误");
		}
		a.outsite = p.get("outsite") + ":" + p.get("outsite_uid");
		return ok(session(a));
	}

	/** Keeps the uploaded avatar (a Base64 picture, in lines) as the picture the image host shows for the user. */
	private String uploadAvatar(Account a, String avatar) {
		byte[] pic;
		try {
			pic = Base64.getMimeDecoder().decode(avatar == null ? "" : avatar);
		} catch (IllegalArgumentException e) {
			pic = new byte[0];
		}
		if (pic.length == 0) {
			return err(10, "头像不能为空");
		}
		avatars.put(String.valueOf(a.uid), pic);
		return ok(map("avatar", base + "/" + IMAGE_HOST + "/avatar/" + a.uid + ".jpg"));
	}

	private String changePass(Map<String, String> p) {
		return withAccount(p, a -> {
			if (!a.password.equals(p.get("oldpassword"))) {
				return err(3, "密码错误");
			}
			if (p.getOrDefault("password", "").isEmpty()) {
				return err(10, "新密码不能为空");
			}
			a.password = p.get("password");
			return ok(map());
		});
	}

	private String sendCode(Map<String, String> p) {
		return withAccount(p, a -> {
			String mobile = p.getOrDefault("mobile", "");
			if (!mobile.matches("1\\d{10}")) {
				return err(13, "手机号码格式错误");
			}
			a.pendingMobile = mobile;
			a.pendingCode = String.format("%06d", random.nextInt(1000000));
			log("code for uid " + a.uid + " mobile " + mobile + ": " + a.pendingCode);
			return ok(map("send_status", "1"));
		});
	}

	/**
	 * user.bind_mobile: the comment dialog's bind sends the code that user.send_mess printed; the user-info
	 * page's bind sends the number alone, which is bound when it is a mobile number.
	 */
	private String bindMobile(Map<String, String> p) {
		return withAccount(p, a -> {
			String mobile = p.getOrDefault("mobile", "");
			if (!p.containsKey("code")) {
				if (!mobile.matches("1\\d{10}")) {
					return err(13, "手机号码格式错误");
				}
			} else if (a.pendingCode == null || !mobile.equals(a.pendingMobile) || !a.pendingCode.equals(p.get("code"))) {
				return err(14, "验证码错误");
			}
			a.mobile = mobile;
			a.pendingCode = null;
			return ok(map("status", "1"));
		});
	}

	private Account newAccount(String name, String pass) {
		Account a = new Account();
		a.uid = nextUid++;
		a.username = name;
		a.password = pass;
		accounts.put(a.uid, a);
		return a;
	}

	private Account byName(String name) {
		for (Account a : accounts.values()) {
			if (a.username.equals(name)) {
				return a;
			}
		}
		return null;
	}

	private Map<String, Object> session(Account a) {
		a.ssid = token();
		a.sskey = token();
		Map<String, Object> u = user(a);
		u.put("ssid", a.ssid);
		u.put("sskey", a.sskey);
		u.put("client_auth", a.ssid);
		return u;
	}

	private Map<String, Object> user(Account a) {
		return map("uid", a.uid, "username", a.username, "coin", a.coin, "ticket", String.valueOf(a.ticketsLeft()),
				"vip_level", "0", "status", "1", "bind_phone", a.mobile == null ? "" : a.mobile);
	}

	private String token() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	private String withAccount(Map<String, String> p, java.util.function.Function<Account, String> job) {
		Account a = accounts.get(parseInt(p.get("uid")));
		return a == null ? err(2, "用户不存在") : job.apply(a);
	}

	// shelf, check-in, tickets, tips, pay

	private String shelf(Account a) {
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, Long> e : a.shelf.entrySet()) {
			Book b = books.get(e.getKey());
			// where the reader was left, or the first chapter of a book not read yet
			Chapter at = b.chapter(String.valueOf(a.read.getOrDefault(b.bid, b.chapters.get(0).tid)));
			list.add(map("bid", b.bid, "title", b.title, "author", b.author, "dateline", String.valueOf(b.dateline),
					"tid", at.tid, "viptext", at.price > 0 ? "1" : "0", "bookcase", "0",
					"texts", String.valueOf(b.chapters.size())));
		}
		return ok(map("list", list));
	}

	private String shelfAdd(Account a, String bid) {
		if (!books.containsKey(bid)) {
			return err(7, "这本书不存在");
		}
		if (!a.shelf.containsKey(bid) && a.shelf.size() >= SHELF_LIMIT) {
			return err(15, "书架已满");
		}
		a.shelf.putIfAbsent(bid, System.currentTimeMillis());
		return ok(map("favorite_remain", String.valueOf(SHELF_LIMIT - a.shelf.size())));
	}

	private String shelfDel(Account a, String bids) {
		for (String bid : (bids == null ? "" : bids).split(",")) {
			a.shelf.remove(bid.trim());
		}
		return ok(map());
	}

	/** action 0 signs today; any other call tells the signed days (yyyy-MM-dd) of the month given as yyyyMM, or all. */
	private String signOn(Account a, Map<String, String> p) {
		String today = day(System.currentTimeMillis());
		boolean sign = "0".equals(p.get("action"));
		if (sign) {
			if (a.signed.contains(today)) {
				return err(12, "很抱歉，今天已签到，明天再来吧");
			}
			a.signed.add(today);
			a.hxb += 10;
		}
		String month = p.getOrDefault("month", "");
		List<String> days = a.signed.stream().filter(d -> d.replace("-", "").startsWith(month)).toList();
		return ok(map("message", sign ? "签到成功，获得10红星币" : a.signed.contains(today) ? "今日已签到" : "今日未签到",
				"signed", String.join(",", days), "hxb", String.valueOf(a.hxb), "days", String.valueOf(a.signed.size()),
				"today", today));
	}

	private String ticket(Account a, Map<String, String> p) {
		Book b = books.get(p.get("bid"));
		int num = parseInt(p.get("num"));
		if (b == null || num <= 0) {
			return err(7, "参数错误");
		}
		if (num > a.ticketsLeft()) {
			return err(16, "月票不足");
		}
		a.ticketsUsed.merge(month(), num, Integer::sum);
		a.tickets.add(0, map("title", b.title, "tickets", String.valueOf(num), "number", String.valueOf(num), "dateline", seconds()));
		return ok(map("ticket", String.valueOf(a.ticketsLeft())));
	}

	private String reward(Account a, Map<String, String> p) {
		Book b = books.get(p.get("bid"));
		int cost = parseInt(p.get("cost"));
		if (b == null || cost <= 0) {
			return err(7, "参数错误");
		}
		if (a.coin < cost) {
			return err(4, MSG_COIN_LESS);
		}
		a.coin -= cost;
		b.tips += cost;
		a.rewards.add(0, map("title", b.title, "number", String.valueOf(cost), "dateline", seconds()));
		return ok(map("coin", String.valueOf(a.coin)));
	}

	/** A recharge order: recorded unpaid, with the fields the pay SDK stand-ins are handed. */
	private String order(Account a, String method, Map<String, String> p) {
		int money = parseInt(p.get("money"));
		if (money <= 0) {
			return err(17, "金额错误");
		}
		String id = "X" + a.uid + "-" + nextOrder++;
		a.orders.add(0, map("ordercode", id, "money", String.valueOf(money), "coin", String.valueOf(money * 100),
				"premium", "0", "dateline", now(), "paid", false));
		log("order " + id + " (" + method + ", " + money + ") for uid " + a.uid + ": unpaid");
		String sign = Integer.toHexString((id + money).hashCode());
		return ok(map("order", id, "appid", "", "noncestr", sign, "pkg", id, "packageval", id, "partnerid", "",
				"prepayid", id, "sign", sign, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
				"bargainorid", "", "tokenid", id, "token_id", id, "bargainor_id", "", "user_id", String.valueOf(a.uid),
				"pubacc", "", "nonce", sign, "money", String.valueOf(money)));
	}

	// books

	private String cover(String bid, boolean view) {
		Book b = books.get(bid);
		if (b == null) {
			return err(7, "这本书出错了，看看其他书吧！");
		}
		if (view) {
			b.hits++;
		}
		Chapter last = b.chapters.get(b.chapters.size() - 1);
		List<Object> latest = new ArrayList<>();
		for (Comment c : bookComments(bid)) {
			if (latest.size() < 3) {
				latest.add(commentItem(c));
			}
		}
		return ok(map("bid", b.bid, "title", b.title, "author", b.author, "aid", b.author, "cid", b.cid,
				"catename", categories.get(b.cid), "bookstatus", statusText(b), "pubtime", String.valueOf(b.dateline),
				"bytes", String.valueOf(b.chapters.stream().mapToInt(c -> c.text.length()).sum()),
				"last_chapter", json(map("tid", String.valueOf(last.tid), "viptext", last.price > 0 ? "1" : "0", "title", last.title,
						"bytes", String.valueOf(last.text.length()), "dateline", String.valueOf(b.dateline))),
				"chapter_num", b.chapters.size(), "intro", b.intro, "intro_short", b.intro,
				"vipbook", b.hasVip() ? "1" : "0", "comment", json(map("list", latest, "num", bookComments(bid).size())),
				"author_books", json(books.values().stream().filter(o -> o.author.equals(b.author) && o != b).map(this::brief).toList()),
				"recommend", json(books.values().stream().filter(o -> o.cid.equals(b.cid) && o != b).map(this::brief).toList()),
				"maxChapterCount", String.valueOf(b.chapters.size())));
	}

	/** The chapter list; a chapter the account has bought costs it nothing more. */
	private String catalogue(String bid, Account a) {
		Book b = books.get(bid);
		if (b == null) {
			return err(7, "这本书出错了，看看其他书吧！");
		}
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < b.chapters.size(); i++) {
			Chapter c = b.chapters.get(i);
			list.add(map("tid", c.tid, "pre_chapter_id", i == 0 ? 0 : b.chapters.get(i - 1).tid,
					"next_chapter_id", i + 1 < b.chapters.size() ? b.chapters.get(i + 1).tid : 0,
					"viptext", c.price > 0 ? "1" : "0", "title", c.title, "dateline", b.dateline,
					"bytes", c.text.length(), "cost_coin", a != null && a.bought.contains(bid + "_" + c.tid) ? 0 : c.price));
		}
		return ok(list);
	}

	/** arg is bid_tid,tid...: free chapters only. */
	private String freeChapters(String arg) {
		int i = arg.indexOf('_');
		Book b = i < 0 ? null : books.get(arg.substring(0, i));
		if (b == null) {
			return err(7, "这本书出错了，看看其他书吧！");
		}
		Map<String, Object> out = new LinkedHashMap<>();
		for (String tid : arg.substring(i + 1).split(",")) {
			Chapter c = b.chapter(tid);
			if (c == null) {
				return err(7, "这本书出错了，看看其他书吧！");
			}
			if (c.price > 0) {
				return err(5, "用户不是ＶＩＰ用户，不能下载ＶＩＰ章节。");
			}
			out.put(tid, content(c));
		}
		return ok(out);
	}

	/**
	 * VIP chapters: each one not bought yet costs its price; all are refused when the coins don't cover them.
	 * Asked for by the reader (download other than 1, the batch download), they move the book's reading
	 * position to the chapter on screen: the last one when the reader opens it itself and it is handed out,
	 * the chapter before it in the book (free ones too), even when refused, when the call is signed with the
	 * session (ssid), the reader's preload of the chapter after the one on screen.
	 */
	private String vipChapters(Account a, Map<String, String> p) {
		Book b = books.get(p.get("bid"));
		if (b == null) {
			return err(7, "这本书出错了，看看其他书吧！");
		}
		List<Chapter> wanted = new ArrayList<>();
		int cost = 0;
		for (String tid : p.getOrDefault("tids", "").split(",")) {
			Chapter c = b.chapter(tid.trim());
			if (c == null) {
				return err(7, "这本书出错了，看看其他书吧！");
			}
			wanted.add(c);
			if (c.price > 0 && !a.bought.contains(b.bid + "_" + c.tid)) {
				cost += c.price;
			}
		}
		int at = b.chapters.indexOf(wanted.get(wanted.size() - 1)) - (p.containsKey("ssid") ? 1 : 0);
		if (!"1".equals(p.get("download")) && at >= 0 && (p.containsKey("ssid") || cost <= a.coin)) {
			a.read.put(b.bid, b.chapters.get(at).tid);
		}
		if (cost > a.coin) {
			return err(4, MSG_COIN_LESS);
		}
		Map<String, Object> out = new LinkedHashMap<>();
		for (Chapter c : wanted) {
			if (c.price > 0 && a.bought.add(b.bid + "_" + c.tid)) {
				a.coin -= c.price;
				a.costs.add(0, map("title", b.title, "chapter_title", c.title, "action", "订阅",
						"price", String.valueOf(c.price), "dateline", seconds()));
			}
			out.put(String.valueOf(c.tid), content(c));
		}
		return ok(out);
	}

	/**
	 * book.pointpurchase, the download paid in a device's points (device_id; no account): free chapters
	 * are handed out, each paid one not bought on the device yet costs its price. Points start at zero and
	 * only a paid recharge would add them, so paid chapters are refused for want of points.
	 */
	private String pointPurchase(Map<String, String> p) {
		Book b = books.get(p.get("bid"));
		String device = p.getOrDefault("device_id", "");
		if (b == null || device.isEmpty()) {
			return err(7, "这本书出错了，看看其他书吧！");
		}
		Set<String> bought = pointBought.computeIfAbsent(device, k -> new LinkedHashSet<>());
		Map<String, Object> out = new LinkedHashMap<>();
		int cost = 0;
		for (String tid : p.getOrDefault("tids", "").split(",")) {
			Chapter c = b.chapter(tid.trim());
			if (c == null) {
				return err(7, "这本书出错了，看看其他书吧！");
			}
			cost += c.price > 0 && !bought.contains(b.bid + "_" + c.tid) ? c.price : 0;
			out.put(String.valueOf(c.tid), content(c));
		}
		int have = points.getOrDefault(device, 0);
		if (cost > have) {
			return err(4, MSG_COIN_LESS);
		}
		points.put(device, have - cost);
		out.keySet().forEach(tid -> bought.add(b.bid + "_" + tid));
		return ok(map("chapters", out));
	}

	private Map<String, Object> content(Chapter c) {
		return map("id", String.valueOf(c.tid), "chapter_title", c.title, "chapter_content", c.text, "chapter_aside", c.aside);
	}

	private String checkUpdate(String bids) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (String bid : (bids == null ? "" : bids).split(",")) {
			Book b = books.get(bid.trim());
			if (b != null) {
				out.put(b.bid, map("bid", b.bid, "dateline", String.valueOf(b.dateline),
						"texts", String.valueOf(b.chapters.size()), "bookstatus", statusText(b)));
			}
		}
		return ok(out);
	}

	// store

	/** Ranking 1 by views, 2 by shelves holding the book, 3 by tips. */
	private List<Book> ranked(String tid) {
		ToIntFunction<Book> score = "2".equals(tid)
				? b -> (int) accounts.values().stream().filter(a -> a.shelf.containsKey(b.bid)).count()
				: "3".equals(tid) ? b -> b.tips : b -> b.hits;
		List<Book> list = new ArrayList<>(books.values());
		list.sort(Comparator.comparingInt(score).reversed());
		return list;
	}

	private List<Object> tops() {
		String[] names = {"点击榜", "收藏榜", "打赏榜"};
		List<Object> out = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			String id = String.valueOf(i + 1);
			out.add(map("top_id", i + 1, "top_name", names[i], "img", "",
					"top_list", json(ranked(id).stream().limit(3).map(this::brief).toList())));
		}
		return out;
	}

	private List<Object> categoryList() {
		List<Object> out = new ArrayList<>();
		for (Map.Entry<String, String> e : categories.entrySet()) {
			out.add(map("cid", Integer.parseInt(e.getKey()), "cname", e.getValue(), "intro", categoryIntros.get(e.getKey()),
					"img", "", "cate_list", json(books.values().stream().filter(b -> b.cid.equals(e.getKey())).map(this::brief).toList())));
		}
		return out;
	}

	/** Tab "ph": the rankings; "fl": one section a category; "mf": the free books; else the most read and the finished books. */
	private String home(String tab) {
		List<Object> areas = new ArrayList<>();
		if (tab.equals("ph")) {
			for (Object t : tops()) {
				@SuppressWarnings("unchecked") Map<String, Object> top = (Map<String, Object>) t;
				areas.add(map("rec_name", top.get("top_name"), "rec_data", top.get("top_list")));
			}
		} else if (tab.equals("fl")) {
			for (Object c : categoryList()) {
				@SuppressWarnings("unchecked") Map<String, Object> cate = (Map<String, Object>) c;
				areas.add(map("rec_name", cate.get("cname"), "rec_data", cate.get("cate_list")));
			}
		} else if (tab.equals("mf")) {
			areas.add(map("rec_name", "免费好书", "rec_data", json(books.values().stream().filter(b -> !b.hasVip()).map(this::brief).toList())));
		} else {
			areas.add(map("rec_name", "精品推荐", "rec_data", json(ranked("1").stream().map(this::brief).toList())));
			areas.add(map("rec_name", "完本精选", "rec_data", json(books.values().stream().filter(b -> "1".equals(b.status)).map(this::brief).toList())));
		}
		return ok(map("announce", json(announces), "rec_area", json(areas)));
	}

	private String search(Map<String, String> p) {
		String kw = p.getOrDefault("kw", "").trim();
		if (kw.isEmpty()) {
			return err(10, "请输入关键字");
		}
		return paged(books.values().stream().filter(b -> b.title.contains(kw) || b.author.contains(kw)
				|| categories.get(b.cid).contains(kw)).map(this::store).toList(), p, "data", 1);
	}

	/** A book's status as the program shows and reads it (it looks for "连载" in it). */
	private static String statusText(Book b) {
		return "1".equals(b.status) ? "完结" : "连载";
	}

	/** The finished books (status 1), a page at a time, with their count. */
	private String finished(Map<String, String> p) {
		List<Object> done = books.values().stream().filter(b -> "1".equals(b.status)).map(b -> (Object) store(b)).toList();
		return paged(done, p, "data").replace("\"page_num\"", "\"total\":" + done.size() + ",\"timeline\":" + seconds() + ",\"page_num\"");
	}

	private String splash() {
		Book b = ranked("1").get(0);
		return ok(map("bid", b.bid, "url", "", "pic", cover(b), "time", "3", "jump", "book"));
	}

	private List<Object> hotTags() {
		Set<String> tags = new LinkedHashSet<>(categories.values());
		for (Book b : ranked("1")) {
			tags.add(b.author);
		}
		return tags.stream().map(t -> (Object) map("tag_name", t)).toList();
	}

	private List<Object> guide() {
		List<Object> out = new ArrayList<>();
		for (Map.Entry<String, String> e : categories.entrySet()) {
			out.add(map("title", e.getValue(), "list", books.values().stream().filter(b -> b.cid.equals(e.getKey())).map(this::brief).toList()));
		}
		return out;
	}

	private Map<String, Object> recommend(String cid) {
		List<Book> near = books.values().stream().filter(b -> cid == null || cid.isEmpty() || b.cid.equals(cid)).toList();
		return map("free", near.stream().filter(b -> !b.hasVip()).map(this::brief).toList(),
				"week", ranked("1").stream().filter(near::contains).map(this::brief).toList(),
				"love", ranked("2").stream().filter(near::contains).map(this::brief).toList());
	}

	private Map<String, Object> brief(Book b) {
		return map("bid", b.bid, "title", b.title, "author", b.author, "intro_short", b.intro, "intro", b.intro,
				"sort_tag", categories.get(b.cid), "cover", cover(b));
	}

	private Map<String, Object> store(Book b) {
		Map<String, Object> m = brief(b);
		m.putAll(map("favs", String.valueOf(accounts.values().stream().filter(a -> a.shelf.containsKey(b.bid)).count()),
				"hits", String.valueOf(b.hits), "texts", String.valueOf(b.chapters.size()), "vote", "0",
				"pubtime", String.valueOf(b.dateline), "bookstatus", statusText(b), "vipbook", b.hasVip() ? "1" : "0",
				"bytes", String.valueOf(b.chapters.stream().mapToInt(c -> c.text.length()).sum())));
		return m;
	}

	private String cover(Book b) {
		return base + "/" + IMAGE_HOST + "/cover/" + b.bid + ".jpg";
	}

	/**
	 * A picture of the image host: an uploaded avatar as it was sent, else a plain placeholder of one solid
	 * colour taken from the picture's name (so that two covers tell apart), 120x160 (covers) or 100x100.
	 */
	private byte[] picture(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.\\w+$", "");
		if (path.contains("/avatar/") && avatars.containsKey(name)) {
			return avatars.get(name);
		}
		boolean square = path.contains("/avatar/");
		BufferedImage img = new BufferedImage(square ? 100 : 120, square ? 100 : 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor(Math.floorMod(name.hashCode() * 97, 360) / 360f, 0.45f, 0.8f));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, path.endsWith(".png") ? "png" : "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/**
	 * store_v2.tj, the reads a device counted since its last report (a JSON body whose "data" lists bid and
	 * count): each count adds to the book's views, which rank the books.
	 */
	private String readCounts(String body) {
		Matcher m = Pattern.compile("\"bid\":\"(\\w+)\",\"count\":(\\d+)").matcher(body.replace("\\", ""));
		while (m.find()) {
			Book b = books.get(m.group(1));
			if (b != null) {
				b.hits += Integer.parseInt(m.group(2));
			}
		}
		return ok(map());
	}

	// comments

	private String comment(Account a, Map<String, String> p, int pid) {
		String content = p.getOrDefault("content", "").trim();
		if (!books.containsKey(p.get("bid"))) {
			return err(7, "这本书不存在");
		}
		if (content.isEmpty()) {
			return err(10, "内容不能为空");
		}
		Comment parent = null;
		if (pid != 0) {
			parent = comments.stream().filter(c -> c.id == pid).findFirst().orElse(null);
			if (parent == null) {
				return err(18, "评论不存在");
			}
		}
		Comment c = new Comment();
		c.id = nextComment++;
		c.pid = pid;
		c.bid = p.get("bid");
		c.uid = String.valueOf(a.uid);
		c.username = a.username;
		c.content = content;
		c.time = System.currentTimeMillis();
		(parent == null ? comments : parent.replies).add(c);
		return ok(map("msg", parent == null ? "评论成功" : "回复成功"));
	}

	private List<Comment> bookComments(String bid) {
		List<Comment> list = new ArrayList<>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			if (comments.get(i).bid.equals(bid)) {
				list.add(comments.get(i));
			}
		}
		return list;
	}

	private Map<String, Object> commentItem(Comment c) {
		return map("id", String.valueOf(c.id), "uid", c.uid, "username", c.username, "bid", c.bid,
				"content_short", c.content, "content", c.content, "timeline", String.valueOf(c.time / 1000), "vip_level", "0",
				"replys", c.replies.stream().map(this::commentItem).toList());
	}

	/** arg is bid_page_perPage: "hot" by replies, "news" newest first. */
	private String commentPage(String arg) {
		String[] f = arg.split("_");
		if (f.length < 3 || !books.containsKey(f[0])) {
			return err(7, "这本书出错了，看看其他书吧！");
		}
		List<Comment> news = bookComments(f[0]);
		List<Comment> hot = new ArrayList<>(news);
		hot.sort(Comparator.comparingInt((Comment c) -> c.replies.size()).reversed());
		int page = Math.max(1, parseInt(f[1])), per = Math.max(1, parseInt(f[2]));
		return ok(map("list", map("hot", hot.stream().limit(3).map(this::commentItem).toList(),
				"news", slice(news.stream().map(c -> (Object) commentItem(c)).toList(), page, per)),
				"page_num", (news.size() + per - 1) / per));
	}

	private String userComments(Account a, Map<String, String> p) {
		List<Object> list = new ArrayList<>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			Comment c = comments.get(i);
			if (c.uid.equals(String.valueOf(a.uid)) && (p.get("bid") == null || p.get("bid").isEmpty() || c.bid.equals(p.get("bid")))) {
				list.add(map("bid", c.bid, "plid", String.valueOf(c.id), "username", c.username, "uid", c.uid,
						"content", c.content, "title", books.get(c.bid).title, "bookname", books.get(c.bid).title,
						"vip_level", "0", "dateline", String.valueOf(c.time / 1000)));
			}
		}
		String reply = paged(list, p, "data");
		return reply.replace("\"page_num\"", "\"total\":" + list.size() + ",\"page_num\"");
	}

	/** The books the user commented on, newest comment first, each once. */
	private String commentedBooks(Account a, Map<String, String> p) {
		Set<String> bids = new LinkedHashSet<>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			if (comments.get(i).uid.equals(String.valueOf(a.uid))) {
				bids.add(comments.get(i).bid);
			}
		}
		List<Object> list = bids.stream().map(books::get).map(b -> (Object) map("bid", b.bid, "bookname", b.title, "author", b.author)).toList();
		return paged(list, p, "data").replace("\"page_num\"", "\"total\":" + list.size() + ",\"page_num\"");
	}

	/** Keeps a reader's feedback; a guest (empty uid) may send it too, an unknown uid may not. */
	private String feedback(Map<String, String> p) {
		String uid = p.getOrDefault("uid", "");
		String content = p.getOrDefault("content", "").trim();
		if (!uid.isEmpty() && !accounts.containsKey(parseInt(uid))) {
			return err(2, "用户不存在");
		}
		if (content.isEmpty()) {
			return err(10, "内容不能为空");
		}
		feedbacks.add(map("uid", uid, "content", content, "contact", p.getOrDefault("contact", ""), "version", p.getOrDefault("version", "")));
		return ok(map("msg", "感谢您的反馈"));
	}

	private boolean isAuthor(String aid) {
		return aid != null && books.values().stream().anyMatch(b -> b.author.equals(aid));
	}

	/** An author's circle, newest post first; newNum counts today's posts. */
	private String authorCircle(Map<String, String> p) {
		String aid = p.get("authorid");
		if (!isAuthor(aid)) {
			return err(19, "作者不存在");
		}
		List<Map<String, Object>> posts = new ArrayList<>(circles.getOrDefault(aid, List.of()));
		java.util.Collections.reverse(posts);
		String today = day(System.currentTimeMillis());
		long fresh = posts.stream().filter(m -> String.valueOf(m.get("time")).startsWith(today)).count();
		return paged(posts, p, "list").replace("\"page_num\"", "\"totalNum\":\"" + posts.size() + "\",\"newNum\":\"" + fresh + "\",\"page_num\"");
	}

	private String authorPost(Account a, Map<String, String> p) {
		String aid = p.get("authorid");
		String content = p.getOrDefault("content", "").trim();
		if (!isAuthor(aid)) {
			return err(19, "作者不存在");
		}
		if (content.isEmpty()) {
			return err(10, "内容不能为空");
		}
		circles.computeIfAbsent(aid, k -> new ArrayList<>()).add(map("name", a.username, "content", content, "time", now()));
		return ok(map("msg", "评论成功"));
	}

	private String follow(Account a, String aid) {
		if (!isAuthor(aid)) {
			return err(19, "作者不存在");
		}
		return a.follows.add(aid) ? ok(map("msg", "关注成功")) : err(20, "已经关注过了");
	}

	// helpers

	private String paged(List<?> all, Map<String, String> p, String key) {
		return paged(all, p, key, 0);
	}

	/**
	 * A page of a list with its page count, plus past. The book lists (rankings, categories, search) pass 1:
	 * their screens load the next page while page_num is above that page's number, so there page_num is
	 * one past the last page.
	 */
	private String paged(List<?> all, Map<String, String> p, String key, int past) {
		int page = Math.max(1, parseInt(p.getOrDefault("page", "1")));
		int per = parseInt(p.getOrDefault("per_page", "10"));
		per = per <= 0 ? 10 : per;
		return ok(map(key, slice(all, page, per), "page_num", (all.size() + per - 1) / per + past));
	}

	private static List<?> slice(List<?> all, int page, int per) {
		int from = Math.min(all.size(), (page - 1) * per);
		return all.subList(from, Math.min(all.size(), from + per));
	}

	static int parseInt(String s) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String day(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	static String month() {
		return new SimpleDateFormat("yyyy-MM").format(new Date());
	}

	/** Now as the screens read their timestamps: seconds since 1970. */
	static String seconds() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String ok(Object response) {
		return json(map("err_code", 0, "err_msg", "", "response", response));
	}

	static String err(int code, String msg) {
		return json(map("err_code", code, "err_msg", msg));
	}

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sep);
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			String sep = "";
			for (Object v : (Collection<?>) o) {
				sb.append(sep);
				write(sb, v);
				sep = ",";
			}
			sb.append(']');
		} else {
			String s = o.toString();
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
