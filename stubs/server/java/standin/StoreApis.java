/*
 * Builds the shopper side of the local-store app API: register puts one handler per app method
 * name into the shared map, and each handler reads request fields through Req, checks login or
 * store ownership where needed, then reads Db rows and changes them by setting fields on the
 * objects Db returns before answering with a JSON shape for the app. Order, refund and coupon
 * states are numeric status strings that move forward only through these handlers and through the
 * paid callbacks that payables hands to PayApis, so register must run before any of these tables
 * can be paid. The helpers that end a refund (settleRetreat, refundDone, takeoutRefunded) credit
 * the buyer through WalletApis, and settleRetreat also closes a coupon order through couponDone
 * once no code is left free. Order numbers join a prefix, the time to the second and a counter
 * taken modulo 1000, so two orders of one prefix share a number only when more than a thousand are
 * made within the same second.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Local stores as the shopper sees them: stobusiness.index.*, stobusiness.search.*, store details, store
 * goods (product.stoindex.*), coupons (product.Coupon.*, product.CouponRetreat.*), store goods orders
 * (order.stoindex.*, order.storefund.*, order.stoevaluateorder.*), take-out orders (stobusiness.stouserorder.*)
 * and pay-at-the-counter (stobusiness.index.setPayMonet/addpayfollow/stoOrderDetail).
 * Tables:
 * "store" (id, businessname, bname, thumb, address, city_id, lngx, laty, categoryid = a second-level
 * store_category, userid = the shopkeeper, stocode = business_code, tel, servicetel[], img[], opentime,
 * score, isdelivery, delivery (minimum order), actualfreight, takeount, isparking, iswifi, discount (points
 * given), paydiscount (multiplier at the counter), hits, district_id, metro_id, albumImage[], mainImage[],
 * stoImage[], status "1" open); "store_category" (parentid "" = first level, shown on the home page);
 * "store_banner", "store_module", "announcement", "store_city" (City rows), "store_district" (商圈),
 * "store_metro"; "sto_goods" (storeid, goodstype "1" goods / "2" coupon / "3" take-out menu, enable
 * "1"/"-1", categoryid: sto_goods_category for 1-2, sto_category for 3, images[], coupon_* fields);
 * "sto_sku" (productid, skudetail, prouctprice, bullamount, productstorage); "sto_order" +
 * "sto_order_item" (orderstatus 0 unpaid, 1 paid, 2 shipped, 3 received, 4 commented, 5 closed);
 * "sto_refund" (status 0 applied, 1 agreed (return the goods), 2 refused, 3 goods sent back, 4 refunded,
 * 5 cancelled; returnamount = unit price, log[]); "sto_coupon_order" (order_status 0 unpaid, 1 paid, 2
 * cancelled, 3 finished, 4 refunded) + "sto_coupon_code" (coupon_status 0 unused, 1 used, 2 refunded;
 * retreat_id while a refund is pending) + "sto_coupon_retreat" (status 0 pending, 1 refunded, 2 refused,
 * 3 cancelled); "sto_takeout" (orderstatus 0 unpaid, 2 paid, 3 delivering, 4 delivered, 5 commented,
 * 6 cancelled, 7 refunded; return_status "" / 1 applied / 2 agreed / 3 refused / 4 withdrawn);
 * "sto_pay" (pay-at-the-counter orders, status "0"/"1"; a paid one also gives a "store_pay" row; one with take-out
 * dishes ("items", from the store cart) also makes the "sto_takeout" row of the same orderno, paid together);
 * "sto_comment" (storeid, userid, productid "" for a comment on the store, orderno, scores, content,
 * img_arr[], reply); "sto_staff"; "sto_staff_bind"; "sto_suggest"; "sto_cart" (the store carts: userid,
 * storeid, productid, skuid, productnum).
 * Paying: the rows of sto_order, sto_coupon_order, sto_takeout and sto_pay (orderno, userid, totalamount) are
 * payables of PayApis.
 */
public class StoreApis {
    static final String KEY = Session.NNH_KEY;
    private static final AtomicInteger SEQ = new AtomicInteger();
    private static final Random RANDOM = new Random();

