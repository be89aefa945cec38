/*
 * Starts activities: a banner opens either a game's details or a web page, and goTo opens any
 * activity class.
 */
package com.game.gamerebate.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.game.gamerebate.activity.AppContentActivity;
import com.game.gamerebate.activity.WebViewActivity2;
import com.game.gamerebate.entity.GameInfo;

public class IntentUtils {
    /**
     * 轮播图跳转: url是游戏id时打开游戏详情,否则用网页打开
     */
    public static void goBannerToOther(GameInfo info, Context context) {
        Intent intent = new Intent();
        // TextUtils.isDigitsOnly returns true for an empty string, so an empty url goes to
        // AppContentActivity. A url of "1024" opens details with appId "1024", and any non-digit
        // sends the url to WebViewActivity2.
        if (TextUtils.isDigitsOnly(info.getUrl())) {
            intent.setClass(context, AppContentActivity.class);
            intent.putExtra("appId", info.getUrl());
        } else {
            intent.setClass(context, WebViewActivity2.class);
            intent.putExtra("url", info.getUrl());
            intent.putExtra("title", "活动详情");
        }
        context.startActivity(intent);
    }

    public static void goTo(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
