/*
 * Shows the download manager's entries in a list, with a horizontal footer of recommended games
 * from the allplay API. getDownData takes the download list from DownloadService, drops entries
 * for this app's own package and attaches the list adapter. getDataDown fetches the
 * recommendations and removes any game whose package is already in that list. onResume and
 * isShowListView reload the adapter from DownloadManager and fetch the recommendations again, or
 * show error state 3 when there are no downloads.
 */
package com.game.gamerebate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.game.download.DownloadInfo;
import com.game.download.DownloadManager;
import com.game.download.DownloadService;
import com.game.gamerebate.R;
import com.game.gamerebate.adapter.DownGridViewAdapter;
import com.game.gamerebate.adapter.DownManageAdapter;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.view.HorizontalListView;
import com.game.gamerebate.view.LoadDataErrorLayout;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadActivity extends BaseActivity {
    private HorizontalListView home_gridview;
    /**
     * Recommended games shown in the footer; replaced on every successful fetch.
     */
    private List<GameInfo> allPlayList = new ArrayList<GameInfo>();
    DownGridViewAdapter viewAdapter;
    private ListView downloadList;
    /**
     * Assigned only when the manager has entries; getDataDown reads it, and every caller runs
     * after it has been assigned.
     */
    private List<DownloadInfo> list;
    private DownManageAdapter adapter;
    private View footview;
    private LoadDataErrorLayout load_data_error_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContextView(R.layout.activity_download);
        setColumnText("下载管理");
        initView();
        getDownData();

    }

    private void getDataDown() {
        String uri = "https://www.gamehost.example/Api.php/Home/Game/allplay?vString=" + AppUtils.getVersionCode(this);
        HttpManger.getInstance().getUrl(uri, new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("error");
                    if ("0".equals(code)) {
                        JSONArray array = json.getJSONArray("data");
                        allPlayList = new ArrayList<GameInfo>();
                        // Only the second element (index 1) of the data array is used for
                        // recommendations, with top style 2.
                        getJson(array.getJSONArray(1), 2, allPlayList);
                        // For each download, removes the first recommendation with the same
                        // package; break stops at one match. Example: downloads A and B with
                        // recommendations A, C, B leave C.
                        for (int j = 0; j < list.size(); j++) {
                            for (int i = 0; i < allPlayList.size(); i++) {
                                if (list.get(j).getPackagename().equals(allPlayList.get(i).getGame_package())) {
                                    allPlayList.remove(i);
                                    break;
                                }
                            }
                        }
                        // A new footer adapter is built on each fetch over the filtered list.
                        viewAdapter = new DownGridViewAdapter(DownloadActivity.this, allPlayList, DownloadActivity.this);
                        home_gridview.setAdapter(viewAdapter);
                        home_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // After a tap, the same filter runs again against list, the footer
                                // is redrawn, and isShowListView re-reads the manager.
                                for (int j = 0; j < list.size(); j++) {
                                    for (int i = 0; i < allPlayList.size(); i++) {
                                        if (list.get(j).getPackagename().equals(allPlayList.get(i).getGame_package())) {
                                            allPlayList.remove(i);
                                            break;
                                        }
                                    }
                                }
                                viewAdapter.notifyDataSetChanged();
                                isShowListView();
                            }
                        });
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
     * Appends a GameInfo for each object to the given list and returns that same list. A missing
     * key throws JSONException to the caller, which getDataDown catches and logs.
     */
    public List<GameInfo> getJson(JSONArray jsonArray, int topStyle, List<GameInfo> lists) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            GameInfo opens = new GameInfo();
            opens.setGame_id(jsonObject.getString("id"));
            opens.setGame_icon(jsonObject.getString("game_icon"));
            opens.setGame_name(jsonObject.getString("game_name"));
            opens.setGame_style(jsonObject.getString("game_style"));
            opens.setGame_size(jsonObject.getString("game_size"));
            opens.setGame_about(jsonObject.getString("game_about"));
            opens.setGame_package(jsonObject.getString("game_package"));
            opens.setRebate_ratio(jsonObject.getString("rebate_ratio"));
            opens.setRebate_style(jsonObject.getString("rebate_style"));
            opens.setGame_status(jsonObject.getString("game_status"));
            opens.setHas_vip(jsonObject.getString("has_vip"));
            JSONArray array = jsonObject.getJSONArray("game_down_url");
            String[] s = new String[array.length()];
            for (int j = 0; j < array.length(); j++) {
                s[j] = array.getString(j);
            }
            opens.setGame_down_url(s);
            opens.setTop_style(topStyle);
            lists.add(opens);
        }
        return lists;
    }

    public void getDownData() {
        // No downloads at all shows error state 3 and leaves the list without an adapter.
        if (DownloadService.getDownloadManager().getDownloadlist().size() == 0) {
            load_data_error_layout.showNetErrorLayout(3);
        } else {
            list = DownloadService.getDownloadManager().getDownloadlist();
            for (int i = 0; i < list.size(); i++) {
                // The i-- keeps the index on the element that moved into the removed slot, so
                // consecutive self entries are all removed.
                if ("com.game.gamerebate".equals(list.get(i).getPackagename())) {
                    list.remove(i--);
                } else {
                    // This branch runs for each entry that is kept, and each time it starts a
                    // fetch and builds a new adapter over list.
                    getDataDown();
                    adapter = new DownManageAdapter(DownloadActivity.this, list);
                    downloadList.setAdapter(adapter);
                    downloadList.setVisibility(View.VISIBLE);
                    load_data_error_layout.hideLoadLayout();
                }
            }
        }
    }

    private void initView() {
        downloadList = (ListView) findViewById(R.id.lv_download);
        // The footer is inflated with the application context and added before downloadList gets
        // any adapter.
        footview = View.inflate(getApplicationContext(), R.layout.home_listview_item5, null);
        home_gridview = (HorizontalListView) footview.findViewById(R.id.home_gridview);
        downloadList.addFooterView(footview);

        downloadList.setDividerHeight(1);
        // The footer starts with an adapter over the empty recommendation list until getDataDown
        // replaces it.
        viewAdapter = new DownGridViewAdapter(DownloadActivity.this, allPlayList, DownloadActivity.this);
        home_gridview.setAdapter(viewAdapter);

        load_data_error_layout = (LoadDataErrorLayout) findViewById(R.id.load_data_error_layout);

    }

    public void isShowListView() {
        // An adapter existing means getDownData found downloads earlier. The data is then
        // refreshed from the manager; otherwise the list is hidden and state 3 is shown.
        if (adapter != null && DownloadManager.getInstance().getDownloadlist().size() > 0) {
            adapter.initData(DownloadManager.getInstance().getDownloadlist());
            adapter.notifyDataSetChanged();
            if (viewAdapter != null) {
                // viewAdapter is set in initView, so in practice this always fetches again.
                getDataDown();
            }
        } else {
            downloadList.setVisibility(View.GONE);
            load_data_error_layout.setVisibility(View.VISIBLE);
            load_data_error_layout.showNetErrorLayout(3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first start this follows onCreate, which has already set adapter when downloads
        // existed.
        if (adapter != null && DownloadManager.getInstance().getDownloadlist().size() > 0) {
            adapter.initData(DownloadManager.getInstance().getDownloadlist());
            adapter.notifyDataSetChanged();
            if (viewAdapter != null) {
                getDataDown();
            }
        } else {
            downloadList.setVisibility(View.GONE);
            load_data_error_layout.setVisibility(View.VISIBLE);
            load_data_error_layout.showNetErrorLayout(3);
        }
    }
}
