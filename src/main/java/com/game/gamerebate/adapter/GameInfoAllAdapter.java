/*
 * Builds a list whose rows take one of several layouts chosen from each entry's top_styles and
 * top_style values, without the base list: count, items and rows all come straight from appList,
 * which must not be null. getItemViewType and getView pick layouts by the same tests, so the
 * ListView only hands back a recycled view built for the same layout, and its tag holds a
 * GameInfoNewHolder for every type but the grid row. Tapping a row opens the detail screen for
 * that game.
 */
package com.game.gamerebate.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.game.gamerebate.R;
import com.game.gamerebate.activity.AppContentActivity;
import com.game.gamerebate.adapter.holder.GameInfoNewHolder;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.entity.ListEntity;
import com.game.gamerebate.utils.ConvertUtils;
import com.game.gamerebate.utils.OtherUtils;
import com.game.gamerebate.view.GridHorizontalScrollView;

import java.util.List;

public class GameInfoAllAdapter extends BaseAdapter {
    Context context;
    List<ListEntity> appList;
    ListView lv1;
    GridHorizontalScrollView gridView;
    private static final int TYPE_ITEM_ONE = 0; //正常数据
    /**
     * Style 1 row at position 0, drawn with item_gameinfo2.
     */
    private static final int TYPE_ITEM_TWO = 1;
    /**
     * Style 2 row: a horizontal grid of games, with no holder.
     */
    private static final int TYPE_ITEM_2 = 2;
    /**
     * Style 3 row whose top_style is 1, drawn with item_gameinfo3.
     */
    private static final int TYPE_ITEM_3 = 3;
    /**
     * Types 4, 5 and 6 all draw item_gameinfo_new like type 0, yet each keeps its own recycling
     * pool.
     */
    private static final int TYPE_ITEM_4 = 4;
    private static final int TYPE_ITEM_5 = 5;
    private static final int TYPE_ITEM_6 = 6;
    public GameInfoAllAdapter(final Context context, List<ListEntity> app_list, ListView lv1) {
        this.context = context;
        this.appList = app_list;
        this.lv1 = lv1;
        // The listener is attached only when OtherUtils.isEmpty reports lv1 not empty.
        if (!OtherUtils.isEmpty(lv1)) {
            lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // getItemAtPosition returns a ListEntity from this adapter, and each
                    // ListEntity is usable as a GameInfo, as getView's assignment shows, so the
                    // cast holds.
                    GameInfo info = (GameInfo) adapterView.getItemAtPosition(position);
                    Intent intent = new Intent(context, AppContentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("appId", info.getGame_id());
                    intent.putExtras(bundle);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only a style 1 row at position 0 gets type 1 (its own layout); style 3 rows get type 3
        // only with top_style 1; styles 2, 4, 5 and 6 map to their own type, anything else, which
        // getView shows with the shared layout, to type 0.
        if (position == 0 && appList.get(position).getTop_styles() == 1) {
            return TYPE_ITEM_TWO ;
        }
        else if (appList.get(position).getTop_styles() == 2) {
            return TYPE_ITEM_2;
        }
        else if (appList.get(position).getTop_styles() == 3 && appList.get(position).getTop_style() == 1) {
            return TYPE_ITEM_3;
        }
        else if (appList.get(position).getTop_styles() == 4) {
            return TYPE_ITEM_4;
        }
        else if (appList.get(position).getTop_styles() == 5) {
            return TYPE_ITEM_5;
        }
        else if (appList.get(position).getTop_styles() == 6) {
            return TYPE_ITEM_6;
        }
        else {
            return TYPE_ITEM_ONE;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Seven types cover the values 0 to 6 that getItemViewType returns; the ListView needs
        // every type below this count. Example: styles [1, 1, 2, 3 with top_style 1, 3 with
        // top_style 2, 5] give types 1, 0, 2, 3, 0, 5.
        return 7;
    }

    @Override
    public int getCount() {
        return appList.size();
    }

    @Override
    public Object getItem(int position) {
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every branch but style 2 binds this entry as a GameInfo; the grid row reads the entry's
        // nested game list instead.
        GameInfo info=appList.get(position);
        if(appList.get(position).getTop_styles()==1){
            // Only the first row gets the item_gameinfo2 layout; a style 1 row elsewhere falls to
            // item_gameinfo_new, matching type 0.
            if(position==0){
                GameInfoNewHolder holder = null;
                if (null == convertView) {
                    convertView = View.inflate(context, R.layout.item_gameinfo2,
                            null);
                    holder = new GameInfoNewHolder(convertView, context);
                    convertView.setTag(holder);
                } else {

                    // The ListView recycles only views of the same type, so this tag holds the
                    // GameInfoNewHolder set when an item_gameinfo2 view was built.
                    holder = ConvertUtils.convertObject(convertView.getTag());
                }
                if (null != holder) {
                    holder.update(position, info);
                }
                return convertView;
            }
            else{
                GameInfoNewHolder holder = null;
                if (null == convertView) {
                    convertView = View.inflate(context, R.layout.item_gameinfo_new,
                            null);
                    holder = new GameInfoNewHolder(convertView, context);
                    convertView.setTag(holder);
                } else {
                    holder = ConvertUtils.convertObject(convertView.getTag());
                }
                if (null != holder) {
                    holder.update(position, info);
                }
                return convertView;
            }
        }
        else
        if(appList.get(position).getTop_styles()==2){
            // The grid is given the row's games on every bind; a recycled style 2 row drops the
            // games it showed before.
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.home_listview_item1,
                        null);
            }
            // The grid row keeps no holder, so the grid is found by id on each bind.
            GridHorizontalScrollView home_gridview=(GridHorizontalScrollView)convertView.findViewById(R.id.home_gridview);
            home_gridview.removeAllViews();
            home_gridview.setData(context, appList.get(position).getGameInfo(), convertView);
            return convertView;
        }
        else if(appList.get(position).getTop_styles()==3){
            // A style 3 row with top_style 1 uses item_gameinfo3; any other top_style is type 0
            // and takes item_gameinfo_new.
            if(appList.get(position).getTop_style()==1){
                GameInfoNewHolder holder = null;
                if (null == convertView) {
                    convertView = View.inflate(context, R.layout.item_gameinfo3,
                            null);
                    holder = new GameInfoNewHolder(convertView, context);
                    convertView.setTag(holder);
                } else {
                    holder = ConvertUtils.convertObject(convertView.getTag());
                }
                if (null != holder) {
                    holder.update(position, info);
                }
                return convertView;
            }
            else{
                GameInfoNewHolder holder = null;
                if (null == convertView) {
                    convertView = View.inflate(context, R.layout.item_gameinfo_new,
                            null);
                    holder = new GameInfoNewHolder(convertView, context);
                    convertView.setTag(holder);
                } else {
                    holder = ConvertUtils.convertObject(convertView.getTag());
                }
                if (null != holder) {
                    holder.update(position, info);
                }
                return convertView;
            }
        }
        else if(appList.get(position).getTop_styles()==5){
            // Style 5 draws the same layout and holder as the fallback below but is recycled apart
            // from it, as type 5.
            GameInfoNewHolder holder = null;
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.item_gameinfo_new,
                        null);
                holder = new GameInfoNewHolder(convertView, context);
                convertView.setTag(holder);
            } else {
                holder = ConvertUtils.convertObject(convertView.getTag());
            }
            if (null != holder) {
                holder.update(position, info);
            }
            return convertView;
        }
        else{
            // Fallback for style 4, 6 and any other value: item_gameinfo_new with
            // GameInfoNewHolder.
            GameInfoNewHolder holder = null;
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.item_gameinfo_new,
                        null);
                holder = new GameInfoNewHolder(convertView,context);
                convertView.setTag(holder);
            } else {
                holder = ConvertUtils.convertObject(convertView.getTag());
            }
            if (null != holder) {
                holder.update(position, info);
            }
            return convertView;
        }
    }

}
