package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Account and session: user.login.*, user.register.*, user.public.*, user.index.*, user.user.*
 * (profile, passwords, mobile), user.auth.*, User.Collection.*.
 * Table "user": id, mobile, email, nickname, realname, sex, headerpic, role, role_text, parentid,
 * loginpwd, paypwd (md5 as the app sends), isnameauth, amounts, openid, applylist, maplist…
 */
public class UserApis {
    static void register(Map<String, Api> m) {
        m.put("user.public.getcountrycode", r -> r.db.all("countrycode"));
        m.put("user.public.sendvalicode", r -> sendCode(r, r.need("mobile", "请输入手机号"), "mobile"));
        m.put("user.public.sendemailvalicode", r -> sendCode(r, r.need("email", "请输入邮箱"), "email"));
        m.put("user.register.register", UserApis::registerUser);
        m.put("user.login.login", r -> loginByCode(r, r.need("username", "请输入手机账号")));
        m.put("user.login.safetyvalicode", r -> loginByCode(r, r.need("username", "请输入账号")));
        m.put("user.login.thirdparty", r -> {
            JsonObject u = r.db.find("user", "openid", r.need("openid", "授权失败"));
            if (u == null) return Db.obj("isBindMobile", "1");
            return Db.obj("isBindMobile", "0", "mtoken", Session.login(r.db, u), "role", Db.s(u, "role"), "type", "1");
        });
        m.put("user.login.wxlogin", r -> {
            String mobile = r.need("mobile", "请输入手机号");
            Session.checkCode(r.db, mobile, r.str("valicode"));
            JsonObject u = r.db.find("user", "mobile", mobile);
            if (u == null) u = newUser(r, mobile, "", null);
            Db.set(u, "openid", r.need("openid", "授权失败"));
            return Db.obj("mtoken", Session.login(r.db, u));
        });
        m.put("user.user.validforget", r -> {
            String account = r.need("username", "请输入账号");
            JsonObject u = account(r, account);
            if (u == null) throw new ApiError("该账号未注册");
            String pwd = r.need("loginpwd", "请输入密码");
            if (!pwd.equals(r.str("confirmpwd"))) throw new ApiError("两次输入的密码不一致");
            Session.checkCode(r.db, account, r.str("valicode"));
            Db.set(u, "loginpwd", pwd);
            r.msg("密码已找回");
            return "";
        });
        m.put("user.index.main", r -> main(r, r.login()));
    }

    /** A user by mobile or email. */
    static JsonObject account(Req r, String account) {
        JsonObject u = r.db.find("user", "mobile", account);
        return u != null ? u : r.db.find("user", "email", account);
    }

    private static Object sendCode(Req r, String account, String kind) throws ApiError {
        String type = r.str("sendType");
        boolean known = account(r, account) != null;
        if (type.startsWith("register") && known) throw new ApiError("mobile".equals(kind) ? "该手机号已注册" : "该邮箱已注册");
        if ((type.startsWith("login") || type.startsWith("forget") || type.startsWith("safety")) && !known)
            throw new ApiError("mobile".equals(kind) ? "该手机号未注册，请先注册" : "该邮箱未注册，请先注册");
        Session.sendCode(r.db, account, type);
        r.msg("验证码已发送");
        return "";
    }

    private static Object registerUser(Req r) throws ApiError {
        boolean byMail = "2".equals(r.str("sourcetype"));
        String account = byMail ? r.need("email", "请输入邮箱") : r.need("mobile", "请输入手机号");
        if (account(r, account) != null) throw new ApiError(byMail ? "该邮箱已注册" : "该手机号已注册");
        JsonObject parent = null;
        if (!r.str("parentmobile").isEmpty()) {
            parent = r.db.find("user", "mobile", r.str("parentmobile"));
            if (parent == null) throw new ApiError("推荐人不存在");
        }
        Session.checkCode(r.db, account, r.str("valicode"));
        newUser(r, byMail ? "" : account, byMail ? account : "", parent);
        r.msg("注册成功");
        return "";
    }

    static JsonObject newUser(Req r, String mobile, String email, JsonObject parent) {
        String name = mobile.isEmpty() ? email.replaceAll("@.*", "") : "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
        JsonArray maplist = new JsonArray();
        maplist.add(Db.obj("name", "推广码", "role", "1", "type", "1"));
        return r.db.insert("user", "mobile", mobile, "email", email, "countrycode", r.str("countrycode", "86"),
                "nickname", name, "realname", "", "sex", "0", "headerpic", r.base() + "img/avatar.png",
                "isnameauth", "0", "role", "1", "role_text", "消费者", "parentid", Db.s(parent, "id"),
                "loginpwd", "", "paypwd", "", "cashamount", "0.00", "bullamount", "0.00", "commission", "0.00",
                "comamount", "0.00", "goldbullamount", "0.00", "is_distributor", "0",
                "customer_code", String.valueOf(100000 + Integer.parseInt(r.db.nextId("user"))),
                "create_time", Db.now(), "applylist", new JsonArray(), "maplist", maplist);
    }

