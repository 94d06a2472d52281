package mainserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import mainserver.Accounts.Account;

/**
 * Stand-in for the sign-in, pay and push servers of the main program's libraries (com.ixlefen.ywlogin with
 * app.login, com.ixlefen.pay, com.ixlefen.push), which can't be had, plus the account endpoints of the API host.
 * The libraries reach it through the settings "ywlogin.host", "ywpay.host" and "ywpush.host" (their Urls
 * classes), the API through core.Host. Sign-in: register, password login, SMS login (the code is printed to the
 * log), QQ and WeChat login by the openid that their SDKs hand the program, auto-login renewal by the session key,
 * logout, binding a phone by its SMS code; each login hands out a new ticket (ywKey), which the
 * program then sends as its ywguid/ywkey cookies. Teenager mode: its state and password per account. Pay: the
 * recharge offers and membership gears of main-data/accounts/recharge.txt; placed orders and membership contracts
 * stay unpaid and unsigned, since no pay channel can be reached, so the balance never grows here; a cancelled
 * contract is removed. Push: device tokens, aliases and tags are kept per device; message reports are counted.
 */
public class LoginPayServer {

    static final int NOT_LOGGED_IN = -100;
    static final int ACCOUNT_EXISTS = -11001;
    static final int WRONG_PASSWORD = -1101;
    static final int WRONG_CODE = -1102;
    static final int BAD_REQUEST = -1103;
    static final int SESSION_EXPIRED = -1104;
    /** The teenager pages' code for "log in first" (TeenagerPasswordActivity goes to the login on it). */
    static final int TEEN_LOGIN = 1000;
    static final int TEEN_STATE = -1105;
    /** queryOrder's status of an order that waits for payment (2 would be paid). */
    static final int ORDER_UNPAID = 1;

    private final Accounts accounts;
    private final List<Map<String, Object>> channels = new ArrayList<>();
    private final List<Map<String, Object>> amounts = new ArrayList<>();
    private final List<Map<String, Object>> gears = new ArrayList<>();
    private final List<Object> areas = new ArrayList<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
    private int reports;

