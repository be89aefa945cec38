/*
 * Binds one game record to a list row's views: icon, name, size, style, a rebate badge, a gift
 * marker and at most one status label. It also wires the download button. The constructor looks up
 * every child view once. update is called on each bind; it stores the game in info and fills the
 * views through info(). The button's listener reads that field when tapped, so a reused row acts
 * on the game it was last bound to.
 */
package com.game.gamerebate.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.game.download.DownloadManager;
import com.game.download.DownloadState;
import com.game.download.homeView.DownButton;
import com.game.gamerebate.R;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.OtherUtils;

import org.xutils.x;

public class MineGameInfoHolder {
    private Context mContext;

    ImageView app_gifts, home_item_iconImage;
    TextView home_item_app_fanli;
    TextView home_item_TitleTv, home_item_app_biaoqian, home_item_app_file_size_tv;
    LinearLayout tag_all;
    DownButton downbutton;
    /**
     * The game passed to the latest update call; the download button's listener reads it at click
     * time.
     */
    GameInfo info;
    //标签
    int[] textColor = {R.color.yellow_home
            , R.color.blue_home, R.color.orange1, R.color.green};

    public MineGameInfoHolder(View view, Context context) {
        mContext = context;
        app_gifts = (ImageView) view.findViewById(R.id.app_gifts);
        home_item_iconImage = (ImageView) view.findViewById(R.id.home_item_iconImage);
        home_item_app_fanli = (TextView) view.findViewById(R.id.home_item_app_fanli);
        home_item_TitleTv = (TextView) view.findViewById(R.id.home_item_TitleTv);
        home_item_app_biaoqian = (TextView) view.findViewById(R.id.home_item_app_biaoqian);
        home_item_app_file_size_tv = (TextView) view.findViewById(R.id.home_item_app_file_size_tv);
        tag_all = (LinearLayout) view.findViewById(R.id.tag_all);
        downbutton = (DownButton) view.findViewById(R.id.downbutton);
    }

    /**
     * Makes a white 10sp label whose background is textColor[i]. The array has four entries, so i
     * must be 0 to 3. Margins and padding are raw pixel values.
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
     * Any exception while binding is printed and swallowed, so the row can stay partly filled with
     * the previous game's values. position is not used.
     */
    public void update(int position, GameInfo infos) {
        try {
            info = infos;
            info(info);
            // The button gets the INSTALLED state value on every bind, before its click handler is
            // set.
            downbutton.setUpdateState(DownloadState.INSTALLED.value());
            downbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the game if its package is on the device. Otherwise it hands the
                    // record to the download manager with no callback.
                    if (AppUtils.isPkgInstalled(info.getGame_package(), x.app())) {
                        AppUtils.startAPP(info.getGame_package());
                    } else {
                        DownloadManager.getInstance().DownloadVqsInfo(info, null);
                    }
                }
            }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void info(GameInfo infos) {
        // The badge shows only for a non-empty ratio other than "0%". For example, "15%" shows
        // "返利15%", while "0%" or an empty value hides it.
        if (!OtherUtils.isEmpty(infos.getRebate_ratio())) {
            home_item_app_fanli.setVisibility(View.VISIBLE);
            if ("0%".equals(infos.getRebate_ratio())) {
                home_item_app_fanli.setVisibility(View.GONE);
            } else {
                home_item_app_fanli.setText("返利" + infos.getRebate_ratio());
            }
        } else {
            home_item_app_fanli.setVisibility(View.GONE);
        }
        // Any had_gift value other than 0 shows the gift marker.
        if (infos.getHad_gift() == 0) {
            app_gifts.setVisibility(View.GONE);
        } else {
            app_gifts.setVisibility(View.VISIBLE);
        }
        Glide.with(mContext).load(infos.getGame_icon()).placeholder(R.drawable.gray_bg).priority(Priority.HIGH).error(R.drawable.gray_bg).crossFade().into(home_item_iconImage);
        home_item_TitleTv.setText(infos.getGame_name());
        home_item_app_file_size_tv.setText(infos.getGame_size());
        home_item_app_biaoqian.setText(infos.getGame_style());
        // Cleared first because the row view is reused; without this, each bind would add one more
        // label.
        tag_all.removeAllViews();
        // Only an online game ("1") whose status is "首发" gets a label, drawn on textColor[2].
        // Every other combination hides tag_all.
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
