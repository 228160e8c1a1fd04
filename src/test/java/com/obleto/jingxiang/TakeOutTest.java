/*
 * Runs the take-out flow from the shopper's side and checks screens and server rows after paying,
 * cancelling and asking for refunds. cartWithADish adds a dish from store 1's menu and opens the
 * cart, and takeOutOrders opens the take-out order list from the mine tab. Screen reading and
 * payment reuse StoreTest's helpers.
 */
package com.obleto.jingxiang;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.obleto.jingxiang.tt.MainActivity;
import com.obleto.jingxiang.tt.StoreCartActivity;
import com.obleto.jingxiang.tt.StoreCategoryActivity;
import com.obleto.jingxiang.tt.StoreDetailActivity;
import com.obleto.jingxiang.tt.StorePayResultActivity;
import com.obleto.jingxiang.tt.StoreSetPayMoneyActivity;
import com.obleto.jingxiang.tt.TakeOutOrderCancelActivity;
import com.obleto.jingxiang.tt.TakeOutOrderDetailActivity;
import com.obleto.jingxiang.tt.TakeOutOrderModuleActivity;
import com.obleto.jingxiang.tt.TakeOutRefundResultActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Db;

import static com.obleto.jingxiang.StoreTest.own;
import static com.obleto.jingxiang.StoreTest.payWithBalance;
import static com.obleto.jingxiang.StoreTest.tapAfter;
import static com.obleto.jingxiang.StoreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Take-out: dishes ordered from a store's menu through its cart, the take-out orders, cancelling and the refund result. */
@Config(qualifiers = "h1280dp")
public class TakeOutTest extends AppTestBase {

    JsonObject newest(String table) {
        List<JsonObject> rows = server.db.all(table);
        return rows.get(rows.size() - 1);
    }

    /** The shopper's cart of 李记便利店 with one more 香辣鸡腿饭 from the store's take-out menu (the seed cart holds one already). */
    AppDriver cartWithADish() {
        login("13800000001");
        AppDriver d = open(StoreDetailActivity.class, new Intent().putExtra("id", "1")).tap("rl_open_category");
        assertEquals(StoreCategoryActivity.class, d.current().getClass());
        // tv_item_add adds the first dish found on the menu, and rl_bottom opens the cart.
        d.tap("tv_item_add").tap("rl_bottom");
        assertEquals(StoreCartActivity.class, d.current().getClass());
        return d;
    }

    AppDriver takeOutOrders() {
        // Needs a logged-in user, so callers log in first or come through cartWithADish.
        return open(MainActivity.class).tap("main_radiobutton_mine").tap("tv_takeout_order");
    }

    @Test
    public void takeOutIsOrderedFromTheStoreCartAndListed() {
        AppDriver d = cartWithADish();
        // Two of the dish, the seed one plus the one just added.
        assertTrue(own(d), own(d).contains("tv_name: 香辣鸡腿饭") && own(d).contains("tv_num: 2"));
        d.tap("去结算");
        assertEquals(StoreSetPayMoneyActivity.class, d.current().getClass());
        // The amount field is prefilled with the cart total: 44.00 for two dishes at 22.00.
        assertEquals("44.00", text(d, "et_money_a"));
        payWithBalance(d.tap("确认付款"), "123456");
        assertEquals(StorePayResultActivity.class, d.current().getClass());
        JsonObject order = newest("sto_takeout");
        assertEquals("2", Db.s(order, "orderstatus"));
        // The stored total is 41.80, which is 95% of 44.00, the same ratio as the counter
        // payment's 100 to 95.00.
        assertEquals("41.80", Db.s(order, "totalamount"));
        assertEquals("香辣鸡腿饭", Db.s(order.getAsJsonArray("items").get(0).getAsJsonObject(), "productname"));
        // The dish's cart row for user 1 is gone after paying.
        assertNull(server.db.find("sto_cart", "userid", "1", "productid", "4"));

        d = takeOutOrders();
        assertEquals(TakeOutOrderModuleActivity.class, d.current().getClass());
        d.tap("tv_item_name");
        assertEquals(TakeOutOrderDetailActivity.class, d.current().getClass());
        assertTrue(own(d), own(d).contains("订单号：" + Db.s(order, "orderno")) && own(d).contains("待配送")
                && own(d).contains("item_num: X2"));
    }

    @Test
    public void paidTakeOutIsCancelledWithAReasonAndShowsTheRefundResult() {
        login("13800000001");
        AppDriver d = takeOutOrders().tap("tv_item_name").tap("取消订单");
        assertEquals(TakeOutOrderCancelActivity.class, d.current().getClass());
        // The second reason is chosen; the order's return_status becomes 1 with that reason's text
        // stored.
        d.tap("tv_reason2").tap("提交申请");
        assertEquals(TakeOutRefundResultActivity.class, d.current().getClass());
        assertEquals("订单取消成功，等待商家处理", text(d, "tv_pay_result"));
        JsonObject order = row("sto_takeout", "orderno", "T202401151130001");
        assertEquals("1", Db.s(order, "return_status"));
        assertEquals("不想要了", Db.s(order, "returnreason"));

        // tv_done leads from the result to the order detail, which shows the refund waiting and
        // its reason.
        d.tap("tv_done");
        assertEquals(TakeOutOrderDetailActivity.class, d.current().getClass());
        assertTrue(own(d), own(d).contains("tv_refund_step2: 等待商家处理") && own(d).contains("退款原因：不想要了"));
    }

    @Test
    public void unpaidTakeOutIsCancelledAtOnceAndAPaidOneNeedsAReason() {
        // Leaving the payment through tv_back and confirming with tv_ok keeps the new order at
        // status 0.
        AppDriver d = cartWithADish().tap("去结算").tap("确认付款").tap("tv_back").tap("tv_ok");
        assertEquals(StoreSetPayMoneyActivity.class, d.current().getClass());
        JsonObject unpaid = newest("sto_takeout");
        assertEquals("0", Db.s(unpaid, "orderstatus"));

        // An unpaid order is cancelled at once by confirming, moving it to status 6 with no reason
        // asked.
        d = takeOutOrders().tap("tv_item_name").tap("取消订单").tap("tv_ok");
        assertEquals("6", Db.s(unpaid, "orderstatus"));

        // Back in the list, the seed order under the waiting-delivery status is opened. Cancelling
        // it without a reason is refused, and its return_status stays empty.
        tapAfter(d.back(), "待配送", "香辣鸡腿饭 等2件商品");
        d.tap("取消订单").tap("提交申请");
        assertEquals(TakeOutOrderCancelActivity.class, d.current().getClass());
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        assertEquals("", Db.s(row("sto_takeout", "orderno", "T202401151130001"), "return_status"));
    }
}
