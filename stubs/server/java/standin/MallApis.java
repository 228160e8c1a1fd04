package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The mall: mall.*, Mall.*, product.* (goods, brands, bargains, share), bargain.*, business.Category.*.
 * Tables: "goods" (one row per product: productname, thumb, prouctprice, bullamount, productunit,
 * lowprice/midprice/higprice, marketprice, jdprice, tmprice, salecount, tag, label, saleprice,
 * brokprice, brokpricestr, menuid, status "1" on sale, recommend "1" for the week's picks),
 * "mall_banner" (position "banner"/"brand"/"saleWay"), "mall_menu" (home tabs), "mall_module"
 * (home modules: a fixed "banner" array, or "goods": "1,2,3" to build it from goods, or
 * "source": "article" to build it from the articles), "article", "article_read".
 * Goods also carry: businessid (a mall shop, table "business"), categoryid (a second-level row of
 * "mall_category"), brandid ("brand"), producttype ("2" coupon goods, "3" earn-coupon goods, "4"
 * group buys: the zones of SpecialtyMallActivity), actype (special lists of mall.index.activelist),
 * area, stock, isabroad ("1" shipped from abroad: orders need the receiver's ID number), spec
 * ([{specname, spec_value: [{id, spec_value_name}]}]); the buyable variants are rows of "goods_sku"
 * (productid, spec_value_ids (comma-joined value ids), skudetail, prouctprice, bullamount, productstorage).
 * "business": id, businessname, businesslogo, userid (the owner), tel [..], scores, isservice,
 * freight (per order) and freefreight (no freight from this goods amount), area, banner [..].
 * "mall_category": id, parentid ("0" first level), name, category_icon, sort. "brand": id,
 * brandname, brandlogo, brand_ad. "mall_keyword": type (1 stores, 2 goods, 3 a shop's goods),
 * name, hint "1" for the search box hint. "collection": userid, type (1 goods, 2 mall shop,
 * 3 store), obj_id, addtime. "comment" (goods comments, written by OrderApis): orderno,
 * productid, skuid, userid, scores, content, img_arr, isanonymous, addtime, reply.
 * Bargains: "bargain" (productid, skuid, product_price, floor_price, hours, stock, rule, sort),
 * "bargain_launch" (bargainid, userid, address_id, starttime, endtime, bargained_price, status
 * "0" running, "1" at the floor price with an unpaid order, "2" paid, "3" ended; orderno),
 * "bargain_cut" (launchid, userid, money, time).
 */
public class MallApis {
    static void register(Map<String, Api> m) {
        m.put("Mall.Mallindex.index", r -> {
            String menuid = r.str("menuid");
            List<JsonObject> goods = r.db.where("goods", g -> "1".equals(Db.s(g, "status"))
                    && (menuid.isEmpty() || menuid.equals(Db.s(g, "menuid"))));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : Db.page(goods, r.page(), 10)) list.add(goodsItem(g));
            List<JsonObject> week = new ArrayList<>();
            for (JsonObject g : r.db.where("goods", "status", "1", "recommend", "1"))
                week.add(Db.set(goodsItem(g), "url", r.base() + "web/goods/" + Db.s(g, "id")));
            List<JsonObject> modules = new ArrayList<>();
            for (JsonObject mod : sorted(r.db.all("mall_module"))) modules.add(module(r, mod));
            return Db.obj("banner", sorted(r.db.where("mall_banner", "position", "banner")),
                    "brand", sorted(r.db.where("mall_banner", "position", "brand")),
                    "saleWay", sorted(r.db.where("mall_banner", "position", "saleWay")),
                    "rowlist", Db.obj("modulename", "一周好货", "list", week),
                    "menu_list", sorted(r.db.all("mall_menu")),
                    "modulebanner", modules,
                    "proData", Db.obj("list", list, "page", String.valueOf(r.page()),
                            "total", String.valueOf(goods.size())));
        });
        // A read of a daily-news article: counts it once per user (or once per call when logged out).
        m.put("mall.mallindex.readArticle", r -> {
            JsonObject a = r.db.need("article", r.need("articleId", "缺少文章"), "文章不存在");
            String uid = r.uid();
            if (uid.isEmpty() || r.db.find("article_read", "articleid", Db.s(a, "id"), "userid", uid) == null) {
                r.db.insert("article_read", "articleid", Db.s(a, "id"), "userid", uid, "time", Db.now());
                Db.set(a, "hits", String.valueOf(Db.i(a, "hits") + 1));
            }
            return Db.obj("hits", Db.s(a, "hits"));
        });
        goods(m);
        bargains(m);
        collections(m);
    }

    /** Goods lists, categories, search words, brands, shops, the goods detail and its comments. */
    private static void goods(Map<String, Api> m) {
        // The first home page (MainMallFragment): banner and sale ways, modules, goods pages.
        m.put("mall.index.indexBannerAndSaleway", r -> Db.obj(
                "banner", sorted(r.db.where("mall_banner", "position", "banner")),
                "saleWay", sorted(r.db.where("mall_banner", "position", "saleWay"))));
        m.put("mall.index.indexAnnounAndActive", r -> {
            List<JsonObject> modules = new ArrayList<>();
            for (JsonObject mod : sorted(r.db.all("mall_module"))) modules.add(module(r, mod));
            List<JsonObject> week = new ArrayList<>();
            for (JsonObject g : onSale(r, g -> "1".equals(Db.s(g, "recommend"))))
                week.add(Db.set(goodsItem(g), "url", Db.s(g, "id")));
            return Db.obj("modulebanner", modules,
                    "announcement", sorted(StoreApis.inCity(r, "announcement", r.str("citycode"))),
                    "goodweeklygoods", week);
        });
        m.put("mall.index.indexGoodslist", r -> list(r, onSale(r, g -> true)));
        // Goods of a category (a first-level one takes its second level), a shop, a search, a zone.
        m.put("mall.index.productlist", r -> {
            String cid = r.str("categoryid"), bid = r.str("businessid"), type = r.str("producttype");
            String words = r.str("keywords").trim().toLowerCase();
            List<String> cats = new ArrayList<>();
            if (!cid.isEmpty()) {
                cats.add(cid);
                for (JsonObject c : r.db.where("mall_category", "parentid", cid)) cats.add(Db.s(c, "id"));
            }
            return list(r, onSale(r, g -> (cats.isEmpty() || cats.contains(Db.s(g, "categoryid")))
                    && (bid.isEmpty() || bid.equals(Db.s(g, "businessid")))
                    && (type.isEmpty() || type.equals("0") || type.equals(Db.s(g, "producttype")))
                    && (words.isEmpty() || Db.s(g, "productname").toLowerCase().contains(words))));
        });
        // Goods bought with points.
        m.put("mall.index.integrallist", r -> list(r, onSale(r, g -> Db.d(g, "bullamount") > 0)));
        m.put("mall.index.activelist", r -> {
            String type = r.str("actype");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : Db.page(onSale(r, g -> type.isEmpty() ? "1".equals(Db.s(g, "recommend"))
                    : type.equals(Db.s(g, "actype"))), r.page(), 10)) out.add(goodsItem(g));
            return Db.obj("list", out);
        });
        m.put("mall.index.indexCategory", r -> categories(r, null));
        // A mall shop's categories: those holding goods of the shop.
        m.put("business.Category.getBusinessCategory", r -> {
            JsonObject b = r.db.need("business", r.need("businessid", "缺少商家"), "商家不存在");
            return Db.obj("category", categories(r, Db.s(b, "id")));
        });
        m.put("mall.index.mallKeywords", r -> {
            String type = r.str("type", "2");
            List<String> words = new ArrayList<>();
            String hint = "";
            for (JsonObject k : r.db.where("mall_keyword", "type", type)) {
                words.add(Db.s(k, "name"));
                if ("1".equals(Db.s(k, "hint"))) hint = Db.s(k, "name");
            }
            return Db.obj("name", hint, "keywords", words);
        });
        m.put("mall.mallindex.articleList", r -> {
            List<JsonObject> articles = new ArrayList<>(r.db.all("article"));
            articles.sort(Comparator.comparing((JsonObject a) -> Db.s(a, "time")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : Db.page(articles, r.page(), 10)) out.add(articleItem(r, a));
            return Db.obj("list", out, "total", String.valueOf(articles.size()));
        });
        m.put("Product.Brand.getbrandproductlist", r -> {
            JsonObject b = r.db.need("brand", r.need("id", "缺少品牌"), "品牌不存在");
            List<JsonObject> goods = onSale(r, g -> Db.s(b, "id").equals(Db.s(g, "brandid")));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : Db.page(goods, r.page(), 10)) out.add(goodsItem(g));
            return Db.set(Db.pick(b, "id", "brandname", "brandlogo", "brand_ad"),
                    "product", Db.obj("total", String.valueOf(goods.size()), "list", out));
        });
        // A mall shop's home (its best sellers) and all its goods (newest first).
        m.put("business.index.home", r -> shopPage(r, true));
        m.put("business.index.goodsList", r -> shopPage(r, false));
        m.put("product.index.goodsDetail", r -> {
            JsonObject g = r.db.need("goods", r.need("goodsid", "缺少商品"), "商品不存在");
            return detail(r, g);
        });
        // The picture to share: the goods' picture.
        m.put("product.index.share", r -> {
            JsonObject g = r.db.need("goods", r.need("goodsid", "缺少商品"), "商品不存在");
            return Db.obj("imageurl", Db.s(g, "thumb"), "title", Db.s(g, "productname"),
                    "url", r.base() + "web/goods/" + Db.s(g, "id"));
        });
        m.put("product.index.goodsEvaluate", r -> {
            JsonObject g = r.db.need("goods", r.need("goodsid", "缺少商品"), "商品不存在");
            List<JsonObject> rows = comments(r, Db.s(g, "id"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : Db.page(rows, r.page(), 10)) out.add(commentItem(r, c));
            return Db.obj("commnentData", Db.obj("total", String.valueOf(rows.size()), "list", out));
        });
    }

    /** Goods on sale that pass the test, in table order. */
    static List<JsonObject> onSale(Req r, Predicate<JsonObject> p) {
        return r.db.where("goods", g -> "1".equals(Db.s(g, "status")) && p.test(g));
    }

    /** A page of goods as {list, total}. */
    private static JsonObject list(Req r, List<JsonObject> goods) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : Db.page(goods, r.page(), 10)) out.add(goodsItem(g));
        return Db.obj("list", out, "total", String.valueOf(goods.size()));
    }

    /** First-level categories with their second level (sonCate); of one shop's goods when businessid is given. */
    private static List<JsonObject> categories(Req r, String businessid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject top : sorted(r.db.where("mall_category", "parentid", "0"))) {
            List<JsonObject> sons = new ArrayList<>();
            for (JsonObject c : sorted(r.db.where("mall_category", "parentid", Db.s(top, "id"))))
                if (businessid == null || !onSale(r, g -> businessid.equals(Db.s(g, "businessid"))
                        && Db.s(c, "id").equals(Db.s(g, "categoryid"))).isEmpty())
                    sons.add(Db.pick(c, "id", "name", "category_icon"));
            if (businessid == null || !sons.isEmpty())
                out.add(Db.set(Db.pick(top, "id", "name", "category_icon"), "sonCate", sons));
        }
        return out;
    }

    /** The shop header, share text and a page of goods of business.index.home / goodsList. */
    private static JsonObject shopPage(Req r, boolean home) throws ApiError {
        JsonObject b = r.db.need("business", r.need("businessid", "缺少商家"), "商家不存在");
        List<JsonObject> goods = onSale(r, g -> Db.s(b, "id").equals(Db.s(g, "businessid")));
        if (home) goods.sort(Comparator.comparingInt((JsonObject g) -> -Db.i(g, "salecount")));
        else goods.sort(Comparator.comparingInt((JsonObject g) -> -Db.i(g, "id")));
        JsonObject page = list(r, goods);
        JsonObject out = Db.obj("business", Db.set(Db.pick(b, "businessname", "businesslogo", "isservice", "banner"),
                        "businessid", Db.s(b, "id"), "iscollect", collected(r, "2", Db.s(b, "id"))),
                "sharecontent", Db.obj("title", Db.s(b, "businessname"), "image", Db.s(b, "businesslogo"),
                        "url", r.base() + "web/business/" + Db.s(b, "id"), "description", Db.s(b, "businessname") + "，好物等你来挑"));
        if (home) out.add("productlist", page);
        else out.add("list", page.get("list"));
        return out;
    }

    /** The goods detail (ProductDetailModel) with its variants, shop, brand, last comment and share text. */
    private static JsonObject detail(Req r, JsonObject g) {
        String id = Db.s(g, "id");
        JsonObject b = r.db.get("business", Db.s(g, "businessid"));
        List<JsonObject> pics = new ArrayList<>();
        pics.add(Db.obj("productpic", Db.s(g, "thumb")));
        List<JsonObject> skus = new ArrayList<>();
        for (JsonObject k : r.db.where("goods_sku", "productid", id))
            skus.add(Db.set(Db.pick(k, "id", "productid", "spec_value_ids", "skudetail", "prouctprice", "bullamount", "productstorage"),
                    "thumb", Db.s(g, "thumb")));
        List<JsonObject> comments = comments(r, id);
        double freight = b == null ? 0 : Db.d(b, "freight");
        JsonObject out = Db.set(Db.pick(g, "productname", "prouctprice", "bullamount", "productunit", "lowprice", "midprice",
                        "higprice", "marketprice", "salecount", "brokprice", "brokpricestr", "area"),
                "productid", id, "enable", Db.s(g, "status").equals("1") ? "1" : "0",
                "transport", Db.money(freight),
                "evaluatecount", String.valueOf(comments.size()), "tcostr", "", "nbtctitle", "",
                "give_profitamount", "", "give_bullamount", "", "video_url", "",
                "detailInfo", r.base() + "web/goods/" + id, "detailParams", r.base() + "web/goods/" + id,
                "iscollect", collected(r, "1", id), "activeType", "1", "zqRole", "",
                "bannerimg", pics, "sku", skus, "spec", g.has("spec") ? g.get("spec") : new JsonArray(),
                "qianggou", Db.obj("qianggou_flag", 0, "status", 1, "limitbuy", -1));
        if (b != null)
            Db.set(out, "business", Db.obj("businessid", Db.s(b, "id"), "businessname", Db.s(b, "businessname"),
                    "businesslogo", Db.s(b, "businesslogo"), "scores", Db.s(b, "scores"),
                    "goodscount", String.valueOf(onSale(r, x -> Db.s(b, "id").equals(Db.s(x, "businessid"))).size()),
                    "collectcount", String.valueOf(r.db.where("collection", "type", "2", "obj_id", Db.s(b, "id")).size())));
        JsonObject brand = r.db.get("brand", Db.s(g, "brandid"));
        if (brand != null)
            Db.set(out, "brand", Db.set(Db.pick(brand, "brandname", "brandlogo"), "url", Db.s(brand, "id"), "urltype", "27"));
        if (!comments.isEmpty()) Db.set(out, "commnentData", commentItem(r, comments.get(0)));
        return Db.set(out, "sharecontent", Db.obj("title", Db.s(g, "productname"), "image", Db.s(g, "thumb"),
                "url", r.base() + "web/goods/" + id, "description", "¥" + Db.s(g, "prouctprice") + " " + Db.s(g, "productname")));
    }

    /** Comments on a goods, newest first. */
    static List<JsonObject> comments(Req r, String productid) {
        List<JsonObject> rows = r.db.where("comment", "productid", productid);
        rows.sort(Comparator.comparing((JsonObject c) -> Db.s(c, "addtime")).reversed());
        return rows;
    }

    /** A comment as the app reads it (CommentListModel, CommentActivity's rows): the writer hidden when anonymous. */
    static JsonObject commentItem(Req r, JsonObject c) {
        JsonObject u = r.db.get("user", Db.s(c, "userid"));
        String name = Db.s(u, "nickname");
        if ("1".equals(Db.s(c, "isanonymous")) && name.length() > 1) name = name.charAt(0) + "**";
        JsonObject g = r.db.get("goods", Db.s(c, "productid"));
        JsonObject k = r.db.get("goods_sku", Db.s(c, "skuid"));
        return Db.set(Db.pick(c, "isanonymous", "content", "addtime", "reply", "productid", "img_arr"),
                "evaluate_id", Db.s(c, "id"), "scores", Db.i(c, "scores"), "frommemberid", Db.s(c, "userid"),
                "frommembername", name, "headpic", Db.s(u, "headerpic"), "productname", Db.s(g, "productname"),
                "name", Db.s(g, "productname"), "thumb", Db.s(g, "thumb"), "skudetail", Db.s(k, "skudetail"),
                "productprice", Db.d(k, "prouctprice"), "bullamount", Db.d(k, "bullamount"));
    }

    /** "1" when the caller has collected the object, else "0". */
    static String collected(Req r, String type, String id) {
        String uid = r.uid();
        return !uid.isEmpty() && r.db.find("collection", "userid", uid, "type", type, "obj_id", id) != null ? "1" : "0";
    }

    /** Bargains: a shopper starts one on a goods, friends (and the shopper) each cut once, at the floor price an order is made. */
    private static void bargains(Map<String, Api> m) {
        m.put("bargain.bargain.banner", r -> sorted(r.db.where("mall_banner", "position", "bargain")));
        m.put("product.bargain.bargainlist", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : Db.page(sorted(r.db.all("bargain")), r.page(), 10)) {
                JsonObject g = r.db.get("goods", Db.s(b, "productid"));
                out.add(Db.set(Db.pick(b, "id", "product_price", "floor_price", "stock"), "product_id", Db.s(g, "id"),
                        "product_name", Db.s(g, "productname"), "product_thumb", Db.s(g, "thumb")));
            }
            return Db.obj("list", out);
        });
        m.put("product.bargain.launch", r -> {
            JsonObject u = r.login();
            JsonObject b = r.db.need("bargain", r.need("id", "缺少砍价商品"), "砍价商品不存在");
            JsonObject a = r.db.need("address", r.need("address_id", "请选择收货地址"), "请选择收货地址");
            if (!Db.s(a, "userid").equals(Db.s(u, "id"))) throw new ApiError("请选择收货地址");
            for (JsonObject l : r.db.where("bargain_launch", "bargainid", Db.s(b, "id"), "userid", Db.s(u, "id")))
                if ("0".equals(state(r, l))) return Db.obj("id", Db.s(l, "id"));
            if (Db.i(b, "stock") <= 0) throw new ApiError("该商品已抢光");
            long end = System.currentTimeMillis() + Db.i(b, "hours") * 3600_000L;
            JsonObject l = r.db.insert("bargain_launch", "bargainid", Db.s(b, "id"), "userid", Db.s(u, "id"),
                    "address_id", Db.s(a, "id"), "starttime", Db.now(), "endtime", time(end),
                    "bargained_price", "0.00", "status", "0", "orderno", "");
            r.msg("发起砍价成功");
            return Db.obj("id", Db.s(l, "id"));
        });
        m.put("product.bargain.mybargain", r -> {
            JsonObject u = r.login();
            List<JsonObject> rows = r.db.where("bargain_launch", "userid", Db.s(u, "id"));
            rows.sort(Comparator.comparingInt((JsonObject l) -> -Db.i(l, "id")));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject l : Db.page(rows, r.page(), 10)) {
                JsonObject d = bargainView(r, l, Db.s(u, "id"));
                out.add(Db.set(Db.pick(d, "product_thumb", "product_name", "product_price", "msg", "status"),
                        "id", Db.s(l, "id"), "orderno", Db.s(l, "orderno")));
            }
            return Db.obj("list", out);
        });
        m.put("product.bargain.bargaindetail", r -> {
            JsonObject u = r.login();
            JsonObject l = r.db.need("bargain_launch", r.need("id", "缺少砍价"), "砍价不存在");
            return bargainView(r, l, Db.s(u, "id"));
        });
        // One cut: a share of what is left (all of it under ¥1); at the floor price the launcher gets an unpaid order.
        m.put("product.bargain.bargain", r -> {
            JsonObject u = r.login();
            JsonObject l = r.db.need("bargain_launch", r.need("id", "缺少砍价"), "砍价不存在");
            if (!"0".equals(state(r, l))) throw new ApiError("砍价已结束");
            if (r.db.find("bargain_cut", "launchid", Db.s(l, "id"), "userid", Db.s(u, "id")) != null)
                throw new ApiError("您已经砍过了");
            JsonObject b = r.db.get("bargain", Db.s(l, "bargainid"));
            double left = Db.d(b, "product_price") - Db.d(b, "floor_price") - Db.d(l, "bargained_price");
            double cut = left <= 1 ? left : Math.max(1, Math.round(left * 35) / 100.0);
            r.db.insert("bargain_cut", "launchid", Db.s(l, "id"), "userid", Db.s(u, "id"), "money", Db.money(cut), "time", Db.now());
            Db.set(l, "bargained_price", Db.money(Db.d(l, "bargained_price") + cut));
            if (left - cut < 0.005) {
                JsonObject buyer = r.db.get("user", Db.s(l, "userid"));
                JsonObject k = r.db.get("goods_sku", Db.s(b, "skuid"));
                JsonObject line = OrderApis.line(r, Db.s(b, "productid"), Db.s(k, "id"), 1);
                Db.set(line, "prouctprice", Db.s(b, "floor_price"));
                List<JsonObject> lines = new ArrayList<>();
                lines.add(line);
                JsonObject o = OrderApis.create(r, buyer, r.db.get("address", Db.s(l, "address_id")), lines, "", 0, true);
                Db.set(o, "launchid", Db.s(l, "id"));
                Db.set(l, "status", "1", "orderno", Db.s(o, "orderno"));
                Db.set(b, "stock", String.valueOf(Math.max(0, Db.i(b, "stock") - 1)));
            }
            r.msg("砍价成功");
            return Db.obj("money", Db.money(cut));
        });
    }

    /** A launch's state, ending a running one whose time is up. */
    private static String state(Req r, JsonObject l) {
        if ("0".equals(Db.s(l, "status")) && Db.s(l, "endtime").compareTo(Db.now()) <= 0) Db.set(l, "status", "3");
        return Db.s(l, "status");
    }

    /** A launch as BargainDetailModel reads it; status "7" = running and this user has cut already. */
    private static JsonObject bargainView(Req r, JsonObject l, String uid) {
        JsonObject b = r.db.get("bargain", Db.s(l, "bargainid"));
        JsonObject g = r.db.get("goods", Db.s(b, "productid"));
        JsonObject owner = r.db.get("user", Db.s(l, "userid"));
        String st = state(r, l);
        double left = Db.d(b, "product_price") - Db.d(b, "floor_price") - Db.d(l, "bargained_price");
        JsonObject mine = r.db.find("bargain_cut", "launchid", Db.s(l, "id"), "userid", uid);
        String msg;
        if ("0".equals(st) && mine != null) {
            st = "7";
            msg = "已帮砍¥" + Db.s(mine, "money") + "，还差¥" + Db.money(left) + "，邀请更多好友来砍吧";
        } else if ("1".equals(st)) msg = "砍价成功，请在订单中完成付款";
        else if ("2".equals(st)) msg = "砍价成功，已付款";
        else if ("3".equals(st)) msg = "砍价已结束，未砍到底价";
        else msg = "已砍¥" + Db.s(l, "bargained_price") + "，还差¥" + Db.money(left);
        long remain = 0;
        try {
            remain = Math.max(0, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Db.s(l, "endtime")).getTime()
                    - System.currentTimeMillis());
        } catch (java.text.ParseException ignored) {
        }
        return Db.obj("profile", Db.s(owner, "headerpic"), "nickname", Db.s(owner, "nickname"),
                "share_title", "我正在砍价" + Db.s(g, "productname") + "，快来帮我砍一刀！",
                "product_id", Db.s(g, "id"), "product_thumb", Db.s(g, "thumb"), "product_name", Db.s(g, "productname"),
                "product_price", Db.s(b, "product_price"), "floor_price", Db.s(b, "floor_price"), "rule", Db.s(b, "rule"),
                "bargained_price", Db.s(l, "bargained_price"), "bargain_price_remainder", Db.money(Math.max(0, left)),
                "remainder_time", String.valueOf(remain), "status", st, "msg", msg);
    }

    private static String time(long millis) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(millis));
    }

    /** Collections of goods (type 1), mall shops (2) and stores (3). */
    private static void collections(Map<String, Api> m) {
        m.put("User.Collection.addCollection", r -> {
            JsonObject u = r.login();
            String type = r.need("type", "缺少收藏类型"), id = r.need("obj_id", "缺少收藏对象");
            if (collectable(r, type, id) == null) throw new ApiError("收藏对象不存在");
            if (r.db.find("collection", "userid", Db.s(u, "id"), "type", type, "obj_id", id) == null)
                r.db.insert("collection", "userid", Db.s(u, "id"), "type", type, "obj_id", id, "addtime", Db.now());
            r.msg("收藏成功");
            return "";
        });
        m.put("User.Collection.cancelCollection", r -> {
            JsonObject u = r.login();
            String type = r.need("type", "缺少收藏类型"), id = r.need("obj_id", "缺少收藏对象");
            r.db.deleteWhere("collection", c -> Db.s(c, "userid").equals(Db.s(u, "id"))
                    && Db.s(c, "type").equals(type) && Db.s(c, "obj_id").equals(id));
            r.msg("取消成功");
            return "";
        });
        m.put("User.Collection.collectionList", r -> {
            JsonObject u = r.login();
            String type = r.str("type", "1");
            List<JsonObject> rows = r.db.where("collection", c -> Db.s(c, "userid").equals(Db.s(u, "id"))
                    && Db.s(c, "type").equals(type) && collectable(r, type, Db.s(c, "obj_id")) != null);
            rows.sort(Comparator.comparing((JsonObject c) -> Db.s(c, "addtime")).reversed());
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : Db.page(rows, r.page(), 10)) {
                JsonObject o = collectable(r, type, Db.s(c, "obj_id"));
                int fans = r.db.where("collection", "type", type, "obj_id", Db.s(o, "id")).size();
                if ("1".equals(type))
                    out.add(Db.set(Db.pick(o, "thumb", "productname", "prouctprice", "bullamount", "productunit"), "id", Db.s(o, "id")));
                else if ("2".equals(type))
                    out.add(Db.set(Db.pick(o, "businessname", "businesslogo", "scores"), "id", Db.s(o, "id"),
                            "collectcount", String.valueOf(fans)));
                else
                    out.add(Db.obj("id", Db.s(o, "id"), "businessname", Db.s(o, "businessname"), "businesslogo", Db.s(o, "thumb"),
                            "scores", Db.s(o, "score").isEmpty() ? "5" : Db.s(o, "score"), "collectcount", String.valueOf(fans),
                            "isdelivery", Db.s(o, "isdelivery").isEmpty() ? "0" : Db.s(o, "isdelivery"), "delivery", Db.s(o, "delivery")));
            }
            return Db.obj("list", out, "total", String.valueOf(rows.size()));
        });
    }

    /** The goods, mall shop or store a collection points at, or null. */
    private static JsonObject collectable(Req r, String type, String id) {
        return r.db.get("1".equals(type) ? "goods" : "2".equals(type) ? "business" : "store", id);
    }

    /** A daily-news article as the lists read it (DailyNewsModel, module banners). */
    static JsonObject articleItem(Req r, JsonObject a) {
        return Db.obj("id", Db.s(a, "id"), "bname", Db.s(a, "title"), "title", Db.s(a, "title"), "thumb", Db.s(a, "thumb"),
                "discription", Db.s(a, "discription"), "hits_str", Db.i(a, "hits") + "人阅读",
                "url", r.base() + "web/article/" + Db.s(a, "id"), "urltype", "2");
    }

    /** A goods row as the lists read it (MallProductListModel, RowListModel): productid = id. */
    static JsonObject goodsItem(JsonObject g) {
        return Db.set(Db.pick(g), "productid", Db.s(g, "id"));
    }

    /** A home module (MainMallModuleModel) with its banner list filled. */
    static JsonObject module(Req r, JsonObject mod) {
        JsonObject out = Db.pick(mod, "modulecode", "modulename", "url", "urltype", "background", "bannerImg");
        JsonArray banner = new JsonArray();
        if ("article".equals(Db.s(mod, "source"))) {
            List<JsonObject> articles = new ArrayList<>(r.db.all("article"));
            articles.sort(Comparator.comparing((JsonObject a) -> Db.s(a, "time")).reversed());
            for (JsonObject a : Db.page(articles, 1, 3)) banner.add(articleItem(r, a));
        } else if (!Db.s(mod, "goods").isEmpty()) {
            for (String id : Db.s(mod, "goods").split(",")) {
                JsonObject g = r.db.get("goods", id.trim());
                if (g != null) banner.add(Db.obj("id", Db.s(g, "id"), "bname", Db.s(g, "productname"),
                        "thumb", Db.s(g, "thumb"), "prouctprice_str", "¥" + Db.s(g, "prouctprice"),
                        "lowprice", Db.s(g, "lowprice"), "url", Db.s(g, "id"), "urltype", "1"));
            }
        } else if (mod.has("banner")) {
            banner = mod.getAsJsonArray("banner");
        }
        out.add("banner", banner);
        return out;
    }

    /** Rows by their "sort" field (then id). */
    static List<JsonObject> sorted(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingInt((JsonObject x) -> Db.i(x, "sort")).thenComparingInt(x -> Db.i(x, "id")));
        return out;
    }
}
