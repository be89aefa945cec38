/*
 * Contract for the download button: show a state value and attach the click handler for one game.
 */
package com.game.download.contentDown;

import com.game.gamerebate.entity.GameInfo;

/**
 * DownContentD 下载按钮的点击与状态处理
 */
public interface DownLoadContentInterface {
    public void setUpdateState(int updateState);

    public void setOnClick( GameInfo appinfo,BaseDownContentViewHolder downViewHolder);
}
