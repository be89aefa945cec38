/*
 * Shows a game's detail page. It reads a game id from the launching intent, fetches the game
 * record and a list of other games from the server, and fills the header, tags, description
 * sections and download button from the parsed GameInfo. onResume drives everything in a fixed
 * order: initView binds views and click handlers first, then getDataDown and getData send their
 * requests, and their success callbacks write into those bound views. The parsed record is kept in
 * appInfo and shared by setData, the expand/collapse handlers and the click handlers. When the
 * game has channel downloads, the download button opens a paged dialog that is built once from
 * dialogView; otherwise the button starts the single download directly.
 */
package com.game.gamerebate.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.game.download.jiasus.BaseDownContentViewHolders;
import com.game.download.jiasus.DownContentDs;
import com.game.download.jiasus2.BaseDownContentViewHolders2;
import com.game.download.jiasus2.DownContentDs2;
import com.game.gamerebate.R;
import com.game.gamerebate.application.App;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.ConvertUtils;
import com.game.gamerebate.utils.DeviceUtils;
import com.game.gamerebate.utils.DialogUtils;
import com.game.gamerebate.utils.OtherUtils;
import com.game.gamerebate.view.CustomHorizontalScrollView;
import com.game.gamerebate.view.GridHorizontalScrollView;
import com.game.gamerebate.view.LoadDataErrorLayout;
import com.game.gamerebate.viewUtils.AppAdapter;
import com.game.gamerebate.viewUtils.MineGridView;
import com.game.gamerebate.viewUtils.PageControlView;
import com.game.gamerebate.viewUtils.ScrollLayout;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppContentActivity extends ContentBaseActivity {
    /**
     * Set to the most recently created instance in onCreate so other code can reach the live page;
     * the shown code never clears it.
     */
    public static AppContentActivity activity;
    /**
     * Background colors for newTextView, indexed 0 to 3; setData uses index 2 for the
     * first-release tag.
     */
    private int[] textColor = new int[]{R.color.yellow_home,
            R.color.blue_home, R.color.red_home, R.color.green};
    private ImageView home_item_iconCorner, home_item_IconIV;
    private TextView home_item_TitleTv, home_item_app_biao, content_tv,
            content_tv1, content_tv2, home_item_app_size,
            content_detail_more_tv, content_detail_more_tv2,
            content_detail_more_tv3, tv_game_giftN, tv_game_vip,
            home_item_app_count_tv, home_item_app_fanli, tv_kf, tv_servicename,
            tv_opentime, tv_updatatime, tv_updatacode;
    private GridHorizontalScrollView gsview;
    private CustomHorizontalScrollView svimage;
    BaseDownContentViewHolders oldViewHolder;
    BaseDownContentViewHolders2 viewHolder;
    public int n = 0;
    GameInfo appInfo;
    private ProgressBar progressBar, oldProgressBar;
    private LoadDataErrorLayout errorLayout;
    private String appId;
    private TextView tv_content;
    View fill_parent;
    private LinearLayout kaifu, tag_all, ll_content_tv1, ll_content_tv,
            ll_content_tv2, banben;
    private RelativeLayout about_gifts, about_vip;
    DataLoading dataLoad;

    private PageControlView pageControl;
    /**
     * Number of channel entries per dialog page. It is a float so the division in the page count
     * is not truncated before Math.ceil.
     */
    private static final float APP_PAGE_SIZE = 9.0f;
    private ScrollLayout mScrollLayout;
    private MineGridView appPage;
    private AppAdapter appAdapter;
    private DownContentDs2 down_progresBar;
    private DownContentDs down_progresBar_old;
    /**
     * Download URLs of the main record, set the first time the channel dialog opens. While it is
     * still null, onResume re-initialises the main download holder.
     */
    private String[] gameoldDown;
    private TextView jiasu_text;
    private Dialog dialog;
    private View dialogView;
    /**
     * True until the channel dialog has been built; after that, clicks only re-show the existing
     * dialog.
     */
    private boolean isDialogFirstOpen = true;
    /**
     * Games shown in the horizontal grid. Each successful getDataDown response replaces it with a
     * fresh list.
     */
    private List<GameInfo> allPlayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setBaseContextView(R.layout.app_content_layout);
        // Without an intent the page finishes; otherwise appId is the id sent with the detail
        // request. finish() only schedules closing, so dataLoad is still created below.
        if (!OtherUtils.isEmpty(getIntent())) {
            appId = getIntent().getStringExtra("appId");
        } else
            finish();
        dataLoad = new DataLoading();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        // initView must run before the requests, because their callbacks write into the views and
        // fields it binds. Because it runs on every resume, the dialog layout is inflated again
        // and all click handlers are registered again each time.
        initView();
        getDataDown();
        // Both requests are sent on every resume, so returning to the page reloads the record and
        // the grid.
        getData();
        // On a return to the page, viewHolder and appInfo still hold the previous load. The main
        // download button is therefore re-bound to the newly found progress views before getData's
        // reply arrives. Once the channel dialog has set gameoldDown, this step is skipped.
        if (gameoldDown == null) {
            if (viewHolder != null) {
                viewHolder.initBaseHolder(appInfo, down_progresBar, progressBar);
            }

        }
        super.onResume();
    }

    /**
     * Builds a small tag label. color indexes textColor, so a value outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException. Margins and padding go to LayoutParams and setPadding, which
     * take pixels, while the text size is 10dp.
     */
    private TextView newTextView(int color, String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setBackgroundResource(textColor[color]);
        textView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 0, 0, 0);
        textView.setLayoutParams(params);
        textView.setPadding(3, 2, 3, 2);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        return textView;
    }

    /**
     * Attaches a screen-change listener to the dialog's ScrollLayout. bindScrollViewGroup is
     * called when the dialog is first built.
     */
    class DataLoading {

        public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
            scrollViewGroup
                    .setOnScreenChangeListenerDataLoad(new ScrollLayout.OnScreenChangeListenerDataLoad() {

                        public void onScreenChange(int currentIndex) {
                        }

                    });
        }

        private void generatePageControl(int currentIndex) {
        }

    }

    private void getData() {

        // Requests the full game record. The query carries appId, the device info and the app
        // version code.
        HttpManger.getInstance().getUrl(

                "https://www.gamerebate.example/Api.php/Home/Game/getGameInfo?aString="
                        + appId + "&wString=" + DeviceUtils.getDeviceInfo(this)
                        + "&vString=" + AppUtils.getVersionCode(this),
                new HttpCallBackInterface() {

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("error");
                            // Only an error code of "0" counts as success. Any other code shows
                            // error layout 3, while a parse failure or a network failure shows
                            // layout 1.
                            if ("0".equals(code)) {

                                JSONObject data = json.getJSONObject("data");
                                // appInfo is replaced before its fields are read, and each
                                // getString here throws JSONException on a missing key. A reply
                                // missing any required field therefore leaves a partly filled
                                // record in appInfo and ends in error layout 1.
                                appInfo = new GameInfo();
                                appInfo.setGame_id(data.getString("id"));
                                appInfo.setGame_name(data
                                        .getString("game_name"));
                                appInfo.setGame_package(data
                                        .getString("game_package"));
                                appInfo.setGame_style(data
                                        .getString("game_style"));
                                appInfo.setGame_about(data
                                        .getString("game_about"));
                                appInfo.setGame_icon(data.getString("game_icon"));
                                appInfo.setGame_status(data
                                        .getString("game_status"));
                                appInfo.setGame_size(data.getString("game_size"));
                                appInfo.setGame_feature(data
                                        .getString("game_feature"));
                                appInfo.setHas_vip(data.getString("has_vip"));
                                JSONArray array = data
                                        .getJSONArray("game_down_url");
                                String gameDownUrl[] = new String[array.length()];
                                // Each download URL is passed through Html.fromHtml to turn HTML
                                // entities back into characters; for example "&amp;" becomes "&".
                                for (int i = 0; i < array.length(); i++) {
                                    gameDownUrl[i] = Html.fromHtml(
                                            array.getString(i)).toString();
                                }
                                appInfo.setGame_down_url(gameDownUrl);
                                // Channel downloads are parsed in their own try block, so a
                                // missing or malformed qudao_down only loses the channel list. The
                                // rest of the record still loads, and the button then starts the
                                // single download.
                                try {
                                    JSONArray qudao_down = data
                                            .getJSONArray("qudao_down");
                                    if (!OtherUtils.isEmpty(qudao_down)) {
                                        List<GameInfo> qudaoList = new ArrayList<GameInfo>();
                                        for (int i = 0; i < qudao_down.length(); i++) {
                                            JSONObject object = qudao_down
                                                    .getJSONObject(i);
                                            // Each channel becomes its own GameInfo with a
                                            // one-element URL array. Size and icon come from the
                                            // parent record, and the name is the parent name with
                                            // the channel name appended: game "X" and channel "Y"
                                            // give "XY".
                                            GameInfo qudaoDown = new GameInfo();
                                            qudaoDown.setGame_md5(object
                                                    .getString("down_md5"));

                                            String gameDownUrl2[] = new String[1];
                                            gameDownUrl2[0] = object
                                                    .getString("down_url");
                                            qudaoDown
                                                    .setGame_down_url(gameDownUrl2);

                                            qudaoDown.setGame_id(object
                                                    .getString("down_id"));
                                            qudaoDown.setGame_package(object
                                                    .getString("down_package"));
                                            qudaoDown.setGame_size(data
                                                    .getString("game_size"));
                                            qudaoDown.setGame_version(object
                                                    .getString("down_version"));
                                            qudaoDown.setGame_name(data
                                                    .getString("game_name")
                                                    + object.getString("down_name"));
                                            qudaoDown.setGamechannel(object
                                                    .getString("down_name"));
                                            qudaoDown.setGame_icon(data
                                                    .getString("game_icon"));
                                            qudaoList.add(qudaoDown);
                                        }
                                        appInfo.setQudao_down(qudaoList);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                appInfo.setGame_explain(data
                                        .getString("game_explain"));
                                appInfo.setRebate_style(data
                                        .getString("rebate_style"));
                                appInfo.setRebate_ratio(data
                                        .getString("rebate_ratio"));
                                appInfo.setOpen_time(data.getString("open_time"));
                                appInfo.setServer_name(data
                                        .getString("openservice"));
                                appInfo.setRebate_explain(data
                                        .getString("rebate_explain"));
                                appInfo.setOnlinegame(data
                                        .getString("onlinegame"));
                                // had_gift and giftnum are read as ints, so a non-numeric value
                                // fails the whole parse.
                                appInfo.setHad_gift(data.getInt("had_gift"));
                                appInfo.setGame_version(data
                                        .getString("new_version"));
                                appInfo.setUpdata_time(data
                                        .getString("update_time"));
                                appInfo.setRebate_info(data
                                        .getString("rebate_info"));
                                appInfo.setDown_num(data.getString("down_num"));
                                appInfo.setGiftnum(data.getInt("giftnum"));
                                JSONArray game_pic = data
                                        .getJSONArray("game_pic");

                                String gaPicString[] = new String[game_pic
                                        .length()];
                                for (int i = 0; i < game_pic.length(); i++) {
                                    gaPicString[i] = game_pic.getString(i);
                                }
                                appInfo.setGame_pic(gaPicString);

                                // The screenshot strip receives the record before setData fills
                                // the rest of the page.
                                svimage.setData(AppContentActivity.this,
                                        appInfo);
                                setData(appInfo);

                            } else {
                                errorLayout.showNetErrorLayout(3);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            errorLayout.showNetErrorLayout(1);
                        }
                    }

                    @Override
                    public void onFailure(String errorID) {
                        // A network failure shows the same error layout as a parse failure.
                        errorLayout.showNetErrorLayout(1);
                    }
                });
    }

    /**
     * Fills every header and section view from the record and decides which optional blocks are
     * visible; a null record shows error layout 3 instead. It ends by hiding the loading layout,
     * so this is the step that reveals the page.
     */
    private void setData(final GameInfo appInfo) {

        if (!OtherUtils.isEmpty(appInfo)) {
            // When rebate info is present it is shown in orange. Otherwise the download count is
            // shown in grey, and a count of "0" is replaced with a fixed text.
            if (!OtherUtils.isEmpty(appInfo.getRebate_info())) {
                home_item_app_fanli.setVisibility(View.VISIBLE);
                home_item_app_fanli.setText(appInfo.getRebate_info());
                home_item_app_fanli.setTextColor(getResources().getColor(
                        R.color.orange));
            } else {
                if ("0".equals(appInfo.getDown_num())) {
                    home_item_app_fanli.setText("100人在玩");
                } else {
                    home_item_app_fanli.setText(appInfo.getDown_num());
                }
                home_item_app_fanli.setVisibility(View.VISIBLE);
                home_item_app_fanli.setTextColor(getResources().getColor(
                        R.color.black_777777));
            }
            // The tag row is cleared first so that a repeated load does not add a second label.
            tag_all.removeAllViews();
            // A tag appears only when onlinegame is "1" and game_status equals "首发"; every other
            // combination hides the tag row.
            if (!OtherUtils.isEmpty(appInfo.getOnlinegame())) {
                if ("1".equals(appInfo.getOnlinegame())) {
                    if (!OtherUtils.isEmpty(appInfo.getGame_status())) {
                        if ("首发".equals(appInfo.getGame_status())) {
                            tag_all.setVisibility(View.VISIBLE);
                            tag_all.addView(newTextView(2,
                                    appInfo.getGame_status()));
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
            if (appInfo.getHad_gift() == 0) {
                about_gifts.setVisibility(View.GONE);
            } else {
                about_gifts.setVisibility(View.VISIBLE);
                // The gift count is shown in brackets; for example a count of 5 gives "游戏礼包( 5 )".
                tv_game_giftN.setText("游戏礼包( " + appInfo.getGiftnum() + " )");
            }

            if ("0".equals(appInfo.getHas_vip())) {
                about_vip.setVisibility(View.GONE);
            } else {
                about_vip.setVisibility(View.VISIBLE);
                tv_game_vip.setText(appInfo.getGame_name() + "VIP等级充值表");
            }
            if (OtherUtils.isEmpty(appInfo.getServer_name())) {
                kaifu.setVisibility(View.GONE);
            } else {
                kaifu.setVisibility(View.VISIBLE);
                tv_servicename.setText(appInfo.getServer_name());
                // open_time is converted by ConvertUtils.timeStamp2Date using the given date-time
                // pattern.
                tv_opentime.setText("最新开服:"
                        + ConvertUtils.timeStamp2Date(appInfo.getOpen_time(),
                        "yyyy-MM-dd HH:mm:ss"));
            }
            // fill_parent is hidden only when the gift, VIP and server blocks above are all
            // hidden, using the same three tests.
            if (appInfo.getHad_gift() == 0
                    && "0".equals(appInfo.getHas_vip())
                    && OtherUtils.isEmpty(appInfo.getServer_name())) {
                fill_parent.setVisibility(View.GONE);
            } else {
                fill_parent.setVisibility(View.VISIBLE);
            }

            tv_content.setText(appInfo.getGame_name());
            // Each description block is hidden when its text is empty and is otherwise rendered
            // from HTML.
            if (OtherUtils.isEmpty(appInfo.getGame_explain())) {
                ll_content_tv.setVisibility(View.GONE);
            } else {
                ll_content_tv.setVisibility(View.VISIBLE);
                content_tv.setText(Html.fromHtml(appInfo.getGame_explain()));
            }

            if (OtherUtils.isEmpty(appInfo.getGame_feature())) {
                ll_content_tv1.setVisibility(View.GONE);
            } else {
                ll_content_tv1.setVisibility(View.VISIBLE);
                content_tv1.setText(Html.fromHtml(appInfo.getGame_feature()));
            }

            if (OtherUtils.isEmpty(appInfo.getRebate_explain())) {
                ll_content_tv2.setVisibility(View.GONE);
            } else {
                ll_content_tv2.setVisibility(View.VISIBLE);
                content_tv2.setText(Html.fromHtml(appInfo.getRebate_explain()));
            }

            home_item_TitleTv.setText(appInfo.getGame_name());
            // The style label is left blank for the "单机破解" style.
            if ("单机破解".equals(appInfo.getGame_style())) {
                home_item_app_biao.setText("");
            } else {
                home_item_app_biao.setText(appInfo.getGame_style());
            }
            home_item_app_size.setText(appInfo.getGame_size());
            home_item_app_count_tv.setText(appInfo.getGame_about());
            if (OtherUtils.isEmpty(appInfo.getGame_version())) {
                banben.setVisibility(View.GONE);
            } else {
                banben.setVisibility(View.VISIBLE);
                // Version and update date are shown only when a version string exists. The date is
                // shown as received, not converted.
                tv_updatacode.setText("版本号:" + appInfo.getGame_version());
                tv_updatatime.setText("更新日期:" + appInfo.getUpdata_time());
            }
            // The icon loads with high priority and shows gray_bg both while loading and on error.
            Glide.with(this).load(appInfo.getGame_icon())
                    .placeholder(R.drawable.gray_bg).priority(Priority.HIGH)
                    .error(R.drawable.gray_bg).crossFade()
                    .into(home_item_IconIV);
            // A new holder is made on every call and bound to the main button and its progress
            // bar; onResume reuses the latest one.
            viewHolder = new BaseDownContentViewHolders2();
            viewHolder.initBaseHolder(appInfo, down_progresBar, progressBar);
            // With at least one channel download the button opens the channel dialog; without any,
            // it starts the record's own download through setOnClick.
            if (OtherUtils.isListNotEmpty(appInfo.getQudao_down())) {
                down_progresBar.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 弹窗页面加入
                        if (isDialogFirstOpen) {
                            // The dialog is built once from dialogView. On dismiss only the
                            // references to the last page and its adapter are dropped; the pages
                            // stay in mScrollLayout.
                            dialog = DialogUtils.LDialog2(
                                    AppContentActivity.this, dialogView);
                            dialog.show();
                            dialog.setOnDismissListener(new OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    appPage = null;
                                    appAdapter = null;
                                }
                            });
                            isDialogFirstOpen = false;
                            pageControl = (PageControlView) dialogView
                                    .findViewById(R.id.pageControl);
                            down_progresBar_old = (DownContentDs) dialogView
                                    .findViewById(R.id.down_progresBar_old);
                            jiasu_text = (TextView) dialogView
                                    .findViewById(R.id.jiasu_text);
                            oldProgressBar = (ProgressBar) down_progresBar_old
                                    .findViewById(R.id.horizontal_indeterminate);
                            // Setting gameoldDown here also stops onResume from re-binding the
                            // main button's holder afterwards.
                            gameoldDown = appInfo.getGame_down_url();
                            jiasu_text.setText(appInfo.getGame_name() + "人在玩");
                            // The old-style download row is shown only when the record has a
                            // download URL array. Its holder and progress bar are separate from
                            // the main button's.
                            if (gameoldDown == null) {
                                down_progresBar_old.setVisibility(View.GONE);
                            } else {
                                down_progresBar_old
                                        .setVisibility(View.VISIBLE);
                                oldViewHolder = new BaseDownContentViewHolders();
                                oldViewHolder.initBaseHolder(appInfo,
                                        down_progresBar_old, oldProgressBar);
                                down_progresBar_old.setOnClick(appInfo,
                                        oldViewHolder);
                            }

                            // The page count is the channel count divided by nine, rounded up: 10
                            // channels give ceil(1.11) = 2 pages, and 9 give 1. Each page is a
                            // three-column grid whose adapter receives the record and the page
                            // index i.
                            int pageNo = (int) Math.ceil(appInfo
                                    .getQudao_down().size() / APP_PAGE_SIZE);
                            for (int i = 0; i < pageNo; i++) {
                                appPage = new MineGridView(
                                        AppContentActivity.this);
                                appPage.setNumColumns(3);
                                appAdapter = new AppAdapter(
                                        AppContentActivity.this, appInfo, i);
                                appPage.setAdapter(appAdapter);
                                mScrollLayout.addView(appPage);
                            }

                            // The page-change listener and the page indicator are tied to the
                            // scroll layout only after all pages have been added.
                            dataLoad.bindScrollViewGroup(mScrollLayout);
                            pageControl.bindScrollViewGroup(mScrollLayout);
                        } else {
                            // Later clicks dismiss the dialog if it is showing and then show it
                            // again, so the same dialog and pages are reused.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            dialog.show();
                        }

                    }
                });
            } else {
                down_progresBar.setOnClick(appInfo, viewHolder);
            }
            errorLayout.hideLoadLayout();
        } else {
            errorLayout.showNetErrorLayout(3);
        }
    }

    /**
     * 是否点击游戏详情全部文字
     */
    boolean isContentSpread;
    /**
     * Expanded state of the feature and rebate texts, toggled by openHtml2 and openHtml3.
     */
    boolean isContentSpread2;
    boolean isContentSpread3;

    /**
     * Toggles the explanation text between full length and three lines, hiding the more label
     * while expanded. The appInfo check makes clicks that arrive before the record do nothing. The
     * text is set again in both branches.
     */
    private void openHtml() {
        if (!OtherUtils.isEmpty(appInfo)) {
            if (!isContentSpread) {
                isContentSpread = true;
                content_tv.setMaxLines(Integer.MAX_VALUE);
                content_detail_more_tv.setVisibility(View.GONE);
                content_tv.setText(Html.fromHtml(appInfo.getGame_explain()));
            } else {
                isContentSpread = false;
                content_tv.setMaxLines(3);
                content_detail_more_tv.setVisibility(View.VISIBLE);
                content_tv.setText(Html.fromHtml(appInfo.getGame_explain()));
            }

        }
    }

    /**
     * Same toggle as openHtml, applied to the feature text with its own flag.
     */
    private void openHtml2() {
        if (!OtherUtils.isEmpty(appInfo)) {
            if (!isContentSpread2) {
                isContentSpread2 = true;
                content_tv1.setMaxLines(Integer.MAX_VALUE);
                content_detail_more_tv2.setVisibility(View.GONE);
                content_tv1.setText(Html.fromHtml(appInfo.getGame_feature()));
            } else {
                isContentSpread2 = false;
                content_tv1.setMaxLines(3);
                content_detail_more_tv2.setVisibility(View.VISIBLE);
                content_tv1.setText(Html.fromHtml(appInfo.getGame_feature()));
            }

        }
    }

    /**
     * Same toggle as openHtml, applied to the rebate explanation with its own flag.
     */
    private void openHtml3() {
        if (!OtherUtils.isEmpty(appInfo)) {
            if (!isContentSpread3) {
                isContentSpread3 = true;
                content_tv2.setMaxLines(Integer.MAX_VALUE);
                content_detail_more_tv3.setVisibility(View.GONE);
                content_tv2.setText(Html.fromHtml(appInfo.getRebate_explain()));
            } else {
                isContentSpread3 = false;
                content_tv2.setMaxLines(3);
                content_detail_more_tv3.setVisibility(View.VISIBLE);
                content_tv2.setText(Html.fromHtml(appInfo.getRebate_explain()));
            }

        }
    }

    /**
     * Binds views and registers click handlers. Everything is inside one try block, so an
     * exception stops the remaining lookups and leaves the later fields as they were, with only a
     * stack trace printed.
     */
    private void initView() {
        try {
            // dialogView is inflated without a parent so it can be handed to the dialog.
            // mScrollLayout is looked up inside it rather than in the page.
            dialogView = LayoutInflater.from(this).inflate(
                    R.layout.jiasu_downdialog_layout, null);
            errorLayout = (LoadDataErrorLayout) findViewById(R.id.load_data_error_layout);
            down_progresBar = (DownContentDs2) findViewById(R.id.down_progresBar);
            fill_parent = findViewById(R.id.fill_parent);
            // The progress bar is found inside the download button view, not in the page.
            progressBar = (ProgressBar) down_progresBar
                    .findViewById(R.id.horizontal_indeterminate);
            tv_content = (TextView) findViewById(R.id.tv_content);
            content_tv = (TextView) findViewById(R.id.content_tv);
            content_detail_more_tv = (TextView) findViewById(R.id.content_detail_more_tv);
            content_tv1 = (TextView) findViewById(R.id.content_tv1);
            content_detail_more_tv2 = (TextView) findViewById(R.id.content_detail_more_tv2);
            content_tv2 = (TextView) findViewById(R.id.content_tv2);
            content_detail_more_tv3 = (TextView) findViewById(R.id.content_detail_more_tv3);
            gsview = (GridHorizontalScrollView) findViewById(R.id.home_gridview);
            ll_content_tv = (LinearLayout) findViewById(R.id.ll_content_tv);
            ll_content_tv1 = (LinearLayout) findViewById(R.id.ll_content_tv1);
            ll_content_tv2 = (LinearLayout) findViewById(R.id.ll_content_tv2);
            about_gifts = (RelativeLayout) findViewById(R.id.about_gifts);
            about_vip = (RelativeLayout) findViewById(R.id.about_vip);
            tv_game_giftN = (TextView) findViewById(R.id.tv_game_giftN);
            tv_game_vip = (TextView) findViewById(R.id.tv_game_vip);
            banben = (LinearLayout) findViewById(R.id.banben);
            tv_updatatime = (TextView) findViewById(R.id.tv_updatatime);
            tv_updatacode = (TextView) findViewById(R.id.tv_updatacode);
            tv_kf = (TextView) findViewById(R.id.tv_kf);
            mScrollLayout = (ScrollLayout) dialogView
                    .findViewById(R.id.ScrollLayoutTest);
            // The service label opens the rebate page and does not depend on appInfo.
            tv_kf.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AppContentActivity.this,
                            RebateMActivity.class);
                    startActivity(intent);

                }
            });

            // The text and its more label are wired to the same toggle, so tapping either one
            // expands or collapses the section.
            content_tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openHtml();
                }
            });
            content_detail_more_tv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openHtml();
                }
            });
            content_tv1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openHtml2();
                }
            });
            content_detail_more_tv2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openHtml2();
                }
            });
            content_tv2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openHtml3();
                }
            });
            content_detail_more_tv3.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openHtml3();
                }
            });
            home_item_iconCorner = (ImageView) findViewById(R.id.home_item_iconCorner);
            kaifu = (LinearLayout) findViewById(R.id.kaifu);
            home_item_IconIV = (ImageView) findViewById(R.id.home_item_IconIV);
            home_item_TitleTv = (TextView) findViewById(R.id.home_item_TitleTv);
            home_item_app_biao = (TextView) findViewById(R.id.home_item_app_biao);
            home_item_app_size = (TextView) findViewById(R.id.home_item_app_size);

            tv_opentime = (TextView) findViewById(R.id.tv_opentime);
            tv_servicename = (TextView) findViewById(R.id.tv_servicename);

            home_item_app_count_tv = (TextView) findViewById(R.id.home_item_app_count_tv);
            svimage = (CustomHorizontalScrollView) findViewById(R.id.content_details_image_listview);
            tag_all = (LinearLayout) findViewById(R.id.tag_all);
            home_item_app_fanli = (TextView) findViewById(R.id.home_item_app_fanli);
            about_gifts.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing member id sends the user to login. Otherwise the gifts page opens
                    // in a new task with the game id.
                    if (OtherUtils.isEmpty(App.getUserInfo().memberid)) {
                        Intent intent = new Intent(AppContentActivity.this,
                                LoginActivity.class);

                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(AppContentActivity.this,
                                GameGiftsActivity.class);

                        Bundle bundle = new Bundle();

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.putExtra("gameId", appInfo.getGame_id());
                        intent.putExtras(bundle);
                        startActivity(intent);

                    }

                }

            });
            about_vip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the VIP page in a web view, with the game id appended to the path and
                    // a fixed title.
                    Intent intent = new Intent();
                    intent.setClass(AppContentActivity.this,
                            WebViewActivity2.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "https://www.gamerebate.example"
                            + "/Api.php/Home/Game/vip/aString/"
                            + appInfo.getGame_id());
                    bundle.putString("title", "Vip介绍");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the list shown in the horizontal grid. Only the second array of data is used, parsed
     * with top style 2. If data holds fewer than two arrays, getJSONArray(1) throws and the grid
     * keeps its old content. Failures are ignored and do not change the error layout.
     */
    private void getDataDown() {
        HttpManger
                .getInstance()
                .getUrl(
                        "https://www.gamerebate.example"
                                + "/Api.php/Home/Game/allplay?vString="
                                + AppUtils.getVersionCode(this),
                        new HttpCallBackInterface() {

                            @Override
                            public void onSuccess(String result) {
                                try {
                                    JSONObject json = new JSONObject(result);
                                    String code = json.getString("error");
                                    if ("0".equals(code)) {
                                        JSONArray array = json
                                                .getJSONArray("data");
                                        // allPlayList is replaced before parsing, so a parse error
                                        // leaves a partial list in the field, but the grid is not
                                        // updated.
                                        allPlayList = new ArrayList<GameInfo>();
                                        getJson(array.getJSONArray(1), 2, allPlayList);
                                        gsview.setDataC(AppContentActivity.this,
                                                null, allPlayList);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(String errorID) {
                            }
                        });
    }

    /**
     * Appends one GameInfo per object in array to lists and returns that same list. A missing key
     * throws JSONException after the earlier items have already been added. Unlike getData, this
     * method stores download URLs without Html.fromHtml decoding.
     */
    public List<GameInfo> getJson(JSONArray array, int topStyle, List<GameInfo> lists)
            throws JSONException {
        for (int j = 0; j < array.length(); j++) {
            JSONObject object = array.getJSONObject(j);
            GameInfo opens = new GameInfo();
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
            opens.setHas_vip(object.getString("has_vip"));

            JSONArray arra = object.getJSONArray("game_down_url");
            String gameDownUrl[] = new String[arra.length()];
            for (int k = 0; k < arra.length(); k++) {
                gameDownUrl[k] = arra.getString(k);
            }
            opens.setGame_down_url(gameDownUrl);

            // topStyle is copied unchanged to every item.
            opens.setTop_style(topStyle);
            lists.add(opens);
        }
        return lists;
    }
}
