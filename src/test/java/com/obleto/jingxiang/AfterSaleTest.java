/*
 * Walks the after-sale flows through the app's screens: a refund on a paid order, a return on a
 * received one, the refunds list and detail with its history, sending goods back and withdrawing.
 * After each step it checks the screen text and the refund rows the server stored. Several tests
 * act on the seed's single refund, id 1, whose status starts at "2". It becomes "4" once a parcel
 * is submitted and "6" once the application is withdrawn. mineTab, top, last and field are
 * inherited from OrderTestBase.
 */
package com.obleto.jingxiang;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.obleto.jingxiang.tt.ProductConsultRefundActivity;
import com.obleto.jingxiang.tt.ProductOrderRefundActivity;
import com.obleto.jingxiang.tt.ProductRefundMoneyActivity;
import com.obleto.jingxiang.tt.RefundAfareSaleDetailActivity;
import com.obleto.jingxiang.tt.ReturnDetailActivity;
import com.obleto.jingxiang.value.ConstsObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * After-sale: refunds on paid orders, returns on received ones, the refunds list and detail,
 * sending the goods back and withdrawing an application. The seed's refund 1 (order 3, the
 * shipped earphones) is a return the shop has agreed to.
 */
public class AfterSaleTest extends OrderTestBase {

    @Test
    public void refundAPaidOrderThenItShowsAsUnderWay() {
        // Rows are tapped by their product text. In the list, tv_return opens the refund form
        // while no application exists.
        AppDriver d = mineTab().tap("tv_order_send").tap("智能手环").tap("tv_return");
        assertEquals(ProductRefundMoneyActivity.class, d.current().getClass());
        assertTrue(top(d), top(d).contains("tv_refundmoney: ¥149.00"));
        // touch, not tap, is used because the reason row reacts to touches rather than clicks.
        d.touch("relative_reason").tap("协商一致退款").type("et_remark", "不想要了").tap("tv_pruduct_refund_ok");

        assertEquals(ReturnDetailActivity.class, d.current().getClass());
        String s = top(d);
        assertTrue(s, s.contains("tv_title: 退款详情") && s.contains("order_refund_status: 等待商家处理") && s.contains("tv_repeal: 撤销申请"));
        // last is expected to be the row just added. return_type is "1" here and "2" for the goods
        // return below, and the amount equals the order's 149.00 shown on the form.
        JsonObject f = last("refund");
        assertEquals("M202401121030002", f.get("orderno").getAsString());
        assertEquals("1", f.get("return_type").getAsString());
        assertEquals("1", f.get("status").getAsString());
        assertEquals("协商一致退款", f.get("reason").getAsString());
        assertEquals("149.00", f.get("returnamount").getAsString());

        // Back in the order list, the same button now reads as under way and opens the detail
        // instead of the form.
        d.back();
        assertTrue(top(d), top(d).contains("tv_return: 退款中"));
        d.tap("tv_return");
        assertEquals(ReturnDetailActivity.class, d.current().getClass());
    }

    @Test
    public void returnGoodsOfAReceivedOrder() {
        AppDriver d = mineTab().tap("tv_order_comment").tap("纯棉四件套").tap("申请售后").tap("refund_layout");
        assertEquals(ProductOrderRefundActivity.class, d.current().getClass());
        String s = top(d);
        // The refundable sum includes points, and the 20.00 points come back as returnbull in the
        // saved row.
        assertTrue(s, s.contains("tv_title: 申请退货") && s.contains("tv_refund_money: ¥239.00+20.00积分"));
        d.tap("tv_pruduct_refund_ok");
        // Submitting with no reason chosen is refused by a toast before anything is sent.
        assertTrue(top(d), top(d).contains("toast: 请选择退货原因"));
        d.tap("relative_reason").tap("性能故障").touch("tv_pruduct_refund_ok");
        assertTrue(d.screen(), d.screen().contains("toast: 退货申请成功!"));

        JsonObject f = last("refund");
        assertEquals("M202401051500004", f.get("orderno").getAsString());
        assertEquals("2", f.get("return_type").getAsString());
        assertEquals("性能故障", f.get("reason").getAsString());
        // One unit of the order is returned.
        assertEquals("1", f.get("return_count").getAsString());
        assertEquals("20.00", f.get("returnbull").getAsString());
    }

