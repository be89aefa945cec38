/*
 * Lists games in item_gameinfo_newm rows bound by a GameInfoNewHolder, and opens
 * AppContentActivity when a row is tapped. The constructor copies the items into the base list,
 * which sets the row count, while getView binds from appList, the list as passed, at the same
 * position.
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

public class MineGameInfoAdapter extends GameBaseAdapter<GameInfo> {
    Context context;
    List<GameInfo> appList;
    ListView lv1;

    public MineGameInfoAdapter(final Context context, List<GameInfo> app_list, ListView lv1) {
        this.context = context;
        this.appList = app_list;
        this.lv1 = lv1;
        if (app_list != null) {
            this.setList(app_list);
        } else {
            new LinkedList<GameInfo>();
        }
        // The listener goes on lv1 only when OtherUtils.isEmpty reports it not empty.
        if (!OtherUtils.isEmpty(lv1)) {
            lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The item is read back through the ListView and cast to GameInfo; its game id
                    // is handed on under the "appId" key.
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
        // Only a new view is inflated and tagged with a holder; a recycled view returns that
        // holder from its tag.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_gameinfo_newm,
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
