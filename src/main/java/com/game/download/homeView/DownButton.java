/*
 * Home-screen download button with the same click state machine as the grid button, plus an update
 * path. A stored UPDATA record resumes through DownloadService's manager. An installed game with
 * no record is downloaded again when OtherUtils.isUpdata returns true, instead of being opened.
 * setUpdateState also restyles the label: UPDATA and ERROR share one text color and background,
 * and the other states share another. The holder type is DownloadBaseViewHolder, stored through
 * setHolder and told about starts and stops made by a click.
 */
package com.game.download.homeView;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.download.DownloadInfo;
import com.game.download.DownloadManager;
import com.game.download.DownloadService;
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

/**
 * Implements the homeView interface of the same name, whose setOnClick overloads take a
 * DownloadBaseViewHolder.
 */
public class DownButton extends RelativeLayout implements DownLoadLayoutHInterface{
	/**
	 * Context kept from construction for the Wi-Fi checks in both click handlers.
	 */
	private Context context;
	/**
	 * Holder for click notifications; while it is null, the onWaiting and onCancelled calls from a
	 * click are skipped.
	 */
	private DownloadBaseViewHolder viewholder;
	private TextView downButtonhTv;
    /**
     * Holds the channel dialog from the most recent two-argument setOnClick click.
     */
    private Dialog dialog;
	public DownButton(Context context) {
		super(context);
		initView(context);
	}
	public DownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public DownButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	/**
	 * The four-argument RelativeLayout constructor exists only from API level 21, hence the lint
	 * suppression.
	 */
	@SuppressLint("NewApi")
    public DownButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}
	/**
	 * Every constructor ends here, so downButtonhTv exists before any state is applied.
	 */
	public void initView(Context context){
		this.context = context;
		inflate(context, R.layout.download_downbuttonh_layout, this);
		downButtonhTv = (TextView) findViewById(R.id.down_buttonh_tv);
	}
	public void setHolder(DownloadBaseViewHolder viewholder) {
		this.viewholder = viewholder;
	}
	@SuppressLint("NewApi")
	@Override
	public void setUpdateState(int downloadState) {
		DownloadState state = DownloadState.valueOf(downloadState);
		switch (state) {
			case INIT:
				downButtonhTv.setText(getResources().getString(R.string.vqs_download_down));
				downButtonhTv.setTextColor(Color.parseColor("#4caef9"));
				downButtonhTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_uninstall_one_key_uninstall_background));
				break;
			case WAITING:
				downButtonhTv.setText(getResources().getString(R.string.vqs_download_down_wait));
				downButtonhTv.setTextColor(Color.parseColor("#4caef9"));
				downButtonhTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_uninstall_one_key_uninstall_background));
				break;
			case STARTED:
				downButtonhTv.setText(getResources().getString(R.string.vqs_download_loading));
				downButtonhTv.setTextColor(Color.parseColor("#4caef9"));
				downButtonhTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_uninstall_one_key_uninstall_background));
				break;
			case STOPPED:
				downButtonhTv.setText(getResources().getString(R.string.vqs_download_stop));
				downButtonhTv.setTextColor(Color.parseColor("#4caef9"));
				downButtonhTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_uninstall_one_key_uninstall_background));
				break;
			case FINISHED:
				downButtonhTv.setText(getResources().getString(R.string.vqs_download_install));
				downButtonhTv.setTextColor(Color.parseColor("#4caef9"));
				downButtonhTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_uninstall_one_key_uninstall_background));
				break;
			case INSTALLED:
				downButtonhTv.setText(getResources().getString(R.string.vqs_download_open));
				downButtonhTv.setTextColor(Color.parseColor("#4caef9"));
				downButtonhTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_uninstall_one_key_uninstall_background));
				break;
			// UPDATA and ERROR share the second style; because colors and backgrounds are repeated
			// in every case, a style change must be made in each case that uses it.
			case UPDATA:
				downButtonhTv.setText(getResources().getString(R.string.vqs_download_updata));
				downButtonhTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_update_background));
				downButtonhTv.setTextColor(Color.parseColor("#fa4d6b"));
				break;
			case ERROR:
				downButtonhTv.setText(getResources().getString(R.string.vqs_download_retry));
				downButtonhTv.setTextColor(Color.parseColor("#fa4d6b"));
				downButtonhTv.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.app_update_background));
				break;
		}
	}
	@Override
	public void setOnClick(final GameInfo info , final DownloadBaseViewHolder viewHolder, final DownloadActivity activity){
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is read at click time, so the stored state, not the current label,
                // picks the action.
                DownloadInfo downloadInfo = DownloadManager.getDownloadInfo(info);
                if (!OtherUtils.isEmpty(downloadInfo)) {
                    DownloadState state = DownloadState.valueOf(downloadInfo.getStatevalue());
                    switch (state) {
                        // These states resume the existing record, passing false as the third
                        // argument, and move the holder to waiting without a space check or
                        // network prompt.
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
                        // UPDATA resumes like INIT, but through
                        // DownloadService.getDownloadManager() rather than
                        // DownloadManager.getInstance().
                        case UPDATA:
                            DownloadService.getDownloadManager().DownloadVqsInfo(downloadInfo, viewHolder, false);
                            if(!OtherUtils.isEmpty(viewholder)) {
                                viewholder.onWaiting();
                            }
                            break;
                    }
                } else {
                    // Installed with no record: isUpdata decides between a new download from the
                    // GameInfo and opening the app. That download skips both the Wi-Fi prompt and
                    // the space check.
                    if (AppUtils.isPkgInstalled(info.getGame_package(), x.app())) {
                        if (OtherUtils.isUpdata(info, x.app())){
                            DownloadManager.getInstance().DownloadVqsInfo(info, viewHolder);
                        }else{
                            AppUtils.startAPP(info.getGame_package());
                        }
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
			private void checkSpaceAndDownload(GameInfo info , DownloadBaseViewHolder viewHolder,String sizeText){
				// sizeText must parse as a number, or parseDouble throws NumberFormatException;
				// the cast truncates, so "35.8" is checked as 35. The SS check is tried first, and
				// the download starts only when neither check is true.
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
	public void setOnClick(final GameInfo info , final DownloadBaseViewHolder viewHolder){
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(OtherUtils.isListNotEmpty(info.getQudao_down())){
					// The dialog uses App.mContext; no download record is read for such games.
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
								// As in the other variant, resuming skips the space check and
								// network prompt and marks the holder waiting only if one was set.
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
								AppUtils.installApp(downloadInfo);
								break;
							case INSTALLED:
								AppUtils.startAPP(downloadInfo.getPackagename());
								break;
							case UPDATA:
								// UPDATA uses DownloadService's manager here too, unlike the other
								// resume cases.
								DownloadService.getDownloadManager().DownloadVqsInfo(downloadInfo, viewHolder, false);
								if(!OtherUtils.isEmpty(viewholder)) {
									viewholder.onWaiting();
								}
								break;
						}
					} else {
						if (AppUtils.isPkgInstalled(info.getGame_package(), x.app())) {
							// An installed game with no record that needs an update starts
							// downloading at once, bypassing the Wi-Fi prompt and space check
							// below.
							if (OtherUtils.isUpdata(info, x.app())){
								DownloadManager.getInstance().DownloadVqsInfo(info, viewHolder);
							}else{
								AppUtils.startAPP(info.getGame_package());
							}
						} else{
							final String sizeText = AppUtils.getStr(info);
							// With no context parameter in this overload, context here is the
							// field kept from construction.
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
				}
			}

			// Checks free storage against the game size before starting the download
			private void checkSpaceAndDownload(GameInfo info , DownloadBaseViewHolder viewHolder,String sizeText){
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
