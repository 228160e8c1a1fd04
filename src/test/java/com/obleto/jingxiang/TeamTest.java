/*
 * Robolectric tests that drive the app through AppDriver as a user would: log in by mobile, open
 * MainActivity, tap views by text or id, then check both what the newest window shows and the rows
 * the server wrote to server.db. The static helpers are shared by every test. top cuts the screen
 * dump down to the last window, toast reads the latest toast, scan types a code into the scanner
 * screen and confirms it, and row clicks a list row itself. The figures asserted come from the
 * seeded users, orders and balances. Within a test the steps run in order, each relying on the
 * screen the last one left.
 */
package com.obleto.jingxiang;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obleto.jingxiang.instance.AreaInfo;
import com.obleto.jingxiang.tt.ApplyManOrMakerActivity;
import com.obleto.jingxiang.tt.CommissionActivity;
import com.obleto.jingxiang.tt.MainActivity;
import com.obleto.jingxiang.tt.ShareAuditActivity;
import com.obleto.jingxiang.tt.ShareBonusActivity;
import com.obleto.jingxiang.tt.ShareBuyActivity;
import com.obleto.jingxiang.tt.ShareResultActivity;
import com.obleto.jingxiang.tt.SubmitAuditActivity;
import com.obleto.jingxiang.tt.TeamCenterActivity;
import com.obleto.jingxiang.tt.TeamMemberDetailActivity;
import com.obleto.jingxiang.tt.VipBuyActivity;
import com.obleto.jingxiang.util.EnterByTypeUtils;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Team, roles, share income and VIP, from the mine tab (a tall screen, so the lists show all their rows). */
@Config(qualifiers = "w400dp-h2400dp")
public class TeamTest extends AppTestBase {

    /** The texts of the newest window only (the screen on top, or its dialog or popup). */
    static String top(AppDriver d) {
        String s = d.screen();
        // The dump puts a "-- window" header before each window, so the text from the last header
        // on is the top window; when there is no header, lastIndexOf gives -1 and Math.max turns
        // it into 0, so the whole dump is returned.
        return s.substring(Math.max(0, s.lastIndexOf("-- window")));
    }

