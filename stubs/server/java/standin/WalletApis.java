/*
 * Registers the wallet's request handlers into the given map by API name, each handler reading the
 * logged-in user row and the database. Every balance lives as a field on the user row (chosen
 * through FIELD), and each change goes through move, which updates that field and inserts a
 * matching flow row, so the list and total screens are filtered sums of those flows. Exchanges,
 * transfers and withdrawals first call checkPay and then need, and only then move money; a
 * withdrawal debits the account at once and leaves a status "0" withdrawal row. Recharges and
 * member-card top-ups only insert an unpaid payorder through order. Crediting happens later in
 * paid, which is registered with PayApis.payable for orders still at status "0".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Wallet: user.amount.*, user.withdrawals.*, bank cards (user.user.addbank/banklist/checkBankNumber),
 * user.transfer.wbtinfo/smiletoken.
 * Every balance is a field of the user row (FIELD: account -> field) and every change of it is a row
 * of "flow": userid, account, flowname, flowtime, amount (positive), direction ("1" in, "2" out),
 * flowid, kind (com flows: receive/pay/cash; team: team, share_reward, store_reward), fromuserid,
 * orderno. move() changes both; the totals of the screens are sums of flows.
 * "payorder" (recharges, member card, role fees, application fees; paid through PayApis):
 * orderno, userid, kind (recharge/vipcard/role/apply), account, totalamount, bullamount "0", give,
 * role, applyid, title, status "0" unpaid / "1" paid, addtime, paytime.
 * "withdrawal": userid, bankid, bank_name, account_number, accountType (-1 personal cash, 1 company,
 * 2 J付通 wallet, 3 store wallet), amount, fee, status ("0" 审核中, "1" 已到账, "2" 已驳回), addtime, remark.
 * "bankcard": userid, account_type ("1" personal, "2" company), account_name, account_number,
 * bank_name, branch, isdefault, addtime. "bankbin": prefix, bank_name (card number -> bank).
 * "transfer": userid, kind, target, amount, fee, addtime. "gold_recharge": the points offers.
 * "vip_level": name, threshold, ratio (cash given). "wallet_setting" (one row): ratios, fees, texts.
 */
public class WalletApis {
    /** Account -> the user row's balance field. */
    static final Map<String, String> FIELD = new LinkedHashMap<>();

    static {
        String[] f = {"cash", "cashamount", "com", "comamount", "bull", "bullamount", "gold", "goldbullamount",
                "coin", "coinamount", "sto", "stoamount", "stobus", "stobusamount", "bus", "busCash",
                "futbus", "futBusCash", "commission", "commission", "futcash", "futcash", "futbull", "futbull",
                "bonus", "bonusamount", "channel", "channelamount", "card", "cardamount"};
        for (int i = 0; i < f.length; i += 2) FIELD.put(f[i], f[i + 1]);
    }

    /** The withdrawal accountType -> account, and its screen name. */
    private static final Map<String, String> CASH_ACCOUNT = Map.of("-1", "cash", "1", "com", "2", "sto", "3", "stobus");

