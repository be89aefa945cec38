/*
 * Lists Invitation records in a ListView using invitation_item rows. The constructor gives the
 * list to the base adapter through setList and also keeps its own reference. getView reuses the
 * holder stored in each view's tag and passes it the position together with that whole list.
 */
package com.game.gamerebate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.game.gamerebate.R;
import com.game.gamerebate.adapter.holder.invitationHolder;
import com.game.gamerebate.entity.Invitation;

import java.util.LinkedList;
import java.util.List;

public class invitationAdapter extends GameBaseAdapter<Invitation> {

	Context context;
	List<Invitation> appList;
	LinearLayout tag_all;
	public invitationAdapter(Context mContext, List<Invitation> appsList) {
		super();
		this.context = mContext;
		this.appList = appsList;
		if(appList!=null){
			setList(appsList);
		}else{
			new LinkedList<Invitation>();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		invitationHolder holder = null;
		// Only a new view is inflated. A recycled one already carries its holder in the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.invitation_item,null);
			holder = new invitationHolder(convertView,context);
			convertView.setTag(holder);
		} else {
			holder = (invitationHolder) convertView.getTag();
		}
		if (holder != null) {
			holder.update(position, appList);
		}
		return convertView;

	}
}
