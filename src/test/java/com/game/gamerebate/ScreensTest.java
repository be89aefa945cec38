/*
 * Opens every activity the manifest declares under Robolectric, each with a fresh intent carrying
 * the same string extras. A failure is recorded rather than stopping the loop, so the single
 * assertion at the end names every screen that threw.
 */
package com.game.gamerebate;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.game.gamerebate.application.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ScreensTest extends AppTest {

    /** Every Activity the manifest declares opens with its layout, views and resources. */
    @Test
    @SuppressWarnings("unchecked")
    public void everyDeclaredActivityOpens() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        App.getUserInfo().setPhonenumber("13800000000"); // the unbind screens open for a bound user
        List<String> failed = new ArrayList<>();
        // Without GET_ACTIVITIES the package info's activities array stays null, so this flag is
        // what gives the loop its entries.
        for (ActivityInfo info : pm.getPackageInfo("com.game.gamerebate", PackageManager.GET_ACTIVITIES).activities) {
            Intent intent = new Intent().putExtra("appId", "1").putExtra("url", "http://www.rebate-portal.example/protocol")
                    .putExtra("title", "标题").putExtra("name", "正版网游").putExtra("styleId", "10").putExtra("styleName", "单机游戏")
                    .putExtra("gamename", "三国霸业").putExtra("pay_money", "10").putExtra("pay_day", "2026-12-01")
                    .putExtra("sign", "s").putExtra("position", "0");
            // Catching Throwable rather than Exception keeps an Error in one screen from hiding
            // the screens after it.
            try {
                // setup() runs create, start, post-create and resume, then makes the window
                // visible. Layout inflation and view lookups in any of those steps happen here.
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(info.name), intent).setup();
            } catch (Throwable e) {
                e.printStackTrace();
                failed.add(info.name + ": " + e);
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
    }
}
