/*
 * Lets the user edit their nickname. onCreate reads UserName and UserId from the intent, and
 * initView fills the EditText with the current name and attaches a length filter. The button sends
 * the id and new name, packed by Encrypts.encryptWithABC, to an update endpoint. When the
 * response, decoded with Encrypts.decode, has error "0", the new name is stored in App's user info
 * and the screen closes; any other result leaves it open with no message.
 */
package com.game.gamerebate.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.application.App;
import com.game.gamerebate.utils.Encrypts;
import com.game.gamerebate.utils.OtherUtils;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdataNameActivity extends BaseActivity {

	String name;
	String userId;
	EditText edName;
	Button updata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_updata);
		setColumnText("修改信息");
		if (getIntent() != null) {
			name = getIntent().getStringExtra("UserName");
			userId = getIntent().getStringExtra("UserId");
		}
		initView();
	}

	private void initView() {
		edName = (EditText) findViewById(R.id.et_set_name);
		updata = (Button) findViewById(R.id.updata);
		InputFilter[] filters = { new AdnNameLengthFilter() };
		edName.setFilters(filters);
		edName.setText(name);
		// Places the cursor after the pre-filled name.
		edName.setSelection(edName.getText().length());
		updata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty name only shows a toast; no request is sent.
				if (OtherUtils.isEmpty(edName.getText().toString())) {
					Toast.makeText(UpdataNameActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
				}else{
					HttpEntity entity = Encrypts.encryptWithABC(userId, edName.getText().toString());
					HttpManger.getInstance().post("https://api.playsite.example/api/User/update_nickname", new HttpCallBackInterface() {
						
						@Override
						public void onSuccess(String result) {
							try {
								// JSON parsing happens after decoding; a JSONException is only
								// printed and the screen stays open.
								String error = new JSONObject(Encrypts.decode(result)).getString("error");
								if ("0".equals(error)) {
									App.getUserInfo().setUsername(edName.getText().toString());
									finish();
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
			}
		});
	}
	/**
	 * Caps the name at 12 characters, or 6 when the existing text or the inserted text contains a
	 * character in the range U+4E00 to U+9FA5; nMax is recomputed on every call.
	 */
	public static class AdnNameLengthFilter implements InputFilter { 
        private int nMax; 
 
        @Override
        public CharSequence filter(CharSequence source, int start, int end, 
                Spanned dest, int dstart, int dend) { 
             if (!isChinese(dest.toString()) && !isChinese(source.toString())) { 
             nMax = 12;  
             } 
             else { 
             nMax = 6;  
             } 
             // Room left once the replaced span is removed; e.g. 10 Latin chars, no selection,
             // typing "xyz": keep = 12 - (10 - 0) = 2, so only "xy" is inserted.
             int keep = nMax - (dest.length() - (dend - dstart)); 
             if (keep <= 0) { 
                return ""; 
             } else if (keep >= end - start) { 
                // Returning null tells the EditText to accept the input unchanged.
                return null; 
             } else { 
                 return source.subSequence(start, start + keep); 
             } 
        } 
         /**
          * True as soon as one character in the range is found anywhere in str.
          */
         public static boolean isChinese(String str) { 
              
                String regEx = "[\u4e00-\u9fa5]"; 
                Pattern p = Pattern.compile(regEx); 
                Matcher m = p.matcher(str); 
                if (m.find()) 
                return true; 
              else 
              return false; 
          } 
    } 
}
