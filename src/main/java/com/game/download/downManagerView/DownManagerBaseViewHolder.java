/*
 * Keeps one game row on the download manager screen in step with its download, starting from a
 * GameInfo rather than a DownloadInfo. initBaseHolder looks up the game's DownloadInfo. With a
 * record, it rechecks finished or installed states against the device and restores the stopped or
 * waiting texts. With no record, it shows INSTALLED or INIT depending on whether the game's
 * package is installed. It then links itself to the game in DownloadManager and to its
 * DownManagerButton, whose clicks call onWaiting and onCancelled directly. The callbacks update
 * the label, the progress, the byte and speed texts, and the two panels.
 */
package com.game.download.downManagerView;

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

public class DownManagerBaseViewHolder extends DownloadViewHolder{
	private GameInfo appinfo;  //APP接口的info
    private ProgressBar progressBar;   //下载进度条
    private TextView currentText;   //当前进度
    private TextView speedText;   //速度
    private DownManagerButton downButton;    //下载按钮
    /**
     * Last sampled byte count and time in ms for the speed figure; a pretime of 0 means no
     * baseline has been taken yet.
     */
    private long pre = 0;
    private long pretime =0;
    View loadingView;
    View finishedView;

	/**
	 * In the argument order finishedView comes before loadingView, the reverse of the field order
	 * below.
	 */
	public void initBaseHolder(GameInfo info,DownManagerButton downButton,ProgressBar progressBar,
    		TextView currentText,TextView speedText,View finishedView,View loadingView){
         this.appinfo=info;
         this.downButton=downButton;
         this.progressBar=progressBar;
         this.currentText=currentText;
         this.speedText=speedText;
         this.loadingView=loadingView;
         this.finishedView=finishedView;
         // This lookup finds nothing for a game that has never been queued; the outer else branch
         // then decides from the installed package alone.
         DownloadInfo downloadInfo = DownloadManager.getDownloadInfo(appinfo);
         if(!OtherUtils.isEmpty(downloadInfo)){
        	 if(downloadInfo.getStatevalue() == DownloadState.FINISHED.value() || downloadInfo.getStatevalue() == DownloadState.INSTALLED.value()){
        		 //如果安装包为已完成状态,动态检查状态
        		 if(AppUtils.isPkgInstalled(downloadInfo.getPackagename(),x.app())){  //已经安装状态
        			 downloadInfo.setStatevalue(DownloadState.INSTALLED.value());
        			 downButton.setUpdateState(downloadInfo.getStatevalue());
        		 }else{
        			 loadingView.setVisibility(View.GONE);
            		 finishedView.setVisibility(View.VISIBLE);
        			// 判断是否下载完成
        			 if(FileUtils.isFileExists(downloadInfo.getFileSavePath())){//未安装状态
        				 downloadInfo.setStatevalue(DownloadState.FINISHED.value());
        				 downButton.setUpdateState(downloadInfo.getStatevalue());
        			 }else{  //是初始化状态，但是未安装
        				 // If the file is gone and the app is not installed, the record falls back
        				 // to INIT so the button offers a fresh download.
        				 downloadInfo.setStatevalue(DownloadState.INIT.value());
        				 loadingView.setVisibility(View.GONE);
                		 finishedView.setVisibility(View.VISIBLE);
        				 downButton.setUpdateState(DownloadState.INIT.value());
        			 }
        		 }
        	 }else{
        		 // In-progress, stopped, waiting and UPDATA records all keep the loading panel
        		 // visible with their saved progress.
        		 progressBar.setProgress(downloadInfo.getProgress());
        		 downButton.setUpdateState(downloadInfo.getStatevalue());
        		 // Sets the same texts that onCancelled and onWaiting show, so a row bound again
        		 // looks as it did when that state was reached.
        		 if(downloadInfo.getStatevalue()==DownloadState.STOPPED.value()){
        			 speedText.setText(x.app().getResources().getString(R.string.vqs_download_test_stop));
        			 currentText.setText("");
        		 }
        		 else if(downloadInfo.getStatevalue()==DownloadState.WAITING.value()){
        			 speedText.setText(x.app().getResources().getString(R.string.vqs_download_test_wait));
        			 currentText.setText("");
        		 }
        		 else if(downloadInfo.getStatevalue() == DownloadState.UPDATA.value()){
        			//升级完成
        			 downloadInfo.setStatevalue(DownloadState.FINISHED.value());
        		 }
        		 loadingView.setVisibility(View.VISIBLE);
        		 finishedView.setVisibility(View.GONE);
        	 }
         }else{
        	 // With no record, only whether the package is installed decides between the open and
        	 // download labels, and the panels change only in the download case.
        	 if (AppUtils.isPkgInstalled(appinfo.getGame_package(), x.app())) {
                 downButton.setUpdateState(DownloadState.INSTALLED.value());
              }else{
            	  loadingView.setVisibility(View.GONE);
            	  finishedView.setVisibility(View.VISIBLE);
                  downButton.setUpdateState(DownloadState.INIT.value());
              }
        }
         // The base holder is bound to the GameInfo, after the state checks above.
         super.init(appinfo);//建立视图和数据关系绑定
         DownloadManager.setHolder(info, this);  //设置DownloadInfo---Holder绑定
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
        speedText.setText(x.app().getResources().getString(R.string.vqs_download_test_wait));
        currentText.setText("");
        downButton.setUpdateState(DownloadState.WAITING.value());
		loadingView.setVisibility(View.VISIBLE);
		finishedView.setVisibility(View.GONE);
    }

    @Override
    public void onLoading(long total, long current) {
        downButton.setUpdateState(DownloadState.STARTED.value());
        // The product is computed as a long before the cast: 3145728 of 12582912 bytes gives
        // 314572800 / 12582912 = 25.
        progressBar.setProgress((int) (current * 100 / total));
        currentText.setText(ConvertUtils.ByteToBig(current)+"/"+ConvertUtils.ByteToBig(total));
        long delt = 0;
        if(pretime!=0){
        	long now = System.currentTimeMillis();
        	delt = now -pretime;
        	// 同一毫秒内的回调不计算速度
        	if(delt > 0){
        		// Example: 200000 more bytes over 250 ms gives 200000 * 1000 / 250 = 800000 per
        		// second.
        		long speed = (current-pre)*1000/delt;
        		speedText.setText(ConvertUtils.ByteToBig(speed)+"/秒");
        		pre = current;
		    	pretime = now;
		    	// The speed text is made visible here, once the first speed has been worked out.
		    	speedText.setVisibility(View.VISIBLE);
        	}
        }else{
        	// The first sample only sets the baseline; no speed is shown yet.
        	pretime = System.currentTimeMillis();
        	pre = current;
        }
    }

    @Override
    public void onSuccess(File result) {
    	// Starts installing at once from the inherited downloadInfo field, then sets the label and
    	// swaps the panels.
    	AppUtils.installApp(downloadInfo);
    	downButton.setUpdateState(DownloadState.FINISHED.value());
    	finishedView.setVisibility(View.VISIBLE);
    	loadingView.setVisibility(View.GONE);
    	DownUtils.onSuccess(downloadInfo.getLabel());
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    	downButton.setUpdateState(DownloadState.ERROR.value());
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        // The button also calls this with a null exception, which is never read here.
        speedText.setText(x.app().getResources().getString(R.string.vqs_download_test_stop));
        currentText.setText("");
        downButton.setUpdateState(DownloadState.STOPPED.value());
    }

	
}
