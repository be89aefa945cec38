/*
 * Connects one game's download to the detail-screen button and progress bar. initBaseHolder picks
 * the first button state from the manager's stored record, from the installed package, or INIT. It
 * then fills the base record, registers this holder with DownloadManager and binds it to the
 * button. Download callbacks then map to button texts and progress. initBaseHolder must run before
 * any callback, because the button and bar fields are null until then.
 */
package com.game.download.contentDown;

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

//游戏详情界面的下载button holder 处理
public class BaseDownContentViewHolder extends DownloadViewHolder {

    //    状态  button
    private DownContentD downButton;

    /**
     * Set by initBaseHolder and used only while it runs.
     */
    private GameInfo appinfo;

    /**
     * Filled as a 0 to 100 percentage by initBaseHolder and onLoading.
     */
    ProgressBar progressBar;

    /**
     * @param info           游戏信息
     * @param downButton     下载按钮
     * @param progressBar   进度
     */
    public void initBaseHolder(GameInfo info, DownContentD downButton, ProgressBar progressBar) {
        appinfo = info;
        this.downButton = downButton;
        this.progressBar = progressBar;

        /**
         * 下载管理器中已存储的下载信息
         */
        DownloadInfo downloadinfo = DownloadManager.getDownloadInfo(appinfo);

        if (!OtherUtils.isEmpty(downloadinfo)) {
            // Finished or installed records are checked again against the device. If the package
            // is present, the record shows update or installed. Otherwise a saved file shows install
            // and a missing one a new download. The state is changed on the in-memory record.
            if (downloadinfo.getStatevalue() == DownloadState.FINISHED.value() || downloadinfo.getStatevalue() == DownloadState.INSTALLED.value()) {
                if (AppUtils.isPkgInstalled(downloadinfo.getPackagename(), x.app())) {
                    if (OtherUtils.isUpdata(appinfo, x.app())) {
                        downloadinfo.setStatevalue(DownloadState.UPDATA.value());
                    } else {
                        downloadinfo.setStatevalue(DownloadState.INSTALLED.value());
                    }
                    downButton.setUpdateState(downloadinfo.getStatevalue());
                } else {
                    downloadinfo.setStatevalue(stateWithoutApp(downloadinfo));
                    downButton.setUpdateState(downloadinfo.getStatevalue());
                }
                progressBar.setProgress(100);
            } else {
                // An UPDATA record outside the finished/installed branch is shown as FINISHED,
                // which gives the install text.
                if (downloadinfo.getStatevalue() == DownloadState.UPDATA.value()) {
                    downloadinfo.setStatevalue(DownloadState.FINISHED.value());
                }
                // Unfinished records resume showing their stored progress.
                progressBar.setProgress(downloadinfo.getProgress());
                downButton.setUpdateState(downloadinfo.getStatevalue());
            }
        } else if (AppUtils.isPkgInstalled(appinfo.getGame_package(), x.app())) {//包是否安装
            if (OtherUtils.isUpdata(appinfo, x.app())) {
                downButton.setUpdateState(DownloadState.UPDATA.value());
            } else {
                downButton.setUpdateState(DownloadState.INSTALLED.value());
            }
            progressBar.setProgress(100);
        } else {
            // With nothing known, the button reads INIT while the bar is still set full at 100.
            downButton.setUpdateState(DownloadState.INIT.value());
            progressBar.setProgress(100);
        }

        /**
         * 基类中初始化的方法
         * downloadInfo 为 DownloadViewHolder 中的变量
         */
        super.init(appinfo);

        /**
         * 在下载管理类中登记相应的 holder
         */
        DownloadManager.setHolder(info, this);

        /**
         * 按钮持有本 holder
         */
        downButton.setHolder(this);
    }

    /**
     * 等待
     */
    @Override
    public void onWaiting() {
        // Both onWaiting and onStarted show WAITING. The STARTED text only appears once onLoading
        // reports bytes.
        downButton.setUpdateState(DownloadState.WAITING.value());
    }

    /**
     * 开始
     */
    @Override
    public void onStarted() {
        downButton.setUpdateState(DownloadState.WAITING.value());
    }

    /**
     * 下载中
     */
    @Override
    public void onLoading(long total, long current) {
        // Percent is computed in long arithmetic before the cast, so 512 of 2048 gives 25. A total
        // of 0 throws ArithmeticException.
        progressBar.setProgress((int) (current * 100 / total));
        downButton.setUpdateState(DownloadState.STARTED.value());
    }

    /**
     * 下载成功
     */
    @Override
    public void onSuccess(File result) {
        // Install starts from the holder's record rather than the result file. The button then
        // reads FINISHED, and DownUtils gets the record's label.
        AppUtils.installApp(downloadInfo);
        downButton.setUpdateState(DownloadState.FINISHED.value());
        //下载成功key
        DownUtils.onSuccess(downloadInfo.getLabel());
    }

    /**
     * 下载失败
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        downButton.setUpdateState(DownloadState.ERROR.value());
    }

    /**
     * 下载取消
     */
    @Override
    public void onCancelled(Callback.CancelledException cex) {
        // The click handler also calls this with null after stopping a download, so cex is not
        // read.
        downButton.setUpdateState(DownloadState.STOPPED.value());
    }

}
