/*
 * Sends the device's installed app names together with the member id, then lists the games the
 * server returns. initView wires the list and error layout and then calls setData. setData sends
 * one encrypted request and, on success, builds a GameInfo for each returned item and installs a
 * fresh adapter. Any response error, parse error or network failure is shown through errorLayout
 * instead of the list.
 */
package com.game.gamerebate.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.game.gamerebate.R;
import com.game.gamerebate.adapter.GameInfoNewAdapter;
import com.game.gamerebate.application.App;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.Encrypt;
import com.game.gamerebate.utils.JsonUtils;
import com.game.gamerebate.view.LoadDataErrorLayout;
import com.game.gamerebate.view.RefreshListview;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity{
	RefreshListview listview;
	View layout;
	List<GameInfo> appList;
	List<GameInfo> appLists=new ArrayList<GameInfo>();
	GameInfoNewAdapter adapter;
	private LoadDataErrorLayout errorLayout;
	int page=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_recharge);
		setColumnText("我的游戏");
		initView();
	}
	private void initView() {
		listview = (RefreshListview) findViewById(R.id.pull_refresh_list);
		// All three list gestures are off, so the list shows the result of the single setData call
		// made below.
		listview.setAutoLoadEnable(false);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		errorLayout = (LoadDataErrorLayout) findViewById(R.id.load_data_error_layout);
		// Called last so that errorLayout is already set if the callback needs it.
		setData();
	}
	private void setData() {
		// installed app names plus member id, sent encrypted as the raw request body
		String[] st=AppUtils.getSysAllAppName(this).split(",");
		// App.getUserInfo() must be non-null before this activity opens, because memberid is read
		// from it here.
		String s = JsonUtils.String2Json("aString", Arrays.toString(st),"bString",App.getUserInfo().memberid).toString();
		// getBytes uses the platform default charset for the encoded text.
		HttpEntity entity = new ByteArrayEntity(Encrypt.encode(s).getBytes());
		HttpManger.getInstance().post("https://www.rebate-app.example/Api.php/Home/Game/searchgame",new HttpCallBackInterface() {
					@Override
					public void onSuccess(String result) {
						JSONObject json;
						try {
							json = new JSONObject(result);
							// A new list for each response; only appLists, which accumulates
							// across calls, is handed to the adapter.
							appList = new ArrayList<GameInfo>();
							String code = json.getString("error");
							if ("0".equals(code)) {
								errorLayout.hideLoadLayout();
								GameInfo opens;
								JSONArray array = json.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									opens = new GameInfo();
									opens.setGame_id(object.getString("id"));
									opens.setGame_icon(object.getString("game_icon"));
									opens.setGame_name(object.getString("game_name"));
									opens.setGame_style(object.getString("game_style"));
									opens.setGame_size(object.getString("game_size"));
									opens.setGame_about(object.getString("game_about"));
									opens.setGame_package(object.getString("game_package"));
									opens.setRebate_ratio(object.getString("rebate_ratio"));
									opens.setRebate_style(object.getString("rebate_style"));
									opens.setGame_status(object.getString("game_status"));
									opens.setOnlinegame(object.getString("onlinegame"));
									opens.setUpdata_time(object.getString("update_time"));
									opens.setGame_version(object.getString("new_version"));
									opens.setHas_vip(object.getString("has_vip"));
									// Each download URL is passed through Html.fromHtml, so HTML
									// entities come back as plain characters; for example "&amp;"
									// becomes "&".
									JSONArray array_down_urls = object.getJSONArray("game_down_url");
									String[] s = new String[array_down_urls.length()];
									for (int j = 0; j < array_down_urls.length(); j++) {
										s[j] = Html.fromHtml(array_down_urls.getString(j)).toString();
									}
									opens.setGame_down_url(s);
									// had_gift is read with getInt, so a missing or non-numeric
									// value throws and the whole response falls into the catch,
									// showing error state 1.
									opens.setHad_gift(object.getInt("had_gift"));
									appList.add(opens);
								}
								appLists.addAll(appList);
								// A new adapter is created on each successful response instead of
								// updating the old one.
								adapter = new GameInfoNewAdapter(RechargeActivity.this,appLists,listview);
								listview.setAdapter(adapter);
							} else {
							    errorLayout.showNetErrorLayout(3);
							}
						} catch (Exception e) {
							errorLayout.showNetErrorLayout(1);
						}

					}
					@Override
					public void onFailure(String errorID) {
						// Network failure uses the same error state 1 as a parse failure.
						errorLayout.showNetErrorLayout(1);
					}
				}, entity);
	}
}
