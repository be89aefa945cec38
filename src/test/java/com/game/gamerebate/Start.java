/*
 * launch() takes the path a device would: it gets the launcher intent from the package manager and
 * builds that activity, advances the looper past the splash countdown, then builds whichever
 * activity the splash asked for and waits for its home list to fill. start() reads that screen as
 * text and as pixels, and StartTest reuses launch().
 */
package com.game.gamerebate;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the app under Robolectric, its host here, against the stand-in backend.
 * It opens the launcher activity the manifest names, as the launcher would, follows the splash
 * to the home tab, prints the screen's visible text and writes a picture of it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws IOException {
        View screen = launch().getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        visibleText(screen, text);
        System.out.println(text);
        // setup() has already laid out the decor view, so its size is known; a zero width or
        // height would make createBitmap throw. Real pixels come from the class's NATIVE graphics
        // mode.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/start.png");
    }

    /** Opens the launcher activity and waits for the activity it hands on to show its home list. */
    static Activity launch() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The intent comes from the manifest's MAIN/LAUNCHER entry, not a fixed class;
        // activityClass reads its explicit component.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        until(() -> ((TextView) splash.findViewById(R.id.open_ad_canel)).getText().length() > 0);
        // Four seconds of looper time carry the countdown from its first label to the start
        // request, matching SplashTest's one second plus three.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Robolectric only records the started intent, so the next activity has to be built from
        // it by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(activityClass(next), next).setup().get();
        ListView list = main.findViewById(R.id.list_remen);
        // Counting past the headers and footers means only real data rows end the wait.
        until(() -> list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Walks depth-first in child order, and a hidden or zero-height view ends its whole subtree.
     * Buttons and edit fields are TextViews, so their labels are printed too.
     */
    private static void visibleText(View view, StringBuilder out) {
        if (!view.isShown() || view.getHeight() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
