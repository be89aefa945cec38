/*
 * Acts as a grid cell's download button: it inflates a layout with one label, shows a text and
 * color for each DownloadState, and acts on clicks. setHolder stores the HomeGridBaseViewHolder
 * that initBaseHolder registers, and the click handler calls its onWaiting or onCancelled so the
 * label changes at once. The viewHolder passed to setOnClick is the one handed to DownloadManager
 * for later callbacks. A game with no record and no installed package goes through a Wi-Fi check,
 * a dialog when not on Wi-Fi, and two free-space checks before downloading.
 */
package com.game.download.homegridview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.download.DownloadInfo;
import com.game.download.DownloadManager;
import com.game.download.DownloadService;
import com.game.download.DownloadState;
import com.game.gamerebate.R;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.DialogUtils;
import com.game.gamerebate.utils.NetUtils;
import com.game.gamerebate.utils.OtherUtils;
import com.game.gamerebate.utils.SDCardUtils;

import org.xutils.x;

public class HomeGridButton extends RelativeLayout implements HomeDownLoadLayoutHInterface {
	/**
	 * Set only through setHolder; it stays null until then, which the click handler checks before
	 * each call.
	 */
	private HomeGridBaseViewHolder viewholder;
	private Context context;
	private TextView downButtonhTv;
	
