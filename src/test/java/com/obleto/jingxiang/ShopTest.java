/*
 * Exercises the shopkeeper's store-management screens end to end against the test server. Each
 * test logs in and walks the UI through AppDriver by view id or visible text. It then checks the
 * toast, the screen text from top and the rows in server.db. mine and management give the common
 * entry path, and tapIn clicks a control inside the list row that shows some text. picture puts an
 * image where the picker finds it. Screens that no entry in the app opens are started directly
 * with open or an Intent.
 */
package com.obleto.jingxiang;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.obleto.jingxiang.entity.ProManagerModel;
import com.obleto.jingxiang.tt.AddProductActivity;
import com.obleto.jingxiang.tt.BTakeOutOrderModuleActivity;
import com.obleto.jingxiang.tt.CancelCodeActivity;
import com.obleto.jingxiang.tt.CancelDetailsActivity;
import com.obleto.jingxiang.tt.DeliverGoodsActivity;
import com.obleto.jingxiang.tt.MainActivity;
import com.obleto.jingxiang.tt.StaffDetailActivity;
import com.obleto.jingxiang.tt.StaffManagementActivity;
import com.obleto.jingxiang.tt.StoreManagementActivity;
import com.obleto.jingxiang.tt.StoreManagerActivity;
import com.obleto.jingxiang.util.EnterByTypeUtils;
import com.obleto.jingxiang.util.GsonUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import standin.Db;

import static com.obleto.jingxiang.TeamTest.scan;
import static com.obleto.jingxiang.TeamTest.toast;
import static com.obleto.jingxiang.TeamTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Shop management, logged in as the shopkeeper of store 1 (a tall screen, so the lists show all their rows). */
@Config(qualifiers = "w400dp-h2400dp")
public class ShopTest extends AppTestBase {

    /** Taps the view with that id in the list row that shows the text. */
    static AppDriver tapIn(AppDriver d, String rowText, String id) {
        // Climbs from the view showing the text up to the row view that is a direct child of the
        // AdapterView. The id is then looked up only within that row, not in other rows that share
        // the same ids. The text must sit inside an AdapterView for the climb to stop.
        View v = d.find(rowText);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        v.findViewById(d.current().getResources().getIdentifier(id, "id", d.current().getPackageName())).performClick();
        return d.settle();
    }

    private AppDriver mine() {
        // Logs in as the store-1 shopkeeper account before MainActivity starts, then opens the
        // mine tab.
        login("13800000002");
        return open(MainActivity.class).tap("main_radiobutton_mine");
    }

    private AppDriver management() {
        return mine().tap("实体店管理");
    }

    @Test
    public void theStoreDataIsEditedWithItsPurchaseNotes() {
        AppDriver d = management().tap("data_layout").tap("editor_tv");
        // Purchase notes are edited on their own screen; saving returns here with the notes kept
        // for the final submit.
        d.type("et_shop_name", "李记便利店(福华店)").tap("purchase_notes_layout").type("et_notes", "到店出示订单即可").tap("tv_save");
        // After the notes screen closes, the row reports the notes as filled.
        assertTrue(top(d), top(d).contains("purchase_notes_tv: 已填写"));
        d.tap("service_layout").tap("btn_submit");
        // Adds a station to the metro list in sysinfo record 2 before the picker is opened, so the
        // picker can offer it and its id 14 can be checked in the store row.
        server.db.get("sysinfo", "2").getAsJsonArray("metro").get(0).getAsJsonObject().getAsJsonArray("metrolist")
                .add(Db.obj("id", "14", "metroname", "岗厦站"));
        // The picker is opened a second time and confirmed unchanged, which must keep the station
        // chosen the first time.
        d.tap("metro_layout").tap("岗厦站").tap("btn_ok").tap("metro_layout").tap("btn_ok");
        d.tap("btn_submit");
        assertEquals("提交成功", toast());
        // A successful submit closes the editor and returns to the management screen.
        assertEquals(StoreManagementActivity.class, d.current().getClass());
        JsonObject s = server.db.get("store", "1");
        assertEquals("李记便利店(福华店)", s.get("businessname").getAsString());
        assertEquals("到店出示订单即可", s.get("description").getAsString());
        assertEquals("1", s.get("isdelivery").getAsString());
        assertEquals("30", s.get("delivery").getAsString());
        assertEquals("14", s.get("metro_id").getAsString());
    }

