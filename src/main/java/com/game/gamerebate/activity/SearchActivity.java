/*
 * Provides a game search screen: while the box is empty it shows a grid of default games fetched
 * from the server, and as the user types it queries the server on each text change and lists the
 * matching games. initView wires a text watcher that chooses between searchText and initData. Both
 * fetch asynchronously, and on success they switch which of the list, the grid and the hot-search
 * section is visible. Each reply handler first rechecks the current box text, so a late reply for
 * outdated input cannot overwrite the screen.
 */
package com.game.gamerebate.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.gamerebate.R;
import com.game.gamerebate.adapter.GameInfoNewAdapter;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.OtherUtils;
import com.game.gamerebate.view.GridHorizontalScrollView;
import com.game.gamerebate.view.LoadDataErrorLayout;
import com.game.gamerebate.view.RefreshListview;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends Activity {
    private LinearLayout hot_search_main_layout;
    private GridHorizontalScrollView home_gridview;
    private GameInfoNewAdapter adapter;
    private LoadDataErrorLayout loadLayout;
    /**
     * Default games parsed by initData for the grid; each successful load replaces it with a new
     * list.
     */
    private List<GameInfo> list;
    /**
     * Results of the latest accepted search; every reply builds a new list and a new adapter, so
     * nothing from an earlier search carries over.
     */
    private List<GameInfo> gameInfos;
    private EditText search_main_search_tv;
    private TextView search_head_text_tv;
    private RefreshListview listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call and
        // the system bar setup come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initSystemBar();
        setContentView(R.layout.activity_search);
        // Views are looked up before the first request starts, because the reply handlers use
        // these fields directly.
        initView();
        initData();
        // Resizes the layout around the keyboard and asks for the keyboard on entry, since the
        // screen opens for typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }

    /**
     * On KitKat and later the status bar is made translucent so the tint view from
     * SystemBarTintManager shows behind it; on older versions only the tint calls run.
     */
    private void initSystemBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);

        }
        //通知栏
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        //激活状态栏设置
        tintManager.setStatusBarTintEnabled(true);
        //设置一个颜色给系统栏
        tintManager.setStatusBarTintResource(R.color.black_202928);

    }

    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags intact; the
     * only caller runs it behind a KitKat check.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initView() {
        loadLayout = (LoadDataErrorLayout) findViewById(R.id.load_data_error_layout);
        listView = (RefreshListview) findViewById(R.id.pull_refresh_list);
        // The list only shows one-shot results here, so auto-load, pull-to-load and
        // pull-to-refresh are all turned off.
        listView.setAutoLoadEnable(false);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        home_gridview = (GridHorizontalScrollView) findViewById(R.id.home_gridview);
        search_head_text_tv = (TextView) findViewById(R.id.search_head_text_tv);
        hot_search_main_layout = (LinearLayout) findViewById(R.id.hot_search_main_layout);
        search_head_text_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search_main_search_tv = (EditText) findViewById(R.id.search_main_search_tv);
        search_main_search_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on every edit, so each keystroke sends a request, and replies can come back out
            // of order; that is why both reply handlers recheck the box text. A cleared box, or
            // one holding only spaces because the text is trimmed, reloads the default games
            // instead of searching.
            @Override
            public void afterTextChanged(Editable s) {
                String keyValue = search_main_search_tv.getText().toString().trim();
                if (!OtherUtils.isEmpty(keyValue)) {
                    searchText(keyValue);
                } else {
                    initData();
                }
            }
        });
    }

    /**
     * Queries the server for the keyword with the app version code appended. The keyword is
     * URI-encoded so spaces and non-ASCII text survive in the query string. An error code of "0"
     * fills the list with parsed GameInfo items; any other code shows the load-error layout.
     */
    private void searchText(String keyValue) {
        HttpManger.getInstance().getUrl("https://www.app-server.example/Api.php/Home/Game/search" + "?aString=1&bString=" + Uri.encode(keyValue)+"&vString="+AppUtils.getVersionCode(this), new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                // 输入已变,丢弃旧关键字的结果
                if (!keyValue.equals(search_main_search_tv.getText().toString().trim())) {
                    // Example: typing "a" then "ab" sends two requests; if the "a" reply arrives
                    // when the box already reads "ab", it is dropped here and the "ab" results
                    // stay.
                    return;
                }
                // A missing or mistyped required field throws into the outer catch, which drops
                // the whole reply and leaves the views as they were.
                try {
                    JSONObject json = new JSONObject(result);
                    // The code is read as a string and compared with "0"; initData reads the same
                    // key as an int.
                    String code = json.getString("error");
                    if ("0".equals(code)) {
                        // Search mode: the result list replaces the default grid and the
                        // hot-search section.
                        listView.setVisibility(View.VISIBLE);
                        home_gridview.setVisibility(View.GONE);
                        hot_search_main_layout.setVisibility(View.GONE);
                        JSONArray array = json.getJSONArray("data");
                        gameInfos = new ArrayList<GameInfo>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            GameInfo opens = new GameInfo();
                            opens.setGame_id(object.getString("id"));
                            opens.setGame_icon(object.getString("game_icon"));
                            opens.setGame_name(object.getString("game_name"));
                            opens.setGame_style(object.getString("game_style"));
                            opens.setGame_size(object.getString("game_size"));
                            opens.setGame_about(object.getString("game_about"));
                            opens.setGame_package(object.getString("game_package"));
                            opens.setRebate_ratio(object.getString("rebate_ratio"));
                            opens.setRebate_style(object.getString("rebate_style"));
                            opens.setOnlinegame(object.getString("onlinegame"));
                            opens.setGame_status(object.getString("game_status"));
                            opens.setHad_gift(object.getInt("had_gift"));
                            opens.setUpdata_time(object.getString("update_time"));
                            opens.setGame_version(object.getString("new_version"));
                            opens.setRebate_info(object.getString("rebate_info"));
                            opens.setDown_num(object.getString("down_num"));
                            opens.setHas_vip(object.getString("has_vip"));
                            JSONArray array_down_urls = object.getJSONArray("game_down_url");
                            String[] strs = new String[array_down_urls.length()];
                            for (int j = 0; j < array_down_urls.length(); j++) {
                                // Html.fromHtml turns HTML entities in each URL into plain
                                // characters, for example &amp; into &, before the URL is stored.
                                strs[j] = Html.fromHtml(array_down_urls.getString(j)).toString();
                            }
                            opens.setGame_down_url(strs);
                            // Channel downloads are optional: this inner try lets a game without a
                            // usable qudao_down array still be added, just without a channel list.
                            try {
                                JSONArray qudao_down = object.getJSONArray("qudao_down");
                                if (!OtherUtils.isEmpty(qudao_down)) {
                                    List<GameInfo> qudaoList = new ArrayList<>();
                                    for (int j = 0; j < qudao_down.length(); j++) {
                                        JSONObject qudaoObject = qudao_down.getJSONObject(j);
                                        // Each channel becomes its own GameInfo with a single
                                        // download URL. Its size and icon come from the parent
                                        // game, and its name is the game name followed by the
                                        // channel's down_name.
                                        GameInfo qudaoDown = new GameInfo();
                                        qudaoDown.setGame_md5(qudaoObject.getString("down_md5"));
                                        String[] down_url = new String[1];
                                        down_url[0] = qudaoObject.getString("down_url");
                                        qudaoDown.setGame_down_url(down_url);
                                        qudaoDown.setGame_id(qudaoObject.getString("down_id"));
                                        qudaoDown.setGame_package(qudaoObject.getString("down_package"));
                                        qudaoDown.setGame_size(object.getString("game_size"));
                                        qudaoDown.setGame_version(qudaoObject.getString("down_version"));
                                        qudaoDown.setGame_name(object.getString("game_name") + qudaoObject.getString("down_name"));
                                        qudaoDown.setGamechannel(qudaoObject.getString("down_name"));
                                        qudaoDown.setGame_icon(object.getString("game_icon"));
                                        qudaoList.add(qudaoDown);
                                    }
                                    opens.setQudao_down(qudaoList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            gameInfos.add(opens);
                        }
                        // A fresh adapter is built for each reply rather than updating the old
                        // adapter's data.
                        adapter = new GameInfoNewAdapter(SearchActivity.this, gameInfos, listView);
                        listView.setAdapter(adapter);
                        loadLayout.hideLoadLayout();
                    } else {
                        // Any non-zero code hides the list, the grid and the hot-search section,
                        // so only the load layout's error view remains.
                        loadLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        home_gridview.setVisibility(View.GONE);
                        hot_search_main_layout.setVisibility(View.GONE);
                        loadLayout.showNetErrorLayout(4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorID) {

            }
        });
    }

    /**
     * Fetches the default game set for the empty-search state, sending only the app version code.
     * It runs once at startup and again whenever the box is cleared, and on success it switches
     * the screen back to grid mode.
     */
    private void initData() {
        HttpManger.getInstance().getUrl("https://www.app-server.example/Api.php/Home/Game/searchDefault" + "?vString=" + AppUtils.getVersionCode(this), new HttpCallBackInterface() {

            @Override
            public void onSuccess(String result) {
                // 已输入关键字时不再显示热门游戏
                if (!OtherUtils.isEmpty(search_main_search_tv.getText().toString().trim())) {
                    // Example: the user clears the box, then types "x" before this reply returns;
                    // the reply is ignored and the "x" results stay visible.
                    return;
                }
                try {
                    JSONObject objects = new JSONObject(result);
                    // The code is parsed as an int, so a non-numeric value throws into the catch
                    // below; any code other than 0 leaves the screen unchanged.
                    int code = objects.getInt("error");
                    if (code == 0) {
                        listView.setVisibility(View.GONE);
                        home_gridview.setVisibility(View.VISIBLE);
                        hot_search_main_layout.setVisibility(View.VISIBLE);
                        list = new ArrayList<GameInfo>();
                        JSONArray array = objects.getJSONArray("data");
                        // Only the fields the grid shows are read; each one is required, so one
                        // missing field aborts the whole list.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            GameInfo gameInfo = new GameInfo();
                            gameInfo.setGame_id(object.getString("id"));
                            gameInfo.setGame_name(object.getString("game_name"));
                            gameInfo.setGame_size(object.getString("game_size"));
                            gameInfo.setGame_icon(object.getString("game_icon"));
                            gameInfo.setRebate_info(object.getString("rebate_info"));
                            gameInfo.setDown_num(object.getString("down_num"));
                            list.add(gameInfo);
                        }
                        home_gridview.setDatasearch(SearchActivity.this,null,list);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorID) {

            }
        });

    }

}
