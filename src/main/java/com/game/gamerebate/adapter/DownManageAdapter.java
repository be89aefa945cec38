/*
 * Splits the downloads known to DownloadManager into list rows, running tasks first and then
 * history. It also records section titles with counts and the row index where each section starts.
 * The constructor builds the rows from DownloadManager.getInstance().getDownloadlist(), and
 * initData can be called again to rebuild them and refresh the list. Each DownManagerHolder gets
 * its row together with the titles, the start positions and this adapter.
 */
package com.game.gamerebate.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.game.download.DownloadInfo;
import com.game.download.DownloadManager;
import com.game.download.DownloadState;
import com.game.gamerebate.R;
import com.game.gamerebate.activity.DownloadActivity;
import com.game.gamerebate.adapter.holder.DownManagerHolder;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * listview 数据适配器
 */
public class DownManageAdapter extends BaseAdapter {



	private List<DownloadInfo> infoLists = new ArrayList<DownloadInfo>();
     /**
      * The rows actually shown; getCount, getItem and getView all read from this list.
      */
     private List<DownloadInfo> downlist =new ArrayList<DownloadInfo>();
	private DownloadActivity context;

	private static final int TYPE_ITEM_ONE = 0;
	private static final int TYPE_ITEM_TWO = 1;
	private static final int TYPE_ITEM_THREE = 3;
	private LayoutInflater inflater;

	private DownManageAdapter adapter;

    //分组标题文字信息
   private String[] mSections;
    //分组标题位置, 即下载任务和下载历史的分界线
   private List<Integer> mPositions;



	public DownManageAdapter(DownloadActivity context,
							 List<DownloadInfo> infoLists) {

		this.context = context;
		this.infoLists = infoLists;
		// Kept so the holders created in getView get a reference to this adapter.
		adapter = this;
		mPositions = new ArrayList<Integer>();

		inflater = LayoutInflater.from(context);

		// If initData throws, downlist keeps the empty list it started with and no rows are shown.
		try {
           initData(DownloadManager.getInstance().getDownloadlist());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Anything not FINISHED or INSTALLED goes to the running group in input order. FINISHED items
	 * that are installed are relabelled INSTALLED and appended; INSTALLED items no longer
	 * installed are relabelled FINISHED and put at the front. For example, history input A
	 * (finished, not installed), B (installed, still installed), C (finished, not installed) gives
	 * [C, A, B].
	 */
	public void initData(List<DownloadInfo> infoList){
		int size = infoList.size();
        List<DownloadInfo> downAppAll = null;
        List<DownloadInfo> runDownAppList = null;
        List<DownloadInfo> successDownAppList = null;
        for (int i = 0; i < size; i++) {
            DownloadInfo entity = infoList.get(i);
            if (entity.getStatevalue() != DownloadState.FINISHED.value() && entity.getStatevalue() !=DownloadState.INSTALLED.value()) {
                if (runDownAppList == null) {
                    runDownAppList = new LinkedList<DownloadInfo>();
                }
                runDownAppList.add(entity);
            } else {

                if (successDownAppList == null) {
                    successDownAppList = new LinkedList<DownloadInfo>();
                }

                if (entity.getStatevalue() == DownloadState.FINISHED.value()) {

                    if (AppUtils.isInstalled(context, entity.getPackagename())) {
                        entity.setStatevalue(DownloadState.INSTALLED.value());
                        successDownAppList.add(entity);
                    } else {
                        successDownAppList.add(0, entity);
                    }
                } else {
                    if (AppUtils.isInstalled(context, entity.getPackagename())) {
                        successDownAppList.add(entity);
                    } else {
                        entity.setStatevalue(DownloadState.FINISHED.value());
                        successDownAppList.add(0, entity);
                    }
                }

            }
        }


        //下载历史和运行任务都有数据
        if (runDownAppList != null && successDownAppList != null) {
            downAppAll = new LinkedList<DownloadInfo>();
            downAppAll.addAll(runDownAppList);
            downAppAll.addAll(successDownAppList);
            //界面分割标志信息
            mSections = new String[] { "下载任务 (" + (runDownAppList.size())+")",
                    "下载历史 (" + (successDownAppList.size())+")"

            };
            //分割标志位置数据
            mPositions.clear();
            // With 3 running and 2 history items, the positions are [0, 3], so the history title
            // belongs to row 3.
            mPositions.add(0);
            mPositions.add(runDownAppList.size());


        } else {
            // When only one group exists there is a single title and a single start position, 0.
            if (runDownAppList != null) {
                downAppAll = runDownAppList;
                mSections = new String[] { "下载任务 (" + downAppAll.size()+")"};
                mPositions.clear();
                mPositions.add(0);
            } else if (successDownAppList != null) {
                downAppAll = successDownAppList;
                mSections = new String[] {  "下载历史 (" + downAppAll.size()+")" };
                mPositions.clear();
                mPositions.add(0);
            }
        }

        // When the input is empty neither group is created, so downlist becomes null and mSections
        // keeps its earlier value.
        downlist = downAppAll;
        notifyDataSetChanged();
		
	}

    @Override
    public View getView(final int position, View conView, ViewGroup parent) {
        DownManagerHolder holder = null;
        //第一次加载这个view 为空去创建一个holder
        if (conView == null) {
            conView = inflater.inflate(R.layout.download_more_item_list, null);
            holder = new DownManagerHolder(context, conView,adapter);
            conView.setTag(holder);
        } else {
            holder = ConvertUtils.convertObject(conView.getTag());
        }
        // An exception while binding is printed, and the view is returned as it was.
        try {
            holder.update(downlist.get(position), position,mSections,mPositions, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conView;
    }

    @Override
    public int getViewTypeCount() {
        // Reports four view types, though BaseAdapter's default getItemViewType puts every row in
        // type 0.
        return 4;
    }



	@Override
	public int getCount() {

		return downlist.size();
	}

	@Override
	public DownloadInfo getItem(int position) {
		return downlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
