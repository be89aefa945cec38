/*
 * Fills one row of a gift-code list with the game icon, a "name-style" title, the code and its
 * time. It also makes a copy area put the code on the clipboard. The constructor finds the child
 * views once; update stores the gift and binds it through info(), printing and swallowing any
 * exception.
 */
package com.game.gamerebate.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.game.gamerebate.R;
import com.game.gamerebate.entity.GameGift;
import com.game.gamerebate.utils.DeviceUtils;

public class MyGameGiftHolder {
    Context mContext;
    TextView tv_gift_name, tv_gift_time, tv_gift_code;
    ImageView home_item_iconImage;
    LinearLayout ll_copy;
    GameGift info;
    //标签
    int[] textColor = {R.color.yellow_home
            , R.color.blue_home, R.color.red_home, R.color.green};

    public MyGameGiftHolder(View view, Context context) {
        mContext = context;
        tv_gift_name = (TextView) view.findViewById(R.id.tv_gift_name);
        tv_gift_time = (TextView) view.findViewById(R.id.tv_gift_time);
        tv_gift_code = (TextView) view.findViewById(R.id.tv_gift_code);
        home_item_iconImage = (ImageView) view.findViewById(R.id.im_game_icon);
        ll_copy = (LinearLayout) view.findViewById(R.id.ll_copy);
    }

    public void update(int position, GameGift infos) {
        try {
            info = infos;
            info(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void info(final GameGift infos) {
        Glide.with(mContext).load(infos.getGame_icon()).placeholder(R.drawable.gray_bg).priority(Priority.HIGH).error(R.drawable.gray_bg).crossFade().into(home_item_iconImage);
        // For example, game name "A" and style "B" give the title "A-B".
        tv_gift_name.setText(infos.getGame_name() + "-" + infos.getGift_style_name());
        tv_gift_code.setText(infos.getGift_code());
        tv_gift_time.setText(infos.getTimes());

        // A new listener replaces the old one on each bind. It holds the gift passed in, so the
        // copy uses the code this row currently shows.
        ll_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceUtils.setClipBoard(mContext, infos.getGift_code());
                // The toast repeats the copied code after the "复制成功礼包号:" prefix.
                Toast.makeText(mContext, "复制成功礼包号:" + infos.getGift_code(), Toast.LENGTH_SHORT).show();
            }
        });

    }
}
