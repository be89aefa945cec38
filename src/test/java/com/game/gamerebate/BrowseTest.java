/*
 * Drives the app's browsing screens end to end under Robolectric, against the backend AppTest
 * routes the proxy to: the splash ad, the home feed and its paging, search, game details, the
 * screenshot viewer, and the update, open-server, rebate, curated, category and leaderboard lists.
 * Small helpers open an activity through Robolectric's full lifecycle, take the next Intent
 * recorded by the shadow Application and check its target class, so each test taps a view and then
 * follows that Intent into the next screen. Most waits go through AppTest.until, which idles the
 * main looper until an asynchronous reply has filled a view. Tests that cut the network call
 * unreachable or httpsOnly, and AppTest.restore puts the proxy ports back after each test.
 */
package com.game.gamerebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.gamerebate.activity.AppContentActivity;
import com.game.gamerebate.activity.CategoryActivity;
import com.game.gamerebate.activity.ImgScannActivity;
import com.game.gamerebate.activity.MainActivity;
import com.game.gamerebate.activity.NewGameActivity;
import com.game.gamerebate.activity.OpenServiceActivity;
import com.game.gamerebate.activity.RebateMainActivity;
import com.game.gamerebate.activity.SearchActivity;
import com.game.gamerebate.activity.SplashActivity;
import com.game.gamerebate.activity.UpdataGameActivity;
import com.game.gamerebate.activity.WebViewActivity2;
import com.game.gamerebate.fragment.CategoryFragment;
import com.game.gamerebate.fragment.LeaderboardFragment;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class BrowseTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Takes the next Intent the shadow Application recorded as started, or null when none is left;
     * each call consumes one, so a test that triggers two starts must call it twice.
     */
    private static Intent next() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the returned activity has its
     * views inflated and whatever its onCreate and onResume begin is already under way.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Compares class names because the Intent's component holds a name, not a Class; an Intent
     * with no component, such as an action-only one, throws NullPointerException here instead of
     * failing the assertion.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Turns a data row index into an adapter position by skipping header views (with one header,
     * row 0 is position 1), clicks a freshly built view for it so the list's item listener runs
     * with that position as both position and id, and returns the Intent it started.
     */
    private static Intent tapRow(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return next();
    }

    /** taps "查看更多" below the list; returns it */
    private static TextView loadMore(ListView list) {
        // The footer is the adapter's last position; its first child is taken as the load-more
        // TextView, and clicking it lets the screen's listener request the next page.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView more = (TextView) ((ViewGroup) footer).getChildAt(0);
        more.performClick();
        return more;
    }

    /** the list fills, and its first row opens that game's details */
    private static void listOpensDetails(ListView list) {
        // Reads the name from the first data row before tapping it, then opens details from that
        // same Intent and waits until the details title shows the same name, tying the list entry
        // to the details loaded for it.
        until(() -> rows(list) > 0);
        String name = ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.home_item_TitleTv)).getText().toString();
        Intent details = tapRow(list, 0);
        assertOpens(AppContentActivity.class, details);
        AppContentActivity content = open(AppContentActivity.class, details);
        TextView title = content.findViewById(R.id.home_item_TitleTv);
        until(() -> title.getText().toString().equals(name));
    }

    /** the web page a tap opened shows its title and loads its address */
    private static void assertWebPage(Intent intent, String title) {
        assertOpens(WebViewActivity2.class, intent);
        WebViewActivity2 page = open(WebViewActivity2.class, intent);
        assertEquals(title, ((TextView) page.findViewById(R.id.title_content)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        assertEquals(intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
    }

    /** taps a bottom tab of the main screen and returns the page it shows */
    private static View tabPage(int tab, Class<? extends Fragment> page) {
        // A fresh MainActivity is built on each call; idling the looper after the tab click lets
        // the fragment transaction commit before the fragment manager is searched.
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the view of the first attached fragment of the requested type; when none
        // matches, the AssertionError names the expected class.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(page.getName());
    }

    /** taps each tab above a pager and returns the filled list of the page it selects */
    private static ListView[] tabLists(View root, int... tabs) {
        // For each tab id in the given order, the click selects a pager page; after idling, the
        // adapter's item at the current index supplies the list, which is waited on until it has a
        // data row, so the result holds one filled list per tab in the same order.
        ViewPager pager = root.findViewById(R.id.view_pager);
        ListView[] lists = new ListView[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            root.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
                    .findViewById(R.id.pull_refresh_list);
            until(() -> rows(list) > 0);
            lists[i] = list;
        }
        return lists;
    }

    // the splash ad, skipped or opened

    @Test
    public void splashAdOpensMainThenTheGame() {
        // Grants both permissions before the splash starts, so the test runs the path where they
        // are already held.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView skip = splash.findViewById(R.id.open_ad_canel);
        // Waits for the label to end with 跳过 before tapping the ad image, which must start
        // MainActivity; opening MainActivity from that Intent must in turn start
        // AppContentActivity, with app id 101 or 111 accepted.
        until(() -> skip.getText().toString().endsWith("跳过"));
        splash.findViewById(R.id.welcome_backgroup_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = next();
        assertOpens(MainActivity.class, main);
        open(MainActivity.class, main);
        Intent details = next();
        assertOpens(AppContentActivity.class, details);
        assertTrue(details.getStringExtra("appId").matches("101|111"));
    }

    @Test
    public void skipOpensMainAtOnce() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Tapping the skip label must start MainActivity and mark the splash as finishing after a
        // single looper idle, with no countdown waited for by the test.
        splash.findViewById(R.id.open_ad_canel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertOpens(MainActivity.class, next());
        assertTrue(splash.isFinishing());
    }

    // the home feed

    @Test
    public void homeFeedPagesToTheEnd() throws Exception {
        // Pages from five rows to ten, then twelve, then a toast saying no more data while the
        // count stays at twelve. Adapter position 1 is the header whose hot-games grid must hold
        // six entries.
        MainActivity main = open(MainActivity.class, new Intent());
        ListView list = main.findViewById(R.id.list_remen);
        until(() -> rows(list) == 5);
        View head = list.getAdapter().getView(1, null, list);
        ViewGroup hot = (ViewGroup) ((ViewGroup) head.findViewById(R.id.home_gridview)).getChildAt(0);
        assertEquals(6, hot.getChildCount());
        loadMore(list);
        until(() -> rows(list) == 10);
        // Waits 1.1 seconds of wall-clock time before the next tap; this is real time, separate
        // from the looper idling that until performs.
        Thread.sleep(1100);
        loadMore(list);
        until(() -> rows(list) == 12);
        Thread.sleep(1100);
        loadMore(list);
        until(() -> "没有更多数据啦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, rows(list));
    }

    @Test
    public void homeBannerAndTilesOpenTheirScreens() {
        MainActivity main = open(MainActivity.class, new Intent());
        ListView list = main.findViewById(R.id.list_remen);
        until(() -> rows(list) == 5);
        View head = list.getAdapter().getView(1, null, list);
        // The banner pager is the first child of the head_home_page container; instantiating page
        // 0 builds its view so it can be clicked without scrolling, and that first banner must
        // open app 111.
        ViewPager banner = (ViewPager) ((ViewGroup) head.findViewById(R.id.head_home_page)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        ((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
        assertEquals("111", next().getStringExtra("appId"));
        // The five function tiles and the screens they must open are paired by index: tile one
        // opens UpdataGameActivity, tile five CategoryActivity.
        int[] tiles = {R.id.tab_recommend_function_one, R.id.tab_recommend_function_two, R.id.tab_recommend_function_three,
                R.id.tab_recommend_function_four, R.id.tab_recommend_function_five};
        Class<?>[] screens = {UpdataGameActivity.class, OpenServiceActivity.class, RebateMainActivity.class,
                NewGameActivity.class, CategoryActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            head.findViewById(tiles[i]).performClick();
            assertOpens(screens[i], next());
        }
    }

    @Test
    public void homeReloadsAfterNetworkError() {
        // Removes the active network before the home screen starts; the first reload tap with no
        // network must open Wi-Fi settings, and only after the saved network info is restored does
        // the second tap load the five rows.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Application.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = open(MainActivity.class, new Intent());
        View error = main.findViewById(R.id.load_data_error_layout);
        View reload = error.findViewById(R.id.load_data_error_reload_btn);
        reload.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, next().getAction());
        shadowOf(cm).setActiveNetworkInfo(connected);
        reload.performClick();
        ListView list = main.findViewById(R.id.list_remen);
        until(() -> rows(list) == 5);
    }

    @Test
    public void homeShowsFailedRequests() {
        // Here the network reports as connected but the proxy port refuses, so the request fails
        // and the error layout shows; after a successful reload, a failing load-more tap must put
        // the footer text back to 查看更多 and keep the five rows.
        unreachable();
        MainActivity main = open(MainActivity.class, new Intent());
        until(() -> showsError(main.getWindow().getDecorView()));
        reachable();
        main.findViewById(R.id.load_data_error_reload_btn).performClick();
        ListView list = main.findViewById(R.id.list_remen);
        until(() -> rows(list) == 5);
        unreachable();
        TextView more = loadMore(list);
        until(() -> more.getText().toString().equals("查看更多"));
        assertEquals(5, rows(list));
    }

    // search

    @Test
    public void searchListsMatchingGames() {
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.TextTitle2).performClick();
        SearchActivity search = open(SearchActivity.class, next());
        ViewGroup hot = search.findViewById(R.id.home_gridview);
        // The hot-keyword grid's first row must hold eight entries before any typing, so the
        // screen's first request has finished.
        until(() -> hot.getChildCount() > 0 && ((ViewGroup) hot.getChildAt(0)).getChildCount() == 8);
        EditText keyword = search.findViewById(R.id.search_main_search_tv);
        ListView list = search.findViewById(R.id.pull_refresh_list);
        // every package name holds an "e": all twelve games, more than a page, are listed
        keyword.setText("e");
        until(() -> rows(list) == 12);
        // A narrower keyword leaves a single row and hides the hot grid, and that row must open
        // its details.
        keyword.setText("星河");
        until(() -> rows(list) == 1);
        assertEquals(View.GONE, hot.getVisibility());
        listOpensDetails(list);
    }

    @Test
    public void searchWithoutResultOffersCustomerService() {
        // Registers an installed package under this name; the feedback tap is then repeated inside
        // until, each try taking the next Intent, until one has a data string ending in the
        // expected uin parameter.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app().getPackageManager()).installPackage(qq);
        SearchActivity search = open(SearchActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.search_main_search_tv)).setText("不存在的游戏");
        TextView feedback = search.findViewById(R.id.load_data_error_reload_btn);
        // With no match, the reload button must show the no-data text from resources, compared
        // through search.getString rather than a literal.
        until(() -> feedback.getVisibility() == View.VISIBLE && feedback.getText().toString().equals(search.getString(R.string.no_data_fan)));
        until(() -> {
            feedback.performClick();
            Intent chat = next();
            return chat != null && chat.getDataString().endsWith("uin=800061234");
        });
    }

    // game details

    @Test
    public void detailsShowTheGame() throws Exception {
        // Opens details for app 101 directly and checks fields the reply fills: the name, the size
        // and the gift label's prefix.
        AppContentActivity content = open(AppContentActivity.class, new Intent().putExtra("appId", "101"));
        TextView title = content.findViewById(R.id.home_item_TitleTv);
        until(() -> title.getText().toString().equals("星河传说"));
        assertEquals("35.6M", ((TextView) content.findViewById(R.id.home_item_app_size)).getText().toString());
        assertTrue(((TextView) content.findViewById(R.id.tv_game_giftN)).getText().toString().startsWith("游戏礼包( "));
        TextView feature = content.findViewById(R.id.content_tv1);
        // The feature text starts folded to a finite line count, and one click unfolds it to
        // Integer.MAX_VALUE lines.
        int folded = feature.getMaxLines();
        feature.performClick();
        assertEquals(Integer.MAX_VALUE, feature.getMaxLines());
        assertTrue(folded < Integer.MAX_VALUE);
        // the latest server opens at the time today's open-server list gives it
        String server = ((TextView) content.findViewById(R.id.tv_servicename)).getText().toString();
        // Fetches today's open-server list through the proxy and keeps the opentime of the entry
        // whose servername matches the shown server; when several match the last wins, and when
        // none does listed stays null and the expected text becomes 最新开服:null:00. An opentime of
        // 10:00 would be expected as 最新开服:10:00:00.
        JSONArray today = new JSONObject(new String(fetch("http://www.rebate-server.example/Api.php/Home/Game/openToday?aString=1"),
                StandardCharsets.UTF_8)).getJSONArray("data");
        String listed = null;
        for (int i = 0; i < today.length(); i++) {
            if (server.equals(today.getJSONObject(i).getString("servername"))) {
                listed = today.getJSONObject(i).getString("opentime");
            }
        }
        assertEquals("最新开服:" + listed + ":00", ((TextView) content.findViewById(R.id.tv_opentime)).getText().toString());
        assertEquals("星河传说VIP等级充值表", ((TextView) content.findViewById(R.id.tv_game_vip)).getText().toString());
        // The VIP link must open a page titled Vip介绍 whose WebView loads the Intent's url extra.
        content.findViewById(R.id.about_vip).performClick();
        assertWebPage(next(), "Vip介绍");
        ViewGroup others = content.findViewById(R.id.home_gridview);
        // The other-games grid must reach six entries; tapping the second must open another
        // details screen and finish this one.
        until(() -> others.getChildCount() > 0 && ((ViewGroup) others.getChildAt(0)).getChildCount() == 6);
        ((ViewGroup) others.getChildAt(0)).getChildAt(1).performClick();
        Intent other = next();
        assertOpens(AppContentActivity.class, other);
        assertTrue(content.isFinishing());
    }

    // pictures full-screen

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decode as on a phone
    public void screenshotOpensFullScreenViewer() throws Exception {
        AppContentActivity content = open(AppContentActivity.class, new Intent().putExtra("appId", "101"));
        ViewGroup shots = content.findViewById(R.id.content_details_image_listview);
        // Waits for three screenshots and taps the middle one, so the viewer opens on it and the
        // indicator reads 2/3, a one-based index over the count.
        until(() -> shots.getChildCount() > 0 && ((ViewGroup) shots.getChildAt(0)).getChildCount() == 3);
        ((ViewGroup) shots.getChildAt(0)).getChildAt(1).performClick();
        Intent intent = next();
        ImgScannActivity viewer = open(ImgScannActivity.class, intent);
        TextView indicator = viewer.findViewById(R.id.img_scann_indicator_tv);
        assertEquals("2/3", indicator.getText().toString());
        ViewPager pager = viewer.findViewById(R.id.img_scann_viewpager);
        // Selecting the last page updates the indicator at once; the page's ImageView is then
        // checked against the third URL from the Intent by middle-pixel colour through untilShows.
        pager.setCurrentItem(2);
        assertEquals("3/3", indicator.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
        untilShows((ImageView) page.getView(), intent.getStringArrayListExtra("imageUrls").get(2));
    }

    // recently updated games

    @Test
    public void recentlyUpdatedList() {
        // The update list must fill and its first row must open matching details.
        listOpensDetails(open(UpdataGameActivity.class, new Intent()).findViewById(R.id.pull_refresh_list));
    }

    // the open-server schedule

    @Test
    public void openServerTabs() {
        // Only https reaches the backend here, so the three lists fill only if the screen requests
        // them over https.
        httpsOnly();
        OpenServiceActivity open = open(OpenServiceActivity.class, new Intent());
        ListView[] days = tabLists(open.getWindow().getDecorView(), R.id.tv_detailed, R.id.tv_recharge, R.id.tv_history);
        // Takes the first ten characters of each list's first row time, its yyyy-MM-dd date: the
        // first tab must show today, the second tomorrow, and the history tab an earlier day,
        // which compareTo can test because equal-length ISO dates sort the same as text.
        String[] dates = new String[days.length];
        for (int i = 0; i < days.length; i++) {
            View row = days[i].getAdapter().getView(days[i].getHeaderViewsCount(), null, days[i]);
            dates[i] = ((TextView) row.findViewById(R.id.home_item_time)).getText().toString().substring(0, 10);
        }
        LocalDate today = LocalDate.now();
        assertEquals(today.toString(), dates[0]);
        assertEquals(today.plusDays(1).toString(), dates[1]);
        assertTrue(dates[2].compareTo(today.toString()) < 0);
        listOpensDetails(days[2]);
    }

    // rebate activities

    @Test
    public void rebateActivityOpensItsArticle() {
        // The first rebate row must open a page titled 活动介绍 whose url extra contains
        // articleshow?aString=.
        RebateMainActivity rebates = open(RebateMainActivity.class, new Intent());
        ListView list = rebates.findViewById(R.id.pull_refresh_list);
        until(() -> rows(list) > 0);
        Intent article = tapRow(list, 0);
        assertTrue(article.getStringExtra("url").contains("articleshow?aString="));
        assertWebPage(article, "活动介绍");
    }

    // a curated list

    @Test
    public void curatedListFromHomeTileFour() {
        // Tile four on the home header starts NewGameActivity with the Intent it builds, and that
        // list's first row must open details.
        MainActivity main = open(MainActivity.class, new Intent());
        ListView home = main.findViewById(R.id.list_remen);
        until(() -> rows(home) == 5);
        home.getAdapter().getView(1, null, home).findViewById(R.id.tab_recommend_function_four).performClick();
        NewGameActivity curated = open(NewGameActivity.class, next());
        listOpensDetails(curated.findViewById(R.id.pull_refresh_list));
    }

    // one category's games

    @Test
    public void categoryList() {
        // Category 10 is opened with both extras; after its first row opens details, its list must
        // hold exactly two rows.
        CategoryActivity category = open(CategoryActivity.class,
                new Intent().putExtra("styleId", "10").putExtra("styleName", "单机游戏"));
        ListView list = category.findViewById(R.id.pull_refresh_list);
        listOpensDetails(list);
        assertEquals(2, rows(list));
    }

    // details, rebate activities, curated and category lists without the backend: a first page shows the error, a later page stops loading more

    @Test
    public void failedRequestsShowTheErrorOrStopLoadingMore() {
        // Unreachable from the start, the details and rebate screens must show the error layout.
        // The two list screens load their first page while reachable; each then taps load-more
        // while unreachable, the footer must return to 查看更多, and reachability is restored before
        // the next screen.
        unreachable();
        AppContentActivity details = open(AppContentActivity.class, new Intent().putExtra("appId", "101"));
        until(() -> showsError(details.getWindow().getDecorView()));
        RebateMainActivity rebates = open(RebateMainActivity.class, new Intent());
        until(() -> showsError(rebates.getWindow().getDecorView()));
        reachable();
        Activity[] lists = {open(CategoryActivity.class, new Intent().putExtra("styleId", "10").putExtra("styleName", "单机游戏")),
                open(NewGameActivity.class, new Intent().putExtra("url", "https://www.rebateportal.example/Api.php/Home/Game/goodgame").putExtra("name", "精品推荐"))};
        for (Activity screen : lists) {
            ListView list = screen.findViewById(R.id.pull_refresh_list);
            until(() -> rows(list) > 0);
            unreachable();
            TextView footer = loadMore(list);
            until(() -> footer.getText().toString().equals("查看更多"));
            reachable();
        }
    }

    // the category overview

    @Test
    public void categoryOverviewStrips() {
        // Waits for five category rows; the first row's horizontal RecyclerView has no children
        // until measured and laid out, so it is measured and given a 480 by 200 box before its
        // first item's image is tapped.
        ListView categories = tabPage(R.id.tab_three, CategoryFragment.class).findViewById(R.id.pull_refresh_list);
        until(() -> rows(categories) == 5);
        View row = categories.getAdapter().getView(categories.getHeaderViewsCount(), null, categories);
        RecyclerView strip = row.findViewById(R.id.id_recyclerview_horizontal);
        strip.measure(0, 0);
        strip.layout(0, 0, 480, 200);
        strip.getChildAt(0).findViewById(R.id.ItemImage).performClick();
        assertOpens(AppContentActivity.class, next());
        // The row's all link must open CategoryActivity, whose list in turn must open details.
        row.findViewById(R.id.tv_cate_all).performClick();
        Intent all = next();
        assertOpens(CategoryActivity.class, all);
        listOpensDetails(open(CategoryActivity.class, all).findViewById(R.id.pull_refresh_list));
    }

    // leaderboards

    @Test
    public void leaderboardsWithRankBadges() {
        // The top list is waited on again for more than three rows because tabLists needs only
        // one; rank 1 must carry a badge background and rank 4 none, and the third tab's list must
        // open details.
        View board = tabPage(R.id.tab_two, LeaderboardFragment.class);
        ListView[] ranks = tabLists(board, R.id.tv_1, R.id.tv_2, R.id.tv_3);
        ListView top = ranks[0];
        until(() -> rows(top) > 3);
        TextView first = top.getAdapter().getView(top.getHeaderViewsCount(), null, top).findViewById(R.id.rank_item_number_tv);
        TextView fourth = top.getAdapter().getView(top.getHeaderViewsCount() + 3, null, top).findViewById(R.id.rank_item_number_tv);
        assertEquals("1", first.getText().toString());
        assertTrue(first.getBackground() != null);
        assertEquals("4", fourth.getText().toString());
        assertEquals(null, fourth.getBackground());
        listOpensDetails(ranks[2]);
    }
}
