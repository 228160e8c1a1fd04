/*
 * Supplies shared helpers: mineTab logs in the seeded shopper and opens the mine tab. top trims
 * the screen dump to its first line and the newest window. last and field read rows from the
 * server's tables.
 */
package com.obleto.jingxiang;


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
        // The first line is always kept. If no window marker exists, the rest of the dump is kept
        // whole; a dump with no newline comes back unchanged.
        return s.substring(0, s.indexOf('\n') + 1) + (i < 0 ? s.substring(s.indexOf('\n') + 1) : s.substring(i));
    }

    /** The newest row of a stand-in table. */
    protected JsonObject last(String table) {
        List<JsonObject> rows = server.db.all(table);
        // An empty table gives index −1 here and throws.
        return rows.get(rows.size() - 1);
    }

    protected String field(String table, String id, String field) {
        // A missing row makes get return null, and this call then fails.
        return server.db.get(table, id).get(field).getAsString();
    }
}