    LoginPayServer(Accounts accounts) throws IOException {
        this.accounts = accounts;
        File dir = new File(accounts.dataDir, "accounts");
        for (String line : lines(new File(dir, "areas.txt"))) {
            String[] f = line.split("\\|", -1);
            areas.add(map("country", f[0], "chineseName", f[1], "shortName", f[2], "code", f[3], "area", f[4], "section", f[5]));
        }
        for (String line : lines(new File(dir, "recharge.txt"))) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("C")) {
                channels.add(map("channelId", Integer.parseInt(f[1]), "channelType", Integer.parseInt(f[2]), "channelName", f[3]));
            } else if (f[0].equals("M")) {
                boolean contract = f[3].contains("continue");
                gears.add(map("gearId", Integer.parseInt(f[1]), "productType", Long.parseLong(f[2]), "productId", f[3],
                        "months", Integer.parseInt(f[4]), "days", Integer.parseInt(f[5]), "amount", new java.math.BigDecimal(f[6]),
                        "ywAmount", Long.parseLong(f[7]), "discount", Integer.parseInt(f[8]), "autoDeduct", contract ? 1 : 0,
                        "channelIds", f[9], "description", f[10], "activityText", f[11], "activityText2", ""));
            } else {
                amounts.add(map("amount", new java.math.BigDecimal(f[1]), "ywAmount", Long.parseLong(f[2]), "activity", f[3]));
            }
        }
    }

    /** Answers the sign-in (/sdk), pay (/paysdk), push (/push, /log) and account API paths on server. */
    public static void register(HttpServer server, Accounts accounts) {
        LoginPayServer s;
        try {
            s = new LoginPayServer(accounts);
        } catch (IOException e) {
            throw new IllegalStateException("main-data/accounts unreadable", e);
        }
        for (String path : new String[]{"/sdk/", "/paysdk/", "/push/", "/log/report", "/api/v1/login/validate",
                "/api/v1/user/get", "/api/v1/user/isBindPhone"}) {
            server.createContext(path, s::serve);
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

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                in.transferTo(b);
                body = b.toByteArray();
            }
            String text = new String(body, StandardCharsets.UTF_8);
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            if (!text.trim().startsWith("{")) {
                parse(text, p);
            }
            String path = ex.getRequestURI().getPath();
            String reply;
            synchronized (this) {
                reply = answer(ex, path, p, text);
            }
            Accounts.log(ex.getRequestMethod() + " " + path + " -> " + (reply.length() > 100 ? reply.substring(0, 100) + "..." : reply));
            boolean html = reply.startsWith("<");
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + "; charset=utf-8");
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            ex.sendResponseHeaders(reply.equals("404") ? 404 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            Accounts.log("failed " + ex.getRequestURI() + ": " + e);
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

    String answer(HttpExchange ex, String path, Map<String, String> p, String body) {
        switch (path) {
        // sign-in library
        case "/sdk/settings": return ok(map("forgetpwdUrl", "", "operatorPhonelogin", "", "phoneloginSdk", 0));
        case "/sdk/phone/areas": return json(areas);
        case "/sdk/account/check": return ok(map("existing", accounts.byName(account(p)) != null));
        case "/sdk/validatecode": return ok(map("sessionKey", accounts.token(), "imgSrc", "", "needValidateCode", false));
        case "/sdk/phone/sendcode": return sendCode(p);
        case "/sdk/register": return register(p);
        case "/sdk/login/account": return passwordLogin(p);
        case "/sdk/login/phone": return phoneLogin(p);
        case "/sdk/login/qq": return connectLogin("qq", form(p, "openid"), form(p, "accesstoken"));
        case "/sdk/login/wechat": return connectLogin("wechat", form(p, "openid"), form(p, "token"));
        case "/sdk/login/autocheck":
        case "/sdk/login/autorenew": return renew(p);
        case "/sdk/logout": return logout(p);
        case "/sdk/phone/bind": return phoneBind(ex, p);
        case "/sdk/phone/isbind": return phoneIsBind(ex, p);
        case "/sdk/teenager/status":
        case "/sdk/teenager/setpwd":
        case "/sdk/teenager/checkpwd":
        case "/sdk/teenager/changepwd":
        case "/sdk/teenager/closepwd": return teenager(caller(ex, p), path.substring("/sdk/teenager/".length()), p);
        // API host
        case "/api/v1/login/validate": return validate(accounts.fromRequest(ex));
        case "/api/v1/user/get": return user(accounts.fromRequest(ex));
        case "/api/v1/user/isBindPhone": return withAccount(accounts.fromRequest(ex), a -> apiOk(map("isBind", a.phone != null)));
        // pay library
        case "/paysdk/getPayInfo":
        case "/paysdk/getActivityConfig": return payOk(payInfo(payAccount(ex, p), p));
        case "/paysdk/placeOrder": return withPayAccount(ex, p, a -> placeOrder(a, p, parseLong(p.get("ywamount")), "http://" + ex.getRequestHeaders().getFirst("Host")));
        case "/paysdk/contractOrder": return withPayAccount(ex, p, a -> contractOrder(a, p, "http://" + ex.getRequestHeaders().getFirst("Host")));
        case "/paysdk/queryContract": return withPayAccount(ex, p, a -> payOk(map("list", contracts(a, parseInt(p.get("chargeType"))))));
        case "/paysdk/deleteContract": return withPayAccount(ex, p, a -> deleteContract(a, p.get("contractCode")));
        case "/paysdk/queryOrder": return withPayAccount(ex, p, a -> queryOrder(a, p));
        case "/paysdk/cashier": return cashier(p.get("orderId"));
        // push library
        case "/push/bindToken": return push(body, "token");
        case "/push/bindAlias": return push(body, "alias");
        case "/push/unBindAlias": return push(body, "unalias");
        case "/push/bindTags": return push(body, "tags");
        case "/push/unBindTags": return push(body, "untags");
        case "/push/reportBatchV2": return pushReports(body);
        case "/log/report": return "{\"code\":0}";
        default: return "404";
        }
    }

    // sign-in

    /** A form value; the sign-in library URL-encodes its values itself and sends them as they are (PostTask2). */
    private static String form(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static String account(Map<String, String> p) {
        String a = form(p, "account");
        return "101".equals(p.get("accounttype")) ? Accounts.phone(a) : a;
    }

    /** The password as sent: Base64 (app.login.core.PasswordEncryptor), then URL-encoded. */
    private static String password(Map<String, String> p) {
        try {
            return new String(Base64.getDecoder().decode(form(p, "password")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private String sendCode(Map<String, String> p) {
        String phone = Accounts.phone(form(p, "phone"));
        if (!phone.matches("\\+?\\d{6,15}")) {
            return err(BAD_REQUEST, "手机号码格式错误");
        }
        return ok(map("sessionKey", accounts.sendCode(phone)));
    }

    private String register(Map<String, String> p) {
        String name = account(p);
        String password = password(p);
        if (name.isEmpty() || password.isEmpty()) {
            return err(BAD_REQUEST, "账号和密码不能为空");
        }
        if (accounts.byName(name) != null) {
            return err(ACCOUNT_EXISTS, "该账号已注册");
        }
        if ("101".equals(p.get("accounttype"))) {
            String phone = accounts.useCode(p.get("phonekey"), p.get("phonecode"));
            if (phone == null || !phone.equals(name)) {
                return err(WRONG_CODE, "验证码错误");
            }
        }
        Account a = accounts.register(name, password);
        if ("101".equals(p.get("accounttype"))) {
            a.phone = name;
        }
        return ok(map("ywGuid", a.id));
    }

    private String passwordLogin(Map<String, String> p) {
        Account a = accounts.check(form(p, "username").trim(), password(p));
        if (a == null) {
            return err(WRONG_PASSWORD, "账号或密码错误");
        }
        return ok(session(accounts.login(a)));
    }

    /** SMS login: the number is the one that the code under phonekey was sent to. */
    private String phoneLogin(Map<String, String> p) {
        String phone = accounts.useCode(p.get("phonekey"), p.get("phonecode"));
        if (phone == null) {
            return err(WRONG_CODE, "验证码错误");
        }
        return ok(session(accounts.login(accounts.byPhone(phone))));
    }

    /**
     * QQ or WeChat login: the openid and access token that the connect SDK handed the program sign in to the openid's
     * account (made on its first login). The connect service that would vouch for the token can't be had.
     */
    private String connectLogin(String kind, String openId, String token) {
        if (openId.trim().isEmpty() || token.trim().isEmpty()) {
            return err(BAD_REQUEST, "授权信息错误");
        }
        return ok(session(accounts.login(accounts.byConnect(kind, openId.trim()))));
    }

    /** Auto-login: the library sends the session key as its last (unnamed) form value. */
    private String renew(Map<String, String> p) {
        Account a = accounts.bySession(form(p, ""));
        if (a == null) {
            return err(SESSION_EXPIRED, "登录已过期，请重新登录");
        }
        Map<String, Object> data = session(accounts.renew(a));
        data.put("nextAction", 0);
        return ok(data);
    }

    /** Logout: the library sends the ticket (or the native token) as its last (unnamed) form value. */
    private String logout(Map<String, String> p) {
        Account a = accounts.byKey(form(p, ""));
        if (a != null) {
            accounts.logout(a);
        }
        return "{\"code\":0}";
    }

    /** The account of a library call: its ywguid/ywkey cookies, else the ticket sent as the last unnamed value. */
    private Account caller(HttpExchange ex, Map<String, String> p) {
        Account a = accounts.fromRequest(ex);
        return a != null ? a : accounts.byKey(form(p, ""));
    }

    /** Binds the phone whose SMS code (sent under sessionKey) the caller gives to the calling account. */
    private String phoneBind(HttpExchange ex, Map<String, String> p) {
        Account a = caller(ex, p);
        if (a == null) {
            return err(SESSION_EXPIRED, "登录已过期，请重新登录");
        }
        String phone = accounts.useCode(p.get("sessionKey"), p.get("phonecode"));
        if (phone == null || !phone.equals(Accounts.phone(form(p, "phone")))) {
            return err(WRONG_CODE, "验证码错误");
        }
        synchronized (a) {
            a.phone = phone;
        }
        Accounts.log("phone " + phone + " bound to account " + a.id);
        return "{\"code\":0}";
    }

    /** nextAction 1 tells the library that the account has no phone yet. */
    private String phoneIsBind(HttpExchange ex, Map<String, String> p) {
        Account a = caller(ex, p);
        if (a == null) {
            return err(SESSION_EXPIRED, "登录已过期，请重新登录");
        }
        synchronized (a) {
            return ok(map("nextAction", a.phone == null ? 1 : 0));
        }
    }

    /**
     * Teenager mode of the calling account (YWTeenagerStatusModel: status 0 off, 1 on, and the session key of a
     * checked password): status; setpwd turns it on with a password; checkpwd checks the password and hands out the
     * key that changepwd needs; changepwd sets a new password; closepwd turns it off with the password.
     */
    private String teenager(Account a, String action, Map<String, String> p) {
        if (a == null) {
            return err(TEEN_LOGIN, "请先登录");
        }
        synchronized (a) {
            Map<String, Object> teen = a.map("teenager");
            int status = (Integer) teen.getOrDefault("status", 0);
            String pin = password(p);
            if (!action.equals("status") && !pin.matches("\\d{4}")) {
                return err(BAD_REQUEST, "请输入4位数字密码");
            }
            switch (action) {
            case "setpwd":
                if (status != 0) {
                    return err(TEEN_STATE, "青少年模式已开启");
                }
                teen.put("pin", pin);
                teen.put("status", status = 1);
                break;
            case "checkpwd":
            case "closepwd":
                if (status == 0) {
                    return err(TEEN_STATE, "青少年模式未开启");
                }
                if (!pin.equals(teen.get("pin"))) {
                    return err(WRONG_PASSWORD, "密码错误");
                }
                if (action.equals("closepwd")) {
                    teen.clear();
                    status = 0;
                } else {
                    teen.put("sessionKey", accounts.token());
                }
                break;
            case "changepwd":
                if (status == 0 || teen.get("sessionKey") == null || !teen.get("sessionKey").equals(p.get("sessionKey"))) {
                    return err(SESSION_EXPIRED, "请先验证原密码");
                }
                teen.put("pin", pin);
                teen.remove("sessionKey");
                break;
            default:
                break;
            }
            Accounts.log("teenager mode of account " + a.id + ": " + action + ", status " + status);
            return ok(map("status", status, "sessionKey", action.equals("checkpwd") ? teen.get("sessionKey") : ""));
        }
    }

    private static Map<String, Object> session(Account a) {
        synchronized (a) {
            return map("ywGuid", a.id, "ywKey", a.ywKey, "autoLoginSessionKey", a.sessionKey,
                    "autoLoginExpiredTime", a.sessionExpires / 1000, "nickName", a.nickname);
        }
    }

    // account API

    private String validate(Account a) {
        return withAccount(a, x -> {
            synchronized (x) {
                Map<String, Object> user = map("userId", x.id, "nickName", x.nickname, "avatar", "", "level", 1,
                        "createTime", x.created, "vipLevel", 0, "isNew", System.currentTimeMillis() - x.created < 60000);
                return apiOk(map("user", user, "userInfoString", Accounts.userInfo(x)));
            }
        });
    }

    private String user(Account a) {
        if (a == null) {
            return apiOk(map("isLogin", false));
        }
        synchronized (a) {
            return apiOk(map("userId", a.id, "isLogin", true, "nickName", a.nickname, "headImage", "",
                    "balance", a.balance, "userLevel", 1, "vipLevel", 0));
        }
    }

    private static String withAccount(Account a, java.util.function.Function<Account, String> f) {
        return a == null ? "{\"code\":" + NOT_LOGGED_IN + ",\"msg\":\"请先登录\"}" : f.apply(a);
    }

    // pay

    /** The pay library's caller: userGuid with the "sessionyw" cookie holding that account's ticket. */
    private String withPayAccount(HttpExchange ex, Map<String, String> p, java.util.function.Function<Account, String> f) {
        Account a = payAccount(ex, p);
        return a == null ? "{\"code\":" + NOT_LOGGED_IN + ",\"msg\":\"请先登录\"}" : f.apply(a);
    }

    /** The account that userGuid and the "sessionyw" cookie name, or null. */
    private Account payAccount(HttpExchange ex, Map<String, String> p) {
        String key = null;
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            Matcher m = Pattern.compile("(?:^|;)\\s*sessionyw=([^;]*)").matcher(header);
            if (m.find()) {
                key = m.group(1).trim();
            }
        }
        try {
            return accounts.byTicket(Long.parseLong(p.getOrDefault("userGuid", "")), key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The offers: every channel with its recharge amounts; for a membership (chargeType other than 0) also the
     * membership gears of the asked productType (monthGearConfList). A guest sees them with no balance.
     */
    private Map<String, Object> payInfo(Account a, Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : channels) {
            List<Object> gears = new ArrayList<>();
            for (Map<String, Object> g : amounts) {
                List<Object> conf = new ArrayList<>();
                String activity = (String) g.get("activity");
                String text = "";
                if (!activity.isEmpty()) {
                    String[] t = activity.split(":", 2);
                    conf.add(map("siftType", Integer.parseInt(t[0]), "activityText", t[1], "activityText2", ""));
                    text = t[1];
                }
                gears.add(map("siftId", c.get("channelId") + "-" + g.get("amount"), "amount", g.get("amount"),
                        "ywAmount", g.get("ywAmount"), "productId", "", "productType", 0, "activityText", text,
                        "activityAmountConfList", conf));
            }
            Map<String, Object> ch = new LinkedHashMap<>(c);
            ch.put("clientCuryId", "CNY");
            ch.put("clientCuryName", "元");
            ch.put("rate", 100);
            ch.put("chargeType", 1);
            ch.put("amountList", gears);
            list.add(ch);
        }
        Map<String, Object> info = map("appId", 0, "areaId", 0, "guId", a != null ? a.id : parseLong(p.get("userGuid")),
                "curyName", "红袖币", "balance", a != null ? a.balance : 0, "channelList", list);
        if (parseInt(p.get("chargeType")) != 0) {
            List<Object> month = new ArrayList<>();
            for (Map<String, Object> g : gears) {
                if (g.get("productType").equals(parseLong(p.get("productType")))) {
                    Map<String, Object> gear = new LinkedHashMap<>(g);
                    gear.put("showNo", month.size() + 1);
                    gear.put("isSelected", month.isEmpty() ? 1 : 0);
                    month.add(gear);
                }
            }
            info.put("monthGearConfList", month);
        }
        return info;
    }

    private String placeOrder(Account a, Map<String, String> p, long ywAmount, String base) {
        int channelId = parseInt(p.get("channelId"));
        Map<String, Object> channel = null;
        for (Map<String, Object> c : channels) {
            if (c.get("channelId").equals(channelId)) {
                channel = c;
            }
        }
        String amount = p.getOrDefault("amount", "");
        if (channel == null || ywAmount <= 0 || amount.isEmpty()) {
            return err(BAD_REQUEST, "订单参数错误").replace("\"message\"", "\"msg\"");
        }
        String orderId = "HX" + System.currentTimeMillis() + (orders.size() + 1);
        Map<String, Object> order = map("orderId", orderId, "userGuid", a.id, "channelId", channelId,
                "channelType", parseInt(p.get("channelType")), "amount", amount, "ywamount", ywAmount,
                "status", ORDER_UNPAID, "channelTitle", channel.get("channelName"), "time", System.currentTimeMillis());
        orders.put(orderId, order);
        a.list("rechargeOrders").add(order);
        Accounts.log("recharge order " + orderId + " of account " + a.id + ": " + amount + " for " + ywAmount + " coins, unpaid");
        return payOk(map("orderId", orderId, "orderInfo", orderInfo(order, base)));
    }

    /**
     * A membership contract of a gear whose product renews itself (productId "...continue...", charge type 5 for a
     * trial first, else 4): its first order as placeOrder's, at the gear's price, and the contract, which stays
     * unsigned (contractStatus 0) while that order is unpaid.
     */
    private String contractOrder(Account a, Map<String, String> p, String base) {
        Map<String, Object> gear = null;
        for (Map<String, Object> g : gears) {
            if (g.get("productId").equals(p.get("productId")) && (Integer) g.get("autoDeduct") == 1
                    && List.of(((String) g.get("channelIds")).split(",")).contains(p.get("channelId"))) {
                gear = g;
            }
        }
        if (gear == null) {
            return "{\"code\":" + BAD_REQUEST + ",\"msg\":\"该档位不支持签约\"}";
        }
        String reply = placeOrder(a, p, (Long) gear.get("ywAmount"), base);
        if (reply.startsWith("{\"code\":0")) {
            List<Object> placed = a.list("rechargeOrders");
            Map<?, ?> order = (Map<?, ?>) placed.get(placed.size() - 1);
            String productId = (String) gear.get("productId");
            a.list("contracts").add(map("channelId", order.get("channelId"), "contractCode", String.valueOf(System.currentTimeMillis()),
                    "contractStatus", 0, "productId", productId, "expiredTime", 0,
                    "chargeType", productId.contains("continue.7daytrial") ? 5 : 4, "orderId", order.get("orderId")));
            Accounts.log("membership contract of account " + a.id + " for " + productId + ", unsigned");
        }
        return reply;
    }

    /** The account's membership contracts of a charge type (all when 0). */
    private List<Object> contracts(Account a, int chargeType) {
        List<Object> out = new ArrayList<>();
        for (Object o : a.list("contracts")) {
            Map<?, ?> c = (Map<?, ?>) o;
            if (chargeType == 0 || c.get("chargeType").equals(chargeType)) {
                out.add(map("channelId", c.get("channelId"), "contractCode", c.get("contractCode"), "contractStatus", c.get("contractStatus"),
                        "productId", c.get("productId"), "expiredTime", c.get("expiredTime")));
            }
        }
        return out;
    }

    /** Cancels one of the account's membership contracts: it is removed from the account's contracts. */
    private String deleteContract(Account a, String contractCode) {
        if (!a.list("contracts").removeIf(c -> ((Map<?, ?>) c).get("contractCode").equals(contractCode))) {
            return "{\"code\":" + BAD_REQUEST + ",\"msg\":\"签约不存在\"}";
        }
        Accounts.log("membership contract " + contractCode + " of account " + a.id + " deleted");
        return payOk(map("contractCode", contractCode));
    }

    /** What the channel's own SDK gets (AliPayProcess, WXPayProcess, QPayProcess; others: the cashier page). */
    private String orderInfo(Map<String, Object> o, String base) {
        String id = (String) o.get("orderId");
        switch ((Integer) o.get("channelType")) {
        case 1: return "out_trade_no=\"" + id + "\"&total_fee=\"" + o.get("amount") + "\"&subject=\"" + o.get("ywamount") + "\"";
        case 2: return json(map("appid", "", "partnerid", "", "prepayid", id, "noncestr", id, "timestamp", String.valueOf((Long) o.get("time") / 1000), "sign", ""));
        case 4: return json(map("Appid", "", "TokenId", id, "Nonce", id, "BargainorId", "", "Sig", ""));
        default: return base + "/paysdk/cashier?orderId=" + id;
        }
    }

    private String queryOrder(Account a, Map<String, String> p) {
        Map<String, Object> o = orders.get(p.getOrDefault("orderID", p.get("orderId")));
        if (o == null || !o.get("userGuid").equals(a.id)) {
            return "{\"code\":" + BAD_REQUEST + ",\"msg\":\"订单不存在\"}";
        }
        return payOk(map("status", o.get("status"), "result", "未支付", "channelTitle", o.get("channelTitle"),
                "amount", Double.parseDouble((String) o.get("amount")), "ywamount", o.get("ywamount"), "charge", false));
    }

    /** The page a web-channel order is paid on: no pay service can be reached, so it only shows the order unpaid. */
    private String cashier(String orderId) {
        Map<String, Object> o = orders.get(orderId);
        if (o == null) {
            return "404";
        }
        return "<html><body><h3>订单 " + orderId + "</h3><p>" + o.get("amount") + " 元 / " + o.get("ywamount")
                + " 红袖币</p><p>未支付：支付服务无法连接</p></body></html>";
    }

    // push

    private String push(String body, String kind) {
        Map<String, String> f = flatJson(body);
        String qimei = f.getOrDefault("qimei", "");
        if (qimei.isEmpty()) {
            return "{\"code\":" + BAD_REQUEST + ",\"msg\":\"qimei is empty\"}";
        }
        Map<String, Object> d = devices.computeIfAbsent(qimei, k -> map("qimei", k, "tags", new java.util.TreeSet<String>()));
        if (!f.getOrDefault("accountId", "").isEmpty()) {
            d.put("accountId", f.get("accountId"));
        }
        switch (kind) {
        case "token":
            d.put("jgToken", f.getOrDefault("jgToken", ""));
            d.put("factoryToken", f.getOrDefault("factoryToken", ""));
            break;
        case "alias": d.put("alias", f.getOrDefault("alias", "")); break;
        case "unalias": d.remove("alias"); break;
        default:
            @SuppressWarnings("unchecked")
            Collection<String> tags = (Collection<String>) d.get("tags");
            List<String> given = new ArrayList<>();
            Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(f.getOrDefault("tags", ""));
            while (m.find()) {
                given.add(m.group(1));
            }
            if (kind.equals("tags")) {
                tags.addAll(given);
            } else {
                tags.removeAll(given);
            }
        }
        Accounts.log("push device " + qimei + ": " + d);
        return "{\"code\":0}";
    }

    /** A report batch: "reports" is a gzip'd, Base64 JSON array of message events. */
    private String pushReports(String body) {
        String packed = flatJson(body).getOrDefault("reports", "");
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(packed)))) {
            String events = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            int n = events.split("\"msgId\"", -1).length - 1;
            reports += n;
            Accounts.log("push reports: " + n + " events (" + reports + " in all)");
            return "{\"code\":0}";
        } catch (IOException | IllegalArgumentException e) {
            return "{\"code\":" + BAD_REQUEST + ",\"msg\":\"bad reports\"}";
        }
    }

    /** The top-level values of a flat JSON object, as text (an array value keeps its brackets). */
    static Map<String, String> flatJson(String s) {
        Map<String, String> out = new HashMap<>();
        Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|\\[[^\\]]*\\]|[^,}\\s]+)").matcher(s == null ? "" : s);
        while (m.find()) {
            out.put(m.group(1), m.group(3) != null ? m.group(3).replace("\\/", "/").replace("\\\"", "\"") : m.group(2));
        }
        return out;
    }

    // replies

    /** A sign-in library reply (YWLoginAPIModel: code, message, data). */
    static String ok(Object data) {
        return "{\"code\":0,\"message\":\"\",\"data\":" + json(data) + "}";
    }

    static String err(int code, String message) {
        return "{\"code\":" + code + ",\"message\":" + json(message) + "}";
    }

    /** A pay library reply (code, msg, data). */
    static String payOk(Object data) {
        return "{\"code\":0,\"msg\":\"\",\"data\":" + json(data) + "}";
    }

    /** An API reply (HttpResult: code, msg, data). */
    static String apiOk(Object data) {
        return payOk(data);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object x : (Collection<?>) o) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, x);
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else {
            String s = o.toString();
            sb.append('"');
            for (char c : s.toCharArray()) {
                switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                }
            }
            sb.append('"');
        }
    }
}
