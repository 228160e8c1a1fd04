/*
 * Exercises the shopper's side of local stores, from the store tab to buying, paying at the
 * counter, refunds and comments, and checks both the screens and the server's rows. store and
 * storeGoods log in as the shopper and open store 1's page. payWithBalance finishes the shared
 * payment dialog, and newest and cash read the server state that results. own and text read only
 * the current window, and tapAfter picks an item by the status shown above it; TakeOutTest imports
 * these too.
 */
package com.obleto.jingxiang;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obleto.jingxiang.tt.ChangeCitytActivity;
import com.obleto.jingxiang.tt.ChargeOffActivity;
import com.obleto.jingxiang.tt.ChoosePayActivity;
import com.obleto.jingxiang.tt.CommentActivity;
import com.obleto.jingxiang.tt.MainActivity;
import com.obleto.jingxiang.tt.OrderStoreDetailActivity;
import com.obleto.jingxiang.tt.OrderStoreRecDetailActivity;
import com.obleto.jingxiang.tt.StoreAPublishCommentActivity;
import com.obleto.jingxiang.tt.StoreConsultRefundActivity;
import com.obleto.jingxiang.tt.StoreDetailActivity;
import com.obleto.jingxiang.tt.StoreListActivity;
import com.obleto.jingxiang.tt.StoreOrderModuleActivity;
import com.obleto.jingxiang.tt.StorePayResultActivity;
import com.obleto.jingxiang.tt.StoreRecOrderRefundActivity;
import com.obleto.jingxiang.tt.StoreRefundMoneyActivity;
import com.obleto.jingxiang.tt.StoreReturnDetailActivity;
import com.obleto.jingxiang.tt.StoreSetPayMoneyActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Local stores as the shopper uses them: the store tab, a store, its goods and coupons, paying, refunds, comments. A phone tall enough for several orders in a list. */
@Config(qualifiers = "h1280dp")
public class StoreTest extends AppTestBase {

    /** Taps the first view showing text that comes after the one showing anchor on the current screen. */
    static void tapAfter(AppDriver d, String anchor, String text) {
        // found counts matches. It starts at 0, so the walk looks for anchor first and only after
        // it for text.
        View t = after(d.current().getWindow().getDecorView(), new String[]{anchor, text}, new int[1]);
        while (!t.isClickable()) t = (View) t.getParent();
        t.performClick();
        d.settle();
    }

