/*
 * Contract for a content download button: repaint for a state, and bind clicks to a game and
 * holder.
 */
package com.game.download.jiasu;

import com.game.gamerebate.entity.GameInfo;

/**
 * 描述:设置下载监听结口
 */
public interface DownLoadContentInterface {
    void setUpdateState(int downloadState, GameInfo appinfo);

    void setOnClick(GameInfo info, BaseDownContentViewHolder viewHolder);
}
