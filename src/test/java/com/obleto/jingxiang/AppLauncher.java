package com.obleto.jingxiang;

import android.app.Activity;
import android.content.Intent;

import com.obleto.jingxiang.tt.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as the host would, against the server stand-in, and takes the steps given:
 * mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 *   -Dserver=http://127.0.0.1:8090/ -Dactivity=com.obleto.jingxiang.tt.LoginActivity -Dextras=key=value,...
 *   -Dsteps="tap:tv_mine;type:et_phone=13800000001;back;wait"
 * Prints each screen's texts with their id names and saves target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        String server = System.getProperty("server", "http://127.0.0.1:8090/");
        String activity = System.getProperty("activity", "");
        Class<? extends Activity> cls = activity.isEmpty() ? WelcomeActivity.class
                : (Class<? extends Activity>) Class.forName(activity);
        Intent intent = new Intent();
        for (String kv : System.getProperty("extras", "").split(",")) {
            if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        AppDriver d = AppDriver.start(server, cls, intent);
        System.out.println(d.screen());
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println(">> " + step);
            if (step.startsWith("tap:")) d.tap(step.substring(4));
            else if (step.startsWith("type:")) d.type(step.substring(5, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
            else if (step.equals("back")) d.back();
            else d.settle();
            System.out.println(String.join("\n", d.log));
            d.log.clear();
            System.out.println(d.screen());
        }
        d.savePng(new File("target/launcher.png"));
        System.out.println("saved target/launcher.png");
    }
}
