/*
 * Binds one game's download state to a list row's button, progress bar, size and speed texts and
 * two panels, one for idle and one for downloading. initBaseHolder works out the state from the
 * saved DownloadInfo, or from the installed package when there is no record. It writes corrected
 * states back into that record, then calls super.init and registers itself with DownloadManager
 * and the button. After that, the download callbacks below drive the same views, so initBaseHolder
 * must run before any callback. pre and pretime carry the previous progress sample from one
 * onLoading call to the next.
 */
package com.game.download.homeView;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.download.DownloadInfo;
import com.game.download.DownloadManager;
import com.game.download.DownloadState;
import com.game.download.DownloadViewHolder;
import com.game.gamerebate.R;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.ConvertUtils;
import com.game.gamerebate.utils.DownUtils;
import com.game.gamerebate.utils.FileUtils;
import com.game.gamerebate.utils.OtherUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 动态设置ViewHolder的下载状态
 */
public class DownloadBaseViewHolder extends DownloadViewHolder{
	private GameInfo appinfo;
	private DownButton downButton;
	private ProgressBar progressBar;
	private TextView currentText;
	private TextView speedText;
	View idleStateView;//未下载状态
    View activeStateView;//下载中状态
	/**
	 * Bytes received at the last speed sample, paired with pretime, the time in milliseconds of
	 * that sample; a pretime of 0 means no sample has been taken yet.
	 */
	private long pre=0;
	private long pretime=0;

