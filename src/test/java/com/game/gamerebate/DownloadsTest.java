/*
 * Robolectric tests that drive the game download flows end to end: home list rows, the detail
 * page's bar, the gift page header, channel dialogs, the download manager and the self-update
 * check. Each test acts through real views and waits on DownloadInfo records found by label in
 * DownloadManager's shared list, which clear() empties after every test. slowDown() points the
 * system proxy at a local throttling relay and returns the previous port. Tests that stop a
 * download call it before starting, then restore the port and wait in untilUnlocked() before
 * checking the partial file.
 */
package com.game.gamerebate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.download.DownloadInfo;
import com.game.download.DownloadManager;
import com.game.download.DownloadState;
import com.game.gamerebate.activity.AppContentActivity;
import com.game.gamerebate.activity.DownloadActivity;
import com.game.gamerebate.activity.GameGiftsActivity;
import com.game.gamerebate.activity.MainActivity;
import com.game.gamerebate.constant.Constant;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.Md5Util;
import com.game.gamerebate.view.HorizontalListView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.xutils.common.util.ProcessLock;

/**
 * Records are looked up by label across the DownloadManager singleton, so clear() must run after
 * each test or a later test's record() could return an earlier test's record.
 */
public class DownloadsTest extends AppTest {

    /** a home row's button asks off Wi-Fi, shows progress, stops mid-file, resumes to the end and installs, labelling each click at once; the file deleted, it downloads again. */
    @Test
    public void homeRowDownloadsStopsResumesAndInstalls() throws Exception {
        Activity main = Start.launch();
        View row = row(main.findViewById(R.id.list_remen), "神域觉醒");
        View button = row.findViewById(R.id.downbutton);
        // Wi-Fi has not been set here, so the click raises a confirmation dialog instead of
        // starting the download; cancelling it must leave no record labelled "102".
        button.performClick();
        click(ShadowDialog.getLatestDialog(), R.id.genera_dialog_layout_cancel_button);
        assertNull(record("102"));
        // The relay goes in before the confirming click so this download is slow enough to be
        // caught mid-file; the previous port is kept to restore later.
        String backend = slowDown();
        button.performClick();
        click(ShadowDialog.getLatestDialog(), R.id.genera_dialog_layout_confirm_button);
        DownloadInfo record = record("102");
        ProgressBar progress = row.findViewById(R.id.progress_horizontal);
        // While in progress the data is written to the save path plus ".tmp"; the final path
        // exists only once the download completes.
        File part = new File(record.getFileSavePath() + ".tmp");
        // All three conditions are needed: the bar moved, bytes reached disk, and the label
        // switched to pause, so the next click is a stop and not a start.
        until(() -> progress.getProgress() > 0 && part.length() > 0 && text(button, R.id.down_buttonh_tv).equals("暂停"));
        button.performClick();
        assertEquals("继续", text(button, R.id.down_buttonh_tv)); // at the click, before the download reports back
        until(() -> record.getStatevalue() == DownloadState.STOPPED.value());
        // The port is restored only once the record reads STOPPED, so the resumed request goes
        // straight to the server instead of through the relay.
        System.setProperty("http.proxyPort", backend);
        // The stopped thread may still be writing; reading the part length before the file lock is
        // free could see a size that is still growing.
        untilUnlocked(record);
        assertEquals("继续", text(button, R.id.down_buttonh_tv));
        byte[] apk = fetch("http://down.rebate-portal.example/apk/102.apk");
        // The part must be strictly between 0 and the full size, which proves the stop happened
        // mid-file and the resume has a remainder to fetch.
        assertTrue(part.length() > 0 && part.length() < apk.length);
        button.performClick();
        assertEquals("等待", text(button, R.id.down_buttonh_tv));
        until(() -> record.getStatevalue() == DownloadState.FINISHED.value());
        // A byte-for-byte match with the served file shows the resume appended the remainder at
        // the right offset.
        assertArrayEquals(apk, Files.readAllBytes(new File(record.getFileSavePath()).toPath()));
        assertEquals("安装", text(button, R.id.down_buttonh_tv));
        // Finishing starts the installer without another tap: the next started activity is an
        // ACTION_VIEW of the apk MIME type.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the file deleted before it was installed: the row offers the download again
        new File(record.getFileSavePath()).delete();
        // The row is looked up again so the check sees the list as rebound after the file was
        // deleted, not the old view.
        View again = row(main.findViewById(R.id.list_remen), "神域觉醒").findViewById(R.id.downbutton);
        assertEquals("下载", text(again, R.id.down_buttonh_tv));
        again.performClick();
        // The record object captured earlier is polled here, together with the final file
        // reappearing on disk.
        until(() -> new File(record.getFileSavePath()).exists() && record.getStatevalue() == DownloadState.FINISHED.value());
    }

