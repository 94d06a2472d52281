/*
 * Each request is handled in a fixed order: serve reads the query, then a form, JSON or plain-text
 * body, into a Req; it looks up the account with accounts.fromRequest, then runs answer inside
 * synchronized(this), so all in-memory state is changed by one request at a time. answer strips
 * the /api/ prefix and dispatches on the exact path, with withBook and login turning a missing
 * book or account into a code-only failure, and passes unknown paths to AppApi.answer, giving 404
 * when that returns null. Replies are built as ordered maps and written by the local JSON writer.
 * A RuntimeException anywhere becomes a bodiless HTTP 500.
 */
package mainserver;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the main program's API server (core.Host.getApiHost(): the Retrofit services of
 * com.daltetix.http.model and the API classes of com.jaltelio.QDReader.component.api and readerengine.api), which
 * can't be had. A plain JDK HTTP server on this machine; the login, pay and push hosts are served beside it by
 * LoginPayServer. Books come from the data folder (books.txt, each chapter a file, one EPUB as its files), with
 * the authors' chapter notes (notes.txt), readers' groups (groups.txt), gifts (gifts.txt) and report reasons
 * (reasons.txt); shelves, bookmarks, reading progress, purchases, check-ins, month tickets, red beans and welfare
 * tasks are kept per account (Accounts), comments, readers' reactions to paragraphs, book lists, gifts given and reports
 * for everybody, all in memory. Balances start at zero, so VIP chapters and whole books are
 * refused for want of balance; VIP content is only sent for a bought chapter. Replies take the program's
 * {"code","msg","data"} form, with the fields that its parsers and beans read.
 *
 * Start (tools/start.sh main does it): javac -d DIR stubs/server/mainserver/*.java; java -cp DIR mainserver.MainServer
 * [port] [data folder]; the program then takes http://127.0.0.1:PORT as its API host (Host.setApiHost) and as the
 * settings ywlogin.host, ywpay.host and ywpush.host. The EPUB's reading key is the content protection's own: none is
 * made here, so the EPUB's packages download but don't open.
 */
public class MainServer {

    static final int TICKETS_PER_MONTH = 2;
    static final int PAGE_SIZE = 20;
    static final String MSG_LOGIN = "请先登录";
    static final String MSG_BALANCE = "余额不足，请先充值";
    /** The program's code for "not logged in" (QDAuthInterceptor.LOGIN_FAIL_OR_UNLOGIN), which opens the login. */
    static final int CODE_LOGIN = -100;
    static final int CODE_BALANCE = -2;
    /** The cost of a check-in for a missed day, taken from the balance. */
    static final int RECHECKIN_COST = 5;
    /** Check-in days in a month that earn the full-attendance rewards, in order. */
    static final int[] ALL_TIMES = {3, 7, 15};

    static class Chapter {
        long id;
        int order;
        String name, text, entry;
        int price;
        long updateTime;
    }

    static class Book {
        long id, authorId;
        String name, author, category, status, intro;
        int categoryId, wholePrice;
        List<String> tags;
        File epub;
        Set<String> trial = new LinkedHashSet<>();
        long updateTime;
        final List<Chapter> chapters = new ArrayList<>();

        Chapter chapter(long id) {
            for (Chapter c : chapters) {
                if (c.id == id) {
                    return c;
                }
            }
            return null;
        }

        boolean epub() {
            return epub != null;
        }

        /** The status as the pages show it: the given word for a finished book (status "2"), else 连载. */
        String status(String finished) {
            return "2".equals(status) ? finished : "连载";
        }

        int words() {
            return chapters.stream().mapToInt(c -> c.text.length()).sum();
        }

        Chapter last(boolean vip) {
            Chapter last = null;
            for (Chapter c : chapters) {
                if (!vip || c.price > 0) {
                    last = c;
                }
            }
            return last;
        }
    }

    static class Comment {
        long id, bookId, chapterId, paragraphId, userId, replyTo, replyUserId, created;
        String nickName, content, paragraphContent, replyUserName;
        int type;
        final Set<Long> likes = new LinkedHashSet<>();
        final Set<Long> reports = new LinkedHashSet<>();
    }

    /** One request: query and body parameters, the JSON body, the logged-in account (or null). */
    static class Req {
        /** The path, the address the client used, and its User-Agent (which ends with the device's QIMEI). */
        String path, base, agent;
        final Map<String, String> p = new HashMap<>();
        Object body;
        Accounts.Account a;

        String s(String key) {
            if (p.containsKey(key)) {
                return p.get(key);
            }
            Object v = body instanceof Map ? ((Map<?, ?>) body).get(key) : null;
            return v == null ? null : v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue()) : String.valueOf(v);
        }

        long l(String key) {
            try {
                return Long.parseLong(s(key).trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }

        List<?> list(String key) {
            Object v = body instanceof Map ? ((Map<?, ?>) body).get(key) : null;
            if (v instanceof List) {
                return (List<?>) v;
            }
            String s = s(key);
            return s == null || s.isEmpty() ? List.of() : Arrays.asList(s.split(","));
        }
    }

    /** An id sent as a number or as text. */
    static long id(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : Long.parseLong(String.valueOf(o).trim());
    }

    /** A reply: HTTP status, body and its type. */
    static class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        static Reply json(int status, String s) {
            return new Reply(status, s.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    final Map<Long, Book> books = new LinkedHashMap<>();
    final Accounts accounts;
    final List<Comment> comments = new ArrayList<>();
    /** Readers' reactions to paragraphs (emotions 1-6, one a reader): "bookId:chapterId:paragraphId" -> account id -> {emotion, time}. */
    final Map<String, Map<Long, long[]>> emotions = new HashMap<>();
    /** The accounts that have sent requests: the ones whose shelves and votes count for everybody. */
    final Set<Accounts.Account> seen = new LinkedHashSet<>();
    private long nextComment = 1, nextMark = 1, nextProgress = 1, nextList = 1, nextReward = 1;
    /** The authors' notes at chapters' ends (notes.txt), by chapter id; replies to them are comments that answer them. */
    final Map<Long, Comment> notes = new HashMap<>();
    /** Readers' groups (groups.txt: bookId -> qqGroupNumber, keyForAndroid, title), gifts (gifts.txt), report reasons (reasons.txt). */
    final Map<Long, String[]> groups = new HashMap<>();
    final Map<String, String[]> gifts = new LinkedHashMap<>();
    final List<String[]> reasons = new ArrayList<>();
    /** Book lists that readers make (BookList maps), gifts given (donation maps), big gifts' packets (vast reward maps). */
    final List<Map<String, Object>> bookLists = new ArrayList<>(), donations = new ArrayList<>(), vastRewards = new ArrayList<>();
    /** Reports of chapters: "accountId:bookId:chapterId" -> reason. */
    final Map<String, String> reports = new LinkedHashMap<>();
    /** The speech engine's resource packages (tts/NAME, served zipped as NAME.zip). */
    final File tts;

    public MainServer(File data, Accounts accounts) throws IOException {
        this.accounts = accounts;
        this.tts = new File(data, "tts");
        for (String line : Files.readAllLines(new File(data, "books.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            Book b = new Book();
            b.id = Long.parseLong(f[0]);
            b.name = f[1];
            b.authorId = Long.parseLong(f[2]);
            b.author = f[3];
            b.categoryId = Integer.parseInt(f[4]);
            b.category = f[5];
            b.status = f[6];
            b.wholePrice = Integer.parseInt(f[7]);
            b.tags = Arrays.asList(f[8].split(","));
            b.intro = f[9];
            File dir = new File(data, f[0]);
            File epub = new File(dir, "epub");
            if (epub.isDirectory()) {
                b.epub = epub;
                b.trial.addAll(Files.readAllLines(new File(dir, "trial.txt").toPath(), StandardCharsets.UTF_8));
                List<String> entries = new ArrayList<>();
                collect(epub, "", entries);
                for (String e : entries) {
                    if (e.endsWith(".xhtml")) {
                        String x = new String(Files.readAllBytes(new File(epub, e).toPath()), StandardCharsets.UTF_8);
                        Chapter c = chapter(b, between(x, "<title>", "</title>"), x.replaceAll("<[^>]+>", "\n").replaceAll("\\s*\n\\s*", "\n").trim(), 0);
                        c.entry = e;
                        c.updateTime = new File(epub, e).lastModified();
                    }
                }
            } else {
                File[] files = dir.listFiles((d, n) -> n.endsWith(".txt"));
                Arrays.sort(files);
                for (File file : files) {
                    List<String> l = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
                    String head = l.get(0);
                    int price = 0;
                    if (head.startsWith("VIP ")) {
                        String[] h = head.split(" ", 3);
                        price = Integer.parseInt(h[1]);
                        head = h[2];
                    }
                    Chapter c = chapter(b, head, String.join("\n", l.subList(1, l.size())), price);
                    c.id = Long.parseLong(file.getName().replace(".txt", ""));
                    c.updateTime = file.lastModified();
                }
            }
            b.updateTime = b.chapters.stream().mapToLong(c -> c.updateTime).max().orElse(0);
            books.put(b.id, b);
        }
        for (String[] f : rows(new File(data, "notes.txt"))) {
            Book b = books.get(Long.parseLong(f[0]) / 1000);
            Comment c = new Comment();
            c.id = nextComment++;
            c.bookId = b.id;
            c.chapterId = Long.parseLong(f[0]);
            c.userId = b.authorId;
            c.nickName = b.author;
            c.content = f[1];
            c.type = 3;
            c.created = b.chapter(c.chapterId).updateTime;
            notes.put(c.chapterId, c);
        }
        for (String[] f : rows(new File(data, "groups.txt"))) {
            groups.put(Long.parseLong(f[0]), Arrays.copyOfRange(f, 1, 4));
        }
        for (String[] f : rows(new File(data, "gifts.txt"))) {
            gifts.put(f[0], f);
        }
        reasons.addAll(rows(new File(data, "reasons.txt")));
    }

    /** The lines of a data file split at "|", less comments and empty lines; none when the file is missing. */
    static List<String[]> rows(File file) throws IOException {
        List<String[]> out = new ArrayList<>();
        if (file.isFile()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    out.add(line.split("\\|", -1));
                }
            }
        }
        return out;
    }

    private static Chapter chapter(Book b, String name, String text, int price) {
        Chapter c = new Chapter();
        c.order = b.chapters.size() + 1;
        c.id = b.id * 1000 + c.order;
        c.name = name;
        c.text = text;
        c.price = price;
        b.chapters.add(c);
        return c;
    }

    private static void collect(File dir, String prefix, List<String> into) {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, prefix + f.getName() + "/", into);
            } else {
                into.add(prefix + f.getName());
            }
        }
    }

    private static String between(String s, String from, String to) {
        int i = s.indexOf(from);
        int j = s.indexOf(to, i + 1);
        return i < 0 || j < 0 ? "" : s.substring(i + from.length(), j);
    }

