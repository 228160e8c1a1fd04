/*
 * Gives every test a StandInServer on a free port, a new AsyncHttpClient and cleared static state
 * in the app, so nothing from one test reaches the next. Subclasses open screens through open,
 * which points the app at this test's url(), and read the server's tables through row.
 */
package com.obleto.jingxiang;

import android.app.Activity;
import android.content.Intent;

import com.loopj.android.http.AsyncHttpClient;
import com.obleto.jingxiang.instance.UserInfo;
import com.obleto.jingxiang.util.AsyncHttpUtil;
import com.obleto.jingxiang.tt.LoginActivity;
import com.obleto.jingxiang.widget.LoadingDialog;
import com.google.gson.JsonObject;

import java.io.InterruptedIOException;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

/**
 * Each test gets a fresh server stand-in (its seed data), and the app starts logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;

    static {
        // loopj's client (over httpclient's deprecated pool) now and then finds a fresh pooled
        // connection "shut down" before it sends anything, and reports that InterruptedIOException
        // as a failed request without retrying it. The tests retry it, as they would a dropped one.
        AsyncHttpClient.allowRetryExceptionClass(InterruptedIOException.class);
    }

    @Before
    public void startServer() {
        // Port 0 lets the server take any free port. url() reads the chosen one back through
        // port().
        server = StandInServer.start(0);
        // A fresh client, as in a new app process: none of its pooled connections lead to an
        // earlier test's stopped server.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30 * 1000);
        AsyncHttpUtil.setClient(client);
        // These static fields outlive a test, so they are nulled for the app to rebuild them.
        UserInfo.mDeviceInfo = null;
        LoadingDialog.instance = null;
        // Resetting means toast checks and screen dumps see only this test's toasts.
        ShadowToast.reset();
    }

    @After
    public void stopServer() {
        // The server stops after every test, and the next test's new client holds no connections
        // to it.
        server.stop();
    }

    protected String url() {
        return "http://127.0.0.1:" + server.port() + "/";
    }

    protected AppDriver open(Class<? extends Activity> cls) {
        return open(cls, new Intent());
    }

    protected AppDriver open(Class<? extends Activity> cls, Intent intent) {
        return AppDriver.start(url(), cls, intent);
    }

    /** Logs in through the app's own login screen with the code the stand-in prints. */
    protected void login(String mobile) {
        AppDriver d = open(LoginActivity.class);
        d.type("et_phone", mobile).tap("tv_get_verity");
        // The code is read only after tv_get_verity was tapped, which made the server store it.
        JsonObject code = server.db.find("valicode", "account", mobile);
        d.type("et_verifycode", code.get("code").getAsString()).tap("tv_login");
        // This passes only if a user row holds the number after login. The row lookup is null for
        // an unknown number, so get would throw.
        assertEquals(mobile, server.db.find("user", "mobile", mobile).get("mobile").getAsString());
    }

    /** A row of the stand-in's table, by a field's value. */
    protected JsonObject row(String table, String field, String value) {
        return server.db.find(table, field, value);
    }
}