	/**
	 * The four-argument RelativeLayout constructor needs API 21, hence the lint suppression. Every
	 * constructor ends in initView, so the label exists before setUpdateState runs.
	 */
	@SuppressLint("NewApi")
	public HomeGridButton(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	public HomeGridButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public HomeGridButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HomeGridButton(Context context) {
		super(context);
		initView(context);
	}

	public void initView(Context context) {
		this.context = context;
		inflate(context, R.layout.download_downbuttong, this);
		downButtonhTv = (TextView) findViewById(R.id.down_buttonh_tv);
	}

	public void setHolder(HomeGridBaseViewHolder viewholder) {
		this.viewholder = viewholder;
	}

	@SuppressLint("NewApi")
	@Override
	public void setUpdateState(int downloadState) {
		// UPDATA and ERROR use a second text color while the other states share one; a state
		// outside these cases leaves the label unchanged.
		DownloadState state = DownloadState.valueOf(downloadState);
		switch (state) {
		case INIT:
			downButtonhTv.setText(getResources().getString(
					R.string.vqs_download_down));
			downButtonhTv.setTextColor(Color.parseColor("#4caef9")); 
			break;
		case WAITING:
			downButtonhTv.setText(getResources().getString(
					R.string.vqs_download_down_wait));
			downButtonhTv.setTextColor(Color.parseColor("#4caef9"));
			break;
		case STARTED:
			downButtonhTv.setText(getResources().getString(
					R.string.vqs_download_loading));
			downButtonhTv.setTextColor(Color.parseColor("#4caef9"));
			break;
		case STOPPED:
			downButtonhTv.setText(getResources().getString(
					R.string.vqs_download_stop));
			downButtonhTv.setTextColor(Color.parseColor("#4caef9"));
			break;
		case FINISHED:
			 downButtonhTv.setText(getResources().getString(R.string.vqs_download_install));
			downButtonhTv.setTextColor(Color.parseColor("#4caef9"));
			break;
		case INSTALLED:
			downButtonhTv.setText(getResources().getString(
					R.string.vqs_download_open));
			downButtonhTv.setTextColor(Color.parseColor("#4caef9"));
			break;
		case UPDATA:
			downButtonhTv.setText(getResources().getString(
					R.string.vqs_download_updata));
			downButtonhTv.setTextColor(Color.parseColor("#fa4d6b"));
			break;
		case ERROR:
			downButtonhTv.setText(getResources().getString(
					R.string.vqs_download_retry));
			downButtonhTv.setTextColor(Color.parseColor("#fa4d6b"));
			break;
		default:
			break;
		}
	}

	@Override
	public void setOnClick(final GameInfo info,
                           final HomeGridBaseViewHolder viewHolder) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record is read when the button is clicked, not when it is bound, so the
				// action follows the latest state.
				DownloadInfo downloadInfo = DownloadManager
						.getDownloadInfo(info);
				if (!OtherUtils.isEmpty(downloadInfo)) {
					DownloadState state = DownloadState.valueOf(downloadInfo
							.getStatevalue());
					switch (state) {
					// A queued or running task is stopped, and the stored holder shows STOPPED at
					// once.
					case WAITING:
					case STARTED:
						DownloadManager.getInstance().stopDownload(downloadInfo);
						if (!OtherUtils.isEmpty(viewholder)) {
							viewholder.onCancelled(null);
						}
						break;
					// INIT, STOPPED and ERROR restart the saved record, and the stored holder
					// shows WAITING.
					case INIT:
					case STOPPED:
					case ERROR:
						DownloadManager.getInstance().DownloadVqsInfo(
								downloadInfo, viewHolder, false);

						if (!OtherUtils.isEmpty(viewholder)) {
							viewholder.onWaiting();
						}
						break;
					// FINISHED installs the saved file and INSTALLED opens the app; neither
					// changes the label here.
					case FINISHED:
						AppUtils.installApp(downloadInfo);
						break;
					case INSTALLED:
						AppUtils.startAPP(downloadInfo.getPackagename());
						break;
					// UPDATA downloads again through DownloadService's manager rather than
					// DownloadManager.getInstance(), then shows WAITING like a restart.
					case UPDATA:
						DownloadService.getDownloadManager().DownloadVqsInfo(
								downloadInfo, viewHolder, false);
						if (!OtherUtils.isEmpty(viewholder)) {
							viewholder.onWaiting();
						}
						break;
					default:
						break;
					}
				} else{
					// Without a record, an installed game downloads its update or opens; the
					// update path skips the network and space checks below.
					if(AppUtils.isPkgInstalled(info.getGame_package(), x.app())){
						if(OtherUtils.isUpdata(info, x.app())){
							DownloadManager.getInstance().DownloadVqsInfo(info, viewHolder);
						}else{
							AppUtils.startAPP(info.getGame_package());
						}
					}else{
						// When not on Wi-Fi, checkSpaceAndDownload runs only from the click
						// listener passed to the dialog that names the game.
						final String sizeText = AppUtils.getStr(info);
						if(NetUtils.isWifi(context)) {
							checkSpaceAndDownload(info, viewHolder, sizeText);
						}else {
							DialogUtils.generalShow(getContext(), new OnClickListener() {
								@Override
								public void onClick(View v) {
									checkSpaceAndDownload(info, viewHolder, sizeText);
								}
							}, null, "确定", "取消",getContext().getString(
									R.string.show_download_dialog_content,info.getGame_name()), false, false);
						}
					}
				}
			}

			private void checkSpaceAndDownload(GameInfo info, HomeGridBaseViewHolder viewHolder, String sizeText) {
				// sizeText is the game size from getStr, parsed and cut to an int; a value that is not
				// numeric throws NumberFormatException. Each free-space check that fails shows its
				// own dialog instead of downloading.
				if (SDCardUtils.isSDFreeSizeSS((int) Double.parseDouble(sizeText))) {
					// The isSDFreeSizeSS check runs first, so its dialog is the one shown when
					// both checks would be true.
					DialogUtils.showDownErrorDialog2(getContext(),
							info.getGame_name());
				} else if (SDCardUtils.isSDFreeSizeS((int) Double.parseDouble(sizeText))) {
					DialogUtils.showDownErrorDialog1(getContext(),
							info.getGame_name());
				} else {
					DownloadManager.getInstance().DownloadVqsInfo(info, viewHolder);
				}
			}
		});
	}

	@Override
	public void setOnClick(GameInfo appinfo, HomeGridBaseViewHolder2 viewHolder) {
	}
}
