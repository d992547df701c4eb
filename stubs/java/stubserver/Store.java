/*
 * Stand-in for the app's backend, which cannot be had: the in-memory state and the rules behind the
 * 28 endpoints the app calls, seeded from stubserver/seed.json. Not the real service; every answer
 * is computed from what was stored.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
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
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 替身后端的数据与规则：用户、验证码、分类、产品与出发日期、订单、旅客、任务、账户记录、提现、反馈。
 * 所有方法都在 StubServer 的锁内调用。
 */
class Store {
    static final long PAY_WINDOW_MS = 3600 * 1000L;
    static final long SMS_VALID_MS = 10 * 60 * 1000L;
    static final int AVATAR_MAX_BYTES = 2 * 1024 * 1024;
    static final String[] ORDER_STATUS = {"待支付", "待确认", "已确认", "已取消", "已关闭"};
    static final String RELOGIN = "登录已失效，请重新登录";

    /** One reply: code, errMsg, result and extra top-level keys. */
    static class Reply {
        final int code;
        final String msg;
        final JsonElement result;
        final JsonObject top = new JsonObject();

        Reply(int code, String msg, JsonElement result) {
            this.code = code;
            this.msg = msg;
            this.result = result;
        }
    }

    static class Category { String id, parentId, name, contents, pageText; }
    static class Product { String id, name, description, startCity, detailText, shareTitle; BigDecimal price, commission; int pics; List<Departure> departures = new ArrayList<>(); }
    static class Departure { String id; Product product; LocalDate start, end; int remaining; }
    static class User { String id, mobile, salt, hash, status = "0", name = "", idcard = "", birthday = "", industryId, ywtAgrno, avatarExt; int cardType, avatarVersion; byte[] avatar; }
    static class Sms { String code; long expiresAt; boolean used; }
    static class Order { String id, orderNo, userId, payType; Departure dep; int num, status; BigDecimal amount, commission; long createdAt, paidAt; List<String> tourists = new ArrayList<>(); }
    static class Tourist { String id, userId, name, gender, mobile, email, idcard, docType; }
    static class Mission { String id, title, description, requires; int goal; BigDecimal reward; }
    static class Accepted { long at; boolean done; }
    static class Record { String id, userId, title; BigDecimal amount; int type; long at; }
    static class Withdrawal { String userId, type, name, account, bankId, depositBank; BigDecimal amount; long at; }
    static class Feedback { String userId, text; long at; }

    final String base;
    final Map<String, Category> categories = new LinkedHashMap<>();
    final Map<String, Product> products = new LinkedHashMap<>();
    final List<Mission> missions = new ArrayList<>();
    final Set<String> images = new HashSet<>();
    final JsonObject version, config;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Tourist> tourists = new LinkedHashMap<>();
    final Map<String, Map<String, Accepted>> accepted = new HashMap<>();
    final List<Record> records = new ArrayList<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final List<Feedback> feedback = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 1000;

