/*
 * Binds one grid cell on the download page. It shows the game name and icon with the size hidden,
 * passes the game to initBaseHolder from DownGridBaseViewHolder, and wires the DownGridButton. A
 * tap on the icon closes the detail screen held in AppContentActivity.activity, if there is one,
 * and opens a new detail screen for this game. The two update overloads differ only in whether the
 * game is taken from a list by position.
 */
package com.game.gamerebate.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.download.downmanagergridview.DownGridBaseViewHolder;
import com.game.download.downmanagergridview.DownGridButton;
import com.game.gamerebate.R;
import com.game.gamerebate.activity.AppContentActivity;
import com.game.gamerebate.activity.DownloadActivity;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.OtherUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 下载页的holder
 */
public class DownGridViewHolder extends DownGridBaseViewHolder {

	private ImageView app_icon;
	private TextView app_cont;
	private TextView tv_size;
	DownGridButton downButton;
	GameInfo appInfo;
	private Context mContext;
	
	public DownGridViewHolder(Context context, View v) {
		mContext = context;
		app_icon = (ImageView) v.findViewById(R.id.ItemImage);
		app_cont = (TextView) v.findViewById(R.id.tv_name);
		tv_size = (TextView) v.findViewById(R.id.tv_size);
		downButton = (DownGridButton) v.findViewById(R.id.downbutton);
	}

	public void update(List<GameInfo> appInfos, int position,DownloadActivity activity) {
		this.appInfo = appInfos.get(position);
		inits(appInfo);
		initBaseHolder(appInfos.get(position),downButton);
		downButton.setOnClick(appInfos.get(position),this ,activity);
	}
	public void update(GameInfo appInfo, int position,Context activity) {
		this.appInfo = appInfo;
		inits(appInfo);
		initBaseHolder(appInfo,downButton);
		downButton.setOnClick(appInfo,this ,activity);
	}

	private void inits(final GameInfo appInfo){
		app_cont.setText(appInfo.getGame_name());
		// The size label is hidden on every bind and never filled here.
		tv_size.setVisibility(View.GONE);
		x.image().bind(app_icon,
				appInfo.getGame_icon(),
				new ImageOptions.Builder()
						.setCrop(true)
						.setImageScaleType(
								ImageView.ScaleType.CENTER_CROP)
						.setLoadingDrawableId(R.drawable.gray_bg)
						.setFailureDrawableId(R.drawable.gray_bg)
						.build());
		

		app_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// A detail screen that is already open is finished first, so the new one
					// replaces it. An exception from finish is printed, and the launch still goes
					// ahead.
					if(!OtherUtils.isEmpty(AppContentActivity.activity)){
						AppContentActivity.activity.finish();
					};
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(mContext,AppContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("appId", appInfo.getGame_id());
				intent.putExtras(bundle);
				// Needed because mContext may not be an Activity, and starting an activity from a
				// non-Activity context requires a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				
			}
		});
	}

}
