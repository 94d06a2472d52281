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
 * app-level endpoints. The start config (hxAppConfig, the Android config with the splash list, click reports), the
 * device report and the new user's welfare (a device is new for its first hours; its first new account receives the
 * welfare), the login fund, the tabs' popups, the ad endpoints (which find no ad network here; the reader's image ads,
 * their strategies and the ad-free time come from the settings), the ad configs (the ad
 * library's POST /v1/adconfig and the business ad host's com-ad/config, whose settings "ywad.host" and "hxad.host" are
 * the API host followed by /api), the VIP chapter's ad unlock, the chapter-end activity, the recharge page's banners, the
 * reading preference (the stored books' tags, the reader's choice, books of the chosen tags), teenager mode (its book
 * list and the pay limit), the membership float texts, the community red dots, decorations, the book card's switches,
 * share codes, the upgrade check and its package, log-upload credentials, reading and using time, dumps and log
 * reports. Settings come from main-data/app/app.properties; what the program reports is kept per account (a guest's
 * under "guest"), devices by the QIMEI that ends the program's User-Agent, in memory.
 */
final class AppApi {

    private static final Map<MainServer, AppApi> BY_SERVER = new WeakHashMap<>();
    private static final String GUEST = "guest";

    private final MainServer server;
    private final File dir;
    private final Properties conf = new Properties();
    /** Guests' stored reports, by name; an account's stand in Account.map(name). */
    private final Map<String, Map<String, Object>> guest = new HashMap<>();
    /** Devices by their QIMEI: when each was first seen and which account received its welfare. */
    private final Map<String, Map<String, Object>> devices = new HashMap<>();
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

    /** The app endpoints of a server. */
    static AppApi of(MainServer server) {
        synchronized (BY_SERVER) {
            return BY_SERVER.computeIfAbsent(server, AppApi::new);
        }
    }

    /** The reply to a path (without its leading /api/) that MainServer does not answer, or null. */
    static MainServer.Reply answer(String path, MainServer.Req r, MainServer server) {
        return of(server).answer(path.replaceFirst("^/", ""), r);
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
            case "v1/statistic/reportDevice": return ok(MainServer.map("isNewDevice", fresh(device(r)) ? 1 : 0, "isChannelDevice", 0,
                    "userInfoString", r.a == null ? "" : Accounts.userInfo(r.a)));
            case "v1/client/getMustPopUp": return ok(MainServer.map("currentTime", System.currentTimeMillis(), "items", mustPopUps(r)));
            case "v1/client/isAbnormalScreen": return ok(MainServer.map("isAbnormal", list("abnormalScreen.devices").contains(deviceKey(r)) ? 1 : 0));
            // the new user's welfare, the login fund
            case "v1/welfareNew/getWelfareStatus": return ok(welfareStatus(r));
            case "v1/user/loginAccess": return login(r, a -> ok(loginAccess(a, r)));
            case "v1/loginFund/receive": return login(r, a -> ok(loginFund(a)));
            case "v1/statistic/reportClick": return ok(MainServer.map("bookId", r.l("bookId"), "clicks", clicks.merge(r.l("bookId"), 1, Integer::sum)));
            // splash and ads: no ad network is reachable, so no network's ad is found; the reader's image ads come from the settings
            case "v1/ads/fetchImgAds":
            case "v1/ads/fetch": return noAds(r);
            case "v1/ads/fetchChannelAdsStrategy": return ok(adStrategies(r));
            case "v1/ads/fetchStaticImgAdsBatch": return ok(imgAds(r));
            case "v1/ads/buyChannelAdsFree": return login(r, this::buyAdsFree);
            case "v1/adconfig": return adConfig(r);
            case "com-ad/config":
            case "com-ad/operation": return businessAdConfig(r);
            case "v1/ads/getRechargeAds": return ok(MainServer.map("rechargeAdsTypeList", rechargeAds(r)));
            case "v1/chapter/chapterAd": return chapterAd(r);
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
            case "v1/client/getAndroidUpdate": return ok(updateV1(r));
            // the book card's switches, share codes, log-upload credentials
            case "v1/minicard/getTicketInfo":
            case "v2/minicard/getTicketInfo": return miniCard(server.books.get(r.l("bookId")));
            case "v1/share/getWxQrcode": return shareCode(r);
            case "v1/cos/getCosInfo": return ok(cosInfo());
            // reading and using time
            case "v1/readDuration/reportReadingTime": return ok(readingTime(r));
            case "v1/log/usingtime": return ok(usingTime(r));
            // dumps and logs
            case "v1/tailor/dumpJudge": return ok(MainServer.map("dump", dumpWanted(owner(r)) ? 1 : 0));
            case "v1/tailor/getDumpUrl": return dumpUrl(r);
            case "v1/tailor/bindDumpInfo": return bindDump(r);
            case "log": // the APM issue reports (setting apm.host: the API host followed by /api), as a form
                logs.add(MainServer.map("type", "apm", "owner", owner(r), "report", r.p.get("log")));
                return ok(MainServer.map("reports", logs.size()));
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

    private long number(String key) {
        return Long.parseLong(conf.getProperty(key, "0").trim());
    }

    private List<String> list(String key) {
        String v = conf.getProperty(key, "").trim();
        return v.isEmpty() ? List.of() : Arrays.asList(v.split(","));
    }

    /** A picture (.png) or the offered upgrade's package (.apk) of this folder. */
    private MainServer.Reply file(String name) {
        File f = new File(dir, name);
        if (!name.matches("[\\w.-]+\\.(png|apk)") || !f.isFile()) {
            return MainServer.Reply.json(404, MainServer.err(404, "no such file: " + name));
        }
        try {
            return new MainServer.Reply(200, Files.readAllBytes(f.toPath()), name.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png");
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
                    "bookStatStr", b.status("完结"), "isFreeBook", b.wholePrice == 0 && b.chapters.stream().allMatch(c -> c.price == 0) ? 1 : 0));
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

    /** The first and last millisecond of the days (yyyy-MM-dd) that an entry of the settings runs: k + "start", k + "end". */
    private long[] days(String k) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return new long[]{day.parse(conf.getProperty(k + "start")).getTime(), day.parse(conf.getProperty(k + "end")).getTime() + 24L * 3600 * 1000 - 1};
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(k + ": " + e.getMessage());
        }
    }

