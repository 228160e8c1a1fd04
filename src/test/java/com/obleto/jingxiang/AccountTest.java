/*
 * Drives the account screens end to end through AppDriver against a fresh StandInServer per test,
 * checking both what the screens and toasts show and what ends up in the server's tables. Every
 * test starts logged out. mine logs in with the SMS code and lands on the mine tab. loginScreen
 * reaches the login screen from the main screen. code reads the code the server stored for an
 * account, so it must only be called after tv_get_verity has asked for one. Row checks go through
 * row, which yields null for a missing row, so refusals can be asserted with assertNull.
 */
package com.obleto.jingxiang;

import com.google.gson.JsonObject;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.tt.AddressManagerActivity;
import com.obleto.jingxiang.tt.LoginActivity;
import com.obleto.jingxiang.tt.MainActivity;
import com.obleto.jingxiang.tt.ModifyAddressActivity;
import com.obleto.jingxiang.tt.PasswordPaySetActivity;
import com.obleto.jingxiang.tt.RegisterActivity;
import com.obleto.jingxiang.tt.SecurityCenterActivity;
import com.obleto.jingxiang.util.MD5Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The account: register, log in, my info, the fund password, addresses, log out. */
public class AccountTest extends AppTestBase {

    /** The mine tab, reached by logging in with the code. */
    private AppDriver mine(String mobile) {
        // The code is requested before row reads it, so the valicode row exists. Reading first
        // would give null, and calling get on it would throw.
        AppDriver d = open(LoginActivity.class).type("et_phone", mobile).tap("tv_get_verity");
        d.type("et_verifycode", row("valicode", "account", mobile).get("code").getAsString()).tap("tv_login");
        // find returns null when no view has that id, so the agreement is accepted only when it is
        // shown. tap would throw through need if the view were absent.
        if (d.find("tv_agree") != null) d.tap("tv_agree");
        return d.tap("main_radiobutton_mine");
    }

    /** The login screen a logged-out user reaches from the mine tab. */
    private AppDriver loginScreen() {
        // Here tv_agree is tapped unconditionally, so a fresh, logged-out MainActivity must show
        // it. The mine tab then has to divert to LoginActivity, which the assertion pins.
        AppDriver d = open(MainActivity.class).tap("tv_agree").tap("main_radiobutton_mine");
        assertEquals(LoginActivity.class, d.current().getClass());
        return d;
    }

    private String code(String account) {
        return row("valicode", "account", account).get("code").getAsString();
    }

    /**
     * screen lists "id: text" lines, so a check such as "tv_nickname: …" pins both the view and
     * its text. The failure message carries the whole dump.
     */
    private static void shows(AppDriver d, String... texts) {
        String screen = d.screen();
        for (String t : texts) assertTrue(t + "\n" + screen, screen.contains(t));
    }

    /**
     * Only the latest toast is compared, so each call checks the toast raised by the step just
     * before it. An earlier toast with the same text no longer counts once another replaced it.
     */
    private static void toast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerWithTheSmsCode() {
        AppDriver d = loginScreen().tap("tv_register");
        d.type("et_phone", "13900000009").tap("tv_get_verity");
        // The countdown text shows the code request went through before code reads the stored
        // code.
        shows(d, "后可重新发送");
        d.type("et_verifycode", code("13900000009")).tap("protocol_ck").tap("btn_register");
        toast("注册成功");
        assertEquals(LoginActivity.class, d.current().getClass());
        JsonObject u = row("user", "mobile", "13900000009");
        // The default nickname joins a fixed prefix with the number's last four digits, so
        // 13900000009 gives "用户0009".
        assertEquals("用户0009", u.get("nickname").getAsString());
        assertEquals("86", u.get("countrycode").getAsString());
    }

    @Test
    public void registerIsRefusedWithoutConsentWithAWrongCodeOrATakenNumber() {
        // The refusals are tried in order: no number, then no consent (protocol_ck still
        // unticked), then a wrong code, then a number the seed already holds. Typed fields carry
        // over between steps, so exactly one condition fails each time.
        AppDriver d = loginScreen().tap("tv_register").tap("btn_register");
        toast("请输入手机号");
        d.type("et_phone", "13900000009").tap("tv_get_verity").type("et_verifycode", "000000").tap("btn_register");
        toast("请同意用户服务协议");
        d.tap("protocol_ck").tap("btn_register");
        toast("验证码错误");
        // A refused code must leave no user row behind.
        assertNull(row("user", "mobile", "13900000009"));
        // Swapping in a number the seed already holds must be refused with its own toast, and the
        // screen must stay on RegisterActivity.
        d.type("et_phone", "13800000002").tap("btn_register");
        toast("该手机号已注册");
        assertEquals(RegisterActivity.class, d.current().getClass());
    }

    @Test
    public void logInWithTheCode() {
        AppDriver d = loginScreen().type("et_phone", "13800000001").tap("tv_get_verity");
        d.type("et_verifycode", "000000").tap("tv_login");
        toast("验证码错误");
        // User id 1 is the one behind 13800000001. A wrong code must leave no session row for it.
        assertNull(row("session", "userid", "1"));
        d.type("et_verifycode", code("13800000001")).tap("tv_login");
        assertEquals(MainActivity.class, d.current().getClass());
        // The token the server saved for the session must be the one the app keeps in UserInfo,
        // tying the app to this login.
        String token = row("session", "userid", "1").get("token").getAsString();
        assertEquals(token, UserInfo.getInstance().getMtoken());
        shows(d.tap("main_radiobutton_mine"), "tv_nickname: 张小明", "tv_cash: 200.00");
    }

