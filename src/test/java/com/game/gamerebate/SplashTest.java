/*
 * Checks the splash countdown against the main looper's clock. Once the skip label reads 3s, one
 * second later it reads 2s, and three seconds after that the splash has asked to start
 * MainActivity.
 */
package com.game.gamerebate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.game.gamerebate.activity.MainActivity;
import com.game.gamerebate.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashTest extends AppTest {

    @Test
    public void countdownOpensMain() {
        // Both permissions are granted before the activity is built, so the splash finds them held
        // from its first lifecycle step.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = splash.findViewById(R.id.open_ad_canel);
        until(() -> skip.getText().toString().equals("3s 跳过"));
        // idleFor advances the paused main looper's clock and runs each task that falls due, which
        // is what ticks the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2s 跳过", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
