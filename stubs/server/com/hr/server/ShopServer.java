// Stand-in for the shop's HTTP API server (not reachable here): the paths of Constants.ApiUrls on this machine, state in memory, seeded from shop-data.json.
package com.hr.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.stream.Stream;

import static java.util.stream.Collectors.counting;
import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;

/**
 * Every API call is a POST with a JSON body (multipart for the upload), answered with HTTP 200 and the
 * envelope {code, biz_code, msg, data}, code 100 being success. Web pages, uploads and the APK are served
 * by GET under /h5/, /files/ and /download/; picture URLs (/img/) are names only.
 */
public class ShopServer {
    // pay_value of PayChannel.Type WeiXin, AliPay and Balance
    private static final String WX = "01", ALI = "02", BALANCE = "03";
    private static final String CROSS = "cross_border_bonded_order";
    private static final long SMS_TTL = 5 * 60 * 1000L, PAY_WINDOW = 30 * 60 * 1000L, HOUR = 3600 * 1000L;
    private static final double FREE_SHIPPING = 99, SHIPPING_FEE = 8, TAX_RATE = 0.091;

    private final HttpServer mServer;
    private final String mBaseUrl;
    private final JSONObject mSeed;
    private final Map<String, JSONObject> mUsers = new HashMap<>();    // phone -> user
    private final Map<String, String> mTokens = new HashMap<>();       // login_token -> phone
    private final Map<String, Object[]> mSms = new HashMap<>();        // phone|sms_type -> {code, sent at}
    private final Map<String, String> mLastSms = new HashMap<>();      // phone -> last code
    private final Map<String, JSONObject> mPayments = new LinkedHashMap<>(); // out_trade_no -> payment
    private final File mUploadDir;
    private final Random mRandom = new SecureRandom();
    private int mSeq = 1000;

    /** port 0 takes a free port; the host is the setting shop.host, this machine by default. */
    public ShopServer(int port) throws IOException {
        String host = System.getProperty("shop.host", "127.0.0.1");
        mServer = HttpServer.create(new InetSocketAddress(host, port), 0);
        mBaseUrl = "http://" + host + ":" + mServer.getAddress().getPort() + "/";
        mUploadDir = Files.createTempDirectory("shop-uploads").toFile();
        try (InputStream in = ShopServer.class.getResourceAsStream("shop-data.json")) {
            mSeed = (JSONObject) expand(JSON.parse(new String(readAll(in), StandardCharsets.UTF_8)));
        }
        for (JSONObject u : list(mSeed, "users")) {
            u.put("cart", new JSONArray());
            for (JSONObject o : list(u, "orders")) {
                o.put("order_id", "O" + o.getString("order_num"));
                o.put("deadline", System.currentTimeMillis() + PAY_WINDOW);
                priceOrder(o);
            }
            mUsers.put(u.getString("phone_num"), u);
        }
        mServer.createContext("/", this::handle);
    }

    public static void main(String[] args) throws Exception {
        ShopServer server = new ShopServer(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("shop.port", "8800")));
        server.start();
        System.out.println("[shop-server] listening on " + server.baseUrl());
        Thread.currentThread().join();
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Ends with "/", as App.getBaseUrl() must. */
    public String baseUrl() {
        return mBaseUrl;
    }

    public synchronized String lastSmsCode(String phone) {
        return mLastSms.get(phone);
    }

    public synchronized double balance(String phone) {
        return mUsers.get(phone).getDoubleValue("balance_amt");
    }

    /** A copy of the member's orders, newest first (order_num, order_status, pay_amt, items, ...). */
    public synchronized JSONArray orders(String phone) {
        return (JSONArray) JSON.parse(text(sorted(mUsers.get(phone))));
    }

    /** A copy of the member's cart lines (cart_record_id, party_id, product_id, activity_id, quantity, hit_status). */
    public synchronized JSONArray cart(String phone) {
        return (JSONArray) JSON.parse(text(mUsers.get(phone).getJSONArray("cart")));
    }

    /** App versions older than latest get an optional update, older than min a forced one. */
    public synchronized void setVersion(String latest, String min) {
        mSeed.getJSONObject("version").fluentPut("app_version", latest).put("min_version", min);
    }

    /** The WeChat/Alipay notification: the latest open payment of this order becomes paid. */
    public synchronized boolean notifyPaid(String orderNum) {
        JSONObject pay = mPayments.values().stream().filter(p -> !p.getBooleanValue("paid") && ("," + p.getString("order_num_str") + ",").contains("," + orderNum + ","))
                .reduce((first, second) -> second).orElse(null);
        if (pay == null) {
            return false;
        }
        JSONObject u = mUsers.get(pay.getString("phone"));
        paid(Stream.of(pay.getString("order_num_str").split(",")).map(n -> find(u.getJSONArray("orders"), "order_num", n))
                .filter(o -> "01".equals(o.getString("order_status"))).collect(toList()), pay.getString("pay_method"));
        pay.put("paid", true);
        return true;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        JSONObject env = new JSONObject(true).fluentPut("code", 100).fluentPut("biz_code", 0).fluentPut("msg", "");
        int status = 200;
        try {
            if (!path.startsWith("/newRetail/")) {
                if (serveFile(ex, path)) {
                    return;
                }
                status = 404;
                throw new ApiError(404, 0, "接口不存在：" + path);
            }
            failIf(!"POST".equals(ex.getRequestMethod()), 101, 0, "请求方式错误，只支持POST");
            Headers h = ex.getRequestHeaders();
            String type = h.getFirst("Content-Type");
            JSONObject q = type != null && type.startsWith("multipart/form-data") ? multipart(type, body) : json(body);
            String token = h.getFirst("login_token") != null ? h.getFirst("login_token") : q.getString("login_token");
            JSONObject u = token == null ? null : mUsers.get(mTokens.get(token));
            env.put("data", call(path.substring("/newRetail/".length()), q, u, h.getFirst("app_version")));
        } catch (ApiError e) {
            env.fluentPut("code", e.code).fluentPut("biz_code", e.biz).put("msg", e.getMessage());
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            env.fluentPut("code", 500).put("msg", "服务器错误：" + e);
        }
        System.out.println("[shop-server] " + ex.getRequestMethod() + " " + path + " -> " + env.get("code") + " " + env.get("msg"));
        send(ex, status, "application/json;charset=utf-8", text(env).getBytes(StandardCharsets.UTF_8));
    }

