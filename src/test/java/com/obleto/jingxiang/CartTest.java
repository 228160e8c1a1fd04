/*
 * Drives the cart screens through AppDriver taps as a logged-in shopper, then checks both the
 * rendered texts and the cart, goods and order rows the test server holds. The first shopper
 * starts with two cart rows: the earbuds and the four-piece set, row 2. cartTab logs in and opens
 * the cart tab, and cartNum reads a row's saved count, so each test can tell a shown change from a
 * stored one. Screen checks reuse MallTest's assertShows and assertHides, which match "id: text"
 * substrings.
 */
package com.obleto.jingxiang;

import android.widget.CheckBox;

import com.obleto.jingxiang.tt.LoginActivity;
import com.obleto.jingxiang.tt.MainActivity;
import com.obleto.jingxiang.tt.ProductDetailActivity;
import com.obleto.jingxiang.tt.ProductOrderConfirmActivity;
import com.obleto.jingxiang.tt.ShoppingCartActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.obleto.jingxiang.MallTest.SHOPPER;
import static com.obleto.jingxiang.MallTest.assertHides;
import static com.obleto.jingxiang.MallTest.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The mall cart: adding goods, the cart tab and screen, numbers, deleting and settling. */
public class CartTest extends AppTestBase {

    /**
     * Login comes first because the cart tab sends a logged-out user to the login screen instead,
     * as the last test shows.
     */
    private AppDriver cartTab(String mobile) {
        login(mobile);
        return open(MainActivity.class).tap("main_radiobutton_car");
    }

    /**
     * A cart id with no row makes get return null, and this call then fails.
     */
    private String cartNum(String cartId) {
        return server.db.get("cart", cartId).get("productnum").getAsString();
    }

    @Test
    public void goodsAddedWithAChosenVariantAreCountedChangedAndSettledInTheCart() {
        login(SHOPPER);
        AppDriver d = open(MainActivity.class).tap("iv_catagory").tap("智能数码").tap("无线蓝牙耳机");
        assertEquals(ProductDetailActivity.class, d.current().getClass());
        d.tap("加入购物车").tap("白色").tap("+").tap("确定");
        assertEquals("添加成功!", ShadowToast.getTextOfLatestToast());
        // The new row is found by user and variant, so its id need not be known in advance; one
        // tap on + after choosing white gives a stored count of 2.
        String white = server.db.find("cart", "userid", "1", "skuid", "2").get("id").getAsString();
        assertEquals("2", cartNum(white));

        d.back().back().back().tap("main_radiobutton_car");
        assertShows(d, "tv_goods_sku: 颜色:白色", "tv_num: x2", "tv_goods_name: 纯棉四件套", "tv_total: 合计：¥0.00", "tv_settle: 结算(0)");
        d.tapIn("颜色:白色", "cb_goods");
        // Nothing is checked when the tab opens, so the totals start at zero; checking the white
        // earbuds alone sums 2 × ¥199.00 = ¥398.00.
        assertShows(d, "tv_total: 合计：¥398.00", "tv_settle: 结算(1)");

        d.tapIn("颜色:白色", "tv_num");
        assertShows(d, "修改购买数量", "dialog_et: 2");
        d.tap("ebn_plus").tap("确定");
        // The dialog's plus raises 2 to 3, so the total becomes 3 × ¥199.00 = ¥597.00, and the row
        // saves 3 as well.
        assertShows(d, "tv_num: x3", "tv_total: 合计：¥597.00");
        assertEquals("3", cartNum(white));

        d.tap("编辑");
        // The white row is settled later, so this tap must uncheck it, toggling off the check made
        // before editing; only the other goods stay checked, and only row 2 is deleted.
        d.tapIn("颜色:白色", "cb_goods");
        d.tapIn("纯棉四件套", "cb_goods");
        d.tap("删除");
        assertShows(d, "确定删除选中的商品？");
        d.tap("确定");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.db.get("cart", "2"));
        assertHides(d, "纯棉四件套");

