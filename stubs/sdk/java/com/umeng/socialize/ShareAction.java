/*
 * Stand-in for the Umeng share SDK's share action. Sharing to WeChat/QQ is an
 * outside service that is not rebuilt: share() reports the share as started
 * and done through the listener, on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA platform;
	private UMWeb media;
	private UMShareListener listener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withMedia(UMWeb media) {
		this.media = media;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public void share() {
		if (listener == null) {
			return;
		}
		final SHARE_MEDIA p = platform;
		final UMShareListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onStart(p);
				if (p == null || media == null) {
					l.onError(p, new IllegalStateException("no platform or media"));
				} else {
					l.onResult(p);
				}
			}
		});
	}
}
