/*
 * Fills a grid with GameInfo entries, each bound by a DownGridViewHolder that is kept in the
 * cell's tag and reused when the cell is recycled. Count, items and ids come straight from the
 * list, with the position as the id. The three-argument constructor also records the
 * DownloadActivity, which holder.update receives. The two-argument constructor leaves activity
 * null, so holders then get null.
 */
package com.game.gamerebate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.game.gamerebate.R;
import com.game.gamerebate.activity.DownloadActivity;
import com.game.gamerebate.adapter.holder.DownGridViewHolder;
import com.game.gamerebate.application.App;
import com.game.gamerebate.entity.GameInfo;

import java.util.List;

/**
 * gridview 数据适配器
 */
public class DownGridViewAdapter extends BaseAdapter {
	List<GameInfo> lists;

	Context context;
	
	DownloadActivity activity;
	
	/**
	 * Both constructors keep the caller's list by reference, so changes made to it show up after
	 * notifyDataSetChanged.
	 */
	public DownGridViewAdapter(Context _context, List<GameInfo> _list,DownloadActivity activity) {
		lists = _list;
		context = _context;
		this.activity=activity;
	}
	public DownGridViewAdapter(Context _context, List<GameInfo> _list) {
		lists = _list;
		context = _context;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LinearLayout layout=new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(App.mWidth,FrameLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        
		DownGridViewHolder holder = null;
		// Inflates gridview_down_item2 and creates its holder only when no recycled view is
		// offered.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_down_item2, null);
			holder = new DownGridViewHolder(context, convertView);
			convertView.setTag(holder);
		} else {
			holder = (DownGridViewHolder) convertView.getTag();
		}
		
		// activity is null when the two-argument constructor was used.
		if (holder != null) holder.update(lists.get(position),position,activity);
		
		return convertView;
	}

}
