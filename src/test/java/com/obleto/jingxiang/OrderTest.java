/*
 * Runs a buyer through mall orders: buy now or settle from the cart, the confirm page, the payment
 * page, and the order detail and list screens, checking the texts and the order, user, comment and
 * pay_request rows. The seeded shopper starts with a balance of 200.00 and a payment password of
 * "123456". The tests track orderstatus through its stages: 0 unpaid, 1 paid, 3 received, 4
 * commented, 5 cancelled. Screen checks use OrderTestBase.top, which keeps only the newest window
 * and the toast line, so a dialog's text is not confused with the page under it.
 */
package com.obleto.jingxiang;

import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.obleto.jingxiang.tt.ChoosePayActivity;
import com.obleto.jingxiang.tt.MainActivity;
import com.obleto.jingxiang.tt.MyCashActivity;
import com.obleto.jingxiang.tt.OrderDetailActivity;
import com.obleto.jingxiang.tt.OrderModuleActivity;
import com.obleto.jingxiang.tt.ProductOrderConfirmActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Mall orders: buying, paying, cancelling, receiving, commenting and the parcel's trace. */
public class OrderTest extends OrderTestBase {

    /** From the mall home's goods through the popup's 确定 to the confirm page. */
    private AppDriver buyNow(String mobile, String goods) {
        login(mobile);
        // Tapping the popup's tv_ok right away keeps the preselected variant and a quantity of 1.
        return open(MainActivity.class).tap("iv_catagory").tap("智能数码").tap(goods).tap("btn_now_buy").tap("tv_ok");
    }

    @Test
    public void buyNowAndPayWithTheBalanceShowsThePaidOrder() {
        AppDriver d = buyNow("13800000001", "无线蓝牙耳机");
        String confirm = top(d);
        assertTrue(confirm, confirm.contains("收货人：张明") && confirm.contains("实付款：") && confirm.contains("¥ 199.00"));
        d.tap("btn_progopay");
        assertTrue(top(d), top(d).contains("余额支付") && top(d).contains("amount_tv: ¥199.00"));
        d.tap("btn_pay").type("et_password", "123456");

        assertEquals(OrderDetailActivity.class, d.current().getClass());
        String detail = top(d);
        assertTrue(detail, detail.contains("order_detail_status: 买家已付款") && detail.contains("tv_return: 退款"));
        JsonObject order = last("order");
        assertEquals("1", order.get("orderstatus").getAsString());
        assertEquals("blance", order.get("paytype").getAsString());
        assertTrue(detail, detail.contains(order.get("orderno").getAsString()));
        // Paying from the balance takes 200.00 − 199.00 and leaves 1.00.
        assertEquals("1.00", field("user", "1", "cashamount"));

        d.back().back().back().back().tap("main_radiobutton_mine").tap("tv_order_send");
        // The paid order then appears in the awaiting-shipment list, with its status line directly
        // above the goods name.
        assertTrue(d.screen(), d.screen().contains("tv_stutes: 商家未发货\n  tv_itemproname: 无线蓝牙耳机"));
    }

    @Test
    public void cartSettleToAnotherAddressWithAlipayLeavesTheOrderUnpaid() {
        login("13800000001");
        AppDriver d = open(MainActivity.class).tap("main_radiobutton_car");
        d.tapIn("无线蓝牙耳机", "cb_goods").tap("tv_settle");
        // The second saved address is chosen, and the confirm page shows it joined without the
        // space.
        d.tap("rtlt_editaddress").tap("广东省/深圳市/福田区 福华路88号");
        assertTrue(top(d), top(d).contains("tv_detailaddress: 广东省/深圳市/福田区福华路88号"));
        d.tap("btn_progopay").tap("ll_pay_alipay").tap("btn_pay");

        assertEquals(OrderDetailActivity.class, d.current().getClass());
        String detail = top(d);
        assertTrue(detail, detail.contains("等待买家付款") && detail.contains("tv_pay: 付款") && detail.contains("福田区福华路88号"));
        JsonObject order = last("order");
        assertEquals("0", order.get("orderstatus").getAsString());
        assertEquals("ali", last("pay_request").get("pay_type").getAsString());
        assertEquals(order.get("orderno").getAsString(), last("pay_request").get("orderno").getAsString());
        // Choosing Alipay only records a pay_request with the order's number; the balance stays at
        // 200.00 and the order stays unpaid.
        assertEquals("200.00", field("user", "1", "cashamount"));
        // Settling removes cart row 1, the earbuds row checked above.
        assertNull(server.db.get("cart", "1"));
    }

