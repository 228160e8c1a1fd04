/*
 * Registers the user API handlers in a map by name: sending codes, registration, code-based and
 * third-party login, password reset, the mine-tab summary, profile edits, real-name requests and
 * merchant join requests. Handlers read request fields through Req, read and change rows of "user"
 * and other tables in Db, and check codes through Session. A password, mobile or email change
 * needs an earlier valid* call, which replaces the user's safety row with a fresh encrypt value.
 * The update call must send that value back, and safety() deletes the row once it has matched.
 */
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
 * Account changes: "safety" {userid, encrypt, verity, sourcetype, time} (a passed safety check,
 * used once by the change it allows); "auth_log" {userid, kind, realname, idnumber, idcardimg,
 * status "2" waiting / "1" passed / "0" refused, remark, addtime} (real-name requests);
 * "applyenter" {userid, truename, mobile, enterintro, status, addtime} (入驻 requests);
 * "contactus" {title, content}. (The comment lists user.index.evaluatelist/delevaluate are ShopApis'.)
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
        account(m);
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
                "bonus", Db.obj("total_amount", money(u, "bonusamount"), "bouns", TeamApis.bonusTiers(r.db, uid)),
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

    // ---------------------------------------------------------------- the account

    private static void account(Map<String, Api> m) {
        // Only the fields sent are changed: nickname, sex, headerpic (an uploaded key), borndate, area.
        m.put("user.user.updateInfo", r -> {
            JsonObject u = r.login();
            if (r.f.containsKey("nickname")) Db.set(u, "nickname", r.need("nickname", "请输入昵称"));
            if (r.f.containsKey("sex")) Db.set(u, "sex", r.str("sex"));
            if (r.f.containsKey("borndate")) Db.set(u, "borndate", r.str("borndate"));
            if (r.f.containsKey("headerpic")) Db.set(u, "headerpic", TeamApis.imageUrl(r, r.need("headerpic", "请上传头像")));
            if (r.f.containsKey("area_code")) Db.set(u, "area", r.need("area", "请选择地区"), "area_code", r.str("area_code"));
            r.msg("修改成功");
            return "";
        });
        // The safety check before a change: the code sent to the mobile (sourcetype 1) or email (2).
        String[][] checks = {{"user.user.validloginpwd", "loginpwd"}, {"user.user.validpaypwd", "paypwd"},
                {"user.user.validmobile", "mobile"}, {"user.user.validemail", "email"}, {"user.setting.validatedrawpwd", "drawpwd"}};
        for (String[] c : checks)
            m.put(c[0], r -> {
                JsonObject u = r.login();
                String type = "2".equals(r.str("sourcetype")) ? "2" : "1";
                String account = Db.s(u, "1".equals(type) ? "mobile" : "email");
                if (account.isEmpty()) throw new ApiError("1".equals(type) ? "未绑定手机号" : "未绑定邮箱");
                Session.checkCode(r.db, account, r.str("valicode"));
                r.db.deleteWhere("safety", x -> Db.s(x, "userid").equals(Db.s(u, "id")));
                String encrypt = Session.md5(Db.s(u, "id") + c[1] + System.nanoTime());
                r.db.insert("safety", "userid", Db.s(u, "id"), "encrypt", encrypt, "verity", c[1], "sourcetype", type, "time", Db.now());
                return Db.obj("encrypt", encrypt, "sourcetype", type);
            });
        m.put("user.user.updateloginpwd", r -> {
            JsonObject u = r.login();
            String pwd = r.need("loginpwd", "请输入登录密码");
            if (!pwd.equals(r.str("confirmpwd"))) throw new ApiError("两次输入的密码不一致");
            safety(r, u, "loginpwd");
            Db.set(u, "loginpwd", pwd);
            r.msg("修改成功");
            return "";
        });
        m.put("user.user.updatepaypwd", r -> {
            JsonObject u = r.login();
            String pwd = r.need("paypwd", "请输入资金密码");
            safety(r, u, "paypwd");
            Db.set(u, "paypwd", pwd, "paypwd_errors", "0", "paypwd_locked", "");
            r.msg("修改成功");
            return "";
        });
        m.put("user.user.updatemobile", r -> {
            JsonObject u = r.login();
            String mobile = r.need("mobile", "请输入您的手机号");
            JsonObject other = r.db.find("user", "mobile", mobile);
            if (other != null && other != u) throw new ApiError("该手机号已被其他账号绑定");
            safety(r, u, "mobile");
            Session.checkCode(r.db, mobile, r.str("valicode"));
            Db.set(u, "mobile", mobile, "countrycode", r.str("countrycode", Db.s(u, "countrycode")));
            r.msg("修改成功");
            return "";
        });
        m.put("user.user.updateemail", r -> {
            JsonObject u = r.login();
            String email = r.need("email", "请输入您的邮箱");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError("邮箱格式不正确");
            JsonObject other = r.db.find("user", "email", email);
            if (other != null && other != u) throw new ApiError("该邮箱已被其他账号绑定");
            safety(r, u, "email");
            Session.checkCode(r.db, email, r.str("valicode"));
            Db.set(u, "email", email);
            r.msg("修改成功");
            return "";
        });

        // Real-name authentication: waits for the audit (isnameauth "2").
        m.put("user.user.auth", r -> {
            String idnumber = r.need("idnumber", "请填写身份证号").toUpperCase();
            if (!idnumber.matches("\\d{17}[\\dX]")) throw new ApiError("身份证号格式不正确");
            nameAuth(r, "1", r.need("realname", "请填写真实姓名"), idnumber);
            return "";
        });
        m.put("user.user.abroadauth", r -> {
            JsonObject u = nameAuth(r, "2", r.need("realname", "请填写姓名"), r.need("idnumber", "请输入护照ID/其他"));
            Db.set(u, "sex", r.str("sex", Db.s(u, "sex")), "countrycode", r.str("countrycode", Db.s(u, "countrycode")));
            return "";
        });
        m.put("user.user.checklog", r -> {
            JsonObject u = r.login();
            JsonObject last = null;
            for (JsonObject a : r.db.where("auth_log", "userid", Db.s(u, "id"))) last = a;
            return last == null ? Db.obj("status", Db.s(u, "isnameauth"), "remark", "")
                    : Db.pick(last, "status", "remark", "addtime");
        });

        // Third-party accounts: the Alipay sign-in request, and binding an account to the user.
        m.put("user.auth.ali", r -> {
            JsonObject u = r.login();
            return Db.obj("param", "apiname=com.alipay.account.auth&app_id=standin&biz_type=openservice&method=alipay.open.auth.sdk.code.get"
                    + "&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=" + Db.s(u, "id") + Db.now().replaceAll("\\D", "")
                    + "&sign_type=RSA2&sign=" + Session.md5(Db.s(u, "id") + Session.NNH_KEY));
        });
        m.put("user.index.binduser", r -> {
            JsonObject u = r.login();
            String openid = r.need("openid", "授权失败");
            String field = "weixin".equals(r.str("open_type")) ? "openid" : "ali_userid";
            JsonObject other = r.db.find("user", field, openid);
            if (other != null && other != u) throw new ApiError("该账号已绑定其他用户");
            Db.set(u, field, openid, field + "_info", r.str("userinfo"));
            r.msg("绑定成功");
            return "";
        });

        // 入驻 (a merchant asking to join) and its records.
        m.put("user.index.applyenter", r -> {
            JsonObject u = r.login();
            String mobile = r.need("mobile", "请输入联系电话");
            if (!mobile.matches("1\\d{10}")) throw new ApiError("请输入正确的手机号码");
            r.db.insert("applyenter", "userid", Db.s(u, "id"), "truename", r.need("truename", "请输入姓名"), "mobile", mobile,
                    "enterintro", r.str("enterintro"), "status", "0", "addtime", Db.now());
            r.msg("提交成功");
            return "";
        });
        m.put("user.index.applyenterlist", r -> {
            JsonObject u = r.login();
            java.util.List<JsonObject> list = new java.util.ArrayList<>();
            for (JsonObject a : r.db.where("applyenter", "userid", Db.s(u, "id")))
                list.add(0, Db.set(Db.pick(a, "truename", "mobile", "addtime", "enterintro"), "statusstr",
                        "1".equals(Db.s(a, "status")) ? "已通过" : "2".equals(Db.s(a, "status")) ? "未通过" : "审核中"));
            return Db.obj("list", list);
        });
        m.put("user.index.contactus", r -> r.db.all("contactus"));
        m.put("user.index.contractlist", r -> {
            JsonObject u = r.login();
            java.util.List<JsonObject> list = new java.util.ArrayList<>();
            for (JsonObject c : r.db.where("contract", "userid", Db.s(u, "id")))
                list.add(Db.pick(c, "contract_name", "addtime", "url", "pdfurl"));
            return Db.obj("list", list);
        });
    }

    /** Uses up the safety check (encrypt) the change rests on. */
    private static void safety(Req r, JsonObject u, String verity) throws ApiError {
        JsonObject s = r.db.find("safety", "userid", Db.s(u, "id"), "encrypt", r.str("encrypt"));
        if (s == null || !verity.equals(Db.s(s, "verity"))) throw new ApiError("安全验证已失效，请重新验证");
        r.db.deleteWhere("safety", x -> x == s);
    }

    private static JsonObject nameAuth(Req r, String kind, String realname, String idnumber) throws ApiError {
        JsonObject u = r.login();
        if ("1".equals(Db.s(u, "isnameauth"))) throw new ApiError("您已通过实名认证");
        if ("2".equals(Db.s(u, "isnameauth"))) throw new ApiError("实名认证审核中");
        String[] img = r.str("idcardimg").split(",");
        if (img.length < 2 || img[0].isEmpty() || img[1].isEmpty()) throw new ApiError("请上传身份证照片");
        String imgs = TeamApis.imageUrl(r, img[0].trim()) + "," + TeamApis.imageUrl(r, img[1].trim());
        r.db.insert("auth_log", "userid", Db.s(u, "id"), "kind", kind, "realname", realname, "idnumber", idnumber,
                "idcardimg", imgs, "status", "2", "remark", "", "addtime", Db.now());
        Db.set(u, "isnameauth", "2", "realname", realname,
                "idnumber", idnumber.length() > 8 ? idnumber.substring(0, 4) + "**********" + idnumber.substring(idnumber.length() - 4) : idnumber);
        r.msg("信息已提交");
        return u;
    }

    /** Everyone below the user through parentid. */
    static java.util.List<JsonObject> teamMembers(Db db, String uid) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject c : db.where("user", "parentid", uid)) {
            out.add(c);
            out.addAll(teamMembers(db, Db.s(c, "id")));
        }
        return out;
    }
}
