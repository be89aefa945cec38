/*
 * Follows the same state rules as HomeGridBaseViewHolder, but for a HomeGridButton2.
 * initBaseHolder takes the state from the saved DownloadInfo, checking finished or installed
 * records against the device again, or from whether the package is installed and needs an update
 * when there is no record. It then passes the record to super.init and registers itself with
 * DownloadManager and the button. Afterwards the download callbacks only switch the button between
 * WAITING, STARTED, FINISHED, ERROR and STOPPED.
 */
package com.game.download.homegridview;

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

public class HomeGridBaseViewHolder2 extends DownloadViewHolder {
	private GameInfo appinfo;
	private HomeGridButton2 downButton;

	public void initBaseHolder(GameInfo info, HomeGridButton2 downButton) {
		this.appinfo = info;
		this.downButton = downButton;

		DownloadInfo downloadInfo = DownloadManager.getDownloadInfo(appinfo);
		if (!OtherUtils.isEmpty(downloadInfo)) {
			if(downloadInfo.getStatevalue() == DownloadState.FINISHED.value() ||
					downloadInfo.getStatevalue() == DownloadState.INSTALLED.value()){
				if(AppUtils.isPkgInstalled(downloadInfo.getPackagename(),
						x.app())){
					// 检查版本是否是最新版本
					if(OtherUtils.isUpdata(appinfo, x.app())){
						downloadInfo.setStatevalue(DownloadState.UPDATA.value());
					}else{
						downloadInfo.setStatevalue(DownloadState.INSTALLED.value());
					}
					downButton.setUpdateState(downloadInfo.getStatevalue());
				}else {
					// The package is not on the device: a saved file is offered for install, otherwise a
					// new download.
					downloadInfo.setStatevalue(stateWithoutApp(downloadInfo));
					downButton.setUpdateState(downloadInfo.getStatevalue());
				}
			}else{
				// A pending UPDATA record is stored as FINISHED before the button is set, so it
				// shows the install state.
				if(downloadInfo.getStatevalue() == DownloadState.UPDATA.value()){
					//更新状态改记为完成状态
					downloadInfo.setStatevalue(DownloadState.FINISHED.value());
				}
				downButton.setUpdateState(downloadInfo.getStatevalue());
			}
		}else{
			// 检查游戏是否被安装,安装过 显示打开或更新 没安装 到下载状态
			if(AppUtils.isPkgInstalled(appinfo.getGame_package(),
					x.app())){
				if(OtherUtils.isUpdata(appinfo, x.app())){
					downButton.setUpdateState(DownloadState.UPDATA.value());
				}else{
					downButton.setUpdateState(DownloadState.INSTALLED.value());
				}
			}else{
				downButton.setUpdateState(DownloadState.INIT.value());
			}
		}
		// Registration comes last, after the button reflects the current state, so
		// DownloadManager's later callbacks reach this holder.
		super.init(downloadInfo);
		// 对适配器我们要重新设置Holder
		DownloadManager.setHolder(info, this);
		downButton.setHolder(this);

	}

	@Override
	public void onWaiting() {
		downButton.setUpdateState(DownloadState.WAITING.value());
	}

	@Override
	public void onStarted() {
		// A started task still shows WAITING until onLoading first sets STARTED.
		downButton.setUpdateState(DownloadState.WAITING.value());
	}

	@Override
	public void onLoading(long total, long current) {
		downButton.setUpdateState(DownloadState.STARTED.value());
	}

	@Override
	public void onSuccess(File result) {
		// Starts the install from the inherited downloadInfo, sets FINISHED, then reports the
		// record's label.
		AppUtils.installApp(downloadInfo);
		downButton.setUpdateState(DownloadState.FINISHED.value());
		DownUtils.onSuccess(downloadInfo.getLabel());
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		downButton.setUpdateState(DownloadState.ERROR.value());
	}
	
	@Override
	public void onCancelled(Callback.CancelledException cex) {
		downButton.setUpdateState(DownloadState.STOPPED.value()); 
	}

}
