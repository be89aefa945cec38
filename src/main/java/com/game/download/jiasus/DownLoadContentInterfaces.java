/*
 * The contract for a download button: show a state, and wire its taps to a holder.
 */
package com.game.download.jiasus;

import com.game.gamerebate.entity.GameInfo;

public interface DownLoadContentInterfaces {
    void setUpdateState(int downloadState,GameInfo appinfo);
    void setOnClick(GameInfo info, BaseDownContentViewHolders viewHolder);
}
