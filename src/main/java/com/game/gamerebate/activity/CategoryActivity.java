/*
 * Shows one game category as a paged list, fetching each page from the game API and appending it
 * to a pull-to-load list. The style id and name come from the launching intent; getData builds the
 * request from styleId and the current page, parses every game and its optional channel downloads,
 * and adds the page to the shared list. The first successful page creates the adapter and sets
 * page to 2, and each later one hands its items to the adapter and increments page. onLoadMore
 * from the list view drives every later fetch. Tapping a row opens AppContentActivity with that
 * game's id.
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
import com.game.gamerebate.utils.DeviceUtils;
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
 * 分类
 */
public class CategoryActivity extends BaseActivity implements RefreshListview.IListViewListener {
	/**
	 * Sent as the aString query value; styleName only sets the screen title.
	 */
	private String styleId;
	private String styleName;
	/**
	 * Next page to request: starts at 1, becomes 2 after the first successful page, and increments
	 * after each later success, so a failed page is requested again on the next load-more.
	 */
	private int page = 1;
	private RefreshListview listview;
	private GameInfoNewAdapter adapter;
	private LoadDataErrorLayout errorLayout;
	/**
	 * Holds only the most recently parsed page, because each successful response replaces it.
	 */
	private List<GameInfo> list = new ArrayList<GameInfo>();
	/**
	 * Accumulates every page parsed so far; the adapter is built over this list on the first page.
	 */
	private List<GameInfo> lists = new ArrayList<GameInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_style);
		if (!OtherUtils.isEmpty(getIntent())) {
			styleId = getIntent().getStringExtra("styleId");
			styleName = getIntent().getStringExtra("styleName");
		} else {
			this.finish();
		}
		// Views are looked up before the request starts because the callback uses errorLayout and
		// listview.
		initView();
		getData();
		// The title "单机破解" is displayed as "单机游戏"; any other style name is shown unchanged.
		if ("单机破解".equals(styleName)) {
			setColumnText("单机游戏");
		} else {
			setColumnText(styleName);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stays null until the first page arrives, so there is nothing to refresh before that.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private void getData() {
		// aString carries the style id, bString the page number, wString the device info and
		// vString the app version code.
		String url = "https://www.gamehost.example/Api.php/Home/Game/getListByStyle?aString=" + styleId + "&bString=" + page
				+ "&wString=" + DeviceUtils.getDeviceInfo(this) + "&vString=" + AppUtils.getVersionCode(this);
		HttpManger.getInstance().getUrl(url, new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);
					// An error value of 0 means the response carries data; any other value takes
					// the no-data branch below.
					int code = json.getInt("error");
					if (code == 0) {
						list = new ArrayList<GameInfo>();
						JSONArray array = json.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							GameInfo open = new GameInfo();
							open.setGame_id(object.getString("id"));
							open.setGame_icon(object.getString("game_icon"));
							open.setGame_name(object.getString("game_name"));
							open.setGame_style(object.getString("game_style"));
							open.setGame_size(object.getString("game_size"));
							open.setGame_about(object.getString("game_about"));
							open.setGame_package(object.getString("game_package"));
							open.setRebate_ratio(object.getString("rebate_ratio"));
							open.setRebate_style(object.getString("rebate_style"));
							open.setGame_status(object.getString("game_status"));
							open.setRebate_info(object.getString("rebate_info"));
							open.setDown_num(object.getString("down_num"));
							open.setHad_gift(object.getInt("had_gift"));
							open.setHas_vip(object.getString("has_vip"));
							open.setOnlinegame(object.getString("onlinegame"));
							open.setUpdata_time(object.getString("update_time"));
							open.setGame_version(object.getString("new_version"));
							JSONArray array_down_urls = object.getJSONArray("game_down_url");
							String[] s = new String[array_down_urls.length()];
							for (int j = 0; j < array_down_urls.length(); j++) {
								// Each URL goes through Html.fromHtml so HTML entities become
								// plain text, e.g. "a&amp;b" becomes "a&b".
								s[j] = Html.fromHtml(array_down_urls.getString(j)).toString();
							}
							open.setGame_down_url(s);
							// A missing or malformed qudao_down is only logged, and the game is
							// still added without a channel list. If it fails partway through,
							// setQudao_down is skipped for that game.
							try {
								JSONArray qudao_down = object.getJSONArray("qudao_down");
								if (!OtherUtils.isEmpty(qudao_down)) {
									List<GameInfo> qudaoList = new ArrayList<GameInfo>();
									for (int k = 0; k < qudao_down.length(); k++) {
										JSONObject qudaoObject = qudao_down.getJSONObject(k);
										// Each channel becomes its own GameInfo with the parent's
										// size and icon, and its name is the parent game name
										// followed by down_name.
										GameInfo qudaoDown = new GameInfo();
										qudaoDown.setGame_md5(qudaoObject.getString("down_md5"));
										String[] down_url = new String[1];
										down_url[0] = qudaoObject.getString("down_url");
										qudaoDown.setGame_down_url(down_url);
										qudaoDown.setGame_id(qudaoObject.getString("down_id"));
										qudaoDown.setGame_package(qudaoObject.getString("down_package"));
										qudaoDown.setGame_size(object.getString("game_size"));
										qudaoDown.setGame_version(qudaoObject.getString("down_version"));
										qudaoDown.setGame_name(object.getString("game_name")
												+ qudaoObject.getString("down_name"));
										qudaoDown.setGamechannel(qudaoObject.getString("down_name"));
										qudaoDown.setGame_icon(object.getString("game_icon"));
										qudaoList.add(qudaoDown);
									}
									open.setQudao_down(qudaoList);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							list.add(open);
						}
						// The page is appended to the shared list before branching, so the
						// first-page adapter already sees it.
						lists.addAll(list);
						if (page == 1) {
							errorLayout.hideLoadLayout();
							adapter = new GameInfoNewAdapter(CategoryActivity.this, lists, listview);
							listview.setAdapter(adapter);
							page = 2;
							listview.stopLoadMore();
						} else {
							// Later pages pass only this page's items to the adapter.
							adapter.setList(list);
							page++;
							listview.stopLoadMore();
						}
					} else {
						// A non-zero error on the first page shows error state 3. On later pages
						// it counts as the end of the data: a toast is shown and pull and auto
						// loading are turned off.
						if (page == 1) {
							errorLayout.showNetErrorLayout(3);
						} else {
							listview.stopLoadMore();
							Toast.makeText(CategoryActivity.this, "没有更多数据啦~~", Toast.LENGTH_SHORT).show();
							listview.setPullLoadEnable(false);
							listview.setAutoLoadEnable(false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parse failures show error state 1 whatever the page number, and the
					// load-more indicator is stopped.
					errorLayout.showNetErrorLayout(1);
					listview.stopLoadMore();
				}
			}

			@Override
			public void onFailure(String errorID) {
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
		// Pull-to-refresh is off, so onRefresh only has to stop the indicator.
		listview.setPullRefreshEnable(false);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GameInfo app = (GameInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent(CategoryActivity.this, AppContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("appId", app.getGame_id());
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
	public void onLoadMore() {
		// Requests whatever page the last success left in page.
		getData();
	}
}
