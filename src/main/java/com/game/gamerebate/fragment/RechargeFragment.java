/*
 * Lists the user's coin-detail records and loads the next page when the list is scrolled to its
 * end. A page counter starts at 1 and is sent with the member id. Each successful reply adds its
 * rows to the accumulated list and advances the counter. The first page is requested once from
 * setUserVisibleHint, which onActivityCreated also calls after wiring the views. onRefresh and
 * onLoadMore share a one-second throttle.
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
import com.game.gamerebate.adapter.RechargeAdapter;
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

public class RechargeFragment  extends Fragment implements RefreshListview.IListViewListener {
	private   View   layout;
	private RefreshListview listView;
	private RechargeAdapter adapter;
	private LoadDataErrorLayout errorLayout;
	// 首次可见时才加载第一页
	private boolean needFirstLoad = true;
	/**
	 * Time in milliseconds of the last accepted refresh or load-more; it starts at 0, so the first
	 * one always passes.
	 */
	private long time;
	/**
	 * All rows loaded so far, which the adapter shows.
	 */
	private List<Invitation> invitations = new ArrayList<>();
	/**
	 * Only the rows from the latest reply.
	 */
	private   List<Invitation>  invitation=new   ArrayList<>();
	/**
	 * Next page to request; after a first-page reply it is 2.
	 */
	private int page=1;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			if(layout==null){
				layout = inflater.inflate(R.layout.invitation_layout3,
						container, false);
			}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup viewGroup = (ViewGroup) layout.getParent();
		if(viewGroup!=null){
			viewGroup.removeView(layout);
		}
		return layout;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser) {
			if (needFirstLoad) {
				needFirstLoad = false;
				getData();
			}
		}
	}
	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		initView();
		// Forces the first load here, after initView, so the request can use the views even when
		// no pager ever sets the hint.
		setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		listView = (RefreshListview) layout.findViewById(R.id.list_invitation);
		listView.setListViewListener(this);
		errorLayout = (LoadDataErrorLayout) layout.findViewById(R.id.load_data_error_layout);
		listView.setAutoLoadEnable(true);
		listView.setPullLoadEnable(true);
		// Only loading at the bottom is enabled; pull-to-refresh is turned off.
		listView.setPullRefreshEnable(false);
	}


	private void  getData(){
		String userId = App.getUserInfo().memberid;
		// The body holds the member id, the page number as text and a fixed "2".
		HttpEntity entity = Encrypts.encryptWithABC(userId,page+"","2");
		HttpManger.getInstance().post("https://api.rebate-service.example/api/Golds/detail", new HttpCallBackInterface() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(Encrypts.decode(result));
					String errorCode = obj.getString("error");
					if ("0".equals(errorCode)) {
						errorLayout.hideLoadLayout();
						invitation = new ArrayList<Invitation>();

						JSONArray detail = obj.getJSONArray("data");
						for (int i = 0; i < detail.length(); i++) {
							JSONObject object = detail.getJSONObject(i);
							Invitation record = new Invitation();
							record.setInvited_time(object.getString("time"));
							record.setType(object.getString("type"));
							record.setAdd_type(object.getString("add_type"));
							record.setGolds(object.getString("golds"));
							invitation.add(record);
						}
						// Rows are appended, so after pages 1 and 2 of ten rows each, the
						// adapter's list holds twenty.
						invitations.addAll(invitation);
						if(page==1) {
								adapter = new RechargeAdapter(getActivity(), invitations);
								listView.setAdapter(adapter);
								page=2;
								listView.stopLoadMore();
						}else{
							adapter.setList(invitation);
							page=page+1;
							listView.stopLoadMore();
						}
					}else{
						// A non-"0" error on the first page shows the error layout; on later pages
						// it means there is nothing more to load.
						if(page==1){
						 errorLayout.showNetErrorLayout(3);
						}else{
							Toast.makeText(getContext(), "没有更多数据啦~~",Toast.LENGTH_SHORT).show();
							listView.stopLoadMore();
						}
					}
				} catch (JSONException e) {
					errorLayout.showNetErrorLayout(3);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String errorID) {

			}

		}, entity);
	}

	@Override
	public void onRefresh() {
		// Calls within 1000 ms of the last accepted one are ignored; load-more still stops its
		// spinner so the footer does not stay busy.
		if (System.currentTimeMillis() - time > 1000) {
			page=1;
				getData();
			time = System.currentTimeMillis();
			listView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (System.currentTimeMillis() - time > 1000) {
			getData();
			time = System.currentTimeMillis();
		}else{
			listView.stopLoadMore();
		}
	}
}
