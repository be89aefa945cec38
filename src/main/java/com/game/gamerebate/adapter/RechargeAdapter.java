/*
 * Lists Invitation rows drawn from recharge_item and bound by a RechargeHolder. The base list copy
 * sets the row count, while the holder gets the whole constructor list, appList, with the
 * position.
 */
package com.game.gamerebate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.game.gamerebate.R;
import com.game.gamerebate.adapter.holder.RechargeHolder;
import com.game.gamerebate.entity.Invitation;

import java.util.LinkedList;
import java.util.List;

public class RechargeAdapter extends GameBaseAdapter<Invitation> {
	Context context;
	List<Invitation> appList;
	LinearLayout tag_all;

	public RechargeAdapter(final Context context, List<Invitation> app_list) {
		this.context = context;
		this.appList = app_list;
		if (app_list != null) {
			this.setList(app_list);
		} else {
			new LinkedList<Invitation>();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RechargeHolder holder = null;
		// A recycled view reuses the holder from its tag.
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.recharge_item,
					null);
			holder = new RechargeHolder(convertView, context);
			convertView.setTag(holder);
		} else {
			holder = (RechargeHolder) convertView.getTag();
		}
		if (null != holder) {
			// Items added later through setList or addinfo reach the base list only, not appList.
			holder.update(position, appList);
		}
		return convertView;
	}
}
