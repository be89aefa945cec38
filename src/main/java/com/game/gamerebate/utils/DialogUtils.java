/*
 * Builds and configures Dialogs: bottom-anchored full-screen or width-inset containers for caller
 * views, a generic confirm/cancel prompt built on the first show overload, download-error prompts
 * built on that prompt, and several fixed-layout dialogs. LotteryDialog2, LDialog2 and LDialog3
 * store their dialog in the shared static dialogdown, which the close button from setUpView2
 * dismisses, so it closes whichever of these was created last. LDialog3 fills its content through
 * setDview, which keeps views, adapters and a loader in static fields that each call overwrites.
 * Some methods call show() themselves while others return the dialog unshown.
 */
package com.game.gamerebate.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.download.jiasus.BaseDownContentViewHolders;
import com.game.download.jiasus.DownContentDs;
import com.game.gamerebate.R;
import com.game.gamerebate.application.App;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.viewUtils.AppAdapter;
import com.game.gamerebate.viewUtils.MineGridView;
import com.game.gamerebate.viewUtils.PageControlView;
import com.game.gamerebate.viewUtils.ScrollLayout;

/**
 * Dialog工具类
 */
public class DialogUtils {

    /**
     * Creates a dialog whose window fills the screen and is anchored to the bottom, and returns it
     * unshown.
     */
    public static Dialog show(Context context, View views, boolean isBackCannel) {
        Dialog dialog = new Dialog(context, R.style.recommend_isntall_style);
        dialog.setContentView(views);
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = LayoutParams.FILL_PARENT;
        lp.height = LayoutParams.FILL_PARENT;
        Window w = dialog.getWindow();
        w.setAttributes(lp);
        w.setGravity(Gravity.BOTTOM);
        // With a Context that is not an Activity, the window is switched to a system window type
        // before it is shown.
        if (!(context instanceof Activity)) {
            w.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            w.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        // When true, the dialog cannot be cancelled and the key listener consumes only key events
        // whose getAction() is 4, letting all others through.
        if (isBackCannel) {
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (event.getAction() == 4) {
                        return true;
                    }
                    return false;
                }
            });
        }
        return dialog;
    }

    /**
     * Inflates the share layout into a themed dialog and returns it unshown at the theme's default
     * window size.
     */
    public static Dialog showShareDialog(Context context) {
        View views = LayoutInflater.from(context).inflate(R.layout.upload_dialogshare, null);
        Dialog dialog = new Dialog(context, R.style.recommend_isntall_style);
        dialog.setContentView(views);
        return dialog;
    }

    /**
     * Same back-key handling as the full-screen overload, but the caller sets the side margin, the
     * gravity and an entry animation, and the height wraps the content.
     */
    public static Dialog show(Context context, View views, int dialogWidth, int gravity,
                              boolean isBackCannel) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Full width and wrapped height for the content view inside the dialog.
        views.setLayoutParams(params);
        Dialog dialog = new Dialog(context, R.style.recommend_isntall_style);
        dialog.setContentView(views);
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // dialogWidth is passed through ConvertUtils.dp2px and subtracted from the window width;
        // e.g. if that yields 120 and the window is 1080 wide, the dialog is 960 px wide.
        lp.width = App.getWindowWidth()
                - ConvertUtils.dp2px(context, dialogWidth);
        lp.height = LayoutParams.WRAP_CONTENT;
        Window w = dialog.getWindow();
        w.setAttributes(lp);
        w.setGravity(gravity);
        w.setWindowAnimations(R.style.recommend_isntall_animation);
        if (!(context instanceof Activity)) {
            w.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            w.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        if (isBackCannel) {
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (event.getAction() == 4) {
                        return true;
                    }
                    return false;
                }
            });

        }
        return dialog;
    }

    /**
     * Shared by LotteryDialog2, LDialog2 and LDialog3 and read by the close button from
     * setUpView2; each of those calls replaces it.
     */
    static Dialog dialogdown;

    /**
     * Shows a centered dialog sized App.mWidth by App.mHeight holding the lottery view, and
     * returns it already shown.
     */
    public static Dialog LotteryDialog2(Context context, String golds, String code) {
        dialogdown = new Dialog(context, R.style.CustomDialog);
        View view = setUpView2(context, golds, code);
        dialogdown.setContentView(view);
        Window dialogWindow = dialogdown.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(App.mWidth, App.mHeight);
        dialogdown.show();
        return dialogdown;
    }

    public static View setUpView2(Context context, String golds, String code) {
        View view = LayoutInflater.from(context).inflate(R.layout.lottery_layout2, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_num);

        TextView view1 = (TextView) view.findViewById(R.id.tv_context);

        // e.g. golds "5" is shown as "+5元".
        textView.setText("+" + golds + "元");
        ImageView im_home_text_xx = (ImageView) view.findViewById(R.id.im_home_text_xx);
        im_home_text_xx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads dialogdown at click time, so it dismisses whichever dialog was stored
                // last, not necessarily the one holding this view.
                dialogdown.dismiss();
            }
        });
        return view;
    }

    //弹窗样式2
    public static Dialog LDialog2(Context context, View view) {
        dialogdown = new Dialog(context, R.style.recommend_isntall_style);
        dialogdown.setContentView(view);
        // 获取Dialog布局窗口
        Window dialogWindow = dialogdown.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); // 显示在屏幕下面
        // Multiplying before dividing keeps the integer ratio; e.g. height 1920 gives 1920 * 540 =
        // 1036800, then / 1280 = 810 px, whereas 540 / 1280 alone would be 0.
        dialogWindow.setLayout(App.mWidth,
                App.mHeight * 540 / 1280);
        // Dismissable by an outside touch or the back key.
        dialogdown.setCanceledOnTouchOutside(true);
        dialogdown.setCancelable(true);
        return dialogdown;
    }

   // 加速器下载弹窗
    public static Dialog LDialog3(Context context, GameInfo info) {
        dialogdown = new Dialog(context, R.style.recommend_isntall_style);
        View view = setDview(context, info);
        dialogdown.setContentView(view);
        // 获取Dialog布局窗口
        Window dialogWindow = dialogdown.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM); // 显示在屏幕下面
        dialogWindow.setLayout(App.mWidth,
                App.mHeight * 540 / 1280);
        dialogdown.setCanceledOnTouchOutside(true);
        dialogdown.setCancelable(true);
        return dialogdown;

    }

    /**
     * Static state filled by setDview; each call overwrites it, so these refer only to the latest
     * download dialog's views.
     */
    static String gameoldDown[];
    static BaseDownContentViewHolders viewHolder;
    static TextView jiasu_text;
    static PageControlView pageControl;
    static MineGridView appPage;
    static AppAdapter appAdapter;
    static ScrollLayout mScrollLayout;
    static DownContentDs down_progresBar_old;
    static ProgressBar progressBar;
    static DataLoading dataLoad;
    /**
     * Items per grid page; a float so that the division in setDview keeps its fraction before
     * Math.ceil.
     */
    private static final float
    APP_PAGE_SIZE = 9.0f;

    //加速器 下载布局
    public static View setDview(Context context, GameInfo appInfo) {
        dataLoad = new DataLoading();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.jiasu_downdialog_layout, null);
        mScrollLayout = (ScrollLayout) dialogView.findViewById(R.id.ScrollLayoutTest);
        // e.g. 10 entries: 10 / 9.0 = 1.11, and ceil gives 2 pages; 0 entries give 0 pages and an
        // empty ScrollLayout.
        int pageNo = (int) Math.ceil(appInfo.getQudao_down().size() / APP_PAGE_SIZE);
        for (int i = 0; i < pageNo; i++) {
            appPage = new MineGridView(context);
            // Each page adapter receives the whole GameInfo plus its page index i.
            appAdapter = new AppAdapter(context, appInfo, i);
            appPage.setAdapter(appAdapter);
            appPage.setNumColumns(3);
            mScrollLayout.addView(appPage);
        }
        pageControl = (PageControlView) dialogView.findViewById(R.id.pageControl);

        down_progresBar_old = (DownContentDs) dialogView.findViewById(R.id.down_progresBar_old);
        jiasu_text = (TextView) dialogView.findViewById(R.id.jiasu_text);
        // The progress bar is looked up inside the download row, not in the whole dialog view.
        progressBar = (ProgressBar) down_progresBar_old.findViewById(R.id.horizontal_indeterminate);
        gameoldDown = appInfo.getGame_down_url();

        jiasu_text.setText(appInfo.getGame_name() + "下载");
        // Without a URL array the download row is hidden; otherwise a view holder ties the game,
        // the row and its progress bar together, and the row's click handling uses it.
        if (gameoldDown == null) {
            down_progresBar_old.setVisibility(View.GONE);
        } else {
            down_progresBar_old.setVisibility(View.VISIBLE);

            viewHolder = new BaseDownContentViewHolders();
            viewHolder.initBaseHolder(appInfo, down_progresBar_old, progressBar);
            down_progresBar_old.setOnClick(appInfo, viewHolder);
        }
        //控制器初始化
        pageControl.bindScrollViewGroup(mScrollLayout);
        dataLoad.bindScrollViewGroup(mScrollLayout);
        return dialogView;
    }


    /**
     * Records the ScrollLayout's page count when bound and registers a screen-change listener on
     * it.
     */
    public static class DataLoading {

        private int count;

        /**
         * 绑定ViewGroup
         */
        public void bindScrollViewGroup(final ScrollLayout scrollViewGroup) {
            //获取页面数目
            count = scrollViewGroup.getChildCount();
            scrollViewGroup.setOnScreenChangeListenerDataLoad(new ScrollLayout.OnScreenChangeListenerDataLoad() {
                @Override
                public void onScreenChange(int currentIndex) {
                }
            });

        }

        private void generatePageControl(int currentItem) {
        }
    }

    /**
     * Builds a confirm/cancel prompt on the full-screen show overload and shows it at once. Each
     * button runs its listener when one is given and then dismisses the dialog, so callers need
     * not dismiss it. With isOneBt only the confirm button is visible and cancelBtName and
     * cancelListener are not used. content is parsed as HTML, so tags such as <b> render.
     */
    public static Dialog generalShow(Context context, View.OnClickListener confirmListener,
                                     final View.OnClickListener cancelListener,
                                     String confirmBtName, String cancelBtName,
                                     String content, boolean isBackCannel, boolean isOneBt) {
        View view = LayoutInflater.from(context).inflate(R.layout.genera_dialog_layout, null);
        TextView confirmTV = (TextView) view.findViewById(R.id.genera_dialog_layout_confirm_button);
        TextView cancelTV = (TextView) view.findViewById(R.id.genera_dialog_layout_cancel_button);
        TextView contentTV = (TextView) view.findViewById(R.id.genera_dialog_layout_content_text);

        // Created before the listeners are attached, since both click handlers capture this
        // dialog.
        final Dialog dialog = DialogUtils.show(context, view, isBackCannel);
        if (isOneBt) {
            cancelTV.setVisibility(View.GONE);
        } else {
            cancelTV.setVisibility(View.VISIBLE);
            cancelTV.setText(cancelBtName);
            cancelTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (cancelListener != null) {
                        cancelListener.onClick(view);
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }

        confirmTV.setText(confirmBtName);
        contentTV.setText(Html.fromHtml(content));
        confirmTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        return dialog;

    }

    /**
     * Shows the upload layout at once at the theme's default size; the caller must dismiss the
     * returned dialog.
     */
    public static Dialog uploadDialog(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.upload_dialog, null);
        Dialog dialog = new Dialog(context, R.style.recommend_isntall_style);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    //签到开启
    public static Dialog QianDialog(Context context) {

        // Like uploadDialog, but with the sign-in layout; shown at once and returned for the
        // caller to dismiss.
        View view = LayoutInflater.from(context).inflate(R.layout.qiandao_dialog, null);
        Dialog dialog = new Dialog(context, R.style.recommend_isntall_style);
        dialog.setContentView(view);
        dialog.show();
        return dialog;
    }

    /**
     * Two-button prompt whose first label goes on the confirm button and second on the cancel
     * button; both buttons only dismiss. The content is the string resource
     * show_downerror_dialog_content2 formatted with name.
     */
    public static void showDownErrorDialog2(Context context, String name) {
        DialogUtils.generalShow(context, null, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        }, "取消下载", "马上清理",
                context.getString(R.string.show_downerror_dialog_content2, name), false, false);
    }

    /**
     * Same prompt as showDownErrorDialog2, with its content from the string resource
     * show_downerror_dialog_content1 formatted with name.
     */
    public static void showDownErrorDialog1(Context context, String name) {
        DialogUtils.generalShow(context, null, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        }, "取消下载", "马上清理",
                context.getString(R.string.show_downerror_dialog_content1, name), false, false);
    }
}
