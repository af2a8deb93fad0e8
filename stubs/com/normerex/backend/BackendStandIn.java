package com.normerex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the SDK's backend servers (sign-in, real-name, anti-addiction, pay, update check, device and
 * log reports) and for WeChat's OAuth endpoints, for runs and tests: a small HTTP server on a loopback port,
 * started in-process, to which the system property normerex.server sends every request. It answers from what
 * it was sent: the accounts it registered, the tokens it issued, the ID cards bound, the minutes played and the
 * orders created (unpaid unless a test calls markPaid).
 */
public class BackendStandIn {
    private static final int ERROR_PARAMS = 1000, ERROR_SIGN = 1001, ERROR_USER = 1002, ERROR_PASSWORD = 1003,
            ERROR_EXISTS = 1004, ERROR_TOKEN = 1005, ERROR_ID_CARD = 1006, ERROR_TRADE = 1007;
    private static final String APK_PATH = "/apk/game.apk";
    /** Paths the SDK signs; /user/api/info with the game server's secret, the others with the client secret. */
    private static final Set<String> SIGNED_PATHS = new HashSet<>(Arrays.asList("/user/api/sdk_config",
            "/user/api/guest", "/user/api/login", "/user/api/reg", "/user/api/check_token", "/user/api/check_real",
            "/user/api/bind_id_card", "/user/api/upload_user_used_time", "/user/device/android", "/fcm/api/login",
            "/fcm/api/online", "/user/api/info", "/pay/api/sdk_config", "/pay/api/order", "/pay/api/pay_status",
            "/game/package/check"));

    public volatile List<String> loginPlatforms = Arrays.asList("vxinyou", "weixin");
    public volatile String registerPage = "";
    public volatile boolean requireRealName = true;
    public volatile int latestVersionCode = 0;
    public volatile int updateMode = 1;
    public volatile String updateText = "发现新版本，请更新后进入游戏";
    public volatile boolean underageProhibition = false;
    public volatile int minutesPerDay = 90;
    public volatile int onlinePostMinute = 5;
    public volatile String payPlatforms = "alipay,weixin";

    public final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> sdkLogs = Collections.synchronizedList(new ArrayList<String>());

    private final String appClientSecret;
    private final String appServerSecret;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();          // access token -> username
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();   // appid/refresh token -> openid
    private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();            // an auth code is good once
    private final Map<String, Integer> minutesPlayed = new ConcurrentHashMap<>();  // user_id@day -> minutes
    private final Map<String, Boolean> orders = new ConcurrentHashMap<>();         // trade no -> paid
    private final Set<String> checkedOpenIds = ConcurrentHashMap.newKeySet();
    private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    private final AtomicInteger tradeSequence = new AtomicInteger();
    private final Random random = new Random();
    private final byte[] apk = buildApk();
    private HttpServer server;

    private static final class Account {
        final String username;
        final String password;
        final String platform;
        volatile String idCard;

        Account(String username, String password, String platform) {
            this.username = username;
            this.password = password;
            this.platform = platform;
        }
    }

    public BackendStandIn(String appClientSecret, String appServerSecret) {
        this.appClientSecret = appClientSecret;
        this.appServerSecret = appServerSecret;
    }

