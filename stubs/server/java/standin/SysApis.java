package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * System calls: sys.* (start banner, version, upload policy, map tips), Img.* (Area.getExpressList is in OrderApis).
 * "upload_policy" (run time): accessid, dir, userid, addtime — one per upload the app asks for;
 * the app PUTs the file to /jingxiang/&lt;dir&gt;.jpeg (StandInServer keeps it) and then sends the
 * key "&lt;dir&gt;.jpeg" in its own call ({@link StoreApis#url} turns a key into its address).
 * "map_tip": name, district, address, pname, cityname, adname, adcode (address input tips).
 */
public class SysApis {
    static void register(Map<String, Api> m) {
        // Table "startbanner": the first row with status "1" is the start page's advert.
        m.put("Sys.SysAdvert.startupBanner", r -> {
            JsonObject b = r.db.find("startbanner", "status", "1");
            return b == null ? new JsonObject() : Db.pick(b, "banner_type", "thumb", "bname", "url", "urltype", "time");
        });
        // Table "version": the row with the highest version_code is the newest build. update is
        // "0" when the app's version is not older, else "2" for a forced update and "1" otherwise.
        m.put("sys.index.versionupdate", r -> {
            int mine = r.num("version", 0);
            JsonObject newest = null;
            for (JsonObject v : r.db.all("version"))
                if (newest == null || Db.i(v, "version_code") > Db.i(newest, "version_code")) newest = v;
            if (newest == null || Db.i(newest, "version_code") <= mine)
                return Db.obj("update", "0", "new_version", "", "url", "", "content", "");
            return Db.obj("update", "1".equals(Db.s(newest, "force")) ? "2" : "1",
                    "new_version", Db.s(newest, "new_version"), "url", Db.s(newest, "url"),
                    "content", Db.s(newest, "content"));
        });
        // An upload policy: a fresh object name (dir) under the upload host of this server.
        m.put("sys.upload.policy", r -> policy(r, Db.s(r.login(), "id")));
        m.put("Img.policy", r -> policy(r, r.uid()));
        // Tips whose name or address holds the keywords, those of the given city first.
        m.put("sys.map.inputtips", r -> {
            String k = r.str("keywords").trim(), city = r.str("city");
            List<JsonObject> mine = new ArrayList<>(), other = new ArrayList<>();
            for (JsonObject t : r.db.all("map_tip"))
                if (!k.isEmpty() && (Db.s(t, "name").contains(k) || Db.s(t, "address").contains(k)))
                    (!city.isEmpty() && Db.s(t, "cityname").startsWith(city.replace("市", "")) ? mine : other)
                            .add(Db.pick(t, "name", "district", "address", "pname", "cityname", "adname", "adcode"));
            mine.addAll(other);
            return mine;
        });
    }

    private static JsonObject policy(Req r, String userid) {
        String id = r.db.nextId("upload_policy");
        String dir = "upload/" + Db.now().substring(0, 10).replace("-", "") + "/" + id + Long.toHexString(System.nanoTime() & 0xffffff);
        JsonObject p = r.db.insert("upload_policy", "accessid", "STANDIN" + id, "dir", dir, "userid", userid, "addtime", Db.now());
        String host = r.base() + "jingxiang/";
        return Db.obj("accessid", Db.s(p, "accessid"), "dir", dir, "host", host, "imgServerName", host);
    }
}
