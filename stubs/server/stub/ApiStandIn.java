/*
 * Stand-in for the SDK's backend (sign-in and billing service), for tests and the start: in-memory, on 127.0.0.1; request signatures are ignored.
 *
 * Every answer is JSON {"resultCode":int, "resultDesc":String, "data":...}; 100 means ok, any
 * other code is a refusal explained by resultDesc. State lives only in this object.
 *
 * Verification codes (lastCode) are keyed by:
 *   get_ver_code, forget_password2  -> the nick_name sent (phone number or account name)
 *   rebind_ver_code                 -> the mobile sent
 *   unbind_sms                      -> the user_id sent
 * Accounts: login_type in user_center_info is 0 (phone registration), 1 (name registration) or
 * 2 (quick login). Every account is in coupon group "G01".
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiStandIn {
    public static final int OK = 100;
    private static final String GROUP = "G01";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Games: id, name, category, size, downloadable. */
    private static final String[][] GAMES = {
        {"1001", "竹林冒险", "角色扮演", "56.3M", "true"},
        {"1002", "熊猫消消乐", "休闲益智", "23.1M", "true"},
        {"1003", "三国群英", "策略", "120.8M", "true"},
        {"1004", "极速飞车", "竞速", "88.0M", "true"},
        {"1005", "星际守卫", "射击", "97.4M", "false"},
        {"1006", "山海奇缘", "角色扮演", "76.5M", "true"},
        {"1007", "萌宠农场", "模拟经营", "45.2M", "true"},
        {"1008", "武侠江湖", "动作", "133.0M", "true"},
        {"1009", "方块世界", "休闲益智", "18.9M", "true"},
        {"1010", "海岛求生", "冒险", "64.7M", "true"},
        {"1011", "篮球巨星", "体育", "52.3M", "true"},
        {"1012", "魔法学院", "卡牌", "39.8M", "true"},
    };
    /** Gift coupons: name, group, game id, start, end. */
    private static final String[][] COUPONS = {
        {"新手礼包", "G01", "1001", "2024-01-01 00:00:00", "2030-12-31 23:59:59"},
        {"每日礼包", "G01", "1002", "2024-01-01 00:00:00", "2030-12-31 23:59:59"},
        {"月卡礼包", "G01", "1003", "2024-01-01 00:00:00", "2030-12-31 23:59:59"},
        {"回归礼包", "G02", "1004", "2024-01-01 00:00:00", "2030-12-31 23:59:59"},
    };

    private static final class Account {
        String id, account, nick, password, mobile = "", realName = "", idCard = "", group = GROUP;
        int loginType, verStatus, coins, coupons;
    }

    private static final class Order {
        String no, userId, goods, total, method, status = "未支付";
        int channel, rechargeCoins;
        LocalDateTime created = LocalDateTime.now();
    }

    private final HttpServer server;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();      // active codes
    private final Map<String, String> issued = new LinkedHashMap<>();     // last code per key
    private final Map<String, String> pendingIds = new LinkedHashMap<>(); // mobile -> id to register
    private final Map<String, String> couponCodes = new LinkedHashMap<>(); // userId|name -> code
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<String> requests = new ArrayList<>();
    private Map<String, String> lastRole = new LinkedHashMap<>();
    private String lastOutTradeNo;
    private boolean needInviteCode, showBindWarning;
    private int seq = 10000;

    private ApiStandIn(HttpServer server) {
        this.server = server;
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiStandIn start() {
        try {
            return new ApiStandIn(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1", e);
        }
    }

    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }
    public void stop() { server.stop(0); }

    // ---- calls for tests ----

    /** The last code issued for key (see the keys above), or null. */
    public synchronized String lastCode(String key) { return issued.get(key); }

    /** Marks an order paid; a paid recharge order adds its count to the user's coins. */
    public synchronized void markPaid(String outTradeNo) {
        Order o = orders.get(outTradeNo);
        if (o == null || o.status.equals("支付成功")) return;
        o.status = "支付成功";
        Account a = accounts.get(o.userId);
        if (a != null) a.coins += o.rechargeCoins;
    }

    public synchronized String lastOutTradeNo() { return lastOutTradeNo; }

    /** Sets (not adds) the user's coin and coupon balances. */
    public synchronized void giveBalance(String userId, int coins, int coupons) {
        Account a = accounts.get(userId);
        if (a == null) throw new IllegalArgumentException("no account " + userId);
        a.coins = coins;
        a.coupons = coupons;
    }

    public synchronized void setNeedInviteCode(boolean need) { needInviteCode = need; }
    public synchronized void setShowBindWarning(boolean show) { showBindWarning = show; }
    public synchronized Map<String, String> lastRoleInfo() { return new LinkedHashMap<>(lastRole); }
    /** Request paths (no query) in the order they came, unknown ones included. */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            JSONObject answer;
            synchronized (this) {
                requests.add(path);
                try {
                    answer = route(path, p);
                } catch (Refused r) {
                    answer = fail(r.code, r.getMessage());
                }
            }
            if (answer == null) {
                status = 404;
                answer = reply(404, "not found", new JSONObject());
            }
            body = answer.toString();
        } catch (RuntimeException e) {
            status = 500;
            body = reply(500, "服务器错误: " + e, new JSONObject()).toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    /** key=value&... ; split on the first '=' only; values URL-decoded (raw text kept if bad). */
    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                v = URLDecoder.decode(v, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException keepRaw) { }
            into.put(k, v);
        }
    }

    private JSONObject route(String path, Map<String, String> p) {
        if (path.startsWith("/gameBoxRoute/recommend_page/")) return recommendPage(path);
        switch (path) {
            case "/userRoute/login": return login(p);
            case "/userRoute/quick_login2": return quickLogin(p);
            case "/userRoute/get_ver_code": return getVerCode(p);
            case "/userRoute/regist": return regist(p);
            case "/userRoute/regist2": return regist2(p);
            case "/userRoute/forget_password2": return forgetPassword(p);
            case "/userRoute/reset_password2": return resetPassword(p);
            case "/userRoute/init_data": return ok("成功", obj("need_invite_code", needInviteCode));
            case "/fusionRoute/app_status": return ok("成功", obj("app_status", 0));
            case "/userCenterRoute/sdk_controller":
                return ok("成功", obj("is_show_bind_warning", showBindWarning));
            case "/userRoute/update_role_info":
                lastRole = new LinkedHashMap<>(p);
                return ok("上报成功", new JSONObject());
            case "/userCenterRoute/user_center_info": return userCenterInfo(p);
            case "/userCenterRoute/change_nickname": return changeNickname(p);
            case "/userCenterRoute/record_id_card": return recordIdCard(p);
            case "/userCenterRoute/rebind_ver_code": return rebindVerCode(p);
            case "/userCenterRoute/rebind_mobile": return rebindMobile(p);
            case "/userCenterRoute/unbind_sms": return unbindSms(p);
            case "/userCenterRoute/unbind_mobile2": return unbindMobile(p);
            case "/appCouponRoute/list_coupons": return listCoupons(p);
            case "/appCouponRoute/apply_coupon": return applyCoupon(p);
            case "/orderRoute/create_order": return createOrder(p);
            case "/tradeRoute/create_recharge_order": return createRechargeOrder(p);
            case "/orderRoute/order_status": return orderStatus(p);
            case "/tradeRoute/excharge_in_game": return exchargeInGame(p);
            case "/tradeRoute/order_statements": return orderStatements(p);
            case "/gameBoxRoute/download_url": return downloadUrl(p);
            default: return null;
        }
    }

    // ---- accounts ----

    private JSONObject login(Map<String, String> p) {
        Account a = find(p.get("mobile"));
        if (a == null) return fail(101, "账号不存在");
        if (!a.password.equals(p.get("password"))) return fail(102, "密码错误");
        return ok("登录成功", loginData(a));
    }

    private JSONObject quickLogin(Map<String, String> p) {
        String name;
        do {
            name = "qk" + (100000 + random.nextInt(900000));
        } while (find(name) != null);
        Account a = newAccount(newId(), name, randomText(8), 2);
        JSONObject data = loginData(a);
        put(data, "nick_name", a.account);
        put(data, "temp_code", a.password);
        return ok("登录成功", data);
    }

    private JSONObject getVerCode(Map<String, String> p) {
        String mobile = str(p, "nick_name");
        if (mobile.isEmpty()) return fail(101, "手机号有误");
        if (find(mobile) != null) return fail(103, "该手机号已注册");
        String id = pendingIds.computeIfAbsent(mobile, k -> newId());
        issueCode(mobile);
        return ok("验证码已发送", obj("user_id", id));
    }

    private JSONObject regist(Map<String, String> p) {
        String mobile = str(p, "mobile"), password = str(p, "password");
        if (mobile.isEmpty()) return fail(101, "手机号有误");
        if (find(mobile) != null) return fail(103, "该手机号已注册");
        if (password.isEmpty()) return fail(104, "密码有误");
        if (!useCode(mobile, p.get("ver_code"))) return fail(105, "验证码错误");
        if (needInviteCode && str(p, "invite_code").isEmpty()) return fail(106, "请输入邀请码");
        String id = pendingIds.remove(mobile);
        Account a = newAccount(id != null ? id : newId(), mobile, password, 0);
        a.mobile = mobile;
        return ok("注册成功", obj("user_id", a.id));
    }

    private JSONObject regist2(Map<String, String> p) {
        String name = str(p, "nick_name"), password = str(p, "password");
        if (name.isEmpty()) return fail(101, "账号有误");
        if (password.isEmpty()) return fail(104, "密码有误");
        if (find(name) != null || nickTaken(name, null)) return fail(103, "账号已存在");
        if (needInviteCode && str(p, "invite_code").isEmpty()) return fail(106, "请输入邀请码");
        Account a = newAccount(newId(), name, password, 1);
        return ok("注册成功", obj("user_id", a.id));
    }

    private JSONObject forgetPassword(Map<String, String> p) {
        String key = str(p, "nick_name");
        Account a = find(key);
        if (a == null) return fail(101, "账号不存在");
        issueCode(key);
        return ok("验证码已发送", obj("user_id", a.id));
    }

    private JSONObject resetPassword(Map<String, String> p) {
        String key = str(p, "nick_name"), password = str(p, "new_password");
        Account a = find(key);
        if (a == null) return fail(101, "账号不存在");
        if (password.isEmpty()) return fail(104, "密码有误");
        if (!useCode(key, p.get("ver_code"))) return fail(105, "验证码错误");
        a.password = password;
        return ok("密码修改成功", new JSONObject());
    }

    // ---- user centre ----

    private JSONObject userCenterInfo(Map<String, String> p) {
        Account a = user(p);
        return ok("成功", obj("coin_count", a.coins, "id_card_no", a.idCard, "login_type", a.loginType,
                "user_id", a.id, "nick_name", a.nick, "mobile", a.mobile, "ver_status", a.verStatus,
                "real_name", a.realName, "coupon_count", a.coupons, "channel_no", ""));
    }

    private JSONObject changeNickname(Map<String, String> p) {
        Account a = user(p);
        String nick = str(p, "nick_name").trim();
        if (nick.isEmpty()) return fail(101, "昵称有误");
        if (nickTaken(nick, a)) return fail(103, "昵称已被使用");
        a.nick = nick;
        return ok("修改成功", new JSONObject());
    }

    private JSONObject recordIdCard(Map<String, String> p) {
        Account a = user(p);
        String name = str(p, "real_name").trim(), card = str(p, "id_card_no").trim();
        if (name.isEmpty()) return fail(101, "姓名有误");
        if (card.length() != 18 && card.length() != 15) return fail(101, "身份证号码有误");
        a.realName = name;
        a.idCard = card;
        a.verStatus = 1;
        return ok("实名认证成功", new JSONObject());
    }

    private JSONObject rebindVerCode(Map<String, String> p) {
        Account a = user(p);
        String mobile = str(p, "mobile");
        if (mobile.isEmpty()) return fail(101, "手机号有误");
        Account other = find(mobile);
        if (other != null && other != a) return fail(103, "该手机号已被绑定");
        issueCode(mobile);
        return ok("验证码已发送", new JSONObject());
    }

    private JSONObject rebindMobile(Map<String, String> p) {
        Account a = user(p);
        String mobile = str(p, "mobile");
        Account other = find(mobile);
        if (mobile.isEmpty() || (other != null && other != a)) return fail(103, "该手机号已被绑定");
        if (!useCode(mobile, p.get("ver_code"))) return fail(105, "验证码错误");
        a.mobile = mobile;
        return ok("绑定成功", new JSONObject());
    }

    private JSONObject unbindSms(Map<String, String> p) {
        Account a = user(p);
        if (a.mobile.isEmpty()) return fail(108, "未绑定手机");
        issueCode(a.id);
        return ok("验证码已发送", new JSONObject());
    }

    private JSONObject unbindMobile(Map<String, String> p) {
        Account a = user(p);
        if (a.mobile.isEmpty()) return fail(108, "未绑定手机");
        if (!useCode(a.id, p.get("ver_code"))) return fail(105, "验证码错误");
        a.mobile = "";
        return ok("解绑成功", new JSONObject());
    }

    // ---- coupons ----

    private JSONObject listCoupons(Map<String, String> p) {
        Account a = user(p);
        JSONArray list = new JSONArray();
        for (String[] c : COUPONS) {
            if (c[1].equals(p.get("group_no"))) list.put(coupon(a, c));
        }
        return ok("成功", list);
    }

    private JSONObject applyCoupon(Map<String, String> p) {
        Account a = user(p);
        String name = str(p, "coupon_name");
        for (String[] c : COUPONS) {
            if (c[0].equals(name) && c[1].equals(p.get("group_no"))) {
                couponCodes.putIfAbsent(a.id + "|" + name, "CP" + randomText(10).toUpperCase(Locale.ROOT));
                return ok("领取成功", coupon(a, c));
            }
        }
        return fail(109, "礼券不存在");
    }

    private JSONObject coupon(Account a, String[] c) {
        return obj("name", c[0], "coupon_code", couponCodes.getOrDefault(a.id + "|" + c[0], ""),
                "group_no", c[1], "app_name", game(c[2])[1], "start_time", c[3], "end_time", c[4],
                "download_url", apkUrl(c[2]), "icon_url", iconUrl(c[2]));
    }

    // ---- orders ----

    private JSONObject createOrder(Map<String, String> p) {
        Account a = user(p);
        Integer count = intOf(p.get("count")), channel = intOf(p.get("pay_channel"));
        Float price = floatOf(p.get("sale_price"));
        if (count == null || price == null || count <= 0 || price <= 0) return fail(110, "参数错误");
        if (channel == null || (channel != 0 && channel != 3)) return fail(111, "不支持的支付方式");
        Order o = newOrder(a, str(p, "goods_name"), channel, money(count * (double) price));
        return ok("下单成功", payData(o));
    }

    private JSONObject createRechargeOrder(Map<String, String> p) {
        Account a = user(p);
        Integer count = intOf(p.get("count")), channel = intOf(p.get("pay_channel"));
        if (count == null || count <= 0) return fail(110, "参数错误");
        if (channel == null || (channel != 0 && channel != 3)) return fail(111, "不支持的支付方式");
        Order o = newOrder(a, "竹子x" + count, channel, money(count / 10.0));
        o.rechargeCoins = count;
        return ok("下单成功", payData(o));
    }

    private JSONObject payData(Order o) {
        // channel 0: an order string for the payment app; channel 3: an H5 page address
        Object sign = o.channel == 0
                ? "app_id=standin&out_trade_no=" + o.no + "&total_amount="
                        + o.total + "&subject=" + URLEncoder.encode(o.goods, StandardCharsets.UTF_8)
                : obj("mweb_url", url() + "/h5pay?out_trade_no=" + o.no);
        return obj("pay_channel", o.channel, "out_trade_no", o.no, "sign", sign);
    }

    private JSONObject orderStatus(Map<String, String> p) {
        Order o = orders.get(p.get("out_trade_no"));
        return ok("成功", obj("order_status", o == null ? "支付失败" : o.status));
    }

    private JSONObject exchargeInGame(Map<String, String> p) {
        Account a = user(p);
        Integer count = intOf(p.get("count")), channel = intOf(p.get("pay_channel"));
        Float price = floatOf(p.get("sale_price"));
        if (count == null || price == null || count <= 0 || price <= 0) return fail(110, "参数错误");
        boolean byCoupon = channel != null && channel == 5 && "1".equals(p.get("excharge_type"));
        boolean byCoin = channel != null && channel == 4 && !"1".equals(p.get("excharge_type"));
        if (!byCoupon && !byCoin) return fail(111, "不支持的支付方式");
        int cost = (int) (count * price * 10);
        if ((byCoin ? a.coins : a.coupons) < cost) return fail(112, "余额不足");
        if (byCoin) a.coins -= cost; else a.coupons -= cost;
        Order o = newOrder(a, str(p, "goods_name"), channel, String.valueOf(cost));
        o.status = "支付成功";
        return ok("支付成功", obj("out_trade_no", o.no, "user_icons", a.coins,
                "coupon_count", a.coupons));
    }

    private JSONObject orderStatements(Map<String, String> p) {
        Account a = user(p);
        Integer year = intOf(p.get("year")), month = intOf(p.get("month"));
        if (year == null || month == null) return fail(110, "参数错误");
        JSONArray rows = new JSONArray();
        for (Order o : orders.values()) {
            if (o.userId.equals(a.id) && o.created.getYear() == year && o.created.getMonthValue() == month) {
                rows.put(new JSONArray().put(TIME.format(o.created)).put(o.goods).put(o.total).put(o.method));
            }
        }
        return ok("成功", rows);
    }

    private Order newOrder(Account a, String goods, int channel, String total) {
        Order o = new Order();
        o.no = "T" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(o.created) + (++seq);
        o.userId = a.id;
        o.goods = goods;
        o.channel = channel;
        o.total = total;
        o.method = channel == 0 ? "支付宝" : channel == 3 ? "微信" : channel == 4 ? "竹子" : "代金券";
        orders.put(o.no, o);
        lastOutTradeNo = o.no;
        return o;
    }

    // ---- game box ----

    private JSONObject recommendPage(String path) {
        String[] seg = path.substring("/gameBoxRoute/recommend_page/".length()).split("/");
        Integer page = seg.length == 4 ? intOf(seg[2]) : null, size = seg.length == 4 ? intOf(seg[3]) : null;
        if (page == null || size == null || size <= 0) return fail(110, "参数错误");
        if (page < 1) page = 1;
        JSONArray games = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(GAMES.length, page * size); i++) {
            String[] g = GAMES[i];
            games.put(obj("category", g[2], "icon", iconUrl(g[0]), "name", g[1], "size", g[3],
                    "id", g[0], "enable_download", Boolean.parseBoolean(g[4])));
        }
        int pages = Math.max(1, (GAMES.length + size - 1) / size);
        return ok("成功", obj("game_count", GAMES.length, "page_size", size, "total_pages", pages,
                "current_page", page, "page_data", new JSONArray().put(obj("gameslist", games))));
    }

    private JSONObject downloadUrl(Map<String, String> p) {
        String[] g = game(str(p, "game_id"));
        if (g == null) return fail(113, "游戏不存在");
        return ok("成功", obj("download_url", apkUrl(g[0]), "name", g[1], "app_no", g[0],
                "group_no", GROUP));
    }

    private static String[] game(String id) {
        for (String[] g : GAMES) if (g[0].equals(id)) return g;
        return null;
    }

    private String apkUrl(String gameId) { return url() + "/apk/" + gameId + ".apk"; }
    private String iconUrl(String gameId) { return url() + "/icon/" + gameId + ".png"; }

    // ---- helpers ----

    /** The account named by the form's user_id; otherwise the request is refused. */
    private Account user(Map<String, String> p) {
        Account a = accounts.get(p.get("user_id"));
        if (a == null) throw new Refused(107, "用户不存在");
        return a;
    }

    private static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Refused(int code, String desc) { super(desc); this.code = code; }
    }

    private Account newAccount(String id, String name, String password, int loginType) {
        Account a = new Account();
        a.id = id;
        a.account = a.nick = name;
        a.password = password;
        a.loginType = loginType;
        accounts.put(id, a);
        return a;
    }

    /** The account whose login name or bound mobile is {@code key}. */
    private Account find(String key) {
        if (key == null || key.isEmpty()) return null;
        for (Account a : accounts.values()) {
            if (a.account.equals(key) || a.mobile.equals(key)) return a;
        }
        return null;
    }

    private boolean nickTaken(String nick, Account except) {
        for (Account a : accounts.values()) {
            if (a != except && a.nick.equals(nick)) return true;
        }
        return false;
    }

    private JSONObject loginData(Account a) {
        return obj("user_id", a.id, "mobile", a.mobile, "id_card_no", a.idCard, "real_name", a.realName,
                "game_url", "", "group_no", a.group);
    }

    private void issueCode(String key) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(key, code);
        issued.put(key, code);
    }

    /** True and spent when {@code code} is the active code for {@code key}. */
    private boolean useCode(String key, String code) {
        if (code == null || !code.equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    private String newId() { return "u" + (++seq); }

    private String randomText(int n) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    private static String money(double yuan) { return String.format(Locale.ROOT, "%.2f", yuan); }
    private static String str(Map<String, String> p, String key) { return p.getOrDefault(key, ""); }

    private static Integer intOf(String s) {
        try { return Integer.valueOf(s.trim()); } catch (RuntimeException e) { return null; }
    }

    private static Float floatOf(String s) {
        try { return Float.valueOf(s.trim()); } catch (RuntimeException e) { return null; }
    }

    private static JSONObject ok(String desc, Object data) { return reply(OK, desc, data); }
    private static JSONObject fail(int code, String desc) { return reply(code, desc, new JSONObject()); }

    private static JSONObject reply(int code, String desc, Object data) {
        return obj("resultCode", code, "resultDesc", desc, "data", data);
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value == null ? "" : value); // Android's org.json drops a key put with null
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
