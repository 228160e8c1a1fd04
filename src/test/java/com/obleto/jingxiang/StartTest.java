/*
 * Starts the app from WelcomeActivity as the launcher would. It checks the mall home, the
 * first-run privacy consent, the version check, the startup ad on a second launch, and the store,
 * cart and mine tabs. started asserts that the welcome screen ends on MainActivity, so each test
 * that uses it begins from the main screen. Logging in before it sets the user the tabs show.
 */
package com.obleto.jingxiang;

import android.view.View;
import android.view.ViewGroup;

import com.obleto.jingxiang.tt.LoginActivity;
import com.obleto.jingxiang.tt.MainActivity;
import com.obleto.jingxiang.tt.WelcomeActivity;
import com.obleto.jingxiang.widget.IndicatorView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app started as the launcher starts it, and its four tabs. */
public class StartTest extends AppTestBase {

    private AppDriver started() {
        AppDriver d = open(WelcomeActivity.class);
        // A launch that stops on any other screen fails here first.
        assertEquals(MainActivity.class, d.current().getClass());
        return d;
    }

    @Test
    public void launcherReachesTheMallHomeWithTheServersGoods() {
        AppDriver d = started();
        String screen = d.screen();
        assertTrue(screen, screen.contains("无线蓝牙耳机"));
        // The banner's two pictures arrive after the first layout; their dots are measured anew.
        View dots = ((ViewGroup) d.find("banner")).getChildAt(1);
        // The banner's second child must be the dot indicator and must have a non-zero width.
        assertTrue(dots instanceof IndicatorView && dots.getWidth() > 0);
    }

    @Test
    public void privacyConsentIsAskedOnceAndTheVersionCheckOffersANewerVersion() {
        // A version row with version_code 2, force 0 and this text lets the check offer an
        // optional update showing that text.
        server.db.insert("version", "version_code", "2", "new_version", "1.1", "url", "", "content", "修复已知问题", "force", "0");
        AppDriver d = started();
        assertTrue(d.screen().contains("用户协议与隐私政策"));
        String screen = d.tap("同意").screen();
        assertFalse(screen.contains("用户协议与隐私政策"));
        assertTrue(screen, screen.contains("修复已知问题"));
        // A second start, after consent was given, no longer shows the consent text.
        assertFalse(started().screen().contains("用户协议与隐私政策"));
    }

    @Test
    public void theSecondLaunchShowsTheStartupAdThenTheMall() {
        started();
        AppDriver d = open(WelcomeActivity.class);
        // The driver's log records that the ad screen opened before the main screen took over.
        assertTrue(d.log.toString(), d.log.contains("opened GeneralizedActivity"));
        assertEquals(MainActivity.class, d.current().getClass());
    }

    @Test
    public void storeTabListsTheStoresOfTheCity() {
        login("13800000001");
        String screen = started().tap("main_radiobutton_store").screen();
        assertTrue(screen, screen.contains("李记便利店"));
    }

    @Test
    public void cartTabShowsTheLoggedInUsersCart() {
        login("13800000001");
        String screen = started().tap("main_radiobutton_car").screen();
        // Follows the rows from the user's mobile to their id, then to their cart row's productid,
        // then to that product's name, so the check uses whatever the data holds.
        String goods = row("goods", "id", row("cart", "userid", row("user", "mobile", "13800000001").get("id").getAsString())
                .get("productid").getAsString()).get("productname").getAsString();
        assertTrue(screen, screen.contains(goods));
    }

    @Test
    public void mineTabOffersLoginWhenLoggedOutAndShowsTheUserAfter() {
        assertEquals(LoginActivity.class, started().tap("main_radiobutton_mine").current().getClass());
        login("13800000001");
        String screen = started().tap("main_radiobutton_mine").screen();
        // The tab shows the nickname stored for the logged-in user.
        assertTrue(screen, screen.contains(row("user", "mobile", "13800000001").get("nickname").getAsString()));
    }
}
