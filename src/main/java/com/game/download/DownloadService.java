/*
 * Gives callers the download singleton after making sure this started service is running; it
 * cannot be bound, because onBind returns null.
 */
package com.game.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.xutils.x;

/**
 * 下载服务, 保证下载时应用在后台运行
 */
public class DownloadService extends Service {

    /**
     * 确保服务已启动, 返回下载管理类
     */
    public static DownloadManager getDownloadManager() {
        if (!DownloadUtils.isServiceRunning(x.app())) {
            x.app().startService(new Intent(x.app(), DownloadService.class));
        }
        return DownloadManager.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
