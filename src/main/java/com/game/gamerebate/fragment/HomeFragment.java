package com.game.gamerebate.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.activity.BindPhoneActivity;
import com.game.gamerebate.activity.CategoryActivity;
import com.game.gamerebate.activity.LoginActivity;
import com.game.gamerebate.activity.MainActivity;
import com.game.gamerebate.activity.NewGameActivity;
import com.game.gamerebate.activity.OpenServiceActivity;
import com.game.gamerebate.activity.RebateMainActivity;
import com.game.gamerebate.activity.UpdataGameActivity;
import com.game.gamerebate.activity.WebViewActivity3;
import com.game.gamerebate.adapter.GameInfoNewAdapter;
import com.game.gamerebate.application.App;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.DialogUtils;
import com.game.gamerebate.utils.Encrypt;
import com.game.gamerebate.utils.Encrypts;
import com.game.gamerebate.utils.ErrorUtils;
import com.game.gamerebate.utils.IDUtils;
import com.game.gamerebate.utils.IntentUtils;
import com.game.gamerebate.utils.JsonUtils;
import com.game.gamerebate.utils.Md5Util;
import com.game.gamerebate.utils.NetUtils;
import com.game.gamerebate.utils.OtherUtils;
import com.game.gamerebate.utils.rootUtils;
import com.game.gamerebate.view.GridHorizontalScrollView;
import com.game.gamerebate.view.LoadDataErrorLayout;
import com.game.gamerebate.view.RefreshListview;
import com.game.gamerebate.view.ScollerBanner;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that is also its own click listener for the header tabs, the list's load callbacks and
 * the error layout's reload button, so all three routes end in the same getData paging state.
 */
