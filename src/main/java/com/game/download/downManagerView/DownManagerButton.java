/*
 * A RelativeLayout holding one text label that serves as the download button in the download
 * manager list. setUpdateState turns a DownloadState value into label text, and setOnClick
 * installs a handler tied to a GameInfo. Each click looks up that game's current DownloadInfo.
 * With a record, it stops, restarts, installs or launches depending on the state. Without one, it
 * opens the installed package or starts a first download. After every click it asks the
 * DownloadActivity to refresh its list display.
 */
package com.game.download.downManagerView;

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
import com.game.gamerebate.activity.DownloadActivity;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.OtherUtils;

import org.xutils.x;

public class DownManagerButton extends RelativeLayout implements DownManagerLayoutHInterface {
	private Context context;
	private TextView downButtonhTv;
	/**
	 * Set from DownManagerBaseViewHolder.initBaseHolder; the click handler uses it for immediate
	 * onCancelled and onWaiting updates and skips them while it is null.
	 */
	private DownManagerBaseViewHolder viewholder;

	public DownManagerButton(Context context) {
		super(context);
		initView(context);
	}

	public DownManagerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DownManagerButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@SuppressLint("NewApi")
	public DownManagerButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	/**
	 * All four constructors call this, so the label exists however the view is created.
	 */
	public void initView(Context context) {
		this.context = context;
		inflate(context, R.layout.download_downbuttonh_layout, this);
		downButtonhTv = (TextView) findViewById(R.id.down_buttonh_tv);
	}

	/** 设置viewholder */
	public void setHolder(DownManagerBaseViewHolder viewholder) {
		this.viewholder = viewholder;
	}

	@Override
	public void setUpdateState(int downloadState) {
		// UPDATA has no case, so for that value the label keeps its earlier text.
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
	public void setOnClick(final GameInfo info,final DownManagerBaseViewHolder viewHolder,final DownloadActivity activity) {
        this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looked up on every click, so a download queued by an earlier click is found here
				// on the next one.
				DownloadInfo downloadInfo = DownloadManager.getDownloadInfo(info);
				if (!OtherUtils.isEmpty(downloadInfo)) {
                    DownloadState state = DownloadState.valueOf(downloadInfo.getStatevalue());
                    switch (state) {
                    case WAITING:
                    case STARTED:   	
                        DownloadManager.getInstance().stopDownload(downloadInfo);
                        // Shows the stopped texts at once, before any callback from
                        // DownloadManager arrives.
                        if (!OtherUtils.isEmpty(viewholder)) {
                            viewholder.onCancelled(null);
                            
                        }
                        break;
                    case INIT:
                    case STOPPED:
                    case ERROR:	
                        // Restarts an existing record, passing the holder given to setOnClick.
                        DownloadManager.getInstance().DownloadVqsInfo(downloadInfo,viewHolder,false);
                        if (!OtherUtils.isEmpty(viewholder)) {
                            viewholder.onWaiting();
                        }
                        break;
                    case FINISHED:
		                AppUtils.installApp(downloadInfo);//安装应用
		                break;
                    case INSTALLED:
                        AppUtils.startAPP(downloadInfo.getPackagename());//启动应用
                        break;
                    }
                }else{
                	// No record yet: an installed game is opened; otherwise the two-argument
                	// DownloadVqsInfo starts a download from the GameInfo.
                	if (AppUtils.isPkgInstalled(info.getGame_package(), x.app())) {
                        AppUtils.startAPP(info.getGame_package());
                     }else{
                    	 DownloadManager.getInstance().DownloadVqsInfo(info,viewHolder);
                     }
                }
				// Runs after every branch, including states with no case, so the activity can
				// update its list display after any click.
				activity.isShowListView();  //如果为空listview显示的处理
			}
		});
	}

}
