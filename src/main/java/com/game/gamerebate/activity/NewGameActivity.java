/*
 * Lists games from a paged web endpoint and appends each page as the user scrolls to the bottom.
 * onCreate reads the endpoint "url" and the title "name" from the intent; initView sets up the
 * list for auto load-more only, and getData fetches page 1. Each successful response is parsed
 * into GameInfo objects. The first page creates the GameInfoNewAdapter over the accumulated lists,
 * and later pages, requested through onLoadMore, hand the new batch to that adapter. The page
 * counter is the only paging state and advances only after a successful page.
 */
package com.game.gamerebate.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.adapter.GameInfoNewAdapter;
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
import org.json.JSONObject;

public class NewGameActivity extends BaseActivity implements RefreshListview.IListViewListener{
	private RefreshListview listview;
	private GameInfoNewAdapter adapter;
	private LoadDataErrorLayout errorLayout;
	private String url;
	private String name;
	/**
	 * Next page number to request; 1 means nothing has loaded yet, and getData keys its first-page
	 * handling off this value.
	 */
	private int page = 1;
	/**
	 * Holds only the games from the latest response, while lists collects every game loaded so far
	 * and is the list the adapter is built on.
	 */
	private List<GameInfo> list = new ArrayList<GameInfo>();
	private List<GameInfo> lists = new ArrayList<GameInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_style);
		if (!OtherUtils.isEmpty(this.getIntent())) {
			url = this.getIntent().getStringExtra("url");
			name=this.getIntent().getStringExtra("name");
		}
		initView();
		getData();
		setColumnText(name);
	}
	private void getData() {

		HttpManger.getInstance().getUrl(
				url + "?vString="+AppUtils.getVersionCode(NewGameActivity.this)+"&bString=" + page, new HttpCallBackInterface() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							int code = json.getInt("error");
							// An "error" value of 0 means the response holds a "data" array of
							// games. Any other value is treated as end of data, or as a load
							// failure on the first page.
							if (code == 0) {
								list = new ArrayList<GameInfo>();
								JSONArray dataArray = json.getJSONArray("data");
								for (int i = 0; i < dataArray.length(); i++) {
									JSONObject jo = dataArray.getJSONObject(i);
									GameInfo in = new GameInfo();
									// Every game must carry these fields. A missing one throws a
									// JSONException and jumps to the outer catch, so none of this
									// response's games are kept.
									in.setGame_id(jo.getString("id"));
									in.setGame_icon(jo.getString("game_icon"));
									in.setGame_name(jo.getString("game_name"));
									in.setGame_style(jo.getString("game_style"));
									in.setGame_size(jo.getString("game_size"));
									in.setGame_about(jo.getString("game_about"));
									in.setGame_package(jo.getString("game_package"));
									in.setRebate_ratio(jo.getString("rebate_ratio"));
									in.setRebate_style(jo.getString("rebate_style"));
									in.setGame_status(jo.getString("game_status"));
									in.setOnlinegame(jo.getString("onlinegame"));
									in.setHad_gift(jo.getInt("had_gift"));
									in.setDown_num(jo.getString("down_num"));
									in.setHas_vip(jo.getString("has_vip"));
									in.setRebate_info(jo.getString("rebate_info"));
									in.setUpdata_time(jo.getString("update_time"));
									in.setGame_version(jo.getString("new_version"));
									JSONArray array = jo.getJSONArray("game_down_url");
									String[] down = new String[array.length()];
									for (int j = 0; j < array.length(); j++) {
										// Html.fromHtml decodes entities in each download URL, so
										// "&amp;" becomes "&".
										down[j] = Html.fromHtml(array.getString(j)).toString();
									}
									in.setGame_down_url(down);
									 // Channel downloads are optional: getJSONArray throws when
									 // "qudao_down" is missing, and this inner catch keeps the
									 // game in the list without them.
									 try {
										JSONArray qudao_down = jo.getJSONArray("qudao_down");
										if(!OtherUtils.isEmpty(qudao_down)){
											List<GameInfo> qlist = new  ArrayList<GameInfo>();
											for (int j = 0; j < qudao_down.length(); j++) {
												JSONObject object = qudao_down.getJSONObject(j);
												// Each channel entry becomes its own GameInfo with a
												// single download URL. It reuses the parent game's
												// size and icon and is named by appending the
												// channel name to the game name.
												GameInfo ginfo = new GameInfo();
												ginfo.setGame_md5(object.getString("down_md5"));
												ginfo.setGame_down_url(new String[]{object.getString("down_url")});
												ginfo.setGame_id(object.getString("down_id"));
												ginfo.setGame_package(object .getString("down_package"));
												ginfo.setGame_size(jo.getString("game_size"));
												ginfo.setGame_version(object.getString("down_version"));
												ginfo.setGame_name(jo.getString("game_name")+object.getString("down_name"));
												ginfo.setGamechannel(object.getString("down_name"));
												ginfo.setGame_icon(jo.getString("game_icon"));
												qlist.add(ginfo);
											} 
											in.setQudao_down(qlist);
										}
										
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									list.add(in);
								}
								lists.addAll(list);
								// First page: hide the loading layout and create the adapter, then
								// set the counter to 2 so the next load-more asks for page 2.
								if (page == 1) {
									errorLayout.hideLoadLayout();
									adapter = new GameInfoNewAdapter(
											NewGameActivity.this,lists,listview);
									listview.setAdapter(adapter);
									page=2;
									listview.stopLoadMore();
								} else {
									// Later pages pass only the new batch to the adapter. page
									// then moves on by one, so a failed request leaves it
									// unchanged and the same page is asked for again.
									adapter.setList(list);
									page++;
									listview.stopLoadMore();

								}

							} else {
								// A non-zero code on page 1 shows error layout 3. On later pages
								// it ends paging by showing a toast and turning off pull and auto
								// load-more.
								if (page == 1) {
									errorLayout.showNetErrorLayout(3);
								} else {
									listview.stopLoadMore();
									Toast.makeText(NewGameActivity.this, "没有更多数据啦~~", Toast.LENGTH_SHORT).show();
									listview.setPullLoadEnable(false);
									listview.setAutoLoadEnable(false);
								}

							}
						} catch (Exception e) {
							// Parsing errors and network failures show error layout 1 and stop the
							// load-more indicator, whichever page was requested.
							errorLayout.showNetErrorLayout(1);
							listview.stopLoadMore();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error) {
						errorLayout.showNetErrorLayout(1);
						listview.stopLoadMore();
					}
				});
	}
	private void initView() {
		errorLayout = (LoadDataErrorLayout) findViewById(R.id.load_data_error_layout);
		listview = (RefreshListview) findViewById(R.id.pull_refresh_list);
		listview.setListViewListener(this);
		listview.setAutoLoadEnable(true);
		listview.setPullLoadEnable(true);
		// Pull-to-refresh is off, so onRefresh only has to dismiss the indicator.
		listview.setPullRefreshEnable(false);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked row's GameInfo supplies the id passed to AppContentActivity as
				// "appId".
				GameInfo info = (GameInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(NewGameActivity.this, AppContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("appId", info.getGame_id());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onRefresh() {
		listview.stopRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
	// adapter stays null until the first page succeeds, so the refresh is skipped before then.
	if (adapter!=null) {
		adapter.notifyDataSetChanged();
	}
		
	}

	@Override
	public void onLoadMore() {
		// Fetches the page the counter points at; the counter itself advances in getData's success
		// path.
		getData();
	}
}