    private Object call(String route, JSONObject q, JSONObject u, String appVersion) throws IOException {
        if (route.matches("[^/]+/(cart|order|user)/.*") || route.endsWith("/uploadFile")) {
            failIf(u == null, 401, 0, "登录已失效，请重新登录");
            for (JSONObject o : list(u, "orders")) {
                // unpaid orders past their pay window are closed
                if ("01".equals(o.getString("order_status")) && o.getLongValue("deadline") < System.currentTimeMillis()) {
                    close(o);
                }
            }
        }
        switch (route) {
            case "v1-4-0/sys/getAppVersionInfo":
                return version(appVersion);
            case "v1-4-0/sys/sendSmsCodeCommon": {
                String phone = phone(q, "phone_num"), type = need(q, "sms_type");
                failIf(!type.matches("userLogin|stafflogin|memnberBind|memnberRecharge|memnberRefund|balancePay"), 101, 0, "短信类型错误");
                String code = String.format("%06d", mRandom.nextInt(1000000));
                mSms.put(phone + "|" + type, new Object[]{code, System.currentTimeMillis()});
                mLastSms.put(phone, code);
                System.out.println("[shop-server] SMS " + type + " to " + phone + ": " + code);
                return null;
            }
            case "v1-4-0/login/loginBySmsCode": {
                String phone = phone(q, "phone_num");
                checkSms(phone, "userLogin", need(q, "verify_code"));
                failIf(!mUsers.containsKey(phone), 103, 10001, "该手机号尚未注册，请先注册");
                mSms.remove(phone + "|userLogin");
                return token(mUsers.get(phone));
            }
            case "v1-4-0/login/verifyRegisterUser":
                verifyRegister(q);
                return null;
            case "v1-4-0/login/register":
                return register(q);
            case "v1-4-0/sys/getCodeList":
                return records(list(codes(need(q, "code_type"))));
            case "v1-4-0/sys/uploadFile": {
                failIf(!(q.get("file") instanceof byte[]) || ((byte[]) q.get("file")).length == 0, 101, 0, "请选择要上传的文件");
                String original = String.valueOf(q.get("file_name"));
                String name = "F" + (++mSeq) + (original.matches("(?s).*\\.[A-Za-z0-9]{1,5}") ? original.substring(original.lastIndexOf('.')) : ".jpg");
                Files.write(new File(mUploadDir, name).toPath(), (byte[]) q.get("file"));
                return obj("file_path", mBaseUrl + "files/" + name);
            }
            case "v1-4-0/promotion/findAdvertisingPosition":
                return records(list(mSeed, "advs"));
            case "v1-4-0/promotion/findIndexNavigation":
                return records(list(mSeed, "navigation"));
            case "v1-4-0/product/findRecommendProductList":
                return records(shelf(u).stream().filter(g -> g.getBooleanValue("recommend")).map(g -> goods(g, false)).collect(toList()));
            case "v1-4-0/product/findProdCate": {
                String parent = q.getString("category_id");
                failIf(parent != null && find(mSeed.getJSONArray("categories"), "category_id", parent) == null, 103, 0, "分类不存在");
                return records(list(mSeed, "categories").stream().filter(c -> Objects.equals(parent, c.getString("parent_id"))).collect(toList()));
            }
            case "v1-4-0/product/searchProductList":
                return search(q, u);
            case "v1-5-0/product/getProductInfo":
                return goods(goodsOf(q), true);
            case "v1-4-0/product/getProductShareContent": {
                JSONObject g = goodsOf(q);
                return obj("title", g.getString("product_name"), "description", String.format("¥%.2f  %s", price(g), g.getString("spec")),
                        "media_url", g.getString("image"), "product_id", g.getString("product_id"), "party_id", g.getString("party_id"),
                        "url", mBaseUrl + "h5/goods.html",
                        "activity_id", blank(q.getString("activity_id")), "user_id", u == null ? null : u.getString("user_id"));
            }
            case "v1-5-0/userParty/findAroundPartyList":
                return records(stores(u));
            case "v1-4-0/cart/findShoppingCartList":
                return cartPayload(u);
            case "v1-4-0/cart/addShoppingCart": {
                JSONObject g = goodsOf(q);
                String activity = blank(q.getString("activity_id"));
                int quantity = count(q);
                JSONObject line = line(u, g.getString("party_id"), g.getString("product_id"), activity);
                checkStock(g, quantity + (line == null ? 0 : line.getIntValue("quantity")));
                if (line == null) {
                    line = obj("cart_record_id", "CR" + (++mSeq), "party_id", g.getString("party_id"), "product_id", g.getString("product_id"),
                            "activity_id", activity, "hit_status", 1);
                    u.getJSONArray("cart").add(line);
                }
                line.put("quantity", quantity + line.getIntValue("quantity"));
                return null;
            }
            case "v1-4-0/cart/updateShoppingCart": {
                JSONObject line = line(u, need(q, "party_id"), need(q, "product_id"), blank(q.getString("activity_id")));
                failIf(line == null, 103, 11000, "购物车中没有该商品");
                checkStock(goods(line.getString("product_id")), count(q));
                line.put("quantity", count(q));
                return cartPayload(u);
            }
            case "v1-4-0/cart/updateCartHitStatus": {
                JSONArray ids = q.getJSONArray("cart_record_ids");
                Integer hit = q.getInteger("hit_status");
                failIf(ids == null || hit == null || hit != 0 && hit != 1, 101, 0, "参数错误：cart_record_ids、hit_status");
                ids.stream().map(id -> line(u, String.valueOf(id))).collect(toList()).forEach(line -> line.put("hit_status", hit));
                return cartPayload(u);
            }
            case "v1-4-0/cart/deleteShoppingCartItem": {
                u.getJSONArray("cart").removeAll(Stream.of(need(q, "cartItemIds").split(",")).map(id -> line(u, id.trim())).collect(toList()));
                return cartPayload(u);
            }
            case "v1-4-0/cart/clearInvalidProduct":
                u.getJSONArray("cart").removeIf(line -> !valid((JSONObject) line));
                return cartPayload(u);
            case "v1-4-0/cart/getCartProductNum":
                return list(u, "cart").stream().filter(this::valid).mapToInt(line -> line.getIntValue("quantity")).sum();
            case "v1-5-0/order/confirmInfo":
                return confirm(q, u);
            case "v1-4-0/order/create":
                return create(q, u);
            case "v1-4-0/order/selectOrderForPayment":
                return payInfo(u, unpaid(u, need(q, "order_num_str")));
            case "v1-4-0/order/queryBalance": {
                double amount = total(unpaid(u, need(q, "order_num_str"))), balance = u.getDoubleValue("balance_amt");
                return obj("use_balance", balance >= amount, "balance_pay_amount", amount, "balance_amount", balance);
            }
            case "v1-4-0/order/confirmBalancePayOrder":
                return balancePay(q, u);
            case "v1-4-0/order/confirmPayOrder":
                return thirdPartyPay(q, u);
            case "v1-4-0/order/getOrderPayResult": {
                JSONObject pay = mPayments.get(need(q, "stringParam"));
                failIf(pay == null || !pay.getString("phone").equals(u.getString("phone_num")), 103, 0, "支付记录不存在");
                failIf(!pay.getBooleanValue("paid"), 103, 12010, "支付未完成");
                return payResult(pay.getString("pay_method"), pay.getDoubleValue("amount"), pay.getString("out_trade_no"));
            }
            case "v1-4-0/order/findOrderListByOrderStatus":
            case "v1-4-0/order/findWaitPayOrderList": {
                List<JSONObject> l = sorted(u).stream().filter(o -> q.getString("order_status") == null || q.getString("order_status").equals(o.getString("order_status")))
                        .map(o -> pick(o, "order_id,order_num,order_status,order_type,party_type,party_name").fluentPut("total_amount", o.getDouble("pay_amt"))
                                .fluentPut("total_num", list(o, "items").stream().mapToInt(it -> it.getIntValue("quantity")).sum()).fluentPut("orderProductList", orderGoods(o)))
                        .collect(toList());
                return route.endsWith("findWaitPayOrderList") ? records(l) : page(l, q);
            }
            case "v1-5-0/order/findOrderDetail":
                return orderDetail(order(u, q));
            case "v1-4-0/order/cancelOrder": {
                JSONObject o = order(u, q);
                String status = o.getString("order_status");
                boolean cross = CROSS.equals(o.getString("order_type"));
                failIf(!("01".equals(status) || "02".equals(status) && (cross || "02".equals(o.getString("party_type"))) || "04".equals(status) && cross), 103, 0, "当前订单状态不能取消");
                if (BALANCE.equals(o.getString("pay_method")) && !"01".equals(status)) {
                    u.put("balance_amt", r2(u.getDoubleValue("balance_amt") + o.getDoubleValue("pay_amt")));
                    record(u, "03", "退款", "订单取消退款", Collections.singletonList(o));
                }
                close(o);
                return null;
            }
            case "v1-4-0/order/confirmReceive": {
                JSONObject o = order(u, q);
                failIf(!"04".equals(o.getString("order_status")), 103, 0, "当前订单状态不能确认收货");
                o.put("order_status", "08");
                return null;
            }
            case "v1-4-0/order/returnOrder": {
                JSONObject o = order(u, q);
                String status = o.getString("order_status");
                boolean cross = CROSS.equals(o.getString("order_type"));
                failIf(!("02".equals(status) && !cross && "01".equals(o.getString("party_type")) || "03".equals(status) || "04".equals(status) && !cross), 103, 0, "当前订单状态不能申请退货");
                failIf(find(codes("ReturnReason"), "code_value", q.getString("return_reason")) == null, 101, 0, "请选择退货原因");
                o.fluentPut("return_reason", q.getString("return_reason")).fluentPut("return_image", blank(q.getString("return_image")))
                        .fluentPut("return_apply_time", time(System.currentTimeMillis())).put("order_status", "05");
                return null;
            }
            case "v1-4-0/order/getOrderDifferentStateNum": {
                Map<String, Long> n = list(u, "orders").stream().collect(groupingBy(o -> o.getString("order_status"), counting()));
                return obj("unpay", n.get("01"), "wait_send", n.get("02"), "already_send", n.get("04"), "return_midway", n.get("05"));
            }
            case "v1-4-0/user/findUserAddressList":
                return records(list(u, "addresses").stream().map(ShopServer::address).collect(toList()));
            case "v1-4-0/user/updateUserAddress":
                saveAddress(u, q);
                return null;
            case "v1-4-0/user/setDefaultParty": {
                JSONObject p = party(need(q, "party_id"));
                failIf(!"store".equals(p.getString("kind")), 101, 0, "只能选择门店");
                u.put("default_party_id", p.getString("party_id"));
                return null;
            }
            case "v1-4-0/user/findUserInfo": {
                JSONObject r = obj("phone_num", u.getString("phone_num"), "referral_code", u.getString("referral_code"),
                        "defaultParty", pick(stores(u).get(0), "party_id,party_name,party_address,dept_type,distance"),
                        "userInterestResponseVO", u.getJSONObject("interest"),
                        "userMemberCardBalanceResponseVO", pick(u, "card_num,balance_amt"));
                if (!u.getJSONArray("addresses").isEmpty()) {
                    r.putAll(pick(address(u.getJSONArray("addresses").getJSONObject(0)), "receive_name,receive_phone,receive_address,locations"));
                }
                return r;
            }
            case "v1-4-0/user/setReferralCode": {
                String code = need(q, "referral_code");
                failIf(!isEmpty(u.getString("referral_code")), 103, 0, "推荐码只能设置一次");
                checkReferral(code);
                u.put("referral_code", code);
                return null;
            }
            case "v1-4-0/user/searchPageBalanceChangeRecord":
                return pick(u, "card_num,balance_amt").fluentPut("balanceChangePageResponseVO", page(list(u, "records"), q));
            case "v1-4-0/user/findBalanceChangeRecordDetail": {
                JSONObject rec = find(u.getJSONArray("records"), "record_id", need(q, "record_id"));
                failIf(rec == null, 103, 0, "记录不存在");
                return ((JSONObject) rec.clone()).fluentPut("card_num", u.getString("card_num"));
            }
            default:
                throw new ApiError(404, 0, "接口不存在：" + route);
        }
    }

