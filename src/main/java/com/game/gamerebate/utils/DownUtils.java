/*
 * Reports a finished download with a GET to Constant.GAMEDOWN, with the game id as the aString
 * query value.
 */
package com.game.gamerebate.utils;

import com.game.gamerebate.constant.Constant;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

public class DownUtils {
    /**
     * 下载完成后上报服务器
     * @param label 游戏id
     */
    public static void onSuccess(String label) {
        HttpManger.getInstance().getUrl(Constant.GAMEDOWN + "?aString=" + label, new HttpCallBackInterface() {
            // Both callbacks are empty, so the server's reply and any failure are ignored.
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String errorID) {
            }
        });
    }
}
