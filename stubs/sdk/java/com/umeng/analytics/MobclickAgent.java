/*
 * Stand-in for the Umeng analytics SDK (MobclickAgent), which no registry
 * serves. Analytics is an outside service that is not rebuilt: the calls the
 * app makes are accepted and record nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}
}