    public BackendStandIn start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (JSONException e) {
                    exchange.sendResponseHeaders(500, -1);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return this;
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Marks an order the stand-in created as paid; only a test's own call does this. */
    public void markPaid(String tradeNo) {
        if (orders.replace(tradeNo, true) == null) {
            throw new IllegalArgumentException("unknown trade " + tradeNo);
        }
    }

    public Map<String, String> lastParams(String path) {
        return lastParams.get(path);
    }

    private void serve(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        paths.add(path);
        if (APK_PATH.equals(path)) {
            send(exchange, "application/vnd.android.package-archive", apk);
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json")) {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, String.valueOf(json.get(key)));
            }
        } else {
            parseForm(body, params);
        }
        lastParams.put(path, Collections.unmodifiableMap(params));

        JSONObject answer;
        if ("/user/helper/sdk_log".equals(path)) {
            sdkLogs.add(body);
            answer = ok();
        } else if ("/sns/oauth2/access_token".equals(path)) {
            answer = wxAccessToken(params);
        } else if ("/sns/oauth2/refresh_token".equals(path)) {
            answer = wxRefreshToken(params);
        } else if (!SIGNED_PATHS.contains(path)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        } else if (!signed(params, "/user/api/info".equals(path) ? appServerSecret : appClientSecret)) {
            answer = refusal("签名错误", ERROR_SIGN);
        } else {
            answer = answer(path, params);
        }
        send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject answer(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "/user/api/sdk_config":
                JSONArray floatConfig = new JSONArray();
                String[] names = {"个人中心", "礼包", "论坛", "客服"};
                for (int i = 0; i < names.length; i++) {
                    floatConfig.put(new JSONObject().put("type", i + 2).put("name", names[i]));
                }
                return ok().put("user_config", new JSONObject().put("login_platform", new JSONArray(loginPlatforms))
                        .put("register_page", registerPage).put("float_config", floatConfig));
            case "/user/api/guest":
                String password = randomChars("abcdefghijkmnpqrstuvwxyz", 4) + randomChars("0123456789", 4);
                Account guest;
                do {
                    guest = new Account("vx" + randomChars("0123456789", 7), password, "vxinyou");
                } while (accounts.putIfAbsent(guest.username, guest) != null);
                return ok().put("username", guest.username).put("password", password)
                        .put("access_token", issueToken(guest.username));
            case "/user/api/login":
                Account user = accounts.get(params.getOrDefault("username", ""));
                if (user == null) {
                    return refusal("用户不存在", ERROR_USER);
                }
                if (!String.valueOf(params.get("password")).equals(user.password)) {
                    return refusal("密码错误", ERROR_PASSWORD);
                }
                return ok().put("access_token", issueToken(user.username));
            case "/user/api/reg":
                String username = params.get("username");
                String idCard = params.get("id_card");
                if (isEmpty(username) || isEmpty(params.get("password"))) {
                    return refusal("用户名和密码不能为空", ERROR_PARAMS);
                }
                if (!isEmpty(idCard) && !validIdCard(idCard)) {
                    return refusal("身份证号码格式不正确", ERROR_ID_CARD);
                }
                Account created = new Account(username, params.get("password"), "vxinyou");
                if (accounts.putIfAbsent(username, created) != null) {
                    return refusal("用户名已存在", ERROR_EXISTS);
                }
                created.idCard = isEmpty(idCard) ? null : idCard;
                return ok().put("access_token", issueToken(username));
            case "/pay/api/pay_status":
                Boolean paid = orders.get(params.getOrDefault("trade_no", ""));
                if (paid == null) {
                    return refusal("订单不存在", ERROR_TRADE);
                }
                return ok().put("pay_status", paid ? 1 : 0);
            case "/game/package/check":
                return ok().put("data", new JSONObject().put("latest_version_code", latestVersionCode)
                        .put("update_text", updateText).put("update_mode", updateMode)
                        .put("download_url", origin() + APK_PATH));
            case "/user/api/upload_user_used_time":
                String userId = params.getOrDefault("user_id", "");
                minutesPlayed.merge(userId + "@" + LocalDate.now(), 1, Integer::sum);
                Account player = accounts.get(userId);
                int age = player != null && player.idCard != null ? age(player.idCard) : parseInt(params.get("age"));
                return ok().put("data", new JSONObject().put("fcm", fcm(userId, age)));
            case "/user/device/android":
            case "/fcm/api/login":
            case "/fcm/api/online":
                return ok();
        }
        // Every other path acts for the user of the access token it carries.
        String tokenUser = tokens.get(params.getOrDefault("access_token", ""));
        Account account = tokenUser == null ? null : accounts.get(tokenUser);
        if (account == null) {
            return refusal("登录已失效，请重新登录", ERROR_TOKEN);
        }
        switch (path) {
            case "/user/api/check_real":
                boolean wxRegister = "weixin".equals(params.get("platform")) && !isEmpty(params.get("open_id"))
                        && checkedOpenIds.add(params.get("open_id"));
                return ok().put("data", new JSONObject().put("online_post_minute", onlinePostMinute)
                        .put("set_id_card", requireRealName ? 1 : 0).put("bind_id_card", account.idCard != null ? 1 : 0)
                        .put("wx_register", wxRegister ? 1 : 0).put("fcm", fcm(account)));
            case "/user/api/bind_id_card":
                if (!validIdCard(params.get("id_card"))) {
                    return refusal("身份证号码格式不正确", ERROR_ID_CARD);
                }
                account.idCard = params.get("id_card");
                return ok().put("data", new JSONObject().put("fcm", fcm(account)));
            case "/user/api/info":
                return ok().put("data", new JSONObject().put("username", account.username)
                        .put("platform", account.platform).put("age", account.idCard != null ? age(account.idCard) : 0));
            case "/pay/api/sdk_config":
                return ok().put("pay_config", new JSONObject().put("platform", payPlatforms));
            case "/pay/api/order":
                String tradeNo = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                        + String.format("%04d", tradeSequence.incrementAndGet());
                orders.put(tradeNo, false);
                return ok().put("trade_no", tradeNo)
                        .put("pay_params_str", "out_trade_no=" + tradeNo + "&subject=" + params.get("order_name")
                                + "&total_amount=" + params.get("order_money"))
                        .put("pay_params", new JSONObject().put("tn", "tn" + tradeNo))
                        .put("pay_url", origin() + "/pay/h5/" + tradeNo);
            default: // /user/api/check_token: the token is one it issued
                return ok();
        }
    }

