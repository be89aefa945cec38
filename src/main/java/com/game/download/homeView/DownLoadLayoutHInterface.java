package com.game.download.homeView;

import com.game.gamerebate.activity.DownloadActivity;
import com.game.gamerebate.entity.GameInfo;

/**
 * Contract for home download buttons: a label setter and a click installer, with or without a
 * DownloadActivity.
 */
public interface DownLoadLayoutHInterface {

	/**
	 * Updates the button for the given {@code DownloadState} value.
	 * 
	 * @param state
	 */
	public void setUpdateState(int state);

	/**
	 * Variant without an activity, so nothing is refreshed after the click.
	 */
	void setOnClick(GameInfo info, DownloadBaseViewHolder viewHolder);

	void setOnClick(GameInfo info, DownloadBaseViewHolder viewHolder, DownloadActivity activity);
}
