/*
 * Reward-list row holder that adds nothing; every behavior comes from RebateHolder.
 */
package com.game.gamerebate.adapter.holder;

import android.content.Context;
import android.view.View;

/**
 * 邀请奖励列表的条目：与RebateHolder相同
 */
public class invitationHolder extends RebateHolder {

    public invitationHolder(View view, Context context) {
        super(view, context);
    }
}
