package standin;

import com.google.gson.JsonObject;

import java.util.Map;

/** One call: its form fields (POST body and query string), the tables, and the caller's session. */
public class Req {
    public final Db db;
    public final String api;
    public final Map<String, String> f;
    String msg = "success";

    Req(Db db, String api, Map<String, String> f) {
        this.db = db;
        this.api = api;
        this.f = f;
    }

    /** A field, "" when absent. */
    public String str(String k) {
        return str(k, "");
    }

    public String str(String k, String def) {
        String v = f.get(k);
        return v == null ? def : v;
    }

    /** A field that must not be empty; otherwise an ApiError with msg. */
    public String need(String k, String msg) throws ApiError {
        String v = str(k).trim();
        if (v.isEmpty()) throw new ApiError(msg);
        return v;
    }

    public int num(String k, int def) {
        try {
            return Integer.parseInt(str(k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double dec(String k, double def) {
        try {
            return Double.parseDouble(str(k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The "page" field, from 1. */
    public int page() {
        return Math.max(1, num("page", 1));
    }

    /** The token the app sent: "mtoken" (most calls) or "_mtoken" (a few). */
    public String token() {
        String t = str("mtoken");
        return t.isEmpty() || t.equals("null") ? str("_mtoken") : t;
    }

    /** The logged-in user's row, or null. */
    public JsonObject user() {
        return Session.user(db, token());
    }

    /** The logged-in user's id, or "". */
    public String uid() {
        return Db.s(user(), "id");
    }

    /** The logged-in user's row; code 104 (the app goes to the login screen) when there is none. */
    public JsonObject login() throws ApiError {
        JsonObject u = user();
        if (u != null) return u;
        throw new ApiError(104, token().isEmpty() ? "请先登录" : "登录已失效，请重新登录");
    }

    /** The reply's msg (default "success"); the app toasts it on some calls. */
    public Req msg(String m) {
        msg = m;
        return this;
    }

    /** This server's address, ending with "/" (for image and page URLs). */
    public String base() {
        return db.base;
    }
}