    @Test
    public void cancelAnUnpaidOrderWithAReason() {
        AppDriver d = mineTab().tap("tv_order_pay");
        d.tapIn("陶瓷餐具套装", "tv_cancelorder").tap("我不想买了");
        assertTrue(top(d), top(d).contains("toast: 取消成功！"));
        // Cancelling sets status 5 and saves the chosen reason.
        assertEquals("5", field("order", "1", "orderstatus"));
        assertEquals("我不想买了", field("order", "1", "cancelreason"));
    }

    @Test
    public void confirmReceiptOfAShippedOrder() {
        AppDriver d = mineTab().tap("tv_order_receive").tap("无线蓝牙耳机");
        assertTrue(top(d), top(d).contains("卖家已发货") && top(d).contains("tv_complete: 确认收货"));
        d.tap("tv_complete");
        // Confirming receipt first asks in a dialog; only tv_ok on it moves order 3 to status 3.
        assertTrue(top(d), top(d).contains("请确认收到货后，再确认收货！否则您可能钱货两空！"));
        d.tap("tv_ok");
        assertTrue(top(d), top(d).contains("交易成功"));
        assertEquals("3", field("order", "3", "orderstatus"));
        d.back();
        assertTrue(top(d), top(d).contains("order_detail_status: 交易成功") && top(d).contains("tv_comment: 评价"));
    }

    @Test
    public void commentAReceivedOrderFinishesIt() {
        AppDriver d = mineTab().tap("tv_order_comment").tap("纯棉四件套").tap("评价");
        assertTrue(top(d), top(d).contains("发表评价") && top(d).contains("tv_product_name: 纯棉四件套"));
        d.type("et_comment", "面料柔软，颜色正").tap("tv_send_comment");
        assertTrue(top(d), top(d).contains("评价成功"));
        JsonObject c = last("comment");
        assertEquals("面料柔软，颜色正", c.get("content").getAsString());
        assertEquals("M202401051500004", c.get("orderno").getAsString());
        assertEquals("4", field("order", "4", "orderstatus"));
    }

    @Test
    public void logisticsOfAShippedOrderFromTheList() {
        AppDriver d = mineTab().tap("tv_order_receive");
        d.tapIn("无线蓝牙耳机", "tv_check_logistics");
        String s = top(d);
        assertTrue(s, s.contains("tv_express_status: 派送中") && s.contains("tv_express_no: SF1234567890"));
        // The newest trace step is listed above the older ones.
        assertTrue(s, s.indexOf("快递员正在派送") < s.indexOf("快件已到达【深圳转运中心】"));
    }

    @Test
    public void wrongPayPasswordIsRefusedAndTheRightOneThenPaysFromTheList() {
        AppDriver d = mineTab().tap("tv_order_pay");
        d.tapIn("陶瓷餐具套装", "tv_pay");
        assertEquals(ChoosePayActivity.class, d.current().getClass());
        d.tap("btn_pay").type("et_password", "654321");
        // A wrong password is refused with a count of tries left, and neither the order nor the
        // balance changes.
        assertTrue(top(d), top(d).contains("toast: 资金密码错误，还可输入2次"));
        assertEquals(ChoosePayActivity.class, d.current().getClass());
        assertEquals("0", field("order", "1", "orderstatus"));
        assertEquals("200.00", field("user", "1", "cashamount"));

        d.tap("btn_pay").type("et_password", "123456");
        assertEquals(OrderModuleActivity.class, d.current().getClass());
        assertEquals("1", field("order", "1", "orderstatus"));
        // The right password pays order 1, which takes 200.00 − 107.00 and leaves 93.00.
        assertEquals("93.00", field("user", "1", "cashamount"));
    }

    @Test
    public void aBalanceTooSmallOffersTopUpAndPaysNothing() {
        login("13800000001");
        // The + makes the quantity 2, so the order totals 2 × ¥199.00 = ¥398.00, more than the
        // 200.00 balance.
        AppDriver d = open(MainActivity.class).tap("iv_catagory").tap("智能数码").tap("无线蓝牙耳机").tap("btn_now_buy").tap("+").tap("tv_ok");
        d.tap("btn_progopay");
        assertTrue(top(d), top(d).contains("¥398.00") && top(d).contains("tv_balance_not: 余额不足"));
        d.tap("ll_pay_balance");
        assertTrue(top(d), top(d).contains("btn_pay: 去充值"));
        d.tap("btn_pay");
        assertEquals(MyCashActivity.class, d.current().getClass());
        // An unpaid order row already exists at this point, yet the balance is untouched; the pay
        // button leads to top-up instead.
        assertEquals("0", last("order").get("orderstatus").getAsString());
        assertEquals("200.00", field("user", "1", "cashamount"));
    }

