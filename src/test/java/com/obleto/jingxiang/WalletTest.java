/*
 * Robolectric tests of the wallet screens. Each test logs in through LoginActivity with the SMS
 * code the server stored, goes to the mine tab, then checks both the screen dump and the user,
 * withdrawal, bankcard and payorder rows in server.db. The steps of a test run in order on one
 * user, so each figure follows from the one before. For example, user 13800000001 starts with a
 * 200.00 balance and 80.00 points, and user 13800000002 with 1000.00 cash and 860.00 in the store
 * wallet.
 */
package com.obleto.jingxiang;

import com.google.gson.JsonObject;
import com.obleto.jingxiang.tt.AccountRecordActivity;
import com.obleto.jingxiang.tt.ChooseBankcardActivity;
import com.obleto.jingxiang.tt.GetCashActivity;
import com.obleto.jingxiang.tt.GetCashResultActivity;
import com.obleto.jingxiang.tt.LoginActivity;
import com.obleto.jingxiang.tt.RechargeActivity;
import com.obleto.jingxiang.tt.TransactionRecordActivity;
import com.obleto.jingxiang.tt.WbDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet: balances and flows, bank cards, withdrawals, recharges, exchanges and transfers. */
public class WalletTest extends AppTestBase {

    /** The mine tab, reached by logging in with the code. */
    private AppDriver mine(String mobile) {
        // The verification code is taken from the valicode row the server stored for the mobile,
        // so no message is needed.
        AppDriver d = open(LoginActivity.class).type("et_phone", mobile).tap("tv_get_verity");
        d.type("et_verifycode", row("valicode", "account", mobile).get("code").getAsString()).tap("tv_login");
        // find gives null when no view shows tv_agree, so the agreement is tapped only when it
        // appears.
        if (d.find("tv_agree") != null) d.tap("tv_agree");
        return d.tap("main_radiobutton_mine");
    }

    private JsonObject user(String mobile) {
        // row gives null when no user has the mobile, and field then fails with a
        // NullPointerException.
        return row("user", "mobile", mobile);
    }

    private String field(String mobile, String field) {
        return user(mobile).get(field).getAsString();
    }

    private int withdrawals() {
        // The count serves as a before-and-after figure, and the newest withdrawal is read at
        // index count - 1.
        return server.db.all("withdrawal").size();
    }

    private static void shows(AppDriver d, String... texts) {
        String screen = d.screen();
        // The failure message is the missing text followed by the whole dump, all windows
        // included.
        for (String t : texts) assertTrue(t + "\n" + screen, screen.contains(t));
    }

    @Test
    public void withdrawalFromTheBalanceReachesItsResultAndTheList() {
        AppDriver d = mine("13800000001").tap("tv_cash");
        shows(d, "现金余额", "tv_all_money: 200.00");
        // Withdrawing 50 from 200.00 leaves the 150.00 checked below; tv_chongzhi confirms on this
        // screen and the password completes the withdrawal.
        d.tap("tv_tixian").type("et_money", "50").tap("tv_chongzhi").type("et_password", "123456");
        assertEquals(GetCashResultActivity.class, d.current().getClass());
        shows(d, "tv_status: 审核中", "tv_amount: ¥50.00", "招商银行(尾号5678)");
        JsonObject w = server.db.all("withdrawal").get(withdrawals() - 1);
        assertEquals("50.00", w.get("amount").getAsString());
        // The new withdrawal waits with status 0, shown as 审核中, while the seeded one in the list
        // reads 已到账.
        assertEquals("0", w.get("status").getAsString());
        assertEquals("150.00", field("13800000001", "cashamount"));

        d.tap("tv_done");
        shows(d, "tv_all_money: 150.00");
        d.tap("tv_tixian_detail");
        shows(d, "提现记录", "tv_amount: -50.00", "tv_status: 审核中", "tv_status: 已到账");
    }

    @Test
    public void bankCardAddedFromTheWithdrawalIsChosenForIt() {
        AppDriver d = mine("13800000001").tap("tv_cash").tap("tv_tixian").tap("rl_card").tap("tv_add");
        d.type("et_bank_num", "6222020000111122").type("et_bank_detailname", "深圳科技园支行");
        // The bank name is filled in from the card number as soon as it is typed, and the holder
        // name comes from the user's own name.
        shows(d, "tv_bank_name: 工商银行", "et_card_name: 张明");
        d.tap("tv_enter");
        assertEquals(ChooseBankcardActivity.class, d.current().getClass());
        // tv_enter saves the card and returns to the card list, where the card shows by its last
        // four digits, 1122.
        shows(d, "个人账户(尾号1122)");
        JsonObject card = row("bankcard", "account_number", "6222020000111122");
        assertEquals("工商银行", card.get("bank_name").getAsString());
        assertEquals("深圳科技园支行", card.get("branch").getAsString());

        // Choosing the card returns to GetCashActivity with that card selected.
        d.tap("个人账户(尾号1122)");
        assertEquals(GetCashActivity.class, d.current().getClass());
        shows(d, "tv_bank_name: 工商银行", "个人账户(尾号1122)");
    }

