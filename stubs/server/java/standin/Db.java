package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in's tables, kept in memory. Each seed file stubs/server/seed/&lt;table&gt;.json is a JSON
 * array of row objects whose keys are the field names the app reads; "{server}" in a seed file is
 * replaced by this server's address (e.g. "http://127.0.0.1:8090/"). Rows are gson JsonObjects;
 * every row has a string "id". Calls run one at a time, so no locking is needed.
 */
public class Db {
    static final Gson GSON = new Gson();

    /** This server's address, ending with "/". */
    public final String base;
    private final Map<String, List<JsonObject>> tables = new HashMap<>();

    Db(String base) {
        this.base = base;
    }

    void load(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) {
            System.out.println("[standin] no seed folder " + dir.toAbsolutePath());
            return;
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
            for (Path p : files) {
                String name = p.getFileName().toString();
                String text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8).replace("{server}", base);
                List<JsonObject> rows = all(name.substring(0, name.length() - 5));
                for (JsonElement e : JsonParser.parseString(text).getAsJsonArray())
                    rows.add(e.getAsJsonObject());
            }
        }
    }

    /** The live rows of a table (created empty when it has no seed file). */
    public List<JsonObject> all(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    public List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : all(table))
            if (p.test(row)) out.add(row);
        return out;
    }

    /** Rows whose fields equal the given values: where("goods", "menuid", "2", "status", "1"). */
    public List<JsonObject> where(String table, String... fieldValue) {
        return where(table, row -> matches(row, fieldValue));
    }

    /** The first row whose fields equal the given values, or null. */
    public JsonObject find(String table, String... fieldValue) {
        for (JsonObject row : all(table))
            if (matches(row, fieldValue)) return row;
        return null;
    }

    public JsonObject get(String table, String id) {
        return find(table, "id", id);
    }

    /** The row with this id, or an ApiError with msg (e.g. "商品不存在"). */
    public JsonObject need(String table, String id, String msg) throws ApiError {
        JsonObject row = get(table, id);
        if (row == null) throw new ApiError(msg);
        return row;
    }

    /** Adds the row, giving it the next id when it has none; returns it. */
    public JsonObject insert(String table, JsonObject row) {
        if (s(row, "id").isEmpty()) row.addProperty("id", nextId(table));
        all(table).add(row);
        return row;
    }

    /** insert(table, obj(kv...)). */
    public JsonObject insert(String table, Object... kv) {
        return insert(table, obj(kv));
    }

    /** Sets the given fields of a row: set(row, "status", "2", "paytime", now()). */
    public static JsonObject set(JsonObject row, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2)
            row.add((String) kv[i], el(kv[i + 1]));
        return row;
    }

    public boolean delete(String table, String id) {
        return all(table).removeIf(row -> s(row, "id").equals(id));
    }

    public int deleteWhere(String table, Predicate<JsonObject> p) {
        int n = all(table).size();
        all(table).removeIf(p);
        return n - all(table).size();
    }

    public String nextId(String table) {
        long max = 0;
        for (JsonObject row : all(table)) {
            try {
                max = Math.max(max, Long.parseLong(s(row, "id")));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    /** Rows of page (from 1) with size rows a page; an empty list past the end. */
    public static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** A field as text ("" when absent or null; numbers as written). */
    public static String s(JsonObject row, String field) {
        if (row == null) return "";
        JsonElement e = row.get(field);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static double d(JsonObject row, String field) {
        try {
            return Double.parseDouble(s(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int i(JsonObject row, String field) {
        return (int) d(row, field);
    }

    /** An amount as the app shows it: two decimals. */
    public static String money(double v) {
        return String.format("%.2f", v);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A new object from key/value pairs: obj("id", "1", "name", "x", "list", someList). */
    public static JsonObject obj(Object... kv) {
        return set(new JsonObject(), kv);
    }

    /** A copy of the row with only the named fields (all fields when none are named). */
    public static JsonObject pick(JsonObject row, String... fields) {
        if (fields.length == 0) return row.deepCopy();
        JsonObject out = new JsonObject();
        for (String f : fields)
            if (row.has(f)) out.add(f, row.get(f).deepCopy());
        return out;
    }

    public static JsonArray arr(List<?> items) {
        return GSON.toJsonTree(items).getAsJsonArray();
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return GSON.toJsonTree(v);
    }

    private static boolean matches(JsonObject row, String[] fieldValue) {
        for (int i = 0; i + 1 < fieldValue.length; i += 2)
            if (!s(row, fieldValue[i]).equals(fieldValue[i + 1])) return false;
        return true;
    }
}
