package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The mall cart: shopingcart.index.* (the stores' carts, shopingcart.stoindex.*, are StoreApis').
 * Table "cart": userid, productid, skuid (a row of "goods_sku"), productnum, addtime. Adding a
 * variant already in the cart adds to its number; numbers are kept within the variant's stock.
 */
public class CartApis {
    static void register(Map<String, Api> m) {
        m.put("shopingcart.index.addgoods", r -> {
            JsonObject u = r.login();
            int num = r.num("productnum", 1);
            JsonObject c = r.db.find("cart", "userid", Db.s(u, "id"), "skuid", r.str("skuid"));
            int total = num + (c == null ? 0 : Db.i(c, "productnum"));
            OrderApis.line(r, r.need("productid", "缺少商品"), r.need("skuid", "请选择规格"), total);
            if (c == null)
                r.db.insert("cart", "userid", Db.s(u, "id"), "productid", r.str("productid"), "skuid", r.str("skuid"),
                        "productnum", String.valueOf(num), "addtime", Db.now());
            else Db.set(c, "productnum", String.valueOf(total), "addtime", Db.now());
            r.msg("添加成功");
            return Db.obj("count", String.valueOf(r.db.where("cart", "userid", Db.s(u, "id")).size()));
        });
        // The cart by shop, newest first; goods no longer on sale stay listed until removed.
        m.put("shopingcart.index.goodslist", r -> {
            JsonObject u = r.login();
            List<JsonObject> rows = new ArrayList<>(r.db.where("cart", "userid", Db.s(u, "id")));
            rows.sort((a, b) -> Db.s(b, "addtime").compareTo(Db.s(a, "addtime")));
            Map<String, List<JsonObject>> shops = new LinkedHashMap<>();
            for (JsonObject c : rows) {
                JsonObject g = r.db.get("goods", Db.s(c, "productid"));
                JsonObject k = r.db.get("goods_sku", Db.s(c, "skuid"));
                if (g == null || k == null) continue;
                shops.computeIfAbsent(Db.s(g, "businessid"), x -> new ArrayList<>()).add(Db.obj("cartid", Db.s(c, "id"),
                        "productid", Db.s(g, "id"), "skuid", Db.s(k, "id"), "productname", Db.s(g, "productname"),
                        "productimage", Db.s(g, "thumb"), "skudetail", Db.s(k, "skudetail"),
                        "prouctprice", Db.s(k, "prouctprice"), "bullamount", Db.s(k, "bullamount"),
                        "productunit", Db.s(g, "productunit"), "productstorage", Db.s(k, "productstorage"),
                        "productnum", Db.s(c, "productnum"), "enable", Db.s(g, "status")));
            }
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : shops.entrySet())
                list.add(Db.obj("businessid", e.getKey(), "businessname", Db.s(r.db.get("business", e.getKey()), "businessname"),
                        "goodsdata", e.getValue()));
            return Db.obj("list", list);
        });
        m.put("shopingcart.index.editgoods", r -> {
            JsonObject u = r.login();
            JsonObject c = r.db.find("cart", "id", r.need("cartid", "缺少购物车商品"), "userid", Db.s(u, "id"));
            if (c == null) throw new ApiError("购物车商品不存在");
            int num = r.num("productnum", 0);
            if (num < 1) throw new ApiError("购买数量至少为1");
            JsonObject k = r.db.get("goods_sku", Db.s(c, "skuid"));
            if (num > Db.i(k, "productstorage")) throw new ApiError("库存不足");
            Db.set(c, "productnum", String.valueOf(num));
            return "";
        });
        m.put("shopingcart.index.delgoods", r -> {
            JsonObject u = r.login();
            List<String> ids = Arrays.asList(r.need("cartids", "请选择商品").split(","));
            r.db.deleteWhere("cart", c -> Db.s(c, "userid").equals(Db.s(u, "id")) && ids.contains(Db.s(c, "id")));
            r.msg("删除成功");
            return "";
        });
    }
}