    /** The data folder stubs/server/main-data, looked for from the working folder up. */
    public static File findData() {
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File data = new File(dir, "stubs/server/main-data");
            if (data.isDirectory()) {
                return data;
            }
        }
        throw new IllegalStateException("stubs/server/main-data not found");
    }

    /** Listens on the loopback address (port 0 takes a free one): the API under /api/, login, pay and push beside. */
    public static HttpServer start(int port, File dataDir) throws IOException {
        return start(port, dataDir, new Accounts(dataDir));
    }

    /** As start(port, dataDir), on the given accounts (the tests set up theirs). */
    public static HttpServer start(int port, File dataDir, Accounts accounts) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        MainServer api = new MainServer(dataDir, accounts);
        server.createContext("/api/", api::serve);
        server.createContext("/logreport/", api::serve);
        server.createContext("/api/v1/user/getUserInfo", api::serve); // beside LoginPayServer's /api/v1/user/get
        server.createContext("/cos/", new ObjectStore());
        LoginPayServer.register(server, accounts);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = args.length > 1 ? new File(args[1]) : findData();
        HttpServer server = start(port, data);
        log("main program's stand-in server at http://127.0.0.1:" + server.getAddress().getPort());
    }

    static void log(String s) {
        System.out.println("[mainserver] " + s);
    }

    void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
            r.agent = ex.getRequestHeaders().getFirst("User-Agent");
            form(ex.getRequestURI().getRawQuery(), r.p);
            String body;
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                in.transferTo(b);
                body = b.toString(StandardCharsets.UTF_8).trim();
            }
            if (body.startsWith("{") || body.startsWith("[") || body.startsWith("\"")) {
                r.body = new Json(body).value();
                if (r.body instanceof String && ((String) r.body).startsWith("{")) {
                    r.body = new Json((String) r.body).value();
                }
            } else if (body.contains("=")) {
                form(body, r.p);
            } else if (!body.isEmpty()) {
                r.body = body;
            }
            r.a = accounts.fromRequest(ex);
            Reply reply;
            synchronized (this) {
                if (r.a != null) {
                    seen.add(r.a);
                }
                reply = answer(r);
            }
            String shown = reply.type.startsWith("application/json") ? new String(reply.body, StandardCharsets.UTF_8) : reply.body.length + " bytes";
            log(ex.getRequestMethod() + " " + r.path + (r.a == null ? "" : " (account " + r.a.id + ")") + " -> " + reply.status + " "
                    + (shown.length() > 100 ? shown.substring(0, 100) + "..." : shown));
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(reply.body);
            }
        } catch (RuntimeException e) {
            log("failed " + ex.getRequestURI() + ": " + e);
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** The reply to one API request. */
    Reply answer(Req r) {
        String path = r.path.replaceFirst("^/api/", "");
        Book b = books.get(r.l("bookId"));
        switch (path) {
            // the reader: book, catalogue, content, purchase
            case "v1/book/basic": return withBook(b, () -> ok(basic(b)));
            case "v2/book/info":
            case "v3/book/info": return withBook(b, () -> ok(detail(b, r.a)));
            case "v1/chapter/list": return withBook(b, () -> catalogue(b, r.l("lastChapterId"), r.s("md5Signature"), b.chapters.size()));
            case "v1/chapter/firstPageList": return withBook(b, () -> catalogue(b, 0, null, 10));
            case "v1/chapter/content": return withBook(b, () -> content(b, r.l("chapterId"), r, false));
            case "v2/chapter/vipContent": return withBook(b, () -> content(b, r.l("chapterId"), r, true));
            case "v1/book/copyright": return withBook(b, () -> ok("《" + b.name + "》 " + b.author + " 著，本站样例书籍。"));
            case "v2/subscription/vipChapter": return withBook(b, () -> ok(vipChapter(b, b.chapter(r.l("chapterId")), r.a)));
            case "v2/subscription/vipChapters": return withBook(b, () -> ok(vipChapter(b, null, r.a)));
            case "v1/subscription/buyVipChapter": return withBook(b, () -> login(r, a -> buy(b, a, r.list("chapterIds"))));
            case "v1/subscription/buyWholeBook": return withBook(b, () -> login(r, a -> buyWhole(b, a)));
            case "v1/book/lastInfo":
            case "v2/book/lastInfo": return withBook(b, () -> ok(bookEnd(b)));
            case "v1/chapter/fineLayoutTrialContent": return withBook(b, () -> epubPath(b, r, true));
            case "v1/chapter/fineLayoutVipContent": return withBook(b, () -> epubPath(b, r, false));
            case "v1/chapter/fineLayoutFile": return withBook(b, () -> epubFile(b, r));
            case "v1/chapter/fineLayoutContentKey": return withBook(b, () -> epubKey(b, r));
            case "v2/chapter/getUnlockInfo": return withBook(b, () -> ok(map("strategyInfo", map("strategyId", "0", "unlockType",
                    b.chapter(r.l("chapterId")) == null || b.chapter(r.l("chapterId")).price == 0 || bought(r.a, b, b.chapter(r.l("chapterId"))) ? 0 : -1))));
            case "v1/coupon/getUserBookCouponInfo":
            case "v1/coupon/getBookCouponStatus": return withBook(b, () -> ok(map("hasCoupon", 0, "couponType", 0, "couponText", "",
                    "couponUrl", "", "enableCoupon", 0, "limitExpiredCountdown", 0)));
            // the account's limit-free coupon of the book (Coupon): no campaign gives coupons here, so the book has none (status 0)
            case "v1/coupon/getCoupon": return withBook(b, () -> login(r, a -> ok(map("bookId", String.valueOf(b.id), "couponId", "",
                    "couponName", "", "validDuration", 0, "validDurationStr", "", "expiredTime", 0, "detailId", "", "status", 0))));
            case "v1/updateNotice/get": return withBook(b, () -> login(r, a -> ok(map("status", a.set("notice").contains(String.valueOf(b.id)) ? 1 : 0))));
            case "v1/updateNotice/add":
            case "v1/updateNotice/del": return login(r, a -> {
                for (Object id : r.list("bookId")) {
                    if (path.endsWith("add")) {
                        a.set("notice").add(String.valueOf(id(id)));
                    } else {
                        a.set("notice").remove(String.valueOf(id(id)));
                    }
                }
                return ok(map());
            });
            case "h5/report": return reportPage(r);
            case "app/resources/tts/baidu/android/baiduTTSV3.0.0.zip": return zipOf(new File(tts, "baiduTTSV3.0.0"));
            // shelf, bookmarks, reading progress
            case "v1/bookshelf/sync": return login(r, a -> shelfSync(a, r));
            // 1 once the program has moved the chapters downloaded as a guest into the account, 0 before
            case "v1/bookshelf/getPreloadStatus": return login(r, a -> ok(map("preloadStatus", a.set("preload").isEmpty() ? 0 : 1)));
            case "v1/bookshelf/setPreloadStatus": return login(r, a -> {
                a.set("preload").add("moved");
                return ok(map());
            });
            case "v1/bookmark/add": return withBook(b, () -> login(r, a -> bookmarkAdd(a, b, r)));
            case "v1/bookmark/delete": return login(r, a -> bookmarkDelete(a, r.l("bookmarkId")));
            case "v1/bookmark/getAll": return login(r, a -> ok(map("items", bookmarks(a, r.l("bookId")))));
            case "v1/readProgress/add": return withBook(b, () -> login(r, a -> progressAdd(a, b, r)));
            case "v1/readProgress/get": return login(r, a -> ok(progress(a, r.l("bookId"))));
            // search
            case "v1/search/getResult": return search(r);
            case "v1/search/getAssociation": return ok(associate(r.s("keyword")));
            case "v1/search/getHot": return ok(map("recommend", books.values().iterator().next().name, "hot", hot()));
            // comments
            case "v1/comment/getChapterSummary": return ok(summary(r.l("bookId"), r.l("chapterId"), r.a));
            case "v1/comment/chapterTotalNew": return ok(map("total", count(r.l("bookId"), r.l("chapterId"), -1)));
            case "v1/comment/getParagraphCommentList": return paragraphComments(r, false);
            case "v2/comment/getParagraphCommentList": return paragraphComments(r, true);
            case "v2/comment/getParagraphReplyList": return replies(r);
            case "v1/comment/addChapterComment": return withBook(b, () -> login(r, a -> addComment(a, b, r)));
            case "v1/comment/likeChapterComment":
            case "v1/comment/likeComment": return login(r, a -> like(a, r.l("commentId"), r.l("status")));
            case "v1/comment/deleteChapterComment": return login(r, a -> deleteComment(a, r.l("commentId")));
            case "v1/comment/reportChapterComment": return login(r, a -> report(a, r.l("commentId")));
            case "v1/comment/getEmotionList": return withBook(b, () -> ok(emotionList(r)));
            case "v1/comment/getEmotionListById": return withBook(b, () -> emotionUsers(r));
            case "v1/comment/likeEmotion": return withBook(b, () -> login(r, a -> likeEmotion(a, r)));
            case "v1/user/getUserInfo": return withBook(b, () -> login(r, a -> ok(map("userId", String.valueOf(a.id), "nickName", a.nickname,
                    "avatar", avatar(r, a.id), "pendantUrl", "", "fansLevel", 0, "isAuthor", 0))));
            // check-in, month tickets, welfare
            case "v2/checkin/getUserCheckInDetail": return ok(checkInDetail(r.a, r));
            case "v2/checkin/checkIn": return login(r, this::checkIn);
            case "v2/checkin/reCheckIn": return login(r, a -> reCheckIn(a, r.body instanceof String ? (String) r.body : r.s("checkInDate")));
            case "v2/checkin/allTimesReward": return login(r, a -> ok(allTimes(a)));
            case "v2/checkin/receiveAllTimesReward": return login(r, this::receiveAllTimes);
            case "v1/ticket/info": return withBook(b, () -> ok(ticketInfo(b, r.a)));
            case "v1/ticket/getMonthTicket": return withBook(b, () -> ok(monthInfo(b, r.a)));
            case "v1/ticket/voteMonthTicket": return withBook(b, () -> login(r, a -> vote(a, b, (int) r.l("cnt"))));
            case "v1/welfareNew/getNewbieMission": return login(r, a -> ok(missions(a)));
            case "v1/welfareNew/receiveNewbieMission": return login(r, a -> receiveMission(a, r.l("dayId")));
            // the start: common config (the device report, welfare and the tabs' popups: AppApi)
            case "v1/client/getCommonConfig": return ok(map("memberOfflineGroup", 0, "dontRecordExitPage", false,
                    "dontRecordExitPageNewUser", false, "enableAppLog", 0, "enablePublishComment", 1, "enablePublishDonate", 1,
                    "checkNoticeList", List.of("签到提醒", "连续签到提醒")));
            // the author's note at a chapter's end, the book's readers' group
            case "v1/chapter/chapterExtraInfo": return withBook(b, () -> ok(extraInfo(b, r)));
            case "v1/chapter/interactAuthorComment": return login(r, a -> likeNote(a, r.l("commentId"), r.l("interactType")));
            case "v1/chapter/replyAuthorComment": return login(r, a -> replyNote(a, r));
            case "v2/book/friendGroupInfo": return withBook(b, () -> ok(group(b)));
            // red beans, gifts, big gifts and the packets they drop
            case "v1/redBean/getRedBeanInfo": return withBook(b, () -> ok(redBeanInfo(b, r.a)));
            case "v1/redBean/useRedBean": return withBook(b, () -> login(r, a -> useRedBeans(a, b, (int) r.l("count"))));
            case "v1/donate/getDonateInfo": return withBook(b, () -> ok(donateInfo(b, r)));
            case "v1/donate/donateGift":
            case "v2/donate/donateGift": return withBook(b, () -> login(r, a -> donate(a, b, r, path.startsWith("v2"))));
            case "v2/donate/getDonateInfo": return withBook(b, () -> ok(bigRewardInfo(b, r)));
            case "v2/donate/getCommentInfo": return withBook(b, () -> ok(donateComments(b, r)));
            case "v2/vastReward/getVastRewardList": return login(r, a -> ok(vastRewardList(a, r)));
            case "v2/vastReward/receive": return login(r, a -> receiveVastReward(a, r));
            // avatars and gift pictures
            case "v1/image/plain": return plainImage(r.s("key"));
            // reports, book lists, orders, the book station, recommendations
            case "v1/report/allReasons": return ok(reportReasons());
            case "v1/report/chapter": return withBook(b, () -> login(r, a -> reportChapter(a, b, r)));
            case "v1/bookList/mySimpleList": return login(r, a -> ok(map("list", myLists(a))));
            case "v1/bookList/getBookListByBook": return withBook(b, () -> ok(listsOfBook(b, r)));
            case "v1/bookList/create": return login(r, a -> createList(a, r));
            case "v1/bookList/addBook": return withBook(b, () -> login(r, a -> addToList(a, b, r.l("bookListId"))));
            case "v1/user/orderList": return login(r, a -> ok(orders(a, (int) r.l("pageIndex"))));
            case "v1/bookShortage/index": return ok(map("title", "书荒站", "total", shortage(r.a).size()));
            case "v1/bookShortage/list": return ok(map("bookList", shortage(r.a)));
            case "v2/book/readRecommendBook": return withBook(b, () -> ok(readRecommend(b, r.a)));
            case "v2/book/receiveBook": return login(r, this::receiveBooks);
            default:
                Reply app = AppApi.answer(path, r, this);
                return app != null ? app : Reply.json(404, err(404, "no such API: " + r.path));
        }
    }

    // ---- replies

    static String okText(Object data) {
        return json(map("code", 0, "msg", "", "data", data));
    }

    static String err(int code, String msg) {
        return json(map("code", code, "msg", msg));
    }

    private static Reply ok(Object data) {
        return Reply.json(200, okText(data));
    }

    private static Reply fail(int code, String msg) {
        return Reply.json(200, err(code, msg));
    }

    private static Reply withBook(Book b, java.util.function.Supplier<Reply> then) {
        return b == null ? fail(-101, "书籍不存在") : then.get();
    }

    private static Reply login(Req r, Function<Accounts.Account, Reply> then) {
        return r.a == null ? fail(CODE_LOGIN, MSG_LOGIN) : then.apply(r.a);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---- books

    private Map<String, Object> basic(Book b) {
        Chapter last = b.last(false), vip = b.last(true);
        return map("bookId", String.valueOf(b.id), "bookName", b.name, "authorId", String.valueOf(b.authorId),
                "authorName", b.author, "description", b.intro, "bookStatus", b.status("完本"), "isOffline", 0,
                "isVip", vip != null || b.wholePrice > 0 ? 1 : 0, "enableMonthTicket", 1, "enableGift", 1,
                "form", b.epub() ? 1 : 0, "isFineLayout", 1, "isPubFineLayout", b.epub() ? 1 : 0,
                "wholeSale", b.wholePrice > 0 ? 1 : 0, "categoryId", b.categoryId, "categoryName", b.category,
                "lastChapterId", String.valueOf(last.id), "lastChapterName", last.name, "lastChapterTime", last.updateTime,
                "lastVipChapterId", vip == null ? "0" : String.valueOf(vip.id), "lastVipChapterName", vip == null ? "" : vip.name,
                "lastVipChapterTime", vip == null ? 0 : vip.updateTime, "channelType", b.epub() ? 4 : 1,
                "wordsCount", b.words(), "totalChapterCount", b.chapters.size());
    }

    private Map<String, Object> detail(Book b, Accounts.Account a) {
        Map<String, Object> info = basic(b);
        info.put("bookId", b.id);
        info.put("authorId", b.authorId);
        info.put("lastChapterId", b.last(false).id);
        info.put("lastVipChapterId", b.last(true) == null ? 0 : b.last(true).id);
        List<Object> tags = new ArrayList<>();
        for (String t : b.tags) {
            tags.add(map("tagId", String.valueOf(tags.size() + 1), "tagName", t));
        }
        info.put("tag", tags);
        int shelves = 0;
        for (Accounts.Account o : seen) {
            shelves += o.set("shelf").contains(String.valueOf(b.id)) ? 1 : 0;
        }
        info.put("collectCount", shelves);
        info.put("collectCountStr", map("count", String.valueOf(shelves), "unit", "人"));
        info.put("wordsCountStr", map("count", String.valueOf(b.words()), "unit", "")); // the page adds 字 itself
        info.put("enableRedBean", 1);
        info.put("enableBookList", 1);
        List<Object> others = new ArrayList<>();
        for (Book o : books.values()) {
            if (o.authorId == b.authorId) {
                others.add(map("bookId", o.id, "bookName", o.name));
            }
        }
        List<Object> items = new ArrayList<>();
        List<Comment> top = topComments(b.id, 0, -1);
        for (Comment c : top.subList(0, Math.min(3, top.size()))) {
            items.add(map("commentId", c.id, "content", c.content, "chapterId", String.valueOf(c.chapterId),
                    "chapterName", b.chapter(c.chapterId) == null ? "" : b.chapter(c.chapterId).name,
                    "userId", String.valueOf(c.userId), "nickName", c.nickName, "isOwn", a != null && a.id == c.userId ? 1 : 0,
                    "createTime", c.created, "paragraphContent", c.paragraphContent, "paragraphId", String.valueOf(c.paragraphId),
                    "replyCount", replyCount(c), "likeCount", c.likes.size(), "isLike", a != null && c.likes.contains(a.id) ? 1 : 0));
        }
        int bookComments = count(b.id, 0, -1), all = count(b.id, -1, -1);
        Map<String, Object> tickets = monthTickets(b);
        Req firstLists = new Req();
        firstLists.p.put("pageSize", "3");
        Map<String, Object> lists = listsOfBook(b, firstLists);
        return map("bookInfo", info, "bookList2Info", map("total", lists.get("total"), "items", lists.get("items")),
                "authorInfo", map("authorId", b.authorId, "authorName", b.author, "intro", "", "total", others.size(), "items", others),
                "commentInfo", map("totalCount", all, "bookCommentCount", bookComments, "chapterCommentCount", all - bookComments, "items", items),
                "ticketInfo", map("monthTicket", tickets.get("monthCnt"), "redBean", 0, "gift", 0, "fans", shelves),
                "readButton", map("text", map("isShow", 1, "showContent", "开始阅读"), "actionType", 3));
    }

    /** The page after the last chapter (BookEndResponse): the book, its newest comments, the author's other books. */
    private Map<String, Object> bookEnd(Book b) {
        List<Object> items = new ArrayList<>();
        List<Comment> top = topComments(b.id, -1, -1);
        for (Comment c : top.subList(0, Math.min(3, top.size()))) {
            items.add(map("commentId", String.valueOf(c.id), "type", c.type, "userId", c.userId, "nickName", c.nickName, "content", c.content));
        }
        List<Object> others = new ArrayList<>();
        for (Book o : books.values()) {
            if (o != b && (o.authorId == b.authorId || o.categoryId == b.categoryId || others.size() < 2)) {
                others.add(map("type", 0, "bookId", String.valueOf(o.id), "bookName", o.name, "recommendStr", o.intro));
            }
        }
        return map("bookInfo", map("bookId", String.valueOf(b.id), "bookStatus", b.status("完结"), "bookname", b.name, "form", b.epub() ? 1 : 0,
                        "isOffline", 0, "wholeSale", b.wholePrice > 0 ? 1 : 0),
                "commentInfo", map("totalCount", count(b.id, -1, -1), "bookCommentCount", count(b.id, 0, -1),
                        "chapterCommentCount", count(b.id, -1, -1) - count(b.id, 0, -1), "items", items),
                "recommendInfo", map("authorId", String.valueOf(b.authorId), "items", others));
    }

    /** The chapter list, in the form QDJsonReaderChapterListJackson reads; an unchanged list (same md5) is sent as an increase with no chapters. */
    private Reply catalogue(Book b, long lastChapterId, String md5, int max) {
        StringBuilder sig = new StringBuilder();
        for (Chapter c : b.chapters) {
            sig.append(sig.length() == 0 ? "" : "|").append(c.id).append('|').append(c.updateTime);
        }
        boolean same = md5 != null && !md5.isEmpty() && md5.equalsIgnoreCase(md5(sig.toString()));
        List<Object> chapters = new ArrayList<>();
        if (!same) {
            // the book's copyright page comes first (QDChapterManager.COPYRIGHT_CHAPTER_ID; its text is v1/book/copyright)
            chapters.add(map("chapterId", -10000, "chapterName", "版权信息", "chapterOrder", 0, "vipStatus", 0, "price", 0,
                    "isFineLayout", 1, "isPubFineLayout", 0, "updateTime", 0, "wordsCount", 0, "publishTime", 0));
        }
        for (Chapter c : b.chapters) {
            if (!same && chapters.size() <= max) {
                chapters.add(map("chapterId", c.id, "chapterName", c.name, "chapterOrder", c.order, "vipStatus", c.price > 0 ? 1 : 0,
                        "price", c.price, "isFineLayout", 1, "isPubFineLayout", b.epub() ? 1 : 0, "updateTime", c.updateTime,
                        "wordsCount", c.text.length(), "publishTime", c.updateTime));
            }
        }
        Map<String, Object> volume = map("vid", "1", "vName", "正文", "vOrder", 1, "vipStatus", b.last(true) == null ? 0 : 1, "chapters", chapters);
        return ok(map("bookId", String.valueOf(b.id), "bookName", b.name, "authorName", b.author, "isOffline", 0,
                "isIncreaseUpdate", same ? 1 : 0, "isLimitBook", 0, "enableDownloadAll", 1, "cacheDelStrategyList", List.of(),
                "wholeSale", b.wholePrice > 0 ? 1 : 0, "isPubFineLayout", b.epub() ? 1 : 0, "channelType", b.epub() ? 4 : 1,
                "volumes", List.of(volume)));
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean bought(Accounts.Account a, Book b, Chapter c) {
        return a != null && (a.set("bought").contains(b.id + ":whole") || c != null && a.set("bought").contains(b.id + ":" + c.id));
    }

    /**
     * A chapter's text. Free chapters come from v1/chapter/content; a VIP chapter is sent (v2/chapter/vipContent)
     * only to an account that bought it, else HTTP 401 (no login) or 403 (not bought), which the loader reads.
     */
    private Reply content(Book b, long chapterId, Req r, boolean vip) {
        Accounts.Account a = r.a;
        Chapter c = b.chapter(chapterId);
        if (c == null || b.epub()) {
            return fail(-102, "章节不存在");
        }
        if (c.price > 0 && !vip) {
            return fail(-103, "VIP章节，请订阅后阅读");
        }
        if (c.price > 0 && !bought(a, b, c)) {
            return Reply.json(a == null ? 401 : 403, err(a == null ? CODE_LOGIN : -104, a == null ? MSG_LOGIN : "章节未订阅"));
        }
        Map<String, Object> data = map("chapterId", c.id, "chapterName", c.name, "chapterContent", c.text, "publishTime", c.updateTime,
                "isMember", 0, "isLimitBook", 0, "limitFreeChapter", 0);
        Comment note = notes.get(c.id);
        if (note != null) {
            data.putAll(map("authorComment", note.content, "authorName", b.author, "authorAvatar", avatar(r, b.authorId)));
        }
        return ok(data);
    }

    private static Map<String, Object> price(int price) {
        return map("originalPrice", price, "price", price, "discount", 100);
    }

    /** The VipChapter bean: one chapter's price and authorisation, or (chapter null) every VIP chapter's as chapterInfo.items. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> vipChapter(Book b, Chapter chapter, Accounts.Account a) {
        List<Object> items = new ArrayList<>();
        int total = 0;
        for (Chapter c : b.chapters) {
            if (c.price > 0 && (chapter == null || c == chapter)) {
                int authorized = bought(a, b, c) ? 1 : 0;
                total += authorized == 1 ? 0 : c.price;
                items.add(map("chapterId", c.id, "chapterName", c.name, "summary", c.text.substring(0, Math.min(30, c.text.length())),
                        "price", c.price, "isAuthorize", authorized, "authReason", authorized, "disableRead", 0, "priceInfo", price(c.price),
                        "wordsCount", c.text.length(), "publishTime", c.updateTime));
            }
        }
        Map<String, Object> info;
        if (chapter != null && items.isEmpty()) {
            info = map("chapterId", chapter.id, "chapterName", chapter.name, "price", 0, "isAuthorize", 1, "priceInfo", price(0));
        } else if (chapter != null) {
            info = (Map<String, Object>) items.get(0);
        } else {
            info = map("items", items, "totalPrice", total);
        }
        boolean whole = bought(a, b, null);
        Map<String, Object> data = map("bookInfo", map("bookId", b.id, "bookName", b.name, "wholeSale", b.wholePrice > 0 ? 1 : 0,
                        "totalPrice", b.wholePrice > 0 ? b.wholePrice : total, "isPubFineLayout", b.epub() ? 1 : 0,
                        "form", b.epub() ? 1 : 0, "bookStatus", b.status("完本")),
                "wholeInfo", map("isAuthorize", whole ? 1 : 0, "authReason", whole ? 1 : 0, "priceInfo", price(b.wholePrice)),
                "userInfo", map("balance", a == null ? 0 : a.balance, "userType", a == null ? 0 : 1, "isMember", 0,
                        "freeBalance", 0, "isSuperMember", 0),
                "chapterInfo", info, "isFirstRecharge", 1);
        data.putAll(AppApi.of(this).adUnlock(a, b, chapter));
        return data;
    }

    /** Buys the named VIP chapters not yet bought; refused, with nothing bought, when the balance is short. */
    private Reply buy(Book b, Accounts.Account a, List<?> ids) {
        List<Chapter> wanted = new ArrayList<>();
        int total = 0;
        for (Object id : ids) {
            Chapter c = b.chapter(id(id));
            if (c == null) {
                return fail(-102, "章节不存在");
            }
            if (c.price > 0 && !bought(a, b, c) && !wanted.contains(c)) {
                wanted.add(c);
                total += c.price;
            }
        }
        if (b.wholePrice > 0) {
            return fail(-105, "本书仅支持全本购买");
        }
        if (!a.spend(total)) {
            return fail(CODE_BALANCE, MSG_BALANCE);
        }
        for (Chapter c : wanted) {
            a.set("bought").add(b.id + ":" + c.id);
        }
        a.list("orders").add(map("bookId", b.id, "chapters", wanted.size(), "price", total, "time", System.currentTimeMillis()));
        return ok(map("payDetailInfo", map("worthBalance", total, "freeBalance", 0), "balance", a.balance, "chapterCount", wanted.size()));
    }

    private Reply buyWhole(Book b, Accounts.Account a) {
        if (b.wholePrice <= 0) {
            return fail(-105, "本书按章购买");
        }
        if (bought(a, b, null)) {
            return fail(-106, "已购买全本");
        }
        if (!a.spend(b.wholePrice)) {
            return fail(CODE_BALANCE, MSG_BALANCE);
        }
        a.set("bought").add(b.id + ":whole");
        a.list("orders").add(map("bookId", b.id, "chapters", b.chapters.size(), "price", b.wholePrice, "time", System.currentTimeMillis()));
        return ok(map("payDetailInfo", map("worthBalance", b.wholePrice, "freeBalance", 0), "balance", a.balance));
    }

    // ---- the EPUB

    /** Where the trial or the whole package is fetched; the whole one only for an account that bought the book. */
    private Reply epubPath(Book b, Req r, boolean trial) {
        if (!b.epub()) {
            return fail(-102, "不是精排书");
        }
        if (!trial && !bought(r.a, b, null)) {
            return Reply.json(r.a == null ? 401 : 403, err(r.a == null ? CODE_LOGIN : -104, r.a == null ? MSG_LOGIN : "未购买全本"));
        }
        return ok(map("cosInfo", map("url", r.base + "/api/v1/chapter/fineLayoutFile?bookId=" + b.id + "&trial=" + (trial ? 1 : 0))));
    }

    /** The EPUB zipped from its files (mimetype first, stored); the trial leaves out the chapters trial.txt doesn't name. */
    private Reply epubFile(Book b, Req r) {
        boolean trial = !"0".equals(r.s("trial"));
        if (!b.epub() || !trial && !bought(r.a, b, null)) {
            return Reply.json(403, err(-104, "未购买全本"));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            List<String> entries = new ArrayList<>();
            collect(b.epub, "", entries);
            entries.remove("mimetype");
            entries.add(0, "mimetype");
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (String e : entries) {
                    if (trial && e.endsWith(".xhtml") && !b.trial.contains(e)) {
                        continue;
                    }
                    byte[] data = Files.readAllBytes(new File(b.epub, e).toPath());
                    ZipEntry entry = new ZipEntry(e);
                    if (e.equals("mimetype")) {
                        CRC32 crc = new CRC32();
                        crc.update(data);
                        entry.setMethod(ZipEntry.STORED);
                        entry.setSize(data.length);
                        entry.setCrc(crc.getValue());
                    }
                    zip.putNextEntry(entry);
                    zip.write(data);
                    zip.closeEntry();
                }
            }
            return new Reply(200, out.toByteArray(), "application/epub+zip");
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * The package's reading key. The key's format is the content protection's own and stays hidden: no key is
     * made here, so the answer is the refusal the reader shows (not logged in / not bought).
     */
    private Reply epubKey(Book b, Req r) {
        return Reply.json(r.a == null ? 401 : 403, err(r.a == null ? CODE_LOGIN : -104, r.a == null ? MSG_LOGIN : "未购买全本"));
    }

    /** A folder's files zipped, as a resource package. */
    private static Reply zipOf(File dir) {
        if (!dir.isDirectory()) {
            return Reply.json(404, err(404, "no such resource"));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            List<String> entries = new ArrayList<>();
            collect(dir, "", entries);
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (String e : entries) {
                    zip.putNextEntry(new ZipEntry(e));
                    zip.write(Files.readAllBytes(new File(dir, e).toPath()));
                    zip.closeEntry();
                }
            }
            return new Reply(200, out.toByteArray(), "application/zip");
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * The report page that Report.openH5Report opens (type 0: a comment, id its id; otherwise a chapter, id the book
     * and extra the chapter): the reasons as a form that posts the report to the API.
     */
    private Reply reportPage(Req r) {
        boolean comment = "0".equals(r.s("type"));
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>举报</title></head><body><form method=\"post\" action=\"")
                .append(comment ? "/api/v1/comment/reportChapterComment\"><input type=\"hidden\" name=\"commentId\" value=\"" + r.l("id")
                        : "/api/v1/report/chapter\"><input type=\"hidden\" name=\"bookId\" value=\"" + r.l("id")
                        + "\"><input type=\"hidden\" name=\"chapterId\" value=\"" + r.l("extra")).append("\">");
        for (String[] f : reasons) {
            if (f[0].equals("1")) {
                sb.append("<p><label><input type=\"radio\" name=\"reason\" value=\"").append(f[2]).append("\">").append(f[2]).append("</label></p>");
            }
        }
        sb.append("<button type=\"submit\">举报</button></form></body></html>");
        return new Reply(200, sb.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    // ---- shelf, bookmarks, progress

    /**
     * Adds (addBookIds) and removes (delBookIds) shelf books, then answers the shelf as QDJsonReaderRefreshBookShelf
     * reads it: data.shelfInfo.bookInfo (the books, newest first) and delBookId (the ones just removed).
     */
    private Reply shelfSync(Accounts.Account a, Req r) {
        Set<String> shelf = a.set("shelf");
        List<Object> removed = new ArrayList<>();
        for (Object id : r.list("delBookIds")) {
            String s = String.valueOf(id(id));
            if (shelf.remove(s)) {
                removed.add(Long.parseLong(s));
            }
        }
        for (Object id : r.list("addBookIds")) {
            String s = String.valueOf(id(id));
            if (books.containsKey(id(id))) {
                shelf.remove(s);
                shelf.add(s);
            }
        }
        return ok(shelf(a, removed));
    }

    private Map<String, Object> shelf(Accounts.Account a, List<Object> removed) {
        List<String> ids = new ArrayList<>(a.set("shelf"));
        List<Object> list = new ArrayList<>();
        for (int i = ids.size() - 1; i >= 0; i--) {
            Book b = books.get(Long.parseLong(ids.get(i)));
            Map<String, Object> m = basic(b);
            m.put("isTop", 0);
            m.put("coverUpdateTime", b.updateTime);
            list.add(m);
        }
        return map("serverTime", System.currentTimeMillis(), "newBookList", List.of(), "shelfInfo", map("bookInfo", list, "delBookId", removed));
    }

    private Reply bookmarkAdd(Accounts.Account a, Book b, Req r) {
        long id = nextMark++;
        a.list("bookmarks").add(map("bookmarkId", id, "bookId", b.id, "chapterId", r.l("chapterId"),
                "readingLocation", r.l("readingLocation"), "markType", r.l("markType"), "firstLineString", r.s("firstLineString"),
                "chapterName", r.s("chapterName"), "updateTime", System.currentTimeMillis()));
        return ok(map("bookmarkId", id));
    }

    private Reply bookmarkDelete(Accounts.Account a, long id) {
        boolean removed = a.list("bookmarks").removeIf(m -> ((Long) ((Map<?, ?>) m).get("bookmarkId")) == id);
        return removed ? ok(map("bookmarkId", id)) : fail(-107, "书签不存在");
    }

    private List<Object> bookmarks(Accounts.Account a, long bookId) {
        List<Object> out = new ArrayList<>();
        for (Object m : a.list("bookmarks")) {
            if (((Long) ((Map<?, ?>) m).get("bookId")) == bookId) {
                out.add(m);
            }
        }
        return out;
    }

    /** Keeps the account's reading position in a book; the last five uploads are kept, newest first. */
    @SuppressWarnings("unchecked")
    private Reply progressAdd(Accounts.Account a, Book b, Req r) {
        List<Object> list = (List<Object>) a.map("progress").computeIfAbsent(String.valueOf(b.id), k -> new ArrayList<>());
        long now = System.currentTimeMillis();
        Chapter c = b.chapter(r.l("chapterId"));
        list.add(0, map("id", nextProgress++, "chapterId", r.l("chapterId"), "wordOffset", r.l("wordOffset"),
                "WordsDesc", c == null ? "" : c.name, "MarkType", 2, "createTime", now,
                "uploadTime", r.l("uploadTime") > 0 ? r.l("uploadTime") : now));
        while (list.size() > 5) {
            list.remove(list.size() - 1);
        }
        return ok(map("id", ((Map<?, ?>) list.get(0)).get("id")));
    }

    private Object progress(Accounts.Account a, long bookId) {
        Object list = a.map("progress").get(String.valueOf(bookId));
        return list == null ? List.of() : list;
    }

    // ---- search

    private boolean matches(Book b, String k) {
        return b.name.contains(k) || b.author.contains(k) || b.tags.contains(k) || b.category.equals(k);
    }

    private Map<String, Object> blur(Book b) {
        return map("bookId", b.id, "bookName", b.name, "authorName", b.author, "bookStatusStr", b.status("完结"),
                "desc", b.intro, "tags", b.tags, "wordsCntStr", b.words() + "字");
    }

    /** The stored books whose name, author, tag or category holds the keyword, paged, in the SearchItems form. */
    private Reply search(Req r) {
        String k = r.s("keyword") == null ? "" : r.s("keyword").trim();
        if (k.isEmpty()) {
            return fail(-108, "请输入关键词");
        }
        int index = Math.max(1, (int) r.l("pageIndex")), size = r.l("pageSize") > 0 ? (int) r.l("pageSize") : PAGE_SIZE;
        List<Book> found = new ArrayList<>();
        Book accurate = null;
        for (Book b : books.values()) {
            if (b.name.equals(k)) {
                accurate = b;
            } else if (matches(b, k)) {
                found.add(b);
            }
        }
        List<Object> page = new ArrayList<>();
        for (int i = (index - 1) * size; i < Math.min(found.size(), index * size); i++) {
            page.add(blur(found.get(i)));
        }
        Map<String, Object> data = map("total", found.size() + (accurate == null ? 0 : 1), "pageIndex", index, "pageSize", size,
                "isAccurate", accurate != null, "isLast", index * size >= found.size(), "blurItems", page, "bookListCnt", 0, "bookListItems", List.of());
        if (accurate != null) {
            Map<String, Object> content = blur(accurate);
            content.put("authorId", accurate.authorId);
            data.put("accurateItem", map("type", 1, "content", content));
        }
        return ok(data);
    }

    private Map<String, Object> associate(String k) {
        List<Object> items = new ArrayList<>();
        for (Book b : books.values()) {
            if (k != null && !k.isEmpty() && matches(b, k)) {
                items.add(map("id", b.id, "name", b.name, "type", 1));
            }
        }
        return map("keyword", k, "items", items);
    }

    /** Book names, the ones on most shelves first. */
    private List<String> hot() {
        Map<String, Integer> count = new HashMap<>();
        for (Accounts.Account o : seen) {
            for (String s : o.set("shelf")) {
                count.merge(s, 1, Integer::sum);
            }
        }
        List<Book> list = new ArrayList<>(books.values());
        list.sort((x, y) -> count.getOrDefault(String.valueOf(y.id), 0) - count.getOrDefault(String.valueOf(x.id), 0));
        List<String> out = new ArrayList<>();
        list.forEach(b -> out.add(b.name));
        return out;
    }

    // ---- comments

    /** Comments of a book (chapterId -1: any chapter, 0: the book itself; paragraphId -1: any) that answer no other. */
    private List<Comment> topComments(long bookId, long chapterId, long paragraphId) {
        List<Comment> out = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Comment c = comments.get(i);
            if (c.bookId == bookId && (chapterId < 0 || c.chapterId == chapterId) && (paragraphId < 0 || c.paragraphId == paragraphId) && c.replyTo == 0) {
                out.add(c);
            }
        }
        return out;
    }

    private int count(long bookId, long chapterId, long paragraphId) {
        return topComments(bookId, chapterId, paragraphId).size();
    }

    private int replyCount(Comment c) {
        return (int) comments.stream().filter(x -> x.replyTo == c.id).count();
    }

    private Comment comment(long id) {
        return comments.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    /** Paragraph comment counts of a chapter, as ParagraphCommentCountListEntry reads them. */
    private Map<String, Object> summary(long bookId, long chapterId, Accounts.Account a) {
        Map<Long, int[]> per = new TreeMap<>();
        for (Comment c : topComments(bookId, chapterId, -1)) {
            if (c.paragraphId > 0) {
                int[] n = per.computeIfAbsent(c.paragraphId, k -> new int[2]);
                n[0]++;
                n[1] |= a != null && a.id == c.userId ? 1 : 0;
            }
        }
        List<Object> infos = new ArrayList<>();
        per.forEach((p, n) -> infos.add(map("paragraphId", String.valueOf(p), "commentCnt", n[0], "hasSelfComment", n[1],
                "selfEmotionId", a == null ? 0 : reactions(bookId, chapterId, p).getOrDefault(a.id, new long[1])[0], "ifHotComment", 0)));
        return map("emotionType", -1, "paragraphInfos", infos);
    }

    private Map<String, Object> user(Comment c) {
        return map("userId", String.valueOf(c.userId), "nickName", c.nickName, "avatar", "", "isAuthor", 0);
    }

    private Map<String, Object> item(Comment c, Accounts.Account a, boolean v2) {
        Map<String, Object> m = map("commentId", v2 ? String.valueOf(c.id) : c.id, "content", c.content,
                "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(c.created)),
                "likeCount", c.likes.size(), "isLike", a != null && c.likes.contains(a.id) ? 1 : 0,
                "isOwn", a != null && a.id == c.userId ? 1 : 0, "replyUserId", c.replyUserId == 0 ? "" : String.valueOf(c.replyUserId),
                "replyUserName", c.replyUserName == null ? "" : c.replyUserName, "level", c.replyTo == 0 ? 1 : 2);
        if (v2) {
            m.put("userInfo", user(c));
            m.put("replyCount", replyCount(c));
            m.put("replyId", c.replyTo == 0 ? "" : String.valueOf(c.id)); // a reply row is starred, answered and deleted by it
            // its first reply; CommentLoaderNew's "more" row asks for page 1 of the replies and drops that one's copy
            m.put("replyList", comments.stream().filter(x -> x.replyTo == c.id).limit(1).map(x -> item(x, a, true))
                    .collect(java.util.stream.Collectors.toList()));
        } else {
            m.putAll(user(c));
        }
        return m;
    }

    /** A page of a paragraph's comments, newest first: v1 as ParagraphCommentList, v2 as HttpResult of ParagraphCommentBean. */
    private Reply paragraphComments(Req r, boolean v2) {
        List<Comment> all = topComments(r.l("bookId"), r.l("chapterId"), r.l("paragraphId"));
        int index = Math.max(1, (int) r.l("pageIndex")), size = r.l("pageSize") > 0 ? (int) r.l("pageSize") : PAGE_SIZE;
        List<Object> items = new ArrayList<>();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            items.add(item(all.get(i), r.a, v2));
        }
        return ok(map("pageIndex", v2 ? (Object) index : String.valueOf(index), "pageSize", size, "isLast", index * size >= all.size() ? 1 : 0,
                "total", all.size(), "isAuthor", 0, "isAuthorize", 1, "items", items, "hotCommentList", List.of(), "ifHotComment", 0));
    }

    private Reply replies(Req r) {
        List<Object> items = new ArrayList<>();
        for (Comment c : comments) {
            if (c.replyTo == r.l("commentId")) {
                items.add(item(c, r.a, true));
            }
        }
        int index = Math.max(1, (int) r.l("pageIndex")), size = r.l("pageSize") > 0 ? (int) r.l("pageSize") : PAGE_SIZE;
        List<Object> page = items.subList(Math.min(items.size(), (index - 1) * size), Math.min(items.size(), index * size));
        return ok(map("total", items.size(), "pageIndex", index, "pageSize", size, "items", new ArrayList<>(page)));
    }

    private Reply addComment(Accounts.Account a, Book b, Req r) {
        String content = r.s("content") == null ? "" : r.s("content").trim();
        if (content.isEmpty()) {
            return fail(-109, "评论内容不能为空");
        }
        long chapterId = r.l("chapterId");
        if (chapterId != 0 && b.chapter(chapterId) == null) {
            return fail(-102, "章节不存在");
        }
        Comment replyTo = r.l("replyCommentId") == 0 ? null : comment(r.l("replyCommentId"));
        if (r.l("replyCommentId") != 0 && replyTo == null) {
            return fail(-110, "评论不存在");
        }
        Comment c = new Comment();
        c.id = nextComment++;
        c.bookId = b.id;
        c.chapterId = chapterId;
        c.paragraphId = r.l("paragraphId");
        c.paragraphContent = r.s("paragraphContent");
        c.content = content;
        c.type = (int) r.l("type");
        c.userId = a.id;
        c.nickName = a.nickname;
        c.created = System.currentTimeMillis();
        if (replyTo != null) {
            c.replyTo = replyTo.replyTo == 0 ? replyTo.id : replyTo.replyTo;
            c.replyUserId = replyTo.userId;
            c.replyUserName = replyTo.nickName;
        }
        comments.add(c);
        return ok(map("commentId", c.id));
    }

    private Reply like(Accounts.Account a, long id, long status) {
        Comment c = comment(id);
        if (c == null) {
            return fail(-110, "评论不存在");
        }
        if (status == 1) {
            c.likes.add(a.id);
        } else {
            c.likes.remove(a.id);
        }
        return ok(map("isLike", c.likes.contains(a.id) ? 1 : 0, "likeCount", c.likes.size()));
    }

    private Reply deleteComment(Accounts.Account a, long id) {
        Comment c = comment(id);
        if (c == null) {
            return fail(-110, "评论不存在");
        }
        if (c.userId != a.id) {
            return fail(-111, "只能删除自己的评论");
        }
        comments.removeIf(x -> x.id == id || x.replyTo == id);
        return ok(map("commentId", id));
    }

    private Reply report(Accounts.Account a, long id) {
        Comment c = comment(id);
        if (c == null) {
            return fail(-110, "评论不存在");
        }
        return c.reports.add(a.id) ? ok(map("commentId", id)) : fail(-112, "已举报过这条评论");
    }

    private Map<Long, long[]> reactions(long bookId, long chapterId, long paragraphId) {
        return emotions.computeIfAbsent(bookId + ":" + chapterId + ":" + paragraphId, k -> new LinkedHashMap<>());
    }

    /** The paragraph's count of each emotion asked for (emotionIds), whether the reader chose it, and its comment count. */
    private Map<String, Object> emotionList(Req r) {
        Map<Long, long[]> all = reactions(r.l("bookId"), r.l("chapterId"), r.l("paragraphId"));
        long[] mine = r.a == null ? null : all.get(r.a.id);
        List<Object> list = new ArrayList<>();
        for (Object id : r.list("emotionIds")) {
            long e = id(id);
            list.add(map("emotionId", e, "isLike", mine != null && mine[0] == e ? 1 : 0,
                    "emotionCnt", all.values().stream().filter(x -> x[0] == e).count()));
        }
        return map("bookId", r.l("bookId"), "chapterId", r.l("chapterId"), "paragraphId", r.l("paragraphId"),
                "commentCnt", count(r.l("bookId"), r.l("chapterId"), r.l("paragraphId")), "emotionList", list);
    }

    /** A page of the readers who chose one emotion, newest first, as ParaCommentUserEmotionList reads it. */
    private Reply emotionUsers(Req r) {
        List<Object> items = new ArrayList<>();
        List<Map.Entry<Long, long[]>> all = new ArrayList<>(reactions(r.l("bookId"), r.l("chapterId"), r.l("paragraphId")).entrySet());
        for (int i = all.size() - 1; i >= 0; i--) {
            Map.Entry<Long, long[]> e = all.get(i);
            Accounts.Account who = accounts.byId(e.getKey());
            if (e.getValue()[0] == r.l("emotionId") && who != null) {
                items.add(map("userId", String.valueOf(who.id), "nickName", who.nickname, "avatar", avatar(r, who.id), "pendantUrl", "",
                        "emotionId", String.valueOf(e.getValue()[0]), "isAuthor", 0,
                        "createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(e.getValue()[1]))));
            }
        }
        int index = Math.max(1, (int) r.l("pageIndex")), size = r.l("pageSize") > 0 ? (int) r.l("pageSize") : PAGE_SIZE;
        List<Object> page = items.subList(Math.min(items.size(), (index - 1) * size), Math.min(items.size(), index * size));
        return ok(map("pageIndex", String.valueOf(index), "isLast", index * size >= items.size() ? 1 : 0, "total", items.size(),
                "items", new ArrayList<>(page)));
    }

    /** status 1 gives the reader's reaction to the paragraph (in place of an earlier one), 0 takes that emotion back. */
    private Reply likeEmotion(Accounts.Account a, Req r) {
        long e = r.l("emotionId");
        if (e < 1 || e > 6) {
            return fail(-134, "表态不存在");
        }
        Map<Long, long[]> all = reactions(r.l("bookId"), r.l("chapterId"), r.l("paragraphId"));
        if (r.l("status") == 1) {
            all.remove(a.id);
            all.put(a.id, new long[]{e, System.currentTimeMillis()});
        } else if (all.containsKey(a.id) && all.get(a.id)[0] == e) {
            all.remove(a.id);
        }
        return ok(map("emotionId", e, "isLike", all.containsKey(a.id) && all.get(a.id)[0] == e ? 1 : 0));
    }

    // ---- check-in

    static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static int monthDays(Accounts.Account a, String month) {
        return (int) a.set("checkin").stream().filter(d -> d.startsWith(month)).count();
    }

    /**
     * The week of check-ins (Monday to Sunday) around today, as SignDetailBean reads it: days as yyyyMMdd numbers
     * (checkInDay, currentDay) and weekday names (dateTime), status 0 checked in, 1 not yet due, -1 missed; the
     * month's count, the full-attendance rewards and the dialog's mascot (boyInfo).
     */
    private Map<String, Object> checkInDetail(Accounts.Account a, Req r) {
        Calendar c = Calendar.getInstance();
        String today = day(c);
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        List<Object> log = new ArrayList<>(), rewards = new ArrayList<>();
        String[] names = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        for (int i = 0; i < 7; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            String d = day(c);
            int status = a != null && a.set("checkin").contains(d) ? 0 : d.compareTo(today) < 0 ? -1 : 1;
            log.add(map("checkInStatus", status, "checkInDay", Long.parseLong(d.replace("-", "")), "dateTime", names[i]));
            rewards.add(map("dayOfWeek", names[i], "dayRewardList", List.of(map("count", 10 + i * 5, "type", 3))));
        }
        int days = a == null ? 0 : monthDays(a, today.substring(0, 7));
        Map<String, Object> next = nextAllTimes(a, days);
        return map("checkInfo", map("allTimes", days, "isTodayCheckIn", a != null && a.set("checkin").contains(today) ? 1 : 0,
                        "currentDay", Long.parseLong(today.replace("-", "")), "checkInLogList", log, "rewardInfoList", rewards,
                        "isFreeForReCheckIn", 0, "reCheckInCost", RECHECKIN_COST, "allTimesReward", next),
                "boyInfo", AppApi.of(this).checkInBoy(a, r),
                "userInfo", map("amount", a == null ? 0 : a.balance, "nickName", a == null ? "" : a.nickname,
                        "isLogin", a == null ? 0 : 1, "userId", a == null ? "" : String.valueOf(a.id)));
    }

    private Map<String, Object> nextAllTimes(Accounts.Account a, int days) {
        for (int t : ALL_TIMES) {
            if (a == null || !a.set("allTimes").contains(month() + ":" + t)) {
                return map("nextRewardTime", t, "nextRewardIcon", "", "canReceiveNextReward", days >= t ? 1 : 0);
            }
        }
        return map("nextRewardTime", 0, "nextRewardIcon", "", "canReceiveNextReward", 0);
    }

    static String month() {
        return day(Calendar.getInstance()).substring(0, 7);
    }

    private Reply checkIn(Accounts.Account a) {
        String today = day(Calendar.getInstance());
        if (!a.set("checkin").add(today)) {
            return fail(-113, "今天已经签到过了");
        }
        // the day's reward of the week's list (checkInDetail's rewardInfoList): red beans
        int weekday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        addBeans(a, 10 + weekday * 5);
        return ok(map("isMember", 0, "tip", "签到成功，获得" + (10 + weekday * 5) + "颗红豆，本月已签到" + monthDays(a, today.substring(0, 7)) + "天", "wordsUrl", ""));
    }

    /** A check-in for a missed day of this month (yyyy-MM-dd or the dialog's yyyyMMdd), which costs RECHECKIN_COST from the balance. */
    private Reply reCheckIn(Accounts.Account a, String date) {
        String today = day(Calendar.getInstance());
        if (date != null && date.trim().matches("\\d{8}")) {
            date = date.trim().replaceFirst("(\\d{4})(\\d{2})(\\d{2})", "$1-$2-$3");
        }
        if (date == null || !date.trim().matches("\\d{4}-\\d{2}-\\d{2}") || date.compareTo(today) >= 0 || !date.startsWith(today.substring(0, 7))) {
            return fail(-114, "只能补签本月之前的日子");
        }
        if (a.set("checkin").contains(date.trim())) {
            return fail(-113, "这一天已经签到过了");
        }
        if (!a.spend(RECHECKIN_COST)) {
            return fail(CODE_BALANCE, MSG_BALANCE);
        }
        a.set("checkin").add(date.trim());
        return ok(map("checkInDate", date.trim()));
    }

    private Map<String, Object> allTimes(Accounts.Account a) {
        int days = monthDays(a, month());
        List<Object> list = new ArrayList<>();
        for (int t : ALL_TIMES) {
            list.add(map("rewardName", "全勤奖励" + t + "天", "rewardTimeStr", t + "天", "rewardIcon", "", "rewardMilestoneIcon", "",
                    "hasReceive", a.set("allTimes").contains(month() + ":" + t) ? 1 : 0));
        }
        return map("userInfo", map("nickName", a.nickname, "avatar", "", "userId", String.valueOf(a.id)), "allTimes", days,
                "tips", "本月已签到" + days + "天", "defeatStr", "", "rewardList", list);
    }

    /** Receives the next full-attendance reward that the month's check-ins have reached. */
    private Reply receiveAllTimes(Accounts.Account a) {
        int days = monthDays(a, month());
        for (int t : ALL_TIMES) {
            if (days >= t && a.set("allTimes").add(month() + ":" + t)) {
                return ok(allTimes(a));
            }
        }
        return fail(-115, "签到天数不足");
    }

    // ---- month tickets

    private Map<String, Object> monthTickets(Book b) {
        int votes = votes(b);
        int rank = 1;
        for (Book o : books.values()) {
            if (o != b && votes(o) > votes) {
                rank++;
            }
        }
        return map("rank", rank, "monthCnt", votes);
    }

    private int votes(Book b) {
        int votes = 0;
        for (Accounts.Account o : seen) {
            Object n = o.map("votes").get(b.id + ":" + month());
            votes += n == null ? 0 : (Integer) n;
        }
        return votes;
    }

    private int ticketsLeft(Accounts.Account a) {
        Object used = a.map("ticketsUsed").get(month());
        return TICKETS_PER_MONTH - (used == null ? 0 : (Integer) used);
    }

    private Map<String, Object> monthInfo(Book b, Accounts.Account a) {
        int left = a == null ? 0 : ticketsLeft(a);
        return map("status", a == null ? CODE_LOGIN : 0, "statusMsg", a == null ? MSG_LOGIN : "本月还有" + left + "张月票",
                "enableCnt", left, "limitCnt", TICKETS_PER_MONTH, "monthTicketCnt", left, "bookMonthTicket", monthTickets(b));
    }

    /** The reader's interaction bar: the book's month tickets this month, and how many the reader has left. */
    private Map<String, Object> ticketInfo(Book b, Accounts.Account a) {
        Map<String, Object> zero = map("count", "0", "unit", "");
        return map("bookId", String.valueOf(b.id),
                "monthTicket", map("enable", 1, "count", a == null ? 0 : ticketsLeft(a), "total", map("count", String.valueOf(votes(b)), "unit", "张")),
                "redBean", map("enable", 0, "count", 0, "total", zero), "gift", map("enable", 0, "total", zero),
                "hongBao", map("enable", 0, "total", zero));
    }

    private Reply vote(Accounts.Account a, Book b, int n) {
        if (n <= 0) {
            return fail(-116, "请选择月票张数");
        }
        if (ticketsLeft(a) < n) {
            return fail(-117, "月票不足");
        }
        a.map("ticketsUsed").merge(month(), n, (x, y) -> (Integer) x + (Integer) y);
        a.map("votes").merge(b.id + ":" + month(), n, (x, y) -> (Integer) x + (Integer) y);
        return ok(map("exp", "+" + n * 10));
    }

    // ---- welfare: the new user's reading tasks (type 1), one a day for the account's first week; day N's
    // reward can be received (status 1) from day N of the account on, once (status 2)

    int accountDay(Accounts.Account a) {
        return (int) ((System.currentTimeMillis() - a.created) / (24 * 3600 * 1000L)) + 1;
    }

    Map<String, Object> missions(Accounts.Account a) {
        List<Object> list = new ArrayList<>();
        boolean prize = false;
        for (int d = 1; d <= 7; d++) {
            int status = a.set("missions").contains(String.valueOf(d)) ? 2 : d <= accountDay(a) ? 1 : 0;
            prize |= status == 1;
            list.add(map("dayId", d, "type", 1, "status", status));
        }
        return map("hasPrize", prize, "taskList", list);
    }

    private Reply receiveMission(Accounts.Account a, long day) {
        if (day < 1 || day > 7 || day > accountDay(a)) {
            return fail(-118, "任务尚未开始");
        }
        if (!a.set("missions").add(String.valueOf(day))) {
            return fail(-119, "奖励已领取");
        }
        return ok(map("prizeList", List.of(map("url", "", "tips", "第" + day + "天阅读任务奖励已领取"))));
    }

    // ---- the author's note at a chapter's end, readers' groups

    /** An address of a plain picture (v1/image/plain) standing for a user's avatar or a gift. */
    static String image(Req r, String key) {
        return r.base + "/api/v1/image/plain?key=" + key;
    }

    static String avatar(Req r, long userId) {
        return image(r, "user" + userId);
    }

    /** A small PNG of one solid colour that the key picks. */
    static Reply plainImage(String key) {
        try {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
            int rgb = 0x406080 + (String.valueOf(key).hashCode() & 0x3f3f3f);
            for (int y = 0; y < 48; y++) {
                for (int x = 0; x < 48; x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return new Reply(200, out.toByteArray(), "image/png");
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    private Comment note(long commentId) {
        return notes.values().stream().filter(n -> n.id == commentId).findFirst().orElse(null);
    }

    /** The chapter's extras: its author's note (authorCommentInfo), with the note's likes and replies. */
    private Map<String, Object> extraInfo(Book b, Req r) {
        Comment n = notes.get(r.l("chapterId"));
        if (n == null || n.bookId != b.id) {
            return map("chapterId", r.l("chapterId"));
        }
        return map("chapterId", n.chapterId, "authorCommentInfo", map("commentId", n.id, "type", n.type, "userId", n.userId,
                "nickName", n.nickName, "avatar", avatar(r, n.userId), "likeCount", n.likes.size(),
                "isLike", r.a != null && n.likes.contains(r.a.id) ? 1 : 0, "isOwn", 0, "replyCount", replyCount(n),
                "authorId", String.valueOf(b.authorId), "content", n.content));
    }

    /** interactType 1 likes the author's note, any other takes the like back. */
    private Reply likeNote(Accounts.Account a, long commentId, long interactType) {
        Comment n = note(commentId);
        if (n == null) {
            return fail(-110, "评论不存在");
        }
        if (interactType == 1) {
            n.likes.add(a.id);
        } else {
            n.likes.remove(a.id);
        }
        return ok(map("isLike", n.likes.contains(a.id) ? 1 : 0, "likeCount", n.likes.size()));
    }

    /** A reply to the author's note (or to a reply under it), kept as a comment that answers the note. */
    private Reply replyNote(Accounts.Account a, Req r) {
        Comment n = note(r.l("commentId"));
        if (n == null) {
            return fail(-110, "评论不存在");
        }
        String content = r.s("content") == null ? "" : r.s("content").trim();
        if (content.isEmpty()) {
            return fail(-109, "评论内容不能为空");
        }
        Comment c = new Comment();
        c.id = nextComment++;
        c.bookId = n.bookId;
        c.chapterId = n.chapterId;
        c.content = content;
        c.type = (int) r.l("type");
        c.userId = a.id;
        c.nickName = a.nickname;
        c.created = System.currentTimeMillis();
        c.replyTo = n.id;
        c.replyUserId = r.l("userId") != 0 ? r.l("userId") : n.userId;
        c.replyUserName = r.s("replyNickName") != null ? r.s("replyNickName") : n.nickName;
        comments.add(c);
        return ok(map("commentId", c.id, "replyCount", replyCount(n)));
    }

    private Map<String, Object> group(Book b) {
        String[] g = groups.get(b.id);
        return map("isShowQQGroup", g == null ? 0 : 1, "isShowWechatGroup", 0, "qqGroupNumber", g == null ? "" : g[0],
                "keyForAndroid", g == null ? "" : g[1], "title", g == null ? "" : g[2]);
    }

    // ---- red beans (earned by check-ins) and gifts (paid from the balance); each adds to the book's popularity

    static final int POPULARITY_PER_BEAN = 10;
    /** Big gifts' packets stay open this long, and a reader opens at most this many a day. */
    static final long VAST_REWARD_MILLIS = 24 * 3600 * 1000L;
    static final int VAST_REWARDS_PER_DAY = 3;
    final Map<Long, Integer> popularity = new HashMap<>();

    static int beans(Accounts.Account a) {
        Object n = a == null ? null : a.map("wallet").get("redBeans");
        return n == null ? 0 : (Integer) n;
    }

    static void addBeans(Accounts.Account a, int n) {
        a.map("wallet").merge("redBeans", n, (x, y) -> (Integer) x + (Integer) y);
    }

    private Map<String, Object> popularityOf(Book b) {
        return map("count", String.valueOf(popularity.getOrDefault(b.id, 0)), "unit", "人气");
    }

    private Map<String, Object> redBeanInfo(Book b, Accounts.Account a) {
        return map("status", a == null ? CODE_LOGIN : 0, "statusMsg", a == null ? MSG_LOGIN : "你有" + beans(a) + "颗红豆",
                "actionText", "签到领红豆", "actionUrl", "/checkin", "account", beans(a),
                "convert", map("redbeanCnt", 1, "popularity", POPULARITY_PER_BEAN),
                "items", List.of(map("bookId", String.valueOf(b.id), "roleId", "0", "type", 1, "name", b.name, "itemPopularity", popularityOf(b))));
    }

    private Reply useRedBeans(Accounts.Account a, Book b, int count) {
        if (count <= 0) {
            return fail(-120, "请选择红豆数量");
        }
        if (beans(a) < count) {
            return fail(-121, "红豆不足");
        }
        addBeans(a, -count);
        popularity.merge(b.id, count * POPULARITY_PER_BEAN, Integer::sum);
        return ok(map("account", beans(a)));
    }

    /** The gifts, each with its gift-list type (gifts.txt: 0 none, 10 cruise ship, 20 castle). */
    private List<Object> giftList(Req r) {
        List<Object> list = new ArrayList<>();
        for (String[] g : gifts.values()) {
            int price = Integer.parseInt(g[2]), tickets = Integer.parseInt(g[3]);
            list.add(map("giftId", g[0], "giftName", g[1], "price", price, "originalPrice", price, "discount", 100, "discountStr", "",
                    "ticketCnt", tickets, "ticketCntStr", tickets > 0 ? "送" + tickets + "张月票" : "", "extraProfitStr", "",
                    "imgUrl", image(r, "gift" + g[0]), "giftImg", image(r, "gift" + g[0]), "animatedImgUrl", "", "animationUrl", "",
                    "position", list.size(), "vastRewardType", Integer.parseInt(g[4])));
        }
        return list;
    }

    private Map<String, Object> donateInfo(Book b, Req r) {
        Accounts.Account a = r.a;
        return map("status", a == null ? CODE_LOGIN : 0, "statusMsg", a == null ? MSG_LOGIN : "", "actionText", "充值",
                "actionUrl", "/recharge", "balance", a == null ? 0 : a.balance, "convert", map("count", 1, "popularity", 1),
                "donateList", List.of(map("roleId", "0", "name", b.name)), "giftList", giftList(r));
    }

    /**
     * Gives giftCount of a gift from the balance; a big gift (gift-list type 10 or 20) also drops a packet that other
     * readers may open, and the answer carries the gift-list type, by which the thank-you card shows the castle.
     */
    private Reply donate(Accounts.Account a, Book b, Req r, boolean v2) {
        String[] g = gifts.get(String.valueOf(r.s("giftId")));
        if (g == null) {
            return fail(-122, "礼物不存在");
        }
        int count = (int) Math.max(1, r.l("giftCount")), cost = Integer.parseInt(g[2]) * count;
        if (!a.spend(cost)) {
            return fail(CODE_BALANCE, MSG_BALANCE);
        }
        popularity.merge(b.id, cost, Integer::sum);
        a.map("votes").merge(b.id + ":" + month(), Integer.parseInt(g[3]) * count, (x, y) -> (Integer) x + (Integer) y);
        String msg = r.s("vastRewardMsg") == null ? "" : r.s("vastRewardMsg").trim();
        Map<String, Object> d = map("id", (long) donations.size() + 1, "bookId", b.id, "userId", a.id, "nickName", a.nickname,
                "giftId", g[0], "giftName", g[1], "count", count, "msg", msg, "time", System.currentTimeMillis());
        donations.add(d);
        int type = Integer.parseInt(g[4]);
        if (type > 0) {
            vastRewards.add(map("id", nextReward++, "bookId", b.id, "userId", a.id, "nickName", a.nickname, "giftId", g[0], "type", type == 20 ? 2 : 1,
                    "giftName", g[1], "price", cost, "msg", msg, "created", System.currentTimeMillis(), "receivers", new LinkedHashSet<Long>()));
        }
        if (!v2) {
            return ok(map("balance", a.balance));
        }
        return ok(map("vastRewardType", type, "toast", "感谢你送出" + count + "个" + g[1], "balance", a.balance,
                "cardInfo", map("userId", String.valueOf(a.id), "nickName", a.nickname, "avatar", avatar(r, a.id), "pendantUrl", "",
                        "bookId", String.valueOf(b.id), "bookName", b.name, "authorId", String.valueOf(b.authorId), "authorName", b.author,
                        "authorImg", avatar(r, b.authorId), "giftId", g[0], "giftName", g[1], "giftImg", image(r, "gift" + g[0]), "content", msg)));
    }

    private Map<String, Object> bigRewardInfo(Book b, Req r) {
        Accounts.Account a = r.a;
        return map("bookInfo", map("bookId", String.valueOf(b.id), "bookName", b.name, "authorId", String.valueOf(b.authorId), "authorName", b.author),
                "roleList", List.of(map("name", b.name, "roleId", "0", "type", 1, "bookId", String.valueOf(b.id))),
                "userInfo", map("userId", a == null ? "" : String.valueOf(a.id), "nickName", a == null ? "" : a.nickname, "balance", a == null ? 0 : a.balance),
                "tipsInfo", map("actionText", "充值", "convertStr", "1点=1人气", "helpUrl", ""), "giftList", giftList(r), "adList", List.of());
    }

    /** The newest gifts' messages to the book, and the readers who gave them (newest first, once each). */
    private Map<String, Object> donateComments(Book b, Req r) {
        int size = r.l("pageSize") > 0 ? (int) r.l("pageSize") : PAGE_SIZE;
        List<Object> list = new ArrayList<>(), users = new ArrayList<>();
        Set<Object> seenUsers = new LinkedHashSet<>();
        for (int i = donations.size() - 1; i >= 0; i--) {
            Map<String, Object> d = donations.get(i);
            if ((Long) d.get("bookId") != b.id) {
                continue;
            }
            Map<String, Object> user = map("userId", String.valueOf(d.get("userId")), "nickName", d.get("nickName"), "avatar", avatar(r, (Long) d.get("userId")));
            if (!((String) d.get("msg")).isEmpty() && list.size() < size) {
                Map<String, Object> c = new LinkedHashMap<>(user);
                c.put("content", d.get("msg"));
                c.put("commentId", String.valueOf(d.get("id")));
                list.add(c);
            }
            if (seenUsers.add(d.get("userId")) && users.size() < size) {
                users.add(user);
            }
        }
        return map("commentList", list, "userList", users);
    }

    private int receivedToday(Accounts.Account a) {
        Object n = a.map("vastReceived").get(day(Calendar.getInstance()));
        return n == null ? 0 : (Integer) n;
    }

    /** A packet as the world message shows it: vastRewardType 1 a cruise ship, 2 a castle (the gift-list type 10, 20). */
    private Map<String, Object> vastItem(Map<String, Object> v, Req r) {
        Book b = books.get((Long) v.get("bookId"));
        long left = (Long) v.get("created") + VAST_REWARD_MILLIS - System.currentTimeMillis();
        return map("vastRewardId", String.valueOf(v.get("id")), "vastRewardMsg", v.get("msg"),
                "vastRewardImgDay", new SimpleDateFormat("yyyy-MM-dd").format(new Date((Long) v.get("created"))),
                "bookId", String.valueOf(b.id), "bookName", b.name, "authorName", b.author, "vastRewardTime", (int) (left / 1000),
                "vastRewardType", v.get("type"), "nickName", v.get("nickName"), "userId", String.valueOf(v.get("userId")),
                "avatar", avatar(r, (Long) v.get("userId")), "giftName", v.get("giftName"), "giftId", v.get("giftId"));
    }

    private boolean open(Map<String, Object> v) {
        return (Long) v.get("created") + VAST_REWARD_MILLIS > System.currentTimeMillis();
    }

    /** The open packets of big gifts: the reader's own, and the others' that the reader has not opened yet. */
    @SuppressWarnings("unchecked")
    Map<String, Object> vastRewardList(Accounts.Account a, Req r) {
        List<Object> self = new ArrayList<>(), others = new ArrayList<>();
        for (Map<String, Object> v : vastRewards) {
            if (!open(v)) {
                continue;
            }
            if ((Long) v.get("userId") == a.id) {
                self.add(vastItem(v, r));
            } else if (!((Set<Long>) v.get("receivers")).contains(a.id)) {
                others.add(vastItem(v, r));
            }
        }
        return map("vastRewardNumLimit", Math.max(0, VAST_REWARDS_PER_DAY - receivedToday(a)), "selfVastRewardList", self,
                "othersVastRewardList", others);
    }

    /** Opens another reader's packet once: red beans worth a hundredth of the gift's price. */
    @SuppressWarnings("unchecked")
    private Reply receiveVastReward(Accounts.Account a, Req r) {
        String id = r.body instanceof String ? (String) r.body : r.s("vastRewardId");
        Map<String, Object> v = null;
        for (Map<String, Object> x : vastRewards) {
            if (String.valueOf(x.get("id")).equals(String.valueOf(id).trim())) {
                v = x;
            }
        }
        if (v == null || !open(v)) {
            return fail(-123, "红包已过期");
        }
        if ((Long) v.get("userId") == a.id) {
            return fail(-124, "不能领取自己的红包");
        }
        if (((Set<Long>) v.get("receivers")).contains(a.id)) {
            return fail(-125, "已经领取过这个红包");
        }
        if (receivedToday(a) >= VAST_REWARDS_PER_DAY) {
            return fail(-126, "今天的领取次数已用完");
        }
        ((Set<Long>) v.get("receivers")).add(a.id);
        a.map("vastReceived").merge(day(Calendar.getInstance()), 1, (x, y) -> (Integer) x + (Integer) y);
        int amount = Math.max(1, (Integer) v.get("price") / 100);
        addBeans(a, amount);
        Book b = books.get((Long) v.get("bookId"));
        return ok(map("nickName", v.get("nickName"), "bookName", b.name, "avatar", avatar(r, (Long) v.get("userId")),
                "bookId", String.valueOf(b.id), "userId", String.valueOf(v.get("userId")), "vastRewardMsg", v.get("msg"),
                "rewardList", List.of(map("rewardAmount", amount, "rewardType", 1))));
    }

    // ---- reports

    private Map<String, Object> reportReasons() {
        Map<String, Object> m = map("1", new ArrayList<>(), "2", new ArrayList<>(), "3", new ArrayList<>());
        for (String[] f : reasons) {
            @SuppressWarnings("unchecked")
            List<Object> l = (List<Object>) m.computeIfAbsent(f[0], k -> new ArrayList<>());
            l.add(map("id", Integer.parseInt(f[1]), "reason", f[2]));
        }
        return m;
    }

    /** A chapter's report, kept once per account and chapter and printed to the log for review. */
    private Reply reportChapter(Accounts.Account a, Book b, Req r) {
        Chapter c = b.chapter(r.l("chapterId"));
        if (c == null) {
            return fail(-102, "章节不存在");
        }
        String reason = r.s("reason") == null ? "" : r.s("reason").trim();
        if (reason.isEmpty()) {
            return fail(-127, "请选择举报原因");
        }
        String key = a.id + ":" + b.id + ":" + c.id;
        if (reports.containsKey(key)) {
            return fail(-112, "已举报过这一章");
        }
        reports.put(key, reason);
        log("report of chapter " + c.id + " (《" + b.name + "》) by account " + a.id + ": " + reason);
        return ok(map("bookId", b.id, "chapterId", c.id));
    }

    // ---- book lists

    static final int LISTS_MAX = 10, LIST_BOOKS_MAX = 100;

    @SuppressWarnings("unchecked")
    static List<Long> listBooks(Map<String, Object> l) {
        return (List<Long>) l.get("books");
    }

    private Map<String, Object> myLists(Accounts.Account a) {
        List<Object> records = new ArrayList<>();
        for (Map<String, Object> l : bookLists) {
            if ((Long) l.get("ownerId") == a.id) {
                records.add(map("id", l.get("id"), "bookListName", l.get("name"), "bookCount", listBooks(l).size(), "maxBookCount", LIST_BOOKS_MAX));
            }
        }
        return map("total", records.size(), "maxNum", LISTS_MAX, "records", records);
    }

    /** The lists that hold the book, the fullest first, paged. */
    private Map<String, Object> listsOfBook(Book b, Req r) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> l : bookLists) {
            if (listBooks(l).contains(b.id)) {
                found.add(l);
            }
        }
        found.sort((x, y) -> listBooks(y).size() - listBooks(x).size());
        int index = Math.max(1, (int) r.l("pageIndex")), size = r.l("pageSize") > 0 ? (int) r.l("pageSize") : PAGE_SIZE;
        List<Object> items = new ArrayList<>();
        for (int i = (index - 1) * size; i < Math.min(found.size(), index * size); i++) {
            Map<String, Object> l = found.get(i);
            items.add(map("id", l.get("id"), "bookListName", l.get("name"), "recommend", l.get("recommend"), "ownerId", l.get("ownerId"),
                    "ownerName", l.get("ownerName"), "bookCount", listBooks(l).size(), "collectCount", 0,
                    "coverBookIdList", new ArrayList<>(listBooks(l).subList(0, Math.min(3, listBooks(l).size())))));
        }
        return map("items", items, "total", found.size(), "pageSize", size, "isLast", index * size >= found.size() ? 1 : 0,
                "pageIndex", String.valueOf(index));
    }

    /** A new list of the account's (the Flutter page /booklist/create), with the book it was made from. */
    private Reply createList(Accounts.Account a, Req r) {
        String name = r.s("bookListName") == null ? "" : r.s("bookListName").trim();
        if (name.isEmpty()) {
            return fail(-128, "请填写书单名称");
        }
        if (((List<?>) myLists(a).get("records")).size() >= LISTS_MAX) {
            return fail(-129, "书单数量已达上限");
        }
        Map<String, Object> l = map("id", nextList++, "ownerId", a.id, "ownerName", a.nickname, "name", name,
                "recommend", r.s("recommend") == null ? "" : r.s("recommend"), "books", new ArrayList<Long>());
        if (books.containsKey(r.l("bookId"))) {
            listBooks(l).add(r.l("bookId"));
        }
        bookLists.add(l);
        return ok(map("bookListId", l.get("id")));
    }

    /** Adds the book to one of the account's lists (the Flutter page /booklist/:id/book/:bookId/add). */
    private Reply addToList(Accounts.Account a, Book b, long listId) {
        Map<String, Object> l = bookLists.stream().filter(x -> (Long) x.get("id") == listId && (Long) x.get("ownerId") == a.id)
                .findFirst().orElse(null);
        if (l == null) {
            return fail(-130, "书单不存在");
        }
        if (listBooks(l).contains(b.id)) {
            return fail(-131, "书单里已有这本书");
        }
        if (listBooks(l).size() >= LIST_BOOKS_MAX) {
            return fail(-132, "书单已满");
        }
        listBooks(l).add(b.id);
        return ok(map("bookListId", listId, "bookCount", listBooks(l).size()));
    }

    // ---- orders, the book station, recommendations

    /** The books the account bought (chapters or whole), the latest purchase first, a page of PAGE_SIZE. */
    private Map<String, Object> orders(Accounts.Account a, int pageIndex) {
        Set<Long> ids = new LinkedHashSet<>();
        List<Object> orders = a.list("orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            ids.add((Long) ((Map<?, ?>) orders.get(i)).get("bookId"));
        }
        List<Long> all = new ArrayList<>(ids);
        int index = Math.max(1, pageIndex);
        List<Object> items = new ArrayList<>();
        for (int i = (index - 1) * PAGE_SIZE; i < Math.min(all.size(), index * PAGE_SIZE); i++) {
            Book b = books.get(all.get(i));
            items.add(map("bookId", String.valueOf(b.id), "bookName", b.name, "authorId", String.valueOf(b.authorId),
                    "authorName", b.author, "bookStatusStr", b.status("完结"), "wordsCountStr", b.words() + "字"));
        }
        return map("pageIndex", String.valueOf(index), "isLast", index * PAGE_SIZE >= all.size() ? 1 : 0, "items", items);
    }

    private int shelves(Book b) {
        int n = 0;
        for (Accounts.Account o : seen) {
            n += o.set("shelf").contains(String.valueOf(b.id)) ? 1 : 0;
        }
        return n;
    }

    /** Books that the reader has neither on the shelf nor bought, the ones on most shelves first. */
    private List<Object> shortage(Accounts.Account a) {
        List<Book> list = new ArrayList<>();
        for (Book b : books.values()) {
            if (a == null || !a.set("shelf").contains(String.valueOf(b.id)) && !bought(a, b, null)
                    && a.list("orders").stream().noneMatch(o -> (Long) ((Map<?, ?>) o).get("bookId") == b.id)) {
                list.add(b);
            }
        }
        list.sort((x, y) -> shelves(y) - shelves(x));
        List<Object> out = new ArrayList<>();
        for (Book b : list) {
            out.add(map("bookId", String.valueOf(b.id), "bookName", b.name, "authorName", b.author, "desc", b.intro,
                    "bookStatusDesc", b.status("完结"), "recommendStr", shelves(b) + "位书友收藏",
                    "intelliRecomInfoStr", b.category + "·" + String.join("·", b.tags), "wholeSale", b.wholePrice > 0 ? 1 : 0, "tags", b.tags));
        }
        return out;
    }

    /** Other books for a reader of b: not on the reader's shelf, b's category first; readRatio is how far into b the reader is (%). */
    private Map<String, Object> readRecommend(Book b, Accounts.Account a) {
        List<Book> list = new ArrayList<>();
        for (Book o : books.values()) {
            if (o != b && (a == null || !a.set("shelf").contains(String.valueOf(o.id)))) {
                list.add(o);
            }
        }
        list.sort((x, y) -> (y.categoryId == b.categoryId ? 1 : 0) - (x.categoryId == b.categoryId ? 1 : 0));
        List<Object> items = new ArrayList<>();
        for (Book o : list) {
            items.add(map("bookId", o.id, "bookName", o.name, "intelliRecomInfoStr", (o.categoryId == b.categoryId ? "同类好书·" : "") + o.category));
        }
        if (a != null) {
            a.map("wallet").put("recommended", list.subList(0, Math.min(3, list.size())).stream().map(o -> o.id).collect(java.util.stream.Collectors.toList()));
        }
        int ratio = 0;
        Object progress = a == null ? null : a.map("progress").get(String.valueOf(b.id));
        if (progress instanceof List && !((List<?>) progress).isEmpty()) {
            Chapter c = b.chapter((Long) ((Map<?, ?>) ((List<?>) progress).get(0)).get("chapterId"));
            ratio = c == null ? 0 : c.order * 100 / b.chapters.size();
        }
        return map("total", items.size(), "readRatio", ratio, "items", items);
    }

    /**
     * The reader takes the three books last recommended to it (the dialog's "receive"): they join its shelf. The
     * request names them encrypted with the device-info key, which stays hidden, so the server goes by what it
     * recommended.
     */
    @SuppressWarnings("unchecked")
    private Reply receiveBooks(Accounts.Account a) {
        List<Long> ids = (List<Long>) a.map("wallet").remove("recommended");
        if (ids == null || ids.isEmpty()) {
            return fail(-133, "没有可领取的书");
        }
        for (Long id : ids) {
            a.set("shelf").remove(String.valueOf(id));
            a.set("shelf").add(String.valueOf(id));
        }
        return ok(map("bookIds", ids));
    }

    // ---- JSON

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

    /** Reads a JSON text into maps, lists, strings, doubles, booleans and nulls. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                do {
                    skip();
                    String k = (String) value();
                    skip();
                    i++; // ':'
                    m.put(k, value());
                    skip();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                do {
                    l.add(value());
                    skip();
                } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') {
                StringBuilder sb = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char x = s.charAt(i);
                    if (x == '\\') {
                        x = s.charAt(++i);
                        if (x == 'u') {
                            x = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else {
                            x = x == 'n' ? '\n' : x == 't' ? '\t' : x == 'r' ? '\r' : x == 'b' ? '\b' : x == 'f' ? '\f' : x;
                        }
                    }
                    sb.append(x);
                }
                i++;
                return sb.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            switch (word) {
                case "true": return Boolean.TRUE;
                case "false": return Boolean.FALSE;
                case "null": return null;
                default: return Double.parseDouble(word);
            }
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }
    }
}
