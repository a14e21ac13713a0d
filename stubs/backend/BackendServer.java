/*
 * Small working replacement of the app's backend, the HTTP JSON API behind
 * cn.tormebex.krhelper.api.Api, which is not to be had here. State lives in memory, seeded from
 * seed.json beside this file; every answer is computed from the request and that state.
 * Start: mvn -q compile exec:java (port 18080, the app's api_base_url), or main(port).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public class BackendServer {
    private static final String OK = "0";
    private static final String FAILED = "1";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, String> verifyCodes = new HashMap<>();
    private final List<Relative> relatives = new ArrayList<>();
    private final List<Notice> notices = new ArrayList<>();
    private final Map<String, HelpRequest> helpRequests = new HashMap<>();
    private final Map<String, Function<JsonObject, Map<String, Object>>> openCalls = new HashMap<>();
    private final Map<String, BiFunction<JsonObject, User, Map<String, Object>>> userCalls = new HashMap<>();
    private final HttpServer server;
    private int lastUserId;

    static class User {
        String user_id;
        String user_account;
        String user_nickname;
        String user_image_url = "";
        String netease_account;
        boolean nickname_changed;
        List<HelpRecord> help_records = new ArrayList<>();
    }

    static class HelpRecord {
        String blind_account;
        String start_time;
        long duration;
    }

    static class Relative {
        String helper_account;
        String blind_account;
        String given_name;
    }

    static class Notice {
        String notice_id;
        int notice_type;
        String notice_head;
        String notice_body;
        String pic;
    }

    static class HelpRequest {
        String help_id;
        String blind_account;
        User helper;
        long startMillis;
        boolean ended;
    }

    static class Seed {
        List<User> users = new ArrayList<>();
        List<Relative> relatives = new ArrayList<>();
        List<Notice> notices = new ArrayList<>();
        List<HelpRequest> help_requests = new ArrayList<>();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("backend replacement listening on http://127.0.0.1:" + port + "/");
    }

    /**
     * Seeds a new server from seed.json and starts it on 127.0.0.1 at the port.
     */
    public static BackendServer start(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            Seed seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
            BackendServer backend = new BackendServer(seed, port);
            backend.server.start();
            return backend;
        }
    }

    public void stop() {
        server.stop(0);
    }

    private BackendServer(Seed seed, int port) throws IOException {
        for (User user : seed.users) {
            user.user_id = String.valueOf(++lastUserId);
            user.netease_account = "kr" + user.user_id;
            users.put(user.user_account, user);
        }
        relatives.addAll(seed.relatives);
        for (Notice notice : seed.notices) {
            notice.notice_id = String.valueOf(notices.size() + 1);
            notices.add(notice);
        }
        for (HelpRequest request : seed.help_requests) {
            helpRequests.put(request.help_id, request);
        }

        openCalls.put("/user/send_verify_code", this::sendVerifyCode);
        openCalls.put("/user/login", this::login);
        openCalls.put("/user/register", this::register);
        openCalls.put("/wantu/get_token", this::wantuToken);
        userCalls.put("/user/logout", this::logout);
        userCalls.put("/user/get_user_info", this::userInfo);
        userCalls.put("/user/update_nickname", this::updateNickname);
        userCalls.put("/user/is_nickname_can_modify", this::nicknameCanModify);
        userCalls.put("/user/upload_user_header", this::uploadUserHeader);
        userCalls.put("/user/get_relative_friend_list", this::relativeList);
        userCalls.put("/user/modify_remark", this::modifyRemark);
        userCalls.put("/help/get_help_record_list", this::helpRecords);
        userCalls.put("/help/start_help", this::startHelp);
        userCalls.put("/help/end_help", this::endHelp);
        userCalls.put("/notice/get_notice_list", this::noticeList);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        if (path.startsWith("/notice/") && path.endsWith(".html")) {
            Notice notice = findNotice(path.substring("/notice/".length(), path.length() - ".html".length()));
            if (notice == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                String page = "<html><head><meta charset=\"utf-8\"><title>" + notice.notice_head + "</title></head><body><h1>"
                        + notice.notice_head + "</h1><img src=\"" + base + "pic/" + notice.pic + "\"><p>" + notice.notice_body + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        if (path.startsWith("/pic/")) {
            try (InputStream in = BackendServer.class.getResourceAsStream("pics/" + path.substring("/pic/".length()).replace("/", ""))) {
                if (in == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "image/png", in.readAllBytes());
                }
            }
            return;
        }
        JsonObject request;
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            request = gson.fromJson(reader, JsonObject.class);
        } catch (RuntimeException e) {
            request = null;
        }
        if (request == null) {
            request = new JsonObject();
        }
        request.addProperty("base_url", base);
        Map<String, Object> answer;
        if (openCalls.containsKey(path)) {
            answer = openCalls.get(path).apply(request);
        } else if (userCalls.containsKey(path)) {
            User user = checkToken(request);
            answer = user == null ? failed("access token refused") : userCalls.get(path).apply(request, user);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The user of a raw token whose derived value (MD5 of the token and the app's version, in
     * upper-case hex) came with it; null for any other pair.
     */
    private User checkToken(JsonObject request) {
        String original = text(request, "access_token_original");
        User user = usersByToken.get(original);
        String expected = md5(original + text(request, "version")).toUpperCase();
        return user != null && expected.equals(text(request, "access_token")) ? user : null;
    }

    /**
     * The code goes to the phone by text message, which this console stands in for, and never
     * into the answer.
     */
    private Map<String, Object> sendVerifyCode(JsonObject request) {
        String account = text(request, "user_account");
        if (account.isEmpty()) {
            return failed("no phone number");
        }
        String code = String.format("%04d", random.nextInt(10000));
        verifyCodes.put(account, code);
        System.out.println("text message to " + account + ": " + code);
        return ok(null);
    }

    /**
     * The last code texted to the phone, as its owner reads it.
     */
    public synchronized String codeTextedTo(String account) {
        return verifyCodes.get(account);
    }

    /**
     * Signs in only with the code last texted to the phone; the code is used up by a sign-in, not
     * by "no user", so that the app can register the phone and sign in with it.
     */
    private Map<String, Object> login(JsonObject request) {
        String account = text(request, "user_account");
        String code = verifyCodes.get(account);
        if (code == null || !code.equals(text(request, "verify_code"))) {
            return failed("wrong verify code");
        }
        User user = users.get(account);
        if (user == null) {
            return failed("no user");
        }
        verifyCodes.remove(account);
        String token = newToken();
        usersByToken.values().remove(user);
        usersByToken.put(token, user);
        Map<String, Object> data = data("netease_account", user.netease_account);
        data.put("netease_token", newToken());
        data.put("user_nickname", user.user_nickname);
        data.put("user_access_token", token);
        return ok(data);
    }

    private Map<String, Object> register(JsonObject request) {
        String account = text(request, "user_account");
        if (account.isEmpty() || users.containsKey(account)) {
            return failed("user exists");
        }
        User user = new User();
        user.user_id = String.valueOf(++lastUserId);
        user.user_account = account;
        user.user_nickname = "帮手" + account.substring(Math.max(0, account.length() - 4));
        user.netease_account = "kr" + user.user_id;
        users.put(account, user);
        return ok(data("user_id", user.user_id));
    }

    private Map<String, Object> wantuToken(JsonObject request) {
        return ok(data("token", newToken()));
    }

    private Map<String, Object> logout(JsonObject request, User user) {
        usersByToken.remove(text(request, "access_token_original"));
        return ok(null);
    }

    private Map<String, Object> userInfo(JsonObject request, User user) {
        Map<String, Object> data = data("user_id", user.user_id);
        data.put("user_nickname", user.user_nickname);
        data.put("user_image_url", user.user_image_url);
        return ok(data);
    }

    /**
     * A nickname may be changed once, and never to an empty one.
     */
    private Map<String, Object> updateNickname(JsonObject request, User user) {
        String nickname = text(request, "user_nickname").trim();
        if (user.nickname_changed || nickname.isEmpty()) {
            return failed("nickname not changed");
        }
        user.user_nickname = nickname;
        user.nickname_changed = true;
        return ok(null);
    }

    private Map<String, Object> nicknameCanModify(JsonObject request, User user) {
        return ok(data("is_change", user.nickname_changed));
    }

    private Map<String, Object> uploadUserHeader(JsonObject request, User user) {
        String url = text(request, "user_image_url");
        if (url.isEmpty()) {
            return failed("no image url");
        }
        user.user_image_url = url;
        return ok(null);
    }

    private Map<String, Object> relativeList(JsonObject request, User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Relative relative : relatives) {
            if (relative.helper_account.equals(user.user_account)) {
                Map<String, Object> item = data("blind_account", relative.blind_account);
                item.put("given_name", relative.given_name);
                list.add(item);
            }
        }
        return ok(data("blind_list", list));
    }

    private Map<String, Object> modifyRemark(JsonObject request, User user) {
        Relative relative = findRelative(user, text(request, "blind_account"));
        String givenName = text(request, "given_name").trim();
        if (relative == null || givenName.isEmpty()) {
            return failed("remark not changed");
        }
        relative.given_name = givenName;
        return ok(null);
    }

    /**
     * This user's help calls, the latest first, each named by the user's remark for the relative.
     */
    private Map<String, Object> helpRecords(JsonObject request, User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (HelpRecord record : user.help_records) {
            Relative relative = findRelative(user, record.blind_account);
            Map<String, Object> item = data("given_name", relative != null ? relative.given_name : record.blind_account);
            item.put("start_time", record.start_time);
            item.put("duration", record.duration);
            list.add(0, item);
        }
        return ok(data("help_list", list));
    }

    /**
     * The first helper to start a pending request takes it; anyone later is told it is taken.
     */
    private Map<String, Object> startHelp(JsonObject request, User user) {
        HelpRequest help = helpRequests.get(text(request, "help_id"));
        if (help == null) {
            return failed("no such help request");
        }
        if (help.helper != null) {
            return failed("taken by another helper");
        }
        help.helper = user;
        help.startMillis = System.currentTimeMillis();
        return ok(null);
    }

    /**
     * Ends the call its helper started; the call becomes one of that helper's help records.
     */
    private Map<String, Object> endHelp(JsonObject request, User user) {
        HelpRequest help = helpRequests.get(text(request, "help_id"));
        if (help == null || help.helper != user || help.ended) {
            return failed("no call of yours to end");
        }
        help.ended = true;
        HelpRecord record = new HelpRecord();
        record.blind_account = help.blind_account;
        record.start_time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(help.startMillis));
        record.duration = (System.currentTimeMillis() - help.startMillis) / 1000;
        user.help_records.add(record);
        return ok(null);
    }

    /**
     * One page of news (notice_type 0) or stories (1), with the number of pages in page_total.
     */
    private Map<String, Object> noticeList(JsonObject request, User user) {
        int type = number(request, "notice_type");
        int index = number(request, "page_index");
        int size = number(request, "page_size");
        if (size <= 0 || index < 0) {
            return failed("bad page");
        }
        List<Notice> ofType = new ArrayList<>();
        for (Notice notice : notices) {
            if (notice.notice_type == type) {
                ofType.add(notice);
            }
        }
        String base = text(request, "base_url");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Notice notice : ofType.subList(Math.min(index * size, ofType.size()), Math.min((index + 1) * size, ofType.size()))) {
            Map<String, Object> item = data("notice_id", notice.notice_id);
            item.put("notice_head", notice.notice_head);
            item.put("notice_pic", base + "pic/" + notice.pic);
            item.put("notice_url", base + "notice/" + notice.notice_id + ".html");
            list.add(item);
        }
        Map<String, Object> answer = ok(data("notice_list", list));
        answer.put("page_total", String.valueOf((ofType.size() + size - 1) / size));
        return answer;
    }

    private Notice findNotice(String id) {
        for (Notice notice : notices) {
            if (notice.notice_id.equals(id)) {
                return notice;
            }
        }
        return null;
    }

    private Relative findRelative(User user, String blindAccount) {
        for (Relative relative : relatives) {
            if (relative.helper_account.equals(user.user_account) && relative.blind_account.equals(blindAccount)) {
                return relative;
            }
        }
        return null;
    }

    private String newToken() {
        return new BigInteger(128, random).toString(16);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(JsonObject request, String key) {
        JsonElement value = request.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(JsonObject request, String key) {
        try {
            return Integer.parseInt(text(request, key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, Object> data(String key, Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, value);
        return data;
    }

    private static Map<String, Object> ok(Map<String, Object> data) {
        Map<String, Object> answer = data("status", OK);
        answer.put("msg", "success");
        if (data != null) {
            answer.put("data", data);
        }
        return answer;
    }

    private static Map<String, Object> failed(String msg) {
        Map<String, Object> answer = data("status", FAILED);
        answer.put("msg", msg);
        return answer;
    }
}
