package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mall orders: order.index.* (confirm, create, list, detail, cancel, receipt, delete), order.business.*
 * (a shop owner's orders), order.express.* (parcel traces), Area.getExpressList (carriers), order.evaluateorder.* (comments),
 * order.refund.* and Order.* (refunds and after-sale).
 * "order": orderno, userid, businessid, orderstatus ("0" unpaid, "1" paid, "2" shipped, "3" received,
 * "4" commented/finished, "5" closed), addtime, paytime, delivertime, finish_time, productamount
 * (Σ price × number), actualfreight, deductemall (gold points taken off), isdeductemall, totalamount
 * (cash due: productamount + freight - deductemall), bullamount (points due), isabroad, isnbtc, nbtcuid,
 * remark, receipt {realname, mobile, city, address, idnumber}, express_name, express_no, cancelreason,
 * extended ("1" once the receipt time was extended), remindtime, paytype, isdel ("1" deleted by the
 * buyer), launchid (a bargain's order). "order_item": orderno, productid, skuid, productname, thumb,
 * skudetail, productnum, prouctprice, bullamount, productunit, commented ("1").
 * "refund": returnno, orderno, userid, businessid, productid, skuid, return_type ("1" money only,
 * "2" goods and money), return_count, reason, remark, images, status ("1" applied, "2" agreed, waiting
 * for the goods, "3" refused, "4" goods sent back, "5" refunded, "6" closed by the buyer),
 * returnamount (total), returnbull, freight, starttime, agreetime, endtime, expressname,
 * expressnumber, expressremark. "refund_log": returnid, name, title, content, addtime.
 * "express" (carriers: f_companyname, code), "express_trace": express_no, state, context, time.
 * The comment rows are MallApis' table "comment".
 */
public class OrderApis {
    static final String[] STATUS = {"等待买家付款", "买家已付款", "卖家已发货", "交易成功", "交易成功", "交易关闭"};
    static final String[] INFO = {"请尽快完成付款，超时订单将自动关闭", "等待商家发货", "商品正在路上，请耐心等待", "快去评价一下吧", "", ""};

    static void register(Map<String, Api> m) {
        m.put("order.index.showorder", OrderApis::showOrder);
        m.put("order.index.addorder", OrderApis::addOrder);
        // orderlisttype: 1 all, 2 unpaid, 3 paid, 4 shipped, 5 received (to comment).
        m.put("order.index.orderlist", r -> {
            JsonObject u = r.login();
            int type = r.num("orderlisttype", 1);
            List<JsonObject> rows = r.db.where("order", o -> Db.s(o, "userid").equals(Db.s(u, "id"))
                    && !"1".equals(Db.s(o, "isdel")) && (type <= 1 || Db.i(o, "orderstatus") == type - 2));
            return pageOf(r, rows);
        });
        m.put("order.index.orderdetail", r -> Db.obj("orderdetail", view(r, mine(r))));
        m.put("order.index.cancelsorder", r -> {
            JsonObject o = mine(r);
            if (!"0".equals(Db.s(o, "orderstatus"))) throw new ApiError("该订单不能取消");
            close(r, o, r.str("cancelreason", "买家取消"));
            r.msg("取消成功");
            return "";
        });
        m.put("order.index.confirmorder", r -> {
            JsonObject o = mine(r);
            if (!"2".equals(Db.s(o, "orderstatus"))) throw new ApiError("该订单不能确认收货");
            Db.set(o, "orderstatus", "3", "finish_time", Db.now());
            r.msg("确认收货成功");
            return "";
        });
        m.put("order.index.deleteorder", r -> {
            JsonObject o = mine(r);
            if (!Arrays.asList("3", "4", "5").contains(Db.s(o, "orderstatus"))) throw new ApiError("该订单不能删除");
            Db.set(o, "isdel", "1");
            r.msg("删除成功");
            return "";
        });
        m.put("order.index.extendedreceipt", r -> {
            JsonObject o = mine(r);
            if (!"2".equals(Db.s(o, "orderstatus"))) throw new ApiError("该订单不能延长收货");
            if ("1".equals(Db.s(o, "extended"))) throw new ApiError("每笔订单只能延长一次");
            Db.set(o, "extended", "1");
            r.msg("延长收货成功");
            return "";
        });
        m.put("order.index.remindshipping", r -> {
            JsonObject o = mine(r);
            if (!"1".equals(Db.s(o, "orderstatus"))) throw new ApiError("该订单不需要提醒发货");
            if (!Db.s(o, "remindtime").isEmpty()) throw new ApiError("已提醒过卖家，请耐心等待");
            Db.set(o, "remindtime", Db.now());
            r.msg("提醒成功");
            return "";
        });
        // The owner's shop orders: 1 unpaid, 2 to ship, 3 shipped or done, 4 with an open refund.
        m.put("order.business.orderlist", r -> {
            JsonObject u = r.login();
            String type = r.str("orderlisttype", "1");
            List<JsonObject> rows = r.db.where("order", o -> {
                JsonObject b = r.db.get("business", Db.s(o, "businessid"));
                if (b == null || !Db.s(b, "userid").equals(Db.s(u, "id"))) return false;
                String st = Db.s(o, "orderstatus");
                switch (type) {
                    case "1": return st.equals("0");
                    case "2": return st.equals("1");
                    case "3": return Arrays.asList("2", "3", "4").contains(st);
                    default: return openRefund(r, o) != null;
                }
            });
            return pageOf(r, rows);
        });
        m.put("order.express.getExpress", OrderApis::trace);
        m.put("order.express.getExpressList", OrderApis::trace);
        m.put("order.evaluateorder.addEvaluateOrder", OrderApis::addComments);
        // The carriers a buyer may send goods back with (ProductRefundLogisticsActivity).
        m.put("Area.getExpressList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : r.db.all("express")) list.add(Db.set(Db.pick(e, "f_companyname"), "id", Db.i(e, "id")));
            return Db.obj("list", list);
        });
        refunds(m);
    }

    // ----- confirming and creating orders -----

    /**
     * What the confirm page shows: the goods grouped by shop with freight, the address (the one
     * chosen, else the default), the gold points that may be taken off.
     */
    private static Object showOrder(Req r) throws ApiError {
        JsonObject u = r.login();
        List<JsonObject> lines = new ArrayList<>();
        String[] nums = r.str("productnum").split(",");
        if (!r.str("skuid").isEmpty()) {
            String[] skus = r.str("skuid").split(",");
            for (int i = 0; i < skus.length; i++) {
                JsonObject k = r.db.need("goods_sku", skus[i].trim(), "商品规格不存在");
                lines.add(line(r, Db.s(k, "productid"), Db.s(k, "id"), num(nums, i, 1)));
            }
        } else {
            String[] ids = r.need("cartitemids", "请选择商品").split(",");
            for (int i = 0; i < ids.length; i++) {
                JsonObject c = r.db.get("cart", ids[i].trim());
                if (c == null || !Db.s(c, "userid").equals(Db.s(u, "id"))) throw new ApiError("购物车商品不存在");
                JsonObject l = line(r, Db.s(c, "productid"), Db.s(c, "skuid"), num(nums, i, Db.i(c, "productnum")));
                lines.add(Db.set(l, "cartid", Db.s(c, "id")));
            }
        }
        List<JsonObject> groups = new ArrayList<>();
        double amount = 0;
        for (Map.Entry<String, List<JsonObject>> e : byShop(lines).entrySet()) {
            JsonObject b = r.db.get("business", e.getKey());
            double goods = 0, bull = 0;
            for (JsonObject l : e.getValue()) {
                goods += Db.d(l, "prouctprice") * Db.i(l, "productnum");
                bull += Db.d(l, "bullamount") * Db.i(l, "productnum");
            }
            amount += goods;
            groups.add(Db.obj("businessid", e.getKey(), "businessname", Db.s(b, "businessname"),
                    "actualfreight", Db.money(freight(b, goods)), "bullamount", bull, "remark", "", "productlist", e.getValue()));
        }
        JsonObject a = null;
        if (!r.str("logisticsid").isEmpty()) a = r.db.find("address", "id", r.str("logisticsid"), "userid", Db.s(u, "id"));
        if (a == null && !AddressApis.of(r, u).isEmpty()) a = AddressApis.of(r, u).get(0);
        double gold = Db.d(u, "goldbullamount"), most = Math.min(gold, amount);
        boolean abroad = false;
        for (JsonObject l : lines) abroad |= "1".equals(Db.s(l, "isabroad"));
        String idnumber = Db.s(a, "idnumber");
        JsonObject out = Db.obj("orderlist", groups, "abroad", !abroad ? Db.obj("titleStr", "", "status", "", "idnumber", "")
                        : Db.obj("titleStr", "海外直邮商品需提供收货人身份证号，用于海关清关", "status", idnumber.isEmpty() ? "0" : "1",
                        "idnumber", idnumber),
                "isnbtc", "0", "nbtctitle", "", "qianggouid", "", "isshowdeducte", gold > 0 ? "1" : "0",
                "deductemallinfo", Db.obj("isdeductemall", most > 0 ? "1" : "0", "deducteremark", "暂无可用的金积分",
                        "deductestr", "可用" + Db.money(most) + "金积分抵扣" + Db.money(most) + "元", "needdedmall", Db.money(most)));
        if (a != null) out.add("loginstics", AddressApis.item(a));
        return out;
    }

    /** Makes one unpaid order per shop from the confirmed goods; cart rows bought are removed. */
    private static Object addOrder(Req r) throws ApiError {
        JsonObject u = r.login();
        String addressId = r.need("address_id", "请选择收货地址");
        String items = r.need("items", "请选择商品");
        if (!Session.md5(addressId + items + Session.NNH_KEY).equalsIgnoreCase(r.str("sign")))
            throw new ApiError("签名错误");
        JsonObject a = r.db.find("address", "id", addressId, "userid", Db.s(u, "id"));
        if (a == null) throw new ApiError("请选择收货地址");
        List<JsonObject> lines = new ArrayList<>();
        List<String> carts = new ArrayList<>();
        Map<String, String> remarks = new LinkedHashMap<>();
        for (JsonElement e : JsonParser.parseString(items).getAsJsonArray()) {
            JsonObject it = e.getAsJsonObject();
            int n = Db.i(it, "productnum");
            if (n < 1) throw new ApiError("购买数量有误");
            JsonObject l = line(r, Db.s(it, "productid"), Db.s(it, "skuid"), n);
            lines.add(l);
            remarks.putIfAbsent(Db.s(l, "businessid"), Db.s(it, "remark"));
            if (!Db.s(it, "cartid").isEmpty()) carts.add(Db.s(it, "cartid"));
        }
        if (lines.isEmpty()) throw new ApiError("请选择商品");
        for (JsonObject l : lines)
            if ("1".equals(Db.s(l, "isabroad")) && Db.s(a, "idnumber").isEmpty())
                throw new ApiError("海外直邮商品需提供收货人身份证号");
        double deduct = "1".equals(r.str("isdeductemall")) ? Math.max(0, r.dec("deductemall", 0)) : 0;
        if (deduct > Db.d(u, "goldbullamount")) throw new ApiError("金积分不足");
        List<String> nos = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byShop(lines).entrySet()) {
            double goods = 0;
            for (JsonObject l : e.getValue()) goods += Db.d(l, "prouctprice") * Db.i(l, "productnum");
            double d = Math.min(deduct, goods);
            deduct -= d;
            JsonObject o = create(r, u, a, e.getValue(), remarks.get(e.getKey()), d, false);
            if (!r.str("nbtcuid").isEmpty()) Db.set(o, "nbtcuid", r.str("nbtcuid"));
            nos.add(Db.s(o, "orderno"));
        }
        r.db.deleteWhere("cart", c -> carts.contains(Db.s(c, "id")) && Db.s(c, "userid").equals(Db.s(u, "id")));
        r.msg("下单成功");
        return Db.obj("orderids", String.join(",", nos), "ordercount", String.valueOf(nos.size()));
    }

    /** A goods line checked against the table: on sale, the variant of this goods, enough in stock. */
    static JsonObject line(Req r, String productid, String skuid, int num) throws ApiError {
        JsonObject g = r.db.get("goods", productid);
        if (g == null || !"1".equals(Db.s(g, "status"))) throw new ApiError("商品已下架");
        JsonObject k = r.db.get("goods_sku", skuid);
        if (k == null || !Db.s(k, "productid").equals(productid)) throw new ApiError("商品规格不存在");
        if (num < 1) throw new ApiError("购买数量有误");
        if (num > Db.i(k, "productstorage")) throw new ApiError(Db.s(g, "productname") + "库存不足");
        return Db.obj("productid", productid, "skuid", skuid, "cartid", "", "businessid", Db.s(g, "businessid"),
                "productname", Db.s(g, "productname"), "productimage", Db.s(g, "thumb"), "skudetail", Db.s(k, "skudetail"),
                "prouctprice", Db.s(k, "prouctprice"), "bullamount", Db.s(k, "bullamount"),
                "productunit", Db.s(g, "productunit"), "productstorage", Db.s(k, "productstorage"),
                "productnum", String.valueOf(num), "isabroad", "1".equals(Db.s(g, "isabroad")) ? "1" : "0");
    }

    /** The shop's freight for a goods amount: none from its freefreight amount on. */
    static double freight(JsonObject b, double goods) {
        if (b == null || (!Db.s(b, "freefreight").isEmpty() && goods >= Db.d(b, "freefreight"))) return 0;
        return Db.d(b, "freight");
    }

    /**
     * A new unpaid order of one shop from checked lines (prices as given in the lines), with its
     * items; the stock is taken. noFreight for orders that ship free (bargains).
     */
    static JsonObject create(Req r, JsonObject u, JsonObject a, List<JsonObject> lines, String remark, double deduct,
                             boolean noFreight) {
        String bid = Db.s(lines.get(0), "businessid");
        String no = "M" + new java.text.SimpleDateFormat("yyyyMMddHHmm").format(new java.util.Date())
                + String.format("%03d", Integer.parseInt(r.db.nextId("order")) % 1000);
        double goods = 0, bull = 0;
        boolean abroad = false;
        for (JsonObject l : lines) {
            abroad |= "1".equals(Db.s(l, "isabroad"));
            int n = Db.i(l, "productnum");
            goods += Db.d(l, "prouctprice") * n;
            bull += Db.d(l, "bullamount") * n;
            JsonObject k = r.db.get("goods_sku", Db.s(l, "skuid"));
            Db.set(k, "productstorage", String.valueOf(Db.i(k, "productstorage") - n));
            JsonObject g = r.db.get("goods", Db.s(l, "productid"));
            Db.set(g, "stock", String.valueOf(Math.max(0, Db.i(g, "stock") - n)));
            r.db.insert("order_item", "orderno", no, "productid", Db.s(l, "productid"), "skuid", Db.s(l, "skuid"),
                    "productname", Db.s(l, "productname"), "thumb", Db.s(l, "productimage"), "skudetail", Db.s(l, "skudetail"),
                    "productnum", String.valueOf(n), "prouctprice", Db.s(l, "prouctprice"), "bullamount", Db.s(l, "bullamount"),
                    "productunit", Db.s(l, "productunit"), "commented", "0");
        }
        double freight = noFreight ? 0 : freight(r.db.get("business", bid), goods);
        if (deduct > 0) Db.set(u, "goldbullamount", Db.money(Db.d(u, "goldbullamount") - deduct));
        return r.db.insert("order", "orderno", no, "userid", Db.s(u, "id"), "businessid", bid, "orderstatus", "0",
                "addtime", Db.now(), "paytime", "", "delivertime", "", "finish_time", "",
                "productamount", Db.money(goods), "actualfreight", Db.money(freight), "deductemall", Db.money(deduct),
                "isdeductemall", deduct > 0 ? "1" : "0", "totalamount", Db.money(goods + freight - deduct),
                "bullamount", Db.money(bull), "isabroad", abroad ? "1" : "0", "isnbtc", "0", "nbtcuid", "", "remark", remark == null ? "" : remark,
                "receipt", a == null ? new JsonObject() : Db.pick(a, "realname", "mobile", "city", "address", "idnumber"), "express_name", "", "express_no", "",
                "cancelreason", "", "extended", "0", "remindtime", "", "paytype", "", "isdel", "0");
    }

    /** What paying does to an order (called by PayApis): paid, goods counted as sold, a bargain marked paid. */
    static void paid(Req r, JsonObject o) {
        Db.set(o, "orderstatus", "1", "paytime", Db.now());
        List<JsonObject> items = r.db.where("order_item", "orderno", Db.s(o, "orderno"));
        for (JsonObject it : items) {
            JsonObject g = r.db.get("goods", Db.s(it, "productid"));
            if (g != null) Db.set(g, "salecount", String.valueOf(Db.i(g, "salecount") + Db.i(it, "productnum")));
        }
        if (!items.isEmpty())
            MsgApis.notice(r.db, MsgApis.ORDER, Db.s(o, "userid"), "kind", "RichContentMessage", "title", "订单支付成功",
                    "imgurl", Db.s(items.get(0), "thumb"), "extra", Db.obj("type", "5", "productname",
                            Db.s(items.get(0), "productname"), "orderno", Db.s(o, "orderno")).toString());
        JsonObject launch = r.db.get("bargain_launch", Db.s(o, "launchid"));
        if (launch != null) Db.set(launch, "status", "2");
    }

    /** Closes an unpaid order: stock and gold points go back. */
    private static void close(Req r, JsonObject o, String reason) {
        for (JsonObject it : r.db.where("order_item", "orderno", Db.s(o, "orderno"))) {
            JsonObject k = r.db.get("goods_sku", Db.s(it, "skuid"));
            if (k != null) Db.set(k, "productstorage", String.valueOf(Db.i(k, "productstorage") + Db.i(it, "productnum")));
            JsonObject g = r.db.get("goods", Db.s(it, "productid"));
            if (g != null) Db.set(g, "stock", String.valueOf(Db.i(g, "stock") + Db.i(it, "productnum")));
        }
        JsonObject u = r.db.get("user", Db.s(o, "userid"));
        if (Db.d(o, "deductemall") > 0) Db.set(u, "goldbullamount", Db.money(Db.d(u, "goldbullamount") + Db.d(o, "deductemall")));
        Db.set(o, "orderstatus", "5", "cancelreason", reason, "finish_time", Db.now());
    }

    private static int num(String[] nums, int i, int def) {
        try {
            return Integer.parseInt(nums[i].trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static Map<String, List<JsonObject>> byShop(List<JsonObject> lines) {
        Map<String, List<JsonObject>> out = new LinkedHashMap<>();
        for (JsonObject l : lines) out.computeIfAbsent(Db.s(l, "businessid"), k -> new ArrayList<>()).add(l);
        return out;
    }

    // ----- reading orders -----

    /** The caller's order named by "orderno". */
    private static JsonObject mine(Req r) throws ApiError {
        JsonObject u = r.login();
        JsonObject o = r.db.find("order", "orderno", r.need("orderno", "缺少订单号"));
        if (o == null || !Db.s(o, "userid").equals(Db.s(u, "id")) || "1".equals(Db.s(o, "isdel")))
            throw new ApiError("订单不存在");
        return o;
    }

    private static JsonObject pageOf(Req r, List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject o) -> Db.s(o, "addtime")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Db.page(rows, r.page(), 10)) out.add(view(r, o));
        return Db.obj("list", out, "total", String.valueOf(rows.size()));
    }

    /** An order as ProductOrderModel reads it, with the buttons (orderact) its state allows. */
    static JsonObject view(Req r, JsonObject o) {
        String st = Db.s(o, "orderstatus");
        int s = Integer.parseInt(st);
        JsonObject b = r.db.get("business", Db.s(o, "businessid"));
        List<JsonObject> items = new ArrayList<>();
        int count = 0;
        String unit = "积分";
        for (JsonObject it : r.db.where("order_item", "orderno", Db.s(o, "orderno"))) {
            count += Db.i(it, "productnum");
            unit = Db.s(it, "productunit");
            items.add(Db.set(Db.pick(it, "productid", "skuid", "thumb", "productname", "skudetail", "productnum", "productunit"),
                    "prouctprice", Db.d(it, "prouctprice"), "bullamount", Db.d(it, "bullamount"), "orderact", itemActs(r, o, it)));
        }
        List<JsonObject> acts = new ArrayList<>();
        if (s == 0) {
            acts.add(act("1", "付款"));
            acts.add(act("2", "取消订单"));
        } else if (s == 1) {
            acts.add(act("3", "提醒发货"));
        } else if (s == 2) {
            acts.add(act("7", "查看物流"));
            if (!"1".equals(Db.s(o, "extended"))) acts.add(act("6", "延长收货"));
            acts.add(act("8", "确认收货"));
        } else {
            if (s != 5) acts.add(act("7", "查看物流"));
            acts.add(act("11", "删除订单"));
        }
        JsonObject refund = openRefund(r, o);
        JsonObject rc = o.getAsJsonObject("receipt");
        String info = s == 5 ? Db.s(o, "cancelreason") : INFO[s];
        return Db.set(Db.pick(o, "orderno", "businessid", "orderstatus", "addtime", "paytime", "delivertime", "finish_time",
                        "isabroad", "isdeductemall", "deductemall", "isnbtc", "nbtcuid"),
                "businessname", Db.s(b, "businessname"), "nbtctitle", "", "productcount", String.valueOf(count), "productunit", unit,
                "return_status", Db.s(refund, "return_type"), "returnid", Db.s(refund, "id"), "roleorder", "0",
                "totalamount", Db.d(o, "totalamount"), "bullamount", Db.d(o, "bullamount"),
                "productamount", Db.d(o, "productamount"), "actualfreight", Db.d(o, "actualfreight"),
                "business_tel", b != null && b.has("tel") ? b.get("tel") : new JsonArray(),
                "orderitem", items, "orderact", acts, "orderstatusstr", Db.obj("statusstr", STATUS[s], "statusinfo", info),
                "receipt_address", Db.set(rc == null ? new JsonObject() : Db.pick(rc, "realname", "mobile", "city", "address", "idnumber"),
                        "express_name", Db.s(o, "express_name"), "express_no", Db.s(o, "express_no"),
                        "express_title", (Db.s(o, "express_name") + " " + Db.s(o, "express_no")).trim()));
    }

    /** An item's buttons: refund (paid), after-sale (shipped on), comment (received), or the refund under way / done. */
    private static List<JsonObject> itemActs(Req r, JsonObject o, JsonObject it) {
        List<JsonObject> acts = new ArrayList<>();
        String st = Db.s(o, "orderstatus");
        if ("3".equals(st) && !"1".equals(Db.s(it, "commented"))) acts.add(act("9", "评价"));
        JsonObject f = lastRefund(r, Db.s(o, "orderno"), Db.s(it, "productid"), Db.s(it, "skuid"));
        String fs = Db.s(f, "status");
        if (Arrays.asList("1", "2", "3", "4").contains(fs)) acts.add(act("15", "退款中"));
        else if ("5".equals(fs)) acts.add(act("16", "退款成功"));
        else if ("1".equals(st)) acts.add(act("4", "退款"));
        else if (Arrays.asList("2", "3", "4").contains(st)) acts.add(act("10", "申请售后"));
        return acts;
    }

    static JsonObject act(String type, String name) {
        return Db.obj("acttype", type, "actname", name, "act", "1");
    }

    /** The trace of a parcel, newest first ({state, data: [{context, time}]}). */
    private static Object trace(Req r) throws ApiError {
        r.login();
        List<JsonObject> rows = r.db.where("express_trace", "express_no", r.need("express_number", "缺少快递单号"));
        rows.sort(Comparator.comparing((JsonObject t) -> Db.s(t, "time")).reversed());
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject t : rows) data.add(Db.pick(t, "context", "time"));
        return Db.obj("state", rows.isEmpty() ? "暂无物流信息" : Db.s(rows.get(0), "state"), "data", data);
    }

    /** Comments on received goods; once every item is commented the order is finished. */
    private static Object addComments(Req r) throws ApiError {
        JsonObject o = mine(r);
        if (!"3".equals(Db.s(o, "orderstatus"))) throw new ApiError("该订单不能评价");
        JsonArray arr;
        try {
            arr = JsonParser.parseString(r.need("EvaluateArr", "请填写评价")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError("评价内容有误");
        }
        for (JsonElement e : arr) {
            JsonObject ev = e.getAsJsonObject();
            JsonObject it = r.db.find("order_item", "orderno", Db.s(o, "orderno"), "productid", Db.s(ev, "productid"));
            for (JsonObject x : r.db.where("order_item", "orderno", Db.s(o, "orderno"), "productid", Db.s(ev, "productid")))
                if (Db.s(x, "skuid").equals(Db.s(ev, "skuid"))) it = x;
            if (it == null) throw new ApiError("订单中没有该商品");
            if ("1".equals(Db.s(it, "commented"))) throw new ApiError("该商品已评价");
            if (Db.s(ev, "content").trim().isEmpty()) throw new ApiError("请填写评价内容");
            int score = Math.max(1, Math.min(5, Db.i(ev, "scores")));
            JsonArray imgs = new JsonArray();
            if (ev.has("evaluate_images") && ev.get("evaluate_images").isJsonArray())
                for (JsonElement p : ev.getAsJsonArray("evaluate_images")) {
                    String s = p.getAsString();
                    imgs.add(s.startsWith("http") ? s : r.base() + (s.startsWith("/") ? s.substring(1) : s));
                }
            r.db.insert("comment", "orderno", Db.s(o, "orderno"), "productid", Db.s(it, "productid"), "skuid", Db.s(it, "skuid"),
                    "userid", Db.s(o, "userid"), "scores", String.valueOf(score), "content", Db.s(ev, "content").trim(),
                    "img_arr", imgs, "isanonymous", "1".equals(Db.s(ev, "isanonymous")) ? "1" : "0", "addtime", Db.now(), "reply", "");
            Db.set(it, "commented", "1");
        }
        if (r.db.where("order_item", x -> Db.s(x, "orderno").equals(Db.s(o, "orderno")) && !"1".equals(Db.s(x, "commented"))).isEmpty())
            Db.set(o, "orderstatus", "4");
        r.msg("评价成功");
        return "";
    }

    // ----- refunds -----

    private static void refunds(Map<String, Api> m) {
        // Apply for a refund (1 money only, 2 goods and money); applying again while applied or refused changes it.
        m.put("order.refund.refersaleapply", r -> {
            JsonObject o = mine(r);
            String st = Db.s(o, "orderstatus");
            if (!Arrays.asList("1", "2", "3", "4").contains(st)) throw new ApiError("该订单不能申请退款");
            JsonObject it = item(r, o);
            String type = r.str("return_type", "1");
            if (!type.equals("1") && !type.equals("2")) throw new ApiError("请选择服务类型");
            if (type.equals("2") && st.equals("1")) throw new ApiError("商品未发货，请申请仅退款");
            String reason = r.need("reason", "请选择退款原因");
            int count = r.num("return_count", Db.i(it, "productnum"));
            if (count < 1 || count > Db.i(it, "productnum")) throw new ApiError("退货数量有误");
            JsonObject f = lastRefund(r, Db.s(o, "orderno"), Db.s(it, "productid"), Db.s(it, "skuid"));
            String fs = Db.s(f, "status");
            if (fs.equals("2") || fs.equals("4")) throw new ApiError("退款正在处理中");
            if (fs.equals("5")) throw new ApiError("该商品已退款");
            boolean again = fs.equals("1") || fs.equals("3");
            if (!again)
                f = r.db.insert("refund", "returnno", "R" + new java.text.SimpleDateFormat("yyyyMMddHHmm").format(new java.util.Date())
                                + String.format("%03d", Integer.parseInt(r.db.nextId("refund")) % 1000),
                        "orderno", Db.s(o, "orderno"), "userid", Db.s(o, "userid"), "businessid", Db.s(o, "businessid"),
                        "productid", Db.s(it, "productid"), "skuid", Db.s(it, "skuid"), "starttime", Db.now(),
                        "agreetime", "", "endtime", "", "expressname", "", "expressnumber", "", "expressremark", "");
            double money = Db.d(it, "prouctprice") * count;
            Db.set(f, "return_type", type, "return_count", String.valueOf(count), "reason", reason, "remark", r.str("remark"),
                    "images", r.str("images"), "status", "1", "returnamount", Db.money(money),
                    "returnbull", Db.money(Db.d(it, "bullamount") * count), "freight", "0");
            log(r, f, Db.s(r.user(), "nickname"), (again ? "买家修改了" : "买家发起了") + (type.equals("1") ? "仅退款申请" : "退货退款申请"),
                    "退款原因：" + reason + "；退款金额：¥" + Db.money(money) + (r.str("remark").isEmpty() ? "" : "；说明：" + r.str("remark")));
            r.msg("申请成功");
            return Db.obj("returnid", Db.s(f, "id"));
        });
        m.put("order.refund.cancleapply", r -> {
            JsonObject f = lastRefund(r, Db.s(mine(r), "orderno"), r.str("productid"), r.str("skuid"));
            cancel(r, f);
            return "";
        });
        m.put("order.refund.refundexpress", r -> {
            JsonObject f = myRefund(r, r.need("returnid", "缺少退款单"));
            sendBack(r, f, r.need("expressname", "物流公司不能为空"), r.need("expressnumber", "物流单号不能为空"), "");
            return "";
        });
        m.put("order.refund.refundinfo", r -> {
            JsonObject o = mine(r);
            JsonObject f = lastRefund(r, Db.s(o, "orderno"), r.str("productid"), r.str("skuid"));
            if (f == null) throw new ApiError("退款单不存在");
            return Db.obj("orderdetail", refundView(r, f, o));
        });
        // A refund that is over (refunded or closed).
        m.put("order.refund.refundotherinfo", r -> {
            JsonObject u = r.login();
            JsonObject f = r.db.get("refund", r.str("returnid"));
            if (f == null) f = lastRefund(r, r.str("orderno"), r.str("productid"), r.str("skuid"));
            if (f == null || !Db.s(f, "userid").equals(Db.s(u, "id"))) throw new ApiError("退款单不存在");
            JsonObject it = refundItem(r, f);
            JsonObject b = r.db.get("business", Db.s(f, "businessid"));
            return Db.obj("orderstatusstr", Db.obj("statusstr", refundStatus(f)),
                    "orderitem", Db.set(Db.pick(it, "thumb", "productname", "skudetail", "productunit"),
                            "productnum", Db.s(f, "return_count"), "goldscore", "金积分", "endtime", Db.s(f, "endtime"),
                            "type", Db.s(f, "return_type"), "business_name", Db.s(b, "businessname"),
                            "returnType", "1".equals(Db.s(f, "return_type")) ? "仅退款" : "退货退款",
                            "returnreason", Db.s(f, "reason"), "remark", Db.s(f, "remark"), "returnno", Db.s(f, "returnno"),
                            "starttime", Db.s(f, "starttime"), "returnamount", Db.d(f, "returnamount"), "freight", Db.d(f, "freight"),
                            "returnbull", Db.d(f, "returnbull"), "returndeductemall", 0));
        });
        m.put("order.refund.consulelog", r -> {
            JsonObject f = lastRefund(r, Db.s(mine(r), "orderno"), r.str("productid"), r.str("skuid"));
            List<JsonObject> out = new ArrayList<>();
            if (f != null) {
                List<JsonObject> logs = r.db.where("refund_log", "returnid", Db.s(f, "id"));
                logs.sort(Comparator.comparing((JsonObject l) -> Db.s(l, "addtime")).thenComparingInt(l -> Db.i(l, "id")).reversed());
                for (JsonObject l : logs) out.add(Db.pick(l, "name", "title", "content", "addtime"));
            }
            return out;
        });
        m.put("order.refund.returnlist", r -> {
            JsonObject u = r.login();
            return refundPage(r, r.db.where("refund", "userid", Db.s(u, "id")));
        });
        // The refunds on the caller's shops' orders.
        m.put("order.refund.businessreturnlist", r -> {
            JsonObject u = r.login();
            return refundPage(r, r.db.where("refund", f -> Db.s(r.db.get("business", Db.s(f, "businessid")), "userid").equals(Db.s(u, "id"))));
        });
        // The older after-sale screens, by refund id.
        m.put("Order.getReturnLog", r -> {
            JsonObject f = myRefund(r, r.need("id", "缺少退款单"));
            String st = Db.s(f, "status");
            List<JsonObject> logs = new ArrayList<>();
            for (JsonObject l : r.db.where("refund_log", "returnid", Db.s(f, "id")))
                logs.add(Db.obj("f_time", Db.s(l, "addtime"), "f_oper", Db.s(l, "name"), "f_title", Db.s(l, "title"),
                        "f_desc", Db.s(l, "content"), "f_countdown_status", 0, "f_end_time", "", "f_left_time", 0));
            return Db.obj("id", Db.i(f, "id"), "f_cancel_button", Arrays.asList("1", "2").contains(st) ? 1 : 0,
                    "f_edit_button", Arrays.asList("1", "3").contains(st) ? 1 : 0,
                    "f_return_button", st.equals("2") && "2".equals(Db.s(f, "return_type")) ? 1 : 0,
                    "f_order_status", Db.i(f, "status"), "f_return_type", Db.i(f, "return_type"), "f_log", logs);
        });
        m.put("Order.retrunCancel", r -> {
            cancel(r, myRefund(r, r.need("id", "缺少退款单")));
            return "";
        });
        m.put("Order.retrunExpress", r -> {
            JsonObject f = myRefund(r, r.need("id", "缺少退款单"));
            JsonObject e = r.db.get("express", r.str("f_expressid"));
            if (e == null) throw new ApiError("请选择物流公司");
            sendBack(r, f, Db.s(e, "f_companyname"), r.need("f_expressnumber", "物流单号不能为空"), r.str("f_express_remark"));
            return "";
        });
    }

    /** The order item named by productid and skuid. */
    private static JsonObject item(Req r, JsonObject o) throws ApiError {
        JsonObject it = r.db.find("order_item", "orderno", Db.s(o, "orderno"), "productid", r.str("productid"), "skuid", r.str("skuid"));
        if (it == null) throw new ApiError("订单中没有该商品");
        return it;
    }

    private static JsonObject refundItem(Req r, JsonObject f) {
        return r.db.find("order_item", "orderno", Db.s(f, "orderno"), "productid", Db.s(f, "productid"), "skuid", Db.s(f, "skuid"));
    }

    /** The newest refund of an order item, or null. */
    static JsonObject lastRefund(Req r, String orderno, String productid, String skuid) {
        JsonObject last = null;
        for (JsonObject f : r.db.where("refund", "orderno", orderno, "productid", productid, "skuid", skuid)) last = f;
        return last;
    }

    /** A refund of the order still under way (applied, agreed, refused or goods sent back), or null. */
    static JsonObject openRefund(Req r, JsonObject o) {
        for (JsonObject f : r.db.where("refund", "orderno", Db.s(o, "orderno")))
            if (Arrays.asList("1", "2", "3", "4").contains(Db.s(f, "status"))) return f;
        return null;
    }

    private static JsonObject myRefund(Req r, String id) throws ApiError {
        JsonObject u = r.login();
        JsonObject f = r.db.get("refund", id);
        if (f == null || !Db.s(f, "userid").equals(Db.s(u, "id"))) throw new ApiError("退款单不存在");
        return f;
    }

    /** The buyer withdraws a refund that is applied, agreed or refused. */
    private static void cancel(Req r, JsonObject f) throws ApiError {
        if (f == null || !Arrays.asList("1", "2", "3").contains(Db.s(f, "status"))) throw new ApiError("该退款不能撤销");
        Db.set(f, "status", "6", "endtime", Db.now());
        log(r, f, Db.s(r.user(), "nickname"), "买家撤销了退款申请", "退款关闭");
        r.msg("撤销成功");
    }

    /** The buyer sends the goods back after the shop agreed. */
    private static void sendBack(Req r, JsonObject f, String company, String number, String remark) throws ApiError {
        if (!"2".equals(Db.s(f, "status")) || !"2".equals(Db.s(f, "return_type"))) throw new ApiError("当前状态不能填写物流");
        Db.set(f, "status", "4", "expressname", company, "expressnumber", number, "expressremark", remark);
        log(r, f, Db.s(r.user(), "nickname"), "买家已退货", "物流公司：" + company + "；物流单号：" + number);
        r.msg("提交成功");
    }

    private static void log(Req r, JsonObject f, String name, String title, String content) {
        r.db.insert("refund_log", "returnid", Db.s(f, "id"), "name", name, "title", title, "content", content, "addtime", Db.now());
    }

    static String refundStatus(JsonObject f) {
        switch (Db.s(f, "status")) {
            case "1": return "等待商家处理";
            case "2": return "商家已同意退货";
            case "3": return "商家拒绝了退款申请";
            case "4": return "等待商家收货";
            case "5": return "退款成功";
            default: return "退款关闭";
        }
    }

    /** A refund as ReturnDetailModel reads it; amounts per piece (the screen multiplies by productnum). */
    private static JsonObject refundView(Req r, JsonObject f, JsonObject o) {
        String st = Db.s(f, "status");
        boolean goods = "2".equals(Db.s(f, "return_type"));
        JsonObject it = refundItem(r, f);
        JsonObject b = r.db.get("business", Db.s(f, "businessid"));
        String info;
        List<String> content = new ArrayList<>();
        List<JsonObject> acts = new ArrayList<>();
        switch (st) {
            case "1":
                info = "商家处理前，您可以修改或撤销申请";
                content.add("如果商家同意，" + (goods ? "请按商家给出的地址退货" : "款项将原路退回"));
                content.add("如果商家拒绝，您可以修改申请后再次发起");
                acts.add(act("13", "修改申请"));
                acts.add(act("14", "撤销申请"));
                break;
            case "2":
                info = "请在7天内退货并填写物流单号";
                content.add("未与商家协商一致，请勿使用到付或平邮");
                content.add("商家确认收货后将退款给您");
                acts.add(act("12", "取消退款"));
                acts.add(act("19", "提交物流"));
                break;
            case "3":
                info = "您可以修改申请后再次发起，或联系平台客服";
                content.add("拒绝原因请查看协商历史");
                acts.add(act("13", "修改申请"));
                acts.add(act("14", "撤销申请"));
                break;
            case "4":
                info = "商家确认收货后将退款给您";
                content.add("物流公司：" + Db.s(f, "expressname"));
                content.add("物流单号：" + Db.s(f, "expressnumber"));
                break;
            default:
                info = "";
        }
        int n = Math.max(1, Db.i(f, "return_count"));
        List<String> companies = new ArrayList<>();
        for (JsonObject e : r.db.all("express")) companies.add(Db.s(e, "f_companyname"));
        return Db.obj("returnid", Db.s(f, "id"), "returnno", Db.s(f, "returnno"), "returnreason", Db.s(f, "reason"),
                "starttime", Db.s(f, "starttime"), "orderstatus", Db.s(o, "orderstatus"), "return_type", Db.s(f, "return_type"),
                "refundstatus", st.equals("3") ? "2" : "1",
                "isreturnexpress", !goods || st.equals("1") || st.equals("3") || st.equals("6") ? "-1" : st.equals("2") ? "0" : "1",
                "productunit", Db.s(it, "productunit"), "goldscore", "金积分",
                "returnamount", Db.d(f, "returnamount") / n, "returnbull", Db.d(f, "returnbull") / n, "returndeductemall", 0,
                "freight", Db.d(f, "freight"), "phone", b != null && b.has("tel") ? b.get("tel") : new JsonArray(),
                "company_phone", Arrays.asList("400-800-8000"), "expresslist", companies,
                "orderitem", Db.set(Db.pick(it, "thumb", "productname", "skudetail", "productunit"), "productnum", String.valueOf(n)),
                "orderact", acts, "orderstatusstr", Db.obj("statusstr", refundStatus(f), "statusinfo", info, "content", content),
                "receipt_address", Db.obj("express_name", Db.s(f, "expressname"), "express_no", Db.s(f, "expressnumber")));
    }

    /** A page of refunds as ReturnGoodsListModel reads them; skip_type "1" under way, "2" over. */
    private static JsonObject refundPage(Req r, List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject f) -> Db.s(f, "starttime")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : Db.page(rows, r.page(), 10)) {
            JsonObject it = refundItem(r, f);
            out.add(Db.obj("returnid", Db.s(f, "id"), "orderno", Db.s(f, "orderno"),
                    "skip_type", Arrays.asList("1", "2", "3", "4").contains(Db.s(f, "status")) ? "1" : "2",
                    "business_name", Db.s(r.db.get("business", Db.s(f, "businessid")), "businessname"),
                    "statusstr", refundStatus(f), "return_type", Db.s(f, "return_type"), "returnamount", Db.s(f, "returnamount"),
                    "orderitem", Db.set(Db.pick(it, "productid", "skuid", "thumb", "productname", "skudetail"),
                            "productnum", Db.s(f, "return_count"))));
        }
        return Db.obj("list", out, "total", String.valueOf(rows.size()));
    }
}
