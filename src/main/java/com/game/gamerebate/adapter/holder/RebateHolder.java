/*
 * Fills one row of an invitation record list with time, type, a "+" amount from pay and a "-"
 * amount from golds. The constructor finds the views once, and update binds the record at
 * position, throwing if position is outside the list.
 */
package com.game.gamerebate.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.game.gamerebate.R;
import com.game.gamerebate.entity.Invitation;

import java.util.List;

public class RebateHolder {

    private Context mContext;
    TextView tv_time, tv_name, tv_status, tv_num;
    private Invitation info;

    public RebateHolder(View view, Context context) {
        mContext = context;
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_num = (TextView) view.findViewById(R.id.tv_num);
    }

    public void update(int position, List<Invitation> infos) {
        info = infos.get(position);
        info(info);
    }

    private void info(final Invitation infos) {
        tv_time.setText(infos.getInvited_time());
        tv_name.setText(infos.getType());
        // For example, pay "5" and golds "2" show "+5" and "-2".
        tv_num.setText("+" + infos.getPay());
        tv_status.setText("-" + infos.getGolds());
    }
}
