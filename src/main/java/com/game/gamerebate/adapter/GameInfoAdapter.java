/*
 * Lists games with a GameInfoHolder per row and opens a game's detail screen when its row is
 * tapped. Items are copied into the base list for the row count, while getView binds from appList,
 * the list passed to the constructor, so both are read by the same position.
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
import com.game.gamerebate.adapter.holder.GameInfoHolder;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.OtherUtils;

import java.util.LinkedList;
import java.util.List;

public class GameInfoAdapter extends GameBaseAdapter<GameInfo> {
    Context context;
    List<GameInfo> appList;
    ListView lv1;
    public GameInfoAdapter(final Context context, List<GameInfo> app_list, ListView lv1) {
        this.context = context;
        this.appList = app_list;
        if (app_list != null) {
            this.setList(app_list);
        } else {
            new LinkedList<GameInfo>();
        }
        // The tap listener is set on lv1 only when OtherUtils.isEmpty reports it not empty.
        if (!OtherUtils.isEmpty(lv1)) {
            lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The item comes back through the ListView's own adapter, cast to GameInfo;
                    // its game id travels to AppContentActivity under the "appId" key.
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
        GameInfoHolder holder = null;
        // Recycled views reuse the holder saved in their tag.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_gameinfo,
                    null);
            holder = new GameInfoHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (GameInfoHolder) convertView.getTag();
        }
        if (null != holder) {
            holder.update(position, appList.get(position));
        }
        return convertView;
    }
}
