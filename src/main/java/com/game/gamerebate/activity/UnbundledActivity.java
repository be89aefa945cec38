/*
 * Lets the logged-in user remove the phone number bound to the account by confirming an SMS code.
 * onCreate builds the views and a one-minute countdown in initView, then getData reads the phone,
 * member id and account name from App's user info and shows them. The code button asks the server
 * for an SMS and, on success, stores the returned msgid under MSGID_SP and starts the countdown.
 * The unbind button sends the member id, phone, typed code and that stored msgid. A successful
 * unbind marks the user as unbound and closes the screen.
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
import com.game.gamerebate.utils.OtherUtils;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**解绑手机
 *
 */
public class UnbundledActivity extends BaseActivity{
    /**
     * Both are copied from App's user info in getData and reused by the click handlers.
     */
    private String userId;
    private String phonenumber;

    private Button bt_unbundled;
    private TextView button_code;
    private EditText ed_unbundled_code;
    private TextView tv_user_name;
    private TextView tv_user_phone;

    CountDownTimerUtils countDownTimerUtils;
    /**
     * Preference key for the last SMS msgid. UnbundledActivity2 uses the same key string, so
     * either screen can read an id the other stored.
     */
    public static final String MSGID_SP = "msgid_sp";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContextView(R.layout.activity_unbundled_phone);
        initView();
        // Must follow initView, because getData writes into the text views found there.
        getData();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the countdown no longer updates button_code once the screen is
        // gone.
        countDownTimerUtils.cancel();
        super.onDestroy();
    }

    //获取用户的信息，手机号码，用户id
    private void getData() {
        phonenumber = App.getUserInfo().phonenumber;
        userId = App.getUserInfo().memberid;
        String userName=App.getUserInfo().userAccount;

        tv_user_name.setText("用户名:"+userName);
        // Masks the middle four digits, e.g. 13812345678 becomes 138****5678; the number needs at
        // least 11 characters or substring throws.
        tv_user_phone.setText(phonenumber.substring(0, 3) + "****" + phonenumber.substring(7, 11));
    }

    private void initView() {
        // 60 000 ms in total with a tick every 1 000 ms, so the button counts down once per second
        // for a minute.
        countDownTimerUtils = new CountDownTimerUtils(60 * 1000, 1000);
        tv_user_name= (TextView) findViewById(R.id.tv_user_name);
        tv_user_phone= (TextView) findViewById(R.id.tv_user_phone);
        ed_unbundled_code= (EditText) findViewById(R.id.ed_unbundled_code);
        button_code= (TextView) findViewById(R.id.button_code);
        bt_unbundled= (Button) findViewById(R.id.bt_unbundled);

        bt_unbundled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unbind(phonenumber, ed_unbundled_code.getText().toString());
            }
        });

        button_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An SMS is requested only for a non-empty number that OtherUtils.isMobileNum
                // accepts; otherwise a toast says which check failed.
                if (!OtherUtils.isEmpty(phonenumber)) {
                    if (OtherUtils.isMobileNum(phonenumber)) {
                        sendMsg(phonenumber, countDownTimerUtils);
                    } else {
                        Toast.makeText(UnbundledActivity.this, "输入的号码有误", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(UnbundledActivity.this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void unbind(String phonenumber, String code) {
        // Reads the msgid saved by the last successful sendMsg, which is sent together with the
        // typed code.
        String msgid = OtherUtils.getStringDate(MSGID_SP);
        HttpEntity entity = Encrypts.encryptWithABC(userId,phonenumber,code,msgid);
        HttpManger.getInstance().post("https://api.platform.example/unbindingmobile", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(Encrypts.decode(result));
                    String error = json.getString("error");
                    // Success is the decoded reply's error equal to "0". isBind is then set to "0"
                    // in the shared user info before the screen closes, and any other code shows
                    // msg through ErrorUtils.
                    if (!OtherUtils.isEmpty(error) && error.equals("0")) {
                        App.getUserInfo().setIsBind("0");
                        Toast.makeText(UnbundledActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        String msg = json.getString("msg");
                        ErrorUtils.Error(UnbundledActivity.this , msg);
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
        // Encrypts the number with a fixed second value "0" and posts it; the reply is decoded
        // before it is parsed.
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
                        // The countdown starts and the id is saved only when the reply carries a
                        // non-empty msgid, so a failed request leaves the button usable.
                        if (!OtherUtils.isEmpty(msgid)) {
                            countDownTimerUtils.start();
                            OtherUtils.setStringDate(MSGID_SP, msgid);
                        }
                    } else {
                        String msg = json.getString("msg");
                        ErrorUtils.Error(UnbundledActivity.this, msg);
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
     * Disables button_code while counting and shows the seconds left; onFinish restores its text,
     * colour, background and clickability.
     */
    class CountDownTimerUtils extends CountDownTimer {

        public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (UnbundledActivity.this.getApplication() != null) {
                button_code.setClickable(false);
                // Integer division shows whole seconds, e.g. 42 700 ms left displays 重新获取(42).
                button_code.setText("重新获取" + "(" + millisUntilFinished / 1000 + ")");
                button_code.setTextColor(getResources().getColor(R.color.code_color2));
                button_code.setBackgroundResource(R.drawable.get_button_code2);
            }
        }

        @Override
        public void onFinish() {
            if (UnbundledActivity.this.getApplication() != null) {
                button_code.setText("获取验证码");
                button_code.setClickable(true);
                button_code.setTextColor(getResources().getColor(R.color.code_color));
                button_code.setBackgroundResource(R.drawable.get_button_code1);
            }
        }
    }




}
