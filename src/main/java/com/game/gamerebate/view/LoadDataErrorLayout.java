/*
 * Overlay that starts by showing a looping loading animation and can switch to one of several
 * error or empty states, each with its own icon, text and button. The host supplies an
 * IReLoadBtnListener through a constructor or setReLoadBtnListener. In the network and data-error
 * states the button restarts the animation, then either opens the wireless settings when offline
 * or calls clickRefresh. The empty-data state also starts an HTTP request whose result is stored
 * in KQQ, and the button reads KQQ when tapped to build a chat link.
 */
package com.game.gamerebate.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.NetUtils;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

public class LoadDataErrorLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Callback the host implements to request the data again after a reload tap.
     */
    public interface IReLoadBtnListener {
        /**
         * 重新加载
         */
        public void clickRefresh();
    }

    /**
     * May stay null when a constructor without a listener is used; every call site checks for null
     * first.
     */
    private IReLoadBtnListener reLoadBtnListener;

    private RelativeLayout networkLayout;
    private ImageView networkIv;
    private TextView networkTv;
    private TextView networkSettingBtn;

    private RelativeLayout loadingLayout;
    private ImageView loadingIv;
    private AnimationDrawable animationDrawable;
    private Context mContext;


    /**
     * Contact id placed into the chat link; getKefu overwrites it on success, and until then this
     * initial value is used.
     */
    private String  KQQ="1000000000";

    public LoadDataErrorLayout(Context context) {
        super(context);
        initView(context);
        // initView receives the context as a parameter and does not read mContext, so assigning it
        // afterwards is enough.
        mContext = context;
    }

    public LoadDataErrorLayout(Context context, IReLoadBtnListener btnListener) {
        super(context);
        initView(context);
        mContext = context;
        reLoadBtnListener = btnListener;
    }

    public LoadDataErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        mContext = context;
    }

    public LoadDataErrorLayout(Context context, AttributeSet attrs, IReLoadBtnListener btnListener) {
        super(context, attrs);
        initView(context);
        mContext = context;
        reLoadBtnListener = btnListener;
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.load_data_error_layout, this);
        networkLayout = ((RelativeLayout) view.findViewById(R.id.load_data_error_network_layout));
        networkIv = ((ImageView) view.findViewById(R.id.load_data_error_network_icon_iv));
        networkTv = ((TextView) view.findViewById(R.id.load_data_error_network_tv));
        networkSettingBtn = ((TextView) view.findViewById(R.id.load_data_error_reload_btn));

        loadingLayout = ((RelativeLayout) view.findViewById(R.id.load_data_error_loading_layout));
        loadingIv = ((ImageView) view.findViewById(R.id.load_data_error_loading_iv));

        // Initial state: loading area visible and error area hidden, before the animation is
        // started.
        loadingLayout.setVisibility(VISIBLE);
        networkLayout.setVisibility(GONE);

        showLoadingLayout();
    }

    /**
     * 显示自定义加载动画布局
     */
    public void showLoadingLayout() {
        // The cast requires app_loading to be an animation drawable; each call sets the drawable
        // again and starts its animation, but changes no visibility.
        loadingIv.setImageResource(R.drawable.app_loading);
        animationDrawable = (AnimationDrawable) loadingIv.getDrawable();
        animationDrawable.start();
    }

    /**
     * 隐藏自定义加载动画布局
     */
    public void hideLoadingLayout() {
        // animationDrawable is normally set already, because initView calls showLoadingLayout.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        loadingLayout.setVisibility(GONE);
    }


    //隐藏全部加载布局
    public void hideLoadLayout(){
        // Stops the animation, hides both inner areas, then hides the whole overlay.
        hideLoadingLayout();
        networkLayout.setVisibility(GONE);
        setVisibility(GONE);
    }


    /**
     * 显示网络错误布局
     *
     */
    public void showNetErrorLayout(int type) {
        // Types 1 to 4 are the only handled values; any other type changes nothing. Cases 1, 2 and
        // 4 each replace the button's click listener. Case 3 hides the button and text, and only
        // case 4 shows the button again.
        switch (type){
            case 1:
                //网络错误
                hideLoadingLayout();
                // The state icon is applied as the image view's background, not as its image
                // source.
                networkIv.setBackgroundResource(R.drawable.icon_nowifi);
                networkLayout.setVisibility(VISIBLE);
                networkSettingBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same behaviour as the data-error state's button, which goes through this
                        // class's onClick instead.
                        showLoadingLayout();
                        if (!NetUtils.isConnected(getContext())) {
                            openSetting();
                        } else {
                            //重新请求
                            if (reLoadBtnListener != null) {
                                reLoadBtnListener.clickRefresh();
                            }
                        }
                    }
                });
                break;
            case 2:
                //数据异常
                hideLoadingLayout();
                networkLayout.setVisibility(VISIBLE);
                networkTv.setText(getResources().getString(R.string.no_data_error));
                // Routes the button to onClick below, which matches it by the button's id.
                networkSettingBtn.setOnClickListener(this);
                break;
            case 3:
                hideLoadingLayout();
                networkIv.setBackgroundResource(R.drawable.no_data_info);
                networkLayout.setVisibility(VISIBLE);
                networkSettingBtn.setVisibility(GONE);
                networkTv.setVisibility(GONE);
                break;
            case 4:
                //返回暂无数据
                hideLoadingLayout();
                // The request runs asynchronously, so a tap that comes before it succeeds builds
                // the link from the earlier KQQ value.
                getKefu();
                networkIv.setBackgroundResource(R.drawable.data_nofind);
                networkLayout.setVisibility(VISIBLE);
                networkSettingBtn.setVisibility(VISIBLE);
                networkSettingBtn.setText(getResources().getString(R.string.no_data_fan));
                networkTv.setVisibility(GONE);

                networkSettingBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the chat link only when the app with this package name is
                        // installed; otherwise it shows a toast.
                        if (AppUtils.isInstalled(mContext, "com.tencent.mobileqq")) {
                            String url="mqqwpa://im/chat?chat_type=wpa&uin="+KQQ;
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                        } else {
                            Toast.makeText(mContext, "QQ未安装", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                break;
        }

    }

    // 获取客服QQ号
    private void getKefu() {
        // On success the raw response body becomes the contact id; on failure KQQ keeps its
        // previous value.
        HttpManger.getInstance().getUrl("https://www.rebate-service.example/Api.php/Home/System/service", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                KQQ=result;
            }

            @Override
            public void onFailure(String errorID) {

            }
        });
    }

    public void setReLoadBtnListener(IReLoadBtnListener listener) {
        this.reLoadBtnListener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Reached from the button only after showNetErrorLayout(2) has set this class as its
            // listener.
            case R.id.load_data_error_reload_btn:
                showLoadingLayout();
                if (!NetUtils.isConnected(getContext())) {
                    openSetting();
                } else {
                    //重新请求
                    if (reLoadBtnListener != null) {
                        reLoadBtnListener.clickRefresh();
                    }
                }
                break;
        }
    }

    /**
     *  打开设置网络界面
     */
    private void openSetting() {
        Intent intent;
        //判断手机系统的版本  即API大于10 就是3.0或以上版本 
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        }
        // The new-task flag lets the settings screen start even when mContext is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

}