    static String toast() {
        // Robolectric keeps the text of the last toast shown, so a step that shows no toast leaves
        // the earlier text in place; the asserts therefore read it right after the step that
        // should show it.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Scans a code: the scanner stand-in takes the code's text. */
    static AppDriver scan(AppDriver d, String text) {
        // The first child of android.R.id.content is the scanner screen's layout root, and its
        // second child must be the EditText the code goes into; any other layout fails here with a
        // ClassCastException.
        ViewGroup root = (ViewGroup) ((ViewGroup) d.current().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(1)).setText(text);
        return d.tap("确定");
    }

    /** Taps a list row that handles its own clicks (AppDriver.tap gives a list row an item click). */
    static AppDriver row(AppDriver d, String text) {
        // The view showing the text is usually not clickable itself, so the walk goes up to the
        // first clickable ancestor, the row that owns the click listener.
        View v = d.find(text);
        while (!v.isClickable()) v = (View) v.getParent();
        // performClick calls the row's own listener directly, unlike AppDriver.tap on a list row;
        // the driver from settle is returned so calls can chain.
        v.performClick();
        return d.settle();
    }

    /**
     * Logs in first, so MainActivity opens as that user, then switches to the mine tab.
     */
    private AppDriver mine(String mobile) {
        login(mobile);
        return open(MainActivity.class).tap("main_radiobutton_mine");
    }

    /**
     * User 13800000001 scans a share code naming user 103 with role 8, so the application it leads
     * to is stored with reco_userid 103 and role_type 8, as the tests below assert.
     */
    private AppDriver scannedShareOfTheBull() {
        login("13800000001");
        AppDriver d = open(MainActivity.class).tap("main_radiobutton_store").tap("tv_scan");
        return scan(d, url() + "web/share?type=4&userid=103&role=8&recole=8");
    }

    @Test
    public void theTeamShowsDirectAndIndirectMembersAndAMembersShareBuyFigures() {
        // Three direct members and one indirect member give the 3/4 on the share page and the 4人 =
        // 3人 + 1人 in the team list.
        AppDriver d = mine("13800000001").tap("我的团队");
        assertEquals(TeamCenterActivity.class, d.current().getClass());
        assertTrue(top(d), top(d).contains("直推会员(3)") && top(d).contains("间推会员(1)"));
        d.back().tap("分享购管理");
        assertTrue(top(d), top(d).contains("my_team_tv: 3/4"));
        String team = top(d.tap("my_team"));
        assertTrue(team, team.contains("guide_total_tv: 4人") && team.contains("guide_a_tv: 3人") && team.contains("guide_b_tv: 1人"));
        assertTrue(team, team.contains("李四") && team.contains("13800000102"));
        // row(d, text) clicks a list row; the three-string row(...) used elsewhere is a different
        // overload that looks up a database row.
        String member = top(row(d, "钱二"));
        assertEquals(TeamMemberDetailActivity.class, d.current().getClass());
        assertTrue(member, member.contains("relation_tv: 直属导购员") && member.contains("parent_tv: 由[张小明]推荐"));
        // The member's commission of ¥9.90 is a tenth of his ¥99.00 share-buy total.
        assertTrue(member, member.contains("share_buy_total_tv: ¥99.00") && member.contains("commission_tv: ¥9.90"));
    }

    @Test
    public void aScannedShareCodeLeadsToTheDistributorApplicationWhichWaitsForTheAudit() {
        AppDriver d = scannedShareOfTheBull();
        assertEquals(ApplyManOrMakerActivity.class, d.current().getClass());
        assertTrue(top(d), top(d).contains("et_name: 张明") && top(d).contains("et_recommend_phone: 13800000103"));
        // area_layout opens the area picker and 确定 accepts its first choice, which still gives a
        // non-empty area_code; the agreement box must be ticked before btn_submit is taken.
        d.tap("area_layout").tap("确定").type("address_detail", "科技园1号").tap("protocol_ck").tap("btn_submit");
        assertEquals(ShareAuditActivity.class, d.current().getClass());
        assertTrue(top(d), top(d).contains("提交成功"));
        // Status "1" is the waiting-for-audit state. An unpaid application holds "0", as the VIP
        // share code test shows.
        JsonObject a = row("role_apply", "userid", "1");
        assertEquals("8", a.get("role_type").getAsString());
        assertEquals("1", a.get("status").getAsString());
        assertEquals("103", a.get("reco_userid").getAsString());
        assertEquals("科技园1号", a.get("address").getAsString());
        assertFalse(a.get("area_code").getAsString().isEmpty());
    }

    @Test
    public void theApplicationNeedsAnAreaAndTheAgreementAndIsTakenOnlyOnceWhileWaiting() {
        // With no area, the area toast comes first. With an area but no agreement, the agreement
        // toast comes next. Neither writes a role_apply row.
        AppDriver d = scannedShareOfTheBull().type("address_detail", "科技园1号").tap("btn_submit");
        assertEquals("地区不能为空", toast());
        d.tap("area_layout").tap("确定").tap("btn_submit");
        assertEquals("请同意服务协议", toast());
        assertEquals(null, row("role_apply", "userid", "1"));
        // btn_done leaves the result screen and the same code is scanned again, so the second
        // application meets the first, which is still waiting.
        d.tap("protocol_ck").tap("btn_submit").tap("btn_done").tap("tv_scan");
        scan(d, url() + "web/share?type=4&userid=103&role=8&recole=8");
        d.tap("area_layout").tap("确定").type("address_detail", "科技园2号").tap("protocol_ck").tap("btn_submit");
        assertEquals("您已提交过申请，请等待审核", toast());
        assertEquals(ApplyManOrMakerActivity.class, d.current().getClass());
        // Only the first application is stored; the refused one adds no row.
        assertEquals(1, server.db.where("role_apply", "userid", "1").size());
    }

    @Test
    public void aBullRecommendsADistributorWhoThenWaitsAmongHisShares() {
        // User 103, whose share code the scans above use, recommends a new mobile, so the stored
        // application carries reco_userid 103.
        AppDriver d = mine("13800000103").tap("牛人管理").tap("rl_partner_management");
        d.type("et_name", "吴六").type("et_phone", "13900000031").tap("area_layout").tap("确定")
                .type("address_detail", "车公庙1号").tap("protocol_ck").tap("btn_submit");
        assertEquals(ShareAuditActivity.class, d.current().getClass());
        JsonObject a = row("role_apply", "mobile", "13900000031");
        assertEquals("103", a.get("reco_userid").getAsString());
        assertEquals("吴六", a.get("realname").getAsString());
        assertEquals("1", a.get("status").getAsString());
        // Right after btn_done, the waiting application already appears in the share list.
        String shares = top(d.tap("btn_done").tap("rl_share_manage"));
        assertTrue(shares, shares.contains("吴六"));
    }

    @Test
    public void someoneWaitingForTheAuditOrAlreadyInTheRoleIsNotRecommendedAgain() {
        AppDriver d = mine("13800000103").tap("牛人管理").tap("rl_partner_management");
        // The name is checked before anything else: only the phone is filled when the name toast
        // shows.
        d.type("et_phone", "13900000009").tap("btn_submit");
        assertEquals("姓名不能为空", toast());
        d.type("et_name", "周五").tap("area_layout").tap("确定").type("address_detail", "华强北路1号").tap("protocol_ck").tap("btn_submit");
        // 13900000009 already has a waiting application, so the second recommendation is refused.
        assertEquals("该用户已被推荐，正在审核中", toast());
        // 13800000103 is the logged-in user himself, which gives the already-in-the-role refusal.
        d.type("et_name", "孙三").type("et_phone", "13800000103").tap("btn_submit");
        assertEquals("该用户已是牛人", toast());
        // Two role_apply rows after three refusals means none of them added a row.
        assertEquals(2, server.db.all("role_apply").size());
    }

    @Test
    public void aStoreIsSharedStepByStepWithItsAddressTakenFromTheMapTips() {
        // Sharing a store runs through screens in a fixed order: category, then name and
        // shopkeeper phone with an SMS code, then phone, purchase notes, address and building, and
        // finally the upload step.
        AppDriver d = mine("13800000103").tap("牛人管理").tap("rl_share_store").tap("category_layout").tap("便利店");
        d.type("et_shop_name", "好邻居超市").type("et_shopkeeper_phone", "13900000021").tap("btn_getgerifycode");
        // The code is read from the valicode row the server stored for the shopkeeper's mobile,
        // not from any message.
        d.type("et_verifycode", row("valicode", "account", "13900000021").get("code").getAsString()).tap("btn_next");
        d.tap("phone_layout").type("et_phone1", "0755-86660001").tap("btn_submit");
        d.tap("purchase_notes_layout").type("et_notes", "满50元免费配送").tap("tv_save");
        String tips = top(d.tap("area_layout").type("et_search", "福华"));
        // Tips are filtered by the search text, so entries containing 福华 show and 天河城 does not.
        assertTrue(tips, tips.contains("福华路88号") && tips.contains("福华新村") && !tips.contains("天河城"));
        d.tap("福华新村");
        assertTrue(top(d), top(d).contains("area_tv: 广东省深圳市福田区"));
        // This btn_next moves to the upload step, whose fields read 未上传 until pictures are sent.
        d.type("nearby_building_et", "福华新村").tap("btn_next");
        assertTrue(top(d), top(d).contains("master_map_tv: 未上传") && top(d).contains("business_license_tv: 未上传"));
        // The draft is kept per user as the steps go on. Step 3 is the upload step. Address is the
        // chosen tip's road followed by the typed building. Description holds the purchase notes.
        JsonObject draft = row("sto_draft", "userid", "103");
        assertEquals("3", draft.get("step").getAsString());
        assertEquals("好邻居超市", draft.get("sto_name").getAsString());
        assertEquals("440304", draft.get("area_code").getAsString());
        assertEquals("福华三路福华新村", draft.get("address").getAsString());
        assertEquals("满50元免费配送", draft.get("description").getAsString());
    }

    @Test
    public void shareIncomeShowsTheTeamsCommissionsSalesAndBonus() {
        // The figures below come from the seeded orders of user 13800000001's team.
        AppDriver d = mine("13800000001").tap("分享购管理").tap("commission_layout");
        assertEquals(CommissionActivity.class, d.current().getClass());
        String commission = top(d);
        // ¥29.80 is the sum of the 19.90 and 9.90 rows, and the 14.95 row is what the waiting
        // commission holds.
        assertTrue(commission, commission.contains("commission_tv: ¥29.80") && commission.contains("wait_commission_tv: ¥14.95"));
        assertTrue(commission, commission.contains("19.90") && commission.contains("9.90") && commission.contains("14.95"));
        String sales = top(d.back().tap("share_buy_amount_layout"));
        assertEquals(ShareBuyActivity.class, d.current().getClass());
        // The sales total of ¥597.00 is ¥298.00 completed plus ¥299.00 not yet completed.
        assertTrue(sales, sales.contains("sale_total_tv: ¥597.00") && sales.contains("complete_sale_tv: ¥298.00")
                && sales.contains("uncomplete_sale_tv: ¥299.00"));
        // Two back steps leave ShareBuyActivity and the page it was opened from before 分享奖金 is
        // tapped.
        String bonus = top(d.back().back().tap("分享奖金"));
        assertEquals(ShareBonusActivity.class, d.current().getClass());
        assertTrue(bonus, bonus.contains("tv_txt1: 12.00") && bonus.contains("团队VIP会员") && bonus.contains("团队牛人"));
        assertTrue(bonus, bonus.contains("tv_people_num: 1人"));
    }

    @Test
    public void theVipRoleIsBoughtFromItsLinkAndPaidFromTheBalance() {
        AppDriver d = mine("13800000002");
        // enterType opens a screen by link type; the type and title given here land on
        // VipBuyActivity once settle has run.
        EnterByTypeUtils.enterType(d.current(), "28", "", "购买会员");
        d.settle();
        assertEquals(VipBuyActivity.class, d.current().getClass());
        assertTrue(top(d), top(d).contains("¥ 399.00/年 VIP会员") && top(d).contains("¥ 1999.00/年 团长"));
        // Paying ¥399.00 from the balance leaves 601.00, so the balance was 1000.00 before; the
        // password entry completes the payment.
        d.tap("购物享会员价，分享商品赚佣金").tap("余额支付").tap("btn_pay").type("et_password", "123456");
        // After payment the buyer stays on VipBuyActivity, and the user row takes role 2.
        assertEquals(VipBuyActivity.class, d.current().getClass());
        JsonObject u = row("user", "mobile", "13800000002");
        assertEquals("2", u.get("role").getAsString());
        assertEquals("601.00", u.get("cashamount").getAsString());
        // The message argument is evaluated first, so tap runs before the condition's top(d) reads
        // the record list.
        assertTrue(top(d.tap("tv_record")), top(d).contains("399.00"));
    }

    @Test
    public void aVipCannotBuyTheVipRoleAgain() {
        AppDriver d = mine("13800000101");
        EnterByTypeUtils.enterType(d.current(), "28", "", "购买会员");
        d.settle().tap("购物享会员价，分享商品赚佣金");
        // The refusal comes at the package tap, before any payment screen, so user 101 still has
        // exactly one payorder row.
        assertEquals("您已是VIP会员", toast());
        assertEquals(VipBuyActivity.class, d.current().getClass());
        assertEquals(1, server.db.where("payorder", "userid", "101").size());
    }

    @Test
    public void theMemberCardIsRechargedThroughTheCashier() {
        AppDriver d = mine("13800000001").tap("tv_vip").tap("tv_recharge");
        // Recharging with an empty amount only toasts.
        assertEquals("请输入充值金额", toast());
        d.type("et_amount", "100").tap("tv_recharge").tap("余额支付").tap("btn_pay").type("et_password", "123456");
        assertEquals("充值成功", toast());
        assertTrue(top(d), top(d).contains("tv_cardamount: 100.00") && top(d).contains("tv_totalrecharge: 100.00"));
        // The card's 100.00 is paid from the balance, whose cashamount ends at 100.00.
        assertEquals("100.00", row("user", "mobile", "13800000001").get("cashamount").getAsString());
    }

    private AppDriver operatingCentreForm() {
        // Fills the operating-centre form of user 2 (13800000002) for a new mobile with everything
        // except the city to join, which each test then sets or has refused.
        return mine("13800000002").tap("运营中心管理").tap("rl_share_manage").tap("我要分享").tap("个人")
                .type("et_name", "郑七").type("et_phone", "13900000041").tap("area_layout").tap("确定")
                .type("address_detail", "长安街1号").tap("protocol_ck");
    }

    @Test
    public void anOperatingCentreIsRecommendedForAFreeCity() {
        AppDriver d = operatingCentreForm().tap("join_area_layout");
        // String.split gives one piece more than the number of markers as long as text follows the
        // last one; it drops trailing empty pieces, so a dump that ended with the marker would
        // count one fewer.
        assertEquals(top(d), 2, top(d).split("numberpicker_input").length - 1); // a province wheel and a city wheel
        d.tap("确定");
        assertTrue(top(d), top(d).contains("join_area_tv: 北京市/北京市"));
        // The id at [0][0][0] of AreaInfo's county lists, turned into a string, is what the first
        // choice on both wheels stores as join_code.
        String city = AreaInfo.getInstance(d.current()).getListCounty().get(0).get(0).get(0).getId() + "";
        d.tap("btn_submit");
        assertEquals(ShareResultActivity.class, d.current().getClass());
        JsonObject a = row("role_apply", "mobile", "13900000041");
        assertEquals("7", a.get("role_type").getAsString());
        assertEquals("2", a.get("reco_userid").getAsString());
        assertEquals(city, a.get("join_code").getAsString());
        assertEquals("1", a.get("status").getAsString());
    }

    @Test
    public void aCityWithAnOperatingCentreCannotBeJoinedAgain() {
        AppDriver d = operatingCentreForm();
        String city = AreaInfo.getInstance(d.current()).getListCounty().get(0).get(0).get(0).getId() + "";
        // Another user (3) already holds that code as agent_role_type 7, the role_type an
        // operating-centre application gets, so choosing this city is refused and join_area_tv
        // stays at 请选择.
        server.db.insert("agent_area", "userid", "3", "agent_code", city, "agent_role_type", "7");
        d.tap("join_area_layout").tap("确定");
        assertEquals("该地区已被加盟，请选择其他地区！", toast());
        assertTrue(top(d), top(d).contains("join_area_tv: 请选择"));
        d.tap("btn_submit");
        assertEquals("加盟城市不能为空", toast());
        assertEquals(null, row("role_apply", "mobile", "13900000041"));
    }

    @Test
    public void aBusinessIsRecommendedWithItsUploadedLicenceAndLogo() throws Exception {
        // Makes licence.jpg available to the image pickers tapped below.
        ShopTest.picture("licence.jpg");
        AppDriver d = mine("13800000103").tap("牛人管理").tap("rl_share_shop");
        d.type("et_company_name", "鹏城贸易有限公司").type("et_principal_name", "冯八").type("et_principal_phone", "13900000051")
                .tap("btn_getgerifycode").type("et_verifycode", row("valicode", "account", "13900000051").get("code").getAsString())
                .type("et_legal_name", "冯八").tap("area_layout").tap("确定").type("address_detail", "深南大道1号");
        // Each image screen picks licence.jpg and btn_submit uploads it, after which the form
        // shows 已上传.
        d.tap("business_license_layout").tap("iv_comment_img1").tap("licence.jpg").tap("btn_submit");
        d.tap("logo_layout").tap("iv_card").tap("licence.jpg").tap("btn_submit");
        assertTrue(top(d), top(d).contains("business_license_tv: 已上传") && top(d).contains("logo_tv: 已上传"));
        d.tap("btn_submit");
        assertEquals(ShareResultActivity.class, d.current().getClass());
        assertTrue(top(d), top(d).contains("tv_result: 提交成功"));
        JsonObject a = row("role_apply", "mobile", "13900000051");
        assertEquals("4", a.get("role_type").getAsString());
        assertEquals("103", a.get("reco_userid").getAsString());
        assertEquals("鹏城贸易有限公司", a.get("company_name").getAsString());
        // Both stored images are URLs under the server's jingxiang/upload/ path, which matches the
        // bucket name PutObjectSamples uses. Fetching each must return some bytes, so the file
        // itself was stored, not only its URL.
        for (String image : new String[]{"licence_image", "company_logo"}) {
            String u = a.get(image).getAsString();
            assertTrue(u, u.startsWith(url() + "jingxiang/upload/"));
            try (InputStream in = new URL(u).openStream()) {
                assertTrue(in.readAllBytes().length > 0);
            }
        }
    }

    @Test
    public void aVipsShareCodeLeadsToAPaidApplicationThatWaitsForTheAuditOncePaid() {
        login("13800000002");
        AppDriver d = open(MainActivity.class).tap("main_radiobutton_store").tap("tv_scan");
        // User 101's code with role 2 makes the applicant pay a platform service charge of 399.00.
        scan(d, url() + "web/share?type=4&userid=101&role=2&recole=2");
        assertTrue(top(d), top(d).contains("platform_service_charge_tv: 399.00"));
        d.tap("area_layout").tap("确定").type("address_detail", "福华路88号").tap("protocol_ck").tap("btn_submit");
        // Submitting stores the application with status 0, unpaid, before any payment.
        assertEquals("0", row("role_apply", "userid", "2").get("status").getAsString());
        d.tap("余额支付").tap("btn_pay").type("et_password", "123456");
        assertEquals(SubmitAuditActivity.class, d.current().getClass());
        assertTrue(top(d), top(d).contains("tv_return: 审核通过后将返还：现金40.00"));
        JsonObject a = row("role_apply", "userid", "2");
        assertEquals("1", a.get("status").getAsString());
        assertEquals("101", a.get("reco_userid").getAsString());
        // Paying 399.00 from the balance turns the status to 1 and leaves cashamount at 601.00.
        assertEquals("601.00", row("user", "mobile", "13800000002").get("cashamount").getAsString());
    }
}
