/*
 * Shows a download button for a content view, with one label that shows the game's channel or name
 * together with the action for the current download state, and a click handler that acts on that
 * state. setUpdateState only repaints. setOnClick installs a listener that reads the stored
 * download record and stops, resumes, updates, opens or installs the game. With no record, the
 * listener opens or updates the installed app, or for an uninstalled game prompts off Wi-Fi and
 * checks free space before a first download. BaseDownContentViewHolder drives repaints through
 * setUpdateState and registers itself through setHolder, and the listener calls back into that
 * holder right after it changes a download.
 */
package com.game.download.jiasu;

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

/**
 * The four-argument RelativeLayout constructor exists only from API 21 and View.setBackground only
 * from API 16, and this annotation silences the lint check for both.
 */
@SuppressLint("NewApi")
public class DownContentD extends RelativeLayout implements DownLoadContentInterface {
    /**
     * The state label found in the inflated layout; each setUpdateState call rewrites its text,
     * color and background.
     */
    private TextView downButtonhTv;
    private Context context;
    /**
     * Set by BaseDownContentViewHolder.initBaseHolder and null until then; the click handler
     * checks it with OtherUtils.isEmpty before calling onCancelled or onWaiting.
     */
    private BaseDownContentViewHolder viewholder;

    public DownContentD(Context context) {
        super(context);
        initView(context);
    }

