package mainserver;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;

/**
 * Part of the main program's stand-in API server (MainServer hands it the paths that it does not answer itself): the
 * app-level endpoints. The start config (hxAppConfig, the Android config with the splash list, click reports), the ad
 * endpoints (which find no ad network here), the reading preference (the stored books' tags, the reader's choice,
 * books of the chosen tags), the ad library's config (POST /v1/adconfig; its setting "ywad.host" is
 * the API host followed by /api), teenager mode (its book list and the pay limit), the membership float texts, the
 * community red dots, decorations, the upgrade check, reading and using time, dumps and log reports. Settings come
 * from main-data/app/app.properties; what the program reports is kept per account (a guest's under "guest"), in
 * memory.
 */
final class AppApi {

    private static final Map<MainServer, AppApi> BY_SERVER = new WeakHashMap<>();
    private static final String GUEST = "guest";

    private final MainServer server;
    private final File dir;
    private final Properties conf = new Properties();
    /** Guests' stored reports, by name; an account's stand in Account.map(name). */
    private final Map<String, Map<String, Object>> guest = new HashMap<>();
    /** Clicks per book (statistic/reportClick). */
    private final Map<Long, Integer> clicks = new HashMap<>();
    /** Uploaded dump files by name, and who uploaded each. */
    private final Map<String, byte[]> dumps = new LinkedHashMap<>();
    private final Map<String, String> dumpOwners = new HashMap<>();
    /** Dumps bound to their error (tailor/bindDumpInfo), and the log reports. */
    final List<Map<String, Object>> boundDumps = new ArrayList<>();
    final List<Object> logs = new ArrayList<>();

    private AppApi(MainServer server) {
        this.server = server;
        this.dir = new File(server.accounts.dataDir, "app");
        try (Reader in = Files.newBufferedReader(new File(dir, "app.properties").toPath(), StandardCharsets.UTF_8)) {
            conf.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("main-data/app/app.properties unreadable", e);
        }
    }

    /** The reply to a path (without its leading /api/) that MainServer does not answer, or null. */
    static MainServer.Reply answer(String path, MainServer.Req r, MainServer server) {
        AppApi api;
        synchronized (BY_SERVER) {
            api = BY_SERVER.computeIfAbsent(server, AppApi::new);
        }
        return api.answer(path.replaceFirst("^/", ""), r);
    }

