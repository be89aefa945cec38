/*
 * A base for adapters that keep their items in a LinkedList. The list stays null until the first
 * setList call, and getCount reports 0 until then. addinfo puts an item at the front and refreshes
 * the view, and getItem reads the list by position. Subclasses supply getView.
 */
package com.game.gamerebate.adapter;

import android.widget.BaseAdapter;

import com.game.gamerebate.entity.GameInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public abstract class GameAllBaseAdapter<T> extends BaseAdapter {
	protected LinkedList<T> list;

	public LinkedList<T> getList() {
		return list;
	}
	/**
	 * Needs setList to have been called first, because list is null until then.
	 */
	public void addinfo(T info) {
		list.add(0, info);
		this.notifyDataSetChanged();
	}

	/**
	 * Appends to the list instead of replacing it, creating it on the first call. The cast makes
	 * each inner List<GameInfo> one element of type T.
	 */
	public void setList(ArrayList<List<GameInfo>> lists) {
		if (list == null) list = new LinkedList<T>();
		list.addAll((Collection<? extends T>) lists);
		this.notifyDataSetChanged();
	}

	@Override public int getCount() {

		return getList() == null ? 0 : list.size();
	}

	@Override public T getItem(int poistion) {
		return list.get(poistion);
	}

	@Override public long getItemId(int poistion) {
		return poistion;
	}
}
