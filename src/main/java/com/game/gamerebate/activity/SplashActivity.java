/*
 * Shows a splash screen that, once any needed runtime permissions are granted, loads one randomly
 * chosen start-up image from the server. It then counts down three seconds and opens MainActivity.
 * The handler drives both steps: message 0 is one countdown tick and message 1 means leave now,
 * but message 1 only acts once istomain has been set by a tick, a tap or a returned activity
 * result. Tapping the image passes that image's url value to MainActivity; the other paths pass
 * whatever appid already holds.
 */
package com.game.gamerebate.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.game.gamerebate.R;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity implements View.OnClickListener {


    private ImageView welcome_backgroup_iv;
    private ImageView open_ad_logo;
    private TextView open_ad_canel;
    /**
     * Seconds left. Each tick shows the value and then decrements it, so the label reads 3, 2, 1
     * and 0 at one-second steps, and the jump fires on the tick that shows 0.
     */
    private int toMainTime = 3;
    /**
     * Set by the first countdown tick, by any tap and by onActivityResult; message 1 and onRestart
     * go to MainActivity only while it is true.
     */
    private Boolean istomain = false;

    Handler handler = new Handler() {// 倒计时消息，更新UI界面
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    open_ad_canel.setText(toMainTime + "s 跳过");
                    if (toMainTime == 0) {
                        handler.sendEmptyMessage(1);
                    } else {
                        toMainTime--;
                        istomain = true;
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case 1:
                    if (istomain) {
                        // Pending ticks are cleared first, so a tap during the countdown leaves no
                        // delayed tick that would later ask for a second launch.
                        handler.removeCallbacksAndMessages(null);
                        gotoMainActivity();
                    }
                    break;
            }
        }
    };
    /**
     * Value handed to MainActivity as "isShowContent"; it stays null unless the background image
     * was tapped, which copies adAppid into it.
     */
    private String appid;


    private void gotoMainActivity() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isShowContent", appid);
        startActivity(intent);
        // Finishing removes the splash, so pressing back in MainActivity does not return here.
        finish();
    }

    /**
     * The first press of back or home returns false without calling the superclass, so the
     * superclass handling is skipped for that press; repeats and all other keys go to the
     * superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_HOME
                && event.getRepeatCount() == 0) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back after the countdown has started or after a tap goes straight to
        // MainActivity.
        if (istomain) {
            gotoMainActivity();
        }
    }

    /**
     * The url of the chosen start-up entry, set when the reply is parsed; only a background tap
     * copies it to appid.
     */
    private String adAppid;

    /**
     * Requests the start-up data and shows one entry from data.top as the background. Success, a
     * non-zero error code, a parse error and a request failure all end by sending message 0, so
     * the countdown starts in each case.
     */
    public void getOpenAD() {
        HttpManger.getInstance().getUrlObject("https://www.app-server.example/Api.php/Home/Index/start?aString=1", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String error = object.getString("error");
                    if ("0".equals(error)) {
                        JSONObject data = object.getJSONObject("data");
                        JSONArray top = data.getJSONArray("top");
                        // Picks a random index from 0 to length minus 1. With 4 entries,
                        // Math.random() times 4 stays below 4, so the cast gives 0 to 3. An empty
                        // array still gives index 0, whose lookup throws and is caught below.
                        int index = (int) (Math.random() * top.length());
                        JSONObject topItem = top.getJSONObject(index);
                        String pic = topItem.getString("recommend_pic");
                        adAppid = topItem.getString("url");
                        // The gray drawable covers both loading and failure, so if the image does
                        // not load the countdown runs over the gray placeholder.
                        Glide.with(SplashActivity.this).load(pic).placeholder(R.drawable.gray_bg).error(R.drawable.gray_bg).into(welcome_backgroup_iv);
                    }
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onFailure(String errorID) {
                handler.sendEmptyMessage(0);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        initView();
        // Runtime permission checks exist only from Marshmallow on; on older versions the ad loads
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            getOpenAD();
        }


    }

    /**
     * Collects the phone-state and external-storage permissions not yet granted and requests them
     * together under request code 1024, which onRequestPermissionsResult checks for.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // 权限都已经有了，直接加载开屏广告
        if (lackedPermission.size() == 0) {
            getOpenAD();
        } else {
            // 请求所缺少的权限，结果在onRequestPermissionsResult中处理
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    /**
     * An empty results array has nothing denied, so it counts as all granted.
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial, or a different request code, shows a toast, opens this app's system settings
        // page and closes the splash.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            getOpenAD();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    private void initView() {
        welcome_backgroup_iv = (ImageView) findViewById(R.id.welcome_backgroup_iv);
        open_ad_logo = (ImageView) findViewById(R.id.open_ad_logo);
        open_ad_canel = (TextView) findViewById(R.id.open_ad_canel);
        open_ad_canel.setOnClickListener(this);
        welcome_backgroup_iv.setOnClickListener(this);
        open_ad_logo.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from any started activity sets the gate and launches MainActivity.
        istomain=true;
        gotoMainActivity();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Every tap sets the gate before message 1 is sent, so the handler launches MainActivity
        // whatever the countdown shows.
        istomain=true;
        switch (v.getId()) {
            case R.id.open_ad_canel:
                handler.sendEmptyMessage(1);
                break;
            case R.id.welcome_backgroup_iv:
                // Only the background tap forwards the ad's url; the skip label and the logo leave
                // appid unchanged.
                appid = adAppid;
                handler.sendEmptyMessage(1);
                break;
            case R.id.open_ad_logo:
                handler.sendEmptyMessage(1);
                break;
        }
    }
}
