/*
 * Shows a paged list of games fetched from the server and opens AppContentActivity with a game's
 * id when its row is tapped. The first page is fetched the first time the fragment becomes
 * visible. More pages come from load-more on the list and from the error layout's reload button.
 * Every fetch goes through setData, whose callback parses the JSON into GameInfo objects, appends
 * them to appLists and either creates the adapter (page 1) or hands it the new batch. The `page`,
 * `appLists`, `adapter` and `time` fields are shared across these calls. The callback relies on
 * listview and errorLayout, which initView sets.
 */
package com.game.gamerebate.fragment;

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
import com.game.gamerebate.adapter.OpenAdapter;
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
import org.json.JSONObject;

public class HistoryFragment extends Fragment implements
        RefreshListview.IListViewListener,LoadDataErrorLayout.IReLoadBtnListener {
    RefreshListview listview;
    /**
     * Page number sent with the next request; it becomes 2 after the first successful page and
     * goes up by one after each later successful page.
     */
    int page = 1;
    OpenAdapter adapter;
    /**
     * Holds only the games parsed from the most recent successful response; it is replaced on each
     * success.
     */
    List<GameInfo> appList = new ArrayList<GameInfo>();
    /**
     * Accumulates every parsed page; the page-1 adapter is built on this list.
     */
    List<GameInfo> appLists = new ArrayList<GameInfo>();
    View layout;
    /**
     * Time in milliseconds of the last accepted refresh or load-more, used to drop repeated
     * triggers within 1000 ms.
     */
    private long time;
    private LoadDataErrorLayout errorLayout;

    /**
     * Makes the first fetch happen only on the first visibility change to true.
     */
    boolean needsInitialLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The root view is inflated once and reused when the fragment's view is created again.
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_today, container,
                    false);
        }

        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent != null) {
            parent.removeView(layout);
        }

        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here, so the network callbacks in setData can only touch listview
        // and errorLayout after this has run.
        initView();

    }


    /**
     * Pull-to-refresh is turned off while load-more (both pulled and automatic) is on, so paging
     * comes through onLoadMore.
     */
    private void initView() {
        listview = (RefreshListview) layout.findViewById(R.id.pull_refresh_list);
        listview.setListViewListener(this);
        listview.setAutoLoadEnable(true);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(false);

        errorLayout = (LoadDataErrorLayout) layout
                .findViewById(R.id.load_data_error_layout);
        errorLayout.setReLoadBtnListener(this);


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row item is the GameInfo held by the adapter; only its game id is passed on,
                // as the "appId" extra.
                GameInfo app = (GameInfo) parent.getItemAtPosition(position);
                Intent intent = new Intent(getContext(),AppContentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("appId",app.getGame_id());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Later visibility changes do not reload, because the flag is cleared before the first
        // fetch starts.
        if (isVisibleToUser && needsInitialLoad) {
            needsInitialLoad  = false;
            setData();
        }
    }

    /**
     * Requests the current page together with the app's version code; the callback parses the
     * result and advances or ends paging.
     */
    private void setData() {
        HttpManger.getInstance().getUrl(
                "https://www.rebate-host.example/Api.php/Home/Game/openYes?aString=" + page+"&vString="+ AppUtils.getVersionCode(getActivity()), new HttpCallBackInterface() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // Only an "error" value of 0 is treated as data; any other value goes
                            // to the end-of-data or error branch below.
                            int code = json.getInt("error");
                            if (code == 0) {
                                // A fresh list is used so that, on later pages, adapter.setList
                                // receives only this batch.
                                appList = new ArrayList<GameInfo>();
                                errorLayout.hideLoadLayout();
                                JSONArray array = json.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    GameInfo open = new GameInfo();
                                    open.setGame_id(object.getString("id"));
                                    open.setGame_icon(object.getString("game_icon"));
                                    open.setGame_name(object.getString("game_name"));
                                    open.setServer_name(object.getString("servername"));
                                    open.setOpen_time(object.getString("opentime"));
                                    open.setGame_style(object.getString("game_style"));
                                    open.setGame_size(object.getString("game_size"));
                                    open.setGame_package(object.getString("game_package"));
                                    open.setRebate_ratio(object.getString("rebate_ratio"));
                                    open.setRebate_style(object.getString("rebate_style"));
                                    open.setGame_status(object.getString("game_status"));
                                    open.setDown_num(object.getString("down_num"));
                                    open.setHas_vip(object.getString("has_vip"));
                                    open.setRebate_info(object.getString("rebate_info"));
                                    // game_down_url is required; if it is missing, a JSONException
                                    // reaches the outer catch and the whole page is dropped.
                                    JSONArray array_down_urls = object.getJSONArray("game_down_url");
                                    String s[] = new String[array_down_urls.length()];
                                    for (int j = 0; j < array_down_urls.length(); j++) {
                                        // fromHtml turns entity-escaped URLs back into plain text,
                                        // e.g. "&amp;" becomes "&".
                                        s[j] = Html.fromHtml(array_down_urls.getString(j)).toString();
                                    }
                                    open.setGame_down_url(s);
                                    // Channel downloads are optional; this inner try means a
                                    // missing or malformed qudao_down skips only this game's
                                    // channel list, not the page.
                                    try {
                                        JSONArray qudao_down = object.getJSONArray("qudao_down");
                                        if (!OtherUtils.isEmpty(qudao_down)){
                                            List<GameInfo> qudaoList = new ArrayList<>();
                                            for (int j = 0; j<qudao_down.length(); j++) {
                                                JSONObject qudaoObject = qudao_down.getJSONObject(j);
                                                GameInfo qudaoDown = new GameInfo();
                                                qudaoDown.setGame_md5(qudaoObject.getString("down_md5"));
                                                String down_url[] = new String[1];
                                                down_url[0] = qudaoObject.getString("down_url");
                                                qudaoDown.setGame_down_url(down_url);
                                                qudaoDown.setGame_id(qudaoObject.getString("down_id"));
                                                qudaoDown.setGame_package(qudaoObject.getString("down_package"));
                                                // Size and icon are taken from the parent game, and
                                                // the name joins the game name and channel name,
                                                // e.g. "Game" and "X" give "GameX".
                                                qudaoDown.setGame_size(object.getString("game_size"));
                                                qudaoDown.setGame_version(qudaoObject.getString("down_version"));
                                                qudaoDown.setGame_name(object.getString("game_name")+qudaoObject.getString("down_name"));
                                                qudaoDown.setGamechannel(qudaoObject.getString("down_name"));
                                                qudaoDown.setGame_icon(object.getString("game_icon"));
                                                qudaoList.add(qudaoDown);
                                            }
                                            open.setQudao_down(qudaoList);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // had_gift is read as an int, so a non-numeric value throws
                                    // and abandons the whole page.
                                    open.setHad_gift(object.getInt("had_gift"));
                                    open.setUpdata_time(object.getString("update_time"));
                                    open.setGame_version(object.getString("new_version"));
                                    appList.add(open);
                                }
                                // The new batch is appended to the accumulated list before the
                                // branch on the page number.
                                appLists.addAll(appList);
                                // Page 1 creates the adapter over appLists and moves to page 2;
                                // later pages pass only the batch to setList and increment, e.g.
                                // after pages 1 and 2 load, page is 3.
                                if (page == 1) {
                                    adapter = new OpenAdapter(getContext(), appLists);
                                    listview.setAdapter(adapter);
                                    page = 2;
                                    listview.stopLoadMore();
                                } else {
                                    adapter.setList(appList);
                                    page++;
                                    listview.stopLoadMore();
                                }
                            } else {
                                // On page 1 a non-zero code shows the error layout; on later pages
                                // it is read as "no more data", so load-more is disabled and no
                                // further page requests follow.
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
                            // Any parse failure shows the same error layout as a non-zero code on
                            // page 1.
                            e.printStackTrace();
                            errorLayout.showNetErrorLayout(3);
                        }
                    }

                    @Override
                    public void onFailure(String errorID) {
                        errorLayout.showNetErrorLayout(1);
                    }
                });

    }

    @Override
    public void onResume() {
        // The adapter is null until the first page loads, so this redraw only happens after that.
        if (!OtherUtils.isEmpty(adapter)) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Triggers within 1000 ms of the last one are ignored; stopRefresh runs right away rather
        // than after the response.
        if (System.currentTimeMillis() - time > 1000) {
            page = 1;
            setData();
            time = System.currentTimeMillis();
            listview.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // For example, a second trigger 600 ms after the first is dropped and only the load-more
        // indicator is stopped.
        if (System.currentTimeMillis() - time <= 1000) {
            listview.stopLoadMore();
            return;
        }
        setData();
        time = System.currentTimeMillis();
    }

    @Override
    public void clickRefresh() {
        // The reload button fetches the current page value without the 1000 ms throttle.
        setData();
    }
}