    @Test
    public void bankCardWithAMissingFieldOrTwiceIsRefused() {
        AppDriver d = mine("13800000001").tap("tv_cash").tap("tv_tixian").tap("rl_card").tap("tv_add");
        // The branch is checked first. Then 6225880112345678, the stored 尾号5678 card, is refused
        // as a duplicate, leaving two cards.
        d.type("et_bank_num", "6225880112345678").tap("tv_enter");
        assertEquals("请输入开户支行名称", ShadowToast.getTextOfLatestToast());
        d.type("et_bank_detailname", "深圳南山支行").tap("tv_enter");
        assertEquals("该银行卡已添加", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.db.all("bankcard").size());
    }

    @Test
    public void withdrawalBelowTheMinimumOrWithAWrongPasswordTakesNothing() {
        int before = withdrawals();
        AppDriver d = mine("13800000001").tap("tv_cash").tap("tv_tixian");
        // 5 is under the minimum of 10, so the password is asked for but no withdrawal is made.
        d.type("et_money", "5").tap("tv_chongzhi").type("et_password", "123456");
        assertEquals("最低提现10元", ShadowToast.getTextOfLatestToast());
        d.type("et_money", "50");
        // Two wrong passwords leave one try, as the toast says; the third opens the reset dialog.
        for (int i = 0; i < 2; i++) d.tap("tv_chongzhi").type("et_password", "111111");
        assertEquals("资金密码错误，还可输入1次", ShadowToast.getTextOfLatestToast());
        d.tap("tv_chongzhi").type("et_password", "111111");
        shows(d, "支付密码错误超过三次,请重新设置!", "重新设置");
        // After cancelling, even the right password makes no withdrawal and leaves the balance at
        // 200.00, as the asserts below require.
        d.tap("取消").tap("tv_chongzhi").type("et_password", "123456");
        assertEquals(GetCashActivity.class, d.current().getClass());
        assertEquals(before, withdrawals());
        assertEquals("200.00", field("13800000001", "cashamount"));
    }

    @Test
    public void rechargePaidWithAThirdPartyStaysUnpaid() {
        AppDriver d = mine("13800000001").tap("tv_cash").tap("tv_chongzhi");
        d.tap("tv_recharge");
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        // No unpaid 现金充值 order of user 1 exists after the empty-amount tap, so that tap created
        // none.
        assertTrue(server.db.all("payorder").stream().noneMatch(o -> o.get("title").getAsString().equals("现金充值")
                && o.get("userid").getAsString().equals("1") && o.get("status").getAsString().equals("0")));
        d.type("et_amount", "100").tap("tv_recharge");
        shows(d, "选择支付方式", "amount_tv: ¥100.00");
        // The pay stubs report failure unless a test sets them paid, and this test sets none, so
        // the page stays on RechargeActivity.
        d.tap("支付宝").tap("btn_pay");
        assertEquals(RechargeActivity.class, d.current().getClass());
        assertEquals("充值失败", ShadowToast.getTextOfLatestToast());
        // The newest payorder keeps status 0 for its 100.00, and the balance stays at 200.00.
        JsonObject order = server.db.all("payorder").get(server.db.all("payorder").size() - 1);
        assertEquals("100.00", order.get("totalamount").getAsString());
        assertEquals("0", order.get("status").getAsString());
        assertEquals("200.00", field("13800000001", "cashamount"));
    }

    @Test
    public void flowsOfTheBalanceAndOfTheStoreShow() {
        AppDriver d = mine("13800000001").tap("tv_cash").tap("tv_detail");
        // The balance flows include a seeded 订单退款 of 150.00.
        shows(d, "交易明细", "flowname_tv: 订单退款", "amount_tv: 150.00");
        // short of balance at the cashier, the user goes to the cash account and its records
        d.back().tap("tv_chongzhi").type("et_amount", "500").tap("tv_recharge").tap("余额支付");
        // 500 is more than the 200.00 balance, so balance payment is marked short and btn_pay
        // turns into 去充值, which leads on to the account records.
        shows(d, "tv_balance_not: 余额不足", "btn_pay: 去充值");
        d.tap("btn_pay").tap("ll_personal");
        assertEquals(AccountRecordActivity.class, d.current().getClass());
        shows(d, "tv_yd_money: 200.00", "tv_txt1: 订单退款", "tv_txt3: +150.00");

        // A second login, as 13800000002, opens the store turnover list, whose seeded flows
        // include 95.00 and 47.50.
        d = mine("13800000002").tap("实体店管理").tap("turnover_total_layout");
        assertEquals(TransactionRecordActivity.class, d.current().getClass());
        shows(d, "营业总额明细", "amount_tv: 95.00", "amount_tv: 47.50");
    }

