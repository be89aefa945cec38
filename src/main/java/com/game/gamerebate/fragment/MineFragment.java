/*
 * Shows the user's profile card, platform-coin balance and up to two games from a search reply,
 * and sends taps on its rows to other screens. The root view is inflated once and reused. initView
 * wires the views after the activity exists. Then, if the network is up, onResume requests the
 * game list and the user-center data, and fills the card from the shared App.getUserInfo() record.
 * The user-center reply writes its fields back into that record and calls initData again, so the
 * card first shows cached values and then the refreshed ones. Rows that need a login or a bound
 * phone open the login screen or a bind dialog instead.
 */
package com.game.gamerebate.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.activity.AboutCustomerActivity;
import com.game.gamerebate.activity.AboutNewQQActivity;
import com.game.gamerebate.activity.BindPhoneActivity;
import com.game.gamerebate.activity.LoginActivity;
import com.game.gamerebate.activity.MybillActivity;
import com.game.gamerebate.activity.PersonalActivity;
import com.game.gamerebate.activity.RechargeActivity;
import com.game.gamerebate.activity.SetingActivity;
import com.game.gamerebate.activity.WebViewActivity3;
import com.game.gamerebate.adapter.MineGameInfoAdapter;
import com.game.gamerebate.application.App;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.DeviceUtils;
import com.game.gamerebate.utils.Encrypt;
import com.game.gamerebate.utils.Encrypts;
import com.game.gamerebate.utils.JsonUtils;
import com.game.gamerebate.utils.NetUtils;
import com.game.gamerebate.utils.OtherUtils;
import com.game.gamerebate.view.LoadDataErrorLayout;
import com.game.gamerebate.view.MyListView;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MineFragment extends Fragment implements View.OnClickListener,LoadDataErrorLayout.IReLoadBtnListener {
    private View   layout;
	private MyListView  lv1;
	private  ImageView   loadingImageView, show_user_head_image, noData;
	private LoadDataErrorLayout errorLayout;
	private RelativeLayout about,about_kefu,seting,re_all_fl,re_money;
    private   TextView  tv_nickname,tv_user_id,tv_money_text;
    LinearLayout  ll_login,ll_no_login;
    private MineGameInfoAdapter  adapter;
    /**
     * Every game parsed from the last search reply; rebuilt on each successful reply.
     */
    private List<GameInfo> appList = new ArrayList<GameInfo>();
    /**
     * At most the first two games, which is what the list shows; the all-rebate row refuses to
     * open the recharge screen while it is empty.
     */
    private   List<GameInfo>  appLists = new  ArrayList<>();
    private  RelativeLayout   rl_user_personal,rl_huizhang;

    private  TextView  jjw_tv_bind,textView4;
	private   ImageView    imageView1;
	@Override
	public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
		// Inflated only on the first call, so later calls return the same view that initView's
		// fields already point into.
		if(layout==null){
			layout = inflater.inflate(R.layout.mine_fragment_layout, container, false);
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup viewGroup = (ViewGroup) layout.getParent();
		if(viewGroup!=null){
			viewGroup.removeView(layout);
		}
		return layout;
	}
	@Override
	public void onActivityCreated( Bundle savedInstanceState) {
		getActivity().setTitle(3);
		// Must run before onResume, which uses errorLayout and the text views found here.
		initView();
		super.onActivityCreated(savedInstanceState);
	}
	/** 初始化 */

	private void initView() {
		 loadingImageView=(ImageView) layout.findViewById(R.id.load_data_error_loading_iv);
		 errorLayout=(LoadDataErrorLayout)layout.findViewById(R.id.load_data_layout);
		errorLayout.setReLoadBtnListener(this);
		lv1 = (MyListView) layout.findViewById(R.id.list_remen);
		show_user_head_image=(ImageView) layout.findViewById(R.id.jjw_user_head_image);
		rl_user_personal=(RelativeLayout)layout.findViewById(R.id.rl_user_personal);
		about_kefu=(RelativeLayout) layout.findViewById(R.id.about_kefu);
		tv_nickname=(TextView)layout.findViewById(R.id.jjw_tv_nickname);
		tv_user_id=(TextView) layout.findViewById(R.id.jjw_tv_user_id);
		tv_money_text=(TextView)layout.findViewById(R.id.tv_money_text);
		 ll_login=(LinearLayout)layout.findViewById(R.id.ll_login);
		 ll_no_login=(LinearLayout)layout.findViewById(R.id.ll_no_login);
		jjw_tv_bind=(TextView)layout.findViewById(R.id.jjw_tv_bind);
		//绑定
		rl_user_personal.setOnClickListener(this);
		about=(RelativeLayout) layout.findViewById(R.id.about);
		about.setOnClickListener(this);
		rl_huizhang = (RelativeLayout)layout.findViewById(R.id.rl_huizhang);
		rl_huizhang.setOnClickListener(this);
		about_kefu.setOnClickListener(this);
		seting=(RelativeLayout) layout.findViewById(R.id.seting);
		seting.setOnClickListener(this);
		re_all_fl =(RelativeLayout) layout.findViewById(R.id.re_all_fl);
		re_all_fl.setOnClickListener(this);
		re_money=(RelativeLayout) layout.findViewById(R.id.re_money);
		noData=(ImageView) layout.findViewById(R.id.noData);
		textView4=(TextView)layout.findViewById(R.id.textView4);
		imageView1=(ImageView)layout.findViewById(R.id.imageView1);
		re_money.setOnClickListener(this);
	}

	/**
	 * The search request is sent only while no adapter exists; once the list is set up, a call
	 * just redraws it.
	 */
	private void getData() {
		 if(adapter!=null){
		 adapter.notifyDataSetChanged();
		 }else{
		 String appNames = AppUtils.getSysAllAppName(getContext());
		 String[] s = appNames.split(",");
		 // Turns the comma-joined names into a bracketed list, e.g. "a,b" becomes "[a, b]".
		 String jsonString = Arrays.toString(s);
		 String aString = JsonUtils.String2Json(

		 "aString", jsonString,"bString",App.getUserInfo().memberid,"wString",DeviceUtils.getDeviceInfo(getContext()), "vString", AppUtils.getVersionCode(getContext()) + "")
		 .toString();
		 // The JSON built from names, member id, device info and version code is passed through
		 // Encrypt.encode and sent as the raw body.
		 HttpEntity entity = new ByteArrayEntity(Encrypt.encode(aString).getBytes());
		 HttpManger.getInstance().post(
		 "https://www.game-search.example/Api.php/Home/Game/searchgame", new HttpCallBackInterface() {
		 @Override
		 public void onSuccess(String result) {
			 try {
				 JSONObject js = new JSONObject(result);
			 appList = new ArrayList<GameInfo>();
				 String errorCode = js.getString("error");

				 // An "error" of "0" marks success; any other value shows the noData image as the
				 // list's empty view.
				 if ("0".equals(errorCode)) {
				 JSONArray gameData =  js.getJSONArray("data");
				 for (int i = 0; i < gameData.length(); i++) {
				 JSONObject gameInfo = gameData.getJSONObject(i);
				 GameInfo opens = new GameInfo();
				 opens.setGame_id(gameInfo.getString("id"));
				 opens.setGame_icon(gameInfo.getString("game_icon"));
				 opens.setGame_name(gameInfo.getString("game_name"));
				 opens.setGame_style(gameInfo.getString("game_style"));
				 opens.setGame_size (gameInfo.getString("game_size"));
				 opens.setGame_about(gameInfo.getString("game_about"));
				 opens.setGame_package(gameInfo.getString("game_package"));
				 opens.setRebate_ratio(gameInfo.getString("rebate_ratio"));
				 opens.setRebate_style(gameInfo.getString("rebate_style"));
				 opens.setGame_status(gameInfo.getString("game_status"));
				 opens.setOnlinegame(gameInfo.getString("onlinegame"));
				 opens.setDown_num(gameInfo.getString("down_num"));
				 opens.setHas_vip(gameInfo.getString("has_vip"));
				 opens.setRebate_info(gameInfo.getString("rebate_info"));
				 JSONArray game_down_url=gameInfo.getJSONArray("game_down_url");
				 String[] string = new String[game_down_url.length()];
				 for(int l=0;l<game_down_url.length();l++){
					 // Html.fromHtml unescapes entities in each link, e.g. "&amp;" becomes "&".
					 string[l] = Html.fromHtml(game_down_url.getString(l)).toString();
				 }
				 opens.setGame_down_url(string);
				 opens.setHad_gift(gameInfo.getInt("had_gift"));
				 opens.setUpdata_time(gameInfo.getString("update_time"));
				 opens.setGame_version(gameInfo.getString("new_version"));
					 appList.add(opens);

				 }

					 // With five games, the first two are appended to appLists; with two or fewer,
					 // appLists becomes the same list object as appList.
					 if(appList.size()>2){
						 for(int i=0;i<2;i++){
							 appLists.add(appList.get(i));
						 }
					 }else{
						 appLists=appList;
					 }
						 adapter = new MineGameInfoAdapter(getContext(), appLists, lv1);
						 lv1.setAdapter(adapter);
					 }else{
					 noData.setVisibility(View.VISIBLE);
					 lv1.setEmptyView(noData);
					 }
				 } catch (Exception e) {
				 e.printStackTrace();
				 }
		 }

			 @Override
			 public void onFailure(String errorID) {

			 }
		 }, entity);
			 // Hidden as soon as the request is queued, not when the reply arrives.
			 loadingImageView.setVisibility(View.GONE);
		 }
  }

	// 头像，昵称，用户ID，平台币余额
	private void initData() {
		// An empty member id means no one is signed in, so the card shows the sign-in prompt, a
		// zero balance and the fallback avatar.
		if(OtherUtils.isEmpty(App.getUserInfo().memberid)){
			ll_login.setVisibility(View.GONE);
			ll_no_login.setVisibility(View.VISIBLE);
			tv_money_text.setText("平台币余额:"+"0.00");
			textView4.setVisibility(View.INVISIBLE);
			imageView1.setVisibility(View.INVISIBLE);
			// An empty URL makes the load fail, so the touxiang11 failure drawable is what
			// appears.
			x.image().bind(show_user_head_image, "", new ImageOptions.Builder()
					.setRadius(DensityUtil.dip2px(25)).setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
					.setFailureDrawableId(R.drawable.touxiang11).build());
		}else{
		x.image().bind(show_user_head_image, App.getUserInfo().getUserHeadface(), new ImageOptions.Builder()
				.setRadius(DensityUtil.dip2px(25)).setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setFailureDrawableId(R.drawable.touxiang11).build());
		ll_login.setVisibility(View.VISIBLE);
		ll_no_login.setVisibility(View.GONE);
		tv_money_text.setText("平台币余额:"+App.getUserInfo().getUserCoin());
		textView4.setVisibility(View.VISIBLE);
			imageView1.setVisibility(View.VISIBLE);
		SpannableStringBuilder style = new SpannableStringBuilder(tv_money_text.getText().toString());
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		// The label "平台币余额:" is six characters, so the red span covers only the amount, e.g.
		// characters 6 to 10 for "12.50".
		style.setSpan(redSpan, 6, tv_money_text.getText().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_money_text.setText(style);
		tv_nickname.setText(App.getUserInfo().getUsername());
		tv_user_id.setText(App.getUserInfo().getUserAccount());
		// An isBind of "0" means no phone is bound.
		if ("0".equals(App.getUserInfo().getIsBind())) {
			jjw_tv_bind.setText("未绑定");
		} else {
			// Keeps the first three and the eighth to eleventh characters of the phone number, so
			// abcdefghijk shows as abc****hijk; the number must be at least 11 characters or
			// substring throws.
			jjw_tv_bind.setText(App.getUserInfo().getPhonenumber().substring(0, 3)
					+ "****" + App.getUserInfo().getPhonenumber().substring(7, 11));

		}
		}
	}
	@Override
	public void onClick(View v) {
		// One Intent is filled by the matching case and started at the end; cases that return
		// early start nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.rl_user_personal:
				if (!OtherUtils.isEmpty(App.getUserInfo().memberid)) {
					intent.setClass(getContext(), PersonalActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					// 跳转至登陆界面
					intent.setClass(getContext(), LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				break;
			case R.id.re_money:
			intent.setClass(getContext(), MybillActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case R.id.rl_huizhang:
				// Inviting needs a signed-in user; otherwise the login screen is opened instead.
				if (OtherUtils.isEmpty(App.getUserInfo().memberid)) {
					// 跳转至登录界面
					intent.setClass(getContext(), LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					// A signed-in but unbound user gets a toast and the bind dialog, and the early
					// return skips startActivity.
					if ("0".equals(App.getUserInfo().isBind)) {
						Toast.makeText(getActivity(), "没有绑定无法邀请", Toast.LENGTH_SHORT).show();
						try {
							BindDialogs(getActivity());
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
					String memberid = App.getUserInfo().memberid;
					intent.setClass(getContext(), WebViewActivity3.class);
					Bundle bundle = new Bundle();
					// The invite page is loaded in a web view with the member id as its mb query
					// parameter.
					bundle.putString("url", "https://api.rebate-service.example/api/Invite/info?mb=" + memberid);
					intent.putExtras(bundle);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}

				break;

			case R.id.about_kefu:
			intent.setClass(getContext(), AboutNewQQActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case R.id.seting:
			intent.setClass(getContext(), SetingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;

			case R.id.re_all_fl:
				// Before the first search reply arrives, appLists is empty, so this also refuses
				// until the list has loaded.
				if(appLists.size()<1){
					Toast.makeText(getContext(),"没有返利游戏!",Toast.LENGTH_SHORT).show();
					return;
				}
				intent.setClass(getContext(),RechargeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case R.id.about:

			intent.setClass(getContext(), AboutCustomerActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			default:
				break;
		}

		// 通用跳转语句
		startActivity(intent);
	}
	/**
	 * Holds the latest bind dialog so the button listeners built in setUpViewbs can dismiss it.
	 */
	Dialog   BindDialogs;
	Dialog BindDialogs(Context context){
		BindDialogs=new Dialog(context, R.style.CustomDialog);
		View view=setUpViewbs(context);
		BindDialogs.setContentView(view);
		Window dialogWindow = BindDialogs.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		// Sized from App.mWidth and App.mHeight.
		dialogWindow.setLayout(App.mWidth, App.mHeight);
		BindDialogs.show();
		return BindDialogs;
	}
	//中部布局文件 关联对应的接口
	View setUpViewbs(Context context){
		// Both buttons in this layout close the dialog; tv_back_share1 also opens the
		// phone-binding screen.
		View view=LayoutInflater.from(context).inflate(R.layout.bind_floating, null);
		TextView textView=(TextView)view.findViewById(R.id.tv_back_share1);

		TextView tv_other=(TextView) view.findViewById(R.id.tv_other);
		tv_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindDialogs.dismiss();
			}
		});
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindDialogs.dismiss();
				Intent   intent=new Intent(getContext(),BindPhoneActivity.class);
				startActivity(intent);
			}
		});
		return   view;
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			// Reapplies the title each time the fragment is shown again, since hiding and showing
			// does not rerun onActivityCreated.
			getActivity().setTitle(3);
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the profile and balance are refreshed each time;
		// without a connection, only the network-error layout is shown.
		if (NetUtils.isConnected(getContext())) {
			getData();
			getDatas();
			initData();
			errorLayout.hideLoadLayout();
		} else {
			errorLayout.showNetErrorLayout(1);
		}
		// Redraws the list in case games were added while the fragment was paused.
		if(adapter!=null){
		 adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void clickRefresh() {
	}
	/**
	 * 获取我的数据
	 */
	private void getDatas() {
	String memberid = App.getUserInfo().memberid;
	// The member id is passed to Encrypts.encryptWithABC, which builds the request body.
	HttpEntity entity = Encrypts.encryptWithABC(memberid);

	HttpManger.getInstance().post(
			"https://api.rebate-service.example/api/User/ucenter", new HttpCallBackInterface() {

				@Override
				public void onSuccess(String result) {
					try {
					// The reply body is run through Encrypts.decode before it is parsed as JSON.
					JSONObject obj = new JSONObject(Encrypts.decode(result));
					String errorCode = obj.getString("error");
					if ("0".equals(errorCode)) {
						JSONObject data = obj.getJSONObject("data");
						// Overwrites the shared user record, so other screens reading
						// App.getUserInfo() see these values too.
						App.getUserInfo().setMemberid(data.getString("memberid"));
						App.getUserInfo().setUserAccount(data.getString("account"));
						App.getUserInfo().setUserCoin(data.getString("golds"));
						App.getUserInfo().setIsBind(data.getString("isbinding"));
						App.getUserInfo().setUserHeadface(data.getString("head_portrait"));
						App.getUserInfo().setUsername(data.getString("nickname"));
						// Redraws the card from the record just updated; initData runs on the
						// callback here, after onResume's direct call.
						initData();
					}
				 } catch (JSONException e) {
					e.printStackTrace();
				}
				}
				@Override
				public void onFailure(String errorID) {

				}

			}, entity);

}
	}