    static void register(Map<String, Api> m) {
        PayApis.payable("payorder", o -> "0".equals(Db.s(o, "status")), WalletApis::paid);

        // ---- balances and flows ----
        m.put("user.amount.cash", r -> {
            JsonObject u = r.login();
            String type = r.str("type", "1");
            String acc = "2".equals(type) ? "gold" : "3".equals(type) ? "bull" : "cash";
            double mine = bal(u, acc), com = "cash".equals(acc) ? bal(u, "com") : 0;
            JsonObject setting = setting(r.db);
            JsonObject store = r.db.find("store", "userid", Db.s(u, "id"));
            return Db.obj("amount", Db.money(mine + com), "useramount", Db.money(mine), "comamount", Db.money(com),
                    "yesamount", Db.money(income(r.db, u, acc, LocalDate.now().minusDays(1).toString())),
                    "monthamount", Db.money(income(r.db, u, acc, LocalDate.now().toString().substring(0, 7))),
                    "totalamount", Db.money(income(r.db, u, acc, "")),
                    "role_text", "cash".equals(acc) && bal(u, "futcash") > 0 ? "待领取现金" : "", "role_amount", Db.money(bal(u, "futcash")),
                    "explain", Db.s(setting, "cash".equals(acc) ? "cash_explain" : "bull_explain"),
                    "tel", "cash".equals(acc) ? Db.s(setting, "tel") : "",
                    "issto", store == null ? "0" : "1");
        });
        m.put("user.amount.coinamountcenter", r -> {
            JsonObject u = r.login();
            String date = r.str("date");
            List<JsonObject> rows = flows(r.db, u, "coin", f -> Db.s(f, "flowtime").startsWith(date));
            return Db.obj("coinamount", Db.money(bal(u, "coin")), "list", items(Db.page(rows, r.page(), 10)));
        });
        Object[] sums = {"user.amount.flowUserCash", "cash", "user.amount.flowComCash", "com",
                "user.amount.flowUserGold", "gold", "user.amount.flowUserWb", "bull",
                "user.amount.flowStoCash", "sto", "user.amount.flowstobuscash", "stobus"};
        for (int i = 0; i < sums.length; i += 2) {
            String acc = (String) sums[i + 1];
            m.put((String) sums[i], r -> {
                JsonObject u = r.login();
                return Db.obj("sum", Db.money(bal(u, acc)), "list", items(Db.page(flows(r.db, u, acc, f -> true), r.page(), 10)));
            });
        }
        m.put("user.amount.flowcus", r -> months(r, r.login(), "3".equals(r.str("type")) ? "bull" : "2".equals(r.str("type")) ? "gold" : "cash"));
        m.put("user.amount.flowfutcus", r -> months(r, r.login(), "3".equals(r.str("type")) ? "futbull" : "futcash"));
        // 企业帐户明细, screen "" all, "1" received, "2" paid, "3" withdrawn.
        m.put("user.amount.flowcom", r -> {
            JsonObject u = r.login();
            String kind = Map.of("1", "receive", "2", "pay", "3", "cash").getOrDefault(r.str("screen"), "");
            List<JsonObject> rows = flows(r.db, u, "com", f -> kind.isEmpty() || kind.equals(Db.s(f, "kind")));
            return Db.obj("list", items(Db.page(rows, r.page(), 10)));
        });
        // Goods money of a business: incometype "1" received (account bus, and the takings of the
        // user's store), "2" still to come (futbus).
        m.put("user.amount.flowbusincome", r -> {
            JsonObject me = r.login();
            JsonObject u = r.str("customerid").isEmpty() ? me : r.db.get("user", r.str("customerid"));
            if (u == null) u = me;
            List<JsonObject> rows = flows(r.db, u, "2".equals(r.str("incometype")) ? "futbus" : "bus", f -> true);
            if (!"2".equals(r.str("incometype"))) {
                JsonObject store = r.db.find("store", "userid", Db.s(u, "id"));
                for (JsonObject p : r.db.where("store_pay", "storeid", store == null ? "-" : Db.s(store, "id")))
                    rows.add(Db.obj("flowid", Db.s(p, "orderno").isEmpty() ? "S" + Db.s(p, "id") : Db.s(p, "orderno"),
                            "flowname", "门店收款", "flowtime", first(p, "paytime", "addtime"), "amount", Db.money(Db.d(p, "amount")), "direction", "1"));
                rows.sort(NEWEST);
            }
            return Db.obj("list", items(Db.page(rows, r.page(), 10)));
        });
        // 个人积分: the points grouped by where they came from and where they went.
        m.put("user.amount.userbullanmount", r -> {
            JsonObject u = r.login();
            JsonArray groups = new JsonArray();
            String[][] sides = {{"1", "已获得积分"}, {"2", "已使用积分"}};
            for (String[] side : sides) {
                Map<String, Double> by = new LinkedHashMap<>();
                double total = 0;
                for (JsonObject f : flows(r.db, u, "bull", f -> side[0].equals(Db.s(f, "direction")))) {
                    by.merge(Db.s(f, "flowname"), Db.d(f, "amount"), Double::sum);
                    total += Db.d(f, "amount");
                }
                JsonArray list = new JsonArray();
                by.forEach((k, v) -> list.add(Db.obj("title", k, "amount", Db.money(v))));
                groups.add(Db.obj("title", side[1], "amount", Db.money(total), "bulllist", list));
            }
            return Db.obj("totalamount", Db.money(bal(u, "bull")), "explain", Db.s(setting(r.db), "bull_explain"), "totalbull", groups);
        });

        // ---- exchanges and transfers (the fund password is checked first) ----
        m.put("user.amount.balanceToPointView", r -> {
            JsonObject u = r.login();
            return Db.obj("amount", Db.money(bal(u, "cash")), "balanceToPointRatio", Db.s(setting(r.db), "balanceToPointRatio"));
        });
        m.put("user.amount.balanceToPoint", r -> {
            JsonObject u = r.login();
            double num = amount(r, "num", "请输入转出数量");
            checkPay(r, u);
            need(u, "cash", num, "余额不足");
            double points = num * Db.d(setting(r.db), "balanceToPointRatio");
            move(r.db, u, "cash", -num, "余额兑换积分");
            move(r.db, u, "gold", points, "余额兑换积分");
            r.msg("兑换成功");
            return "";
        });
        m.put("user.amount.pointToBalanceView", r -> {
            JsonObject u = r.login();
            return Db.obj("amount", Db.money(bal(u, "gold")), "pointToBalanceRatio", Db.d(setting(r.db), "pointToBalanceRatio"));
        });
        m.put("user.amount.pointToBalance", r -> {
            JsonObject u = r.login();
            double num = amount(r, "num", "请输入兑换数量");
            checkPay(r, u);
            need(u, "gold", num, "积分不足");
            double cash = Math.floor(num * Db.d(setting(r.db), "pointToBalanceRatio") * 100) / 100;
            move(r.db, u, "gold", -num, "积分兑换现金");
            move(r.db, u, "cash", cash, "积分兑换现金");
            r.msg("兑换成功");
            return "";
        });
        m.put("user.amount.exchangeintoview", r -> Db.obj("amount", Db.money(bal(r.login(), "cash"))));
        m.put("user.amount.exchangeinto", r -> {
            JsonObject u = r.login();
            double num = amount(r, "amount", "输入转入数量");
            checkPay(r, u);
            need(u, "cash", num, "余额不足");
            move(r.db, u, "cash", -num, "转入钱包");
            move(r.db, u, "coin", num, "余额转入");
            r.msg("转入成功");
            return "";
        });
        m.put("user.amount.exchangeapply", r -> {
            JsonObject u = r.login();
            double num = amount(r, "amount", "输入转出数量");
            checkPay(r, u);
            need(u, "coin", num, "钱包余额不足");
            move(r.db, u, "coin", -num, "转出到余额");
            move(r.db, u, "cash", num, "钱包转出");
            r.msg("提交成功");
            return "";
        });
        m.put("user.amount.givePointsToOther", r -> {
            JsonObject u = r.login();
            String mobile = r.need("mobile", "请输入手机号码");
            double num = amount(r, "num", "请输入转出数量");
            JsonObject to = r.db.find("user", "mobile", mobile);
            if (to == null) throw new ApiError("该用户不存在");
            if (to == u) throw new ApiError("不能赠送给自己");
            checkPay(r, u);
            need(u, "gold", num, "积分不足");
            move(r.db, u, "gold", -num, "赠送积分给" + mobile, "fromuserid", Db.s(to, "id"));
            move(r.db, to, "gold", num, "收到" + Db.s(u, "mobile") + "赠送的积分", "fromuserid", Db.s(u, "id"));
            r.db.insert("transfer", "userid", Db.s(u, "id"), "kind", "points", "target", mobile, "amount", Db.money(num), "fee", "0.00", "addtime", Db.now());
            r.msg("赠送成功");
            return "";
        });
        m.put("user.transfer.wbtinfo", r -> {
            JsonObject u = r.login();
            JsonObject s = setting(r.db);
            return Db.obj("amount", Db.money(bal(u, "bull")), "text", Db.s(s, "smiletoken_text"),
                    "feeratio", "手续费" + Db.s(s, "smiletoken_fee") + "%");
        });
        m.put("user.transfer.smiletoken", r -> {
            JsonObject u = r.login();
            String target = r.need("mobile", "请输入SmileToken的邮箱/手机账号");
            double num = amount(r, "amount", "请输入转出数量");
            checkPay(r, u);
            double fee = Math.ceil(num * Db.d(setting(r.db), "smiletoken_fee")) / 100;
            need(u, "bull", num, "积分不足");
            move(r.db, u, "bull", -num, "转出至SmileToken");
            r.db.insert("transfer", "userid", Db.s(u, "id"), "kind", "smiletoken", "target", target, "amount", Db.money(num - fee),
                    "fee", Db.money(fee), "addtime", Db.now());
            r.msg("转出成功");
            return "";
        });

        // ---- recharges: an unpaid payorder, paid at the cashier ----
        m.put("user.amount.rechargereq", r -> {
            JsonObject u = r.login();
            double amount = amount(r, "amount", "请输入充值金额");
            boolean points = "3".equals(r.str("type"));
            return Db.obj("orderno", Db.s(order(r, u, "recharge", points ? "bull" : "cash", amount, 0, points ? "积分充值" : "现金充值"), "orderno"));
        });
        m.put("user.amount.goldrechargelist", r -> {
            r.login();
            return r.db.all("gold_recharge");
        });
        m.put("user.amount.goldrechargereq", r -> {
            JsonObject u = r.login();
            JsonObject offer = r.db.find("gold_recharge", "recharge_amount", r.need("recharge_amount", "请选择充值金额"));
            if (offer == null) throw new ApiError("请选择充值金额");
            JsonObject o = order(r, u, "recharge", "gold", Db.d(offer, "recharge_amount"),
                    Db.d(offer, "recharge") + Db.d(offer, "recharge_give") - Db.d(offer, "recharge_amount"), "积分充值");
            return Db.obj("orderno", Db.s(o, "orderno"));
        });
        m.put("user.amount.membercardinfo", r -> {
            JsonObject u = r.login();
            double total = 0;
            for (JsonObject o : r.db.where("payorder", "userid", Db.s(u, "id"), "kind", "vipcard", "status", "1"))
                total += Db.d(o, "totalamount");
            List<JsonObject> levels = r.db.all("vip_level");
            int level = -1;
            for (int i = 0; i < levels.size(); i++)
                if (total >= Db.d(levels.get(i), "threshold")) level = i;
            return Db.obj("cardamount", Db.money(bal(u, "card")), "totalRecharge", Db.money(total),
                    "cardLevel", String.valueOf(level), "levelInfo", levels);
        });
        m.put("user.amount.membercardrechargereq", r -> {
            JsonObject u = r.login();
            double amount = amount(r, "amount", "请输入充值金额");
            return Db.obj("orderno", Db.s(order(r, u, "vipcard", "card", amount, 0, "会员卡充值"), "orderno"));
        });

        // ---- withdrawals ----
        m.put("user.withdrawals.index", r -> {
            JsonObject u = r.login();
            JsonObject s = setting(r.db);
            JsonObject bank = defaultBank(r.db, Db.s(u, "id"));
            JsonObject data = Db.obj("defaultBank", bank == null ? Db.obj("id", "", "bank_name", "", "account_type", "", "account_number", "")
                            : Db.pick(bank, "id", "bank_name", "account_type", "account_number"),
                    "cashamount", Db.money(bal(u, "cash")), "comamount", Db.money(bal(u, "com")),
                    "stoamount", Db.money(bal(u, "sto")), "stobusamount", Db.money(bal(u, "stobus")),
                    "userWithdrawals", withdrawnThisMonth(r.db, Db.s(u, "id")),
                    "isUserComStatus", bal(u, "com") > 0 ? "1" : "0",
                    "titlestr", Db.s(s, "cash_title"), "content", Db.s(s, "cash_content"),
                    "info", "最低提现" + Db.s(s, "cash_min") + "元", "cominfo", "最低提现" + Db.s(s, "cash_min") + "元");
            for (String k : new String[]{"personLimit", "personPro", "compersonLimit", "compersonPro", "stoersonLimit",
                    "stopersonPro", "stobuspersonLimit", "stobuspersonPro"})
                Db.set(data, k, Db.d(s, k));
            Db.set(data, "cashpersonproshow", "1", "compersonproshow", "1");
            return data;
        });
        m.put("user.withdrawals.add", r -> {
            JsonObject u = r.login();
            String type = r.str("accountType", "-1");
            String acc = CASH_ACCOUNT.get(type);
            if (acc == null) throw new ApiError("账户类型有误");
            JsonObject bank = r.db.get("bankcard", r.need("bankid", "请先绑定银行卡"));
            if (bank == null || !Db.s(bank, "userid").equals(Db.s(u, "id"))) throw new ApiError("请先绑定银行卡");
            double amount = amount(r, "amount", "金额有误请重新输入!");
            JsonObject s = setting(r.db);
            if (amount < Db.d(s, "cash_min")) throw new ApiError("最低提现" + Db.s(s, "cash_min") + "元");
            checkPay(r, u);
            need(u, acc, amount, "可提现金额不足");
            double fee = fee(s, type, withdrawnThisMonth(r.db, Db.s(u, "id")), amount);
            JsonObject w = r.db.insert("withdrawal", "userid", Db.s(u, "id"), "bankid", Db.s(bank, "id"),
                    "bank_name", Db.s(bank, "bank_name"), "account_number", Db.s(bank, "account_number"), "accountType", type,
                    "amount", Db.money(amount), "fee", Db.money(fee), "status", "0", "addtime", Db.now(), "remark", "预计1-3个工作日到账");
            move(r.db, u, acc, -amount, "提现", "kind", "cash", "orderno", "W" + Db.s(w, "id"));
            r.msg("提现申请成功");
            return Db.obj("id", Db.s(w, "id"));
        });
        m.put("user.withdrawals.detail", r -> withdrawalItem(mineRow(r, "withdrawal", r.need("id", "缺少提现记录"), "提现记录不存在")));
        m.put("user.withdrawals.list", r -> {
            JsonObject u = r.login();
            List<JsonObject> rows = r.db.where("withdrawal", "userid", Db.s(u, "id"));
            rows.sort(Comparator.comparing((JsonObject w) -> Db.s(w, "addtime")).thenComparing(w -> Db.i(w, "id")).reversed());
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject w : Db.page(rows, r.page(), 10)) list.add(withdrawalItem(w));
            return Db.obj("list", list);
        });

