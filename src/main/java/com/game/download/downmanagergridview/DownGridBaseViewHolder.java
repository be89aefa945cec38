/*
 * Keeps a grid download button in step with one game's download. initBaseHolder picks the starting
 * label from the stored download record or, without one, from whether the package is installed. It
 * then registers this holder with DownloadManager and with the button. After that, each download
 * callback pushes one DownloadState value into the button, and a finished download also starts
 * installation.
 */
package com.game.download.downmanagergridview;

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

public class DownGridBaseViewHolder extends DownloadViewHolder {
	   private  GameInfo appinfo;
	    private  DownGridButton downButton;

		/**
		 * Stored states other than FINISHED or INSTALLED are shown unchanged; those two are
		 * re-checked against the device because the package may have been installed or removed
		 * since.
		 */
		public void initBaseHolder(GameInfo info, DownGridButton downButton){
			this.appinfo = info;
			this.downButton = downButton;
        DownloadInfo downloadInfos=DownloadManager.getDownloadInfo(appinfo);
        if(!OtherUtils.isEmpty(downloadInfos)){
			if (downloadInfos.getStatevalue() == DownloadState.FINISHED.value()
					|| downloadInfos.getStatevalue() == DownloadState.INSTALLED.value()) {
				// An installed package shows INSTALLED; otherwise a saved file shows FINISHED and a
				// missing one INIT. The change is made on the object that DownloadManager returned.
				if (AppUtils.isPkgInstalled(downloadInfos.getPackagename(), x.app())) {
					downloadInfos.setStatevalue(DownloadState.INSTALLED.value());
				} else {
					downloadInfos.setStatevalue(stateWithoutApp(downloadInfos));
				}
				downButton.setUpdateState(downloadInfos.getStatevalue());
			} else {
				downButton.setUpdateState(downloadInfos.getStatevalue());
			}
		}else {
			// With no download record, only the installed check decides: INSTALLED if the package
			// is present, otherwise INIT.
			if (AppUtils.isPkgInstalled(appinfo.getGame_package(), x.app())) {
				downButton.setUpdateState(DownloadState.INSTALLED.value());
			}else {
				downButton.setUpdateState(DownloadState.INIT.value());
			}
		}
		super.init(downloadInfo);
		// These two registrations let the callbacks below and the button's click handler reach
		// this holder.
		DownloadManager.setHolder(info,this);
        downButton.setHolder(this);
	}

		@Override
		public void onWaiting() {
			downButton.setUpdateState(DownloadState.WAITING.value());
		}
	
		@Override
		public void onStarted() {
			// A started download still shows the waiting label; the loading label first appears on
			// onLoading, which ignores total and current.
			downButton.setUpdateState(DownloadState.WAITING.value());
		}
	
		@Override
	    public void onLoading(long total, long current) {
			downButton.setUpdateState(DownloadState.STARTED.value());
	    }
	
		@Override
	    public void onSuccess(File result) {
			// The label becomes FINISHED before installation starts, then DownUtils is told using
			// the download's label.
			downButton.setUpdateState(DownloadState.FINISHED.value());
			AppUtils.installApp(downloadInfo);
			DownUtils.onSuccess(downloadInfo.getLabel());
	    }
	    
		@Override
	    public void onError(Throwable ex, boolean isOnCallback) {
			downButton.setUpdateState(DownloadState.ERROR.value());
	    }
	
		@Override
	    public void onCancelled(Callback.CancelledException cex) {
			// cex is not read, so the button's own onCancelled(null) call after stopping a
			// download works.
			downButton.setUpdateState(DownloadState.STOPPED.value());
	    }
}