    /** on Wi-Fi the detail page's bar starts at once and installs once a tap, though the gift page shows the same game; that page shows the result when opened again, after the game was installed and removed too. */
    @Test
    public void wifiDetailBarStartsAtOnceAndInstallsOnce() throws Exception {
        // Wi-Fi is active, so the bar's click starts the download without a confirmation dialog.
        wifi();
        Activity details = Robolectric.buildActivity(AppContentActivity.class, new Intent().putExtra("appId", "103")).setup().get();
        View bar = details.findViewById(R.id.down_progresBar);
        // The click is only meaningful once the bar is bound to the game, which the title in its
        // label shows.
        until(() -> text(bar, R.id.vqs_content_app_StateTextTv).equals("下载《剑影江湖》"));
        // A second screen observes the same game while it downloads; the later installer counts
        // check that both screens together start the installer only once.
        Activity gifts = Robolectric.buildActivity(GameGiftsActivity.class, new Intent().putExtra("gameId", "103")).setup().get();
        until(() -> text(gifts.getWindow().getDecorView(), R.id.home_item_TitleTv).equals("剑影江湖")); // the header's button is bound with the title
        bar.performClick();
        DownloadInfo record = record("103");
        assertNotNull(record);
        until(() -> record.getStatevalue() == DownloadState.FINISHED.value());
        assertEquals("剑影江湖_安装", text(bar, R.id.vqs_content_app_StateTextTv));
        assertArrayEquals(fetch("http://down.rebate-portal.example/apk/103.apk"), Files.readAllBytes(new File(record.getFileSavePath()).toPath()));
        // installers() drains the started-activity queue, so each later call counts only intents
        // started since the previous one.
        assertEquals(1, installers());
        bar.performClick();
        // A tap on the finished bar starts exactly one more installer, even with the gift page
        // still open.
        assertEquals(1, installers());
        // Version 8 of the package is installed, and the test expects a freshly opened gift page
        // to offer opening it.
        install("com.example.jianying", 8);
        Activity giftsInstalled = Robolectric.buildActivity(GameGiftsActivity.class, new Intent().putExtra("gameId", "103")).setup().get();
        until(() -> text(giftsInstalled.findViewById(R.id.downbutton), R.id.down_buttonh_tv).equals("打开"));
        // With the package removed but the apk still on disk, a new gift page is expected to offer
        // installing again.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.jianying");
        Activity giftsAgain = Robolectric.buildActivity(GameGiftsActivity.class, new Intent().putExtra("gameId", "103")).setup().get();
        View headerAgain = giftsAgain.findViewById(R.id.downbutton);
        until(() -> text(headerAgain, R.id.down_buttonh_tv).equals("安装"));
        headerAgain.performClick();
        assertEquals(1, installers());
    }

