/*
 * Lists gift rows, each bound by a GameGiftHolder together with the single GameInfo given at
 * construction. The constructor copies the gifts into the base list, which sets the row count,
 * while getView reads the same positions from appList, the list as passed in.
 */
package com.game.gamerebate.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.game.gamerebate.R;
import com.game.gamerebate.adapter.holder.GameGiftHolder;
import com.game.gamerebate.entity.GameGift;
import com.game.gamerebate.entity.GameInfo;

import java.util.LinkedList;
import java.util.List;

public class GameGiftAdapter extends GameBaseAdapter<GameGift> {
    Context context;
    List<GameGift> appList;
    ListView lv1;
    GameInfo info;

    public GameGiftAdapter(Context context, List<GameGift> app_list,
                           ListView lv1, GameInfo infos) {
        this.context = context;
        this.appList = app_list;
        this.info = infos;
        this.lv1 = lv1;
        if (app_list != null) {
            this.setList(app_list);
        } else {
            new LinkedList<GameGift>();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameGiftHolder holder = null;
        // Only a fresh view is inflated and given a holder; a recycled view brings its holder in
        // its tag.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_gamegift,
                    null);
            holder = new GameGiftHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (GameGiftHolder) convertView.getTag();
        }
        if (null != holder) {
            holder.update(position, appList.get(position), info);
        }
        return convertView;
    }
}
