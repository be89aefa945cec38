/*
 * Binds one category section: a title, an "all" link that opens CategoryActivity for the category,
 * and a horizontal RecyclerView of that category's games. In the inner GalleryAdapter, tapping a
 * game's icon or name opens AppContentActivity with the game's id under "appId", using the
 * holder's context. Each update call replaces the link listener and builds a new gallery adapter
 * and layout manager, so a reused row shows only the latest category.
 */
package com.game.gamerebate.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.gamerebate.R;
import com.game.gamerebate.activity.AppContentActivity;
import com.game.gamerebate.activity.CategoryActivity;
import com.game.gamerebate.entity.GameStyle;
import com.game.gamerebate.entity.Stylegame;
import com.game.gamerebate.view.RoundImageView;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CategoryHolder {

	RelativeLayout rl_grid;
	TextView tv_cate_all;
	TextView tv_title_content;
	List<GameStyle> infos;
	GameStyle gameStyle;
	
	private Context context;
	private GalleryAdapter mAdapter;
	private RecyclerView mRecyclerView;

	public CategoryHolder(View view, Context context) {
		this.context = context;
		tv_title_content = (TextView) view.findViewById(R.id.tv_title_content);
		rl_grid = (RelativeLayout) view.findViewById(R.id.rl_grid);
		tv_cate_all = (TextView) view.findViewById(R.id.tv_cate_all);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.id_recyclerview_horizontal);
	}

	/**
	 * The title and the "all" link use gameStyle, while the gallery reads infos.get(position), so
	 * callers pass the element at position for both so that they match.
	 */
	public void update(int position, List<GameStyle> infos,final GameStyle gameStyle,View convertView){
		this.infos = infos;
		this.gameStyle = gameStyle;
		
		// This one style name is shown under a different label. The link still sends the original
		// name.
		if("单机破解".equals(gameStyle.getStyleName())){
			tv_title_content.setText("单机游戏");
		}else{
			tv_title_content.setText(gameStyle.getStyleName());
		}
		// The listener captures this call's gameStyle, so a recycled row opens the category it
		// currently shows.
		tv_cate_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context,CategoryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("styleId", gameStyle.getStyleId());
				bundle.putString("styleName", gameStyle.getStyleName());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		List<Stylegame> datas = infos.get(position).getData();
		// A new adapter and a new horizontal layout manager are attached on every bind instead of
		// refreshing the old adapter.
		mAdapter = new GalleryAdapter(context, datas);
		
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mRecyclerView.setAdapter(mAdapter);
	}
	
	
	/**
	 * An inner, non-static class, so its click handlers can start activities with the enclosing
	 * holder's context.
	 */
	public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
		private LayoutInflater mInflater;
		private List<Stylegame> mDatas;

		public GalleryAdapter(Context context, List<Stylegame> datas) {
			mInflater = LayoutInflater.from(context);
			mDatas = datas;
		}

		@Override
		public int getItemCount() {
			return mDatas.size();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			// The item is inflated against the RecyclerView with attachToRoot false, so the
			// parent's layout params apply while the RecyclerView itself adds the view.
			View view = mInflater.inflate(R.layout.gridview_mine_item, viewGroup, false);
			ViewHolder viewHolder = new ViewHolder(view);

			viewHolder.mImg = (RoundImageView) view.findViewById(R.id.ItemImage);
			
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			return viewHolder;
		}

		
		public class ViewHolder extends RecyclerView.ViewHolder {

			RoundImageView mImg;
			TextView tv_name,tv_down_size;

			public ViewHolder(View itemView) {
				super(itemView);
			}
		}

		@Override
		public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
			
			// Shows gray_bg while the icon loads and when loading fails, so a recycled cell never
			// keeps showing the previous game's icon.
			x.image().bind(viewHolder.mImg,
					mDatas.get(position).getGame_icon(),
					new ImageOptions.Builder()
							.setCrop(true)
							.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
							.setLoadingDrawableId(R.drawable.gray_bg)
							.setFailureDrawableId(R.drawable.gray_bg)
							.build());
			viewHolder.tv_name.setText(mDatas.get(position).getGame_name());

			// The icon and the name open the same detail screen, using the position captured when
			// this cell was bound.
			viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,AppContentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("appId", mDatas.get(position).getId());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,AppContentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("appId", mDatas.get(position).getId());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}

	}

	public interface OnItemclicklistener {
		void onItemClick(View view, int position);

	}
	
}
