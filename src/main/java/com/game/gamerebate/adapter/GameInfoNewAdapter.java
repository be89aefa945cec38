/*
 * Lists games with the item_gameinfo_new row layout bound by a GameInfoNewHolder, and opens
 * AppContentActivity for a tapped row. The constructor copies the items into the base list, which
 * decides the row count, and getView binds from appList, the list as passed, by the same position.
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
import com.game.gamerebate.adapter.holder.GameInfoNewHolder;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.OtherUtils;

import java.util.LinkedList;
import java.util.List;

public class GameInfoNewAdapter extends GameBaseAdapter<GameInfo> {
    Context context;
    List<GameInfo> appList;
    ListView lv1;

    public GameInfoNewAdapter(final Context context, List<GameInfo> app_list, ListView lv1) {
        this.context = context;
        this.appList = app_list;
        this.lv1 = lv1;
        if (app_list != null) {
            this.setList(app_list);
        } else {
            new LinkedList<GameInfo>();
        }
        // No listener is set when OtherUtils.isEmpty reports lv1 empty, so taps then do nothing
        // here.
        if (!OtherUtils.isEmpty(lv1)) {
            lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The tapped item is fetched through the ListView and cast to GameInfo; only
                    // its game id is sent, keyed "appId".
                    GameInfo info = (GameInfo) adapterView.getItemAtPosition(position);
                    Intent intent = new Intent(context, AppContentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("appId", info.getGame_id());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameInfoNewHolder holder = null;
        // A fresh view gets a holder stored in its tag; a recycled view hands that holder back.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_gameinfo_new,
                    null);
            holder = new GameInfoNewHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (GameInfoNewHolder) convertView.getTag();
        }
        if (null != holder) {
            holder.update(position, appList.get(position));
        }
        return convertView;
    }
}
