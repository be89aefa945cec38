/*
 * Binds one rebate-application row. The constructor looks up the four views once, and update then
 * loads the game icon through xUtils with centre cropping and fills in the pay day, the game name
 * and a "时间: " line made from getCan_apply. Any exception while binding is printed and swallowed,
 * so a bad item can leave the row half filled.
 */
package com.game.gamerebate.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.gamerebate.R;
import com.game.gamerebate.entity.ApplyRebate;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 *  返利
 */
public class ArticleRebateHolder {
	
	TextView tv_item_time;
	TextView re_tv_name,re_tv_time;
	ImageView article_pic;
	
	Context mContext;
	
	public ArticleRebateHolder(View view, Context context){
		this.mContext = context;
		tv_item_time = (TextView) view.findViewById(R.id.tv_item_time);
		re_tv_name = (TextView) view.findViewById(R.id.re_tv_name);
		re_tv_time = (TextView) view.findViewById(R.id.re_tv_time);
		article_pic = (ImageView) view.findViewById(R.id.article_pic);
	}
	
	public void update(int position, ApplyRebate infos){
		try {
			
			x.image().bind(article_pic,
					infos.getGame_icon(),
					new ImageOptions.Builder()
							.setCrop(true)
							.setImageScaleType(
									ImageView.ScaleType.CENTER_CROP)
							.build());
			
			tv_item_time.setText(infos.getPay_day());
			re_tv_name.setText(infos.getGame_name());
			re_tv_time.setText("时间: "+infos.getCan_apply());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
