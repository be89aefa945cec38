package com.game.http;

/**
 * 网络请求回调(主线程)
 */
public interface HttpCallBackInterface {
    /**
     * @param result 服务器返回的原始内容
     */
    void onSuccess(String result);

    void onFailure(String errorID);
}
