// Stand-in for the app's REST server: a small in-memory dealer backend on the JDK HttpServer, its starting data in data.json beside it.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The dealer server replacement. The app reaches it at {@code <base>/Dealer/{Users|Orders|Util}/<Name>/...};
 * routing goes by the name only. GET parameters are path segments (signed GETs end with token/ticks/sign),
 * POST bodies are JSON objects carrying UserTokenKey/TimeSpans/CheckCode. Every reply is the envelope
 * Result/ErrorCodeS/ErrorMsg/ErrorExtendInfo/JSON, ErrorCodeS "103" meaning an unknown or expired token.
 */
public class DealerServer {

    /** Lifetime of a token; a test may shorten it to exercise re-login. */
    public volatile long tokenTtlMillis = 24L * 3600 * 1000;
    /** When set, a request whose CheckCode does not match is refused; otherwise a mismatch is only logged. */
    public volatile boolean strictSign = false;

    private static final String[] ORDER_FIELDS = ("Order_Id,Order_CarId,Order_CarClassName,Order_CarClassId,Order_ColorRGB,Order_ColorName,"
            + "Order_Status,Order_SellTime,Order_SellType,Order_HaveLicense,Order_CreateTime,Order_UserId,QuotationInfo_DealerId,"
            + "QuotationInfo_CreateTime,QuotationInfo_QuotationStatus,QuotationInfo_MarketValue,QuotationInfo_MustCost,QuotationInfo_BarePrice,"
            + "QuotationInfo_TotalAmount,QuotationInfo_TimeOutTime,QuotationInfo_Condition,QuotationInfo_Additional,QuotationInfo_HasStock,"
            + "QuotationInfo_SellerId,QuotationInfo_ReportTime,QuotationInfo_SaveAmount,QuotationInfo_SelectTime,SerialID,BrandID,BrandName,"
            + "SerialName,SerialPhoto,SaleState,IsState,MasterBrandName,MasterBrandId,PurchaseTax,TravelTax,ForceIns,LicenseFee,InsAmount,"
            + "CarName,ReferPrice,YearType,Order_CloseQuotationTime,DealerFullName,DealerShortName,DealerAddress,Order_UpdateTime,"
            + "QuotationInfo_QuotationId,Order_QuotationDealerNum,Order_SelectQuotationId,PayOrder_TotalAmount,PayOrder_PayStatus,"
            + "PayOrder_PayTime,QuotationInfo_FullTimeOut,Order_SelDealerNum,Order_SerialShowName,SerialShowName,EvalutionStar,"
            + "EvalutionContent,EvalutionTime,Order_CloseReason,Order_Decoration,Order_LicensePlateCityId,Order_LicensePlateCityName,"
            + "Order_OrderTimeOut,Order_OrderType,Order_OrderIconUrl,QuotationInfo_ButieAmount,User_PhoneNumber,User_RealName,"
            + "User_OrderMessage,QuotationInfo_DealerLocationId,Price_LB,Price_UB,Price_LB_FormatString,Price_UB_FormatString,"
            + "QuotationInfo_HasStock45,Order_TicketStatus,QuotationInfo_EndTime,Order_TicketTimeout,Order_From").split(",");
    private static final String[] NEW_ORDER_FIELDS = ("Order_Id,Order_CarId,Order_ColorName,Order_Status,Order_SellTime,Order_SellType,"
            + "Order_HaveLicense,Order_CreateTime,Order_UserId,Order_SelDealerNum,Order_QuotationDealerNum,Order_PayLastTime,"
            + "Order_SendQuotationTime,Order_CloseQuotationTime,Order_CloseSelectTime,Order_SelectQuotationId,Order_PayBackLastTime,"
            + "Order_IsShow,Order_OrderTimeOut,PayOrder_MoneyAmount,PayOrder_PayTime,PayOrder_CouponsAmount,PayOrder_TotalAmount,"
            + "PayOrder_PayStatus,PayOrder_PayType,PayOrder_TimeOutDate,User_RealName,User_PhoneNumber,SerialID,CarName,SpellFirst,"
            + "YearType,BrandID,SerialName,SerialShowName,SerialOtherName,SerialEName,SerialSpell,CarLevel,CarLevelName,PayOrderDescribe,"
            + "QuotationUserName,QuotationState").split(",");
    /** Parameter order of each GET endpoint (the app sends values only). */
    private static final Map<String, String[]> GET_PARAMS = new HashMap<>();
    static {
        String[][] table = {
                {"getservertime", "phoneNum,machineCode,clientVersion"}, {"getbaseconfig", "lastGetTime,clientVer"},
                {"getversioninfo", "machineCode,pushCode,pushSwitch,clentVer"}, {"sendconfirmcode", "phoneNum,machineCode,clientVer"},
                {"logout", "machineCode,clientVer,pushCode"}, {"getsellerinfo", "machineCode,clientVer"},
                {"getverifycode", "NewPhoneNumber,Type,machineCode,clientVer"}, {"usersignin", "machineCode,clientVer"},
                {"isusersignin", "startDate,machineCode,clientVer"}, {"getjifeninfo", "LastUpdateTime,machineCode,clientVer"},
                {"getscoretopx", "machineCode,clientVer"}, {"getnotreadnoticenum", "machineCode,clientVer"},
                {"getmessagelist", "machineCode,clientVer"}, {"setordermessagehasread", "machineCode,orderId,maxMsgId,clientVer"},
                {"getstaticinfo", "machineCode,clientVer"}, {"getnewordernumber", "clientVer"}, {"getneworderlist", "clientVer"},
                {"rob", "OrderId,clientVer"}, {"getorderinfo", "OrderId,clientVer"},
                {"getorderlist", "OrderType,LastUpdateTime,MaxOrderId,clientVer"}, {"getcustomerremarks", "UserId,clientVer"},
                {"getuserlocations", "LastUpdateTime,ClientVer"}};
        for (String[] row : table) {
            GET_PARAMS.put(row[0], row[1].split(","));
        }
    }
    private static final Pattern REL_TIME = Pattern.compile("@([+-]?\\d+)([dhm])");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final ZoneId zone = ZoneId.systemDefault();
    private final Random random = new Random();
    private final long startMs = now() / 1000 * 1000;
    private long seq = 90000;
    private long lastStamp;

    private JSONObject data;
    private final Map<String, JSONObject> dealers = new LinkedHashMap<>();
    private final Map<String, JSONObject> sellers = new LinkedHashMap<>();
    private final Map<String, JSONObject> customers = new LinkedHashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private JSONObject cars;
    private final List<JSONObject> ledger = new ArrayList<>();
    private final List<JSONObject> signIns = new ArrayList<>();
    private final List<JSONObject> remarks = new ArrayList<>();
    private final List<JSONObject> orderMsgs = new ArrayList<>();
    private final List<JSONObject> topMsgs = new ArrayList<>();
    private final List<JSONObject> notices = new ArrayList<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final List<JSONObject> tombstones = new ArrayList<>();
    private final Map<String, Set<String>> noticesRead = new HashMap<>();
    private final Map<String, JSONObject> machines = new HashMap<>();
    /** token -> {sellerId, secret, issued} */
    private final Map<String, String[]> tokens = new HashMap<>();
    /** mobile -> {code, expiresMs, sellerId} */
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    /** name -> {value, changedMs} */
    private final Map<String, Object[]> config = new LinkedHashMap<>();
    /** lower-case path -> bytes served as a file */
    private final Map<String, byte[]> files = new HashMap<>();
    private int versionCode;
    private String versionName;
    private String versionFile = "";
    private boolean versionForced;
    private String versionMsg = "";

