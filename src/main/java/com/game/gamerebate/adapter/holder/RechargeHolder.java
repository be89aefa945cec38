/*
 * Fills one row of an invitation record list with time, type and the golds value prefixed by "+".
 * Views are found once in the constructor. update binds the record at position, and an
 * out-of-range position throws from List.get.
 */
package com.game.gamerebate.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.game.gamerebate.R;
import com.game.gamerebate.entity.Invitation;

import java.util.List;

public class RechargeHolder {

    private Context mContext;
    TextView tv_time, tv_name, tv_num;
    private Invitation info;

    public RechargeHolder(View view, Context context) {
        mContext = context;
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
    }

    public void update(int position, List<Invitation> infos) {
        info = infos.get(position);
        info(info);
    }

    private void info(final Invitation infos) {
        tv_time.setText(infos.getInvited_time());
        tv_name.setText(infos.getType());
        tv_num.setText("+" + infos.getGolds());
    }
}
