/*
 * Keeps every game download in one place. Records from the xUtils "download" database are loaded
 * once into downloadInfoList and started through x.http() on a two-thread executor. Each live task
 * is tracked in callbackMap by label, so a game never downloads twice at once. Each
 * DownloadCallback writes the new state and progress back to the database and forwards the event
 * to the one holder registered for that label in holderMap. The methods that start, stop or remove
 * downloads, and the callback's onFinished, all synchronize on the manager instance.
 */
package com.game.download;

import com.game.gamerebate.constant.Constant;
import com.game.gamerebate.entity.GameInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载管理类(单例)
 * 下载记录存在xUtils数据库中, 用x.http()下载到 Constant.FILE_SAVE_PATH + 游戏id + ".apk", 停止后再下载会断点续传.
 * 每次回调都保存记录的状态和进度, 并通知setHolder为该游戏最后登记的DownloadViewHolder(用户所在界面的按钮),
 * 所以一次下载完成只安装、上报一次; 其他界面的按钮再绑定时显示保存的状态.
 */
public final class DownloadManager {

    /**
     * Lazily created singleton. The constructor reads the whole table, so the first getInstance
     * call does database work on the calling thread.
     */
    private static DownloadManager instance;
    // 同时下载的任务数
    private final static int MAX_DOWNLOAD_THREAD = 2;

