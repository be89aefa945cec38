/*
 * Binds one download record to a row's progress bar, byte and speed texts, two panels and a
 * DownButtonxiazai, and keeps them in step with download callbacks. initBaseHolder first checks
 * the stored state against the device: a FINISHED or INSTALLED record is rechecked against the
 * installed package and the saved file, and an UPDATA record is turned into FINISHED. It then
 * links itself to the record through DownloadManager and to the button, whose clicks call
 * onWaiting and onCancelled directly. The callbacks set the button label, swap the loading and
 * finished panels, and work out a speed from successive onLoading calls.
 */
package com.game.download.downManager;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.download.DownloadInfo;
import com.game.download.DownloadManager;
import com.game.download.DownloadState;
import com.game.download.DownloadViewHolder;
import com.game.gamerebate.R;
import com.game.gamerebate.adapter.DownManageAdapter;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.ConvertUtils;
import com.game.gamerebate.utils.DownUtils;
import com.game.gamerebate.utils.FileUtils;
import com.game.gamerebate.utils.OtherUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

public class BaseDownloadxiazaiViewHolder extends DownloadViewHolder{
	private DownloadInfo appinfo;  //APP接口的info
    private ProgressBar progressBar;   //下载进度条
    private TextView currentText;   //当前进度
    private TextView speedText;   //速度
    private DownButtonxiazai downButton;    //下载按钮
    /**
     * Byte count and clock time in ms of the last sample used for the speed figure; pretime stays
     * 0 until the first onLoading call sets a baseline.
     */
    private long pre = 0;
    private long pretime =0;
    private DownManageAdapter adapter;
    /**
     * The two panels are switched together: each branch that touches them sets one VISIBLE and the
     * other GONE.
     */
    View loadingView;
    View finishedView;

	/**
	 * Call this before any callback fires, since every callback uses the views stored here. A null
	 * or empty info skips the state checks and only sets the INIT label.
	 */
	public void initBaseHolder(DownloadInfo info,DownButtonxiazai downButton,ProgressBar progressBar,
    		TextView currentText,TextView speedText,View loadingView,DownManageAdapter adapter,View finishedView){
         this.appinfo=info;
         this.downButton=downButton;
         this.progressBar=progressBar;
         this.currentText=currentText;
         this.speedText=speedText;
         this.adapter=adapter;
         this.loadingView = loadingView;
         this.finishedView = finishedView;
         if(!OtherUtils.isEmpty(appinfo)){
        	 // A record saved as finished or installed can be stale, so it is rechecked: an
        	 // installed package wins, then an existing file means FINISHED, and otherwise the
        	 // record drops back to INIT.
        	 if(appinfo.getStatevalue() == DownloadState.FINISHED.value() || appinfo.getStatevalue() == DownloadState.INSTALLED.value()){
        		 //如果安装包为已完成状态,动态检查状态
        		 if(AppUtils.isPkgInstalled(appinfo.getPackagename(),x.app())){  //已经安装状态
        			 appinfo.setStatevalue(DownloadState.INSTALLED.value());
        		 }else{
        			// 判断是否下载完成
        			 if(FileUtils.isFileExists(appinfo.getFileSavePath())){//未安装状态
        				 appinfo.setStatevalue(DownloadState.FINISHED.value());
        			 }else{  //是初始化状态，但是未安装
        				 appinfo.setStatevalue(DownloadState.INIT.value());
        			 }
        		 }
        		 loadingView.setVisibility(View.GONE);
        		 finishedView.setVisibility(View.VISIBLE);
        		 downButton.setUpdateState(appinfo.getStatevalue());
        	 }else{
        		 // UPDATA counts as a completed download and is rewritten to FINISHED before the
        		 // button label is set below.
        		 if(appinfo.getStatevalue()==DownloadState.UPDATA.value()){  //升级完成
        			 appinfo.setStatevalue(DownloadState.FINISHED.value());
        			 loadingView.setVisibility(View.GONE);
        			 finishedView.setVisibility(View.VISIBLE);
        		 }else{
        			 loadingView.setVisibility(View.VISIBLE);
        			 finishedView.setVisibility(View.GONE);
        		 }
        		 progressBar.setProgress(appinfo.getProgress());
        		 downButton.setUpdateState(appinfo.getStatevalue());
        	 }
         }else{
        	 downButton.setUpdateState(DownloadState.INIT.value());
        }
         // Runs after the state checks, so the base holder is bound to the corrected record.
         super.init(appinfo);//建立视图和数据关系绑定
         DownloadManager.setHolder(info, this);  //设置DownloadInfo---Holder绑定
         // Without this link the button's click handler skips its immediate onWaiting or
         // onCancelled refresh.
         downButton.setHolder(this);  //设置下载按钮---Holder绑定
    }

    
    @Override
    public void onWaiting() {
        speedText.setText(x.app().getResources().getString(R.string.vqs_download_test_wait));
        currentText.setText("");
        downButton.setUpdateState(DownloadState.WAITING.value());
		loadingView.setVisibility(View.VISIBLE);
		finishedView.setVisibility(View.GONE);
    }

    @Override
    public void onStarted() {
        // Shows the same waiting text and label as onWaiting; the loading label appears only once
        // onLoading reports bytes.
        speedText.setText(x.app().getResources().getString(R.string.vqs_download_test_wait));
        currentText.setText("");
        downButton.setUpdateState(DownloadState.WAITING.value());
        loadingView.setVisibility(View.VISIBLE);
		finishedView.setVisibility(View.GONE);
    }

    @Override
    public void onLoading(long total, long current) {
        downButton.setUpdateState(DownloadState.STARTED.value());
        // The product is computed as a long before the cast: 512 of 2048 bytes gives 51200 / 2048
        // = 25.
        progressBar.setProgress((int) (current * 100 / total));
        currentText.setText(ConvertUtils.ByteToBig(current)+"/"+ConvertUtils.ByteToBig(total));
        long delt = 0;
        if(pretime!=0){
        	long now = System.currentTimeMillis();
        	delt = now -pretime;
        	// 同一毫秒内的回调不计算速度
        	if(delt > 0){
        		// Bytes since the last sample, scaled to one second: 50000 bytes over a delt of
        		// 500 ms gives 50000 * 1000 / 500 = 100000.
        		long speed = (current-pre)*1000/delt;
        		speedText.setText(ConvertUtils.ByteToBig(speed)+"/秒");
        		pre = current;
		    	pretime = now;
        	}
        }else{
        	// The first sample only records a baseline, so no speed is shown until a later call.
        	pretime = System.currentTimeMillis();
        	pre = current;
        }
    }

    @Override
    public void onSuccess(File result) {
    	// Starts installing the package at once, using the downloadInfo field that this class
    	// inherits from DownloadViewHolder.
    	AppUtils.installApp(downloadInfo);
    	downButton.setUpdateState(DownloadState.FINISHED.value());
    	loadingView.setVisibility(View.GONE);
    	finishedView.setVisibility(View.VISIBLE);
    	DownUtils.onSuccess(downloadInfo.getLabel());
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    	// Only the label changes on error; the progress, texts and panels keep their last values.
    	downButton.setUpdateState(DownloadState.ERROR.value());
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        // The button also calls this directly with a null exception; cex is never read, and the
        // panels stay as they were.
        speedText.setText(x.app().getResources().getString(R.string.vqs_download_test_stop));
        currentText.setText("");
        downButton.setUpdateState(DownloadState.STOPPED.value());
    }

	
}
