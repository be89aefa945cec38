/*
 * Grid-cell download button that shows one text label per download state and turns a click into
 * the next action for that game: start, resume, stop, install or open. setUpdateState is driven by
 * DownGridBaseViewHolder callbacks, and the holder stored through setHolder is told about starts
 * and stops made by a click. Both setOnClick variants read the stored DownloadInfo on each click,
 * so the action follows the recorded state rather than the label. Downloads started without a
 * record first pass a free-space check, and off Wi-Fi they also need the user's confirmation.
 */
package com.game.download.downmanagergridview;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import com.game.gamerebate.application.App;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.DialogUtils;
import com.game.gamerebate.utils.NetUtils;
import com.game.gamerebate.utils.OtherUtils;
import com.game.gamerebate.utils.SDCardUtils;

import org.xutils.x;

public class DownGridButton extends RelativeLayout implements DownLoadLayoutHInterface{
	/**
	 * Context kept from construction; the Context-taking setOnClick uses this field, not its own
	 * argument, for the Wi-Fi check.
	 */
	private Context context;
	/**
	 * Holder told about click-driven starts and stops; until setHolder runs those notifications
	 * are skipped.
	 */
	private DownGridBaseViewHolder viewholder;
	private TextView downButtonhTv;
    /**
     * Holds the channel dialog from the most recent Context-taking setOnClick click; each such
     * click replaces it.
     */
    private Dialog dialog;
	public DownGridButton(Context context) {
		super(context);
		initView(context);
	}
	public DownGridButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public DownGridButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	/**
	 * The four-argument RelativeLayout constructor exists only from API level 21, hence the lint
	 * suppression.
	 */
	@SuppressLint("NewApi")
    public DownGridButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}
	/**
	 * Every constructor ends here, so downButtonhTv is set before setUpdateState can run.
	 */
	public void initView(Context context){
		this.context = context;
		inflate(context, R.layout.download_downbuttonh_layout, this);
		downButtonhTv = (TextView) findViewById(R.id.down_buttonh_tv);
	}
	public void setHolder(DownGridBaseViewHolder viewholder) {
		this.viewholder = viewholder;
	}
	@Override
	public void setUpdateState(int downloadState) {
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
	public void setOnClick(final GameInfo info , final DownGridBaseViewHolder viewHolder, final DownloadActivity activity){
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is read at click time, so a download whose state changed after the
                // label was drawn is handled by its current state.
                DownloadInfo downloadInfo = DownloadManager.getDownloadInfo(info);
                if (!OtherUtils.isEmpty(downloadInfo)) {
                    DownloadState state = DownloadState.valueOf(downloadInfo.getStatevalue());
                    switch (state) {
                        // These states resume the existing record, passing false as the third
                        // argument, and then move the holder to waiting; no space check or network
                        // prompt is made for them.
                        case INIT:
                        case STOPPED:
                        case ERROR:
                            DownloadManager.getInstance().DownloadVqsInfo(downloadInfo, viewHolder, false);
                            if(!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onWaiting();
                            }
                            break;
                        // A queued or running download is stopped, and the holder shows STOPPED
                        // through onCancelled.
                        case WAITING:
                        case STARTED:
                            DownloadManager.getInstance().stopDownload(downloadInfo);
                            if(!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onCancelled(null);
                            }
                            break;
                        case FINISHED:
                            AppUtils.installApp(downloadInfo);
                            break;
                        case INSTALLED:
                            AppUtils.startAPP(downloadInfo.getPackagename());
                            break;
                    }
                } else {
                    // No record: an installed package is opened, otherwise a fresh download from
                    // the GameInfo is prepared.
                    if (AppUtils.isPkgInstalled(info.getGame_package(), x.app())) {
                        AppUtils.startAPP(info.getGame_package());
                    } else{
						// sizeText is computed once and captured by the dialog listener, so a
						// later confirmation checks space against the same value.
						final String sizeText = AppUtils.getStr(info);
                        if (NetUtils.isWifi(context)) {
                            checkSpaceAndDownload(info,viewHolder,sizeText);
                        } else {
                            DialogUtils.generalShow(getContext(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
									checkSpaceAndDownload(info,viewHolder,sizeText);
                                }
                            }, null, "确定", "取消", getContext().getString(R.string.show_download_dialog_content, info.getGame_name()), false,
                                    false);
                        }
                    }
                }
                activity.isShowListView();
            }

			// Checks free storage against the game size before starting the download
			private void checkSpaceAndDownload(GameInfo info , DownGridBaseViewHolder viewHolder,String sizeText){
				// sizeText must parse as a number, or parseDouble throws NumberFormatException;
				// the cast truncates, so "35.8" is checked as 35. The SS check runs first and
				// wins; the download starts only when neither check is true.
				if (SDCardUtils.isSDFreeSizeSS((int) Double.parseDouble(sizeText))) {
					DialogUtils.showDownErrorDialog2(getContext(), info.getGame_name());
				} else if (SDCardUtils.isSDFreeSizeS((int) Double.parseDouble(sizeText))) {
					DialogUtils.showDownErrorDialog1(getContext(), info.getGame_name());
				} else {
					DownloadManager.getInstance().DownloadVqsInfo(info, viewHolder);
				}
			}
        });
	}
	@Override
	public void setOnClick(final GameInfo info , final DownGridBaseViewHolder viewHolder, final Context context){
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(OtherUtils.isListNotEmpty(info.getQudao_down())){
					// The dialog is built with App.mContext, not with this view's context.
					dialog = DialogUtils.LDialog3(App.mContext,info);
					dialog.show();
				}else{
					DownloadInfo downloadInfo = DownloadManager.getDownloadInfo(info);
					if (!OtherUtils.isEmpty(downloadInfo)) {
						DownloadState state = DownloadState.valueOf(downloadInfo.getStatevalue());
						switch (state) {
							case INIT:
							case STOPPED:
							case ERROR:
								DownloadManager.getInstance().DownloadVqsInfo(downloadInfo, viewHolder, false);
								if(!OtherUtils.isEmpty(viewholder)) {
									viewholder.onWaiting();
								}
								break;
							case WAITING:
							case STARTED:
								DownloadManager.getInstance().stopDownload(downloadInfo);
								if(!OtherUtils.isEmpty(viewholder)) {
									viewholder.onCancelled(null);
								}
								break;
							case FINISHED:
								// Unlike the other variant, installation here gets the context
								// passed to setOnClick.
								AppUtils.installApp(context,downloadInfo);
								break;
							case INSTALLED:
								AppUtils.startAPP(downloadInfo.getPackagename());
								break;
						}
					} else {
						if (AppUtils.isPkgInstalled(info.getGame_package(), x.app())) {
							AppUtils.startAPP(info.getGame_package());
						} else {
							final String sizeText = AppUtils.getStr(info);
							// The field is named through DownGridButton.this because the context
							// parameter shadows it inside this listener.
							if (NetUtils.isWifi(DownGridButton.this.context)) {
								checkSpaceAndDownload(info,viewHolder,sizeText);
							} else {
								DialogUtils.generalShow(getContext(), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										checkSpaceAndDownload(info,viewHolder,sizeText);
									}
								}, null, "确定", "取消", getContext().getString(R.string.show_download_dialog_content, info.getGame_name()), false,
										false);
							}
						}
					}
				}
			}

			// Checks free storage against the game size before starting the download
			private void checkSpaceAndDownload(GameInfo info , DownGridBaseViewHolder viewHolder,String sizeText){
				// Same rules as the other check: sizeText must be numeric, the value is truncated
				// to int, and the SS check takes priority over the S check.
				if (SDCardUtils.isSDFreeSizeSS((int) Double.parseDouble(sizeText))) {
					DialogUtils.showDownErrorDialog2(getContext(), info.getGame_name());
				} else if (SDCardUtils.isSDFreeSizeS((int) Double.parseDouble(sizeText))) {
					DialogUtils.showDownErrorDialog1(getContext(), info.getGame_name());
				} else {
					DownloadManager.getInstance().DownloadVqsInfo(info, viewHolder);
				}
			}
		});
	}
}