    @Test
    public void refundsListOpensTheDetailAndItsHistory() {
        AppDriver d = mineTab().tap("tv_order_return");
        String list = top(d);
        // The list shows seed refund 1 with its agreed status and amount.
        assertTrue(list, list.contains("tv_status: 商家已同意退货") && list.contains("tv_returnamount: 退款金额：¥199.00"));
        d.tap("无线蓝牙耳机");
        String s = top(d);
        assertTrue(s, s.contains("tv_title: 退货详情") && s.contains("tv_refund_no: R202401110930001") && s.contains("tv_submit_logistics: 提交物流"));
        // negotiate_layout opens the history, which lists the buyer's application followed by the
        // shop's agreement.
        d.tap("negotiate_layout");
        assertEquals(ProductConsultRefundActivity.class, d.current().getClass());
        assertTrue(top(d), top(d).contains("买家发起了退货退款申请") && top(d).contains("商家同意了退货申请"));
    }

    @Test
    public void sendTheGoodsBackWithTheParcelNumber() {
        AppDriver d = mineTab().tap("tv_order_return").tap("无线蓝牙耳机");
        // The carrier is picked by its text in a chooser, then the parcel number is typed. Both
        // are required, as the last test shows.
        d.tap("logistics_name_layout").tap("顺丰速运").type("logistics_num_et", "SF5550001").tap("tv_submit_logistics");
        String s = top(d);
        // After submitting, the detail reloads to the new status and shows the parcel number.
        assertTrue(s, s.contains("order_refund_status: 等待商家收货") && s.contains("物流单号：SF5550001"));
        assertEquals("4", field("refund", "1", "status"));
        assertEquals("顺丰速运", field("refund", "1", "expressname"));
        assertEquals("SF5550001", field("refund", "1", "expressnumber"));
    }

    @Test
    public void withdrawAnApplication() {
        // tv_cancel asks for confirmation, and only tv_ok sends the withdrawal.
        AppDriver d = mineTab().tap("tv_order_return").tap("无线蓝牙耳机").tap("tv_cancel");
        d.tap("tv_ok");
        assertTrue(d.screen(), d.screen().contains("toast: 取消退款成功！"));
        assertEquals("6", field("refund", "1", "status"));
        // Withdrawing also appends a history row with that title.
        assertEquals("买家撤销了退款申请", last("refund_log").get("title").getAsString());
    }

    /** The after-sale log by refund id and its send-back form: no screen of the app opens them, so the test does. */
    @Test
    public void afterSaleLogByRefundIdSendsTheGoodsBack() {
        login("13800000001");
        // REFUND_ID is passed as an int extra, so the screen must read it as one.
        AppDriver d = open(RefundAfareSaleDetailActivity.class, new Intent().putExtra(ConstsObject.REFUND_ID, 1));
        assertTrue(top(d), top(d).contains("商家同意了退货申请") && top(d).contains("ras_detail_exit_product: 退货"));
        d.tap("ras_detail_exit_product").tap("tv_refund_content").tap("中通快递").type("et_refund_content", "ZT1002003");
        d.tap("tv_pruduct_refund_ok");
        // The screen stays open after submitting and shows the updated log, rather than finishing.
        assertEquals(RefundAfareSaleDetailActivity.class, d.current().getClass());
        assertEquals("4", field("refund", "1", "status"));
        assertEquals("中通快递", field("refund", "1", "expressname"));
        assertEquals("ZT1002003", field("refund", "1", "expressnumber"));
    }

    @Test
    public void afterSaleFormsRefuseMissingFieldsBeforeAnyRequest() {
        AppDriver d = mineTab().tap("tv_order_send").tap("智能手环").tap("tv_return").tap("tv_pruduct_refund_ok");
        assertTrue(top(d), top(d).contains("toast: 请选择退款原因!"));
        assertEquals(ProductRefundMoneyActivity.class, d.current().getClass());
        // Exactly one refund row still exists, the seed's, so the refused form sent no request.
        assertEquals(1, server.db.all("refund").size());

        // Three backs return to the mine tab before the refunds list is opened.
        d.back().back().back().tap("tv_order_return").tap("无线蓝牙耳机").tap("tv_submit_logistics");
        assertTrue(top(d), top(d).contains("toast: 物流公司不能为空"));
        d.tap("logistics_name_layout").tap("顺丰速运").tap("tv_submit_logistics");
        assertTrue(top(d), top(d).contains("toast: 物流单号不能为空"));
        // The status stays "2", proving neither refused submission reached the server.
        assertEquals("2", field("refund", "1", "status"));
    }
}
