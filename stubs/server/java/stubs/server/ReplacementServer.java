/*
 * Replacement server for tests/runs. It is not part of the app: the app's own servers cannot be had
 * here, so this one small server (JDK HttpServer + Gson) does their work on localhost from its own
 * state and the seed file stubs/server/seed.json (a test resource). It serves the static master
 * JSON and images (/doc/app), the main API (/api/maji), the login/register pages and partner-site
 * gates, the hotel search (/jalan), the push device server (/pusna), the SDS server (/sds-api) and
 * the plain pages that the app opens in its browser (the seed's "pages").
 * Tests start it in-process with start(port); main() runs it alone on port 80 (the app's developer host is plain "localhost").
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public final class ReplacementServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** An API error: the code goes back as the JSON field "error". */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;

        ApiError(String code) { super(code); }
    }

    private static final class Member {
        String id, nmSei, nmMei, nickname, birthday, sex, email, tel = "", dispId, registDate;
        boolean blacklisted, smsAuth;
        final Map<String, String[]> entries = new LinkedHashMap<>(); // shubetsuCd -> majiId, otherSiteRegisterFlg, date
        final Set<String> sites = new LinkedHashSet<>();
        final Map<String, Map<String, String>> favourites = new LinkedHashMap<>(); // shubetsuCd -> clientId -> createdAt
        final List<String[]> uses = new ArrayList<>(); // shubetsuCd, clientId, couponId, date
    }

    private static final class Sms {
        String memberId, tel, pin;
        long expires;
    }

    private final HttpServer http;
    private final JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private final long clientsUpdatedAt = System.currentTimeMillis() / 1000 * 1000;
    private byte[] staticJson;
    private String etag;
    private final Map<String, Member> members = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();  // one-time login code -> member id
    private final Map<String, String> tokens = new HashMap<>(); // access token -> member id
    private final Map<String, Sms> smsTransactions = new LinkedHashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> abtestAssignments = new HashMap<>(); // deviceId -> testId -> testcase
    private final List<Map<String, String>> crashReports = new ArrayList<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();
    private String lastTransactionId;
    private int memberSeq, entrySeq;
    private boolean verbose;

    private ReplacementServer(int port) throws IOException {
        try (InputStream in = ReplacementServer.class.getResourceAsStream("/stubs/server/seed.json")) {
            if (in == null) throw new IOException("seed /stubs/server/seed.json not on the classpath");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        replaceStaticJson(GSON.toJson(seed.get("maji_infos_json")));
        for (JsonElement e : seed.getAsJsonArray("members")) {
            JsonObject o = e.getAsJsonObject();
            Member m = newMember(str(o, "memberId"), str(o, "nmSei"), str(o, "nmMei"), str(o, "birthday"), str(o, "sex"));
            m.nickname = str(o, "nickname");
            m.email = str(o, "email");
            m.blacklisted = o.has("blacklisted") && o.get("blacklisted").getAsBoolean();
            m.smsAuth = o.has("smsAuth") && o.get("smsAuth").getAsBoolean();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    // ------------------------------------------------------------------ test-facing API

    /** Starts the server on localhost:port (0 picks a free port). */
    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer server = new ReplacementServer(port);
        server.http.start();
        return server;
    }

    public void stop() { http.stop(0); }

    public int port() { return http.getAddress().getPort(); }

    /** The PIN "sent" by SMS for a transaction, or null. */
    public synchronized String smsPin(String transactionId) {
        Sms s = smsTransactions.get(transactionId);
        return s == null ? null : s.pin;
    }

    public synchronized String lastTransactionId() { return lastTransactionId; }

    public synchronized String lastSmsPin() { return smsPin(lastTransactionId); }

    /** The push devices as registered (device id -> the JSON the app posted). */
    public synchronized Map<String, JsonObject> devices() { return new LinkedHashMap<>(devices); }

    public synchronized List<Map<String, String>> crashReports() { return new ArrayList<>(crashReports); }

    public synchronized List<Map<String, String>> feedbacks() { return new ArrayList<>(feedbacks); }

    /** Does what the login page does for an existing (or new) member: returns a one-time code. */
    public synchronized String loginCode(String memberId) {
        if (!members.containsKey(memberId)) newMember(memberId, memberId, "", "20060501", "M");
        return issueCode(memberId);
    }

    public synchronized String staticEtag() { return etag; }

    /** Replaces the static master JSON; its ETag changes with it. */
    public synchronized void replaceStaticJson(String json) {
        staticJson = json.getBytes(StandardCharsets.UTF_8);
        try {
            StringBuilder sb = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("SHA-1").digest(staticJson)) sb.append(String.format("%02x", b));
            etag = sb.append('"').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer s = start(80);
        s.verbose = true;
        String b = "http://localhost:" + s.port();
        System.out.println("Replacement server for tests/runs on " + b + ":\n"
                + "  HEAD/GET " + b + "/doc/app/majibu/json/maji_infos.json (ETag " + s.etag + "), images " + b + "/doc/app/**.png|.jpg\n"
                + "  POST " + b + "/api/maji/<name>/ (majiTokenGet, OAuthMemInfoGet, comMemInfoNonPasswdGet, majiDispIdGet, majiGetCapMemUseSite,\n"
                + "       majiEntry, majiGetMemberEntry, addFavoritePlace, removeFavoritePlace, favoritePlaceList, majiClientGet, majiGetOpenClient,\n"
                + "       majiCpnGet, majiCpnUseNonChkIn, majiCpnPassCount, majiCpnSubCpnCalendarGet, majiCpnYukiUsedLimitChk,\n"
                + "       majiGetJmajiReserve, majiGetSysdate, smsAuth, smsAuth/check, smsAuth/complete)\n"
                + "  " + b + "/login/entry, " + b + "/login/regist (?state=<shubetsuCd>), gates " + b + "/gate/jalan, " + b + "/gate/hpg\n"
                + "  GET " + b + "/jalan/HotelSearch/V1/ (free word), " + b + "/jalan/HotelSearch/V2/ (hotel id or around)\n"
                + "  POST/DELETE " + b + "/pusna/device\n"
                + "  POST " + b + "/sds-api/{abtest,notification,crash,feedback}/");
    }

    // ------------------------------------------------------------------ dispatch

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (verbose) System.out.println("[server] " + ex.getRequestMethod() + " " + ex.getRequestURI());
            if (path.startsWith("/doc/app/")) {
                staticFile(ex, path);
            } else if (path.startsWith("/api/maji/")) {
                String name = path.substring("/api/maji/".length()).replaceAll("/+$", "");
                Object reply;
                try {
                    reply = api(name, params(ex));
                } catch (ApiError e) {
                    json(ex, 400, map("error", e.getMessage()));
                    return;
                }
                json(ex, reply == null ? 404 : 200, reply == null ? map("error", "invalid_request") : reply);
            } else if (path.equals("/login/entry") || path.equals("/login/regist")) {
                login(ex, path.endsWith("regist"), params(ex));
            } else if (path.equals("/gate/jalan") || path.equals("/gate/hpg")) {
                gate(ex, path.endsWith("jalan") ? "JLN" : "HPG", params(ex));
            } else if (path.matches("/jalan/HotelSearch/V[12]/?")) {
                send(ex, 200, "application/xml; charset=UTF-8", hotels(ex, path.contains("V1"), params(ex)));
            } else if (path.equals("/pusna/device")) {
                pusna(ex);
            } else if (path.matches("/sds-api/(abtest|notification|crash|feedback)/?")) {
                json(ex, 200, map("results", sds(path.split("/")[2], params(ex))));
            } else if (seed.getAsJsonObject("pages").has(path)) {
                // A page that the app opens in its browser (its title from the seed).
                send(ex, 200, "text/html; charset=UTF-8", ("<html><body><h1>" + seed.getAsJsonObject("pages").get(path).getAsString()
                        + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, map("error", "server_error"));
        } finally {
            ex.close();
        }
    }

    private Object api(String name, Map<String, String> f) {
        Member m;
        switch (name) {
            case "majiTokenGet": {
                String memberId = codes.remove(f.getOrDefault("code", ""));
                if (memberId == null) throw new ApiError("invalid_request");
                String token = newId();
                tokens.put(token, memberId);
                return map("code", token);
            }
            case "OAuthMemInfoGet":
                m = member(f);
                return map("nmSei", m.nmSei, "nmMei", m.nmMei, "nmSeiKana", "", "nmMeiKana", "", "nickname", m.nickname,
                        "birthday", birthday(m), "sex", m.sex, "zipPar", "", "zipBra", "", "address", "", "tel", m.tel,
                        "zipPar2", "", "zipBra2", "", "address2", "", "tel2", "", "todoufukenCd", "", "todoufukenCd2", "",
                        "subEmailPc", "", "subEmailMb", "", "taikaiFlg", "0", "taikaiDate", "", "capMlMgzDeliKbn", "0",
                        "capMemberId", m.id, "mainEmail", m.email, "passwdChgDate", "", "siteRegistDate", m.registDate,
                        "siteUpdateTime", m.registDate);
            case "comMemInfoNonPasswdGet":
                m = member(f);
                return map("nmSei", m.nmSei, "nmMei", m.nmMei, "nickname", m.nickname, "birthday", birthday(m), "sex", m.sex, "email", m.email);
            case "majiDispIdGet":
                return map("dispId", member(f).dispId);
            case "majiGetCapMemUseSite":
                return map("memberUseSiteList", new ArrayList<>(member(f).sites));
            case "majiEntry": {
                m = member(f);
                String cd = programme(f.get("majiShbtsCd"));
                if (m.entries.containsKey(cd)) throw new ApiError("zumi_entry");
                String majiId = cd + "-" + String.format("%06d", ++entrySeq);
                m.entries.put(cd, new String[] {majiId, "1".equals(f.get("otherSiteRegisterFlg")) ? "1" : "0", now()});
                return map("majiId", majiId);
            }
            case "majiGetMemberEntry": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String[]> e : member(f).entries.entrySet())
                    list.add(map("majiId", e.getValue()[0], "majiShbtsCd", e.getKey(), "otherSiteRegisterFlg", e.getValue()[1],
                            "majiEntryDate", e.getValue()[2]));
                return map("entryList", list);
            }
            case "addFavoritePlace":
            case "removeFavoritePlace": {
                m = member(f);
                String cd = f.getOrDefault("shubetsuCd", ""), clientId = f.getOrDefault("clientId", "");
                client(cd, clientId);
                if (name.startsWith("add")) m.favourites.computeIfAbsent(cd, k -> new LinkedHashMap<>()).putIfAbsent(clientId, now());
                else if (m.favourites.containsKey(cd)) m.favourites.get(cd).remove(clientId);
                return map();
            }
            case "favoritePlaceList": {
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, Map<String, String>> e : member(f).favourites.entrySet()) {
                    List<Object> clients = new ArrayList<>();
                    e.getValue().forEach((id, at) -> clients.add(map("clientId", id, "createdAt", at)));
                    if (!clients.isEmpty()) list.add(map("majiShbtsCd", e.getKey(), "clientList", clients));
                }
                return map("favoritePlaceList", list);
            }
            case "majiClientGet": {
                // "0": the list replaces the app's table. The app sends the server date of its last full
                // load; when that is not older than the clients' last change, nothing changed ("1").
                Date since = parse(DATE_TIME, f.get("updateDate"));
                boolean full = since == null || since.getTime() < clientsUpdatedAt;
                return map("getState", full ? "0" : "1", "majiClientList", full ? clients(f.get("majiShbtsCd"), null) : List.of());
            }
            case "majiGetOpenClient": {
                Date day = parse("yyyy-M-d", f.get("calendarDate"));
                if (day == null) throw new ApiError("invalid_request");
                return map("getState", "0", "majiClientList", clients(programme(f.get("majiShbtsCd")), day));
            }
            case "majiCpnGet":
                return couponGet(f);
            case "majiCpnUseNonChkIn":
                return couponUse(f);
            case "majiCpnPassCount": {
                m = member(f);
                String cd = f.getOrDefault("majiShbtsCd", "");
                Map<String, Map<String, Object>> byCoupon = new LinkedHashMap<>();
                for (String[] u : m.uses) {
                    if (!cd.isEmpty() && !cd.equals(u[0])) continue;
                    Map<String, Object> row = byCoupon.computeIfAbsent(u[2] + "/" + u[1], k -> map("couponId", u[2], "clientId", u[1],
                            "passCount", "0", "couponShbtsFlg", str(coupon(u[0], u[1], u[2]), "couponShbtsFlg")));
                    row.put("passCount", String.valueOf(Integer.parseInt((String) row.get("passCount")) + 1));
                    row.put("lastestUseDate", u[3]);
                }
                return map("majiCouponUseDtoList", new ArrayList<>(byCoupon.values()));
            }
            case "majiCpnSubCpnCalendarGet":
                return couponCalendar(f);
            case "majiCpnYukiUsedLimitChk": {
                m = member(f);
                String clientId = f.getOrDefault("clientId", "");
                JsonObject client = null;
                for (JsonObject c : clients(null, null)) if (str(c, "clientId").equals(clientId)) client = c;
                if (client == null) throw new ApiError("client_not_found");
                boolean over = false;
                for (JsonObject c : coupons(str(client, "majiShbtsCd"), clientId))
                    if ("1".equals(str(c, "couponShbtsFlg")) && countLimited(c) && uses(m, clientId, str(c, "couponId")) >= intOf(c, "useCntLmt")) over = true;
                return map("state", over ? "1" : "0");
            }
            case "majiGetJmajiReserve":
                return map("getState", "0", "majiJmajiReserveList", seed.getAsJsonArray("matches"));
            case "majiGetSysdate":
                return map("sysdate", now());
            case "smsAuth": {
                m = member(f);
                String tel = f.getOrDefault("tel", "");
                // The SMS screens show the error text as it comes, so these two answer with a message.
                if (!tel.matches("0\\d{9,10}")) throw new ApiError("電話番号を確認してください");
                Sms s = new Sms();
                s.memberId = m.id;
                s.tel = tel;
                s.pin = String.format("%04d", random.nextInt(10000));
                s.expires = System.currentTimeMillis() + 10 * 60 * 1000;
                lastTransactionId = newId();
                smsTransactions.put(lastTransactionId, s);
                // No SMS goes out here, unlike a real SMS service; the PIN is only printed and
                // kept for smsPin and lastSmsPin.
                System.out.println("[replacement-server] SMS to " + tel + ": your PIN is " + s.pin + " (transaction " + lastTransactionId + ")");
                return map("transactionId", lastTransactionId);
            }
            case "smsAuth/check":
                return map("smsAuthFlg", member(f).smsAuth ? "1" : "0");
            case "smsAuth/complete": {
                m = member(f);
                Sms s = smsTransactions.get(f.getOrDefault("transactionId", ""));
                if (s == null || !s.memberId.equals(m.id) || s.expires < System.currentTimeMillis() || !s.pin.equals(f.get("pin")))
                    throw new ApiError("認証番号が違います。SMSで届いた番号を入力してください");
                smsTransactions.remove(f.get("transactionId"));
                m.smsAuth = true;
                m.tel = s.tel;
                return map();
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ coupons

    private Object couponGet(Map<String, String> f) {
        String cd = programme(f.get("majiShbtsCd"));
        Member m = null;
        if (!f.getOrDefault("oauthToken", "").isEmpty()) {
            m = member(f);
            if (m.blacklisted) throw new ApiError("blacklist");
            if (!m.entries.containsKey(cd)) throw new ApiError("non_entry");
        }
        String clientId = f.getOrDefault("clientId", ""), couponId = f.getOrDefault("couponId", "");
        if (!clientId.isEmpty()) client(cd, clientId);
        List<Object> list = new ArrayList<>();
        for (JsonObject c : coupons(cd, clientId.isEmpty() ? null : clientId)) {
            if (!couponId.isEmpty() && !couponId.equals(str(c, "couponId"))) continue;
            JsonObject row = c.deepCopy();
            row.addProperty("couponUseCnt", String.valueOf(m == null ? 0 : uses(m, str(c, "clientId"), str(c, "couponId"))));
            list.add(row);
        }
        if (!couponId.isEmpty() && list.isEmpty()) throw new ApiError("coupon_not_found");
        boolean used = false;
        if (m != null) for (String[] u : m.uses) used |= u[0].equals(cd) && u[1].equals(clientId);
        return map("checkInState", used ? "1" : "0", "majiCpnList", list);
    }

    private Object couponUse(Map<String, String> f) {
        Member m = member(f);
        if (m.blacklisted) throw new ApiError("blacklist");
        if (!m.smsAuth) throw new ApiError("sms_noauth");
        String cd = programme(f.get("majiShbtsCd"));
        if (!m.entries.containsKey(cd)) throw new ApiError("non_entry");
        String clientId = f.getOrDefault("clientId", ""), couponId = f.getOrDefault("couponId", "");
        JsonObject client = client(cd, clientId);
        JsonObject c = coupon(cd, clientId, couponId);
        if (c == null) throw new ApiError("coupon_not_found");
        String nowMs = new SimpleDateFormat(DATE_TIME + ".SSS").format(new Date());
        JsonObject info = majiInfo(cd);
        String now14 = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        boolean termLimited = "1".equals(str(c, "useShbtsFlg")) || "3".equals(str(c, "useShbtsFlg"));
        if (termLimited && (nowMs.compareTo(str(c, "validTermStartDate")) < 0 || nowMs.compareTo(str(c, "validTermEndDate")) > 0)
                || now14.compareTo(str(info, "valid_term_start_date")) < 0 || now14.compareTo(str(info, "valid_term_end_date")) > 0)
            throw new ApiError("expired_coupon");
        int used = uses(m, clientId, couponId);
        if (countLimited(c) && used >= intOf(c, "useCntLmt")) throw new ApiError("coupon_cnt_over");
        if ("1".equals(str(c, "couponShbtsFlg"))) {
            // The programme's limit on main coupons for the place's entry pattern (coupon_limit.count_limit).
            String pattern = str(client, "entryPattern");
            int limit = 0, mainUses = 0;
            for (JsonElement e : staticSection("coupon_limit")) {
                JsonObject l = e.getAsJsonObject();
                if (cd.equals(str(l, "shubetsu_cd")) && pattern.equals(str(l, "entry_pattern"))) limit = intOf(l, "count_limit");
            }
            for (String[] u : m.uses) {
                if (!u[0].equals(cd) || !"1".equals(str(coupon(cd, u[1], u[2]), "couponShbtsFlg"))) continue;
                if (pattern.equals(str(client(cd, u[1]), "entryPattern"))) mainUses++;
            }
            if (limit > 0 && mainUses >= limit) throw new ApiError("coupon_cnt_over");
        }
        m.uses.add(new String[] {cd, clientId, couponId, now()});
        return map("couponUseCnt", String.valueOf(used + 1));
    }

    private Object couponCalendar(Map<String, String> f) {
        String cd = programme(f.get("majiShbtsCd"));
        JsonObject client = client(cd, f.getOrDefault("clientId", ""));
        Date from = parse("yyyy-MM-dd", f.get("from")), to = parse("yyyy-MM-dd", f.get("to"));
        if (from == null || to == null || to.before(from) || to.getTime() - from.getTime() > 92L * 86400000) throw new ApiError("invalid_request");
        List<String> closed = strings(seed.getAsJsonObject("closedDays"), str(client, "clientId"));
        List<Object> subs = new ArrayList<>();
        for (JsonObject c : coupons(cd, str(client, "clientId"))) {
            if (!"0".equals(str(c, "couponShbtsFlg"))) continue;
            List<String> subClosed = new ArrayList<>(closed);
            subClosed.addAll(strings(seed.getAsJsonObject("subCouponClosedDays"), str(c, "couponId")));
            subs.add(map("couponId", str(c, "couponId"), "subCpnCalendarList", calendar(client, subClosed, from, to)));
        }
        return map("majiCpnCalendarInfo", calendar(client, closed, from, to), "subMajiCpnCalendarInfo", subs);
    }

    /** One entry per day: 0 not usable (closed or out of season), 1 weekday, 2 Saturday, 3 Sunday/holiday. */
    private List<Object> calendar(JsonObject client, List<String> closed, Date from, Date to) {
        List<String> holidays = strings(seed, "holidays");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(from);
        List<Object> list = new ArrayList<>();
        while (!cal.getTime().after(to)) {
            String d = day.format(cal.getTime());
            int dow = cal.get(Calendar.DAY_OF_WEEK);
            String type = closed.contains(d) || !inSeason(client, d) ? "0"
                    : dow == Calendar.SUNDAY || holidays.contains(d) ? "3" : dow == Calendar.SATURDAY ? "2" : "1";
            list.add(map("date", d, "type", type));
            cal.add(Calendar.DATE, 1);
        }
        return list;
    }

    private static boolean inSeason(JsonObject client, String day) {
        String start = str(client, "majiStartDay"), end = str(client, "majiEndDay");
        return (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
    }

    private static boolean countLimited(JsonObject coupon) {
        return "0".equals(str(coupon, "useShbtsFlg")) || "1".equals(str(coupon, "useShbtsFlg"));
    }

    private static int uses(Member m, String clientId, String couponId) {
        int n = 0;
        for (String[] u : m.uses) if (u[1].equals(clientId) && u[2].equals(couponId)) n++;
        return n;
    }

    // ------------------------------------------------------------------ state look-ups

    private Member member(Map<String, String> f) {
        Member m = members.get(tokens.get(f.getOrDefault("oauthToken", "")));
        if (m == null) throw new ApiError("invalid_token");
        return m;
    }

    /** The member's birthday (kept as yyyyMMdd) as the member APIs answer it: a server date-time, yyyy-MM-dd HH:mm:ss. */
    private static String birthday(Member m) {
        return m.birthday.substring(0, 4) + "-" + m.birthday.substring(4, 6) + "-" + m.birthday.substring(6, 8) + " 00:00:00";
    }

    private Member newMember(String id, String sei, String mei, String birthday, String sex) {
        Member m = new Member();
        m.id = id;
        m.nmSei = sei;
        m.nmMei = mei;
        m.nickname = sei;
        m.birthday = birthday;
        m.sex = sex;
        m.email = id + "@mail.example";
        m.dispId = String.format("D%08d", ++memberSeq);
        m.registDate = now();
        members.put(id, m);
        return m;
    }

    private String issueCode(String memberId) {
        String code = newId();
        codes.put(code, memberId);
        return code;
    }

    private JsonArray staticSection(String name) {
        JsonObject o = JsonParser.parseString(new String(staticJson, StandardCharsets.UTF_8)).getAsJsonObject();
        return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
    }

    private JsonObject majiInfo(String cd) {
        for (JsonElement e : staticSection("maji_infos"))
            if (cd.equals(str(e.getAsJsonObject(), "shubetsu_cd"))) return e.getAsJsonObject();
        return null;
    }

    private String programme(String cd) {
        if (cd == null || majiInfo(cd) == null) throw new ApiError("maji_not_found");
        return cd;
    }

    /** The seed clients (with the seed's defaults filled in) of a programme, or of all when cd is empty; open on day if given. */
    private List<JsonObject> clients(String cd, Date day) {
        List<JsonObject> list = new ArrayList<>();
        String d = day == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(day);
        for (JsonElement e : seed.getAsJsonArray("clients")) {
            JsonObject c = seed.getAsJsonObject("clientDefaults").deepCopy();
            e.getAsJsonObject().entrySet().forEach(p -> c.add(p.getKey(), p.getValue()));
            if (cd != null && !cd.isEmpty() && !cd.equals(str(c, "majiShbtsCd"))) continue;
            if (d != null && (!inSeason(c, d) || strings(seed.getAsJsonObject("closedDays"), str(c, "clientId")).contains(d))) continue;
            list.add(c);
        }
        return list;
    }

    private JsonObject client(String cd, String clientId) {
        for (JsonObject c : clients(cd, null)) if (str(c, "clientId").equals(clientId)) return c;
        throw new ApiError("client_not_found");
    }

    private List<JsonObject> coupons(String cd, String clientId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            JsonObject c = seed.getAsJsonObject("couponDefaults").deepCopy();
            e.getAsJsonObject().entrySet().forEach(p -> c.add(p.getKey(), p.getValue()));
            if (cd.equals(str(c, "majiShbtsCd")) && (clientId == null || clientId.equals(str(c, "clientId")))) list.add(c);
        }
        return list;
    }

    private JsonObject coupon(String cd, String clientId, String couponId) {
        for (JsonObject c : coupons(cd, clientId)) if (str(c, "couponId").equals(couponId)) return c;
        return null;
    }

    // ------------------------------------------------------------------ login pages and partner gates

    private void login(HttpExchange ex, boolean register, Map<String, String> f) throws IOException {
        String state = f.getOrDefault("state", ""), id = f.getOrDefault("member_id", "").trim(), message = "";
        if (!id.isEmpty()) {
            boolean created = false;
            if (!members.containsKey(id) && register) {
                String name = f.getOrDefault("name", "").trim();
                String birthday = f.getOrDefault("birthday", "").matches("\\d{8}") ? f.get("birthday") : "20060501";
                newMember(id, name.isEmpty() ? id : name, "", birthday, "F".equals(f.get("sex")) ? "F" : "M");
                created = true;
            }
            if (members.containsKey(id)) {
                ex.getResponseHeaders().add("Set-Cookie", "member=" + enc(id) + "; Path=/");
                redirect(ex, "majibu://entry?code=" + enc(issueCode(id)) + "&state=" + enc(state) + "&new=" + (created ? "1" : "0"));
                return;
            }
            message = "<p>会員IDが見つかりません: " + html(id) + "</p>";
        }
        String extra = register ? "<p>お名前 <input name=\"name\"></p><p>生年月日 <input name=\"birthday\" value=\"20060501\"></p>"
                + "<p>性別 <select name=\"sex\"><option value=\"M\">男性</option><option value=\"F\">女性</option></select></p>" : "";
        page(ex, register ? "会員登録" : "ログイン", message + "<form method=\"post\" action=\"" + (register ? "/login/regist" : "/login/entry") + "\">"
                + "<input type=\"hidden\" name=\"state\" value=\"" + html(state) + "\"><p>会員ID <input name=\"member_id\"></p>" + extra
                + "<p><button type=\"submit\">" + (register ? "登録する" : "ログインする") + "</button></p></form>");
    }

    private void gate(HttpExchange ex, String site, Map<String, String> f) throws IOException {
        String id = f.getOrDefault("member_id", "");
        if (id.isEmpty()) {
            String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
            for (String part : cookie.split(";\\s*")) if (part.startsWith("member=")) id = URLDecoder.decode(part.substring(7), StandardCharsets.UTF_8);
        }
        Member m = members.get(id);
        if (m == null) {
            page(ex, "提携サイト連携", "<form method=\"get\"><p>会員ID <input name=\"member_id\"></p><p><button type=\"submit\">連携する</button></p></form>");
            return;
        }
        m.sites.add(site);
        redirect(ex, "majibu://entry?site_name=" + site);
    }

    // ------------------------------------------------------------------ hotel search (XML)

    private byte[] hotels(HttpExchange ex, boolean freeword, Map<String, String> f) {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        List<JsonObject> found = new ArrayList<>();
        Map<JsonObject, Double> distance = new HashMap<>();
        for (JsonElement e : seed.getAsJsonArray("hotels")) {
            JsonObject h = e.getAsJsonObject();
            if (freeword) {
                String text = (str(h, "name") + " " + str(h, "address") + " " + str(h, "onsenName") + " " + str(h, "prefecture") + " "
                        + str(h, "largeArea") + " " + str(h, "smallArea")).toLowerCase();
                String keyword = f.getOrDefault("keyword", "").trim().toLowerCase();
                boolean all = !keyword.isEmpty();
                for (String word : keyword.split("[\\s\u3000]+")) all &= text.contains(word);
                if (all) found.add(h);
            } else if (f.containsKey("h_id")) {
                if (str(h, "hotelId").equals(f.get("h_id"))) found.add(h);
            } else {
                // x/y are the app's Tokyo-datum milliseconds of arc; range is in km.
                double lat = h.get("latitude").getAsDouble(), lng = h.get("longitude").getAsDouble();
                double y = (1.000106961 * lat - 1.7467e-05 * lng - 0.004602017) * 3.6e6;
                double x = (lng * 1.000083049 + lat * 4.6047e-05 - 0.010041046) * 3.6e6;
                double dy = (y - num(f.get("y"))) / 3.6e6 * 111.0, dx = (x - num(f.get("x"))) / 3.6e6 * 111.0 * Math.cos(Math.toRadians(lat));
                double km = Math.sqrt(dx * dx + dy * dy);
                if (km <= num(f.getOrDefault("range", "1"))) {
                    found.add(h);
                    distance.put(h, km);
                }
            }
        }
        if (!distance.isEmpty()) found.sort((a, b) -> Double.compare(distance.get(a), distance.get(b)));
        int start = Math.max(1, (int) num(f.getOrDefault("start", "1"))), count = Math.max(1, (int) num(f.getOrDefault("count", "10")));
        List<JsonObject> page = found.subList(Math.min(start - 1, found.size()), Math.min(start - 1 + count, found.size()));
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Results>");
        tag(x, "NumberOfResults", String.valueOf(found.size()));
        tag(x, "DisplayPerPage", String.valueOf(page.size()));
        tag(x, "DisplayFrom", String.valueOf(start));
        tag(x, "APIVersion", freeword ? "1.5" : "1.4");
        for (JsonObject h : page) {
            String id = str(h, "hotelId");
            x.append("<Hotel>");
            tag(x, "HotelID", id);
            tag(x, "HotelName", str(h, "name"));
            tag(x, "HotelAddress", str(h, "address"));
            x.append("<Area>");
            // Every hotel gets this same region, whatever its prefecture, where a real hotel
            // search names each hotel's own region.
            tag(x, "Region", "関東");
            tag(x, "Prefecture", str(h, "prefecture"));
            tag(x, "LargeArea", str(h, "largeArea"));
            tag(x, "SmallArea", str(h, "smallArea"));
            x.append("</Area>");
            tag(x, "HotelType", str(h, "type"));
            tag(x, "HotelDetailURL", base + "/jalan/yad" + id + "/");
            tag(x, "HotelCatchCopy", str(h, "catchCopy"));
            tag(x, "HotelCaption", str(h, "caption"));
            tag(x, "PictureURL", base + "/doc/app/images/hotel/" + id + ".jpg");
            tag(x, freeword ? "Access" : "AccessInformation", str(h, "access"));
            tag(x, "SampleRateFrom", str(h, "sampleRateFrom"));
            tag(x, "OnsenName", str(h, "onsenName"));
            for (JsonElement pe : h.getAsJsonArray("plans")) {
                JsonObject p = pe.getAsJsonObject();
                x.append("<Plan>");
                tag(x, "PlanName", str(p, "name"));
                tag(x, "PlanExplain", str(p, "explain"));
                tag(x, "PlanCD", str(p, "planCd"));
                tag(x, "RoomType", str(p, "roomType"));
                tag(x, "RoomCD", str(p, "roomCd"));
                tag(x, "PlanDetailURL", base + "/jalan/yad" + id + "/plan/" + str(p, "planCd") + "/");
                tag(x, "Meal", str(p, "meal"));
                tag(x, "PlanManCnt", str(p, "manCnt"));
                tag(x, "PlanRateType", str(p, "rateType"));
                tag(x, "PlanSampleRateFrom", str(p, "rate"));
                x.append("</Plan>");
            }
            x.append("</Hotel>");
        }
        return x.append("</Results>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** No whitespace between elements: the app's parsers route every text event by the last tag name. */
    private static void tag(StringBuilder x, String name, String value) {
        if (value != null && !value.isEmpty()) x.append('<').append(name).append('>').append(html(value)).append("</").append(name).append('>');
    }

    // ------------------------------------------------------------------ push devices and SDS

    private void pusna(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        if (!method.equals("POST") && !method.equals("DELETE")) {
            json(ex, 405, map("error", "method_not_allowed"));
            return;
        }
        JsonObject body;
        try {
            body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null || str(body, "deviceId").isEmpty() || str(body, "appId").isEmpty()) {
            json(ex, 403, map("error", "invalid_request"));
            return;
        }
        String deviceId = str(body, "deviceId");
        if (method.equals("POST")) {
            JsonObject kept = devices.get(deviceId);
            if (kept != null) { // an update (e.g. a new token): what the request leaves out stays as it was
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    if (e.getKey().equals("app") && kept.has("app") && e.getValue().isJsonObject()) {
                        for (Map.Entry<String, JsonElement> a : e.getValue().getAsJsonObject().entrySet()) kept.getAsJsonObject("app").add(a.getKey(), a.getValue());
                    } else {
                        kept.add(e.getKey(), e.getValue());
                    }
                }
                body = kept;
            }
            devices.put(deviceId, body);
        } else if (devices.remove(deviceId) == null) {
            json(ex, 404, map("error", "device_not_found"));
            return;
        }
        json(ex, 200, map("status", "OK", "deviceId", deviceId));
    }

    private Object sds(String kind, Map<String, String> f) {
        if (kind.equals("crash") || kind.equals("feedback")) {
            (kind.equals("crash") ? crashReports : feedbacks).add(f);
            return map("status", "OK");
        }
        String deviceId = f.getOrDefault("deviceId", "");
        if (deviceId.isEmpty() || f.getOrDefault("appIdText", "").isEmpty()) return map("status", "NG");
        if (kind.equals("abtest")) {
            Map<String, String> reported = new HashMap<>();
            for (int i = 0; f.containsKey("abtests[" + i + "].testId"); i++)
                reported.put(f.get("abtests[" + i + "].testId") + "/" + f.get("abtests[" + i + "].abtestVersionId"), f.get("abtests[" + i + "].testcaseName"));
            Map<String, String> assigned = abtestAssignments.computeIfAbsent(deviceId, k -> new HashMap<>());
            List<Object> list = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("abtests")) {
                JsonObject t = e.getAsJsonObject();
                List<String> cases = strings(t, "testcases");
                String testId = str(t, "testId"), version = str(t, "abtestVersionId");
                String known = reported.get(testId + "/" + version);
                String testcase = assigned.computeIfAbsent(testId + "/" + version, k -> cases.contains(known) ? known
                        : cases.get(Math.floorMod((deviceId + "/" + testId).hashCode(), cases.size())));
                list.add(map("testId", testId, "abtestVersionId", version, "testcaseName", testcase));
            }
            return map("status", "OK", "writeFlg", "1", "abtests", list);
        }
        List<Object> versions = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            int cmp = compareVersions(str(v, "versionName"), f.getOrDefault("versionName", ""));
            if ("1".equals(str(v, "type")) ? cmp > 0 : cmp == 0) versions.add(v);
        }
        List<Object> notices = new ArrayList<>();
        String now = now();
        for (JsonElement e : seed.getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (now.compareTo(str(n, "termFrom")) >= 0 && now.compareTo(str(n, "termTo")) <= 0) notices.add(n);
        }
        return map("status", "OK", "versions", versions, "notifications", notices);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? (int) num(x[i]) : 0, i < y.length ? (int) num(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    // ------------------------------------------------------------------ static files

    private void staticFile(HttpExchange ex, String path) throws IOException {
        if (path.equals("/doc/app/majibu/json/maji_infos.json")) {
            ex.getResponseHeaders().set("ETag", etag);
            if (ex.getRequestMethod().equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                ex.getResponseHeaders().set("Content-Length", String.valueOf(staticJson.length));
                ex.sendResponseHeaders(200, -1);
            } else {
                send(ex, 200, "application/json; charset=UTF-8", staticJson);
            }
        } else if (path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".jpg")) {
            // A plain placeholder: one solid colour block, the colour taken from the path.
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            int rgb = 0x808080 | (path.hashCode() & 0x7f7f7f);
            for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            // Sent as image/png even when the path ends in .jpg.
            send(ex, 200, "image/png", out.toByteArray());
        } else {
            send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------ HTTP helpers

    /** Query parameters and, for form posts, the url-encoded body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String s : Arrays.asList(ex.getRequestURI().getRawQuery(), body.contains("=") ? body : null)) {
            if (s == null || s.isEmpty()) continue;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void page(HttpExchange ex, String title, String body) throws IOException {
        send(ex, 200, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        ex.sendResponseHeaders(302, -1);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    // ------------------------------------------------------------------ small helpers

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static int intOf(JsonObject o, String key) { return (int) num(str(o, key)); }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o != null && o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) list.add(e.getAsString());
        return list;
    }

    private static Date parse(String pattern, String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            return f.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String now() { return new SimpleDateFormat(DATE_TIME).format(new Date()); }

    private String newId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
