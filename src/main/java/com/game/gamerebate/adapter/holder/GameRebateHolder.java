/*
 * Fills one rebate-list row from an ApplyRebate record. When can_apply allows it, the row's action
 * text opens SubApplyRebateActivity carrying the record's fields. update stores the record and
 * position, then info loads the icon through xUtils and chooses a layout by isRecord, then by
 * can_apply. Exceptions while binding, such as a pay_money that is not numeric, are caught and
 * printed.
 */
package com.game.gamerebate.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.gamerebate.R;
import com.game.gamerebate.activity.SubApplyRebateActivity;
import com.game.gamerebate.entity.ApplyRebate;
import com.game.gamerebate.view.RoundImageView;

public class GameRebateHolder {
    RoundImageView home_item_iconImage;
    TextView home_item_TitleTv;
    TextView home_item_content, textView1, tv_kf;
    TextView home_item_app_file_size_tv;
    ApplyRebate info;
    Context mContext;
    /**
     * Read by the click listener when the click happens, and sent as the "position" extra in
     * string form.
     */
    int position;

    public GameRebateHolder(View convertView, Context ctx) {
        this.mContext = ctx;
        home_item_TitleTv = (TextView) convertView.findViewById(R.id.home_item_TitleTv);
        home_item_app_file_size_tv = (TextView) convertView.findViewById(R.id.home_item_app_file_size_tv);
        home_item_content = (TextView) convertView.findViewById(R.id.home_item_content);
        textView1 = (TextView) convertView.findViewById(R.id.textView1);
        tv_kf = (TextView) convertView.findViewById(R.id.tv_kf);
        home_item_iconImage = (RoundImageView) convertView.findViewById(R.id.home_item_iconImage);

    }

    public void update(int position, ApplyRebate infos) {
        try {
            info = infos;
            this.position = position;
            info(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void info(final ApplyRebate infos) {

        org.xutils.x.image().bind(home_item_iconImage, infos.getGame_icon(), new org.xutils.image.ImageOptions.Builder().setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.gray_bg)
                .setFailureDrawableId(R.drawable.gray_bg).build());

        home_item_TitleTv.setText(infos.getGame_name());
        // When isRecord is "0", both the expiry text and the action text are hidden, and pay_day
        // gets the suffix "(返利已申请)".
        if ("0".equals(infos.getIsRecord())) {
            tv_kf.setVisibility(View.INVISIBLE);
            textView1.setVisibility(View.INVISIBLE);
            // pay_money is divided by 100 as a float. "12345" shows as "累计充值 : 123.45元" and "100"
            // shows as "1.0元". A null or non-numeric value throws here, after the title has
            // already been set.
            float pay = Float.valueOf(infos.getPay_money()) / 100f;
            home_item_content.setText("累计充值 : " + pay + "元");
            home_item_app_file_size_tv.setText(infos.getPay_day() + "(返利已申请)");
        } else {
            home_item_app_file_size_tv.setText(infos.getPay_day());
            float pay = Float.valueOf(infos.getPay_money()) / 100f;
            home_item_content.setText("累计充值 : " + pay + "元");
            // can_apply "0" hides both texts. A value other than "0", "1" or "2" changes neither
            // text, so they keep whatever an earlier bind of this holder set.
            if ("0".equals(infos.getCan_apply())) {
                tv_kf.setVisibility(View.INVISIBLE);
                textView1.setVisibility(View.INVISIBLE);
            } else if ("1".equals(infos.getCan_apply())) {
                textView1.setVisibility(View.VISIBLE);
                textView1.setText(infos.getExpire_day() + " 24点过期");
                tv_kf.setVisibility(View.VISIBLE);
                tv_kf.setText("申请返利");
                // The listener captures this bind's infos and is replaced on each "1" bind.
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext is not an
                // Activity.
                tv_kf.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, SubApplyRebateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("jjw_id", infos.getJjw_id());
                        bundle.putString("pay_money", infos.getPay_money());
                        bundle.putString("pay_day", infos.getPay_day());
                        bundle.putString("player_id", infos.getPlayer_id());
                        bundle.putString("sign", infos.getSign());
                        bundle.putString("gamename", infos.getGame_name());
                        bundle.putString("position", position + "");
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);

                    }
                });
            } else if ("2".equals(infos.getCan_apply())) {
                textView1.setVisibility(View.VISIBLE);
                textView1.setText(infos.getExpire_day() + " 24点过期");
                tv_kf.setVisibility(View.VISIBLE);
                tv_kf.setText("已申请");
                // Clearing the listener stops a holder that was earlier bound with can_apply "1"
                // from still opening the apply screen.
                tv_kf.setOnClickListener(null);
            }
        }


    }
}