    @Test
    public void aBuyerWithoutAddressMustAddOneAndWithoutPayPasswordCannotPay() {
        // The third seeded buyer has no address and no payment password, so the first tap creates
        // no order.
        AppDriver d = buyNow("13800000003", "无线蓝牙耳机");
        int orders = server.db.all("order").size();
        d.tap("btn_progopay");
        assertTrue(top(d), top(d).contains("toast: 请选择货人地址信息!"));
        assertEquals(orders, server.db.all("order").size());

        d.tap("rtlt_editaddress").tap("tv_manager").tap("address_manager_bottom");
        d.type("et_address_name", "王五").type("et_address_phone", "13800000003").type("add_address_detail", "科技园北路8号");
        d.tap("address_area_layout").tap("确定").tap("save_tv").back();
        // The area picker's default choice is not fixed in the test, so the row's text is built
        // from the city stored for the new address.
        d.tap(row("address", "realname", "王五").get("city").getAsString() + " 科技园北路8号");
        assertEquals(ProductOrderConfirmActivity.class, d.current().getClass());
        assertTrue(top(d), top(d).contains("王五") && top(d).contains("科技园北路8号"));

        d.tap("btn_progopay").tap("btn_pay");
        assertTrue(top(d), top(d).contains("您还未设置资金密码，请前往安全中心设置"));
        JsonObject order = last("order");
        assertEquals("王五", order.getAsJsonObject("receipt").get("realname").getAsString());
        assertEquals("0", order.get("orderstatus").getAsString());
        // No pay_request may exist for this order, because paying stopped at the missing password.
        assertFalse(server.db.all("pay_request").stream().anyMatch(q -> q.get("orderno").equals(order.get("orderno"))));
    }

    @Test
    public void goldPointsToDeductMustBeGivenAndAreCappedAtWhatMayBeUsed() {
        AppDriver d = buyNow("13800000001", "无线蓝牙耳机").tap("switchview");
        int orders = server.db.all("order").size();
        d.tap("btn_progopay");
        assertTrue(top(d), top(d).contains("toast: 请填写抵扣积分数量"));
        // A lone "." is rejected the same way as an empty field.
        d.type("et_integral", ".").tap("btn_progopay");
        assertTrue(top(d), top(d).contains("toast: 请填写抵扣积分数量"));
        assertEquals(orders, server.db.all("order").size());

        d.type("et_integral", "100");
        String s = top(d);
        // 100 is capped at the 80.00 that may be used, and the amount due becomes 199.00 − 80.00 =
        // 119.00.
        assertTrue(s, s.contains("toast: 抵扣数量不能大于可抵扣积分") && s.contains("et_integral: 80.0") && s.contains("amount_tv: ¥ 119.00"));
        d.tap("btn_progopay");
        assertTrue(top(d), top(d).contains("amount_tv: ¥119.00") && top(d).contains("gold_tv: -80.00"));
        JsonObject order = last("order");
        assertEquals("80.00", order.get("deductemall").getAsString());
        assertEquals("119.00", order.get("totalamount").getAsString());
        // The 80 points used are the shopper's whole gold balance, which drops to 0.00.
        assertEquals("0.00", field("user", "1", "goldbullamount"));
    }

    @Test
    public void aCommentNeedsWordsAndAHalfStarCountsAsAWholeOne() {
        AppDriver d = mineTab().tap("tv_order_comment").tap("纯棉四件套").tap("评价").tap("tv_send_comment");
        assertTrue(top(d), top(d).contains("toast: 请输入评论内容!"));
        // An empty comment is refused before any comment row is written.
        assertEquals(0, server.db.where("comment", "orderno", "M202401051500004").size());

        ((RatingBar) d.find("tv_ping_rb")).setRating(2.5f);
        assertTrue(top(d), top(d).contains("tv_ping_num: 3.0分"));
        d.type("et_comment", "一般").tap("tv_send_comment");
        // Both the shown score and the stored one round the 2.5 stars up to 3.
        assertEquals("3", last("comment").get("scores").getAsString());
    }
}