    @Test
    public void pointsGivenToAnotherUserAndBoughtWithTheBalance() {
        AppDriver d = mine("13800000001").tap("tv_bull").tap("ll_personal").tap("微笑消费积分 〉");
        assertEquals(WbDetailActivity.class, d.current().getClass());
        shows(d, "tv_yd_money: 80.00");
        // A lone "." is typed before 10; the confirm text reading 10 requires it to leave no trace
        // in the count.
        d.tap("转赠积分").type("et_mobile", "13800000002").type("et_count", ".").type("et_count", "10").tap("确认转赠");
        shows(d, "确认给用户13800000002\n赠送10积分？");
        d.tap("确定").type("et_password", "123456");
        // Giving 10 points takes the sender from 80.00 to 70.00 and the receiver from 20.00 to
        // 30.00.
        shows(d, "tv_yd_money: 70.00", "赠送积分给13800000002");
        assertEquals("70.00", field("13800000001", "goldbullamount"));
        assertEquals("30.00", field("13800000002", "goldbullamount"));

        d.tap("余额兑换积分").type("et_num", "20");
        // Exchanging 20 from the 200.00 balance shows as 20.00. After the password, points go from
        // 70.00 to 90.00 and the balance drops to 180.00.
        shows(d, "tv_coin_ky: 200.00", "et_count: 20.00");
        d.tap("确认兑换").type("et_password", "123456");
        shows(d, "tv_yd_money: 90.00", "tv_txt3: +20.00");
        assertEquals("180.00", field("13800000001", "cashamount"));
    }

    @Test
    public void pointsToAnUnknownUserOrBeyondTheBalanceAreRefused() {
        AppDriver d = mine("13800000001").tap("tv_bull").tap("ll_personal").tap("微笑消费积分 〉").tap("转赠积分");
        // Both refusals, the unknown mobile and 500 points against only 80.00, come after the
        // password step, and neither moves any points.
        d.type("et_mobile", "13900000000").type("et_count", "10").tap("确认转赠").tap("确定").type("et_password", "123456");
        assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());
        d.type("et_mobile", "13800000002").type("et_count", "500").tap("确认转赠").tap("确定").type("et_password", "123456");
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertEquals("80.00", field("13800000001", "goldbullamount"));
        assertEquals("20.00", field("13800000002", "goldbullamount"));
    }

    @Test
    public void balanceMovedIntoTheWalletShowsInItsMonth() {
        AppDriver d = mine("13800000001").tap("ll_amount");
        // Nothing has been moved into the wallet yet, so the record list shows 暂无记录.
        shows(d, "我的钱包", "tv_record: 暂无记录");
        d.tap("ll_zhuanru");
        shows(d, "tv_amount: 200.00");
        d.tap("save_tv");
        // Saving with no amount only toasts.
        assertEquals("输入转入数量", ShadowToast.getTextOfLatestToast());
        // Moving 20 in takes the balance from 200.00 to 180.00 and raises the coin amount by 20 to
        // 50.00, so it held 30.00 before.
        d.type("et_count", "20").tap("save_tv").type("et_password", "123456");
        assertEquals("转入成功", ShadowToast.getTextOfLatestToast());
        shows(d, "tv_txt1: 余额转入", "tv_txt3: +20.00");
        assertEquals("50.00", field("13800000001", "coinamount"));
        assertEquals("180.00", field("13800000001", "cashamount"));
    }

    @Test
    public void storeWalletWithdrawsFromItsOwnAccount() {
        AppDriver d = mine("13800000002").tap("实体店钱包");
        // The store wallet balance is stobusamount, 860.00, kept apart from the user's cash.
        shows(d, "实体店钱包", "tv_yd_money: 860.00", "门店收款结算");
        d.tap("tv_withdraw");
        shows(d, "tv_account: 实体店钱包", "tv_cash_all: 860.00");
        // Withdrawing 100 takes stobusamount to 760.00 and leaves cashamount at 1000.00; the new
        // withdrawal row carries accountType 3.
        d.type("et_money", "100").tap("tv_chongzhi").type("et_password", "123456");
        assertEquals(GetCashResultActivity.class, d.current().getClass());
        assertEquals("760.00", field("13800000002", "stobusamount"));
        assertEquals("1000.00", field("13800000002", "cashamount"));
        assertEquals("3", server.db.all("withdrawal").get(withdrawals() - 1).get("accountType").getAsString());
    }
}
