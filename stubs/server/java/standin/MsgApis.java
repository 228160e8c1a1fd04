package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Messages and chat: msg.*. Table "chat_token" {userid, token}: one chat token per user. The
 * conversations themselves live in the chat service (the RongIM stand-in on the device).
 */
public class MsgApis {
    static void register(Map<String, Api> m) {
        m.put("msg.index.gettoken", r -> {
            JsonObject u = r.login();
            String uid = Db.s(u, "id");
            JsonObject t = r.db.find("chat_token", "userid", uid);
            if (t == null) t = r.db.insert("chat_token", "userid", uid, "token", UUID.randomUUID().toString());
            return Db.obj("userid", uid, "token", Db.s(t, "token"), "name", Db.s(u, "nickname"),
                    "portraitUri", Db.s(u, "headerpic"));
        });
        // Names and pictures of the chat partners (comma-joined user ids).
        m.put("msg.index.getuserinfo", r -> {
            r.login();
            List<JsonObject> out = new ArrayList<>();
            for (String id : r.str("userid").split(",")) {
                JsonObject u = r.db.get("user", id.trim());
                if (u != null) out.add(Db.obj("userid", id.trim(), "name", Db.s(u, "nickname"), "portraitUri", Db.s(u, "headerpic")));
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
