/*
 * Feeds a ListView with GameInfo rows drawn by UpdataGameInfoHolder and, when a list view is
 * supplied, makes a tap on a row open AppContentActivity with that game's id stored under "appId".
 * The constructor gives the list to the base adapter through setList and also keeps its own
 * reference. getView reads items by position from that reference, and each row view keeps its
 * holder in its tag so it can be reused.
 */
package com.game.gamerebate.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.game.gamerebate.R;
import com.game.gamerebate.activity.AppContentActivity;
import com.game.gamerebate.adapter.holder.UpdataGameInfoHolder;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.OtherUtils;

import java.util.LinkedList;
import java.util.List;

public class UpdataGameInfoAdapter extends GameBaseAdapter<GameInfo> {

	Context context;
	List<GameInfo> appList;
	ListView lv1;
	public UpdataGameInfoAdapter(Context mContext, List<GameInfo> appsList,ListView lv) {
		super();
		this.context = mContext;
		this.appList = appsList;
		this.lv1=lv;
		if(appList!=null){
			setList(appsList);
		}else{
			new LinkedList<GameInfo>();
		}
		// The tap listener is installed only when OtherUtils.isEmpty does not report the list view
		// as empty, so without a list view, taps on rows do nothing here.
		if(!OtherUtils.isEmpty(lv1)){
			lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 屏幕跳转到详情界面
					GameInfo appInfo= (GameInfo) parent.getItemAtPosition(position);
					Intent intent=new Intent(context,AppContentActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("appId", appInfo.getGame_id());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}
		  
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		UpdataGameInfoHolder holder = null;
		// A recycled view already carries its holder in the tag, so only a new view is inflated
		// and given a fresh holder.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_gameinfo_updata,null);
			holder = new UpdataGameInfoHolder(convertView,context);
			convertView.setTag(holder);
		} else {
			holder = (UpdataGameInfoHolder) convertView.getTag();
		}
		if (holder != null) {
			holder.update(position, appList.get(position));
		}
		return convertView;

	}
	
}
