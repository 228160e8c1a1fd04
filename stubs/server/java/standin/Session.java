package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;
import java.util.UUID;

/**
 * Tokens and verification codes, both kept as rows: table "session" {token, userid} (one token per
 * user, a new login replaces it) and table "valicode" {account, type, code, time}. A code that would
 * go by SMS or mail is printed on the console. The app sends codes as md5(code + NNH_KEY) and
 * passwords as md5(password) in lower-case hex.
 */
public class Session {
    /** The app's AsyncHttpUtil._nnh_key. */
    public static final String NNH_KEY = "YOUR_NNH_KEY";
    private static final Random RANDOM = new Random();

    public static JsonObject user(Db db, String token) {
        if (token == null || token.isEmpty()) return null;
        JsonObject s = db.find("session", "token", token);
        return s == null ? null : db.get("user", Db.s(s, "userid"));
    }

    /** Starts a session for the user and returns its new token. */
    public static String login(Db db, JsonObject user) {
        String uid = Db.s(user, "id");
        db.deleteWhere("session", s -> Db.s(s, "userid").equals(uid));
        String token = UUID.randomUUID().toString().replace("-", "");
        db.insert("session", "token", token, "userid", uid, "time", Db.now());
        return token;
    }

    /** Makes a 6-digit code for the account (mobile or email), keeps it and prints it. */
    public static String sendCode(Db db, String account, String type) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        db.deleteWhere("valicode", v -> Db.s(v, "account").equals(account));
        db.insert("valicode", "account", account, "type", type, "code", code, "time", Db.now());
        System.out.println("[standin] 验证码 " + account + " (" + type + "): " + code);
        return code;
    }

    /** Checks a code as the app sends it (md5(code + NNH_KEY)); a matched code is used up. */
    public static void checkCode(Db db, String account, String valicode) throws ApiError {
        JsonObject v = db.find("valicode", "account", account);
        if (v == null) throw new ApiError("请先获取验证码");
        if (!md5(Db.s(v, "code") + NNH_KEY).equalsIgnoreCase(valicode)) throw new ApiError("验证码错误");
        db.deleteWhere("valicode", r -> r == v);
    }

    /** MD5 of the UTF-8 bytes, 32 lower-case hex digits (as the app's MD5Util). */
    public static String md5(String s) {
        return md5Hex(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes))
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