    private DealerServer(int port) throws Exception {
        load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static DealerServer start(int port) {
        try {
            return new DealerServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("server start failed", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        DealerServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    // ---------------------------------------------------------------- accessors for tests

    /** The last SMS code the server made for this mobile (confirm or verify), or null. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** Publishes a newer app version; GetVersionInfo offers it to older clients and the bytes are served at its URL. */
    public synchronized void publishVersion(int code, String name, byte[] apk, boolean forced, String alertMsg) {
        versionCode = code;
        versionName = name;
        versionForced = forced;
        versionMsg = alertMsg;
        versionFile = "Download/dealer_" + code + ".apk";
        files.put("/" + versionFile.toLowerCase(), apk);
    }

    /** The seller's live token, or null. */
    public synchronized String currentToken(String mobile) {
        JSONObject seller = sellerByMobile(mobile);
        return seller == null ? null : seller.getString("_token");
    }

    /** Forgets every token, as a server restart would. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    public synchronized JSONObject seller(String mobile) {
        return sellerByMobile(mobile);
    }

    public synchronized JSONObject order(String orderId) {
        return orders.get(orderId);
    }

    public synchronized int points(String mobile) {
        return balance(sellerByMobile(mobile).getString("UserId"));
    }

    /** What a device last reported at login or GetVersionInfo (pushCode, pushSwitch, sellerId), or null. */
    public synchronized JSONObject machine(String machineCode) {
        return machines.get(machineCode);
    }

    public synchronized List<JSONObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public synchronized byte[] headImage(String mobile) {
        String path = sellerByMobile(mobile).getString("_head");
        return path == null ? null : files.get(path.toLowerCase());
    }

    /** A new lead for a dealer, open to grab. Returns its order id. */
    public synchronized String addLead(String dealerId, String customerId, String carId) {
        JSONObject o = new JSONObject(true);
        String id = String.valueOf(orders.keySet().stream().mapToLong(Long::parseLong).max().orElse(10000) + 1);
        String created = fmt(now());
        o.put("Order_Id", id);
        o.put("_dealer", dealerId);
        o.put("_seller", "");
        o.put("Order_CarId", carId);
        o.put("Order_ColorName", "极地白");
        o.put("Order_Status", "1");
        o.put("QuotationInfo_QuotationStatus", "5");
        o.put("Order_SellTime", "一个月内");
        o.put("Order_SellType", "0");
        o.put("Order_HaveLicense", "1");
        o.put("Order_CreateTime", created);
        o.put("Order_UserId", customerId);
        o.put("Order_OrderType", "1");
        o.put("Order_OrderTimeOut", fmt(now() + 2 * 86400000L));
        o.put("Order_SelDealerNum", "3");
        o.put("Order_QuotationDealerNum", "0");
        o.put("Order_LicensePlateCityId", dealers.get(dealerId).getString("CityId"));
        o.put("Order_LicensePlateCityName", dealers.get(dealerId).getString("CityName"));
        o.put("Order_Decoration", "-1");
        o.put("Order_From", "APP");
        o.put("PayOrder_TotalAmount", "0");
        o.put("_serials", new JSONArray());
        o.put("_history", new JSONArray());
        history(o, "客户提交购车需求");
        bump(o);
        orders.put(id, o);
        return id;
    }

    /** The customer selects the quote on this order. */
    public synchronized void customerSelects(String orderId) {
        JSONObject o = orders.get(orderId);
        o.put("Order_Status", "4");
        o.put("QuotationInfo_QuotationStatus", "2");
        o.put("Order_SelectQuotationId", o.getString("QuotationInfo_QuotationId"));
        o.put("QuotationInfo_SelectTime", fmt(now()));
        history(o, "客户选中了您的报价");
        orderMsg(o, "5", "客户已选中您的报价，请尽快联系客户", "0");
        bump(o);
    }

    /** The customer chooses another dealer's quote. */
    public synchronized void customerChoosesOther(String orderId) {
        JSONObject o = orders.get(orderId);
        o.put("Order_Status", "4");
        o.put("QuotationInfo_QuotationStatus", "7");
        o.put("Order_CloseReason", "客户已选择其他经销商|客户选择了其他经销商的报价");
        history(o, "客户选择了其他经销商");
        bump(o);
    }

    /** The customer pays a selected order: the deal is done, the seller gets points and a "sold" message. */
    public synchronized void customerPays(String orderId) {
        JSONObject o = orders.get(orderId);
        o.put("Order_Status", "5");
        o.put("QuotationInfo_QuotationStatus", "2");
        o.put("PayOrder_PayStatus", "3");
        o.put("PayOrder_PayTime", fmt(now()));
        o.put("PayOrder_TotalAmount", String.valueOf(toInt(o.getString("QuotationInfo_TotalAmount"))));
        history(o, "客户已付款成交");
        int score = data.getJSONObject("scoreRules").getIntValue("deal");
        credit(o.getString("_seller"), score, "成交奖励");
        orderMsg(o, "8", "恭喜您成功售出1辆车", String.valueOf(score));
        bump(o);
    }

    public synchronized void addNotice(String title, String content) {
        JSONObject n = new JSONObject(true);
        n.put("Id", String.valueOf(nextId()));
        n.put("Title", title);
        n.put("Content", content);
        n.put("Time", fmt(now()));
        notices.add(n);
    }

    /** A banner message for the seller, delivered once by GetMessageList (ActionId "11" = reward "...+N积分"). */
    public synchronized void addTopMessage(String mobile, String actionId, String msg) {
        JSONObject m = new JSONObject(true);
        m.put("MsgId", String.valueOf(nextId()));
        m.put("SellerId", sellerByMobile(mobile).getString("UserId"));
        m.put("ActionId", actionId);
        m.put("Msg", msg);
        m.put("TimeOutTime", fmt(now() + 86400000L));
        topMsgs.add(m);
    }

    public synchronized void setConfig(String name, String value) {
        config.put(name, new Object[] {value, now()});
    }

    // ---------------------------------------------------------------- loading

    private void load() throws Exception {
        String text;
        // The seed is only read; no change is ever written back, so each start begins again from
        // data.json.
        try (InputStream in = DealerServer.class.getResourceAsStream("/server/data.json")) {
            if (in != null) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } else {
                Path path = Paths.get("stubs", "server", "data.json");
                text = Files.readString(Files.exists(path) ? path : Paths.get("data.json"), StandardCharsets.UTF_8);
            }
        }
        data = (JSONObject) resolve(JSON.parseObject(text, Feature.OrderedField));
        for (Object d : data.getJSONArray("dealers")) {
            dealers.put(((JSONObject) d).getString("DealerId"), (JSONObject) d);
        }
        for (Object s : data.getJSONArray("sellers")) {
            sellers.put(((JSONObject) s).getString("UserId"), (JSONObject) s);
        }
        for (Object c : data.getJSONArray("customers")) {
            customers.put(((JSONObject) c).getString("UserId"), (JSONObject) c);
        }
        cars = data.getJSONObject("cars");
        for (Object o : data.getJSONArray("orders")) {
            JSONObject order = (JSONObject) o;
            orders.put(order.getString("Order_Id"), order);
            lastStamp = Math.max(lastStamp, parse(order.getString("Order_UpdateTime")));
        }
        for (Object l : data.getJSONArray("ledger")) {
            ((JSONObject) l).put("Id", String.valueOf(nextId()));
            ledger.add((JSONObject) l);
        }
        for (Object s : data.getJSONArray("signIns")) {
            signIns.add((JSONObject) s);
        }
        for (Object r : data.getJSONArray("remarks")) {
            remarks.add((JSONObject) r);
        }
        for (Object m : data.getJSONArray("orderMsgs")) {
            ((JSONObject) m).put("MsgId", String.valueOf(nextId()));
            orderMsgs.add((JSONObject) m);
        }
        for (Object m : data.getJSONArray("topMsgs")) {
            ((JSONObject) m).put("MsgId", String.valueOf(nextId()));
            topMsgs.add((JSONObject) m);
        }
        for (Object n : data.getJSONArray("notices")) {
            notices.add((JSONObject) n);
        }
        for (Map.Entry<String, Object> e : data.getJSONObject("config").entrySet()) {
            Object v = e.getValue();
            config.put(e.getKey(), new Object[] {v instanceof String ? v : JSON.toJSONString(v), startMs});
        }
        versionCode = data.getJSONObject("version").getIntValue("code");
        versionName = data.getJSONObject("version").getString("name");
    }

    /** Replaces "@-3d" style relative times in the seed data by absolute times. */
    private Object resolve(Object value) {
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            for (Map.Entry<String, Object> e : obj.entrySet()) {
                e.setValue(resolve(e.getValue()));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolve(array.get(i)));
            }
        } else if (value instanceof String) {
            Matcher m = REL_TIME.matcher((String) value);
            if (m.matches()) {
                long unit = m.group(2).equals("d") ? 86400000L : m.group(2).equals("h") ? 3600000L : 60000L;
                return fmt(startMs + Long.parseLong(m.group(1)) * unit);
            }
        }
        return value;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String[] raw = rawPath.split("/", -1);
            String[] segs = new String[raw.length];
            for (int i = 0; i < raw.length; i++) {
                segs[i] = URLDecoder.decode(raw[i].replace("+", "%2B"), StandardCharsets.UTF_8);
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            Object[] reply;
            synchronized (this) {
                sweep();
                if (segs.length >= 4 && segs[1].equalsIgnoreCase("Dealer")) {
                    reply = new Object[] {200, "application/json; charset=utf-8", api(ex.getRequestMethod(), segs, body, base)};
                } else {
                    reply = web(rawPath, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Cookie"));
                }
            }
            byte[] out = reply[2] instanceof byte[] ? (byte[]) reply[2] : ((String) reply[2]).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", (String) reply[1]);
            ex.sendResponseHeaders((Integer) reply[0], out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
                // the exchange is already broken
            }
        } finally {
            ex.close();
        }
    }

    private String api(String method, String[] segs, byte[] body, String base) {
        String name = segs[3].toLowerCase();
        String[] args = java.util.Arrays.copyOfRange(segs, 4, segs.length);
        if (name.equals("uploadheader")) {
            return uploadHeader(args, body, base);
        }
        Map<String, String> p = new LinkedHashMap<>();
        String token = null;
        if ("POST".equalsIgnoreCase(method)) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            JSONObject json = text.isEmpty() ? new JSONObject(true) : JSON.parseObject(text, Feature.OrderedField);
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, Object> e : json.entrySet()) {
                p.put(e.getKey(), String.valueOf(e.getValue()));
                if (!e.getKey().equals("CheckCode")) {
                    signed.append(e.getValue());
                }
            }
            token = p.get("UserTokenKey");
            if (p.containsKey("CheckCode") && !checkSign(name, signed.toString(), token, p.get("CheckCode"))) {
                return err("1", "签名错误");
            }
        } else {
            String[] names = GET_PARAMS.get(name);
            if (names == null) {
                return err("1", "未知接口");
            }
            StringBuilder signed = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                p.put(names[i], i < args.length ? args[i] : "");
                signed.append(p.get(names[i]));
            }
            if (args.length >= names.length + 3) {
                token = args[names.length];
                signed.append(token).append(args[names.length + 1]);
                if (!checkSign(name, signed.toString(), token, args[names.length + 2])) {
                    return err("1", "签名错误");
                }
            }
        }
        switch (name) {
            case "loginpost": return login(p, base);
            case "logout": return logout(p, token);
            case "sendconfirmcode": return sendConfirmCode(p);
            case "chagnepwdpost": return changePassword(p);
            case "getservertime": return ok(obj("ServerTime", fmt(now())));
            case "getbaseconfig": return baseConfig(p);
            case "getversioninfo": return versionInfo(p, base);
            default: break;
        }
        JSONObject me = session(token);
        if (me == null) {
            return err("103", "登录已过期，请重新登录");
        }
        switch (name) {
            case "getsellerinfo": return sellerInfo(me, base);
            case "updatename": return updateName(me, p);
            case "getverifycode": return verifyCode(me, p);
            case "updatephonenumber": return updatePhone(me, p);
            case "usersignin": return signIn(me);
            case "isusersignin": return signInList(me, p);
            case "getjifeninfo": return jifenInfo(me, p);
            case "getscoretopx": return rank(me, base);
            case "getnotreadnoticenum": return ok(obj("Count", String.valueOf(unreadNotices(me))));
            case "getmessagelist": return messages(me);
            case "setordermessagehasread": return messagesRead(me, p);
            case "getstaticinfo": return statistics(me);
            case "getnewordernumber": return ok(obj("ClientCount", openLeads(me).size()));
            case "getneworderlist": return newOrders(me);
            case "rob": return rob(me, p.get("OrderId"));
            case "getorderinfo": return orderInfo(me, p.get("OrderId"));
            case "getorderlist": return orderList(me, p);
            case "sendquotationinfo": return quote(me, p);
            case "customerremark": return addRemark(me, p);
            case "getcustomerremarks": return remarkList(me, p.get("UserId"));
            case "getuserlocations": return locations(me, p.get("LastUpdateTime"));
            case "sendfeedback": return feedback(me, p);
            default: return err("1", "未知接口");
        }
    }

    private String envelope(boolean result, String code, String msg, String json) {
        JSONObject env = new JSONObject(true);
        env.put("Result", result);
        env.put("ErrorCodeS", code);
        env.put("ErrorMsg", msg);
        env.put("ErrorExtendInfo", "");
        env.put("JSON", json);
        return env.toJSONString();
    }

    private String ok(Object payload) {
        return envelope(true, "0", "", payload instanceof String ? (String) payload
                : JSON.toJSONString(payload, SerializerFeature.DisableCircularReferenceDetect));
    }

    private String err(String code, String msg) {
        return envelope(false, code, msg, "{}");
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private boolean checkSign(String name, String values, String token, String sign) {
        String[] t = token == null ? null : tokens.get(token);
        String expected = md5((values + (t == null ? "123" : t[1])).toUpperCase()).toUpperCase();
        if (!expected.equals(sign)) {
            System.out.println("[server] sign mismatch on " + name + ": got " + sign + ", expected " + expected);
            return !strictSign;
        }
        return true;
    }

    /** The seller a token belongs to, or null when the token is unknown or expired. */
    private JSONObject session(String token) {
        String[] t = token == null ? null : tokens.get(token);
        if (t == null) {
            return null;
        }
        if (now() - Long.parseLong(t[2]) > tokenTtlMillis) {
            tokens.remove(token);
            return null;
        }
        return sellers.get(t[0]);
    }

    // ---------------------------------------------------------------- users

    private String login(Map<String, String> p, String base) {
        JSONObject s = sellerByMobile(p.get("userName"));
        if (s == null || !s.getString("Password").equals(p.get("pwd"))) {
            return err("101", "用户名或密码错误");
        }
        String old = s.getString("_token");
        if (old != null) {
            tokens.remove(old);
        }
        String token = hex(32);
        String secret = hex(16);
        tokens.put(token, new String[] {s.getString("UserId"), secret, String.valueOf(now())});
        s.put("_token", token);
        bindMachine(p.get("machineCode"), p.get("pushCode"), null, s.getString("UserId"));
        JSONObject d = dealers.get(s.getString("DealerId"));
        return ok(obj("UserId", s.getString("UserId"), "UserAccessToken", token, "UserAccessSecret", secret,
                "AccountName", s.getString("RealName"), "DepartmentName", s.getString("DepartmentName"),
                "DepartmentId", s.getString("DepartmentId"), "DealerName", d.getString("DealerName"),
                "DealerId", d.getString("DealerId"), "HeadImgSrc", headUrl(s, base), "Mobile", s.getString("Mobile"),
                "Sex", s.getString("Sex")));
    }

    private String logout(Map<String, String> p, String token) {
        String[] t = token == null ? null : tokens.remove(token);
        if (t != null) {
            sellers.get(t[0]).remove("_token");
            machines.remove(p.get("machineCode"));
        }
        return ok(new JSONObject());
    }

    private String sendConfirmCode(Map<String, String> p) {
        JSONObject s = sellerByMobile(p.get("phoneNum"));
        if (s == null) {
            return err("402", "该手机号未注册");
        }
        makeCode(p.get("phoneNum"), s.getString("UserId"));
        return ok("");
    }

    private String changePassword(Map<String, String> p) {
        String phone = p.get("phoneNumber");
        JSONObject s = sellerByMobile(phone);
        if (s == null || !codeMatches(phone, p.get("ConfirmCode"), s.getString("UserId"))) {
            return err("401", "验证码错误或已过期");
        }
        String pwd = p.get("pwd");
        if (pwd == null || pwd.length() < 6) {
            return err("1", "密码不能少于6位");
        }
        s.put("Password", pwd);
        codes.remove(phone);
        return ok(new JSONObject());
    }

    private String verifyCode(JSONObject me, Map<String, String> p) {
        String phone = p.get("NewPhoneNumber");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return err("1", "请输入正确的手机号");
        }
        if (sellerByMobile(phone) != null) {
            return err("403", "该手机号已被使用");
        }
        makeCode(phone, me.getString("UserId"));
        return ok("");
    }

    private String updatePhone(JSONObject me, Map<String, String> p) {
        String phone = p.get("NewPhoneNumber");
        if (!codeMatches(phone, p.get("VerifyCode"), me.getString("UserId"))) {
            return err("401", "验证码错误或已过期");
        }
        if (sellerByMobile(phone) != null) {
            return err("403", "该手机号已被使用");
        }
        me.put("Mobile", phone);
        codes.remove(phone);
        return ok(new JSONObject());
    }

    private String updateName(JSONObject me, Map<String, String> p) {
        String name = p.getOrDefault("AccountName", "").trim();
        if (name.isEmpty()) {
            return err("1", "姓名不能为空");
        }
        if (name.length() > 8) {
            return err("1", "姓名不能超过8个字");
        }
        me.put("RealName", name);
        return ok(new JSONObject());
    }

    private String uploadHeader(String[] args, byte[] body, String base) {
        JSONObject me = session(args.length >= 3 ? args[2] : null);
        if (me == null) {
            return err("103", "登录已过期，请重新登录");
        }
        if (body.length == 0) {
            return err("1", "头像上传失败");
        }
        String path = "/Upload/Head/" + me.getString("UserId") + "_" + nextId() + ".jpg";
        files.put(path.toLowerCase(), body);
        me.put("_head", path);
        return ok(obj("HeaderUrl", base + path));
    }

    private String sellerInfo(JSONObject me, String base) {
        JSONObject d = dealers.get(me.getString("DealerId"));
        return ok(obj("RealName", me.getString("RealName"), "DealerName", d.getString("DealerName"),
                "Score", String.valueOf(balance(me.getString("UserId"))), "DealerAddress", d.getString("DealerAddress"),
                "HeadAddress", headUrl(me, base), "CheckoutTypeId", d.getBooleanValue("CheckoutTypeId"),
                "Longitude", d.getString("Longitude"), "Latitude", d.getString("Latitude")));
    }

    private String signIn(JSONObject me) {
        String id = me.getString("UserId");
        LocalDate today = LocalDate.now(zone);
        Set<LocalDate> days = new HashSet<>();
        for (JSONObject s : signIns) {
            if (s.getString("UserId").equals(id)) {
                days.add(date(s.getString("Date")));
            }
        }
        if (days.contains(today)) {
            return err("301", "今天已经签到过了");
        }
        boolean week = true;
        for (int i = 1; i <= 7; i++) {
            week &= days.contains(today.minusDays(i));
        }
        int score = week ? 1 + random.nextInt(10) : data.getJSONObject("scoreRules").getIntValue("signIn");
        signIns.add(obj("UserId", id, "Date", fmt(now()), "Score", String.valueOf(score), "Type", week ? "2" : "1"));
        credit(id, score, "每日签到");
        return ok(obj("score", String.valueOf(score)));
    }

    private String signInList(JSONObject me, Map<String, String> p) {
        long from = parse(p.get("startDate"));
        JSONArray list = new JSONArray();
        for (JSONObject s : signIns) {
            if (s.getString("UserId").equals(me.getString("UserId")) && parse(s.getString("Date")) >= from) {
                list.add(obj("Date", s.getString("Date"), "Score", s.getString("Score"), "Type", s.getString("Type")));
            }
        }
        return ok(obj("SignInList", list));
    }

    private String jifenInfo(JSONObject me, Map<String, String> p) {
        String id = me.getString("UserId");
        long from = parse(p.get("LastUpdateTime"));
        JSONArray history = new JSONArray();
        long newest = 0;
        for (JSONObject l : ledger) {
            if (l.getString("AccountId").equals(id)) {
                long t = parse(l.getString("CreateTime"));
                newest = Math.max(newest, t);
                if (t >= from) {
                    history.add(obj("Id", l.getString("Id"), "Score", l.getString("Score"), "AccountId", id,
                            "CreateTime", l.getString("CreateTime"), "Msg", l.getString("Msg")));
                }
            }
        }
        return ok(obj("Total", String.valueOf(balance(id)), "AccountId", id,
                "LastUpdateTime", fmt(newest == 0 ? now() : newest), "History", history));
    }

    private String rank(JSONObject me, String base) {
        List<JSONObject> all = new ArrayList<>(sellers.values());
        all.sort(Comparator.comparingInt((JSONObject s) -> -balance(s.getString("UserId")))
                .thenComparing(s -> s.getString("UserId")));
        JSONArray top = new JSONArray();
        JSONObject mine = new JSONObject(true);
        for (int i = 0; i < all.size(); i++) {
            JSONObject s = all.get(i);
            JSONObject row = obj("AccountId", s.getString("UserId"), "RankNum", String.valueOf(i + 1),
                    "AccountName", s.getString("RealName"), "BrandNames", dealers.get(s.getString("DealerId")).getString("BrandNames"),
                    "PicUrl", headUrl(s, base), "Score", String.valueOf(balance(s.getString("UserId"))));
            if (i < 50) {
                top.add(row);
            }
            if (s == me) {
                mine = row;
            }
        }
        return ok(obj("Top50", top, "AccountInfo", mine));
    }

    private int unreadNotices(JSONObject me) {
        Set<String> read = noticesRead.getOrDefault(me.getString("UserId"), Set.of());
        int n = 0;
        for (JSONObject notice : notices) {
            if (!read.contains(notice.getString("Id"))) {
                n++;
            }
        }
        return n;
    }

    private String messages(JSONObject me) {
        String id = me.getString("UserId");
        long now = now();
        JSONArray top = new JSONArray();
        for (JSONObject m : topMsgs) {
            if (m.getString("SellerId").equals(id) && !m.getBooleanValue("_sent") && parse(m.getString("TimeOutTime")) > now) {
                m.put("_sent", true);
                top.add(obj("MsgId", m.getString("MsgId"), "ActionId", m.getString("ActionId"), "Msg", m.getString("Msg"),
                        "TimeOutTime", m.getString("TimeOutTime")));
            }
        }
        JSONArray order = new JSONArray();
        for (JSONObject m : orderMsgs) {
            if (m.getString("SellerId").equals(id) && !m.getBooleanValue("_read") && parse(m.getString("TimeOutTime")) > now) {
                order.add(obj("Msg", m.getString("Msg"), "ActionId", m.getString("ActionId"), "OrderId", m.getString("OrderId"),
                        "MsgId", m.getString("MsgId"), "TimeOutTime", m.getString("TimeOutTime"), "Score", m.getString("Score")));
            }
        }
        return ok(obj("TopMsg", top, "OrderMsg", order));
    }

    private String messagesRead(JSONObject me, Map<String, String> p) {
        String max = p.get("maxMsgId");
        for (JSONObject m : orderMsgs) {
            if (m.getString("SellerId").equals(me.getString("UserId")) && m.getString("OrderId").equals(p.get("orderId"))
                    && (max == null || max.isEmpty() || max.equals("null") || toInt(m.getString("MsgId")) <= toInt(max))) {
                m.put("_read", true);
            }
        }
        return ok(new JSONObject());
    }

    private String statistics(JSONObject me) {
        String id = me.getString("UserId");
        LocalDate today = LocalDate.now(zone);
        JSONArray months = new JSONArray();
        for (int i = 5; i >= 0; i--) {
            LocalDate month = today.minusMonths(i);
            int deals = 0;
            for (JSONObject o : orders.values()) {
                LocalDate paid = date(o.getString("PayOrder_PayTime"));
                if (id.equals(o.getString("_seller")) && "3".equals(o.getString("PayOrder_PayStatus")) && paid != null
                        && paid.getYear() == month.getYear() && paid.getMonth() == month.getMonth()) {
                    deals++;
                }
            }
            months.add(obj("StatTime", String.format("%04d-%02d", month.getYear(), month.getMonthValue()), "Orders", String.valueOf(deals)));
        }
        JSONArray full = new JSONArray();
        JSONArray accepted = new JSONArray();
        for (int i = 29; i >= 0; i--) {
            LocalDate day = today.minusDays(i);
            int leads = 0;
            int quotes = 0;
            for (JSONObject o : orders.values()) {
                if (me.getString("DealerId").equals(o.getString("_dealer")) && day.equals(date(o.getString("Order_CreateTime")))) {
                    leads++;
                }
                if (id.equals(o.getString("_seller")) && day.equals(date(o.getString("QuotationInfo_ReportTime")))) {
                    quotes++;
                }
            }
            full.add(leads);
            accepted.add(quotes);
        }
        return ok(obj("DataByDay", months, "FullNum", full, "AcceptanceNum", accepted));
    }

    private String feedback(JSONObject me, Map<String, String> p) {
        String content = p.getOrDefault("Content", "").trim();
        if (content.isEmpty()) {
            return err("1", "请输入反馈内容");
        }
        feedbacks.add(obj("SellerId", me.getString("UserId"), "Content", content, "CreateTime", fmt(now())));
        return ok(new JSONObject());
    }

    // ---------------------------------------------------------------- orders

    /** Open leads of the seller's dealer that nobody has grabbed and whose grab time has not run out. */
    private List<JSONObject> openLeads(JSONObject me) {
        List<JSONObject> list = new ArrayList<>();
        long now = now();
        for (JSONObject o : orders.values()) {
            String timeout = o.getString("Order_OrderTimeOut");
            if (me.getString("DealerId").equals(o.getString("_dealer")) && "1".equals(o.getString("Order_Status"))
                    && o.getString("_seller").isEmpty() && (timeout == null || timeout.isEmpty() || parse(timeout) > now)) {
                list.add(o);
            }
        }
        return list;
    }

    private String newOrders(JSONObject me) {
        List<JSONObject> leads = openLeads(me);
        JSONArray open = new JSONArray();
        for (JSONObject o : leads) {
            open.add(newOrderOut(o, "", ""));
        }
        long since = now() - 3 * 86400000L;
        JSONArray missed = new JSONArray();
        int recent = 0;
        for (JSONObject o : orders.values()) {
            if (!me.getString("DealerId").equals(o.getString("_dealer")) || parse(o.getString("Order_CreateTime")) < since) {
                continue;
            }
            recent++;
            String seller = o.getString("_seller");
            if (!seller.isEmpty() && !seller.equals(me.getString("UserId"))) {
                String state = "5".equals(o.getString("QuotationInfo_QuotationStatus")) ? "已抢单" : "已报价";
                missed.add(newOrderOut(o, sellers.get(seller).getString("RealName"), state));
            } else if (seller.isEmpty() && !leads.contains(o)) {
                missed.add(newOrderOut(o, "", "已过期"));
            }
        }
        return ok(obj("Orders", open, "MissOrderList", missed, "newUserCount", String.valueOf(recent)));
    }

    private String rob(JSONObject me, String orderId) {
        JSONObject o = orders.get(orderId);
        if (o == null || !me.getString("DealerId").equals(o.getString("_dealer"))) {
            return err("201", "订单不存在");
        }
        if (!openLeads(me).contains(o)) {
            return err("202", o.getString("_seller").isEmpty() ? "该订单已过期" : "手慢了，该订单已被抢走");
        }
        JSONObject d = dealers.get(me.getString("DealerId"));
        long now = now();
        o.put("_seller", me.getString("UserId"));
        o.put("Order_Status", "2");
        o.put("QuotationInfo_QuotationStatus", "5");
        o.put("QuotationInfo_DealerId", d.getString("DealerId"));
        o.put("QuotationInfo_SellerId", me.getString("UserId"));
        o.put("QuotationInfo_DealerLocationId", d.getString("CityId"));
        o.put("QuotationInfo_FullTimeOut", fmt(now + data.getIntValue("quoteWindowMinutes") * 60000L));
        o.put("DealerFullName", d.getString("DealerName"));
        o.put("DealerShortName", d.getString("DealerShortName"));
        o.put("DealerAddress", d.getString("DealerAddress"));
        history(o, "销售顾问" + me.getString("RealName") + "已抢单");
        bump(o);
        return ok(new JSONObject());
    }

    private String orderInfo(JSONObject me, String orderId) {
        JSONObject o = orders.get(orderId);
        JSONObject r = new JSONObject(true);
        JSONArray info = new JSONArray();
        JSONArray serials = new JSONArray();
        JSONArray timeline = new JSONArray();
        JSONObject location = obj("UserId", "0", "Longitude", 0, "Latitude", 0, "Name", "", "Mobile", "", "DealerUserId", "",
                "OrderCarNames", new JSONArray(), "LastUpdateTime", "");
        JSONObject remark = new JSONObject(true);
        JSONObject referPrice = new JSONObject(true);
        if (o != null && me.getString("UserId").equals(o.getString("_seller"))) {
            info.add(orderOut(o));
            JSONArray names = o.getJSONArray("_serials");
            for (int i = 0; names != null && i < names.size(); i++) {
                serials.add(obj("SerialHistoryId", orderId + i, "SerialID", car(o).getString("SerialID"),
                        "SerialDescribe", names.getString(i), "OrderId", orderId));
            }
            JSONArray events = o.getJSONArray("_history");
            for (int i = 0; i < events.size(); i++) {
                timeline.add(obj("OrderHistoryId", orderId + i, "OrderID", orderId,
                        "OrderHistoryTime", events.getJSONObject(i).getString("t"), "OrderHistory", events.getJSONObject(i).getString("m")));
            }
            JSONObject customer = customers.get(o.getString("Order_UserId"));
            if (customer != null) {
                location = mapTag(me, customer);
            }
            JSONObject newest = newestRemark(me.getString("DealerId"), o.getString("Order_UserId"));
            if (newest != null) {
                remark = obj("LevelName", newest.getString("LevelName"), "Remark", newest.getString("Remark"),
                        "CreateTime", newest.getString("CreateTime"));
            }
            if (o.getJSONObject("_referPrice") != null) {
                referPrice = o.getJSONObject("_referPrice");
            }
        }
        r.put("OrderInfo", info);
        r.put("SerialHistoryList", serials);
        r.put("OrderHistoryList", timeline);
        r.put("UserLocation", location);
        r.put("CustomerRemark", remark);
        r.put("NecessaryFee", data.getJSONObject("necessaryFee"));
        r.put("ManufacturerReferPrice", referPrice);
        return ok(r);
    }

    private String orderList(JSONObject me, Map<String, String> p) {
        long last = parse(p.get("LastUpdateTime"));
        long maxId = toInt(p.get("MaxOrderId"));
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject o : orders.values()) {
            long t = parse(o.getString("Order_UpdateTime"));
            long id = Long.parseLong(o.getString("Order_Id"));
            if (me.getString("UserId").equals(o.getString("_seller")) && (t > last || (t == last && id > maxId))) {
                mine.add(o);
            }
        }
        mine.sort(Comparator.comparingLong((JSONObject o) -> parse(o.getString("Order_UpdateTime")))
                .thenComparingLong(o -> Long.parseLong(o.getString("Order_Id"))));
        JSONArray batch = new JSONArray();
        for (int i = 0; i < mine.size() && i < 50; i++) {
            batch.add(orderOut(mine.get(i)));
        }
        JSONArray deleted = new JSONArray();
        for (JSONObject t : tombstones) {
            JSONObject o = orders.get(t.getString("OrderId"));
            if (t.getString("SellerId").equals(me.getString("UserId")) && parse(t.getString("DeletedTime")) > last
                    && !me.getString("UserId").equals(o.getString("_seller"))) {
                deleted.add(obj("DeletedOrderid", t.getString("OrderId"), "DeletedTime", t.getString("DeletedTime")));
            }
        }
        return ok(obj("Orders", batch, "DeletedOrders", deleted, "HasResidualOrders", mine.size() > 50 ? "true" : "false"));
    }

    private String quote(JSONObject me, Map<String, String> p) {
        JSONObject o = orders.get(p.get("OrderId"));
        if (o == null || !me.getString("UserId").equals(o.getString("_seller"))) {
            return err("201", "订单不存在或已不属于您");
        }
        if ("7".equals(o.getString("QuotationInfo_QuotationStatus"))) {
            return err("204", "客户已选择其他经销商");
        }
        if (!"2".equals(o.getString("Order_Status")) || parse(o.getString("QuotationInfo_FullTimeOut")) < now()) {
            return err("203", "报价时间已过");
        }
        String[] money = {"MarketValue", "BarePrice", "MustCost", "TotalAmount", "ForceIns", "PurchaseTax", "TravelTax", "LicenseFee",
                "InsAmount", "ReplaceSub", "TicketDays", "HasStock"};
        for (String key : money) {
            if (p.get(key) == null || !p.get(key).matches("-?\\d+")) {
                return err("1", "报价信息有误，请检查后重新提交");
            }
        }
        long now = now();
        boolean first = "5".equals(o.getString("QuotationInfo_QuotationStatus"));
        String end = fmt(now + Long.parseLong(p.get("TicketDays")) * 86400000L);
        o.put("QuotationInfo_QuotationStatus", "1");
        o.put("QuotationInfo_QuotationId", String.valueOf(nextId()));
        o.put("QuotationInfo_SellerId", me.getString("UserId"));
        o.put("QuotationInfo_MarketValue", p.get("MarketValue"));
        o.put("QuotationInfo_BarePrice", p.get("BarePrice"));
        o.put("QuotationInfo_MustCost", p.get("MustCost"));
        o.put("QuotationInfo_TotalAmount", p.get("TotalAmount"));
        o.put("QuotationInfo_SaveAmount", String.valueOf(Long.parseLong(p.get("MarketValue")) - Long.parseLong(p.get("BarePrice"))));
        o.put("QuotationInfo_ButieAmount", p.get("ReplaceSub"));
        o.put("QuotationInfo_Condition", p.getOrDefault("Condition", "{}"));
        o.put("QuotationInfo_Additional", p.getOrDefault("Additional", ""));
        o.put("QuotationInfo_HasStock", p.get("HasStock"));
        o.put("QuotationInfo_HasStock45", p.get("HasStock"));
        o.put("QuotationInfo_CreateTime", fmt(now));
        o.put("QuotationInfo_ReportTime", fmt(now));
        o.put("QuotationInfo_TimeOutTime", end);
        o.put("QuotationInfo_EndTime", end);
        o.put("Order_TicketTimeout", end);
        for (String key : new String[] {"ForceIns", "PurchaseTax", "TravelTax", "LicenseFee", "InsAmount"}) {
            o.put(key, p.get(key));
        }
        if (first) {
            o.put("Order_QuotationDealerNum", String.valueOf(toInt(o.getString("Order_QuotationDealerNum")) + 1));
        }
        history(o, "销售顾问" + me.getString("RealName") + "已报价");
        bump(o);
        int score = first ? data.getJSONObject("scoreRules").getIntValue("quote") : 0;
        if (score > 0) {
            credit(me.getString("UserId"), score, "报价奖励");
        }
        return ok(obj("Scores", String.valueOf(score)));
    }

    private String addRemark(JSONObject me, Map<String, String> p) {
        JSONObject o = orders.get(p.get("OrderId"));
        if (o == null || !me.getString("UserId").equals(o.getString("_seller")) || !o.getString("Order_UserId").equals(p.get("UserId"))) {
            return err("201", "订单不存在或已不属于您");
        }
        String text = p.getOrDefault("Remark", "").trim();
        if (text.isEmpty()) {
            return err("1", "请输入留言内容");
        }
        remarks.add(obj("SellerId", me.getString("UserId"), "DealerId", me.getString("DealerId"), "UserId", p.get("UserId"),
                "OrderId", p.get("OrderId"), "LevelName", "", "Remark", text, "CreateTime", fmt(now())));
        return ok(new JSONObject());
    }

    private String remarkList(JSONObject me, String customerId) {
        JSONArray list = new JSONArray();
        for (int i = remarks.size() - 1; i >= 0; i--) {
            JSONObject r = remarks.get(i);
            if (r.getString("DealerId").equals(me.getString("DealerId")) && r.getString("UserId").equals(customerId)) {
                list.add(obj("LevelName", r.getString("LevelName"), "Remark", r.getString("Remark"), "CreateTime", r.getString("CreateTime")));
            }
        }
        return ok(obj("CustomerRemarks", list));
    }

    private String locations(JSONObject me, String since) {
        long from = parse(since);
        Map<String, JSONObject> tags = new LinkedHashMap<>();
        for (JSONObject o : orders.values()) {
            JSONObject c = customers.get(o.getString("Order_UserId"));
            if (me.getString("UserId").equals(o.getString("_seller")) && c != null) {
                JSONObject tag = mapTag(me, c);
                if (parse(tag.getString("LastUpdateTime")) > from) {
                    tags.put(c.getString("UserId"), tag);
                }
            }
        }
        return ok(JSON.toJSONString(tags.values(), SerializerFeature.DisableCircularReferenceDetect));
    }

    // ---------------------------------------------------------------- util

    private String baseConfig(Map<String, String> p) {
        long from = parse(p.get("lastGetTime"));
        JSONObject changed = new JSONObject(true);
        for (Map.Entry<String, Object[]> e : config.entrySet()) {
            if ((Long) e.getValue()[1] > from) {
                changed.put(e.getKey(), e.getValue()[0]);
            }
        }
        return ok(obj("getTime", DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS").withZone(zone).format(Instant.now()), "config", changed));
    }

    private String versionInfo(Map<String, String> p, String base) {
        bindMachine(p.get("machineCode"), p.get("pushCode"), p.get("pushSwitch"), null);
        if (toInt(p.get("clentVer")) < versionCode) {
            return ok(obj("PushType", versionForced ? "3" : "2", "NewVer", versionName, "URL", base + "/" + versionFile,
                    "AlertMsg", versionMsg.isEmpty() ? "发现新版本" + versionName + "，是否立即更新？" : versionMsg));
        }
        return ok(obj("PushType", "1", "NewVer", versionName, "URL", "", "AlertMsg", ""));
    }

    // ---------------------------------------------------------------- web pages and files

    private Object[] web(String rawPath, String query, String cookie) {
        String path = rawPath.toLowerCase();
        if (files.containsKey(path)) {
            return new Object[] {200, path.endsWith(".jpg") ? "image/jpeg" : "application/vnd.android.package-archive", files.get(path)};
        }
        Map<String, String> q = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(kv[0].toLowerCase(), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        String token = null;
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv[0].equals("UserTokenKey") && kv.length > 1) {
                    token = kv[1];
                }
            }
        }
        JSONObject me = session(token);
        StringBuilder h = new StringBuilder();
        String title;
        JSONObject rules = data.getJSONObject("scoreRules");
        if (path.endsWith("/wxtapp/notice/scorerule.aspx") && "1".equals(q.get("type"))) {
            title = "报价条件说明";
            h.append("<p>报价时可勾选购车条件，例如需在店办理贷款、需在店投保等，条件会随报价一并展示给客户。</p>");
        } else if (path.endsWith("/wxtapp/notice/scorerule.aspx")) {
            title = "积分规则";
            h.append("<p>每日签到：").append(rules.getIntValue("signIn")).append("积分，连续签到7天后随机1-10积分</p>")
                    .append("<p>首次报价：").append(rules.getIntValue("quote")).append("积分</p>")
                    .append("<p>成交：").append(rules.getIntValue("deal")).append("积分</p>");
        } else if (path.endsWith("/wxtapp/help/list.aspx")) {
            title = "使用帮助";
            h.append("<p>抢单：在“新客户”中抢单后，请在倒计时结束前完成报价。</p><p>报价：填写裸车价、必要费用和库存情况后提交。</p>")
                    .append("<p>积分：签到、报价、成交均可获得积分，可在积分商城兑换礼品。</p>");
        } else if (me == null && (path.endsWith("/wxtapp/notice/list.aspx") || path.endsWith("/wxtapp/notice/detail.aspx")
                || path.endsWith("/wxtapp/deposit/list.aspx") || path.endsWith("/wxtapp/prizelist.aspx"))) {
            title = "提示";
            h.append("<p>登录已过期，请重新登录</p>");
        } else if (path.endsWith("/wxtapp/notice/list.aspx")) {
            title = "系统公告";
            Set<String> read = noticesRead.computeIfAbsent(me.getString("UserId"), k -> new HashSet<>());
            for (int i = notices.size() - 1; i >= 0; i--) {
                JSONObject n = notices.get(i);
                read.add(n.getString("Id"));
                h.append("<p><a href=\"Detail.aspx?id=").append(n.getString("Id")).append("&IsPopWebView=1&title=")
                        .append(URLEncoder.encode(n.getString("Title"), StandardCharsets.UTF_8)).append("\">")
                        .append(esc(n.getString("Title"))).append("</a> ").append(n.getString("Time")).append("</p>");
            }
        } else if (path.endsWith("/wxtapp/notice/detail.aspx")) {
            title = "公告详情";
            for (JSONObject n : notices) {
                if (n.getString("Id").equals(q.get("id"))) {
                    h.append("<h3>").append(esc(n.getString("Title"))).append("</h3><p>").append(n.getString("Time"))
                            .append("</p><p>").append(esc(n.getString("Content"))).append("</p>");
                }
            }
        } else if (path.endsWith("/wxtapp/deposit/list.aspx")) {
            title = "我的保证金";
            int total = 0;
            for (Object d : dealers.get(me.getString("DealerId")).getJSONArray("Deposits")) {
                JSONObject e = (JSONObject) d;
                total += toInt(e.getString("Amount"));
                h.append("<p>").append(e.getString("Time")).append(" ").append(esc(e.getString("Memo"))).append(" ")
                        .append(e.getString("Amount")).append("元</p>");
            }
            h.insert(0, "<p>保证金余额：" + total + "元</p>");
        } else if (path.endsWith("/wxtapp/prizelist.aspx")) {
            title = "积分兑换";
            String id = me.getString("UserId");
            for (Object o : data.getJSONArray("prizes")) {
                JSONObject prize = (JSONObject) o;
                if (prize.getString("Id").equals(q.get("exchange"))) {
                    int cost = toInt(prize.getString("Score"));
                    if (balance(id) < cost) {
                        h.append("<p>积分不足，兑换失败</p>");
                    } else {
                        credit(id, -cost, "积分兑换：" + prize.getString("Name"));
                        h.append("<p>兑换成功：").append(esc(prize.getString("Name"))).append("</p>");
                    }
                }
            }
            h.append("<p>可用积分：").append(balance(id)).append("</p>");
            for (Object o : data.getJSONArray("prizes")) {
                JSONObject prize = (JSONObject) o;
                h.append("<p>").append(esc(prize.getString("Name"))).append(" ").append(prize.getString("Score"))
                        .append("积分 <a href=\"PrizeList.aspx?exchange=").append(prize.getString("Id")).append("\">兑换</a></p>");
            }
        } else {
            return new Object[] {404, "text/plain; charset=utf-8", "not found"};
        }
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + h + "</body></html>";
        return new Object[] {200, "text/html; charset=utf-8", page};
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- state helpers

    /** Releases grabbed orders whose quote window ran out unquoted, leaving a tombstone for the seller's sync. */
    private void sweep() {
        long now = now();
        for (JSONObject o : orders.values()) {
            String seller = o.getString("_seller");
            if (!seller.isEmpty() && "2".equals(o.getString("Order_Status")) && "5".equals(o.getString("QuotationInfo_QuotationStatus"))
                    && parse(o.getString("QuotationInfo_FullTimeOut")) < now) {
                o.put("_seller", "");
                o.put("Order_Status", "1");
                for (String key : new String[] {"QuotationInfo_DealerId", "QuotationInfo_SellerId", "QuotationInfo_DealerLocationId",
                        "QuotationInfo_FullTimeOut", "DealerFullName", "DealerShortName", "DealerAddress"}) {
                    o.remove(key);
                }
                history(o, "抢单后未在规定时间内报价，订单已退回");
                bump(o);
                tombstones.add(obj("OrderId", o.getString("Order_Id"), "SellerId", seller, "DeletedTime", o.getString("Order_UpdateTime")));
            }
        }
    }

    private JSONObject orderOut(JSONObject o) {
        JSONObject car = car(o);
        JSONObject customer = customers.get(o.getString("Order_UserId"));
        JSONObject r = new JSONObject(true);
        for (String f : ORDER_FIELDS) {
            if (f.equals("Order_TicketStatus")) {
                r.put(f, o.getIntValue(f));
            } else {
                r.put(f, field(o, car, customer, f));
            }
        }
        return r;
    }

    private JSONObject newOrderOut(JSONObject o, String quotationUser, String quotationState) {
        JSONObject car = car(o);
        JSONObject customer = customers.get(o.getString("Order_UserId"));
        JSONObject r = new JSONObject(true);
        for (String f : NEW_ORDER_FIELDS) {
            r.put(f, field(o, car, customer, f));
        }
        r.put("Order_IsShow", "1");
        r.put("QuotationUserName", quotationUser);
        r.put("QuotationState", quotationState);
        return r;
    }

    private String field(JSONObject o, JSONObject car, JSONObject customer, String f) {
        if (o.containsKey(f)) {
            return o.getString(f);
        }
        if (car.containsKey(f)) {
            return car.getString(f);
        }
        if (customer != null && f.equals("User_RealName")) {
            return customer.getString("Name");
        }
        if (customer != null && f.equals("User_PhoneNumber")) {
            return customer.getString("Mobile");
        }
        return f.equals("PayOrder_TotalAmount") ? "0" : f.equals("Order_Decoration") ? "-1" : "";
    }

    private JSONObject car(JSONObject o) {
        JSONObject car = cars.getJSONObject(o.getString("Order_CarId"));
        return car == null ? new JSONObject() : car;
    }

    private JSONObject mapTag(JSONObject me, JSONObject customer) {
        JSONArray carNames = new JSONArray();
        // stamped with the newest of the customer's time and this seller's orders of theirs, so a new order is synced
        long stamp = parse(customer.getString("LastUpdateTime"));
        for (JSONObject o : orders.values()) {
            if (me.getString("UserId").equals(o.getString("_seller")) && customer.getString("UserId").equals(o.getString("Order_UserId"))) {
                carNames.add(car(o).getString("SerialShowName") + " " + car(o).getString("CarName"));
                stamp = Math.max(stamp, parse(o.getString("Order_UpdateTime")));
            }
        }
        return obj("UserId", customer.getString("UserId"), "Longitude", customer.getDoubleValue("Longitude"),
                "Latitude", customer.getDoubleValue("Latitude"), "Name", customer.getString("Name"), "Mobile", customer.getString("Mobile"),
                "DealerUserId", me.getString("UserId"), "OrderCarNames", carNames, "LastUpdateTime", fmt(stamp));
    }

    private JSONObject newestRemark(String dealerId, String customerId) {
        for (int i = remarks.size() - 1; i >= 0; i--) {
            if (remarks.get(i).getString("DealerId").equals(dealerId) && remarks.get(i).getString("UserId").equals(customerId)) {
                return remarks.get(i);
            }
        }
        return null;
    }

    private void history(JSONObject o, String text) {
        o.getJSONArray("_history").add(obj("t", fmt(now()), "m", text));
    }

    /** A new message about an order replaces the ones before it. */
    private void orderMsg(JSONObject o, String actionId, String msg, String score) {
        for (JSONObject m : orderMsgs) {
            if (m.getString("OrderId").equals(o.getString("Order_Id"))) {
                m.put("_read", true);
            }
        }
        orderMsgs.add(obj("MsgId", String.valueOf(nextId()), "SellerId", o.getString("_seller"), "OrderId", o.getString("Order_Id"),
                "ActionId", actionId, "Msg", msg, "Score", score, "TimeOutTime", fmt(now() + 3 * 86400000L)));
    }

    /** Gives the order a new update time, strictly after every one issued before (second precision). */
    private void bump(JSONObject o) {
        long t = now() / 1000 * 1000;
        lastStamp = Math.max(t, lastStamp + 1000);
        o.put("Order_UpdateTime", fmt(lastStamp));
    }

    private void credit(String sellerId, int score, String msg) {
        ledger.add(obj("Id", String.valueOf(nextId()), "AccountId", sellerId, "Score", String.valueOf(score), "Msg", msg,
                "CreateTime", fmt(now())));
    }

    private int balance(String sellerId) {
        int sum = 0;
        for (JSONObject l : ledger) {
            if (l.getString("AccountId").equals(sellerId)) {
                sum += toInt(l.getString("Score"));
            }
        }
        return sum;
    }

    private void makeCode(String mobile, String sellerId) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, new String[] {code, String.valueOf(now() + 600000L), sellerId});
        lastCodes.put(mobile, code);
        // The code is only printed and remembered for lastCode; no SMS is sent.
        System.out.println("[SMS] " + mobile + " 验证码：" + code + "（10分钟内有效）");
    }

    private boolean codeMatches(String mobile, String code, String sellerId) {
        String[] c = mobile == null ? null : codes.get(mobile);
        return c != null && c[0].equals(code) && Long.parseLong(c[1]) > now() && c[2].equals(sellerId);
    }

    private void bindMachine(String machineCode, String pushCode, String pushSwitch, String sellerId) {
        if (machineCode == null) {
            return;
        }
        JSONObject m = machines.computeIfAbsent(machineCode, k -> new JSONObject(true));
        m.put("pushCode", pushCode);
        if (pushSwitch != null) {
            m.put("pushSwitch", pushSwitch);
        }
        if (sellerId != null) {
            m.put("sellerId", sellerId);
        }
    }

    private JSONObject sellerByMobile(String mobile) {
        for (JSONObject s : sellers.values()) {
            if (s.getString("Mobile").equals(mobile)) {
                return s;
            }
        }
        return null;
    }

    private static String headUrl(JSONObject seller, String base) {
        String path = seller.getString("_head");
        return path == null ? "" : base + path;
    }

    /** The wall clock, read through the JDK so that Robolectric's fake clock in a test JVM does not reach the server. */
    private static long now() {
        return java.time.Clock.systemUTC().millis();
    }

    private long nextId() {
        return ++seq;
    }

    private String hex(int length) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < length) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String fmt(long ms) {
        return DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").withZone(zone).format(Instant.ofEpochMilli(ms));
    }

    /** Milliseconds of "yyyy/MM/dd HH:mm:ss[.SSS]" or "yyyyMMddHHmmssSSS"; 0 when empty or unreadable. */
    private long parse(String s) {
        try {
            s = s.trim();
            String pattern = s.matches("\\d{17}") ? "yyyyMMddHHmmssSSS" : s.length() > 19 ? "yyyy/MM/dd HH:mm:ss.SSS" : "yyyy/MM/dd HH:mm:ss";
            return LocalDateTime.parse(s, DateTimeFormatter.ofPattern(pattern)).atZone(zone).toInstant().toEpochMilli();
        } catch (Exception e) {
            return 0;
        }
    }

    private LocalDate date(String s) {
        long ms = parse(s);
        return ms == 0 ? null : Instant.ofEpochMilli(ms).atZone(zone).toLocalDate();
    }
}
