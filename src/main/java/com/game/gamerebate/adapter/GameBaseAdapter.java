/*
 * Keeps rows in a LinkedList that stays null, giving zero rows, until setList or setListChange
 * fills it; each change calls notifyDataSetChanged to redraw.
 */
package com.game.gamerebate.adapter;

import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

public abstract class GameBaseAdapter<T> extends BaseAdapter {
	protected LinkedList<T> list;

	public LinkedList<T> getList() {
		return list;
	}

	/**
	 * Needs an existing list; index 0 puts the item first.
	 */
	public void addinfo(T info){
		list.add(0, info);
		notifyDataSetChanged();
	}

	/**
	 * Adopts infos itself, which must be a LinkedList; null keeps the old list.
	 */
	public void setListChange(List<T> infos) {
		if (infos != null) {
			this.list = (LinkedList<T>) infos;
		}
		notifyDataSetChanged();
	}

	/**
	 * 添加项
	 *
	 * @param infos
	 *            需要添加的项集
	 */
	public void setList(List<T> infos) {
		if (list == null) {
			list = new LinkedList<T>();
		}
		list.addAll(infos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return getList() == null ? 0 : list.size();
	}

	@Override
	public T getItem(int poistion) {
		return list.get(poistion);
	}

	@Override
	public long getItemId(int poistion) {
		return poistion;
	}

}
