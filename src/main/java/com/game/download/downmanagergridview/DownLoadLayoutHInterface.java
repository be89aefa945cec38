package com.game.download.downmanagergridview;

import android.content.Context;

import com.game.gamerebate.activity.DownloadActivity;
import com.game.gamerebate.entity.GameInfo;

/**
 * Contract for grid download buttons: a label setter plus click installers for a DownloadActivity
 * or a plain Context.
 */
public interface DownLoadLayoutHInterface {

	/**
	 * Updates the button for the given {@code DownloadState} value.
	 * 
	 * @param state
	 */
	public void setUpdateState(int state);

	/**
	 * Context variant, used where there is no DownloadActivity to refresh.
	 */
	void setOnClick(GameInfo info, DownGridBaseViewHolder viewHolder, Context context);

	void setOnClick(GameInfo info, DownGridBaseViewHolder viewHolder, DownloadActivity activity);
}
