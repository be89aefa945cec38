/*
 * Shows a download button for a home grid cell, with one label whose text, color and background
 * follow a download state, and a click handler that acts on that state. setUpdateState only
 * repaints the label. setOnClick installs a listener that reads the stored download record for the
 * game and stops, resumes, installs, opens or updates it. With no record, the listener opens or
 * updates an installed app, or starts a first download after a network prompt and a free-space
 * check. The holder stored by setHolder is the one told of a state change right after a click,
 * while the holder passed to setOnClick is the one handed to the download manager.
 */
package com.game.download.homegridview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.download.DownloadInfo;
import com.game.download.DownloadManager;
import com.game.download.DownloadService;
import com.game.download.DownloadState;
import com.game.gamerebate.R;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.DialogUtils;
import com.game.gamerebate.utils.NetUtils;
import com.game.gamerebate.utils.OtherUtils;
import com.game.gamerebate.utils.SDCardUtils;

import org.xutils.x;

public class HomeGridButton2 extends RelativeLayout implements HomeDownLoadLayoutHInterface {
    /**
     * The label inside the inflated layout; every state change rewrites only this view.
     */
    private TextView downButtonhTv;
    /**
     * Kept from construction for the Wi-Fi check in the click handler.
     */
    private Context context;
    /**
     * Holder told about a state change right after a click; it stays null until setHolder runs,
     * and the click handler checks it with OtherUtils.isEmpty before each use.
     */
    private HomeGridBaseViewHolder2 viewholder;

    public HomeGridButton2(Context context) {
        super(context);
        initView(context);
    }

    public HomeGridButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeGridButton2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, so the lint check is
     * silenced here.
     */
    @SuppressLint("NewApi")
    public HomeGridButton2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Called by every constructor, so the label is looked up for any instance; inflating with this
     * as root attaches the layout's views to the button itself, which is why findViewById on this
     * finds the label.
     */
    public void initView(final Context context) {
        this.context = context;
        inflate(context, R.layout.download_downbuttong, this);
        downButtonhTv = (TextView) findViewById(R.id.down_buttonh_tv);
    }

    /**
     * Stores the holder that receives onCancelled and onWaiting after a click; it need not be the
     * same object as the holder passed to setOnClick.
     */
    public void setHolder(HomeGridBaseViewHolder2 viewholder) {
        this.viewholder = viewholder;
    }

