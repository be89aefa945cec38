/*
 * Binds one GameInfo record onto a list row that has a download button. The constructor looks up
 * each child view once. Each update call stores the record and fills the icon, texts and badges
 * through info. It then passes the download button, progress bar, the two speed texts and the two
 * layouts to the inherited initBaseHolder, and registers this holder with the button's setOnClick.
 * Both update overloads do the same work, and neither reads its position argument. Any exception
 * thrown while binding is caught and printed, so a bad record leaves the row partly filled instead
 * of propagating.
 */
package com.game.gamerebate.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

/**
 * 游戏详情
 *
 */
public class GameInfoNewHolder extends DownloadBaseViewHolder {
    ImageView home_item_iconImage;
    TextView home_item_TitleTv;
    ImageView app_gifts;
    TextView home_item_app_file_size_tv, home_item_content;
    TextView home_item_app_biaoqian;
    private TextView home_item_app_fanli;
    LinearLayout tag_all;
    DownButton downbutton;
    ProgressBar progress_horizontal;
    private TextView home_item_spends, home_item_spend;
    GameInfo info;
    LinearLayout home_item_linear_layoustq;
    LinearLayout home_item_linear_layoustb;
    private Context mContext;
    /**
     * Background resources indexed by newTextView's i argument. Valid indexes are 0 to 3, and any
     * other value throws ArrayIndexOutOfBoundsException. The only call passes 2, which selects
     * R.color.orange1.
     */
    int[] textColor = {R.color.yellow_home, R.color.blue_home, R.color.orange1, R.color.green};

    public GameInfoNewHolder(View convertView, Context ctx) {
        this.mContext = ctx;
        home_item_iconImage = (ImageView) convertView
                .findViewById(R.id.home_item_iconImage);
        home_item_TitleTv = (TextView) convertView
                .findViewById(R.id.home_item_TitleTv);
        home_item_app_biaoqian = (TextView) convertView
                .findViewById(R.id.home_item_app_biaoqian);
        app_gifts = (ImageView) convertView.findViewById(R.id.app_gifts);
        home_item_app_fanli = (TextView) convertView
                .findViewById(R.id.home_item_app_fanli);
        home_item_app_file_size_tv = (TextView) convertView
                .findViewById(R.id.home_item_app_file_size_tv);
        home_item_content = (TextView) convertView
                .findViewById(R.id.home_item_content);
        tag_all = (LinearLayout) convertView.findViewById(R.id.tag_all);
        downbutton = (DownButton) convertView.findViewById(R.id.downbutton);
        progress_horizontal = (ProgressBar) convertView.findViewById(R.id.progress_horizontal);
        home_item_spends = (TextView) convertView.findViewById(R.id.home_item_spends);
        home_item_spend = (TextView) convertView.findViewById(R.id.home_item_spend);
        home_item_linear_layoustq = (LinearLayout) convertView.findViewById(R.id.home_item_linear_layoustq);
        home_item_linear_layoustb = (LinearLayout) convertView.findViewById(R.id.home_item_linear_layoutb);
    }

    /**
     * Builds one tag chip for tag_all: white text at 10 dip on the textColor[i] background. The
     * padding of 3 by 2 is in raw pixels, because setPadding takes pixels rather than dip.
     */
    private TextView newTextView(int i, String name) {
        TextView textView = new TextView(mContext);
        textView.setText(name);
        textView.setBackgroundResource(textColor[i]);
        textView.setTextColor(Color.WHITE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        textView.setLayoutParams(params);
        textView.setPadding(3, 2, 3, 2);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        return textView;
    }

    /**
     * The info field is assigned before initBaseHolder and setOnClick run, so both receive the
     * record for this bind.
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

    /**
     * Same steps as the two-argument update; appManageAdapter and position are accepted but not
     * used.
     */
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
        // gray_bg is shown while the icon loads and again if loading fails, so the previous row's
        // icon does not linger.
        Glide.with(mContext).load(infos.getGame_icon()).placeholder(R.drawable.gray_bg).priority(Priority.HIGH)
                .error(R.drawable.gray_bg).crossFade().into(home_item_iconImage);
        home_item_TitleTv.setText(infos.getGame_name());
        // Any nonzero had_gift shows the gift icon; only 0 hides it.
        if (infos.getHad_gift() == 0) {
            app_gifts.setVisibility(View.GONE);
        } else {
            app_gifts.setVisibility(View.VISIBLE);
        }
        home_item_content.setText(infos.getGame_about());
        home_item_app_file_size_tv.setText(infos.getGame_size());
        // Only the exact string "0" hides the style label. A null or other onlinegame value shows
        // it with game_style, because "0".equals(null) is false.
        if ("0".equals(infos.getOnlinegame())) {
            home_item_app_biaoqian.setVisibility(View.GONE);
        } else {
            home_item_app_biaoqian.setVisibility(View.VISIBLE);
            home_item_app_biaoqian.setText(infos.getGame_style());
        }
        // A non-empty rebate_info takes precedence and is shown in orange. Otherwise the download
        // count is shown in grey, and a count of "0" is replaced by the fixed text "100人在玩". The
        // view is made VISIBLE in both branches.
        if (!OtherUtils.isEmpty(infos.getRebate_info())) {
            home_item_app_fanli.setVisibility(View.VISIBLE);
            home_item_app_fanli.setText(infos.getRebate_info());
            home_item_app_fanli.setTextColor(mContext.getResources().getColor(R.color.orange));

        } else {
            home_item_app_fanli.setVisibility(View.VISIBLE);
            if ("0".equals(infos.getDown_num())) {
                home_item_app_fanli.setText("100人在玩");

            } else {
                home_item_app_fanli.setText(infos.getDown_num());
            }
            home_item_app_fanli.setTextColor(mContext.getResources().getColor(R.color.black_777777));

        }

        // Chips are cleared first, so repeated binds of the same holder do not pile them up. A
        // chip appears only when onlinegame is "1" and game_status is exactly "首发". For example,
        // onlinegame "1" with status "首发" adds one orange1 chip, while onlinegame "0" or an empty
        // status hides tag_all.
        tag_all.removeAllViews();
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
