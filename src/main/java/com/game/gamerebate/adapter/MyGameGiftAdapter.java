/*
 * Lists gift rows drawn from item_gamegift_me, each bound by a MyGameGiftHolder. lv1 is stored but
 * no listener is set on it. Rows are counted from the base list copy and bound from appList, the
 * list as passed.
 */
package com.game.gamerebate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.game.gamerebate.R;
import com.game.gamerebate.adapter.holder.MyGameGiftHolder;
import com.game.gamerebate.entity.GameGift;

import java.util.LinkedList;
import java.util.List;

public class MyGameGiftAdapter extends GameBaseAdapter<GameGift> {
    Context context;
    List<GameGift> appList;
    ListView lv1;

    public MyGameGiftAdapter(final Context context, List<GameGift> app_list,
                             ListView lv1) {
        this.context = context;
        this.appList = app_list;
        this.lv1 = lv1;
        if (app_list != null) {
            this.setList(app_list);
        } else {
            new LinkedList<GameGift>();
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGameGiftHolder holder = null;
        // Only a new view is inflated and tagged with a holder; a recycled one reuses its tag.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_gamegift_me,
                    null);
            holder = new MyGameGiftHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (MyGameGiftHolder) convertView.getTag();
        }
        if (null != holder) {
            holder.update(position, appList.get(position));
        }
        return convertView;
    }
}
