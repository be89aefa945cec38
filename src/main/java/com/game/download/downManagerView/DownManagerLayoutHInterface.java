/*
 * Contract for the manager-screen download button: show a label for a state value, and wire clicks
 * to a game, its holder and the hosting DownloadActivity.
 */
package com.game.download.downManagerView;

import com.game.gamerebate.activity.DownloadActivity;
import com.game.gamerebate.entity.GameInfo;

public interface DownManagerLayoutHInterface {

	/** 设置下载状态后各种按钮的显示 */
	void setUpdateState(int downloadState);

	void setOnClick(GameInfo info, DownManagerBaseViewHolder viewHolder,DownloadActivity activity);

}
