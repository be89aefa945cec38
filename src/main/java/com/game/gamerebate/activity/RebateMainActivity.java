/*
 * Lists rebate articles in a load-more list, fetching one page per POST and appending each result.
 * getData is the single fetch path, called by onCreate, onLoadMore, onRefresh and the error
 * layout's reload button. The shared page counter decides whether a response builds a new adapter
 * (page 1) or feeds the existing one. The counter advances only on a successful response, so a
 * failed request retries the same page next time.
 */
package com.game.gamerebate.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.adapter.ArticleRebateAdapter;
import com.game.gamerebate.entity.ApplyRebate;
import com.game.gamerebate.view.LoadDataErrorLayout;
import com.game.gamerebate.view.RefreshListview;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RebateMainActivity extends BaseActivity implements RefreshListview.IListViewListener,LoadDataErrorLayout.IReLoadBtnListener {
	RefreshListview listview;
	int page = 1;
	/**
	 * Start time of the last fetch begun from onRefresh or onLoadMore, used to ignore repeats
	 * within one second.
	 */
	private long time;
	/**
	 * rebate holds only the page just parsed, while rebates accumulates every page and is the list
	 * given to the first adapter.
	 */
	List<ApplyRebate> rebate = new ArrayList<ApplyRebate>();
	List<ApplyRebate> rebates = new ArrayList<ApplyRebate>();
	ArticleRebateAdapter adapter;
	private LoadDataErrorLayout errorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.fragment_paihang);
		initView();
		// initView must run first so that listview and errorLayout exist before the callback
		// touches them.
		getData();
		setColumnText("返利活动");
	
	}
	private void getData() {
		HttpManger.getInstance().post("https://www.rebate-app.example/Api.php/Home/Article/ac_list",new HttpCallBackInterface() {
					@Override
					public void onSuccess(String result) {
						JSONObject object;
						try {
							object = new JSONObject(result);
							String error = object.getString("error");
							// Any error value other than "0" counts as no data. On page 1 the
							// error layout shows state 3; on later pages load-more is switched
							// off.
							if ("0".equals(error)) {
								errorLayout.hideLoadLayout();
								rebate = new ArrayList<ApplyRebate>();
								ApplyRebate applyRebate;
								JSONArray array = object.getJSONArray("data");
								// A missing field in any item throws from getString and is
								// swallowed by the catch below. That page is then dropped without
								// touching the list or the page counter.
								for (int i = 0; i < array.length(); i++) {
									JSONObject object2 = array.getJSONObject(i);
									applyRebate = new ApplyRebate();
									applyRebate.setId(object2.getString("id"));
									applyRebate.setPay_day(object2.getString("create_time"));
									applyRebate.setGame_name(object2.getString("title"));
									applyRebate.setGame_icon(object2.getString("article_pic"));
									applyRebate.setCan_apply(object2.getString("ac_time"));
									rebate.add(applyRebate);
									
								}
								rebates.addAll(rebate);
								// Example: the first response builds the adapter over rebates and
								// moves page to 2. The next load-more sends bString=2, passes only
								// the new items to setList and bumps page to 3.
								if (page == 1) {
									adapter = new ArticleRebateAdapter(RebateMainActivity.this,rebates,listview);
									listview.setAdapter(adapter);
									page = 2;
									listview.stopLoadMore();
								} else {
									adapter.setList(rebate);
									page++;
									listview.stopLoadMore();
								}
							} else {
								if (page == 1) {
									errorLayout.showNetErrorLayout(3);
								} else {
									Toast.makeText(RebateMainActivity.this,"没有更多数据啦~~", Toast.LENGTH_SHORT).show();
									listview.stopLoadMore();
									listview.setAutoLoadEnable(false);
									listview.setPullLoadEnable(false);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(String errorID) {
						errorLayout.showNetErrorLayout(1);
						listview.stopLoadMore();
					}
				}, "aString", "3","bString", page+"");
	}
	private void initView() {
		listview = (RefreshListview) findViewById(R.id.pull_refresh_list);
		listview.setListViewListener(this);
		listview.setAutoLoadEnable(true);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(false);
		errorLayout = (LoadDataErrorLayout) findViewById(R.id.load_data_error_layout);
		errorLayout.setReLoadBtnListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onRefresh() {
		// Skips the refresh if the previous fetch started less than a second ago; otherwise it
		// restarts at page 1.
		if (System.currentTimeMillis() - time > 1000) {
			page = 1;
			getData();
			time = System.currentTimeMillis();
			listview.stopRefresh();
		}
	
	}
	@Override
	public void onLoadMore() {
		// Within one second of the last fetch, the load-more spinner is just stopped, so rapid
		// scroll-to-end events do not send duplicate requests for the same page.
		if (System.currentTimeMillis() - time <= 1000) {
			listview.stopLoadMore();
		} else {
			getData();
			time = System.currentTimeMillis();
		}
	}
	@Override
	public void clickRefresh() {
		// The reload button restarts at page 1 without the one-second guard and without updating
		// time.
		page = 1;
		getData();
		
	}
	
}
