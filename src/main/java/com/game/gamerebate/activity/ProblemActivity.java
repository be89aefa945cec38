/*
 * Shows a fixed FAQ page of seven title and answer pairs. getData fetches the entries once when
 * the screen is created, collects them into a list and hands it to setData, which fills the seven
 * pairs in server order. Each title is clickable and toggles whether its answer is shown.
 */
package com.game.gamerebate.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.game.gamerebate.R;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.view.LoadDataErrorLayout;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProblemActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_title1,tv_title2,tv_title3,tv_title4,tv_title5,tv_title6,tv_title7,
	tv_content1,tv_content2,tv_content3,tv_content4,tv_content5,tv_content6,tv_content7;
	private LoadDataErrorLayout errorLayout;
	/**
	 * Collects FAQ entries in server order; getData only appends, and it runs once from onCreate.
	 */
	List<GameInfo> gameInfos = new ArrayList<GameInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContextView(R.layout.activity_problem);
		setColumnText(R.string.problem);
		initView();
		getData();
	}
	private void getData() {
		// Failures are ignored, so the loading layout stays up.
		HttpManger.getInstance().getUrl("https://www.faq.example/Api.php/Home/System/introduction", new HttpCallBackInterface() {
			@Override
			public void onFailure(String errorID) {
			}
			
			@Override
			public void onSuccess(String result) {
				try {
					// Parsed directly as JSON with no decoding step; error code 0 means success.
					JSONObject objects=new JSONObject(result);
					int code=objects.getInt("error");
					if(code==0){
					    // The loading layout is hidden only on code 0; any other code or a parse
					    // error leaves it showing.
					    errorLayout.hideLoadLayout();
					    JSONArray array=objects.getJSONArray("data");
					    for (int i = 0; i < array.length(); i++) {
							JSONObject object=array.getJSONObject(i);
							GameInfo gameInfo =new GameInfo();
							gameInfo.setTitle(object.getString("title"));
							
							gameInfo.setContent(object.getString("content"));
							gameInfos.add(gameInfo);
						}
					    setData(gameInfos);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}
	/**
	 * Entry i fills pair i+1 and entries past the seventh are ignored. With fewer than seven, get
	 * throws partway through and the catch in onSuccess absorbs it. For example, five entries set
	 * titles 1 to 5 and no answers.
	 */
	private void setData(List<GameInfo> gameInfos) {
		tv_title1.setText(gameInfos.get(0).getTitle());
		tv_title2.setText(gameInfos.get(1).getTitle());
		tv_title3.setText(gameInfos.get(2).getTitle());
		tv_title4.setText(gameInfos.get(3).getTitle());
		tv_title5.setText(gameInfos.get(4).getTitle());
		tv_title6.setText(gameInfos.get(5).getTitle());
		tv_title7.setText(gameInfos.get(6).getTitle());
		tv_content1.setText(gameInfos.get(0).getContent());
		tv_content2.setText(gameInfos.get(1).getContent());
		tv_content3.setText(gameInfos.get(2).getContent());
		tv_content4.setText(gameInfos.get(3).getContent());
		tv_content5.setText(gameInfos.get(4).getContent());
		tv_content6.setText(gameInfos.get(5).getContent());
		tv_content7.setText(gameInfos.get(6).getContent());
	}
	/**
	 * Must run before getData's callback reaches setData, which writes into these views.
	 */
	private void initView() {
		errorLayout = (LoadDataErrorLayout) findViewById(R.id.load_data_error_layout);
		tv_title1 = (TextView)findViewById(R.id.tv_title1);
		tv_content1 = (TextView)findViewById(R.id.tv_content1);
		tv_title2 = (TextView)findViewById(R.id.tv_title2);
		tv_content2 = (TextView)findViewById(R.id.tv_content2);
		tv_title3 = (TextView)findViewById(R.id.tv_title3);
		tv_content3 = (TextView)findViewById(R.id.tv_content3);
		tv_title4 = (TextView)findViewById(R.id.tv_title4);
		tv_content4 = (TextView)findViewById(R.id.tv_content4);
		tv_title5 = (TextView)findViewById(R.id.tv_title5);
		tv_content5 = (TextView)findViewById(R.id.tv_content5);
		tv_title6 = (TextView)findViewById(R.id.tv_title6);
		tv_content6 = (TextView)findViewById(R.id.tv_content6);
		tv_title7 = (TextView)findViewById(R.id.tv_title7);
		tv_content7 = (TextView)findViewById(R.id.tv_content7);
		tv_title1.setOnClickListener(this);
		tv_title2.setOnClickListener(this);
		tv_title3.setOnClickListener(this);
		tv_title4.setOnClickListener(this);
		tv_title5.setOnClickListener(this);
		tv_title6.setOnClickListener(this);
		tv_title7.setOnClickListener(this);
	}
	/**
	 * Each title toggles its own answer. A GONE answer becomes VISIBLE, and any other state
	 * becomes GONE.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title1:
			if(tv_content1.getVisibility()==View.GONE)
			{
				tv_content1.setVisibility(View.VISIBLE);
			}else{
				tv_content1.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_title2:
			if(tv_content2.getVisibility()==View.GONE)
			{
				tv_content2.setVisibility(View.VISIBLE);
			}else{
				tv_content2.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_title3:
			if(tv_content3.getVisibility()==View.GONE)
			{
				tv_content3.setVisibility(View.VISIBLE);
			}else{
				tv_content3.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_title4:
			if(tv_content4.getVisibility()==View.GONE)
			{
				tv_content4.setVisibility(View.VISIBLE);
			}else{
				tv_content4.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_title5:
			if(tv_content5.getVisibility()==View.GONE)
			{
				tv_content5.setVisibility(View.VISIBLE);
			}else{
				tv_content5.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_title6:
			if(tv_content6.getVisibility()==View.GONE)
			{
				tv_content6.setVisibility(View.VISIBLE);
			}else{
				tv_content6.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_title7:
			if(tv_content7.getVisibility()==View.GONE)
			{
				tv_content7.setVisibility(View.VISIBLE);
			}else{
				tv_content7.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}

}
