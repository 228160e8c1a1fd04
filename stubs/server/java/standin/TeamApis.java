package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Team, roles and recommendation: user.role.*, user.distribute.*, user.community.*,
 * user.RecoStoBusiness.*, user.channel.*, user.transfer.myteam/myteamflow, user.amount.flowrecocus,
 * user.index.push.
 * Roles (user.role): 1 消费者, 2 VIP会员/分销商, 3 团长, 4 商家, 5 实体店, 6 孵化中心, 7 运营中心, 8 牛人,
 * 9 合伙人, 10 创客. The team is the users below through user.parentid (first level = direct).
 * "role_config": role, name, price (what becoming it costs; "0.00" none), reco_price (the fee when
 * recommended by someone, if other), buy ("1": sold in VipBuyActivity), up_msg, down_msg,
 * returncash/returnbull/returnbonus (the recommender's reward).
 * "role_apply": an application for a role, by the user (userid) or recommended by reco_userid:
 * role_type, realname, idnumber, mobile, area, area_code, address, join_area, join_code, company
 * fields, sto (the shared store, role 5), reward, status ("0" fee unpaid, "1" 待审核, "2" 已通过,
 * "3" 未通过), orderno, addtime.
 * "brokerage": share-buy commissions: userid (earns), fromuserid (the buyer in the team), orderno,
 * brosale, brobrok, status ("1" settled, "0" not yet), flowtime.
 * "sto_draft": the store being shared in ShareStoreActivity (one per user, step 1..3).
 * "sysinfo": area_code (a district), district [{id, district_name}], metro [{linename, metrolist}].
 * "agent_area": userid, agent_area, agent_code, agent_role_type ("6"/"7"), addtime.
 * "contract": userid, role, contract_name, addtime, url, pdfurl.
 */
public class TeamApis {
    static final Map<String, String> ROLE_NAMES = new LinkedHashMap<>();

    static {
        String[] n = {"1", "消费者", "2", "VIP会员", "3", "团长", "4", "商家", "5", "实体店", "6", "孵化中心", "7", "运营中心",
                "8", "牛人", "9", "合伙人", "10", "创客"};
        for (int i = 0; i < n.length; i += 2) ROLE_NAMES.put(n[i], n[i + 1]);
    }

    static void register(Map<String, Api> m) {
        // After a scanned share code: userid is the sharer, role the role offered. Reply type "0"
        // nothing to do, "1" a relation exists already, "2" now a fan of the sharer's store (role
        // "5"), "4" go on to the application screen.
        m.put("user.role.applyShare", r -> {
            JsonObject u = r.login();
            JsonObject sharer = r.db.get("user", r.str("userid"));
            if (sharer == null) throw new ApiError("推荐人不存在");
            if (Db.s(sharer, "id").equals(Db.s(u, "id"))) throw new ApiError("不能绑定自己");
            if ("5".equals(r.str("role"))) {
                JsonObject store = r.db.find("store", "userid", Db.s(sharer, "id"));
                if (store == null) throw new ApiError("该实体店不存在");
                if (!Db.s(u, "fanstoreid").isEmpty()) return Db.obj("type", "1", "errormsg", "您已经是实体店的粉丝");
                Db.set(u, "fanstoreid", Db.s(store, "id"));
                if (Db.s(u, "parentid").isEmpty()) Db.set(u, "parentid", Db.s(sharer, "id"));
                return Db.obj("type", "2", "errormsg", "");
            }
            if (!Db.s(u, "parentid").isEmpty() && !Db.s(u, "parentid").equals(Db.s(sharer, "id")))
                return Db.obj("type", "1", "errormsg", "您已建立过关系，不可再次建立");
            if (r.str("role").equals(Db.s(u, "role"))) return Db.obj("type", "0", "errormsg", "");
            return Db.obj("type", "4", "errormsg", "");
        });

        // ---- applying for a role, recommending others ----
        m.put("user.role.applyinfo", r -> {
            JsonObject u = r.login();
            JsonObject parent = r.db.get("user", r.str("parentid"));
            if (parent == null) parent = r.db.get("user", Db.s(u, "parentid"));
            JsonObject c = config(r.db, r.str("role"));
            return Db.obj("realname", Db.s(u, "realname"), "idnumber", Db.s(u, "idnumber"), "mobile", Db.s(u, "mobile"),
                    "returncash", Db.s(c, "returncash"), "instroducerMobile", Db.s(parent, "mobile"),
                    "company_phone", phones(r.db), "role_money", Db.s(c, "price"));
        });
        m.put("user.role.beforesendapply", r -> {
            JsonObject u = r.login();
            String role = r.need("role_type", "申请身份有误");
            if (role.equals(Db.s(u, "role"))) throw new ApiError("您已是" + roleName(role));
            if (pending(r.db, "userid", Db.s(u, "id"), role) != null) throw new ApiError("您已提交过申请，请等待审核");
            JsonObject parent = r.db.find("user", "mobile", r.str("introducermobile"));
            if (!r.str("introducermobile").isEmpty() && parent == null) throw new ApiError("推荐人不存在");
            JsonObject c = config(r.db, role);
            JsonObject a = apply(r, Db.s(u, "id"), parent == null ? Db.s(u, "parentid") : Db.s(parent, "id"), role,
                    "idnumber", r.need("idnumber", "身份证号不能为空"));
            if (Db.d(c, "price") <= 0) return "";
            JsonObject o = WalletApis.order(r, u, "apply", "", Db.d(c, "price"), 0, "申请" + roleName(role), "applyid", Db.s(a, "id"));
            Db.set(a, "status", "0", "orderno", Db.s(o, "orderno"));
            return Db.obj("amount", Db.s(o, "totalamount"), "orderno", Db.s(o, "orderno"));
        });
        m.put("user.role.recommendinfo", r -> {
            r.login();
            JsonObject c = config(r.db, r.str("recoRoleType"));
            return Db.obj("returncash", Db.s(c, "returncash"), "money", recoPrice(c));
        });
        // pay_type "2": the recommender pays the fee now; otherwise the recommended person does.
        m.put("user.role.beforesendreco", r -> {
            JsonObject u = r.login();
            String role = r.str("recoRoleType", "8");
            JsonObject target = recoTarget(r, role);
            JsonObject a = apply(r, Db.s(target, "id"), Db.s(u, "id"), role);
            double price = Double.parseDouble(recoPrice(config(r.db, role)));
            if (!"2".equals(r.str("pay_type")) || price <= 0) return "";
            JsonObject o = WalletApis.order(r, u, "apply", "", price, 0, "推荐" + roleName(role), "applyid", Db.s(a, "id"));
            Db.set(a, "status", "0", "orderno", Db.s(o, "orderno"));
            return Db.obj("amount", Db.s(o, "totalamount"), "orderno", Db.s(o, "orderno"));
        });
        // Is the area (join_code) of a hatch (agent_type "") or operate ("1") centre taken? "-1" yes.
        m.put("user.role.agentFindCode", r -> Db.obj("status",
                areaTaken(r.db, r.str("join_code"), "1".equals(r.str("agent_type")) ? "7" : "6") ? "-1" : "1"));
        m.put("user.role.sendrecocounty", r -> recommendAgent(r, "6"));
        m.put("user.role.sendrecocity", r -> recommendAgent(r, "7"));
        m.put("user.role.sendrecobus", r -> {
            JsonObject u = r.login();
            String mobile = r.need("mobile", "手机号码不能为空");
            r.need("company_name", "公司名称不能为空");
            Session.checkCode(r.db, mobile, r.str("valicode"));
            JsonObject target = r.db.find("user", "mobile", mobile);
            apply(r, Db.s(target, "id"), Db.s(u, "id"), "4", "company_name", r.str("company_name"),
                    "person_charge", r.str("person_charge"), "corporation", r.str("corporation"), "company_area", r.str("company_area"),
                    "price_type", r.str("price_type"), "licence_image", imageUrl(r, r.str("licence_image")),
                    "company_logo", imageUrl(r, r.str("company_logo")), "realname", r.str("person_charge"));
            r.msg("提交成功");
            return "";
        });
        m.put("user.role.recommendStepInfo", r -> draftReply(r, draft(r, r.login())));
        m.put("user.role.afreshShare", r -> {
            JsonObject u = r.login();
            r.db.deleteWhere("sto_draft", d -> Db.s(d, "userid").equals(Db.s(u, "id")));
            return draftReply(r, draft(r, u));
        });
        m.put("user.role.sendrecostepsto", TeamApis::storeStep);
        m.put("user.role.getsysinfo", r -> {
            String code = r.str("area_code");
            JsonObject info = r.db.find("sysinfo", "area_code", code);
            if (info == null && code.length() >= 4)
                for (JsonObject s : r.db.all("sysinfo"))
                    if (Db.s(s, "area_code").startsWith(code.substring(0, 4))) info = s;
            return info == null ? Db.obj("district", new JsonArray(), "metro", new JsonArray()) : Db.pick(info, "district", "metro");
        });

        // ---- share codes ----
        m.put("user.index.push", r -> {
            JsonObject u = r.login();
            String role = r.str("recorole", "1");
            String self = r.str("selfRoleType", Db.s(u, "role"));
            JsonObject store = r.db.find("store", "userid", Db.s(u, "id"));
            String link = r.base() + "web/share?type=" + ("5".equals(role) ? "3" : "4") + "&userid=" + Db.s(u, "id")
                    + "&role=" + role + "&recole=" + self;
            String myCode = "5".equals(self) && store != null ? Db.s(store, "stocode") : Db.s(u, "customer_code");
            return Db.obj("url", r.base() + "img/qrcode.png?text=" + URLEncoder.encode(link, StandardCharsets.UTF_8),
                    "myCode", myCode, "share_content", Db.obj("title", Db.s(u, "nickname") + ("1".equals(role) ? "邀请您加入" : "邀请您成为" + roleName(role)),
                            "content", "扫码注册，购物省钱，分享赚钱", "image", Db.s(u, "headerpic"), "url", link));
        });
        // What the user's recommendations brought: status "1" passed, "2" waiting for the audit.
        m.put("user.amount.flowrecocus", r -> {
            JsonObject u = r.login();
            String role = r.str("recoRoleType");
            boolean passed = !"2".equals(r.str("status"));
            List<JsonObject> rows = r.db.where("role_apply", a -> Db.s(a, "reco_userid").equals(Db.s(u, "id"))
                    && (role.isEmpty() || "0".equals(role) || role.equals(Db.s(a, "role_type")))
                    && passed == "2".equals(Db.s(a, "status")) && !"3".equals(Db.s(a, "status")));
            rows.sort(BY_ADDTIME);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : Db.page(rows, r.page(), 10)) {
                JsonObject who = r.db.get("user", Db.s(a, "userid"));
                list.add(Db.obj("headerpic", who == null ? r.base() + "img/avatar.png" : Db.s(who, "headerpic"),
                        "nickname", Db.s(a, "realname").isEmpty() ? Db.s(who, "nickname") : Db.s(a, "realname"),
                        "flowname", "分享" + roleName(Db.s(a, "role_type")) + "奖励", "amount", Db.money(Db.d(a, "reward")),
                        "addtime", Db.s(a, "addtime")));
            }
            return Db.obj("list", list);
        });

        // ---- the team ----
        m.put("user.transfer.myteam", r -> {
            JsonObject u = r.login();
            List<JsonObject> first = r.db.where("user", "parentid", Db.s(u, "id"));
            List<JsonObject> second = below(r.db, first);
            Set<String> team = ids(first);
            team.addAll(ids(second));
            double total = 0, day = 0, month = 0;
            String today = LocalDate.now().toString();
            for (JsonObject f : r.db.where("flow", f -> Db.s(f, "userid").equals(Db.s(u, "id")) && team.contains(Db.s(f, "fromuserid"))
                    && "1".equals(Db.s(f, "direction")))) {
                total += Db.d(f, "amount");
                if (Db.s(f, "flowtime").startsWith(today)) day += Db.d(f, "amount");
                if (Db.s(f, "flowtime").startsWith(today.substring(0, 7))) month += Db.d(f, "amount");
            }
            return Db.obj("totalamount", Db.money(total), "dayamount", Db.money(day), "monthamount", Db.money(month),
                    "menu", List.of(Db.obj("id", "1", "name", "直推会员", "num", String.valueOf(first.size())),
                            Db.obj("id", "2", "name", "间推会员", "num", String.valueOf(second.size()))));
        });
        m.put("user.transfer.myteamflow", r -> {
            JsonObject u = r.login();
            List<JsonObject> first = r.db.where("user", "parentid", Db.s(u, "id"));
            List<JsonObject> rows = "2".equals(r.str("type")) ? below(r.db, first) : first;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : Db.page(rows, r.page(), 10)) {
                double amount = 0;
                for (JsonObject f : r.db.where("flow", "userid", Db.s(u, "id"), "fromuserid", Db.s(c, "id"), "direction", "1"))
                    amount += Db.d(f, "amount");
                list.add(Db.obj("customerid", Db.s(c, "id"), "nickname", Db.s(c, "nickname"), "headerpic", Db.s(c, "headerpic"),
                        "addtime", Db.s(c, "create_time"), "amount", Db.money(amount),
                        "num", String.valueOf(UserApis.team(r.db, Db.s(c, "id")))));
            }
            return Db.obj("list", list);
        });

        // ---- share-buy (distribution) ----
        m.put("user.distribute.index", r -> {
            JsonObject u = r.login();
            List<JsonObject> first = r.db.where("user", "parentid", Db.s(u, "id"));
            double[] s = sums(r.db, Db.s(u, "id"), null);
            JsonObject parent = r.db.get("user", Db.s(u, "parentid"));
            return Db.obj("parentnickname", Db.s(parent, "nickname"), "totalcount", String.valueOf(first.size() + below(r.db, first).size()),
                    "firstcount", String.valueOf(first.size()), "brosale", Db.money(s[0]), "brobrok", Db.money(s[1]),
                    "unfinishbrok", Db.money(s[2]), "userInfo", Db.pick(u, "mobile", "nickname", "headerpic"));
        });
        m.put("user.distribute.teamlist", r -> {
            JsonObject u = r.login();
            List<JsonObject> first = r.db.where("user", "parentid", Db.s(u, "id"));
            List<JsonObject> second = below(r.db, first);
            List<JsonObject> rows = "1".equals(r.str("type")) ? first : "2".equals(r.str("type")) ? second : new ArrayList<>(first);
            if ("0".equals(r.str("type", "0"))) rows.addAll(second);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : Db.page(rows, r.page(), 10))
                list.add(Db.obj("customerid", Db.s(c, "id"), "nickname", Db.s(c, "nickname"), "headerpic", Db.s(c, "headerpic"),
                        "mobile", Db.s(c, "mobile"), "addtime", Db.s(c, "create_time")));
            return Db.obj("totalcount", String.valueOf(first.size() + second.size()), "firstcount", String.valueOf(first.size()),
                    "secondcount", String.valueOf(second.size()), "list", list);
        });
        m.put("user.distribute.teamdetail", r -> {
            JsonObject u = r.login();
            JsonObject c = member(r, u);
            double[] s = sums(r.db, Db.s(u, "id"), Db.s(c, "id"));
            JsonObject parent = r.db.get("user", Db.s(c, "parentid"));
            return Db.obj("mobile", Db.s(c, "mobile"), "nickname", Db.s(c, "nickname"), "headerpic", Db.s(c, "headerpic"),
                    "relationstr", Db.s(c, "parentid").equals(Db.s(u, "id")) ? "直属导购员" : "间属导购员",
                    "parentnickname", Db.s(parent, "nickname"), "addtime", Db.s(c, "create_time"),
                    "brosale", Db.money(s[0]), "brobrok", Db.money(s[1]), "unfinishbrok", Db.money(s[2]));
        });
        m.put("user.distribute.teamdetailflow", r -> {
            JsonObject u = r.login();
            JsonObject c = member(r, u);
            List<JsonObject> rows = r.db.where("brokerage", "userid", Db.s(u, "id"), "fromuserid", Db.s(c, "id"));
            rows.sort(BY_FLOWTIME);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : Db.page(rows, r.page(), 10))
                list.add(Db.set(Db.pick(b, "flowtime", "brosale", "brobrok"), "statusStr", status(b)));
            return Db.obj("list", list);
        });
        m.put("user.distribute.brokeragelist", r -> {
            JsonObject u = r.login();
            double[] s = sums(r.db, Db.s(u, "id"), null);
            List<JsonObject> rows = r.db.where("brokerage", "userid", Db.s(u, "id"));
            rows.sort(BY_FLOWTIME);
            return Db.obj("brokerage", Db.money(s[1]), "waitbrokerage", Db.money(s[2]), "list", commissionGroups(r, rows));
        });
        // type 0 all, 1 settled, 2 not yet; begintime/endtime a month ("2024年05月").
        m.put("user.distribute.brosalelist", r -> {
            JsonObject u = r.login();
            String month = WalletApis.month(r.str("begintime"));
            String type = r.str("type", "0");
            List<JsonObject> rows = r.db.where("brokerage", b -> Db.s(b, "userid").equals(Db.s(u, "id"))
                    && Db.s(b, "flowtime").startsWith(month)
                    && ("1".equals(type) ? "1".equals(Db.s(b, "status")) : !"2".equals(type) || !"1".equals(Db.s(b, "status"))));
            rows.sort(BY_FLOWTIME);
            double total = 0, done = 0, open = 0;
            for (JsonObject b : r.db.where("brokerage", "userid", Db.s(u, "id"))) {
                total += Db.d(b, "brosale");
                if ("1".equals(Db.s(b, "status"))) done += Db.d(b, "brosale");
                else open += Db.d(b, "brosale");
            }
            return Db.obj("totalamount", Db.money(total), "brosaleamount", Db.money(done), "unfinishamount", Db.money(open),
                    "list", commissionGroups(r, rows));
        });
        m.put("user.distribute.getroleconfig", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : r.db.where("role_config", "buy", "1"))
                list.add(Db.pick(c, "role", "price", "up_msg", "down_msg"));
            return Db.obj("tel", Db.s(WalletApis.setting(r.db), "tel"), "list", list);
        });
        // An order for buying a membership; an empty orderno with msg when there is nothing to buy.
        m.put("user.distribute.buyRole", r -> {
            JsonObject u = r.login();
            JsonObject c = r.db.find("role_config", "role", r.need("role", "请选择会员"), "buy", "1");
            if (c == null) throw new ApiError("该会员不存在");
            if (Db.s(c, "role").equals(Db.s(u, "role"))) {
                r.msg("您已是" + Db.s(c, "name"));
                return Db.obj("orderno", "");
            }
            return Db.obj("orderno", Db.s(WalletApis.order(r, u, "role", "", Db.d(c, "price"), 0, "购买" + Db.s(c, "name"),
                    "role", Db.s(c, "role")), "orderno"));
        });
        m.put("user.distribute.buyrolelist", r -> {
            JsonObject u = r.login();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : r.db.where("payorder", "userid", Db.s(u, "id"), "kind", "role", "status", "1"))
                list.add(Db.obj("role", roleName(Db.s(o, "role")), "pay_time", Db.s(o, "paytime"), "amount", Db.s(o, "totalamount")));
            return Db.obj("list", list);
        });
        // Goods that need a signed contract for a role (zqRole): iszq "1" signed, "0" not (zqurl to sign).
        m.put("user.distribute.checkContract", r -> {
            JsonObject u = r.login();
            boolean signed = r.db.find("contract", "userid", Db.s(u, "id"), "role", r.str("zqRole")) != null;
            return Db.obj("iszq", signed ? "1" : "0", "zqurl", signed ? "" : r.base() + "web/Introduction/Index/contract");
        });

        // ---- community (牛人, local stores, bonus) ----
        m.put("user.community.communitylist", r -> {
            JsonObject u = r.login();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : UserApis.teamMembers(r.db, Db.s(u, "id")))
                if ("8".equals(Db.s(c, "role"))) rows.add(c);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : Db.page(rows, r.page(), 10)) {
                double amount = 0;
                for (JsonObject f : r.db.where("flow", "userid", Db.s(c, "id"), "kind", "store_reward")) amount += Db.d(f, "amount");
                list.add(Db.obj("customerid", Db.s(c, "id"), "nickname", Db.s(c, "nickname"), "headerpic", Db.s(c, "headerpic"),
                        "addtime", Db.s(c, "create_time"), "amount", Db.money(amount),
                        "num", String.valueOf(r.db.where("store", "reco_userid", Db.s(c, "id")).size())));
            }
            return Db.obj("list", list);
        });
        m.put("user.community.communitystolist", r -> {
            r.login();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : Db.page(r.db.where("store", "reco_userid", r.need("customerid", "缺少牛人")), r.page(), 10))
                list.add(Db.obj("businessname", Db.s(s, "businessname"), "thumb", Db.s(s, "thumb"), "mobile", Db.s(s, "tel"),
                        "address", Db.s(s, "address")));
            return Db.obj("list", list);
        });
        m.put("user.community.flowbonus", r -> WalletApis.months(r, r.login(), "bonus"));
        // 分享奖励 (listtype 1) and 拓店奖励 (2) of a 牛人, month by month.
        m.put("user.community.flowbullman", r -> {
            JsonObject u = r.login();
            String kind = "2".equals(r.str("listtype")) ? "store_reward" : "share_reward";
            List<JsonObject> rows = r.db.where("flow", f -> Db.s(f, "userid").equals(Db.s(u, "id")) && kind.equals(Db.s(f, "kind")));
            rows.sort(WalletApis.NEWEST);
            JsonObject out = WalletApis.monthGroups(r, rows, "", f -> {
                JsonObject from = r.db.get("user", Db.s(f, "fromuserid"));
                boolean bull = "bull".equals(Db.s(f, "account"));
                return Db.obj("id", Db.s(f, "id"), "nickname", Db.s(from, "nickname"), "mobile", Db.s(from, "mobile"),
                        "headerpic", Db.s(from, "headerpic"), "fromuserid", Db.s(f, "fromuserid"), "orderno", Db.s(f, "orderno"),
                        "cashamount", bull ? "0.00" : Db.s(f, "amount"), "bullamount", bull ? Db.s(f, "amount") : "0.00",
                        "flowtime", Db.s(f, "flowtime"), "datetime", Db.s(f, "flowtime").substring(0, 10),
                        "direction", Db.s(f, "direction"), "flowtype", kind);
            });
            if (rows.isEmpty()) out = Db.obj("list", new JsonArray());
            return out;
        });
        m.put("user.community.localstolist", r -> {
            JsonObject u = r.login();
            Set<String> cities = new HashSet<>();
            for (JsonObject a : r.db.where("agent_area", "userid", Db.s(u, "id"))) cities.add(city(Db.s(a, "agent_code")));
            if (cities.isEmpty()) cities.add(city(Db.s(u, "area_code")));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : Db.page(r.db.where("store", s -> cities.contains(Db.s(s, "city_id"))), r.page(), 10)) {
                double share = 0;
                for (JsonObject p : r.db.where("store_pay", "storeid", Db.s(s, "id"))) share += Db.d(p, "share");
                list.add(Db.obj("id", Db.s(s, "id"), "customerid", Db.s(s, "userid"), "businessname", Db.s(s, "businessname"),
                        "thumb", Db.s(s, "thumb"), "areaname", Db.s(s, "address"), "mobile", Db.s(s, "tel"),
                        "stoFlowShare", Db.money(share), "fansCount", String.valueOf(r.db.where("user", "fanstoreid", Db.s(s, "id")).size())));
            }
            return Db.obj("list", list);
        });
        m.put("user.community.stofanslist", r -> {
            r.login();
            JsonObject s = r.db.find("store", "userid", r.need("customerid", "缺少店铺"));
            if (s == null) throw new ApiError("店铺不存在");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : Db.page(r.db.where("user", "fanstoreid", Db.s(s, "id")), r.page(), 10)) {
                double sto = 0, bus = 0;
                for (JsonObject p : r.db.where("store_pay", "storeid", Db.s(s, "id"), "userid", Db.s(f, "id"))) sto += Db.d(p, "share");
                for (JsonObject b : r.db.where("brokerage", "fromuserid", Db.s(f, "id"))) bus += Db.d(b, "brobrok");
                list.add(Db.obj("customerid", Db.s(f, "id"), "thumb", Db.s(f, "headerpic"), "nickname", Db.s(f, "nickname"),
                        "shareAmount", Db.money(sto + bus), "busShareAmount", Db.money(bus), "stoShareAmount", Db.money(sto)));
            }
            return Db.obj("list", list);
        });

        // ---- stores the user shared (type 1 on sale, 2 not yet) ----
        m.put("user.RecoStoBusiness.StoBusinessList", r -> {
            JsonObject u = r.login();
            List<JsonObject> on = new ArrayList<>(), off = new ArrayList<>();
            for (JsonObject s : r.db.where("store", "reco_userid", Db.s(u, "id"))) {
                JsonObject item = Db.obj("businessid", Db.s(s, "id"), "businessname", Db.s(s, "businessname"), "thumb", Db.s(s, "thumb"),
                        "mobile", Db.s(s, "tel"), "addtime", Db.s(s, "addtime"));
                ("1".equals(Db.s(s, "status")) ? on : off).add(item);
            }
            for (JsonObject a : r.db.where("role_apply", a -> Db.s(a, "reco_userid").equals(Db.s(u, "id"))
                    && "5".equals(Db.s(a, "role_type")) && ("0".equals(Db.s(a, "status")) || "1".equals(Db.s(a, "status")))))
                off.add(Db.obj("businessid", "", "businessname", Db.s(a.getAsJsonObject("sto"), "sto_name"),
                        "thumb", first(a.getAsJsonObject("sto"), "mainImage"), "mobile", Db.s(a, "mobile"), "addtime", Db.s(a, "addtime")));
            return Db.obj("checkTotal", String.valueOf(on.size()), "noCheckTotal", String.valueOf(off.size()),
                    "list", Db.page("2".equals(r.str("type")) ? off : on, r.page(), 10));
        });

        // ---- channel centre (the agent's areas and income) ----
        m.put("user.channel.arealist", r -> {
            JsonObject u = r.login();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : r.db.where("agent_area", "userid", Db.s(u, "id")))
                list.add(Db.obj("agent_area", Db.s(a, "agent_area"), "addtime", Db.s(a, "addtime"),
                        "agent_role_type", roleName(Db.s(a, "agent_role_type"))));
            return list;
        });
        m.put("user.channel.flowlist", r -> {
            JsonObject u = r.login();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : Db.page(WalletApis.flows(r.db, u, "channel", f -> true), r.page(), 10))
                list.add(Db.pick(f, "flowname", "flowtime", "amount"));
            return Db.obj("amount", Db.money(WalletApis.bal(u, "channel")), "list", list);
        });
    }

    // ---------------------------------------------------------------- roles

    static String roleName(String role) {
        return ROLE_NAMES.getOrDefault(role, "会员");
    }

    static JsonObject config(Db db, String role) {
        JsonObject c = db.find("role_config", "role", role);
        return c != null ? c : Db.obj("role", role, "name", roleName(role), "price", "0.00", "returncash", "0.00",
                "returnbull", "0.00", "returnbonus", "0.00");
    }

    /** The user becomes the role (a bought membership): role, role_text, and may share. */
    static void upgrade(Db db, JsonObject u, String role) {
        Db.set(u, "role", role, "role_text", Db.s(config(db, role), "name"), "is_distributor", "1");
    }

    /** What recommending someone for the role costs (the platform service fee). */
    private static String recoPrice(JsonObject c) {
        return Db.money(Db.d(c, c.has("reco_price") ? "reco_price" : "price"));
    }

    private static JsonArray phones(Db db) {
        JsonArray a = new JsonArray();
        a.add(Db.s(WalletApis.setting(db), "tel"));
        return a;
    }

    /** An open (unpaid or waiting) application by field = value for the role. */
    private static JsonObject pending(Db db, String field, String value, String role) {
        for (JsonObject a : db.where("role_apply", field, value, "role_type", role))
            if ("0".equals(Db.s(a, "status")) || "1".equals(Db.s(a, "status"))) return a;
        return null;
    }

    /** A new application from the request's common fields (status "1": waiting for the audit). */
    private static JsonObject apply(Req r, String userid, String recoUserid, String role, Object... extra) throws ApiError {
        JsonObject a = Db.obj("userid", userid, "reco_userid", recoUserid, "role_type", role,
                "realname", r.str("realname"), "mobile", r.str("mobile"), "area", r.str("area"), "area_code", r.str("area_code"),
                "address", r.str("address"), "join_area", r.str("join_area"), "join_code", r.str("join_code"),
                "pay_type", r.str("pay_type"), "reward", Db.s(config(r.db, role), "returncash"), "status", "1",
                "orderno", "", "addtime", Db.now());
        return r.db.insert("role_apply", Db.set(a, extra));
    }

    /** The person recommended (by mobile): not already that role nor waiting for it. */
    private static JsonObject recoTarget(Req r, String role) throws ApiError {
        String mobile = r.need("mobile", "手机号码不能为空");
        r.need("realname", "姓名不能为空");
        JsonObject target = r.db.find("user", "mobile", mobile);
        if (target != null && role.equals(Db.s(target, "role"))) throw new ApiError("该用户已是" + roleName(role));
        if (pending(r.db, "mobile", mobile, role) != null) throw new ApiError("该用户已被推荐，正在审核中");
        return target;
    }

    private static boolean areaTaken(Db db, String code, String role) {
        if (code.isEmpty()) return false;
        if (db.find("agent_area", "agent_code", code, "agent_role_type", role) != null) return true;
        for (JsonObject a : db.where("role_apply", "join_code", code, "role_type", role))
            if (!"3".equals(Db.s(a, "status"))) return true;
        return false;
    }

    private static Object recommendAgent(Req r, String role) throws ApiError {
        JsonObject u = r.login();
        r.need("join_code", "加盟城市不能为空");
        if (areaTaken(r.db, r.str("join_code"), role)) throw new ApiError("该地区已被加盟，请选择其他地区！");
        boolean company = "2".equals(r.str("type"));
        if (company) r.need("company_name", "公司名称不能为空");
        JsonObject target = company ? null : recoTarget(r, role);
        JsonObject a = apply(r, Db.s(target, "id"), Db.s(u, "id"), role, "type", company ? "2" : "1",
                "company_name", r.str("company_name"), "charge_name", r.str("charge_name"), "charge_mobile", r.str("charge_mobile"),
                "charge_idnumber", r.str("charge_idnumber"), "corporation_name", r.str("corporation_name"),
                "corporation_idnumber", r.str("corporation_idnumber"), "licence_image", imageUrl(r, r.str("licence_image")),
                "corporation_image", imageUrl(r, r.str("corporation_image")));
        if (company) Db.set(a, "mobile", r.str("charge_mobile"), "realname", r.str("charge_name"));
        r.msg("提交成功");
        return "";
    }

    // ---------------------------------------------------------------- sharing a store (3 steps)

    private static final String[] DRAFT_TEXT = {"sto_type_id", "categoryname", "sto_name", "mobile", "description", "dispatch",
            "delivery", "deliveryDis", "sto_hour_begin", "sto_hour_end", "area", "area_code", "address", "nearby_village",
            "district_id", "district_name", "metro_id", "metro_name", "businesscode"};
    private static final String[] DRAFT_IMAGES = {"mainImage", "stoImage", "albumImage", "licenceImage"};

    private static JsonObject draft(Req r, JsonObject u) {
        JsonObject d = r.db.find("sto_draft", "userid", Db.s(u, "id"));
        if (d != null) return d;
        d = Db.obj("userid", Db.s(u, "id"), "step", "1", "judgeCategory", "1", "iswifi", "-1", "isparking", "-1",
                "isdelivery", "-1", "verified", "", "servicetel", new JsonArray());
        for (String k : DRAFT_TEXT) Db.set(d, k, "");
        for (String k : DRAFT_IMAGES) Db.set(d, k, new JsonArray());
        return r.db.insert("sto_draft", d);
    }

    private static JsonObject draftReply(Req r, JsonObject d) {
        JsonObject out = Db.pick(d, DRAFT_TEXT);
        Db.set(out, "step", Db.s(d, "step"), "judgeCategory", Db.s(d, "judgeCategory"), "iswifi", Db.s(d, "iswifi"),
                "isparking", Db.s(d, "isparking"), "isdelivery", Db.s(d, "isdelivery"), "servicetel", d.get("servicetel"));
        for (String k : DRAFT_IMAGES) Db.set(out, k, d.get(k));
        return out;
    }

    /** Saves (submitAction "2") or submits (1) one step of the shared store; step 3 submitted = an application. */
    private static Object storeStep(Req r) throws ApiError {
        JsonObject u = r.login();
        JsonObject d = draft(r, u);
        String step = r.str("step", Db.s(d, "step"));
        boolean submit = !"2".equals(r.str("submitAction"));
        if ("1".equals(step)) {
            String mobile = r.str("mobile").trim();
            if (submit) {
                if (r.str("sto_type_id").isEmpty()) throw new ApiError("店铺分类不能为空");
                r.need("sto_name", "店铺名称不能为空");
                if (!mobile.matches("1\\d{10}")) throw new ApiError("请输入正确的手机号码!");
                if (!mobile.equals(Db.s(d, "verified"))) Session.checkCode(r.db, mobile, r.str("valicode"));
                Db.set(d, "verified", mobile);
            }
            Db.set(d, "sto_type_id", r.str("sto_type_id"), "categoryname", categoryName(r.db, r.str("sto_type_id")),
                    "sto_name", r.str("sto_name"), "mobile", mobile);
        } else if ("2".equals(step)) {
            String[] service = (r.str("service_type") + ",,").split(",", -1);
            JsonArray tel = new JsonArray();
            for (String t : r.str("sto_mobile").split(",")) if (!t.trim().isEmpty()) tel.add(t.trim());
            JsonObject info = r.db.find("sysinfo", "area_code", r.str("area_code"));
            Db.set(d, "sto_hour_begin", r.str("sto_hour_begin"), "sto_hour_end", r.str("sto_hour_end"),
                    "iswifi", service[0].isEmpty() ? "-1" : service[0], "isparking", service[1].isEmpty() ? "-1" : service[1],
                    "isdelivery", service[2].isEmpty() ? "-1" : service[2], "dispatch", r.str("dispatch"), "delivery", r.str("delivery"),
                    "servicetel", tel, "description", r.str("description"), "area", r.str("area"), "area_code", r.str("area_code"),
                    "address", r.str("address"), "nearby_village", r.str("nearby_village"), "metro_id", r.str("metro_id"),
                    "district_id", r.str("district_id"), "district_name", named(info, "district", r.str("district_id"), "district_name"),
                    "metro_name", metroName(info, r.str("metro_id")));
            if (submit && (tel.size() == 0 || r.str("address").isEmpty())) throw new ApiError("请完善门店信息");
        } else if ("3".equals(step)) {
            String[][] images = {{"main_image", "mainImage"}, {"sto_image", "stoImage"}, {"licence_image", "licenceImage"}};
            for (String[] k : images)
                if (!r.str(k[0]).isEmpty()) Db.set(d, k[1], urls(r, r.str(k[0])));
            Db.set(d, "albumImage", urls(r, r.str("album_image")), "businesscode", r.str("businesscode"));
            if (submit && (d.getAsJsonArray("mainImage").size() == 0 || d.getAsJsonArray("licenceImage").size() == 0))
                throw new ApiError("请上传店铺主图和营业执照");
        }
        if (!submit) {
            r.msg("保存成功");
            return "";
        }
        if (!"3".equals(step)) {
            Db.set(d, "step", String.valueOf(Integer.parseInt(step) + 1));
            return Db.obj("judgeCategory", Db.s(d, "judgeCategory"), "step", Db.s(d, "step"));
        }
        JsonObject target = r.db.find("user", "mobile", Db.s(d, "mobile"));
        JsonObject c = config(r.db, "5");
        apply(r, Db.s(target, "id"), Db.s(u, "id"), "5", "mobile", Db.s(d, "mobile"), "realname", Db.s(d, "sto_name"),
                "area", Db.s(d, "area"), "area_code", Db.s(d, "area_code"), "address", Db.s(d, "address"), "sto", d.deepCopy());
        r.db.deleteWhere("sto_draft", x -> x == d);
        r.msg("提交成功");
        return Db.obj("judgeCategory", "1", "step", "0", "returnbull", Db.s(c, "returnbull"), "returncash", Db.s(c, "returncash"),
                "returnbonus", Db.s(c, "returnbonus"));
    }

    private static String categoryName(Db db, String id) {
        JsonObject c = db.get("store_category", id);
        if (c == null) return "";
        JsonObject p = db.get("store_category", Db.s(c, "parentid"));
        return p == null ? Db.s(c, "name") : Db.s(p, "name") + "-" + Db.s(c, "name");
    }

    private static String named(JsonObject info, String list, String id, String field) {
        if (info == null || !info.has(list)) return "";
        for (JsonElement e : info.getAsJsonArray(list))
            if (Db.s(e.getAsJsonObject(), "id").equals(id)) return Db.s(e.getAsJsonObject(), field);
        return "";
    }

    private static String metroName(JsonObject info, String id) {
        if (info == null || !info.has("metro")) return "";
        for (JsonElement line : info.getAsJsonArray("metro")) {
            String name = named(line.getAsJsonObject(), "metrolist", id, "metroname");
            if (!name.isEmpty()) return Db.s(line.getAsJsonObject(), "linename") + name;
        }
        return "";
    }

    /** An uploaded object key (or a full URL) as the URL it is served from. */
    static String imageUrl(Req r, String key) {
        if (key.isEmpty() || key.startsWith("http")) return key;
        return r.base() + "jingxiang/" + (key.startsWith("/") ? key.substring(1) : key);
    }

    private static JsonArray urls(Req r, String keys) {
        JsonArray a = new JsonArray();
        for (String k : keys.split(",")) if (!k.trim().isEmpty()) a.add(imageUrl(r, k.trim()));
        return a;
    }

    private static String first(JsonObject row, String arrayField) {
        if (row == null || !row.has(arrayField) || !row.get(arrayField).isJsonArray() || row.getAsJsonArray(arrayField).size() == 0)
            return "";
        return row.getAsJsonArray(arrayField).get(0).getAsString();
    }

    // ---------------------------------------------------------------- team, commissions

    private static final Comparator<JsonObject> BY_ADDTIME = Comparator.comparing((JsonObject a) -> Db.s(a, "addtime")).reversed();
    private static final Comparator<JsonObject> BY_FLOWTIME = Comparator.comparing((JsonObject a) -> Db.s(a, "flowtime")).reversed();

    /** The users one level below the given ones. */
    private static List<JsonObject> below(Db db, List<JsonObject> users) {
        Set<String> ids = ids(users);
        return db.where("user", u -> ids.contains(Db.s(u, "parentid")));
    }

    private static Set<String> ids(List<JsonObject> rows) {
        Set<String> s = new HashSet<>();
        for (JsonObject x : rows) s.add(Db.s(x, "id"));
        return s;
    }

    /** A member of the user's team (customerid), two levels deep. */
    private static JsonObject member(Req r, JsonObject u) throws ApiError {
        JsonObject c = r.db.get("user", r.need("customerid", "缺少成员"));
        JsonObject p = c == null ? null : r.db.get("user", Db.s(c, "parentid"));
        if (c == null || !(Db.s(c, "parentid").equals(Db.s(u, "id")) || Db.s(p, "parentid").equals(Db.s(u, "id"))))
            throw new ApiError("该成员不在您的团队");
        return c;
    }

    /** {sales, settled commission, open commission} of the user's brokerage (from one member when given). */
    private static double[] sums(Db db, String uid, String from) {
        double[] s = new double[3];
        for (JsonObject b : db.where("brokerage", b -> Db.s(b, "userid").equals(uid) && (from == null || from.equals(Db.s(b, "fromuserid"))))) {
            s[0] += Db.d(b, "brosale");
            s["1".equals(Db.s(b, "status")) ? 1 : 2] += Db.d(b, "brobrok");
        }
        return s;
    }

    private static String status(JsonObject b) {
        return "1".equals(Db.s(b, "status")) ? "已结算" : "待结算";
    }

    /** A page of brokerage rows grouped by month: [{datetime, data:[{nickname, brobrok, …}]}]. */
    private static List<JsonObject> commissionGroups(Req r, List<JsonObject> rows) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject b : Db.page(rows, r.page(), 10)) {
            String key = WalletApis.label(Db.s(b, "flowtime").substring(0, 7));
            JsonObject from = r.db.get("user", Db.s(b, "fromuserid"));
            groups.computeIfAbsent(key, k -> Db.obj("datetime", k, "data", new JsonArray())).getAsJsonArray("data")
                    .add(Db.obj("nickname", Db.s(from, "nickname"), "customerid", Db.s(b, "fromuserid"), "brobrok", Db.s(b, "brobrok"),
                            "brosale", Db.s(b, "brosale"), "flowtime", Db.s(b, "flowtime"), "liststatus", Db.s(b, "status"),
                            "statusStr", status(b)));
        }
        return new ArrayList<>(groups.values());
    }

    /** The city code of an area code ("440305" -> "440300"). */
    private static String city(String code) {
        return code.length() >= 4 ? code.substring(0, 4) + "00" : code;
    }
}
