/*
 * Shows the user's gold income detail as a paged list. Each request encrypts the member id, the
 * page number and a fixed "1" into an HttpEntity with Encrypts. Each response is decoded with
 * Encrypts before it is parsed as JSON. The parsed Invitation rows are appended to an accumulated
 * list behind DetailedAdapter: page 1 creates the adapter, and later pages extend it and advance
 * page. Loading starts on the first visible hint, which onActivityCreated also triggers itself,
 * and load-more fetches further pages under a one-second throttle.
 */
package com.game.gamerebate.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.adapter.DetailedAdapter;
import com.game.gamerebate.application.App;
import com.game.gamerebate.entity.Invitation;
import com.game.gamerebate.utils.Encrypts;
import com.game.gamerebate.view.LoadDataErrorLayout;
import com.game.gamerebate.view.RefreshListview;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收入明细－－－金币
 */
public class DetailedFragment extends Fragment  implements RefreshListview.IListViewListener {
    /**
     * 布局
     */
    private View layout;
    /**
     * listview
     */
    private RefreshListview listView;
    /**
     * 数据是否需要加载
     */
    private boolean needsLoad=true;
    private DetailedAdapter adapter;
    /**
     * Rows of the latest page only.
     */
    private List<Invitation> invitation=new ArrayList<>();
    /**
     * All rows shown so far; refresh replaces it with an empty list, so old pages do not carry
     * over into the new adapter.
     */
    private List<Invitation> invitations=new ArrayList<>();
    private LoadDataErrorLayout errorLayout;
    /**
     * Time in milliseconds of the last accepted refresh or load-more.
     */
    private long time;
    private int page=1;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(layout==null){
            layout=inflater.inflate(R.layout.invitation_layout2, container,false);
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup)layout.getParent();
        if(parent!=null){
            parent.removeView(layout);
        }
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && needsLoad){
            needsLoad=false;
            getData();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initView();
        // Forces the first load once the views exist; needsLoad stops a later hint from loading
        // again.
        setUserVisibleHint(true);
        super.onActivityCreated(savedInstanceState);

    }
    /**
     * 初始化控件
     */
    private void initView() {
        listView= (RefreshListview) layout.findViewById(R.id.list_invitation);
        listView.setListViewListener(this);
        errorLayout= (LoadDataErrorLayout) layout.findViewById(R.id.load_data_error_layout);
        listView.setAutoLoadEnable(true);
        listView.setPullLoadEnable(true);
        // Load-more is on and pull refresh is off.
        listView.setPullRefreshEnable(false);
    }

    private void getData() {
        String userid=App.getUserInfo().memberid;
        // The entity is built on each call, so it carries the value page holds when getData runs.
        HttpEntity entity= Encrypts.encryptWithABC(userid,page+"","1");
        HttpManger.getInstance().post("https://api.coins-server.example/api/Golds/detail", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The raw response is decoded first, and the JSON is read from the decoded
                    // text.
                    JSONObject json=new JSONObject(Encrypts.decode(result));
                    String error=json.getString("error");
                    if("0".equals(error)){
                        errorLayout.hideLoadLayout();
                        invitation=new ArrayList<>();
                        JSONArray array=json.getJSONArray("data");
                        for(int i=0;i<array.length();i++){
                            JSONObject object=array.getJSONObject(i);
                            Invitation in =new Invitation();
                            // The "time" field is stored as invited_time.
                            in.setInvited_time(object.getString("time"));
                            in.setType(object.getString("type"));
                            in.setAdd_type(object.getString("add_type"));
                            in.setGolds(object.getString("golds"));
                            invitation.add(in);
                        }
                        invitations.addAll(invitation);
                        // Page 1 builds the adapter on invitations and sets page to 2. The next
                        // call then sends "2", and its success sets page to 3.
                        if(page==1){
                            adapter=new DetailedAdapter(getActivity(),invitations);
                            listView.setAdapter(adapter);
                            page=2;
                            listView.stopLoadMore();
                        }else{
                            adapter.setList(invitation);
                            page++;
                            listView.stopLoadMore();
                        }
                    }else{
                        // A non-zero error on page 1 shows the error layout with code 3; on later
                        // pages it is read as no more data, and a toast is shown.
                        if(page==1){
                            errorLayout.showNetErrorLayout(3);
                        }else{
                            Toast.makeText(getContext(),"没有更多数据啦~~",Toast.LENGTH_SHORT).show();
                            listView.stopLoadMore();
                        }
                    }
                } catch (JSONException e) {
                    // Only JSON errors are caught here; they show code 3.
                    errorLayout.showNetErrorLayout(3);
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String errorID) {
                // A request failure shows code 1 and closes the load-more footer.
                errorLayout.showNetErrorLayout(1);
                listView.stopLoadMore();
            }
        },entity);
    }
    @Override
    public void onRefresh() {
        // At most one refresh is accepted per 1000 ms; it restarts from page 1 with an empty
        // accumulated list.
        if(System.currentTimeMillis()-time>1000) {
            page=1;
            invitations=new ArrayList<>();
            getData();

            time = System.currentTimeMillis();
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Uses the same one-second throttle; a skipped call closes the footer.
        if (System.currentTimeMillis() - time <= 1000) {
            listView.stopLoadMore();
        } else {
            getData();

            time = System.currentTimeMillis();
        }
    }
}
