/*
 * Walks the mall through AppDriver: categories, search, a goods detail with its variant popup,
 * adding to the cart, and collecting. Checks read the rendered screen and the server's tables. The
 * static helpers SHOPPER, top, assertShows and assertHides are shared with CartTest. detail opens
 * a goods detail directly by productId, so tests that need a user must call login before it.
 */
package com.obleto.jingxiang;

import android.content.Intent;
import android.view.View;

import com.obleto.jingxiang.tt.LoginActivity;
import com.obleto.jingxiang.tt.MainActivity;
import com.obleto.jingxiang.tt.MallInsideCategoryActivity;
import com.obleto.jingxiang.tt.MyCollectionActivity;
import com.obleto.jingxiang.tt.ProductDetailActivity;
import com.obleto.jingxiang.tt.ProductListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The mall: categories, search, the goods detail with its variants, and collecting goods. */
public class MallTest extends AppTestBase {

    static final String SHOPPER = "13800000001";

    /** What the current screen and the windows over it show. */
    static String top(AppDriver d) {
        // Takes every open window rather than only the newest one, unlike OrderTestBase.top, so a
        // text counts whether it sits on a dialog or on the screen beneath it.
        return d.screen();
    }

    static void assertShows(AppDriver d, String... texts) {
        String s = top(d);
        // Each check is a plain substring match on the whole dump, so "id: text" pins a view's
        // content while a bare text only proves presence; the failure message carries the dump.
        for (String t : texts) assertTrue("no '" + t + "' in\n" + s, s.contains(t));
    }

    static void assertHides(AppDriver d, String... texts) {
        String s = top(d);
        for (String t : texts) assertFalse("'" + t + "' in\n" + s, s.contains(t));
    }

    private AppDriver detail(String productId) {
        // Goes straight to the detail screen and skips login and navigation.
        return open(ProductDetailActivity.class, new Intent().putExtra("productId", productId));
    }

    @Test
    public void categoriesAndSearchLeadToTheGoodsWhoseVariantsShowAndWhichIsCollected() {
        login(SHOPPER);
        AppDriver d = open(MainActivity.class).tap("iv_catagory");
        assertShows(d, "数码电器", "家居生活", "食品生鲜", "智能数码");
        d.tap("智能数码");
        assertEquals(ProductListActivity.class, d.current().getClass());
        assertShows(d, "tv_title: 智能数码", "无线蓝牙耳机", "智能手环");
        // The category list holds only goods of that category; the next line switches category
        // from inside the list.
        assertHides(d, "纯棉四件套");
        d.tap("tv_category").tap("家居生活").tap("家纺餐具");
        assertShows(d, "tv_title: 家纺餐具", "tv_category: 家纺餐具", "纯棉四件套", "陶瓷餐具套装");
        assertHides(d, "智能手环");
        d.back().back();

        d.tap("search_edit").type("search_edit", "耳机").tap("tv_search");
        assertShows(d, "tv_title: 耳机", "无线蓝牙耳机");
        assertHides(d, "智能手环");
        d.tap("无线蓝牙耳机");
        assertShows(d, "tv_product_names: 无线蓝牙耳机", "tv_month_amount: ¥ 199.00", "tv_market_price: ¥ 299.00");

        d.tap("选择规格");
        // The popup preselects black, with stock 60, at quantity 1; choosing white switches the
        // shown stock to 40.
        assertShows(d, "tv_price: ¥ 199.00", "tv_spec_name: 颜色", "tv_storage: 库存60件", "tv_choose: 已选：黑色，1件");
        d.tap("白色");
        assertShows(d, "tv_storage: 库存40件", "tv_choose: 已选：白色，1件");
        d.tap("tv_close");
        assertShows(d, "tv_product_standard_detail: 已选：白色，1件");

        d.tap("收藏");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Collecting goods id 1 stores a row with type 1 and obj_id 1 for user 1.
        assertNotNull(server.db.find("collection", "userid", "1", "type", "1", "obj_id", "1"));

        d.back().back().tap("main_radiobutton_mine").tap("我的收藏");
        assertEquals(MyCollectionActivity.class, d.current().getClass());
        assertShows(d, "tv_itemproname: 无线蓝牙耳机", "amount_tv: ¥199.00", "tv_itemproname: 纯棉四件套");
        d.tap("无线蓝牙耳机");
        assertEquals(ProductDetailActivity.class, d.current().getClass());
        assertShows(d, "tv_product_names: 无线蓝牙耳机");
    }

