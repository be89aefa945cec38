/*
 * A custom RelativeLayout used as a game's download button. It inflates one layout, keeps its
 * status TextView, and sets that view's text for each DownloadState in setUpdateState.
 * BaseDownContentViewHolders2 calls setUpdateState at startup and from download callbacks.
 * setOnClick adds a listener that reads the current DownloadInfo on each tap to choose between
 * stopping, restarting, updating, installing and launching. With no record, it checks whether the
 * game is installed, then Wi-Fi and free storage, before it starts a new download.
 */
package com.game.download.jiasus2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

@SuppressLint("NewApi")
public class DownContentDs2 extends RelativeLayout implements DownLoadContentInterfaces2 {
    /**
     * Saved by initView and used for the Wi-Fi check when there is no record.
     */
    private Context context;
    private TextView downButtonhTv;
    /**
     * Filled by setHolder from initBaseHolder. The click listener uses it to update the text right
     * away, and skips those calls while it is null.
     */
    private BaseDownContentViewHolders2 viewholder;

    public DownContentDs2(Context context) {
        super(context);
        initView(context);
    }

    public DownContentDs2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DownContentDs2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DownContentDs2(Context context, AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Called from every constructor, so the status text view exists before setUpdateState or
     * setBackgrounds can run.
     */
    public void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.content_progressbar_layout2, this);
        downButtonhTv = (TextView) findViewById(R.id.vqs_content_app_StateTextTv);
    }

    public void setHolder(BaseDownContentViewHolders2 viewholder) {
        this.viewholder = viewholder;
    }

    /**
     * Only the status text's background changes. Nothing happens if the layout lookup returned
     * null.
     */
    public void setBackgrounds(int resource) {
        if (downButtonhTv != null) {
            downButtonhTv.setBackgroundResource(resource);
        }
    }

    @Override
    public void setUpdateState(int downloadState, GameInfo appinfo) {

        // Each state maps to a fixed text. For states that name the game, a non-empty
        // getGamechannel replaces the game name. For example, for UPDATA with channel C, the text
        // is C_ followed by the update string.
        DownloadState state = DownloadState.valueOf(downloadState);
        switch (state) {
            case INIT:
                if (OtherUtils.isEmpty(appinfo.getGamechannel())) {
                    // Here the channel, when present, is also wrapped in 下载《…》, in the same way as
                    // the game name.
                    downButtonhTv.setText("下载" + "《" + appinfo.getGame_name() + "》");
                } else {
                    downButtonhTv.setText("下载" + "《" + appinfo.getGamechannel() + "》");
                }
                break;
            case WAITING:
                downButtonhTv.setText(getResources().getString(
                        R.string.vqs_download_down_wait));
                break;
            case INSTALLED:
                if (OtherUtils.isEmpty(appinfo.getGamechannel())) {
                    downButtonhTv.setText(appinfo.getGame_name() + "_" + getResources().getString(R.string.vqs_download_open));
                } else {
                    downButtonhTv.setText(appinfo.getGamechannel() + "_" + getResources().getString(R.string.vqs_download_open));
                }
                break;
            case ERROR:
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_retry));
                break;
            case STARTED:
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_loading));
                break;
            case STOPPED:
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_stop));
                break;
            case UPDATA:
                if (OtherUtils.isEmpty(appinfo.getGamechannel())) {
                    downButtonhTv.setText(appinfo.getGame_name() + "_" + getResources().getString(R.string.vqs_download_updata));
                } else {
                    downButtonhTv.setText(appinfo.getGamechannel() + "_" + getResources().getString(R.string.vqs_download_updata));
                }
                break;
            case FINISHED:

                if (OtherUtils.isEmpty(appinfo.getGamechannel())) {
                    downButtonhTv.setText(appinfo.getGame_name() + "_" + getResources().getString(R.string.vqs_download_install));
                } else {
                    downButtonhTv.setText(appinfo.getGamechannel() + "_" + getResources().getString(R.string.vqs_download_install));
                }
                // #7FFFFFFF is white with alpha 0x7F (127 of 255), about half opaque. No other
                // case restores the color or background, so both remain after later state changes.
                downButtonhTv.
                        setTextColor(Color.parseColor("#7FFFFFFF"));
                downButtonhTv.setBackground(null);

                break;

            default:
                break;
        }
    }

    @Override
    public void setOnClick(final GameInfo appinfo,
                           final BaseDownContentViewHolders2 viewHolder) {
        // appinfo and viewHolder are captured once, but the state is fetched from DownloadManager
        // on each tap, so the action follows the latest stored record.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadInfo downloadInfo = DownloadManager.getDownloadInfo(appinfo);
                if (!OtherUtils.isEmpty(downloadInfo)) {
                    // The parameter viewHolder goes to the download manager, while the field
                    // viewholder from setHolder receives the immediate onWaiting or onCancelled.
                    switch (DownloadState.valueOf(downloadInfo.getStatevalue())) {
                        case WAITING:
                        case STARTED:
                            // After stopping, onCancelled sets the stopped text.
                            DownloadService.getDownloadManager().stopDownload(downloadInfo);
                            if (!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onCancelled(null);
                            }

                            break;
                        case INSTALLED:
                            // Launches by the package name saved in the record.
                            AppUtils.startAPP(downloadInfo.getPackagename());
                            break;
                        case INIT:
                        case STOPPED:
                        case ERROR:
                            // Restarts from the GameInfo. onWaiting then sets the waiting text.
                            DownloadService.getDownloadManager().DownloadVqsInfo(appinfo,
                                    viewHolder);
                            if (!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onWaiting();
                            }
                            break;
                        case UPDATA:
                            // UPDATA reuses the stored record through the three-argument overload,
                            // and does not build a new download from appinfo.
                            DownloadService.getDownloadManager().DownloadVqsInfo(
                                    downloadInfo, viewHolder,
                                    false);
                            if (!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onWaiting();
                            }
                            break;
                        case FINISHED:
                            // Installs the saved file again. The status text is left as it is.
                            AppUtils.installApp(downloadInfo);
                            break;
                        default:
                            break;
                    }
                } else {
                    // With no record, an installed game either starts an update download or is
                    // launched, depending on isUpdata.
                    if (AppUtils.isPkgInstalled(appinfo
                            .getGame_package(), x.app())) {
                        if (OtherUtils.isUpdata(appinfo, x.app())) {
                            DownloadManager.getInstance()
                                    .DownloadVqsInfo(appinfo, viewHolder);
                        } else {

                            AppUtils.startAPP(appinfo
                                    .getGame_package());
                        }
                    } else {
                        // The size text is final so that the dialog's click listener can use it
                        // after the user confirms.
                        final String sizeText = AppUtils.getStr(appinfo);
                        if (NetUtils.isWifi(context)) {
                            checkSpaceAndDownload(appinfo, viewHolder, sizeText);
                        } else {
                            // On mobile data, the space check and download wait for the 确定 button.
                            // 取消 is given no listener.
                            DialogUtils.generalShow(
                                    getContext(),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            checkSpaceAndDownload(appinfo, viewHolder,
                                                    sizeText);
                                        }

                                    }, null, "确定", "取消", getContext().getString(R.string.show_download_dialog_content,appinfo.getGame_name()),
                                    false, false);
                        }

                    }
                }
            }

            // sizeText is parsed as a double and truncated, so "12.7" becomes 12. A non-numeric string
            // throws NumberFormatException. isSDFreeSizeSS is tested before isSDFreeSizeS, and the
            // download starts only when both return false.
            private void checkSpaceAndDownload(GameInfo appinfo, BaseDownContentViewHolders2 viewHolder, String sizeText) {
                if (SDCardUtils
                        .isSDFreeSizeSS((int) Double
                                .parseDouble(sizeText))) {
                    DialogUtils.showDownErrorDialog2(getContext(),
                            appinfo.getGame_name());
                } else if (SDCardUtils
                        .isSDFreeSizeS((int) Double
                                .parseDouble(sizeText))) {
                    DialogUtils.showDownErrorDialog1(getContext(),
                            appinfo.getGame_name());
                } else {
                    // No onWaiting call follows this start, so the text changes only through the
                    // holder's callbacks.
                    DownloadManager
                            .getInstance()
                            .DownloadVqsInfo(
                                    appinfo,
                                    viewHolder);
                }
            }
        });
    }
}
