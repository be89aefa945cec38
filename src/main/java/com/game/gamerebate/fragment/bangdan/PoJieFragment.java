/*
 * Shows a paged ranking list of games fetched from a server, and opens a game's detail screen when
 * a row is tapped. The first request goes out the first time the fragment becomes visible. Later
 * pages load when the list asks for more through its listener callbacks. Each successful response
 * is parsed into GameInfo objects by getJsonData and appended to appLists, and page is advanced so
 * the next request asks for the following page. Errors either show the error layout or end further
 * loading, and that layout's reload button calls setData again.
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

/**
 * A simple {@link Fragment} subclass.
 */
public class PoJieFragment extends Fragment implements RefreshListview.IListViewListener, LoadDataErrorLayout.IReLoadBtnListener
{

    /**
     * Time in milliseconds of the last refresh or load-more request. It starts at 0, so the first
     * such call always passes the 1000 ms throttle.
     */
    private long time;
    /**
     * Next page to request. It becomes 2 after the first page arrives and grows by one after each
     * later successful page.
     */
    int page = 1;
    RefreshListview listview;
    /**
     * Inflated once and kept, so onCreateView returns the same view tree each time the view is
     * recreated.
     */
    View layout;
    LeaderboardAdapter adapter;
    /**
     * Holds only the items parsed from the latest response, because onSuccess replaces it before
     * each parse.
     */
    List<GameInfo> appList = new ArrayList<>();
    /**
     * Accumulates every page parsed so far. The adapter built for page 1 is given this list.
     */
    List<GameInfo> appLists = new ArrayList<>();

    private LoadDataErrorLayout errorLayout;

    /**
     * Cleared on the first visible call, so setUserVisibleHint starts the initial load only once.
     */
    boolean isFirst = true;

    public PoJieFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (layout == null)
            layout = inflater.inflate(R.layout.fragment_paihang, container, false);