    @Test
    public void searchFindsOnlyGoodsOnSaleUsesTheHintWhenEmptyAndKeepsTheHistory() {
        AppDriver d = open(MainActivity.class).tap("search_edit");
        // An empty search box shows its hint in parentheses, beside earlier search terms.
        assertShows(d, "search_edit: (蓝牙耳机)", "四件套", "坚果");
        d.type("search_edit", "有机").tap("tv_search");
        assertShows(d, "tv_title: 有机", "暂无相关商品");
        // Goods id 6 is off sale, so the search leaves it out even though its name matches.
        assertHides(d, "有机大米5kg");
        // A search with nothing typed uses the hint as its keyword.
        d.back().tap("search_edit").tap("tv_search");
        assertShows(d, "tv_title: 蓝牙耳机", "无线蓝牙耳机");
        assertHides(d, "暂无相关商品");
        d.back().tap("search_edit");
        assertShows(d, "有机");
        d.tap("坚果");
        assertShows(d, "tv_title: 坚果", "坚果礼盒");
    }

    @Test
    public void aShopsCategoriesHoldOnlyItsOwnGoods() {
        AppDriver d = detail("7");
        assertShows(d, "tv_business_name: 环球咖啡馆");
        d.tap("全部分类");
        assertEquals(MallInsideCategoryActivity.class, d.current().getClass());
        assertShows(d, "食品生鲜", "粮油零食");
        // Goods 7's shop lists only its own categories and goods, not the mall's.
        assertHides(d, "数码电器", "家居生活");
        d.tap("粮油零食");
        assertShows(d, "tv_title: 粮油零食", "进口手冲咖啡豆");
        assertHides(d, "坚果礼盒");
        d.back().tap("全部商品");
        assertShows(d, "进口手冲咖啡豆");
        assertHides(d, "坚果礼盒", "无线蓝牙耳机");
    }

    @Test
    public void goodsOffSaleOrAUserLoggedOutCannotAddToTheCart() {
        int carts = server.db.all("cart").size();
        AppDriver d = detail("1").tap("加入购物车");
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, d.current().getClass());

        login(SHOPPER);
        d = detail("6");
        assertShows(d, "tv_product_names: 有机大米5kg", "btn_shouqin: 商品已下架");
        d.tap("选择规格");
        assertShows(d, "tv_sold_out: 商品已下架");
        // Goods that are off sale get no confirm button in the popup, so no cart row can be added.
        assertNull(d.find("tv_ok"));
        assertEquals(carts, server.db.all("cart").size());
    }

    @Test
    public void theNumberChosenStaysWithinTheVariantsStockAndTheCartCountsWhatItHolds() {
        login(SHOPPER);
        AppDriver d = detail("3").tap("加入购物车").tap("1.8m床");
        assertShows(d, "tv_storage: 库存12件");
        d.tap("确定");
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.db.find("cart", "userid", "1", "skuid", "5").get("productnum").getAsString());

        d.tap("加入购物车");
        // Twelve taps would take the count from 1 to 13, but it stops at the variant's stock of 12
        // and shows a toast.
        for (int i = 0; i < 12; i++) d.tap("+");
        assertEquals("最多只能选择12件", ShadowToast.getTextOfLatestToast());
        assertShows(d, "tv_choose: 已选：1.8m床，12件");
        d.tap("确定");
        // The row already holds 1, and adding 12 more would make 13, which is over the stock of
        // 12. The add is refused and the row stays at 1.
        assertEquals("纯棉四件套库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.db.find("cart", "userid", "1", "skuid", "5").get("productnum").getAsString());
    }

    @Test
    public void aCollectionIsCancelledFromTheDetailOrFromTheList() {
        login(SHOPPER);
        // The seed data already has goods 3 collected, so the first tap cancels the collection and
        // the second restores it.
        AppDriver d = detail("3").tap("收藏");
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.db.find("collection", "userid", "1", "type", "1", "obj_id", "3"));

        d.tap("收藏");
        assertNotNull(server.db.find("collection", "userid", "1", "type", "1", "obj_id", "3"));
        d = open(MyCollectionActivity.class).tap("tv_cancel_pro");
        assertShows(d, "确定不想收藏了？");
        d.tap("确定");
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.db.find("collection", "userid", "1", "type", "1", "obj_id", "3"));
        assertShows(d, "暂无数据");
        assertHides(d, "纯棉四件套");
    }
}
