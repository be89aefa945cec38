package com.game.gamerebate;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.gamerebate.activity.MainActivity;
import com.game.gamerebate.application.App;
import com.game.gamerebate.entity.UserInfo;
import com.game.gamerebate.utils.Encrypts;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

import stubs.backend.BackendServer;

/** Runs the app under Robolectric against the stand-in backend, reached through the JVM's proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** what the stand-in's SMS gateway wrote to its log during the test: the phone's inbox */
    private static final StringBuffer inbox = new StringBuffer();
    private static String backendPort;
    private PrintStream out;

    @BeforeClass
    public static void backend() {
        if (System.getProperty("http.proxyPort") == null) {
            String port = String.valueOf(BackendServer.start(0).getPort());
            for (String scheme : new String[]{"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", port);
            }
        }
        backendPort = System.getProperty("http.proxyPort");
    }

    /** Until reachable() or the test's end, the app's requests fail, as when the network drops. */
    static void unreachable() {
        System.setProperty("http.proxyPort", "1");
        System.setProperty("https.proxyPort", "1");
    }

    /** Until reachable() or the test's end, only https reaches the backend: plain http requests fail. */
    static void httpsOnly() {
        System.setProperty("http.proxyPort", "1");
    }

    static void reachable() {
        System.setProperty("http.proxyPort", backendPort);
        System.setProperty("https.proxyPort", backendPort);
    }

    /** Each test is a fresh process: the app's statics start empty (xUtils is given the next App, see restore). */
    @Before
    public void freshProcess() {
        App.userinfo = new UserInfo();
        MainActivity.other = null;
        final PrintStream console = out = System.out;
        System.setOut(new PrintStream(console, true) {
            @Override
            public void print(String text) {
                inbox.append(text);
                console.print(text);
            }
        });
    }

    @After
    public void restore() throws Exception {
        System.setOut(out);
        reachable();
        // x.Ext.init keeps the first Application it is given: let the next test's App.onCreate give its own
        Field app = x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, null);
    }

    /** Runs the main looper until done holds: x.http() replies reach it from other threads. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether the screen's LoadDataErrorLayout shows its error (not the loading animation, not hidden). */
    static boolean showsError(View screen) {
        View layout = screen.findViewById(R.id.load_data_error_layout);
        return layout.getVisibility() == View.VISIBLE
                && layout.findViewById(R.id.load_data_error_network_layout).getVisibility() == View.VISIBLE;
    }

    /** Posts ABC(values) to the backend as the app does and returns the decoded reply. */
    static JSONObject call(String url, String... values) throws Exception {
        AtomicReference<String> reply = new AtomicReference<>();
        HttpManger.getInstance().post(url, new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                reply.set(Encrypts.decode(result));
            }

            @Override
            public void onFailure(String errorID) {
                reply.set("{}");
            }
        }, Encrypts.encryptWithABC(values));
        until(() -> reply.get() != null);
        return new JSONObject(reply.get());
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Waits until the view shows the decoded picture at url (not a placeholder): its middle pixel has the picture's colour,
     * give or take what drawing it rounded or scaled changes. The main looper's clock moves on meanwhile, as on a phone:
     * xUtils loads a picture again 10 ms after finding its cache file locked by another download.
     */
    static void untilShows(ImageView view, String url) throws Exception {
        byte[] bytes = fetch(url);
        int colour = middle(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return view.getDrawable() instanceof BitmapDrawable
                    && near(middle(((BitmapDrawable) view.getDrawable()).getBitmap()), colour);
        });
    }

    private static int middle(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static boolean near(int a, int b) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }

    /** The code the SMS stand-in sent for msgid, or null. */
    static String smsCode(String msgid) {
        Matcher m = Pattern.compile("(\\d{6}) \\(msgid " + msgid + "\\)").matcher(inbox);
        return m.find() ? m.group(1) : null;
    }

    /** The text a TextView inside parent shows. */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The data rows of a list, without its header and footer views. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view the list's adapter makes for data row i. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }
}
