/*
 * Loads a ranking of games page by page from the rank endpoint into a list, and opens a game's
 * detail screen on tap. The layout is inflated once and reattached on later view creations.
 * initView wires the list and the error layer once the activity exists, and the first fetch runs
 * when the fragment first becomes visible. setData posts the page, getJsonData parses each game
 * into appList, and the reply handler merges the page into appLists and advances page. Refresh,
 * load-more and the reload button all call setData; refresh and load-more share a one-second
 * throttle.
 */
package com.game.gamerebate.fragment.bangdan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.activity.AppContentActivity;
import com.game.gamerebate.adapter.LeaderboardAdapter;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.OtherUtils;
import com.game.gamerebate.view.LoadDataErrorLayout;
import com.game.gamerebate.view.RefreshListview;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangXiaoFragment extends Fragment implements RefreshListview.IListViewListener,LoadDataErrorLayout.IReLoadBtnListener {
    /**
     * Stays null until the first page succeeds, then serves every later page.
     */
    LeaderboardAdapter adapter;
    RefreshListview listview;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the stored view keeps the list and loaded rows across view recreation.
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_paihang, container, false);
        }
        // Removes the reused view from any old parent, since a view cannot be added to a second
        // parent while still attached.
        ViewGroup viewGroup = (ViewGroup) layout.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(layout);
        }
        return layout;
    }

    View layout;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // onCreateView has already run, so the lookups inside initView find the inflated layout.
        initView();

    }

    private LoadDataErrorLayout errorLayout;

    private void initView() {
        listview = layout.findViewById(R.id.pull_refresh_list);
        listview.setListViewListener(this);
        // Only load-more is enabled; pull-to-refresh stays off, and an end-of-list reply later
        // disables load-more too.
        listview.setAutoLoadEnable(true);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(false);
        // 加载数据有误的图层设置
        errorLayout = layout.findViewById(R.id.load_data_error_layout);
        // 设置重新加载按钮的监听器
        errorLayout.setReLoadBtnListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows hold GameInfo objects; the detail screen receives the game id as "appId".
                GameInfo gameInfo = (GameInfo) parent.getItemAtPosition(position);
                Intent intent = new Intent(getContext(), AppContentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("appId", gameInfo.getGame_id());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Cleared on the first visible call so that only one automatic load happens.
     */
    boolean isFirst = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first fetch waits until the user can see the fragment.
        if (isVisibleToUser && isFirst) {
            isFirst = false;
            setData();
        }
    }

    /**
     * Next page to request: 1 at start, 2 after the first success, then one more after each later
     * success.
     */
    int page = 1;


    private void setData() {
        // Posts the page in "cString" and the version code in "vString"; the reply's "error" field
        // selects between the data path and the end-of-list path.
        HttpManger.getInstance().post("https://www.rebate-api.example/Api.php/Home/Rank/rank", new HttpCallBackInterface() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject object = new JSONObject(s);
                            int error = object.getInt("error");

                            if (error == 0) {
                                // Replaced for each reply, so appList holds one page while
                                // appLists accumulates all pages.
                                appList = new ArrayList<GameInfo>();
                                errorLayout.hideLoadLayout();
                                JSONArray jsonArray = object.getJSONArray("data");
                                getJsonData(jsonArray);

                                // Example: after three pages of 10 games each, appLists holds 30
                                // and appList holds the last 10.
                                appLists.addAll(appList);
                                // Page 1 creates the adapter from appLists; later pages pass only
                                // the new items to setList.
                                if (page == 1) {
                                    adapter = new LeaderboardAdapter(getContext(), appLists, listview);
                                    listview.setAdapter(adapter);
                                    page = 2;
                                    listview.stopLoadMore();
                                } else {
                                    adapter.setList(appList);
                                    page = page + 1;
                                    listview.stopLoadMore();
                                }
                            } else {
                                // An error reply on page 1 shows the error layer; on later pages
                                // it means no more data, so both load modes are turned off.
                                if (page == 1) {
                                    errorLayout.showNetErrorLayout(3);
                                } else {
                                    Toast.makeText(getContext(), "没有更多数据啦~~", Toast.LENGTH_SHORT).show();
                                    listview.stopLoadMore();
                                    listview.setAutoLoadEnable(false);
                                    listview.setPullLoadEnable(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            errorLayout.showNetErrorLayout(3);
                        }
                    }

                    @Override
                    public void onFailure(String s) {
                        // A request failure shows code 1, unlike the code 3 used for error
                        // replies, and ends the loading state.
                        errorLayout.showNetErrorLayout(1);
                        listview.stopLoadMore();
                    }
                },
                "aString", "3",
                "bString", "1",
                "cString", "" + page,
                "vString", AppUtils.getVersionCode(getContext()) + ""
        );
    }


    List<GameInfo> appList = new ArrayList<>();
    List<GameInfo> appLists = new ArrayList<>();

    /**
     * Appends one GameInfo per element to appList; any missing required field throws and fails the
     * whole page.
     */
    private void getJsonData(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            GameInfo gameInfo = new GameInfo();

            gameInfo.setGame_id(jsonObject.getString("id"));
            gameInfo.setGame_icon(jsonObject.getString("game_icon"));
            gameInfo.setGame_name(jsonObject.getString("game_name"));
            gameInfo.setGame_style(jsonObject.getString("game_style"));
            gameInfo.setGame_size(jsonObject.getString("game_size"));
            gameInfo.setGame_about(jsonObject.getString("game_about"));
            gameInfo.setGame_package(jsonObject.getString("game_package"));
            gameInfo.setRebate_ratio(jsonObject.getString("rebate_ratio"));
            gameInfo.setRebate_style(jsonObject.getString("rebate_style"));
            gameInfo.setOnlinegame(jsonObject.getString("onlinegame"));
            gameInfo.setUpdata_time(jsonObject.getString("update_time"));
            gameInfo.setGame_version(jsonObject.getString("new_version"));
            gameInfo.setGame_status(jsonObject.getString("game_status"));
            gameInfo.setDown_num(jsonObject.getString("down_num"));
            gameInfo.setHas_vip(jsonObject.getString("has_vip"));
            gameInfo.setRebate_info(jsonObject.getString("rebate_info"));
            JSONArray array_down_urls = jsonObject.getJSONArray("game_down_url");
            String[] game_down_url = new String[array_down_urls.length()];
            for (int j = 0; j < array_down_urls.length(); j++) {
                // Html.fromHtml converts HTML entities in each URL to plain text.
                game_down_url[j] = Html.fromHtml(array_down_urls.getString(j)).toString();
            }
            gameInfo.setGame_down_url(game_down_url);
            gameInfo.setHad_gift(jsonObject.getInt("had_gift"));
            // A missing or malformed qudao_down is caught here, so the game is still added, just
            // without channel entries.
            try {
                JSONArray qudao_down = jsonObject.getJSONArray("qudao_down");
                if (!OtherUtils.isEmpty(qudao_down)) {
                    // Each channel entry borrows the parent's size and icon; its name joins the
                    // game name and down_name, e.g. "Game" and "X" give "GameX".
                    List<GameInfo> qudaoList = new ArrayList<>();
                    for (int j = 0; j < qudao_down.length(); j++) {
                        JSONObject qudaoObject = qudao_down.getJSONObject(j);
                        GameInfo qudaoDown = new GameInfo();
                        qudaoDown.setGame_md5(qudaoObject.getString("down_md5"));
                        String[] down_url = new String[1];
                        down_url[0] = qudaoObject.getString("down_url");
                        qudaoDown.setGame_down_url(down_url);
                        qudaoDown.setGame_id(qudaoObject.getString("down_id"));
                        qudaoDown.setGame_package(qudaoObject.getString("down_package"));
                        qudaoDown.setGame_size(jsonObject.getString("game_size"));
                        qudaoDown.setGame_version(qudaoObject.getString("down_version"));
                        qudaoDown.setGame_name(jsonObject.getString("game_name") + qudaoObject.getString("down_name"));
                        qudaoDown.setGamechannel(qudaoObject.getString("down_name"));
                        qudaoDown.setGame_icon(jsonObject.getString("game_icon"));
                        qudaoList.add(qudaoDown);
                    }
                    gameInfo.setQudao_down(qudaoList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            appList.add(gameInfo);
        }
    }

    @Override
    public void onResume() {
        // Redraws the rows when the screen returns; skipped before the first page creates the
        // adapter.
        if (!OtherUtils.isEmpty(adapter)) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }


    private long time;

    @Override
    public void onRefresh() {
        // The timestamp is shared with onLoadMore, so a refresh within one second of any request
        // is ignored.
        if (System.currentTimeMillis() - time > 1000) {
            // Page 1 makes the next success take the adapter-building branch.
            page = 1;
            setData();
            time = System.currentTimeMillis();
            // Called right after sending, before any reply arrives.
            listview.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Requests within one second are dropped, and their loading state is ended at once.
        if (System.currentTimeMillis() - time > 1000) {
            setData();
            time = System.currentTimeMillis();
        } else {
            listview.stopLoadMore();
        }
    }

    @Override
    public void clickRefresh() {
        // The reload button skips the throttle and requests the current page again.
        setData();
    }
}
