package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Messages and chat: msg.*. Table "chat_token" {userid, token}: one chat token per user.
 * Table "message": the notices the chat service delivers to a user, one row each: userid, targetid
 * (the conversation: ORDER, PROFIT (分润), RECHARGE, SYSTEM, VIP_UPGRADE, GET_LOWER below, as
 * MsgActivity knows them), type ("text", or "rich" for order notices with imgurl), title, content,
 * extra (the JSON text the screens read: {"title"} or {"type","productname","orderno"}), imgurl,
 * time, read ("0"/"1"). No screen calls for them itself: msg.index.messagelist and
 * msg.index.readmessage are there for the chat-service stand-in to fetch and mark them.
 */
public class MsgApis {
    static final String ORDER = "6bb61e3b7bce0931da574d19d1d82c88";
    static final String PROFIT = "5d7b9adcbe1c629ec722529dd12e5129";
    static final String RECHARGE = "b3149ecea4628efd23d2f86e5a723472";
    static final String SYSTEM = "0267aaf632e87a63288a08331f22c7c3";
    static final String VIP_UPGRADE = "47c1b025fa18ea96c33fbb6718688c0f";
    static final String GET_LOWER = "596a3d04481816330f07e4f97510c28f";
    private static final Map<String, String> NAMES = Map.of(ORDER, "订单消息", PROFIT, "分润消息", RECHARGE, "充值消息",
            SYSTEM, "系统消息", VIP_UPGRADE, "个人升级", GET_LOWER, "获得会员");

    static void register(Map<String, Api> m) {
        m.put("msg.index.gettoken", r -> {
            JsonObject u = r.login();
            String uid = Db.s(u, "id");
            JsonObject t = r.db.find("chat_token", "userid", uid);
            if (t == null) t = r.db.insert("chat_token", "userid", uid, "token", UUID.randomUUID().toString());
            return Db.obj("userid", uid, "token", Db.s(t, "token"), "name", Db.s(u, "nickname"),
                    "portraitUri", Db.s(u, "headerpic"));
        });
        // Names and pictures of the chat partners (comma-joined ids): users, or the notice senders.
        m.put("msg.index.getuserinfo", r -> {
            r.login();
            List<JsonObject> out = new ArrayList<>();
            for (String id : r.str("userid").split(",")) {
                JsonObject u = r.db.get("user", id.trim());
                if (u != null) out.add(Db.obj("userid", id.trim(), "name", Db.s(u, "nickname"), "portraitUri", Db.s(u, "headerpic")));
                else if (NAMES.containsKey(id.trim()))
                    out.add(Db.obj("userid", id.trim(), "name", NAMES.get(id.trim()), "portraitUri", r.base() + "img/icon.png"));
            }
            return out;
        });
        // The customer service of a mall shop (table "business") or a store: its owner.
        m.put("msg.index.getbusinesstoken", r -> {
            r.login();
            String id = r.need("businessid", "店铺不存在");
            JsonObject b = r.db.get("business", id);
            if (b == null) b = r.db.get("store", id);
            JsonObject owner = b == null ? null : r.db.get("user", Db.s(b, "userid"));
            if (owner == null) throw new ApiError("该店铺暂无客服");
            return Db.obj("userid", Db.s(owner, "id"), "name", Db.s(b, "businessname"), "portraitUri", Db.s(owner, "headerpic"));
        });
        m.put("msg.index.messagelist", r -> {
            JsonObject u = r.login();
            String target = r.str("targetid");
            List<JsonObject> rows = r.db.where("message", x -> Db.s(x, "userid").equals(Db.s(u, "id"))
                    && (target.isEmpty() || target.equals(Db.s(x, "targetid"))));
            rows.sort(Comparator.comparing((JsonObject x) -> Db.s(x, "time")).thenComparing(x -> Db.i(x, "id")).reversed());
            int unread = 0;
            for (JsonObject x : rows) if (!"1".equals(Db.s(x, "read"))) unread++;
            return Db.obj("unread", String.valueOf(unread), "list", r.str("page").isEmpty() ? rows : Db.page(rows, r.page(), 10));
        });
        m.put("msg.index.readmessage", r -> {
            JsonObject u = r.login();
            String target = r.need("targetid", "缺少会话");
            for (JsonObject x : r.db.where("message", "userid", Db.s(u, "id"), "targetid", target)) Db.set(x, "read", "1");
            return "";
        });
    }

    /** Leaves a text notice for the user in one of the notice conversations. */
    static void notice(Db db, String uid, String target, String title, String content, String imgurl) {
        db.insert("message", "userid", uid, "targetid", target, "type", imgurl.isEmpty() ? "text" : "rich", "title", title,
                "content", content, "extra", Db.obj("title", title).toString(), "imgurl", imgurl, "time", Db.now(), "read", "0");
    }
}
