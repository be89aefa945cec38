/*
 * Builds horizontal strips of game cards for several screens. Each setData* method inflates one
 * item layout per list entry and binds it through a view holder stored as the view's tag. It wires
 * a tap that opens AppContentActivity with the game id under "appId", and puts all cards in one
 * horizontal LinearLayout that becomes the scroll view's single child. The variants differ in item
 * layout, holder, card width, launch flags and whether the strip is cleared first. joinQQGroup
 * launches a group-join link instead.
 */
package com.game.gamerebate.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.activity.AppContentActivity;
import com.game.gamerebate.activity.DownloadActivity;
import com.game.gamerebate.adapter.holder.DownGridViewHolder;
import com.game.gamerebate.adapter.holder.GridViewHolder;
import com.game.gamerebate.adapter.holder.HomeGridViewHolder;
import com.game.gamerebate.adapter.holder.SearchGridHolder;
import com.game.gamerebate.application.App;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.entity.Stylegame;

import java.util.List;

public class GridHorizontalScrollView extends HorizontalScrollView {

	public GridHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Binds HomeGridViewHolder on gridview_horizontal_item at the layout's natural width. It does
	 * not clear old children, so it needs an empty strip: HorizontalScrollView throws
	 * IllegalStateException when a second child is added, and no catch here covers that addView.
	 */
	public void setDataDown(final Context context, List<GameInfo> apps, View convertView) {

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		int len = apps.size();
		for (int i = 0; i < len; i++) {
			try {

				// Each listener captures its own entry, so a tap opens the game it was built for,
				// not the last one in the loop.
				final GameInfo gameInfo = apps.get(i);
				View view = LayoutInflater.from(context).inflate(R.layout.gridview_horizontal_item, null);
				HomeGridViewHolder holder = new HomeGridViewHolder(context, view);
				// The holder is kept as the view's tag so it stays reachable from the card.
				view.setTag(holder);
				holder.update(apps.get(i), i);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, AppContentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("appId", gameInfo.getGame_id());
						intent.putExtras(bundle);
						// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an
						// application context, start the page.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});

				layout.addView(view);
			} catch (OutOfMemoryError e) {
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		this.addView(layout);
	}
	/**
	 * Builds category cards from Stylegame entries with GridViewHolder on gridview_mine_item,
	 * sending getId() as "appId". It clears the strip first, so it can be called again on the same
	 * view.
	 */
	public void setDatafenlei(final Context context, List<Stylegame> apps, View convertView) {

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		int len = apps.size();
		for (int i = 0; i < len; i++) {
			try {

				final Stylegame styleGame = apps.get(i);
				View view = LayoutInflater.from(context).inflate(R.layout.gridview_mine_item, null);
				GridViewHolder holder = new GridViewHolder(context, view);
				view.setTag(holder);
				holder.update(apps.get(i), i);
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, AppContentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("appId", styleGame.getId());
						intent.putExtras(bundle);
						// This launch sets no FLAG_ACTIVITY_NEW_TASK, so context should be an
						// Activity; the other variants add the flag.
						context.startActivity(intent);
					}
				});
				
				layout.addView(view);
			} catch (OutOfMemoryError e) {
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		this.removeAllViews();
		this.addView(layout);
	}
	/**
	 * Builds the same cards and taps as setDataDown and, like it, adds the row without clearing,
	 * so the strip must start empty.
	 */
	public void setData(final Context context, List<GameInfo> apps, View convertView) {

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);
		int len = apps.size();
		for (int i = 0; i < len; i++) {
			try {

				final GameInfo gameInfo = apps.get(i);
				View view = LayoutInflater.from(context).inflate(R.layout.gridview_horizontal_item, null);
				HomeGridViewHolder holder = new HomeGridViewHolder(context, view);
				view.setTag(holder);
				holder.update(apps.get(i), i);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, AppContentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("appId", gameInfo.getGame_id());
						intent.putExtras(bundle);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});

				layout.addView(view);
			} catch (OutOfMemoryError e) {
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		this.addView(layout);
	}
	
