// Stands in for the SDK's backend server (API config, login, bind, pay, real-name, anti-addiction and log services), on 127.0.0.1.
package stubs.server;

import com.geetest.onelogin.OneLoginHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps accounts, tokens, SMS codes, real-name records and orders in memory and answers every
 * request from that state. Answers are HTTP 200 with {"code","msg","data"}; code 0 is success.
 * <p>
 * Settings come from the map given to {@link #start(Map)}, then from system properties named
 * "gg.backend." + key, then from the defaults:
 * <ul>
 * <li>channels: which channel_params to switch on, any of wechat, qq, weibo, onetap, alipay,
 * qrpay, adjust, appsflyer (default all; "none" for none)</li>
 * <li>login_quick, is_guest_login, guest_pay_open (default 1), open_certification (default 0),
 * login_way (default 0)</li>
 * <li>omit_services: service keys left out of the API config (default none)</li>
 * <li>accounts: account-name logins, "name:password,name2:password2" (default none)</li>
 * <li>guest_minutes (60) and minor_minutes (90): daily play time of guests and minors</li>
 * <li>underage_disable_begin (22) and underage_disable_end (10): the hour minors' curfew starts
 * at and how many hours it lasts</li>
 * <li>clock: the local date-time the play-time clock starts at, e.g. 2026-01-10T21:35 (default
 * now); {@link #advanceClock(long)} moves it on</li>
 * </ul>
 */
public final class BackendServer {

    /**
     * Answers the SDK's HTTP calls from memory on the loopback address, at a port chosen free at
     * start, so all accounts, codes, orders and play time are gone after stop. Requests run on
     * four daemon threads, but handle makes every state change inside one lock and turns a thrown
     * Fail into the {code,msg,data} envelope. Any path ending in .json gets the API config, and
     * the QR pay path gets an HTML page. The public methods let a test do what the SDK alone
     * cannot: pay an order, move the clock, add name logins, delete an account or take the log
     * service down.
     */
    public static final String LOGIN_SERVICE = "login-service";
    public static final String CHARGE_SERVICE = "charge-serice";
    public static final String LOG_SERVICE = "log-service";
    public static final String IDENT_SERVICE = "ident-service";
    public static final String ANTIADDICTION_SERVICE = "antiaddiction-service";
    private static final List<String> SERVICES = Arrays.asList(LOGIN_SERVICE, CHARGE_SERVICE, LOG_SERVICE,
            IDENT_SERVICE, ANTIADDICTION_SERVICE);
    private static final List<String> CHANNELS = Arrays.asList("wechat", "qq", "weibo", "onetap", "alipay", "qrpay",
            "adjust", "appsflyer");

    private static final String PROPERTY_PREFIX = "gg.backend.";
    private static final long SMS_CODE_LIFETIME_MS = 5 * 60 * 1000L;
    /** The most play time one syncstate adds: the gap since the last sync, up to this. */
    public static final long MAX_SYNC_GAP_MS = 5 * 60 * 1000L;
    private static final String EXPIRES_IN = "604800";
    private static final String WECHAT_APP_ID = "wx-stand-in";

    // error codes the SDK tells apart
    static final int OK = 0;
    static final int INVALID_PARAMS = 400;
    static final int NOT_FOUND = 404;
    static final int SERVER_ERROR = 500;
    static final int ACCOUNT_NAME_NOT_EXIST = 10008;
    static final int PASSWORD_ERROR = 10009;
    static final int VERIFY_FAIL = 10010;
    static final int SMS_CODE_INVALID = 10012;
    static final int SEND_SMS_CODE_FAILED = 10014;
    static final int SMS_CODE_ERROR = 10015;
    static final int ACCOUNT_NOT_EXISTS = 10016;
    static final int ACCOUNT_REBIND = 10025;
    static final int BIND_FAIL = 10026;
    static final int TOKEN_ERROR = 10038;
    static final int PHONE_NOT_VERIFIED = 10043;
    static final int CHANNEL_NOT_FOUND = 10044;
    static final int PAY_NOT_CERTING = 30002;
    static final int NOT_CERTING = 30003;

    private final Map<String, String> settings;
    private final HttpServer server;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();
    private final String wechatTicket;
    private final Object lock = new Object();

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> byGuestId = new HashMap<>();
    private final Map<String, Account> byWechat = new HashMap<>();
    private final Map<String, Account> byQQ = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final Map<String, String> lastSmsCodes = new HashMap<>();
    private final Map<String, Ident> idents = new HashMap<>();
    private final Map<String, PlayTime> playTimes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> dotLogIds = new HashMap<>();
    private final List<Map<String, Object>> loggedEvents = new ArrayList<>();
    private boolean logServiceDown;
    private final Map<String, Map<String, Object>> roles = new HashMap<>();
    private int orderCount;
    private long clockOffsetMs;

    private static final class Account {
        String openId;
        String token;
        String phone;
        String accountName;
        String password;
        String guestId;
        String wechatKey;
        String qqKey;
        // the old phone whose code was checked in change-phone step 2
        String verifiedOldPhone;
        boolean loggedIn;
    }

    private static final class SmsCode {
        String code;
        long expiresAt;
    }

    private static final class Ident {
        String idCard;
        String certId;
        int age;
    }

    private static final class PlayTime {
        LocalDate day;
        long usedMs;
        long lastSyncMs;
    }

    private static final class Order {
        String id;
        String openId;
        String productId;
        String productName;
        int channelTag;
        long amount;
        LocalDate created;
        boolean scanned;
        boolean paid;
    }

    /**
     * A business error: answered as HTTP 200 with this code and data.
     */
    private static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final Object data;

        Fail(int code, String msg) {
            this(code, msg, new LinkedHashMap<String, Object>());
        }

        Fail(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    private BackendServer(Map<String, String> settings) throws IOException {
        this.settings = new HashMap<>(settings);
        for (String channel : list("channels", String.join(",", CHANNELS))) {
            if (!CHANNELS.contains(channel)) {
                throw new IllegalArgumentException("unknown channel " + channel + ", known: " + CHANNELS);
            }
        }
        for (String service : list("omit_services", "")) {
            if (!SERVICES.contains(service)) {
                throw new IllegalArgumentException("unknown service " + service + ", known: " + SERVICES);
            }
        }
        for (String entry : list("accounts", "")) {
            int colon = entry.indexOf(':');
            if (colon <= 0) {
                throw new IllegalArgumentException("accounts entry must be name:password, got " + entry);
            }
            addAccount(entry.substring(0, colon), entry.substring(colon + 1));
        }
        String clock = setting("clock", "");
        if (!clock.isEmpty()) {
            clockOffsetMs = LocalDateTime.parse(clock).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                    - System.currentTimeMillis();
        }
        wechatTicket = randomHex(16);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start() {
        return start(Collections.<String, String>emptyMap());
    }

    public static BackendServer start(Map<String, String> settings) {
        try {
            return new BackendServer(settings);
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /**
     * The value for the system property gg.sdk.api.config: a JSON array holding this server's
     * config URL.
     */
    public String apiConfigUrl() {
        return Json.write(Collections.singletonList(baseUrl() + "/config/api.json"));
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * The last SMS code sent to phone, or null when none was sent.
     */
    public String lastSmsCode(String phone) {
        synchronized (lock) {
            return lastSmsCodes.get(phone);
        }
    }

    /**
     * Marks an order paid, as if its buyer had paid it. Nothing else ever pays an order.
     */
    public void markPaid(String orderId) {
        synchronized (lock) {
            Order order = orders.get(orderId);
            if (order == null) {
                throw new IllegalArgumentException("no order " + orderId);
            }
            order.paid = true;
        }
    }

    /**
     * Moves the play-time clock on, as if that much time had passed: play time, day and hour
     * (curfew) follow it.
     */
    public void advanceClock(long ms) {
        synchronized (lock) {
            clockOffsetMs += ms;
        }
    }

    /**
     * The id of the last order created, or null when none was.
     */
    public String lastOrderId() {
        synchronized (lock) {
            String last = null;
            for (String id : orders.keySet()) {
                last = id;
            }
            return last;
        }
    }

    /**
     * Deletes the account holding this token, as a logoff from another device does.
     */
    public void logoffElsewhere(String token) {
        synchronized (lock) {
            try {
                logoff(token);
            } catch (Fail fail) {
                throw new IllegalArgumentException(fail.getMessage());
            }
        }
    }

    /**
     * The game role last posted for the account holding this token, or null.
     */
    public Map<String, Object> role(String token) {
        synchronized (lock) {
            Account account = byToken.get(token);
            return account == null ? null : roles.get(account.openId);
        }
    }

    /**
     * Adds an account for account-name and password login; the SDK has no way to register one.
     */
    public void addAccount(String name, String password) {
        synchronized (lock) {
            if (byName.containsKey(name)) {
                throw new IllegalArgumentException("account " + name + " exists");
            }
            Account account = newAccount();
            account.accountName = name;
            account.password = password;
            byName.put(name, account);
        }
    }

    /**
     * The events the log service took (/log/datalog/...), oldest first.
     */
    public List<Map<String, Object>> loggedEvents() {
        synchronized (lock) {
            return new ArrayList<>(loggedEvents);
        }
    }

    /**
     * While down, the log service answers every event with a server error and keeps none.
     */
    public void setLogServiceDown(boolean down) {
        synchronized (lock) {
            logServiceDown = down;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        Map<String, String> settings = new HashMap<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq <= 0) {
                System.err.println("usage: BackendServer [key=value ...]");
                System.exit(2);
            }
            settings.put(arg.substring(0, eq), arg.substring(eq + 1));
        }
        BackendServer backend = start(settings);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("[backend] listening on " + backend.baseUrl());
        System.out.println("[backend] -Dgg.sdk.api.config=" + backend.apiConfigUrl());
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- settings

    private String setting(String key, String defaultValue) {
        String value = settings.get(key);
        if (value == null) {
            value = System.getProperty(PROPERTY_PREFIX + key);
        }
        return value == null ? defaultValue : value.trim();
    }

    private int flag(String key, String defaultValue) {
        String value = setting(key, defaultValue);
        return "1".equals(value) || "true".equalsIgnoreCase(value) ? 1 : 0;
    }

    private List<String> list(String key, String defaultValue) {
        List<String> values = new ArrayList<>();
        String value = setting(key, defaultValue);
        if ("none".equalsIgnoreCase(value)) {
            return values;
        }
        for (String part : value.split(",")) {
            if (!part.trim().isEmpty()) {
                values.add(part.trim());
            }
        }
        return values;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            String body = readBody(exchange.getRequestBody());
            System.out.println("[backend] " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            if (path.endsWith(".json")) {
                send(exchange, 200, "application/json", Json.write(apiConfig()));
                return;
            }
            if (path.startsWith("/charge/order/qrcode-pay/")) {
                qrPayPage(exchange, path.substring("/charge/order/qrcode-pay/".length()));
                return;
            }
            Map<String, Object> envelope;
            int status = 200;
            try {
                synchronized (lock) {
                    envelope = map("code", OK, "msg", "ok", "data", route(exchange, path, Json.parseObject(body)));
                }
            } catch (Fail fail) {
                envelope = map("code", fail.code, "msg", fail.getMessage(), "data", fail.data);
                if (fail.code == NOT_FOUND) {
                    status = 404;
                }
            }
            System.out.println("[backend]   -> " + envelope.get("code") + " " + envelope.get("msg"));
            send(exchange, status, "application/json", Json.write(envelope));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", Json.write(map("code", SERVER_ERROR, "msg", "server error: " + e,
                    "data", empty())));
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(HttpExchange exchange, String path, Map<String, Object> body) throws Fail {
        String token = exchange.getRequestHeaders().getFirst("token");
        String loginType = exchange.getRequestHeaders().getFirst("login-type");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("/log/datalog/")) {
            if (logServiceDown) {
                throw new Fail(SERVER_ERROR, "log service unavailable");
            }
            loggedEvents.add(body);
            return empty();
        }
        switch (path) {
            case "/log/dotlog/init":
                return dotlogInit(body);
            case "/login/game/postRoleInfo":
                return postRoleInfo(token, body);
            case "/login/initparam/initggsdkparam":
                return initParams();
            case "/login/logins/login":
                return login(loginType, body);
            case "/login/binds/bindaccount":
                return bind(loginType, token, body);
            case "/login/binds/change-phone":
                return changePhone(token, body);
            case "/login/get3info/getuserinfo":
                return userInfo(body);
            case "/login/qrcode-login":
                return wechatQRCodeLogin(query);
            case "/login/logoff":
                return logoff(token);
            case "/charge/order/create":
            case "/charge/order/create/v2":
            case "/charge/order/create/v3":
                return createOrder(token, body);
            case "/ident/get":
                return identGet(body);
            case "/ident/report":
                return identReport(body);
            case "/anti/user/getusabletime":
                return usableTime(body, true);
            case "/anti/user/syncstate":
                return usableTime(body, false);
            case "/anti/charge/get":
                return chargeQuota(body);
            case "/anti/charge/getPayConfig":
                return payConfig();
            default:
                if (path.startsWith("/charge/order/status/")) {
                    return orderStatus(token, path.substring("/charge/order/status/".length()));
                }
                throw new Fail(NOT_FOUND, "no such endpoint: " + path);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---------------------------------------------------------------- API config and init

    private Map<String, Object> apiConfig() {
        Set<String> omitted = new LinkedHashSet<>(list("omit_services", ""));
        Map<String, Object> services = new LinkedHashMap<>();
        putService(services, omitted, LOGIN_SERVICE, Collections.singletonList(baseUrl() + "/login"));
        putService(services, omitted, CHARGE_SERVICE, Collections.singletonList(baseUrl() + "/charge"));
        putService(services, omitted, LOG_SERVICE, baseUrl() + "/log/");
        putService(services, omitted, IDENT_SERVICE, Collections.singletonList(baseUrl() + "/ident"));
        putService(services, omitted, ANTIADDICTION_SERVICE, Collections.singletonList(baseUrl() + "/anti"));
        return services;
    }

    private static void putService(Map<String, Object> services, Set<String> omitted, String key, Object url) {
        if (!omitted.contains(key)) {
            services.put(key, map("url", url));
        }
    }

    private Map<String, Object> initParams() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("login_way", flag("login_way", "0"));
        data.put("login_quick", flag("login_quick", "1"));
        data.put("open_certification", flag("open_certification", "0"));
        data.put("guest_pay_open", flag("guest_pay_open", "1"));
        data.put("is_guest_login", flag("is_guest_login", "1"));
        data.put("channel_id", "0");
        Map<String, Object> channels = new LinkedHashMap<>();
        if (channelOn("qq")) {
            channels.put("1", map("service_type", Arrays.asList(1, 6), "appId", "qq-stand-in"));
        }
        if (channelOn("wechat")) {
            channels.put("2", map("service_type", Arrays.asList(1, 2, 6), "appid", WECHAT_APP_ID));
        }
        if (channelOn("weibo")) {
            channels.put("18", map("service_type", Collections.singletonList(6), "appid", "weibo-stand-in"));
        }
        if (channelOn("onetap")) {
            channels.put("54", map("appid", "onelogin-stand-in"));
        }
        if (channelOn("alipay")) {
            channels.put("6", empty());
        }
        if (channelOn("adjust")) {
            channels.put("55", map("appToken", "adjust-stand-in"));
        }
        if (channelOn("appsflyer")) {
            channels.put("58", map("appKey", "appsflyer-stand-in"));
        }
        if (channelOn("qrpay")) {
            channels.put("67", empty());
            channels.put("68", empty());
        }
        data.put("channel_params", channels);
        return data;
    }

    private boolean channelOn(String channel) {
        return list("channels", String.join(",", CHANNELS)).contains(channel);
    }

    // ---------------------------------------------------------------- login and accounts

    private Account newAccount() {
        Account account = new Account();
        do {
            account.openId = "gg" + randomHex(12);
        } while (accounts.containsKey(account.openId));
        account.token = randomHex(32);
        accounts.put(account.openId, account);
        byToken.put(account.token, account);
        return account;
    }

    private Account accountByToken(String token) throws Fail {
        Account account = token == null ? null : byToken.get(token);
        if (account == null) {
            throw new Fail(TOKEN_ERROR, "token invalid, please log in again");
        }
        return account;
    }

    /**
     * isfirst is 1 only in the answer to an account's first login.
     */
    private Map<String, Object> loginUser(Account account) {
        boolean first = !account.loggedIn;
        account.loggedIn = true;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("openid", account.openId);
        data.put("access_token", account.token);
        data.put("expires_in", EXPIRES_IN);
        data.put("isfirst", first ? 1 : 0);
        data.put("is_certification", idents.containsKey(account.openId) ? 1 : 0);
        if (account.guestId != null) {
            data.put("guest_id", account.guestId);
            data.put("guest_name", "Guest-" + account.openId.substring(account.openId.length() - 4));
        }
        return data;
    }

    private Object login(String loginType, Map<String, Object> body) throws Fail {
        Map<String, Object> params = object(body, "sdkparams");
        String type = loginType == null ? "" : loginType.toLowerCase();
        switch (type) {
            case "user": {
                String name = required(params, "account_name");
                String password = required(params, "account_password");
                Account account = byName.get(name);
                if (account == null) {
                    throw new Fail(ACCOUNT_NAME_NOT_EXIST, "account does not exist");
                }
                if (!password.equals(account.password)) {
                    throw new Fail(PASSWORD_ERROR, "wrong password");
                }
                return loginUser(account);
            }
            case "guest": {
                String guestId = required(params, "guest_id");
                Account account = byGuestId.get(guestId);
                if (account == null) {
                    account = newAccount();
                    account.guestId = guestId;
                    byGuestId.put(guestId, account);
                }
                return loginUser(account);
            }
            case "phone": {
                String phone = smsStep(params);
                return phone == null ? empty() : loginUser(phoneAccount(phone));
            }
            case "wechat":
                return thirdPartyLogin(byWechat, required(params, "code"), "wechat");
            case "qq":
                return thirdPartyLogin(byQQ, required(params, "access_token"), "qq");
            case "mobile": {
                // the carrier names the phone the token was handed out for; that phone is the account
                String phone = OneLoginHelper.numberOf(required(params, "token"));
                if (phone == null) {
                    throw new Fail(VERIFY_FAIL, "the carrier does not know this token");
                }
                return loginUser(phoneAccount(phone));
            }
            case "auto":
                return loginUser(accountByToken(string(params, "access_token")));
            default:
                throw new Fail(INVALID_PARAMS, "unknown login-type " + loginType);
        }
    }

    private Object thirdPartyLogin(Map<String, Account> index, String key, String channel) {
        Account account = index.get(key);
        if (account == null) {
            account = newAccount();
            setThirdPartyKey(account, channel, key);
            index.put(key, account);
        }
        return loginUser(account);
    }

    private static void setThirdPartyKey(Account account, String channel, String key) {
        if ("wechat".equals(channel)) {
            account.wechatKey = key;
        } else {
            account.qqKey = key;
        }
    }

    private Account phoneAccount(String phone) {
        Account account = byPhone.get(phone);
        if (account == null) {
            account = newAccount();
            account.phone = phone;
            byPhone.put(phone, account);
        }
        return account;
    }

    /**
     * Option 1 sends an SMS code to phonenum and gives null; option 2 checks smscode and gives the
     * phone.
     */
    private String smsStep(Map<String, Object> params) throws Fail {
        String phone = required(params, "phonenum");
        int option = integer(params, "option", 0);
        if (option == 1) {
            sendSmsCode(phone);
            return null;
        }
        if (option != 2) {
            throw new Fail(INVALID_PARAMS, "option must be 1 or 2");
        }
        checkSmsCode(phone, string(params, "smscode"));
        return phone;
    }

    private void sendSmsCode(String phone) throws Fail {
        // Unlike an SMS gateway, this sends no text message: the code is printed and kept for
        // lastSmsCode. Any number other than 1 followed by ten digits fails with
        // SEND_SMS_CODE_FAILED.
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(SEND_SMS_CODE_FAILED, "could not send an SMS code to " + phone);
        }
        SmsCode sms = new SmsCode();
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.expiresAt = System.currentTimeMillis() + SMS_CODE_LIFETIME_MS;
        smsCodes.put(phone, sms);
        lastSmsCodes.put(phone, sms.code);
        System.out.println("[backend] SMS code for " + phone + ": " + sms.code);
    }

    private void checkSmsCode(String phone, String code) throws Fail {
        SmsCode sms = smsCodes.get(phone);
        if (sms == null || sms.expiresAt < System.currentTimeMillis()) {
            smsCodes.remove(phone);
            throw new Fail(SMS_CODE_INVALID, "SMS code expired or never sent");
        }
        if (!sms.code.equals(code)) {
            throw new Fail(SMS_CODE_ERROR, "wrong SMS code");
        }
        smsCodes.remove(phone);
    }

    private Object bind(String loginType, String token, Map<String, Object> body) throws Fail {
        Account account = accountByToken(token);
        Map<String, Object> params = object(body, "params");
        String type = loginType == null ? "" : loginType.toLowerCase();
        switch (type) {
            case "phone": {
                String phone = smsStep(params);
                if (phone == null) {
                    return empty();
                }
                Account owner = byPhone.get(phone);
                if (owner != null && owner != account) {
                    throw new Fail(ACCOUNT_REBIND, "phone is bound to another account");
                }
                if (account.phone != null) {
                    byPhone.remove(account.phone);
                }
                account.phone = phone;
                byPhone.put(phone, account);
                return loginUser(account);
            }
            case "wechat":
                return bindThirdParty(account, byWechat, required(params, "code"), "wechat");
            case "qq":
                return bindThirdParty(account, byQQ, required(params, "access_token"), "qq");
            default:
                throw new Fail(INVALID_PARAMS, "unknown login-type " + loginType);
        }
    }

    private Object bindThirdParty(Account account, Map<String, Account> index, String key, String channel)
            throws Fail {
        Account owner = index.get(key);
        if (owner != null && owner != account) {
            throw new Fail(ACCOUNT_REBIND, channel + " is bound to another account");
        }
        String old = "wechat".equals(channel) ? account.wechatKey : account.qqKey;
        if (old != null) {
            index.remove(old);
        }
        setThirdPartyKey(account, channel, key);
        index.put(key, account);
        return loginUser(account);
    }

    private Object changePhone(String token, Map<String, Object> body) throws Fail {
        Account account = accountByToken(token);
        String phone = required(body, "phone_num");
        int option = integer(body, "option", 0);
        if (!phone.equals(account.phone)) {
            throw new Fail(BIND_FAIL, "phone is not bound to this account");
        }
        switch (option) {
            case 1:
                account.verifiedOldPhone = null;
                sendSmsCode(phone);
                return empty();
            case 2:
                checkSmsCode(phone, string(body, "sms_code"));
                account.verifiedOldPhone = phone;
                return empty();
            case 3:
            case 4: {
                String newPhone = required(body, "new_phone_num");
                if (!phone.equals(account.verifiedOldPhone)) {
                    throw new Fail(PHONE_NOT_VERIFIED, "verify the old phone first");
                }
                if (byPhone.containsKey(newPhone)) {
                    throw new Fail(ACCOUNT_REBIND, "phone is bound to an account");
                }
                if (option == 3) {
                    sendSmsCode(newPhone);
                    return empty();
                }
                checkSmsCode(newPhone, string(body, "sms_code"));
                byPhone.remove(phone);
                account.phone = newPhone;
                account.verifiedOldPhone = null;
                byPhone.put(newPhone, account);
                return empty();
            }
            default:
                throw new Fail(INVALID_PARAMS, "option must be 1 to 4");
        }
    }

    private Object userInfo(Map<String, Object> body) throws Fail {
        Account account = accounts.get(string(body, "open_id"));
        if (account == null) {
            throw new Fail(ACCOUNT_NOT_EXISTS, "account does not exist", new ArrayList<Object>());
        }
        String shortId = account.openId.substring(account.openId.length() - 4);
        List<Object> bound = new ArrayList<>();
        if (account.qqKey != null) {
            bound.add(map("bind_tag", 1, "channel_nickname", "QQ-" + shortId, "channel_headimg", ""));
        }
        if (account.wechatKey != null) {
            bound.add(map("bind_tag", 2, "channel_nickname", "WeChat-" + shortId, "channel_headimg", ""));
        }
        if (account.accountName != null) {
            bound.add(map("bind_tag", 3, "channel_account", account.accountName));
        }
        if (account.phone != null) {
            bound.add(map("bind_tag", 54, "channel_account", account.phone));
        }
        return bound;
    }

    private Object wechatQRCodeLogin(Map<String, String> query) throws Fail {
        if (query.get("app_id") == null || query.get("app_id").isEmpty()) {
            throw new Fail(INVALID_PARAMS, "app_id missing");
        }
        if (!channelOn("wechat")) {
            throw new Fail(CHANNEL_NOT_FOUND, "WeChat is not enabled for this app");
        }
        String nonce = randomHex(8);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The signature has WeChat's SHA-1 form over appid, noncestr, sdk_ticket and timestamp.
        // Its ticket, though, is random bytes made when this server starts, where WeChat itself
        // issues the sdk_ticket to the app's server.
        String signature = hash("SHA-1", "appid=" + WECHAT_APP_ID + "&noncestr=" + nonce + "&sdk_ticket="
                + wechatTicket + "&timestamp=" + timestamp);
        return map("appId", WECHAT_APP_ID, "scope", "snsapi_login", "noncestr", nonce, "timestamp", timestamp,
                "signature", signature);
    }

    private Object logoff(String token) throws Fail {
        Account account = accountByToken(token);
        accounts.remove(account.openId);
        byToken.remove(account.token);
        for (Map<String, Account> index : Arrays.asList(byPhone, byName, byGuestId, byWechat, byQQ)) {
            index.values().removeIf(indexed -> indexed == account);
        }
        idents.remove(account.openId);
        roles.remove(account.openId);
        return empty();
    }

    private Object postRoleInfo(String token, Map<String, Object> body) throws Fail {
        Account account = accountByToken(token);
        required(body, "game_role_id");
        roles.put(account.openId, body);
        return empty();
    }

    // ---------------------------------------------------------------- orders

    private Object createOrder(String token, Map<String, Object> body) throws Fail {
        Account account = accountByToken(token);
        String productId = required(body, "product_id");
        required(body, "game_role_id");
        long amount = integer(body, "amount", 0);
        if (amount <= 0) {
            throw new Fail(INVALID_PARAMS, "amount must be above 0");
        }
        int channelTag = integer(body, "channel_tag", -1);
        String channel = channelTag == 0 ? "qrpay" : channelTag == 2 ? "wechat" : channelTag == 6 ? "alipay" : null;
        if (channel == null || !channelOn(channel)) {
            throw new Fail(CHANNEL_NOT_FOUND, "pay channel " + channelTag + " is not enabled");
        }
        Order order = new Order();
        order.id = "GG" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%04d", ++orderCount);
        order.openId = account.openId;
        order.productId = productId;
        order.productName = string(body, "product_name");
        order.channelTag = channelTag;
        order.amount = amount;
        order.created = LocalDate.now();
        orders.put(order.id, order);
        return map("order_id", order.id, "pay_param", payParam(order));
    }

    private String payParam(Order order) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        if (order.channelTag == 6) {
            // Alipay's own app-pay order strings carry app_id and biz_content and are signed with
            // RSA by the merchant's key. This one holds only the order id, the amount in yuan, the
            // URL-encoded subject and a timestamp. Its sign is a SHA-256 hex digest of those
            // fields plus the random ticket.
            String info = "out_trade_no=" + order.id + "&total_amount=" + yuan(order.amount) + "&subject="
                    + URLEncoder.encode(order.productName == null ? order.productId : order.productName,
                    StandardCharsets.UTF_8) + "&timestamp=" + timestamp;
            return info + "&sign=" + hash("SHA-256", info + wechatTicket);
        }
        if (order.channelTag == 2) {
            // WeChat's APP pay request also carries appid among the signed fields, and here it is
            // left out. The MD5 sign is taken over the fields sorted by key (hence the TreeMap)
            // plus key=, but it uses the random ticket in place of a merchant API key.
            Map<String, Object> fields = new TreeMap<>();
            fields.put("partnerid", "stand-in-partner");
            fields.put("prepayid", "wx" + randomHex(14));
            fields.put("noncestr", randomHex(8));
            fields.put("timestamp", timestamp);
            fields.put("package", "Sign=WXPay");
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, Object> field : fields.entrySet()) {
                signed.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
            fields.put("sign", hash("MD5", signed + "key=" + wechatTicket).toUpperCase());
            return Json.write(fields);
        }
        return "";
    }

    private Object orderStatus(String token, String orderId) throws Fail {
        Order order = orders.get(orderId);
        if (order == null) {
            throw new Fail(INVALID_PARAMS, "no order " + orderId, orderState(null));
        }
        Account account = token == null ? null : byToken.get(token);
        if (account == null || !account.openId.equals(order.openId)) {
            throw new Fail(TOKEN_ERROR, "token invalid for this order", orderState(null));
        }
        return orderState(order);
    }

    private static Map<String, Object> orderState(Order order) {
        return map("qr_code", order != null && order.scanned, "order_status", order != null && order.paid);
    }

    /**
     * The page a phone opens from the QR code. Opening it marks the order scanned; it takes no
     * payment, so the order stays unpaid.
     */
    private void qrPayPage(HttpExchange exchange, String orderId) throws IOException {
        Order order;
        boolean paid;
        synchronized (lock) {
            order = orders.get(orderId);
            if (order != null) {
                order.scanned = true;
            }
            paid = order != null && order.paid;
        }
        if (order == null) {
            send(exchange, 404, "text/html", "<html><body><p>No such order.</p></body></html>");
            return;
        }
        send(exchange, 200, "text/html", "<html><body><h1>Order " + escapeHtml(order.id) + "</h1>"
                + "<p>Product: " + escapeHtml(String.valueOf(order.productName)) + "</p>"
                + "<p>Amount: " + yuan(order.amount) + " CNY</p>"
                + "<p>Status: " + (paid ? "paid" : "unpaid") + "</p>"
                + "<p>This stand-in server takes no payment.</p></body></html>");
    }

    // ---------------------------------------------------------------- real name and anti-addiction

    private static Map<String, Object> identData(Ident ident) {
        String masked = ident.idCard.substring(0, 4) + "**********" + ident.idCard.substring(14);
        return map("status", 1, "age", ident.age, "cert_id", ident.certId, "id_card", masked);
    }

    private Object identGet(Map<String, Object> body) throws Fail {
        Ident ident = idents.get(required(body, "account"));
        if (ident == null) {
            throw new Fail(NOT_CERTING, "real name not verified");
        }
        return identData(ident);
    }

    private Object identReport(Map<String, Object> body) throws Fail {
        String account = required(body, "account");
        String idCard = string(body, "id_card");
        String name = string(body, "name");
        if (name == null || name.trim().isEmpty()) {
            throw new Fail(VERIFY_FAIL, "name missing");
        }
        LocalDate birth = birthDate(idCard);
        if (birth == null) {
            throw new Fail(VERIFY_FAIL, "id card number invalid");
        }
        Ident ident = new Ident();
        ident.idCard = idCard.toUpperCase();
        ident.certId = "cert" + randomHex(8);
        ident.age = java.time.Period.between(birth, LocalDate.now()).getYears();
        idents.put(account, ident);
        return identData(ident);
    }

    /**
     * The birth date of an 18-character resident id number with a valid check character, else
     * null.
     */
    private static LocalDate birthDate(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(idCard.charAt(17))) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return birth.isAfter(LocalDate.now()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * getusabletime starts a play session; each syncstate adds the time since the last call (at
     * most five minutes) to the day's play time. Verified adults play without limit (-1).
     */
    private Object usableTime(Map<String, Object> body, boolean sessionStart) throws Fail {
        String account = required(body, "account");
        // This clock is the real time plus clockOffsetMs, moved by the clock setting and by
        // advanceClock. SMS expiry, order ids and dates, ages and the month quota still read the
        // real clock, so moving this clock never changes them.
        long now = System.currentTimeMillis() + clockOffsetMs;
        LocalDate today = Instant.ofEpochMilli(now).atZone(ZoneId.systemDefault()).toLocalDate();
        Ident ident = idents.get(account);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("server_time", now / 1000);
        if (ident != null && ident.age >= 18) {
            data.put("usable_time", -1);
            data.put("max_time", -1);
            return data;
        }
        long limitMs = Long.parseLong(setting(ident != null ? "minor_minutes" : "guest_minutes",
                ident != null ? "90" : "60")) * 60 * 1000;
        PlayTime play = playTimes.get(account);
        if (play == null || !today.equals(play.day)) {
            play = new PlayTime();
            play.day = today;
            play.lastSyncMs = now;
            playTimes.put(account, play);
        }
        if (!sessionStart) {
            play.usedMs += Math.min(Math.max(now - play.lastSyncMs, 0), MAX_SYNC_GAP_MS);
        }
        play.lastSyncMs = now;
        data.put("usable_time", Math.max(0, (limitMs - play.usedMs) / 1000));
        data.put("max_time", limitMs / 3600000.0);
        return data;
    }

    private static List<Map<String, Object>> payBrackets() {
        return Arrays.asList(
                map("min_age", 0, "max_age", 8, "single_money", 0, "month_money", 0),
                map("min_age", 8, "max_age", 16, "single_money", 5000, "month_money", 20000),
                map("min_age", 16, "max_age", 18, "single_money", 10000, "month_money", 40000));
    }

    private Object payConfig() {
        return map("pay_config", payBrackets(), "underage_disable_begin", Integer.parseInt(setting("underage_disable_begin", "22")),
                "underage_disable_end", Integer.parseInt(setting("underage_disable_end", "10")));
    }

    /**
     * What a minor may still pay: the bracket's single limit, and its month limit less this
     * month's paid orders. Adults get -1 (no limit).
     */
    private Object chargeQuota(Map<String, Object> body) throws Fail {
        String account = required(body, "account");
        Ident ident = idents.get(account);
        if (ident == null) {
            throw new Fail(PAY_NOT_CERTING, "real name not verified");
        }
        if (ident.age >= 18) {
            return map("single_usable_quota", -1, "month_usable_quota", -1);
        }
        long single = 0;
        long month = 0;
        for (Map<String, Object> bracket : payBrackets()) {
            if (ident.age >= (Integer) bracket.get("min_age") && ident.age < (Integer) bracket.get("max_age")) {
                single = (Integer) bracket.get("single_money");
                month = (Integer) bracket.get("month_money");
            }
        }
        LocalDate today = LocalDate.now();
        for (Order order : orders.values()) {
            if (order.paid && account.equals(order.openId) && order.created.getYear() == today.getYear()
                    && order.created.getMonth() == today.getMonth()) {
                month -= order.amount;
            }
        }
        return map("single_usable_quota", single, "month_usable_quota", Math.max(0, month));
    }

    // ---------------------------------------------------------------- logs

    private Object dotlogInit(Map<String, Object> body) {
        String device = string(body, "android_id") + "|" + string(body, "package_name");
        String udid = dotLogIds.get(device);
        if (udid == null) {
            udid = "d-" + UUID.randomUUID();
            dotLogIds.put(device, udid);
        }
        return map("dotLogUdid", udid);
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> empty() {
        return new LinkedHashMap<>();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * A value sent as a JSON string holding an object (sdkparams, params), or as an object.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> object(Map<String, Object> body, String key) {
        Object value = body.get(key);
        if (value instanceof Map) {
            return (Map<String, Object>) value;
        }
        return Json.parseObject(value instanceof String ? (String) value : null);
    }

    private static String string(Map<String, Object> body, String key) {
        Object value = body.get(key);
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value == null ? null : value.toString();
    }

    private static String required(Map<String, Object> body, String key) throws Fail {
        String value = string(body, key);
        if (value == null || value.isEmpty()) {
            throw new Fail(INVALID_PARAMS, key + " missing");
        }
        return value;
    }

    private static int integer(Map<String, Object> body, String key, int defaultValue) {
        Object value = body.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? defaultValue : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String hash(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private static String escapeHtml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
