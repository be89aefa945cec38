/*
 * Shows a phone-number registration form that uses an SMS verification code. The code button
 * checks the number and calls sendMsg. On success, sendMsg stores the returned msgid under
 * MSGID_SP and starts the 60-second CountDownTimerUtils, which locks the button. The register
 * button later reads that stored msgid and posts it with the number, the code and the password. On
 * success it saves the name and password hash and runs the same login request as the account form,
 * filling App and IDUtils, then opens MainActivity and finishes the registration and login
 * activities. If no code request has succeeded, the register request sends whatever msgid was
 * stored earlier.
 */
package com.game.gamerebate.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.activity.LoginActivity;
import com.game.gamerebate.activity.MainActivity;
import com.game.gamerebate.activity.RegisterNewActivity;
import com.game.gamerebate.activity.WebViewActivity;
import com.game.gamerebate.application.App;
import com.game.gamerebate.utils.DeviceUtils;
import com.game.gamerebate.utils.DialogUtils;
import com.game.gamerebate.utils.Encrypts;
import com.game.gamerebate.utils.ErrorUtils;
import com.game.gamerebate.utils.IDUtils;
import com.game.gamerebate.utils.Md5Util;
import com.game.gamerebate.utils.OtherUtils;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机注册
 *
 */
@SuppressLint("ResourceAsColor")
public class RegisterMobileFragment extends Fragment {
    /**
     * Preference key: sendMsg writes the msgid under it, and the register click reads it back.
     */
    public static final String MSGID_SP = "msgid_sp";
    /**
     * Loading dialog for the register and login requests; sendMsg does not use it.
     */
    private Dialog mDialog = null;
    /**
     * Cached root view reused across onCreateView calls, so the typed text and the timer's button
     * state survive view recreation.
     */
    private View layout;
    private EditText register_username_et;
    private EditText register_code_et;
    private EditText register_pwd_et;
    private Button register_register_bt;
    private TextView jjw_register_protocol_tv;
    private TextView register_code_bt;
    private CheckBox checkBox;
    /**
     * Counts 60 000 ms in 1000 ms steps, and the label shows whole seconds; for example, 59 999 ms
     * left shows 59. One instance is created per initView and restarted on each successful code
     * request.
     */
    CountDownTimerUtils countDownTimerUtils;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_register, container, false);
        }
        // A reused layout may still have a parent from the last view lifecycle; it is detached
        // because adding a view that already has a parent throws.
        ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent != null) {
            parent.removeView(layout);
        }
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView needs layout, which onCreateView has set by this point.
        initView();
    }

    /**
     * Looks up every widget, then attaches the protocol, code and register click listeners.
     */
    private void initView() {
        // 电话号码
        register_username_et = (EditText) layout.findViewById(R.id.register_username_et);
        // 隐私协议
        checkBox = (CheckBox) layout.findViewById(R.id.jjw_register_checkbox);
        // 密码
        register_pwd_et = (EditText) layout.findViewById(R.id.register_pwd_et);
        // 验证码
        register_code_et = (EditText) layout.findViewById(R.id.register_code_et);
        // 获取验证码
        register_code_bt = (TextView) layout.findViewById(R.id.register_code_bt);
        // 协议内容
        jjw_register_protocol_tv = (TextView) layout.findViewById(R.id.jjw_register_protocol_tv);
        // 注册
        register_register_bt = (Button) layout.findViewById(R.id.register_register_bt);
        /**
         * 验证码倒计时
         */
        countDownTimerUtils = new CountDownTimerUtils(1000 * 60, 1000);
        /**
         * 点击注册协议文字
         */
        jjw_register_protocol_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the protocol page in WebViewActivity under the "url" extra, the same way
                // as the account form.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://api.service.example/protocol");
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        register_code_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows one toast and a number rejected by isMobileNum shows
                // another; otherwise sendMsg receives the number and the shared timer.
                if (!OtherUtils.isEmpty(register_username_et.getText().toString())) {
                    if (OtherUtils.isMobileNum(register_username_et.getText().toString())) {
                        sendMsg(register_username_et.getText().toString(), countDownTimerUtils);
                    } else {
                        Toast.makeText(getActivity(), "输入的手机号不合法", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "电话号码不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        register_register_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is one password field and no confirmation; the check order is agreement
                // box, number, code, then password, and only the first failure is shown.
                final String username = register_username_et.getText().toString();
                String code = register_code_et.getText().toString();
                final String pwd1 = register_pwd_et.getText().toString();

                if (!checkBox.isChecked()) {
                    Toast.makeText(getActivity(), "请先阅读注册协议", Toast.LENGTH_SHORT).show();
                } else if (OtherUtils.isEmpty(username)) {
                    Toast.makeText(getActivity(), "用户名不能为空!", Toast.LENGTH_SHORT).show();
                } else if (OtherUtils.isEmpty(code)) {
                    Toast.makeText(getActivity(), "验证码不能为空!", Toast.LENGTH_SHORT).show();
                } else if (OtherUtils.isEmpty(pwd1)) {
                    Toast.makeText(getActivity(), "密码不能为空!", Toast.LENGTH_SHORT).show();
                } else {
                    // Created before sending so that each callback below can dismiss it.
                    mDialog = DialogUtils.QianDialog(getContext());
                    /**
                     * 取到消息id
                     */
                    String msgid = OtherUtils.getStringDate(MSGID_SP);
                    // The body carries the number, code, MD5 hash of the password, msgid, channel,
                    // phone number from DeviceUtils and the typed password, in this order.
                    HttpEntity entity = Encrypts.encryptWithABC(username, code, Md5Util.md5(pwd1), msgid, DeviceUtils.getChannel(getContext()), DeviceUtils.getPhoneNumber(getActivity()), pwd1);
                    HttpManger.getInstance().post("https://api.service.example/api/Applogin/registerbymobile", new HttpCallBackInterface() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject json = new JSONObject(Encrypts.decode(result));
                                final String error = json.getString("error");
                                // Only the exact string "0" is treated as success.
                                if (!OtherUtils.isEmpty(error) && error.equals("0")) {

                                    //更新用户名密码
                                    OtherUtils.setStringDate("Username", username);
                                    // The number and password hash are saved under "Username" and
                                    // "Userpwd" before login, so they persist even if the login
                                    // then fails.
                                    OtherUtils.setStringDate("Userpwd", Md5Util.md5(pwd1));
                                    //用本地账号登录
                                    HttpEntity entity = Encrypts.encryptWithABC(username, Md5Util.md5(pwd1), DeviceUtils.getChannel(getContext()), DeviceUtils.getDeviceInfo(getActivity()));
                                    // Logs in with the number as the name, plus the password hash,
                                    // channel and device info.
                                    HttpManger.getInstance().post("https://api.service.example/api/Applogin/login", new HttpCallBackInterface() {
                                        @Override
                                        public void onSuccess(String result) {
                                            try {
                                                JSONObject json = new JSONObject(Encrypts.decode(result));
                                                final String error = json.getString("error");
                                                if (!OtherUtils.isEmpty(error) && error.equals("0")) {

                                                    // 登录成功
                                                    JSONObject data = json.getJSONObject("data");
                                                    String memberid = data.getString("memberid");
                                                    String account = data.getString("account");
                                                    String phonenumber = data.getString("phonenumber");
                                                    String mobileregister = data.getString("mobileregister");
                                                    String usercoin = data.getString("usercoin");
                                                    String isbinding = data.getString("isbinding");
                                                    String head_face = data.getString("head_face");
                                                    // Shadows the captured username and holds the
                                                    // server's nickname, which setInfoUser receives
                                                    // last.
                                                    String username = data.getString("nickname");

                                                    App.setInfoUser(memberid, account, phonenumber, mobileregister, usercoin, isbinding, head_face, Md5Util.md5(pwd1), username);
                                                    OtherUtils.setStringDate("userdestroy", "0");
                                                    Log.e("RegisterAccountFragment", "登录成功");

                                                    // 保存用户名密码
                                                    IDUtils.setUserID(account, Md5Util.md5(pwd1));
                                                } else {
                                                    String msg = json.getString("msg");
                                                    ErrorUtils.Error(getContext(), msg);
                                                }
                                                // Dismissed after either branch, so the dialog
                                                // closes whether the login was accepted or refused.
                                                mDialog.dismiss(); //关闭加载框
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                mDialog.dismiss(); //关闭加载框
                                            }
                                            // MainActivity is started whatever the login outcome.
                                            Intent intent = new Intent(getContext(), MainActivity.class);
                                            getContext().startActivity(intent);
                                            try {
                                                // The catch absorbs an exception such as a null
                                                // static instance, so the navigation above still
                                                // stands.
                                                RegisterNewActivity.instances.finish();//关闭页面
                                                LoginActivity.instance.finish();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(String errorID) {
                                            // A network failure on login only closes the dialog.
                                            mDialog.dismiss(); //关闭加载框
                                        }
                                    }, entity);
                                } else {
                                    // Registration was refused: the server's msg is shown and no
                                    // login runs.
                                    String msg = json.getString("msg");
                                    ErrorUtils.Error(getContext(), msg);
                                    mDialog.dismiss(); //关闭加载框
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onFailure(String errorID) {
                            // A network failure on registration only closes the dialog.
                            mDialog.dismiss(); //关闭加载框
                        }

                    }, entity);
                }

            }
        });
    }

    /**
     * 发送短信
     */
    public void sendMsg(String phonenumber, final CountDownTimerUtils countDownTimerUtils) {
        // The request body holds the number followed by the fixed value "1".
        HttpEntity entity = Encrypts.encryptWithABC(phonenumber, "1");

        HttpManger.getInstance().post("https://api.service.example/sendmsg", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(Encrypts.decode(result));
                    final String error = json.getString("error");
                    // The timer starts only when error is "0" and msgid is non-empty, so a refused
                    // or empty reply leaves the code button clickable for another try.
                    if (!OtherUtils.isEmpty(error) && error.equals("0")) {

                        JSONObject data = json.getJSONObject("data");
                        String msgid = data.getString("msgid");
                        if (!OtherUtils.isEmpty(msgid)) {
                            countDownTimerUtils.start();
                            // Overwrites any earlier msgid, so the register request refers to the
                            // latest code sent.
                            OtherUtils.setStringDate(MSGID_SP, msgid);
                        }

                    } else {
                        String msg = json.getString("msg");
                        // A refused request shows the server's msg and does not start the
                        // countdown.
                        ErrorUtils.Error(getContext(), msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorID) {

            }
        }, entity);
    }


    /**
     * Inner class so that it can reach register_code_bt and the fragment's getActivity and
     * getResources.
     */
    class CountDownTimerUtils extends CountDownTimer {

        public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Updates stop once the fragment has no activity, because getResources then throws
            // IllegalStateException.
            if (getActivity() != null) {
                register_code_bt.setClickable(false);
                // Integer division truncates; for example, 42 500 ms left shows 42.
                register_code_bt.setText("重新获取(" + millisUntilFinished / 1000+ ")");
                register_code_bt.setTextColor(getResources().getColor(R.color.code_color2));
                // Together with setClickable(false), this keeps the button locked and restyled for
                // every tick.
                register_code_bt.setBackgroundResource(R.drawable.get_button_code2);
            }
        }

        @Override
        public void onFinish() {
            // Restores the original label, colour, background and clickability so that a new code
            // can be requested.
            if (getActivity() != null) {
                register_code_bt.setText("获取验证码");
                register_code_bt.setClickable(true);
                register_code_bt.setTextColor(getResources().getColor(R.color.code_color));
                register_code_bt.setBackgroundResource(R.drawable.get_button_code1);
            }
        }
    }

}