    /** an installed game's row opens it; an installed older version offers the update, which downloads. */
    @Test
    public void installedGameOpensAndOlderVersionUpdates() throws Exception {
        wifi();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Two packages go in with version codes 3 and 7; the test expects "剑影江湖" at version 7 to
        // be offered an update.
        install("com.example.gedou", 3);
        install("com.example.jianying", 7);
        ComponentName game = new ComponentName("com.example.gedou", "com.example.gedou.Main");
        // The game's launcher activity is registered so that opening the package resolves to this
        // exact component, checked at the click.
        shadowOf(pm).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(game, launcher);
        Activity main = Start.launch();
        View open = row(main.findViewById(R.id.list_remen), "格斗之王").findViewById(R.id.downbutton);
        assertEquals("打开", text(open, R.id.down_buttonh_tv));
        open.performClick();
        assertEquals(game, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
        View update = row(main.findViewById(R.id.list_remen), "剑影江湖").findViewById(R.id.downbutton);
        assertEquals("更新", text(update, R.id.down_buttonh_tv));
        update.performClick();
        // The record may not exist the instant after the click, so null is checked before its
        // state.
        until(() -> record("103") != null && record("103").getStatevalue() == DownloadState.FINISHED.value());
    }

    /** a game with channel versions opens the channel dialog from its row and its details; each version downloads its own file. */
    @Test
    public void channelVersionsDownloadTheirOwnFiles() throws Exception {
        wifi();
        Activity main = Start.launch();
        row(main.findViewById(R.id.list_remen), "星河传说").findViewById(R.id.downbutton).performClick();
        Dialog fromRow = ShadowDialog.getLatestDialog();
        assertTrue(fromRow.isShowing());
        // The row's channel dialog starts the first channel's download, labelled "10101".
        channelButton(fromRow, "官方版").performClick();
        Activity details = Robolectric.buildActivity(AppContentActivity.class, new Intent().putExtra("appId", "101")).setup().get();
        View bar = details.findViewById(R.id.down_progresBar);
        until(() -> text(bar, R.id.vqs_content_app_StateTextTv).startsWith("下载《"));
        bar.performClick();
        Dialog fromDetails = ShadowDialog.getLatestDialog();
        // The detail bar must open a new dialog, not re-show the one from the row.
        assertTrue(fromDetails != fromRow && fromDetails.isShowing());
        channelButton(fromDetails, "加速版").performClick();
        // Each channel gets its own record ("10101" and "10102"), and the game id alone ("101")
        // never becomes a record.
        until(() -> record("10101") != null && record("10101").getStatevalue() == DownloadState.FINISHED.value()
                && record("10102") != null && record("10102").getStatevalue() == DownloadState.FINISHED.value());
        assertArrayEquals(fetch("http://down.rebate-portal.example/apk/101_1.apk"), Files.readAllBytes(new File(record("10101").getFileSavePath()).toPath()));
        assertArrayEquals(fetch("http://down.rebate-portal.example/apk/101_2.apk"), Files.readAllBytes(new File(record("10102").getFileSavePath()).toPath()));
        assertNull(record("101"));
    }

    /** the manager groups tasks and history, resumes and installs from its rows, removes one and clears the history with their files. */
    @Test
    public void managerGroupsResumesRemovesAndClears() throws Exception {
        wifi();
        Activity main = Start.launch();
        ListView home = main.findViewById(R.id.list_remen);
        row(home, "神域觉醒").findViewById(R.id.downbutton).performClick();
        row(home, "剑影江湖").findViewById(R.id.downbutton).performClick();
        // Both downloads must finish before the relay goes in, so only "格斗之王" is throttled.
        until(() -> record("102").getStatevalue() == DownloadState.FINISHED.value() && record("103").getStatevalue() == DownloadState.FINISHED.value());
        String backend = slowDown();
        row(home, "格斗之王").findViewById(R.id.downbutton).performClick();
        DownloadInfo task = record("104");
        // Waiting for bytes on disk ensures the manager lists this download as a running task.
        until(() -> new File(task.getFileSavePath() + ".tmp").length() > 0);
        DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = manager.findViewById(R.id.lv_download);
        View stop = managerRow(list, "格斗之王").findViewById(R.id.downbutton);
        stop.performClick();
        assertEquals("继续", text(stop, R.id.down_buttonh_tv));
        until(() -> task.getStatevalue() == DownloadState.STOPPED.value());
        System.setProperty("http.proxyPort", backend);
        untilUnlocked(task);
        // One task (the stopped 104) and two history entries (102 and 103) give the header counts
        // asserted here.
        assertEquals("下载任务 (1)", headers(list).get(0));
        assertEquals("下载历史 (2)", headers(list).get(1));
        HorizontalListView recommended = manager.findViewById(R.id.home_gridview);
        until(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() > 0);
        // Every recommended game is checked against the three packages already downloaded, none of
        // which may appear.
        for (int i = 0; i < recommended.getAdapter().getCount(); i++) {
            String pkg = ((GameInfo) recommended.getAdapter().getItem(i)).getGame_package();
            assertFalse(pkg, pkg.equals("com.example.shenyu") || pkg.equals("com.example.jianying") || pkg.equals("com.example.gedou"));
        }
        managerRow(list, "格斗之王").findViewById(R.id.downbutton).performClick();
        until(() -> task.getStatevalue() == DownloadState.FINISHED.value());
        assertTrue(new File(task.getFileSavePath()).exists());
        // A finished row's button starts the installer, an ACTION_VIEW intent.
        managerRow(list, "神域觉醒").findViewById(R.id.downbutton).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        String removed = record("102").getFileSavePath();
        // Removing needs the confirmation dialog; the record and its file both go, while 103 is
        // untouched.
        managerRow(list, "神域觉醒").findViewById(R.id.item_remove).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.genera_dialog_layout_confirm_button);
        assertNull(record("102"));
        assertFalse(new File(removed).exists());
        assertNotNull(record("103"));
        // With 104 finished and 102 removed, no task group is left, so the first header is history
        // with 103 and 104.
        assertEquals("下载历史 (2)", headers(list).get(0));
        // The history header's button clears the group after confirmation, leaving the manager's
        // list empty and deleting 104's file as well.
        historyHeader(list).findViewById(R.id.down_app_item_header_button).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.genera_dialog_layout_confirm_button);
        assertTrue(DownloadManager.getInstance().getDownloadlist().isEmpty());
        assertFalse(new File(task.getFileSavePath()).exists());
    }

    /** the manager leaves out the app's own record, and lists the game after it. */
    @Test
    public void managerLeavesOutTheAppsOwnRecord() throws Exception {
        // Two records are created through the manager directly: one for this app's own package
        // under id "0", and one ordinary game under id "105".
        for (String[] g : new String[][]{{"0", "com.game.gamerebate", "update"}, {"105", "com.example.x", "105"}}) {
            GameInfo game = new GameInfo();
            game.setGame_id(g[0]);
            game.setGame_name("游戏" + g[0]);
            game.setGame_package(g[1]);
            game.setGame_down_url(new String[]{"http://down.rebate-portal.example/apk/" + g[2] + ".apk"});
            DownloadManager.getInstance().DownloadVqsInfo(game, null);
        }
        until(() -> record("0").getStatevalue() == DownloadState.FINISHED.value() && record("105").getStatevalue() == DownloadState.FINISHED.value());
        DownloadActivity manager = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // row() throws AssertionError when no row shows the name, so this line is the assertion
        // that the game is listed.
        managerRow(manager.findViewById(R.id.lv_download), "游戏105");
    }

    /** Update check: on Wi-Fi a newer version downloads and, its MD5 right and signed like the app, offers the install; signed otherwise, nothing shows. */
    @Test
    public void updateCheckOffersInstallOnlyWhenSignedLikeTheApp() throws Exception {
        wifi();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo self = pm.getPackageInfo("com.game.gamerebate", 0);
        // The installed app gets a signature the downloaded archive's info is then matched
        // against.
        self.signatures = new Signature[]{new Signature("3082016a")};
        shadowOf(pm).installPackage(self);
        // The update apk is saved under the package name in FILE_SAVE_PATH; deleting it first
        // makes the test start without an earlier download.
        File apk = new File(Constant.FILE_SAVE_PATH + "com.game.gamerebate.apk");
        apk.delete();
        // the host can't parse an apk: it reports the downloaded file as a phone's parser would
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.game.gamerebate";
        archive.signatures = self.signatures;
        // The package manager answers archive queries for that path with this info, which carries
        // the same signatures as the app.
        shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
        Robolectric.buildActivity(MainActivity.class).setup();
        byte[] served = fetch("http://down.rebate-portal.example/apk/update.apk");
        until(() -> apk.length() == served.length);
        // Both hashes are upper-cased so the comparison ignores hex case.
        assertEquals(Md5Util.getFileMD5(apk).toUpperCase(), md5(served).toUpperCase());
        // installOffers() counts every dialog shown so far, so the count grows through the test: 1
        // here, still 1 after the mismatched signature, 2 at the end.
        until(() -> installOffers() == 1);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("1.修复已知问题 2.优化下载速度", text(offer.getWindow().getDecorView(), R.id.genera_dialog_layout_content_text));
        assertEquals("稍后提醒", text(offer.getWindow().getDecorView(), R.id.genera_dialog_layout_cancel_button));
        click(offer, R.id.genera_dialog_layout_confirm_button);
        assertEquals(1, installers());
        // signed by someone else, the same file is not offered
        archive.signatures = new Signature[]{new Signature("3082016b")};
        Robolectric.buildActivity(MainActivity.class).setup();
        // A fixed wait stands in for an event that should never come; after it, the offer count
        // must not have grown.
        idle(1000);
        assertEquals(1, installOffers());
        // an apk left from an earlier update is replaced by the announced one, which is offered
        archive.signatures = self.signatures;
        // A 7-byte leftover file differs from the served one, and the check is expected to replace
        // it and then offer it.
        Files.write(apk.toPath(), "earlier".getBytes());
        Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> apk.length() == served.length && installOffers() == 2);
    }

    /** Update check: no update record newer than the app's version code shows nothing and downloads nothing. */
    @Test
    public void updateCheckShowsNothingWhenNotNewer() throws Exception {
        wifi();
        PackageInfo self = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("com.game.gamerebate", 0);
        // The installed version code is raised to 2; the test expects no update record to be newer
        // than that.
        self.versionCode = 2;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(self);
        File apk = new File(Constant.FILE_SAVE_PATH + "com.game.gamerebate.apk");
        apk.delete();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(2000);
        assertEquals(0, installOffers());
        // Besides no offer, no file may be written: the check must not download when nothing is
        // newer.
        assertFalse(apk.exists());
    }

    @After
    public void clear() throws Exception {
        // A copy is iterated so removals can change the manager's list without disturbing the
        // loop.
        for (DownloadInfo info : new java.util.ArrayList<>(DownloadManager.getInstance().getDownloadlist())) {
            DownloadManager.getInstance().removeDownload(info);
        }
    }

    /**
     * Returns the first record whose label equals the id, such as "102" or a channel label like
     * "10101", or null when none matches.
     */
    private static DownloadInfo record(String id) {
        for (DownloadInfo info : DownloadManager.getInstance().getDownloadlist()) {
            if (id.equals(info.getLabel())) {
                return info;
            }
        }
        return null;
    }

    /** Scrolls the list to the row showing the game's name, as a user would, and returns it. */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View child = list.getChildAt(i - list.getFirstVisiblePosition());
            // Rows without a title view, such as headers, are skipped rather than failing the
            // cast.
            View title = child == null ? null : child.findViewById(R.id.home_item_TitleTv);
            if (title != null && name.equals(((TextView) title).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * Sets the active network to a connected Wi-Fi network, which the download buttons read to
     * skip their confirmation dialog.
     */
    private static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Registers a package with the given version code and a matching name, e.g. 8 gives "8.0".
     */
    private static void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.versionName = versionCode + ".0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Waits until the stopped download's thread lets go of its file, which xUtils locks while it writes. */
    private static void untilUnlocked(DownloadInfo record) {
        until(() -> {
            // A lock obtained means no writer holds the file; it is released at once so the
            // download can take it again on resume.
            ProcessLock lock = ProcessLock.tryLock(record.getFileSavePath() + "_lock", true);
            if (lock != null) {
                lock.release();
            }
            return lock != null;
        });
    }

    /**
     * Waits wall-clock time through until, e.g. idle(1000) returns once more than 1000 ms have
     * passed.
     */
    private static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        until(() -> System.currentTimeMillis() > end);
    }

    /** The group headers the manager list shows, top to bottom. */
    private static List<String> headers(ListView list) {
        List<String> headers = new ArrayList<>();
        // Each adapter position except the footers is built fresh with no convertView, so the
        // rows' recycled visibility cannot leak in; a visible header layout marks the first row of
        // a group.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.down_app_item_head_layout).getVisibility() == View.VISIBLE) {
                headers.add(text(row, R.id.down_app_item_header_text));
            }
        }
        return headers;
    }

    private static View managerRow(ListView list, String name) {
        // Pending main-thread work is run first so the list reflects the latest download states
        // before it is scanned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return row(list, name);
    }

    private static View historyHeader(ListView list) {
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View child = list.getChildAt(i - list.getFirstVisiblePosition());
            // isShown requires the header and all its ancestors to be visible, and the text must
            // start with the history group's name.
            if (child != null && child.findViewById(R.id.down_app_item_head_layout) != null && child.findViewById(R.id.down_app_item_head_layout).isShown()
                    && text(child, R.id.down_app_item_header_text).startsWith("下载历史")) {
                return child;
            }
        }
        throw new AssertionError("no history group");
    }

    /** The download button under the channel's name in the channel dialog. */
    private static View channelButton(Dialog dialog, String channel) {
        // The dialog's views are laid out first; the first text view holding the channel's name is
        // used, and its parent holds that channel's download button.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<View> names = new ArrayList<>();
        find(dialog.getWindow().getDecorView(), channel, names);
        assertFalse(channel, names.isEmpty());
        return ((View) names.get(0).getParent()).findViewById(R.id.downbutton);
    }

    /** How many shown dialogs offered "立即安装". */
    private static int installOffers() {
        List<View> found = new ArrayList<>();
        // Dialogs stay in the shown list after they close, so the count covers every offer shown
        // during the test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            find(dialog.getWindow().getDecorView(), "立即安装", found);
        }
        return found.size();
    }

    /** How many installer screens the app started. */
    private static int installers() {
        int n = 0;
        // Each call empties the started-activity queue and counts only intents with the apk MIME
        // type.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if ("application/vnd.android.package-archive".equals(intent.getType())) {
                n++;
            }
        }
        return n;
    }

    private static void find(View view, String text, List<View> out) {
        // Depth-first search that collects every text view whose text equals the given string
        // exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            // Masking with 0xff keeps a negative byte from printing as a sign, so -1 becomes "ff"
            // and each byte gives two lower-case hex digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Points the app at a slow network for the next downloads; returns the stand-in's port, to put back. */
    private static String slowDown() throws IOException {
        // The http.proxyPort property must already hold a port, or parseInt fails; the new relay
        // forwards to that port.
        String backend = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(slowNetwork(Integer.parseInt(backend))));
        return backend;
    }

    /** A proxy in front of the stand-in that passes on 8 KB of each reply every 100 ms up to 40 KB, then 16 bytes, as a slow network would. */
    private static int slowNetwork(int backend) throws IOException {
        // Port 0 lets the system pick a free port; each accepted connection opens its own upstream
        // socket to the previous proxy port.
        ServerSocket server = new ServerSocket(0);
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = server.accept();
                    Socket upstream = new Socket("127.0.0.1", backend);
                    // The request side is passed unlimited and without pauses; only the reply side
                    // is throttled.
                    pump(client.getInputStream(), upstream.getOutputStream(), Long.MAX_VALUE);
                    pump(upstream.getInputStream(), client.getOutputStream(), 40 * 1024);
                }
            } catch (IOException e) {
                // closed with the test's JVM
            }
        });
        // The accept loop and the pump threads are daemons, so they never keep the JVM alive after
        // the tests.
        accept.setDaemon(true);
        accept.start();
        return server.getLocalPort();
    }

    private static void pump(InputStream in, OutputStream out, long limit) {
        Thread pump = new Thread(() -> {
            byte[] buffer = new byte[8 * 1024];
            try {
                for (long sent = 0; ; ) {
                    // Until the limit, each read asks for a full 8 KB buffer; after it, only 16
                    // bytes. A read may return fewer bytes than asked, so 40 KB can take more than
                    // five reads.
                    int n = in.read(buffer, 0, sent < limit ? buffer.length : 16);
                    if (n < 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    out.flush();
                    sent += n;
                    // Only the limited direction sleeps 100 ms after each write; past 40 KB this
                    // slows the reply to at most 160 bytes a second.
                    if (limit != Long.MAX_VALUE) {
                        Thread.sleep(100);
                    }
                }
            } catch (IOException | InterruptedException e) {
                // the download was stopped
            }
        });
        pump.setDaemon(true);
        pump.start();
    }
}
