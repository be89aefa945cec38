/*
 * Shows all games grouped by category, fetched in one GET request that carries device info and the
 * app version code in its query string. Each category in the response becomes a GameStyle holding
 * its own list of Stylegame entries, and the whole list goes to a new CategoryAdapter. Loading
 * starts when the fragment becomes visible, guarded by needsLoad and a connectivity check.
 * onActivityCreated also calls setUserVisibleHint(true) itself, so the load happens even when no
 * pager sends the hint. A header banner above the list opens RebateMainActivity, and the refresh
 * and load-more gestures are disabled because the data arrives in a single call.
 */
package com.game.gamerebate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.game.gamerebate.R;
import com.game.gamerebate.activity.RebateMainActivity;
import com.game.gamerebate.adapter.CategoryAdapter;
import com.game.gamerebate.entity.GameStyle;
import com.game.gamerebate.entity.Stylegame;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.DeviceUtils;
import com.game.gamerebate.utils.NetUtils;
import com.game.gamerebate.view.LoadDataErrorLayout;
import com.game.gamerebate.view.RefreshListview;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类
 */
public class CategoryFragment extends Fragment implements RefreshListview.IListViewListener,LoadDataErrorLayout.IReLoadBtnListener{
     /**
     * 布局
     */
    private View layout;
    /**
     * listview
     */
    private RefreshListview listView;
    /**
     * Rebuilt from scratch on every response, with one entry per category.
     */
    private List<GameStyle> gameStyles;
    /**
     * 数据是否需要加载
     */
    private boolean needsLoad=true;
    /**
     * 适配器
     */
    private CategoryAdapter adapter;
    private LoadDataErrorLayout dataErrorLayout;
    /**
     * Working list for the category being parsed. Each category gets a fresh list, so after
     * parsing this field holds only the last category's games.
     */
    private List<Stylegame> list;
    View headerView;
    ImageView bannerhuod;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(layout==null) {
            layout = inflater.inflate(R.layout.fragment_catrgory, container, false);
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
        // The title is set here before the views are built, and again in onHiddenChanged when the
        // fragment is shown.
        getActivity().setTitle(0);
        initView();
        // Forces the first load here; needsLoad stops a later real visible hint from requesting
        // again.
        setUserVisibleHint(true);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        listView = (RefreshListview)layout.findViewById(R.id.pull_refresh_list);
        dataErrorLayout = (LoadDataErrorLayout)layout.findViewById(R.id.load_data_error_layout);
        dataErrorLayout.setReLoadBtnListener(this);
        // Inflated without a parent, then added as a non-selectable header in this method, before
        // setData sets any adapter.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.categ_list_head,null);
        bannerhuod = (ImageView)headerView.findViewById(R.id.bannerhuod);
        bannerhuod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //活动跳转
                Intent intent = new Intent();
                intent.setClass(getContext(), RebateMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        listView.setListViewListener(this);
        // Refresh and load-more are all disabled; the whole catalogue comes in one response, so
        // onRefresh and onLoadMore only close their indicators.
        listView.setAutoLoadEnable(false);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        // 头布局不响应单击
        listView.addHeaderView(headerView,null,false);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // With no connection the error layout shows code 1. needsLoad is already false by then, so
        // only the reload button (clickRefresh) can start a load afterwards.
        if(isVisibleToUser && needsLoad){
            needsLoad=false;
            if(NetUtils.isConnected(getContext())){
                setData();
            }else{
                dataErrorLayout.showNetErrorLayout(1);
            }
        }

    }

    private void setData() {
        // Device info and version code are appended to the URL as the wString and vString query
        // parameters.
        HttpManger.getInstance().getUrl("https://www.rebate-server.example/Api.php/Home/Game/getGameAllList?wString=" + DeviceUtils.getDeviceInfo(getContext()) + "&vString=" + AppUtils.getVersionCode(getContext()), new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // Reset before the error code is checked, so after a failed response the field
                    // holds an empty list rather than older data.
                    gameStyles = new ArrayList<GameStyle>();
                    String code = json.getString("error");
                    if("0".equals(code)){
                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0;i<array.length();i++){
                            JSONObject jsonObject = array.getJSONObject(i);
                            JSONArray gamelist = jsonObject.getJSONArray("gamelist");
                            String styleId = jsonObject.getString("styleId");
                            // The category's display name is read from "styleContent".
                            String styleName = jsonObject.getString("styleContent");
                            String icon = jsonObject.getString("icon");
                            GameStyle  gameStyle = new GameStyle();
                            gameStyle.setStyleId(styleId);
                            gameStyle.setStyleName(styleName);
                            gameStyle.setStyleIcon(icon);
                            list = new ArrayList<Stylegame>();
                            // One Stylegame is built per entry in gamelist; for example, a
                            // category with 5 games gets a list of 5 objects, attached with
                            // setData.
                            for (int j = 0;j<gamelist.length();j++){
                                Stylegame stylegame = new Stylegame();
                                stylegame.setId(gamelist.getJSONObject(j).getString("id"));
                                stylegame.setGame_icon(gamelist.getJSONObject(j).getString("game_icon"));
                                stylegame.setGame_name(gamelist.getJSONObject(j).getString("game_name"));
                                stylegame.setGame_status(gamelist.getJSONObject(j).getString("game_status"));
                                stylegame.setDown_num(gamelist.getJSONObject(j).getString("down_num"));
                                list.add(stylegame);
                            }
                            gameStyle.setData(list);
                            gameStyles.add(gameStyle);
                        }
                        // The adapter is replaced, not updated, so a reload shows only the new
                        // response.
                        adapter = new CategoryAdapter(getContext(),gameStyles);
                        listView.setAdapter(adapter);////填充数据
                        dataErrorLayout.hideLoadLayout();
                    }else{
                        dataErrorLayout.showNetErrorLayout(3);
                    }

                }catch (Exception e){
                    // Any exception, including a missing key in a single game, discards the whole
                    // response and shows code 3.
                    e.printStackTrace();
                    dataErrorLayout.showNetErrorLayout(3);
                }
            }
            @Override
            public void onFailure(String errorID) {
                // A request failure shows code 1, the same code used when there is no connection.
                dataErrorLayout.showNetErrorLayout(1);
            }
        });
    }
    ////刷新加载位置
    @Override
    public void onRefresh() {
        listView.stopRefresh();
    }
     @Override
    public void onLoadMore() {
        listView.stopLoadMore();

    }
    @Override
    public void clickRefresh() {
        // Reload button handler; it skips both the connectivity check and needsLoad.
        setData();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {

        // Reapplies the title whenever this fragment is shown again after being hidden.
        if(!hidden){
            getActivity().setTitle(0);
        }
        super.onHiddenChanged(hidden);
    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