    // ---------- login, register, version ----------

    private JSONObject version(String current) {
        failIf(isEmpty(current), 101, 0, "缺少请求头app_version");
        JSONObject v = mSeed.getJSONObject("version");
        return obj("app_version", v.getString("app_version"), "version_info", v.getString("version_info"),
                "update_flag", versionKey(current).compareTo(versionKey(v.getString("app_version"))) < 0,
                "force_update_flag", versionKey(current).compareTo(versionKey(v.getString("min_version"))) < 0,
                "download_url", mBaseUrl + "download/" + apkName());
    }

    /** "1.2.10" -> "00001000020001000000", so that versions compare as strings. */
    private static String versionKey(String version) {
        String[] parts = ("0" + version.replaceAll("[^0-9.]", "") + ".0.0.0").split("\\.+");
        return String.format("%05d%05d%05d%05d", Long.parseLong(parts[0]), Long.parseLong(parts[1]), Long.parseLong(parts[2]), Long.parseLong(parts[3]));
    }

    /** The code stays valid until the caller removes it: register sends the code verifyRegisterUser checked. */
    private void checkSms(String phone, String type, String code) {
        Object[] sent = mSms.get(phone + "|" + type);
        failIf(sent == null || System.currentTimeMillis() - (Long) sent[1] > SMS_TTL, 103, 12002, "验证码已失效，请重新获取");
        failIf(!sent[0].equals(code), 103, 12001, "验证码错误");
    }

    private String verifyRegister(JSONObject q) {
        String phone = phone(q, "phone_num");
        checkSms(phone, "userLogin", need(q, "verify_code"));
        failIf(mUsers.containsKey(phone), 103, 10002, "该手机号已注册，请直接登录");
        if (!isEmpty(q.getString("referral_code"))) {
            checkReferral(q.getString("referral_code"));
        }
        return phone;
    }

    private JSONObject register(JSONObject q) {
        String phone = verifyRegister(q);
        failIf(q.getJSONObject("userAddressVO") == null, 101, 0, "缺少收货地址");
        JSONObject u = obj("user_id", "U" + (++mSeq), "phone_num", phone, "card_num", "6688" + String.format("%012d", mSeq), "balance_amt", 0.0,
                "referral_code", blank(q.getString("referral_code")), "addresses", new JSONArray(), "records", new JSONArray(),
                "orders", new JSONArray(), "cart", new JSONArray());
        saveAddress(u, q.getJSONObject("userAddressVO"));
        u.put("default_party_id", stores(u).get(0).getString("party_id"));
        mUsers.put(phone, u);
        mSms.remove(phone + "|userLogin");
        return token(u);
    }

