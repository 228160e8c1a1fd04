package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

/**
 * Payment: pay.*. The cashier (ChoosePayActivity) pays one or more payables named by "orderno"
 * (comma separated). A payable is a row with orderno, userid, totalamount (cash due) and
 * bullamount (points due) in one of the tables of PAYABLE; another area makes its rows payable with
 * PayApis.payable(table, unpaid-test, what-paying-does). Only the balance pays for real: the cash
 * from user.cashamount and the points from user.bullamount (as wallet flows, WalletApis.move),
 * checked against the pay password (WalletApis.checkPay). WeChat, Alipay and allinpay requests are
 * recorded in "pay_request" (orderno, userid, pay_type, amount, time, status "0") and answered with
 * their parameters, but no order is ever marked paid by them.
 */
public class PayApis {
    /** A table whose rows can be paid here. */
    static final class Payable {
        final Predicate<JsonObject> unpaid;
        final BiConsumer<Req, JsonObject> paid;

        Payable(Predicate<JsonObject> unpaid, BiConsumer<Req, JsonObject> paid) {
            this.unpaid = unpaid;
            this.paid = paid;
        }
    }

    static final Map<String, Payable> PAYABLE = new LinkedHashMap<>();

    static {
        payable("order", o -> "0".equals(Db.s(o, "orderstatus")), OrderApis::paid);
    }

    /** Makes the rows of a table payable by orderno. */
    static void payable(String table, Predicate<JsonObject> unpaid, BiConsumer<Req, JsonObject> paid) {
        PAYABLE.put(table, new Payable(unpaid, paid));
    }

    static void register(Map<String, Api> m) {
        m.put("pay.pay.paytmethod", r -> {
            JsonObject u = r.login();
            Map<JsonObject, Payable> rows = unpaid(r, u);
            double cash = 0, bull = 0, deduct = 0;
            for (JsonObject o : rows.keySet()) {
                cash += Db.d(o, "totalamount");
                bull += Db.d(o, "bullamount");
                deduct += Db.d(o, "deductemall");
            }
            String balance = Db.d(u, "cashamount") + 0.005 < cash ? "余额不足"
                    : Db.d(u, "bullamount") + 0.005 < bull ? "积分不足" : "";
            String third = cash > 0 && bull == 0 ? "1" : "0";
            List<JsonObject> ways = new ArrayList<>();
            ways.add(way("blance", "余额支付", "1", balance));
            ways.add(way("weixin", "微信支付", third, ""));
            ways.add(way("ali", "支付宝支付", third, ""));
            ways.add(way("quick", "快捷支付", third, ""));
            ways.add(way("bull", "积分支付", "0", ""));
            ways.add(way("stobull", "店铺积分支付", "0", ""));
            ways.add(way("invest", "投资积分支付", "0", ""));
            return Db.obj("paytmethod", ways, "amount", Db.money(cash), "deductemall", Db.money(deduct), "bullamount", Db.money(bull));
        });
        m.put("pay.pay.balancepay", PayApis::balancePay);
        m.put("pay.pay.balancenbtcpay", PayApis::balancePay);
        // A third-party payment is only asked for: its parameters come back, nothing is paid.
        m.put("pay.pay.request", r -> {
            JsonObject u = r.login();
            String type = r.need("pay_type", "请选择支付方式");
            Map<JsonObject, Payable> rows = unpaid(r, u);
            double cash = 0;
            for (JsonObject o : rows.keySet()) {
                cash += Db.d(o, "totalamount");
                if (Db.d(o, "bullamount") > 0) throw new ApiError("含积分的订单请使用余额支付");
            }
            if (cash <= 0) throw new ApiError("支付金额有误");
            JsonObject q = r.db.insert("pay_request", "orderno", r.str("orderno"), "userid", Db.s(u, "id"), "pay_type", type,
                    "amount", Db.money(cash), "time", Db.now(), "status", "0");
            String no = "P" + Db.s(q, "id") + System.currentTimeMillis();
            switch (type) {
                case "weixin":
                    return Db.obj("appid", "", "partnerid", "", "prepayid", no, "package", "Sign=WXPay",
                            "noncestr", Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                            "sign", Session.md5(no + Session.NNH_KEY));
                case "ali":
                    return Db.obj("param", "out_trade_no=" + no + "&total_amount=" + Db.money(cash) + "&subject=订单支付");
                case "allinpay_quick":
                    return Db.obj("param", Db.obj("orderNo", no, "orderAmount", String.valueOf(Math.round(cash * 100)),
                            "orderDatetime", Db.now().replaceAll("\\D", ""), "productName", "订单支付"));
                default:
                    throw new ApiError("不支持的支付方式");
            }
        });
    }

    private static JsonObject way(String code, String name, String show, String status) {
        return Db.obj("code", code, "payname", name, "isshow", show, "canchoose", status.isEmpty() ? "1" : "0", "status", status);
    }

    /** The caller's unpaid payables named by "orderno", with their tables' rules. */
    private static Map<JsonObject, Payable> unpaid(Req r, JsonObject u) throws ApiError {
        Map<JsonObject, Payable> out = new LinkedHashMap<>();
        for (String no : r.need("orderno", "缺少订单号").split(",")) {
            JsonObject row = null;
            Payable p = null;
            for (Map.Entry<String, Payable> e : PAYABLE.entrySet()) {
                row = r.db.find(e.getKey(), "orderno", no.trim());
                p = e.getValue();
                if (row != null) break;
            }
            if (row == null || !Db.s(row, "userid").equals(Db.s(u, "id"))) throw new ApiError("订单不存在");
            if (!p.unpaid.test(row)) throw new ApiError("订单已支付或已关闭");
            out.put(row, p);
        }
        return out;
    }

    /** Pays with the balance (cash and points) after checking the pay password. */
    private static Object balancePay(Req r) throws ApiError {
        JsonObject u = r.login();
        Map<JsonObject, Payable> rows = unpaid(r, u);
        WalletApis.checkPay(r, u);
        double cash = 0, bull = 0;
        for (JsonObject o : rows.keySet()) {
            cash += Db.d(o, "totalamount");
            bull += Db.d(o, "bullamount");
        }
        if (Db.d(u, "cashamount") + 0.005 < cash) throw new ApiError("余额不足");
        if (Db.d(u, "bullamount") + 0.005 < bull) throw new ApiError("积分不足");
        for (Map.Entry<JsonObject, Payable> e : rows.entrySet()) {
            JsonObject o = e.getKey();
            if (Db.d(o, "totalamount") > 0)
                WalletApis.move(r.db, u, "cash", -Db.d(o, "totalamount"), "订单支付", "orderno", Db.s(o, "orderno"));
            if (Db.d(o, "bullamount") > 0)
                WalletApis.move(r.db, u, "bull", -Db.d(o, "bullamount"), "订单支付", "orderno", Db.s(o, "orderno"));
            Db.set(o, "paytype", "blance");
            e.getValue().paid.accept(r, o);
        }
        r.msg("支付成功");
        return "";
    }
}