    private MainServer.Reply answer(String path, MainServer.Req r) {
        if (path.startsWith("app/file/")) {
            return file(path.substring("app/file/".length()));
        }
        if (path.startsWith("v1/tailor/dumpFile/")) {
            return dumpUpload(r, path.substring("v1/tailor/dumpFile/".length()));
        }
        switch (path) {
            // the start: config, clicks
            case "hxAppConfig": return hxAppConfig(r);
            case "v1/client/getAndroidConfig": return ok(androidConfig(r));
            case "v1/statistic/reportClick": return ok(MainServer.map("bookId", r.l("bookId"), "clicks", clicks.merge(r.l("bookId"), 1, Integer::sum)));
            // splash and ads: no ad network is reachable, so no ad is found
            case "v1/ads/fetchImgAds":
            case "v1/ads/fetch": return noAds(r);
            case "v1/ads/fetchChannelAdsStrategy": return ok(MainServer.map("isChannelFree", 0, "isBuyAdsFree", 0,
                    "expiredTime", System.currentTimeMillis() + seconds("ad.expire") * 1000, "normalStrategyList", List.of(),
                    "normalVerticalStrategyList", List.of(), "strategyList", List.of(), "verticalStrategyList", List.of()));
            case "v1/ads/fetchStaticImgAdsBatch": return ok(MainServer.map("md5", MainServer.md5(""), "adsList", List.of()));
            case "v1/adconfig": return adConfig(r);
            // teenager mode
            case "v2/bookCity/youthIndex": return ok(youthIndex((int) r.l("beginIndex"), (int) r.l("pageSize")));
            case "v1/younger/limit": return login(r, a -> teenLimit((int) r.l("type"), r.l("count")));
            // reading preference: the tags of the stored books, the reader's choice of them, books of those tags
            case "v1/readPreference/getPreferenceList":
            case "v2/readPreference/getPreferenceList": return ok(preferenceList(r));
            case "v2/readPreference/savePreference": return savePreference(r);
            case "v2/readPreference/books": return ok(MainServer.map("bgImg", "", "bdNightImg", "", "bookList", preferenceBooks(r)));
            // membership
            case "v1/superMember/readPageFloatText": return ok(memberOffer(r, "isShowSuperMember", "floatText"));
            case "v1/superMember/memberPopWin": return ok(memberOffer(r, "isShow", "text"));
            case "v1/membership/reportReadChapter": return login(r, a -> {
                a.set("memberRead").add(r.l("bookId") + ":" + r.l("chapterId"));
                return ok(MainServer.map("readChapters", a.set("memberRead").size()));
            });
            // community, decorations, upgrade
            case "v1/community/square/redInfo": return login(r, a -> ok(redInfo(a)));
            case "v1/decoration/use": return login(r, a -> decorate(a, r));
            case "v2/client/getAndroidUpdate": return ok(update(r));
            // reading and using time
            case "v1/readDuration/reportReadingTime": return ok(readingTime(r));
            case "v1/log/usingtime": return ok(usingTime(r));
            // dumps and logs
            case "v1/tailor/dumpJudge": return ok(MainServer.map("dump", dumpWanted(owner(r)) ? 1 : 0));
            case "v1/tailor/getDumpUrl": return dumpUrl(r);
            case "v1/tailor/bindDumpInfo": return bindDump(r);
            case "logreport/groupInfo/reportAppLog":
            case "logreport/groupInfo/reportChapterInfo":
                logs.add(MainServer.map("type", path.substring(path.lastIndexOf('/') + 1), "owner", owner(r), "report", r.body));
                return ok(MainServer.map("reports", logs.size()));
            default:
                return null;
        }
    }

    // ---- replies

    private static MainServer.Reply ok(Object data) {
        return MainServer.Reply.json(200, MainServer.okText(data));
    }

    private static MainServer.Reply fail(int code, String msg) {
        return MainServer.Reply.json(200, MainServer.err(code, msg));
    }

    private static MainServer.Reply login(MainServer.Req r, java.util.function.Function<Accounts.Account, MainServer.Reply> then) {
        return r.a == null ? fail(MainServer.CODE_LOGIN, MainServer.MSG_LOGIN) : then.apply(r.a);
    }

    private String owner(MainServer.Req r) {
        return r.a == null ? GUEST : String.valueOf(r.a.id);
    }