    private JSONObject token(JSONObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(token, u.getString("phone_num"));
        return obj("login_token", token, "phone_num", u.getString("phone_num"));
    }

    private void checkReferral(String code) {
        failIf(!mSeed.getJSONArray("referral_codes").contains(code), 103, 10003, "推荐码无效");
    }

    // ---------- addresses, stores, catalogue ----------

    private void saveAddress(JSONObject u, JSONObject a) {
        need(a, "receive_name");
        need(a, "detail_address");
        phone(a, "receive_phone");
        point(a.getString("locations"));
        String id = blank(a.getString("address_id"));
        JSONObject old = find(u.getJSONArray("addresses"), "address_id", id);
        failIf(id != null && old == null, 103, 0, "地址不存在");
        JSONObject n = (JSONObject) a.clone();
        n.remove("user_id");
        n.remove("login_token");
        u.getJSONArray("addresses").remove(old);
        u.getJSONArray("addresses").add(0, n.fluentPut("address_id", id != null ? id : "AD" + (++mSeq)));
    }

    private static JSONObject address(JSONObject a) {
        return ((JSONObject) a.clone()).fluentPut("receive_address", Stream.of("province_name", "city_name", "area_name", "location_name", "detail_address")
                .map(a::getString).filter(s -> !isEmpty(s)).distinct().collect(joining()));
    }

