/*
 * Shows a paged list of invitation reward records for the signed-in user. getData builds an
 * encrypted request body from the member id and page number, posts it, decodes the response and
 * parses it into Invitation objects. Paging follows the same pattern as the game list: the first
 * page creates the adapter, and later pages pass the new batch to setList. The first fetch is
 * forced from onActivityCreated after the views are found, and load-more fetches the following
 * pages.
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
import com.game.gamerebate.adapter.invitationAdapter;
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

public class InvitationFragment extends Fragment implements RefreshListview.IListViewListener {
    private RefreshListview listView;
    /**
     * Accumulates all pages; the adapter is built on this list.
     */
    private List<Invitation> invitations = new ArrayList<>();
    /**
     * Holds only the batch from the latest successful response.
     */
    private List<Invitation> invitation = new ArrayList<>();
    private View layout;
    private invitationAdapter adapter;
    private LoadDataErrorLayout errorLayout;
    /**
     * Time in milliseconds of the last accepted refresh or load-more, used for the 1000 ms
     * throttle.
     */
    private long time;
    private boolean needsInitialLoad = true;
    /**
     * Next page to request; it becomes 2 after the first success and goes up by one after each
     * later success.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused across view recreations.
        if (layout == null) {
            layout = inflater.inflate(R.layout.invitation_layout, container, false);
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is cleared before the fetch, so only the first visible call loads.
        if (isVisibleToUser && needsInitialLoad) {
            needsInitialLoad = false;
            getData();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        initView();
        // Forcing visibility here starts the first fetch once the views exist, even if the host
        // never sends a visibility hint; the flag prevents a second load.
        setUserVisibleHint(true);
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        listView = (RefreshListview) layout.findViewById(R.id.list_invitation);
        listView.setListViewListener(this);
        errorLayout = (LoadDataErrorLayout) layout.findViewById(R.id.load_data_error_layout);
        listView.setAutoLoadEnable(true);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void getData() {
        // The request depends on App's current user info; the page is sent as a decimal string.
        String userid = App.getUserInfo().memberid;
        HttpEntity entity = Encrypts.encryptWithABC(userid, page + "");
        HttpManger.getInstance().post("https://api.rebate-api.example/api/Golds/award", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The response body is decoded by Encrypts before it is parsed as JSON.
                    JSONObject json = new JSONObject(Encrypts.decode(result));
                    String error = json.getString("error");
                    // The error field is compared as the string "0".
                    if ("0".equals(error)) {
                        invitation = new ArrayList<>();
                        errorLayout.hideLoadLayout();
                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            Invitation in = new Invitation();
                            in.setInvited_time(object.getString("time"));
                            in.setType(object.getString("type"));
                            in.setAdd_type(object.getString("add_type"));
                            in.setGolds(object.getString("golds"));
                            in.setAccount(object.getString("account"));
                            in.setPay(object.getString("pay"));
                            invitation.add(in);
                        }
                        invitations.addAll(invitation);
                        // Page 1 attaches a new adapter over the accumulated list; later pages
                        // pass just the new batch and advance the page.
                        if (page == 1) {
                            adapter = new invitationAdapter(getActivity(), invitations);
                            listView.setAdapter(adapter);
                            page = 2;
                            listView.stopLoadMore();
                        } else {
                            adapter.setList(invitation);
                            page++;
                            listView.stopLoadMore();
                        }
                    } else {
                        // After page 1, a non-zero error is shown as "no more data" and the
                        // indicator is stopped, but load-more stays enabled.
                        if (page == 1) {
                            errorLayout.showNetErrorLayout(3);
                        } else {
                            Toast.makeText(getContext(), "没有更多数据啦~~", Toast.LENGTH_SHORT).show();
                            listView.stopLoadMore();
                        }
                    }
                } catch (JSONException e) {
                    // JSON errors are only logged; the list and the error layout are left as they
                    // were.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorID) {
                // A network failure shows the error layout and stops the load-more indicator.
                errorLayout.showNetErrorLayout(1);
                listView.stopLoadMore();
            }
        }, entity);

    }

    @Override
    public void onRefresh() {
        // Ignored within 1000 ms of the last trigger; otherwise it restarts from page 1.
        if (System.currentTimeMillis() - time > 1000) {
            page = 1;
            getData();
            time = System.currentTimeMillis();
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // For example, a load-more 500 ms after the previous fetch only stops the indicator.
        if (System.currentTimeMillis() - time <= 1000) {
            listView.stopLoadMore();
        } else {
            getData();
            time = System.currentTimeMillis();
        }
    }
}