        // A view can have only one parent, so the cached layout is detached from the container it
        // was added to before. If it stayed attached, the framework's addView would throw.
        ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent != null) {
            parent.removeView(layout);
        }
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView reads from layout, which onCreateView has already set by this point.
        initView();
    }

    private void initView() {
        listview = layout.findViewById(R.id.pull_refresh_list);
        listview.setListViewListener(this);
        listview.setAutoLoadEnable(true);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(false);

        //加载失败布局
        errorLayout = (LoadDataErrorLayout) layout.findViewById(R.id.load_data_error_layout);
        errorLayout.setReLoadBtnListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row's item is cast to GameInfo, and its game id is passed to
                // AppContentActivity under the key "appId".
                GameInfo app= (GameInfo) adapterView.getItemAtPosition(i);
                Intent intent=new Intent(getContext(),AppContentActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("appId",app.getGame_id());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The request is sent the first time the tab is shown, not when the fragment is created.
        if (isVisibleToUser && isFirst) {
            isFirst = false;
            setData();
        }
    }

    private void setData() {
        // page is turned into a string when the request is built, so page 3 is sent as "3". The
        // callback reads page again when the response arrives.
        HttpManger.getInstance().post("https://www.gamerebate.example/Api.php/Home/Rank/rank", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String str) {
                try {
                    JSONObject jsonObject=new JSONObject(str);
                    // getInt throws if "error" is missing, and the catch below turns that into the
                    // error layout.
                    int error= jsonObject.getInt("error");
                    if (error==0){
                        // A fresh list, so appList holds only this response's items before they
                        // are added to appLists.
                        appList=new ArrayList<GameInfo>();
                        errorLayout.hideLoadLayout();
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        getJsonData(jsonArray);
                        //相加
                        appLists.addAll(appList);

                        // On the first page, a new adapter is built over the accumulated appLists
                        // and page becomes 2. Later pages hand only the new batch to setList and
                        // add one to page. For example, pages 1, 2 and 3 succeeding leave page at
                        // 4.
                        if (page == 1) {
                            adapter = new LeaderboardAdapter(getContext(), appLists, listview);
                            listview.setAdapter(adapter);
                            page=2;
                            listview.stopLoadMore();
                        }else {
                            adapter.setList(appList);
                            page=page+1;
                            listview.stopLoadMore();
                        }

                    }else {
                        // A non-zero error on page 1 shows the error layout with code 3. On a
                        // later page it is treated as the end of the list: a "no more data" toast
                        // appears and both automatic and pull-up loading are switched off.
                        if (page == 1) {
                            errorLayout.showNetErrorLayout(3);
                        } else {
                            Toast.makeText(getContext(),"没有更多数据啦~~",Toast.LENGTH_SHORT).show();
                            listview.stopLoadMore();
                            listview.setAutoLoadEnable(false);
                            listview.setPullLoadEnable(false);
                        }

                    }

                } catch (Exception e) {
                    // Any parse failure, including a missing required field inside getJsonData,
                    // shows the error layout with code 3 whatever the page.
                    e.printStackTrace();
                    errorLayout.showNetErrorLayout(3);

                }

            }

            @Override
            public void onFailure(String errorNo) {
                // A request failure shows the error layout with code 1.
                errorLayout.showNetErrorLayout(1);

            }
        },"aString", "4","bString","1","cString",page+"","vString",AppUtils.getVersionCode(getContext())+"");

    }

    /**
     * Turns each element of the "data" array into a GameInfo and appends it to appList. Every
     * field read outside the inner try is required. If one is missing, a JSONException leaves this
     * method, and items already added never reach appLists, because onSuccess jumps to its catch
     * before addAll.
     */
    private void getJsonData(JSONArray jsonArray) throws JSONException {
        for (int i=0;i<jsonArray.length();i++){
            JSONObject jsonObject=jsonArray.getJSONObject(i);
            GameInfo gameInfo=new GameInfo();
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
            gameInfo.setRebate_info(jsonObject.getString("rebate_info"));
            gameInfo.setDown_num(jsonObject.getString("down_num"));
            gameInfo.setHas_vip(jsonObject.getString("has_vip"));

            JSONArray array_down_urls=jsonObject.getJSONArray("game_down_url");
            String[] down_urls=new String[array_down_urls.length()];
            for (int j=0;j<array_down_urls.length();j++){
                // Each download URL goes through Html.fromHtml so that HTML entities are decoded;
                // for example, "&amp;" becomes "&".
                down_urls[j] = Html.fromHtml(array_down_urls.getString(j)).toString();
            }
            gameInfo.setGame_down_url(down_urls);

            //渠道下载
            try {
                JSONArray qudao_down= jsonObject.getJSONArray("qudao_down");
                if(!OtherUtils.isEmpty(qudao_down)){
                    List<GameInfo> qudaoList= new ArrayList<GameInfo>();
                    for(int y=0;y<qudao_down.length();y++){
                        JSONObject qudaoObject=qudao_down.getJSONObject(y);
                        GameInfo qudaoDown=new GameInfo();
                        qudaoDown.setGame_md5(qudaoObject.getString("down_md5"));
                        String[] down_url={qudaoObject.getString("down_url")};
                        qudaoDown.setGame_down_url(down_url);
                        qudaoDown.setGame_id(qudaoObject.getString("down_id"));
                        qudaoDown.setGame_package(qudaoObject.getString("down_package"));
                        // Size and icon are copied from the parent game. The name is the game name
                        // followed by the channel's down_name, and the single channel URL is
                        // wrapped in a one-element array.
                        qudaoDown.setGame_size(jsonObject.getString("game_size"));
                        qudaoDown.setGame_version(qudaoObject.getString("down_version"));
                        qudaoDown.setGame_name(jsonObject.getString("game_name")+qudaoObject.getString("down_name"));
                        qudaoDown.setGamechannel(qudaoObject.getString("down_name"));
                        qudaoDown.setGame_icon(jsonObject.getString("game_icon"));
                        qudaoList.add(qudaoDown);
                    }
                    gameInfo.setQudao_down(qudaoList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Read after the channel block and outside its try, so a missing "had_gift" still
            // aborts the whole batch.
            gameInfo.setHad_gift(jsonObject.getInt("had_gift"));
            appList.add(gameInfo);
        }
    }

    @Override
    public void onResume() {
        //告知adapter更新数据
        if (!OtherUtils.isEmpty(adapter))
        adapter.notifyDataSetChanged();
        super.onResume();
    }


    @Override
    public void onRefresh() {
        // Calls within 1000 ms of the previous request are ignored. For example, with time at
        // 5000, a call at 5600 gives 600 and is dropped.
        if (System.currentTimeMillis() - time > 1000) {
            // Resetting to 1 makes onSuccess take its first-page branch.
            page = 1;
            setData();
            time = System.currentTimeMillis();
            // The refresh indicator stops right after the request is sent, without waiting for the
            // response.
            listview.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // page is not changed here, since onSuccess advances it. A throttled call still stops the
        // load-more indicator so that it does not keep spinning.
        if (System.currentTimeMillis() - time > 1000) {
            setData();
            time = System.currentTimeMillis();

        } else listview.stopLoadMore();
    }

    @Override
    public void clickRefresh() {
        // Retry from the error layout's reload button. It requests the current page, with no
        // throttle.
        setData();
    }
}
