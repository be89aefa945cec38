/*
 * Lists rebate applications, each row drawn from item_gamerebate and bound by a GameRebateHolder.
 * Items are copied into the base list for the row count, while getView binds appList, the list
 * given to the constructor. No tap handling is set here.
 */
package com.game.gamerebate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.game.gamerebate.R;
import com.game.gamerebate.adapter.holder.GameRebateHolder;
import com.game.gamerebate.entity.ApplyRebate;

import java.util.LinkedList;
import java.util.List;

public class GameRebateAdapter extends GameBaseAdapter<ApplyRebate> {
    Context context;
    List<ApplyRebate> appList;

    public GameRebateAdapter(final Context context, List<ApplyRebate> app_list) {
        this.context = context;
        this.appList = app_list;
        if (app_list != null) {
            this.setList(app_list);
        } else {
            new LinkedList<ApplyRebate>();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameRebateHolder holder = null;
        // New views get a holder in their tag; recycled ones reuse it.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_gamerebate,
                    null);
            holder = new GameRebateHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (GameRebateHolder) convertView.getTag();
        }
        if (null != holder) {
            holder.update(position, appList.get(position));
        }
        return convertView;
    }
}
