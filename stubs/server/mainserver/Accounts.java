package mainserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Accounts of the main program's stand-in server (part of the server stand-in for the login, pay and
 * API hosts that can't be had). Accounts register with a name and password or come into being on the
 * first SMS login of a phone number or the first QQ or WeChat login of an openid; each login hands out a new ywKey (the ticket that the program
 * sends back as the "ywkey"/"ywguid" cookies with every API request, QDHttpCookie) and an auto-login
 * session key. SMS codes are printed to the log instead of being sent. Everything lives in memory.
 */
public class Accounts {

    /** One account. The fields and the named state are guarded by the account itself. */
    public static final class Account {
        public final long id;
        public String name;
        public String password;
        public String phone;
        public String nickname;
        /** Balance in the program's coins; starts at zero and grows only by a paid recharge. */
        public long balance;
        /** The current login ticket (cookie ywkey) and auto-login session key; null once logged out. */
        public String ywKey, sessionKey;
        public long sessionExpires;
        public final long created = System.currentTimeMillis();
        private final Map<String, Set<String>> sets = new HashMap<>();
        private final Map<String, List<Object>> lists = new HashMap<>();
        private final Map<String, Map<String, Object>> maps = new HashMap<>();

        Account(long id, String name) {
            this.id = id;
            this.name = name;
            this.nickname = name;
        }

        /** A named set of this account's (e.g. the bookshelf's book ids), made on first use. */
        public synchronized Set<String> set(String key) {
            return sets.computeIfAbsent(key, k -> new LinkedHashSet<>());
        }

        /** A named list of this account's (e.g. orders, comments), made on first use. */
        public synchronized List<Object> list(String key) {
            return lists.computeIfAbsent(key, k -> new ArrayList<>());
        }

        /** A named map of this account's (e.g. reading progress per book), made on first use. */
        public synchronized Map<String, Object> map(String key) {
            return maps.computeIfAbsent(key, k -> new LinkedHashMap<>());
        }

        /** Takes amount from the balance; false (and nothing taken) when the balance is short. */
        public synchronized boolean spend(long amount) {
            if (amount < 0 || balance < amount) {
                return false;
            }
            balance -= amount;
            return true;
        }
    }

    /** How long an auto-login session key stays good. */
    static final long SESSION_MILLIS = 30L * 24 * 3600 * 1000;
    /** How long an SMS code stays good. */
    static final long CODE_MILLIS = 5 * 60 * 1000;

    private final Map<Long, Account> byId = new LinkedHashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 100001;

    /** The server's data folder; accounts themselves are kept in memory only. */
    final File dataDir;

    public Accounts(File dataDir) {
        this.dataDir = dataDir;
    }

    static void log(String s) {
        System.out.println("[mainserver] " + s);
    }

    public synchronized Account byId(long id) {
        return byId.get(id);
    }

