/*
 * Shows the recharges the user can apply a rebate for. The list is fetched the first time the
 * fragment becomes visible, by posting the member id and account. The per-game recharge arrays in
 * the response are flattened into one row per recharge for GameRebateAdapter. The adapter is kept
 * in a field, so onResume can change one row's apply state from a position saved in shared
 * preferences. Refresh, load-more and the error layout's reload button all re-run the same
 * request.
 */
package com.game.gamerebate.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.gamerebate.R;
import com.game.gamerebate.adapter.GameRebateAdapter;
import com.game.gamerebate.application.App;
import com.game.gamerebate.entity.ApplyRebate;
import com.game.gamerebate.utils.OtherUtils;
import com.game.gamerebate.utils.SharedPreferencesUtils;
import com.game.gamerebate.view.LoadDataErrorLayout;
import com.game.gamerebate.view.RefreshListview;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 返利申请
 */

public class ApplicationRebateFragment extends Fragment implements RefreshListview.IListViewListener,LoadDataErrorLayout.IReLoadBtnListener{
    int page=1;
    private LoadDataErrorLayout errorLayout;
    /**
     * Kept across view recreation, so the inflated list and the adapter set on it are reused when
     * the fragment's view is rebuilt.
     */
    View layout;//布局
    RefreshListview listview;
    GameRebateAdapter adapter;
    /**
     * Time in milliseconds of the last accepted refresh or load-more, used to drop repeats within
     * one second.
     */
    private long time;
    /**
     * Cleared on the first visible hint, so setUserVisibleHint makes the request only once.
     */
    boolean needsLoad=true;
    List<ApplyRebate> rebate=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(layout==null){
            layout=inflater.inflate(R.layout.fragment_today, container,false);
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup)layout.getParent();
        if(parent!=null){
            parent.removeView(layout);
        }
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Pull refresh, pull load and auto load are all switched off here; the error layout's reload
     * button is wired to clickRefresh.
     */
    private void initView() {
        listview= (RefreshListview) layout.findViewById(R.id.pull_refresh_list);
        listview.setListViewListener(this);
        listview.setAutoLoadEnable(false);
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(false);
        errorLayout= (LoadDataErrorLayout) layout.findViewById(R.id.load_data_error_layout);
        errorLayout.setReLoadBtnListener(this);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive several times, for example each time the user pages back to this
        // tab; needsLoad is cleared before the request, so a second visible hint sends nothing.
        if(isVisibleToUser && needsLoad){
            needsLoad=false;
            setData();
        }
    }

    @Override
    public void onResume() {
        // Runs only once the adapter has been built, as checked with OtherUtils.isEmpty. A numeric
        // string stored under "position" picks one row and sets its can_apply to "2"; for example
        // "3" updates the fourth row. The key is then set to an empty string so the change is
        // applied once, and notifyDataSetChanged redraws the list whether or not a row changed.
        if(!OtherUtils.isEmpty(adapter)){
            if(!OtherUtils.isEmpty(SharedPreferencesUtils.getStringDate("position"))){
                adapter.getItem(Integer.valueOf(SharedPreferencesUtils.getStringDate("position"))).setCan_apply("2");
            }
            adapter.notifyDataSetChanged();
            SharedPreferencesUtils.setStringDate("position","");
        }
        super.onResume();
    }

    private void setData() {
        // The member id goes under "aString" and the account under "bString". An error value of
        // "0" means success; any other value shows the error layout with code 3.
        HttpManger.getInstance().post("https://www.rebate-server.example/Api.php/Home/Game/apply_rebate", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object=new JSONObject(result);
                    String error=object.getString("error");
                    if("0".equals(error)){
                        errorLayout.hideLoadLayout();
                        // Each recharge of each game becomes its own row, carrying the game's id,
                        // name, icon and jjw_id plus that recharge's fields; for example, two
                        // games with 3 and 1 recharges give 4 rows.
                        rebate=new ArrayList<>();
                        JSONArray array=object.getJSONArray("data");
                        for(int i=0;i<array.length();i++){
                            JSONObject game=array.getJSONObject(i);
                            JSONArray recharges=game.getJSONArray("recharge");
                            for(int j=0;j<recharges.length();j++){
                                JSONObject recharge=recharges.getJSONObject(j);
                            ApplyRebate applyRebate=new ApplyRebate();
                            // A missing key in one recharge drops only that row. A game without a
                            // "recharge" array throws to the outer catch instead, and the whole
                            // response is discarded.
                            try {
                                applyRebate.setId(game.getString("id"));
                                applyRebate.setGame_name(game.getString("game_name"));
                                applyRebate.setGame_icon(game.getString("game_icon"));
                                applyRebate.setJjw_id(game.getString("jjw_id"));
                                applyRebate.setPay_money(recharge.getString("pay_money"));
                                applyRebate.setPlayer_id(recharge.getString("player_id"));
                                applyRebate.setPay_day(recharge.getString("pay_day"));
                                applyRebate.setExpire_day(recharge.getString("expire_day"));
                                applyRebate.setCan_apply(recharge.getString("can_apply"));
                                applyRebate.setAway_apply(recharge.getString("away_apply"));
                                applyRebate.setSign(recharge.getString("sign"));
                                // "1" marks rows built from this list; ApplicationRecordFragment
                                // sets "0" for rows shown through the same adapter class.
                                applyRebate.setIsRecord("1");
                                rebate.add(applyRebate);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }}
                        }
                         // A new adapter is built on every successful load, so the list shows
                         // exactly the last response.
                         adapter=new GameRebateAdapter(getContext(),rebate);
                        listview.setAdapter(adapter);
                        listview.stopLoadMore();
                    }else {
                        errorLayout.showNetErrorLayout(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String errorID) {
                Log.e("errorID",errorID);
            }
        },"aString", App.getUserInfo().memberid,"bString", App.getUserInfo().userAccount);
    }
    //刷新
    @Override
    public void onRefresh() {
        // Throttle: a refresh within 1000 ms of the last accepted one is ignored. For example,
        // calls at t=0 and t=600 ms send one request, and a third at t=1200 ms sends another.
        // stopRefresh runs right after sending, not when the response arrives.
        listview.stopLoadMore();
        if(System.currentTimeMillis()-time>1000) {
            page=1;
            setData();
            time = System.currentTimeMillis();
            listview.stopRefresh();
        }
    }
    //加载更多
    @Override
    public void onLoadMore() {
        // Uses the same one-second window as onRefresh; the skipped branch still calls
        // stopLoadMore, so the footer does not stay in its loading state.
        if (System.currentTimeMillis() - time <= 1000) {
            listview.stopLoadMore();
        } else {
            setData();

            time = System.currentTimeMillis();
        }
    }
    @Override
    public void clickRefresh() {
        // Called by the error layout's reload button, and not throttled.
        setData();
    }

}