	/**
	 * 加入QQ群<br>
	 */
	public boolean joinQQGroup(String key, Context context) {
		// key is appended as-is after the final "k=" of the encoded URL, so it must already be
		// URL-safe.
		Intent intent = new Intent();
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
		try {
			// startActivity throws ActivityNotFoundException when no installed app handles this
			// scheme. The catch turns that into a toast and a false result; true means an activity
			// accepted the intent.
			context.startActivity(intent);
			return true;
		} catch (Exception e) {
			// 未安装手Q或安装的版本不支持
			Toast.makeText(context, "未安装QQ或安装的版本不支持", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Gives each card a fixed width of App.mWidth / 4, e.g. 270px on a 1080px screen, so four
	 * cards span one screen width. DownGridViewHolder is updated with the context.
	 */
	public void setDatas(final Context context, View convertView, List<GameInfo> apps) {
		try {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			// The row's params here only size it inside this scroll view; the per-card width below
			// decides how wide the row really grows.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(App.mWidth / 4, LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(params);
			int len = apps.size();
			for (int i = 0; i < len; i++) {
				try {
					final GameInfo gameInfo = apps.get(i);
					View view = LayoutInflater.from(context).inflate(R.layout.gridview_down_item, null);
					// Inflating with a null parent drops the root layout params from the XML, so
					// the card width and height are set here explicitly.
					view.setLayoutParams(new LinearLayout.LayoutParams(App.mWidth / 4, LayoutParams.MATCH_PARENT));

					DownGridViewHolder holder = new DownGridViewHolder(context, view);
					view.setTag(holder);
					holder.update(gameInfo, i, context);
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, AppContentActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("appId", gameInfo.getGame_id());
							intent.putExtras(bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					});

					layout.addView(view);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			// The row is added without clearing. If the strip already has a child, this addView
			// throws, the outer catch prints it, and the earlier row stays.
			this.addView(layout);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Used for cards shown inside a game's detail page: a tap closes the current
	 * AppContentActivity and opens a new one for the tapped game. It clears the strip first, so it
	 * can run again on a reused view.
	 */
	public void setDataC(final Context context, View convertView, List<GameInfo> apps) {
		try {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(App.mWidth / 4, LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(params);
			int len = apps.size();
			for (int i = 0; i < len; i++) {
				try {
					final GameInfo gameInfo = apps.get(i);
					View view = LayoutInflater.from(context).inflate(R.layout.gridview_down_item, null);
					
					// The image gets its own copy of the card's handler, so a tap on the picture
					// opens the game as well as a tap on the rest of the card.
					ImageView itemImage = (ImageView) view.findViewById(R.id.ItemImage);
					view.setLayoutParams(new LinearLayout.LayoutParams(App.mWidth / 4, LayoutParams.MATCH_PARENT));
					
					DownGridViewHolder holder = new DownGridViewHolder(context, view);
					view.setTag(holder);
					
					itemImage.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the activity held in AppContentActivity's static field, which
							// must be non-null when the tap happens; finishing it first keeps the
							// old detail page from staying under the new one.
							AppContentActivity.activity.finish();
							Intent intent = new Intent(context, AppContentActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("appId", gameInfo.getGame_id());
							intent.putExtras(bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					});
					
					view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							AppContentActivity.activity.finish();
							Intent intent = new Intent(context, AppContentActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("appId", gameInfo.getGame_id());
							intent.putExtras(bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					});
					
					holder.update(gameInfo, i, context);
					
					layout.addView(view);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			this.removeAllViews();
			this.addView(layout);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Search-result variant: inflates searchlist_item at width App.mWidth / 4 and binds
	 * SearchGridHolder, whose update takes only the entry. It adds the row without clearing, so
	 * the strip must start empty.
	 */
	public void setDatasearch(final Context context, View convertView, List<GameInfo> apps) {
		try {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(App.mWidth / 4, LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(params);
			int len = apps.size();
			for (int i = 0; i < len; i++) {
				try {
					final GameInfo gameInfo = apps.get(i);
					View view = LayoutInflater.from(context).inflate(R.layout.searchlist_item, null);
					view.setLayoutParams(new LinearLayout.LayoutParams(App.mWidth / 4, LayoutParams.MATCH_PARENT));

					SearchGridHolder holder = new SearchGridHolder(context, view);
					view.setTag(holder);
					holder.update(apps.get(i));
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, AppContentActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("appId", gameInfo.getGame_id());
							intent.putExtras(bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					});

					layout.addView(view);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			this.addView(layout);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Same cards as the three-argument setDatas, but the holder receives the DownloadActivity
	 * instead of the plain context, while taps still launch through context.
	 */
	public void setDatas(final Context context, View convertView, List<GameInfo> apps, DownloadActivity activity) {
		try {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(App.mWidth / 4, LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(params);
			int len = apps.size();
			for (int i = 0; i < len; i++) {
				try {
					final GameInfo gameInfo = apps.get(i);
					View view = LayoutInflater.from(context).inflate(R.layout.gridview_down_item, null);
					view.setLayoutParams(new LinearLayout.LayoutParams(App.mWidth / 4, LayoutParams.MATCH_PARENT));

					DownGridViewHolder holder = new DownGridViewHolder(context, view);
					view.setTag(holder);
					holder.update(apps.get(i), i, activity);
					view.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, AppContentActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("appId", gameInfo.getGame_id());
							intent.putExtras(bundle);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					});

					layout.addView(view);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			this.addView(layout);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both touch overrides only delegate, so scrolling and child taps behave as in a plain
	 * HorizontalScrollView.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
}
