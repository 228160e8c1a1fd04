/*
 * Runs as one JUnit test under Robolectric with native graphics. System properties choose the
 * server, the first activity (WelcomeActivity when none is given) and its string extras. A
 * semicolon-separated step script is then applied through AppDriver, printing the log and the
 * screen after start-up and after each step. The run ends early once the last screen closes.
 * Otherwise the newest window is saved to target/launcher.png, which native graphics lets draw
 * real pixels.
 */
package com.obleto.jingxiang;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.obleto.jingxiang.tt.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the host would, against the server stand-in, and takes the steps given:
 * mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 *   -Dserver=http://127.0.0.1:8090/ -Dactivity=com.obleto.jingxiang.tt.LoginActivity -Dextras=key=value,...
 *   -Dsteps="tap:tv_mine;touch:relative_reason;type:et_phone=13800000001;back;wait"
 *   -Dpictures=FILE,... (copied into the device's Pictures folder first, for the image picker, with
 *   the camera and storage permissions granted)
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
        // The class is loaded by its full name. An unknown name throws and fails the run.
        Class<? extends Activity> cls = activity.isEmpty() ? WelcomeActivity.class
                : (Class<? extends Activity>) Class.forName(activity);
        Intent intent = new Intent();
        // Each entry splits at its first '=', so values may themselves contain '='. Entries
        // without one, including the empty default, are skipped, and every extra is a String.
        for (String kv : System.getProperty("extras", "").split(",")) {
            if (kv.contains("=")) intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        }
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        for (String f : System.getProperty("pictures", "").split(",")) {
            if (f.isEmpty()) continue;
            pictures.mkdirs();
            // The copy keeps the file's name and throws if Pictures already holds a file of that
            // name.
            Files.copy(new File(f).toPath(), new File(pictures, new File(f).getName()).toPath());
            // the user has let the app take and read pictures
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        AppDriver d = AppDriver.start(server, cls, intent);
        if (!print(d)) return;
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println(">> " + step);
            // "type:" splits at the first '=', so a type step without one makes substring throw.
            // Any unrecognised step, such as "wait", only settles.
            if (step.startsWith("tap:")) d.tap(step.substring(4));
            else if (step.startsWith("touch:")) d.touch(step.substring(6));
            else if (step.startsWith("type:")) d.type(step.substring(5, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
            else if (step.equals("back")) d.back();
            else d.settle();
            if (!print(d)) return;
        }
        d.savePng(new File("target/launcher.png"));
        System.out.println("saved target/launcher.png");
    }

    /** Prints the screens opened and closed, then the current one; false once the app's last screen has closed. */
    private static boolean print(AppDriver d) {
        // Clearing after printing makes each block show only the events since the previous step.
        System.out.println(String.join("\n", d.log));
        d.log.clear();
        if (d.closed()) System.out.println("the app's last screen closed; last toast: " + ShadowToast.getTextOfLatestToast());
        else System.out.println(d.screen());
        return !d.closed();
    }
}