    private static Object loginByCode(Req r, String account) throws ApiError {
        JsonObject u = account(r, account);
        if (u == null) throw new ApiError("该账号未注册，请先注册");
        Session.checkCode(r.db, account, r.str("valicode"));
        r.msg("登录成功");
        return Db.obj("mtoken", Session.login(r.db, u), "userid", Db.s(u, "id"), "role", Db.s(u, "role"));
    }

    /** The mine tab's data, read by the app as a whole UserModel (code, msg, data). */
    static JsonObject main(Req r, JsonObject u) {
        String uid = Db.s(u, "id");
        String mobile = Db.s(u, "mobile");
        JsonObject info = Db.pick(u, "nickname", "realname", "sex", "headerpic", "isnameauth", "idnumber", "borndate",
                "area", "area_code", "banknumber", "mobile", "email", "role", "role_text", "rechargeStr",
                "customer_code", "grade", "is_distributor", "zhi_grade", "is_direct");
        Db.set(info, "mtoken", r.token(), "completemobile", mobile,
                "mobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile,
                "isloginpwd", Db.s(u, "loginpwd").isEmpty() ? "0" : "1",
                "payDec", Db.s(u, "paypwd").isEmpty() ? "0" : "1",
                "logisticsDec", String.valueOf(r.db.where("address", "userid", uid).size()));
        JsonObject data = Db.obj("userinfo", info,
                "amountInfo", Db.pick(u, "commission", "cashamount", "bullamount", "comamount", "goldbullamount"),
                "usericonlist", r.db.all("usericon"), "isthirdservice", "0", "thirdservice", new JsonArray(),
                "applylist", orEmpty(u, "applylist"), "maplist", orEmpty(u, "maplist"),
                "productunit", "积分", "isexam", "0", "hasupgrade", "0",
                "ispartner", "9".equals(Db.s(u, "role")) ? "1" : "0", "partnerUrl", "", "rolePartnerName", "",
                "vip_rule_url", r.base() + "web/Introduction/Index/vipRule",
                "tips", "1".equals(Db.s(u, "is_distributor")) ? "" : "您还不是推广员，购买会员后可推广",
                "partner", Db.obj("direct", String.valueOf(r.db.where("user", "parentid", uid).size()),
                        "total", String.valueOf(team(r.db, uid))),
                "futList", Db.obj("cash", money(u, "futcash"), "profit", money(u, "futprofit"), "bull", money(u, "futbull")),
                "bus", Db.obj("busCash", money(u, "busCash"), "futBusCash", money(u, "futBusCash")),
                "bonus", Db.obj("total_amount", money(u, "bonusamount"), "bouns", new JsonArray()),
                "agent", Db.obj("stoCountSheng", "0", "stoFlowBullSheng", "0.00", "stoFlowCashSheng", "0.00",
                        "stoCountShi", "0", "stoFlowBullShi", "0.00", "stoFlowCashShi", "0.00",
                        "stoCountQu", "0", "stoFlowBullQu", "0.00", "stoFlowCashQu", "0.00"));
        JsonObject store = r.db.find("store", "userid", uid);
        double flow = 0, share = 0;
        for (JsonObject p : r.db.where("store_pay", "storeid", Db.s(store, "id"))) {
            flow += Db.d(p, "amount");
            share += Db.d(p, "share");
        }
        Db.set(data, "stocode", Db.s(store, "stocode"),
                "stobusinessUrl", store == null ? "" : r.base() + "web/store/" + Db.s(store, "id"),
                "businessUrl", store == null ? "" : r.base() + "web/store/" + Db.s(store, "id"),
                "sto", Db.obj("stoFlow", String.format("%.3f", flow), "stoFlowCom", Db.money(flow),
                        "stoFlowShare", Db.money(share),
                        "storeCount", String.valueOf(r.db.where("store", "reco_userid", uid).size()),
                        "stoUserCount", String.valueOf(store == null ? 0 : r.db.where("user", "fanstoreid", Db.s(store, "id")).size())));
        return data;
    }

    private static JsonElement orEmpty(JsonObject u, String field) {
        return u.has(field) ? u.get(field) : new JsonArray();
    }

    private static String money(JsonObject row, String field) {
        return Db.money(Db.d(row, field));
    }

    /** The size of the user's team: everyone below the user through parentid. */
    static int team(Db db, String uid) {
        int n = 0;
        for (JsonObject c : db.where("user", "parentid", uid))
            n += 1 + team(db, Db.s(c, "id"));
        return n;
    }
}
