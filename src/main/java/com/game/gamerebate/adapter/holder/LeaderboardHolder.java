/*
 * Binds one GameInfo record onto a ranked list row that has a download button. update stores the
 * record and fills the rank number, icon, texts and badges through info, which uses the list
 * position to draw the rank. It then passes the download button, progress bar, speed texts and the
 * two layouts to the inherited initBaseHolder and registers this holder with setOnClick. Both
 * update overloads behave the same, and any exception while binding is caught and printed.
 */
package com.game.gamerebate.adapter.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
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

public class LeaderboardHolder extends DownloadBaseViewHolder {
    ImageView home_item_iconImage;
    ImageView app_gifts;
    TextView home_item_TitleTv;
    TextView home_item_app_biaoqian;
    private TextView home_item_app_fanli;
    TextView home_item_app_file_size_tv, home_item_content;
    LinearLayout tag_all;
    DownButton downbutton;
    ProgressBar progress_horizontal;
    private TextView home_item_spends, home_item_spend, rankNumberTV;
    GameInfo info;
    LinearLayout home_item_linear_layoustq;
    LinearLayout home_item_linear_layoustb;
    private Context mContext;
    /**
     * Background resources indexed by newTextView's i argument, valid from 0 to 4. The only call
     * passes 3, which selects R.color.orange1.
     */
    int[] textColor = {R.color.yellow_home, R.color.blue_home, R.color.red_home, R.color.orange1, R.color.green};

    public LeaderboardHolder(View convertView, Context ctx) {
        this.mContext = ctx;
        home_item_iconImage = (ImageView) convertView
                .findViewById(R.id.home_item_iconImage);
        app_gifts = (ImageView) convertView.findViewById(R.id.app_gifts);
        home_item_TitleTv = (TextView) convertView.findViewById(R.id.home_item_TitleTv);
        home_item_app_biaoqian = (TextView) convertView.findViewById(R.id.home_item_app_biaoqian);
        home_item_app_fanli = (TextView) convertView.findViewById(R.id.home_item_app_fanli);
        home_item_app_file_size_tv = (TextView) convertView.findViewById(R.id.home_item_app_file_size_tv);
        home_item_content = (TextView) convertView.findViewById(R.id.home_item_content);
        tag_all = (LinearLayout) convertView.findViewById(R.id.tag_all);
        downbutton = (DownButton) convertView.findViewById(R.id.downbutton);
        progress_horizontal = (ProgressBar) convertView.findViewById(R.id.progress_horizontal);
        home_item_spends = (TextView) convertView.findViewById(R.id.home_item_spends);
        home_item_spend = (TextView) convertView.findViewById(R.id.home_item_spend);
        rankNumberTV = (TextView) convertView.findViewById(R.id.rank_item_number_tv);

        home_item_linear_layoustq = (LinearLayout) convertView.findViewById(R.id.home_item_linear_layoustq);
        home_item_linear_layoustb = (LinearLayout) convertView.findViewById(R.id.home_item_linear_layoutb);

    }

    /**
     * Builds one white tag chip on the textColor[i] background at 10 dip. The 3 by 2 padding is in
     * pixels.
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
     * position drives the rank badge and number, so it must be the zero-based index in the
     * ranking.
     */
    public void update(int position, GameInfo infos) {
        try {
            info = infos;
            info(info, position);
            initBaseHolder(info, downbutton, progress_horizontal, home_item_spends, home_item_spend, home_item_linear_layoustb, home_item_linear_layoustq);
            downbutton.setOnClick(info, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the two-argument update; appManageAdapter is not used.
     */
    public void update(int position, GameInfo infos, DownManageAdapter appManageAdapter) {
        try {
            info = infos;
            info(info, position);
            initBaseHolder(info, downbutton, progress_horizontal, home_item_spends, home_item_spend, home_item_linear_layoustb, home_item_linear_layoustq);
            downbutton.setOnClick(info, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("NewApi")
    private void info(GameInfo infos, int position) {
        // The text colour is reset to white on every bind because the last branch turns it grey.
        // Without the reset, a reused row moved into the top three would keep grey text.
        rankNumberTV.setTextColor(Color.WHITE);
        if (position == 0) {
            rankNumberTV.setBackgroundResource(R.drawable.text_paihang_orage);
        } else if (position == 1) {
            rankNumberTV.setBackgroundResource(R.drawable.text_paihang_gary);
        } else if (position == 2) {
            rankNumberTV.setBackgroundResource(R.drawable.text_paihang_pulple);
        } else {
            // setBackground exists from API 16 (JELLY_BEAN), so older devices use
            // setBackgroundDrawable. The SuppressLint annotation silences the lint warning for
            // this guarded call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rankNumberTV.setBackground(null);
            } else {
                rankNumberTV.setBackgroundDrawable(null);
            }
            rankNumberTV.setTextColor(Color.GRAY);
        }
        // Positions 99 and above get an empty label. Below that, position + 1 is added as integers
        // before concatenation, so position 4 shows "5" rather than "41", and position 98 shows
        // "99".
        if (position >= 99) {
            rankNumberTV.setText("");
        } else {
            rankNumberTV.setText(position + 1 + "");
        }

        Glide.with(mContext).load(infos.getGame_icon()).placeholder(R.drawable.gray_bg).priority(Priority.HIGH)
                .error(R.drawable.gray_bg).crossFade().into(home_item_iconImage);
        home_item_TitleTv.setText(infos.getGame_name());
        home_item_content.setText(infos.getGame_about());
        home_item_app_file_size_tv.setText(infos.getGame_size());
        // The exact style "单机破解" blanks the label text, but the view itself is not hidden.
        if ("单机破解".equals(infos.getGame_style())) {
            home_item_app_biaoqian.setText("");
        } else {
            home_item_app_biaoqian.setText(infos.getGame_style());
        }
        // Any nonzero had_gift shows the gift icon.
        if (infos.getHad_gift() == 0) {
            app_gifts.setVisibility(View.GONE);
        } else {
            app_gifts.setVisibility(View.VISIBLE);
        }
        // A non-empty rebate_info is shown in orange. Otherwise down_num is shown unchanged in
        // grey, even when it is "0" or null. The view is visible in both branches.
        if (!OtherUtils.isEmpty(infos.getRebate_info())) {
            home_item_app_fanli.setVisibility(View.VISIBLE);
            home_item_app_fanli.setText(infos.getRebate_info());
            home_item_app_fanli.setTextColor(mContext.getResources().getColor(R.color.orange));

        } else {
            home_item_app_fanli.setVisibility(View.VISIBLE);
            home_item_app_fanli.setText(infos.getDown_num());
            home_item_app_fanli.setTextColor(mContext.getResources().getColor(R.color.black_777777));
        }
        // Chips are cleared before any is added. One orange1 chip appears only when onlinegame is
        // "1" and game_status is exactly "首发", and every other combination hides tag_all.
        tag_all.removeAllViews();
        if (!OtherUtils.isEmpty(infos.getOnlinegame())) {

            if ("1".equals(infos.getOnlinegame())) {

                if (!OtherUtils.isEmpty(infos.getGame_status())) {
                    if ("首发".equals(infos.getGame_status())) {
                        tag_all.setVisibility(View.VISIBLE);
                        tag_all.addView(newTextView(3, infos.getGame_status()));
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
