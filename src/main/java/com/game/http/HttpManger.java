/*
 * Wraps xUtils3's x.http() so callers receive results through HttpCallBackInterface. GET and POST
 * requests go through StringCallback, which returns the response as a String or reports failure as
 * a String message. File upload and download bypass that adapter: they pass the xUtils callback
 * straight through and return xUtils's Cancelable to the caller. A single lazily created instance
 * is shared through getInstance, although UploadFile is static and needs none.
 */
package com.game.http;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.body.InputStreamBody;
import org.xutils.x;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 网络请求工具类(基于xUtils3)
 */
public class HttpManger {
    private static HttpManger instance;

    /**
     * The lock is taken only while no instance exists yet.
     */
    public static HttpManger getInstance() {
        if (instance == null) {
            synchronized (HttpManger.class) {
                if (instance == null) {
                    instance = new HttpManger();
                }
            }
        }
        return instance;
    }

    /**
     * GET请求,参数已拼在url中
     */
    public void getUrl(String url, HttpCallBackInterface callBack) {
        x.http().get(new RequestParams(url), new StringCallback(callBack));
    }

    /**
     * GET请求(开屏广告)
     */
    public void getUrlObject(String url, HttpCallBackInterface callBack) {
        // Sends the same request as getUrl, with no separate handling.
        getUrl(url, callBack);
    }

    /**
     * POST请求,请求体为加密后的内容
     */
    public void post(String url, HttpCallBackInterface callBack, HttpEntity entity) {
        RequestParams params = new RequestParams(url);
        try {
            // The whole entity is read into memory before sending. If reading fails, onFailure is
            // called at once on the calling thread and no request is made.
            params.setRequestBody(new InputStreamBody(new ByteArrayInputStream(EntityUtils.toByteArray(entity))));
        } catch (IOException e) {
            callBack.onFailure(e.toString());
            return;
        }
        x.http().post(params, new StringCallback(callBack));
    }

    /**
     * POST表单请求,参数为 key1, value1, key2, value2 ...
     */
    public void post(String url, HttpCallBackInterface callBack, String... keyValuePairs) {
        RequestParams params = new RequestParams(url);
        // Reads the arguments two at a time. An odd trailing key with no value is skipped, and an
        // empty argument list sends an empty form.
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            params.addBodyParameter(keyValuePairs[i], keyValuePairs[i + 1]);
        }
        x.http().post(params, new StringCallback(callBack));
    }

    /**
     * 上传文件,File类型的值作为文件上传
     */
    public static Callback.Cancelable UploadFile(String url, Map<String, Object> map, Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() instanceof File) {
                params.addBodyParameter(entry.getKey(), (File) entry.getValue());
            } else {
                // Non-file values are sent as text via String.valueOf, so a null value goes out as
                // the string "null".
                params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return x.http().post(params, callback);
    }

    /**
     * 下载文件到savePath
     */
    public Callback.Cancelable DownLoadFile(String url, String savePath, Callback.CommonCallback<File> callback) {
        RequestParams params = new RequestParams(url);
        // xUtils writes the response body to savePath and delivers the File to the callback.
        params.setSaveFilePath(savePath);
        return x.http().get(params, callback);
    }

    /**
     * Adapts xUtils callbacks to HttpCallBackInterface, with success, error and cancel each mapped
     * to one call.
     */
    private static class StringCallback implements Callback.CommonCallback<String> {
        private final HttpCallBackInterface callBack;

        StringCallback(HttpCallBackInterface callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(String result) {
            callBack.onSuccess(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Errors flagged isOnCallback come from running the callback itself rather than from
            // the request, and they are not reported again as onFailure.
            if (!isOnCallback) {
                callBack.onFailure(ex.toString());
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {
            // A cancelled request is reported as a failure carrying the exception's text.
            callBack.onFailure(cex.toString());
        }

        @Override
        public void onFinished() {
        }
    }
}
