/*
 * Binds one row of the download-manager list: it shows an optional section header, the game's
 * name, size and icon, then hands the progress and status views to the base holder's
 * initBaseHolder and wires the download button. The adapter calls update on each bind, and update
 * stores the DownloadInfo and position that the delete handlers later read. The header button and
 * the remove icon both open a confirmation dialog through onClick. On confirm, the dialog removes
 * either every finished or installed record in the adapter or only this row's record, together
 * with its files. It then asks the activity to refresh through isShowListView.
 */
package com.game.gamerebate.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.download.DownloadInfo;
import com.game.download.DownloadService;
import com.game.download.DownloadState;
import com.game.download.downManager.BaseDownloadxiazaiViewHolder;
import com.game.download.downManager.DownButtonxiazai;
import com.game.gamerebate.R;
import com.game.gamerebate.activity.DownloadActivity;
import com.game.gamerebate.adapter.DownManageAdapter;
import com.game.gamerebate.utils.DialogUtils;
import com.game.gamerebate.utils.FileUtils;

import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 下载管理界面帮助类
 *
 */
public class DownManagerHolder extends BaseDownloadxiazaiViewHolder implements View.OnClickListener {
    private ImageView home_item_IconIV; // 下载游戏icon
    private TextView home_item_TitleTv;// 游戏名字
    private DownButtonxiazai downbutton; // 下载按钮
    private TextView home_item_appsss;
    private TextView home_item_appss;
    private LinearLayout home_item_linear_layoutb;
    private LinearLayout home_item_linear_layoustq; //容器父控件
    private TextView home_item_app_file_size_tv;
    private View restartDownLoadTV;

    private View down_app_item_progressbar_layout; // 下载进度条view

    private ProgressBar progress_horizontal; // 下载时进度条

    /**
     * Guards the dialog's confirm handler so that a repeated tap during a deletion does nothing;
     * it goes false on entry and back to true after isShowListView returns.
     */
    private boolean canClickDelete = true; // 是否可以点击删除按钮
    private DownManageAdapter adapter;
    /**
     * Set by update; the single-row delete uses whatever record was bound last, so update must run
     * before the remove icon can act on the right item.
     */
    private DownloadInfo downloadInfo;
    private int position = 0;
    private DownloadActivity context;


    private View mHeaderLayout; // 头部布局
    private TextView mHeaderText; // 头部文字
    private TextView mHeaderButton; // 头部按钮
    private ImageView remove_item; //删除一个记录

    /**
     * item UI
     *
     * @param context
     * @param view
     * @param adapter
     */
    public DownManagerHolder(DownloadActivity context, View view, DownManageAdapter adapter) {
        super();
        this.context = context;
        this.adapter = adapter;
        downbutton = (DownButtonxiazai) view.findViewById(R.id.downbutton);

        mHeaderLayout = view.findViewById(R.id.down_app_item_head_layout);
        home_item_TitleTv = (TextView) view.findViewById(R.id.home_item_TitleTv);
        home_item_IconIV = (ImageView) view.findViewById(R.id.home_item_IconIV);
        down_app_item_progressbar_layout = view.findViewById(R.id.down_app_item_progressbar_layout);
        // The header text and button are looked up inside the header layout rather than the whole
        // row view.
        mHeaderText = (TextView) mHeaderLayout.findViewById(R.id.down_app_item_header_text);
        mHeaderButton = (TextView) mHeaderLayout.findViewById(R.id.down_app_item_header_button);
        progress_horizontal = (ProgressBar) view.findViewById(R.id.progress_horizontal);
        home_item_appsss = (TextView) view.findViewById(R.id.home_item_appsss);
        home_item_appss = (TextView) view.findViewById(R.id.home_item_appss);
        remove_item = (ImageView) view.findViewById(R.id.item_remove); // 删除一个记录
        // Clicks on the remove icon go to this holder's onClick, which dispatches on the view id.
        remove_item.setOnClickListener(this);
        home_item_linear_layoustq = (LinearLayout) view.findViewById(R.id.home_item_linear_layoustq);
        home_item_app_file_size_tv = (TextView) view.findViewById(R.id.home_item_app_file_size_tv);

        down_app_item_progressbar_layout.setOnClickListener(this);
    }

