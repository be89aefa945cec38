/*
 * Lists games in item_fragment_open rows bound by an OpenHolder. The holder receives the base list
 * itself with the position, so items added later through setList or addinfo reach it.
 */
package com.game.gamerebate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.game.gamerebate.R;
import com.game.gamerebate.adapter.holder.OpenHolder;
import com.game.gamerebate.entity.GameInfo;

import java.util.LinkedList;
import java.util.List;

public class OpenAdapter extends GameBaseAdapter<GameInfo> {
	Context context;
	List<GameInfo> appList;
	LinearLayout tag_all;

	public OpenAdapter(final Context context, List<GameInfo> app_list) {
		this.context = context;
		this.appList = app_list;
		if (app_list != null) {
			this.setList(app_list);
		} else {
			new LinkedList<GameInfo>();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OpenHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.item_fragment_open,
					null);
			holder = new OpenHolder(convertView, context);
			convertView.setTag(holder);
		} else {
			holder = (OpenHolder) convertView.getTag();
		}
		if (null != holder) {
			// The whole base list goes with the position, so the holder has to look up the row's
			// entry itself.
			holder.update(position, list);
		}
		return convertView;
	}
}
