package standin;

import com.google.gson.JsonObject;

import java.util.Map;

/** System calls: sys.* (start banner, version, upload policy), Img.*, Area.*. */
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
    }
}
