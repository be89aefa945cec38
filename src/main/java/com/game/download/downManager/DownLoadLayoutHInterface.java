/*
 * Contract for a download button: show a label for a state value, and wire clicks to one record
 * and holder.
 */
package com.game.download.downManager;

import com.game.download.DownloadInfo;

public interface DownLoadLayoutHInterface {

	/** 设置下载状态后各种按钮的显示 */
	void setUpdateState(int downloadState);

	void setOnClick(DownloadInfo downloadInfo,
			final BaseDownloadxiazaiViewHolder viewHolder);

}
