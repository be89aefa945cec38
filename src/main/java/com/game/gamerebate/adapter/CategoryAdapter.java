package com.game.gamerebate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.game.gamerebate.R;
import com.game.gamerebate.adapter.holder.CategoryHolder;
import com.game.gamerebate.entity.GameStyle;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private List<GameStyle> InfoLists;

	private Context context;
	public CategoryAdapter(Context context, List<GameStyle> InfoLists) {
		this.context = context;
		this.InfoLists = InfoLists;
	}

	@Override
	public int getCount() {
		return InfoLists.size();
	}

	@Override
	public GameStyle getItem(int position) {
		return InfoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final GameStyle info = InfoLists.get(position);
		CategoryHolder holder = null;
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.gridview_mine, null);

			holder = new CategoryHolder(convertView, context);
			convertView.setTag(holder);
		} else {
			holder = (CategoryHolder) convertView.getTag();
		}
		if (holder != null) holder.update(position, InfoLists, info,
				convertView);
		return convertView;
	}

}
