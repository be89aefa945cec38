/*
 * Stand-in for the app's backend: the API handlers, the state they keep in
 * memory for the run (accounts, SMS codes, sign-ins, gifts, rebate
 * applications, coin records, avatars) and the files and pages the app loads.
 * Game data comes from games.json (classpath "/games.json", else
 * stubs/backend/data/games.json). The SMS gateway is not rebuilt: a code is
 * "sent" by printing the phone number and code to System.out. Game recharges
 * (which a game's own server would record) come from the data file.
 */
package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.backend.BackendServer.Request;
import stubs.backend.BackendServer.Response;

class Api {

    static final int PAGE_SIZE = 5;
    static final String NO_AVATAR = "http://203.0.113.1:81/0";

    private final JSONObject data;
    private final String img;
    private final String down;
    private final Map<String, JSONObject> games = new LinkedHashMap<>();
    private final Map<String, String> styleNames = new LinkedHashMap<>();
    private final Map<String, Integer> downNum = new HashMap<>();
    private final Map<String, Integer> giftLeft = new HashMap<>();
    private final Map<String, Integer> giftIssued = new HashMap<>();

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final List<String[]> headlines = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextMember = 10001;
    private int nextMsg = 1;

    static class Account {
        String memberid, account, pwd, phone = "", mobileregister = "0", nickname, avatar = NO_AVATAR;
        BigDecimal golds = BigDecimal.ZERO.setScale(2);
        String lastSign = "";
        String inviter;
        int signs;
        final List<JSONObject> coins = new ArrayList<>();
        final List<JSONObject> awards = new ArrayList<>();
        final Map<String, JSONObject> gifts = new LinkedHashMap<>();
        final Map<String, JSONObject> applies = new LinkedHashMap<>();
    }

    static class Sms {
        String phone, code, type;
    }

    Api(BackendServer server, JSONObject data) throws Exception {
        this.data = data;
        img = data.optString("img_host");
        down = data.optString("down_host");
        for (JSONObject o : objs(data.optJSONArray("styles"))) {
            JSONObject s = (JSONObject) o;
            styleNames.put(s.optString("id"), s.optString("name"));
        }
        for (JSONObject o : objs(data.optJSONArray("games"))) {
            JSONObject g = (JSONObject) o;
            games.put(g.optString("id"), g);
            downNum.put(g.optString("id"), Integer.parseInt(g.optString("down_num")));
            for (JSONObject x : objs(g.optJSONArray("gifts") == null ? new JSONArray() : g.optJSONArray("gifts"))) {
                JSONObject gift = (JSONObject) x;
                giftLeft.put(g.optString("id") + ":" + gift.optString("style_id"), gift.optInt("count"));
            }
        }
        for (JSONObject o : objs(data.optJSONArray("headlines"))) {
            JSONObject h = (JSONObject) o;
            headlines.add(new String[] {h.optString("account"), h.optString("pay_money"), h.optString("golds")});
        }
        register(server);
    }

