/*
 * Lists games whose servers open today, fetched page by page from a JSON endpoint, and opens a
 * detail screen when a game is tapped. Nothing is loaded until the fragment first becomes visible.
 * From then on, setData turns each response into GameInfo objects. For page 1 it attaches a new
 * OpenAdapter; for later pages it passes the new batch to the existing adapter. The page counter,
 * the accumulated appLists and the throttle time stamp are shared by setData, the RefreshListview
 * load callbacks and the reload button of LoadDataErrorLayout.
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

/**
 * 今日开服
 */
public class TodayFragment extends Fragment implements RefreshListview.IListViewListener, LoadDataErrorLayout.IReLoadBtnListener {

    /**
     * Inflated once and kept across view re-creation, so the list, adapter and error layout inside
     * it survive when the fragment's view is rebuilt.
     */
    View layout;
    RefreshListview listview;
    /**
     * Page number sent as the aString query parameter. It starts at 1, becomes 2 after the first
     * successful load and goes up by one after each later successful load.
     */
    int page = 1;
    /**
     * Holds only the games parsed from the most recent successful response; setData replaces it
     * with a fresh list on every success.
     */
    List<GameInfo> appList = new ArrayList<>();

    OpenAdapter adapter;
    private LoadDataErrorLayout errorLayout;
    /**
     * Collects every game loaded so far; this list is the one handed to the adapter built for page
     * 1.
     */
    List<GameInfo> appLists = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only when layout is null lets the same view tree be returned on every
        // onCreateView call.
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_today, container, false);

        }
        // An Android View can have only one parent, so the cached layout is detached from any
        // previous container before it is returned; adding it again while it still has a parent
        // would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent != null) {
            parent.removeView(layout);
        }

        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // Only pull-up loading is enabled here (auto-load and pull-load on, pull-refresh off), so
        // onLoadMore is the usual way new pages arrive.
        listview = (RefreshListview) layout.findViewById(R.id.pull_refresh_list);
        listview.setListViewListener(this);
        listview.setAutoLoadEnable(true);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(false);
        errorLayout = (LoadDataErrorLayout) layout.findViewById(R.id.load_data_error_layout);
        errorLayout.setReLoadBtnListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item comes from the adapter via getItemAtPosition, and only its game
                // id is passed to AppContentActivity, under the key "appId".
                GameInfo app = (GameInfo) parent.getItemAtPosition(position);
                Intent intent = new Intent(getContext(), AppContentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("appId", app.getGame_id());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * Ensures the first load runs once, the first time the fragment becomes visible; later
     * visibility changes do not fetch again.
     */
    boolean isFirst = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirst) {
            isFirst = false;
            setData();
        }

    }

    private void setData() {
        // The request carries the current page and the app's version code; the callback below runs
        // once the request completes.
        HttpManger.getInstance().getUrl("https://www.rebate-server.example/Api.php/Home/Game/openToday?aString=" + page + "&vString=" + AppUtils.getVersionCode(getActivity()), new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // The "error" field decides the branch: 0 means data is present to parse; any
                    // other value is treated as no data for this page.
                    int code = json.getInt("error");
                    if (code == 0) {
                        appList = new ArrayList<>();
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
                            open.setRebate_info(object.getString("rebate_info"));
                            open.setHas_vip(object.getString("has_vip"));
                            // Each download URL is passed through Html.fromHtml so that HTML
                            // entities in the JSON string become plain text, for example "&amp;"
                            // becomes "&".
                            JSONArray array_down_urls = object.getJSONArray("game_down_url");
                            String[] s = new String[array_down_urls.length()];
                            for (int j = 0; j < array_down_urls.length(); j++) {
                                s[j] = Html.fromHtml(array_down_urls.getString(j)).toString();
                            }
                            open.setGame_down_url(s);
                            // Channel downloads are optional: if "qudao_down" is missing or
                            // malformed, this inner catch swallows the error and only the channel
                            // list of this game stays unset.
                            try {
                                JSONArray qudao_down = object.getJSONArray("qudao_down");
                                if (!OtherUtils.isEmpty(qudao_down)) {
                                    List<GameInfo> qudaoList = new ArrayList<>();
                                    for (int j = 0; j < qudao_down.length(); j++) {
                                        JSONObject qudaoObject = qudao_down.getJSONObject(j);
                                        GameInfo qudaoDown = new GameInfo();
                                        qudaoDown.setGame_md5(qudaoObject.getString("down_md5"));
                                        qudaoDown.setGame_down_url(new String[]{qudaoObject.getString("down_url")});
                                        qudaoDown.setGame_id(qudaoObject.getString("down_id"));
                                        qudaoDown.setGame_package(qudaoObject.getString("down_package"));
                                        // Size, icon and the name prefix come from the parent
                                        // game. For example, game_name "Hero" with down_name "X"
                                        // gives the channel entry the name "HeroX".
                                        qudaoDown.setGame_size(object.getString("game_size"));
                                        qudaoDown.setGame_version(qudaoObject.getString("down_version"));
                                        qudaoDown.setGame_name(object.getString("game_name") + qudaoObject.getString("down_name"));
                                        qudaoDown.setGamechannel(qudaoObject.getString("down_name"));
                                        qudaoDown.setGame_icon(object.getString("game_icon"));
                                        qudaoList.add(qudaoDown);
                                    }
                                    open.setQudao_down(qudaoList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // These reads happen outside the inner try, so if any field is
                            // missing, the outer catch ends the whole parse and shows the error
                            // layout.
                            open.setHad_gift(object.getInt("had_gift"));
                            open.setUpdata_time(object.getString("update_time"));
                            open.setGame_version(object.getString("new_version"));
                            appList.add(open);
                        }
                        appLists.addAll(appList);
                        // On page 1 a new adapter is built over the accumulated appLists; on later
                        // pages only the freshly parsed batch is passed to setList. Both paths
                        // call stopLoadMore so the list footer stops showing a load in progress.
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
                        // With a non-zero code, a first page shows the error layout. A later page
                        // instead shows a toast and turns off auto-load and pull-load, so the list
                        // stops asking for more pages.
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
            public void onFailure(String errorID) {
                // Transport failures show the error layout with argument 1, while parse or
                // empty-first-page cases above use 3.
                errorLayout.showNetErrorLayout(1);
            }
        });
    }

    @Override
    public void onResume() {
        // Redraws the rows when the fragment returns to the foreground, but only once an adapter
        // has been created by a first successful load.
        if (!OtherUtils.isEmpty(adapter)) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Time of the last request started from onRefresh or onLoadMore; it starts at 0, so the first
     * call always passes the one-second check.
     */
    private long time;

    @Override
    public void onRefresh() {
        // Requests closer than 1000 ms apart are dropped. For example, a call at 5000 ms after
        // another at 4600 ms gives 400, so it is ignored; a call at 5200 ms gives 600 and is also
        // ignored, since time is updated only when a request actually starts.
        if (System.currentTimeMillis() - time > 1000) {
            page = 1;
            setData();
            time = System.currentTimeMillis();
            listview.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (System.currentTimeMillis() - time > 1000) {
            setData();
            time = System.currentTimeMillis();
        } else {
            listview.stopLoadMore();
        }
    }

    @Override
    public void clickRefresh() {
        // Called from the error layout's reload button; it retries with the current page value,
        // which is still the one that failed.
        setData();
    }
}
