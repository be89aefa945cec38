/*
 * Shows one game's detail header and its gift list. onCreate reads the "gameId" extra and fetches
 * the game's info. Parsing that reply into a GameInfo calls info, which fills the header, binds
 * the download button and only then fetches the gift list using the same gameId and the current
 * member id. Parsed gifts are appended to an accumulated list that backs a freshly built
 * GameGiftAdapter. The list has refresh and load-more disabled, and onResume re-binds the download
 * button once the header has been filled.
 */
package com.game.gamerebate.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.game.download.homegridview.HomeGridBaseViewHolder2;
import com.game.download.homegridview.HomeGridButton2;
import com.game.gamerebate.R;
import com.game.gamerebate.adapter.GameGiftAdapter;
import com.game.gamerebate.application.App;
import com.game.gamerebate.entity.GameGift;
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

public class GameGiftsActivity extends GiftBaseActivity implements RefreshListview.IListViewListener {
	private String gameId;
	/**
	 * list holds the gifts parsed from the latest reply. lists accumulates every parsed gift and
	 * is the list the adapter shows.
	 */
	private List<GameGift> list = new ArrayList<>();
	private List<GameGift> lists = new ArrayList<>();
	GameGiftAdapter adapter;
	private RefreshListview listview;
	private LoadDataErrorLayout errorLayout;
	ImageView home_item_iconImage;
	TextView home_item_TitleTv;
	TextView home_item_app_biaoqian;
	TextView home_item_app_file_size_tv;
	TextView home_item_content;
	LinearLayout tag_all;
	ImageView app_gifts;
	private TextView home_item_app_fanli;
	GameInfo appInfo;
	/**
	 * Background resources picked by index in newTextView, so the index must be 0 to 3.
	 */
	int[] textColor = { R.color.yellow_home, R.color.blue_home, R.color.orange1, R.color.green };
	View headerView;
	HomeGridButton2 downbutton;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_gifts);
		// gameId is used by both requests, so it is read before initView and getDataGame run.
		if (!OtherUtils.isEmpty(getIntent())) {
			gameId = getIntent().getStringExtra("gameId");
		}
		initView();
		getDataGame();
	}

	private void initView() {
		errorLayout = (LoadDataErrorLayout) findViewById(R.id.load_data_error_layout);
		listview = (RefreshListview) findViewById(R.id.pull_refresh_list);
		listview.setListViewListener(this);
		// The header is inflated without a parent and added as a non-selectable header above the
		// gift rows. Its views are therefore looked up on the inflated view, not on the activity
		// layout.
		headerView = LayoutInflater.from(this).inflate(R.layout.gamegift_item, null);
		initHeaderView(headerView, this);
		listview.setAutoLoadEnable(false);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		listview.addHeaderView(headerView, null, false);
	}

	private void initHeaderView(View view, Context context) {
		home_item_iconImage = (ImageView) view.findViewById(R.id.home_item_iconImage);
		home_item_TitleTv = (TextView) view.findViewById(R.id.home_item_TitleTv);
		home_item_app_biaoqian = (TextView) view.findViewById(R.id.home_item_app_biaoqian);
		app_gifts = (ImageView) view.findViewById(R.id.app_gifts);
		home_item_app_file_size_tv = (TextView) view.findViewById(R.id.home_item_app_file_size_tv);
		home_item_content = (TextView) view.findViewById(R.id.home_item_content);
		tag_all = (LinearLayout) view.findViewById(R.id.tag_all);
		home_item_app_fanli = (TextView) view.findViewById(R.id.home_item_app_fanli);
		downbutton = (HomeGridButton2) view.findViewById(R.id.downbutton);
	}

	/**
	 * Builds one small tag with white text, a background from textColor[i], 10dp text size, small
	 * padding, wrap-content size and zero margins. An i outside 0..3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private TextView newTextView(int i, String name) {
		TextView textView = new TextView(this);
		textView.setText(name);
		textView.setBackgroundResource(textColor[i]);
		textView.setTextColor(Color.WHITE);
		android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 0);
		textView.setLayoutParams(layoutParams);
		textView.setPadding(3, 2, 3, 2);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		return textView;
	}

	/**
	 * Fills the header from a parsed game and starts the gift request through getData. The gift
	 * list is therefore fetched only after the game info reply has parsed successfully.
	 */
	private void info(GameInfo infos) {
		setColumnText(infos.getGame_name());
		getData(infos);
		Glide.with(this).load(infos.getGame_icon()).placeholder(R.drawable.gray_bg).priority(Priority.HIGH)
				.error(R.drawable.gray_bg).crossFade().into(home_item_iconImage);
		home_item_TitleTv.setText(infos.getGame_name());
		home_item_content.setText(infos.getGame_about());
		home_item_app_file_size_tv.setText(infos.getGame_size());
		home_item_app_biaoqian.setText(infos.getGame_style());
		// When rebate info is present it is shown in orange. Otherwise the download count is shown
		// in grey, and a count of "0" is replaced by a fixed label.
		if (!OtherUtils.isEmpty(infos.getRebate_info())) {
			home_item_app_fanli.setVisibility(View.VISIBLE);
			home_item_app_fanli.setText(infos.getRebate_info());
			home_item_app_fanli.setTextColor(getResources().getColor(R.color.orange));
		} else {
			home_item_app_fanli.setVisibility(View.VISIBLE);
			if ("0".equals(infos.getDown_num())) {
				home_item_app_fanli.setText("100次下载");
			} else {
				home_item_app_fanli.setText(infos.getDown_num());
			}
			home_item_app_fanli.setTextColor(getResources().getColor(R.color.black_777777));
		}
		// The row is cleared first so that repeated calls do not stack tags. A tag appears only
		// when onlinegame is "1" and game_status equals "首发", and it uses textColor[2]. Every
		// other combination, including empty values, hides the row.
		tag_all.removeAllViews();
		if (!OtherUtils.isEmpty(infos.getOnlinegame())) {// 网络游戏,单机游戏识别
			if ("1".equals(infos.getOnlinegame())) {
				if (!OtherUtils.isEmpty(infos.getGame_status())) {
					if ("首发".equals(infos.getGame_status())) {
						tag_all.setVisibility(View.VISIBLE);
						tag_all.addView(newTextView(2, infos.getGame_status()));
					} else {
						tag_all.setVisibility(View.GONE);
					}

				} else {
					tag_all.setVisibility(View.GONE);
				}
			} else {
				tag_all.setVisibility(View.GONE);
			}
		} else {
			tag_all.setVisibility(View.GONE);
		}
		// A new holder replaces any previous one. onResume calls update on it again to re-bind the
		// download button.
		viewHolder = new HomeGridViewHolder2(downbutton, infos);
		viewHolder.update();
	}

	/**
	 * Pairs the header's download button with the game. update first runs the base holder setup,
	 * then registers the game and this holder with the button's click handling.
	 */
	public class HomeGridViewHolder2 extends HomeGridBaseViewHolder2 {
		private HomeGridButton2 downButton;
		private GameInfo appInfo;

		public HomeGridViewHolder2(HomeGridButton2 downButton, GameInfo appInfo) {
			super();
			this.downButton = downButton;
			this.appInfo = appInfo;
		}

		public void update() {
			initBaseHolder(appInfo, downButton);
			downButton.setOnClick(appInfo, this);
		}
	};
	HomeGridViewHolder2 viewHolder;

	/**
	 * Requests the game's info with its id, the device info and the app version code in the query
	 * string. The GameInfo is built only when "error" is "0"; any other code leaves the screen
	 * unchanged. A parse exception or a network failure shows error layout 1. Fields are read with
	 * getString, getInt and getJSONArray, which throw on a missing key, so one missing key aborts
	 * the whole parse.
	 */
	private void getDataGame() {
		HttpManger.getInstance().getUrl(
				"https://www.gamegift.example/Api.php/Home/Game/getGameInfo" + "?aString=" + gameId + "&wString="
						+ DeviceUtils.getDeviceInfo(this) + "&vString=" + AppUtils.getVersionCode(this),
				new HttpCallBackInterface() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject json = new JSONObject(response);
							String code = json.getString("error");
							if ("0".equals(code)) {
								JSONObject data = json.getJSONObject("data");
								appInfo = new GameInfo();
								appInfo.setGame_id(data.getString("id"));
								appInfo.setGame_name(data.getString("game_name"));
								appInfo.setGame_package(data.getString("game_package"));
								appInfo.setGame_style(data.getString("game_style"));
								appInfo.setGame_about(data.getString("game_about"));
								appInfo.setGame_icon(data.getString("game_icon"));
								appInfo.setGame_status(data.getString("game_status"));
								appInfo.setGame_size(data.getString("game_size"));
								appInfo.setHas_vip(data.getString("has_vip"));
								JSONArray game_down_url = data.getJSONArray("game_down_url");
								String[] game_down_urls = new String[game_down_url.length()];
								for (int i = 0; i < game_down_url.length(); i++) {
									// Html.fromHtml undoes HTML entity escaping in each URL, so
									// "a?x=1&amp;y=2" becomes "a?x=1&y=2".
									game_down_urls[i] = Html.fromHtml(game_down_url.getString(i)).toString();
								}
								appInfo.setGame_down_url(game_down_urls);
								appInfo.setGame_explain(data.getString("game_explain"));
								appInfo.setRebate_style(data.getString("rebate_style"));
								appInfo.setRebate_ratio(data.getString("rebate_ratio"));
								appInfo.setOpen_time(data.getString("open_time"));
								appInfo.setServer_name(data.getString("openservice"));
								appInfo.setRebate_explain(data.getString("rebate_explain"));
								appInfo.setOnlinegame(data.getString("onlinegame"));
								appInfo.setHad_gift(data.getInt("had_gift"));
								appInfo.setUpdata_time(data.getString("update_time"));
								appInfo.setGame_version(data.getString("new_version"));
								appInfo.setRebate_info(data.getString("rebate_info"));
								appInfo.setDown_num(data.getString("down_num"));
								appInfo.setGiftnum(data.getInt("giftnum"));
								JSONArray game_pic = data.getJSONArray("game_pic");
								String[] gallerysList = new String[game_pic.length()];
								for (int i = 0; i < game_pic.length(); i++) {
									gallerysList[i] = game_pic.getString(i);
								}
								appInfo.setGame_pic(gallerysList);
								info(appInfo);
							}
						} catch (Exception e) {
							e.printStackTrace();
							errorLayout.showNetErrorLayout(1);
						}
					}

					@Override
					public void onFailure(String errorID) {
						errorLayout.showNetErrorLayout(1);
					}
				});
	}

	@Override
	public void onResume() {
		// Null until info has run, which is before the game info reply arrives or when it failed
		// to parse.
		if (viewHolder != null) {
			viewHolder.update();
		}
		super.onResume();
	}

	/**
	 * Requests the gifts for gameId and the logged-in member id. Here "error" is read as an int,
	 * and a non-zero value shows error layout 3. A network failure shows layout 1, while an
	 * exception in the outer parse is only printed.
	 */
	private void getData(final GameInfo infos) {
		HttpManger.getInstance().getUrl(
				"https://www.gamegift.example/Api.php/Home/Game/getGameGift" + "?aString=" + gameId + "&bString="
						+ App.getUserInfo().memberid,
				new HttpCallBackInterface() {
					@Override
					public void onSuccess(String response) {
						try {
							JSONObject json = new JSONObject(response);
							int code = json.getInt("error");
							if (code == 0) {
								list = new ArrayList<>();
								JSONArray data = json.getJSONArray("data");
								for (int i = 0; i < data.length(); i++) {
									JSONObject object = data.getJSONObject(i);
									GameGift open = new GameGift();
									// Each gift is parsed in its own try, so a malformed entry is
									// skipped and the rest still load.
									try {
										open.setGame_id(object.getString("game_id"));
										open.setGift_style_name(object.getString("gift_style_name"));
										open.setGiftnum(object.getString("giftnum"));
										open.setExplain(object.getString("explain"));
										open.setStyle_id(object.getString("style_id"));
										open.setStart_time(object.getString("start_time"));
										open.setEnd_time(object.getString("end_time"));
										open.setIs_receive(object.getInt("is_receive"));
										open.setGamePackage(infos.getGame_package());
										list.add(open);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// lists keeps gifts from earlier replies as well, so a second
								// successful reply would show both sets. The loading overlay is
								// hidden first, then a new adapter is built on lists each time.
								lists.addAll(list);
								errorLayout.hideLoadLayout();
								adapter = new GameGiftAdapter(GameGiftsActivity.this, lists, listview, infos);
								listview.setAdapter(adapter);
								listview.stopLoadMore();
							} else {
								errorLayout.showNetErrorLayout(3);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String errorID) {
						errorLayout.showNetErrorLayout(1);
					}
				});
	}

	/**
	 * Both callbacks are empty. initView turns off auto load, pull load and pull refresh on the
	 * list.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

}
