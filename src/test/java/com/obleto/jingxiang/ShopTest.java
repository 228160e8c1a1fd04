package com.obleto.jingxiang;

import com.obleto.jingxiang.tt.MainActivity;

import org.junit.Test;

import static com.obleto.jingxiang.TeamTest.show;

import org.robolectric.annotation.Config;

/** Shop management, logged in as the shopkeeper of store 1 (a tall screen, so the lists show their rows). */
@Config(qualifiers = "w400dp-h2400dp")
public class ShopTest extends AppTestBase {

    private AppDriver management() {
        login("13800000002");
        return open(MainActivity.class).tap("main_radiobutton_mine").tap("实体店管理");
    }

    @Test
    public void explore() {
        AppDriver d = management();
        d.tap("rl_order_manager"); show(d);
        d.tap("发货"); show(d);
        d.tap("tv_express"); System.out.println(d.screen());
        d.tap("顺丰速运").type("et_express_no", "SF1234567890").tap("btn_submit"); show(d);
        System.out.println(server.db.find("sto_order", "orderno", "S202401141015002"));
        System.out.println(d.log);
    }
}