@SuppressLint("DefaultLocale")
public class HomeFragment extends Fragment implements View.OnClickListener, RefreshListview.IListViewListener,
        LoadDataErrorLayout.IReLoadBtnListener {

    /**
     * Static so any instance's share flow can reach it; assigned in initView and used by getShare
     * for the version code and by share and the WEIXIN auth calls as their host activity.
     */
    public static Activity activity;
    private static boolean isMian = false;
    //使用的布局
    private View layout;
    // 控件
    private RefreshListview lv1;

    /**
     * Shows the loading, network-error (code 1) and server-error (code 3) states; its reload
     * button calls clickRefresh.
     */
    private LoadDataErrorLayout errorLayout;

    /**
     * Horizontal strip in the list header; getData fills it from hotWeekGames when page 1 arrives.
     */
    private GridHorizontalScrollView home_gridview;

    /**
     * Banner entries, replaced with a fresh list on each page-1 response before being handed to
     * setHeaderData.
     */
    private ArrayList<GameInfo> tops = new ArrayList<>();
    /**
     * Headline texts built from each page-1 response; rebuilt alongside tops.
     */
    private ArrayList<GameInfo> headliness = new ArrayList<>();
    private Dialog mDialog = null;

    //适配器
    private GameInfoNewAdapter adapter;
    /**
     * Header inflated once in initView and added to lv1 before any adapter is set.
     */
    View headerView;
    /**
     * Filled by getJsonData from the hot_week_game array of page-1 responses; it is never
     * reassigned, so entries are appended to the same list.
     */
    private List<GameInfo> hotWeekGames = new ArrayList<>();
    /**
     * Holds only the rows from the latest response; recreated on every successful reply.
     */
    private List<GameInfo> gamelist = new ArrayList<>();
    /**
     * Running list of every loaded row; the page-1 adapter is built over this list, and each
     * response adds its rows here first.
     */
    private List<GameInfo> gamelists = new ArrayList<>();
    /**
     * Next page number to request; 1 means the reply also carries banners, headlines and hot games
     * and the adapter is rebuilt.
     */
    int page = 1;

    boolean mFirst = false;
    /**
     * Makes the setup in setUserVisibleHint run only on the first visible call, whether that call
     * comes from a pager or from onActivityCreated.
     */
    boolean isFirst = true;
    long prelongTim = 0L;
    /**
     * Floating badge shown while the user is logged out or has not bound a phone; tapping it leads
     * to login or the binding dialog.
     */
    private ImageView zone_detail_floatIv;

    /**
     * Inflates the layout once and keeps it, so views found in initView stay valid across view
     * re-creation. The cached view is detached from any previous parent first, because a view that
     * still has a parent cannot be attached again.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (layout == null) {
            layout = inflater.inflate(R.layout.home_layout, container, false);
        }
        ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent != null) {
            parent.removeView(layout);
        }
        return layout;
    }

    /**
     * On the first visible call, builds the views before anything else, because getData and
     * errorLayout depend on them. It then runs the pending check-in prompt if
     * MainActivity.isGoldPush is set, clearing the flag, and loads page 1 or shows the offline
     * error (code 1).
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isFirst) {
            isFirst = false;
            initView();
            if (MainActivity.isGoldPush) {
                TodoForFirst();
                MainActivity.isGoldPush = false;
            }

            if (NetUtils.isConnected(getContext())) {
                getData();
            } else {
                errorLayout.showNetErrorLayout(1);

            }
        }
    }

    /**
     * Re-applies the activity title each time the fragment is shown again, so the host's title
     * matches this tab.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            getActivity().setTitle(0);
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Runs after onActivityCreated has already built the views, so zone_detail_floatIv is set
     * here. It refreshes the list and updates the badge, then decides whether to prompt for
     * check-in from MainActivity.other.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Redraws existing rows so they reflect any state changed while the screen was away; the
        // adapter is null until page 1 has loaded.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Badge rule: visible when there is no memberid, or when isBind is "0"; hidden only for a
        // logged-in, bound user.
        if (OtherUtils.isEmpty(App.getUserInfo().memberid)) {
            zone_detail_floatIv.setVisibility(View.VISIBLE);
        } else {
            if ("0".equals(App.getUserInfo().isBind)) {
                zone_detail_floatIv.setVisibility(View.VISIBLE);
            } else {
                zone_detail_floatIv.setVisibility(View.GONE);
            }
        }
        if (OtherUtils.isEmpty(MainActivity.other)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String str = formatter.format(curDate);
            if (!OtherUtils.getStringDate("BIND_NOTICES").equals(str)) {
                OtherUtils.setStringDate("BIND_NOTICES", str);
                TodoForFirst();
            }
        } else {
            // Flag "1" is set when the login prompt sends the user to LoginActivity; it uses its
            // own daily key BIND_NOTICEAS, so returning from login can prompt even if the plain
            // daily prompt already ran.
            if ("1".equals(MainActivity.other)) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                String str = formatter.format(curDate);
                if (!OtherUtils.getStringDate("BIND_NOTICEAS").equals(str)) {
                    OtherUtils.setStringDate("BIND_NOTICEAS", str);
                    TodoForFirst();
                }
            } else if ("2".equals(MainActivity.other)) {

            } else if ("3".equals(MainActivity.other)) {
                TodoForFirst();
            } else if ("4".equals(MainActivity.other)) {

            }
        }
    }

    /**
     * Picks which check-in dialog to show. Without a memberid it shows the login prompt
     * (LotteryDialog3). Otherwise it asks check_first and stores data.code in firstCheck, which
     * Sign later reads to word its failure toast.
     */
    private void TodoForFirst() {
        if (OtherUtils.isEmpty(App.getUserInfo().memberid)) {
            LotteryDialog3(getContext());

        } else {
            // The request body is the memberid wrapped by Encrypts.encryptWithABC; the reply is
            // passed through Encrypts.decode before JSON parsing.
            HttpEntity entity = Encrypts.encryptWithABC(App.getUserInfo().memberid);
            HttpManger.getInstance().post("https://api.gamerebate.example/api/User/check_first", new HttpCallBackInterface() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // Created before parsing so the catch branch always has a dialog to
                        // dismiss; the follow-up dialogs and getShare also close it.
                        mDialog = DialogUtils.QianDialog(getContext());
                        JSONObject json = new JSONObject(Encrypts.decode(result));
                        String code = json.getString("error");
                        if ("0".equals(code)) {
                            JSONObject data = json.getJSONObject("data");
                            firstCheck = data.getString("code");
                            // Decision table: code "0" with isBind "0" goes to LotteryDialog4, and
                            // code "0" when bound goes to share layout type 1. Any other code goes
                            // to LotteryDialog3 if unbound, or share layout type 2 if bound.
                            if ("0".equals(firstCheck)) {
                                if ("0".equals(App.userinfo.isBind)) {
                                    LotteryDialog4(getContext());
                                } else {
                                    getShare(1);
                                }
                            } else {
                                if ("0".equals(App.userinfo.isBind)) {
                                    LotteryDialog3(getContext());
                                } else {
                                    getShare(2);
                                }

                            }
                        } else {
                            // A non-zero error is handled like code "0": bind dialog for unbound
                            // users, share type 1 otherwise.
                            if ("0".equals(App.userinfo.isBind)) {
                                LotteryDialog4(getContext());
                            } else {
                                getShare(1);
                            }
                        }
                        mDialog.dismiss();
                    } catch (Exception e) {
                        mDialog.dismiss();
                    }

                }

                @Override
                public void onFailure(String errorID) {

                }
            }, entity);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Stops the resend-code countdown; otherwise onTick would keep writing to bt_get_code and
     * calling getResources after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
    }

    /**
     * Forces the first-visible setup even when no pager ever calls setUserVisibleHint, so views
     * and data load whenever the activity is created.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        getActivity().setTitle(0);
        setUserVisibleHint(true);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Time of the last accepted refresh or load-more; both handlers ignore triggers within 1000 ms
     * of it.
     */
    private long time;

    /**
     * 从服务器获取数据
     */
    private void getData() {
        // Requests the page in page plus the app version code. Page 1 hides the loading layout,
        // builds banners, headlines and hot games, and creates the adapter over gamelists, after
        // which page becomes 2. Later pages hand only the new rows to the adapter and advance
        // page. A non-zero error shows error layout 3 on page 1, or otherwise shows a "no more
        // data" toast and stops the footer.
        HttpManger.getInstance().getUrl("https://www.rebateportal.example/Api.php/Home/Index/index?bString=1&aString=" + page + "&vString=" + AppUtils.getVersionCode(getContext()), new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("error");
                    if (code == 0) {
                        JSONObject data = json.getJSONObject("data");
                        JSONArray game = data.getJSONArray("game");
                        // A fresh list per reply keeps gamelist as just this page's rows while
                        // gamelists receives the running total on the next line.
                        gamelist = new ArrayList<>();
                        getJsonData(game, gamelist);
                        gamelists.addAll(gamelist);
                        if (page == 1) {
                            errorLayout.hideLoadLayout();
                            JSONArray top = data.getJSONArray("top");
                            JSONArray headlines = data.getJSONArray("headlines");
                            JSONArray hot_week_game = data.getJSONArray("hot_week_game");
                            tops = new ArrayList<>();
                            headliness = new ArrayList<>();

                            for (int i = 0; i < top.length(); i++) {
                                JSONObject object = top.getJSONObject(i);
                                GameInfo banner = new GameInfo();
                                banner.setRecommend_pic(object.getString("recommend_pic"));
                                banner.setUrl_style(object.getString("url_style"));
                                banner.setUrl(object.getString("url"));
                                tops.add(banner);
                            }
                            for (int i = 0; i < headlines.length(); i++) {
                                JSONObject object = headlines.getJSONObject(i);
                                GameInfo headline = new GameInfo();
                                // Builds the line "<account> just recharged <pay_money> yuan,
                                // rebate <golds> platform coins" from the three fields of each
                                // entry.
                                headline.setTitle(object.getString("account") + "刚刚充值了" + object.getString("pay_money") + "元,返利" + object.getString("golds") + "平台币");
                                headliness.add(headline);
                            }
                            getJsonData(hot_week_game, hotWeekGames);
                            setHeaderData(tops, headliness);
                            home_gridview.setDatas(getContext(), null, hotWeekGames);
                            // A new adapter is built on every page-1 load and set on lv1,
                            // replacing the previous one.
                            adapter = new GameInfoNewAdapter(getContext(), gamelists, lv1);
                            lv1.setAdapter(adapter);
                            // Set to 2, not incremented, because page-1 handling may run again
                            // after onRefresh resets page to 1.
                            page = 2;

                        } else {
                            // Only this reply's rows are passed; with 20 rows per page, page 3
                            // hands the adapter 20 items, not 60.
                            adapter.setList(gamelist);
                            page++;
                            lv1.stopLoadMore();
                        }

                    } else {
                        if (page == 1) {
                            errorLayout.showNetErrorLayout(3);
                        } else {
                            Toast.makeText(getContext(), "没有更多数据啦", Toast.LENGTH_SHORT).show();
                            lv1.stopLoadMore();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorID) {
                // Any transport failure shows the offline layout and stops the load-more footer,
                // whichever page was requested.
                errorLayout.showNetErrorLayout(1);
                lv1.stopLoadMore();
            }
        });
    }

    /**
     * Appends one GameInfo per array entry to the given list; an empty array adds nothing. Every
     * field read with getString or getInt is required: a missing key throws JSONException, which
     * stops the loop, leaves the earlier entries added, and propagates to getData's catch.
     */
    private void getJsonData(JSONArray array, List<GameInfo> gamelist) throws JSONException {
        if (array.length() == 0) {
        } else {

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
                open.setOnlinegame(object.getString("onlinegame"));
                open.setUpdata_time(object.getString("update_time"));
                open.setGame_version(object.getString("new_version"));
                open.setGame_status(object.getString("game_status"));
                open.setRebate_info(object.getString("rebate_info"));
                open.setDown_num(object.getString("down_num"));
                open.setHas_vip(object.getString("has_vip"));
                // Each game can carry several download URLs, kept in their array order.
                JSONArray array_down_urls = object.getJSONArray("game_down_url");
                String[] s = new String[array_down_urls.length()];
                for (int x = 0; x < array_down_urls.length(); x++) {
                    // Html.fromHtml turns entity-escaped URLs back into plain text; for example
                    // "a.apk?x=1&amp;y=2" becomes "a.apk?x=1&y=2".
                    s[x] = Html.fromHtml(array_down_urls.getString(x)).toString();
                }
                open.setGame_down_url(s);
                // Channel builds are optional: a missing or malformed qudao_down array is only
                // logged, and the game is still added without channels.
                try {
                    JSONArray qudao_down = object.getJSONArray("qudao_down");
                    if (!OtherUtils.isEmpty(qudao_down)) {
                        List<GameInfo> qudaoList = new ArrayList<GameInfo>();
                        for (int f = 0; f < qudao_down.length(); f++) {
                            JSONObject qudaoObject = qudao_down.getJSONObject(f);
                            GameInfo qudaoDown = new GameInfo();
                            qudaoDown.setGame_md5(qudaoObject.getString("down_md5"));
                            // Each channel has one download URL, wrapped in a one-element array to
                            // match the parent's field type.
                            String[] down_url = {qudaoObject.getString("down_url")};
                            qudaoDown.setGame_down_url(down_url);
                            qudaoDown.setGame_id(qudaoObject.getString("down_id"));
                            qudaoDown.setGame_package(qudaoObject.getString("down_package"));
                            // Size, icon and VIP flag come from the parent game, and the display
                            // name is the parent name followed by the channel name; for example
                            // "Game" and "HD" give "GameHD".
                            qudaoDown.setGame_size(object.getString("game_size"));
                            qudaoDown.setGame_version(qudaoObject.getString("down_version"));
                            qudaoDown.setGame_name(object.getString("game_name") + qudaoObject.getString("down_name"));
                            qudaoDown.setGamechannel(qudaoObject.getString("down_name"));
                            qudaoDown.setGame_icon(object.getString("game_icon"));
                            qudaoDown.setHas_vip(object.getString("has_vip"));
                            qudaoList.add(qudaoDown);
                        }
                        open.setQudao_down(qudaoList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Read as an int after the channel block, so a missing had_gift still aborts this
                // entry even when channels parsed.
                open.setHad_gift(object.getInt("had_gift"));
                gamelist.add(open);
            }
        }
    }

    /**
     * Guards initView separately from isFirst, so repeated setup calls find the same views.
     */
    private boolean firstEnter = true;
    private EditText ed_tv_phone;
    private Button bt_bind;
    /**
     * Countdown for the resend-code button; replaced each time the binding dialog is built and
     * cancelled in onDestroy.
     */
    CountDownTimerUtils countDownTimerUtils;
    private TextView bt_get_code;
    /**
     * WEIXIN openid and access_token captured after authorization in the share dialog and sent
     * with Sign; they stay null until that authorization completes.
     */
    String accessToken, openId;
    private EditText et_set_pwd;
    private EditText et_get_code;
    private RelativeLayout rl_home_left;
    private RelativeLayout rl_home_right;
    /**
     * data.code from check_first; Sign uses it to choose between its "already signed today" and
     * "first claim failed" toasts.
     */
    private String firstCheck;


    /**
     * One-time view setup: finds the list and error layout, inflates the header with the carousel,
     * two header buttons, five shortcut tabs and the hot strip, and wires all clicks to onClick.
     * It turns on auto and pull-up loading and turns off pull-to-refresh.
     */
    private void initView() {

        if (firstEnter) {
            firstEnter = false;
            activity = getActivity();
            //列表与错误layout
            lv1 = (RefreshListview) layout.findViewById(R.id.list_remen);
            errorLayout = (LoadDataErrorLayout) layout.findViewById(R.id.load_data_error_layout);
            errorLayout.setReLoadBtnListener(this);

            //轮播图
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.home_list_head, null);
            mPicsviewpager = (ScollerBanner) headerView.findViewById(R.id.head_home_page);
            rl_home_left = (RelativeLayout) headerView.findViewById(R.id.rl_home_left);
            rl_home_right = (RelativeLayout) headerView.findViewById(R.id.rl_home_right);
            home_gridview = (GridHorizontalScrollView) headerView.findViewById(R.id.home_gridview);

            rl_home_left.setOnClickListener(this);
            rl_home_right.setOnClickListener(this);
            View headTabOne = (RelativeLayout) headerView.findViewById(R.id.tab_recommend_function_one);
            headTabOne.setOnClickListener(this);
            View headTabTwo = (RelativeLayout) headerView.findViewById(R.id.tab_recommend_function_two);
            headTabTwo.setOnClickListener(this);
            View headTabThree = (RelativeLayout) headerView.findViewById(R.id.tab_recommend_function_three);
            headTabThree.setOnClickListener(this);
            View headTabFour = (RelativeLayout) headerView.findViewById(R.id.tab_recommend_function_four);
            headTabFour.setOnClickListener(this);
            View headTabFive = (RelativeLayout) headerView.findViewById(R.id.tab_recommend_function_five);
            headTabFive.setOnClickListener(this);
            // Added here, before getData first calls setAdapter, because list views only reliably
            // accept header views added ahead of the adapter.
            lv1.addHeaderView(headerView);
            lv1.setListViewListener(this);
            lv1.setAutoLoadEnable(true);
            lv1.setPullLoadEnable(true);
            lv1.setPullRefreshEnable(false);

            zone_detail_floatIv = (ImageView) layout.findViewById(R.id.zone_detail_floatIv);
            zone_detail_floatIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Badge tap: logged-out users go to login, and logged-in users with isBind "0"
                    // get BindDialogs. Bound users get no action, though onResume hides the badge
                    // for them anyway.
                    if (OtherUtils.isEmpty(App.getUserInfo().memberid)) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), LoginActivity.class);
                        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        if ("0".equals(App.getUserInfo().isBind)) {
                            try {
                                BindDialogs(getActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            });


        }
    }


    private ScollerBanner mPicsviewpager;

    /**
     * 轮播图加载数据
     */
    private void setHeaderData(final List<GameInfo> topss, final List<GameInfo> headlines) {

        if (topss.size() != 0) {
            mPicsviewpager.setData(topss);

            mPicsviewpager.setOnItemClickListener(new ScollerBanner.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The position is wrapped by the list size because the looping carousel can
                    // report positions past the end; with 3 banners, position 4 opens banner 4 % 3
                    // = 1.
                    IntentUtils.goBannerToOther(topss.get(position % topss.size()), getContext());
                }
            });
        }


        if (headlines.size() == 0) {
        }
    }

    /**
     * Routes header taps. Tabs one, three, four and five open only when the network is up, and tab
     * two opens regardless. The left header button opens the invite page, and the right one starts
     * check-in.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tab_recommend_function_one:
                if (NetUtils.isConnected(getContext())) {
                    intent = new Intent();
                    intent.setClass(getContext(), UpdataGameActivity.class);
                    intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.tab_recommend_function_two:
                intent = new Intent();
                intent.setClass(getContext(), OpenServiceActivity.class);
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.tab_recommend_function_three:
                if (NetUtils.isConnected(getContext())) {
                    intent = new Intent();
                    intent.setClass(getContext(), RebateMainActivity.class);
                    intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            case R.id.tab_recommend_function_four: {
                if (NetUtils.isConnected(getContext())) {
                    intent = new Intent();
                    intent.setClass(getContext(), NewGameActivity.class);
                    Bundle bundle = new Bundle();
                    // The title shown is "正版网游" (licensed online games), passed with the list URL
                    // the activity loads.
                    bundle.putString("name", "正版网游");
                    bundle.putString("url", "https://www.rebateportal.example/Api.php/Home/Game/goodgame");
                    intent.putExtras(bundle);
                    intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
            break;
            case R.id.tab_recommend_function_five:
                if (NetUtils.isConnected(getContext())) {
                    intent = new Intent(getContext(), CategoryActivity.class);
                    Bundle bundle = new Bundle();
                    // Opens the category screen for style id "10", titled "单机游戏" (single-player
                    // games).
                    bundle.putString("styleId", "10");
                    bundle.putString("styleName", "单机游戏");
                    intent.putExtras(bundle);
                    intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
            // Invite requires login and a bound phone; an unbound user sees "cannot invite without
            // binding" and gets the bind dialog. Otherwise the page loads with the memberid in the
            // query.
            case R.id.rl_home_left: {
                if (OtherUtils.isEmpty(App.getUserInfo().memberid)) {
                    intent = new Intent();
                    intent.setClass(getContext(), LoginActivity.class);
                    intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    if ("0".equals(App.getUserInfo().isBind)) {
                        Toast.makeText(getActivity(), "没有绑定无法邀请", Toast.LENGTH_SHORT).show();
                        try {
                            BindDialogs(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        String memberid = App.getUserInfo().memberid;
                        intent = new Intent();
                        intent.setClass(getContext(), WebViewActivity3.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "https://api.gamerebate.example/api/Invite/info?mb=" + memberid);
                        intent.putExtras(bundle);
                        intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }

                break;
            }
            case R.id.rl_home_right:
                // Debounced by OtherUtils.isFastClick, so rapid taps do not stack check_first
                // requests and dialogs.
                if (!OtherUtils.isFastClick()) {
                    {
                        TodoForFirst();
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * 签到接口
     */
    private void Sign() {
        // Skipped without a memberid. It posts memberid, openId and accessToken. On success it
        // shows the reward dialog with data.num and clears MainActivity.other so onResume stops
        // prompting. On a server error it shows a toast chosen by firstCheck, dismisses mDialog
        // and clears the flag as well.
        if (!OtherUtils.isEmpty(App.getUserInfo().memberid)) {
            HttpEntity entity = Encrypts.encryptWithABC(App.getUserInfo().memberid, openId, accessToken);
            HttpManger.getInstance().post("https://api.gamerebate.example/api/User/sign", new HttpCallBackInterface() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(Encrypts.decode(result));
                        String code = json.getString("error");
                        if ("0".equals(code)) {
                            JSONObject data = json.getJSONObject("data");
                            String golds = data.getString("num");
                            DialogUtils.LotteryDialog2(getContext(), golds, code);
                            MainActivity.other = null;
                        } else {
                            if ("0".equals(firstCheck)) {
                                Toast.makeText(getContext(), "今天已经签到了~~", Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(getContext(), "首次获取失败!!", Toast.LENGTH_SHORT).show();
                            }
                            mDialog.dismiss();
                            MainActivity.other = null;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String errorID) {

                }
            }, entity);
        }
    }

    /**
     * 获取分享的内容
     */
    private void getShare(final int type) {
        // The body is a JSON object of memberid and version code encoded by Encrypt.encode. The
        // reply is parsed directly, without Encrypts.decode, unlike the other endpoints here.
        String s = JsonUtils.String2Json("aString", App.getUserInfo().memberid,
                "vString", AppUtils.getVersionCode(activity) + "").toString();
        HttpEntity entity = new ByteArrayEntity(Encrypt.encode(s).getBytes());
        HttpManger.getInstance().post("https://www.rebateportal.example/Api.php/Home/User/share", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("error");
                    if ("0".equals(code)) {
                        JSONObject data = json.getJSONObject("data");
                        // The share card content is kept in shareinfo, because it is read later,
                        // only after WEIXIN authorization completes.
                        shareinfo = new GameInfo();
                        shareinfo.setGame_icon(data.getString("icon"));
                        shareinfo.setTitle(data.getString("title"));
                        shareinfo.setContent(data.getString("content"));
                        shareinfo.setUrl(data.getString("url"));
                        // mDialog is always set when this runs, since getShare is only reached
                        // from the check_first reply, which creates it.
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        // Type 1 or 2 comes from the check_first decision and selects the layout
                        // in setUpView; a non-zero error shows nothing.
                        LotteryDialog1(getContext(), type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(String errorID) {

            }
        }, entity);
    }

    GameInfo shareinfo;

    /**
     * Shared by LotteryDialog3 and LotteryDialog4; only the dialog built last is reachable through
     * it.
     */
    Dialog firstD;

    /**
     * Shows the login-or-bind prompt as a centered dialog sized to App.mWidth by App.mHeight.
     */
    Dialog LotteryDialog3(Context context) {
        firstD = new Dialog(context, R.style.CustomDialog);
        View view = setUpView3(context);
        firstD.setContentView(view);

        Window dialogWindow = firstD.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(App.mWidth, App.mHeight); // 宽高

        firstD.show();

        return firstD;
    }

    /**
     * Confirm sends logged-out users to login and sets the flag to "1", so onResume re-prompts
     * once per day after they return. Logged-in users get the phone-binding dialog. The close icon
     * clears the flag.
     */
    View setUpView3(Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.lottery_layout3, null);

        TextView textView = (TextView) view.findViewById(R.id.tv_back_share1);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                firstD.dismiss();
                if (OtherUtils.isEmpty(App.getUserInfo().memberid)) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), LoginActivity.class);
                    intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    MainActivity.other = "1";
                    startActivity(intent);
                } else {
                    {
                        BindDialog(context);
                    }

                }


            }
        });
        ImageView im_home_text_xx = (ImageView) view
                .findViewById(R.id.im_home_text_xx);
        im_home_text_xx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                firstD.dismiss();
                MainActivity.other = null;
            }
        });

        return view;
    }

    /**
     * 签到领取平台币
     *
     * @param context
     * @return
     */
    Dialog LotteryDialog4(Context context) {
        // Builds the "sign in to get platform coins" prompt in the same full-size dialog style as
        // LotteryDialog3.
        firstD = new Dialog(context, R.style.CustomDialog);

        View view = setUpView4(context);

        firstD.setContentView(view);

        Window dialogWindow = firstD.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(App.mWidth, App.mHeight); // 宽高

        firstD.show();

        return firstD;
    }

    /**
     * Confirm closes this prompt and the check_first dialog, then opens phone binding. Close also
     * clears MainActivity.other so onResume's flag-driven prompts stop.
     */
    View setUpView4(Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.lottery_layout4, null);

        TextView textView = (TextView) view.findViewById(R.id.tv_back_share1);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                firstD.dismiss();
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                BindDialog(context);

            }
        });
        ImageView im_home_text_xx = (ImageView) view
                .findViewById(R.id.im_home_text_xx);
        im_home_text_xx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                firstD.dismiss();
                MainActivity.other = null;
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });

        return view;
    }

    /**
     * Shares its name with the method below; Java tells them apart by the call parentheses.
     */
    Dialog BindDialogs;

    /**
     * Shows the floating bind prompt reached from the badge and the invite button.
     */
    Dialog BindDialogs(Context context) {
        BindDialogs = new Dialog(context, R.style.CustomDialog);
        View view = setUpViewbs(context);
        BindDialogs.setContentView(view);
        Window dialogWindow = BindDialogs.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(App.mWidth, App.mHeight); // 宽高
        BindDialogs.show();

        return BindDialogs;
    }

    /**
     * tv_other just closes the prompt. The main button opens BindPhoneActivity and leaves this
     * dialog open. Both guard the mDialog dismiss, since mDialog is null if check_first has not
     * answered yet.
     */
    View setUpViewbs(Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.bind_floating, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_back_share1);
        TextView tv_other = (TextView) view.findViewById(R.id.tv_other);
        tv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindDialogs.dismiss();
                try {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BindPhoneActivity.class);
                startActivity(intent);
                try {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }


    Dialog BindDialog;

    /**
     * 绑定手机号
     */
    Dialog BindDialog(Context context) {
        // Dialog for binding a phone with an SMS code and a new password; setUpViews builds its
        // content and timer.
        BindDialog = new Dialog(context, R.style.CustomDialog);
        View view = setUpViews(context);
        BindDialog.setContentView(view);

        Window dialogWindow = BindDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(App.mWidth, App.mHeight); // 宽高

        BindDialog.show();

        return BindDialog;
    }

    /**
     * The previous countdown is cancelled before a new 120000 ms timer with 1000 ms ticks is
     * created, so two timers never write to the button. Fields like ed_tv_phone are rebound to
     * this dialog's views, which the timer and click handlers read.
     */
    View setUpViews(final Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.bind_layout, null);
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        countDownTimerUtils = new CountDownTimerUtils(120000, 1000);
        ed_tv_phone = (EditText) view.findViewById(R.id.ed_tv_phone);
        et_get_code = (EditText) view.findViewById(R.id.et_get_code);
        et_set_pwd = (EditText) view.findViewById(R.id.et_set_pwd);

        bt_get_code = (TextView) view.findViewById(R.id.bt_get_code);
        bt_bind = (Button) view.findViewById(R.id.bt_bind);
        TextView tv_black = (TextView) view.findViewById(R.id.tv_black);
        tv_black.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BindDialog.dismiss();
                MainActivity.other = null;
                try {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        bt_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is requested only for a non-empty number that passes
                // OtherUtils.isMobileNum; otherwise a toast says the number is empty or invalid.
                if (!OtherUtils.isEmpty(ed_tv_phone.getText().toString())) {
                    if (OtherUtils.isMobileNum(ed_tv_phone.getText().toString())) {
                        sendMsg(context, ed_tv_phone.getText().toString(),
                                countDownTimerUtils);
                    } else {
                        Toast.makeText(context, "输入的号码有误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "电话号码不能为空", Toast.LENGTH_SHORT).show();

                }
            }
        });
        bt_bind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order (phone, code, password, length of at least 6), and the first
                // failure shows its toast. On success both the MD5 and the raw password go to
                // bind.
                final String phonenumber = ed_tv_phone.getText().toString();
                String code = et_get_code.getText().toString();
                String new_pw = et_set_pwd.getText().toString();

                if (OtherUtils.isEmpty(phonenumber)) {
                    Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (OtherUtils.isEmpty(code)) {
                    Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else if (OtherUtils.isEmpty(new_pw)) {
                    Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (new_pw.length() < 6) {
                    Toast.makeText(context, "密码不能少于6位", Toast.LENGTH_SHORT).show();
                } else {
                    String new_pw_md5 = Md5Util.md5(new_pw);
                    bind(context, phonenumber, code, new_pw_md5, new_pw);
                }
            }
        });
        return view;
    }


    /**
     * Posts the phone number with "2" through encryptWithABC. When the decoded reply has error "0"
     * and a non-empty msgid, it starts the countdown and stores msgid under MSGID_SP for bind.
     * Other errors show the server's msg through ErrorUtils.
     */
    public void sendMsg(final Context context, String phonenumber, CountDownTimerUtils countDownTimerUtils) {
        HttpEntity entity = Encrypts.encryptWithABC(phonenumber, "2");

        HttpManger.getInstance().post("https://api.gamerebate.example/sendmsg", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject json = new JSONObject(Encrypts.decode(result));
                    String error = json.getString("error");
                    if ((!OtherUtils.isEmpty(error)) && error.equals("0")) {
                        JSONObject data = json.getJSONObject("data");
                        String msgid = data.getString("msgid");
                        if (!OtherUtils.isEmpty(msgid)) {

                            // The countdown starts only after the server accepts the request, so a
                            // failed send leaves the button clickable.
                            countDownTimerUtils.start();
                            OtherUtils.setStringDate(MSGID_SP, msgid);
                        }
                    } else {
                        String msg = json.getString("msg");
                        ErrorUtils.Error(context,msg);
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

    /**
     * Preference key that ties the msgid saved by sendMsg to the later bind request.
     */
    String MSGID_SP = "msgid_sp";

    /**
     * Sends memberid, phone, SMS code, current stored password, saved msgid, and the new password
     * in MD5 and raw forms. On success it updates the in-memory user (phone, isBind "1", MD5
     * password), saves the account through IDUtils, closes the dialog, and sets the flag to "3" so
     * the next resume re-runs check-in.
     */
    private void bind(final Context context, final String phonenumber, String code, final String new_pw_md5,
                      final String new_pw) {
        String msgid = OtherUtils.getStringDate(MSGID_SP);
        HttpEntity entity = Encrypts.encryptWithABC(App.getUserInfo().getMemberid(), phonenumber, code,
                App.getUserInfo().getPassword(), msgid, new_pw_md5, new_pw);

        HttpManger.getInstance().post("https://api.gamerebate.example/bindingmobile", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(Encrypts.decode(result));
                    String error = json.getString("error");
                    if (!OtherUtils.isEmpty(error) && error.equals("0")) {
                        Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
                        App.getUserInfo().setPhonenumber(phonenumber);
                        App.getUserInfo().setIsBind("1");
                        App.getUserInfo().setPassword(new_pw_md5);
                        IDUtils.setUserID(App.getUserInfo().userAccount, new_pw_md5);
                        BindDialog.dismiss();
                        MainActivity.other = "3";
                    } else {
                        String msg = json.getString("msg");
                        ErrorUtils.Error(context,msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after either branch, and again in onFailure, so the check_first dialog
                // never stays up after a bind attempt; the try covers the case where mDialog was
                // never created.
                try {
                    if (mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String errorID) {
                try {
                    if (mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, entity);
    }


    /**
     * Resend timer for the SMS button. It reads the bt_get_code field when each tick fires, so it
     * drives the button of the dialog built most recently.
     */
    class CountDownTimerUtils extends CountDownTimer {

        public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            bt_get_code.setClickable(false); //设置不可点击  
            // Seconds come from integer division: 118500 ms left shows "重新获取(118)" (resend in
            // 118).
            bt_get_code.setText("重新获取(" + millisUntilFinished / 1000 + ")");//设置倒计时时间  
            //设置按钮为灰色，这时是不能点击的  
            bt_get_code.setTextColor(getResources().getColor(R.color.code_color2));
            bt_get_code.setBackgroundResource(R.drawable.get_button_code2);
        }

        @Override
        public void onFinish() {
            // Restores the "获取验证码" (get code) label, clickability and normal colors once the 120
            // seconds run out.
            bt_get_code.setText("获取验证码");
            bt_get_code.setClickable(true);//重新获得点击  
            bt_get_code.setTextColor(getResources().getColor(R.color.code_color)); //还原背景色  
            bt_get_code.setBackgroundResource(R.drawable.get_button_code1);
        }
    }


    /**
     * Restarts from page 1 at most once per second. stopRefresh runs right after the request is
     * sent, not when the reply arrives.
     */
    @Override
    public void onRefresh() {

        if (System.currentTimeMillis() - time > 1000) {
            page = 1;
            getData();
            time = System.currentTimeMillis();
            lv1.stopRefresh();
        }
    }

    /**
     * Requests the page in page when a second has passed since the last request; a trigger 400 ms
     * after the previous one just stops the footer without a request.
     */
    @Override
    public void onLoadMore() {

        if (System.currentTimeMillis() - time > 1000) {
            getData();
            time = System.currentTimeMillis();
        } else {
            lv1.stopLoadMore();
        }
    }


    /**
     * 分享到指定平台
     */
    private void share(SHARE_MEDIA platform, GameInfo downinfo) {
        // Shares a web card to the given platform: link, title, description and a thumbnail made
        // from the icon URL. Results go to mUmShareListener, and setup exceptions are only logged.
        try {
            ShareAction shareAction = new ShareAction(activity);//传入操作的activity对象；
            shareAction.setPlatform(platform);

            UMWeb web = new UMWeb(downinfo.getUrl());
            web.setTitle(downinfo.getTitle());//标题
            web.setThumb(new UMImage(activity, downinfo.getGame_icon()));  //缩略图
            web.setDescription(downinfo.getContent());//描述
            shareAction.withMedia(web);
            shareAction.setCallback(mUmShareListener);
            shareAction.share();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Final step of check-in: Sign runs only from onResult, after a completed share. Error and
     * cancel close dialogdown and show a toast naming the platform.
     */
    private UMShareListener mUmShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            dialogdown.dismiss();

            // Three separate emulator checks run in order; the first that returns true shows
            // "设备不支持" (device not supported) and Sign is not called.
            if (rootUtils.checkQEmuDriverFile()) {
                Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT)
                        .show();
            } else if (rootUtils.checkPipes()) {
                Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT)
                        .show();
            } else if (rootUtils.CheckEmulatorFiles()) {
                Toast.makeText(activity, "设备不支持", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Sign();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, platform + "分享失败", Toast.LENGTH_SHORT)
                    .show();

            dialogdown.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, platform + "分享取消", Toast.LENGTH_SHORT)
                    .show();
            dialogdown.dismiss();
        }

        @Override
        public void onStart(SHARE_MEDIA arg0) {
        }
    };
    private Dialog dialogdown;

    /**
     * Shows the share-for-reward dialog; type selects its layout in setUpView.
     */
    Dialog LotteryDialog1(Context context, int type) {
        dialogdown = new Dialog(context, R.style.CustomDialog);

        View view = setUpView(context, type);

        dialogdown.setContentView(view);

        Window dialogWindow = dialogdown.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(App.mWidth, App.mHeight); // 宽高

        dialogdown.show();

        return dialogdown;
    }

    /**
     * Type 1 uses lottery_layout and type 2 uses lottery_layout5; getShare passes only those two
     * values.
     */
    View setUpView(Context context, int type) {
        View view = null;
        switch (type) {
            case 1:
                view = LayoutInflater.from(context).inflate(
                        R.layout.lottery_layout, null);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(
                        R.layout.lottery_layout5, null);
                break;
        }

        TextView textView = (TextView) view.findViewById(R.id.tv_back_share1);
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialogdown.dismiss();
                // The chain runs in a fixed order: WEIXIN OAuth verify, then getPlatformInfo to
                // obtain openid and access_token, then share. This way Sign, reached from the
                // share result, sends the tokens of this authorization.
                UMShareAPI.get(activity).doOauthVerify(activity, SHARE_MEDIA.WEIXIN,
                        new UMAuthListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                                UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA platform) {

                                    }

                                    @Override
                                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                                        Log.e("授权成功", String.valueOf(platform));
                                        try {

                                            // The token fields are only overwritten inside the
                                            // try; if reading them fails, the share still runs,
                                            // and Sign then sends whatever values were stored
                                            // before.
                                            openId = data.get("openid");
                                            accessToken = data.get("access_token");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        share(SHARE_MEDIA.WEIXIN, shareinfo);
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {

                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA platform, int action) {

                                    }
                                });
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media, int i) {

                            }
                        });
            }

        });
        ImageView im_home_text_xx = (ImageView) view
                .findViewById(R.id.im_home_text_xx);
        im_home_text_xx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialogdown.dismiss();
            }
        });

        return view;
    }


    /**
     * Error-layout reload button: reloads the page in page, which stays 1 while the first load has
     * not succeeded.
     */
    @Override
    public void clickRefresh() {
        getData();
    }
}