    Store(String base, JsonObject seed) {
        this.base = base;
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            Category k = new Category();
            k.id = str(c, "id");
            k.parentId = str(c, "parent_id");
            k.name = str(c, "category_name");
            k.contents = str(c, "contents");
            k.pageText = str(c, "page_text");
            categories.put(k.id, k);
        }
        LocalDate today = LocalDate.now();
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject j = e.getAsJsonObject();
            Product p = new Product();
            p.id = str(j, "id");
            p.name = str(j, "name");
            p.description = str(j, "description");
            p.price = new BigDecimal(str(j, "price"));
            p.commission = new BigDecimal(str(j, "commission"));
            p.startCity = str(j, "start_city");
            p.detailText = str(j, "detail_text");
            p.shareTitle = str(j, "share_title");
            p.pics = j.get("pics").getAsInt();
            for (JsonElement f : j.getAsJsonArray("departures")) {
                JsonObject dj = f.getAsJsonObject();
                Departure d = new Departure();
                d.id = str(dj, "id");
                d.product = p;
                d.start = today.plusDays(dj.get("offset").getAsInt());
                d.end = d.start.plusDays(dj.get("days").getAsInt() - 1);
                d.remaining = dj.get("capacity").getAsInt();
                p.departures.add(d);
            }
            Collections.sort(p.departures, new Comparator<Departure>() {
                @Override
                public int compare(Departure a, Departure b) {
                    return a.start.compareTo(b.start);
                }
            });
            products.put(p.id, p);
            images.add("product-" + p.id + "-cover");
            images.add("product-" + p.id + "-share");
            for (int i = 1; i <= p.pics; i++) {
                images.add("product-" + p.id + "-" + i);
            }
        }
        images.add("home-share");
        for (JsonElement e : seed.getAsJsonArray("missions")) {
            JsonObject j = e.getAsJsonObject();
            Mission m = new Mission();
            m.id = str(j, "id");
            m.title = str(j, "title");
            m.description = str(j, "description");
            m.requires = str(j, "requires");
            m.goal = j.get("goal_orders").getAsInt();
            m.reward = new BigDecimal(str(j, "reward"));
            missions.add(m);
        }
        version = seed.getAsJsonObject("version");
        config = seed.getAsJsonObject("config");
    }

    /** Routes one request path; null when the path is unknown. */
    Reply call(String path, Map<String, String> p) {
        expireOverdue();
        switch (path) {
            case "/api/TSMS/getSMS.html": return getSms(p);
            case "/api/TUser/register.html": return register(p);
            case "/api/TUser/login.html": return login(p);
            case "/api/TUser/resetPassword.html": return resetPassword(p);
            case "/api/TUser/getTUserByID.html": return getUser(p);
            case "/api/TUser/updateUserInfo.html": return updateUserInfo(p);
            case "/api/TUser/updatePic.html": return updatePic(p);
            case "/api/TCategory/getTCategoryList.html": return categoryList(p);
            case "/api/TCategory/getTCategoryByID.html": return category(p);
            case "/api/TVersion/getAndroid.html": return getAndroid();
            case "/api/TProduct/getTProductList.html": return productList(p);
            case "/api/TProduct/getTProductByID.html": return product(p);
            case "/api/TOrder/addOrder.html": return addOrder(p);
            case "/api/TOrder/getTOrderList.html": return orderList(p);
            case "/api/TOrder/getTOrderByOrderNo.html": return order(p);
            case "/api/TOrder/cancelOrder.html": return cancelOrder(p);
            case "/api/TOrder/getPayinfo.html": return payinfo(p);
            case "/api/TOrder/getPaySign.html": return paySign(p);
            case "/api/TOrder/getTouristList.html": return touristList(p);
            case "/api/TOrder/addOurist.html": return addTourist(p);
            case "/api/TOrder/editOurist.html": return editTourist(p);
            case "/api/TOrder/completionOurist.html": return completeTourists(p);
            case "/api/TTask/getTTaskList.html": return taskList(p);
            case "/api/TTask/acceptTask.html": return acceptTask(p);
            case "/api/TUser/getTAccountList.html": return accountList(p);
            case "/api/TWithdraw/getWithdrawLimit.html": return withdrawLimit(p);
            case "/api/TWithdraw/addWithdraw.html": return addWithdraw(p);
            case "/api/TFeedback/addTFeedback.html": return addFeedback(p);
            case "/notice/pay.html": return payNotice(p);
            case "/notice/sign.html": return signNotice(p);
            case "/admin/confirm.html": return confirmOrder(p);
            default: return null;
        }
    }

    // ---- users and SMS codes ----

    private Reply getSms(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (mobile == null || !mobile.matches("\\d{11}")) return fail(1, "请输入正确的手机号");
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1000000));
        s.expiresAt = now() + SMS_VALID_MS;
        sms.put(mobile, s);
        System.out.println("[stubserver] SMS to " + mobile + ": " + s.code);
        return ok("验证码已发送", new JsonObject());
    }

    /** Consumes the latest unexpired, unused code of the mobile; returns the refusal or null. */
    private String useCode(String mobile, String code) {
        if (code == null) return "请输入验证码";
        Sms s = sms.get(mobile);
        if (s == null || s.used || now() > s.expiresAt || !s.code.equals(code)) return "验证码错误或已过期";
        s.used = true;
        return null;
    }

    private Reply register(Map<String, String> p) {
        String mobile = p.get("mobile"), password = p.get("password");
        if (mobile == null || !mobile.matches("\\d{11}")) return fail(1, "请输入正确的手机号");
        if (password == null) return fail(1, "请输入密码");
        if (userByMobile(mobile) != null) return fail(1, "该手机号已注册");
        String err = useCode(mobile, p.get("code"));
        if (err != null) return fail(1, err);
        User u = new User();
        u.id = nextId();
        u.mobile = mobile;
        setPassword(u, password);
        users.put(u.id, u);
        Reply r = ok("注册成功", obj("id", u.id));
        r.top.addProperty("id", u.id);
        return r;
    }

    private Reply login(Map<String, String> p) {
        String mobile = p.get("mobile"), password = p.get("password");
        if (mobile == null || password == null) return fail(1, "请输入手机号和密码");
        User u = userByMobile(mobile);
        if (u == null) return fail(1, "该手机号未注册");
        if (!hash(u.salt, password).equals(u.hash)) return fail(1, "密码错误");
        return ok("登录成功", userJson(u));
    }

    private Reply resetPassword(Map<String, String> p) {
        String mobile = p.get("mobile"), password = p.get("password");
        User u = mobile == null ? null : userByMobile(mobile);
        if (u == null) return fail(1, "该手机号未注册");
        if (password == null) return fail(1, "请输入新密码");
        String err = useCode(mobile, p.get("code"));
        if (err != null) return fail(1, err);
        setPassword(u, password);
        return ok("密码已重置，请重新登录", new JsonObject());
    }

    private Reply getUser(Map<String, String> p) {
        User u = user(p.get("id"));
        return u == null ? fail(-2, RELOGIN) : ok("获取成功", userJson(u));
    }

    private Reply updateUserInfo(Map<String, String> p) {
        User u = user(p.get("id"));
        if (u == null) return fail(-2, RELOGIN);
        if (!"0".equals(u.status)) return fail(1, "身份信息已认证，不可修改");
        String name = p.get("name"), cardType = p.get("card_type"), idcard = p.get("idcard");
        String industry = p.get("industry"), birthday = p.get("birthday");
        if (name == null || idcard == null || birthday == null) return fail(1, "请填写完整的身份信息");
        if (!"0".equals(cardType) && !"1".equals(cardType)) return fail(1, "请选择证件类型");
        if (!isChild(industry, "2")) return fail(1, "请选择从事行业");
        try {
            LocalDate.parse(birthday);
        } catch (DateTimeParseException e) {
            return fail(1, "出生日期格式不正确");
        }
        u.name = name;
        u.cardType = Integer.parseInt(cardType);
        u.idcard = idcard;
        u.industryId = industry;
        u.birthday = birthday;
        u.status = "1";
        return ok("认证成功", new JsonObject());
    }

    private Reply updatePic(Map<String, String> p) {
        User u = user(p.get("id"));
        if (u == null) return picFail("用户不存在，请重新登录");
        String data = p.get("head_portrait");
        if (data == null) return picFail("请选择图片");
        byte[] b;
        try {
            b = Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            return picFail("图片数据无法识别");
        }
        String ext = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G' ? "png"
                : b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && (b[2] & 0xff) == 0xFF ? "jpg" : null;
        if (ext == null) return picFail("仅支持JPG或PNG格式的图片");
        if (b.length > AVATAR_MAX_BYTES) return picFail("图片不能超过2MB");
        u.avatar = b;
        u.avatarExt = ext;
        u.avatarVersion++;
        return ok("头像已更新", obj("head_portrait", avatarUrl(u)));
    }

    private JsonObject userJson(User u) {
        Category industry = categories.get(u.industryId);
        return obj("id", u.id, "mobile", u.mobile, "status", u.status, "ywt_agrno", u.ywtAgrno, "name", u.name,
                "total_amount", money(balance(u.id)), "head_portrait", avatarUrl(u), "card_type", u.cardType,
                "idcard", u.idcard, "birthday", u.birthday, "industry", u.industryId == null ? "" : u.industryId,
                "industry_name", industry == null ? "" : industry.name);
    }

    private String avatarUrl(User u) {
        return u.avatar == null ? "" : base + "/files/avatar/" + u.id + "." + u.avatarExt + "?v=" + u.avatarVersion;
    }

    private void setPassword(User u, String password) {
        u.salt = token(16);
        u.hash = hash(u.salt, password);
    }

    private User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) return u;
        }
        return null;
    }

    User user(String id) {
        return users.get(id);
    }

    // ---- categories and version ----

    private Reply categoryList(Map<String, String> p) {
        String id = p.get("id");
        if (id == null || !categories.containsKey(id)) return fail(1, "分类不存在");
        JsonArray list = new JsonArray();
        for (Category c : categories.values()) {
            if (id.equals(c.parentId)) list.add(obj("id", c.id, "category_name", c.name));
        }
        return ok("获取成功", obj("datalist", list));
    }

    private Reply category(Map<String, String> p) {
        Category c = categories.get(p.get("id"));
        if (c == null) return fail(1, "分类不存在");
        return ok("获取成功", obj("id", c.id, "parent_id", c.parentId, "category_name", c.name,
                "contents", c.contents == null ? "" : c.contents,
                "link_url", c.pageText == null ? "" : base + "/pages/category/" + c.id + ".html"));
    }

    private boolean isChild(String id, String parent) {
        Category c = categories.get(id);
        return c != null && parent.equals(c.parentId);
    }

    private Reply getAndroid() {
        return ok("获取成功", obj("ver_code", version.get("ver_code"), "ver_name", str(version, "ver_name"),
                "notice", str(version, "notice"), "link_url", base + "/files/" + str(version, "apk_file")));
    }

    // ---- products ----

    /** Departures dated today or later that still have places. */
    private List<Departure> open(Product pr) {
        List<Departure> list = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (Departure d : pr.departures) {
            if (!d.start.isBefore(today) && d.remaining > 0) list.add(d);
        }
        return list;
    }

    private JsonObject productJson(Product pr, String userId) {
        List<Departure> open = open(pr);
        JsonArray times = new JsonArray();
        int quantity = 0;
        for (Departure d : open) {
            times.add(obj("id", d.id, "start_time", d.start.toString(), "end_time", d.end.toString(),
                    "quantity", String.valueOf(d.remaining)));
            quantity += d.remaining;
        }
        JsonArray pics = new JsonArray();
        for (int i = 1; i <= pr.pics; i++) {
            pics.add(obj("photo_url", image("product-" + pr.id + "-" + i)));
        }
        String page = base + "/pages/product/" + pr.id + ".html";
        return obj("id", pr.id, "name", pr.name, "description", pr.description, "cover", image("product-" + pr.id + "-cover"),
                "price", money(pr.price), "start_date", open.isEmpty() ? "" : open.get(0).start.toString(),
                "end_date", open.isEmpty() ? "" : open.get(open.size() - 1).start.toString(),
                "rateofcomm_amount", money(pr.commission), "rateofcomm_str", "返利￥" + money(pr.commission) + "/人",
                "quantity", String.valueOf(quantity), "start_city_str", pr.startCity, "detail_url", page,
                "share_title", pr.shareTitle, "share_url", page + userQuery(userId),
                "share_img", image("product-" + pr.id + "-share"), "piclist", pics, "timelist", times);
    }

    private String userQuery(String userId) {
        return user(userId) == null ? "" : "?user_id=" + userId;
    }

    private String image(String name) {
        return base + "/files/img/" + name + ".png";
    }

    private Reply productList(Map<String, String> p) {
        List<Product> onSale = new ArrayList<>();
        for (Product pr : products.values()) {
            if (!open(pr).isEmpty()) onSale.add(pr);
        }
        JsonObject r = new JsonObject();
        JsonArray list = new JsonArray();
        for (Product pr : page(onSale, p, r)) {
            list.add(productJson(pr, p.get("user_id")));
        }
        r.add("datalist", list);
        r.addProperty("share_url", base + "/pages/home.html" + userQuery(p.get("user_id")));
        r.addProperty("share_title", str(config, "share_title"));
        r.addProperty("share_contents", str(config, "share_contents"));
        r.addProperty("share_img", image("home-share"));
        return ok("获取成功", r);
    }

    private Reply product(Map<String, String> p) {
        Product pr = products.get(p.get("id"));
        if (pr == null || open(pr).isEmpty()) return fail(1, "产品不存在或已下架");
        return ok("获取成功", productJson(pr, p.get("user_id")));
    }

    // ---- orders and payment ----

    private Reply addOrder(Map<String, String> p) {
        User u = user(p.get("user_id"));
        if (u == null) return fail(1, "用户不存在，请重新登录");
        Product pr = products.get(p.get("product_id"));
        if (pr == null) return fail(1, "产品不存在或已下架");
        Departure d = null;
        for (Departure x : pr.departures) {
            if (x.id.equals(p.get("time_id"))) d = x;
        }
        if (d == null || d.start.isBefore(LocalDate.now())) return fail(1, "出发日期不可预订，请重新选择");
        int n = toInt(p.get("tourist_num"), 0);
        if (n < 1) return fail(1, "出行人数不正确");
        if (n > d.remaining) return fail(1, "剩余数量不足");
        BigDecimal amount = pr.price.multiply(BigDecimal.valueOf(n));
        BigDecimal commission = pr.commission.multiply(BigDecimal.valueOf(n));
        if (!same(amount, p.get("amount")) || !same(commission, p.get("commission"))) {
            return fail(1, "价格已变动，请刷新后重试");
        }
        d.remaining -= n;
        Order o = new Order();
        o.id = nextId();
        o.createdAt = now() / 1000 * 1000;
        o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(o.createdAt)) + o.id;
        o.userId = u.id;
        o.dep = d;
        o.num = n;
        o.amount = amount;
        o.commission = commission;
        orders.put(o.orderNo, o);
        Reply r = ok("下单成功", obj("order_no", o.orderNo, "id", o.id));
        r.top.addProperty("order_no", o.orderNo);
        return r;
    }

    /** An unpaid order past its payment window is closed and its places released. */
    private void expireOverdue() {
        for (Order o : orders.values()) {
            if (o.status == 0 && now() - o.createdAt > PAY_WINDOW_MS) {
                o.status = 4;
                o.dep.remaining += o.num;
            }
        }
    }

    private JsonObject orderJson(Order o) {
        JsonArray list = new JsonArray();
        for (String id : o.tourists) {
            list.add(touristJson(tourists.get(id)));
        }
        Product pr = o.dep.product;
        return obj("id", o.id, "order_no", o.orderNo, "user_id", o.userId, "product_id", pr.id, "product_name", pr.name,
                "time_id", o.dep.id, "start_time", o.dep.start.toString(), "end_time", o.dep.end.toString(),
                "start_city_str", pr.startCity, "tourist_num", String.valueOf(o.num),
                "wait_tourist_num", String.valueOf(o.num - o.tourists.size()), "amount", money(o.amount),
                "commission", money(o.commission), "status", String.valueOf(o.status), "status_str", ORDER_STATUS[o.status],
                "create_time", time(o.createdAt), "tourlist", list);
    }

    private Order orderByNo(Map<String, String> p) {
        return orders.get(p.get("order_no"));
    }

    private Reply orderList(Map<String, String> p) {
        String userId = p.get("user_id"), status = p.get("status");
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId.equals(userId) && (status == null || status.equals(String.valueOf(o.status)))) mine.add(o);
        }
        if (mine.isEmpty()) return fail(-1, "暂无订单");
        Collections.reverse(mine);
        JsonObject r = new JsonObject();
        JsonArray list = new JsonArray();
        for (Order o : page(mine, p, r)) {
            list.add(orderJson(o));
        }
        r.add("datalist", list);
        return ok("获取成功", r);
    }

    private Reply order(Map<String, String> p) {
        Order o = orderByNo(p);
        return o == null ? fail(1, "订单不存在") : ok("获取成功", orderJson(o));
    }

    private Reply cancelOrder(Map<String, String> p) {
        Order o = orderByNo(p);
        if (o == null) return fail(1, "订单不存在");
        if (o.status != 0) return fail(1, "当前订单状态不可取消");
        o.status = 3;
        o.dep.remaining += o.num;
        return ok("订单已取消", new JsonObject());
    }

    private Reply payinfo(Map<String, String> p) {
        String type = p.get("type");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) return fail(1, "请选择支付方式");
        Order o = orderByNo(p);
        if (o == null) return fail(1, "订单不存在");
        if (o.status == 4) return fail(1, "订单已超时，请重新下单");
        if (o.status != 0) return fail(1, "当前订单状态不可支付");
        o.payType = type;
        JsonObject r = obj("order_no", o.orderNo, "amount", money(o.amount), "type", type,
                "payNoticeUrl", base + "/notice/pay.html", "signNoticeUrl", base + "/notice/sign.html",
                "app_id", str(config, "app_id"), "app_secret", str(config, "app_secret"));
        if ("2".equals(type)) {
            // WeChat's prepay fields, as the payment service would hand them out for this order now
            SortedMap<String, String> req = new TreeMap<>();
            req.put("partnerid", str(config, "wx_partner_id"));
            // WeChat hands out real prepay ids from its unified order call; this one is only
            // assembled here from the order number and random hex.
            req.put("prepayid", "wx" + o.orderNo + token(8));
            req.put("noncestr", token(16));
            req.put("timestamp", String.valueOf(now() / 1000));
            req.put("package", "Sign=WXPay");
            req.forEach(r::addProperty);
            req.put("appid", str(config, "app_id"));
            r.addProperty("sign", wxSign(req));
        }
        return ok("获取成功", r);
    }

    /** WeChat's app-pay sign: MD5 of the fields in name order and the server's own key, upper case. */
    private String wxSign(SortedMap<String, String> fields) {
        // Every field enters the signed text, empty or absent ones included, whereas WeChat's own
        // signing rule leaves out fields whose value is empty.
        return digest("MD5", pairs(fields) + "key=" + str(config, "wx_key")).toUpperCase();
    }

    /** The fields in name order as "key=value&" pairs, the text that both pay signs start with. */
    private static String pairs(SortedMap<String, String> fields) {
        StringBuilder s = new StringBuilder();
        fields.forEach((k, v) -> s.append(k).append('=').append(v).append('&'));
        return s.toString();
    }

    /**
     * Signs the bank's pay request (its fields as sent) for an unpaid order of the stated amount:
     * SHA-256 of the fields in name order as "key=value&" and the merchant key kept here.
     */
    private Reply paySign(Map<String, String> p) {
        Order o = orders.get(p.get("orderNo"));
        if (o == null) return fail(1, "订单不存在");
        if (o.status != 0) return fail(1, "当前订单状态不可支付");
        if (!same(o.amount, p.get("amount"))) return fail(1, "支付金额与订单金额不符");
        return ok("获取成功", obj("sign", digest("SHA-256", pairs(new TreeMap<>(p)) + str(config, "cmb_merchant_key"))));
    }

    /** A random hex string of n bytes. */
    private String token(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return hex(b);
    }

    /** Payment notice of the pay service (only a test sends it): 0 → 1 when the amount matches. */
    private Reply payNotice(Map<String, String> p) {
        Order o = orderByNo(p);
        if (o == null) return fail(1, "订单不存在");
        if (!same(o.amount, p.get("amount"))) return fail(1, "支付金额与订单金额不符");
        if (o.status == 0) {
            o.status = 1;
            o.paidAt = now();
            User u = user(o.userId);
            for (Mission m : missions) {
                taskStatus(u, m);
            }
        } else if (o.status != 1 && o.status != 2) {
            return fail(1, "当前订单状态不可支付");
        }
        return ok("支付成功", obj("order_no", o.orderNo, "status", String.valueOf(o.status)));
    }

    /** Agreement notice of the bank: stores the agreement number of the user named by signNoticePara. */
    private Reply signNotice(Map<String, String> p) {
        User u = user(p.get("signNoticePara"));
        if (u == null || p.get("agrNo") == null) return fail(1, "签约信息不完整");
        u.ywtAgrno = p.get("agrNo");
        return ok("签约成功", new JsonObject());
    }

    /** Test hook (not under /api/): confirms a paid order (1 → 2) and credits its commission. */
    private Reply confirmOrder(Map<String, String> p) {
        Order o = orderByNo(p);
        if (o == null) return fail(1, "订单不存在");
        if (o.status != 1) return fail(1, "当前订单状态不可确认");
        o.status = 2;
        addRecord(o.userId, "订单返利-" + o.dep.product.name, o.commission, 1);
        return ok("订单已确认", new JsonObject());
    }

    // ---- tourists ----

    private JsonObject touristJson(Tourist t) {
        Category type = categories.get(t.docType);
        return obj("id", t.id, "name", t.name, "gender", t.gender, "mobile", t.mobile, "email", t.email,
                "idcard", t.idcard, "dd_idcard_type", t.docType, "id_card_str", type == null ? "" : type.name);
    }

    private Reply touristList(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (Tourist t : tourists.values()) {
            if (t.userId.equals(p.get("user_id"))) list.add(touristJson(t));
        }
        return ok("获取成功", obj("datalist", list));
    }

    /** Validates a traveller form; returns the refusal or null. */
    private String checkTourist(Map<String, String> p, String userId, String selfId) {
        String mobile = p.get("mobile"), email = p.get("email"), idcard = p.get("idcard");
        if (p.get("name") == null) return "请输入姓名";
        if (!"1".equals(p.get("gender")) && !"2".equals(p.get("gender"))) return "请选择性别";
        if (mobile == null || !mobile.matches("\\d{11,}")) return "请输入正确的电话号码";
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "请输入正确的邮箱地址";
        if (!isChild(p.get("dd_idcard_type"), "21")) return "请选择证件类型";
        if (idcard == null) return "请输入证件号码";
        for (Tourist t : tourists.values()) {
            if (t.userId.equals(userId) && t.idcard.equals(idcard) && !t.id.equals(selfId)) return "该证件号码已存在";
        }
        return null;
    }

    private void fillTourist(Tourist t, Map<String, String> p) {
        t.name = p.get("name");
        t.gender = p.get("gender");
        t.mobile = p.get("mobile");
        t.email = p.get("email");
        t.idcard = p.get("idcard");
        t.docType = p.get("dd_idcard_type");
    }

    private Reply addTourist(Map<String, String> p) {
        User u = user(p.get("user_id"));
        if (u == null) return fail(1, "用户不存在，请重新登录");
        String err = checkTourist(p, u.id, null);
        if (err != null) return fail(1, err);
        Tourist t = new Tourist();
        t.id = nextId();
        t.userId = u.id;
        fillTourist(t, p);
        tourists.put(t.id, t);
        return ok("旅客已添加", obj("id", t.id));
    }

    private Reply editTourist(Map<String, String> p) {
        Tourist t = tourists.get(p.get("id"));
        if (t == null) return fail(1, "旅客不存在");
        String err = checkTourist(p, t.userId, t.id);
        if (err != null) return fail(1, err);
        fillTourist(t, p);
        return ok("旅客信息已修改", new JsonObject());
    }

    private Reply completeTourists(Map<String, String> p) {
        Order o = null;
        for (Order x : orders.values()) {
            if (x.id.equals(p.get("order_id"))) o = x;
        }
        if (o == null) return fail(1, "订单不存在");
        if (o.status != 0 && o.status != 1) return fail(1, "订单当前状态不可修改旅客");
        List<String> ids = new ArrayList<>();
        for (String id : (p.get("tourid_list") == null ? "" : p.get("tourid_list")).split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            Tourist t = tourists.get(id);
            if (t == null || !t.userId.equals(o.userId)) return fail(1, "旅客不存在");
            if (ids.contains(id)) return fail(1, "旅客不能重复选择");
            ids.add(id);
        }
        if (ids.isEmpty()) return fail(1, "请完善旅客信息");
        if (ids.size() > o.num) return fail(1, "旅客人数超过订单人数");
        o.tourists = ids;
        return ok("旅客信息已提交", new JsonObject());
    }

    // ---- missions ----

    private Map<String, Accepted> accepted(String userId) {
        Map<String, Accepted> m = accepted.get(userId);
        if (m == null) accepted.put(userId, m = new HashMap<>());
        return m;
    }

    private int paidSince(String userId, long since) {
        int n = 0;
        for (Order o : orders.values()) {
            if (o.userId.equals(userId) && o.paidAt != 0 && o.paidAt >= since) n++;
        }
        return n;
    }

    /** 0 prerequisite unmet, 1 can be accepted, 2 accepted, 3 done (reward credited on first detection). */
    private int taskStatus(User u, Mission m) {
        Accepted a = u == null ? null : accepted(u.id).get(m.id);
        if (a == null) return u != null && prerequisiteMet(u, m.requires) ? 1 : 0;
        if (!a.done && paidSince(u.id, a.at) >= m.goal) {
            a.done = true;
            addRecord(u.id, "任务奖励-" + m.title, m.reward, 1);
        }
        return a.done ? 3 : 2;
    }

    private boolean prerequisiteMet(User u, String requires) {
        if (requires == null || requires.isEmpty()) return true;
        if (requires.equals("verified")) return !"0".equals(u.status);
        for (Mission m : missions) {
            if (requires.equals("task:" + m.id)) return taskStatus(u, m) == 3;
        }
        return false;
    }

    private Reply taskList(Map<String, String> p) {
        User u = user(p.get("user_id"));
        JsonObject r = new JsonObject();
        JsonArray list = new JsonArray();
        for (Mission m : page(missions, p, r)) {
            int st = taskStatus(u, m);
            String text = st == 0 ? "未达成" : st == 1 ? "领取任务" : st == 3 ? "已完成"
                    : "进行中 " + paidSince(u.id, accepted(u.id).get(m.id).at) + "/" + m.goal;
            list.add(obj("id", m.id, "title", m.title, "description", m.description, "reward", money(m.reward),
                    "task_status", String.valueOf(st), "task_status_str", text));
        }
        r.add("datalist", list);
        return ok("获取成功", r);
    }

    private Reply acceptTask(Map<String, String> p) {
        User u = user(p.get("user_id"));
        if (u == null) return fail(1, "用户不存在，请重新登录");
        Mission m = null;
        for (Mission x : missions) {
            if (x.id.equals(p.get("task_id"))) m = x;
        }
        if (m == null) return fail(1, "任务不存在");
        int st = taskStatus(u, m);
        if (st == 0) return fail(1, "任务条件未达到");
        if (st != 1) return fail(1, "任务已领取");
        Accepted a = new Accepted();
        a.at = now();
        accepted(u.id).put(m.id, a);
        return ok("领取成功", new JsonObject());
    }

    // ---- account records, withdrawals, feedback ----

    private void addRecord(String userId, String title, BigDecimal amount, int type) {
        Record r = new Record();
        r.id = nextId();
        r.userId = userId;
        r.title = title;
        r.amount = amount;
        r.type = type;
        r.at = now();
        records.add(r);
    }

    private BigDecimal balance(String userId) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Record r : records) {
            if (r.userId.equals(userId)) sum = r.type == 1 ? sum.add(r.amount) : sum.subtract(r.amount);
        }
        return sum;
    }

    private BigDecimal withdrawnToday(String userId) {
        String today = LocalDate.now().toString();
        BigDecimal sum = BigDecimal.ZERO;
        for (Withdrawal w : withdrawals) {
            if (w.userId.equals(userId) && time(w.at).startsWith(today)) sum = sum.add(w.amount);
        }
        return sum;
    }

    private Reply accountList(Map<String, String> p) {
        List<Record> mine = new ArrayList<>();
        for (Record r : records) {
            if (r.userId.equals(p.get("id"))) mine.add(r);
        }
        Collections.reverse(mine);
        JsonObject res = new JsonObject();
        JsonArray list = new JsonArray();
        for (Record r : page(mine, p, res)) {
            list.add(obj("id", r.id, "title", r.title, "amount", money(r.amount), "amount_type", r.type,
                    "create_time", time(r.at)));
        }
        res.add("datalist", list);
        return ok("获取成功", res);
    }

    private Reply withdrawLimit(Map<String, String> p) {
        User u = user(p.get("user_id"));
        if (u == null) return fail(1, "用户不存在，请重新登录");
        return ok("获取成功", obj("amount", money(withdrawnToday(u.id)),
                "limit_amount", money(new BigDecimal(str(config, "withdraw_limit"))), "total_amount", money(balance(u.id))));
    }

    private Reply addWithdraw(Map<String, String> p) {
        User u = user(p.get("user_id"));
        if (u == null) return fail(1, "用户不存在，请重新登录");
        String type = p.get("type"), text = p.get("amount");
        if (!"1".equals(type) && !"2".equals(type)) return fail(1, "请选择提现方式");
        if (text == null || !text.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(text).signum() <= 0) {
            return fail(1, "请输入正确的提现金额");
        }
        if (p.get("name") == null) return fail(1, "请输入姓名");
        if (p.get("bank_account") == null) return fail(1, "2".equals(type) ? "请输入银行卡号" : "请输入支付宝账户");
        if ("2".equals(type) && !isChild(p.get("dd_bank_id"), "3")) return fail(1, "请选择银行");
        if ("2".equals(type) && p.get("deposit_bank") == null) return fail(1, "请输入开户行网点");
        BigDecimal amount = new BigDecimal(text);
        if (amount.compareTo(balance(u.id)) > 0) return fail(1, "余额不足");
        if (withdrawnToday(u.id).add(amount).compareTo(new BigDecimal(str(config, "withdraw_limit"))) > 0) {
            return fail(1, "超出今日可提现额度");
        }
        Withdrawal w = new Withdrawal();
        w.userId = u.id;
        w.type = type;
        w.amount = amount;
        w.name = p.get("name");
        w.account = p.get("bank_account");
        w.bankId = p.get("dd_bank_id");
        w.depositBank = p.get("deposit_bank");
        w.at = now();
        withdrawals.add(w);
        addRecord(u.id, "2".equals(type) ? "提现-银行卡" : "提现-支付宝", amount, 0);
        return ok("提现申请已提交", new JsonObject());
    }

    private Reply addFeedback(Map<String, String> p) {
        User u = user(p.get("user_id"));
        if (u == null) return fail(1, "用户不存在，请重新登录");
        String text = p.get("feedback");
        if (text == null || text.trim().isEmpty()) return fail(1, "请输入反馈内容");
        if (text.length() > 500) return fail(1, "反馈内容不能超过500字");
        Feedback f = new Feedback();
        f.userId = u.id;
        f.text = text;
        f.at = now();
        feedback.add(f);
        return ok("感谢您的反馈", new JsonObject());
    }

    // ---- pages served at the URLs above ----

    /** HTML of a page this server hands out (product detail, category 6, home share); null if none. */
    String pageHtml(String path) {
        if (path.equals("/pages/home.html")) {
            StringBuilder b = new StringBuilder("<p>" + esc(str(config, "share_contents")) + "</p><ul>");
            for (Product pr : products.values()) {
                b.append("<li>").append(esc(pr.name)).append(" ￥").append(money(pr.price)).append("</li>");
            }
            return html(str(config, "share_title"), b + "</ul>");
        }
        String id = path.replaceAll("^/pages/(product|category)/(\\w+)\\.html$", "$2");
        if (path.startsWith("/pages/product/") && products.containsKey(id)) {
            Product pr = products.get(id);
            return html(pr.name, "<p>" + esc(pr.description) + "</p>" + paragraphs(pr.detailText)
                    + "<p>出发城市：" + esc(pr.startCity) + "</p>");
        }
        Category c = categories.get(id);
        if (path.startsWith("/pages/category/") && c != null && c.pageText != null) {
            return html(c.name, paragraphs(c.pageText));
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String paragraphs(String text) {
        StringBuilder b = new StringBuilder();
        for (String line : text.split("\n")) {
            b.append("<p>").append(esc(line)).append("</p>");
        }
        return b.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- helpers ----

    /** Sets result.page {cp, tp} and returns the requested page of the list (pageno 1-based). */
    private static <T> List<T> page(List<T> all, Map<String, String> p, JsonObject result) {
        int no = Math.max(1, toInt(p.get("pageno"), 1));
        int size = toInt(p.get("pagesize"), 10);
        if (size < 1) size = 10;
        result.add("page", obj("cp", no, "tp", Math.max(1, (all.size() + size - 1) / size)));
        int from = (int) Math.min(all.size(), (long) (no - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static Reply ok(String msg, JsonElement result) {
        return new Reply(0, msg, result);
    }

    static Reply fail(int code, String msg) {
        return new Reply(code, msg, new JsonObject());
    }

    private static Reply picFail(String msg) {
        return new Reply(1, msg, new JsonPrimitive(msg));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int toInt(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Whether the sent text is the same amount as the stored one. */
    private static boolean same(BigDecimal stored, String sent) {
        try {
            return sent != null && stored.compareTo(new BigDecimal(sent.trim())) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Timestamps in the JVM's default zone: the app parses them in the device zone on this machine. */
    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Through Date, not System.currentTimeMillis(): under Robolectric a direct call reads its paused clock. */
    private static long now() {
        return new Date().getTime();
    }

    private String nextId() {
        return String.valueOf(++seq);
    }

    private static String hash(String salt, String password) {
        return digest("SHA-256", salt + password);
    }

    private static String digest(String algorithm, String text) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            return hex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
