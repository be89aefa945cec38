/*
 * Shows the logged-in member's game gifts in a list that has no pull refresh or paging. onCreate
 * builds the layout and the list, then getData requests the gifts once for the stored member id.
 * On success it fills an adapter, and on any error it shows the error layout.
 */
package com.game.gamerebate.activity;

import android.os.Bundle;
import android.view.View;

import com.game.gamerebate.R;
import com.game.gamerebate.adapter.MyGameGiftAdapter;
import com.game.gamerebate.application.App;
import com.game.gamerebate.entity.GameGift;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.view.LoadDataErrorLayout;
import com.game.gamerebate.view.RefreshListview;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGameGiftsActivity extends BaseActivity implements
RefreshListview.IListViewListener {
	View headerView;
	GameInfo appInfo;
	MyGameGiftAdapter adapter;
	private LoadDataErrorLayout errorLayout;
	private RefreshListview listview;
	private List<GameGift> list = new ArrayList<GameGift>();
	/**
	 * lists holds everything shown and is only appended to; list holds the entries parsed from the
	 * latest reply.
	 */
	private List<GameGift> lists = new ArrayList<GameGift>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_gifts);
		setColumnText("我的礼包");
		initView();
		getData();
	}

	private void initView() {

		errorLayout = (LoadDataErrorLayout) findViewById(R.id.load_data_error_layout);
		listview = (RefreshListview) findViewById(R.id.pull_refresh_list);
		listview.setListViewListener(this);
		// Auto load, pull-up load and pull-down refresh are all turned off, so the listener
		// methods below have almost nothing to do.
		listview.setAutoLoadEnable(false);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Only closes the load-more footer; no further data is fetched.
		listview.stopLoadMore();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void getData() {
		HttpManger.getInstance().getUrl("https://www.rebate.example/Api.php/Home/Game/mygift?aString="+ App.getUserInfo().memberid,
				new HttpCallBackInterface() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							int code = json.getInt("error");
							// A zero error field means success. An entry missing any field is
							// skipped by the inner catch while the rest are kept; for example,
							// three entries with one lacking gift_code give two rows.
							if (code == 0) {
								list = new ArrayList<GameGift>();
								JSONArray array = json.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									GameGift open = new GameGift();
									try {
										open.setGame_icon(object.getString("game_icon"));
										open.setGift_style_name(object.getString("gift_style_name"));
										open.setGift_code(object.getString("gift_code"));										
										open.setGame_name(object.getString("game_name"));										
										open.setTimes(object.getString("times"));																				
										list.add(open);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// The parsed entries are appended to the shown list, and a new
								// adapter is built over that list on each success.
								lists.addAll(list);
								errorLayout.hideLoadLayout();
								adapter = new MyGameGiftAdapter(MyGameGiftsActivity.this, lists, listview);
								listview.setAdapter(adapter);
								listview.stopLoadMore();
							} else {
								// A nonzero error shows the error layout with 3; an unparsable
								// body or a failed request shows it with 1.
								errorLayout
										.showNetErrorLayout(3);
							}
						} catch (Exception e) {
							e.printStackTrace();
							errorLayout.showNetErrorLayout(1);
						}
					}

					@Override
					public void onFailure(String errorID) {
						errorLayout
						.showNetErrorLayout(1);
					}
				});
	}
}
