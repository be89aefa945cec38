/*
 * Shows an account-name registration form, checks its inputs locally, and posts a registration
 * request. When the server answers with error "0", it posts a login request right away with the
 * same name and the MD5 hash of the password. The login reply fills the app-wide user data through
 * App.setInfoUser and IDUtils.setUserID, then MainActivity starts and the registration and login
 * activities finish. onCreateView builds the view, and initView must run after it (from
 * onActivityCreated) because it looks widgets up inside layout. The nested callbacks share
 * mDialog: it is created before the first request and dismissed by the callbacks when the requests
 * fail or finish.
 */
package com.game.gamerebate.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import org.json.JSONObject;

/**
 * 账号注册
 *
 */
public class RegisterAccountFragment extends Fragment {
    public static final String MSGID_SP = "msgid_sp";

    /**
     * Loading dialog shown while requests are pending; it is reassigned on each register click, so
     * the callbacks dismiss whichever dialog the latest click created.
     */
    private Dialog mDialog = null;
    /**
     * Cached root view, kept across onCreateView calls so the widgets and the text typed into them
     * survive when the fragment's view is recreated.
     */
    private View layout;
    private EditText register_username_et;
    private EditText register_pwd_et;
    private EditText register_pwd_et1;
    private Button register_register_bt;
    private TextView jjw_register_protocol_tv;
    private CheckBox checkBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only the first time; later calls reuse the same view tree.
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_account, container, false);
        }
        // A reused layout may still be attached to the previous container, and Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent != null) {
            parent.removeView(layout);
        }
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs here, after layout exists, and runs again on each activity creation, so
        // the widgets are looked up again and each listener is replaced rather than added twice.
        initView();
    }

    private void initView() {
        // 用户名
        register_username_et = (EditText) layout.findViewById(R.id.register_username_et);
        // 隐私协议
        checkBox = (CheckBox) layout.findViewById(R.id.jjw_register_checkbox);
        // 密码 1
        register_pwd_et = (EditText) layout.findViewById(R.id.register_pwd_et);
        // 密码 2
        register_pwd_et1 = (EditText) layout.findViewById(R.id.register_pwd_et1);
        // 协议内容
        jjw_register_protocol_tv = (TextView) layout.findViewById(R.id.jjw_register_protocol_tv);
        // 注册
        register_register_bt = (Button) layout.findViewById(R.id.register_register_bt);

        /**
         * 点击注册协议文字
         */
        jjw_register_protocol_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the protocol page in WebViewActivity, passing its address under the "url"
                // key that the activity reads from the extras.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://api.service.example/protocol");
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

        register_register_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields are read on each click, so the values sent are the ones current
                // when the button is tapped.
                String username = register_username_et.getText().toString();
                final String pwd1 = register_pwd_et.getText().toString();
                String pwd2 = register_pwd_et1.getText().toString();

                // Checks run in this order and only the first failing one is reported: agreement
                // box, name, first password, second password, then equality. For example, an empty
                // name with the box unticked shows only the agreement toast.
                if (!checkBox.isChecked()) {
                    Toast.makeText(getActivity(), "请先阅读注册协议", Toast.LENGTH_SHORT).show();
                } else if (OtherUtils.isEmpty(username)) {
                    Toast.makeText(getActivity(), "用户名不能为空!", Toast.LENGTH_SHORT).show();
                } else if (OtherUtils.isEmpty(pwd1)) {
                    Toast.makeText(getActivity(), "密码不能为空!", Toast.LENGTH_SHORT).show();
                } else if (OtherUtils.isEmpty(pwd2)) {
                    Toast.makeText(getActivity(), "密码不能为空!", Toast.LENGTH_SHORT).show();
                } else if (!pwd1.equals(pwd2)) {
                    // The two passwords are compared with exact String equality, so a trailing
                    // space in one field makes them differ.
                    Toast.makeText(getActivity(), "2次密码不一致", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is created before sending so that every callback below has one to
                    // dismiss.
                    mDialog = DialogUtils.QianDialog(getContext());
                    // The registration body carries, in this order, the channel, the name, the MD5
                    // hash of the password, the phone number from DeviceUtils and the password as
                    // typed.
                    HttpEntity entity = Encrypts.encryptWithABC(DeviceUtils.getChannel(getContext()), username, Md5Util.md5(pwd1), DeviceUtils.getPhoneNumber(getContext()), pwd1);
                    HttpManger.getInstance().post("https://api.service.example/api/Applogin/register", new HttpCallBackInterface() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // The reply is passed through Encrypts.decode before JSON parsing;
                                // a parse error or a missing "error" key lands in the catch below.
                                JSONObject json = new JSONObject(Encrypts.decode(result));
                                final String error = json.getString("error");
                                // Only the exact string "0" counts as success; any other value,
                                // such as "1", shows the server's msg instead.
                                if (!OtherUtils.isEmpty(error) && error.equals("0")) {
                                    // 注册成功
                                    // 用本地账号登录
                                    HttpEntity entity = Encrypts.encryptWithABC(username, Md5Util.md5(pwd1), DeviceUtils.getChannel(getContext()), DeviceUtils.getDeviceInfo(getActivity()));
                                    // Logs in with the same name and password hash, plus channel
                                    // and device info; username and pwd1 are captured from the
                                    // click handler, which is why pwd1 is final.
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
                                                    // This local username shadows the typed name and
                                                    // holds the server's nickname, which setInfoUser
                                                    // receives as its last argument.
                                                    String username = data.getString("nickname");

                                                    // The stored password is the MD5 hash, matching what
                                                    // the login request sent, not the typed text.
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
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                                mDialog.dismiss(); //关闭加载框
                                            }
                                            // MainActivity is started whatever the login outcome,
                                            // including after a caught parse error.
                                            Intent intent = new Intent(getContext(), MainActivity.class);
                                            getContext().startActivity(intent);
                                            try {
                                                // Finishes the registration and login screens
                                                // through their static instance fields; the catch
                                                // absorbs an exception such as either field being
                                                // null, so the new MainActivity is unaffected.
                                                RegisterNewActivity.instances.finish();//关闭页面
                                                LoginActivity.instance.finish();

                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(String errorID) {
                                            // A network failure on login only closes the dialog,
                                            // and the user stays on this screen.
                                            mDialog.dismiss(); //关闭加载框
                                        }
                                    }, entity);

                                } else {
                                    // Registration was refused: the server's msg is shown and no
                                    // login is attempted.
                                    String msg = json.getString("msg");
                                    ErrorUtils.Error(getContext(), msg);
                                    mDialog.dismiss(); //关闭加载框
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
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
}
