/*
 * Ties one game's download to a DownContentDs2 button and its progress bar, and passes download
 * callbacks on to them. initBaseHolder picks the starting state. A non-empty channel download list
 * forces the plain download state. Otherwise the stored DownloadInfo decides, or the device's
 * installed packages when there is no record. The holder then registers with DownloadManager and
 * with the button, so later progress, success, error and stop events, and the button's own taps,
 * all update the same two views.
 */
package com.game.download.jiasus2;

import android.widget.ProgressBar;

import com.game.download.DownloadInfo;
import com.game.download.DownloadManager;
import com.game.download.DownloadState;
import com.game.download.DownloadViewHolder;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.DownUtils;
import com.game.gamerebate.utils.OtherUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

public class BaseDownContentViewHolders2 extends DownloadViewHolder {

    private GameInfo appinfo;
    private DownContentDs2 downButton;
    ProgressBar progressBar;

    public void initBaseHolder(GameInfo appinfo, DownContentDs2 button, ProgressBar progressBar) {
        this.appinfo = appinfo;
        this.downButton = button;
        this.progressBar = progressBar;

        //下载信息
        DownloadInfo downloadinfo = DownloadManager.getDownloadInfo(appinfo);
        if (!OtherUtils.isEmpty(downloadinfo)) {
            // A non-empty getQudao_down list overrides every stored state. The button shows INIT
            // with a full bar, and the stored record is not changed.
            if (OtherUtils.isListNotEmpty(appinfo.getQudao_down())) {
                downButton.setUpdateState(DownloadState.INIT.value(), appinfo);
                progressBar.setProgress(100);
            } else if ((downloadinfo.getStatevalue() == DownloadState.FINISHED.value())
                    || (downloadinfo.getStatevalue() == DownloadState.INSTALLED.value())) {
                //判断是否安装过
                if (AppUtils.isPkgInstalled(
                        downloadinfo.getPackagename(), x.app())) {
                    // An installed package becomes UPDATA when isUpdata reports a newer version,
                    // and INSTALLED otherwise. The result is saved into the record, so the
                    // button's next tap acts on it.
                    if (OtherUtils.isUpdata(
                            appinfo, x.app())) {
                        downloadinfo.setStatevalue(DownloadState.UPDATA
                                .value());
                    } else {
                        downloadinfo.setStatevalue(DownloadState.INSTALLED
                                .value());
                    }

                    downButton.setUpdateState(downloadinfo.getStatevalue(),
                            appinfo);
                } else {
                    downloadinfo.setStatevalue(stateWithoutApp(downloadinfo));
                    downButton.setUpdateState(downloadinfo.getStatevalue(),
                            appinfo);
                }
                progressBar.setProgress(100);
            } else {
                // A stored UPDATA that did not pass through the install check is shown as
                // FINISHED, so the button offers install and not update.
                if (downloadinfo.getStatevalue() == DownloadState.UPDATA.value()) {
                    downloadinfo.setStatevalue(DownloadState.FINISHED.value());
                }
                // Unfinished downloads show their saved progress. The other branches show a full
                // bar.
                progressBar.setProgress(downloadinfo.getProgress());
                downButton.setUpdateState(downloadinfo.getStatevalue(), appinfo);
            }
        } else {
            // The same channel-list override as above, tested before the install check when no
            // record exists.
            if (OtherUtils.isListNotEmpty(appinfo.getQudao_down())) {
                downButton.setUpdateState(DownloadState.INIT.value(), appinfo);
                progressBar.setProgress(100);
            } else if (AppUtils.isPkgInstalled(appinfo.getGame_package(), x.app())) {
                // 已安装时判断是否需要更新
                if (OtherUtils.isUpdata(appinfo, x.app())) {
                    downButton.setUpdateState(DownloadState.UPDATA.value(),
                            appinfo);
                } else {
                    downButton.setUpdateState(DownloadState.INSTALLED.value(),
                            appinfo);
                }
                progressBar.setProgress(100);
            } else {
                downButton.setUpdateState(DownloadState.INIT.value(), appinfo);
                progressBar.setProgress(100);
            }
        }
        // The views are set before registration. DownloadManager then routes callbacks to this
        // holder, and setHolder lets the button call onWaiting and onCancelled itself.
        super.init(appinfo);
        DownloadManager.setHolder(appinfo, this);
        downButton.setHolder(this);
    }

    @Override
    public void onWaiting() {
        downButton.setUpdateState(DownloadState.WAITING.value(), appinfo);
    }

    @Override
    public void onStarted() {
        downButton.setUpdateState(DownloadState.WAITING.value(), appinfo);
    }

    @Override
    public void onLoading(long total, long current) {
        // The multiply comes before the divide so small ratios survive: a total of 4000 and a
        // current of 1000 give 1000*100/4000 = 25, where 1000/4000*100 would give 0. A total of 0
        // throws ArithmeticException.
        progressBar.setProgress((int) (current * 100 / total));
        downButton.setUpdateState(DownloadState.STARTED.value(), appinfo);
    }

    @Override
    public void onSuccess(File result) {
        // downloadInfo is the inherited field, not the local record from initBaseHolder.
        AppUtils.installApp(downloadInfo);
        //下载完成时的操作
        downButton.setUpdateState(DownloadState.FINISHED.value(), appinfo);
        DownUtils.onSuccess(downloadInfo.getLabel());
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        //下载出错时的操作
        downButton.setUpdateState(DownloadState.ERROR.value(), appinfo);

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        //下载停止时的操作
        downButton.setUpdateState(DownloadState.STOPPED.value(), appinfo);
    }

}
