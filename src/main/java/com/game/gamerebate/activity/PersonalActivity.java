/*
 * Shows the signed-in user's profile and lets them change avatar, nickname, password, phone
 * binding and login state. getData posts the member id to the user-centre endpoint on create and
 * on every resume, copies the reply into App's shared user info, and setData paints the views from
 * that shared object. Tapping the face row opens a picker dialog whose gallery or camera result is
 * sent to the system crop screen. The cropped bitmap then comes back through onActivityResult and
 * is saved and uploaded by uploadHeadPic. Other rows branch on the bind flag held in App's user
 * info.
 */
package com.game.gamerebate.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.application.App;
import com.game.gamerebate.utils.DialogUtils;
import com.game.gamerebate.utils.Encrypts;
import com.game.gamerebate.utils.ImageUtils;
import com.game.gamerebate.utils.Md5Util;
import com.game.gamerebate.utils.OtherUtils;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 个人中心
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_user_face, rl_user_name,rl_find_psd,rl_user_account;
	private ImageView show_user_head_image;
	private TextView userName,userId,userseting_markTv,tv_bind;
	private Dialog dialog;
	private Button user_sign,user_destroy;
	private View view;
	/**
	 * Assigned by showTypeDialog and dismissed by the listeners built in setUpView2, so it must be
	 * set before that view can be tapped; each tap on the face row replaces it.
	 */
	Dialog dialogiphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_personal);
		setColumnText("个人中心");
		initView();
		getData();
	}

	/**
	 * Refetches on every resume so edits made in the name, bind or password screens appear on
	 * return; on first launch this runs right after the call in onCreate, so two requests go out.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getData();
	}

	/**
	 * Failures are ignored, leaving whatever the views already show.
	 */
	private void getData() {
		String userid=App.getUserInfo().memberid;
		HttpEntity entity = Encrypts.encryptWithABC(userid);
		HttpManger.getInstance().post("https://api.rebate.example/api/User/ucenter", new HttpCallBackInterface() {
			@Override
			public void onFailure(String errorID) {
			}
			
			@Override
			public void onSuccess(String result) {
				try {
					// The reply is decoded before parsing, and only error "0" counts as success;
					// any other value leaves the screen unchanged.
					JSONObject json = new JSONObject(Encrypts.decode(result));
					String error = json.getString("error");
					if ("0".equals(error)) {
						JSONObject data = json.getJSONObject("data");
						App.getUserInfo().setMemberid(data.getString("memberid"));
						App.getUserInfo().setUserAccount(data.getString("account"));
						App.getUserInfo().setUserCoin(data.getString("golds"));
						App.getUserInfo().setIsBind(data.getString("isbinding"));
						App.getUserInfo().setUserHeadface(data.getString("head_portrait"));
						App.getUserInfo().setUsername(data.getString("nickname"));
						
						// Reached only if all six keys parse; a missing key throws JSONException
						// and nothing is repainted.
						setData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, entity);
	}
	/**
	 * Reads only from App's shared user info, so it shows whatever getData or other screens last
	 * stored there; the phone number is not refreshed by getData and comes from whatever the
	 * shared object already holds.
	 */
	@SuppressLint("ResourceAsColor") 
	private void setData() {
		x.image().bind(show_user_head_image, App.getUserInfo().getUserHeadface(), new ImageOptions.Builder().setRadius(DensityUtil.dip2px(5)).setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.touxiang).setFailureDrawableId(R.drawable.touxiang).build());
		userName.setText(App.getUserInfo().getUsername());
		userId.setText(App.getUserInfo().getMemberid());
		
		if ("0".equals(App.getUserInfo().getIsBind())) {
			//未绑定
			userseting_markTv.setVisibility(View.INVISIBLE);
			tv_bind.setText("有风险");
			tv_bind.setTextColor(getResources().getColor(R.color.orange));
		}else{
			// Masks the middle four digits, for example 12345678901 becomes 123****8901.
			userseting_markTv.setText(App.getUserInfo().getPhonenumber().substring(0, 3)  + "****" + App.getUserInfo().getPhonenumber().substring(7, 11));
			userseting_markTv.setVisibility(View.VISIBLE);
			tv_bind.setText("解绑");
			tv_bind.setTextColor(getResources().getColor(R.color.orange));
		}
	}

	/**
	 * Binds every view and click target; must run before getData, whose callback writes into these
	 * views.
	 */
	private void initView() {
		rl_user_face = (RelativeLayout) findViewById(R.id.rl_user_face);
		show_user_head_image = (ImageView) findViewById(R.id.show_user_head_image);
		rl_user_name = (RelativeLayout) findViewById(R.id.rl_user_name);
		userName = (TextView) findViewById(R.id.show_user_nickname);
		rl_find_psd = (RelativeLayout) findViewById(R.id.rl_find_psd);
		userId = (TextView) findViewById(R.id.userseting_userSexTv);
		rl_user_account = (RelativeLayout) findViewById(R.id.rl_user_account);
		userseting_markTv = (TextView) findViewById(R.id.userseting_markTv);
		tv_bind = (TextView) findViewById(R.id.tv_bind);
		user_sign = (Button)findViewById(R.id.user_sign);
		user_destroy = (Button)findViewById(R.id.user_destroy);
		rl_user_face.setOnClickListener(this);
		show_user_head_image.setOnClickListener(this);
		rl_user_name.setOnClickListener(this);
		rl_find_psd.setOnClickListener(this);
		rl_user_account.setOnClickListener(this);
		user_sign.setOnClickListener(this);
		user_destroy.setOnClickListener(this);

	}

	/**
	 * Progress dialog for the avatar upload in flight; set in uploadHeadPic and dismissed by its
	 * callbacks.
	 */
	private Dialog mDialog = null;
	private boolean isBind = true;
	
	
	/**
	 * Location of the most recently saved avatar file, overwritten on each upload.
	 */
	private String path;

	/**
	 * Writes the bitmap as a full-quality JPEG under a fixed folder on external storage, creating
	 * the folder if needed, and returns the file's path.
	 */
	public static String saveFile(Bitmap bm) {
		String jietu_time = "";

		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		// Names the file by date and time to the second, with the hour in 12-hour form, so two
		// saves in the same second get the same name and the later write replaces the earlier
		// file.
		jietu_time = DateFormat.format("yyyyMMdd_hhmmss", calendar).toString();
		String img_name = jietu_time + ".jpg";
		FileOutputStream fos = null;
		File jietu = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/GAMEEREBATE/img/");
		if (!jietu.exists()) {
			jietu.mkdirs();
		}
		String path = jietu.getPath() + "/" + img_name;
		try {
			 fos = new FileOutputStream(path);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		} catch (Exception error) {
			error.printStackTrace();
		} finally {
			try {
				 fos.flush();
				 fos.close();
				 } catch (Exception e) {
				 e.printStackTrace();
			 }
		}
		// The path is returned even when compressing threw, so callers get a path whether or not
		// the write succeeded.
		return path;
	}
	
	/**
	 * Shows the upload dialog, saves the bitmap locally, then sends it as a multipart form with
	 * the member id, time and a signing token.
	 */
	private void uploadHeadPic(Bitmap head) {

		mDialog = DialogUtils.uploadDialog(this);
		path = saveFile(head);
		Map<String, Object> map = new HashMap<>();
		map.put("member_id", App.getUserInfo().getMemberid());
		map.put("avatar", new File(path));
		long time = System.currentTimeMillis();
		map.put("time", time + "");
		// Token is the MD5 of member id, then millisecond time, then a fixed salt; for member "42"
		// at time 1000 the hashed text starts "421000".
		String token = Md5Util.md5(
				App.getUserInfo().getMemberid() + time + "TOKEN_SALT");
		map.put("token", token);

		HttpManger.getInstance();
		HttpManger.UploadFile("https://api.rebate.example/api/User/upload_avatar", map,
				new Callback.CommonCallback<String>() {
					@Override
					public void onCancelled(Callback.CancelledException arg0) {
					}

					// Network or server error: close the dialog and tell the user the upload
					// failed.
					@Override
					public void onError(Throwable arg0, boolean arg1) {
						mDialog.dismiss();
						Toast.makeText(PersonalActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinished() {
					}

					// Only error code 0 updates the avatar; any other code just closes the dialog.
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jo = new JSONObject(Encrypts
									.decode(result));
							int code = jo.getInt("error");
							if (code==0) {
								String headpic=jo.getJSONObject("data").getString("head_portrait");
								// Rebinds without the corner radius that setData applies.
								x.image().bind(
										show_user_head_image,
										headpic,
										new ImageOptions.Builder()
												.setCrop(true)
												.setImageScaleType(
														ImageView.ScaleType.CENTER_CROP)
												.setLoadingDrawableId(
														R.drawable.touxiang)
												.setFailureDrawableId(
														R.drawable.touxiang)
												.build());
								mDialog.dismiss();
								App.getUserInfo().setUserHeadface(headpic);
								// Broadcast with action "usericon" and the new URL in "icon" so
								// other registered screens can refresh their avatar.
								Intent intent = new Intent("usericon");
								intent.putExtra("icon", headpic);
								sendBroadcast(intent);
							}else{
								mDialog.dismiss();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Request codes form a chain: 1 is the gallery pick and 2 the camera shot, and both feed
	 * cropPhoto; 3 is the crop result, which is uploaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK && data != null) {
				cropPhoto(data.getData());// 裁剪图片
			}
			break;
		// The camera wrote to the file named in setUpView2's EXTRA_OUTPUT, so this path must match
		// it.
		case 2:
			if (resultCode == RESULT_OK) {
				File temp = new File(Environment.getExternalStorageDirectory()
						+ "/head.jpg");
				cropPhoto(Uri.fromFile(temp));// 裁剪图片
			}
			break;
		// Unlike cases 1 and 2, resultCode is not checked; only a non-null intent matters here.
		case 3:
			if (data != null) {
				try {
					// With return-data set in cropPhoto, the cropped bitmap arrives in the "data"
					// extra and passes through ImageUtils.cQuality before upload.
					Bitmap head = (Bitmap) data.getExtras().get("data");
					 head=ImageUtils.cQuality(head);
					uploadHeadPic(head);

				} catch (Exception e) {
					// If the extra is missing or fails, the bitmap is loaded from the intent's URI
					// instead; errors there are swallowed and nothing is uploaded.
					try {
						Bitmap head=MediaStore.Images.Media
								.getBitmap(getContentResolver(), data.getData());
						uploadHeadPic(head);
					} catch (Throwable e1) {
					}

				}

			}
			break;
		}
	}

	/**
	 * Asks the system crop activity for a square 150x150 crop of the given image.
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");// 才能出剪辑的小方框，不然没有剪辑功能，只能选取图片
		intent.putExtra("aspectX", 1); // 放大缩小比例的X
		intent.putExtra("aspectY", 1);// 放大缩小比例的Y
		intent.putExtra("outputX", 150);// 这个是限制输出图片大小
		intent.putExtra("outputY", 150);// 这个是限制输出图片大小
		intent.putExtra("return-data", true); // 是否将数据保留在Bitmap中返回
		// Code 3 sends the crop result to case 3 of onActivityResult.
		startActivityForResult(intent, 3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_user_face:
			//头像
			showTypeDialog(this);
			break;
		case R.id.show_user_head_image:
			// A head URL equal to this fixed string is treated as no avatar set, so a toast is
			// shown instead of the viewer.
			if(App.getUserInfo().getUserHeadface().equals("http://203.0.113.1:81/0")){
				Toast.makeText(getApplicationContext(), "您还没有设置头像", Toast.LENGTH_SHORT).show();
			}else{
				List<String> listImage = new ArrayList<String>();
				listImage.add(App.getUserInfo().getUserHeadface());
				Intent intent =new Intent (this, ImgScannActivity.class);
				// The viewer takes a list of URLs and a start index; here it is a one-item list
				// opened at 0.
				intent.putExtra("imageUrls", (Serializable) listImage);
				intent.putExtra("imageIndex", 0);
				startActivity(intent);
			}
			
			break;
		case R.id.rl_user_name:
			Intent nameIntent = new Intent(PersonalActivity.this,
					UpdataNameActivity.class);
			nameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			nameIntent.putExtra("UserName", App.getUserInfo().getUsername());
			nameIntent.putExtra("UserId", App.getUserInfo().getMemberid());
			startActivity(nameIntent);
			break;
		case R.id.rl_find_psd:
				// Changing the password requires a bound phone; with isBind "0" the user is sent
				// to bind one first.
				if ("0".equals(App.getUserInfo().getIsBind())) {
					Toast.makeText(this, "绑定手机才能修改密码哦!", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, BindPhoneActivity.class);
					startActivity(intent);
				//有绑定手机
				}else { 
					Intent intent = new Intent(this, ChangePWActivity.class);
					startActivity(intent);
				}
			break;
		case R.id.rl_user_account:
			// Unbound users go to binding. Bound users go to one of two unbinding screens, chosen
			// by whether mobileregister is "1".
			if ("0".equals(App.getUserInfo().getIsBind())) {
				//未绑定手机
				Intent intent = new Intent(this, BindPhoneActivity.class);
				startActivity(intent);
			}else{
				if ("1".equals(App.getUserInfo().mobileregister)) {
					//有绑定手机,并且使用手机注册
					Intent intent = new Intent(this, UnbundledActivity2.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(this, UnbundledActivity.class);
					startActivity(intent);
				}
			}

			break;
		case R.id.user_sign:
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.user_destroy:
			// Logs out locally by clearing the member id, records "userdestroy" as "1" through
			// OtherUtils, opens MainActivity and closes this screen.
			App.getUserInfo().memberid=null;
			Intent mainIntent = new Intent(this, MainActivity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mainIntent);
			OtherUtils.setStringDate("userdestroy", "1");
			finish();
			break;
		}
	}
	
	/**
	 * Builds a new picker dialog on each call and stores it in dialogiphone before the view's
	 * listeners can run.
	 */
	private void showTypeDialog(Context context) {
		dialogiphone = new Dialog(context, R.style.recommend_isntall_style);
		View view = setUpView2(context);
		dialogiphone.setContentView(view);
		dialogiphone.show();
	}

	/**
	 * Inflates the picker: gallery, camera or cancel, and each choice closes the dialog.
	 */
	View setUpView2(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.phone_dialog,
				null);
		TextView tv_select_gallery = (TextView) view
				.findViewById(R.id.tv_select_gallery);
		TextView tv_select_camera = (TextView) view
				.findViewById(R.id.tv_select_camera);
		TextView quxiao = (TextView) view.findViewById(R.id.tv_quxiao);
		tv_select_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 1 returns the picked image's URI to onActivityResult.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);
				dialogiphone.dismiss();
			}
		});
		tv_select_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera writes the full-size photo to head.jpg on external storage; code 2
				// makes onActivityResult read that file back.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg")));
				startActivityForResult(intent, 2);
				dialogiphone.dismiss();
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogiphone.dismiss();
			}
		});
		return view;
	}

}