    public DownContentD(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DownContentD(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DownContentD(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Called by every constructor, so the label is looked up for any instance; inflating with this
     * as root attaches the layout directly to the button.
     */
    public void initView(final Context context) {
        this.context = context;
        inflate(context, R.layout.content_progressbar_layout, this);
        downButtonhTv = (TextView) findViewById(R.id.vqs_content_app_StateTextTv);
    }

    public void setHolder(BaseDownContentViewHolder viewholder) {
        this.viewholder = viewholder;
    }

    /**
     * Lets a caller replace the label's background; each listed case of setUpdateState sets the
     * background again, so a later state change overwrites it.
     */
    public void setBackgrounds(int resource) {
        if (downButtonhTv != null)
            downButtonhTv.setBackgroundResource(resource);
    }

    /**
     * 设置文字显示
     */
    @Override
    public void setUpdateState(int downloadState, GameInfo appinfo) {
        DownloadState state = DownloadState.valueOf(downloadState);
        switch (state) {
            case INIT://文件未开始下载
                // The label uses the channel when it is not empty and the game name otherwise;
                // FINISHED, INSTALLED and UPDATA add a space and the action text, so a game named
                // Foo with no channel shows Foo followed by the install text once finished.
                if (OtherUtils.isEmpty(appinfo.getGamechannel())) {
                    downButtonhTv.setText(appinfo.getGame_name());
                } else {
                    downButtonhTv.setText(appinfo.getGamechannel());
                }
                downButtonhTv.setTextColor(Color.parseColor("#777777"));
                downButtonhTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_uninstall_one_key_uninstall_background2));
                break;
            case WAITING://等待下载
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_down_wait));
                // The waiting, loading, stopped, finished and installed states use
                // semi-transparent white text (alpha 0x7F in this ARGB value) with no background.
                downButtonhTv.setTextColor(Color.parseColor("#7FFFFFFF"));
                downButtonhTv.setBackground(null);
                break;
            case STARTED://下载---刚准备开始
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_loading));
                downButtonhTv.setTextColor(Color.parseColor("#7FFFFFFF"));
                downButtonhTv.setBackground(null);
                break;
            case STOPPED://暂停下载/取消
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_stop));
                downButtonhTv.setTextColor(Color.parseColor("#7FFFFFFF"));
                downButtonhTv.setBackground(null);
                break;
            case FINISHED://---下载完成，可以开始安装
                if (OtherUtils.isEmpty(appinfo.getGamechannel())) {
                    downButtonhTv.setText(appinfo.getGame_name() + " " + getResources().getString(R.string.vqs_download_install));
                } else {
                    downButtonhTv.setText(appinfo.getGamechannel() + " " + getResources().getString(R.string.vqs_download_install));
                }
                downButtonhTv.setTextColor(Color.parseColor("#7FFFFFFF"));
                downButtonhTv.setBackground(null);
                break;
            case INSTALLED://--已安装完毕，可以去开启应用
                if (OtherUtils.isEmpty(appinfo.getGamechannel())) {
                    downButtonhTv.setText(appinfo.getGame_name() + " " + getResources().getString(R.string.vqs_download_open));
                } else {
                    downButtonhTv.setText(appinfo.getGamechannel() + " " + getResources().getString(R.string.vqs_download_open));
                }
                downButtonhTv.setTextColor(Color.parseColor("#7FFFFFFF"));
                downButtonhTv.setBackground(null);
                break;
            case UPDATA://--已安装，且有新版本
                if (OtherUtils.isEmpty(appinfo.getGamechannel())) {
                    downButtonhTv.setText(appinfo.getGame_name() + " " + getResources().getString(R.string.vqs_download_updata));
                } else {
                    downButtonhTv.setText(appinfo.getGamechannel() + " " + getResources().getString(R.string.vqs_download_updata));
                }
                // UPDATA shares the grey text and framed background of INIT, which sets it apart
                // from the transparent in-progress and finished states.
                downButtonhTv.setTextColor(Color.parseColor("#777777"));
                downButtonhTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_uninstall_one_key_uninstall_background2));
                break;
            case ERROR://出现错误
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_retry));
                // Errors keep the framed background but switch to red text.
                downButtonhTv.setTextColor(Color.parseColor("#F86460"));
                downButtonhTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_uninstall_one_key_uninstall_background2));
                break;
        }
    }

    /**
     * 设置功能显示
     */
    @Override
    public void setOnClick(final GameInfo appinfo, final BaseDownContentViewHolder viewHolder) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored record decides the action, not what the label shows.
                DownloadInfo downloadInfo = DownloadManager.getDownloadInfo(appinfo);
                if (!OtherUtils.isEmpty(downloadInfo)) {
                    DownloadState downloadState = DownloadState.valueOf(downloadInfo.getStatevalue());
                    switch (downloadState) {
                        case WAITING:
                        case STARTED://正在下载，停止下载
                            // Stopping goes through the manager obtained from DownloadService; the
                            // bound holder then repaints to STOPPED at once.
                            DownloadService.getDownloadManager().stopDownload(downloadInfo);
                            if (!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onCancelled(null);
                            }
                            break;
                        case INIT:
                        case ERROR:
                        case STOPPED://下载错误或已暂停，重新下载
                            // Resuming passes the GameInfo, while the UPDATA case below passes the
                            // stored record and false.
                            DownloadService.getDownloadManager().DownloadVqsInfo(appinfo, viewHolder);
                            if (!OtherUtils.isEmpty(viewholder)) {
                                // onWaiting on BaseDownContentViewHolder shows the waiting text
                                // right away.
                                viewholder.onWaiting();
                            }
                            break;
                        case UPDATA://安装后，可以更新
                            DownloadService.getDownloadManager().DownloadVqsInfo(downloadInfo, viewHolder, false);
                            if (!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onWaiting();
                            }
                            break;
                        case INSTALLED://开启应用
                            AppUtils.startAPP(downloadInfo.getPackagename());

                            break;
                        case FINISHED://安装
                            AppUtils.installApp(downloadInfo);
                            break;
                    }
                    //无下载
                } else {
                    // With no stored record, an installed game is downloaded again if isUpdata
                    // reports a newer version and is opened otherwise; this path skips the network
                    // prompt and the space checks.
                    if (AppUtils.isPkgInstalled(appinfo.getGame_package(), x.app())) {
                        if (OtherUtils.isUpdata(appinfo, x.app())) {
                            //去下载
                            DownloadManager.getInstance().DownloadVqsInfo(appinfo, viewHolder);
                        } else {
                            //开启应用
                            AppUtils.startAPP(appinfo.getGame_package());
                        }
                    } else {
                        final String sizeText = AppUtils.getStr(appinfo);
                        // Off Wi-Fi a confirmation dialog naming the game is shown, and the
                        // listener handed to it runs the same space check; on Wi-Fi the check runs
                        // at once.
                        if (NetUtils.isWifi(context)) {
                            checkSpaceAndDownload(appinfo, viewHolder, sizeText);
                        } else {
                            DialogUtils.generalShow(getContext(), new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            checkSpaceAndDownload(appinfo, viewHolder, sizeText);
                                        }
                                    },
                                    null, "确定", "取消",
                                    getContext().getString(R.string.show_download_dialog_content, appinfo.getGame_name()), false, false);
                        }
                    }
                }
            }

            // sizeText is parsed as a double and truncated to int, so "35.8" checks 35; a non-numeric
            // sizeText throws NumberFormatException. The first dialog wins when both tests hold; the
            // download starts only when neither holds.
            private void checkSpaceAndDownload(GameInfo info, BaseDownContentViewHolder viewHolder, String sizeText) {
                if (SDCardUtils.isSDFreeSizeSS((int) Double.parseDouble(sizeText))) {
                    DialogUtils.showDownErrorDialog2(getContext(), info.getGame_name());
                } else if (SDCardUtils.isSDFreeSizeS((int) Double.parseDouble(sizeText))) {
                    DialogUtils.showDownErrorDialog1(getContext(), info.getGame_name());
                } else {
                    // A first download is reached here only after neither space test holds.
                    DownloadManager.getInstance()
                            .DownloadVqsInfo(info, viewHolder);
                }
            }
        });
    }
}