    /**
     * Order matters: init fills the header and labels, initBaseHolder then sets up the download
     * state views for the same record, and the button is bound to this holder last.
     */
    public void update(DownloadInfo downloadInfo, int position, String[] table, List<Integer> headIndex, DownManageAdapter adapter) {
        this.downloadInfo = downloadInfo;
        this.position = position;
        init(downloadInfo, position, table, headIndex);
        initBaseHolder(this.downloadInfo, downbutton, progress_horizontal, home_item_appsss, home_item_appss, home_item_linear_layoustq, adapter, home_item_app_file_size_tv);
        downbutton.setOnClick(downloadInfo, this);
    }

    /**
     * 初始化
     *
     * @param downloadInfo
     * @param position
     * @param table
     * @param headIndex
     */
    private void init(DownloadInfo downloadInfo, int position, String[] table, List<Integer> headIndex) {
        // head
        if (headIndex.contains(position)) {
            mHeaderLayout.setVisibility(View.VISIBLE);
            // table and headIndex run in parallel: a row's header text sits in table at the index
            // its position has in headIndex; for example headIndex [0, 3] and position 3 give
            // table[1].
            String headText = table[headIndex.indexOf(position)];

            // Only a header whose first four characters are "下载历史" gets the clear-all button, so
            // such header texts need at least four characters. The listener is also cleared in the
            // other branch because the same holder is rebound to different rows.
            if ("下载历史".equals(headText.substring(0, 4))) {
                mHeaderButton.setOnClickListener(this);
                mHeaderButton.setVisibility(View.VISIBLE);
            } else {
                mHeaderButton.setOnClickListener(null);
                mHeaderButton.setVisibility(View.GONE);
            }

            mHeaderText.setText(headText);
        } else {
            mHeaderLayout.setVisibility(View.GONE);
        }
        home_item_TitleTv.setText(downloadInfo.getName());// 游戏名字
        home_item_app_file_size_tv.setText(downloadInfo.getGameSize());// 大小
        // xUtils loads the icon asynchronously, centre-cropped, and shows gray_bg both while
        // loading and on failure.
        x.image().bind(home_item_IconIV, downloadInfo.getIcon(), new ImageOptions.Builder().setCrop(true) // 加载图片是否进行裁剪,
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.gray_bg)
                .setFailureDrawableId(R.drawable.gray_bg)
                .build());
    }

    /**
     * 显示删除确认对话框
     *
     * @param isDeleteAll
     */
    public void deleteOnClickListener(final boolean isDeleteAll) {
        // The anonymous listener holds the whole deletion; the dialog is built with delete and
        // cancel labels and the message from show_delete_download_dialog.
        DialogUtils.generalShow(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClickDelete) {
                    canClickDelete = false;
                    try {

                        if (isDeleteAll) {
                            int size = adapter.getCount();
                            // Walks from the last item to the first, so removals that shrink the
                            // list the adapter reads leave the indices still to be visited valid.
                            // Each item has its own try, so one failure only skips that item.
                            for (int i = size - 1; i >= 0; i--) {
                                try {
                                    DownloadInfo tmpApp = adapter.getItem(i);
                                    // Only finished or installed downloads are cleared; records in
                                    // any other state stay in the list.
                                    if (tmpApp.getStatevalue() == DownloadState.FINISHED.value() || tmpApp.getStatevalue() == DownloadState.INSTALLED.value()) {
                                        DownloadService.getDownloadManager().removeDownload(tmpApp);
                                        FileUtils.deleteFile(tmpApp.getFileSavePath());
                                        FileUtils.deleteFile(tmpApp.getFileSavePath() + ".tmp"); // xUtils3下载时的临时文件
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                // A database error is logged, and the saved file and its temporary
                                // file are still deleted afterwards.
                                DownloadService.getDownloadManager().removeDownload(downloadInfo);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            FileUtils.deleteFile(downloadInfo.getFileSavePath());
                            FileUtils.deleteFile(downloadInfo.getFileSavePath() + ".tmp"); // xUtils3下载时的临时文件
                            // Only this branch calls notifyDataSetChanged directly; both branches
                            // then reach isShowListView.
                            adapter.notifyDataSetChanged();
                        }
                        context.isShowListView();
                        canClickDelete = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, null, "删除", "取消", context.getString(R.string.show_delete_download_dialog), false, false).show();
    }

    @Override
    public void onClick(View v) {
        // The header button clears the whole history, and the remove icon deletes only the record
        // bound to this row.
        switch (v.getId()) {
            case R.id.down_app_item_header_button:
                deleteOnClickListener(true);
                break;
            case R.id.item_remove:
                try {
                    deleteOnClickListener(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }
}
