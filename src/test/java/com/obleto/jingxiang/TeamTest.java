package com.obleto.jingxiang;

import com.obleto.jingxiang.tt.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Team, roles and share income, from the mine tab. */
public class TeamTest extends AppTestBase {

    static void show(AppDriver d) {
        String s = d.screen();
        int i = s.lastIndexOf("-- window DecorView");
        System.out.println("== " + d.current().getClass().getSimpleName() + "\n" + (i < 0 ? s : s.substring(i)));
    }

    /** Taps a list row that handles its own clicks (AppDriver.tap gives a list row an item click). */
    static AppDriver row(AppDriver d, String text) {
        android.view.View v = d.find(text);
        while (!v.isClickable()) v = (android.view.View) v.getParent();
        v.performClick();
        return d.settle();
    }

    /** Scans a code: the scanner stand-in takes the code's text. */
    static AppDriver scan(AppDriver d, String text) {
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) d.current().findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.EditText) root.getChildAt(1)).setText(text);
        return d.tap("确定");
    }

    @Test
    public void explore() {
        login("13800000001");
        AppDriver d = open(MainActivity.class).tap("main_radiobutton_store").tap("tv_scan");
        show(d);
        scan(d, url() + "web/share?type=4&userid=103&role=8&recole=8");
        show(d);
        d.tap("area_layout").tap("确定");
        d.type("address_detail", "科技园1号").tap("protocol_ck").tap("btn_submit");
        show(d);
        System.out.println(d.log);
    }
}