    static JSONObject loadData() throws Exception {
        try (InputStream in = Api.class.getResourceAsStream("/games.json")) {
            byte[] b = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get("stubs/backend/data/games.json"));
            return new JSONObject(new String(b, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("games.json not found", e);
        }
    }

    private void register(BackendServer s) throws Exception {
        String home = "/Api.php/Home/";
        // games: plain JSON replies
        s.route(home + "Index/start", false, r -> startAd());
        s.route(home + "Index/index", false, this::index);
        s.route(home + "Game/getGameInfo", false, this::gameInfo);
        s.route(home + "Game/allplay", false, r -> allPlay());
        s.route(home + "Game/searchDefault", false, r -> ok(list(sorted(g -> true, byDownloads()), 0, 8)));
        s.route(home + "Game/search", false, this::search);
        s.route(home + "Game/goodgame", false, r -> page(sorted(g -> "1".equals(g.optString("online")), byDownloads()), r.get("bString")));
        s.route(home + "Game/btgame", false, r -> page(sorted(g -> ratio(g) > 0, Comparator.comparingInt(this::ratio).reversed()), r.get("bString")));
        s.route(home + "Game/newupdate", false, r -> page(sorted(g -> true, Comparator.comparing((JSONObject g) -> g.optString("update")).reversed()), r.get("bString")));
        s.route(home + "Game/getListByStyle", false, r -> page(sorted(g -> g.optString("style").equals(r.get("aString")), byDownloads()), r.get("bString")));
        s.route(home + "Game/getGameAllList", false, r -> categories());
        s.route(home + "Game/openToday", false, r -> openServers(d -> d == 0, r.get("aString")));
        s.route(home + "Game/openTommory", false, r -> openServers(d -> d == 1, r.get("aString")));
        s.route(home + "Game/openYes", false, r -> openServers(d -> d < 0, r.get("aString")));
        s.route(home + "Rank/rank", false, this::rank);
        s.route(home + "Game/searchgame", false, this::searchGame);
        s.route(home + "Game/getGameGift", false, this::gameGifts);
        s.route(home + "Game/receivegift", false, this::receiveGift);
        s.route(home + "Game/mygift", false, this::myGifts);
        s.route(home + "Game/apply_rebate", false, this::applyRebate);
        s.route(home + "User/apply", false, this::apply);
        s.route(home + "User/apply_list", false, this::applyList);
        s.route(home + "User/share", false, this::share);
        s.route(home + "Article/ac_list", false, this::articles);
        s.route(home + "System/introduction", false, r -> ok(data.optJSONArray("introduction")));
        s.route(home + "System/service", false, r -> data.optJSONArray("service_qq").optString(0));
        s.route(home + "System/update", false, this::update);
        // account: replies Base64-encoded
        s.route("/sendmsg", true, this::sendMsg);
        s.route("/api/Applogin/register", true, this::registerAccount);
        s.route("/api/Applogin/registerbymobile", true, this::registerMobile);
        s.route("/api/Applogin/login", true, this::login);
        s.route("/api/User/ucenter", true, this::ucenter);
        s.route("/api/User/upload_avatar", true, this::uploadAvatar);
        s.route("/api/User/update_nickname", true, this::nickname);
        s.route("/api/User/check_first", true, this::checkFirst);
        s.route("/api/User/sign", true, this::sign);
        s.route("/api/Golds/detail", true, this::coinDetail);
        s.route("/api/Golds/award", true, this::awards);
        s.route("/bindingmobile", true, this::bind);
        s.route("/unbindingmobile", true, this::unbind);
        s.route("/unbindingmobilebyaccount", true, this::unbindByAccount);
        s.route("/changepwd", true, this::changePwd);
        s.route("/forgetpwd", true, this::forgetPwd);
        s.route("/qqserver", true, r -> qqServer());
        // pages for the WebViews
        s.route("/protocol", false, r -> html("用户注册协议", data.optString("protocol")));
        s.route("/api/Invite/info", false, this::invitePage);
        s.route(home + "Article/articleshow", false, this::articlePage);
        s.routePrefix(home + "Game/vip/aString/", this::vipPage);
        // files
        s.routePrefix("/apk/", this::apk);
        s.routePrefix("/avatar/", this::avatar);
        s.route("/0", false, r -> png(r.path, 96, 96));
        for (String dir : new String[] {"/icon/", "/pic/", "/banner/", "/ad/", "/style/"}) {
            s.routePrefix(dir, r -> png(r.path, dir.equals("/banner/") || dir.equals("/ad/") ? 320 : 96,
                    dir.equals("/banner/") ? 120 : dir.equals("/ad/") ? 480 : 96));
        }
    }

    static List<JSONObject> objs(JSONArray a) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.optJSONObject(i));
        }
        return list;
    }

    // ---- replies ----

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("error", 0).put("msg", "").put("data", data);
    }

    private static JSONObject fail(int error, String msg) throws Exception {
        return new JSONObject().put("error", error).put("msg", msg);
    }

    /** an error code the app's ErrorUtils turns into its message */
    private static JSONObject fail(int code) throws Exception {
        return fail(code, String.valueOf(code));
    }

    private static JSONObject page(List<JSONObject> items, String page) throws Exception {
        int p = 1;
        try {
            p = Math.max(1, Integer.parseInt(page));
        } catch (NumberFormatException ignored) {
            // the first page
        }
        int from = (p - 1) * PAGE_SIZE;
        if (from >= items.size()) {
            return fail(710233);
        }
        return ok(new JSONArray(items.subList(from, Math.min(items.size(), from + PAGE_SIZE))));
    }

    private static JSONArray list(List<JSONObject> items, int from, int n) {
        return new JSONArray(items.subList(Math.min(from, items.size()), Math.min(items.size(), from + n)));
    }

    // ---- games ----

    private int ratio(JSONObject g) {
        return Integer.parseInt(g.optString("rebate_ratio"));
    }

    private Comparator<JSONObject> byDownloads() {
        return Comparator.comparingInt((JSONObject g) -> downNum.get(g.optString("id"))).reversed();
    }

    private synchronized List<JSONObject> sorted(Predicate<JSONObject> filter, Comparator<JSONObject> order) throws Exception {
        return games.values().stream().filter(filter).sorted(order).map(this::item).collect(Collectors.toList());
    }

    private String icon(JSONObject g) {
        return img + "/icon/" + g.optString("id") + ".png";
    }

    /** the game row every list of the app parses */
    private JSONObject item(JSONObject g) {
        try {
            return row(g);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized JSONObject row(JSONObject g) throws JSONException {
        String id = g.optString("id");
        JSONObject o = new JSONObject();
        o.put("id", id).put("game_icon", icon(g)).put("game_name", g.optString("name"))
                .put("game_style", styleNames.get(g.optString("style"))).put("style_id", g.optString("style"))
                .put("game_size", g.optString("size")).put("game_about", g.optString("about"))
                .put("game_package", g.optString("package")).put("rebate_ratio", g.optString("rebate_ratio"))
                .put("rebate_style", g.optString("rebate_style")).put("onlinegame", g.optString("online"))
                .put("update_time", g.optString("update")).put("createtime", g.optString("update") + " 10:00:00")
                .put("new_version", g.optString("version")).put("game_status", g.optString("status"))
                .put("rebate_info", g.optString("rebate_info")).put("down_num", String.valueOf(downNum.get(id)))
                .put("has_vip", g.optString("has_vip")).put("had_gift", gifts(g).length())
                .put("game_down_url", new JSONArray().put(down + "/apk/" + id + ".apk"));
        JSONArray qudao = g.optJSONArray("qudao");
        if (qudao != null) {
            JSONArray q = new JSONArray();
            for (int i = 0; i < qudao.length(); i++) {
                JSONObject c = qudao.optJSONObject(i);
                String name = id + "_" + (i + 1);
                q.put(new JSONObject().put("down_id", id + "0" + (i + 1)).put("down_name", c.optString("name"))
                        .put("down_version", c.optString("version")).put("down_package", g.optString("package"))
                        .put("down_url", down + "/apk/" + name + ".apk").put("down_md5", md5(fileBytes(name))));
            }
            o.put("qudao_down", q);
        }
        return o;
    }

    private static JSONArray gifts(JSONObject g) {
        return g.optJSONArray("gifts") == null ? new JSONArray() : g.optJSONArray("gifts");
    }

    private Object startAd() throws Exception {
        JSONArray top = new JSONArray();
        for (JSONObject o : objs(data.optJSONArray("start_ads"))) {
            String id = ((JSONObject) o).optString("game");
            top.put(new JSONObject().put("recommend_pic", img + "/ad/" + id + ".png").put("url", id));
        }
        return ok(new JSONObject().put("top", top));
    }

    private Object index(Request r) throws Exception {
        List<JSONObject> all = sorted(g -> true, Comparator.comparing((JSONObject g) -> g.optString("id")));
        JSONObject paged = page(all, r.get("aString"));
        if (paged.optInt("error") != 0) {
            return paged;
        }
        JSONObject d = new JSONObject().put("game", paged.optJSONArray("data"));
        JSONArray top = new JSONArray();
        for (JSONObject o : objs(data.optJSONArray("banners"))) {
            JSONObject b = (JSONObject) o;
            top.put(new JSONObject().put("recommend_pic", img + "/banner/" + b.optString("game") + ".png")
                    .put("url_style", b.optString("url_style")).put("url", b.optString("game")));
        }
        JSONArray heads = new JSONArray();
        synchronized (this) {
            for (int i = headlines.size() - 1; i >= 0 && heads.length() < 5; i--) {
                String[] h = headlines.get(i);
                heads.put(new JSONObject().put("account", h[0]).put("pay_money", h[1]).put("golds", h[2]));
            }
        }
        d.put("top", top).put("headlines", heads).put("hot_week_game", list(sorted(g -> true, byDownloads()), 0, 6));
        return ok(d);
    }

    private Object gameInfo(Request r) throws Exception {
        JSONObject g = games.get(r.get("aString"));
        if (r.get("aString").isEmpty()) {
            return fail(710201);
        }
        if (g == null) {
            return fail(710202);
        }
        JSONObject o = item(g);
        o.put("game_feature", g.optString("feature")).put("game_explain", g.optString("explain"))
                .put("rebate_explain", g.optString("rebate_explain"));
        String server = "";
        String openTime = "";
        for (JSONObject x : objs(g.optJSONArray("servers") == null ? new JSONArray() : g.optJSONArray("servers"))) {
            JSONObject sv = (JSONObject) x;
            if (sv.optInt("day") <= 0) {
                server = sv.optString("name");
                openTime = String.valueOf(openDate(sv).getTime() / 1000);
            }
        }
        o.put("openservice", server).put("open_time", openTime);
        int left = 0;
        synchronized (this) {
            for (JSONObject x : objs(gifts(g))) {
                left += giftLeft.get(g.optString("id") + ":" + ((JSONObject) x).optString("style_id"));
            }
        }
        o.put("giftnum", left);
        JSONArray pics = new JSONArray();
        for (int i = 1; i <= g.optInt("pics"); i++) {
            pics.put(img + "/pic/" + g.optString("id") + "_" + i + ".png");
        }
        return ok(o.put("game_pic", pics));
    }

    private Object allPlay() throws Exception {
        JSONArray d = new JSONArray();
        d.put(list(sorted(g -> true, Comparator.comparing((JSONObject g) -> g.optString("update")).reversed()), 0, 6));
        d.put(list(sorted(g -> true, byDownloads()), 0, 6));
        return ok(d);
    }

    private Object search(Request r) throws Exception {
        String kw = r.get("bString").toLowerCase(Locale.ROOT);
        if (kw.isEmpty()) {
            return fail(710233);
        }
        // the app asks for page 1 only and has no load-more: every match at once
        List<JSONObject> found = sorted(g -> g.optString("name").toLowerCase(Locale.ROOT).contains(kw)
                || g.optString("package").toLowerCase(Locale.ROOT).contains(kw)
                || styleNames.get(g.optString("style")).contains(kw), byDownloads());
        return found.isEmpty() ? fail(710233) : ok(new JSONArray(found));
    }

    private Object categories() throws Exception {
        JSONArray d = new JSONArray();
        for (Map.Entry<String, String> st : styleNames.entrySet()) {
            JSONArray list = new JSONArray();
            for (JSONObject g : sorted(g -> g.optString("style").equals(st.getKey()), byDownloads())) {
                list.put(new JSONObject().put("id", g.optString("id")).put("game_icon", g.optString("game_icon"))
                        .put("game_name", g.optString("game_name")).put("game_status", g.optString("game_status"))
                        .put("down_num", g.optString("down_num")));
            }
            if (list.length() > 0) {
                d.put(new JSONObject().put("styleId", st.getKey()).put("styleContent", st.getValue())
                        .put("icon", img + "/style/" + st.getKey() + ".png").put("gamelist", list));
            }
        }
        return ok(d);
    }

    private static Date openDate(JSONObject server) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, server.optInt("hour"));
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, server.optInt("day"));
        return c.getTime();
    }

    private Object openServers(Predicate<Integer> day, String page) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        List<Date> times = new ArrayList<>();
        for (JSONObject g : games.values()) {
            for (JSONObject x : objs(g.optJSONArray("servers") == null ? new JSONArray() : g.optJSONArray("servers"))) {
                JSONObject sv = (JSONObject) x;
                if (day.test(sv.optInt("day"))) {
                    Date t = openDate(sv);
                    JSONObject row = item(g).put("servername", sv.optString("name"))
                            .put("opentime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(t));
                    int at = 0;
                    while (at < times.size() && times.get(at).after(t)) {
                        at++;
                    }
                    rows.add(at, row);
                    times.add(at, t);
                }
            }
        }
        JSONObject reply = page(rows, page);
        return reply.optInt("error") == 0 || rows.size() > 0 ? reply : fail(710231);
    }

    private Object rank(Request r) throws Exception {
        String type = r.get("aString");
        Predicate<JSONObject> filter;
        Comparator<JSONObject> order = byDownloads();
        switch (type) {
            case "1": // 网游
                filter = g -> "1".equals(g.optString("online"));
                break;
            case "2": // 变态: highest rebate first
                filter = g -> ratio(g) > 0;
                order = Comparator.comparingInt(this::ratio).reversed();
                break;
            case "3": // 畅销: most downloaded
                filter = g -> true;
                break;
            case "4": // 破解
                filter = g -> "10".equals(g.optString("style"));
                break;
            default:
                return fail(710232);
        }
        return page(sorted(filter, order), r.get("cString"));
    }

    private Object searchGame(Request r) throws Exception {
        String names = r.get("aString");
        List<String> installed = new ArrayList<>();
        for (String n : names.replaceAll("^\\[|\\]$", "").split(",")) {
            if (!n.trim().isEmpty()) {
                installed.add(n.trim());
            }
        }
        List<JSONObject> found = sorted(g -> installed.contains(g.optString("name")) && ratio(g) > 0, byDownloads());
        return found.isEmpty() ? fail(710233) : ok(new JSONArray(found));
    }

    // ---- gifts ----

    private Object gameGifts(Request r) throws Exception {
        JSONObject g = games.get(r.get("aString"));
        if (g == null) {
            return fail(710202);
        }
        if (gifts(g).length() == 0) {
            return fail(710227);
        }
        JSONArray d = new JSONArray();
        synchronized (this) {
            Account a = accounts.get(r.get("bString"));
            for (JSONObject x : objs(gifts(g))) {
                JSONObject gift = (JSONObject) x;
                String key = g.optString("id") + ":" + gift.optString("style_id");
                d.put(new JSONObject().put("game_id", g.optString("id")).put("style_id", gift.optString("style_id"))
                        .put("gift_style_name", gift.optString("name")).put("giftnum", String.valueOf(giftLeft.get(key)))
                        .put("explain", gift.optString("explain")).put("start_time", gift.optString("start"))
                        .put("end_time", gift.optString("end")).put("is_receive", a != null && a.gifts.containsKey(key) ? 1 : 0));
            }
        }
        return ok(d);
    }

    private synchronized Object receiveGift(Request r) throws Exception {
        Account a = accounts.get(r.get("bString"));
        JSONObject g = games.get(r.get("aString"));
        if (r.get("cString").isEmpty()) {
            return fail(710228);
        }
        if (a == null) {
            return fail(710222);
        }
        if (g == null) {
            return fail(710202);
        }
        String key = g.optString("id") + ":" + r.get("cString");
        JSONObject gift = null;
        for (JSONObject x : objs(gifts(g))) {
            if (((JSONObject) x).optString("style_id").equals(r.get("cString"))) {
                gift = (JSONObject) x;
            }
        }
        if (gift == null) {
            return fail(710229);
        }
        if (a.gifts.containsKey(key)) {
            return fail(710243, "已经领取过了");
        }
        if (giftLeft.get(key) <= 0) {
            return fail(710230);
        }
        int n = giftIssued.merge(key, 1, Integer::sum);
        giftLeft.put(key, giftLeft.get(key) - 1);
        String code = "LB" + g.optString("id") + gift.optString("style_id") + "-"
                + md5((key + ":" + n).getBytes(StandardCharsets.UTF_8)).substring(0, 10).toUpperCase(Locale.ROOT);
        a.gifts.put(key, new JSONObject().put("game_icon", icon(g)).put("game_name", g.optString("name"))
                .put("gift_style_name", gift.optString("name")).put("gift_code", code).put("times", now()));
        return ok(new JSONObject().put("code", code));
    }

    private synchronized Object myGifts(Request r) throws Exception {
        Account a = accounts.get(r.get("aString"));
        if (a == null) {
            return fail(710222);
        }
        if (a.gifts.isEmpty()) {
            return fail(710233);
        }
        List<JSONObject> list = new ArrayList<>(a.gifts.values());
        java.util.Collections.reverse(list);
        return ok(new JSONArray(list));
    }

    // ---- rebates ----

    private static String day(int daysFromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String rechargeSign(String jjwId, String player, String money, String payDay, String mid) {
        return md5((jjwId + "|" + player + "|" + money + "|" + payDay + "|" + mid).getBytes(StandardCharsets.UTF_8)).substring(0, 16);
    }

    /** the recharges the data file gives a member in each game, as the app's rebate rows */
    private List<JSONObject> recharges(Account a, JSONObject g) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray rs = g.optJSONArray("recharges");
        for (int i = 0; rs != null && i < rs.length(); i++) {
            JSONObject rc = rs.optJSONObject(i);
            int ago = rc.optInt("days_ago");
            String payDay = day(-ago);
            String player = a.memberid + g.optString("id") + (i + 1);
            String sign = rechargeSign(g.optString("id"), player, rc.optString("pay_money"), payDay, a.memberid);
            int daysLeft = 7 - ago;
            String can = a.applies.containsKey(sign) ? "2" : daysLeft >= 0 ? "1" : "0";
            list.add(new JSONObject().put("pay_money", rc.optString("pay_money")).put("player_id", player)
                    .put("pay_day", payDay).put("expire_day", day(daysLeft)).put("can_apply", can)
                    .put("away_apply", String.valueOf(Math.max(0, daysLeft))).put("sign", sign));
        }
        return list;
    }

    private synchronized Object applyRebate(Request r) throws Exception {
        Account a = accounts.get(r.get("aString"));
        if (a == null) {
            return fail(710222);
        }
        JSONArray d = new JSONArray();
        for (JSONObject g : games.values()) {
            List<JSONObject> rc = recharges(a, g);
            if (!rc.isEmpty()) {
                d.put(new JSONObject().put("id", g.optString("id")).put("jjw_id", g.optString("id"))
                        .put("game_name", g.optString("name")).put("game_icon", icon(g)).put("recharge", new JSONArray(rc)));
            }
        }
        return d.length() == 0 ? fail(710233) : ok(d);
    }

    private synchronized Object apply(Request r) throws Exception {
        Account a = accounts.get(r.get("hString"));
        if (a == null) {
            return fail(710222, "账号不存在");
        }
        if (r.get("cString").isEmpty()) {
            return fail(1, "角色名称不能为空");
        }
        if (r.get("kString").isEmpty()) {
            return fail(1, "游戏区服不能为空");
        }
        JSONObject g = games.get(r.get("aString"));
        JSONObject recharge = null;
        for (JSONObject rc : g == null ? new ArrayList<JSONObject>() : recharges(a, g)) {
            if (rc.optString("sign").equals(r.get("iString")) && rc.optString("player_id").equals(r.get("gString"))
                    && rc.optString("pay_money").equals(r.get("eString")) && rc.optString("pay_day").equals(r.get("fString"))) {
                recharge = rc;
            }
        }
        if (recharge == null) {
            return fail(1, "充值记录不存在");
        }
        if ("2".equals(recharge.optString("can_apply"))) {
            return fail(1, "该笔充值已申请过返利");
        }
        if ("0".equals(recharge.optString("can_apply"))) {
            return fail(1, "该笔充值已过申请期限");
        }
        BigDecimal yuan = new BigDecimal(recharge.optString("pay_money")).movePointLeft(2);
        a.applies.put(recharge.optString("sign"), new JSONObject().put("money", recharge.optString("pay_money"))
                .put("recharge_time", recharge.optString("pay_day")).put("game_name", g.optString("name"))
                .put("game_icon", icon(g)).put("role", r.get("cString")).put("server", r.get("kString"))
                .put("remark", r.get("jString")).put("apply_time", now()));
        String masked = a.account.length() > 4 ? a.account.substring(0, 2) + "***" + a.account.substring(a.account.length() - 2) : a.account + "***";
        BigDecimal golds = yuan.multiply(new BigDecimal(ratio(g))).movePointLeft(2).setScale(2, java.math.RoundingMode.HALF_UP);
        headlines.add(new String[] {masked, yuan.toPlainString(), golds.toPlainString()});
        // the rebate is paid in platform coins, listed apart from the other coins (kind "2")
        a.golds = a.golds.add(golds);
        a.coins.add(0, new JSONObject().put("time", now()).put("type", g.optString("name") + "返利").put("add_type", "增加")
                .put("golds", golds.toPlainString()).put("kind", "2"));
        Account inviter = accounts.get(a.inviter);
        if (inviter != null) {
            BigDecimal award = yuan.multiply(new BigDecimal(data.optString("invite_ratio"))).movePointLeft(2).setScale(2, java.math.RoundingMode.HALF_UP);
            inviter.awards.add(0, new JSONObject().put("time", now()).put("type", "好友充值奖励").put("add_type", "增加")
                    .put("golds", award.toPlainString()).put("account", masked).put("pay", yuan.setScale(2).toPlainString()));
            addCoins(inviter, "邀请奖励", award);
        }
        return fail(0, "提交成功");
    }

    private synchronized Object applyList(Request r) throws Exception {
        Account a = accounts.get(r.get("aString"));
        if (a == null) {
            return fail(710222);
        }
        List<JSONObject> list = new ArrayList<>(a.applies.values());
        java.util.Collections.reverse(list);
        return page(list, r.get("bString"));
    }

    // ---- articles, share, update, service ----

    private Object articles(Request r) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : objs(data.optJSONArray("articles"))) {
            JSONObject a = (JSONObject) o;
            if (r.get("aString").isEmpty() || a.optString("cat").equals(r.get("aString"))) {
                list.add(0, new JSONObject().put("id", a.optString("id")).put("title", a.optString("title"))
                        .put("create_time", a.optString("date")).put("ac_time", a.optString("ac_time"))
                        .put("article_pic", img + "/banner/article" + a.optString("id") + ".png"));
            }
        }
        return page(list, r.get("bString"));
    }

    private synchronized Object share(Request r) throws Exception {
        Account a = accounts.get(r.get("aString"));
        if (a == null) {
            return fail(710222);
        }
        return ok(new JSONObject().put("icon", img + "/icon/app.png").put("title", "邀请好友,一起领返利")
                .put("content", a.nickname + "邀请你来玩游戏,充值就有返利,注册即可领取礼包")
                .put("url", data.optString("page_host") + "/api/Invite/info?mb=" + a.memberid));
    }

    private Object update(Request r) throws Exception {
        JSONObject u = data.optJSONObject("update");
        int current;
        try {
            current = Integer.parseInt(r.get("aString"));
        } catch (NumberFormatException e) {
            return fail(710203);
        }
        if (current >= u.optInt("versionCode")) {
            return fail(1, "已经是最新的版本");
        }
        JSONObject info = new JSONObject().put("update_info", u.optString("info")).put("force", u.optString("force"))
                .put("md5", md5(fileBytes(u.optString("file")))).put("down_url", down + "/apk/" + u.optString("file") + ".apk")
                .put("version_name", u.optString("version_name"));
        return ok(info.toString());
    }

    private Object qqServer() throws Exception {
        JSONArray qq = new JSONArray();
        JSONArray list = data.optJSONArray("service_qq");
        for (int i = 0; i < list.length(); i++) {
            qq.put(new JSONObject().put("qq", list.optString(i)));
        }
        return ok(new JSONObject().put("qq", qq));
    }

    // ---- SMS ----

    private Account byName(String name) {
        for (Account a : accounts.values()) {
            if (a.account.equals(name)) {
                return a;
            }
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (!phone.isEmpty() && a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private synchronized Object sendMsg(Request r) throws Exception {
        String phone = r.get("a");
        String type = r.get("b");
        if (phone.isEmpty()) {
            return fail(710207);
        }
        if (!phone.matches("1\\d{10}")) {
            return fail(1, "输入的号码有误");
        }
        if (type.equals("1") || type.equals("2")) {
            if (byPhone(phone) != null || byName(phone) != null) {
                return fail(710223);
            }
        } else if (type.equals("0")) {
            if (byPhone(phone) == null) {
                return fail(710226);
            }
        } else {
            return fail(710239);
        }
        Sms m = new Sms();
        m.phone = phone;
        m.type = type;
        m.code = String.format("%06d", random.nextInt(1000000));
        String msgid = String.valueOf(nextMsg++);
        sms.put(msgid, m);
        System.out.println("[SMS] to " + phone + ": 验证码 " + m.code + " (msgid " + msgid + ")");
        return ok(new JSONObject().put("msgid", msgid));
    }

    /** 0 when the code was sent to this phone under this msgid; the code is then used up */
    private int checkCode(String msgid, String phone, String code) {
        if (code.isEmpty()) {
            return 710208;
        }
        if (msgid.isEmpty()) {
            return 710210;
        }
        Sms m = sms.get(msgid);
        if (m == null || !m.phone.equals(phone) || !m.code.equals(code)) {
            return 710211;
        }
        sms.remove(msgid);
        return 0;
    }

    // ---- accounts ----

    private Account create(String name, String pwd) {
        Account a = new Account();
        a.memberid = String.valueOf(nextMember++);
        a.account = name;
        a.pwd = pwd;
        a.nickname = name;
        accounts.put(a.memberid, a);
        return a;
    }

    private JSONObject loginData(Account a) throws Exception {
        return new JSONObject().put("memberid", a.memberid).put("account", a.account).put("phonenumber", a.phone)
                .put("mobileregister", a.mobileregister).put("usercoin", a.golds.toPlainString())
                .put("isbinding", a.phone.isEmpty() ? "0" : "1").put("head_face", a.avatar).put("nickname", a.nickname);
    }

    private synchronized Object registerAccount(Request r) throws Exception {
        String name = r.get("b");
        if (name.isEmpty()) {
            return fail(710218);
        }
        if (r.get("c").isEmpty()) {
            return fail(710209);
        }
        if (name.matches("\\d+")) {
            return fail(710238);
        }
        if (byName(name) != null) {
            return fail(710221);
        }
        Account a = create(name, r.get("c"));
        invitedBy(a, r.get("a"));
        return ok(new JSONObject().put("memberid", a.memberid).put("account", a.account));
    }

    private synchronized Object registerMobile(Request r) throws Exception {
        String phone = r.get("a");
        if (phone.isEmpty()) {
            return fail(710207);
        }
        if (r.get("c").isEmpty()) {
            return fail(710209);
        }
        if (byPhone(phone) != null || byName(phone) != null) {
            return fail(710223);
        }
        int err = checkCode(r.get("d"), phone, r.get("b"));
        if (err != 0) {
            return fail(err);
        }
        Account a = create(phone, r.get("c"));
        a.phone = phone;
        a.mobileregister = "1";
        invitedBy(a, r.get("e"));
        return ok(new JSONObject().put("memberid", a.memberid).put("account", a.account));
    }

    private synchronized Object login(Request r) throws Exception {
        String name = r.get("a");
        if (name.isEmpty()) {
            return fail(710218);
        }
        if (r.get("b").isEmpty()) {
            return fail(710209);
        }
        Account a = byName(name);
        if (a == null) {
            Account bound = byPhone(name);
            if (bound != null) {
                // a bound phone number: the app logs in again with the account it names
                return new JSONObject().put("error", 2).put("msg", "").put("data", new JSONObject().put("account", bound.account));
            }
            return fail(710220);
        }
        if (!a.pwd.equalsIgnoreCase(r.get("b"))) {
            return fail(710219);
        }
        return ok(loginData(a));
    }

    /** an install from an invite link carries the inviter's member id as its channel */
    private void invitedBy(Account a, String channel) {
        if (accounts.containsKey(channel) && !channel.equals(a.memberid)) {
            a.inviter = channel;
        }
    }

    private synchronized Object ucenter(Request r) throws Exception {
        Account a = accounts.get(r.get("a"));
        if (a == null) {
            return fail(710222);
        }
        return ok(new JSONObject().put("memberid", a.memberid).put("account", a.account).put("golds", a.golds.toPlainString())
                .put("isbinding", a.phone.isEmpty() ? "0" : "1").put("head_portrait", a.avatar).put("nickname", a.nickname)
                .put("phonenumber", a.phone).put("mobileregister", a.mobileregister));
    }

    private synchronized Object uploadAvatar(Request r) throws Exception {
        Account a = accounts.get(r.get("member_id"));
        if (a == null) {
            return fail(710222);
        }
        String token = md5((a.memberid + r.get("time") + "TOKEN_SALT").getBytes(StandardCharsets.UTF_8));
        if (!token.equalsIgnoreCase(r.get("token"))) {
            return fail(1, "token错误");
        }
        byte[] file = r.files.get("avatar");
        if (file == null || file.length == 0) {
            return fail(1, "头像不能为空");
        }
        String name = r.fileNames.getOrDefault("avatar", "a.jpg");
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
        String path = "/avatar/" + a.memberid + "_" + (avatars.size() + 1) + ext;
        avatars.put(path, file);
        a.avatar = img + path;
        return ok(new JSONObject().put("head_portrait", a.avatar));
    }

    private synchronized Object nickname(Request r) throws Exception {
        Account a = accounts.get(r.get("a"));
        if (a == null) {
            return fail(710222);
        }
        if (r.get("b").isEmpty()) {
            return fail(1, "昵称不能为空");
        }
        a.nickname = r.get("b");
        return ok(new JSONObject().put("nickname", a.nickname));
    }

    private synchronized Object checkFirst(Request r) throws Exception {
        Account a = accounts.get(r.get("a"));
        if (a == null) {
            return fail(710222);
        }
        // "1": never signed in yet, so the first sign-in bonus is open
        return ok(new JSONObject().put("code", a.signs == 0 ? "1" : "0"));
    }

    private synchronized Object sign(Request r) throws Exception {
        Account a = accounts.get(r.get("a"));
        if (a == null) {
            return fail(710222);
        }
        if (r.get("b").isEmpty() || r.get("c").isEmpty()) {
            return fail(1, "授权失败");
        }
        String today = day(0);
        if (today.equals(a.lastSign)) {
            return fail(1, "今天已经签到了");
        }
        JSONObject s = data.optJSONObject("sign");
        BigDecimal num = new BigDecimal(a.signs == 0 ? s.optString("first") : s.optString("daily"));
        a.lastSign = today;
        a.signs++;
        addCoins(a, a.signs == 1 ? "首次分享奖励" : "签到奖励", num);
        return ok(new JSONObject().put("num", num.toPlainString()).put("golds", a.golds.toPlainString()));
    }

    private void addCoins(Account a, String what, BigDecimal num) throws Exception {
        a.golds = a.golds.add(num);
        a.coins.add(0, new JSONObject().put("time", now()).put("type", what).put("add_type", num.signum() >= 0 ? "增加" : "减少")
                .put("golds", num.abs().toPlainString()).put("kind", "1"));
    }

    private synchronized Object coinDetail(Request r) throws Exception {
        Account a = accounts.get(r.get("a"));
        if (a == null) {
            return fail(710222);
        }
        String kind = r.get("c").isEmpty() ? "1" : r.get("c");
        return page(a.coins.stream().filter(c -> c.optString("kind").equals(kind)).collect(Collectors.toList()), r.get("b"));
    }

    private synchronized Object awards(Request r) throws Exception {
        Account a = accounts.get(r.get("a"));
        if (a == null) {
            return fail(710222);
        }
        return page(a.awards, r.get("b"));
    }

    private synchronized Object bind(Request r) throws Exception {
        Account a = accounts.get(r.get("a"));
        String phone = r.get("b");
        if (a == null) {
            return fail(710222);
        }
        if (phone.isEmpty()) {
            return fail(710207);
        }
        if (!a.phone.isEmpty()) {
            return fail(710224);
        }
        if (byPhone(phone) != null || byName(phone) != null) {
            return fail(710223);
        }
        if (r.get("f").isEmpty()) {
            return fail(710236);
        }
        if (!a.pwd.equalsIgnoreCase(r.get("d"))) {
            return fail(710237);
        }
        int err = checkCode(r.get("e"), phone, r.get("c"));
        if (err != 0) {
            return fail(err);
        }
        a.phone = phone;
        a.pwd = r.get("f");
        return ok(new JSONObject().put("phonenumber", phone));
    }

    private Object checkUnbind(Account a, String phone) throws Exception {
        if (a == null) {
            return fail(710222);
        }
        if (a.phone.isEmpty()) {
            return fail(710226);
        }
        if (!a.phone.equals(phone)) {
            return fail(710225);
        }
        return null;
    }

    private synchronized Object unbind(Request r) throws Exception {
        Account a = accounts.get(r.get("a"));
        Object bad = checkUnbind(a, r.get("b"));
        if (bad != null) {
            return bad;
        }
        if (a.account.equals(a.phone)) {
            return fail(710244);
        }
        int err = checkCode(r.get("d"), r.get("b"), r.get("c"));
        if (err != 0) {
            return fail(err);
        }
        a.phone = "";
        return ok(new JSONObject().put("account", a.account));
    }

    private synchronized Object unbindByAccount(Request r) throws Exception {
        Account a = accounts.get(r.get("a"));
        Object bad = checkUnbind(a, r.get("b"));
        if (bad != null) {
            return bad;
        }
        String name = r.get("e");
        if (name.isEmpty()) {
            return fail(710218);
        }
        if (name.matches("\\d+")) {
            return fail(710238);
        }
        if (byName(name) != null) {
            return fail(710221);
        }
        int err = checkCode(r.get("d"), r.get("b"), r.get("c"));
        if (err != 0) {
            return fail(err);
        }
        a.account = name;
        a.phone = "";
        a.mobileregister = "0";
        return ok(new JSONObject().put("account", a.account));
    }

    private synchronized Object changePwd(Request r) throws Exception {
        Account a = accounts.get(r.get("a"));
        if (a == null) {
            return fail(710222);
        }
        if (r.get("b").isEmpty()) {
            return fail(710235);
        }
        if (r.get("c").isEmpty()) {
            return fail(710236);
        }
        if (!a.pwd.equalsIgnoreCase(r.get("b"))) {
            return fail(710237);
        }
        a.pwd = r.get("c");
        return ok(new JSONObject().put("account", a.account));
    }

    private synchronized Object forgetPwd(Request r) throws Exception {
        String phone = r.get("a");
        if (phone.isEmpty()) {
            return fail(710207);
        }
        Account a = byPhone(phone);
        if (a == null) {
            return fail(710226);
        }
        if (r.get("d").isEmpty()) {
            return fail(710209);
        }
        int err = checkCode(r.get("c"), phone, r.get("b"));
        if (err != 0) {
            return fail(err);
        }
        a.pwd = r.get("d");
        return ok(new JSONObject().put("account", a.account));
    }

    // ---- pages ----

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Response html(String title, String body) {
        return Response.text("text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>");
    }

    private synchronized Object invitePage(Request r) throws Exception {
        Account a = accounts.get(r.get("mb"));
        if (!r.headers.getOrDefault("accept", "").contains("text/html")) {
            Request share = new Request();
            share.params.put("aString", r.get("mb"));
            return share(share);
        }
        if (a == null) {
            return html("邀请好友", "<p>用户不存在,请重新登录</p>");
        }
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject aw : a.awards) {
            total = total.add(new BigDecimal(aw.optString("golds")));
        }
        return html("邀请好友", "<p>我的账号: " + esc(a.account) + "</p>"
                + "<p>已邀请好友: <b id=\"friends\">" + a.awards.size() + "</b> 人</p>"
                + "<p>累计奖励: <b id=\"income\">" + total.toPlainString() + "</b> 平台币</p>"
                + "<p>好友充值后,你可获得其充值金额一定比例的平台币奖励。</p>"
                + "<button onclick=\"window.JsObject.showShare()\">立即邀请</button> "
                + "<button onclick=\"window.JsObject.setTypeOne()\">收益明细</button> "
                + "<button onclick=\"window.JsObject.setTypeTwo()\">邀请记录</button>");
    }

    private Object articlePage(Request r) throws Exception {
        for (JSONObject o : objs(data.optJSONArray("articles"))) {
            JSONObject a = (JSONObject) o;
            if (a.optString("id").equals(r.get("aString"))) {
                return html(a.optString("title"), "<p>" + esc(a.optString("date")) + "</p><p>活动时间: "
                        + esc(a.optString("ac_time")) + "</p>" + a.optString("body"));
            }
        }
        return notFound();
    }

    private Object vipPage(Request r) throws Exception {
        String id = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".html", "");
        JSONObject g = games.get(id);
        if (g == null || g.optJSONArray("vip") == null) {
            return notFound();
        }
        StringBuilder t = new StringBuilder("<table border=\"1\"><tr><th>VIP等级</th><th>累计充值(元)</th></tr>");
        JSONArray vip = g.optJSONArray("vip");
        for (int i = 0; i < vip.length(); i++) {
            JSONArray v = vip.optJSONArray(i);
            t.append("<tr><td>").append(esc(v.optString(0))).append("</td><td>").append(esc(v.optString(1))).append("</td></tr>");
        }
        return html(g.optString("name") + "VIP等级充值表", t.append("</table>").toString());
    }

    private static Response notFound() {
        Response r = html("404", "<p>找不到网页</p>");
        r.status = 404;
        return r;
    }

    // ---- files ----

    /** the bytes served for /apk/<name>.apk: 64-200 KB made from the name */
    static byte[] fileBytes(String name) {
        Random rnd = new Random(name.hashCode() * 31L + 7);
        byte[] b = new byte[64 * 1024 + rnd.nextInt(136 * 1024)];
        rnd.nextBytes(b);
        b[0] = 'P';
        b[1] = 'K';
        return b;
    }

    private Object apk(Request r) throws Exception {
        String name = r.path.substring(5);
        if (!name.endsWith(".apk")) {
            return notFound();
        }
        name = name.substring(0, name.length() - 4);
        String id = name.contains("_") ? name.substring(0, name.indexOf('_')) : name;
        if (!games.containsKey(id) && !name.equals(data.optJSONObject("update").optString("file"))) {
            return notFound();
        }
        String range = r.headers.get("range");
        if (games.containsKey(id) && "GET".equals(r.method) && (range == null || range.startsWith("bytes=0-"))) {
            synchronized (this) {
                downNum.merge(id, 1, Integer::sum);
            }
        }
        Response resp = new Response(200, "application/vnd.android.package-archive", fileBytes(name));
        resp.headers.put("Accept-Ranges", "bytes");
        return resp;
    }

    private synchronized Object avatar(Request r) throws Exception {
        byte[] b = avatars.get(r.path);
        if (b == null) {
            return notFound();
        }
        return new Response(200, r.path.endsWith(".png") ? "image/png" : "image/jpeg", b);
    }

    /** a solid-colour PNG whose colour comes from the path */
    static Response png(String path, int w, int h) {
        int c = path.hashCode();
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (c >> 16 | 0x40);
            row[2 + x * 3] = (byte) (c >> 8 | 0x40);
            row[3 + x * 3] = (byte) (c | 0x40);
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(row, 0, row.length);
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return new Response(200, "image/png", out.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(body, 0, body.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
