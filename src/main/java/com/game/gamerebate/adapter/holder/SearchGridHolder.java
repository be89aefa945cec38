/*
 * Shows one game as a grid cell with icon, name and a rebate-or-downloads line, and opens
 * AppContentActivity for that game when the cell is tapped. The click listener is set once in the
 * constructor and reads the appInfo field at tap time. So update must bind a game before the cell
 * can be tapped, and each later update points the same listener at the new game.
 */
package com.game.gamerebate.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.download.downmanagergridview.DownGridBaseViewHolder;
import com.game.gamerebate.R;
import com.game.gamerebate.activity.AppContentActivity;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.OtherUtils;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SearchGridHolder extends DownGridBaseViewHolder {
    private Context mContext;
    private TextView app_cont;
    private ImageView app_icon;
    private TextView tv_rebate_info;
    private GameInfo appInfo;

    public SearchGridHolder(Context context, View v) {
        this.mContext = context;
        app_icon = (ImageView) v.findViewById(R.id.game_icon);
        app_cont = (TextView) v.findViewById(R.id.game_name);
        tv_rebate_info = (TextView) v.findViewById(R.id.rebate_info);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//详情页
                // The game id reaches the detail screen under the extra key "appId".
                Intent intent = new Intent(mContext, AppContentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("appId", appInfo.getGame_id());
                intent.putExtras(bundle);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity
                // context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    public void update(GameInfo appInfo) {
        this.appInfo = appInfo;
        inits(appInfo);
    }

    private void inits(GameInfo appInfo) {
        app_cont.setText(appInfo.getGame_name());
        // tv_rebate_info shows rebate info when present. Otherwise it shows the
        // download count, with "0" replaced by "100人在玩".
        if (OtherUtils.isEmpty(appInfo.getRebate_info())) {
            if ("0".equals(appInfo.getDown_num())) {
                tv_rebate_info.setText("100人在玩");
            } else {
                tv_rebate_info.setText(appInfo.getDown_num());
            }
        } else {
            tv_rebate_info.setText(appInfo.getRebate_info());
        }
        // The icon loads center-cropped, with gray_bg while loading and on failure.
        x.image().bind(app_icon, appInfo.getGame_icon(), new ImageOptions.Builder().setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.gray_bg).setFailureDrawableId(R.drawable.gray_bg).build());
    }
}