    /** A named store of the request's account, or of the guests. */
    private Map<String, Object> store(MainServer.Req r, String name) {
        return r.a != null ? r.a.map(name) : guest.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    private long seconds(String key) {
        return Long.parseLong(conf.getProperty(key, "0").trim());
    }

    private List<String> list(String key) {
        String v = conf.getProperty(key, "").trim();
        return v.isEmpty() ? List.of() : Arrays.asList(v.split(","));
    }

    private MainServer.Reply file(String name) {
        File f = new File(dir, name);
        if (!name.matches("[\\w-]+\\.png") || !f.isFile()) {
            return MainServer.Reply.json(404, MainServer.err(404, "no such file: " + name));
        }
        try {
            return new MainServer.Reply(200, Files.readAllBytes(f.toPath()), "image/png");
        } catch (IOException e) {
            return MainServer.Reply.json(500, MainServer.err(500, e.toString()));
        }
    }

    /** The version the client gave in this request, else the one that it announced before (ad requests, config). */
    private String clientVersion(MainServer.Req r) {
        Object app = path(r.body, "context", "app");
        String v = r.s("appVer") != null ? r.s("appVer") : r.s("version") != null ? r.s("version")
                : app instanceof Map && ((Map<?, ?>) app).get("version") != null ? String.valueOf(((Map<?, ?>) app).get("version")) : null;
        Map<String, Object> known = store(r, "client");
        if (v != null && !v.isEmpty()) {
            known.put("version", v);
        }
        return (String) known.get("version");
    }

    private static Object path(Object o, String... keys) {
        for (String k : keys) {
            o = o instanceof Map ? ((Map<?, ?>) o).get(k) : null;
        }
        return o;
    }

    // ---- reading preference

    /** The stored books' tags in the order they first appear; a tag's id is its place (from 1). */
    private List<String> tags() {
        List<String> tags = new ArrayList<>();
        for (MainServer.Book b : server.books.values()) {
            for (String t : b.tags) {
                if (!t.isEmpty() && !tags.contains(t)) {
                    tags.add(t);
                }
            }
        }
        return tags;
    }

    @SuppressWarnings("unchecked")
    private List<Long> chosenTags(MainServer.Req r) {
        return (List<Long>) store(r, "preference").getOrDefault("tagIds", List.of());
    }

    /** tagList: every tag; userList: the ids that the reader (or the guests) chose, empty before a choice. */
    private Map<String, Object> preferenceList(MainServer.Req r) {
        List<Object> tagList = new ArrayList<>();
        List<String> tags = tags();
        for (int i = 0; i < tags.size(); i++) {
            tagList.add(MainServer.map("tagId", i + 1, "tagName", tags.get(i), "imgUrl", ""));
        }
        return MainServer.map("tagList", tagList, "userList", chosenTags(r));
    }

    /** Keeps the chosen tag ids (tagIds) that name a tag; none of them known is refused. */
    private MainServer.Reply savePreference(MainServer.Req r) {
        int n = tags().size();
        List<Long> ids = new ArrayList<>();
        for (Object o : r.list("tagIds")) {
            long id = MainServer.id(o);
            if (id >= 1 && id <= n && !ids.contains(id)) {
                ids.add(id);
            }
        }
        if (ids.isEmpty()) {
            return fail(-1, "请选择偏好标签");
        }
        store(r, "preference").put("tagIds", ids);
        return ok(MainServer.map("tagIds", ids));
    }

    /** The stored books that carry a chosen tag, the ones with the most chosen tags first. */
    private List<Object> preferenceBooks(MainServer.Req r) {
        List<String> tags = tags();
        List<String> chosen = new ArrayList<>();
        for (long id : chosenTags(r)) {
            chosen.add(tags.get((int) id - 1));
        }
        List<MainServer.Book> found = new ArrayList<>();
        for (MainServer.Book b : server.books.values()) {
            if (b.tags.stream().anyMatch(chosen::contains)) {
                found.add(b);
            }
        }
        found.sort((x, y) -> Long.compare(y.tags.stream().filter(chosen::contains).count(), x.tags.stream().filter(chosen::contains).count()));
        List<Object> list = new ArrayList<>();
        for (MainServer.Book b : found) {
            list.add(MainServer.map("bookId", b.id, "bookName", b.name, "authorId", b.authorId, "authorName", b.author,
                    "description", b.intro, "tags", b.tags, "wordsCnt", b.words(), "wordsCntStr", b.words() + "字",
                    "bookStatStr", "2".equals(b.status) ? "完结" : "连载", "isFreeBook", b.wholePrice == 0 && b.chapters.stream().allMatch(c -> c.price == 0) ? 1 : 0));
        }
        return list;
    }

    // ---- the start

    /** The whole reply (the program reads code and data from it): only the config keys that were asked for. */
    private MainServer.Reply hxAppConfig(MainServer.Req r) {
        clientVersion(r);
        Map<String, Object> data = new LinkedHashMap<>();
        for (Object key : r.list("configKeys")) {
            switch (String.valueOf(key)) {
                case "fanslevel":
                    List<Object> levels = new ArrayList<>();
                    for (String l : list("fanslevel")) {
                        String[] f = l.split("\\|", -1);
                        levels.add(MainServer.map("fanslevel", Integer.parseInt(f[0].trim()), "fansName", f[1], "fanslevelImg", f[2]));
                    }
                    data.put("fanslevel", levels);
                    break;
                case "membership":
                    Map<String, Object> m = new LinkedHashMap<>();
                    for (String name : conf.stringPropertyNames()) {
                        if (name.startsWith("membership.")) {
                            m.put(name.substring("membership.".length()), conf.getProperty(name));
                        }
                    }
                    data.put("membership", m);
                    break;
                case "membershipGuideUrl":
                    data.put("membershipGuideUrl", conf.getProperty("membershipGuideUrl"));
                    break;
                default:
                    break;
            }
        }
        return ok(data);
    }

    /** CloudConfig's data: the splash list (images served from this folder), teenager settings, and the decorations the account wears. */
    private Map<String, Object> androidConfig(MainServer.Req r) {
        List<Object> splash = new ArrayList<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (String id : list("splash.ids")) {
            String k = "splash." + id.trim() + ".";
            try {
                splash.add(MainServer.map("adId", Long.parseLong(id.trim()), "imgUrl", r.base + "/api/app/file/" + conf.getProperty(k + "image"),
                        "actionUrl", conf.getProperty(k + "action", ""), "startTime", day.parse(conf.getProperty(k + "start")).getTime(),
                        "endTime", day.parse(conf.getProperty(k + "end")).getTime() + 24L * 3600 * 1000 - 1));
            } catch (java.text.ParseException e) {
                throw new IllegalStateException("splash " + id + ": " + e.getMessage());
            }
        }
        Map<String, Object> data = MainServer.map("splashScreenList", MainServer.map("md5", MainServer.md5(MainServer.json(splash)), "list", splash),
                "teenagerConfig", MainServer.map("teenagerModePopupShowLimit", (int) seconds("teen.popupShowLimit")),
                "CloudSetting", MainServer.map(), "cloudSetting", MainServer.map("bookshelfLimit", 0));
        Map<String, Object> worn = r.a == null ? Map.of() : r.a.map("decorations");
        if (worn.get("2") != null) {
            data.put("backgroundInfo", MainServer.map("id", worn.get("2"), "isExpired", 0));
        }
        if (worn.get("3") != null) {
            data.put("themeInfo", MainServer.map("id", worn.get("3"), "isExpired", 0));
        }
        return data;
    }

    /** A fetch of reader or reward ads: each asked position answers "no ad", as no ad network is reachable. */
    private MainServer.Reply noAds(MainServer.Req r) {
        clientVersion(r);
        String pos = r.s("posId") != null ? r.s("posId") : String.valueOf(r.l("adsType"));
        return ok(MainServer.map("ret", 0, "gdtCookie", "", "posAdsInfo",
                List.of(MainServer.map("posId", pos, "ret", 102006, "msg", "no ad", "adsInfo", List.of()))));
    }

    /** The ad library's config: every asked position and operation, none with an ad platform. */
    private MainServer.Reply adConfig(MainServer.Req r) {
        clientVersion(r);
        List<Object> positions = new ArrayList<>();
        for (Object id : r.list("positions")) {
            positions.add(MainServer.map("id", MainServer.id(id), "strategy", 0, "platforms", List.of(), "expire", seconds("ad.expire"),
                    "properties", MainServer.map(), "ext", MainServer.map()));
        }
        List<Object> operations = new ArrayList<>();
        for (Object id : r.list("operations")) {
            operations.add(MainServer.map("id", MainServer.id(id), "properties", MainServer.map()));
        }
        return MainServer.Reply.json(200, MainServer.json(MainServer.map("code", 0, "msg", "",
                "context", MainServer.map("app", MainServer.map("ext", MainServer.map()), "user", MainServer.map("ext", MainServer.map())),
                "platforms", List.of(), "positions", positions, "operations", operations,
                "adLoad", MainServer.map("logid", Long.toHexString(System.nanoTime()), "statParams", ""))));
    }

    // ---- teenager mode

    private Map<String, Object> youthIndex(int begin, int size) {
        List<MainServer.Book> youth = new ArrayList<>();
        for (String id : list("youth.books")) {
            MainServer.Book b = server.books.get(Long.parseLong(id.trim()));
            if (b != null) {
                youth.add(b);
            }
        }
        List<Object> items = new ArrayList<>();
        int from = Math.max(0, begin), to = Math.min(youth.size(), from + (size > 0 ? size : MainServer.PAGE_SIZE));
        for (MainServer.Book b : youth.subList(Math.min(from, to), to)) {
            List<Object> tags = new ArrayList<>();
            for (String t : b.tags) {
                tags.add(MainServer.map("tagId", String.valueOf(tags.size() + 1), "tagName", t));
            }
            items.add(MainServer.map("bookId", String.valueOf(b.id), "bookName", b.name, "bookStatus", b.status, "form", b.epub() ? 1 : 0,
                    "description", b.intro, "reason", conf.getProperty("youth.reason", ""), "type", 1, "channelType", b.epub() ? 4 : 1, "tag", tags));
        }
        return MainServer.map("beginIndex", to, "count", youth.size(), "items", items);
    }

    private MainServer.Reply teenLimit(int type, long count) {
        String limit = conf.getProperty("teen.limit." + type);
        if (limit == null || count <= 0) {
            return fail(-1, "参数错误");
        }
        long max = Long.parseLong(limit.trim());
        return count <= max ? ok(MainServer.map("type", type, "count", count, "limit", max))
                : fail(-2, "青少年模式下单次消费不能超过" + max);
    }

    // ---- membership

    /** An account is a member once a membership was paid for; the pay stand-in answers unpaid, so here nobody is. */
    private static boolean member(Accounts.Account a) {
        return a != null && !a.set("membership").isEmpty();
    }

    /** The membership offer on a chapter: shown on a VIP chapter that the reader neither bought nor reads as a member. */
    private Map<String, Object> memberOffer(MainServer.Req r, String showKey, String textKey) {
        MainServer.Book b = server.books.get(r.l("bookId"));
        MainServer.Chapter c = b == null ? null : b.chapter(r.l("chapterId"));
        boolean bought = r.a != null && c != null && (r.a.set("bought").contains(b.id + ":whole") || r.a.set("bought").contains(b.id + ":" + c.id));
        boolean show = c != null && c.price > 0 && !bought && !member(r.a);
        return MainServer.map(showKey, show ? 1 : 0, textKey, show ? conf.getProperty("member.floatText", "") : "");
    }

    // ---- community, decorations, upgrade

    /** Totals that the red dots are counted from: replies to and likes of the account's comments, its posts, its fans. */
    private Map<String, Object> redInfo(Accounts.Account a) {
        int replies = 0, likes = 0, posts = 0;
        java.util.Set<Long> mine = new java.util.HashSet<>();
        for (MainServer.Comment c : server.comments) {
            if (c.userId == a.id) {
                mine.add(c.id);
                likes += c.likes.size() - (c.likes.contains(a.id) ? 1 : 0);
                if (c.replyTo == 0) {
                    posts++;
                }
            }
        }
        for (MainServer.Comment c : server.comments) {
            if (c.userId != a.id && (c.replyUserId == a.id || mine.contains(c.replyTo))) {
                replies++;
            }
        }
        return MainServer.map("replyCount", replies, "fansCount", a.set("fans").size(), "likeCount", likes, "firstPostNum", posts);
    }

    /** Wears (operationType 1) or takes off a decoration of a known type; answers what the account wears. */
    private MainServer.Reply decorate(Accounts.Account a, MainServer.Req r) {
        String type = String.valueOf(r.l("type")), id = r.s("id");
        if (!list("decoration.types").contains(type) || id == null || id.isEmpty()) {
            return fail(-1, "装扮不存在");
        }
        Map<String, Object> worn = a.map("decorations");
        if (r.l("operationType") == 1) {
            worn.put(type, id);
        } else if (id.equals(worn.get(type))) {
            worn.remove(type);
        }
        return ok(new LinkedHashMap<>(worn));
    }

    /** Compares dotted versions: negative when x is older than y. */
    static int compare(String x, String y) {
        String[] a = x.trim().split("\\."), b = y.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int p = i < a.length ? parse(a[i]) : 0, q = i < b.length ? parse(b[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The newest version on offer against the client's: when the client has it (or a newer one) the answer is its own
     * version with no update; else the offer. The version string is "build_version_type", of which the program reads
     * the middle part.
     */
    private Map<String, Object> update(MainServer.Req r) {
        String offer = conf.getProperty("upgrade.version").trim(), client = clientVersion(r);
        boolean newer = client == null || compare(offer, client) > 0;
        String version = newer ? offer : client;
        return MainServer.map("updateType", newer ? (int) seconds("upgrade.type") : 0,
                "version", version + "_" + version + "_" + (newer ? conf.getProperty("upgrade.build").trim() : "0"),
                "downloadUrl", r.base + "/api/app/file/hxreader-" + version + ".apk", "intro", newer ? conf.getProperty("upgrade.intro") : "", "quizUrl", "");
    }

    // ---- reading and using time

    /** Adds each reported record's seconds to its day and book; answers today's and all reading time of the reader. */
    private Map<String, Object> readingTime(MainServer.Req r) {
        Map<String, Object> days = store(r, "readingDays"), books = store(r, "readingBooks");
        for (Object o : r.list("data")) {
            if (o instanceof Map) {
                Map<?, ?> rec = (Map<?, ?>) o;
                long secs = rec.get("duration") == null ? 0 : Math.max(0, MainServer.id(rec.get("duration")));
                days.merge(String.valueOf(MainServer.id(rec.get("dayId"))), secs, (x, y) -> (Long) x + (Long) y);
                books.merge(String.valueOf(MainServer.id(rec.get("bookId"))), secs, (x, y) -> (Long) x + (Long) y);
            }
        }
        String today = new SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        return MainServer.map("todayReadTime", days.getOrDefault(today, 0L), "totalReadTime", sum(days), "books", books.size());
    }

    /** Keeps one using-time session of the app; answers the sessions and seconds of the account (or guests). */
    private Map<String, Object> usingTime(MainServer.Req r) {
        Map<String, Object> sessions = store(r, "usingTime");
        sessions.merge(String.valueOf(r.l("startTimestamp")), Math.max(0, r.l("duration")), (x, y) -> (Long) x + (Long) y);
        return MainServer.map("sessions", sessions.size(), "totalUsingTime", sum(sessions));
    }

    private static long sum(Map<String, Object> m) {
        return m.values().stream().mapToLong(v -> (Long) v).sum();
    }

    // ---- dumps

    private boolean dumpWanted(String owner) {
        return seconds("dump.enabled") == 1 && dumpOwners.values().stream().filter(owner::equals).count() < seconds("dump.max");
    }

    private MainServer.Reply dumpUrl(MainServer.Req r) {
        String name = r.s("fileName");
        if (name == null || !name.matches("[\\w.-]+\\.zip")) {
            return fail(-1, "文件名错误");
        }
        if (!dumpWanted(owner(r))) {
            return fail(-2, "无需上传");
        }
        return ok(MainServer.map("dumpUrlList", List.of(r.base + "/api/v1/tailor/dumpFile/" + name)));
    }

    /** The upload (PUT) of a dump to the address that getDumpUrl gave. */
    private MainServer.Reply dumpUpload(MainServer.Req r, String name) {
        if (!name.matches("[\\w.-]+\\.zip") || r.body == null && r.p.isEmpty()) {
            return MainServer.Reply.json(400, MainServer.err(400, "no dump"));
        }
        byte[] data = (r.body instanceof String ? (String) r.body : MainServer.json(r.body != null ? r.body : r.p)).getBytes(StandardCharsets.UTF_8);
        dumps.put(name, data);
        dumpOwners.put(name, owner(r));
        return ok(MainServer.map("fileName", name, "size", data.length));
    }

    /** Binds an uploaded dump (dumpUrl ends with its file name) to the error that it was taken for. */
    private MainServer.Reply bindDump(MainServer.Req r) {
        String url = r.s("dumpUrl"), name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
        if (!dumps.containsKey(name)) {
            return fail(-1, "dump 文件未上传");
        }
        Map<String, Object> bound = new LinkedHashMap<>(r.p);
        bound.put("owner", owner(r));
        bound.put("size", dumps.get(name).length);
        boundDumps.add(bound);
        return ok(MainServer.map("fileName", name, "bound", boundDumps.size()));
    }
}