	/**
	 * 初始化界面下载信息
	 * @param info
	 * @param downButton
	 * @param progressBar
	 * @param currentText
	 * @param speedText
	 * @param idleStateView
	 * @param activeStateView
	 */
	public void initBaseHolder(GameInfo info, DownButton downButton,ProgressBar progressBar,
			TextView currentText,	TextView speedText,View idleStateView, View activeStateView) {
		this.appinfo = info;
		this.downButton = downButton;
		this.progressBar = progressBar;
		this.currentText = currentText;
		this.speedText = speedText;
		this.activeStateView = activeStateView;
		this.idleStateView = idleStateView;

		// A saved record decides the state first; without one, only the installed package is
		// checked.
		DownloadInfo downloadInfo = DownloadManager.getDownloadInfo(appinfo);
		if (!OtherUtils.isEmpty(downloadInfo)) {
			// Games with a non-empty qudao_down list always show INIT with a full bar, whatever
			// the record says.
			if(OtherUtils.isListNotEmpty(appinfo.getQudao_down())){
				downButton.setUpdateState(DownloadState.INIT.value());
				progressBar.setProgress(100);
			}else{
				if(downloadInfo.getStatevalue() == DownloadState.FINISHED.value() ||
						downloadInfo.getStatevalue() == DownloadState.INSTALLED.value()){
					// A finished or installed record is checked against the device again, since
					// the package may have been removed or may now be out of date.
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
						activeStateView.setVisibility(View.GONE);
						idleStateView.setVisibility(View.VISIBLE);
						// With the package gone, an APK still at the save path is offered for
						// install as FINISHED.
						if (FileUtils.isFileExists(downloadInfo.getFileSavePath())) {
							downloadInfo.setStatevalue(DownloadState.FINISHED.value());
							downButton.setUpdateState(downloadInfo.getStatevalue());
						} else {
							// 安装包不存在，恢复为INIT状态
							downloadInfo.setStatevalue(DownloadState.INIT.value());
							activeStateView.setVisibility(View.GONE);
							idleStateView.setVisibility(View.VISIBLE);
							downButton.setUpdateState(DownloadState.INIT.value());
						}
					}
				}else{
					// Any other saved state restores the saved progress and shows the downloading
					// panel. STOPPED and WAITING also put their status text in the speed slot and
					// clear the size text. An UPDATA record is stored as FINISHED only after the
					// button has already received UPDATA.
					progressBar.setProgress(downloadInfo.getProgress());
					downButton.setUpdateState(downloadInfo.getStatevalue());
					if(downloadInfo.getStatevalue() == DownloadState.STOPPED.value()){
						speedText.setText(x.app().getResources().getString(R.string.vqs_download_test_stop));
						currentText.setText("");
					}else if(downloadInfo.getStatevalue() == DownloadState.WAITING.value()){
						speedText.setText(x.app().getResources().getString(R.string.vqs_download_test_wait));
						currentText.setText("");
					}else if(downloadInfo.getStatevalue() == DownloadState.UPDATA.value()){
						//更新状态改记为完成状态
						downloadInfo.setStatevalue(DownloadState.FINISHED.value());
					}
					activeStateView.setVisibility(View.VISIBLE);
					idleStateView.setVisibility(View.GONE);
				}
			}
		}else{
			// Same qudao_down rule as above; neither branch of that rule changes the panels'
			// visibility.
			if(OtherUtils.isListNotEmpty(appinfo.getQudao_down())){
				downButton.setUpdateState(DownloadState.INIT.value());
				progressBar.setProgress(100);
			}else{
				// 检查游戏是否被安装,安装过 显示打开或更新 没安装 到下载状态
				if(AppUtils.isPkgInstalled(appinfo.getGame_package(),
						x.app())){
					if(OtherUtils.isUpdata(appinfo, x.app())){
						downButton.setUpdateState(DownloadState.UPDATA.value());
					}else{
						downButton.setUpdateState(DownloadState.INSTALLED.value());
					}
					activeStateView.setVisibility(View.GONE);
					idleStateView.setVisibility(View.VISIBLE);
				}else{
					activeStateView.setVisibility(View.GONE);
					idleStateView.setVisibility(View.VISIBLE);
					downButton.setUpdateState(DownloadState.INIT.value());
				}
			}
		}
		// Registration comes after the views show the current state, so later callbacks from
		// DownloadManager land on this holder's views.
		super.init(appinfo);
		// 对适配器我们要重新设置Holder
		DownloadManager.setHolder(info, this);
		downButton.setHolder(this);

	}

	@Override
	public void onWaiting() {
		// Puts the waiting text in the speed slot and switches to the downloading panel. onStarted
		// does the same, so a started task reads as waiting until its first onLoading call.
		speedText.setText(x.app().getResources().getString(R.string.vqs_download_test_wait));
		currentText.setText("");
		downButton.setUpdateState(DownloadState.WAITING.value());
		activeStateView.setVisibility(View.VISIBLE);
		idleStateView.setVisibility(View.GONE);
	}

	@Override
	public void onStarted() {
		speedText.setText(x.app().getResources().getString(R.string.vqs_download_test_wait));
		currentText.setText("");
		downButton.setUpdateState(DownloadState.WAITING.value());
		activeStateView.setVisibility(View.VISIBLE);
		idleStateView.setVisibility(View.GONE);
	}

	@Override
	public void onLoading(long total, long current) {
		downButton.setUpdateState(DownloadState.STARTED.value());
		// Percent done by integer division, multiplying first so the fraction is not lost:
		// 25,000,000 of 100,000,000 bytes gives 2,500,000,000 / 100,000,000 = 25.
		progressBar.setProgress((int) ((current * 100) / total));
		currentText.setText(ConvertUtils.ByteToBig(current) + "/"
				+ ConvertUtils.ByteToBig(total));

		//下载速度计算
		if(pretime != 0){
			long now = System.currentTimeMillis();
			long time = now - pretime;
			// 同一毫秒内的回调不计算速度
			if(time > 0){
				long speed = (((current - pre) * 1000) / time);
				speedText.setText(ConvertUtils.ByteToBig(speed) + "/秒");
				// The baseline moves only when a speed was shown, so a same-millisecond callback
				// folds into the next interval.
				pre = current;
				pretime = now;
				speedText.setVisibility(View.VISIBLE);
			}
		}else{
			pretime = System.currentTimeMillis();
			pre = current;
		}
	}

	@Override
	public void onSuccess(File result) {
		// downloadInfo is inherited from DownloadViewHolder. The install starts before the button
		// switches to FINISHED and the idle panel returns, and the label is then reported through
		// DownUtils.
		AppUtils.installApp(downloadInfo);
		downButton.setUpdateState(DownloadState.FINISHED.value());
		idleStateView.setVisibility(View.VISIBLE);
		activeStateView.setVisibility(View.GONE);

		DownUtils.onSuccess(downloadInfo.getLabel());
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		// Only the button changes on error; the texts and panels keep their last values.
		downButton.setUpdateState(DownloadState.ERROR.value());
	}
	
	@Override
	public void onCancelled(Callback.CancelledException cex) {
		// The downloading panel stays visible, so the stop text appears beside the last progress.
		speedText.setText(x.app().getResources().getString(R.string.vqs_download_test_stop));
		currentText.setText("");
		downButton.setUpdateState(DownloadState.STOPPED.value());
	}

}
