/*
 * Stand-in for the SDK's servers (auth, member, billing and the DataHub event hub), which are
 * services that are not rebuilt here: one small JDK HttpServer on 127.0.0.1 that keeps accounts,
 * tickets, tokens, guests, captchas, orders and events in memory and answers from what it is sent.
 * The SDK's own URLs reach it through Java's proxy settings (http.proxyHost / http.proxyPort);
 * requests are matched by script name and method, so release and test-server URLs both land.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
    /** An order kept by the billing stand-in. */
    public static class Order {
        public final String tid;
        public final String profileId;
        public final Map<String, String> form;
        public volatile String answer;
        public volatile boolean paid;
        public volatile int statusQueries;

        Order(String tid, String profileId, Map<String, String> form) {
            this.tid = tid;
            this.profileId = profileId;
            this.form = form;
        }
    }

    private static StandInServer instance;

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger sequence = new AtomicInteger(1000);
    private final Map<String, String> accounts = new HashMap<>();
    private final Set<String> tickets = new HashSet<>();
    private final Map<String, String> guests = new HashMap<>();
    private final Set<String> boundGuests = new HashSet<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> events = new ArrayList<>();
    private String omitted;

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("[stand-in] listening on 127.0.0.1:" + port);
    }

    /** Starts the server once per JVM on the port that the build gives (standin.port). */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer(Integer.getInteger("standin.port", 18931));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    // #region what a test can see, playing the phone's owner or the pay channel

    /** The last captcha sent by SMS to a phone or an account. */
    public synchronized String sms(String to) {
        return captchas.get(to);
    }

    public synchronized List<Map<String, String>> events() {
        return new ArrayList<>(events);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized int guestCount() {
        return guests.size();
    }

    /** Whom the server issued a token to: a member's uid or a guest id. */
    public synchronized String tokenOwner(String token) {
        return tokens.get(token);
    }

    public synchronized boolean isBound(String guestId) {
        return boundGuests.contains(guestId);
    }

    /** An account as the member server would hold it (the password kept as its SHA-1). */
    public synchronized void addAccount(String uid, String passwordSha1) {
        accounts.put(uid, passwordSha1);
    }

    /** The pay channel's notice that an order was paid. */
    public synchronized void markPaid(String tid) {
        orders.get(tid).paid = true;
    }

    /** The next answer that holds this field leaves it out, as a server that fails to send it. */
    public synchronized void omitNext(String field) {
        omitted = field;
    }

    // #endregion

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> form = parse(uri.getRawQuery());
        form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = uri.getPath();
        String script = path.substring(path.lastIndexOf('/') + 1);
        String host = exchange.getRequestHeaders().getFirst("Host");
        String answer;
        synchronized (this) {
            answer = answer(script, form.getOrDefault("method", ""), form, host);
            if (omitted != null && answer != null && answer.contains(",\"" + omitted + "\":")) {
                answer = answer.replaceFirst(",\"" + omitted + "\":\"[^\"]*\"", "");
                omitted = null;
            }
        }
        System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + uri + " " + form + " -> " + answer);
        byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String script, String method, Map<String, String> form, String host) {
        switch (script + (method.isEmpty() ? "" : "?" + method)) {
            case "as_login.php?ticket": {
                String ticket = "ticket" + next();
                tickets.add(ticket);
                return ok("ticket", ticket);
            }
            case "as_login.php?login":
                if (!tickets.remove(form.get("ticket"))) {
                    return fail("登录凭证无效");
                }
                if (!form.getOrDefault("upw", "").equals(accounts.get(form.get("uid")))) {
                    return fail("账号或密码错误");
                }
                return ok("token", token(form.get("uid")));
            case "as_guest.php?reg": {
                String guestId = "#gid|" + next();
                String token = token(guestId);
                guests.put(guestId, token);
                return ok("guest_id", guestId, "token", token);
            }
            case "as_guest.php?bind": {
                String guestId = form.get("guest_id");
                if (guestId == null || !guests.containsKey(guestId) || !guests.get(guestId).equals(form.get("token"))) {
                    return fail("游客无效");
                }
                String refused = createAccount(form.get("uid"), form.get("upw"), guestId);
                return refused != null ? fail(refused) : ok("guest_id", guestId, "token", token(form.get("uid")));
            }
            case "app_reg_user.php": {
                String refused = createAccount(form.get("uid"), form.get("upw"), form.get("guest_id"));
                return refused != null ? fail(refused)
                        : ok("token", token(form.get("uid")), "guest_id", form.getOrDefault("guest_id", ""));
            }
            case "app_reg_cell.php?getcode":
                return sendCaptcha(form.get("cell"));
            case "app_reg_cell.php?register": {
                String cell = form.get("cell");
                if (!checkCaptcha(cell, form.get("code"))) {
                    return fail("验证码错误");
                }
                String refused = createAccount(cell, form.get("upw"), form.get("guest_id"));
                return refused != null ? fail(refused)
                        : ok("token", token(cell), "guest_id", form.getOrDefault("guest_id", ""));
            }
            case "app_pwd_reset.php?getcode":
                if (!accounts.containsKey(form.get("uid"))) {
                    return fail("账号不存在");
                }
                return sendCaptcha(form.get("uid"));
            case "app_pwd_reset.php?reset":
                if (!accounts.containsKey(form.get("uid")) || !checkCaptcha(form.get("uid"), form.get("code"))) {
                    return fail("验证码错误");
                }
                accounts.put(form.get("uid"), form.get("upw"));
                return ok();
            case "app_pwd_change.php":
                if (form.get("upw_old") == null || !form.get("upw_old").equals(accounts.get(form.get("uid")))) {
                    return fail("旧密码错误");
                }
                accounts.put(form.get("uid"), form.get("upw_new"));
                return ok();
            case "event.php":
                events.add(form);
                return ok();
            case "alipay_mobile_order_receive.php":
            case "weixinpay_order_receive.php":
            case "tenpay_mobile_order_receive.php":
            case "jd_order_receive.php":
                return placeOrder(script, form, host);
            case "pay_return.php": {
                Order order = orders.get(form.get("tid"));
                if (order == null) {
                    return billing(-90057, "ret_msg", "订单未找到");
                }
                order.statusQueries++;
                return order.paid ? billing(0, "ret_msg", "支付成功", "tid", order.tid)
                        : billing(-90059, "ret_msg", "等待支付平台推送", "tid", order.tid);
            }
            default:
                return null;
        }
    }

    /** Creates a member; a guest id that is sent binds that guest to it. Returns why it was refused. */
    private String createAccount(String uid, String upw, String guestId) {
        if (isEmpty(uid) || isEmpty(upw)) {
            return "账号或密码为空";
        }
        if (accounts.containsKey(uid)) {
            return "账号已存在";
        }
        accounts.put(uid, upw);
        if (guests.containsKey(guestId)) {
            boundGuests.add(guestId);
        }
        return null;
    }

    private String sendCaptcha(String to) {
        if (isEmpty(to)) {
            return fail("号码无效");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        captchas.put(to, code);
        System.out.println("[stand-in] SMS to " + to + ": 验证码 " + code);
        return ok();
    }

    private boolean checkCaptcha(String to, String code) {
        return code != null && code.equals(captchas.get(to)) && captchas.remove(to) != null;
    }

    private String placeOrder(String script, Map<String, String> form, String host) {
        if (isEmpty(form.get("u_id")) || isEmpty(form.get("cash"))) {
            return billing(-1, "ret_msg", "订单信息不完整");
        }
        Order order = new Order("T" + next(), "P" + next(), form);
        orders.put(order.tid, order);
        order.answer = orderAnswer(script, order, host);
        return order.answer;
    }

    private String orderAnswer(String script, Order order, String host) {
        String cash = order.form.get("cash");
        Map<String, String> form = order.form;
        switch (script) {
            case "alipay_mobile_order_receive.php":
                String orderInfo = "out_trade_no=\"" + order.tid + "\"&subject=\"" + form.get("subject")
                        + "\"&body=\"" + form.get("body") + "\"&total_fee=\"" + cash + "\"";
                return billing(0, "t_id", order.tid, "profile_id", order.profileId, "order_info", orderInfo);
            case "weixinpay_order_receive.php":
                return billing(0, "appid", "wxstandin", "partnerid", "1900000109", "prepayid", "wx" + order.tid,
                        "package", "Sign=WXPay", "noncestr", token(),
                        "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "key", token());
            case "tenpay_mobile_order_receive.php":
                return billing(0, "t_id", order.tid, "profile_id", order.profileId, "token_id", token());
            default:
                return billing(0, "profile_id", order.profileId, "merchantNum", "22294531",
                        "tradeNum", order.tid, "tradeTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()),
                        "tradeAmount", cash, "currency", "CNY",
                        "notifyUrl", "http://" + host + "/billing/callback/jd_notify.php");
        }
    }

    private int next() {
        return sequence.incrementAndGet();
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private String token(String owner) {
        String token = token();
        tokens.put(token, owner);
        return token;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty() || "n/a".equals(value);
    }

    private static String ok(String... fields) {
        return json("ret", 0, fields);
    }

    private static String fail(String message) {
        return json("ret", 1, "msg", Base64.getEncoder().encodeToString(message.getBytes(StandardCharsets.UTF_8)));
    }

    private static String billing(int retCode, String... fields) {
        return json("ret_code", retCode, fields);
    }

    private static String json(String codeName, int code, String... fields) {
        StringBuilder builder = new StringBuilder("{\"").append(codeName).append("\":").append(code);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            builder.append(",\"").append(fields[i]).append("\":\"")
                    .append(fields[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return builder.append('}').toString();
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int at = pair.indexOf('=');
                String name = URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), StandardCharsets.UTF_8);
                values.put(name, at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
