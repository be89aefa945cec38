/*
 * Feeds one page of a nine-cell grid from the channel list held by a GameInfo. The list is taken
 * once in the constructor, and getCount, getItem and getItemId all offset by page*APP_PAGE_SIZE,
 * so position 0 on each page maps to a different slice of the same list. Each cell gets an icon
 * loaded through xUtils, the channel name and a HomeGridButton2 wired to that entry.
 */
package com.game.gamerebate.viewUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.download.homegridview.HomeGridBaseViewHolder2;
import com.game.download.homegridview.HomeGridButton2;
import com.game.gamerebate.R;
import com.game.gamerebate.entity.GameInfo;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 渠道版本九宫格的一页：第page页显示getQudao_down()中的第page*9到page*9+8项，每项带下载按钮
 */
public class AppAdapter extends BaseAdapter {
    private static final int APP_PAGE_SIZE = 9;
    private Context context;
    private List<GameInfo> qudaoList;
    private int page;

    public AppAdapter(Context context, GameInfo appInfo, int page) {
        this.context = context;
        this.qudaoList = appInfo.getQudao_down();
        this.page = page;
    }

    @Override
    public int getCount() {
        // Counts the entries left after earlier pages, capped at nine. With 20 entries, page 0
        // gives min(9, 20) = 9 and page 2 gives min(9, 20 - 18) = 2.
        return Math.min(APP_PAGE_SIZE, qudaoList.size() - page * APP_PAGE_SIZE);
    }

    @Override
    public Object getItem(int position) {
        // Position is relative to the page, so page 1, position 3 reads list index 12.
        return qudaoList.get(page * APP_PAGE_SIZE + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute list index, so it is unique across pages.
        return page * APP_PAGE_SIZE + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is kept as it is. Every field below is rebound either way, so nothing
        // from the cell's earlier entry remains.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.gridview_qudao_item, null);
        }
        GameInfo info = (GameInfo) getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.ItemImage);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        HomeGridButton2 downButton = (HomeGridButton2) convertView.findViewById(R.id.downbutton);
        // Loads the icon asynchronously and center-cropped, showing the gray background while
        // loading and on failure.
        x.image().bind(icon, info.getGame_icon(), new ImageOptions.Builder().setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.gray_bg)
                .setFailureDrawableId(R.drawable.gray_bg).build());
        name.setText(info.getGamechannel());
        // A new holder is made on every bind, so the button follows whichever entry the cell shows
        // now.
        HomeGridBaseViewHolder2 holder = new HomeGridBaseViewHolder2();
        holder.initBaseHolder(info, downButton);
        downButton.setOnClick(info, holder);
        return convertView;
    }
}
