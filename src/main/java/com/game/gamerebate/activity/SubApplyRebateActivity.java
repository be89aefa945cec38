/*
 * Shows a rebate application form for one recharge and posts it to the rebate server. onCreate
 * reads the game name, ids, amount, date, sign and position from the launching Intent. initView
 * then binds the fields and has setData fill and lock the read-only ones. On submit, a reply with
 * error "0" saves position to shared preferences and closes the screen.
 */
package com.game.gamerebate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.application.App;
import com.game.gamerebate.utils.OtherUtils;
import com.game.gamerebate.utils.SharedPreferencesUtils;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import org.json.JSONObject;

public class SubApplyRebateActivity extends BaseActivity{

	EditText ed_tv_gamename;
	EditText ed_tv_charactername;
	EditText ed_tv_gameaccount;
	EditText ed_tv_pay_money;
	EditText ed_tv_pay_day;
	EditText ed_tv_pay_dada;
	EditText ed_tv_gameaqufu;
	Button bt_sub;

	/**
	 * Carried from the Intent only so it can be saved under the "position" key after a successful
	 * submit.
	 */
	String position;

	private String gamename;//游戏名称
	private String jjw_id;//返利网id
	private String pay_money;//充值金额
	private String pay_day;//充值时间
	private String player_id;//玩家id
	private String sign;//sign

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.sub_apply_rebate);
		setColumnText("返利申请");
		// Without an Intent the extras stay null, and setData, which initView runs next, needs
		// pay_money to parse as a number.
		if (!OtherUtils.isEmpty(getIntent())) {
			gamename=getIntent().getStringExtra("gamename");
			jjw_id = getIntent().getStringExtra("jjw_id");
			pay_money = getIntent().getStringExtra("pay_money");
			pay_day =getIntent().getStringExtra("pay_day");
			player_id = getIntent().getStringExtra("player_id");
			sign = getIntent().getStringExtra("sign");
			position= getIntent().getStringExtra("position");
		}
		initView();
	}

	private void initView() {
		ed_tv_gamename=(EditText) findViewById(R.id.ed_tv_gamename);
		ed_tv_charactername=(EditText) findViewById(R.id.ed_tv_charactername);
		ed_tv_gameaccount=(EditText) findViewById(R.id.ed_tv_gameaccount);
		ed_tv_pay_money=(EditText) findViewById(R.id.ed_tv_pay_money);
		ed_tv_pay_day=(EditText) findViewById(R.id.ed_tv_pay_day);
		ed_tv_pay_dada=(EditText) findViewById(R.id.ed_tv_pay_dada);
		ed_tv_gameaqufu=(EditText) findViewById(R.id.ed_tv_gameaqufu);

		bt_sub=(Button) findViewById(R.id.bt_sub);

		setData();
		bt_sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in this order and stop at the first empty field with a toast;
				// nothing is posted until all three fields hold text.
				if (OtherUtils.isEmpty(ed_tv_charactername.getText().toString())){
					Toast.makeText(SubApplyRebateActivity.this, "角色名称不能为空", Toast.LENGTH_SHORT).show();
				}else if (OtherUtils.isEmpty(ed_tv_gameaqufu.getText().toString())){
					Toast.makeText(SubApplyRebateActivity.this, "游戏区服不能为空", Toast.LENGTH_SHORT).show();
				}else if (OtherUtils.isEmpty(ed_tv_pay_dada.getText().toString())){
					Toast.makeText(SubApplyRebateActivity.this, "此项不能为空", Toast.LENGTH_SHORT).show();
				}else{
					// The trailing arguments alternate a field name and its value. Typed fields
					// are read at click time; the rest come from the Intent or the logged-in user.
					HttpManger.getInstance().post("https://www.rebate.example/Api.php/Home/User/apply", new HttpCallBackInterface() {

						@Override
						public void onSuccess(String result) {
							try {
								JSONObject object = new JSONObject(result);
								String error=object.getString("error");
								// Only the string "0" counts as success, and any other code shows
								// the server's msg. A reply that is not JSON or lacks these keys
								// lands in the catch and shows nothing.
								if ("0".equals(error)) {
									Toast.makeText(SubApplyRebateActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
									SharedPreferencesUtils.setStringDate("position",position);
									finish();
								}else{
									String msg=object.getString("msg");
									Toast.makeText(SubApplyRebateActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(String errorID) {

						}
					},"aString",jjw_id,"bString",gamename,"cString",ed_tv_charactername.getText().toString(),
							"dString", App.getUserInfo().getUserAccount(),"eString",pay_money,"fString",pay_day,"gString",player_id,
							"hString", App.getUserInfo().memberid,"iString",sign,"jString",ed_tv_pay_dada.getText().toString(),
							"kString",ed_tv_gameaqufu.getText().toString());
				}
			}
		});
	}


	/**
	 * Fills the game name, amount, date and account, and makes those fields non-focusable so they
	 * can't be edited.
	 */
	private void setData() {
		ed_tv_gamename.setFocusable(false);
		ed_tv_gamename.setFocusableInTouchMode(false);
		ed_tv_pay_money.setFocusable(false);
		ed_tv_pay_money.setFocusableInTouchMode(false);
		ed_tv_pay_day.setFocusable(false);
		ed_tv_pay_day.setFocusableInTouchMode(false);
		ed_tv_gamename.setText(gamename);
		// The amount arrives in hundredths and is shown in yuan, e.g. "1550" becomes 15.5 元; a
		// missing or non-numeric pay_money throws here.
		ed_tv_pay_money.setText(Float.valueOf(pay_money)/100 + " 元");
		ed_tv_pay_day.setText(pay_day);
		ed_tv_gameaccount.setText(App.getUserInfo().getUserAccount());
		ed_tv_gameaccount.setFocusable(false);
		ed_tv_gameaccount.setFocusableInTouchMode(false);
	}
}
