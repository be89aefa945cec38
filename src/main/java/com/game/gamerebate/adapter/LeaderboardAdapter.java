/*
 * Shows leaderboard rows, each drawn from item_leader_board and bound by a LeaderboardHolder that
 * receives the row's position along with its game. Tapping a row opens AppContentActivity for that
 * game. The row count comes from the base list copy made in the constructor, while getView reads
 * appList, the list as passed.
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
import com.game.gamerebate.adapter.holder.LeaderboardHolder;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.OtherUtils;

import java.util.LinkedList;
import java.util.List;

public class LeaderboardAdapter extends GameBaseAdapter<GameInfo> {
    Context context;
    List<GameInfo> appList;
    ListView lv1;

    public LeaderboardAdapter(final Context context, List<GameInfo> app_list,
                              ListView lv1) {
        this.context = context;
        this.appList = app_list;
        this.lv1 = lv1;
        if (app_list != null) {
            this.setList(app_list);
        } else {
            new LinkedList<GameInfo>();
        }
        // The tap listener is registered only if OtherUtils.isEmpty says lv1 is not empty.
        if (!OtherUtils.isEmpty(lv1)) {
            lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The row's item comes from the ListView and is cast to GameInfo; its game id
                    // goes to the detail screen under "appId".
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
        LeaderboardHolder holder = null;
        // Inflate and attach a holder only for a new view; recycled views carry theirs in the tag.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_leader_board,
                    null);
            holder = new LeaderboardHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (LeaderboardHolder) convertView.getTag();
        }
        if (null != holder) {
            holder.update(position, appList.get(position));
        }
        return convertView;
    }

}
