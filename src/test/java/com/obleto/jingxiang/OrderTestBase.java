package com.obleto.jingxiang;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.obleto.jingxiang.tt.MainActivity;

import java.util.List;

/** What the order and after-sale tests share: the shopper's mine tab and a few ways to read and touch screens. */
abstract class OrderTestBase extends AppTestBase {

    /** The seed shopper, logged in, on the mine tab. */
    protected AppDriver mineTab() {
        login("13800000001");
        return open(MainActivity.class).tap("main_radiobutton_mine");
    }

    /** The texts of the newest window only (and the last toast). */
    protected static String top(AppDriver d) {
        String s = d.screen();
        int i = s.lastIndexOf("-- window ");
        return s.substring(0, s.indexOf('\n') + 1) + (i < 0 ? s.substring(s.indexOf('\n') + 1) : s.substring(i));
    }

    /** Taps the view with that id name in the list row that shows the text. */
    protected static AppDriver tapIn(AppDriver d, String text, String id) {
        View v = d.find(text);
        while (v != null && v.getParent() instanceof ViewGroup) {
            v = (View) v.getParent();
            View t = byId(v, id);
            if (t != null) {
                t.performClick();
                return d.settle();
            }
        }
        throw new AssertionError("no " + id + " beside " + text + "\n" + top(d));
    }

    private static View byId(View v, String id) {
        if (id.equals(AppDriver.idName(v)) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byId(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        return null;
    }

    /** A finger lifted on the view, for rows that listen to touches instead of clicks. */
    protected static AppDriver touch(AppDriver d, String id) {
        View v = d.find(id);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        return d.settle();
    }

    /** The newest row of a stand-in table. */
    protected JsonObject last(String table) {
        List<JsonObject> rows = server.db.all(table);
        return rows.get(rows.size() - 1);
    }

    protected String field(String table, String id, String field) {
        return server.db.get(table, id).get(field).getAsString();
    }
}
