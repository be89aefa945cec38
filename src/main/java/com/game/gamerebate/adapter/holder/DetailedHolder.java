/*
 * Fills one gold-coin record row from an Invitation. It sets the time, the type and the add-type
 * text, then shows the golds value with a sign and colour chosen from the add type.
 */
package com.game.gamerebate.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.game.gamerebate.R;
import com.game.gamerebate.entity.Invitation;

/**
 *  详情
 */
public class DetailedHolder {
	
	private Context mContext;
	private Invitation info;
	TextView tv_time;
	TextView tv_name,tv_status,tv_num;
	
	public DetailedHolder(View view , Context context){
		this.mContext = context;
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_status = (TextView) view.findViewById(R.id.tv_status);
		tv_num = (TextView) view.findViewById(R.id.tv_num);
	}
	
	public void update(Invitation infos){
		this.info=infos;
		info(info);
	}
	
	
	private void info(Invitation infos){
		tv_time.setText(infos.getInvited_time());
		tv_name.setText(infos.getType());
		tv_status.setText(infos.getAdd_type());
		// Only an exact "增加" gives "+" in red_home. Every other value, null included, gives "-" in
		// blue_home. For example, golds "50" becomes "+50" or "-50".
		if ("增加".equals(infos.getAdd_type())) {
			tv_num.setText("+"+infos.getGolds());
			tv_num.setTextColor(mContext.getResources().getColor(R.color.red_home));
		}else{
			tv_num.setText("-"+infos.getGolds());
			tv_num.setTextColor(mContext.getResources().getColor(R.color.blue_home));
		}
		
	}
}
