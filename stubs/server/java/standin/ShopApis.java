package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shop management for shopkeepers (the owner of a store, and for the daily work its staff):
 * stobusiness.stomanager.* (goods and coupons), stobusiness.physicalShop.* (own take-out products and
 * categories, album, codes, the stores one runs), stobusiness.stomanagerorder.* (goods and coupon orders,
 * refunds), stobusiness.stobusinessorder.* (take-out orders), Stobusiness.StoBusinessStaff.* (staff),
 * counter collections (businessGathering, setReciverMoney), coupon codes to verify
 * (product.Coupon.businessSweepCode / consumOrderCode), user.user.shop / updateshop (the store's data),
 * comments (user.BusinessEvaluate.relpyEvaluate, user.index.evaluatelist / delevaluate).
 * The tables are those of {@link StoreApis}; besides: "sto_goods_category" (catetype "1" goods / "2"
 * coupons, parentid "0" = first level), "sto_category" (a store's own categories), "sto_module" (goods
 * attributes) with "sto_spec" (moduleid, specname, values[{id, spec_value_name}]), "sto_transport".
 */
public class ShopApis {
    static void register(Map<String, Api> m) {
        stores(m);
        goods(m);
        products(m);
        orders(m);
        takeout(m);
        staff(m);
        codes(m);
        comments(m);
    }

    /** The logged-in user's own store (owner only). */
    static JsonObject own(Req r) throws ApiError {
        JsonObject s = r.db.find("store", "userid", Db.s(r.login(), "id"));
        if (s == null) throw new ApiError("只有店主可以操作");
        return s;
    }

    /** The store named by the field, which the logged-in user must own, run as staff or have recommended. */
    private static JsonObject runs(Req r, String field, boolean reco) throws ApiError {
        String uid = Db.s(r.login(), "id");
        String id = StoreApis.val(r, field);
        JsonObject s = id.isEmpty() ? StoreApis.myStore(r) : r.db.need("store", id, "店铺不存在");
        if (!StoreApis.manages(r, Db.s(s, "id")) && !(reco && uid.equals(Db.s(s, "reco_userid")))) throw new ApiError("无权查看该店铺");
        return s;
    }

    private static List<JsonObject> ids(Req r, String table, String storeid) throws ApiError {
        List<JsonObject> out = new ArrayList<>();
        for (String id : r.need("goodsid", "请选择商品").split(",")) {
            JsonObject g = r.db.get(table, id.trim());
            if (g == null || !storeid.equals(Db.s(g, "storeid"))) throw new ApiError("商品不存在");
            out.add(g);
        }
        return out;
    }

    // ---------------------------------------------------------------- stores

    private static void stores(Map<String, Api> m) {
        // The stores the user owns or recommended.
        m.put("stobusiness.physicalShop.storeList", r -> {
            String uid = Db.s(r.login(), "id"), name = StoreApis.val(r, "storename");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : Db.page(r.db.where("store", s -> (uid.equals(Db.s(s, "userid")) || uid.equals(Db.s(s, "reco_userid")))
                    && Db.s(s, "businessname").contains(name)), r.page(), 10))
                out.add(Db.set(Db.pick(s, "id", "businessname", "thumb", "address"),
                        "mobile", Db.s(StoreApis.user(r.db, Db.s(s, "userid")), "mobile")));
            return Db.obj("list", out);
        });
        m.put("stobusiness.physicalShop.operateHome", r -> {
            JsonObject s = runs(r, "id", true);
            double total = 0, share = 0;
            for (JsonObject p : r.db.where("store_pay", "storeid", Db.s(s, "id"))) {
                total += Db.d(p, "amount");
                share += Db.d(p, "share");
            }
            return Db.obj("businessname", Db.s(s, "businessname"), "thumb", Db.s(s, "thumb"), "address", Db.s(s, "address"),
                    "mobile", Db.s(StoreApis.user(r.db, Db.s(s, "userid")), "mobile"), "total", Db.money(total), "share", Db.money(share),
                    "user_count", String.valueOf(r.db.where("user", "fanstoreid", Db.s(s, "id")).size()));
        });
        m.put("stobusiness.physicalShop.sotCodeUrl", r -> {
            JsonObject s = runs(r, "businessid", true);
            String text = r.base() + "pay?paycode=1&business_code=" + Db.s(s, "stocode");
            return Db.obj("business_code", Db.s(s, "stocode"), "businessname", Db.s(s, "businessname"), "url", StoreApis.qr(r, text),
                    "sharecontent", Db.obj("title", Db.s(s, "businessname"), "content", "到店扫码付款，享" + Db.s(s, "businessname") + "专属优惠",
                            "image", Db.s(s, "thumb"), "url", r.base() + "web/store/" + Db.s(s, "id")));
        });
        m.put("stobusiness.physicalShop.saveAlbum", r -> {
            JsonObject s = runs(r, "business_id", false);
            Db.set(s, "albumImage", StoreApis.urls(r, r.str("album_image")));
            r.msg("上传成功");
            return "";
        });
        m.put("user.user.shop", r -> {
            JsonObject s = shopOf(r);
            JsonObject cat = r.db.get("store_category", Db.s(s, "categoryid"));
            JsonObject d = r.db.get("store_district", Db.s(s, "district_id"));
            JsonObject x = r.db.get("store_metro", Db.s(s, "metro_id"));
            return Db.obj("sto_type_id", Db.s(s, "categoryid"), "categoryname", Db.s(cat, "name"), "businessid", Db.s(s, "id"),
                    "sto_name", Db.s(s, "businessname"), "mobile", Db.s(StoreApis.user(r.db, Db.s(s, "userid")), "mobile"),
                    "area", Db.s(s, "area"), "area_code", Db.s(s, "area_code"), "discount", Db.s(s, "discount"),
                    "nearby_village", Db.s(s, "nearby_village"), "address", Db.s(s, "address"),
                    "iswifi", "1".equals(Db.s(s, "iswifi")) ? "1" : "-1", "isparking", "1".equals(Db.s(s, "isparking")) ? "2" : "-1",
                    "isdelivery", "1".equals(Db.s(s, "isdelivery")) ? "3" : "-1", "dispatch", Db.s(s, "delivery"),
                    "delivery", Db.s(s, "actualfreight"), "deliveryDis", "0",
                    "sto_hour_begin", Db.s(s, "opentime").replaceAll("-.*", ""), "sto_hour_end", Db.s(s, "opentime").replaceAll(".*-", ""),
                    "district_name", Db.s(d, "areaname"), "metro_id", Db.s(s, "metro_id"), "metro_name", Db.s(x, "metroname"),
                    "description", Db.s(s, "description"), "mainImage", StoreApis.arr(s, "mainImage"), "stoImage", StoreApis.arr(s, "stoImage"),
                    "albumImage", StoreApis.arr(s, "albumImage"), "servicetel", StoreApis.tels(s));
        });
        m.put("user.user.updateshop", r -> {
            JsonObject s = shopOf(r);
            if (!r.uid().equals(Db.s(s, "userid"))) throw new ApiError("只有店主可以修改店铺资料");
            String name = r.need("sto_name", "请输入店铺名称");
            String cat = r.need("sto_type_id", "请选择店铺分类");
            if (r.db.get("store_category", cat) == null) throw new ApiError("店铺分类不存在");
            String[] sv = (r.str("service_type") + ",,,").split(",", -1);
            JsonArray tels = new JsonArray();
            for (String t : r.str("sto_mobile").split(",")) if (!t.trim().isEmpty()) tels.add(t.trim());
            if (tels.size() == 0) throw new ApiError("请填写店铺电话");
            Db.set(s, "businessname", name, "bname", name, "categoryid", cat, "discount", r.str("discount"),
                    "opentime", r.str("sto_hour_begin") + "-" + r.str("sto_hour_end"),
                    "iswifi", on(sv[0]), "isparking", on(sv[1]), "isdelivery", on(sv[2]),
                    "delivery", r.str("dispatch", "0"), "actualfreight", r.str("delivery", "0"), "area", r.str("area"),
                    "area_code", r.str("area_code"), "address", r.need("address", "请填写详细地址"), "nearby_village", r.str("nearby_village"),
                    "servicetel", tels, "metro_id", StoreApis.val(r, "metro_id"), "description", r.str("description"));
            if (!StoreApis.val(r, "district_id").isEmpty()) Db.set(s, "district_id", StoreApis.val(r, "district_id"));
            if (!r.str("main_image").isEmpty()) {
                JsonArray a = StoreApis.urls(r, r.str("main_image"));
                Db.set(s, "mainImage", a, "thumb", a.size() > 0 ? a.get(0).getAsString() : Db.s(s, "thumb"));
            }
            if (!r.str("sto_image").isEmpty()) {
                JsonArray a = StoreApis.urls(r, r.str("sto_image"));
                Db.set(s, "stoImage", a, "img", a);
            }
            r.msg("保存成功");
            return "";
        });
        // Counter collections of the store whose code is typed in (owner or staff).
        m.put("stobusiness.index.businessGathering", r -> {
            r.login();
            JsonObject s = StoreApis.byCode(r);
            if (!StoreApis.manages(r, Db.s(s, "id"))) throw new ApiError("无权查看该店铺的收款");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : Db.page(StoreApis.newest(r.db.where("sto_pay", "storeid", Db.s(s, "id"), "status", "1"), "paytime"), r.page(), 10))
                out.add(StoreApis.payItem(r.db, p));
            return Db.obj("businessname", Db.s(s, "businessname"), "url", StoreApis.qr(r, payText(r, s, "", "")),
                    "flowData", Db.obj("list", out));
        });
        m.put("stobusiness.index.setReciverMoney", r -> {
            r.login();
            JsonObject s = StoreApis.byCode(r);
            if (!StoreApis.manages(r, Db.s(s, "id"))) throw new ApiError("无权设置该店铺的收款");
            if (r.dec("amount", 0) <= 0) throw new ApiError("请输入收款金额");
            return Db.obj("businessname", Db.s(s, "businessname"),
                    "url", StoreApis.qr(r, payText(r, s, Db.money(r.dec("amount", 0)), Db.money(r.dec("noinvamount", 0)))));
        });
    }

    /** The text of a store's payment QR code, as StoreListActivity reads a scan (paycode=…&business_code=…). */
    private static String payText(Req r, JsonObject s, String amount, String noinv) {
        String t = r.base() + "pay?paycode=1&business_code=" + Db.s(s, "stocode") + "&businessname=" + Db.s(s, "businessname");
        if (!r.uid().equals(Db.s(s, "userid"))) t += "&managerid=" + r.uid();
        return amount.isEmpty() ? t : t + "&amount=" + amount + "&noinvamount=" + noinv;
    }

    private static String on(String v) {
        return v.isEmpty() || v.equals("-1") ? "0" : "1";
    }

    /** The store of user.user.shop: the one of customerid (own or recommended), else the caller's own. */
    private static JsonObject shopOf(Req r) throws ApiError {
        String uid = Db.s(r.login(), "id"), cid = StoreApis.val(r, "customerid");
        if (cid.isEmpty()) return own(r);
        JsonObject s = r.db.find("store", "userid", cid);
        if (s == null || !uid.equals(cid) && !uid.equals(Db.s(s, "reco_userid"))) throw new ApiError("店铺不存在");
        return s;
    }

    // ---------------------------------------------------------------- goods and coupons

    private static void goods(Map<String, Api> m) {
        m.put("stobusiness.stomanager.goodscount", r -> {
            JsonObject s = StoreApis.myStore(r);
            List<JsonObject> gs = r.db.where("sto_goods", g -> Db.s(s, "id").equals(Db.s(g, "storeid")) && !"3".equals(Db.s(g, "goodstype")));
            int on = 0;
            for (JsonObject g : gs) if ("1".equals(Db.s(g, "enable"))) on++;
            return Db.obj("online_count", String.valueOf(on), "noshelves_count", String.valueOf(gs.size() - on));
        });
        // goodstype "1": on sale, "2": off the shelves.
        m.put("stobusiness.stomanager.goodslist", r -> {
            JsonObject s = StoreApis.myStore(r);
            String enable = "2".equals(r.str("goodstype")) ? "-1" : "1";
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : StoreApis.newest(r.db.where("sto_goods", g -> Db.s(s, "id").equals(Db.s(g, "storeid"))
                    && !"3".equals(Db.s(g, "goodstype")) && enable.equals(Db.s(g, "enable"))), "addtime")) {
                List<String> specs = new ArrayList<>();
                int stock = 0;
                for (JsonObject k : r.db.where("sto_sku", "productid", Db.s(g, "id"))) {
                    specs.add(Db.s(k, "skudetail"));
                    stock += Db.i(k, "productstorage");
                }
                if ("2".equals(Db.s(g, "goodstype"))) stock = Db.i(g, "coupon_stock");
                out.add(Db.set(Db.pick(g, "id", "thumb", "productname", "prouctprice", "salecount"),
                        "specs", "2".equals(Db.s(g, "goodstype")) ? "优惠券" : String.join(" ", specs),
                        "productstorage", String.valueOf(stock), "check", 0));
            }
            return Db.obj("list", out);
        });
        m.put("stobusiness.stomanager.enablegoods", r -> {
            JsonObject s = StoreApis.myStore(r);
            String enable = "1".equals(r.str("enable")) ? "1" : "-1";
            for (JsonObject g : ids(r, "sto_goods", Db.s(s, "id"))) Db.set(g, "enable", enable);
            r.msg("1".equals(enable) ? "上架成功" : "下架成功");
            return "";
        });
        m.put("stobusiness.stomanager.delgoods", r -> {
            JsonObject s = StoreApis.myStore(r);
            for (JsonObject g : ids(r, "sto_goods", Db.s(s, "id"))) {
                dropGoods(r.db, g);
            }
            r.msg("删除成功");
            return "";
        });
        m.put("stobusiness.stomanager.goodscategory", r -> {
            r.login();
            String type = "2".equals(r.str("catetype")) ? "2" : "1";
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject top : MallApis.sorted(r.db.where("sto_goods_category", "catetype", type, "parentid", "0"))) {
                List<JsonObject> sons = new ArrayList<>();
                for (JsonObject c : MallApis.sorted(r.db.where("sto_goods_category", "parentid", Db.s(top, "id"))))
                    sons.add(Db.pick(c, "id", "name"));
                out.add(Db.set(Db.pick(top, "id", "name"), "soncate", sons));
            }
            return out;
        });
        m.put("stobusiness.stomanager.modulelist", r -> {
            r.login();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : r.db.all("sto_module")) out.add(Db.set(Db.pick(x, "id", "modulename"), "check", 0));
            return out;
        });
        // Every combination of the attribute's spec values, each to be given a price.
        m.put("stobusiness.stomanager.speclist", r -> {
            r.login();
            JsonObject mod = r.db.need("sto_module", r.need("moduleid", "请选择商品属性"), "商品属性不存在");
            List<JsonArray> combos = new ArrayList<>();
            combos.add(new JsonArray());
            for (JsonObject sp : r.db.where("sto_spec", "moduleid", Db.s(mod, "id"))) {
                List<JsonArray> next = new ArrayList<>();
                for (JsonArray c : combos)
                    for (JsonElement v : StoreApis.arr(sp, "values")) {
                        JsonArray n = c.deepCopy();
                        n.add(Db.obj("id", Db.s(sp, "id"), "specname", Db.s(sp, "specname"), "spec_value", v));
                        next.add(n);
                    }
                combos = next;
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonArray c : combos) if (c.size() > 0) out.add(Db.obj("prouctprice", "", "specvalue", c));
            return Db.obj("spec_list", out);
        });
        m.put("stobusiness.stomanager.transportlist", r -> {
            JsonObject s = StoreApis.myStore(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject t : r.db.where("sto_transport", t -> Db.s(t, "storeid").isEmpty() || Db.s(t, "storeid").equals(Db.s(s, "id"))))
                out.add(Db.pick(t, "id", "title"));
            return out;
        });
        m.put("stobusiness.stomanager.addproduct", r -> {
            JsonObject s = StoreApis.myStore(r);
            JsonObject g = newGoods(r, s, "1");
            JsonArray spec = StoreApis.json(r.str("spec"));
            if (spec.size() == 0) throw new ApiError("请设置规格价格");
            double low = Double.MAX_VALUE;
            String id = Db.s(g, "id");
            for (JsonElement e : spec) {
                JsonObject b = e.getAsJsonObject();
                List<String> parts = new ArrayList<>();
                for (JsonElement v : StoreApis.arr(b, "spec"))
                    parts.add(Db.s(v.getAsJsonObject(), "specname") + ":" + Db.s(v.getAsJsonObject().getAsJsonObject("spec_value"), "spec_value_name"));
                double price = Db.d(b, "prouctprice");
                if (price <= 0) throw new ApiError("请输入正确的价格");
                low = Math.min(low, price);
                r.db.insert("sto_sku", "productid", id, "skudetail", String.join(";", parts), "prouctprice", Db.money(price),
                        "bullamount", "0", "productstorage", String.valueOf(Math.max(0, r.num("productstorage", 0))));
            }
            Db.set(g, "prouctprice", Db.money(low), "moduleid", r.str("moduleid"), "transportid", r.str("transportid"),
                    "weight", r.str("weight"), "weight_gross", r.str("weight_gross"), "volume", r.str("volume"),
                    "isabroad", r.str("isabroad", "0"), "content", r.str("content"));
            r.msg("添加成功");
            return Db.obj("id", id);
        });
        m.put("stobusiness.stomanager.addcounpon", r -> {
            JsonObject s = StoreApis.myStore(r);
            double price = r.dec("prouctprice", 0);
            if (price <= 0) throw new ApiError("请输入售价");
            if (r.num("coupon_stock", 0) <= 0) throw new ApiError("请输入库存");
            String start = r.need("start_time", "请选择有效期"), end = r.need("end_time", "请选择有效期");
            if (end.compareTo(start) < 0) throw new ApiError("有效期结束时间不能早于开始时间");
            JsonObject g = newGoods(r, s, "2");
            Db.set(g, "prouctprice", Db.money(price), "coupon_stock", String.valueOf(r.num("coupon_stock", 0)),
                    "coupon_limitations", String.valueOf(Math.max(0, r.num("coupon_limitations", 0))),
                    "istranslate", r.str("istranslate", "-1"), "start_time", start, "end_time", end,
                    "coupon_start_time", r.str("coupon_start_time"), "coupon_end_time", r.str("coupon_end_time"),
                    "description", r.str("description"));
            r.msg("添加成功");
            return Db.obj("id", Db.s(g, "id"));
        });
    }

    /** Deletes a goods with its skus and the cart rows holding it. */
    private static void dropGoods(Db db, JsonObject g) {
        db.delete("sto_goods", Db.s(g, "id"));
        db.deleteWhere("sto_sku", k -> Db.s(k, "productid").equals(Db.s(g, "id")));
        db.deleteWhere("sto_cart", c -> Db.s(c, "productid").equals(Db.s(g, "id")));
    }

    /** A new goods row of the store with the fields both forms send. */
    private static JsonObject newGoods(Req r, JsonObject s, String type) throws ApiError {
        String name = r.need("productname", "请输入商品名称");
        JsonObject cat = r.db.get("sto_goods_category", r.need("categoryid", "请选择商品分类"));
        if (cat == null) throw new ApiError("商品分类不存在");
        JsonArray imgs = StoreApis.urls(r, r.str("images"));
        if (imgs.size() == 0 && !r.str("thumb").isEmpty()) imgs.add(StoreApis.url(r, r.str("thumb")));
        if (imgs.size() == 0) throw new ApiError("请上传商品图片");
        return r.db.insert("sto_goods", "storeid", Db.s(s, "id"), "goodstype", type, "productname", name, "categoryid", Db.s(cat, "id"),
                "thumb", imgs.get(0).getAsString(), "images", imgs, "productunit", "积分", "bullamount", "0", "salecount", "0",
                "enable", "1".equals(r.str("enable", "1")) ? "1" : "-1", "givebullpercent", r.str("givebullpercent"),
                "is_recommend", "0", "addtime", Db.now());
    }

    // ---------------------------------------------------------------- own take-out products and categories

    private static void products(Map<String, Api> m) {
        m.put("stobusiness.physicalShop.ownStoProductCategoryList", r -> {
            JsonObject s = StoreApis.myStore(r);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : r.db.where("sto_category", "storeid", Db.s(s, "id"))) out.add(Db.pick(c, "id", "name"));
            return out;
        });
        m.put("stobusiness.physicalShop.addStoProductCategory", r -> {
            JsonObject s = StoreApis.myStore(r);
            String name = r.need("name", "请输入分类名称");
            if (r.db.find("sto_category", "storeid", Db.s(s, "id"), "name", name) != null) throw new ApiError("分类名称已存在");
            r.msg("保存成功");
            return Db.s(r.db.insert("sto_category", "storeid", Db.s(s, "id"), "name", name), "id");
        });
        m.put("stobusiness.physicalShop.editStoProductCategory", r -> {
            JsonObject c = category(r);
            String name = r.need("name", "请输入分类名称");
            JsonObject same = r.db.find("sto_category", "storeid", Db.s(c, "storeid"), "name", name);
            if (same != null && same != c) throw new ApiError("分类名称已存在");
            Db.set(c, "name", name);
            r.msg("保存成功");
            return Db.s(c, "id");
        });
        m.put("stobusiness.physicalShop.delStoProductCategory", r -> {
            JsonObject c = category(r);
            if (r.db.find("sto_goods", "storeid", Db.s(c, "storeid"), "goodstype", "3", "categoryid", Db.s(c, "id")) != null)
                throw new ApiError("该分类下还有商品，不能删除");
            r.db.delete("sto_category", Db.s(c, "id"));
            r.msg("删除成功");
            return "";
        });
        m.put("stobusiness.physicalShop.addStoProduct", r -> {
            JsonObject s = StoreApis.myStore(r);
            JsonObject g = r.db.insert("sto_goods", "storeid", Db.s(s, "id"), "goodstype", "3", "enable", "1", "is_recommend", "0",
                    "salecount", "0", "bullamount", "0", "addtime", Db.now());
            product(r, s, g);
            if (Db.s(g, "thumb").isEmpty()) {
                r.db.delete("sto_goods", Db.s(g, "id"));
                throw new ApiError("请上传商品图片");
            }
            r.db.insert("sto_sku", "productid", Db.s(g, "id"), "skudetail", "", "prouctprice", Db.s(g, "prouctprice"), "bullamount", "0",
                    "productstorage", "9999");
            r.msg("添加成功");
            return Db.obj("id", Db.s(g, "id"));
        });
        m.put("stobusiness.physicalShop.editStoProduct", r -> {
            JsonObject s = StoreApis.myStore(r);
            JsonObject g = menu(r, s);
            product(r, s, g);
            for (JsonObject k : r.db.where("sto_sku", "productid", Db.s(g, "id"))) Db.set(k, "prouctprice", Db.s(g, "prouctprice"));
            r.msg("保存成功");
            return "";
        });
        m.put("stobusiness.physicalShop.delStoProduct", r -> {
            JsonObject g = menu(r, StoreApis.myStore(r));
            dropGoods(r.db, g);
            r.msg("删除成功");
            return "";
        });
        m.put("stobusiness.physicalShop.setRecommend", r -> {
            JsonObject g = menu(r, StoreApis.myStore(r));
            Db.set(g, "is_recommend", "1".equals(r.str("recommend")) ? "1" : "0");
            r.msg("设置成功");
            return "";
        });
    }

    private static JsonObject category(Req r) throws ApiError {
        JsonObject s = StoreApis.myStore(r);
        JsonObject c = r.db.get("sto_category", r.need("id", "缺少分类"));
        if (c == null || !Db.s(s, "id").equals(Db.s(c, "storeid"))) throw new ApiError("分类不存在");
        return c;
    }

    private static JsonObject menu(Req r, JsonObject s) throws ApiError {
        JsonObject g = r.db.get("sto_goods", r.need("id", "缺少商品"));
        if (g == null || !Db.s(s, "id").equals(Db.s(g, "storeid")) || !"3".equals(Db.s(g, "goodstype"))) throw new ApiError("商品不存在");
        return g;
    }

    /** Fills a take-out product from the form (the picture only when a new one was uploaded). */
    private static void product(Req r, JsonObject s, JsonObject g) throws ApiError {
        String name = r.need("productname", "请输入商品名称");
        JsonObject c = r.db.get("sto_category", r.need("categoryid", "请选择商品分类"));
        if (c == null || !Db.s(s, "id").equals(Db.s(c, "storeid"))) throw new ApiError("商品分类不存在");
        double price = r.dec("prouctprice", 0);
        if (price <= 0) throw new ApiError("请输入商品价格");
        Db.set(g, "productname", name, "categoryid", Db.s(c, "id"), "prouctprice", Db.money(price),
                "productunit", r.need("productunit", "请输入商品单位"));
        if (!r.str("thumb").isEmpty()) {
            String u = StoreApis.url(r, r.str("thumb"));
            JsonArray a = new JsonArray();
            a.add(u);
            Db.set(g, "thumb", u, "images", a);
        }
    }

    // ---------------------------------------------------------------- goods and coupon orders

    private static void orders(Map<String, Api> m) {
        m.put("stobusiness.stomanagerorder.orderlist", r -> {
            JsonObject s = StoreApis.myStore(r);
            String type = StoreApis.val(r, "listtype");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : Db.page(StoreApis.newest(r.db.where("sto_order", o -> Db.s(s, "id").equals(Db.s(o, "storeid"))
                    && StoreApis.listed(Db.s(o, "orderstatus"), type)), "addtime"), r.page(), 10))
                out.add(StoreApis.goodsOrder(r, o, true));
            return Db.obj("list", out);
        });
        m.put("stobusiness.stomanagerorder.busorderdetail", r ->
                Db.obj("orderdetail", StoreApis.goodsOrder(r, StoreApis.order(r, "sto_order", "orderno", true), true)));
        m.put("stobusiness.stomanagerorder.delivergoods", r -> {
            JsonObject o = StoreApis.order(r, "sto_order", "orderno", true);
            JsonObject e = r.db.need("express", r.need("expressid", "请选择快递"), "快递公司不存在");
            String no = r.need("express_no", "快递单号不能为空");
            if ("2".equals(r.str("type"))) {
                if (!"2".equals(Db.s(o, "orderstatus"))) throw new ApiError("订单还未发货");
                r.msg("修改成功");
            } else {
                if (!"1".equals(Db.s(o, "orderstatus"))) throw new ApiError("该订单不能发货");
                if (r.db.find("sto_refund", "orderno", Db.s(o, "orderno"), "status", "0") != null) throw new ApiError("请先处理退款申请");
                Db.set(o, "orderstatus", "2", "delivertime", Db.now());
                r.msg("发货成功");
            }
            Db.set(o, "express_name", Db.s(e, "code").isEmpty() ? Db.s(e, "f_companyname") : Db.s(e, "code"),
                    "express_company", Db.s(e, "f_companyname"), "express_no", no);
            if (r.db.find("express_trace", "express_no", no) == null)
                r.db.insert("express_trace", "express_no", no, "state", "已揽件", "time", Db.now(), "context",
                        "【" + Db.s(r.db.get("store", Db.s(o, "storeid")), "businessname") + "】已发货，" + Db.s(e, "f_companyname") + "已揽件");
            return "";
        });
        // orderstatus "12" agrees (money only: refunded at once; goods: the buyer sends them back), "13" refuses.
        m.put("stobusiness.stomanagerorder.setrefund", r -> {
            JsonObject rf = storeRefund(r);
            if (!"0".equals(Db.s(rf, "status"))) throw new ApiError("该退款已处理");
            JsonObject who = r.user();
            if ("12".equals(r.str("orderstatus"))) {
                if ("2".equals(Db.s(rf, "return_type"))) {
                    Db.set(rf, "status", "1", "agreetime", Db.now());
                    StoreApis.log(r.db, rf, who, "商家同意退货", "请将商品寄回并填写物流信息");
                } else {
                    Db.set(rf, "agreetime", Db.now());
                    StoreApis.refundDone(r.db, rf);
                    StoreApis.log(r.db, rf, who, "商家同意退款", "退款已退回买家余额");
                }
            } else if ("13".equals(r.str("orderstatus"))) {
                Db.set(rf, "status", "2", "audit_remark", r.str("remark"), "agreetime", Db.now());
                StoreApis.log(r.db, rf, who, "商家拒绝退款", r.str("remark"));
            } else throw new ApiError("不支持的操作");
            r.msg("操作成功");
            return "";
        });
        m.put("stobusiness.stomanagerorder.setconfirmrefund", r -> {
            JsonObject rf = storeRefund(r);
            if (!"3".equals(Db.s(rf, "status")) && !"1".equals(Db.s(rf, "status"))) throw new ApiError("买家还未退货");
            StoreApis.refundDone(r.db, rf);
            StoreApis.log(r.db, rf, r.user(), "商家确认收货", "退款已退回买家余额");
            r.msg("操作成功");
            return "";
        });
        m.put("stobusiness.stomanagerorder.couponorderlist", r -> {
            JsonObject s = StoreApis.myStore(r);
            String type = StoreApis.val(r, "orderlisttype");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : Db.page(StoreApis.newest(r.db.where("sto_coupon_order", o -> Db.s(s, "id").equals(Db.s(o, "storeid"))
                    && ("2".equals(type) ? r.db.find("sto_coupon_retreat", "orderno", Db.s(o, "orderno"), "status", "0") != null
                    : !"0".equals(Db.s(o, "order_status")) || "1".equals(type))), "addtime"), r.page(), 10))
                out.add(StoreApis.couponListItem(r, o, true));
            return Db.obj("list", out);
        });
        m.put("stobusiness.stomanagerorder.buscoupondetail", r ->
                StoreApis.couponDetail(r, StoreApis.order(r, "sto_coupon_order", "orderno", true), true));
        // retreat_status "1" agrees to a coupon refund, "2" refuses it.
        m.put("stobusiness.stomanagerorder.bussetstatus", r -> {
            r.login();
            JsonObject t = r.db.get("sto_coupon_retreat", r.need("retreat_id", "缺少退款单"));
            if (t == null || !StoreApis.manages(r, Db.s(t, "storeid"))) throw new ApiError("退款记录不存在");
            if (!"0".equals(Db.s(t, "status"))) throw new ApiError("该退款已处理");
            StoreApis.settleRetreat(r.db, t, "1".equals(r.str("retreat_status")));
            r.msg("操作成功");
            return "";
        });
    }

    /** A refund of one of the caller's store orders (returnid, or the order's open one). */
    private static JsonObject storeRefund(Req r) throws ApiError {
        JsonObject o = StoreApis.order(r, "sto_order", "orderno", true);
        JsonObject rf = r.db.get("sto_refund", StoreApis.val(r, "returnid"));
        if (rf == null) rf = openRefund(r.db, o);
        if (rf == null || !Db.s(rf, "orderno").equals(Db.s(o, "orderno"))) throw new ApiError("退款记录不存在");
        return rf;
    }

    private static JsonObject openRefund(Db db, JsonObject o) {
        for (JsonObject rf : db.where("sto_refund", "orderno", Db.s(o, "orderno")))
            if ("0123".contains(Db.s(rf, "status"))) return rf;
        return null;
    }

    // ---------------------------------------------------------------- take-out orders (the store)

    private static void takeout(Map<String, Api> m) {
        // orderlisttype "2": to deliver, "3": delivering, "4": done.
        m.put("stobusiness.stobusinessorder.orderlist", r -> {
            JsonObject s = StoreApis.myStore(r);
            String type = StoreApis.val(r, "orderlisttype");
            return takeoutList(r, s, o -> {
                String st = Db.s(o, "orderstatus");
                return "3".equals(type) ? "3".equals(st) : "4".equals(type) ? "4".equals(st) || "5".equals(st) : "2".equals(st);
            });
        });
        m.put("stobusiness.stobusinessorder.refundorderlist", r -> {
            JsonObject s = StoreApis.myStore(r);
            boolean done = "2".equals(r.str("type"));
            return takeoutList(r, s, o -> {
                String rs = Db.s(o, "return_status");
                return done ? "2".equals(rs) || "3".equals(rs) : "1".equals(rs) || "2".equals(rs) || "3".equals(rs);
            });
        });
        m.put("stobusiness.stobusinessorder.businessorderdetail", r ->
                Db.obj("orderdetail", StoreApis.takeoutDetail(r, StoreApis.order(r, "sto_takeout", "orderno", true), true)));
        m.put("stobusiness.stobusinessorder.preparationOrder", r -> {
            JsonObject o = StoreApis.order(r, "sto_takeout", "orderno", true);
            if (!"2".equals(Db.s(o, "orderstatus")) || "1".equals(Db.s(o, "ispreparation"))) throw new ApiError("该订单不能备菜");
            if ("1".equals(Db.s(o, "return_status"))) throw new ApiError("请先处理退款申请");
            Db.set(o, "ispreparation", "1");
            r.msg("已备菜");
            return "";
        });
        m.put("stobusiness.stobusinessorder.deliveryorder", r -> {
            JsonObject o = StoreApis.order(r, "sto_takeout", "orderno", true);
            if (!"2".equals(Db.s(o, "orderstatus"))) throw new ApiError("该订单不能配送");
            if ("1".equals(Db.s(o, "return_status"))) throw new ApiError("请先处理退款申请");
            Db.set(o, "orderstatus", "3", "ispreparation", "1", "delivertime", Db.now());
            r.msg("已开始配送");
            return "";
        });
        m.put("stobusiness.stobusinessorder.agreetorefundorder", r -> {
            JsonObject o = StoreApis.order(r, "sto_takeout", "orderno", true);
            if (!"1".equals(Db.s(o, "return_status"))) throw new ApiError("没有待处理的退款申请");
            Db.set(o, "return_status", "2", "audit_time", Db.now());
            StoreApis.takeoutRefunded(r.db, o);
            r.msg("已同意退款");
            return "";
        });
        m.put("stobusiness.stobusinessorder.refusereturnorder", r -> {
            JsonObject o = StoreApis.order(r, "sto_takeout", "orderno", true);
            if (!"1".equals(Db.s(o, "return_status"))) throw new ApiError("没有待处理的退款申请");
            Db.set(o, "return_status", "3", "audit_time", Db.now(), "audit_remark", r.need("remark", "请填写拒绝理由"));
            r.msg("已拒绝退款");
            return "";
        });
        // The store refunds an order itself (before preparing it, or after delivery), with the owner's pay password.
        m.put("stobusiness.stobusinessorder.businessrefundorder", r -> {
            JsonObject o = StoreApis.order(r, "sto_takeout", "orderno", true);
            JsonObject u = r.user();
            if (Db.s(u, "paypwd").isEmpty()) throw new ApiError("请先设置支付密码");
            if (!Db.s(u, "paypwd").equals(r.str("paypwd"))) throw new ApiError("支付密码错误");
            String st = Db.s(o, "orderstatus");
            if (!("2".equals(st) && !"1".equals(Db.s(o, "ispreparation")) || "4".equals(st))) throw new ApiError("该订单不能退款");
            Db.set(o, "returnreason", "商家主动退款", "return_time", Db.now());
            StoreApis.takeoutRefunded(r.db, o);
            r.msg("退款成功");
            return "";
        });
    }

    /** A page of the store's take-out orders as BTakeoutOrderModel. */
    private static JsonObject takeoutList(Req r, JsonObject s, java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Db.page(StoreApis.newest(r.db.where("sto_takeout", o -> Db.s(s, "id").equals(Db.s(o, "storeid"))
                && !"0".equals(Db.s(o, "orderstatus")) && p.test(o)), "addtime"), r.page(), 10)) {
            JsonObject rec = o.has("receipt") ? o.getAsJsonObject("receipt") : new JsonObject();
            List<JsonObject> items = new ArrayList<>();
            int count = 0;
            for (JsonObject it : StoreApis.takeoutItems(o)) {
                count += Db.i(it, "productnum");
                items.add(Db.pick(it, "productname", "productnum", "prouctprice"));
            }
            out.add(Db.obj("orderno", Db.s(o, "orderno"), "orderstatus_str", StoreApis.takeoutStatus(o),
                    "realname", Db.s(rec, "realname"), "mobile", Db.s(rec, "mobile"), "address", Db.s(rec, "address"),
                    "distance", Db.s(o, "distance"), "productcount", String.valueOf(count), "remark", Db.s(o, "remark"),
                    "totalamountstr", "¥" + Db.s(o, "totalamount"), "addtime", Db.s(o, "addtime"), "actualfreight", Db.s(o, "actualfreight"),
                    "carrier_driver_name", Db.s(o, "carrier_driver_name"), "carrier_driver_phone", Db.s(o, "carrier_driver_phone"),
                    "orderstatus", Db.i(o, "orderstatus"), "ispreparation", Db.i(o, "ispreparation"), "item", items, "openPro", false));
        }
        return Db.obj("list", out);
    }

    // ---------------------------------------------------------------- staff

    private static void staff(Map<String, Api> m) {
        m.put("Stobusiness.StoBusinessStaff.addstaff", r -> {
            JsonObject s = own(r);
            String mobile = r.need("mobile", "请输入手机号");
            String name = r.need("staffname", "请输入员工姓名");
            Session.checkCode(r.db, mobile, r.str("valicode"));
            JsonObject u = r.db.find("user", "mobile", mobile);
            if (u == null) u = UserApis.newUser(r, mobile, "", null);
            if (Db.s(u, "id").equals(Db.s(s, "userid"))) throw new ApiError("不能添加自己为员工");
            if (r.db.find("sto_staff", "customerid", Db.s(u, "id")) != null) throw new ApiError("该用户已是店铺员工");
            r.db.insert("sto_staff", "storeid", Db.s(s, "id"), "customerid", Db.s(u, "id"), "staffname", name, "mobile", mobile,
                    "service_code", Db.s(u, "customer_code"), "addtime", Db.now());
            r.msg("添加成功");
            return "";
        });
        m.put("Stobusiness.StoBusinessStaff.stafflist", r -> {
            JsonObject s = own(r);
            String words = StoreApis.val(r, "keywords");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject st : Db.page(StoreApis.newest(r.db.where("sto_staff", x -> Db.s(s, "id").equals(Db.s(x, "storeid"))
                    && (Db.s(x, "staffname") + Db.s(x, "mobile")).contains(words)), "addtime"), r.page(), 10))
                out.add(Db.set(Db.pick(st, "id", "customerid", "staffname", "mobile", "addtime"),
                        "headerpic", Db.s(StoreApis.user(r.db, Db.s(st, "customerid")), "headerpic")));
            return Db.obj("list", out);
        });
        m.put("Stobusiness.StoBusinessStaff.deletestaff", r -> {
            JsonObject s = own(r);
            JsonObject st = r.db.get("sto_staff", r.need("rid", "缺少员工"));
            if (st == null || !Db.s(s, "id").equals(Db.s(st, "storeid"))) throw new ApiError("员工不存在");
            r.db.delete("sto_staff", Db.s(st, "id"));
            r.db.deleteWhere("sto_staff_bind", b -> Db.s(b, "staffid").equals(Db.s(st, "id")));
            r.msg("删除成功");
            return "";
        });
        // The counter payments a staff member took.
        m.put("Stobusiness.StoBusinessStaff.staffflow", r -> {
            JsonObject s = own(r);
            String cid = r.need("customerid", "缺少员工");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : Db.page(StoreApis.newest(r.db.where("sto_pay", "storeid", Db.s(s, "id"), "managerid", cid, "status", "1"),
                    "paytime"), r.page(), 10))
                out.add(StoreApis.payItem(r.db, p));
            return Db.obj("list", out);
        });
    }

    // ---------------------------------------------------------------- coupon codes

    private static void codes(Map<String, Api> m) {
        // The unused codes of a scanned order (or of the order of a scanned code).
        m.put("product.Coupon.businessSweepCode", r -> {
            r.login();
            String text = r.need("orderno", "无效的二维码").replaceAll(".*[?&]orderno=", "");
            JsonObject o = r.db.find("sto_coupon_order", "orderno", text);
            if (o == null) o = r.db.find("sto_coupon_order", "orderno", Db.s(r.db.find("sto_coupon_code", "code", text), "orderno"));
            if (o == null || !StoreApis.manages(r, Db.s(o, "storeid"))) throw new ApiError("不是本店的优惠券");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : StoreApis.freeCodes(r.db, Db.s(o, "orderno"))) out.add(Db.obj("coupon_code", Db.s(c, "code")));
            return Db.obj("orderno", Db.s(o, "orderno"), "list", out);
        });
        // Verifies codes ({"0": code, …}); each code only once. data.type 1 = done, 0 = refused (msg says why).
        m.put("product.Coupon.consumOrderCode", r -> {
            r.login();
            List<JsonObject> codes = new ArrayList<>();
            JsonArray a = StoreApis.json(r.str("codeid"));
            List<String> texts = new ArrayList<>();
            if (a.size() > 0) for (Map.Entry<String, JsonElement> e : a.get(0).getAsJsonObject().entrySet()) texts.add(e.getValue().getAsString().trim());
            if (texts.isEmpty()) throw new ApiError("请输入核销码");
            String today = Db.now().substring(0, 10);
            // the scanned text: an order number (maybe in a link) or one of the order's codes, as in businessSweepCode
            String order = r.str("orderno").replaceAll(".*[?&]orderno=", "");
            if (r.db.find("sto_coupon_code", "code", order) != null) order = Db.s(r.db.find("sto_coupon_code", "code", order), "orderno");
            for (String t : texts) {
                JsonObject c = r.db.find("sto_coupon_code", "code", t);
                String why = c == null ? "核销码" + t + "不存在"
                        : !StoreApis.manages(r, Db.s(c, "storeid")) ? "核销码" + t + "不是本店的优惠券"
                        : "1".equals(r.str("type")) && !Db.s(c, "orderno").equals(order) ? "核销码" + t + "不属于该订单"
                        : "1".equals(Db.s(c, "coupon_status")) ? "核销码" + t + "已使用"
                        : "2".equals(Db.s(c, "coupon_status")) ? "核销码" + t + "已退款"
                        : !Db.s(c, "retreat_id").isEmpty() ? "核销码" + t + "正在退款中" : null;
                JsonObject g = c == null ? null : r.db.get("sto_goods", Db.s(r.db.find("sto_coupon_order", "orderno", Db.s(c, "orderno")), "productid"));
                if (why == null && !Db.s(g, "end_time").isEmpty() && Db.s(g, "end_time").compareTo(today) < 0) why = "核销码" + t + "已过期";
                if (why == null && !Db.s(g, "start_time").isEmpty() && Db.s(g, "start_time").compareTo(today) > 0) why = "优惠券还未到使用日期";
                if (why != null) {
                    r.msg(why);
                    return Db.obj("type", 0);
                }
                codes.add(c);
            }
            for (JsonObject c : codes) {
                Db.set(c, "coupon_status", "1", "usetime", Db.now(), "verifier", r.uid());
                JsonObject o = r.db.find("sto_coupon_order", "orderno", Db.s(c, "orderno"));
                if (o != null && StoreApis.freeCodes(r.db, Db.s(o, "orderno")).isEmpty()
                        && r.db.find("sto_coupon_code", "orderno", Db.s(o, "orderno"), "coupon_status", "0") == null) StoreApis.couponDone(r.db, o);
            }
            r.msg("核销成功" + codes.size() + "张");
            return Db.obj("type", 1, "count", codes.size());
        });
    }

    // ---------------------------------------------------------------- comments

    private static void comments(Map<String, Api> m) {
        m.put("user.BusinessEvaluate.relpyEvaluate", r -> {
            r.login();
            JsonObject c = r.db.get("sto_comment", r.need("evaluateid", "缺少评价"));
            if (c == null || !StoreApis.manages(r, Db.s(c, "storeid"))) throw new ApiError("评价不存在");
            Db.set(c, "reply", r.need("content", "请输入回复内容"), "replytime", Db.now());
            r.msg("回复成功");
            return "";
        });
        // type 1: my comments on goods (mall and stores), 2: my comments on stores, 3: comments my store received.
        m.put("user.index.evaluatelist", r -> {
            String uid = Db.s(r.login(), "id");
            String type = r.str("type", "1");
            List<JsonObject> rows = new ArrayList<>();
            if ("3".equals(type)) {
                String sid = Db.s(StoreApis.myStore(r), "id");
                for (JsonObject c : r.db.where("sto_comment", "storeid", sid)) rows.add(StoreApis.commentItem(r, c));
            } else if ("2".equals(type)) {
                for (JsonObject c : r.db.where("sto_comment", "userid", uid, "productid", "")) rows.add(StoreApis.commentItem(r, c));
            } else {
                for (JsonObject c : r.db.where("comment", "userid", uid)) rows.add(MallApis.commentItem(r, c));
                for (JsonObject c : r.db.where("sto_comment", x -> uid.equals(Db.s(x, "userid")) && !Db.s(x, "productid").isEmpty()))
                    rows.add(Db.set(StoreApis.commentItem(r, c), "evaluate_id", "s" + Db.s(c, "id")));
            }
            return Db.obj("list", Db.page(StoreApis.newest(rows, "addtime"), r.page(), 10));
        });
        m.put("user.index.delevaluate", r -> {
            String uid = Db.s(r.login(), "id");
            String id = r.need("evaluate_id", "缺少评价");
            boolean mall = "1".equals(r.str("type")) && !id.startsWith("s");
            JsonObject c = mall ? r.db.get("comment", id) : r.db.get("sto_comment", id.replaceFirst("^s", ""));
            if (c == null || !uid.equals(Db.s(c, "userid")) && !("3".equals(r.str("type")) && uid.equals(Db.s(r.db.get("store", Db.s(c, "storeid")), "userid"))))
                throw new ApiError("评价不存在");
            r.db.delete(mall ? "comment" : "sto_comment", Db.s(c, "id"));
            r.msg("删除成功");
            return "";
        });
    }
}
