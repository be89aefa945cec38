/*
 * A RelativeLayout that inflates one text label and serves as the download button for a row.
 * setUpdateState maps a DownloadState value to label text, and setOnClick installs a handler that
 * acts on the record's current state. A click stops a running or queued download, queues one from
 * INIT, STOPPED or ERROR, installs a finished package or launches an installed app. It also calls
 * the holder given by setHolder, so the row updates at once instead of waiting for
 * DownloadManager's callbacks.
 */
package com.game.download.downManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.download.DownloadInfo;
import com.game.download.DownloadManager;
import com.game.download.DownloadState;
import com.game.gamerebate.R;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.OtherUtils;

public class DownButtonxiazai extends RelativeLayout implements DownLoadLayoutHInterface{
	private Context context;
	private TextView downButtonhTv;
	/**
	 * Set from the holder's initBaseHolder; the click handler uses this field, not the viewHolder
	 * argument, for its immediate refresh, and skips that refresh while it is null.
	 */
	private BaseDownloadxiazaiViewHolder viewholder;

	public DownButtonxiazai(Context context) {
		super(context);
		initView(context);
	}

	public DownButtonxiazai(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DownButtonxiazai(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@SuppressLint("NewApi")
	public DownButtonxiazai(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	/**
	 * Every constructor calls this, so downButtonhTv exists whether the view is built in code or
	 * inflated from XML.
	 */
	public void initView(Context context) {
		this.context = context;
		inflate(context, R.layout.download_downbuttonh_layout, this);
		downButtonhTv = (TextView) findViewById(R.id.down_buttonh_tv);
	}

	/** 设置viewholder */
	public void setHolder(BaseDownloadxiazaiViewHolder viewholder) {
		this.viewholder = viewholder;
	}

	@Override
	public void setUpdateState(int downloadState) {
		// Values with no case below, such as UPDATA, leave the label's previous text in place.
		DownloadState state = DownloadState.valueOf(downloadState);
		switch (state) {
		case INIT:
			downButtonhTv.setText(getResources().getString(R.string.vqs_download_down));
			break;
		case WAITING:
			downButtonhTv.setText(getResources().getString(R.string.vqs_download_down_wait));
			break;
		case STARTED:
			downButtonhTv.setText(getResources().getString(R.string.vqs_download_loading));
			break;
		case STOPPED:
			downButtonhTv.setText(getResources().getString(R.string.vqs_download_stop));
			break;
		case FINISHED:
			downButtonhTv.setText(getResources().getString(R.string.vqs_download_install));
			break;
		case INSTALLED:
			downButtonhTv.setText(getResources().getString(R.string.vqs_download_open));
			break;
		case ERROR:
			downButtonhTv.setText(getResources().getString(R.string.vqs_download_retry));
			break;
		}
	}

	@Override
	public void setOnClick(final DownloadInfo downloadInfo,final BaseDownloadxiazaiViewHolder viewHolder) {
        this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		               if (!OtherUtils.isEmpty(downloadInfo)) {
		                    // The state is read when the click happens, not when the listener is
		                    // set, so one listener follows the record through each state.
		                    DownloadState state = DownloadState.valueOf(downloadInfo.getStatevalue()); 
		                    switch (state) {
	                        case WAITING:
	                        case STARTED:   	
	                            // Stopping is followed by onCancelled(null), so the stopped texts
	                            // show at once.
	                            DownloadManager.getInstance().stopDownload(downloadInfo);
	                            if (!OtherUtils.isEmpty(viewholder)) {
	                                viewholder.onCancelled(null);
	                            }
	                            break;
	                        case INIT:
	                        case STOPPED:
	                        case ERROR:	
	                            // Restarts the download through DownloadManager, passing the
	                            // holder given to setOnClick.
	                            DownloadManager.getInstance().DownloadVqsInfo(downloadInfo,viewHolder,false);
	                            if (!OtherUtils.isEmpty(viewholder)) {
	                                viewholder.onWaiting();
	                            }
	                            break;
	                        case FINISHED:
				                // A finished package is installed again on each click until the
				                // state becomes INSTALLED.
				                AppUtils.installApp(downloadInfo);//安装应用
				                break;
	                        case INSTALLED:
	                            AppUtils.startAPP(downloadInfo.getPackagename());//启动应用
	                            break;
		                    }
		                }
			}
		});
	}

}
