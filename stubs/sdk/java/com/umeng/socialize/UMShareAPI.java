/*
 * Stand-in for the Umeng share SDK's entry point. WeChat/QQ sign-in is an
 * outside service that is not rebuilt: this stand-in completes a sign-in on
 * the main thread with an openid and access_token it makes from the platform
 * and the app's package, so the app's code after a sign-in can run.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

	/** action codes handed to the listener */
	public static final int ACTION_AUTH = 0;
	public static final int ACTION_GET_PROFILE = 2;

	private static UMShareAPI instance;

	private final String packageName;
	private final Map<SHARE_MEDIA, String> tokens = new HashMap<SHARE_MEDIA, String>();

	private UMShareAPI(Context context) {
		packageName = context.getPackageName();
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI(context);
		}
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void release() {
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform,
			final UMAuthListener listener) {
		final Map<String, String> data = account(platform);
		deliver(platform, ACTION_AUTH, data, listener);
	}

	public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform,
			final UMAuthListener listener) {
		Map<String, String> data = account(platform);
		data.put("name", platform.name().toLowerCase() + "_" + data.get("openid").substring(0, 6));
		deliver(platform, ACTION_GET_PROFILE, data, listener);
	}

	/** the openid is fixed per platform and app; the token is made at the first sign-in */
	private synchronized Map<String, String> account(SHARE_MEDIA platform) {
		String openid = UUID.nameUUIDFromBytes((platform.name() + ":" + packageName).getBytes())
				.toString().replace("-", "");
		String token = tokens.get(platform);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(platform, token);
		}
		Map<String, String> data = new HashMap<String, String>();
		data.put("openid", openid);
		data.put("uid", openid);
		data.put("access_token", token);
		data.put("accessToken", token);
		data.put("expires_in", "7200");
		return data;
	}

	private void deliver(final SHARE_MEDIA platform, final int action,
			final Map<String, String> data, final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onComplete(platform, action, data);
			}
		});
	}
}
