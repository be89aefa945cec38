/*
 * Builds one bottom-bar tab from an icon, a string resource and a colour-state list, and sizes the
 * tab to take an equal share of a horizontal LinearLayout row.
 */
package com.game.gamerebate.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.gamerebate.R;

public class BottomTab extends FrameLayout {

	/**
	 * Inflates nothing, so a tab made this way stays empty.
	 */
	public BottomTab(Context context) {
		super(context);
	}
	
	public BottomTab(Context context, int resid, int resstring, int textcolor) {
		super(context);
		inflate(context, R.layout.main_bottom_tab, this);
		// Width 0 with weight 1 splits the row evenly, e.g. four tabs in a 1080px row get 270px
		// each. The parent must be a LinearLayout for these params to apply.
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		params.weight=1.0f;
		params.gravity=Gravity.CENTER;
		this.setLayoutParams(params);
		
		ImageView tabIv=(ImageView) findViewById(R.id.main_bottom_tab_tabIv);
		TextView tabTv=(TextView) findViewById(R.id.main_bottom_tab_tabnameTv);
		tabIv.setImageResource(resid);
		tabTv.setText(getResources().getString(resstring));
		// textcolor must name a colour-state list resource so the label colour can follow the
		// view's state.
		tabTv.setTextColor(getResources().getColorStateList(textcolor));
		
	}
	
}
