/*
 * Binds one GameInfo to a home-grid cell holding a name, an icon and a HomeGridButton. update
 * fills the name and icon and sets an icon click that opens AppContentActivity. It then hands the
 * record and button to the inherited initBaseHolder and registers this holder through setOnClick.
 * The int argument of update is not used.
 */
package com.game.gamerebate.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.download.homegridview.HomeGridBaseViewHolder;
import com.game.download.homegridview.HomeGridButton;
import com.game.gamerebate.R;
import com.game.gamerebate.activity.AppContentActivity;
import com.game.gamerebate.entity.GameInfo;

public class HomeGridViewHolder extends HomeGridBaseViewHolder {
    private Context mContext;
    private ImageView app_icon;


    private TextView app_cont;

    HomeGridButton downButton;

    public HomeGridViewHolder(Context context, View v) {
        super();
        mContext = context;
        app_icon = (ImageView) v.findViewById(R.id.ItemImage);
        app_cont = (TextView) v.findViewById(R.id.tv_name);
        downButton = (HomeGridButton) v.findViewById(R.id.downbutton);
    }

    public void update(final GameInfo appInfo, int i) {
        inits(appInfo);
        initBaseHolder(appInfo, downButton);
        downButton.setOnClick(appInfo, this);

    }

    private void inits(final GameInfo appInfo) {
        app_cont.setText(appInfo.getGame_name());
        org.xutils.x.image().bind(app_icon, appInfo.getGame_icon(), new org.xutils.image.ImageOptions.Builder().setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.gray_bg)
                .setFailureDrawableId(R.drawable.gray_bg).build());

        // A new listener is set on every update and captures that call's appInfo, so a click opens
        // the most recently bound game. Its id is passed under the key "appId", and
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context.
        app_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AppContentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("appId", appInfo.getGame_id());
                intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }
}