    @Test
    public void nicknameAndSexChangedInMyInfo() {
        AppDriver d = mine("13800000001").tap("tv_nickname");
        shows(d, "个人资料", "tv_nickname: 张小明", "sex_tv: 男", "card_num_tv: 1");
        // Clearing the field and confirming is refused with a toast before anything is saved.
        d.tap("rl_change_nickname").type("et_nickname", "").tap("confirm_btn");
        toast("请输入昵称");
        d.type("et_nickname", "小明同学").tap("confirm_btn");
        shows(d, "tv_nickname: 小明同学");
        // The picker option is tapped by its text, and the server stores the choice as "2", as the
        // assertions below check.
        d.tap("sex_rl").tap("女");
        shows(d, "sex_tv: 女");
        assertEquals("小明同学", row("user", "mobile", "13800000001").get("nickname").getAsString());
        assertEquals("2", row("user", "mobile", "13800000001").get("sex").getAsString());
        // Going back checks that the mine tab shows the new nickname too, not only the info
        // screen.
        shows(d.back(), "tv_nickname: 小明同学");
    }

    @Test
    public void fundPasswordSetAfterTheSafetyCode() {
        // Seed user 13800000003 starts with no fund password, so the set-up path is offered.
        AppDriver d = mine("13800000003").tap("tv_set").tap("account_safe_rl");
        shows(d, "tv_pay_set: 未设置");
        // The wrong code is tried first and must keep the flow from reaching
        // PasswordPaySetActivity.
        d.tap("资金密码").tap("tv_get_verity").type("et_verity_code", "000000").tap("tv_next");
        toast("验证码错误");
        d.type("et_verity_code", code("13800000003")).tap("tv_next");
        assertEquals(PasswordPaySetActivity.class, d.current().getClass());
        d.type("et_pwd", "654321").tap("tv_sure");
        assertEquals(SecurityCenterActivity.class, d.current().getClass());
        shows(d, "tv_pay_set: 已设置");
        // The server keeps the MD5 hash from MD5Util, not the plain digits.
        assertEquals(MD5Util.getMD5Str("654321"), row("user", "mobile", "13800000003").get("paypwd").getAsString());
    }

    @Test
    public void addressAddedEditedAndDeleted() {
        AppDriver d = mine("13800000001").tap("tv_address").tap("address_manager_bottom");
        d.type("et_address_name", "张明").type("et_address_phone", "13800000001").type("add_address_detail", "高新南一道8号");
        // The area picker is confirmed without a choice, so the test does not fix the city. It
        // reads the city back from the saved row and only requires it to be non-empty.
        d.tap("address_area_layout").tap("确定").tap("save_tv");
        toast("添加成功");
        assertEquals(AddressManagerActivity.class, d.current().getClass());
        JsonObject added = row("address", "address", "高新南一道8号");
        assertTrue(added.get("city").getAsString().length() > 0);
        // The list row shows the city and the detail joined by one space.
        shows(d, added.get("city").getAsString() + " 高新南一道8号");

        // The edit and delete actions are found by text. find searches the newest window
        // depth-first, so with several addresses the first matching row is acted on.
        d.tap("编辑");
        assertEquals(ModifyAddressActivity.class, d.current().getClass());
        d.type("add_address_detail", "科技园南路12号创新大厦1808").tap("save_tv");
        toast("修改成功");
        shows(d, "科技园南路12号创新大厦1808");
        assertTrue(row("address", "address", "科技园南路12号创新大厦1808") != null);

        // Counting first makes the deletion check independent of how many addresses the seed has.
        int count = server.db.all("address").size();
        d.tap("删除").tap("确定");
        toast("删除成功！");
        assertEquals(count - 1, server.db.all("address").size());
        assertNull(row("address", "address", "科技园南路12号创新大厦1808"));
    }

    @Test
    public void addressWithoutAreaOrWithAShortDetailIsRefused() {
        // Counting before any step lets the last assertion prove that none of the refused saves
        // added a row.
        int count = server.db.all("address").size();
        AppDriver d = mine("13800000001").tap("tv_address").tap("address_manager_bottom").tap("save_tv");
        toast("收货人姓名不能为空");
        // A three-character detail would also fail the length rule, but the area check fires
        // first. The order of checks is therefore name, area, then detail length.
        d.type("et_address_name", "张明").type("et_address_phone", "13800000001").type("add_address_detail", "8号楼").tap("save_tv");
        toast("请选择所在地区");
        d.tap("address_area_layout").tap("确定").tap("save_tv");
        toast("请填写详细地址,不少于5个字");
        assertEquals(count, server.db.all("address").size());
    }

    @Test
    public void logOutFromTheSettings() {
        AppDriver d = mine("13800000001").tap("tv_set").tap("quit_login");
        shows(d, "确定要退出吗？");
        d.tap("确定");
        assertEquals(LoginActivity.class, d.current().getClass());
        // Logging out empties the stored token, so a new MainActivity start diverts the mine tab
        // to login again.
        assertEquals("", UserInfo.getInstance().getMtoken());
        assertEquals(LoginActivity.class, open(MainActivity.class).tap("main_radiobutton_mine").current().getClass());
    }
}
