/*
 * Ties one game to a DownContentD button and a progress bar, and turns download callbacks into
 * button states. initBaseHolder first matches any stored download record against whether the
 * package is installed and paints the button and bar. It then calls init on the base class and
 * registers itself with the download manager and with the button. The later callbacks only repaint
 * using the stored appinfo, button and bar, so initBaseHolder has to run before any callback
 * arrives.
 */
package com.game.download.jiasu;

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

/**
 * 描述: 下载的ViewHolder
 */
public class BaseDownContentViewHolder extends DownloadViewHolder {
    private DownContentD downButton;
    private GameInfo appinfo;
    private ProgressBar progressBar;

    public void initBaseHolder(GameInfo info, DownContentD downButton, ProgressBar progressBar) {
        this.appinfo = info;
        this.downButton = downButton;
        this.progressBar = progressBar;
        //        服务那边已经处理过的没有安装，设定安装状态
        DownloadInfo downloadinfo = DownloadManager.getDownloadInfo(appinfo);
        if (!OtherUtils.isEmpty(downloadinfo)) {
            // A finished or installed record is checked again against the device: installed with a
            // newer version becomes UPDATA, installed without one becomes INSTALLED, and not
            // installed takes stateWithoutApp. The new state is written back into the record and
            // the bar shows full.
            if (downloadinfo.getStatevalue() == DownloadState.FINISHED.value() || downloadinfo.getStatevalue() == DownloadState.INSTALLED.value()) {
                if (AppUtils.isPkgInstalled(downloadinfo.getPackagename(), x.app())) {

                    if (OtherUtils.isUpdata(appinfo, x.app())) {
                        downloadinfo.setStatevalue(DownloadState.UPDATA.value());
                    } else {
                        downloadinfo.setStatevalue(DownloadState.INSTALLED.value());
                    }
                    downButton.setUpdateState(downloadinfo.getStatevalue(), appinfo);
                } else {
                    downloadinfo.setStatevalue(stateWithoutApp(downloadinfo));
                    downButton.setUpdateState(downloadinfo.getStatevalue(), appinfo);
                }
                progressBar.setProgress(100);
            } else {
                // A stored UPDATA record is neither FINISHED nor INSTALLED, so it lands here and
                // is shown as FINISHED; the record's own progress drives the bar.
                if (downloadinfo.getStatevalue() == DownloadState.UPDATA.value()) {
                    downloadinfo.setStatevalue(DownloadState.FINISHED.value());
                }
                progressBar.setProgress(downloadinfo.getProgress());
                downButton.setUpdateState(downloadinfo.getStatevalue(), appinfo);
            }
        } else {
            //        如果存在这个软件---安装判断
            if (AppUtils.isPkgInstalled(appinfo.getGame_package(), x.app())) {
                if (OtherUtils.isUpdata(appinfo, x.app())) {
                    downButton.setUpdateState(DownloadState.UPDATA.value(), appinfo);
                } else {
                    downButton.setUpdateState(DownloadState.INSTALLED.value(), appinfo);
                }
                progressBar.setProgress(100);
            } else {
                // With no record and no install, the button shows its idle label and the bar is
                // still filled to 100.
                downButton.setUpdateState(DownloadState.INIT.value(), appinfo);
                progressBar.setProgress(100);
            }
        }
        //初始化下载的一些信息
        super.init(appinfo);
        //        更新dmo和holder的绑定状态
        DownloadManager.setHolder(info, this);
        // The button must hold this instance so that its click handler can call onCancelled and
        // onWaiting here for an immediate repaint.
        downButton.setHolder(this);
    }

    /**
     * 重写等待
     */
    @Override
    public void onWaiting() {
        downButton.setUpdateState(DownloadState.WAITING.value(), appinfo);
    }

    /**
     * 重写开始
     */
    @Override
    public void onStarted() {
        downButton.setUpdateState(DownloadState.WAITING.value(), appinfo);
    }

    /**
     * 更新下载进度条
     */
    @Override
    public void onLoading(long total, long current) {
        // Multiplying before dividing keeps integer precision: current 50 of total 200 gives 5000
        // / 200 = 25, while 50 / 200 first would give 0.
        progressBar.setProgress((int) (100 * current / total));
        downButton.setUpdateState(DownloadState.STARTED.value(), appinfo);
    }

    /**
     * 下载成功判断自动安装
     */
    @Override
    public void onSuccess(File result) {
        // Installation is started before the label changes to FINISHED; downloadInfo is the field
        // inherited from DownloadViewHolder.
        AppUtils.installApp(downloadInfo);
        downButton.setUpdateState(DownloadState.FINISHED.value(), appinfo);
        DownUtils.onSuccess(downloadInfo.getLabel());
    }

    /**
     * 发生错误
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        downButton.setUpdateState(DownloadState.ERROR.value(), appinfo);
    }

    /**
     * 取消下载
     */
    @Override
    public void onCancelled(Callback.CancelledException cex) {
        downButton.setUpdateState(DownloadState.STOPPED.value(), appinfo);
    }
}
