/*
 * Binds one game from a list to a server-opening row: icon, name, server name, opening time, size,
 * style, a gift marker, a rebate-or-downloads line and an optional status label. update takes the
 * game at position and fills the plain views in info(). It then passes the button, progress bar,
 * both spend views and both layouts to initBaseHolder from DownloadBaseViewHolder. Last, it gives
 * the game and this holder to the button's setOnClick. Views are looked up once in the
 * constructor, so one holder serves many binds.
 */
package com.game.gamerebate.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.download.homeView.DownButton;
import com.game.download.homeView.DownloadBaseViewHolder;
import com.game.gamerebate.R;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.OtherUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class OpenHolder extends DownloadBaseViewHolder {
    private Context mContext;
    ImageView home_item_iconImage, app_gifts;
    TextView home_item_TitleTv, home_item_app_biaoqian, home_item_service;
    TextView home_item_app_file_size_tv, home_item_time;

    private TextView home_item_app_fanli, home_item_spends, home_item_spend;
    LinearLayout tag_all, home_item_linear_layoustq, home_item_linear_layoustb;
    DownButton downbutton;
    /**
     * The game bound by the latest update call.
     */
    GameInfo info;
    ProgressBar progress_horizontal;
    //标签
    int[] textColor = {R.color.yellow_home
            , R.color.blue_home, R.color.red_home,};

    public OpenHolder(View view, Context context) {
        mContext = context;
        home_item_iconImage = (ImageView) view.findViewById(R.id.home_item_iconImage);
        home_item_TitleTv = (TextView) view.findViewById(R.id.home_item_TitleTv);
        home_item_app_biaoqian = (TextView) view.findViewById(R.id.home_item_app_biaoqian);
        home_item_app_file_size_tv = (TextView) view.findViewById(R.id.home_item_app_file_size_tv);
        home_item_service = (TextView) view.findViewById(R.id.home_item_service);
        home_item_time = (TextView) view.findViewById(R.id.home_item_time);
        tag_all = (LinearLayout) view.findViewById(R.id.tag_all);
        app_gifts = (ImageView) view.findViewById(R.id.app_gifts);
        home_item_app_fanli = (TextView) view.findViewById(R.id.home_item_app_fanli);
        downbutton = (DownButton) view.findViewById(R.id.downbutton);
        progress_horizontal = (ProgressBar) view.findViewById(R.id.progress_horizontal);
        home_item_spends = (TextView) view.findViewById(R.id.home_item_spends);
        home_item_spend = (TextView) view.findViewById(R.id.home_item_spend);
        home_item_linear_layoustq = (LinearLayout) view.findViewById(R.id.home_item_linear_layoustq);
        home_item_linear_layoustb = (LinearLayout) view.findViewById(R.id.home_item_linear_layoutb);
    }

    /**
     * Builds a white 10sp label on textColor[i]. This array has three entries, so i must be 0 to
     * 2. Margins and padding are raw pixels.
     */
    private TextView newTextView(int i, String name) {
        TextView tv = new TextView(mContext);
        tv.setText(name);
        tv.setBackgroundResource(textColor[i]);
        tv.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 0, 0, 0);
        tv.setLayoutParams(params);
        tv.setPadding(3, 2, 3, 2);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(10);
        return tv;
    }

    /**
     * Nothing is caught here. A position outside gameInfos throws to the caller.
     */
    public void update(int position, List<GameInfo> gameInfos) {
        info = gameInfos.get(position);
        info(info);
        initBaseHolder(info, downbutton, progress_horizontal, home_item_spends, home_item_spend, home_item_linear_layoustb, home_item_linear_layoustq);
        downbutton.setOnClick(info, this);
    }

    private void info(GameInfo infos) {
        // xUtils loads the icon center-cropped, showing gray_bg while loading and on failure.
        x.image().bind(home_item_iconImage, infos.getGame_icon(), new ImageOptions.Builder().setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.gray_bg).setFailureDrawableId(R.drawable.gray_bg).build());
        // Any had_gift value other than 0 shows the gift marker.
        if (infos.getHad_gift() == 0) {
            app_gifts.setVisibility(View.GONE);
        } else {
            app_gifts.setVisibility(View.VISIBLE);
        }
        home_item_TitleTv.setText(infos.getGame_name());
        home_item_service.setText(infos.getServer_name());
        home_item_time.setText(infos.getOpen_time());
        home_item_app_file_size_tv.setText(infos.getGame_size());
        home_item_app_biaoqian.setText(infos.getGame_style());

        // The line is visible in both branches: rebate info in orange when present, otherwise the
        // download count in gray. The color is set in both branches, because a reused row would
        // otherwise keep the color from its previous game.
        if (!OtherUtils.isEmpty(infos.getRebate_info())) {
            home_item_app_fanli.setVisibility(View.VISIBLE);
            home_item_app_fanli.setText(infos.getRebate_info());
            home_item_app_fanli.setTextColor(mContext.getResources().getColor(R.color.orange));
        } else {
            home_item_app_fanli.setVisibility(View.VISIBLE);//全部显示
            // A count of "0" is replaced by "100人在玩". Any other value, such as "350", is shown as
            // is.
            if ("0".equals(infos.getDown_num())) {
                home_item_app_fanli.setText("100人在玩");
            } else {
                home_item_app_fanli.setText(infos.getDown_num());//下载个数
            }
            home_item_app_fanli.setTextColor(mContext.getResources().getColor(R.color.black_777777));

        }
        // Cleared before adding, so a reused row does not pile up labels from earlier binds.
        tag_all.removeAllViews();
        // Only an online game ("1") with status "首发" gets a label, on textColor[2]. All other
        // cases hide tag_all.
        if (!OtherUtils.isEmpty(infos.getOnlinegame())) {
            if ("1".equals(infos.getOnlinegame())) {
                if (!OtherUtils.isEmpty(infos.getGame_status())) {
                    if ("首发".equals(infos.getGame_status())) {
                        tag_all.setVisibility(View.VISIBLE);
                        tag_all.addView(newTextView(2, infos.getGame_status()));
                    } else {
                        tag_all.setVisibility(View.GONE);
                    }
                } else {
                    tag_all.setVisibility(View.GONE);
                }
            } else {
                tag_all.setVisibility(View.GONE);
            }

        } else {
            tag_all.setVisibility(View.GONE);
        }

    }
}
