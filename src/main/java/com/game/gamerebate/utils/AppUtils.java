package com.game.gamerebate.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.game.download.DownloadInfo;
import com.game.gamerebate.entity.GameInfo;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.x;

public class AppUtils {
    /**
     * 版本号取自x.app(): 碎片在attach前(setUserVisibleHint)传入的getActivity()为null
     */
    public static int getVersionCode(Context context) {
        try {
            return x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getAppVersionName() {
        try {
            return x.app().getPackageManager().getPackageInfo(x.app().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 游戏大小中的数字(MB),如 "35.6M" 返回 "35.6"
     */
    public static String getStr(GameInfo info) {
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(info.getGame_size() == null ? "" : info.getGame_size());
        return m.find() ? m.group() : "0";
    }

    /**
     * 已安装的第三方应用名称,用逗号分隔
     */
    public static String getSysAllAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        StringBuilder sb = new StringBuilder();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(info.loadLabel(pm));
            }
        }
        return sb.toString();
    }

    public static void installApp(DownloadInfo info) {
        installApp(x.app(), info);
    }

    public static void installApp(Context context, DownloadInfo info) {
        installApps(context, info.getFileSavePath());
    }

    // 打开系统安装界面
    public static void installApps(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isAppInstall(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isAppInstall(context.getPackageManager(), packageName);
    }

    public static boolean isPkgInstalled(String packageName, Context context) {
        return isAppInstall(context.getPackageManager(), packageName);
    }

    // 打开应用
    public static void startAPP(String packageName) {
        Intent intent = x.app().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            x.app().startActivity(intent);
        }
    }
}