        // ---- bank cards ----
        m.put("user.user.banklist", r -> {
            JsonObject u = r.login();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : r.db.where("bankcard", "userid", Db.s(u, "id")))
                list.add(Db.pick(b, "id", "account_number", "account_type", "bank_name", "account_name", "branch", "isdefault"));
            return Db.obj("list", list);
        });
        m.put("user.user.checkBankNumber", r -> bankName(r.db, r.str("account_number")));
        m.put("user.user.addbank", r -> {
            JsonObject u = r.login();
            String number = r.need("account_number", "请输入银行卡号").replace(" ", "");
            String name = r.need("account_name", "请输入开户名称");
            String branch = r.need("branch", "请输入开户支行名称");
            if (!number.matches("\\d{8,30}")) throw new ApiError("银行卡号格式不正确");
            if (r.db.find("bankcard", "userid", Db.s(u, "id"), "account_number", number) != null) throw new ApiError("该银行卡已添加");
            String type = "2".equals(r.str("account_type")) ? "2" : "1";
            if ("1".equals(type) && !Db.s(u, "realname").isEmpty() && !name.equals(Db.s(u, "realname")))
                throw new ApiError("开户名称须与实名认证姓名一致");
            String bankName = r.str("bank_type_name").trim();
            if (bankName.isEmpty()) bankName = bankName(r.db, number);
            if (bankName.isEmpty()) throw new ApiError("请输入开户银行");
            boolean first = r.db.where("bankcard", "userid", Db.s(u, "id")).isEmpty();
            r.db.insert("bankcard", "userid", Db.s(u, "id"), "account_type", type, "account_name", name,
                    "account_number", number, "bank_name", bankName, "branch", branch, "isdefault", first ? "1" : "0", "addtime", Db.now());
            Db.set(u, "banknumber", String.valueOf(r.db.where("bankcard", "userid", Db.s(u, "id")).size()));
            r.msg("添加成功");
            return "";
        });
    }

    // ---------------------------------------------------------------- money

    /** A balance of the user. */
    static double bal(JsonObject u, String account) {
        return Db.d(u, FIELD.get(account));
    }

    /**
     * Changes a balance by delta and records the flow ("amount" positive, "direction" 1 in / 2 out);
     * extra are more fields of the flow (kind, fromuserid, orderno…). Returns the flow.
     */
    public static JsonObject move(Db db, JsonObject u, String account, double delta, String flowname, Object... extra) {
        Db.set(u, FIELD.get(account), Db.money(bal(u, account) + delta));
        return flow(db, u, account, delta, flowname, extra);
    }

    /** Records a flow of a change already made to the balance (e.g. by PayApis). */
    public static JsonObject flow(Db db, JsonObject u, String account, double delta, String flowname, Object... extra) {
        JsonObject f = db.insert("flow", Db.set(Db.obj("userid", Db.s(u, "id"), "account", account, "flowname", flowname,
                "flowtime", Db.now(), "amount", Db.money(Math.abs(delta)), "direction", delta >= 0 ? "1" : "2",
                "kind", delta >= 0 ? "receive" : "pay"), extra));
        Db.set(f, "flowid", "F" + Db.now().replaceAll("\\D", "") + Db.s(f, "id"));
        return f;
    }

    /** ApiError(msg) unless the balance covers the amount. */
    static void need(JsonObject u, String account, double amount, String msg) throws ApiError {
        if (bal(u, account) + 0.005 < amount) throw new ApiError(msg);
    }

    /** A positive amount field. */
    static double amount(Req r, String field, String msg) throws ApiError {
        double v = r.dec(field, 0);
        if (v <= 0) throw new ApiError(msg);
        return Math.round(v * 100) / 100.0;
    }

    /**
     * Checks the fund password as the app sends it (md5), like PayApis: 50001 none set, 50002
     * wrong, 50000 after three wrong tries (until a new one is set).
     */
    static void checkPay(Req r, JsonObject u) throws ApiError {
        String pwd = Db.s(u, "paypwd");
        if (pwd.isEmpty()) throw new ApiError(50001, "请先设置资金密码");
        if (pwd.equals(Db.s(u, "paypwd_locked"))) throw new ApiError(50000, "支付密码错误超过三次,请重新设置!");
        if (!pwd.equalsIgnoreCase(r.str("paypwd"))) {
            int wrong = Db.i(u, "paypwd_errors") + 1;
            Db.set(u, "paypwd_errors", String.valueOf(wrong));
            if (wrong >= 3) {
                Db.set(u, "paypwd_locked", pwd, "paypwd_errors", "0");
                throw new ApiError(50000, "支付密码错误超过三次,请重新设置!");
            }
            throw new ApiError(50002, "资金密码错误，还可输入" + (3 - wrong) + "次");
        }
        Db.set(u, "paypwd_errors", "0");
    }

    static JsonObject setting(Db db) {
        List<JsonObject> rows = db.all("wallet_setting");
        return rows.isEmpty() ? new JsonObject() : rows.get(0);
    }

    // ---------------------------------------------------------------- flows

    static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject f) -> Db.s(f, "flowtime"))
            .thenComparing(f -> Db.i(f, "id")).reversed();

    /** The user's flows of an account, newest first. */
    static List<JsonObject> flows(Db db, JsonObject u, String account, Predicate<JsonObject> p) {
        List<JsonObject> rows = db.where("flow", f -> Db.s(f, "userid").equals(Db.s(u, "id"))
                && account.equals(Db.s(f, "account")) && p.test(f));
        rows.sort(NEWEST);
        return rows;
    }

    /** Flows as the lists read them. */
    static List<JsonObject> items(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : rows) out.add(Db.pick(f, "flowid", "flowname", "flowtime", "amount", "direction"));
        return out;
    }

    /** Money that came in on an account at times starting with prefix ("" all time). */
    static double income(Db db, JsonObject u, String account, String prefix) {
        double sum = 0;
        for (JsonObject f : flows(db, u, account, f -> "1".equals(Db.s(f, "direction")) && Db.s(f, "flowtime").startsWith(prefix)))
            sum += Db.d(f, "amount");
        return sum;
    }

    /** "2024年05月" -> "2024-05" ("" stays ""). */
    static String month(String label) {
        return label.replaceAll("(\\d{4})\\D+(\\d{1,2})\\D*", "$1-$2").replaceAll("-(\\d)$", "-0$1");
    }

    /**
     * A page of an account's flows (month filter begintime), grouped by month with the month's
     * income and spending: [{datetime, revenueAmount, expenseAmount, data:[…]}]. Page 1 always
     * holds one group (the app reads the first group's rows).
     */
    static JsonObject months(Req r, JsonObject u, String account) {
        String m = month(r.str("begintime"));
        return monthGroups(r, flows(r.db, u, account, f -> Db.s(f, "flowtime").startsWith(m)), m);
    }

    static JsonObject monthGroups(Req r, List<JsonObject> all, String filter) {
        return monthGroups(r, all, filter, f -> Db.pick(f, "flowname", "flowtime", "amount", "direction"));
    }

    static JsonObject monthGroups(Req r, List<JsonObject> all, String filter, Function<JsonObject, JsonObject> item) {
        List<JsonObject> groups = new ArrayList<>();
        Map<String, JsonObject> byMonth = new LinkedHashMap<>();
        for (JsonObject f : Db.page(all, r.page(), 10)) {
            String key = Db.s(f, "flowtime").substring(0, 7);
            JsonObject g = byMonth.get(key);
            if (g == null) {
                double in = 0, out = 0;
                for (JsonObject x : all)
                    if (Db.s(x, "flowtime").startsWith(key)) {
                        if ("1".equals(Db.s(x, "direction"))) in += Db.d(x, "amount");
                        else out += Db.d(x, "amount");
                    }
                g = Db.obj("datetime", label(key), "revenueAmount", Db.money(in), "expenseAmount", Db.money(out), "data", new JsonArray());
                byMonth.put(key, g);
                groups.add(g);
            }
            g.getAsJsonArray("data").add(item.apply(f));
        }
        if (groups.isEmpty() && r.page() == 1)
            groups.add(Db.obj("datetime", label(filter.isEmpty() ? LocalDate.now().toString().substring(0, 7) : filter),
                    "revenueAmount", "0.00", "expenseAmount", "0.00", "data", new JsonArray()));
        return Db.obj("list", groups);
    }

    /** "2024-05" -> "2024年05月". */
    static String label(String month) {
        return month.length() < 7 ? month : month.substring(0, 4) + "年" + month.substring(5, 7) + "月";
    }

    // ---------------------------------------------------------------- orders

    /** A new unpaid payorder for the cashier. */
    static JsonObject order(Req r, JsonObject u, String kind, String account, double amount, double give, String title, Object... extra) {
        JsonObject o = r.db.insert("payorder", Db.set(Db.obj("userid", Db.s(u, "id"), "kind", kind, "account", account,
                "totalamount", Db.money(amount), "bullamount", "0", "give", Db.money(give), "title", title,
                "status", "0", "addtime", Db.now()), extra));
        Db.set(o, "orderno", "R" + Db.now().replaceAll("\\D", "") + Db.s(o, "id"));
        return o;
    }

    /** A payorder paid at the cashier: credits the account, upgrades the role or moves the application on. */
    static void paid(Req r, JsonObject o) {
        JsonObject u = r.db.get("user", Db.s(o, "userid"));
        Db.set(o, "status", "1", "paytime", Db.now());
        if ("blance".equals(Db.s(o, "paytype")))
            flow(r.db, u, "cash", -Db.d(o, "totalamount"), "支付" + Db.s(o, "title"), "orderno", Db.s(o, "orderno"));
        double amount = Db.d(o, "totalamount") + Db.d(o, "give");
        switch (Db.s(o, "kind")) {
            case "recharge":
                move(r.db, u, Db.s(o, "account"), amount, Db.s(o, "title"), "orderno", Db.s(o, "orderno"));
                MsgApis.notice(r.db, MsgApis.RECHARGE, Db.s(u, "id"), "kind", "TextMessage", "content",
                        Db.s(o, "title") + Db.money(amount) + "已到账，订单号" + Db.s(o, "orderno"), "extra", Db.obj("title", "充值成功").toString());
                break;
            case "vipcard": {
                move(r.db, u, "card", Db.d(o, "totalamount"), "会员卡充值", "orderno", Db.s(o, "orderno"));
                double give = 0;
                for (JsonObject l : r.db.all("vip_level"))
                    if (Db.d(o, "totalamount") >= Db.d(l, "threshold")) give = Db.d(l, "ratio");
                if (give > 0) move(r.db, u, "cash", give, "会员卡充值赠送", "orderno", Db.s(o, "orderno"));
                break;
            }
            case "role":
                TeamApis.upgrade(r.db, u, Db.s(o, "role"));
                break;
            case "apply":
                Db.set(r.db.get("role_apply", Db.s(o, "applyid")), "status", "1");
                break;
        }
    }

    // ---------------------------------------------------------------- withdrawals, cards

    private static JsonObject mineRow(Req r, String table, String id, String msg) throws ApiError {
        JsonObject row = r.db.need(table, id, msg);
        if (!Db.s(row, "userid").equals(Db.s(r.login(), "id"))) throw new ApiError(msg);
        return row;
    }

    private static JsonObject withdrawalItem(JsonObject w) {
        String status = Db.s(w, "status");
        return Db.set(Db.pick(w, "id", "amount", "fee", "bank_name", "account_number", "addtime", "remark", "status"),
                "status_text", "1".equals(status) ? "已到账" : "2".equals(status) ? "已驳回" : "审核中");
    }

    /** What the user asked to withdraw this month (the free quota is counted against it). */
    private static double withdrawnThisMonth(Db db, String uid) {
        String month = LocalDate.now().toString().substring(0, 7);
        double sum = 0;
        for (JsonObject w : db.where("withdrawal", x -> Db.s(x, "userid").equals(uid) && Db.s(x, "addtime").startsWith(month)
                && !"2".equals(Db.s(x, "status"))))
            sum += Db.d(w, "amount");
        return sum;
    }

    /** The fee as the app works it out: free up to the month's limit, then a percentage. */
    private static double fee(JsonObject s, String type, double withdrawn, double amount) {
        String[] k = "1".equals(type) ? new String[]{"compersonLimit", "compersonPro"} : "2".equals(type)
                ? new String[]{"stoersonLimit", "stopersonPro"} : "3".equals(type)
                ? new String[]{"stobuspersonLimit", "stobuspersonPro"} : new String[]{"personLimit", "personPro"};
        double limit = Db.d(s, k[0]), pro = Db.d(s, k[1]) / 100.0;
        double charged = withdrawn >= limit ? amount : Math.max(0, withdrawn + amount - limit);
        return Math.round(charged * pro * 100) / 100.0;
    }

    private static JsonObject defaultBank(Db db, String uid) {
        JsonObject b = db.find("bankcard", "userid", uid, "isdefault", "1");
        return b != null ? b : db.find("bankcard", "userid", uid);
    }

    /** The bank of a card number by its leading digits ("" when unknown). */
    private static String bankName(Db db, String number) {
        String best = "";
        int len = 0;
        for (JsonObject b : db.all("bankbin")) {
            String p = Db.s(b, "prefix");
            if (number.startsWith(p) && p.length() > len) {
                best = Db.s(b, "bank_name");
                len = p.length();
            }
        }
        return best;
    }

    private static String first(JsonObject row, String... fields) {
        for (String f : fields)
            if (!Db.s(row, f).isEmpty()) return Db.s(row, f);
        return "";
    }
}