    /** The ids of a list of entries in the settings (prefix.ids) whose days hold today. */
    private List<String> running(String prefix) {
        List<String> ids = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (String id : list(prefix + ".ids")) {
            long[] days = days(prefix + "." + id.trim() + ".");
            if (days[0] <= now && now <= days[1]) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private String image(MainServer.Req r, String name) {
        return name == null || name.isEmpty() ? "" : r.base + "/api/app/file/" + name;
    }

    /**
     * CloudConfig's data: the splash list (images served from this folder), how the reader's recommendations come,
     * teenager settings, and the decorations the account wears.
     */
    private Map<String, Object> androidConfig(MainServer.Req r) {
        List<Object> splash = new ArrayList<>();
        for (String id : list("splash.ids")) {
            String k = "splash." + id.trim() + ".";
            long[] days = days(k);
            splash.add(MainServer.map("adId", Long.parseLong(id.trim()), "imgUrl", image(r, conf.getProperty(k + "image")),
                    "actionUrl", conf.getProperty(k + "action", ""), "startTime", days[0], "endTime", days[1]));
        }
        Map<String, Object> data = MainServer.map("splashScreenList", MainServer.map("md5", MainServer.md5(MainServer.json(splash)), "list", splash),
                "readRecommendType", (int) number("readRecommendType"),
                "teenagerConfig", MainServer.map("teenagerModePopupShowLimit", (int) number("teen.popupShowLimit")),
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

    /** Whether the account bought a time without image ads (buyChannelAdsFree) that has not ended. */
    private static boolean adFree(Accounts.Account a) {
        return a != null && (Long) a.map("adFree").getOrDefault("until", 0L) > System.currentTimeMillis();
    }

    /**
     * The reader's image-ad strategies (ChannelAdsStrategyConfig): where and how often the ad pages come (adStrategy.*),
     * each offering the ad-free time of adFree.*; none while the account's bought ad-free time runs (isBuyAdsFree 1).
     */
    private Map<String, Object> adStrategies(MainServer.Req r) {
        boolean free = adFree(r.a);
        List<Object> strategies = new ArrayList<>();
        for (String id : free ? List.<String>of() : list("adStrategy.ids")) {
            String k = "adStrategy." + id.trim() + ".";
            strategies.add(MainServer.map("id", id.trim(), "adsShowType", 1, "adsPosition", (int) number(k + "position"),
                    "adsFloorLimit", (int) number(k + "floor"), "adsFrequency", (int) number(k + "frequency"), "adsShowTime", 0,
                    "productId", "", "adFreeDays", conf.getProperty("adFree.days").trim(),
                    "adFreeAmount", Double.parseDouble(conf.getProperty("adFree.amount").trim()), "adFreeYwAmount", number("adFree.ywAmount"),
                    "adFreeTips", conf.getProperty("adFree.tips", "")));
        }
        return MainServer.map("isChannelFree", 0, "isBuyAdsFree", free ? 1 : 0,
                "expiredTime", free ? r.a.map("adFree").get("until") : System.currentTimeMillis() + number("ad.expire") * 1000,
                "normalStrategyList", List.of(), "normalVerticalStrategyList", List.of(), "strategyList", strategies, "verticalStrategyList", strategies);
    }

    /** The reader's image ads (ImgStaticData): the running entries of imgAd.*, with an md5 of the list; none while ad-free. */
    private Map<String, Object> imgAds(MainServer.Req r) {
        List<Object> ads = new ArrayList<>();
        for (String id : adFree(r.a) ? List.<String>of() : running("imgAd")) {
            String k = "imgAd." + id + ".";
            ads.add(MainServer.map("title", conf.getProperty(k + "title", ""), "subtitle", conf.getProperty(k + "subtitle", ""),
                    "imgUrl", image(r, conf.getProperty(k + "image"))));
        }
        return MainServer.map("md5", MainServer.md5(MainServer.json(ads)), "adsList", ads);
    }

    /**
     * The ad-free time that the strategies offer (AdApi.bugAdForFree): adFree.days without image ads for adFree.ywAmount
     * coins of the balance. The program sends the strategy encrypted with its own key (strategyId), which stays unread
     * here; every strategy offers the same time. -33015 while the account is ad-free already; -33013 (the program then
     * opens quick pay) when the balance is short.
     */
    private MainServer.Reply buyAdsFree(Accounts.Account a) {
        if (adFree(a)) {
            return fail(-33015, "已免广告");
        }
        if (!a.spend(number("adFree.ywAmount"))) {
            return fail(-33013, MainServer.MSG_BALANCE);
        }
        long until = System.currentTimeMillis() + number("adFree.days") * 24 * 3600 * 1000;
        a.map("adFree").put("until", until);
        return ok(MainServer.map("expiredTime", until, "balance", a.balance));
    }

    /** The asked ids of positions or operations, or (none asked) every one that the settings hold (ad.positions, ad.operations). */
    private List<Long> asked(MainServer.Req r, String kind) {
        List<Long> ids = new ArrayList<>();
        for (Object id : r.list(kind).isEmpty() ? list("ad." + kind) : r.list(kind)) {
            ids.add(MainServer.id(id));
        }
        return ids;
    }

    /** A position's or operation's properties (ad.position.N, ad.operation.N: JSON), empty for one the settings don't hold. */
    private Object properties(String kind, long id) {
        String text = conf.getProperty("ad." + kind + "." + id);
        return text == null ? MainServer.map() : whole(new MainServer.Json(text).value());
    }

    /** JSON read back with its whole numbers as whole numbers (the program reads them as ints). */
    private static Object whole(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<?, ?>) o).forEach((k, v) -> m.put(String.valueOf(k), whole(v)));
            return m;
        }
        return o instanceof Double && (Double) o == Math.rint((Double) o) ? (Object) ((Double) o).longValue() : o;
    }

    /** The ad library's config: every asked position (all when none is asked) and operation, none with an ad platform. */
    private MainServer.Reply adConfig(MainServer.Req r) {
        clientVersion(r);
        List<Object> positions = new ArrayList<>();
        for (long id : asked(r, "positions")) {
            positions.add(MainServer.map("id", id, "strategy", 0, "platforms", List.of(), "expire", number("ad.expire"),
                    "properties", properties("position", id), "ext", MainServer.map()));
        }
        List<Object> operations = new ArrayList<>();
        for (long id : asked(r, "operations")) {
            operations.add(MainServer.map("id", id, "properties", properties("operation", id)));
        }
        return MainServer.Reply.json(200, MainServer.json(MainServer.map("code", 0, "msg", "",
                "context", MainServer.map("app", MainServer.map("ext", MainServer.map()), "user", MainServer.map("ext", MainServer.map())),
                "platforms", List.of(), "positions", positions, "operations", operations,
                "adLoad", MainServer.map("logid", Long.toHexString(System.nanoTime()), "statParams", ""))));
    }

    /**
     * The business ad host's config (HXAdUtlis: com-ad/config, com-ad/operation): the asked positions (all when none
     * is asked) and operations with their properties, which gate the splash ad (position 1) and the reward video
     * (position 2, operation 1 for the check-in's video); operation 1 tells whether the reader took today's video
     * reward. In teenager mode (context.app.young) there are none.
     */
    private MainServer.Reply businessAdConfig(MainServer.Req r) {
        boolean young = "1".equals(String.valueOf(path(r.body, "context", "app", "young")).replace(".0", ""));
        List<Object> positions = new ArrayList<>(), operations = new ArrayList<>();
        for (long id : young ? List.<Long>of() : asked(r, "positions")) {
            if (list("ad.positions").contains(String.valueOf(id))) {
                positions.add(MainServer.map("id", id, "properties", properties("position", id)));
            }
        }
        for (long id : young ? List.<Long>of() : asked(r, "operations")) {
            if (list("ad.operations").contains(String.valueOf(id))) {
                Object props = properties("operation", id);
                if (id == 1 && props instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) props);
                    m.put("signVideoRewardState", r.a != null && r.a.set("signVideo").contains(today()) ? 1 : 0);
                    props = m;
                }
                operations.add(MainServer.map("id", id, "properties", props));
            }
        }
        return MainServer.Reply.json(200, MainServer.json(MainServer.map("code", 0, "msg", "", "positions", positions, "operations", operations)));
    }

    private static String today() {
        return MainServer.day(java.util.Calendar.getInstance());
    }

    /**
     * The VIP chapter's ad unlock (VipChapter's ad fields): a VIP chapter that the reader hasn't bought may be read
     * for an ad, ad.unlock.perDay times a day (adStatus 1; 3 once the day's are used; 0 for a chapter that needs
     * none), watched as ad.unlock.type says (1 video, 2 image) for at least ad.unlock.minPlaySeconds. No ad network
     * is reachable, so no ad plays to its end and the day's count does not grow here.
     */
    Map<String, Object> adUnlock(Accounts.Account a, MainServer.Book b, MainServer.Chapter c) {
        boolean locked = c != null && c.price > 0 && !MainServer.bought(a, b, c);
        long max = number("ad.unlock.perDay");
        Object used = a == null ? null : a.map("adUnlocks").get(today());
        boolean left = (used == null ? 0 : (Integer) used) < max;
        return MainServer.map("adStatus", !locked ? 0 : left ? 1 : 3, "adUnlockType", (int) number("ad.unlock.type"),
                "adUnlockMaxNum", (int) max, "adVideoPlayMinTime", (int) number("ad.unlock.minPlaySeconds"),
                "chapterUnlockStr", locked && left ? "看广告免费读本章" : "", "adUnlockToastStr", "今日看广告解锁次数已用完，明天再来吧");
    }

    /** The readers who hold the book on their shelf. */
    private int collectors(MainServer.Book b) {
        int n = 0;
        for (Accounts.Account o : server.seen) {
            n += o.set("shelf").contains(String.valueOf(b.id)) ? 1 : 0;
        }
        return n;
    }

    /**
     * The chapter-end activity (QDChapterContentLoader): adList, the running activities of chapterAd.* that show in
     * this book; with recommendType 1 also recommendCard, the other books not on the reader's shelf, the most shelved
     * first.
     */
    private MainServer.Reply chapterAd(MainServer.Req r) {
        MainServer.Book b = server.books.get(r.l("bookId"));
        if (b == null || b.chapter(r.l("chapterId")) == null) {
            return fail(b == null ? -101 : -102, b == null ? "书籍不存在" : "章节不存在");
        }
        List<Object> ads = new ArrayList<>();
        for (String id : running("chapterAd")) {
            String k = "chapterAd." + id + ".";
            List<String> books = Arrays.asList(conf.getProperty(k + "books", "").split(","));
            if (books.contains("") || books.contains(String.valueOf(b.id))) {
                ads.add(MainServer.map("adId", id, "adTitle", conf.getProperty(k + "title"), "subTitle", conf.getProperty(k + "subtitle"),
                        "endTime", String.valueOf(days(k)[1]), "adJumpUrl", conf.getProperty(k + "action")));
            }
        }
        Map<String, Object> data = MainServer.map("bookId", b.id, "chapterId", r.l("chapterId"), "adList", ads);
        if (r.l("recommendType") == 1) {
            List<MainServer.Book> others = new ArrayList<>();
            for (MainServer.Book o : server.books.values()) {
                if (o != b && (r.a == null || !r.a.set("shelf").contains(String.valueOf(o.id)))) {
                    others.add(o);
                }
            }
            others.sort((x, y) -> collectors(y) - collectors(x));
            List<Object> items = new ArrayList<>();
            for (MainServer.Book o : others) {
                items.add(MainServer.map("bookId", String.valueOf(o.id), "bookName", o.name, "rankNum", items.size() + 1,
                        "intelliRecomInfoStr", collectors(o) + "位书友收藏", "tags", o.tags));
            }
            data.put("recommendCard", MainServer.map("title", conf.getProperty("chapterAd.recommendTitle"), "subTitle", b.category,
                    "url", "/rank", "rankId", "", "items", items));
        }
        return ok(data);
    }

    /** The recharge page's banners: the running entries of recharge.* (RechargeAdsBran). */
    private List<Object> rechargeAds(MainServer.Req r) {
        List<Object> ads = new ArrayList<>();
        for (String id : running("recharge")) {
            String k = "recharge." + id + ".";
            ads.add(MainServer.map("adId", Integer.parseInt(id), "imgUrl", image(r, conf.getProperty(k + "image")),
                    "nightImgUrl", image(r, conf.getProperty(k + "image")), "jumpUrl", conf.getProperty(k + "action", "")));
        }
        return ads;
    }

    // ---- devices, the new user's welfare, the login fund, the tabs' popups, the check-in's mascot

    /** A device: the QIMEI that ends the program's User-Agent (QDAppInfo.setUserAgent), else the device report's text. */
    private String deviceKey(MainServer.Req r) {
        String agent = r.agent == null ? "" : r.agent.trim();
        int slash = agent.lastIndexOf('/');
        if (slash >= 0 && slash < agent.length() - 1) {
            return agent.substring(slash + 1);
        }
        return r.s("deviceInfo") == null ? "" : r.s("deviceInfo");
    }

    /** The request's device, recorded when it is first seen. */
    private Map<String, Object> device(MainServer.Req r) {
        return devices.computeIfAbsent(deviceKey(r), k -> new LinkedHashMap<>(MainServer.map("firstSeen", System.currentTimeMillis())));
    }

    /** A device is new for welfare.hours after it was first seen. */
    private boolean fresh(Map<String, Object> device) {
        return System.currentTimeMillis() < welfareEnd(device);
    }

    private long welfareEnd(Map<String, Object> device) {
        return (Long) device.get("firstSeen") + number("welfare.hours") * 3600 * 1000;
    }

    /**
     * Whether the new user's welfare waits on this device for the caller: the device is new, none of its accounts
     * received it, and the caller is a guest or an account made while the device was new that did not receive it.
     */
    private boolean welfareWaits(Map<String, Object> device, Accounts.Account a) {
        return fresh(device) && !device.containsKey("welfareAccount")
                && (a == null || a.created < welfareEnd(device) && !a.set("welfare").contains("newUser"));
    }

    /**
     * WelfareStatusObject: whether the device is new; while the welfare waits, hasReceiveWelfare 0, its deadline
     * and loginType 0 for a guest (the quick login that receives it), else -1 (the plain login page); the newbie
     * tasks while one waits to be received, membership, whether today's check-in is still to do, and whether
     * packets of big gifts wait for the reader.
     */
    private Map<String, Object> welfareStatus(MainServer.Req r) {
        Map<String, Object> device = device(r);
        Accounts.Account a = r.a;
        boolean waits = welfareWaits(device, a);
        long end = welfareEnd(device);
        boolean packets = false;
        if (a != null) {
            Map<String, Object> vast = server.vastRewardList(a, r);
            packets = (Integer) vast.get("vastRewardNumLimit") > 0 && !((List<?>) vast.get("othersVastRewardList")).isEmpty();
        }
        return MainServer.map("isNewDevice", fresh(device) ? 1 : 0, "loginType", waits && a == null ? 0 : -1,
                "hasReceiveWelfare", waits ? 0 : 1, "welfareExpiredTime", waits ? end : 0,
                "welfareExpiredCountdown", waits ? (end - System.currentTimeMillis()) / 1000 : 0,
                "showNewbieMission", a != null && (Boolean) server.missions(a).get("hasPrize"), "isMember", member(a) ? 1 : 0,
                "showCheckInDialog", a == null || !a.set("checkin").contains(today()) ? 1 : 0, "showVastReward", packets ? 1 : 0,
                "firstUrl", "", "otherUrl", "");
    }

    /**
     * After a login (LoginAccessInfo): an account for which the welfare waits on this device receives it, the
     * welfare.redBeans red beans, once for the account and the device; the program then shows the tips.
     */
    private Map<String, Object> loginAccess(Accounts.Account a, MainServer.Req r) {
        Map<String, Object> device = device(r);
        if (!welfareWaits(device, a)) {
            return MainServer.map("isShowTips", 0, "isBackflowUser", 0, "freeDay", 0, "toastText", "", "tipsMsg", "", "linkUrl", "");
        }
        device.put("welfareAccount", a.id);
        a.set("welfare").add("newUser");
        MainServer.addBeans(a, (int) number("welfare.redBeans"));
        String tips = "新人福利已到账：" + number("welfare.redBeans") + "颗红豆";
        return MainServer.map("isShowTips", 1, "isBackflowUser", 0, "freeDay", 0, "toastText", tips, "tipsMsg", tips,
                "tipsImgUrlDay", MainServer.image(r, "welfareDay"), "tipsImgUrlDark", MainServer.image(r, "welfareNight"), "linkUrl", "/welfare");
    }

    /**
     * The login fund (LoginFundBean): on each of the first loginFund.days days of an account, its first call
     * receives loginFund.redBeans red beans (type 1); coins are the balance, which stays as it is.
     */
    private Map<String, Object> loginFund(Accounts.Account a) {
        long days = number("loginFund.days");
        int day = server.accountDay(a);
        int beans = (int) number("loginFund.redBeans");
        if (day > days || !a.set("loginFund").add(today())) {
            return MainServer.map("coin", 0, "types", List.of(), "items", List.of(), "remainDayNum", Math.max(0, days - day));
        }
        MainServer.addBeans(a, beans);
        return MainServer.map("coin", 0, "types", List.of(1), "remainDayNum", days - day,
                "items", List.of(MainServer.map("type", 1, "icon", "", "msg", "登录奖励：" + beans + "颗红豆，还可领" + (days - day) + "天")));
    }

    /**
     * The tabs' popups (MustPopupInfo): the running entries of popup.* that the caller is meant to see (users: 0
     * everybody, 1 guests, 2 logged-in readers), each with an md5 of its content, by which the program shows it once;
     * one with a book shows as the book (showType 1), else as its image.
     */
    private List<Object> mustPopUps(MainServer.Req r) {
        List<Object> items = new ArrayList<>();
        for (String id : running("popup")) {
            String k = "popup." + id + ".";
            long users = number(k + "users");
            if (users == 1 && r.a != null || users == 2 && r.a == null) {
                continue;
            }
            MainServer.Book b = server.books.get(number(k + "book"));
            long[] days = days(k);
            Map<String, Object> item = MainServer.map("id", Integer.parseInt(id), "adId", id, "title", conf.getProperty(k + "title", ""),
                    "imgUrl", image(r, conf.getProperty(k + "image")), "jumpUrl", conf.getProperty(k + "action", ""),
                    "startTime", days[0], "endTime", days[1], "showType", b != null ? 1 : 0, "showtimes", 1, "userType", (int) users,
                    "areaId", 0, "position", items.size(), "positionName", conf.getProperty(k + "position"));
            if (b != null) {
                List<Object> tags = new ArrayList<>();
                for (String t : b.tags) {
                    tags.add(MainServer.map("tagId", tags.size() + 1, "tagName", t));
                }
                item.put("bookInfo", MainServer.map("bookId", b.id, "bookName", b.name, "tag", tags, "collectCount", collectors(b)));
            }
            item.put("md5", MainServer.md5(MainServer.json(item)));
            items.add(item);
        }
        return items;
    }

    /**
     * The check-in dialog's mascot (SignDetailBean.boyInfo): it leads to the welfare page, and its words to the most
     * shelved book that the reader has not got on the shelf.
     */
    Map<String, Object> checkInBoy(Accounts.Account a, MainServer.Req r) {
        MainServer.Book pick = null;
        for (MainServer.Book b : server.books.values()) {
            if ((a == null || !a.set("shelf").contains(String.valueOf(b.id))) && (pick == null || collectors(b) > collectors(pick))) {
                pick = b;
            }
        }
        return MainServer.map("boyId", "1", "boyImg", MainServer.image(r, "checkinBoy"), "boyUrl", "/welfare",
                "words", pick == null ? conf.getProperty("checkin.wordsNone") : String.format(conf.getProperty("checkin.words"), pick.name),
                "wordsUrl", pick == null ? "" : "/book/" + pick.id);
    }

    // ---- the book card, log-upload credentials

    /**
     * The book card's switches (gsonobject.TicketInfo): month tickets, red beans and gifts are open, packets where a
     * gift drops them; in teenager mode only the youth books may be read.
     */
    private MainServer.Reply miniCard(MainServer.Book b) {
        if (b == null) {
            return fail(-101, "书籍不存在");
        }
        boolean youth = false;
        for (String id : list("youth.books")) {
            youth |= id.trim().equals(String.valueOf(b.id));
        }
        boolean packets = server.gifts.values().stream().anyMatch(g -> "1".equals(g[4]));
        return ok(MainServer.map("bookId", String.valueOf(b.id), "disableRead", 0, "disableReadForYouth", youth ? 0 : 1,
                "donateEnable", server.gifts.isEmpty() ? 0 : 1, "hongBaoEnable", packets ? 1 : 0, "monthTicketEnable", 1, "redBeanEnable", 1));
    }

    /** The share code (a picture) of a stored book, or with page "booklist" of a readers' book list. */
    private MainServer.Reply shareCode(MainServer.Req r) {
        long id = r.l("bookId");
        boolean list = "booklist".equals(r.s("page"));
        if (list ? server.bookLists.stream().noneMatch(l -> (Long) l.get("id") == id) : !server.books.containsKey(id)) {
            return list ? fail(-130, "书单不存在") : fail(-101, "书籍不存在");
        }
        return ok(MainServer.map("qrcodeUrl", MainServer.image(r, "wxcode" + id + "-" + r.s("page"))));
    }

    /**
     * Temporary credentials for the log upload to cloud storage (COSTmpSecretInfo), good for cos.seconds; the
     * storage itself can't be had, so the COS stand-in puts the upload to this server's /cos/ (ObjectStore).
     */
    private Map<String, Object> cosInfo() {
        long now = System.currentTimeMillis() / 1000, until = now + number("cos.seconds");
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return MainServer.map("startTime", now, "expiredTime", until, "expiration", iso.format(new java.util.Date(until * 1000)),
                "requestId", server.accounts.token(), "credentials", MainServer.map("tmpSecretId", server.accounts.token(),
                        "tmpSecretKey", server.accounts.token(), "sessionToken", server.accounts.token()));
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
            items.add(MainServer.map("bookId", String.valueOf(b.id), "bookName", b.name, "bookStatus", b.status("完本"), "form", b.epub() ? 1 : 0,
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
        return MainServer.map("updateType", newer ? (int) number("upgrade.type") : 0,
                "version", version + "_" + version + "_" + (newer ? conf.getProperty("upgrade.build").trim() : "0"),
                "downloadUrl", r.base + "/api/app/file/hxreader-" + version + ".apk", "intro", newer ? conf.getProperty("upgrade.intro") : "", "quizUrl", "");
    }

    /** The v1 form of the upgrade check (UpdateDownload, AutoUpdate): data.apk, versionCode, versionName, forceUpdate. */
    private Map<String, Object> updateV1(MainServer.Req r) {
        String offer = conf.getProperty("upgrade.version").trim(), client = clientVersion(r);
        boolean newer = client == null || compare(offer, client) > 0;
        return MainServer.map("versionCode", newer ? Long.parseLong(conf.getProperty("upgrade.build").trim()) : 0, "versionName", newer ? offer : client,
                "apk", r.base + "/api/app/file/hxreader-" + offer + ".apk", "description", newer ? conf.getProperty("upgrade.intro") : "",
                "forceUpdate", newer && number("upgrade.type") == 1 ? 1 : 0);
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
        return number("dump.enabled") == 1 && dumpOwners.values().stream().filter(owner::equals).count() < number("dump.max");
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
