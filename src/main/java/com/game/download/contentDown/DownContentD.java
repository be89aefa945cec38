/*
 * A custom layout for the detail-screen download button that shows one text view. setUpdateState
 * maps a DownloadState value to its string resource. setOnClick installs a handler that reads the
 * manager's record for the game and acts on its state: stop, open, restart, update or install.
 * Without a record, it opens or updates an installed game. For a new download it asks for
 * confirmation when not on Wi-Fi, and it checks free space before starting. The holder bound
 * through setHolder gets immediate state callbacks after clicks.
 */
package com.game.download.contentDown;

import android.annotation.SuppressLint;
import android.content.Context;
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
 * 游戏详情界面 button 字符 设计
 */
@SuppressLint("NewApi")
public class DownContentD extends RelativeLayout implements DownLoadContentInterface {

    //状态text
    private TextView downButtonhTv;
    /**
     * Bound by BaseDownContentViewHolder.initBaseHolder. It receives the immediate WAITING or
     * STOPPED state after a click. The download itself goes to the viewHolder passed to
     * setOnClick.
     */
    private BaseDownContentViewHolder viewholder;
    /**
     * Kept for the Wi-Fi check in the click handler.
     */
    private Context context;

    //绑定相应 holder
    public void setHolder(BaseDownContentViewHolder viewholder) {
        this.viewholder = viewholder;
    }

    /**
     * Every constructor ends in initView, so the text view is looked up whatever inflation path is
     * used.
     */
    public DownContentD(Context context) {
        super(context);
        initView(context);
    }

    public DownContentD(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DownContentD(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DownContentD(Context context, AttributeSet attrs,
                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void initView(Context context) {
        this.context = context;
        // setUpdateState uses this text view without a null check; only setBackgrounds guards it.
        inflate(context, R.layout.content_progressbar_layout, this);
        downButtonhTv = (TextView) findViewById(R.id.vqs_content_app_StateTextTv);
    }


    /**
     * 设置背景图片
     */
    public void setBackgrounds(int resource) {
        if (downButtonhTv != null) {
            downButtonhTv.setBackgroundResource(resource);
        }
    }


    public void setUpdateState(int downloadState) {
        DownloadState state = DownloadState.valueOf(downloadState);
        // Each listed state sets its own string, and a state not listed leaves the current text
        // unchanged.
        switch (state) {
            case INIT:
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_down));
                break;
            case WAITING:
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_down_wait));
                break;
            case INSTALLED:
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_open));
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
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_updata));
                break;
            case FINISHED:
                downButtonhTv.setText(getResources().getString(R.string.vqs_download_install));
                break;
            default:
                break;
        }
    }

    /**
     * The state is read from the manager again on every click, not cached when the listener is
     * set.
     */
    public void setOnClick(final GameInfo appinfo, final BaseDownContentViewHolder viewHolder) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 *判断游戏状态， 跳转更新
                 */
                DownloadInfo downloadInfo = DownloadManager.getDownloadInfo(appinfo);

                // With a stored record, its state value picks the action.
                if (!OtherUtils.isEmpty(downloadInfo)) {

                    DownloadState state = DownloadState.valueOf(downloadInfo.getStatevalue());
                    switch (state) {
                        // A click while waiting or running stops the download, then shows the
                        // STOPPED text through onCancelled.
                        case WAITING:
                        case STARTED:
                            DownloadService.getDownloadManager().stopDownload(downloadInfo);
                            if (!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onCancelled(null);
                            }
                            break;
                        // The app is opened by the package name stored in the record.
                        case INSTALLED:
                            AppUtils.startAPP(downloadInfo.getPackagename());
                            break;

                        // Failed or stopped downloads restart from the game info. The holder shows
                        // WAITING until progress callbacks replace it.
                        case INIT:
                        case ERROR:
                        case STOPPED:
                            DownloadService.getDownloadManager().DownloadVqsInfo(appinfo, viewHolder);
                            if (!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onWaiting();
                            }
                            break;
                        // Unlike the INIT branch, an update restarts from the stored record and
                        // passes false as the third argument.
                        case UPDATA:
                            DownloadService.getDownloadManager().DownloadVqsInfo(downloadInfo, viewHolder,false);
                            if (!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onWaiting();
                            }
                            break;
                        // Runs install again.
                        case FINISHED:
                            // No state change is pushed to the holder here.
                            AppUtils.installApp(downloadInfo);
                            break;
                        default:
                            break;
                    }
                } else if (AppUtils.isPkgInstalled(appinfo.getGame_package(), x.app())) {
                    if (OtherUtils.isUpdata(appinfo, x.app())) {
                        DownloadManager.getInstance().DownloadVqsInfo(appinfo, viewHolder);
                    } else {
                        AppUtils.startAPP(appinfo.getGame_package());
                    }
                } else {
                    // The size text is later parsed as a double and truncated to int, so "35.8"
                    // gives 35. Text that is not a number throws NumberFormatException.
                    final String sizeText = AppUtils.getStr(appinfo);
                    // On Wi-Fi the space check runs at once. Otherwise a dialog with confirm and
                    // cancel appears, and only confirm runs the same check.
                    if (NetUtils.isWifi(context)) {
                        checkSpaceAndDownload(appinfo, viewHolder, sizeText);
                    } else {
                        DialogUtils.generalShow(getContext(), new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        checkSpaceAndDownload(appinfo, viewHolder, sizeText);
                                    }
                                }, null,
                                "确定",
                                "取消",
                                getContext().getString(R.string.show_download_dialog_content, appinfo.getGame_name()),
                                false, false);
                    }
                }
            }

            private void checkSpaceAndDownload(GameInfo appinfo, BaseDownContentViewHolder viewHolder, String sizeText) {
                // The isSDFreeSizeSS check runs first and shows dialog 2. isSDFreeSizeS comes next
                // and shows dialog 1. The download starts only when both return false.
                if (SDCardUtils.isSDFreeSizeSS((int)Double.parseDouble(sizeText))) {
                    DialogUtils.showDownErrorDialog2(getContext(), appinfo.getGame_name());
                } else if (SDCardUtils.isSDFreeSizeS((int)Double.parseDouble(sizeText))) {
                    DialogUtils.showDownErrorDialog1(getContext(), appinfo.getGame_name());
                } else {
                    DownloadManager.getInstance().DownloadVqsInfo(appinfo, viewHolder);
                }
            }
        });
    }
}