    /**
     * 设置文字显示
     */
    @Override
    @SuppressLint("NewApi")
    public void setUpdateState(int downloadState) {
        DownloadState state = DownloadState.valueOf(downloadState);
        // Every case sets the same blue text and default background except UPDATA, which switches
        // to red text and the update background, and ERROR, which uses red text on the default
        // background; an enum constant not listed here leaves the label as it was.
        switch (state) {
            case INIT://文件未开始下载
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_down));
                downButtonhTv.setTextColor(Color.parseColor("#4caef9"));
                downButtonhTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_uninstall_one_key_uninstall_background));
                break;
            case WAITING://等待下载
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_down_wait));
                downButtonhTv.setTextColor(Color.parseColor("#4caef9"));
                downButtonhTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_uninstall_one_key_uninstall_background));
                break;
            case STARTED://下载---刚准备开始
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_loading));
                downButtonhTv.setTextColor(Color.parseColor("#4caef9"));
                downButtonhTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_uninstall_one_key_uninstall_background));
                break;
            case STOPPED://暂停下载/取消
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_stop));
                downButtonhTv.setTextColor(Color.parseColor("#4caef9"));
                downButtonhTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_uninstall_one_key_uninstall_background));
                break;
            case FINISHED://---下载完成，可以开始安装
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_install));
                downButtonhTv.setTextColor(Color.parseColor("#4caef9"));
                downButtonhTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_uninstall_one_key_uninstall_background));
                break;
            case INSTALLED://--已安装完毕，可以去开启应用
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_open));
                downButtonhTv.setTextColor(Color.parseColor("#4caef9"));
                downButtonhTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_uninstall_one_key_uninstall_background));
                break;
            case UPDATA://--已安装，且有新版本
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_updata));
                downButtonhTv.setTextColor(Color.parseColor("#fa4d6b"));
                downButtonhTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_update_background));
                break;
            case ERROR://出现错误
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_retry));
                downButtonhTv.setTextColor(Color.parseColor("#fa4d6b"));
                downButtonhTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_uninstall_one_key_uninstall_background));
                break;
        }
    }

    /**
     * 设置功能显示
     */
    @Override
    public void setOnClick(final GameInfo info, final HomeGridBaseViewHolder2 viewHolder) {
        // Replaces any earlier listener, so calling setOnClick again rebinds the button to the new
        // game and holder.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored record, not the current label, decides the action, so a click acts on
                // the real download state even if the label is stale.
                DownloadInfo downloadInfo = DownloadManager.getDownloadInfo(info);
                if (!OtherUtils.isEmpty(downloadInfo)) {
                    DownloadState downloadState = DownloadState.valueOf(downloadInfo.getStatevalue());
                    switch (downloadState) {
                        case WAITING:
                        case STARTED://正在下载，停止下载
                            DownloadManager.getInstance().stopDownload(downloadInfo);
                            // The bound holder is told at once, so the label can change without
                            // waiting for a callback from the download side.
                            if (!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onCancelled(null);
                            }
                            break;
                        case INIT:
                        case ERROR:
                        case STOPPED://下载错误或已暂停，重新下载
                            // A record in INIT, ERROR or STOPPED is resumed from the same
                            // DownloadInfo, and the bound holder then shows the waiting state.
                            DownloadManager.getInstance()
                                    .DownloadVqsInfo(downloadInfo, viewHolder, false);
                            if (!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onWaiting();
                            }
                            break;
                        case FINISHED://安装
                            AppUtils.installApp(downloadInfo);
                            break;
                        case INSTALLED://开启应用
                            AppUtils.startAPP(downloadInfo.getPackagename());
                            break;
                        case UPDATA://安装后，可以更新
                            // An update reuses the stored record with the same arguments as the
                            // resume case, but goes through the manager obtained from
                            // DownloadService.
                            DownloadService.getDownloadManager().DownloadVqsInfo(downloadInfo, viewHolder, false);
                            if (!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onWaiting();
                            }
                            break;
                    }
                    //无下载
                } else {
                    // With no stored record, the device's install state decides the action; for
                    // example, an installed game for which isUpdata is true is downloaded again
                    // without the network prompt or the space checks below.
                    if (AppUtils.isPkgInstalled(info.getGame_package(), x.app())) {
                        if (OtherUtils.isUpdata(info, x.app())) {
                            //去下载
                            DownloadManager.getInstance().DownloadVqsInfo(info, viewHolder);
                        } else {
                            //开启应用
                            AppUtils.startAPP(info.getGame_package());
                        }
                    } else {
                        // The size text from the game info, parsed later as a number by
                        // checkSpaceAndDownload.
                        final String sizeText = AppUtils.getStr(info);
                        // On Wi-Fi the space check runs at once; otherwise a confirmation dialog
                        // naming the game is shown, and the listener handed to it runs the same
                        // check, so a first download off Wi-Fi waits on that dialog.
                        if (NetUtils.isWifi(context)) {
                            checkSpaceAndDownload(info, viewHolder, sizeText);
                        } else {
                            DialogUtils.generalShow(getContext(), new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            checkSpaceAndDownload(info, viewHolder, sizeText);
                                        }
                                    },
                                    null, "确定", "取消",
                                    getContext().getString(R.string.show_download_dialog_content, info.getGame_name()), false, false);
                        }
                    }
                }
            }

            // sizeText is parsed as a double and truncated to int, so "35.8" checks 35; a non-numeric
            // sizeText throws NumberFormatException. isSDFreeSizeSS is tested first, so its dialog wins
            // when both tests hold, and the download starts only when neither holds.
            private void checkSpaceAndDownload(GameInfo info, HomeGridBaseViewHolder2 viewHolder, String sizeText) {
                if (SDCardUtils.isSDFreeSizeSS((int) Double.parseDouble(sizeText))) {
                    DialogUtils.showDownErrorDialog2(getContext(), info.getGame_name());
                } else if (SDCardUtils.isSDFreeSizeS((int) Double.parseDouble(sizeText))) {
                    DialogUtils.showDownErrorDialog1(getContext(), info.getGame_name());
                } else {
                    // Both the Wi-Fi path and the dialog path reach a first download of an
                    // uninstalled game only through this branch.
                    DownloadManager.getInstance()
                            .DownloadVqsInfo(info, viewHolder);
                }
            }
        });
    }

    @Override
    public void setOnClick(GameInfo appinfo, HomeGridBaseViewHolder viewHolder) {

    }
}
