/*
 * Fills a grid with GameStyle entries. Count and items come straight from infoLists, and the item
 * id is the position. Each cell is a gridview_mine view whose CategoryHolder is stored in the
 * view's tag and reused when the cell is recycled. Binding passes the holder the position, the
 * whole list, the entry and the cell view.
 */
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

	private List<GameStyle> infoLists;

	private Context context;
	public CategoryAdapter(Context context, List<GameStyle> infoLists) {
		this.context = context;
		this.infoLists = infoLists;
	}

	@Override
	public int getCount() {
		// infoLists must not be null: every count and lookup goes to it directly.
		return infoLists.size();
	}

	@Override
	public GameStyle getItem(int position) {
		return infoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final GameStyle info = infoLists.get(position);
		CategoryHolder holder = null;
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.gridview_mine, null);

			// A new cell gets a new holder in its tag; recycled cells reuse that holder rather
			// than looking up their child views again.
			holder = new CategoryHolder(convertView, context);
			convertView.setTag(holder);
		} else {
			holder = (CategoryHolder) convertView.getTag();
		}
		if (holder != null) holder.update(position, infoLists, info,
				convertView);
		return convertView;
	}

}
