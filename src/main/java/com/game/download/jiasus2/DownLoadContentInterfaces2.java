package com.game.download.jiasus2;

import com.game.gamerebate.entity.GameInfo;

/**
 * Label and click contract for the download button, tied to BaseDownContentViewHolders2.
 */
public interface DownLoadContentInterfaces2 {
    void setUpdateState(int downstate,GameInfo appinfo);
    void setOnClick(GameInfo game_info, BaseDownContentViewHolders2 videoViewHolder);
}
