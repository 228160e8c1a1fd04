package com.obleto.jingxiang;

import android.content.Intent;

import com.obleto.jingxiang.tt.MainActivity;
import com.obleto.jingxiang.tt.MsgActivity;
import com.obleto.jingxiang.tt.MsgFenrunActivity;
import com.obleto.jingxiang.tt.MsgOrderActivity;
import com.obleto.jingxiang.tt.MsgRechargeActivity;
import com.obleto.jingxiang.tt.MsgSystemActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Messages: the conversation list of the mine tab and the notice screens it opens. The chat
 * service's stand-in holds only what this device sends, and no screen of the app starts a chat
 * (the customer-service buttons open the about page), so the list stays empty.
 */
public class MsgTest extends AppTestBase {

    private static void shows(AppDriver d, String... texts) {
        String screen = d.screen();
        for (String t : texts) assertTrue(t + "\n" + screen, screen.contains(t));
    }

    @Test
    public void conversationListOpensFromTheMineTab() {
        login("13800000001");
        AppDriver d = open(MainActivity.class).tap("tv_agree").tap("main_radiobutton_mine").tap("tv_msg");
        assertEquals(MsgActivity.class, d.current().getClass());
        shows(d, "消息", "暂无消息");
        assertEquals(MainActivity.class, d.back().current().getClass());
    }

    @Test
    public void noticeScreensOpenOnTheirConversation() {
        Object[][] screens = {
                {MsgOrderActivity.class, "6bb61e3b7bce0931da574d19d1d82c88", null, "订单消息"},
                {MsgFenrunActivity.class, "5d7b9adcbe1c629ec722529dd12e5129", null, "分润消息"},
                {MsgRechargeActivity.class, "b3149ecea4628efd23d2f86e5a723472", null, "充值消息"},
                {MsgRechargeActivity.class, "47c1b025fa18ea96c33fbb6718688c0f", "购买会员升级", "购买会员升级"},
                {MsgSystemActivity.class, "0267aaf632e87a63288a08331f22c7c3", null, "系统消息"}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Activity> cls = (Class<? extends android.app.Activity>) s[0];
            Intent intent = new Intent().putExtra("targetId", (String) s[1]).putExtra("title", (String) s[2]);
            shows(open(cls, intent), (String) s[3]);
        }
    }
}
