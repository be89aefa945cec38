/*
 * Game-list row holder that adds nothing; every behavior comes from GameInfoNewHolder.
 */
package com.game.gamerebate.adapter.holder;

import android.content.Context;
import android.view.View;

/**
 * 更新游戏列表的条目：与GameInfoNewHolder相同
 */
public class UpdataGameInfoHolder extends GameInfoNewHolder {

    public UpdataGameInfoHolder(View convertView, Context ctx) {
        super(convertView, ctx);
    }
}
