/*
 * Shows a name and an icon for one Stylegame grid cell through xUtils; update only delegates to
 * init, and its int argument is unused.
 */
package com.game.gamerebate.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.gamerebate.R;
import com.game.gamerebate.entity.Stylegame;
import com.game.gamerebate.utils.OtherUtils;

public class GridViewHolder {
    private Context mContext;
    private ImageView app_icon;


    private TextView app_cont;

    public GridViewHolder(Context context, View v) {
        super();
        mContext = context;
        app_icon = (ImageView) v.findViewById(R.id.ItemImage);
        app_cont = (TextView) v.findViewById(R.id.tv_name);
    }

    public void update(Stylegame appInfo, int i) {
        init(appInfo, i);

    }

    private void init(Stylegame appInfo, int i) {
        app_cont.setText(appInfo.getGame_name());
        // An empty game_status binds an empty URL with gengduo2, stretched by FIT_XY, as both the
        // loading and the failure image. Otherwise the game icon is center-cropped over gray_bg.
        if (OtherUtils.isEmpty(appInfo.getGame_status())) {
            org.xutils.x.image().bind(app_icon, "", new org.xutils.image.ImageOptions.Builder().setCrop(true)
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .setLoadingDrawableId(R.drawable.gengduo2)
                    .setFailureDrawableId(R.drawable.gengduo2).build());
        } else {
            org.xutils.x.image().bind(app_icon, appInfo.getGame_icon(), new org.xutils.image.ImageOptions.Builder().setCrop(true)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setLoadingDrawableId(R.drawable.gray_bg)
                    .setFailureDrawableId(R.drawable.gray_bg).build());

        }
    }
}