    /**
     * Unlike WeChat's OAuth, which checks the appid and secret against a registered app, this
     * accepts any appid and never reads the secret parameter.
     */
    private JSONObject wxAccessToken(Map<String, String> params) throws JSONException {
        String code = params.get("code");
        if (isEmpty(code) || !"authorization_code".equals(params.get("grant_type")) || !usedCodes.add(code)) {
            return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
        }
        // The openid comes from the code, so each new code makes a new WeChat user here, whereas
        // WeChat gives the same user of one app the same openid on every sign-in.
        String openId = "o" + md5(code).substring(0, 27);
        accounts.putIfAbsent(openId, new Account(openId, null, "weixin"));
        String refreshToken = UUID.randomUUID().toString().replace("-", "");
        refreshTokens.put(params.get("appid") + "/" + refreshToken, openId);
        return wxTokens(openId, refreshToken);
    }

    private JSONObject wxRefreshToken(Map<String, String> params) throws JSONException {
        String refreshToken = params.getOrDefault("refresh_token", "");
        String openId = refreshTokens.get(params.get("appid") + "/" + refreshToken); // issued for this appid
        if (openId == null || !"refresh_token".equals(params.get("grant_type"))) {
            return new JSONObject().put("errcode", 40030).put("errmsg", "invalid refresh_token");
        }
        return wxTokens(openId, refreshToken);
    }

    /** A new access token for the WeChat user, answered as WeChat's OAuth does. */
    private JSONObject wxTokens(String openId, String refreshToken) throws JSONException {
        // expires_in is a fixed 7200, yet nothing here ever removes an issued access token or
        // refresh token, while WeChat's access tokens lapse after that many seconds.
        return new JSONObject().put("access_token", issueToken(openId)).put("expires_in", 7200)
                .put("refresh_token", refreshToken).put("openid", openId).put("scope", "snsapi_userinfo");
    }

    private JSONObject fcm(Account account) throws JSONException {
        return fcm(account.username, account.idCard != null ? age(account.idCard) : 0);
    }

    private JSONObject fcm(String userId, int age) throws JSONException {
        Integer played = minutesPlayed.get(userId + "@" + LocalDate.now());
        String tip = underageProhibition ? "根据防沉迷规定，当前时段未成年用户无法进入游戏"
                : "根据防沉迷规定，未成年用户每日游戏时间不超过" + minutesPerDay + "分钟，请注意休息";
        return new JSONObject().put("ignore", age == 0 || age >= 18).put("user_total_time", minutesPerDay)
                .put("user_userd_time", played == null ? 0 : played).put("underage_prohibition", underageProhibition)
                .put("user_age", age).put("prohibition_tip", tip);
    }

    private String issueToken(String username) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, username);
        return token;
    }

    private String randomChars(String chars, int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(chars.charAt(random.nextInt(chars.length())));
        }
        return text.toString();
    }

    /** The sign: MD5 of the other params sorted by key as k1=v1&k2=v2, with the secret appended. */
    private static boolean signed(Map<String, String> params, String secret) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return md5(text.append(secret).toString()).equals(params.get("sign"));
    }

    private static boolean validIdCard(String idCard) {
        return idCard != null && idCard.matches("\\d{17}[\\dXx]") && age(idCard) >= 0;
    }

    /** Whole years from the birth date an 18-character ID card carries (characters 7-14); -1 for no valid date. */
    private static int age(String idCard) {
        try {
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return -1;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", true);
    }

    private static JSONObject refusal(String message, int errorCode) throws JSONException {
        return new JSONObject().put("success", false).put("message", message).put("error_code", errorCode);
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small zip archive shaped like an APK, a few KB long. */
    private static byte[] buildApk() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.normerex.game\" android:versionCode=\"1\"/>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] dex = new byte[4096];
            new Random(1).nextBytes(dex);
            zip.write(dex);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
