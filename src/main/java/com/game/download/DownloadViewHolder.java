/*
 * Holds the download record for one game and declares the callbacks that a download reports
 * through. init(GameInfo) first looks up a stored record for the game. If none is found, it builds
 * a new INIT record from the game info. init(DownloadInfo) copies an existing record into a new
 * INIT record, and update swaps in another record. Subclasses implement the six state callbacks
 * and read the record through downloadInfo.
 */
package com.game.download;

import com.game.gamerebate.constant.Constant;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.FileUtils;
import com.game.gamerebate.utils.OtherUtils;

import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.xutils.common.Callback;

/**
 * 下载状态封装基类
 * 包含 开始，加载，成功，等待，失败，取消  抽象方法
 */
public abstract class DownloadViewHolder {

    protected DownloadInfo downloadInfo;

    /**
     * 基类中的初始方法
     */
    public void init(GameInfo appinfo) {
        try {
            // The query needs both fields to match: the label must equal the game id and the save
            // path must be FILE_SAVE_PATH + id + ".apk", so id 42 gives FILE_SAVE_PATH + "42.apk".
            // A query exception is only printed, and downloadInfo keeps whatever it held before.
            downloadInfo = DownloadManager.getInstance().getDbManager()
                    .selector(DownloadInfo.class)
                    .where("label", "=",  appinfo.getGame_id())
                    .and("fileSavePath", "=", Constant.FILE_SAVE_PATH+appinfo.getGame_id() + ".apk").findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new record is built only when the lookup found nothing. It does not get the label or
        // save path used by the query.
        if (OtherUtils.isEmpty(downloadInfo)) {
            downloadInfo = new DownloadInfo();
            downloadInfo.setPackagename(appinfo.getGame_package());
            downloadInfo.setName(appinfo.getGame_name());
            downloadInfo.setIcon(appinfo.getGame_icon());
            // The download URL value is wrapped in a JSON array and stored as its string form.
            downloadInfo.setUrlarray(new JSONArray(Arrays.asList(appinfo.getGame_down_url())).toString());
            downloadInfo.setStatevalue(DownloadState.INIT.value());
        }
    }

    /**
     * 游戏不在手机上时记录应有的状态: 安装包还在为FINISHED(安装), 否则INIT(重新下载)
     */
    protected static int stateWithoutApp(DownloadInfo info) {
        return FileUtils.isFileExists(info.getFileSavePath()) ? DownloadState.FINISHED.value() : DownloadState.INIT.value();
    }

    /**
     * 基类中的初始方法
     */
    public void init(DownloadInfo appinfo) {
        // An empty argument leaves the current record in place. Otherwise only name, package, icon
        // and URLs are copied, and the state goes back to INIT whatever it was in the source.
        if (!OtherUtils.isEmpty(appinfo)) {
            downloadInfo = new DownloadInfo();
            downloadInfo.setName(appinfo.getName());
            downloadInfo.setPackagename(appinfo.getPackagename());
            downloadInfo.setIcon(appinfo.getIcon());
            downloadInfo.setUrlarray(appinfo.getUrlarray());
            downloadInfo.setStatevalue(DownloadState.INIT.value());
        }
    }


    //获得初始化好的实体对象
    public final DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void update(DownloadInfo downloadInfo) {
        // Replaces the reference itself, so later changes to the passed record are seen through
        // getDownloadInfo.
        this.downloadInfo = downloadInfo;
    }

    /**
     * The download side calls these to move the view through its states.
     */
    public abstract void onWaiting();

    public abstract void onStarted();

    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);

}