    /** The stores, the user's default first, then by distance from the user's address. */
    private List<JSONObject> stores(JSONObject u) {
        JSONArray addresses = u == null ? null : u.getJSONArray("addresses");
        double[] from = point(addresses != null && !addresses.isEmpty() ? addresses.getJSONObject(0).getString("locations") : mSeed.getString("center"));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject p : list(mSeed, "parties")) {
            if ("store".equals(p.getString("kind"))) {
                double[] to = point(p.getString("locations"));
                double km = 111.2 * Math.hypot((to[0] - from[0]) * Math.cos(Math.toRadians(from[1])), to[1] - from[1]);
                l.add(((JSONObject) p.clone()).fluentPut("km", km).fluentPut("user_id", u == null ? null : u.getString("user_id"))
                        .fluentPut("distance", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km)));
            }
        }
        String def = u == null ? null : u.getString("default_party_id");
        l.sort(Comparator.comparing((JSONObject s) -> !s.getString("party_id").equals(def)).thenComparing(s -> s.getDoubleValue("km")));
        return l;
    }

    private JSONArray codes(String type) {
        JSONArray l = mSeed.getJSONObject("codes").getJSONArray(type);
        failIf(l == null, 101, 0, "未知的代码类型：" + type);
        return l;
    }

    /** The default store's goods and the warehouses' goods. */
    private List<JSONObject> shelf(JSONObject u) {
        String store = stores(u).get(0).getString("party_id");
        return list(mSeed, "goods").stream().filter(g -> store.equals(g.getString("party_id")) || "warehouse".equals(party(g.getString("party_id")).getString("kind")))
                .collect(toList());
    }

    /** By category (with its sub-categories) and by a key in the goods or category name. */
    private JSONObject search(JSONObject q, JSONObject u) {
        String category = blank(q.getString("category_id")), key = blank(q.getString("search_key"));
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject g : shelf(u)) {
            boolean inCategory = category == null, hasKey = key == null;
            for (JSONObject c = find(mSeed.getJSONArray("categories"), "category_id", g.getString("category_id")); c != null;
                 c = find(mSeed.getJSONArray("categories"), "category_id", c.getString("parent_id"))) {
                inCategory |= c.getString("category_id").equals(category);
                hasKey |= key != null && c.getString("category_name").contains(key.trim());
            }
            if (inCategory && (hasKey || g.getString("product_name").contains(key.trim()))) {
                l.add(goods(g, false));
            }
        }
        return page(l, q);
    }

    private static double price(JSONObject g) {
        JSONObject promo = g.getJSONObject("promo");
        return promo != null ? promo.getDoubleValue("promotion_price") : g.getDoubleValue("price");
    }

    /** A goods of the data file as the app's GoodsInfo. */
    private JSONObject goods(JSONObject g, boolean detail) {
        JSONObject promo = g.getJSONObject("promo"), p = party(g.getString("party_id"));
        boolean bonded = g.getBooleanValue("bonded");
        JSONObject o = obj("product_id", g.getString("product_id"), "party_id", g.getString("party_id"), "product_name", g.getString("product_name"),
                "list_image_url", g.getString("image"), "sale_price", g.getDouble("price"), "inventory_quantity", g.getIntValue("stock"),
                "product_type_id", bonded ? "bonded" : "normal", "product_type_name", bonded ? "跨境保税" : "普通商品",
                "owner_party_type", p.getString("kind"), "specification", g.getString("spec"),
                "product_price_handler", handler(g.getDoubleValue("price"), price(g), promo == null ? null : promo.getString("activity_name")));
        for (String type : new String[]{"interest", "balance_pay"}) {
            if (g.containsKey(type + "_price")) {
                o.getJSONObject("product_price_handler").put(type, obj("type", type, "description", "interest".equals(type) ? "会员价" : "会员卡价",
                        "value", g.getDouble(type + "_price"), "image", mBaseUrl + "img/" + type + ".png"));
            }
        }
        if (promo != null) {
            JSONObject activity = (JSONObject) promo.clone();
            activity.remove("limit");
            o.putAll(pick(promo, "activity_id,activity_mark_image,activity_name,activity_type"));
            o.fluentPut("activity_price", promo.getDouble("promotion_price")).fluentPut("current_prom_ifn", activity)
                    .put("prod_prom_info_list", Collections.singletonList(activity));
            if (promo.getIntValue("limit") > 0) {
                o.put("restriction", obj("restrict", true, "restriction_number", promo.getIntValue("limit"), "desc", "每人限购" + promo.getIntValue("limit") + "件"));
            }
        }
        if (detail) {
            List<JSONObject> attrs = g.getJSONObject("attrs").entrySet().stream().map(e -> obj("attr_name", e.getKey(), "attr_value", e.getValue())).collect(toList());
            o.fluentPut("shelf_life", g.getString("shelf_life")).fluentPut("made_where", obj("made_where", g.getString("made_where")))
                    .fluentPut("detail_image_list", Collections.singletonList(g.getString("image"))).fluentPut("attr_list", attrs)
                    .fluentPut("long_description", "<p>" + g.getString("product_name") + "</p><p>规格：" + g.getString("spec") + "</p><img src=\"" + g.getString("image") + "\"/>")
                    .fluentPut("shipment", shipment(price(g))).put("shipment_support_list", p.getJSONArray("shipment_support_list"));
            if (bonded) {
                o.put("crossBorderSimpleInfoResponseVO", obj("logo_image", mBaseUrl + "img/origin_" + g.getString("product_id") + ".png",
                        "geo_name", g.getString("made_where"), "channel_name", p.getString("party_name") + "发货", "tax_money", r2(price(g) * TAX_RATE)));
            }
        }
        return o;
    }

    private static JSONObject handler(double normal, double price, String activityName) {
        JSONObject h = obj("normal", obj("type", "normal", "description", "零售价", "value", normal));
        if (price < normal) {
            h.put("activity", obj("type", "activity", "description", activityName == null ? "活动价" : activityName, "value", price));
        }
        return h;
    }

    private static JSONObject shipment(double amount) {
        return obj("shipment_fee", amount >= FREE_SHIPPING ? 0.0 : SHIPPING_FEE, "other_content", "快递配送预计2-4天送达",
                "shipment_fee_content", String.format("满¥%.0f免运费，不满收¥%.0f", FREE_SHIPPING, SHIPPING_FEE));
    }

    private JSONObject goods(String productId) {
        return find(mSeed.getJSONArray("goods"), "product_id", productId);
    }

    /** The goods named by product_id, party_id and activity_id of q, or the business error the app reacts to. */
    private JSONObject goodsOf(JSONObject q) {
        JSONObject g = goods(need(q, "product_id")), promo = g == null ? null : g.getJSONObject("promo");
        String activity = blank(q.getString("activity_id"));
        failIf(g == null, 103, 11000, "商品已下架");
        failIf(!need(q, "party_id").equals(g.getString("party_id")), 103, 11010, "该门店暂不销售此商品");
        failIf(activity != null && (promo == null || !activity.equals(promo.getString("activity_id"))), 103, 16100, "活动已结束");
        return g;
    }

    private static void checkStock(JSONObject g, int quantity) {
        int stock = g.getIntValue("stock"), limit = g.getJSONObject("promo") == null ? 0 : g.getJSONObject("promo").getIntValue("limit");
        failIf(stock <= 0 || quantity > stock, 103, 11030, g.getString("product_name") + (stock <= 0 ? "已售罄" : "库存不足，仅剩" + stock + "件"));
        failIf(limit > 0 && quantity > limit, 103, 11040, g.getString("product_name") + "每人限购" + limit + "件");
    }

    private JSONObject party(String id) {
        JSONObject p = find(mSeed.getJSONArray("parties"), "party_id", id);
        failIf(p == null, 103, 11010, "门店不存在");
        return p;
    }

    // ---------- cart ----------

    /** A line is invalid when its goods is sold out or its activity is over. */
    private boolean valid(JSONObject line) {
        JSONObject g = goods(line.getString("product_id")), promo = g.getJSONObject("promo");
        String activity = line.getString("activity_id");
        return g.getIntValue("stock") > 0 && (activity == null || promo != null && activity.equals(promo.getString("activity_id")));
    }

    private JSONObject line(JSONObject u, String id) {
        JSONObject line = find(u.getJSONArray("cart"), "cart_record_id", id);
        failIf(line == null, 103, 11000, "购物车已变化，请刷新");
        return line;
    }

    private JSONObject line(JSONObject u, String partyId, String productId, String activityId) {
        return list(u, "cart").stream().filter(line -> line.getString("party_id").equals(partyId) && line.getString("product_id").equals(productId)
                && Objects.equals(line.getString("activity_id"), activityId)).findFirst().orElse(null);
    }

    /** The cart grouped by store, with the checked total. */
    private JSONObject cartPayload(JSONObject u) {
        JSONArray stores = new JSONArray();
        double total = 0;
        boolean all = true;
        for (JSONObject p : list(mSeed, "parties")) {
            JSONObject store = null;
            for (JSONObject line : list(u, "cart")) {
                if (!p.getString("party_id").equals(line.getString("party_id")) || !valid(line)) {
                    continue;
                }
                if (store == null) {
                    store = ((JSONObject) p.clone()).fluentPut("user_id", u.getString("user_id")).fluentPut("hit_status", "1").fluentPut("cartPorductList", new JSONArray());
                    stores.add(store);
                }
                store.getJSONArray("cartPorductList").add(cartGoods(line));
                if (line.getIntValue("hit_status") == 1) {
                    total += price(goods(line.getString("product_id"))) * line.getIntValue("quantity");
                } else {
                    store.put("hit_status", "0");
                    all = false;
                }
            }
        }
        total = r2(total);
        return obj("cartList", stores, "invalidCartList", list(u, "cart").stream().filter(line -> !valid(line)).map(this::cartGoods).collect(toList()), "total_price", total, "hit_status", all && !stores.isEmpty() ? "1" : "0",
                "tips", total > 0 && total < FREE_SHIPPING ? String.format("再买¥%.2f，快递订单可免运费", FREE_SHIPPING - total) : "");
    }

    private JSONObject cartGoods(JSONObject line) {
        return goods(goods(line.getString("product_id")), false).fluentPut("cart_record_id", line.getString("cart_record_id"))
                .fluentPut("quantity", line.getIntValue("quantity")).fluentPut("hit_status", line.getIntValue("hit_status") == 1 ? "1" : "0");
    }

    // ---------- orders ----------

    /** Cart lines or the goods of a buy-now as order items {party_id, product_id, activity_id, quantity, cart_record_id, share_*}. */
    private List<JSONObject> items(JSONArray requested, JSONObject u) {
        failIf(requested == null || requested.isEmpty(), 101, 0, "请选择要结算的商品");
        List<JSONObject> l = new ArrayList<>();
        int bonded = 0;
        for (JSONObject it : list(requested)) {
            String cartId = blank(it.getString("cart_record_id"));
            JSONObject item = cartId != null ? pick(line(u, cartId), "cart_record_id,party_id,product_id,activity_id,quantity") : pick(it, "party_id,product_id,activity_id");
            if (cartId == null || it.containsKey("quantity")) {
                item.put("quantity", count(it));
            }
            item.fluentPut("activity_id", blank(item.getString("activity_id"))).fluentPut("share_user_id", blank(it.getString("share_user_id")))
                    .put("share_source", blank(it.getString("share_source")));
            JSONObject g = goodsOf(item);
            checkStock(g, item.getIntValue("quantity"));
            failIf(it.containsKey("pay_price") && Math.abs(it.getDoubleValue("pay_price") - price(g) * item.getIntValue("quantity")) > 0.001, 103, 11020, g.getString("product_name") + "价格已变动，请重新确认");
            bonded += g.getBooleanValue("bonded") ? 1 : 0;
            l.add(item);
        }
        failIf(bonded > 0 && bonded < l.size(), 101, 0, "跨境商品需与其他商品分开结算");
        return l;
    }

    /** Fills an order's item prices (when missing), its amounts, type and store. */
    private void priceOrder(JSONObject o) {
        JSONObject p = party(o.getString("party_id"));
        double amount = 0, normal = 0;
        boolean cross = false;
        for (JSONObject it : list(o, "items")) {
            JSONObject g = goods(it.getString("product_id"));
            it.putIfAbsent("price", price(g));
            it.putIfAbsent("normal", g.getDouble("price"));
            amount += it.getDoubleValue("price") * it.getIntValue("quantity");
            normal += it.getDoubleValue("normal") * it.getIntValue("quantity");
            cross |= g.getBooleanValue("bonded");
        }
        double tax = cross ? r2(amount * TAX_RATE) : 0, fee = "03".equals(o.getString("delivery_type")) && amount < FREE_SHIPPING ? SHIPPING_FEE : 0;
        o.putAll(obj("order_type", cross ? CROSS : "normal_order", "party_type", p.getString("party_type"), "party_name", p.getString("party_name"),
                "goods_amt", r2(amount), "order_amt", r2(normal), "discount_amt", r2(normal - amount), "order_tax", tax, "shipment_fee", fee, "pay_amt", r2(amount + tax + fee)));
    }

    private JSONObject confirm(JSONObject q, JSONObject u) {
        List<JSONObject> items = items(q.getJSONArray("product_items"), u);
        JSONArray stores = new JSONArray();
        double sum = 0;
        boolean cross = false;
        for (JSONObject p : list(mSeed, "parties")) {
            List<JSONObject> mine = items.stream().filter(it -> p.getString("party_id").equals(it.getString("party_id"))).collect(toList());
            if (mine.isEmpty()) {
                continue;
            }
            JSONObject o = obj("party_id", p.getString("party_id"), "items", mine);
            priceOrder(o);
            cross |= CROSS.equals(o.getString("order_type"));
            List<JSONObject> products = mine.stream().map(it -> goods(goods(it.getString("product_id")), false)
                    .fluentPut("share_user_id", it.get("share_user_id")).fluentPut("share_source", it.get("share_source"))
                    .fluentPut("cart_record_id", it.get("cart_record_id")).fluentPut("quantity", it.get("quantity"))).collect(toList());
            int quantity = mine.stream().mapToInt(it -> it.getIntValue("quantity")).sum();
            stores.add(((JSONObject) p.clone()).fluentPut("order_type", o.getString("order_type")).fluentPut("product_list", products)
                    .fluentPut("buy_tips", CROSS.equals(o.getString("order_type")) ? "跨境商品需填写购买人实名信息，清关后发货" : null)
                    .fluentPut("delivery_time", deliveryTimes(p)).fluentPut("delivery_types", p.getJSONArray("shipment_support_list"))
                    .fluentPut("shipment_content", shipment(o.getDoubleValue("goods_amt"))).fluentPut("discount_amount", o.getDouble("discount_amt"))
                    .fluentPut("tax", o.getDouble("order_tax")).fluentPut("quantity", quantity).fluentPut("order_amount", o.getDouble("pay_amt")));
            sum += o.getDoubleValue("pay_amt");
        }
        double balance = u.getDoubleValue("balance_amt");
        return obj("order_amount", r2(sum), "receive_address_list", list(u, "addresses").stream().map(ShopServer::address).collect(toList()), "is_show_buyer", cross, "store_warehouse_list", stores,
                "balance_pay_notes", balance > 0 ? String.format("会员卡余额¥%.2f，支付时可用", balance) : null,
                "buyer_name", u.getString("buyer_name"), "buyer_id_card", u.getString("buyer_id_card"));
    }

    /** Store delivery ("02") slots of three hours for today and tomorrow, from an hour ahead; none (no key) for a store without it. */
    private static JSONArray deliveryTimes(JSONObject p) {
        JSONArray days = new JSONArray();
        long now = System.currentTimeMillis(), today = now - (now + TimeZone.getDefault().getOffset(now)) % (24 * HOUR);
        for (int d = 0; d < 2 && find(p.getJSONArray("shipment_support_list"), "delivery_code", "02") != null; d++) {
            JSONArray slots = new JSONArray();
            for (long begin = today + (d * 24 + 9) * HOUR; begin < today + (d * 24 + 21) * HOUR; begin += 3 * HOUR) {
                if (begin > now + HOUR) {
                    slots.add(obj("beginTime", begin, "endTime", begin + 3 * HOUR));
                }
            }
            if (!slots.isEmpty()) {
                days.add(obj("baseDate", today + d * 24 * HOUR, "quantumList", slots));
            }
        }
        return days.isEmpty() ? null : days;
    }

    /** One order a store; all of them are checked before any is made. */
    private JSONObject create(JSONObject q, JSONObject u) {
        JSONArray requested = q.getJSONArray("store_warehouse_list");
        failIf(requested == null || requested.isEmpty(), 101, 0, "请选择要购买的商品");
        List<JSONObject> made = new ArrayList<>();
        for (JSONObject s : list(requested)) {
            JSONObject p = party(need(s, "party_id"));
            String delivery = need(s, "delivery_type");
            long begin = s.getLongValue("hope_delivery_start_time"), end = s.getLongValue("hope_delivery_end_time");
            failIf(find(p.getJSONArray("shipment_support_list"), "delivery_code", delivery) == null, 101, 0, p.getString("party_name") + "不支持所选配送方式");
            failIf("02".equals(delivery) && (begin < System.currentTimeMillis() || end <= begin), 101, 0, "请选择配送时间");
            JSONObject o = pick(q, "receive_name,receive_phone,receive_address").fluentPut("party_id", p.getString("party_id")).fluentPut("delivery_type", delivery)
                    .fluentPut("hope_delivery_start_time", begin).fluentPut("hope_delivery_end_time", end)
                    .fluentPut("items", items(s.getJSONArray("product_list"), u));
            failIf(list(o, "items").stream().anyMatch(it -> !p.getString("party_id").equals(it.getString("party_id"))), 101, 0, "商品与门店不符");
            failIf(!"01".equals(delivery) && (isEmpty(o.getString("receive_name")) || isEmpty(o.getString("receive_phone")) || isEmpty(o.getString("receive_address"))), 101, 0, "请填写收货地址");
            priceOrder(o);
            if (CROSS.equals(o.getString("order_type"))) {
                failIf(isEmpty(q.getString("buyer_name")) || !String.valueOf(q.getString("buyer_id_card")).matches("\\d{17}[\\dXx]"), 101, 0, "请填写正确的购买人姓名和身份证号");
                o.putAll(pick(q, "buyer_name,buyer_id_card"));
            }
            made.add(o);
        }
        long now = System.currentTimeMillis();
        for (JSONObject o : made) {
            o.put("order_num", new SimpleDateFormat("yyyyMMddHHmm").format(new Date(now)) + (++mSeq));
            o.fluentPut("order_id", "O" + o.getString("order_num")).fluentPut("order_status", "01").fluentPut("create_time", time(now)).put("deadline", now + PAY_WINDOW);
            for (JSONObject it : list(o, "items")) {
                JSONObject g = goods(it.getString("product_id"));
                g.put("stock", g.getIntValue("stock") - it.getIntValue("quantity"));
                u.getJSONArray("cart").remove(find(u.getJSONArray("cart"), "cart_record_id", it.getString("cart_record_id")));
            }
            if (o.containsKey("buyer_name")) {
                u.putAll(pick(o, "buyer_name,buyer_id_card"));
            }
            u.getJSONArray("orders").add(0, o);
        }
        return payInfo(u, made);
    }

    private JSONObject payInfo(JSONObject u, List<JSONObject> orders) {
        return obj("order_num_str", join(orders), "pay_amt", total(orders), "total_balance", u.getDouble("balance_amt"), "pay_method_list", mSeed.getJSONArray("pay_methods"));
    }

    private List<JSONObject> unpaid(JSONObject u, String orderNums) {
        List<JSONObject> l = new ArrayList<>();
        for (String n : orderNums.split(",")) {
            JSONObject o = find(u.getJSONArray("orders"), "order_num", n.trim());
            failIf(o == null || !"01".equals(o.getString("order_status")), 103, 0, o == null ? "订单不存在：" + n : "订单" + n + "已支付或已关闭");
            l.add(o);
        }
        return l;
    }

    private JSONObject balancePay(JSONObject q, JSONObject u) {
        List<JSONObject> orders = unpaid(u, need(q, "order_num_str"));
        failIf(!BALANCE.equals(q.getString("pay_method")), 101, 0, "支付方式错误");
        String phone = u.getString("phone_num");
        checkSms(phone, "balancePay", need(q, "verify_code"));
        double amount = total(orders), balance = u.getDoubleValue("balance_amt");
        failIf(balance < amount, 103, 12003, String.format("会员卡余额不足，当前余额¥%.2f", balance));
        mSms.remove(phone + "|balancePay");
        u.put("balance_amt", r2(balance - amount));
        record(u, "02", "消费", "订单支付", orders);
        paid(orders, BALANCE);
        return payResult(BALANCE, amount, "B" + System.currentTimeMillis() + (++mSeq));
    }

    /** A change of the membership card balance by these orders. */
    private void record(JSONObject u, String type, String typeName, String title, List<JSONObject> orders) {
        List<JSONObject> products = orders.stream().flatMap(o -> list(o, "items").stream()).map(it -> obj("product_id", it.getString("product_id"),
                "product_name", goods(it.getString("product_id")).getString("product_name"), "product_price", String.format("%.2f", it.getDoubleValue("price")),
                "quantity", it.getIntValue("quantity"))).collect(toList());
        u.getJSONArray("records").add(0, obj("record_id", "R" + (++mSeq), "change_type", type, "change_type_name", typeName, "change_amt", total(orders),
                "change_time", time(System.currentTimeMillis()), "change_title", title, "order_num", join(orders), "orderProductVOList", products,
                "operate_store_name", orders.stream().map(o -> o.getString("party_name")).distinct().collect(joining("、"))));
    }

    private void paid(List<JSONObject> orders, String method) {
        for (JSONObject o : orders) {
            o.fluentPut("order_status", "02").fluentPut("pay_method", method).put("pay_time", time(System.currentTimeMillis()));
            if ("01".equals(o.getString("delivery_type"))) {
                o.put("take_self_code", String.format("%06d", mRandom.nextInt(1000000)));
            }
        }
    }

    private JSONObject payResult(String method, double amount, String tradeNo) {
        String now = time(System.currentTimeMillis());
        return obj("id", tradeNo, "pay_trade_num", tradeNo, "payment_type", method, "pay_status", "1", "create_time", now, "update_time", now,
                "payment_method", find(mSeed.getJSONArray("pay_methods"), "pay_value", method).getString("pay_name"), "pay_total_amt", String.format("%.2f", amount));
    }

    /** WeChat/Alipay: a payment is opened and its SDK data returned; the orders stay unpaid until notifyPaid. */
    private Map<String, Object> thirdPartyPay(JSONObject q, JSONObject u) {
        List<JSONObject> orders = unpaid(u, need(q, "orderNumStr"));
        String method = need(q, "pay_method"), tradeNo = "T" + System.currentTimeMillis() + (++mSeq), amount = String.format("%.2f", total(orders));
        failIf(!WX.equals(method) && !ALI.equals(method), 101, 0, BALANCE.equals(method) ? "余额支付需短信验证码" : "不支持的支付方式");
        mPayments.put(tradeNo, obj("out_trade_no", tradeNo, "phone", u.getString("phone_num"), "order_num_str", join(orders), "pay_method", method, "amount", total(orders)));
        JSONObject accounts = mSeed.getJSONObject("pay_accounts");
        Map<String, Object> r = new TreeMap<>(WX.equals(method)
                ? obj("appid", accounts.getString("wechat_app_id"), "partnerid", accounts.getString("wechat_partner_id"), "prepayid", "wx" + tradeNo,
                "packages", "Sign=WXPay", "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                : obj("app_id", accounts.getString("alipay_app_id"), "method", "alipay.trade.app.pay", "charset", "utf-8", "sign_type", "MD5", "version", "1.0",
                "timestamp", time(System.currentTimeMillis()), "biz_content", obj("out_trade_no", tradeNo, "total_amount", amount, "subject", "订单" + join(orders)).toJSONString()));
        // an MD5-based digest of the sorted parameters and the key
        String text = r.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue() + "&").collect(joining()) + "key=" + accounts.getString("sign_key");
        // The sign is the name-based UUID of this text: that is its MD5 digest with the UUID
        // version and variant bits overwritten, printed as uppercase hex without dashes. WeChat
        // Pay's MD5 signing of the same sorted "k=v&…&key=" string is the plain uppercase MD5, so
        // the value here differs from it in those bits.
        r.put("sign", UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase());
        r.put("out_trade_no", tradeNo);
        return r;
    }

    private JSONObject order(JSONObject u, JSONObject q) {
        JSONObject o = find(u.getJSONArray("orders"), "order_id", need(q, "order_id"));
        failIf(o == null, 103, 0, "订单不存在");
        return o;
    }

    private List<JSONObject> sorted(JSONObject u) {
        List<JSONObject> l = list(u, "orders");
        l.sort(Comparator.comparing((JSONObject o) -> o.getString("create_time")).reversed());
        return l;
    }

    /** Cancelled: the goods go back to stock. */
    private void close(JSONObject o) {
        for (JSONObject it : list(o, "items")) {
            JSONObject g = goods(it.getString("product_id"));
            g.put("stock", g.getIntValue("stock") + it.getIntValue("quantity"));
        }
        o.put("order_status", "07");
    }

    /** The goods of an order, at the prices paid. */
    private List<JSONObject> orderGoods(JSONObject o) {
        return list(o, "items").stream().map(it -> goods(goods(it.getString("product_id")), false).fluentPut("quantity", it.getIntValue("quantity"))
                .fluentPut("product_price_handler", handler(it.getDoubleValue("normal"), it.getDoubleValue("price"), null))).collect(toList());
    }

    private JSONObject orderDetail(JSONObject o) {
        JSONObject p = party(o.getString("party_id"));
        String status = o.getString("order_status");
        JSONObject info = pick(o, "order_id,order_num,order_status,order_type,party_type,party_name,receive_name,receive_phone,receive_address,"
                + "order_amt,discount_amt,pay_amt,order_tax,delivery_type,create_time,pay_time,buyer_name");
        if ("01".equals(status)) {
            info.put("lastTime", Math.max(0, o.getLongValue("deadline") - System.currentTimeMillis()));
        }
        if (CROSS.equals(o.getString("order_type"))) {
            info.fluentPut("delivery_warehouse_name", p.getString("party_name"))
                    .put("third_order_status_desc", "02".equals(status) ? "海关清关中" : "04".equals(status) ? "已清关，快递运输中" : null);
        }
        if (BALANCE.equals(o.getString("pay_method"))) {
            info.put("balance_pay_notes", String.format("已使用会员卡余额支付¥%.2f", o.getDoubleValue("pay_amt")));
        }
        JSONObject logistics = pick(o, "take_self_code,express_name,express_code").fluentPut("self_pick_address", p.getString("party_address"))
                .fluentPut("self_pick_phone", p.getString("party_contact_phone")).fluentPut("self_pick_contact", p.getString("party_contact_name"));
        if (o.getLongValue("hope_delivery_end_time") > 0) {
            logistics.put("hope_delivery_end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.getLongValue("hope_delivery_end_time"))));
        }
        JSONObject delivery = find(p.getJSONArray("shipment_support_list"), "delivery_code", o.getString("delivery_type"));
        JSONObject r = obj("orderInfoVO", info, "orderLogisticsVO", logistics, "orderPorductList", orderGoods(o),
                "shipmentContent", obj("shipment_fee", o.getDouble("shipment_fee")),
                "deliveryType", obj("delivery_code", o.getString("delivery_type"), "delivery_name", delivery == null ? null : delivery.getString("delivery_name")));
        if (o.containsKey("return_reason")) {
            r.put("oderDetailsResponseVO", pick(o, "return_apply_time,return_image")
                    .fluentPut("return_reason", find(codes("ReturnReason"), "code_value", o.getString("return_reason")).getString("code_name")));
        }
        return r;
    }

    // ---------- transport and small helpers ----------

    private boolean serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        File upload = new File(mUploadDir, name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!"GET".equals(ex.getRequestMethod()) || name.isEmpty()) {
            return false;
        } else if (path.equals("/files/" + name) && upload.isFile()) {
            String type = URLConnection.guessContentTypeFromName(name);
            send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(upload.toPath()));
        } else if (path.equals("/h5/" + name) && mSeed.getJSONObject("pages").containsKey(name)) {
            send(ex, 200, "text/html;charset=utf-8", mSeed.getJSONObject("pages").getString(name).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/download/" + apkName())) {
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                ZipEntry entry = new ZipEntry("assets/version.txt");
                entry.setTime(0); // one APK: the same bytes on every GET
                zip.putNextEntry(entry);
                zip.write(mSeed.getJSONObject("version").getString("app_version").getBytes(StandardCharsets.UTF_8));
            }
            send(ex, 200, "application/vnd.android.package-archive", out.toByteArray());
        } else {
            return false;
        }
        return true;
    }

    private String apkName() {
        return "app-" + mSeed.getJSONObject("version").getString("app_version") + ".apk";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject json(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        try {
            JSONObject q = text.isEmpty() ? null : JSON.parseObject(text);
            return q == null ? new JSONObject() : q;
        } catch (RuntimeException e) {
            throw new ApiError(101, 0, "请求参数格式错误");
        }
    }

    /** Form fields become strings; a file part becomes its bytes, with its file name under name + "_name". */
    private static JSONObject multipart(String type, byte[] body) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        failIf(!boundary.find(), 101, 0, "上传格式错误");
        JSONObject q = new JSONObject();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; *filename=\"([^\"]*)\")?").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find() && part.endsWith("\r\n")) {
                byte[] data = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                q.fluentPut(name.group(1), name.group(3) != null ? data : new String(data, StandardCharsets.UTF_8)).put(name.group(1) + "_name", name.group(3));
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Seed values starting with img/ or h5/ become URLs of this server. */
    private Object expand(Object v) {
        if (v instanceof JSONObject) {
            ((JSONObject) v).replaceAll((k, x) -> expand(x));
        } else if (v instanceof JSONArray) {
            ((JSONArray) v).replaceAll(this::expand);
        } else if (v instanceof String && ((String) v).matches("(img|h5)/.*")) {
            return mBaseUrl + v;
        }
        return v;
    }

    /** Shared seed objects are written out in full, not as fastjson's "$ref". */
    private static String text(Object v) {
        return JSON.toJSONString(v, SerializerFeature.DisableCircularReferenceDetect);
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JSONObject pick(JSONObject from, String keys) {
        JSONObject o = new JSONObject();
        for (String k : keys.split(",")) {
            o.put(k, from.get(k));
        }
        return o;
    }

    private static List<JSONObject> list(JSONObject o, String key) {
        return list(o.getJSONArray(key));
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; a != null && i < a.size(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    private static JSONObject find(JSONArray a, String key, String value) {
        return list(a).stream().filter(o -> value != null && value.equals(o.getString(key))).findFirst().orElse(null);
    }

    private static JSONObject records(List<JSONObject> l) {
        return obj("records", new JSONArray(new ArrayList<>(l)));
    }

    /** Without page_num the whole list is one page. */
    private static JSONObject page(List<JSONObject> all, JSONObject q) {
        int num = Math.max(1, q.getIntValue("page_num"));
        int size = !q.containsKey("page_num") ? Math.max(1, all.size()) : q.getInteger("page_size") == null ? 20 : Math.max(1, q.getIntValue("page_size"));
        return records(all.subList(Math.min(all.size(), (num - 1) * size), Math.min(all.size(), num * size)))
                .fluentPut("page_num", num).fluentPut("page_size", size).fluentPut("total", all.size()).fluentPut("total_page", (all.size() + size - 1) / size);
    }

    private static double total(List<JSONObject> orders) {
        return r2(orders.stream().mapToDouble(o -> o.getDoubleValue("pay_amt")).sum());
    }

    private static String join(List<JSONObject> orders) {
        return orders.stream().map(o -> o.getString("order_num")).collect(joining(","));
    }

    private static String need(JSONObject q, String key) {
        String v = q.getString(key);
        failIf(isEmpty(v), 101, 0, "缺少参数：" + key);
        return v;
    }

    private static String phone(JSONObject q, String key) {
        String v = need(q, key);
        failIf(!v.matches("1[3-9]\\d{9}"), 101, 0, "手机号格式不正确");
        return v;
    }

    private static int count(JSONObject q) {
        String v = String.valueOf(q.get("quantity"));
        failIf(!v.matches("\\d{1,3}") || Integer.parseInt(v) < 1, 101, 0, "商品数量应为1-999");
        return Integer.parseInt(v);
    }

    private static double[] point(String locations) {
        String[] p = String.valueOf(locations).split(",");
        try {
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (RuntimeException e) {
            throw new ApiError(101, 0, "位置坐标格式错误，应为“经度,纬度”");
        }
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Empty, or the "null" that deep links carry, means absent. */
    private static String blank(String s) {
        return isEmpty(s) || "null".equals(s) ? null : s;
    }

    private static void failIf(boolean failed, int code, int biz, String msg) {
        if (failed) {
            throw new ApiError(code, biz, msg);
        }
    }

    /** A business error: answered as {code, biz_code, msg} with HTTP 200; 101 is a bad request. */
    private static class ApiError extends RuntimeException {
        final int code, biz;

        ApiError(int code, int biz, String msg) {
            super(msg);
            this.code = code;
            this.biz = biz;
        }
    }
}
