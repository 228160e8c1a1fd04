/*
 * Checks the mine tab's message centre: the conversation list with each conversation's last
 * message and unread count, the order, profit-share, recharge and system notice screens, and
 * private chat. It also checks that paying an order or recharging adds a notice. Messages live in
 * the server's chat_msg table. messages logs in, gets past the privacy prompt if it appears, and
 * opens the list; shows is a substring check on the whole screen.
 */
package com.obleto.jingxiang;

import com.obleto.jingxiang.tt.MainActivity;
import com.obleto.jingxiang.tt.MsgActivity;
import com.obleto.jingxiang.tt.MsgFenrunActivity;
import com.obleto.jingxiang.tt.MsgOrderActivity;
import com.obleto.jingxiang.tt.MsgRechargeActivity;
import com.obleto.jingxiang.tt.MsgSystemActivity;

import org.junit.Test;

import io.rong.imkit.ConversationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Messages: the mine tab's message centre lists the conversations that the chat service's
 * stand-in keeps on the server stand-in; notices open their screens, a private one the chat.
 */
public class MsgTest extends AppTestBase {

    private static void shows(AppDriver d, String... texts) {
        String screen = d.screen();
        // Every text must appear somewhere in the dump, and the dump goes into the failure
        // message.
        for (String t : texts) assertTrue(t + "\n" + screen, screen.contains(t));
    }

    /**
     * The user's message centre, through the mine tab, on a start after the one where the privacy
     * terms were agreed to: the main screen connects to the chat service when it resumes with them
     * agreed (on a device, also when the permission dialog after agreeing closes).
     */
    private AppDriver messages(String mobile) {
        login(mobile);
        AppDriver d = open(MainActivity.class);
        // Only the first start shows the privacy prompt. Agreeing and then reopening gives the
        // resumed start that connects to chat, and later calls skip this branch.
        if (d.find("tv_agree") != null) {
            d.tap("tv_agree");
            d = open(MainActivity.class);
        }
        d.tap("main_radiobutton_mine").tap("tv_msg");
        assertEquals(MsgActivity.class, d.current().getClass());
        return d;
    }

    @Test
    public void theListShowsEachConversationsLastMessageNewestFirstAndOpensTheNoticeScreens() {
        AppDriver d = messages("13800000001");
        String screen = d.screen();
        String[] newestFirst = {"订单已发货", "好的，谢谢", "系统将于1月20日凌晨2点至4点维护", "您分享的商品已成交，获得分享奖金10.00元",
                "现金充值100.00已到账", "恭喜您升级为VIP会员"};
        // Each pair is checked for presence and order. A missing later text gives indexOf -1,
        // which fails the less-than test, so no text can drop out unnoticed.
        for (int i = 1; i < newestFirst.length; i++)
            assertTrue(screen, screen.indexOf(newestFirst[i - 1]) >= 0 && screen.indexOf(newestFirst[i - 1]) < screen.indexOf(newestFirst[i]));
        assertTrue(screen, screen.contains("tv_name: 订单消息") && screen.contains("tv_name: 李店长") && screen.contains("tv_unread: 1"));

        d.tap("订单消息");
        assertEquals(MsgOrderActivity.class, d.current().getClass());
        shows(d, "订单已发货", "智能手环", "订单编号：M202401121030002", "订单支付成功", "陶瓷餐具套装");
        // Back on the list, the order conversation's content runs straight into the next row's
        // name with no tv_unread line between them, so opening the notices cleared their badge.
        assertTrue(d.back().screen(), d.screen().contains("tv_content: 订单已发货\n  tv_name: 李店长"));
        assertEquals(MsgFenrunActivity.class, d.tap("分润消息").current().getClass());
        shows(d, "分享奖金到账", "您分享的商品已成交，获得分享奖金10.00元");
        assertEquals(MsgRechargeActivity.class, d.back().tap("充值消息").current().getClass());
        shows(d, "充值成功", "现金充值100.00已到账");
        assertEquals(MsgSystemActivity.class, d.back().tap("系统消息").current().getClass());
        shows(d, "系统维护通知", "系统将于1月20日凌晨2点至4点维护");
        // Opening the system notices marks chat_msg row 5 as read.
        assertEquals("1", row("chat_msg", "id", "5").get("read").getAsString());
    }

    @Test
    public void payingAMallOrderSendsAnOrderNotice() {
        login("13800000001");
        AppDriver d = open(MainActivity.class).tap("tv_agree").tap("iv_catagory").tap("智能数码").tap("无线蓝牙耳机")
                .tap("btn_now_buy").tap("tv_ok").tap("btn_progopay").tap("btn_pay").type("et_password", "123456");
        // The newest order row is the one just paid for; its number must appear in the order
        // notice below.
        String orderno = server.db.all("order").get(server.db.all("order").size() - 1).get("orderno").getAsString();
        d.back().back().back().back().tap("main_radiobutton_mine").tap("tv_msg");
        // The "(?s)" flag lets ".*" cross lines. The unread count of 2 means the payment notice
        // adds to one that was already unread.
        assertTrue(d.screen(), d.screen().matches("(?s).*tv_name: 订单消息\n  tv_time: [^\n]*\n  tv_content: 订单支付成功\n  tv_unread: 2.*"));
        d.tap("订单消息");
        shows(d, "无线蓝牙耳机", "订单编号：" + orderno);
    }

    @Test
    public void aRechargePaidWithTheBalanceSendsARechargeNotice() {
        AppDriver d = messages("13800000001").back().tap("tv_cash").tap("tv_chongzhi").type("et_amount", "50")
                .tap("tv_recharge").tap("余额支付").tap("btn_pay").type("et_password", "123456").back().tap("tv_msg");
        // The new recharge notice carries the 50.00 amount and an order number; the notice screen
        // also still lists the seeded 100.00 one.
        assertTrue(d.screen(), d.screen().matches("(?s).*tv_name: 充值消息\n  tv_time: [^\n]*\n  tv_content: 现金充值50.00已到账，订单号R\\d+\n  tv_unread: 1.*"));
        shows(d.tap("充值消息"), "充值成功", "现金充值100.00已到账");
    }

    @Test
    public void aTextToTheShopkeeperReachesHimUnreadUntilOpened() {
        AppDriver d = messages("13800000001").tap("李店长");
        assertEquals(ConversationActivity.class, d.current().getClass());
        shows(d, "您好，您的订单已备好，今天下午送达", "好的，谢谢");
        d.type("输入消息", "请放在门口").tap("发送");
        shows(d, "请放在门口");

        d = messages("13800000002");
        // The text appears for the second user under the sender's name, unread once, until the
        // chat is opened.
        assertTrue(d.screen(), d.screen().matches("(?s).*tv_name: 张小明\n  tv_time: [^\n]*\n  tv_content: 请放在门口\n  tv_unread: 1.*"));
        d.tap("张小明");
        shows(d, "好的，谢谢", "请放在门口");
        assertFalse(d.back().screen().contains("tv_unread"));
    }

    @Test
    public void anEmptyTextIsNotSent() {
        AppDriver d = messages("13800000001").tap("李店长");
        int before = server.db.all("chat_msg").size();
        // A text made only of spaces stores no chat_msg row and leaves the chat open.
        d.type("输入消息", "   ").tap("发送");
        assertEquals(before, server.db.all("chat_msg").size());
        assertEquals(ConversationActivity.class, d.current().getClass());
    }
}
