/*
 * Binds one game from a list to a row with icon, a status corner image, name, description, size,
 * style and colored rebate labels, and connects the download views. update picks the game at
 * position and fills the views in info(). It then passes the button, progress bar, spend views and
 * layouts to initBaseHolder from DownloadBaseViewHolder, and gives the game and this holder to the
 * button's setOnClick. Child views are looked up once in the constructor, and each bind rewrites
 * them for a reused row.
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

public class PersonGameInfoHolder extends DownloadBaseViewHolder {
    private Context mContext;
    ImageView home_item_iconImage, home_item_iconCorner;
    TextView home_item_TitleTv, home_item_app_biaoqian;
    TextView home_item_app_file_size_tv, home_item_content;
    private TextView home_item_spend, home_item_spends;
    DownButton downbutton;
    LinearLayout tag_all, home_item_linear_layoustq, home_item_linear_layoustb;
    /**
     * The game bound by the latest update call.
     */
    GameInfo info;
    ProgressBar progress_horizontal;
    //标签
    int[] textColor = {R.color.yellow_home
            , R.color.blue_home, R.color.red_home,};

    public PersonGameInfoHolder(View view, Context context) {
        mContext = context;
        home_item_iconImage = (ImageView) view.findViewById(R.id.home_item_iconImage);
        home_item_iconCorner = (ImageView) view.findViewById(R.id.home_item_iconCorner);
        home_item_TitleTv = (TextView) view.findViewById(R.id.home_item_TitleTv);
        home_item_app_biaoqian = (TextView) view.findViewById(R.id.home_item_app_biaoqian);
        home_item_app_file_size_tv = (TextView) view.findViewById(R.id.home_item_app_file_size_tv);
        home_item_content = (TextView) view.findViewById(R.id.home_item_content);
        tag_all = (LinearLayout) view.findViewById(R.id.tag_all);
        downbutton = (DownButton) view.findViewById(R.id.downbutton);
        progress_horizontal = (ProgressBar) view.findViewById(R.id.progress_horizontal);
        home_item_spends = (TextView) view.findViewById(R.id.home_item_spends);
        home_item_spend = (TextView) view.findViewById(R.id.home_item_spend);
        home_item_linear_layoustq = (LinearLayout) view.findViewById(R.id.home_item_linear_layoustq);
        home_item_linear_layoustb = (LinearLayout) view.findViewById(R.id.home_item_linear_layoutb);
    }

    /**
     * Builds a white 10sp label on textColor[i]. The three entries allow i of 0 to 2 only. Margins
     * and padding are raw pixels.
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
        // Status "1" picks the shoudfa corner, and any other non-empty status picks biantai. With
        // an empty status the corner is cleared, so a reused row drops the image it showed before.
        if (!OtherUtils.isEmpty(infos.getGame_status())) {
            if ("1".equals(infos.getGame_status())) {
                x.image().bind(home_item_iconCorner, "", new ImageOptions.Builder().setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.shoudfa).setFailureDrawableId(R.drawable.shoudfa).build());
            } else {
                x.image().bind(home_item_iconCorner, "", new ImageOptions.Builder().setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.biantai).setFailureDrawableId(R.drawable.biantai).build());
            }
        } else {
            home_item_iconCorner.setImageDrawable(null);
        }
        // The game icon loads center-cropped, with gray_bg while loading and on failure.
        x.image().bind(home_item_iconImage, infos.getGame_icon(), new ImageOptions.Builder().setCrop(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setLoadingDrawableId(R.drawable.gray_bg).setFailureDrawableId(R.drawable.gray_bg).build());
        home_item_TitleTv.setText(infos.getGame_name());
        home_item_content.setText(infos.getGame_about());
        home_item_app_file_size_tv.setText(infos.getGame_size());
        home_item_app_biaoqian.setText(infos.getGame_style());
        // Cleared first so labels from the row's previous game do not stay. tag_all's visibility
        // is not changed in this method.
        tag_all.removeAllViews();
        // Labels are added in order: the rebate ratio first on textColor[0], then the rebate
        // style. For example, ratio "10%" with style "实时返" yields two labels, the first on
        // yellow_home and the second on red_home.
        if (!OtherUtils.isEmpty(infos.getRebate_ratio())) {
            tag_all.addView(newTextView(0, infos.getRebate_ratio()));//返利
        }

        // The style "实时返" uses textColor[2]. Any other non-empty style uses textColor[1].
        if (!OtherUtils.isEmpty(infos.getRebate_style())) {
            if ("实时返".equals(infos.getRebate_style())) {
                tag_all.addView(newTextView(2, infos.getRebate_style()));//返利
            } else {
                tag_all.addView(newTextView(1, infos.getRebate_style()));//返利
            }
        }
    }
}
