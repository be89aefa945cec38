package com.game.download.homegridview;

import com.game.gamerebate.entity.GameInfo;

/**
 * Button contract: show a DownloadState value and wire clicks for either grid holder type.
 */
public interface HomeDownLoadLayoutHInterface {
	/**
	 * 设置对应状态的标识
	 * @param downloadState
	 */
	public void setUpdateState(int downloadState);
	/**
	 * 设置下载按钮的点击
	 * @param info
	 * @param viewHolder
	 */
    void setOnClick(final GameInfo info,
                    final HomeGridBaseViewHolder viewHolder);
	/**
	 * 设置下载按钮的点击
	 * @param info
	 * @param viewHolder
	 */
    void setOnClick(final GameInfo info,
                    final HomeGridBaseViewHolder2 viewHolder);
}