    /** The account whose name or bound phone is the given one, or null. */
    public synchronized Account byName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (Account a : byId.values()) {
            if (name.equalsIgnoreCase(a.name) || name.equals(a.phone)) {
                return a;
            }
        }
        return null;
    }

    /** A new account, or null when the name is taken. */
    public synchronized Account register(String name, String password) {
        if (byName(name) != null) {
            return null;
        }
        Account a = new Account(nextId++, name);
        a.password = password;
        byId.put(a.id, a);
        log("registered account " + a.id + " '" + name + "'");
        return a;
    }

    /** The account when name and password match, else null. */
    public synchronized Account check(String name, String password) {
        Account a = byName(name);
        return a != null && a.password != null && a.password.equals(password) ? a : null;
    }

    /**
     * Makes and logs a six-digit SMS code for the phone; returns the key (the library's "phonekey"
     * session key) under which the code is checked.
     */
    public synchronized String sendCode(String phone) {
        String key = token();
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(key, new String[]{phone, code, String.valueOf(System.currentTimeMillis() + CODE_MILLIS)});
        log("SMS code for " + phone + ": " + code);
        return key;
    }

    /** The phone that the code under key was sent to, when the code is right and good; it is used up. */
    public synchronized String useCode(String key, String code) {
        String[] c = key == null ? null : codes.get(key);
        if (c == null || code == null || !c[1].equals(code.trim()) || Long.parseLong(c[2]) < System.currentTimeMillis()) {
            return null;
        }
        codes.remove(key);
        return c[0];
    }

    /** A phone number as stored: spaces and a mainland "+86"/"86" prefix dropped. */
    public static String phone(String s) {
        String p = s == null ? "" : s.replace(" ", "").replace("-", "");
        if (p.matches("\\+?86\\d{11}")) {
            p = p.substring(p.length() - 11);
        }
        return p;
    }

    /** The account bound to the phone, made (with no password) on its first login. */
    public synchronized Account byPhone(String phone) {
        Account a = byName(phone);
        if (a == null) {
            a = register(phone, null);
            a.phone = phone;
            a.nickname = "书友" + a.id;
        }
        return a;
    }

    /**
     * The account that a QQ or WeChat login (kind "qq", "wechat") of the openid signs in to, made on its first login.
     * The access token that the connect service handed the program can't be checked here (the service can't be had).
     */
    public synchronized Account byConnect(String kind, String openId) {
        String name = kind + ":" + openId;
        Account a = byName(name);
        if (a == null) {
            a = register(name, null);
            a.nickname = ("qq".equals(kind) ? "QQ书友" : "微信书友") + a.id;
        }
        return a;
    }

    /** The user text the program sends back as its "userInfo" header: ASCII, as a header must be. */
    public static String userInfo(Account a) {
        return "userId=" + a.id;
    }

    /** Starts a new login of the account: a fresh ticket and auto-login session. */
    public synchronized Account login(Account a) {
        synchronized (a) {
            a.ywKey = token();
            a.sessionKey = token();
            a.sessionExpires = System.currentTimeMillis() + SESSION_MILLIS;
        }
        log("login of account " + a.id);
        return a;
    }

    /** Auto-login renewal: the session runs on from now; the ticket stays (a new one if there is none). */
    public synchronized Account renew(Account a) {
        synchronized (a) {
            if (a.ywKey == null) {
                a.ywKey = token();
            }
            a.sessionExpires = System.currentTimeMillis() + SESSION_MILLIS;
        }
        log("login of account " + a.id + " renewed");
        return a;
    }

    /** Ends the account's login: ticket and session are no longer good. */
    public synchronized void logout(Account a) {
        synchronized (a) {
            a.ywKey = null;
            a.sessionKey = null;
        }
        log("logout of account " + a.id);
    }

    /** The account whose current ticket is key, or null. */
    public synchronized Account byTicket(long id, String key) {
        Account a = byId.get(id);
        return a != null && a.ywKey != null && a.ywKey.equals(key) ? a : null;
    }

    /** The account whose current ticket or session key is key, or null. */
    public synchronized Account byKey(String key) {
        for (Account a : byId.values()) {
            if (key != null && (key.equals(a.ywKey) || key.equals(a.sessionKey))) {
                return a;
            }
        }
        return null;
    }

    /** The account whose auto-login session key is good, or null. */
    public synchronized Account bySession(String sessionKey) {
        for (Account a : byId.values()) {
            if (a.sessionKey != null && a.sessionKey.equals(sessionKey) && a.sessionExpires > System.currentTimeMillis()) {
                return a;
            }
        }
        return null;
    }

    /**
     * The logged-in account of an API request: the "ywguid" and "ywkey" cookies that the program sends
     * with each request (QDHttpCookie), or the ad requests' "Authorization: Ixlefen/appId/areaId guid:key"
     * (HXAdUtlis), when the key is that account's current ticket; else null.
     */
    public Account fromRequest(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.matches("\\S+ \\d{1,18}:\\S+")) {
            String[] guidKey = auth.substring(auth.indexOf(' ') + 1).split(":", 2);
            return byTicket(Long.parseLong(guidKey[0]), guidKey[1]);
        }
        Map<String, String> cookies = new HashMap<>();
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim().toLowerCase(), pair.substring(eq + 1).trim());
                }
            }
        }
        try {
            return byTicket(Long.parseLong(cookies.getOrDefault("ywguid", "")), cookies.get("ywkey"));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
