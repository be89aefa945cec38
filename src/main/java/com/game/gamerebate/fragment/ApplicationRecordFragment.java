/*
 * Shows the user's past rebate applications as a paged list. The first visible hint starts the
 * first request. Each request posts the member id and the current page number, parses the records
 * into ApplyRebate rows marked as records, and appends them to the accumulated list behind
 * GameRebateAdapter. The field page drives the flow: page 1 builds the adapter, later pages extend
 * it, and a server error past page 1 is read as the end of the data and turns load-more off.
 * Refresh and the reload button reset page to 1.
 */
package com.game.gamerebate.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.adapter.GameRebateAdapter;
import com.game.gamerebate.application.App;
import com.game.gamerebate.entity.ApplyRebate;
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
 * 申请记录
 */

public class ApplicationRecordFragment extends Fragment implements RefreshListview.IListViewListener,LoadDataErrorLayout.IReLoadBtnListener{
    /**
     * Next page to request; it becomes 2 after the first success and grows by one with each later
     * page.
     */
    int page=1;
    private LoadDataErrorLayout errorLayout;
    View layout;//布局
    RefreshListview listview;
    GameRebateAdapter adapter;
    private long time;
    boolean needsLoad=true;
    /**
     * Rows of the latest response only.
     */
    List<ApplyRebate> rebate=new ArrayList<>();
    /**
     * All rows loaded so far; the adapter built on page 1 is given this list.
     */
    List<ApplyRebate> rebates=new ArrayList<>();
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

    private void initView() {
        listview= (RefreshListview) layout.findViewById(R.id.pull_refresh_list);
        listview.setListViewListener(this);
        // Load-more is enabled, so onLoadMore can request the following pages; pull refresh stays
        // off.
        listview.setAutoLoadEnable(true);
        listview.setPullLoadEnable(true);
        listview.setPullRefreshEnable(false);
        errorLayout= (LoadDataErrorLayout) layout.findViewById(R.id.load_data_error_layout);
        errorLayout.setReLoadBtnListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        });
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && needsLoad){
            needsLoad=false;
            setData();
        }
    }

    private void setData() {
        // The page number is sent as a string under "bString"; for example, the first load sends
        // "1" and the next sends "2".
        HttpManger.getInstance().post("https://www.rebate-server.example/Api.php/Home/User/apply_list", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                Log.e("result",result);
                try {
                    JSONObject object=new JSONObject(result);
                    String error=object.getString("error");
                    if("0".equals(error)){
                        errorLayout.hideLoadLayout();
                        rebate=new ArrayList<>();
                        JSONArray array=object.getJSONArray("data");
                        for(int i=0;i<array.length();i++){
                            JSONObject record=array.getJSONObject(i);
                            ApplyRebate applyRebate=new ApplyRebate();
                                // Only money, recharge time, game name and icon are read; isRecord
                                // "0" marks these as history rows for the shared adapter class.
                                applyRebate.setPay_money(record.getString("money"));
                                applyRebate.setPay_day(record.getString("recharge_time"));
                                applyRebate.setGame_name(record.getString("game_name"));
                                applyRebate.setGame_icon(record.getString("game_icon"));
                                applyRebate.setIsRecord("0");
                                rebate.add(applyRebate);
                        }
                        rebates.addAll(rebate);
                        // Page 1 creates the adapter over the accumulated list and sets page to 2.
                        // Later pages pass the new rows to adapter.setList and advance page, so
                        // the request after page 2 sends "3".
                        if(page==1) {
                            adapter = new GameRebateAdapter(getContext(), rebates);
                            listview.setAdapter(adapter);
                            page=2;
                            listview.stopLoadMore();
                        }else{
                            adapter.setList(rebate);
                            page++;
                            listview.stopLoadMore();
                        }
                    }else {
                        // A non-zero error on the first page shows the error layout with code 3.
                        // On a later page it is read as no more data: a toast is shown and both
                        // load-more switches are turned off.
                        if(page==1){
                            errorLayout.showNetErrorLayout(3);
                        }else{
                            Toast.makeText(getContext(),"没有更多数据啦~~",Toast.LENGTH_SHORT).show();
                            listview.stopLoadMore();
                            listview.setAutoLoadEnable(false);
                            listview.setPullLoadEnable(false);
                        }

                    }
                } catch (Exception e) {
                    // Parse errors and request failures also call stopLoadMore, so the footer does
                    // not keep spinning; parse errors show code 3 and request failures show code
                    // 1.
                    e.printStackTrace();
                    errorLayout.showNetErrorLayout(3);
                    listview.stopLoadMore();
                }
            }
            @Override
            public void onFailure(String errorID) {
                Log.e("errorID",errorID);
                errorLayout.showNetErrorLayout(1);
                listview.stopLoadMore();
            }
        },"aString", App.getUserInfo().memberid,"bString", page+"");
    }

    @Override
    public void onResume() {
        // Only redraws the rows already held; nothing is fetched here.
        if(!OtherUtils.isEmpty(adapter)){
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    //刷新
    @Override
    public void onRefresh() {
        // Accepted at most once per 1000 ms; the next request starts again from page 1.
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
        // Uses the same one-second throttle; a skipped call closes the footer.
        if (System.currentTimeMillis() - time <= 1000) {
            listview.stopLoadMore();
        } else {
            setData();

            time = System.currentTimeMillis();
        }
    }

    @Override
    public void clickRefresh() {
        // Reload from the error layout starts again at page 1, without the throttle.
        page=1;
        setData();
    }
}
