package standin;

import com.google.gson.JsonObject;

import java.util.Map;

/** Team, roles and recommendation: user.role.*, user.distribute.*, user.community.*, user.RecoStoBusiness.*, user.index.push. */
public class TeamApis {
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
    }
}
