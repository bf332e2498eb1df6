// Stand-in for the app's HTTP API server (the endpoints that
// com.evbetor.app.data.source.remote.ApiService declares): a small server on 127.0.0.1 that holds
// its own data set, loaded from apistub/data.json at each start, and does each endpoint's work
// over it in memory. Errors use the body the app reads: {"error":code,"message":...}.
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class ApiStubServer {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static final int NOT_LOGGED_IN = -199;
    private static final int BAD_PARAM = 10001;
    private static final int NOT_FOUND = 10404;
    private static final int NEEDS_SUBSCRIPTION = 10501;
    private static final int SHORT_OF_COINS = 11601;
    private static final int SIGNED_TODAY = 11900;

    /** One endpoint's work: reads the call, returns the reply's JSON or throws an ApiError. */
    private interface Endpoint {
        JsonElement handle(Call call);
    }

    /** An error reply: HTTP status plus the app's error body. */
    static final class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final JsonObject data;
    private final Map<String, Endpoint> gets = new HashMap<>();
    private final Map<String, Endpoint> posts = new HashMap<>();
    /** "GET path" or "POST path" -> the HTML of a web page the app opens on its web host */
    private final Map<String, java.util.function.Function<Call, String>> pages = new HashMap<>();
    private final Map<Integer, JsonObject> books = new LinkedHashMap<>();
    /** access token -> {user_id, expires (millis)} */
    private final Map<String, long[]> tokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** "phone/purpose" -> the code last sent for it and not used yet */
    private final Map<String, String> codesSent = new HashMap<>();
    /** phone -> the text of the last SMS sent to it */
    private final Map<String, String> smsSent = new HashMap<>();
    private final Set<String> welfareDevices = new HashSet<>();
    private final Random random = new Random();

    private ApiStubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        data = JsonParser.parseString(readData().replace("{base}", baseUrl)).getAsJsonObject();
        long now = System.currentTimeMillis();
        for (JsonObject entry : list("books")) {
            int hours = num(entry, "limit_free_hours");
            entry.addProperty("limit_free_until", hours > 0 ? now + hours * 3_600_000L : 0L);
            books.put(num(entry.getAsJsonObject("info"), "book_id"), entry);
            serveDataFile(str(entry.getAsJsonObject("info"), "book_cover"));
        }
        // A limited-free section's limitTime in data.json is the offer's length in seconds; the app
        // reads it as the offer's end in epoch seconds.
        for (JsonObject group : list("recommends")) {
            if (group.get("limitFree").getAsBoolean()) {
                group.addProperty("limitTime", now / 1000 + group.get("limitTime").getAsLong());
            }
        }
        for (JsonObject token : list("tokens")) {
            tokens.put(str(token, "access_token"), new long[]{num(token, "user_id"), parseTime(str(token, "expires"))});
            refreshTokens.put(str(token, "refresh_token"), num(token, "user_id"));
        }
        registerAccount();
        registerBooks();
        registerComments();
        registerStore();
        registerPayments();
        registerPages();
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "apistub");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
    }

    /** Starts a server with a fresh copy of the data set on a free port of 127.0.0.1. */
    public static ApiStubServer start() {
        try {
            ApiStubServer stub = new ApiStubServer();
            // The dispatcher thread takes the daemon flag of the thread that starts the server.
            Thread starter = new Thread(stub.server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** "http://127.0.0.1:PORT/", ending in '/'. */
    public String baseUrl() {
        return baseUrl;
    }

    /** The text of the last SMS sent to the phone (each is also printed to stdout), or null. */
    public synchronized String lastSms(String phone) {
        return smsSent.get(phone);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Publishes a release of the app, as its maker uploads one: get_apk_version then offers it,
     * with the SHA-1 of its file, and the file is served at the release's url.
     */
    public synchronized void release(int versionCode, int minVersionCode, String versionName, byte[] apk) {
        String path = "apk/app-" + versionName + ".apk";
        files.put(path, apk);
        JsonObject update = data.getAsJsonObject("update");
        update.addProperty("url", baseUrl + path);
        update.addProperty("version", versionCode);
        update.addProperty("version_name", versionName);
        update.addProperty("minVersionCode", minVersionCode);
        try {
            update.addProperty("hash", String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(apk))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- account

    private void registerAccount() {
        gets.put("authorization", c -> {
            Integer userId = refreshTokens.get(c.str("refresh_token"));
            if (userId == null) {
                throw new ApiError(401, 10402, "登录已过期，请重新登录");
            }
            return issue(userId, c.str("refresh_token"));
        });
        posts.put("login", c -> {
            JsonObject user = userByPhone(c.str("username"));
            if (user == null) {
                throw new ApiError(400, 10201, "用户不存在");
            }
            if (!str(user, "password").equals(c.str("password"))) {
                throw new ApiError(400, 10202, "密码错误");
            }
            return loginReply(user);
        });
        posts.put("register", c -> {
            String phone = checkPhone(c.str("phone_number"));
            if (userByPhone(phone) != null) {
                throw new ApiError(400, 10205, "该手机号已注册");
            }
            String password = checkPassword(c.str("password"));
            useCode(phone, "register", c.str("code"));
            String nick = c.str("user_nick").trim();
            JsonObject profile = obj("user_id", nextId(data.getAsJsonArray("users"), "profile", "user_id"),
                    "user_nick", nick.isEmpty() ? "书友" + phone.substring(7) : nick, "user_mobile", phone,
                    "user_mobile_verify", true, "user_avatar", "", "user_level", 1, "vip_level", 0, "user_coin", 0,
                    "user_premium", 0, "user_point", 0, "user_ticket", 0, "user_info_complete", false,
                    "user_vip_expiry", "", "sign_in", false);
            JsonObject user = obj("password", password, "social", new JsonArray(), "shelf", new JsonArray(),
                    "chapters_bought", new JsonArray(), "books_bought", new JsonArray(),
                    "events_taken", new JsonArray(), "profile", profile);
            data.getAsJsonArray("users").add(user);
            return loginReply(user);
        });
        // The openid or code is looked up directly as the account key, with no exchange with QQ or
        // WeChat as their sign-in requires; an unknown one gives 10203.
        posts.put("login_qq", c -> loginReply(userBySocial("qq:" + c.str("openid"))));
        gets.put("login_qq_web", c -> loginReply(userBySocial("qq:" + c.str("login_code"))));
        posts.put("login_wechat", c -> loginReply(userBySocial("wechat:" + c.str("auth_code"))));
        gets.put("phone_verify_code", c -> {
            // As an SMS gateway: a new code for each request, sent (here: printed) to the phone.
            String phone = checkPhone(c.str("phone"));
            String code = String.format("%06d", random.nextInt(1_000_000));
            codesSent.put(phone + "/" + c.str("type"), code);
            smsSent.put(phone, "验证码" + code + "（" + c.str("type") + "），请勿告诉他人。");
            System.out.println("apistub SMS to " + phone + ": " + smsSent.get(phone));
            return new JsonObject();
        });
        gets.put("user_check", c -> {
            if (userByPhone(c.str("phone")) == null) {
                throw new ApiError(400, 10201, "用户不存在");
            }
            return new JsonObject();
        });
        gets.put("reset_pass", c -> {
            JsonObject user = userByPhone(c.str("phone"));
            if (user == null) {
                throw new ApiError(400, 10201, "用户不存在");
            }
            String password = checkPassword(c.str("password"));
            useCode(c.str("phone"), "reset", c.str("code"));
            user.addProperty("password", password);
            int userId = userId(user);
            tokens.values().removeIf(token -> token[0] == userId);
            refreshTokens.values().removeIf(id -> id == userId);
            return new JsonObject();
        });
        posts.put("bind_phone", c -> {
            JsonObject user = c.user();
            String phone = checkPhone(c.str("phone"));
            JsonObject owner = userByPhone(phone);
            if (owner != null && owner != user) {
                throw new ApiError(400, 10205, "该手机号已绑定其他账号");
            }
            useCode(phone, "bind", c.str("code"));
            user.getAsJsonObject("profile").addProperty("user_mobile", phone);
            user.getAsJsonObject("profile").addProperty("user_mobile_verify", true);
            return profile(user);
        });
        gets.put("user", c -> profile(c.user()));
        gets.put("surplus", c -> {
            JsonObject profile = c.user().getAsJsonObject("profile");
            return obj("coin", num(profile, "user_coin"), "premium", num(profile, "user_premium"));
        });
        posts.put("edit_user", c -> {
            JsonObject user = c.user();
            String nick = c.str("user_nick").trim();
            if (nick.isEmpty() || nick.length() > 16) {
                throw new ApiError(400, 10207, "昵称须为1到16个字");
            }
            user.getAsJsonObject("profile").addProperty("user_nick", nick);
            return profile(user);
        });
        posts.put("update_avatar", c -> {
            JsonObject user = c.user();
            String name = c.partFileName("file");
            byte[] bytes = c.part("file");
            if (bytes == null || bytes.length == 0) {
                throw new ApiError(400, BAD_PARAM, "没有收到头像文件");
            }
            String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".png";
            String path = "avatars/" + userId(user) + "-" + (files.size() + 1) + ext;
            files.put(path, bytes);
            user.getAsJsonObject("profile").addProperty("user_avatar", baseUrl + path);
            return obj("url", baseUrl + path);
        });
        gets.put("signin", c -> {
            JsonObject user = c.user();
            if (today().equals(str(user, "sign_date"))) {
                throw new ApiError(400, SIGNED_TODAY, "今日已签到");
            }
            List<JsonElement> prizes = new ArrayList<>();
            data.getAsJsonArray("lottery").forEach(prizes::add);
            Collections.shuffle(prizes, random);
            int position = Math.floorMod(c.num("position"), prizes.size());
            int premium = prizes.get(position).getAsInt();
            JsonObject profile = user.getAsJsonObject("profile");
            profile.addProperty("user_premium", num(profile, "user_premium") + premium);
            user.addProperty("sign_date", today());
            JsonArray list = new JsonArray();
            prizes.forEach(list::add);
            return obj("lottery_list", list, "premium", premium);
        });
        gets.put("get_new_user_welfare", c -> {
            if (!welfareDevices.add(c.str("device_id"))) {
                throw new ApiError(400, 10801, "该设备已领取过新人福利");
            }
            return data.getAsJsonObject("welfare").deepCopy();
        });
        gets.put("valid_coupons", c -> {
            JsonObject user = c.optUser();
            JsonArray reply = new JsonArray();
            long now = System.currentTimeMillis();
            for (JsonObject event : list("events")) {
                boolean active = parseTime(str(event, "active_time")) <= now && now < parseTime(str(event, "expiry_time"));
                if (active && (user == null || !contains(user.getAsJsonArray("events_taken"), event.get("event_id")))) {
                    JsonObject copy = event.deepCopy();
                    copy.getAsJsonArray("items").forEach(item -> item.getAsJsonObject().add("event_id", event.get("event_id")));
                    reply.add(copy);
                }
            }
            return reply;
        });
        gets.put("take_coupon", c -> {
            JsonObject user = c.user();
            JsonObject event = find(list("events"), "event_id", c.str("event_id"));
            long now = System.currentTimeMillis();
            if (event == null || now >= parseTime(str(event, "expiry_time"))) {
                throw new ApiError(400, 10901, "活动不存在或已结束");
            }
            if (contains(user.getAsJsonArray("events_taken"), event.get("event_id"))) {
                throw new ApiError(400, 10902, "已经领取过了");
            }
            JsonArray coupons = data.getAsJsonArray("coupons");
            for (JsonElement item : event.getAsJsonArray("items")) {
                JsonObject coupon = item.getAsJsonObject().deepCopy();
                coupon.addProperty("id", String.valueOf(nextId(coupons, null, "id")));
                coupon.addProperty("user_id", userId(user));
                coupon.add("event_id", event.get("event_id"));
                coupon.addProperty("add_time", format(now));
                coupon.addProperty("expiry_time", format(now + Integer.parseInt(str(coupon, "valid_day")) * 86_400_000L));
                coupon.addProperty("status", 1);
                coupons.add(coupon);
            }
            user.getAsJsonArray("events_taken").add(event.get("event_id"));
            return new JsonObject();
        });
        gets.put("my_coupons", c -> {
            int userId = userId(c.user());
            boolean valid = "valid".equals(c.str("status"));
            List<JsonElement> mine = new ArrayList<>();
            for (JsonObject coupon : list("coupons")) {
                if (num(coupon, "user_id") == userId && couponValid(coupon) == valid) {
                    JsonObject copy = coupon.deepCopy();
                    copy.remove("user_id");
                    copy.addProperty("status_name", couponValid(coupon) ? "未使用"
                            : num(coupon, "status") == 1 ? "已过期" : "已使用");
                    mine.add(copy);
                }
            }
            Collections.reverse(mine);
            return page(mine, c.num("offset"), c.num("limit"));
        });
    }

    // ---------------------------------------------------------------- books, chapters, subscriptions

    private void registerBooks() {
        gets.put("book", c -> bookJson(book(c.num("book_id")), c.optUser()));
        gets.put("book_index", c -> {
            JsonObject entry = book(c.num("book_id"));
            JsonArray reply = new JsonArray();
            chapters(entry).forEach(chapter -> reply.add(chapterJson(entry, chapter, false)));
            return reply;
        });
        gets.put("chapter", c -> {
            JsonObject entry = book(c.num("book_id"));
            JsonObject chapter = chapter(entry, c.num("chapter_id"));
            if (!readable(entry, chapter, c.optUser())) {
                JsonObject user = c.user();
                if (!Boolean.parseBoolean(c.str("subscribe"))) {
                    throw new ApiError(400, NEEDS_SUBSCRIPTION, "本章为付费章节，订阅后即可阅读");
                }
                buy(user, entry, num(chapter, "chapter_id"), c.num("whole_subscribe") == 1 ? Integer.MAX_VALUE : 1);
            }
            return chapterJson(entry, chapter, true);
        });
        gets.put("get_cost_chapters", c -> {
            JsonObject user = c.user();
            JsonObject entry = book(c.num("book_id"));
            JsonArray reply = new JsonArray();
            for (JsonObject chapter : from(entry, c.num("start_chapter_id"))) {
                if (num(chapter, "chapter_vip") == 1 && readable(entry, chapter, user)) {
                    reply.add(num(chapter, "chapter_id"));
                }
            }
            return reply;
        });
        posts.put("book_chapters_by_ids", c -> {
            JsonObject user = c.user();
            JsonObject entry = book(c.num("book_id"));
            List<JsonObject> wanted = new ArrayList<>();
            JsonArray ids = c.body.has("chapter_ids") && c.body.get("chapter_ids").isJsonArray()
                    ? c.body.getAsJsonArray("chapter_ids") : new JsonArray();
            if (ids.size() > 0) {
                for (JsonElement id : ids) {
                    JsonObject chapter = chapter(entry, id.getAsInt());
                    if (!readable(entry, chapter, user)) {
                        throw new ApiError(400, NEEDS_SUBSCRIPTION, "《" + str(chapter, "chapter_title") + "》尚未订阅");
                    }
                    wanted.add(chapter);
                }
            } else {
                for (JsonObject chapter : from(entry, c.num("start_chapter_id"))) {
                    if (readable(entry, chapter, user) && wanted.size() < 50) {
                        wanted.add(chapter);
                    }
                }
            }
            JsonArray reply = new JsonArray();
            wanted.forEach(chapter -> reply.add(chapterJson(entry, chapter, true)));
            return reply;
        });
        gets.put("query_freelimit", c -> {
            // limit_time is the offer's end in epoch seconds, as the store's limitTime.
            long until = book(c.num("book_id")).get("limit_free_until").getAsLong();
            boolean free = until > System.currentTimeMillis();
            return obj("limit_free", free, "limit_time", free ? (int) (until / 1000) : 0);
        });
        gets.put("subscribe_info", c -> {
            JsonObject entry = book(c.num("book_id"));
            JsonObject info = entry.getAsJsonObject("info");
            if (bool(entry, "whole_sale")) {
                return obj("title", str(info, "book_name"), "summary", "全本订阅，共" + chapters(entry).size() + "章",
                        "price", num(info, "book_price"), "whole_subscribe", 1);
            }
            JsonObject chapter = chapter(entry, c.num("chapter_id"));
            return obj("title", str(chapter, "chapter_title"), "summary", "本章共" + words(chapter) + "字",
                    "price", num(chapter, "price"), "whole_subscribe", 0);
        });
        gets.put("check_subscribe_type", c -> {
            JsonObject user = c.user();
            JsonObject entry = book(c.num("book_id"));
            JsonObject info = entry.getAsJsonObject("info");
            return obj("title", str(info, "book_name"), "summary", str(info, "book_short_intro"),
                    "price", num(info, "book_price"), "whole_subscribe", ownsBook(user, entry) ? 1 : 0);
        });
        posts.put("subscribe", c -> {
            JsonObject user = c.user();
            int limit = c.num("whole_subscribe") == 1 ? Integer.MAX_VALUE : c.num("limit");
            if (limit <= 0) {
                throw new ApiError(400, BAD_PARAM, "请选择订阅的章节数");
            }
            return buy(user, book(c.num("book_id")), c.num("start_chapter_id"), limit);
        });
        posts.put("reward", c -> {
            JsonObject user = c.user();
            JsonObject entry = book(c.num("book_id"));
            int coin = c.num("coin");
            if (coin <= 0) {
                throw new ApiError(400, BAD_PARAM, "打赏数额不正确");
            }
            addCost(user, entry, null, "reward", spend(user, coin));
            return new JsonObject();
        });
        posts.put("vote", c -> {
            c.user();
            JsonObject info = book(c.num("book_id")).getAsJsonObject("info");
            int votes = c.num("vote_num");
            if (votes <= 0) {
                throw new ApiError(400, BAD_PARAM, "投票数不正确");
            }
            info.addProperty("vote_number", num(info, "vote_number") + votes);
            return new JsonPrimitive(true);
        });
        posts.put("bookshelf_sync", c -> {
            JsonObject user = c.user();
            JsonArray shelf = user.getAsJsonArray("shelf");
            for (JsonElement id : array(c.body, "ids")) {
                if (books.containsKey(id.getAsInt()) && !contains(shelf, id)) {
                    shelf.add(id.getAsInt());
                }
            }
            for (JsonElement id : array(c.body, "delete")) {
                shelf.remove(new JsonPrimitive(id.getAsInt()));
            }
            JsonArray reply = new JsonArray();
            shelf.forEach(id -> reply.add(bookJson(books.get(id.getAsInt()), user)));
            return reply;
        });
        posts.put("save_read_log", c -> {
            JsonObject user = c.user();
            JsonObject entry = book(c.num("book_id"));
            JsonObject chapter = chapter(entry, c.num("chapter_id"));
            if (!user.has("read_log")) {
                user.add("read_log", new JsonObject());
            }
            user.getAsJsonObject("read_log").add(String.valueOf(c.num("book_id")), obj("book_id", c.num("book_id"),
                    "chapter_id", num(chapter, "chapter_id"), "chapter_title", str(chapter, "chapter_title"),
                    "position", c.num("position"), "readtime", Long.parseLong(nonEmpty(c.str("readtime"), "0"))));
            return new JsonObject();
        });
        gets.put("get_read_log", c -> {
            JsonObject user = c.user();
            int bookId = num(book(c.num("book_id")).getAsJsonObject("info"), "book_id");
            JsonObject log = user.has("read_log") ? user.getAsJsonObject("read_log").getAsJsonObject(String.valueOf(bookId)) : null;
            return log != null ? log.deepCopy()
                    : obj("book_id", bookId, "chapter_id", 0, "chapter_title", "", "position", 0, "readtime", 0);
        });
    }

    /**
     * Buys up to limit paid chapters the user lacks, from startChapterId on (or the whole book
     * when it is sold whole); refuses when nothing is left or the balance is short.
     */
    private JsonObject buy(JsonObject user, JsonObject entry, int startChapterId, int limit) {
        if (bool(entry, "whole_sale")) {
            if (ownsBook(user, entry)) {
                throw new ApiError(400, 11602, "已订阅全本");
            }
            int price = num(entry.getAsJsonObject("info"), "book_price");
            int[] spent = spend(user, price);
            user.getAsJsonArray("books_bought").add(entry.getAsJsonObject("info").get("book_id"));
            addCost(user, entry, null, "whole", spent);
            List<JsonObject> all = chapters(entry);
            return subscribeResult(user, entry, all.get(0), all.get(all.size() - 1), price, all.size());
        }
        List<JsonObject> wanted = new ArrayList<>();
        int price = 0;
        for (JsonObject chapter : from(entry, startChapterId)) {
            if (wanted.size() < limit && !readable(entry, chapter, user)) {
                wanted.add(chapter);
                price += num(chapter, "price");
            }
        }
        if (wanted.isEmpty()) {
            throw new ApiError(400, 11602, "没有需要订阅的章节");
        }
        checkBalance(user, price);
        for (JsonObject chapter : wanted) {
            user.getAsJsonArray("chapters_bought").add(chapter.get("chapter_id"));
            addCost(user, entry, chapter, "chapter", spend(user, num(chapter, "price")));
        }
        return subscribeResult(user, entry, wanted.get(0), wanted.get(wanted.size() - 1), price, wanted.size());
    }

    private JsonObject subscribeResult(JsonObject user, JsonObject entry, JsonObject first, JsonObject last, int coin, int count) {
        int subscribed = 0;
        for (JsonObject chapter : chapters(entry)) {
            if (num(chapter, "chapter_vip") == 1 && readable(entry, chapter, user)) {
                subscribed++;
            }
        }
        return obj("coin", coin, "cost_count", count, "start_chapter_id", num(first, "chapter_id"),
                "end_chapter_id", num(last, "chapter_id"), "start_chapter_name", str(first, "chapter_title"),
                "end_chapter_name", str(last, "chapter_title"), "subscribed_count", subscribed);
    }

    /** Takes amount from the user's premium first, then coins; returns {coin, premium} taken. */
    private int[] spend(JsonObject user, int amount) {
        JsonObject profile = user.getAsJsonObject("profile");
        checkBalance(user, amount);
        int coin = num(profile, "user_coin");
        int premium = num(profile, "user_premium");
        int fromPremium = Math.min(premium, amount);
        profile.addProperty("user_premium", premium - fromPremium);
        profile.addProperty("user_coin", coin - (amount - fromPremium));
        return new int[]{amount - fromPremium, fromPremium};
    }

    private void checkBalance(JsonObject user, int amount) {
        JsonObject profile = user.getAsJsonObject("profile");
        int balance = num(profile, "user_coin") + num(profile, "user_premium");
        if (balance < amount) {
            throw new ApiError(400, SHORT_OF_COINS, "余额不足，需要" + amount + "书币，当前" + balance + "书币");
        }
    }

    private void addCost(JsonObject user, JsonObject entry, JsonObject chapter, String type, int[] spent) {
        JsonArray costs = data.getAsJsonArray("costs");
        costs.add(obj("id", nextId(costs, null, "id"), "user_id", userId(user),
                "book_id", num(entry.getAsJsonObject("info"), "book_id"),
                "chapter_id", chapter == null ? 0 : num(chapter, "chapter_id"), "cost_type", type,
                "cost_coin", spent[0], "cost_premium", spent[1], "cost_time", format(System.currentTimeMillis()),
                "cost_channel", "android"));
    }

    private boolean readable(JsonObject entry, JsonObject chapter, JsonObject user) {
        return num(chapter, "chapter_vip") == 0
                || entry.get("limit_free_until").getAsLong() > System.currentTimeMillis()
                || user != null && (ownsBook(user, entry) || contains(user.getAsJsonArray("chapters_bought"), chapter.get("chapter_id")));
    }

    private boolean ownsBook(JsonObject user, JsonObject entry) {
        return contains(user.getAsJsonArray("books_bought"), entry.getAsJsonObject("info").get("book_id"));
    }

    // ---------------------------------------------------------------- comments

    private void registerComments() {
        gets.put("comment_list", c -> {
            JsonObject entry = book(c.num("book_id"));
            int bookId = num(entry.getAsJsonObject("info"), "book_id");
            int type = c.num("comment_type");
            int startId = c.num("start_id");
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject comment : list("comments")) {
                if (num(comment, "book_id") == bookId && num(comment, "reply_to") == 0
                        && (type == 0 || num(comment, "comment_type") == type)
                        && (startId <= 0 || num(comment, "comment_id") < startId)) {
                    found.add(commentJson(comment));
                }
            }
            found.sort(Comparator.comparingInt((JsonElement e) -> -Integer.parseInt(str(e.getAsJsonObject(), "comment_id"))));
            return page(found, 0, c.num("limit"));
        });
        gets.put("comment_count", c -> {
            int bookId = num(book(c.num("book_id")).getAsJsonObject("info"), "book_id");
            int count = 0;
            for (JsonObject comment : list("comments")) {
                count += num(comment, "book_id") == bookId ? 1 : 0;
            }
            return obj("comment_count", String.valueOf(count));
        });
        posts.put("comment", c -> {
            JsonObject user = c.user();
            JsonObject entry = book(c.num("book_id"));
            int type = c.num("comment_type");
            String content = c.str("comment_content").trim();
            if (type != 1 && type != 2) {
                throw new ApiError(400, BAD_PARAM, "评论类型不正确");
            }
            if (content.isEmpty() || content.length() > 500) {
                throw new ApiError(400, 10301, "评论内容须为1到500个字");
            }
            int chapterId = c.num("chapter_id") > 0 ? num(chapter(entry, c.num("chapter_id")), "chapter_id") : 0;
            JsonArray comments = data.getAsJsonArray("comments");
            comments.add(obj("comment_id", nextId(comments, null, "comment_id"), "book_id", num(entry.getAsJsonObject("info"), "book_id"),
                    "user_id", userId(user), "comment_type", type, "chapter_id", chapterId, "comment_content", content,
                    "comment_time", format(System.currentTimeMillis()), "vote_num", 0, "comment_top", "0",
                    "comment_good", "0", "reply_to", 0));
            return new JsonObject();
        });
        gets.put("comment_vote", c -> {
            JsonObject user = c.user();
            JsonObject comment = find(list("comments"), "comment_id", c.str("comment_id"));
            if (comment == null) {
                throw new ApiError(400, NOT_FOUND, "评论不存在");
            }
            if (!comment.has("voters")) {
                comment.add("voters", new JsonArray());
            }
            if (contains(comment.getAsJsonArray("voters"), new JsonPrimitive(userId(user)))) {
                throw new ApiError(400, 10302, "已经赞过了");
            }
            comment.getAsJsonArray("voters").add(userId(user));
            comment.addProperty("vote_num", num(comment, "vote_num") + 1);
            return new JsonObject();
        });
    }

    private JsonObject commentJson(JsonObject comment) {
        JsonObject user = userById(num(comment, "user_id"));
        JsonObject profile = user != null ? user.getAsJsonObject("profile") : new JsonObject();
        JsonObject entry = books.get(num(comment, "book_id"));
        int coinTotal = 0;
        for (JsonObject cost : list("costs")) {
            if (num(cost, "user_id") == num(comment, "user_id") && num(cost, "book_id") == num(comment, "book_id")) {
                coinTotal += num(cost, "cost_coin") + num(cost, "cost_premium");
            }
        }
        JsonArray replies = new JsonArray();
        for (JsonObject reply : list("comments")) {
            if (num(reply, "reply_to") == num(comment, "comment_id")) {
                JsonObject json = commentJson(reply);
                json.addProperty("comment_target", str(profile, "user_nick"));
                replies.add(json);
            }
        }
        JsonObject json = obj("comment_id", str(comment, "comment_id"), "user_id", str(comment, "user_id"),
                "user_avatar", str(profile, "user_avatar"), "user_nick", str(profile, "user_nick"),
                "user_vip_level", String.valueOf(num(profile, "vip_level")), "comment_content", str(comment, "comment_content"),
                "comment_target", "", "comment_top", str(comment, "comment_top"), "comment_good", str(comment, "comment_good"),
                "comment_time", str(comment, "comment_time"), "vote_num", num(comment, "vote_num"),
                "is_vip", num(profile, "vip_level") > 0 ? 1 : 0,
                "is_author", num(comment, "user_id") == num(entry.getAsJsonObject("info"), "user_id") ? 1 : 0,
                "user_coin_total", coinTotal, "reply", replies);
        if (num(comment, "chapter_id") > 0) {
            JsonObject chapter = chapter(entry, num(comment, "chapter_id"));
            json.add("chapter", obj("book_id", num(comment, "book_id"), "chapter_id", num(chapter, "chapter_id"),
                    "chapter_title", str(chapter, "chapter_title")));
        }
        return json;
    }

    // ---------------------------------------------------------------- store front, lists, search

    private void registerStore() {
        gets.put("main_banners", c -> data.getAsJsonArray("banners").deepCopy());
        gets.put("main_navigation", c -> data.getAsJsonArray("navigations").deepCopy());
        gets.put("hot_search", c -> data.getAsJsonArray("hot_search").deepCopy());
        gets.put("get_apk_version", c -> data.getAsJsonObject("update").deepCopy());
        gets.put("get_daily_tips", c -> {
            JsonArray tips = data.getAsJsonArray("daily_tips");
            int day = (int) (System.currentTimeMillis() / 86_400_000L);
            return obj("desc", tips.get(day % tips.size()).getAsString());
        });
        gets.put("splash", c -> {
            long now = System.currentTimeMillis();
            for (JsonObject ad : list("splash")) {
                if (parseTime(str(ad, "start_time")) <= now && now < parseTime(str(ad, "end_time"))) {
                    return ad.deepCopy();
                }
            }
            return obj("id", 0, "type", "");
        });
        gets.put("main_recommends", c -> {
            JsonObject user = c.optUser();
            JsonArray reply = new JsonArray();
            for (JsonObject group : list("recommends")) {
                JsonObject copy = group.deepCopy();
                copy.add("books", booksJson(group.getAsJsonArray("books"), user));
                reply.add(copy);
            }
            return reply;
        });
        gets.put("get_choiceness_list", c -> page(new ArrayList<>(list("choiceness")), c.num("offset"), c.num("limit")));
        gets.put("get_choiceness_by_book", c -> {
            String category = str(book(c.num("book_id")).getAsJsonObject("info"), "class_name");
            List<JsonElement> picks = new ArrayList<>();
            for (JsonObject pick : list("choiceness")) {
                JsonObject entry = books.get(Integer.parseInt(str(pick, "book_id")));
                if (Integer.parseInt(str(pick, "book_id")) != c.num("book_id")) {
                    // Picks of the same category come first.
                    picks.add(category.equals(str(entry.getAsJsonObject("info"), "class_name")) ? 0 : picks.size(), pick.deepCopy());
                }
            }
            return page(picks, 0, 0);
        });
        gets.put("rank_types", c -> {
            JsonArray reply = new JsonArray();
            list("rank_types").forEach(type -> reply.add(obj("type", str(type, "type"), "name", str(type, "name"))));
            return reply;
        });
        gets.put("rank_list", c -> {
            JsonObject type = find(list("rank_types"), "type", c.str("type"));
            if (type == null) {
                throw new ApiError(400, NOT_FOUND, "没有这个排行榜");
            }
            String key = str(type, "sort");
            List<JsonElement> ranked = new ArrayList<>();
            books.values().forEach(entry -> ranked.add(bookJson(entry, c.optUser())));
            ranked.sort((a, b) -> compare(b.getAsJsonObject().get(key), a.getAsJsonObject().get(key)));
            return page(ranked, c.num("offset"), c.num("limit"));
        });
        gets.put("search_book", c -> {
            String keyword = c.str("keyword").trim().toLowerCase();
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject entry : books.values()) {
                JsonObject info = entry.getAsJsonObject("info");
                String text = (str(info, "book_name") + " " + str(info, "author_name") + " " + str(info, "class_name")
                        + " " + str(info, "book_tags")).toLowerCase();
                if (!keyword.isEmpty() && text.contains(keyword)) {
                    found.add(bookJson(entry, c.optUser()));
                }
            }
            return page(found, c.num("offset"), c.num("limit"));
        });
        gets.put("get_tjs", c -> booksJson(data.getAsJsonObject("tjs").getAsJsonArray(c.str("tj_type")), c.optUser()));
        gets.put("book_tjs", c -> {
            JsonObject info = book(c.num("book_id")).getAsJsonObject("info");
            JsonArray reply = new JsonArray();
            for (JsonObject entry : books.values()) {
                JsonObject other = entry.getAsJsonObject("info");
                if (num(other, "book_id") != num(info, "book_id") && str(other, "class_name").equals(str(info, "class_name"))) {
                    reply.add(bookJson(entry, c.optUser()));
                }
            }
            return reply;
        });
        gets.put("author_book", c -> {
            JsonArray reply = new JsonArray();
            // user_id -1 (the end page) means the author of book_id.
            String author = c.str("user_id");
            for (JsonObject entry : books.values()) {
                JsonObject info = entry.getAsJsonObject("info");
                if ("-1".equals(c.str("user_id")) && str(info, "book_id").equals(c.str("book_id"))) {
                    author = str(info, "user_id");
                }
            }
            for (JsonObject entry : books.values()) {
                JsonObject info = entry.getAsJsonObject("info");
                if (str(info, "user_id").equals(author) && !str(info, "book_id").equals(c.str("book_id"))) {
                    reply.add(bookJson(entry, c.optUser()));
                }
            }
            return reply;
        });
        gets.put("bookshelf_push", c -> obj("list", booksJson(data.getAsJsonArray("bookshelf_push"), c.optUser()),
                "batch_time", today()));
        gets.put("book_recommends", c -> {
            JsonObject user = c.optUser();
            JsonArray reply = new JsonArray();
            for (JsonElement id : data.getAsJsonArray("shelf_recommends")) {
                if (user == null || !contains(user.getAsJsonArray("shelf"), id)) {
                    reply.add(bookJson(books.get(id.getAsInt()), user));
                }
            }
            return reply;
        });
        posts.put("communal_action", c -> {
            // action names a GET endpoint of this server; params is its query string or a JSON object.
            Endpoint endpoint = gets.get(c.str("action"));
            if (endpoint == null) {
                throw new ApiError(400, NOT_FOUND, "没有这个动作: " + c.str("action"));
            }
            String params = c.str("params").trim();
            Map<String, String> query = params.startsWith("{") ? new HashMap<>() : query(params);
            JsonObject body = params.startsWith("{") ? JsonParser.parseString(params).getAsJsonObject() : new JsonObject();
            return endpoint.handle(new Call(query, body, c.token, null, null));
        });
    }

    // ---------------------------------------------------------------- orders and spending records

    private void registerPayments() {
        // Orders are only recorded: nothing here takes payment or marks one paid, so order_status
        // stays "0", no coins are credited, the coupon stays unused, and order_list never lists
        // such an order.
        posts.put("order", c -> {
            JsonObject user = c.user();
            double yuan;
            try {
                yuan = Double.parseDouble(c.str("order_fee"));
            } catch (NumberFormatException e) {
                yuan = 0;
            }
            if (yuan <= 0) {
                throw new ApiError(400, 10601, "充值金额不正确");
            }
            String couponId = c.str("user_coupon_id");
            if (!couponId.isEmpty() && !"0".equals(couponId)) {
                JsonObject coupon = find(list("coupons"), "id", couponId);
                if (coupon == null || num(coupon, "user_id") != userId(user) || !couponValid(coupon)) {
                    throw new ApiError(400, 10602, "优惠券不可用");
                }
            }
            JsonArray orders = data.getAsJsonArray("orders");
            int id = nextId(orders, null, "id");
            long now = System.currentTimeMillis();
            String orderId = "YQ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + String.format("%03d", id);
            orders.add(obj("id", String.valueOf(id), "order_id", orderId, "user_id", String.valueOf(userId(user)),
                    "order_fee", c.str("order_fee"), "order_coin", String.valueOf(Math.round(yuan * num(data, "coin_per_yuan"))),
                    "order_premium", "0", "order_create", format(now), "order_modify", format(now), "order_status", "0",
                    "order_type", c.str("type"), "channel_id", c.str("channel_id"), "user_coupon_id", couponId));
            return obj("id", String.valueOf(id), "order_id", orderId);
        });
        gets.put("get_alipay_config", c -> {
            JsonObject order = unpaidOrder(c);
            // Unlike an Alipay app order string, which puts these fields in biz_content beside
            // app_id, method and a sign, this is a bare unsigned list.
            return obj("order", "out_trade_no=" + str(order, "order_id") + "&total_amount=" + str(order, "order_fee")
                    + "&subject=" + str(order, "order_coin") + "书币");
        });
        gets.put("get_ipaynow_config", c -> {
            JsonObject order = unpaidOrder(c);
            long fen = Math.round(Double.parseDouble(str(order, "order_fee")) * 100);
            return obj("string", "mhtOrderNo=" + str(order, "order_id") + "&mhtOrderAmt=" + fen
                    + "&mhtOrderName=" + str(order, "order_coin") + "书币");
        });
        gets.put("wechat_order", c -> {
            JsonObject order = unpaidOrder(c);
            JsonObject wechat = data.getAsJsonObject("wechat");
            String nonce = Long.toHexString(random.nextLong());
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            // The prepay id is made up here rather than obtained from WeChat Pay, and the MD5 sign
            // covers the sorted fields without the merchant key that WeChat Pay's signature
            // appends.
            String prepayId = "prepay-" + str(order, "order_id");
            String signed = "appid=" + str(wechat, "appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                    + str(wechat, "partnerid") + "&prepayid=" + prepayId + "&timestamp=" + timestamp;
            return obj("appid", str(wechat, "appid"), "partnerid", str(wechat, "partnerid"), "prepayid", prepayId,
                    "package", "Sign=WXPay", "noncestr", nonce, "timestamp", timestamp, "sign", md5(signed));
        });
        gets.put("order_list", c -> {
            String userId = String.valueOf(userId(c.user()));
            // The payment log: paid orders only (order_status 1).
            return beforeId(list("orders"), o -> userId.equals(str(o, "user_id")) && "1".equals(str(o, "order_status")),
                    "id", c.num("start_id"), c.num("limit"), o -> o);
        });
        gets.put("cost_list", c -> {
            int userId = userId(c.user());
            String bookId = c.str("book_id");
            return beforeId(list("costs"), cost -> num(cost, "user_id") == userId && !"reward".equals(str(cost, "cost_type"))
                    && (bookId.isEmpty() || str(cost, "book_id").equals(bookId)), "id", c.num("start_id"), c.num("limit"), cost -> {
                JsonObject info = books.get(num(cost, "book_id")).getAsJsonObject("info");
                JsonObject chapter = num(cost, "chapter_id") > 0 ? chapter(books.get(num(cost, "book_id")), num(cost, "chapter_id")) : null;
                return obj("id", str(cost, "id"), "cost_type", str(cost, "cost_type"), "cost_premium", str(cost, "cost_premium"),
                        "cost_coin", str(cost, "cost_coin"), "book_name", str(info, "book_name"), "book_id", str(cost, "book_id"),
                        "cost_from", "whole".equals(str(cost, "cost_type")) ? "全本订阅" : "章节订阅",
                        "author_name", str(info, "author_name"), "cost_time", str(cost, "cost_time"), "user_id", str(cost, "user_id"),
                        "chapter_title", chapter == null ? "" : str(chapter, "chapter_title"),
                        "chapter_id", chapter == null ? "" : str(chapter, "chapter_id"), "cost_channel", str(cost, "cost_channel"));
            });
        });
        gets.put("reward_list", c -> {
            int userId = userId(c.user());
            return beforeId(list("costs"), cost -> num(cost, "user_id") == userId && "reward".equals(str(cost, "cost_type")),
                    "id", c.num("start_id"), c.num("limit"), cost -> obj("id", str(cost, "id"), "cost_time", str(cost, "cost_time"),
                            "cost_coin", str(cost, "cost_coin"), "cost_premium", str(cost, "cost_premium"), "book_id", str(cost, "book_id"),
                            "book_name", str(books.get(num(cost, "book_id")).getAsJsonObject("info"), "book_name")));
        });
        gets.put("package_list", c -> {
            int userId = userId(c.user());
            return beforeId(list("packages"), p -> num(p, "user_id") == userId, "id", c.num("start_id"), c.num("limit"), p -> {
                JsonObject copy = p.deepCopy();
                copy.remove("user_id");
                return copy;
            });
        });
        gets.put("cost_book_list", c -> costsByBook(c, false));
        gets.put("cost_gather", c -> costsByBook(c, true));
    }

    /** Spending summed per book (and per kind of spending when byType), newest first. */
    private JsonArray costsByBook(Call c, boolean byType) {
        JsonObject user = c.user();
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        List<JsonObject> costs = list("costs");
        Collections.reverse(costs);
        for (JsonObject cost : costs) {
            String type = str(cost, "cost_type");
            if (num(cost, "user_id") != userId(user) || !byType && "reward".equals(type)) {
                continue;
            }
            JsonObject group = groups.computeIfAbsent(str(cost, "book_id") + (byType ? "/" + type : ""), key -> obj(
                    "book", bookJson(books.get(num(cost, "book_id")), user), "user_id", str(cost, "user_id"),
                    "book_id", str(cost, "book_id"), "total_cost_coin", 0, "total_cost_premium", 0, "cost_num", 0,
                    "cost_site", str(cost, "cost_channel"), "cost_time", str(cost, "cost_time"), "cost_type", type,
                    "whole_subscribe", 0));
            group.addProperty("total_cost_coin", num(group, "total_cost_coin") + num(cost, "cost_coin"));
            group.addProperty("total_cost_premium", num(group, "total_cost_premium") + num(cost, "cost_premium"));
            group.addProperty("cost_num", num(group, "cost_num") + 1);
            if ("whole".equals(type)) {
                group.addProperty("whole_subscribe", 1);
            }
        }
        return page(new ArrayList<>(groups.values()), c.num("offset"), c.num("limit"));
    }

    private JsonObject unpaidOrder(Call c) {
        JsonObject order = find(list("orders"), "order_id", c.str("order_id"));
        if (order == null || !str(order, "user_id").equals(String.valueOf(userId(c.user())))) {
            throw new ApiError(400, 10603, "订单不存在");
        }
        if (!"0".equals(str(order, "order_status"))) {
            throw new ApiError(400, 10604, "订单已支付");
        }
        return order;
    }

    // ---------------------------------------------------------------- users and tokens

    private JsonObject loginReply(JsonObject user) {
        return obj("authorization", issue(userId(user), null), "user", profile(user));
    }

    /** A new access token for the user, with the given refresh token or a new one. */
    private JsonObject issue(int userId, String refreshToken) {
        String access = UUID.randomUUID().toString().replace("-", "");
        tokens.put(access, new long[]{userId, System.currentTimeMillis() + num(data, "token_ttl_seconds") * 1000L});
        if (refreshToken == null) {
            refreshToken = UUID.randomUUID().toString().replace("-", "");
            refreshTokens.put(refreshToken, userId);
        }
        return obj("access_token", access, "refresh_token", refreshToken);
    }

    private JsonObject profile(JsonObject user) {
        JsonObject profile = user.getAsJsonObject("profile").deepCopy();
        profile.addProperty("sign_in", today().equals(str(user, "sign_date")));
        return profile;
    }

    private int userId(JsonObject user) {
        return num(user.getAsJsonObject("profile"), "user_id");
    }

    private JsonObject userById(int id) {
        for (JsonObject user : list("users")) {
            if (userId(user) == id) {
                return user;
            }
        }
        return null;
    }

    private JsonObject userByPhone(String phone) {
        for (JsonObject user : list("users")) {
            if (str(user.getAsJsonObject("profile"), "user_mobile").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    private JsonObject userBySocial(String account) {
        for (JsonObject user : list("users")) {
            if (contains(user.getAsJsonArray("social"), new JsonPrimitive(account))) {
                return user;
            }
        }
        throw new ApiError(400, 10203, "该账号尚未注册，请先用手机号注册");
    }

    private String checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(400, 10003, "手机号格式不正确");
        }
        return phone;
    }

    private String checkPassword(String password) {
        if (password.length() < 6) {
            throw new ApiError(400, 10206, "密码至少6位");
        }
        return password;
    }

    /** The code must be the one last sent to the phone for this purpose; it is used up then. */
    private void useCode(String phone, String purpose, String code) {
        if (!code.equals(codesSent.get(phone + "/" + purpose))) {
            throw new ApiError(400, 10004, "验证码错误");
        }
        codesSent.remove(phone + "/" + purpose);
    }

    private boolean couponValid(JsonObject coupon) {
        return num(coupon, "status") == 1 && parseTime(str(coupon, "expiry_time")) > System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- books as JSON

    private JsonObject book(int bookId) {
        JsonObject entry = books.get(bookId);
        if (entry == null) {
            throw new ApiError(400, NOT_FOUND, "书籍不存在");
        }
        return entry;
    }

    private List<JsonObject> chapters(JsonObject entry) {
        List<JsonObject> chapters = new ArrayList<>();
        entry.getAsJsonArray("chapters").forEach(chapter -> chapters.add(chapter.getAsJsonObject()));
        return chapters;
    }

    private JsonObject chapter(JsonObject entry, int chapterId) {
        for (JsonObject chapter : chapters(entry)) {
            if (num(chapter, "chapter_id") == chapterId) {
                return chapter;
            }
        }
        throw new ApiError(400, NOT_FOUND, "章节不存在");
    }

    /** The chapters from the given one on (all of them when it is not in the book). */
    private List<JsonObject> from(JsonObject entry, int chapterId) {
        List<JsonObject> chapters = chapters(entry);
        for (int i = 0; i < chapters.size(); i++) {
            if (num(chapters.get(i), "chapter_id") == chapterId) {
                return chapters.subList(i, chapters.size());
            }
        }
        return chapters;
    }

    private int words(JsonObject chapter) {
        return str(chapter, "text").replaceAll("\\s", "").length();
    }

    private JsonObject bookJson(JsonObject entry, JsonObject user) {
        JsonObject book = entry.getAsJsonObject("info").deepCopy();
        List<JsonObject> chapters = chapters(entry);
        int words = 0;
        boolean vip = false;
        for (JsonObject chapter : chapters) {
            words += words(chapter);
            vip |= num(chapter, "chapter_vip") == 1;
        }
        JsonObject last = chapters.get(chapters.size() - 1);
        book.addProperty("book_chapters", chapters.size());
        book.addProperty("book_words", words);
        book.addProperty("book_vip", vip ? "1" : "0");
        book.addProperty("last_chapter_id", num(last, "chapter_id"));
        book.addProperty("last_chapter_title", str(last, "chapter_title"));
        book.addProperty("book_subscribe", user != null && ownsBook(user, entry));
        return book;
    }

    private JsonArray booksJson(JsonArray ids, JsonObject user) {
        JsonArray reply = new JsonArray();
        if (ids != null) {
            ids.forEach(id -> reply.add(bookJson(book(id.getAsInt()), user)));
        }
        return reply;
    }

    /** A chapter as the app reads it; content is gzipped then Base64-encoded. */
    private JsonObject chapterJson(JsonObject entry, JsonObject chapter, boolean withContent) {
        JsonObject json = obj("book_id", num(entry.getAsJsonObject("info"), "book_id"), "chapter_id", num(chapter, "chapter_id"),
                "chapter_title", str(chapter, "chapter_title"), "chapter_note", "", "chapter_type", 0,
                "chapter_words", words(chapter), "chapter_vip", num(chapter, "chapter_vip"),
                "chapter_pubtime", str(chapter, "chapter_pubtime"), "chapter_code", 0);
        if (withContent) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(str(chapter, "text").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            json.addProperty("content", Base64.getEncoder().encodeToString(bytes.toByteArray()));
        }
        return json;
    }

    // ---------------------------------------------------------------- web pages

    private void registerPages() {
        // recharge: the balance, then each amount with a link per channel calling the JS bridge's pay
        pages.put("GET pay/index/v3", c -> {
            JsonObject user = c.optUser();
            StringBuilder body = new StringBuilder(user == null
                    ? "<p><a href=\"evbetor://MethodCall/login\">登录</a>后查看余额</p>\n"
                    : "<p>账户余额：" + num(user.getAsJsonObject("profile"), "user_coin") + "书币 "
                    + num(user.getAsJsonObject("profile"), "user_premium") + "赠币</p>\n");
            String[][] channels = {{"17", "微信支付"}, {"20", "支付宝"}, {"19", "现在支付"}};
            for (int yuan : new int[]{6, 30, 50, 100}) {
                body.append("<p>").append(yuan).append("元 = ").append(yuan * num(data, "coin_per_yuan")).append("书币");
                for (String[] channel : channels) {
                    String args = obj("channel_id", channel[0], "type", 1, "order_fee", String.valueOf(yuan)).toString();
                    body.append(" <a href=\"evbetor://MethodCall/pay?payResult#")
                            .append(java.net.URLEncoder.encode(args, StandardCharsets.UTF_8)).append("\">")
                            .append(channel[1]).append("</a>");
                }
                body.append("</p>\n");
            }
            return html("充值", body.toString());
        });
        String form = "<form method=\"post\" action=\"feedback\"><p><textarea name=\"content\"></textarea></p>"
                + "<p>联系方式 <input name=\"contact\"></p><p><button type=\"submit\">提交</button></p></form>\n";
        pages.put("GET feedback", c -> html("帮助与反馈", form));
        // a sent form is stored in the data set's "feedback" list
        pages.put("POST feedback", c -> {
            if (c.str("content").trim().isEmpty()) {
                return html("帮助与反馈", "<p>请填写反馈内容</p>\n" + form);
            }
            if (!data.has("feedback")) {
                data.add("feedback", new JsonArray());
            }
            JsonObject user = c.optUser();
            data.getAsJsonArray("feedback").add(obj("user_id", user == null ? 0 : userId(user),
                    "content", c.str("content").trim(), "contact", c.str("contact").trim(), "time", format(System.currentTimeMillis())));
            return html("帮助与反馈", "<p>感谢您的反馈，我们会尽快处理</p>\n");
        });
        // QQ sign-in is not to be had here: the page answers that the user cancelled, as a redirect
        // carrying error and error_description
        pages.put("GET qq/login", c -> {
            if (!c.str("error").isEmpty()) {
                return html("QQ登录", "<p>已取消登录</p>\n");
            }
            String cancelled = "qq/login?error=cancelled&error_description="
                    + java.net.URLEncoder.encode("用户取消了登录", StandardCharsets.UTF_8);
            return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>QQ登录</title>"
                    + "<meta http-equiv=\"refresh\" content=\"0; url=" + baseUrl + cancelled + "\"></head>\n<body>"
                    + "<p><a href=\"" + baseUrl + cancelled + "\">取消登录</a></p>\n</body></html>\n";
        });
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n"
                + body + "</body></html>\n";
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement reply;
        byte[] file = null;
        String page = null;
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String method = exchange.getRequestMethod();
            byte[] raw = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            String token = auth.startsWith("Bearer") ? auth.substring(6).trim() : "";
            synchronized (this) {
                file = "GET".equals(method) ? files.get(path) : null;
                Endpoint endpoint = ("POST".equals(method) ? posts : gets).get(path);
                java.util.function.Function<Call, String> pageOf = pages.get(method + " " + path);
                if (pageOf != null) {
                    Map<String, String> fields = query(exchange.getRequestURI().getRawQuery());
                    fields.putAll(query(type.contains("form-urlencoded") ? new String(raw, StandardCharsets.UTF_8) : null));
                    page = pageOf.apply(new Call(fields, new JsonObject(), token, raw, type));
                    reply = null;
                } else if (file != null) {
                    reply = null;
                } else if (endpoint == null) {
                    boolean other = gets.containsKey(path) || posts.containsKey(path);
                    throw new ApiError(other ? 405 : 404, other ? 405 : 404, "没有这个接口: " + method + " " + path);
                } else {
                    JsonObject body = type.contains("json") && raw.length > 0 ? parseBody(raw) : new JsonObject();
                    reply = endpoint.handle(new Call(query(exchange.getRequestURI().getRawQuery()), body, token, raw, type));
                }
            }
        } catch (ApiError error) {
            status = error.status;
            reply = obj("error", error.code, "message", error.getMessage());
        } catch (RuntimeException error) {
            status = 500;
            reply = obj("error", 500, "message", String.valueOf(error));
        }
        byte[] out = page != null ? page.getBytes(StandardCharsets.UTF_8) : file != null ? file : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", page != null ? "text/html; charset=utf-8"
                : file != null ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    /** One request: query parameters, JSON body (or raw multipart bytes) and the bearer token. */
    private final class Call {
        final Map<String, String> query;
        final JsonObject body;
        final String token;
        final byte[] raw;
        final String contentType;

        Call(Map<String, String> query, JsonObject body, String token, byte[] raw, String contentType) {
            this.query = query;
            this.body = body;
            this.token = token;
            this.raw = raw;
            this.contentType = contentType;
        }

        String str(String name) {
            if (query.containsKey(name)) {
                return query.get(name);
            }
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }

        int num(String name) {
            String value = str(name).trim();
            try {
                return value.isEmpty() ? 0 : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new ApiError(400, BAD_PARAM, "参数错误: " + name);
            }
        }

        /** The logged-in user: 403 without a token, 401 with an unknown or expired one. */
        JsonObject user() {
            if (token.isEmpty()) {
                throw new ApiError(403, NOT_LOGGED_IN, "请登录后继续");
            }
            long[] access = tokens.get(token);
            JsonObject user = access == null || access[1] < System.currentTimeMillis() ? null : userById((int) access[0]);
            if (user == null) {
                throw new ApiError(401, 10401, "token expired");
            }
            return user;
        }

        /** The user when a valid token comes along, else null (an anonymous call). */
        JsonObject optUser() {
            long[] access = tokens.get(token);
            return access == null || access[1] < System.currentTimeMillis() ? null : userById((int) access[0]);
        }

        /** The bytes of a multipart form part, or null. */
        byte[] part(String name) {
            int[] range = partRange(name);
            return range == null ? null : java.util.Arrays.copyOfRange(raw, range[0], range[1]);
        }

        String partFileName(String name) {
            int[] range = partRange(name);
            if (range == null) {
                return null;
            }
            String headers = new String(raw, range[2], range[0] - range[2], StandardCharsets.UTF_8);
            int at = headers.indexOf("filename=\"");
            return at < 0 ? null : headers.substring(at + 10, headers.indexOf('"', at + 10));
        }

        /** {content start, content end, headers start} of the named part. */
        private int[] partRange(String name) {
            int at = contentType == null ? -1 : contentType.indexOf("boundary=");
            if (raw == null || at < 0) {
                return null;
            }
            String delimiter = "--" + contentType.substring(at + 9).replace("\"", "").trim();
            String text = new String(raw, StandardCharsets.ISO_8859_1);
            for (int start = text.indexOf(delimiter); start >= 0; start = text.indexOf(delimiter, start + 1)) {
                int headersStart = start + delimiter.length() + 2;
                int headersEnd = text.indexOf("\r\n\r\n", headersStart);
                int next = text.indexOf("\r\n" + delimiter, headersStart);
                if (headersEnd < 0 || next < 0) {
                    return null;
                }
                if (text.substring(headersStart, headersEnd).contains("name=\"" + name + "\"")) {
                    return new int[]{headersEnd + 4, next, headersStart};
                }
            }
            return null;
        }
    }

    // ---------------------------------------------------------------- small helpers

    private static JsonObject parseBody(byte[] raw) {
        try {
            return JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, BAD_PARAM, "请求体不是JSON对象");
        }
    }

    /** Serves at the URL the file of the data set (apistub/ on the class path) it names, where there is one. */
    private void serveDataFile(String url) throws IOException {
        String path = url.substring(baseUrl.length());
        try (InputStream in = ApiStubServer.class.getResourceAsStream("/apistub/" + path)) {
            if (in != null) {
                files.put(path, readAll(in));
            }
        }
    }

    private static String readData() throws IOException {
        try (InputStream in = ApiStubServer.class.getResourceAsStream("/apistub/data.json")) {
            if (in == null) {
                throw new IOException("apistub/data.json is not on the class path");
            }
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int at = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    query.put(decode(at < 0 ? pair : pair.substring(0, at)), at < 0 ? "" : decode(pair.substring(at + 1)));
                }
            }
        }
        return query;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> items = new ArrayList<>();
        data.getAsJsonArray(key).forEach(item -> items.add(item.getAsJsonObject()));
        return items;
    }

    /** Items from offset on, at most limit of them (all when limit is 0 or less). */
    private static JsonArray page(List<JsonElement> items, int offset, int limit) {
        JsonArray reply = new JsonArray();
        int end = limit > 0 ? Math.min(items.size(), Math.max(offset, 0) + limit) : items.size();
        for (int i = Math.max(offset, 0); i < end; i++) {
            reply.add(items.get(i));
        }
        return reply;
    }

    /** Matching items newest first (highest id), those below startId when it is set, at most limit. */
    private static JsonArray beforeId(List<JsonObject> items, java.util.function.Predicate<JsonObject> match, String idKey,
            int startId, int limit, java.util.function.Function<JsonObject, JsonObject> toJson) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonObject item : items) {
            if (match.test(item) && (startId <= 0 || num(item, idKey) < startId)) {
                found.add(toJson.apply(item));
            }
        }
        found.sort(Comparator.comparingInt((JsonElement e) -> -num(e.getAsJsonObject(), idKey)));
        return page(found, 0, limit);
    }

    private static int nextId(JsonArray items, String inner, String key) {
        int max = 0;
        for (JsonElement item : items) {
            JsonObject object = inner == null ? item.getAsJsonObject() : item.getAsJsonObject().getAsJsonObject(inner);
            max = Math.max(max, num(object, key));
        }
        return max + 1;
    }

    private static JsonObject find(List<JsonObject> items, String key, String value) {
        for (JsonObject item : items) {
            if (str(item, key).equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static boolean contains(JsonArray array, JsonElement value) {
        for (JsonElement item : array) {
            if (item.getAsString().equals(value.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray array(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    private static int compare(JsonElement a, JsonElement b) {
        JsonPrimitive x = a.getAsJsonPrimitive();
        JsonPrimitive y = b.getAsJsonPrimitive();
        return x.isNumber() && y.isNumber() ? Double.compare(x.getAsDouble(), y.getAsDouble()) : x.getAsString().compareTo(y.getAsString());
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int num(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? 0 : value.getAsInt();
    }

    private static boolean bool(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value != null && value.getAsBoolean();
    }

    private static String nonEmpty(String value, String fallback) {
        return value.isEmpty() ? fallback : value;
    }

    /** A JsonObject from key, value pairs. */
    private static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) {
                object.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                object.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty(key, (Boolean) value);
            } else {
                object.addProperty(key, String.valueOf(value));
            }
        }
        return object;
    }

    private static String format(long millis) {
        return new SimpleDateFormat(TIME).format(new Date(millis));
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static long parseTime(String text) {
        try {
            return new SimpleDateFormat(TIME).parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("bad time in apistub data: " + text, e);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
