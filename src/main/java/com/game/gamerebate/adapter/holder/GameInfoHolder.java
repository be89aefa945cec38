/*
 * Binds one game row in a list. It shows the icon through Glide with a corner badge chosen from
 * the game status, then the title, description, size, style and an optional rebate tag. It then
 * passes the download button, progress bar, status texts and both containers to initBaseHolder and
 * binds the button's click to this holder. Both update overloads run the same three steps in the
 * same order and catch any exception, logging it and skipping the remaining steps.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.game.download.homeView.DownButton;
import com.game.download.homeView.DownloadBaseViewHolder;
import com.game.gamerebate.R;
import com.game.gamerebate.adapter.DownManageAdapter;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.OtherUtils;

public class GameInfoHolder extends DownloadBaseViewHolder {
    GameInfo info;
    private Context mContext;
    ImageView home_item_iconImage;
    ImageView home_item_iconCorner;
    TextView home_item_TitleTv;
    TextView home_item_app_biaoqian;
    TextView home_item_app_file_size_tv;
    TextView home_item_content;
    LinearLayout tag_all;

    int[] textColor = {R.color.yellow_home, R.color.blue_home, R.color.red_home, R.color.green};
    DownButton downbutton;
    ProgressBar progress_horizontal;
    private TextView home_item_spends;
    private TextView home_item_spend;
    LinearLayout home_item_linear_layoustq;
    LinearLayout home_item_linear_layoustb;

    public GameInfoHolder(View view, Context context) {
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
     * Builds a small white-text tag whose background comes from textColor[i], so i must be 0 to 3.
     * The margin and padding are in pixels, and the text size of 10 is in scaled pixels.
     */
    private TextView newTextView(int i, String name) {
        TextView textView = new TextView(mContext);
        textView.setText(name);
        textView.setBackgroundResource(textColor[i]);
        textView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 0, 0, 0);
        textView.setLayoutParams(lp);
        textView.setPadding(3, 2, 3, 2);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setTextSize(10);

        return textView;
    }

    /**
     * info fills the labels first, then initBaseHolder sets up the download state views for the
     * same GameInfo, and the button is bound last. An exception at any step skips the steps after
     * it.
     */
    public void update(int position, GameInfo infos) {
        try {
            info = infos;
            info(info);
            initBaseHolder(info, downbutton, progress_horizontal, home_item_spends, home_item_spend, home_item_linear_layoustb, home_item_linear_layoustq);
            downbutton.setOnClick(info, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void update(int position, GameInfo infos, DownManageAdapter appManageAdapter) {
        try {
            info = infos;
            info(info);
            initBaseHolder(info, downbutton, progress_horizontal, home_item_spends, home_item_spend, home_item_linear_layoustb, home_item_linear_layoustq);
            downbutton.setOnClick(info, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void info(GameInfo infos) {
        // "首发" and "变态版" each show their own corner drawable; any other status, or an empty one,
        // hides the corner so a rebound row does not keep an earlier badge.
        if (!OtherUtils.isEmpty(infos.getGame_status())) {
            if ("首发".equals(infos.getGame_status())) {
                home_item_iconCorner.setVisibility(View.VISIBLE);
                home_item_iconCorner.setImageDrawable(mContext.getResources().getDrawable(R.drawable.shoudfa));
            } else if ("变态版".equals(infos.getGame_status())) {
                home_item_iconCorner.setVisibility(View.VISIBLE);
                home_item_iconCorner.setImageDrawable(mContext.getResources().getDrawable(R.drawable.biantai));
            } else {
                home_item_iconCorner.setVisibility(View.GONE);
            }
        } else {
            home_item_iconCorner.setVisibility(View.GONE);
        }

        // Glide loads the icon at high priority, shows gray_bg while loading and on error, and
        // fades it in.
        Glide.with(mContext).load(infos.getGame_icon()).placeholder(R.drawable.gray_bg) // 占位图, 加载过程中显示
                .priority(Priority.HIGH) // 优先级
                .error(R.drawable.gray_bg) // 加载异常图
                .crossFade()// 淡入淡出效果
                .into(home_item_iconImage);

        home_item_TitleTv.setText(infos.getGame_name());
        home_item_content.setText(infos.getGame_about());
        home_item_app_file_size_tv.setText(infos.getGame_size());
        home_item_app_biaoqian.setText(infos.getGame_style());
        // Old tags are removed first so they do not pile up when the holder is rebound.
        tag_all.removeAllViews();
        // An onlinegame value of "1" shows the tag row and adds the rebate tag when rebate info is
        // present, and any other non-empty value hides the row. An empty value leaves the row's
        // visibility as it already was.
        if (!OtherUtils.isEmpty(infos.getOnlinegame())) {
            if ("1".equals(infos.getOnlinegame())) {
                tag_all.setVisibility(View.VISIBLE);
                if (!OtherUtils.isEmpty(infos.getRebate_info())) {
                    tag_all.addView(newTextView(0, infos.getRebate_info()));
                }
            } else {
                tag_all.setVisibility(View.GONE);
            }
        }

    }

}
