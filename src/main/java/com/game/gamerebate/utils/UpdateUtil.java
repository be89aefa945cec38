/*
 * Checks a server for a newer build of this app and offers to install it. UpdateRebate posts the
 * current version code. When the reply's error field is "0", it reads the changelog, force flag,
 * MD5 and download URL. It then either reuses an APK already at the fixed save path or downloads
 * one there. The install dialog appears only after the file's MD5 and signing certificates both
 * match, and isSignedLikeInstalled does the certificate comparison. Network failures, parse errors
 * and failed downloads end without any message.
 */
package com.game.gamerebate.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.game.gamerebate.constant.Constant;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import java.io.File;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Silences the lint warning for the locale-less toUpperCase() calls that normalise MD5 strings.
 */
@SuppressLint("DefaultLocale")
public class UpdateUtil {
	/**
	 * type only decides whether a toast reports that no update was offered; the value "1" turns it
	 * on.
	 */
	public static void UpdateRebate(final Context context,final String type) {

		// The plain request is a one-key JSON object whose value is the version code as text, e.g.
		// version code 12 becomes "12".
		String json = JsonUtils.String2Json("aString", "" + AppUtils.getVersionCode(context)).toString();

		// The bytes of the encoded JSON text form the raw POST body.
		final HttpEntity entity = new ByteArrayEntity(Encrypt.encode(json).getBytes());
		HttpManger.getInstance().post("https://api.rebate.example/Api.php/Home/System/update", new HttpCallBackInterface() {

			@Override
			public void onSuccess(String result) {
				try {
				JSONObject jsonObject = new JSONObject(result);
				// A reply missing this key, or missing data, update_info, force, md5 or down_url,
				// throws JSONException, which the outer catch swallows.
				String code = jsonObject.getString("error");

				if ("0".equals(code)) {
					JSONObject dataJson = new JSONObject(jsonObject.getString("data"));

					final String content = dataJson.getString("update_info");
					final String isforce = dataJson.getString("force");
					// Both sides of each MD5 comparison are upper-cased, so "ab12" from the server
					// matches "AB12" computed from the file.
					final String md5 = dataJson.getString("md5").toUpperCase();
					String url = dataJson.getString("down_url");
					
					
					// A cached APK at the fixed path with the announced MD5 is offered only if it is
					// also signed like the installed app. A cached APK of another version is
					// downloaded again.
					if (FileUtils.isFileExists(Constant.FILE_SAVE_PATH+"com.game.gamerebate.apk")
							&& md5.equals(Md5Util.getFileMD5(new File(Constant.FILE_SAVE_PATH+"com.game.gamerebate.apk")).toUpperCase())) {
						// A cached file whose MD5 matches but whose signature does not gets
						// neither a dialog nor a new download, because the download branch is the
						// else of the MD5 check.
						if (isSignedLikeInstalled(context, Constant.FILE_SAVE_PATH+"com.game.gamerebate.apk")) {
							// force "1" sets iscancel, which is handed to the dialog as its last
							// argument.
							if ("1".equals(isforce)) {
								iscancel = true;
							}else {
								iscancel = false;
							}
							DialogUtils.generalShow(context, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AppUtils.installApps(context, Constant.FILE_SAVE_PATH+"com.game.gamerebate.apk");
								}
							}, null, "立即安装", "稍后提醒", content, true, iscancel);
						}
					}else{
						// With no URL, nothing is downloaded or shown.
						if (!OtherUtils.isEmpty(url)) {

							// Saving to the same path the cache check reads lets a later check
							// reuse this file instead of downloading it again.
							HttpManger.getInstance().DownLoadFile(url, Constant.FILE_SAVE_PATH + "com.game.gamerebate.apk",
								new Callback.CommonCallback<File>() {

									// The cancel, error and finish hooks do nothing, so a failed
									// download is silent and the next check starts over.
									@Override
									public void onCancelled(Callback.CancelledException cex) {
									}

									@Override
									public void onError(Throwable ex, boolean isOnCallback) {
									}

									@Override
									public void onFinished() {

									}

									@Override
									public void onSuccess(final File file) {
										// The download is hashed again, so a truncated or altered
										// file never reaches the dialog.
										String fileMd5 = Md5Util.getFileMD5(file).toUpperCase();
										if (OtherUtils.isEmpty(file.getAbsolutePath())) {
											return;
										}
										if (md5.equals(fileMd5) && isSignedLikeInstalled(context, file.getAbsolutePath())) {
											if ("1".equals(isforce)) {
												iscancel = true;
												isbackuse = true;
											}else {
												iscancel = false;
												isbackuse = false;
											}
											DialogUtils.generalShow(context, new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													AppUtils.installApps(context, file.getAbsolutePath());
												}
											}, null, "立即安装", "稍后提醒", content, true, iscancel);
										}
									}
								});

						}
						
					}
					
					

				}else if ("1".equals(type)) {
					// Reached when error is not "0"; only a check with type "1" shows it.
					Toast.makeText(context, "已经是最新的版本", Toast.LENGTH_SHORT).show();
				}
				} catch (Exception e) {
				}
			}

			// These are fields of the callback object, set just before each dialog is shown and
			// read when its arguments are built.
			private boolean iscancel, isbackuse;

			@Override
			public void onFailure(String errorID) {
			}
		}, entity);
	}

	/**
	 * Reads the APK's signing certificates without installing it and compares them with those of
	 * the running package. Arrays.equals needs the same count, the same order and equal entries,
	 * so an APK signed with an extra or different key fails. Returns false for an unparsable or
	 * unsigned archive and for any exception.
	 */
	private static boolean isSignedLikeInstalled(Context context, String apkPath) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}
}
