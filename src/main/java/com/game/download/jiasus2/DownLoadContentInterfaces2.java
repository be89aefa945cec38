/*
 * The contract for the second download button: show a state, and wire its taps.
 */
package com.game.download.jiasus2;

import com.game.gamerebate.entity.GameInfo;

public interface DownLoadContentInterfaces2 {
    void setUpdateState(int downloadState,GameInfo appinfo);
    void setOnClick(GameInfo info, BaseDownContentViewHolders2 viewHolder);
}