    static void register(Map<String, Api> m) {
        m.put("stobusiness.index.index", r -> {
            String city = r.str("city_id");
            List<JsonObject> stores = r.db.where("store", s -> "1".equals(Db.s(s, "status"))
                    && (city.isEmpty() || city.equals(Db.s(s, "city_id"))));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject s : stores) items.add(storeItem(r, s));
            if (!r.str("lngx").isEmpty())
                items.sort(Comparator.comparingDouble(s -> Db.d(s, "distance")));
            List<JsonObject> modules = new ArrayList<>();
            for (JsonObject mod : MallApis.sorted(r.db.all("store_module"))) modules.add(MallApis.module(r, mod));
            return Db.obj("banner", MallApis.sorted(inCity(r, "store_banner", city)),
                    "category", MallApis.sorted(r.db.where("store_category", c -> Db.s(c, "parentid").isEmpty())),
                    "moduleBanner", modules,
                    "announcement", MallApis.sorted(inCity(r, "announcement", city)),
                    "businessList", Db.obj("list", Db.page(items, r.page(), 10),
                            "total", String.valueOf(items.size())));
        });
        m.put("stobusiness.index.stocategory", r -> categories(r, false));
        m.put("stobusiness.search.categoryList", r -> categories(r, true));
        m.put("stobusiness.search.bannerList", r -> MallApis.sorted(inCity(r, "store_banner", r.str("city_id"))));
        m.put("stobusiness.search.citylist", r -> {
            List<JsonObject> cities = new ArrayList<>(r.db.all("store_city"));
            cities.sort(Comparator.comparing((JsonObject c) -> Db.s(c, "ucfirst")));
            return cities;
        });
        m.put("stobusiness.search.getlocalcity", r -> {
            String city = r.str("city_id");
            Map<String, List<JsonObject>> districts = new LinkedHashMap<>(), lines = new LinkedHashMap<>();
            for (JsonObject d : r.db.where("store_district", "city_id", city))
                districts.computeIfAbsent(Db.s(d, "district"), k -> new ArrayList<>())
                        .add(Db.obj("areaname", Db.s(d, "areaname"), "city_id", Db.s(d, "id")));
            for (JsonObject x : r.db.where("store_metro", "city_id", city))
                lines.computeIfAbsent(Db.s(x, "linename"), k -> new ArrayList<>()).add(Db.pick(x, "id", "metroname"));
            List<JsonObject> hot = new ArrayList<>(), metro = new ArrayList<>();
            districts.forEach((k, v) -> hot.add(Db.obj("areaname", k, "soncate", v)));
            lines.forEach((k, v) -> metro.add(Db.obj("linename", k, "metrolist", v)));
            return Db.obj("hotCity", hot, "metro", metro);
        });
        m.put("stobusiness.search.index", StoreApis::search);
        m.put("stobusiness.physicalShop.shopDetails", StoreApis::shopDetails);
        m.put("stobusiness.physicalShop.albumList", r -> {
            JsonObject s = r.db.need("store", r.need("business_id", "缺少店铺"), "店铺不存在");
            return Db.obj("list", arr(s, "albumImage"));
        });
        m.put("stobusiness.physicalShop.addSuggest", r -> {
            JsonObject u = r.login();
            JsonObject s = r.db.need("store", r.need("shop_id", "缺少店铺"), "店铺不存在");
            r.db.insert("sto_suggest", "storeid", Db.s(s, "id"), "userid", Db.s(u, "id"),
                    "content", r.need("content", "请输入建议内容"), "addtime", Db.now());
            r.msg("提交成功");
            return "";
        });
        goods(m);
        comments(m);
        coupons(m);
        goodsOrders(m);
        refunds(m);
        takeout(m);
        counter(m);
        cart(m);
        payables();
    }

    // ---------------------------------------------------------------- stores

    /** Rows for every city (no city_id) or for this one. */
    static List<JsonObject> inCity(Req r, String table, String city) {
        return r.db.where(table, x -> Db.s(x, "city_id").isEmpty() || Db.s(x, "city_id").equals(city));
    }

    /** A store row as the lists read it (StoreListModel): businessid = id, distance in km when located. */
    static JsonObject storeItem(Req r, JsonObject s) {
        JsonObject item = Db.set(Db.pick(s), "businessid", Db.s(s, "id"), "url", Db.s(s, "id"), "urltype", "3");
        if (!r.str("lngx").isEmpty())
            Db.set(item, "distance", String.format("%.2f", km(r.dec("laty", 0), r.dec("lngx", 0), Db.d(s, "laty"), Db.d(s, "lngx"))));
        return item;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** First-level store categories with their second level (StoreCategoryModel); "全部" first when asked. */
    static List<JsonObject> categories(Req r, boolean all) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject top : MallApis.sorted(r.db.where("store_category", c -> Db.s(c, "parentid").isEmpty()))) {
            List<JsonObject> sons = new ArrayList<>();
            if (all) sons.add(Db.obj("categoryid", Db.s(top, "id"), "categoryname", "全部"));
            for (JsonObject c : MallApis.sorted(r.db.where("store_category", "parentid", Db.s(top, "id"))))
                sons.add(Db.obj("categoryid", Db.s(c, "id"), "categoryname", Db.s(c, "name")));
            out.add(Db.obj("categoryid", Db.s(top, "id"), "categoryname", Db.s(top, "name"), "soncate", sons));
        }
        return out;
    }

    /** The store list of StoreListActivity: filtered by city, words, category, services, area or metro. */
    private static Object search(Req r) {
        String city = val(r, "city_id"), words = val(r, "keywords"), cid = val(r, "categoryid");
        String area = val(r, "area_code"), metro = val(r, "metro_id"), order = val(r, "order");
        boolean located = !r.str("lngx").isEmpty();
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject s : r.db.all("store")) {
            if (!"1".equals(Db.s(s, "status")) || !city.isEmpty() && !city.equals(Db.s(s, "city_id"))) continue;
            if (!words.isEmpty() && !(Db.s(s, "businessname") + Db.s(s, "address")).contains(words)) continue;
            if (!cid.isEmpty() && !cid.equals(Db.s(s, "categoryid"))
                    && !cid.equals(Db.s(r.db.get("store_category", Db.s(s, "categoryid")), "parentid"))) continue;
            if ("1".equals(r.str("iswifi")) && !"1".equals(Db.s(s, "iswifi"))
                    || "1".equals(r.str("isparking")) && !"1".equals(Db.s(s, "isparking"))
                    || "1".equals(r.str("isdelivery")) && !"1".equals(Db.s(s, "isdelivery"))
                    || "1".equals(r.str("isbusiness")) && !open(Db.s(s, "opentime"))) continue;
            if (!area.isEmpty() && !area.equals(Db.s(s, "district_id")) || !metro.isEmpty() && !metro.equals(Db.s(s, "metro_id")))
                continue;
            JsonObject item = storeItem(r, s);
            if (located && !val(r, "distance").isEmpty() && Db.d(item, "distance") > 10) continue;
            items.add(Db.set(item, "salecount", String.valueOf(buyers(r.db, Db.s(s, "id"))), "scores", score(r.db, s)));
        }
        if (order.equals("salecount")) items.sort(Comparator.comparingInt(x -> -Db.i(x, "salecount")));
        else if (order.equals("scores")) items.sort(Comparator.comparingDouble(x -> -Db.d(x, "scores")));
        else if (order.equals("reutnproportion")) items.sort(Comparator.comparingDouble(x -> disc(x)));
        else if (located) items.sort(Comparator.comparingDouble(x -> Db.d(x, "distance")));
        return Db.obj("business", Db.obj("list", Db.page(items, r.page(), 10), "total", String.valueOf(items.size())));
    }

    /** A field without the "null" text the app sends for a missing value. */
    static String val(Req r, String k) {
        String v = r.str(k).trim();
        return v.equals("null") ? "" : v;
    }

    private static double disc(JsonObject s) {
        double d = Db.d(s, "paydiscount");
        return d > 0 ? d : 1;
    }

    /** Whether "08:00-22:00" holds the present time. */
    static boolean open(String hours) {
        String[] p = hours.split("-");
        if (p.length != 2) return true;
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        return p[0].trim().compareTo(p[1].trim()) <= 0 ? now.compareTo(p[0].trim()) >= 0 && now.compareTo(p[1].trim()) <= 0
                : now.compareTo(p[0].trim()) >= 0 || now.compareTo(p[1].trim()) <= 0;
    }

    /** The store's score: the mean of its comments, or the seeded score before any. */
    static String score(Db db, JsonObject s) {
        List<JsonObject> cs = db.where("sto_comment", "storeid", Db.s(s, "id"));
        if (cs.isEmpty()) return Db.s(s, "score").isEmpty() ? "5.0" : Db.s(s, "score");
        double sum = 0;
        for (JsonObject c : cs) sum += Db.d(c, "scores");
        return String.format("%.1f", sum / cs.size());
    }

    /** How many shoppers have paid at the store (counter, goods, coupons, take-out). */
    static int buyers(Db db, String storeid) {
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (JsonObject p : db.where("sto_pay", "storeid", storeid, "status", "1")) ids.add(Db.s(p, "userid"));
        for (JsonObject o : db.where("sto_order", o -> storeid.equals(Db.s(o, "storeid")) && !Db.s(o, "paytime").isEmpty()))
            ids.add(Db.s(o, "userid"));
        for (JsonObject o : db.where("sto_coupon_order", o -> storeid.equals(Db.s(o, "storeid")) && !Db.s(o, "pay_time").isEmpty()))
            ids.add(Db.s(o, "userid"));
        for (JsonObject o : db.where("sto_takeout", o -> storeid.equals(Db.s(o, "storeid")) && !Db.s(o, "paytime").isEmpty()))
            ids.add(Db.s(o, "userid"));
        return ids.size();
    }

    private static Object shopDetails(Req r) throws ApiError {
        JsonObject s = r.db.need("store", r.need("shop_id", "缺少店铺"), "店铺不存在");
        String id = Db.s(s, "id");
        Db.set(s, "hits", String.valueOf(Db.i(s, "hits") + 1));
        List<JsonObject> cs = newest(r.db.where("sto_comment", "storeid", id), "addtime");
        List<JsonObject> evaluate = new ArrayList<>();
        for (JsonObject c : Db.page(cs, 1, 2)) evaluate.add(commentItem(r, c));
        List<JsonObject> groups = new ArrayList<>();
        String[][] kinds = {{"1", "店铺商品"}, {"2", "优惠券"}};
        for (String[] k : kinds) {
            List<JsonObject> gs = onSale(r.db, id, k[0]);
            if (gs.isEmpty()) continue;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : Db.page(gs, 1, 4))
                list.add(Db.set(Db.pick(g, "id", "thumb", "productname", "prouctprice"), "goodstype", k[0]));
            groups.add(Db.obj("listtype", k[0], "title", k[1], "goodscount", String.valueOf(gs.size()), "list", list));
        }
        return Db.set(Db.pick(s, "id", "businessname", "address", "lngx", "laty", "isdelivery", "delivery", "actualfreight",
                        "description", "discount", "isparking", "iswifi", "takeount"),
                "work_time", Db.s(s, "opentime"), "scores", score(r.db, s), "scorescount", String.valueOf(cs.size()),
                "albumCount", String.valueOf(arr(s, "albumImage").size()),
                "fanscount", String.valueOf(r.db.where("collection", "type", "3", "obj_id", id).size()),
                "hits", Db.s(s, "hits"), "salecount", String.valueOf(buyers(r.db, id)), "managerid", "",
                "business_code", Db.s(s, "stocode"), "iscollect", MallApis.collected(r, "3", id),
                "img", arr(s, "img").size() > 0 ? arr(s, "img") : Db.arr(List.of(Db.s(s, "thumb"))),
                "servicetel", tels(s), "evaluate", evaluate, "product_list", groups,
                "sharecontent", Db.obj("title", Db.s(s, "businessname"), "description", Db.s(s, "description"),
                        "image", Db.s(s, "thumb"), "url", r.base() + "web/store/" + id));
    }

    /** The store's phone numbers. */
    static JsonArray tels(JsonObject s) {
        JsonArray t = arr(s, "servicetel");
        if (t.size() == 0 && !Db.s(s, "tel").isEmpty()) t.add(Db.s(s, "tel"));
        return t;
    }

    /** An array field of a row (a copy; empty when absent). */
    static JsonArray arr(JsonObject row, String field) {
        JsonElement e = row == null ? null : row.get(field);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    /** Rows by a time field, newest first (then by id). */
    static List<JsonObject> newest(List<JsonObject> rows, String field) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparing((JsonObject x) -> Db.s(x, field)).thenComparingInt(x -> Db.i(x, "id")).reversed());
        return out;
    }

    /** The store the logged-in user owns, or works at as staff; ApiError when none. */
    static JsonObject myStore(Req r) throws ApiError {
        String uid = Db.s(r.login(), "id");
        JsonObject s = r.db.find("store", "userid", uid);
        if (s == null) s = r.db.get("store", Db.s(r.db.find("sto_staff", "customerid", uid), "storeid"));
        if (s == null) throw new ApiError("您还没有实体店");
        return s;
    }

    /** Whether the logged-in user owns the store or is on its staff. */
    static boolean manages(Req r, String storeid) {
        String uid = r.uid();
        JsonObject s = r.db.get("store", storeid);
        return s != null && !uid.isEmpty()
                && (uid.equals(Db.s(s, "userid")) || r.db.find("sto_staff", "storeid", storeid, "customerid", uid) != null);
    }

    /** A row of the table by order number: the buyer's own, or (merchant) one of a store the user manages. */
    static JsonObject order(Req r, String table, String field, boolean merchant) throws ApiError {
        JsonObject u = r.login();
        JsonObject o = r.db.find(table, field, r.need(field, "缺少订单号"));
        if (o == null || (merchant ? !manages(r, Db.s(o, "storeid")) : !Db.s(u, "id").equals(Db.s(o, "userid"))))
            throw new ApiError("订单不存在");
        return o;
    }

    /** A new order number: prefix, time, a running number. */
    static String orderNo(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", SEQ.incrementAndGet() % 1000);
    }

    /** An uploaded object key (or a full address) as an image address. */
    static String url(Req r, String key) {
        key = key.trim();
        return key.isEmpty() || key.startsWith("http") ? key : r.base() + "jingxiang/" + key;
    }

    /** A comma list of uploaded keys as image addresses. */
    static JsonArray urls(Req r, String keys) {
        JsonArray a = new JsonArray();
        for (String k : keys.split(",")) if (!k.trim().isEmpty()) a.add(url(r, k));
        return a;
    }

    /** The address of a (placeholder) QR image for the text. */
    static String qr(Req r, String text) {
        return r.base() + "img/qrcode.png?text=" + URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    /** An order action as the app reads it. */
    static JsonObject act(String type, String name) {
        return Db.obj("acttype", type, "actname", name, "act", "1");
    }

    /** Money of an order back to the user's balance (a wallet flow). */
    static void refundTo(Db db, String userid, double amount, String orderno) {
        JsonObject u = db.get("user", userid);
        if (u != null && amount > 0) WalletApis.move(db, u, "cash", amount, "订单退款", "orderno", orderno);
    }

    static JsonObject user(Db db, String id) {
        JsonObject u = db.get("user", id);
        return u == null ? new JsonObject() : u;
    }

    static JsonArray json(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonArray()) return e.getAsJsonArray();
            JsonArray a = new JsonArray();
            if (e.isJsonObject()) a.add(e);
            return a;
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    // ---------------------------------------------------------------- goods

    /** A store's goods of a kind that are on sale. */
    static List<JsonObject> onSale(Db db, String storeid, String goodstype) {
        return db.where("sto_goods", "storeid", storeid, "goodstype", goodstype, "enable", "1");
    }

    /** The first sku of a goods ("" when it has none). */
    static String firstSku(Db db, String productid) {
        return Db.s(db.find("sto_sku", "productid", productid), "id");
    }

    private static void goods(Map<String, Api> m) {
        // One store's goods or coupons grouped by category (listtype 1 / 2 of the store page).
        m.put("product.stoindex.goodlist", r -> {
            JsonObject s = r.db.need("store", r.need("businessid", "缺少店铺"), "店铺不存在");
            String type = val(r, "goodstype").isEmpty() ? "1" : val(r, "goodstype");
            return inside(r, s, onSale(r.db, Db.s(s, "id"), type), "sto_goods_category", false);
        });
        // The take-out menu: the store's own products by its own categories, recommended ones first.
        m.put("stobusiness.physicalShop.stoProductList", r -> {
            JsonObject s = r.db.need("store", r.need("businessid", "缺少店铺"), "店铺不存在");
            return inside(r, s, onSale(r.db, Db.s(s, "id"), "3"), "sto_category", true);
        });
        m.put("product.stoindex.goodsdetail", r -> {
            JsonObject g = r.db.need("sto_goods", r.need("goodsid", "缺少商品"), "商品不存在");
            JsonObject s = r.db.get("store", Db.s(g, "storeid"));
            String id = Db.s(g, "id");
            List<JsonObject> skus = new ArrayList<>();
            for (JsonObject k : r.db.where("sto_sku", "productid", id))
                skus.add(Db.set(Db.pick(k, "id", "productid", "skudetail", "prouctprice", "bullamount", "productstorage"),
                        "thumb", Db.s(g, "thumb")));
            JsonArray pics = new JsonArray();
            for (JsonElement p : images(g)) pics.add(Db.obj("productpic", p.getAsString()));
            List<JsonObject> cs = newest(r.db.where("sto_comment", "productid", id), "addtime");
            page(r, "stogoods/" + id, Db.s(g, "productname"), Db.s(g, "content").isEmpty() ? Db.s(g, "description") : Db.s(g, "content"));
            JsonObject out = Db.set(Db.pick(g, "productname", "prouctprice", "productunit", "marketprice", "salecount"),
                    "productid", id, "bullamount", Db.s(g, "bullamount").isEmpty() ? "0" : Db.s(g, "bullamount"),
                    "lowprice", Db.s(g, "prouctprice"), "midprice", Db.s(g, "prouctprice"), "higprice", Db.s(g, "prouctprice"),
                    "transport", Db.money(Db.d(s, "actualfreight")), "area", Db.s(s, "address"),
                    "enable", "1".equals(Db.s(g, "enable")) ? "1" : "0", "evaluatecount", String.valueOf(cs.size()),
                    "brokprice", "", "brokpricestr", "", "tcostr", "", "nbtctitle", "", "give_profitamount", "",
                    "give_bullamount", Db.s(g, "givebullpercent"), "video_url", "",
                    "detailInfo", r.base() + "web/stogoods/" + id, "detailParams", r.base() + "web/stogoods/" + id,
                    "iscollect", "0", "bannerimg", pics, "sku", skus, "spec", new JsonArray(),
                    "qianggou", Db.obj("qianggou_flag", 0, "status", 1, "limitbuy", -1),
                    "business", Db.obj("businessid", Db.s(s, "id"), "businessname", Db.s(s, "businessname"),
                            "businesslogo", Db.s(s, "thumb"), "scores", score(r.db, s),
                            "goodscount", String.valueOf(r.db.where("sto_goods", "storeid", Db.s(s, "id"), "enable", "1").size()),
                            "collectcount", String.valueOf(r.db.where("collection", "type", "3", "obj_id", Db.s(s, "id")).size())),
                    "sharecontent", Db.obj("title", Db.s(g, "productname"), "image", Db.s(g, "thumb"),
                            "url", r.base() + "web/stogoods/" + id, "description", "¥" + Db.s(g, "prouctprice") + " " + Db.s(s, "businessname")));
            if (!cs.isEmpty()) Db.set(out, "commnentData", commentItem(r, cs.get(0)));
            return out;
        });
    }

    /** StoreInsideCategoryModel data: the store's name and address and its goods by category. */
    private static JsonObject inside(Req r, JsonObject s, List<JsonObject> goods, String cateTable, boolean recommended) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        if (recommended)
            for (JsonObject g : goods)
                if ("1".equals(Db.s(g, "is_recommend"))) groups.computeIfAbsent("店长推荐", k -> new ArrayList<>()).add(item(r.db, g));
        for (JsonObject g : goods) {
            String name = Db.s(r.db.get(cateTable, Db.s(g, "categoryid")), "name");
            groups.computeIfAbsent(name.isEmpty() ? "其他" : name, k -> new ArrayList<>()).add(item(r.db, g));
        }
        List<JsonObject> list = new ArrayList<>();
        groups.forEach((k, v) -> list.add(Db.obj("title", k, "list", v)));
        return Db.obj("businessname", Db.s(s, "businessname"), "address", Db.s(s, "address"), "product_list", list);
    }

    /** A goods as the store's lists read it; the take-out menu's products open like goods (goodstype "1"). */
    private static JsonObject item(Db db, JsonObject g) {
        return Db.set(Db.pick(g, "id", "thumb", "productname", "prouctprice", "productunit", "salecount"),
                "skuid", firstSku(db, Db.s(g, "id")), "goodstype", "2".equals(Db.s(g, "goodstype")) ? "2" : "1");
    }

    /** The goods' pictures (its thumb when it has no others). */
    static JsonArray images(JsonObject g) {
        JsonArray a = arr(g, "images");
        if (a.size() == 0) a.add(Db.s(g, "thumb"));
        return a;
    }

    /** Keeps a plain page /web/<path> (table "web") for a detail the app shows in a web view. */
    static void page(Req r, String path, String title, String content) {
        JsonObject w = r.db.find("web", "path", path);
        if (w == null) r.db.insert("web", "path", path, "title", title, "content", content);
        else Db.set(w, "title", title, "content", content);
    }

    // ---------------------------------------------------------------- comments

    /** A comment as the app reads it (CommentListModel, the comment lists, StoreDetailModel.evaluate). */
    static JsonObject commentItem(Req r, JsonObject c) {
        JsonObject u = user(r.db, Db.s(c, "userid"));
        String name = Db.s(u, "nickname");
        if ("1".equals(Db.s(c, "isanonymous")) && name.length() > 1) name = name.charAt(0) + "**";
        JsonObject s = r.db.get("store", Db.s(c, "storeid"));
        JsonObject g = r.db.get("sto_goods", Db.s(c, "productid"));
        JsonObject k = r.db.get("sto_sku", Db.s(c, "skuid"));
        JsonObject cat = r.db.get("store_category", Db.s(s, "categoryid"));
        JsonObject out = Db.set(Db.pick(c, "isanonymous", "content", "addtime", "productid", "img_arr"),
                "evaluate_id", Db.s(c, "id"), "scores", Db.s(c, "scores"), "reply", Db.s(c, "reply"),
                "frommemberid", Db.s(c, "userid"), "frommembername", name, "headpic", Db.s(u, "headerpic"),
                "productname", Db.s(g, "productname"), "name", g != null ? Db.s(g, "productname") : Db.s(s, "businessname"),
                "thumb", g != null ? Db.s(g, "thumb") : Db.s(s, "thumb"), "skudetail", Db.s(k, "skudetail"),
                "productprice", g != null ? Db.d(k != null ? k : g, "prouctprice") : 0.0, "bullamount", 0.0,
                "districtname", Db.s(r.db.get("store_district", Db.s(s, "district_id")), "areaname"),
                "categoryname", Db.s(cat, "name"));
        if (!out.has("img_arr")) out.add("img_arr", new JsonArray());
        return out;
    }

    private static void comments(Map<String, Api> m) {
        m.put("stobusiness.physicalShop.commentList", r -> {
            JsonObject s = r.db.need("store", r.need("shop_id", "缺少店铺"), "店铺不存在");
            List<JsonObject> cs = newest(r.db.where("sto_comment", "storeid", Db.s(s, "id")), "addtime");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : Db.page(cs, r.page(), 10)) out.add(commentItem(r, c));
            return Db.obj("total", String.valueOf(cs.size()), "list", out);
        });
        m.put("product.stoindex.goodsevaluate", r -> {
            JsonObject g = r.db.need("sto_goods", r.need("goodsid", "缺少商品"), "商品不存在");
            List<JsonObject> cs = newest(r.db.where("sto_comment", "productid", Db.s(g, "id")), "addtime");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : Db.page(cs, r.page(), 10)) out.add(commentItem(r, c));
            return Db.obj("commnentData", Db.obj("total", String.valueOf(cs.size()), "list", out));
        });
        // A comment on the store after a take-out or a payment at the counter.
        m.put("stobusiness.physicalShop.addComment", r -> {
            JsonObject u = r.login();
            JsonObject s = r.db.need("store", r.need("shop_id", "缺少店铺"), "店铺不存在");
            String no = val(r, "order_no");
            JsonObject t = r.db.find("sto_takeout", "orderno", no);
            JsonObject p = r.db.find("sto_pay", "pay_code", no);
            JsonObject o = t != null ? t : p;
            if (o != null && !Db.s(o, "userid").equals(Db.s(u, "id"))) throw new ApiError("订单不存在");
            if (o != null && "1".equals(Db.s(o, "commented"))) throw new ApiError("该订单已评价");
            if (t != null && !"4".equals(Db.s(t, "orderstatus"))) throw new ApiError("订单送达后才能评价");
            int score = Math.max(1, Math.min(5, (int) Math.round(r.dec("scores", 5))));
            r.db.insert("sto_comment", "storeid", Db.s(s, "id"), "userid", Db.s(u, "id"), "productid", "", "skuid", "",
                    "orderno", no, "scores", String.valueOf(score), "content", r.need("content", "请输入评论内容"),
                    "img_arr", new JsonArray(), "isanonymous", r.str("isanonymous", "0"), "addtime", Db.now(), "reply", "");
            if (o != null) Db.set(o, "commented", "1", "scores", String.valueOf(score));
            if (t != null) Db.set(t, "orderstatus", "5", "finish_time", Db.now());
            r.msg("评论成功");
            return "";
        });
        // Comments on the goods of a store goods order or a coupon order.
        m.put("order.stoevaluateorder.addEvaluateOrder", r -> {
            JsonObject u = r.login();
            String no = r.need("orderno", "缺少订单号");
            JsonObject o = r.db.find("sto_order", "orderno", no);
            JsonObject co = r.db.find("sto_coupon_order", "orderno", no);
            JsonObject own = o != null ? o : co;
            if (own == null || !Db.s(own, "userid").equals(Db.s(u, "id"))) throw new ApiError("订单不存在");
            if (o != null && !"3".equals(Db.s(o, "orderstatus"))) throw new ApiError("确认收货后才能评价");
            if (co != null && r.db.find("sto_coupon_code", "orderno", no, "coupon_status", "1") == null) throw new ApiError("使用后才能评价");
            JsonArray arr = json(r.str("evaluatearr"));
            if (arr.size() == 0) throw new ApiError("请填写评价");
            for (JsonElement e : arr) {
                JsonObject j = e.getAsJsonObject();
                String pid = Db.s(j, "productid");
                JsonObject it = o != null ? r.db.find("sto_order_item", "orderno", no, "productid", pid, "skuid", Db.s(j, "skuid")) : co;
                if (it == null || co != null && !pid.equals(Db.s(co, "productid"))) throw new ApiError("商品不在订单中");
                if ("1".equals(Db.s(it, "commented"))) throw new ApiError("该商品已评价");
                if (Db.s(j, "content").trim().isEmpty()) throw new ApiError("请输入评价内容");
                JsonArray imgs = new JsonArray();
                for (JsonElement k : arr(j, "evaluate_images")) imgs.add(url(r, k.getAsString()));
                r.db.insert("sto_comment", "storeid", Db.s(own, "storeid"), "userid", Db.s(u, "id"), "productid", pid,
                        "skuid", Db.s(j, "skuid"), "orderno", no, "scores", String.valueOf(Math.max(1, Math.min(5, Db.i(j, "scores")))),
                        "content", Db.s(j, "content"), "img_arr", imgs, "isanonymous", Db.s(j, "isanonymous"),
                        "addtime", Db.now(), "reply", "");
                Db.set(it, "commented", "1");
            }
            if (o != null && r.db.where("sto_order_item", x -> no.equals(Db.s(x, "orderno")) && !"1".equals(Db.s(x, "commented"))).isEmpty())
                Db.set(o, "orderstatus", "4");
            r.msg("评价成功");
            return "";
        });
    }

    // ---------------------------------------------------------------- coupons

    private static void coupons(Map<String, Api> m) {
        m.put("product.Coupon.detailList", r -> {
            JsonObject g = r.db.need("sto_goods", r.need("goodsid", "缺少优惠券"), "优惠券不存在");
            JsonObject out = Db.set(Db.pick(g, "productname", "coupon_stock", "coupon_limitations", "start_time", "end_time",
                            "coupon_start_time", "coupon_end_time", "description"),
                    "productid", Db.s(g, "id"), "saleprice", Db.s(g, "prouctprice"), "istranslate", Db.s(g, "istranslate"),
                    "bannerimg", images(g));
            List<JsonObject> cs = newest(r.db.where("sto_comment", "productid", Db.s(g, "id")), "addtime");
            if (!cs.isEmpty())
                out.add("commnentData", Db.set(Db.pick(commentItem(r, cs.get(0)), "content", "scores", "addtime", "frommembername", "headpic"),
                        "evaluatecount", String.valueOf(cs.size())));
            return out;
        });
        m.put("product.Coupon.showorder", r -> {
            r.login();
            JsonObject it = item(r);
            JsonObject g = coupon(r, Db.s(it, "productid"), Db.i(it, "productnum"));
            int n = Db.i(it, "productnum");
            return Db.obj("thumb", Db.s(g, "thumb"), "productname", Db.s(g, "productname"),
                    "coupon_sale_money", "¥" + Db.s(g, "prouctprice"), "start_time", Db.s(g, "start_time"), "end_time", Db.s(g, "end_time"),
                    "productnum", String.valueOf(n), "total_money", Db.money(Db.d(g, "prouctprice") * n), "isshowdeducte", "0",
                    "deductemallinfo", Db.obj("isdeductemall", "0", "deducteremark", "本单不支持积分抵扣", "deductestr", "", "needdedmall", "0"));
        });
        m.put("product.Coupon.createCouponOrder", r -> {
            JsonObject u = r.login();
            JsonObject it = item(r);
            int n = Db.i(it, "productnum");
            JsonObject g = coupon(r, Db.s(it, "productid"), n);
            String phone = r.str("coupon_phone").trim();
            if (phone.isEmpty()) phone = Db.s(u, "mobile");
            String no = orderNo("C");
            double total = Db.d(g, "prouctprice") * n;
            Db.set(g, "coupon_stock", String.valueOf(Db.i(g, "coupon_stock") - n));
            r.db.insert("sto_coupon_order", "orderno", no, "userid", Db.s(u, "id"), "storeid", Db.s(g, "storeid"),
                    "productid", Db.s(g, "id"), "productnum", String.valueOf(n), "prouctprice", Db.s(g, "prouctprice"),
                    "totalamount", Db.money(total), "need_money", Db.money(total), "bull_money", "0", "bullamount", "0", "coupon_phone", phone,
                    "order_status", "0", "addtime", Db.now(), "pay_time", "", "finish_time", "", "isdel", "0", "commented", "0");
            return Db.obj("orderno", no);
        });
        m.put("product.Coupon.showOrderList", r -> {
            String uid = Db.s(r.login(), "id");
            String type = val(r, "orderlisttype");
            List<JsonObject> rows = newest(r.db.where("sto_coupon_order", o -> uid.equals(Db.s(o, "userid"))
                    && !"1".equals(Db.s(o, "isdel")) && couponListed(o, type)), "addtime");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : Db.page(rows, r.page(), 10)) out.add(couponListItem(r, o, false));
            return Db.obj("list", out);
        });
        m.put("product.Coupon.showOrderDetail", r -> {
            r.login();
            JsonObject o = r.db.find("sto_coupon_order", "orderno", r.need("orderno", "缺少订单号"));
            if (o == null || !r.uid().equals(Db.s(o, "userid")) && !manages(r, Db.s(o, "storeid"))) throw new ApiError("订单不存在");
            return couponDetail(r, o, !r.uid().equals(Db.s(o, "userid")));
        });
        // type "2" cancels an unpaid order, type "6" deletes a closed or finished one.
        m.put("product.Coupon.setOrderStatus", r -> {
            JsonObject o = order(r, "sto_coupon_order", "orderno", false);
            String st = Db.s(o, "order_status");
            if ("2".equals(r.str("type"))) {
                if (!"0".equals(st)) throw new ApiError("该订单不能取消");
                JsonObject g = r.db.get("sto_goods", Db.s(o, "productid"));
                if (g != null) Db.set(g, "coupon_stock", String.valueOf(Db.i(g, "coupon_stock") + Db.i(o, "productnum")));
                Db.set(o, "order_status", "2", "cancelreason", r.str("cancelreason"), "finish_time", Db.now());
                r.msg("取消成功");
            } else if ("6".equals(r.str("type"))) {
                if (!"2".equals(st) && !"3".equals(st) && !"4".equals(st)) throw new ApiError("该订单不能删除");
                Db.set(o, "isdel", "1");
                r.msg("删除成功");
            } else throw new ApiError("不支持的操作");
            return "";
        });
        m.put("product.CouponRetreat.storeRetreat", r -> {
            JsonObject o = order(r, "sto_coupon_order", "orderno", false);
            if (!"1".equals(Db.s(o, "order_status"))) throw new ApiError("该订单不能退款");
            if (r.db.find("sto_coupon_retreat", "orderno", Db.s(o, "orderno"), "status", "0") != null) throw new ApiError("退款申请审核中");
            List<JsonObject> free = freeCodes(r.db, Db.s(o, "orderno"));
            int n = r.num("return_count", free.size());
            if (n < 1 || n > free.size()) throw new ApiError("可退数量不足");
            JsonObject t = r.db.insert("sto_coupon_retreat", "orderno", Db.s(o, "orderno"), "userid", Db.s(o, "userid"),
                    "storeid", Db.s(o, "storeid"), "productid", Db.s(o, "productid"), "return_count", String.valueOf(n),
                    "returnamount", Db.money(Db.d(o, "prouctprice") * n), "status", "0", "create_time", Db.now(), "endtime", "");
            for (JsonObject c : free.subList(0, n)) Db.set(c, "retreat_id", Db.s(t, "id"));
            r.msg("退款申请成功");
            return Db.obj("retreat_id", Db.s(t, "id"));
        });
        m.put("product.CouponRetreat.couponRetreatList", r -> {
            String uid = Db.s(r.login(), "id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : Db.page(newest(r.db.where("sto_coupon_retreat", "userid", uid), "create_time"), r.page(), 10)) {
                JsonObject g = r.db.get("sto_goods", Db.s(t, "productid"));
                out.add(Db.obj("returnid", Db.s(t, "id"), "statusDes", retreatStatus(t),
                        "business_name", Db.s(r.db.get("store", Db.s(t, "storeid")), "businessname"),
                        "thumb", Db.s(g, "thumb"), "productname", Db.s(g, "productname"),
                        "starttime", Db.s(t, "create_time"), "returnamount", Db.s(t, "returnamount")));
            }
            return Db.obj("list", out);
        });
        m.put("product.CouponRetreat.couponRetreatDetail", r -> {
            JsonObject t = retreat(r);
            JsonObject g = r.db.get("sto_goods", Db.s(t, "productid"));
            String st = Db.s(t, "status");
            return Db.obj("returnid", Db.s(t, "id"), "create_time", Db.s(t, "create_time"),
                    "service", tels(r.db.get("store", Db.s(t, "storeid"))),
                    "orderstatusstr", Db.obj("statusstr", retreatStatus(t), "statusinfo", "0".equals(st)
                            ? "商家同意后，款项将退回您的余额" : "2".equals(st) ? "商家拒绝了退款，优惠券可继续使用" : ""),
                    "orderitem", Db.obj("thumb", Db.s(g, "thumb"), "productname", Db.s(g, "productname"),
                            "productnum", Db.s(t, "return_count"), "goldscore", "", "returnamount", Db.s(t, "returnamount"),
                            "returndeductemall", "0"));
        });
    }

    /** The items field of the coupon screens: {"productid", "productnum"}. */
    private static JsonObject item(Req r) throws ApiError {
        JsonArray a = json(r.str("items"));
        if (a.size() == 0) throw new ApiError("请选择优惠券");
        return a.get(0).getAsJsonObject();
    }

    /** A coupon on sale that can be bought n times. */
    private static JsonObject coupon(Req r, String id, int n) throws ApiError {
        JsonObject g = r.db.get("sto_goods", id);
        if (g == null || !"2".equals(Db.s(g, "goodstype"))) throw new ApiError("优惠券不存在");
        if (!"1".equals(Db.s(g, "enable"))) throw new ApiError("优惠券已下架");
        if (!Db.s(g, "end_time").isEmpty() && Db.s(g, "end_time").compareTo(Db.now().substring(0, 10)) < 0) throw new ApiError("优惠券已过期");
        if (n < 1) throw new ApiError("请选择购买数量");
        if (n > Db.i(g, "coupon_stock")) throw new ApiError("库存不足");
        if (Db.i(g, "coupon_limitations") > 0 && n > Db.i(g, "coupon_limitations"))
            throw new ApiError("每人限购" + Db.s(g, "coupon_limitations") + "张");
        return g;
    }

    /** Unused codes of an order that no refund holds. */
    static List<JsonObject> freeCodes(Db db, String orderno) {
        return db.where("sto_coupon_code", c -> orderno.equals(Db.s(c, "orderno")) && "0".equals(Db.s(c, "coupon_status"))
                && Db.s(c, "retreat_id").isEmpty());
    }

    private static boolean couponListed(JsonObject o, String type) {
        String st = Db.s(o, "order_status");
        switch (type) {
            case "2": return "0".equals(st);
            case "3": return "1".equals(st);
            case "4": return "3".equals(st);
            case "5": return "4".equals(st) || "2".equals(st);
            default: return true;
        }
    }

    static String couponStatus(Db db, JsonObject o) {
        switch (Db.s(o, "order_status")) {
            case "0": return "待付款";
            case "1": return db.find("sto_coupon_retreat", "orderno", Db.s(o, "orderno"), "status", "0") != null ? "退款中" : "待使用";
            case "2": return "已取消";
            case "3": return "已完成";
            default: return "已退款";
        }
    }

    static String retreatStatus(JsonObject t) {
        switch (Db.s(t, "status")) {
            case "0": return "审核中";
            case "1": return "退款成功";
            case "2": return "已拒绝";
            default: return "已取消";
        }
    }

    /** A coupon order as the order lists read it (StoreRecOrderModel list item). */
    static JsonObject couponListItem(Req r, JsonObject o, boolean merchant) {
        JsonObject g = r.db.get("sto_goods", Db.s(o, "productid"));
        String st = Db.s(o, "order_status");
        JsonArray acts = new JsonArray();
        if (!merchant) {
            if ("0".equals(st)) {
                acts.add(act("1", "付款"));
                acts.add(act("2", "取消订单"));
            } else if ("1".equals(st)) {
                acts.add(act("4", "去核销"));
                if (!freeCodes(r.db, Db.s(o, "orderno")).isEmpty()
                        && r.db.find("sto_coupon_retreat", "orderno", Db.s(o, "orderno"), "status", "0") == null) acts.add(act("3", "退款"));
            } else acts.add(act("6", "删除订单"));
        }
        return Db.obj("orderno", Db.s(o, "orderno"), "businessid", Db.s(o, "storeid"),
                "businessname", Db.s(r.db.get("store", Db.s(o, "storeid")), "businessname"), "statusName", couponStatus(r.db, o),
                "productcount", Db.s(o, "productnum"), "bull_money", Db.s(o, "bull_money"), "totalamount", Db.s(o, "totalamount"),
                "orderact", acts, "orderitem", List.of(Db.obj("productid", Db.s(o, "productid"), "thumb", Db.s(g, "thumb"),
                        "productname", Db.s(g, "productname"), "productnum", Db.s(o, "productnum"), "start_time", Db.s(g, "start_time"),
                        "end_time", Db.s(g, "end_time"), "prouctprice", Db.s(o, "prouctprice"))));
    }

    /** A coupon order's detail (OrderStoreRecDetailModel data) for the buyer or the store. */
    static JsonObject couponDetail(Req r, JsonObject o, boolean merchant) {
        String no = Db.s(o, "orderno"), st = Db.s(o, "order_status");
        JsonObject g = r.db.get("sto_goods", Db.s(o, "productid"));
        JsonObject s = r.db.get("store", Db.s(o, "storeid"));
        List<JsonObject> codes = r.db.where("sto_coupon_code", "orderno", no);
        int used = 0, back = 0;
        JsonArray code = new JsonArray();
        for (JsonObject c : codes) {
            if ("1".equals(Db.s(c, "coupon_status"))) used++;
            if ("2".equals(Db.s(c, "coupon_status"))) back++;
            code.add(Db.obj("coupon_code", Db.s(c, "code"), "coupon_status", Db.s(c, "coupon_status")));
        }
        List<JsonObject> ts = newest(r.db.where("sto_coupon_retreat", "orderno", no), "create_time");
        JsonObject last = ts.isEmpty() ? null : ts.get(0);
        boolean pending = last != null && "0".equals(Db.s(last, "status"));
        JsonArray itemActs = new JsonArray(), acts = new JsonArray();
        if (!merchant) {
            if ("1".equals(st) && !freeCodes(r.db, no).isEmpty()) itemActs.add(act("4", "去核销"));
            if ("1".equals(st) && !pending && !freeCodes(r.db, no).isEmpty()) itemActs.add(act("5", "申请退款"));
            if (used > 0 && !"1".equals(Db.s(o, "commented"))) itemActs.add(act("7", "立即评价"));
            if (last != null) itemActs.add(act("3", "查看退款"));
            if (used > 0) itemActs.add(act("9", "核销详情"));
            if ("0".equals(st)) {
                acts.add(act("1", "付款"));
                acts.add(act("2", "取消订单"));
            } else if (!"1".equals(st)) acts.add(act("6", "删除订单"));
        } else if (pending) {
            acts.add(act("20", "拒绝退款"));
            acts.add(act("21", "同意退款"));
        }
        String remark = pending ? "买家申请退款" + Db.s(last, "return_count") + "张，等待商家处理"
                : "1".equals(st) ? "凭券码到店消费，券码在" + Db.s(g, "end_time") + "前有效" : "";
        return Db.obj("hexiaosum", String.valueOf(used), "hexiaosumstr", "已核销" + used + "张",
                "tuisum", String.valueOf(back), "tuisumstr", "已退款" + back + "张", "statusName", couponStatus(r.db, o),
                "businessname", Db.s(s, "businessname"), "businessid", Db.s(s, "id"), "order_status", st, "orderno", no,
                "addtime", Db.s(o, "addtime"), "pay_time", Db.s(o, "pay_time"), "finish_time", Db.s(o, "finish_time"),
                "coupon_person_remark", remark, "need_money", Db.s(o, "need_money"), "totalamount", Db.s(o, "totalamount"),
                "bull_money", Db.s(o, "bull_money"), "business_tel", tels(s),
                "orderitem", List.of(Db.obj("productid", Db.s(o, "productid"), "thumb", Db.s(g, "thumb"),
                        "productname", Db.s(g, "productname"), "productnum", Db.s(o, "productnum"), "qrcode", qr(r, no),
                        "start_time", Db.s(g, "start_time"), "end_time", Db.s(g, "end_time"), "retreat_id", Db.s(last, "id"),
                        "re_price", Db.s(o, "prouctprice"), "re_bull", "0", "prouctprice", Db.s(o, "prouctprice"),
                        "orderact", itemActs, "code", code)),
                "orderact", acts, "returninfo", Db.obj("returnamount", Db.s(last, "returnamount"),
                        "create_time", Db.s(last, "create_time"), "retreat_id", Db.s(last, "id")));
    }

    /** The buyer's coupon refund named by retreat_id (or orderno). */
    private static JsonObject retreat(Req r) throws ApiError {
        String uid = Db.s(r.login(), "id");
        String id = val(r, "retreat_id").isEmpty() ? val(r, "orderno") : val(r, "retreat_id");
        JsonObject t = r.db.get("sto_coupon_retreat", id);
        if (t == null || !uid.equals(Db.s(t, "userid")) && !manages(r, Db.s(t, "storeid"))) throw new ApiError("退款记录不存在");
        return t;
    }

    /** Ends a pending coupon refund: agreed (the codes are refunded, the money goes back) or not (the codes are free again). */
    static void settleRetreat(Db db, JsonObject t, boolean agree) {
        for (JsonObject c : db.where("sto_coupon_code", "retreat_id", Db.s(t, "id"))) {
            if (agree) Db.set(c, "coupon_status", "2");
            Db.set(c, "retreat_id", "");
        }
        Db.set(t, "status", agree ? "1" : "2", "endtime", Db.now());
        if (!agree) return;
        refundTo(db, Db.s(t, "userid"), Db.d(t, "returnamount"), Db.s(t, "orderno"));
        JsonObject o = db.find("sto_coupon_order", "orderno", Db.s(t, "orderno"));
        if (o != null && freeCodes(db, Db.s(o, "orderno")).isEmpty()) couponDone(db, o);
    }

    /** An order whose codes are all used or refunded is finished (or refunded when none was used). */
    static void couponDone(Db db, JsonObject o) {
        boolean used = db.find("sto_coupon_code", "orderno", Db.s(o, "orderno"), "coupon_status", "1") != null;
        Db.set(o, "order_status", used ? "3" : "4", "finish_time", Db.now());
    }

    // ---------------------------------------------------------------- store goods orders

    private static void goodsOrders(Map<String, Api> m) {
        m.put("order.stoindex.showorder", r -> {
            JsonObject u = r.login();
            List<JsonObject> lines = lines(r, Db.s(u, "id"));
            JsonObject addr = val(r, "logisticsid").isEmpty() ? null : r.db.find("address", "id", val(r, "logisticsid"), "userid", Db.s(u, "id"));
            if (addr == null) addr = r.db.find("address", "userid", Db.s(u, "id"), "isdefault", "1");
            if (addr == null) addr = r.db.find("address", "userid", Db.s(u, "id"));
            Map<String, List<JsonObject>> byStore = new LinkedHashMap<>();
            for (JsonObject l : lines) byStore.computeIfAbsent(Db.s(l, "storeid"), k -> new ArrayList<>()).add(l);
            List<JsonObject> orders = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : byStore.entrySet()) {
                JsonObject s = r.db.get("store", e.getKey());
                List<JsonObject> products = new ArrayList<>();
                for (JsonObject l : e.getValue()) products.add(Db.pick(l, "productid", "skuid", "cartid", "productname", "productimage",
                        "skudetail", "prouctprice", "bullamount", "productnum"));
                orders.add(Db.obj("businessname", Db.s(s, "businessname"), "actualfreight", Db.money(Db.d(s, "actualfreight")),
                        "bullamount", 0, "remark", "", "productlist", products));
            }
            JsonObject out = Db.obj("orderlist", orders, "abroad", Db.obj("titleStr", "", "status", "", "idnumber", ""),
                    "isnbtc", "0", "nbtctitle", "", "issetexpress", "1", "isshowdeducte", "0", "qianggouid", "",
                    "express", List.of(Db.obj("title", "快递配送", "express_type", "1"), Db.obj("title", "到店自提", "express_type", "2")),
                    "deductemallinfo", Db.obj("isdeductemall", "0", "deducteremark", "本单不支持积分抵扣", "deductestr", "", "needdedmall", "0"));
            if (addr != null)
                out.add("loginstics", Db.set(Db.pick(addr, "realname", "mobile", "city", "address", "city_id", "isdefault"),
                        "address_id", Db.s(addr, "id")));
            return out;
        });
        m.put("order.stoindex.addorder", r -> {
            JsonObject u = r.login();
            String items = r.str("items"), aid = r.need("address_id", "请选择收货地址");
            if (!Session.md5(aid + items + KEY).equalsIgnoreCase(r.str("sign"))) throw new ApiError("订单签名错误");
            JsonObject addr = r.db.find("address", "id", aid, "userid", Db.s(u, "id"));
            if (addr == null) throw new ApiError("请选择收货地址");
            JsonArray arr = json(items);
            if (arr.size() == 0) throw new ApiError("请选择商品");
            Map<String, List<JsonObject>> byStore = new LinkedHashMap<>();
            for (JsonElement e : arr) {
                JsonObject j = e.getAsJsonObject();
                JsonObject l = line(r.db, Db.s(j, "skuid"), Db.s(j, "productid"), Db.i(j, "productnum"));
                Db.set(l, "cartid", Db.s(j, "cartid"), "remark", Db.s(j, "remark"));
                byStore.computeIfAbsent(Db.s(l, "storeid"), k -> new ArrayList<>()).add(l);
            }
            String express = "2".equals(r.str("express_type")) ? "到店自提" : "快递配送";
            List<String> nos = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : byStore.entrySet()) {
                JsonObject s = r.db.get("store", e.getKey());
                String no = orderNo("S");
                double amount = 0;
                for (JsonObject l : e.getValue()) {
                    amount += Db.d(l, "prouctprice") * Db.i(l, "productnum");
                    JsonObject k = r.db.get("sto_sku", Db.s(l, "skuid"));
                    if (k != null) Db.set(k, "productstorage", String.valueOf(Db.i(k, "productstorage") - Db.i(l, "productnum")));
                    r.db.insert("sto_order_item", "orderno", no, "productid", Db.s(l, "productid"), "skuid", Db.s(l, "skuid"),
                            "productname", Db.s(l, "productname"), "thumb", Db.s(l, "productimage"), "skudetail", Db.s(l, "skudetail"),
                            "productnum", Db.s(l, "productnum"), "prouctprice", Db.s(l, "prouctprice"), "bullamount", "0",
                            "productunit", "积分", "commented", "0");
                    if (!Db.s(l, "cartid").isEmpty()) r.db.deleteWhere("sto_cart", c -> Db.s(c, "id").equals(Db.s(l, "cartid"))
                            && Db.s(c, "userid").equals(Db.s(u, "id")));
                }
                double freight = "2".equals(r.str("express_type")) ? 0 : Db.d(s, "actualfreight");
                r.db.insert("sto_order", "orderno", no, "userid", Db.s(u, "id"), "storeid", e.getKey(), "orderstatus", "0",
                        "addtime", Db.now(), "paytime", "", "delivertime", "", "finish_time", "", "productamount", Db.money(amount),
                        "actualfreight", Db.money(freight), "totalamount", Db.money(amount + freight), "bullamount", "0",
                        "isdeductemall", "0", "deductemall", "0", "remark", Db.s(e.getValue().get(0), "remark"),
                        "receipt", Db.pick(addr, "realname", "mobile", "city", "address", "idnumber"),
                        "express_title", express, "express_name", "", "express_no", "", "cancelreason", "", "extended", "0",
                        "remindtime", "", "isdel", "0");
                nos.add(no);
            }
            return Db.obj("orderids", String.join(",", nos), "ordercount", String.valueOf(nos.size()));
        });
        m.put("order.stoindex.orderlist", r -> {
            String uid = Db.s(r.login(), "id");
            String type = val(r, "orderlisttype");
            List<JsonObject> rows = newest(r.db.where("sto_order", o -> uid.equals(Db.s(o, "userid")) && !"1".equals(Db.s(o, "isdel"))
                    && listed(Db.s(o, "orderstatus"), type)), "addtime");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : Db.page(rows, r.page(), 10)) out.add(goodsOrder(r, o, false));
            return Db.obj("list", out);
        });
        m.put("order.stoindex.orderdetail", r -> Db.obj("orderdetail", goodsOrder(r, order(r, "sto_order", "orderno", false), false)));
        m.put("order.stoindex.cancelsorder", r -> {
            JsonObject o = order(r, "sto_order", "orderno", false);
            if (!"0".equals(Db.s(o, "orderstatus"))) throw new ApiError("该订单不能取消");
            for (JsonObject it : r.db.where("sto_order_item", "orderno", Db.s(o, "orderno"))) {
                JsonObject k = r.db.get("sto_sku", Db.s(it, "skuid"));
                if (k != null) Db.set(k, "productstorage", String.valueOf(Db.i(k, "productstorage") + Db.i(it, "productnum")));
            }
            Db.set(o, "orderstatus", "5", "cancelreason", r.str("cancelreason"), "finish_time", Db.now());
            r.msg("取消成功");
            return "";
        });
        Api confirm = r -> {
            JsonObject o = order(r, "sto_order", "orderno", false);
            if (!"2".equals(Db.s(o, "orderstatus"))) throw new ApiError("该订单不能确认收货");
            Db.set(o, "orderstatus", "3", "finish_time", Db.now());
            r.msg("确认收货成功");
            return "";
        };
        m.put("order.stoindex.confirmorder", confirm);
        m.put("order.stoindex.deleteorder", r -> {
            JsonObject o = order(r, "sto_order", "orderno", false);
            if ("012".contains(Db.s(o, "orderstatus"))) throw new ApiError("该订单不能删除");
            Db.set(o, "isdel", "1");
            r.msg("删除成功");
            return "";
        });
        Api extend = r -> {
            JsonObject o = order(r, "sto_order", "orderno", false);
            if (!"2".equals(Db.s(o, "orderstatus"))) throw new ApiError("该订单不能延长收货");
            if ("1".equals(Db.s(o, "extended"))) throw new ApiError("每笔订单只能延长一次");
            Db.set(o, "extended", "1");
            r.msg("延长收货成功");
            return "";
        };
        m.put("order.stoindex.extendedreceipt", extend);
        m.put("order.storefund.extendedreceipt", extend);
        Api remind = r -> {
            JsonObject o = order(r, "sto_order", "orderno", false);
            if (!"1".equals(Db.s(o, "orderstatus"))) throw new ApiError("该订单不需要提醒发货");
            Db.set(o, "remindtime", Db.now());
            System.out.println("[standin] 提醒发货 " + Db.s(o, "orderno") + " -> 店铺 " + Db.s(o, "storeid"));
            r.msg("提醒卖家发货成功");
            return "";
        };
        m.put("order.stoindex.remindshipping", remind);
        m.put("order.storefund.remindshipping", remind);
    }

    /** The lines of order.stoindex.showorder: one sku bought at once (skuid, productnum) or cart rows (cartitemids). */
    private static List<JsonObject> lines(Req r, String uid) throws ApiError {
        List<JsonObject> out = new ArrayList<>();
        String[] nums = val(r, "productnum").split(",");
        if (!val(r, "skuid").isEmpty()) {
            out.add(line(r.db, val(r, "skuid"), "", Math.max(1, r.num("productnum", 1))));
            return out;
        }
        String[] ids = val(r, "cartitemids").split(",");
        for (int i = 0; i < ids.length; i++) {
            JsonObject c = r.db.find("sto_cart", "id", ids[i].trim(), "userid", uid);
            if (c == null) continue;
            int n = i < nums.length && !nums[i].trim().isEmpty() ? Integer.parseInt(nums[i].trim()) : Db.i(c, "productnum");
            out.add(Db.set(line(r.db, Db.s(c, "skuid"), Db.s(c, "productid"), n), "cartid", Db.s(c, "id")));
        }
        if (out.isEmpty()) throw new ApiError("请选择商品");
        return out;
    }

    /** One order line (ProductModel keys plus storeid) for a sku, checked for sale and stock. */
    private static JsonObject line(Db db, String skuid, String productid, int n) throws ApiError {
        JsonObject k = db.get("sto_sku", skuid);
        JsonObject g = db.get("sto_goods", k != null ? Db.s(k, "productid") : productid);
        if (g == null || k == null) throw new ApiError("商品不存在");
        if (!"1".equals(Db.s(g, "enable"))) throw new ApiError(Db.s(g, "productname") + "已下架");
        if (n < 1) throw new ApiError("请选择购买数量");
        if (n > Db.i(k, "productstorage")) throw new ApiError(Db.s(g, "productname") + "库存不足");
        return Db.obj("storeid", Db.s(g, "storeid"), "productid", Db.s(g, "id"), "skuid", skuid, "cartid", "",
                "productname", Db.s(g, "productname"), "productimage", Db.s(g, "thumb"), "skudetail", Db.s(k, "skudetail"),
                "prouctprice", Db.s(k, "prouctprice"), "bullamount", "0", "productnum", String.valueOf(n));
    }

    /** Whether an order of this status belongs to the list tab ("" / "1" all, 2 to pay, 3 to ship, 4 shipped, 5 to comment). */
    static boolean listed(String status, String type) {
        switch (type) {
            case "2": return "0".equals(status);
            case "3": return "1".equals(status);
            case "4": return "2".equals(status);
            case "5": return "3".equals(status);
            default: return true;
        }
    }

    /** The latest refund of an order line. */
    static JsonObject refundOf(Db db, String orderno, String productid, String skuid) {
        List<JsonObject> rows = newest(db.where("sto_refund", "orderno", orderno, "productid", productid, "skuid", skuid), "starttime");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static final String[][] ORDER_STATUS = {{"等待买家付款", "请尽快完成付款"}, {"买家已付款", "等待商家发货"},
            {"商家已发货", "请注意查收商品"}, {"交易成功", "感谢您的购买"}, {"交易成功", "已评价"}, {"交易关闭", ""}};

    /** A store goods order as the app reads it (ProductOrderModel), with the buyer's or the store's actions. */
    static JsonObject goodsOrder(Req r, JsonObject o, boolean merchant) {
        String no = Db.s(o, "orderno"), st = Db.s(o, "orderstatus");
        JsonObject s = r.db.get("store", Db.s(o, "storeid"));
        JsonArray items = new JsonArray();
        int count = 0;
        JsonObject open = null;
        for (JsonObject it : r.db.where("sto_order_item", "orderno", no)) {
            count += Db.i(it, "productnum");
            JsonObject rf = refundOf(r.db, no, Db.s(it, "productid"), Db.s(it, "skuid"));
            String rs = Db.s(rf, "status");
            if (rf != null && "0123".contains(rs) && open == null) open = rf;
            JsonArray acts = new JsonArray();
            if (!merchant) {
                if ("3".equals(st) && !"1".equals(Db.s(it, "commented"))) acts.add(act("9", "评价"));
                if (rf == null || "5".equals(rs)) {
                    if ("1".equals(st)) acts.add(act("4", "申请退款"));
                    else if ("2".equals(st) || "3".equals(st)) acts.add(act("10", "申请售后"));
                } else acts.add("4".equals(rs) ? act("16", "退款成功") : act("15", "退款中"));
            }
            items.add(Db.set(Db.pick(it, "productid", "skuid", "thumb", "productname", "skudetail", "productnum", "productunit",
                    "prouctprice", "bullamount"), "orderact", acts));
        }
        JsonArray acts = new JsonArray();
        if (!merchant) {
            if ("0".equals(st)) {
                acts.add(act("1", "付款"));
                acts.add(act("2", "取消订单"));
            } else if ("1".equals(st)) acts.add(act("3", "提醒发货"));
            else if ("2".equals(st)) {
                if (!Db.s(o, "express_no").isEmpty()) acts.add(act("7", "查看物流"));
                if (!"1".equals(Db.s(o, "extended"))) acts.add(act("6", "延长收货"));
                acts.add(act("8", "确认收货"));
            } else acts.add(act("11", "删除订单"));
        } else {
            if ("1".equals(st) && !"0".equals(Db.s(open, "status"))) acts.add(act("20", "发货"));
            if ("2".equals(st) && !Db.s(o, "express_no").isEmpty()) {
                acts.add(act("21", "查看物流"));
                acts.add(act("22", "修改物流"));
            }
            if (open != null && "0".equals(Db.s(open, "status"))) {
                acts.add(act("23", "同意退款"));
                acts.add(act("26", "拒绝退款"));
            }
            if (open != null && "3".equals(Db.s(open, "status"))) {
                acts.add(act("27", "确认收货"));
                acts.add(act("28", "查看退货物流"));
            }
        }
        String[] ss = ORDER_STATUS[Math.max(0, Math.min(5, Db.i(o, "orderstatus")))];
        String info = "5".equals(st) && !Db.s(o, "cancelreason").isEmpty() ? "取消原因：" + Db.s(o, "cancelreason") : ss[1];
        if (open != null) info = "有商品正在退款，" + refundText(open)[0];
        JsonObject rec = o.has("receipt") && o.get("receipt").isJsonObject() ? o.getAsJsonObject("receipt").deepCopy() : new JsonObject();
        for (String k : new String[]{"realname", "mobile", "city", "address", "idnumber"}) if (!rec.has(k)) rec.addProperty(k, "");
        Db.set(rec, "express_name", Db.s(o, "express_name"), "express_no", Db.s(o, "express_no"), "express_title", Db.s(o, "express_title"));
        return Db.set(Db.pick(o, "orderno", "orderstatus", "addtime", "paytime", "delivertime", "finish_time", "isdeductemall",
                        "deductemall", "totalamount", "bullamount", "productamount", "actualfreight"),
                "businessid", Db.s(s, "id"), "businessname", Db.s(s, "businessname"), "isabroad", "0", "isnbtc", "0",
                "nbtctitle", "", "nbtcuid", "", "productcount", String.valueOf(count), "productunit", "积分",
                "return_status", Db.s(open, "status"), "returnid", Db.s(open, "id"), "roleorder", merchant ? "2" : "1",
                "business_tel", tels(s), "orderitem", items, "orderact", acts,
                "orderstatusstr", Db.obj("statusstr", ss[0], "statusinfo", info), "receipt_address", rec);
    }

    // ---------------------------------------------------------------- store goods refunds

    private static void refunds(Map<String, Api> m) {
        m.put("order.storefund.refersaleapply", r -> {
            JsonObject o = order(r, "sto_order", "orderno", false);
            String st = Db.s(o, "orderstatus");
            if (!"1".equals(st) && !"2".equals(st) && !"3".equals(st)) throw new ApiError("该订单不能申请退款");
            JsonObject it = r.db.find("sto_order_item", "orderno", Db.s(o, "orderno"), "productid", r.str("productid"), "skuid", r.str("skuid"));
            if (it == null) throw new ApiError("商品不在订单中");
            String reason = r.need("reason", "请选择退款原因");
            int n = Math.min(Db.i(it, "productnum"), Math.max(1, r.num("return_count", Db.i(it, "productnum"))));
            String type = "2".equals(r.str("return_type")) && !"1".equals(st) ? "2" : "1";
            JsonObject rf = refundOf(r.db, Db.s(o, "orderno"), Db.s(it, "productid"), Db.s(it, "skuid"));
            if (rf != null && "134".contains(Db.s(rf, "status"))) throw new ApiError("该商品的退款正在处理中");
            if (rf == null || "5".equals(Db.s(rf, "status")))
                rf = r.db.insert("sto_refund", "returnno", orderNo("R"), "orderno", Db.s(o, "orderno"), "userid", Db.s(o, "userid"),
                        "storeid", Db.s(o, "storeid"), "productid", Db.s(it, "productid"), "skuid", Db.s(it, "skuid"),
                        "starttime", Db.now(), "log", new JsonArray());
            Db.set(rf, "return_type", type, "return_count", String.valueOf(n), "reason", reason, "remark", r.str("remark"),
                    "images", urls(r, r.str("images")), "status", "0", "returnamount", Db.s(it, "prouctprice"), "returnbull", "0",
                    "freight", "0", "agreetime", "", "endtime", "", "expressname", "", "expressnumber", "", "audit_remark", "");
            log(r.db, rf, user(r.db, Db.s(o, "userid")), "买家申请" + ("1".equals(type) ? "退款" : "退货退款"),
                    "原因：" + reason + "，数量：" + n + "，金额：¥" + Db.money(Db.d(it, "prouctprice") * n));
            r.msg("1".equals(type) ? "退款申请成功" : "退货申请成功");
            return "";
        });
        m.put("order.storefund.refundinfo", r -> Db.obj("orderdetail", refundModel(r, refund(r))));
        m.put("order.storefund.refundotherinfo", r -> {
            if (!val(r, "productid").isEmpty()) return refundModel(r, refund(r));
            JsonObject t = retreat(r);
            JsonObject g = r.db.get("sto_goods", Db.s(t, "productid"));
            String[] text = {retreatStatus(t), "1".equals(Db.s(t, "status")) ? "款项已退回您的余额" : ""};
            JsonObject item = Db.obj("thumb", Db.s(g, "thumb"), "productname", Db.s(g, "productname"), "skudetail", "",
                    "productnum", Db.s(t, "return_count"), "productunit", "积分", "goldscore", "", "endtime", Db.s(t, "endtime"),
                    "type", "1", "business_name", Db.s(r.db.get("store", Db.s(t, "storeid")), "businessname"), "returnType", "仅退款",
                    "returnreason", "优惠券退款", "remark", "", "returnno", Db.s(t, "id"), "starttime", Db.s(t, "create_time"),
                    "returnamount", Db.s(t, "returnamount"), "freight", "0", "returnbull", "0", "returndeductemall", "0");
            return Db.obj("returnid", Db.s(t, "id"), "returnno", Db.s(t, "id"), "return_type", "1", "orderitem", item,
                    "orderstatusstr", Db.obj("statusstr", text[0], "statusinfo", text[1], "content", new JsonArray()));
        });
        m.put("order.storefund.cancleapply", r -> {
            if (val(r, "productid").isEmpty()) {
                JsonObject t = retreat(r);
                if (!r.uid().equals(Db.s(t, "userid")) || !"0".equals(Db.s(t, "status"))) throw new ApiError("该申请不能撤销");
                for (JsonObject c : r.db.where("sto_coupon_code", "retreat_id", Db.s(t, "id"))) Db.set(c, "retreat_id", "");
                Db.set(t, "status", "3", "endtime", Db.now());
            } else {
                JsonObject rf = refund(r);
                if (!"0".equals(Db.s(rf, "status")) && !"2".equals(Db.s(rf, "status"))) throw new ApiError("该申请不能撤销");
                Db.set(rf, "status", "5", "endtime", Db.now());
                log(r.db, rf, r.user(), "买家撤销了申请", "退款关闭");
            }
            r.msg("撤销成功");
            return "";
        });
        m.put("order.storefund.refundexpress", r -> {
            JsonObject rf = r.db.get("sto_refund", r.need("returnid", "缺少退款单"));
            if (rf == null || !r.uid().equals(Db.s(rf, "userid"))) throw new ApiError("退款记录不存在");
            if (!"1".equals(Db.s(rf, "status")) || !"2".equals(Db.s(rf, "return_type"))) throw new ApiError("当前不需要填写物流");
            Db.set(rf, "expressname", r.need("expressname", "请选择物流公司"), "expressnumber", r.need("expressnumber", "请填写物流单号"), "status", "3");
            log(r.db, rf, r.user(), "买家已退货", Db.s(rf, "expressname") + " " + Db.s(rf, "expressnumber"));
            r.msg("提交成功");
            return "";
        });
        m.put("order.storefund.consulelog", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(refund(r), "log")) out.add(e);
            return out;
        });
        m.put("order.storefund.returnlist", r -> {
            String uid = Db.s(r.login(), "id");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject rf : Db.page(newest(r.db.where("sto_refund", "userid", uid), "starttime"), r.page(), 10))
                out.add(refundListItem(r, rf));
            return Db.obj("list", out);
        });
    }

    /** The caller's refund of an order line (orderno, productid, skuid), or one of the store's when managing. */
    private static JsonObject refund(Req r) throws ApiError {
        r.login();
        JsonObject rf = refundOf(r.db, r.str("orderno"), r.str("productid"), r.str("skuid"));
        if (rf == null && !val(r, "returnid").isEmpty()) rf = r.db.get("sto_refund", val(r, "returnid"));
        if (rf == null || !r.uid().equals(Db.s(rf, "userid")) && !manages(r, Db.s(rf, "storeid"))) throw new ApiError("退款记录不存在");
        return rf;
    }

    /** A line of the consult log of a refund. */
    static void log(Db db, JsonObject rf, JsonObject who, String title, String content) {
        JsonArray l = arr(rf, "log");
        l.add(Db.obj("name", Db.s(who, "nickname"), "title", title, "content", content, "addtime", Db.now()));
        rf.add("log", l);
    }

    /** The status words of a refund: {statusstr, statusinfo}. */
    static String[] refundText(JsonObject rf) {
        switch (Db.s(rf, "status")) {
            case "0": return new String[]{"等待商家处理", "商家同意后，款项将退回您的余额"};
            case "1": return new String[]{"商家已同意，请退货", "请将商品寄回并填写物流信息"};
            case "2": return new String[]{"商家已拒绝", Db.s(rf, "audit_remark").isEmpty() ? "您可以修改申请后再次提交" : "拒绝理由：" + Db.s(rf, "audit_remark")};
            case "3": return new String[]{"等待商家收货", "商家确认收货后将为您退款"};
            case "4": return new String[]{"退款成功", "款项已退回您的余额"};
            default: return new String[]{"退款关闭", "退款申请已撤销"};
        }
    }

    /** A refund as ReturnDetailModel (returnamount = the unit price; orderitem.returnamount = the whole). */
    static JsonObject refundModel(Req r, JsonObject rf) {
        String st = Db.s(rf, "status");
        JsonObject it = r.db.find("sto_order_item", "orderno", Db.s(rf, "orderno"), "productid", Db.s(rf, "productid"), "skuid", Db.s(rf, "skuid"));
        JsonObject s = r.db.get("store", Db.s(rf, "storeid"));
        String[] text = refundText(rf);
        JsonArray acts = new JsonArray(), content = new JsonArray(), express = new JsonArray();
        if ("0".equals(st)) {
            acts.add(act("12", "取消申请"));
            acts.add(act("13", "修改申请"));
            content.add("商家同意后，款项将退回您的余额");
            content.add("商家拒绝后，您可以修改申请再次提交");
        } else if ("2".equals(st)) {
            acts.add(act("13", "修改申请"));
            acts.add(act("14", "撤销申请"));
        } else if ("1".equals(st)) acts.add(act("19", "提交物流"));
        for (JsonObject e : r.db.all("express")) express.add(Db.s(e, "f_companyname"));
        boolean goods = "2".equals(Db.s(rf, "return_type"));
        double total = Db.d(rf, "returnamount") * Db.i(rf, "return_count");
        JsonObject item = Db.obj("thumb", Db.s(it, "thumb"), "productname", Db.s(it, "productname"), "skudetail", Db.s(it, "skudetail"),
                "productnum", Db.s(rf, "return_count"), "productunit", "积分", "goldscore", "", "endtime", Db.s(rf, "endtime"),
                "type", Db.s(rf, "return_type"), "business_name", Db.s(s, "businessname"), "returnType", goods ? "退货退款" : "仅退款",
                "returnreason", Db.s(rf, "reason"), "remark", Db.s(rf, "remark"), "returnno", Db.s(rf, "returnno"),
                "starttime", Db.s(rf, "starttime"), "returnamount", Db.money(total), "freight", "0", "returnbull", "0", "returndeductemall", "0");
        return Db.obj("returnid", Db.s(rf, "id"), "returnno", Db.s(rf, "returnno"), "returnreason", Db.s(rf, "reason"),
                "starttime", Db.s(rf, "starttime"), "orderstatus", st, "return_type", Db.s(rf, "return_type"),
                "refundstatus", st, "isreturnexpress", goods && "1".equals(st) ? "0" : goods && "34".contains(st) ? "1" : "-1",
                "productunit", "积分", "goldscore", "", "returnamount", Db.s(rf, "returnamount"), "returnbull", "0",
                "returndeductemall", "0", "freight", "0", "phone", tels(s), "company_phone", tels(s), "expresslist", express,
                "orderitem", item, "orderact", acts, "orderstatusstr", Db.obj("statusstr", text[0], "statusinfo", text[1], "content", content),
                "receipt_address", Db.obj("express_name", Db.s(rf, "expressname"), "express_no", Db.s(rf, "expressnumber")));
    }

    /** A refund as the refund lists read it (ReturnGoodsListModel). */
    static JsonObject refundListItem(Req r, JsonObject rf) {
        JsonObject it = r.db.find("sto_order_item", "orderno", Db.s(rf, "orderno"), "productid", Db.s(rf, "productid"), "skuid", Db.s(rf, "skuid"));
        return Db.obj("orderno", Db.s(rf, "orderno"), "skip_type", "0123".contains(Db.s(rf, "status")) ? "1" : "2",
                "business_name", Db.s(r.db.get("store", Db.s(rf, "storeid")), "businessname"), "statusstr", refundText(rf)[0],
                "returnamount", Db.money(Db.d(rf, "returnamount") * Db.i(rf, "return_count")),
                "orderitem", Db.obj("productid", Db.s(rf, "productid"), "skuid", Db.s(rf, "skuid"), "thumb", Db.s(it, "thumb"),
                        "productname", Db.s(it, "productname"), "skudetail", Db.s(it, "skudetail"), "productnum", Db.s(rf, "return_count")));
    }

    /** Pays a refund back and closes the order when every line is refunded. */
    static void refundDone(Db db, JsonObject rf) {
        Db.set(rf, "status", "4", "endtime", Db.now());
        refundTo(db, Db.s(rf, "userid"), Db.d(rf, "returnamount") * Db.i(rf, "return_count"), Db.s(rf, "orderno"));
        String no = Db.s(rf, "orderno");
        JsonObject o = db.find("sto_order", "orderno", no);
        if (o != null && db.where("sto_order_item", it -> no.equals(Db.s(it, "orderno"))
                && !"4".equals(Db.s(refundOf(db, no, Db.s(it, "productid"), Db.s(it, "skuid")), "status"))).isEmpty())
            Db.set(o, "orderstatus", "5", "cancelreason", "全部商品已退款", "finish_time", Db.now());
    }

    // ---------------------------------------------------------------- take-out orders (shopper)

    private static void takeout(Map<String, Api> m) {
        m.put("stobusiness.stouserorder.orderlist", r -> {
            String uid = Db.s(r.login(), "id"), type = val(r, "orderlisttype");
            List<JsonObject> rows = newest(r.db.where("sto_takeout", o -> uid.equals(Db.s(o, "userid")) && !"1".equals(Db.s(o, "isdel"))
                    && ("2".equals(type) ? "4".equals(Db.s(o, "orderstatus")) : !"3".equals(type) || !Db.s(o, "return_status").isEmpty())), "addtime");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : Db.page(rows, r.page(), 10)) {
                List<JsonObject> items = takeoutItems(o);
                int count = 0;
                for (JsonObject it : items) count += Db.i(it, "productnum");
                JsonObject first = items.isEmpty() ? new JsonObject() : items.get(0);
                String st = Db.s(o, "orderstatus");
                JsonArray acts = new JsonArray();
                if ("0".equals(st)) acts.add(Db.obj("acttype", 1));
                if ("1".equals(Db.s(o, "return_status"))) acts.add(Db.obj("acttype", 3));
                if ("3".equals(st)) acts.add(Db.obj("acttype", 5));
                if ("4".equals(st)) acts.add(Db.obj("acttype", 6));
                if ("457".contains(st)) acts.add(Db.obj("acttype", 4));
                JsonObject s = r.db.get("store", Db.s(o, "storeid"));
                out.add(Db.obj("orderno", Db.s(o, "orderno"), "businessid", Db.s(s, "id"), "businessname", Db.s(s, "businessname"),
                        "orderstatus_str", takeoutStatus(o), "productname", Db.s(first, "productname"), "thumb", Db.s(first, "thumb"),
                        "totalamountstr", "¥" + Db.s(o, "totalamount"), "totalamount", Db.s(o, "totalamount"), "addtime", Db.s(o, "addtime"),
                        "actualfreight", Db.s(o, "actualfreight"), "return_status", Db.s(o, "return_status"), "productcount", count,
                        "deleteflag", "567".contains(st) ? 1 : 0, "orderact", acts));
            }
            return Db.obj("list", out);
        });
        m.put("stobusiness.stouserorder.orderdetail", r -> Db.obj("orderdetail", takeoutDetail(r, order(r, "sto_takeout", "orderno", false), false)));
        m.put("stobusiness.stouserorder.cancelsorder", r -> {
            JsonObject o = order(r, "sto_takeout", "orderno", false);
            if (!"0".equals(Db.s(o, "orderstatus"))) throw new ApiError("该订单不能取消");
            Db.set(o, "orderstatus", "6", "finish_time", Db.now());
            r.msg("取消成功");
            return "";
        });
        m.put("stobusiness.stouserorder.refundorder", r -> {
            JsonObject o = order(r, "sto_takeout", "orderno", false);
            if (!"2".equals(Db.s(o, "orderstatus")) && !"3".equals(Db.s(o, "orderstatus"))) throw new ApiError("该订单不能申请退款");
            if ("1".equals(Db.s(o, "return_status"))) throw new ApiError("退款申请处理中");
            Db.set(o, "return_status", "1", "returnreason", r.need("cancelreason", "请选择退款原因"), "return_time", Db.now(),
                    "audit_time", "", "audit_remark", "", "refund_time", "");
            r.msg("退款申请已提交");
            return "";
        });
        m.put("stobusiness.stouserorder.cancelrefundorder", r -> {
            JsonObject o = order(r, "sto_takeout", "orderno", false);
            if (!"1".equals(Db.s(o, "return_status")) && !"3".equals(Db.s(o, "return_status"))) throw new ApiError("没有进行中的退款");
            Db.set(o, "return_status", "4");
            r.msg("已取消退款申请");
            return "";
        });
        m.put("stobusiness.stouserorder.confirmationorder", r -> {
            JsonObject o = order(r, "sto_takeout", "orderno", false);
            if (!"3".equals(Db.s(o, "orderstatus"))) throw new ApiError("订单还未配送");
            Db.set(o, "orderstatus", "4", "finish_time", Db.now());
            if ("1".equals(Db.s(o, "return_status"))) Db.set(o, "return_status", "4");
            r.msg("已确认送达");
            return "";
        });
        m.put("stobusiness.stouserorder.deleteorder", r -> {
            JsonObject o = order(r, "sto_takeout", "orderno", false);
            if (!"567".contains(Db.s(o, "orderstatus"))) throw new ApiError("该订单不能删除");
            Db.set(o, "isdel", "1");
            r.msg("删除成功");
            return "";
        });
        // What the shop's take-out page needs to order the same again.
        m.put("stobusiness.stouserorder.onemoreorder", r -> {
            JsonObject o = order(r, "sto_takeout", "orderno", false);
            JsonObject s = r.db.get("store", Db.s(o, "storeid"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject it : takeoutItems(o)) {
                JsonObject g = r.db.get("sto_goods", Db.s(it, "productid"));
                if (g != null && "1".equals(Db.s(g, "enable")))
                    items.add(Db.set(Db.pick(it, "productid", "productname", "productnum", "thumb"),
                            "skuid", firstSku(r.db, Db.s(g, "id")), "prouctprice", Db.s(g, "prouctprice")));
            }
            if (items.isEmpty()) throw new ApiError("商品已下架");
            return Db.obj("item", items, "address", Db.s(s, "address"), "lngx", Db.s(s, "lngx"), "laty", Db.s(s, "laty"),
                    "delivery", Db.s(s, "delivery"), "tel", tels(s));
        });
    }

    static List<JsonObject> takeoutItems(JsonObject o) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : arr(o, "items")) out.add(e.getAsJsonObject());
        return out;
    }

    static String takeoutStatus(JsonObject o) {
        if ("1".equals(Db.s(o, "return_status"))) return "退款中";
        switch (Db.s(o, "orderstatus")) {
            case "0": return "待付款";
            case "2": return "1".equals(Db.s(o, "ispreparation")) ? "已备菜" : "待配送";
            case "3": return "配送中";
            case "4": return "已送达";
            case "5": return "已完成";
            case "6": return "已取消";
            default: return "已退款";
        }
    }

    /** A take-out order's detail for the buyer (merchant false) or the store. */
    static JsonObject takeoutDetail(Req r, JsonObject o, boolean merchant) {
        String st = Db.s(o, "orderstatus"), rs = Db.s(o, "return_status");
        JsonObject s = r.db.get("store", Db.s(o, "storeid"));
        List<JsonObject> items = takeoutItems(o);
        int count = 0;
        for (JsonObject it : items) count += Db.i(it, "productnum");
        JsonArray acts = new JsonArray();
        if (!merchant) {
            if ("0".equals(st)) acts.add(Db.obj("acttype", 1));
            if ("0".equals(st) || ("2".equals(st) && !"1".equals(rs))) acts.add(Db.obj("acttype", 2));
            if ("3".equals(st)) acts.add(Db.obj("acttype", 5));
            if ("4".equals(st)) acts.add(Db.obj("acttype", 6));
            if ("457".contains(st)) acts.add(Db.obj("acttype", 4));
        }
        boolean refund = "123".contains(rs) && !rs.isEmpty();
        JsonObject out = Db.obj("orderno", Db.s(o, "orderno"), "orderstatus_str", takeoutStatus(o), "addtime", Db.s(o, "addtime"),
                "remark", Db.s(o, "remark"), "actualfreight", Db.s(o, "actualfreight"), "totalamountstr", "¥" + Db.s(o, "totalamount"),
                "productcount", String.valueOf(count), "businesslogo", Db.s(s, "thumb"), "businessid", Db.s(s, "id"),
                "businessname", Db.s(s, "businessname"), "servicetel", tels(s), "comservicetel", List.of("400-800-8888"),
                "receipt_address", o.has("receipt") ? o.get("receipt") : new JsonObject(), "orderitem", items, "remainTime", 0,
                "return_status", rs.isEmpty() ? 0 : Integer.parseInt(rs), "orderstatus", Integer.parseInt(st),
                "returnstatus_flag", refund ? 1 : 0, "orderact", acts,
                "carrier_driver_name", Db.s(o, "carrier_driver_name"), "carrier_driver_phone", Db.s(o, "carrier_driver_phone"));
        if (refund) {
            String audit = "2".equals(rs) ? "商家同意退款" : "3".equals(rs) ? "商家拒绝退款" : "等待商家处理";
            JsonArray returnact = new JsonArray();
            if ("1".equals(rs)) {
                returnact.add(Db.obj("acttype", 1));
                returnact.add(Db.obj("acttype", 3));
            } else if ("3".equals(rs) && "2".equals(st)) returnact.add(Db.obj("acttype", 7));
            out.add("returnstatus", Db.obj("returnreason", Db.s(o, "returnreason"), "returnamountstr", "¥" + Db.s(o, "totalamount"),
                    "audit_remark", Db.s(o, "audit_remark"), "returnstr", "1".equals(rs) ? "买家申请退款" : audit,
                    "returnstatusstr", "1".equals(rs) ? "请尽快处理退款申请" : "", "returnact", returnact,
                    "explain", List.of(Db.obj("returnstr", "提交退款申请", "time", Db.s(o, "return_time")),
                            Db.obj("returnstr", audit, "time", Db.s(o, "audit_time")),
                            Db.obj("returnstr", "退款成功", "time", Db.s(o, "refund_time")))));
        } else {
            String info = "0".equals(st) ? "请尽快完成付款" : "2".equals(st) ? "商家正在准备商品" : "3".equals(st) ? "商品正在配送中" : "";
            JsonObject c = r.db.find("sto_comment", "orderno", Db.s(o, "orderno"));
            out.add("orderstatusstr", Db.obj("statusstr", takeoutStatus(o), "statusinfo", info, "evaluate", c != null ? 1 : 0,
                    "scores", c != null ? Db.d(c, "scores") : 0));
        }
        return out;
    }

    /** Refunds a take-out order in full. */
    static void takeoutRefunded(Db db, JsonObject o) {
        if (!"2".equals(Db.s(o, "return_status"))) Db.set(o, "return_status", "2", "audit_time", Db.now());
        Db.set(o, "orderstatus", "7", "refund_time", Db.now(), "finish_time", Db.now());
        refundTo(db, Db.s(o, "userid"), Db.d(o, "totalamount"), Db.s(o, "orderno"));
    }

    // ---------------------------------------------------------------- store carts

    private static void cart(Map<String, Api> m) {
        m.put("shopingcart.stoindex.addgoods", r -> {
            JsonObject u = r.login();
            int n = Math.max(1, r.num("productnum", 1));
            JsonObject c = r.db.find("sto_cart", "userid", Db.s(u, "id"), "skuid", r.need("skuid", "请选择规格"));
            JsonObject l = line(r.db, r.str("skuid"), r.str("productid"), n + Db.i(c, "productnum"));
            if (c == null)
                r.db.insert("sto_cart", "userid", Db.s(u, "id"), "storeid", Db.s(l, "storeid"), "productid", Db.s(l, "productid"),
                        "skuid", r.str("skuid"), "productnum", String.valueOf(n), "addtime", Db.now());
            else Db.set(c, "productnum", Db.s(l, "productnum"), "addtime", Db.now());
            r.msg("添加成功");
            return Db.obj("count", String.valueOf(r.db.where("sto_cart", "userid", Db.s(u, "id")).size()));
        });
        // Read as a whole CategoryModel: {data:{cargoodsgount, pricecount}}.
        m.put("shopingcart.stoindex.goodscount", r -> {
            int n = 0;
            double sum = 0;
            for (JsonObject c : cartRows(r)) {
                n += Db.i(c, "productnum");
                sum += Db.i(c, "productnum") * Db.d(r.db.get("sto_sku", Db.s(c, "skuid")), "prouctprice");
            }
            return Db.obj("cargoodsgount", String.valueOf(n), "pricecount", Db.money(sum));
        });
        m.put("shopingcart.stoindex.goodslist", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : cartRows(r)) {
                JsonObject g = r.db.get("sto_goods", Db.s(c, "productid")), k = r.db.get("sto_sku", Db.s(c, "skuid"));
                out.add(Db.obj("cartitemid", Db.s(c, "id"), "productid", Db.s(c, "productid"), "skuid", Db.s(c, "skuid"),
                        "productname", Db.s(g, "productname"), "thumb", Db.s(g, "thumb"), "skudetail", Db.s(k, "skudetail"),
                        "price", Db.s(k, "prouctprice"), "productnum", Db.s(c, "productnum"), "enable", Db.s(g, "enable"),
                        "goodstype", Db.s(g, "goodstype")));
            }
            return Db.obj("list", out, "business_code", Db.s(r.db.get("store", val(r, "businessid")), "stocode"));
        });
        m.put("shopingcart.stoindex.editgoods", r -> {
            JsonObject c = cartRow(r);
            int n = r.num("productnum", 0);
            if (n < 1) throw new ApiError("数量不能小于1");
            line(r.db, Db.s(c, "skuid"), Db.s(c, "productid"), n);
            Db.set(c, "productnum", String.valueOf(n));
            return "";
        });
        m.put("shopingcart.stoindex.delgoods", r -> {
            String uid = Db.s(r.login(), "id");
            for (String id : r.need("cartitemid", "请选择商品").split(","))
                r.db.deleteWhere("sto_cart", c -> Db.s(c, "id").equals(id.trim()) && uid.equals(Db.s(c, "userid")));
            r.msg("删除成功");
            return "";
        });
    }

    /** The caller's store cart rows (of one store when businessid is given). */
    private static List<JsonObject> cartRows(Req r) throws ApiError {
        String uid = Db.s(r.login(), "id"), sid = val(r, "businessid");
        return r.db.where("sto_cart", c -> uid.equals(Db.s(c, "userid")) && (sid.isEmpty() || sid.equals(Db.s(c, "storeid"))));
    }

    private static JsonObject cartRow(Req r) throws ApiError {
        JsonObject c = r.db.find("sto_cart", "id", r.need("cartitemid", "请选择商品"), "userid", Db.s(r.login(), "id"));
        if (c == null) throw new ApiError("购物车商品不存在");
        return c;
    }

    // ---------------------------------------------------------------- pay at the counter

    private static void counter(Map<String, Api> m) {
        m.put("stobusiness.index.setPayMonet", r -> {
            r.login();
            JsonObject s = byCode(r);
            double d = disc(s);
            return Db.obj("businessname", Db.s(s, "businessname"), "discount", d,
                    "discountremark", d < 1 ? "到店付款享" + String.format("%.1f", d * 10).replace(".0", "") + "折优惠" : "到店付款");
        });
        m.put("stobusiness.index.addpayfollow", r -> {
            JsonObject u = r.login();
            JsonObject s = byCode(r);
            String sign = r.str("amount") + r.str("business_code") + r.str("discountamount") + r.str("items") + r.str("managerid")
                    + r.str("noinvamount") + r.str("remarks") + KEY;
            if (!Session.md5(sign).equalsIgnoreCase(r.str("sign"))) throw new ApiError("订单签名错误");
            double amount = r.dec("amount", 0), noinv = r.dec("noinvamount", 0);
            if (amount <= 0) throw new ApiError("请输入付款金额");
            // Take-out dishes ordered from the store cart come with the payment ("items"): they make a take-out order too.
            JsonArray dishes = new JsonArray();
            for (JsonElement e : json(r.str("items"))) {
                JsonObject j = e.getAsJsonObject(), l = line(r.db, Db.s(j, "skuid"), Db.s(j, "productid"), Db.i(j, "productnum"));
                if (!Db.s(l, "storeid").equals(Db.s(s, "id"))) throw new ApiError("商品不属于该店铺");
                dishes.add(Db.obj("productid", Db.s(l, "productid"), "skuid", Db.s(l, "skuid"), "cartid", Db.s(j, "cartitemid"),
                        "productname", Db.s(l, "productname"), "thumb", Db.s(l, "productimage"),
                        "productnum", Db.i(l, "productnum"), "prouctprice", Db.s(l, "prouctprice")));
            }
            JsonObject addr = r.db.find("address", "userid", Db.s(u, "id"), "isdefault", "1");
            if (addr == null) addr = r.db.find("address", "userid", Db.s(u, "id"));
            if (dishes.size() > 0 && addr == null) throw new ApiError("请先添加收货地址");
            String no = orderNo("P");
            double due = Math.round(amount * disc(s) * 100) / 100.0;
            r.db.insert("sto_pay", "orderno", no, "pay_code", no, "totalamount", Db.money(due), "bullamount", "0",
                    "business_code", Db.s(s, "stocode"), "storeid", Db.s(s, "id"), "userid", Db.s(u, "id"),
                    "managerid", staffOf(r, s), "amount", Db.money(amount), "noinvamount", Db.money(noinv),
                    "payamount", Db.money(due), "remark", r.str("remarks"),
                    "model_num", val(r, "model_num"), "items", dishes.size() > 0 ? dishes.toString() : "", "status", "0", "paytype", "",
                    "addtime", Db.now(), "paytime", "", "commented", "0");
            if (dishes.size() > 0) {
                r.db.insert("sto_takeout", "orderno", no, "userid", Db.s(u, "id"), "storeid", Db.s(s, "id"), "orderstatus", "0",
                        "ispreparation", "0", "items", dishes, "receipt", Db.obj("realname", Db.s(addr, "realname"),
                                "mobile", Db.s(addr, "mobile"), "address", Db.s(addr, "city") + Db.s(addr, "address")),
                        "remark", r.str("remarks"), "actualfreight", "0.00", "totalamount", Db.money(due), "addtime", Db.now(),
                        "paytime", "", "delivertime", "", "finish_time", "", "return_status", "", "returnreason", "", "return_time", "",
                        "audit_time", "", "audit_remark", "", "refund_time", "", "carrier_driver_name", "", "carrier_driver_phone", "",
                        "commented", "0", "isdel", "0", "distance", "", "paytype", "");
                for (JsonElement e : dishes)
                    r.db.deleteWhere("sto_cart", c -> Db.s(c, "id").equals(Db.s(e.getAsJsonObject(), "cartid")) && Db.s(c, "userid").equals(Db.s(u, "id")));
            }
            return Db.obj("pay_code", no, "shop_id", Db.s(s, "id"));
        });
        m.put("stobusiness.index.stoOrderDetail", r -> {
            r.login();
            JsonObject p = r.db.find("sto_pay", "pay_code", r.need("pay_code", "缺少订单号"));
            if (p == null || !r.uid().equals(Db.s(p, "userid")) && !manages(r, Db.s(p, "storeid"))) throw new ApiError("订单不存在");
            JsonObject s = r.db.get("store", Db.s(p, "storeid"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : json(Db.s(p, "items"))) {
                JsonObject j = e.getAsJsonObject();
                items.add(Db.set(Db.pick(j, "productid", "productname", "prouctprice", "productnum"),
                        "productamount", Db.money(Db.d(j, "prouctprice") * Db.i(j, "productnum"))));
            }
            return Db.obj("status", Db.s(p, "status"), "payamount", "¥" + Db.s(p, "payamount"), "businessname", Db.s(s, "businessname"),
                    "paytime", Db.s(p, "paytime"), "returnBullamont", Db.d(p, "returnbull"), "amount", "¥" + Db.s(p, "amount"),
                    "bonusamount", "0", "items", items);
        });
        // Binding the shopper to a waiter of the store by the waiter's service code.
        m.put("Stobusiness.StoBusinessStaff.binduserstaff", r -> {
            JsonObject u = r.login();
            JsonObject s = byCode(r);
            JsonObject st = r.db.find("sto_staff", "storeid", Db.s(s, "id"), "service_code", r.need("service_code", "请输入服务员编号"));
            if (st == null) throw new ApiError("服务员不存在");
            r.db.deleteWhere("sto_staff_bind", b -> Db.s(b, "userid").equals(Db.s(u, "id")) && Db.s(b, "storeid").equals(Db.s(s, "id")));
            r.db.insert("sto_staff_bind", "userid", Db.s(u, "id"), "storeid", Db.s(s, "id"), "staffid", Db.s(st, "id"), "addtime", Db.now());
            r.msg("绑定成功");
            return "";
        });
        m.put("Stobusiness.StoBusinessStaff.hasbinduserstaff", r -> {
            String uid = Db.s(r.login(), "id");
            JsonObject s = r.db.find("store", "stocode", val(r, "business_code"));
            JsonObject b = s == null ? r.db.find("sto_staff_bind", "userid", uid) : r.db.find("sto_staff_bind", "userid", uid, "storeid", Db.s(s, "id"));
            return Db.obj("hasbind", b != null ? 1 : 0, "staffname", Db.s(r.db.get("sto_staff", Db.s(b, "staffid")), "staffname"));
        });
    }

    /** The open store of the request's business_code. */
    static JsonObject byCode(Req r) throws ApiError {
        JsonObject s = r.db.find("store", "stocode", r.need("business_code", "请输入店铺编号"));
        if (s == null) throw new ApiError("店铺编号不存在");
        if (!"1".equals(Db.s(s, "status"))) throw new ApiError("店铺已打烊");
        return s;
    }

    /** The staff member (customerid) who takes a payment: the one named by managerid, else the payer's bound waiter. */
    private static String staffOf(Req r, JsonObject s) {
        String m = val(r, "managerid");
        if (!m.isEmpty() && r.db.find("sto_staff", "storeid", Db.s(s, "id"), "customerid", m) != null) return m;
        JsonObject b = r.db.find("sto_staff_bind", "userid", r.uid(), "storeid", Db.s(s, "id"));
        return Db.s(r.db.get("sto_staff", Db.s(b, "staffid")), "customerid");
    }

    /** A payment at the counter as the collection lists read it (ReciverMoneyListModel). */
    static JsonObject payItem(Db db, JsonObject p) {
        JsonObject s = db.get("store", Db.s(p, "storeid"));
        return Db.obj("id", Db.s(p, "id"), "business_code", Db.s(p, "business_code"), "pay_code", Db.s(p, "pay_code"),
                "businessname", Db.s(s, "businessname"), "customername", Db.s(user(db, Db.s(p, "userid")), "nickname"),
                "managercustomername", Db.s(p, "managerid").isEmpty() ? "店长" : Db.s(user(db, Db.s(p, "managerid")), "nickname"),
                "payamount", Db.s(p, "payamount"), "paytime", Db.s(p, "paytime"), "paytype", payWay(Db.s(p, "paytype")), "remark", Db.s(p, "remark"));
    }

    /** The words for a pay type code. */
    static String payWay(String code) {
        switch (code) {
            case "blance": return "余额支付";
            case "weixin": return "微信支付";
            case "ali": return "支付宝支付";
            default: return code;
        }
    }

    // ---------------------------------------------------------------- payment (PayApis pays the rows)

    /** Makes the stores' orders payable at the cashier (PayApis) and says what paying them does. */
    private static void payables() {
        PayApis.payable("sto_order", o -> "0".equals(Db.s(o, "orderstatus")),
                (r, o) -> Db.set(o, "orderstatus", "1", "paytime", Db.now()));
        PayApis.payable("sto_coupon_order", o -> "0".equals(Db.s(o, "order_status")), (r, o) -> {
            Db.set(o, "order_status", "1", "pay_time", Db.now());
            for (int i = 0; i < Db.i(o, "productnum"); i++) {
                String code;
                do code = String.format("%08d", RANDOM.nextInt(100000000)); while (r.db.find("sto_coupon_code", "code", code) != null);
                r.db.insert("sto_coupon_code", "orderno", Db.s(o, "orderno"), "storeid", Db.s(o, "storeid"), "code", code,
                        "coupon_status", "0", "retreat_id", "", "usetime", "");
            }
            JsonObject g = r.db.get("sto_goods", Db.s(o, "productid"));
            if (g != null) Db.set(g, "salecount", String.valueOf(Db.i(g, "salecount") + Db.i(o, "productnum")));
        });
        PayApis.payable("sto_takeout", o -> "0".equals(Db.s(o, "orderstatus")), (r, o) -> {
            Db.set(o, "orderstatus", "2", "paytime", Db.now());
            // A take-out order made at the counter is paid with its counter payment.
            JsonObject p = r.db.find("sto_pay", "orderno", Db.s(o, "orderno"), "status", "0");
            if (p != null) counterPaid(r, Db.set(p, "paytype", Db.s(o, "paytype")));
        });
        PayApis.payable("sto_pay", o -> "0".equals(Db.s(o, "status")), StoreApis::counterPaid);
    }

    /** A counter payment is paid: points given, and a store_pay row for the shopkeeper's takings. */
    static void counterPaid(Req r, JsonObject o) {
        JsonObject s = r.db.get("store", Db.s(o, "storeid"));
        Db.set(o, "status", "1", "paytime", Db.now(), "returnbull", Db.money(Db.d(s, "discount")));
        if (Db.d(s, "discount") > 0)
            WalletApis.move(r.db, user(r.db, Db.s(o, "userid")), "bull", Db.d(s, "discount"), "到店消费赠送", "orderno", Db.s(o, "orderno"));
        r.db.insert("store_pay", "storeid", Db.s(o, "storeid"), "userid", Db.s(o, "userid"), "amount", Db.s(o, "totalamount"),
                "share", "0.00", "pay_code", Db.s(o, "orderno"), "paytime", Db.s(o, "paytime"));
    }
}