    private static View after(View v, String[] texts, int[] found) {
        // Hidden views and their whole subtrees are skipped, so text on a gone or hidden view
        // never matches.
        if (!v.isShown()) return null;
        // texts[found[0]] switches from anchor to text after the first match, and the view
        // returned is the one that brings the count to 2. With anchor 交易成功, the first item label
        // after that status is returned, not an earlier one.
        if (v instanceof TextView && texts[found[0]].contentEquals(((TextView) v).getText()) && ++found[0] == 2) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Children are visited in order, depth first, so "after" means later in the layout
                // tree. The first hit ends the search.
                View f = after(((ViewGroup) v).getChildAt(i), texts, found);
                if (f != null) return f;
            }
        return null;
    }

    /** The current screen's own texts ("id: text" lines), without the screens left open behind it. */
    static String own(AppDriver d) {
        StringBuilder sb = new StringBuilder();
        // Starts at the current activity's decor view, so activities underneath and dialogs in
        // their own windows are not included.
        texts(d.current().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        if (!v.isShown()) return;
        // Only shown TextViews with non-empty text give a line, in the form id name, colon, text.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(AppDriver.idName(v)).append(": ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }

    static String text(AppDriver d, String id) {
        // d.find is given the id name, and the view found must be a TextView.
        return ((TextView) d.find(id)).getText().toString();
    }

    /** The shopper on 李记便利店's page. */
    AppDriver store() {
        login("13800000001");
        // Store 1 is passed as the id extra of the detail screen.
        return open(StoreDetailActivity.class, new Intent().putExtra("id", "1"));
    }

    /** The shopper on one of 李记便利店's goods or coupons, opened from the store's page. */
    AppDriver storeGoods(String name) {
        AppDriver d = store();
        // Uses touch rather than tap; the caller gets the driver on the opened screen.
        d.touch(name);
        return d;
    }

    static AppDriver payWithBalance(AppDriver d, String password) {
        // Chooses balance payment, opens the password entry and types the password. No confirm tap
        // follows, and tests check the result right after typing.
        return d.tap("余额支付").tap("btn_pay").type("et_password", password);
    }

    JsonObject newest(String table) {
        // The newest row is taken to be the last one all returns.
        List<JsonObject> rows = server.db.all(table);
        return rows.get(rows.size() - 1);
    }

    double cash() {
        // The shopper's balance; tests read it before and after paying to check the exact amount
        // moved.
        return Db.d(row("user", "mobile", "13800000001"), "cashamount");
    }

    @Test
    public void storeTabChoosesTheCityAndACategoryAndOpensAStoreWithItsGoodsAndComments() {
        login("13800000001");
        AppDriver d = open(MainActivity.class).tap("main_radiobutton_store");
        assertTrue(own(d), own(d).contains("tv_store_name: 李记便利店"));
        // Switching to another city removes store 1 from the list; switching back restores it.
        d.tap("tv_city").tap("广州市");
        assertEquals("广州市", text(d, "tv_city"));
        assertFalse(own(d).contains("tv_store_name: 李记便利店"));
        assertEquals(ChangeCitytActivity.class, d.tap("tv_city").current().getClass());
        d.tap("深圳市");
        assertTrue(own(d), own(d).contains("tv_store_name: 李记便利店"));

        // The category list includes store 1. Its page shows two goods, one coupon, the delivery
        // terms and the points it gives.
        d.touch("便利超市");
        assertEquals(StoreListActivity.class, d.current().getClass());
        assertTrue(own(d), own(d).contains("tv_store_name: 李记便利店"));
        String screen = own(d.tap("李记便利店"));
        assertEquals(StoreDetailActivity.class, d.current().getClass());
        assertTrue(screen, screen.contains("店铺商品(2)") && screen.contains("矿泉水550ml×12瓶") && screen.contains("优惠券(1)")
                && screen.contains("起送30元，配送费5元") && screen.contains("送10积分"));
        // The more-comments link opens the full comment list with a seeded comment.
        screen = own(d.tap("rl_commet_more"));
        assertEquals(CommentActivity.class, d.current().getClass());
        assertTrue(screen, screen.contains("送餐很快，饭菜还是热的。"));
    }

    @Test
    public void storeProductIsBoughtWithTheBalanceAndListedInTheStoreOrders() {
        AppDriver d = storeGoods("矿泉水550ml×12瓶");
        double before = cash();
        d.tap("立即购买").tap("tv_ok");
        // Spaces are stripped before comparing, so only the symbol and digits matter.
        assertEquals("¥23.00", text(d, "amount_tv").replace(" ", ""));
        payWithBalance(d.tap("提交订单"), "123456");
        assertEquals(OrderStoreDetailActivity.class, d.current().getClass());
        assertTrue(own(d), own(d).contains("买家已付款") && own(d).contains("矿泉水550ml×12瓶"));
        JsonObject order = newest("sto_order");
        // Status 1, total 23.00 and a balance exactly 23 lower show the payment went through the
        // balance.
        assertEquals("1", Db.s(order, "orderstatus"));
        assertEquals("23.00", Db.s(order, "totalamount"));
        assertEquals(before - 23, cash(), 0.001);

        d = open(MainActivity.class).tap("main_radiobutton_mine").tap("tv_store_order");
        assertEquals(StoreOrderModuleActivity.class, d.current().getClass());
        String screen = own(d);
        // The new order is listed before an older seed order, so newer orders come first.
        assertTrue(screen, screen.indexOf("矿泉水550ml×12瓶") < screen.indexOf("薯片组合装"));
    }

    @Test
    public void couponIsBoughtAndItsCodeShown() {
        AppDriver d = storeGoods("50元代金券").tap("立即购买");
        payWithBalance(d.tap("提交订单"), "123456");
        assertEquals(OrderStoreRecDetailActivity.class, d.current().getClass());
        assertTrue(own(d), own(d).contains("待使用"));
        // The call sheet lists the store's phone and the owner's mobile; server_cancel closes it.
        assertTrue(d.tap("mall_call_rl").screen(), d.screen().contains("0755-88880001") && d.screen().contains("13800000002"));
        d.tap("server_cancel");
        JsonObject order = newest("sto_coupon_order");
        assertEquals("1", Db.s(order, "order_status"));
        // The code row is found through the order number, which links a coupon order to its code.
        String code = Db.s(server.db.find("sto_coupon_code", "orderno", Db.s(order, "orderno")), "code");

        d.tap("去核销");
        assertEquals(ChargeOffActivity.class, d.current().getClass());
        assertTrue(own(d), own(d).contains(code));

        // The second tab of the store orders lists the bought coupon.
        d = open(MainActivity.class).tap("main_radiobutton_mine").tap("tv_store_order").tap("tv_tab2");
        assertTrue(own(d), own(d).contains("50元代金券"));
    }

    @Test
    public void counterPaymentTakesTheStoresDiscountAndGivesItsPoints() {
        AppDriver d = store().tap("买单");
        assertEquals(StoreSetPayMoneyActivity.class, d.current().getClass());
        d.type("et_money_a", "100");
        // Typing 100 shows 95.00 to pay, after the store's discount.
        assertEquals("95.00", text(d, "tv_pay_activitymoney"));
        // Points are read before paying, so the gain of 10 offered on the store page can be
        // checked.
        double points = Db.d(row("user", "mobile", "13800000001"), "bullamount");
        payWithBalance(d.tap("确认付款"), "123456");
        assertEquals(StorePayResultActivity.class, d.current().getClass());
        assertTrue(own(d), own(d).contains("支付成功") && own(d).contains("李记便利店"));
        JsonObject pay = newest("sto_pay");
        assertEquals("1", Db.s(pay, "status"));
        assertEquals("95.00", Db.s(pay, "payamount"));
        // The same 95.00 is stored in sto_pay and in store_pay, matched through pay_code.
        assertEquals("95.00", Db.s(server.db.find("store_pay", "pay_code", Db.s(pay, "pay_code")), "amount"));
        assertEquals(points + 10, Db.d(row("user", "mobile", "13800000001"), "bullamount"), 0.001);
    }

    @Test
    public void paidStoreProductIsRefundedOnRequestWithItsConsultation() {
        AppDriver d = storeGoods("矿泉水550ml×12瓶").tap("立即购买").tap("tv_ok");
        payWithBalance(d.tap("提交订单"), "123456").tap("申请退款");
        // touch opens the reason picker; a reason is then chosen and the request sent.
        d.touch("relative_reason");
        d.tap("缺货").tap("提交申请");
        assertEquals(StoreReturnDetailActivity.class, d.current().getClass());
        assertTrue(own(d), own(d).contains("等待商家处理"));
        JsonObject refund = newest("sto_refund");
        // The refund row belongs to the order just paid, waits at status 0 and keeps the chosen
        // reason.
        assertEquals(Db.s(newest("sto_order"), "orderno"), Db.s(refund, "orderno"));
        assertEquals("0", Db.s(refund, "status"));
        assertEquals("缺货", Db.s(refund, "reason"));

        // The history link opens the consultation screen, which records the request with its
        // reason.
        d.tap("协商历史 〉");
        assertEquals(StoreConsultRefundActivity.class, d.current().getClass());
        assertTrue(own(d), own(d).contains("买家申请退款") && own(d).contains("原因：缺货"));
    }

    @Test
    public void unusedCouponCodesAreRefundedOnRequestOnce() {
        AppDriver d = storeGoods("50元代金券").tap("立即购买");
        payWithBalance(d.tap("提交订单"), "123456").tap("申请退款");
        assertEquals(StoreRecOrderRefundActivity.class, d.current().getClass());
        // The refund amount is shown before confirming: 45.00 for this coupon.
        assertEquals("¥45.00", text(d, "tv_refund_money"));
        d.tap("tv_pruduct_refund_ok");
        assertEquals("退款申请成功!", ShadowToast.getTextOfLatestToast());
        JsonObject retreat = newest("sto_coupon_retreat");
        assertEquals(Db.s(newest("sto_coupon_order"), "orderno"), Db.s(retreat, "orderno"));
        assertEquals("0", Db.s(retreat, "status"));
        assertEquals("45.00", Db.s(retreat, "returnamount"));
        assertEquals(OrderStoreRecDetailActivity.class, d.current().getClass());
        // After the request, the detail offers to view the refund and no longer offers to apply,
        // so a code can be asked back only once.
        assertTrue(own(d), own(d).contains("tv_refund: 查看退款") && !own(d).contains("tv_return: 申请退款"));
    }

    @Test
    public void receivedStoreOrderIsCommentedFromItsDetail() {
        login("13800000001");
        AppDriver d = open(MainActivity.class).tap("main_radiobutton_mine").tap("tv_store_order");
        // The item under the completed-trade status is picked, so the order opened is one whose
        // trade is complete.
        tapAfter(d, "交易成功", "矿泉水550ml×12瓶");
        assertEquals(OrderStoreDetailActivity.class, d.current().getClass());
        d.tap("评价");
        assertEquals(StoreAPublishCommentActivity.class, d.current().getClass());
        d.type("et_comment", "水很好喝，送货也快。").tap("发布");
        JsonObject comment = newest("sto_comment");
        assertEquals("S202401081100004", Db.s(comment, "orderno"));
        assertEquals("水很好喝，送货也快。", Db.s(comment, "content"));
        // The comment is tied to that seed order, whose status then becomes 4.
        assertEquals("4", Db.s(row("sto_order", "orderno", "S202401081100004"), "orderstatus"));
    }

    @Test
    public void wrongPayPasswordLeavesTheOrderUnpaidAndARefundNeedsAReason() {
        AppDriver d = storeGoods("矿泉水550ml×12瓶").tap("立即购买").tap("tv_ok");
        double before = cash();
        // A wrong password keeps the payment screen and warns how many tries remain. It leaves the
        // order unpaid at status 0 and the balance unchanged.
        payWithBalance(d.tap("提交订单"), "654321");
        assertEquals(ChoosePayActivity.class, d.current().getClass());
        assertEquals("资金密码错误，还可输入2次", ShadowToast.getTextOfLatestToast());
        assertEquals("0", Db.s(newest("sto_order"), "orderstatus"));
        assertEquals(before, cash(), 0.001);

        // The dialog is reopened and the right password given. A refund asked without a reason is
        // refused, and no refund row is written for that order.
        d.tap("btn_pay").type("et_password", "123456").tap("申请退款").tap("提交申请");
        assertEquals(StoreRefundMoneyActivity.class, d.current().getClass());
        assertEquals("请选择退款原因!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.db.where("sto_refund", "orderno", Db.s(newest("sto_order"), "orderno")).isEmpty());
    }

    @Test
    public void counterPaymentAndCommentRefuseMissingFieldsBeforeAnyRequest() {
        AppDriver d = store().tap("买单").tap("确认付款");
        assertEquals("金额有误请重新输入!", ShadowToast.getTextOfLatestToast());
        // An empty amount is refused in the app, so sto_pay still holds 2 rows.
        assertEquals(2, server.db.all("sto_pay").size());

        d = open(MainActivity.class).tap("main_radiobutton_mine").tap("tv_store_order");
        tapAfter(d, "交易成功", "矿泉水550ml×12瓶");
        // Publishing an empty comment is refused and leaves no comment row for the order.
        d.tap("评价").tap("发布");
        assertEquals(StoreAPublishCommentActivity.class, d.current().getClass());
        assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());
        assertTrue(server.db.where("sto_comment", "orderno", "S202401081100004").isEmpty());
    }
}