    @Test
    public void theStoreDataNeedsANameAndANearbyBuilding() {
        // An emptied name is refused first. The second submit fixes the name but empties the
        // nearby-building field.
        AppDriver d = management().tap("data_layout").tap("editor_tv").type("et_shop_name", "").tap("btn_submit");
        assertEquals("店铺名称不能为空", toast());
        d.type("et_shop_name", "新名字").type("nearby_building_et", "").tap("btn_submit");
        assertEquals("附近楼宇或小区不能为空", toast());
        // Both submits were refused, so the store keeps its seeded name.
        assertEquals("李记便利店", server.db.get("store", "1").get("businessname").getAsString());
    }

    @Test
    public void theStoreDataUnloadedForANetworkFailureStillOpensForEditing() {
        AppDriver d = management();
        // The server stops after the management screen has loaded, so only the store-data request
        // fails.
        server.stop();
        d.tap("data_layout").tap("editor_tv");
        // The editor still opens, with its map-image row asking for an upload.
        assertTrue(top(d), top(d).contains("master_map_tv: 请上传"));
    }

    @Test
    public void aProductIsPublishedWithAnUploadedPictureAndTakenOffTheShelf() throws Exception {
        // The picture must exist before the picker lists the folder.
        picture("milk.jpg");
        AppDriver d = management().tap("product_layout");
        // The on-sale count is 3 before publishing and must be 4 after.
        assertTrue(top(d), top(d).contains("tv_sale: 3"));
        d.tap("tv_publish").tap("iv_pro_img").tap("milk.jpg").tap("完成");
        d.type("et_pro_name", "鲜牛奶250ml").tap("rl_choose_cate").tap("饮料").tap("tv_sure");
        d.tap("tv_attr").tap("饮料").tap("tv_sure").tap("tv_price").type("et_price", "6.50").tap("tv_sure");
        d.type("et_kucun", "100").tap("tv_detail").type("et_detail", "新鲜牧场直供").tap("tv_save").tap("tv_submit");
        assertEquals("添加成功", toast());
        assertEquals(StoreManagerActivity.class, d.current().getClass());
        assertTrue(top(d), top(d).contains("tv_sale: 4"));
        JsonObject g = row("sto_goods", "productname", "鲜牛奶250ml");
        assertEquals("6.50", g.get("prouctprice").getAsString());
        assertEquals("1", g.get("enable").getAsString());
        String thumb = g.get("thumb").getAsString();
        // The uploaded image is stored under the server's upload path with a .jpeg name although
        // the picked file is .jpg. It is then fetched to show the server kept non-empty bytes.
        assertTrue(thumb, thumb.startsWith(url() + "jingxiang/upload/") && thumb.endsWith(".jpeg"));
        try (InputStream in = new URL(thumb).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        // Opening the new product from the on-sale list and tapping tv_change takes it off the
        // shelf, so enable goes from 1 to −1.
        d.tap("ll_sale").tap("鲜牛奶250ml").tap("tv_change");
        assertEquals("操作成功", toast());
        assertEquals("-1", g.get("enable").getAsString());
    }

    @Test
    public void aProductNeedsAPictureAndACategoryBeforeAnyUpload() throws Exception {
        picture("milk.jpg");
        // With only a name, submitting fails on the missing picture; with a picture added, it
        // fails on the missing category.
        AppDriver d = management().tap("product_layout").tap("tv_publish").type("et_pro_name", "鲜牛奶250ml").tap("tv_submit");
        assertEquals("请上传至少一张商品图片", toast());
        d.tap("iv_pro_img").tap("milk.jpg").tap("完成").tap("tv_submit");
        assertEquals("请选择商品分类", toast());
        // An empty upload_policy table shows the picture was not uploaded while validation failed,
        // and no product row was written.
        assertTrue(server.db.all("upload_policy").isEmpty());
        assertEquals(null, row("sto_goods", "productname", "鲜牛奶250ml"));
    }

    @Test
    public void aCategoryIsAddedAndRenamed() {
        // A new category is saved for store 1 and shown in the list at once.
        AppDriver d = management().tap("category_layout").tap("add_cate_bottom").type("et_cate", "饮品").tap("save_tv");
        assertTrue(top(d), top(d).contains("饮品"));
        JsonObject c = row("sto_category", "name", "饮品");
        assertEquals("1", c.get("storeid").getAsString());
        // Tapping the category reopens the same editor, and saving renames it in place.
        d.tap("饮品").type("et_cate", "冷饮").tap("save_tv");
        assertTrue(top(d), top(d).contains("冷饮") && !top(d).contains("饮品"));
        assertEquals("冷饮", c.get("name").getAsString());
    }

    /** Nothing in the app opens the staff screen (the management entry only says "功能开发中"): it is opened directly. */
    @Test
    public void aStaffMemberIsAddedWithTheCodeSentToHisPhone() {
        login("13800000002");
        AppDriver d = open(StaffManagementActivity.class).tap("add_staff_tv");
        // Asking for a code for the new member's number writes the valicode row that is read back
        // below.
        d.type("et_shopkeeper_name", "小刘").type("et_shopkeeper_phone", "13900000011").tap("btn_getgerifycode");
        d.type("et_verifycode", "000000").tap("btn_submit");
        // A wrong code adds no staff row.
        assertEquals("验证码错误", toast());
        assertEquals(null, row("sto_staff", "mobile", "13900000011"));
        // The real code is taken from valicode for that number.
        d.type("et_verifycode", row("valicode", "account", "13900000011").get("code").getAsString()).tap("btn_submit");
        assertEquals("添加成功", toast());
        assertEquals(StaffManagementActivity.class, d.current().getClass());
        assertEquals("1", row("sto_staff", "mobile", "13900000011").get("storeid").getAsString());
        // The new member appears in the list and opens their detail page.
        d.tap("小刘");
        assertEquals(StaffDetailActivity.class, d.current().getClass());
        assertTrue(top(d), top(d).contains("tv_title: 小刘"));
    }

    @Test
    public void aPaidOrderIsDeliveredWithItsCarrierAndNumber() {
        AppDriver d = management().tap("rl_order_manager");
        // The paid order's row is found by its total; its ship button opens the delivery screen.
        tapIn(d, "合计：¥56.60", "tv_fahuo");
        assertEquals(DeliverGoodsActivity.class, d.current().getClass());
        // The courier is checked before the tracking number, and the order stays at status 1 until
        // both are given.
        d.tap("btn_submit");
        assertEquals("请选择快递", toast());
        d.tap("tv_express").tap("顺丰速运").tap("btn_submit");
        assertEquals("快递单号不能为空", toast());
        assertEquals("1", row("sto_order", "orderno", "S202401161830021").get("orderstatus").getAsString());
        d.type("et_express_no", "SF1234567890").tap("btn_submit");
        assertEquals("发货成功", toast());
        JsonObject o = row("sto_order", "orderno", "S202401161830021");
        // Delivery moves the order from status 1 to 2 and stores the chosen courier and number.
        assertEquals("2", o.get("orderstatus").getAsString());
        assertEquals("SF1234567890", o.get("express_no").getAsString());
        assertEquals("顺丰速运", o.get("express_company").getAsString());
    }

    @Test
    public void aTakeOutOrderIsPreparedButNotWhileARefundIsAsked() {
        AppDriver d = mine();
        // Opens the take-out order list through the type-based entry with type 17; the next check
        // confirms which screen it gave.
        EnterByTypeUtils.enterType(d.current(), "17", "", "外卖订单");
        d.settle();
        assertEquals(BTakeOutOrderModuleActivity.class, d.current().getClass());
        // This order has a refund request, so preparing it is refused and ispreparation stays 0.
        tapIn(d, "T202401111200004", "btn_progopay").tap("tv_ok");
        assertEquals("请先处理退款申请", toast());
        assertEquals("0", row("sto_takeout", "orderno", "T202401111200004").get("ispreparation").getAsString());
        // An order without a refund is prepared, ispreparation goes to 1, and its row then shows
        // the prepared state.
        tapIn(d, "T202401151130001", "btn_progopay").tap("tv_ok");
        assertEquals("备菜成功", toast());
        assertEquals("1", row("sto_takeout", "orderno", "T202401151130001").get("ispreparation").getAsString());
        assertTrue(top(d), top(d).contains("已备菜"));
    }

    @Test
    public void theShopkeeperRepliesToACustomersComment() {
        AppDriver d = mine().tap("商家管理").tap("rl_rating_manager");
        // The reply button is found in the row holding the comment's own text.
        tapIn(d, "店里东西齐全，老板很热情。", "tv_reply").type("reply_et", "感谢支持，欢迎再来").tap("tv_ok");
        assertEquals("回复成功", toast());
        assertTrue(top(d), top(d).contains("tv_reply_content: 感谢支持，欢迎再来"));
        assertEquals("感谢支持，欢迎再来", row("sto_comment", "content", "店里东西齐全，老板很热情。").get("reply").getAsString());
    }

    @Test
    public void aCustomersCouponOrderIsVerifiedByScanningIt() {
        AppDriver d = management().tap("shop_hexiao");
        // After scanning the coupon order's number, the et_shopkeeper_phone field shows 2. Once
        // submitted, both codes 88880001 and 88880002 become status 1.
        scan(d, "C202401131200001");
        assertTrue(top(d), top(d).contains("et_shopkeeper_phone: 2"));
        d.tap("btn_submit");
        assertEquals(CancelDetailsActivity.class, d.current().getClass());
        assertTrue(top(d), top(d).contains("核销成功"));
        assertEquals("1", row("sto_coupon_code", "code", "88880001").get("coupon_status").getAsString());
        assertEquals("1", row("sto_coupon_code", "code", "88880002").get("coupon_status").getAsString());
    }

    /** Nothing in the app opens the code-entry screen: it is opened directly. */
    @Test
    public void aUsedOrUnknownCodeIsRefused() {
        login("13800000002");
        // Submitting with no code is refused before any lookup.
        AppDriver d = open(CancelCodeActivity.class).tap("btn_submit");
        assertEquals("请输入核销码", toast());
        d.type("et_shopkeeper_phone", "88880003").tap("btn_submit");
        // An already used code is refused and the screen shows the failure state.
        assertEquals("核销码88880003已使用", toast());
        assertTrue(top(d), top(d).contains("核销失败"));
        d = open(CancelCodeActivity.class).type("et_shopkeeper_phone", "12345678").tap("btn_submit");
        assertEquals("核销码12345678不存在", toast());
        // The used code still records its earlier verifier, so the refused attempt changed
        // nothing.
        assertEquals("2", server.db.find("sto_coupon_code", "code", "88880003").get("verifier").getAsString());
    }

    @Test
    public void aPaymentCodeForAFixedAmountIsMade() {
        AppDriver d = management().tap("rl_receive_code");
        // Before any fixed amount is set, the page shows the store name and a total of 95.00.
        assertTrue(top(d), top(d).contains("tv_store_name: 李记便利店") && top(d).contains("+95.00"));
        d.tap("btn_set_money").tap("btn_submit");
        assertEquals("请输入收款金额", toast());
        // With an amount entered, the code screen shows that amount and asks the customer to scan.
        d.type("et_money_a", "58.00").tap("btn_submit");
        assertTrue(top(d), top(d).contains("tv_qrcode_amount: ¥58.00") && top(d).contains("请顾客扫码付款"));
    }

    /** The take-out goods list that opens this editor (ProManagerAdapter) is on no screen: it is started as that list would. */
    @Test
    public void aTakeOutProductIsEditedWithACategoryFromThePopup() {
        AppDriver d = management();
        JsonObject g = server.db.get("sto_goods", "4");
        // The model is built from JSON with the fields that list passes, taking the thumbnail from
        // goods row 4 so the editor can show it.
        ProManagerModel m = GsonUtils.fromJson(Db.obj("id", "4", "thumb", g.get("thumb").getAsString(), "productname", "香辣鸡腿饭",
                "categoryname", "盖饭", "prouctprice", "22.00", "productunit", "份", "is_recommend", "1").toString(), ProManagerModel.class);
        d.current().startActivity(new Intent(d.current(), AddProductActivity.class).putExtra("model", m));
        // The extra "model" opens the screen in edit mode with the current category shown.
        assertTrue(top(d.settle()), top(d).contains("编辑商品") && top(d).contains("tv_category: 盖饭"));
        d.tap("tv_category").tap("面食").tap("confirm_btn").type("et_pro_price", "24.00").tap("tv_submit");
        assertEquals("保存成功", toast());
        assertEquals("24.00", g.get("prouctprice").getAsString());
        // The goods row now points at the category picked in the popup.
        assertEquals("面食", server.db.get("sto_category", g.get("categoryid").getAsString()).get("name").getAsString());
    }

    @Test
    public void theBusinessSeesItsMallOrdersByState() {
        AppDriver d = mine().tap("商家管理").tap("rl_order_manager");
        // The default tab lists two orders; the completed tab lists three others and leaves one
        // order out.
        assertTrue(top(d), top(d).contains("M202401151000001") && top(d).contains("M202401121030002"));
        String done = top(d.tap("已完成"));
        assertTrue(done, done.contains("M202401100900003") && done.contains("M202401051500004") && done.contains("M202312281000007"));
        assertFalse(done, done.contains("M202401011200006"));
    }

    /** Puts a picture where the image picker looks for them. */
    static void picture(String name) throws Exception {
        // The public Pictures directory may not exist yet on fresh storage, hence mkdirs.
        File pics = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pics.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(pics, name))) {
            // An 8×8 JPEG is enough for the picker to list it and for the upload to carry bytes.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }
}
