/*
 * Binds one game row in a list that has a download button. The row shows a status badge, the icon,
 * the name, the description, the size, the style and coloured rebate tags. The download widgets
 * are handed to initBaseHolder from DownloadBaseViewHolder, and then the DownButton is wired to
 * this game. One update overload also passes the DownloadActivity on to the button. Any exception
 * while binding is printed and swallowed.
 */
package com.game.gamerebate.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.download.homeView.DownButton;
import com.game.download.homeView.DownloadBaseViewHolder;
import com.game.gamerebate.R;
import com.game.gamerebate.activity.DownloadActivity;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.OtherUtils;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DownGameInfoHolder extends DownloadBaseViewHolder{

	private Context mContext;
	ImageView home_item_iconImage;
	ImageView home_item_iconCorner;
	TextView home_item_TitleTv;
	TextView home_item_app_biaoqian;
	TextView home_item_app_file_size_tv;
	TextView home_item_content;
	LinearLayout tag_all;
	DownButton downbutton;
	ProgressBar progress_horizontal;
	GameInfo info;
	
	private TextView home_item_spends,home_item_spend;
	
	LinearLayout home_item_linear_layoustq,home_item_linear_layoustb;
	
	/**
	 * Indexed by newTextView: 0 is used for the rebate-ratio tag, 1 for most rebate styles and 2
	 * for "实时返". The values are used as background resources.
	 */
	int[] textColor = {R.color.yellow_home,R.color.blue_home,R.color.red_home};
	
	public DownGameInfoHolder(View view,Context context){
		this.mContext = context;
		home_item_iconImage = (ImageView) view.findViewById(R.id.home_item_iconImage);
		home_item_iconCorner = (ImageView) view.findViewById(R.id.home_item_iconCorner);
		home_item_TitleTv = (TextView) view.findViewById(R.id.home_item_TitleTv);
		home_item_app_biaoqian = (TextView) view.findViewById(R.id.home_item_app_biaoqian);
		home_item_app_file_size_tv = (TextView) view.findViewById(R.id.home_item_app_file_size_tv);
		home_item_content  = (TextView) view.findViewById(R.id.home_item_content);
		tag_all = (LinearLayout) view.findViewById(R.id.tag_all);
		downbutton = (DownButton) view.findViewById(R.id.downbutton);
		progress_horizontal = (ProgressBar) view.findViewById(R.id.progress_horizontal);
		
		home_item_spends = (TextView) view.findViewById(R.id.home_item_spends);
		home_item_spend = (TextView) view.findViewById(R.id.home_item_spend);
		home_item_linear_layoustq = (LinearLayout) view.findViewById(R.id.home_item_linear_layoustq);
		home_item_linear_layoustb = (LinearLayout) view.findViewById(R.id.home_item_linear_layoutb);
	}
	
	//app标签
	private TextView newTextView(int color,String name){
		// The tag is built in code each time. Its 5 px left margin and 3/2 px padding are raw
		// pixels, and its text size of 10 is in sp.
		TextView tv = new TextView(mContext);
		tv.setText(name);
		tv.setBackgroundResource(textColor[color]);
		tv.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams tvLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvLayoutParams.setMargins(5, 0, 0, 0);
		tv.setLayoutParams(tvLayoutParams);
		tv.setPadding(3, 2, 3, 2);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(10);
		return tv;
	}
	
	
	/**
	 * The visible fields are filled first, then the download widgets go to initBaseHolder and the
	 * button is bound to this game. An exception at any step skips the steps after it.
	 */
	public void update(int position,GameInfo infos){
		try {
			this.info = infos;
			info(info);
			initBaseHolder(info, downbutton,progress_horizontal,home_item_spends,home_item_spend,home_item_linear_layoustb,home_item_linear_layoustq);
			downbutton.setOnClick(info, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same order as the other overload, but the DownloadActivity is also passed to the button's
	 * setOnClick.
	 */
	public void update(int position,GameInfo infos, DownloadActivity context){
		try {
			this.info = infos;
			info(info);
			initBaseHolder(info, downbutton,progress_horizontal,home_item_spends,home_item_spend,home_item_linear_layoustb,home_item_linear_layoustq);
			downbutton.setOnClick(info, this,context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void info(GameInfo infos){
		
		//设置图标
		if ("首发".equals(infos.getGame_status())) {
			// The badge image comes from the loading and failure drawables. Only "首发" and "变态版"
			// set a badge; any other status clears the one a reused row showed.
			x.image().bind(home_item_iconCorner,
					"",
					new ImageOptions.Builder()
							.setCrop(true)
							.setImageScaleType(
									ImageView.ScaleType.CENTER_CROP)
							.setLoadingDrawableId(R.drawable.shoudfa)
							.setFailureDrawableId(R.drawable.shoudfa)
							.build());
		}else if ("变态版".equals(infos.getGame_status())) {
			x.image().bind(home_item_iconCorner,
					"",
					new ImageOptions.Builder()
							.setCrop(true)
							.setImageScaleType(
									ImageView.ScaleType.CENTER_CROP)
							.setLoadingDrawableId(R.drawable.biantai)
							.setFailureDrawableId(R.drawable.biantai)
							.build());
		}else {
			home_item_iconCorner.setImageDrawable(null);
		}
		// 设置icon
		x.image().bind(home_item_iconImage,
				infos.getGame_icon(),
				new ImageOptions.Builder()
						.setCrop(true)
						.setImageScaleType(
								ImageView.ScaleType.CENTER_CROP)
						.setLoadingDrawableId(R.drawable.gray_bg)
						.setFailureDrawableId(R.drawable.gray_bg)
						.build());
		
		home_item_TitleTv.setText(infos.getGame_name());
		home_item_content.setText(infos.getGame_about());
		home_item_app_file_size_tv.setText(infos.getGame_size());
		home_item_app_biaoqian.setText(infos.getGame_style());
		// Clearing is needed because rows are reused, and without it the tags from earlier
		// bindings would pile up.
		tag_all.removeAllViews();
		
		// For example, ratio "10%" with style "实时返" gives a "返利10%" tag at index 0 and a "实时返" tag
		// at index 2. Any other non-empty style uses index 1, and an empty value adds no tag.
		if(!OtherUtils.isEmpty(infos.getRebate_ratio())){
			tag_all.addView(newTextView(0, "返利"+infos.getRebate_ratio()));
		}
		if(!OtherUtils.isEmpty(infos.getRebate_style())){
			if("实时返".equals(infos.getRebate_style())){
				tag_all.addView(newTextView(2, infos.getRebate_style()));
			}else{
				tag_all.addView(newTextView(1, infos.getRebate_style()));
			}
		}
	}
}