    private DbManager db;
    /**
     * At most MAX_DOWNLOAD_THREAD transfers run at once; further requests wait in this executor's
     * queue.
     */
    private final Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, true);
    /**
     * In-memory copy of every record. Lookups walk this list, and updateDownloadInfo treats
     * membership in it as proof that the record still exists.
     */
    private final List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
    // 正在下载的任务, key为游戏id
    private final Map<String, DownloadCallback> callbackMap = new HashMap<String, DownloadCallback>();
    // 每个游戏最后登记的holder, key为游戏id
    private static final Map<String, DownloadViewHolder> holderMap = new HashMap<String, DownloadViewHolder>();

    private DownloadManager() {
        DbManager.DaoConfig config = new DbManager.DaoConfig()
                .setDbName("download")
                .setDbVersion(1);
        try {
            db = x.getDb(config);
            List<DownloadInfo> infoList = db.selector(DownloadInfo.class).findAll();
            if (infoList != null) {
                for (DownloadInfo info : infoList) {
                    // 上次退出时未完成的任务记为暂停
                    if (info.getStatevalue() < DownloadState.FINISHED.value()) {
                        // Only the in-memory copy changes here; the row keeps its old state until
                        // the next saveOrUpdate for this record.
                        info.setStatevalue(DownloadState.STOPPED.value());
                    }
                    downloadInfoList.add(info);
                }
            }
        } catch (DbException e) {
            // On a database failure the manager starts with an empty list.
            e.printStackTrace();
        }
    }

    public static DownloadManager getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public DbManager getDbManager() {
        return db;
    }

    /**
     * Returns the live list itself, not a copy, so callers see additions and removals and can
     * index it for removeDownload(int).
     */
    public List<DownloadInfo> getDownloadlist() {
        return downloadInfoList;
    }

    /**
     * 查找游戏的下载记录, 没有返回null
     */
    public static DownloadInfo getDownloadInfo(GameInfo info) {
        // Linear scan comparing each label with the game id, so no stored record may have a null
        // label.
        for (DownloadInfo downloadInfo : getInstance().downloadInfoList) {
            if (downloadInfo.getLabel().equals(info.getGame_id())) {
                return downloadInfo;
            }
        }
        return null;
    }

    public static void setHolder(GameInfo info, DownloadViewHolder holder) {
        setHolder(info.getGame_id(), holder);
    }

    public static void setHolder(DownloadInfo info, DownloadViewHolder holder) {
        setHolder(info.getLabel(), holder);
    }

    /**
     * values().remove drops the first entry mapped to this holder. Every registration passes
     * through here, so a holder is never under more than one label and one removal is enough.
     */
    private static void setHolder(String label, DownloadViewHolder holder) {
        // holder复用显示别的游戏时, 不再收原来游戏的回调
        holderMap.values().remove(holder);
        // put replaces any holder already registered for the label, so only the latest screen
        // receives that game's callbacks.
        holderMap.put(label, holder);
    }

    /**
     * 下载游戏, 已有记录时继续下载
     */
    public synchronized void DownloadVqsInfo(GameInfo info, DownloadViewHolder viewHolder) {
        DownloadInfo downloadInfo = getDownloadInfo(info);
        if (downloadInfo == null) {
            // A new game gets a record built from its GameInfo, with the file named after the game
            // id.
            downloadInfo = DownloadUtils.Appinfo2Downinfo(info);
            downloadInfo.setFileSavePath(Constant.FILE_SAVE_PATH + info.getGame_id() + ".apk");
            try {
                // A failed insert is only logged; the record is still listed and downloaded, and
                // later saveOrUpdate calls write it again.
                db.saveBindingId(downloadInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
            downloadInfoList.add(downloadInfo);
        }
        // Passing false keeps the file exactly at fileSavePath instead of letting xUtils rename
        // it.
        DownloadVqsInfo(downloadInfo, viewHolder, false);
    }

    /**
     * 开始或继续下载一条记录
     */
    public synchronized void DownloadVqsInfo(DownloadInfo downloadInfo, DownloadViewHolder viewHolder, boolean autoRename) {
        if (viewHolder != null) {
            // The holder is registered even when the game is already downloading, so a newly bound
            // button starts receiving that task's callbacks.
            setHolder(downloadInfo, viewHolder);
        }
        // 已在下载中
        if (callbackMap.containsKey(downloadInfo.getLabel())) {
            return;
        }
        // WAITING is saved before the request is queued, so the record shows as pending before
        // xUtils reports anything.
        downloadInfo.setStatevalue(DownloadState.WAITING.value());
        updateDownloadInfo(downloadInfo);

        RequestParams params = new RequestParams(downloadInfo.getUrl());
        // autoResume continues from the bytes already in the file at fileSavePath, which makes a
        // stop followed by a restart resume instead of starting over.
        params.setAutoResume(true);
        params.setAutoRename(autoRename);
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true);
        DownloadCallback callback = new DownloadCallback(downloadInfo);
        // The callback is registered before the request starts, and cancelable is assigned while
        // the manager lock is still held. Because stopDownload is also synchronized, it never sees
        // a callback whose cancelable is null.
        callbackMap.put(downloadInfo.getLabel(), callback);
        callback.cancelable = x.http().get(params, callback);
    }

    /**
     * Only a running task has a callback, so stopping an idle record does nothing. A cancel
     * reaches the callback as onCancelled (state STOPPED) and then onFinished, which frees the
     * label.
     */
    public synchronized void stopDownload(DownloadInfo downloadInfo) {
        DownloadCallback callback = callbackMap.get(downloadInfo.getLabel());
        if (callback != null) {
            callback.stop();
        }
    }

    /**
     * Order matters: the task is cancelled and the record leaves the list before the row is
     * deleted, so late callbacks fail the membership check in updateDownloadInfo and do not write
     * the row back. A DbException from delete reaches the caller after the record is already gone
     * from the list.
     */
    public synchronized void removeDownload(DownloadInfo downloadInfo) throws DbException {
        stopDownload(downloadInfo);
        downloadInfoList.remove(downloadInfo);
        db.delete(downloadInfo);
    }

    public synchronized void removeDownload(int position) throws DbException {
        // position indexes getDownloadlist(); an out-of-range value throws
        // IndexOutOfBoundsException before anything is stopped.
        removeDownload(downloadInfoList.get(position));
    }

    /**
     * Membership is tested by identity, since DownloadInfo does not override equals, so only the
     * exact object held in the list is written.
     */
    private void updateDownloadInfo(DownloadInfo downloadInfo) {
        // 已删除的记录不再写回数据库
        if (!downloadInfoList.contains(downloadInfo)) {
            return;
        }
        try {
            // Failures are only logged, so memory and database can differ until the next
            // successful write.
            db.saveOrUpdate(downloadInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 该游戏登记的holder, 最多一个
     */
    private List<DownloadViewHolder> getHolders(DownloadInfo downloadInfo) {
        DownloadViewHolder holder = holderMap.get(downloadInfo.getLabel());
        if (holder == null) {
            // Without a registered holder the callback loops run zero times, but the state is
            // still saved.
            return Collections.emptyList();
        }
        // update rebinds the holder to the current record before each event, so a recycled holder
        // first shows this game's saved state.
        holder.update(downloadInfo);
        return Collections.singletonList(holder);
    }

    /**
     * 下载回调: 保存状态和进度, 通知界面
     */
    private class DownloadCallback implements Callback.ProgressCallback<File>, StopListener {
        /**
         * The same object held in downloadInfoList, so changes made here are visible to every
         * screen reading that list.
         */
        private final DownloadInfo downloadInfo;
        /**
         * Set right after x.http().get returns; stop() depends on it being non-null.
         */
        private Callback.Cancelable cancelable;

        DownloadCallback(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void stop() {
            cancelable.cancel();
        }

        private void setState(DownloadState state) {
            downloadInfo.setStatevalue(state.value());
            updateDownloadInfo(downloadInfo);
        }

        @Override
        public void onWaiting() {
            setState(DownloadState.WAITING);
            for (DownloadViewHolder holder : getHolders(downloadInfo)) {
                holder.onWaiting();
            }
        }

        @Override
        public void onStarted() {
            setState(DownloadState.STARTED);
            for (DownloadViewHolder holder : getHolders(downloadInfo)) {
                holder.onStarted();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Events with an unknown total, or with isDownloading false, are ignored so the
            // percentage never divides by zero.
            if (!isDownloading || total <= 0) {
                return;
            }
            // Computed in long before the cast. Example: current 10,000,000 and total 40,000,000
            // give 1,000,000,000 / 40,000,000 = 25.
            downloadInfo.setProgress((int) (current * 100 / total));
            // Every progress event also writes the row, so the saved progress stays current if the
            // app is killed mid-download.
            setState(DownloadState.STARTED);
            for (DownloadViewHolder holder : getHolders(downloadInfo)) {
                holder.onLoading(total, current);
            }
        }

        @Override
        public void onSuccess(File result) {
            // Forced to 100 because the last onLoading may have reported less.
            downloadInfo.setProgress(100);
            setState(DownloadState.FINISHED);
            for (DownloadViewHolder holder : getHolders(downloadInfo)) {
                holder.onSuccess(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            ex.printStackTrace();
            setState(DownloadState.ERROR);
            for (DownloadViewHolder holder : getHolders(downloadInfo)) {
                holder.onError(ex, isOnCallback);
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            // Reached through stopDownload or removeDownload; STOPPED is also the state the
            // constructor gives tasks interrupted by an exit.
            setState(DownloadState.STOPPED);
            for (DownloadViewHolder holder : getHolders(downloadInfo)) {
                holder.onCancelled(cex);
            }
        }

        @Override
        public void onFinished() {
            // Runs after success, error or cancel. Removing the label lets a later DownloadVqsInfo
            // start the game again, and the manager monitor is taken because every other use of
            // callbackMap is inside the manager's synchronized methods.
            synchronized (DownloadManager.this) {
                callbackMap.remove(downloadInfo.getLabel());
            }
        }
    }
}
