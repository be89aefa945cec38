/*
 * Removes the phone binding from an account by SMS code, sending along a new name typed by the
 * user. initView masks the stored phone, builds a one-minute countdown and wires two buttons. One
 * button requests an SMS for the stored number. The other sends the member id, phone, typed code,
 * stored msgid and typed name. On success the user info drops its phone and binding flags, IDUtils
 * stores the new name with the current password and deletes the phone's entry, and the screen
 * closes.
 */
package com.game.gamerebate.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.application.App;
import com.game.gamerebate.utils.Encrypts;
import com.game.gamerebate.utils.ErrorUtils;
import com.game.gamerebate.utils.IDUtils;
import com.game.gamerebate.utils.OtherUtils;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**解绑手机
 *
 */
public class UnbundledActivity2 extends BaseActivity{

    private Button bt_unbundle;
    private TextView button_code;
    private EditText et_get_code;
    private EditText et_set_newname;

    private TextView ed_tv_phone;

    /**
     * Created in initView and cancelled in onDestroy; sendMsg starts it only after a non-empty
     * msgid arrives.
     */
    private CountDownTimerUtils countDownTimerUtils;
    /**
     * Same key string as UnbundledActivity.MSGID_SP, so a msgid saved on either screen is read by
     * both.
     */
    public static final String MSGID_SP = "msgid_sp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContextView(R.layout.activity_unbundled_phone2);
        initView();
    }

    @Override
    protected void onDestroy() {
        countDownTimerUtils.cancel();
        super.onDestroy();
    }

    private void initView() {
        countDownTimerUtils = new CountDownTimerUtils(60 * 1000, 1000);
        ed_tv_phone=(TextView) findViewById(R.id.ed_tv_phone);
        // Masks the middle four digits, e.g. 13812345678 becomes 138****5678; the stored number
        // needs at least 11 characters or substring throws.
        ed_tv_phone.setText(App.getUserInfo().getPhonenumber().substring(0, 3) + "****" + App.getUserInfo().getPhonenumber().substring(7, 11));
        et_get_code=(EditText) findViewById(R.id.et_get_code);
        et_set_newname=(EditText) findViewById(R.id.et_set_newname);
        button_code = (TextView) findViewById(R.id.bt_get_code);

        button_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Sends the number held in App's user info, read at click time, with no local
                    // check.
                    sendMsg(App.getUserInfo().getPhonenumber(), countDownTimerUtils);
            }
        });

        bt_unbundle=(Button) findViewById(R.id.bt_unbundle);
        bt_unbundle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String code=et_get_code.getText().toString();
                String username=et_set_newname.getText().toString();
                // The code and name are sent exactly as typed; empty fields are not checked here.
                unbind(App.getUserInfo().getPhonenumber(),code,username);
            }
        });
    }

    private void unbind(final String phonenumber, String code, final String username) {
        // Reads the msgid stored by the last successful sendMsg under the shared key.
        String msgid = OtherUtils.getStringDate(MSGID_SP);
        HttpEntity entity = Encrypts.encryptWithABC(App.getUserInfo().memberid,phonenumber,code,msgid,username);
        HttpManger.getInstance().post("https://api.platform.example/unbindingmobilebyaccount", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(Encrypts.decode(result));
                    String error = json.getString("error");
                    // Only error "0" counts as success; any other code shows the server's msg
                    // through ErrorUtils, and a JSON error is caught and only printed.
                    if (!OtherUtils.isEmpty(error) && error.equals("0")) {
                        Toast.makeText(UnbundledActivity2.this, "解绑成功", Toast.LENGTH_SHORT).show();
                        // Clears the phone and sets both mobileregister and isBind to "0" in the
                        // shared user info before the local ID records change.
                        App.getUserInfo().setPhonenumber("");
                        App.getUserInfo().setMobileregister("0");
                        App.getUserInfo().setIsBind("0");
                        // Saves the new name with the current password first, then deletes the
                        // entry for the old phone.
                        IDUtils.setUserID(username, App.getUserInfo().password);
                        IDUtils.deleteID(phonenumber);
                        finish();
                    } else {
                        String msg = json.getString("msg");
                        ErrorUtils.Error(UnbundledActivity2.this , msg);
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



    //发送验证码
    public void sendMsg(String phonenumber, final CountDownTimerUtils countDownTimerUtils) {
        // Encrypts the number with a fixed second value "0"; the reply is decoded before it is
        // parsed.
        HttpEntity entity = Encrypts.encryptWithABC(phonenumber, "0");
        HttpManger.getInstance().post("https://api.platform.example/sendmsg", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(Encrypts.decode(result));
                    String error = json.getString("error");
                    if (!OtherUtils.isEmpty(error) && error.equals("0")) {
                        JSONObject jsonObject = json.getJSONObject("data");
                        String msgid = jsonObject.getString("msgid");
                        if (!OtherUtils.isEmpty(msgid)) {
                            // The countdown starts and the id is saved only for a non-empty msgid,
                            // so a rejected request leaves the button clickable.
                            countDownTimerUtils.start();
                            OtherUtils.setStringDate(MSGID_SP, msgid);
                        }
                    } else {
                        String msg = json.getString("msg");
                        ErrorUtils.Error(UnbundledActivity2.this, msg);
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
     * Locks button_code while counting and shows the seconds left; onFinish restores its text,
     * colour, background and clickability.
     */
    class CountDownTimerUtils extends CountDownTimer {

        public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (UnbundledActivity2.this.getApplication() != null) {
                button_code.setClickable(false);
                // Integer division shows whole seconds, e.g. 42 700 ms left displays 重新获取(42).
                button_code.setText("重新获取" + "(" + millisUntilFinished / 1000 + ")");
                button_code.setTextColor(getResources().getColor(R.color.code_color2));
                button_code.setBackgroundResource(R.drawable.get_button_code2);
            }
        }

        @Override
        public void onFinish() {
            if (UnbundledActivity2.this.getApplication() != null) {
                button_code.setText("获取验证码");
                button_code.setClickable(true);
                button_code.setTextColor(getResources().getColor(R.color.code_color));
                button_code.setBackgroundResource(R.drawable.get_button_code1);
            }
        }
    }




}