        d.tap("完成");
        // After deleting, the white row is unchecked, so it is checked again to settle exactly one
        // item.
        d.tapIn("颜色:白色", "cb_goods");
        d.tap("结算(1)");
        assertEquals(ProductOrderConfirmActivity.class, d.current().getClass());
        assertShows(d, "tv_itemproname: 无线蓝牙耳机", "tv_itemprospec: 颜色:白色", "tv_itempronum: X3", "amount_tv: ¥ 597.00");
        assertHides(d, "颜色:黑色");
    }

    @Test
    public void settlingOrDeletingNeedsCheckedGoodsAndADeleteCanBeCalledOff() {
        AppDriver d = cartTab(SHOPPER).tap("结算(0)");
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, d.current().getClass());

        d.tap("编辑").tap("删除");
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        // Cancelling the confirm dialog leaves both of the shopper's rows in place.
        d.tapIn("纯棉四件套", "cb_goods").tap("删除").tap("取消");
        assertEquals(2, server.db.where("cart", "userid", "1").size());
        assertShows(d, "tv_goods_name: 纯棉四件套");
    }

    @Test
    public void checkingAllOrAShopSumsTheCheckedGoodsWithTheirPoints() {
        AppDriver d = cartTab(SHOPPER).tap("cb_all");
        // Both rows together cost ¥677.00 plus 40.00 points; tapping the shop's box next unchecks
        // everything, since both goods belong to that shop.
        assertShows(d, "tv_total: 合计：¥677.00 + 40.00积分", "tv_settle: 结算(2)");
        d.tap("cb_business");
        assertShows(d, "tv_total: 合计：¥0.00", "tv_settle: 结算(0)", "cb_all: [ ] 全选");
        d.tapIn("无线蓝牙耳机", "cb_goods");
        // The earbuds alone cost ¥199.00, which leaves ¥478.00 and the 40 points for the other
        // goods; one item is not the whole shop, so select-all stays off.
        assertShows(d, "tv_total: 合计：¥199.00", "cb_all: [ ] 全选");
        d.tapIn("纯棉四件套", "cb_goods");
        assertShows(d, "tv_total: 合计：¥677.00 + 40.00积分", "cb_all: [x] 全选");
        assertTrue(((CheckBox) d.find("cb_business")).isChecked());
    }

    @Test
    public void theNumberIsKeptBetweenOneAndTheVariantsStock() {
        AppDriver d = cartTab(SHOPPER).tapIn("纯棉四件套", "tv_num");
        // The count never goes below 1, and typing 30 is capped at this variant's stock of 18.
        d.type("dialog_et", "1").tap("ebn_reduce");
        assertEquals("该商品1件起购!", ShadowToast.getTextOfLatestToast());
        d.type("dialog_et", "30");
        assertEquals("该商品限购18件", ShadowToast.getTextOfLatestToast());
        assertShows(d, "dialog_et: 18");
        d.tap("确定");
        assertShows(d, "tv_num: x18");
        assertEquals("18", cartNum("2"));

        d.tapIn("纯棉四件套", "tv_num").type("dialog_et", "5").tap("取消");
        assertShows(d, "tv_num: x18");
        assertEquals("18", cartNum("2"));

        // An empty field is taken as 1 when confirmed.
        d.tapIn("纯棉四件套", "tv_num").type("dialog_et", "").tap("确定");
        assertShows(d, "tv_num: x1");
        assertEquals("1", cartNum("2"));
    }

    @Test
    public void goodsTakenOffSaleCannotBeSettled() {
        AppDriver d = cartTab(SHOPPER);
        // The goods go off sale after the cart has loaded, so they can still be checked; the
        // confirm page detects the change and disables paying.
        server.db.get("goods", "1").addProperty("status", "0");
        int orders = server.db.all("order").size();
        d.tapIn("无线蓝牙耳机", "cb_goods").tap("结算(1)");
        assertEquals(ProductOrderConfirmActivity.class, d.current().getClass());
        assertEquals("商品已下架", ShadowToast.getTextOfLatestToast());
        assertFalse(d.find("btn_progopay").isEnabled());
        d.tap("btn_progopay");
        assertEquals(orders, server.db.all("order").size());
    }

    @Test
    public void theCartNeedsALoginAndAnEmptyCartLeadsBackToTheMall() {
        AppDriver d = open(MainActivity.class).tap("tv_car");
        assertEquals("请先登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, d.current().getClass());
        d = open(MainActivity.class).tap("main_radiobutton_car");
        assertEquals(LoginActivity.class, d.current().getClass());

        login(SHOPPER);
        d = open(MainActivity.class).tap("tv_car");
        assertEquals(ShoppingCartActivity.class, d.current().getClass());
        assertShows(d, "tv_goods_name: 纯棉四件套", "tv_goods_name: 无线蓝牙耳机");
        d.tap("tv_back");
        assertEquals(MainActivity.class, d.current().getClass());

        // The second seeded shopper has no cart rows, and the empty view's button switches back to
        // the mall tab.
        d = cartTab("13800000002");
        assertShows(d, "购物车还是空的");
        d.tap("去逛逛");
        assertShows(d, "main_radiobutton_mall: [x] 商城");
    }
}
