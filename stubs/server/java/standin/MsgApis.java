package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Messages and chat: msg.*. Table "chat_token" {userid, token}: one chat token per user. The chat
 * service's stand-in on the device (stubs/android/io/rong) calls msg.chat.*, naming its user by
 * that token. Table "chat_msg": type (PRIVATE/SYSTEM), fromid, toid, kind
 * (TextMessage/RichContentMessage), content, title, imgurl, extra (JSON text), senttime (ms), read
 * ("0"/"1"). The server's notices come from the fixed sender ids of table "chat_sender" {userid,
 * name, portraitUri}.
 */
public class MsgApis {
    static final String ORDER = "6bb61e3b7bce0931da574d19d1d82c88", RECHARGE = "b3149ecea4628efd23d2f86e5a723472";

    /** A notice from a sender id to a user: notice(db, ORDER, "1", "kind", "TextMessage", "content", "...", ...). */
    static void notice(Db db, String from, String to, Object... kv) {
        db.insert("chat_msg", Db.set(Db.obj("type", "PRIVATE", "fromid", from, "toid", to, "content", "", "title", "",
                "imgurl", "", "extra", "", "senttime", String.valueOf(System.currentTimeMillis()), "read", "0"), kv));
    }

    /** The user that the chat token names. */
    private static String chatUser(Req r) throws ApiError {
        JsonObject t = r.db.find("chat_token", "token", r.str("token"));
        if (t == null || r.str("token").isEmpty()) throw new ApiError(104, "聊天未连接");
        return Db.s(t, "userid");
    }

    private static JsonObject message(JsonObject m) {
        return Db.pick(m, "id", "fromid", "kind", "content", "title", "imgurl", "extra", "senttime");
    }

    /** The messages of one conversation: those between me and the target, of its type. */
    private static List<JsonObject> between(Req r, String me) {
        String type = r.str("type"), target = r.str("targetid");
        return r.db.where("chat_msg", m -> Db.s(m, "type").equals(type)
                && (Db.s(m, "fromid").equals(me) && Db.s(m, "toid").equals(target)
                || Db.s(m, "fromid").equals(target) && Db.s(m, "toid").equals(me)));
    }

    static void register(Map<String, Api> m) {
        m.put("msg.chat.connect", r -> Db.obj("userid", chatUser(r)));
        m.put("msg.chat.send", r -> {
            String me = chatUser(r);
            String kind = r.need("kind", "消息类型有误");
            if ("TextMessage".equals(kind) && r.str("content").trim().isEmpty()) throw new ApiError("消息不能为空");
            JsonObject msg = r.db.insert("chat_msg", "type", r.need("type", "会话类型有误"), "fromid", me,
                    "toid", r.need("targetid", "请选择聊天对象"), "kind", kind, "content", r.str("content"),
                    "title", r.str("title"), "imgurl", r.str("imgurl"), "extra", r.str("extra"),
                    "senttime", String.valueOf(System.currentTimeMillis()), "read", "0");
            return message(msg);
        });
        // One row per type and partner: the latest message and the count sent to me unread, newest first.
        m.put("msg.chat.conversations", r -> {
            String me = chatUser(r);
            Map<String, JsonObject> out = new LinkedHashMap<>();
            for (JsonObject msg : r.db.where("chat_msg", x -> Db.s(x, "fromid").equals(me) || Db.s(x, "toid").equals(me))) {
                String other = Db.s(msg, "fromid").equals(me) ? Db.s(msg, "toid") : Db.s(msg, "fromid");
                JsonObject c = out.computeIfAbsent(Db.s(msg, "type") + "/" + other,
                        k -> Db.obj("type", Db.s(msg, "type"), "targetid", other, "unread", 0));
                if (!c.has("latest") || Long.parseLong(Db.s(msg, "senttime")) >= c.getAsJsonObject("latest").get("senttime").getAsLong())
                    c.add("latest", message(msg));
                if (Db.s(msg, "toid").equals(me) && "0".equals(Db.s(msg, "read")))
                    c.addProperty("unread", c.get("unread").getAsInt() + 1);
            }
            List<JsonObject> list = new ArrayList<>(out.values());
            list.sort((a, b) -> Long.compare(b.getAsJsonObject("latest").get("senttime").getAsLong(),
                    a.getAsJsonObject("latest").get("senttime").getAsLong()));
            return list;
        });
        // Up to "count" messages, newest first, older than the message "oldest" (-1: from the newest).
        m.put("msg.chat.history", r -> {
            List<JsonObject> all = between(r, chatUser(r));
            int oldest = r.num("oldest", -1), count = r.num("count", 20);
            List<JsonObject> list = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0 && list.size() < count; i--)
                if (oldest == -1 || Db.i(all.get(i), "id") < oldest) list.add(message(all.get(i)));
            return list;
        });
        m.put("msg.chat.read", r -> {
            String me = chatUser(r);
            for (JsonObject msg : between(r, me))
                if (Db.s(msg, "toid").equals(me)) Db.set(msg, "read", "1");
            return "";
        });
        m.put("msg.index.gettoken", r -> {
            JsonObject u = r.login();
            String uid = Db.s(u, "id");
            JsonObject t = r.db.find("chat_token", "userid", uid);
            if (t == null) t = r.db.insert("chat_token", "userid", uid, "token", UUID.randomUUID().toString());
            return Db.obj("userid", uid, "token", Db.s(t, "token"), "name", Db.s(u, "nickname"),
                    "portraitUri", Db.s(u, "headerpic"));
        });
        // Names and pictures of the chat partners (comma-joined user or sender ids).
        m.put("msg.index.getuserinfo", r -> {
            r.login();
            List<JsonObject> out = new ArrayList<>();
            for (String id : r.str("userid").split(",")) {
                JsonObject u = r.db.get("user", id.trim()), sender = r.db.find("chat_sender", "userid", id.trim());
                if (u != null) out.add(Db.obj("userid", id.trim(), "name", Db.s(u, "nickname"), "portraitUri", Db.s(u, "headerpic")));
                else if (sender != null) out.add(sender);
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
    }
}
