/*
 * Custom header bar that inflates a title layout holding a title text, a login avatar and a
 * download icon, and sends taps on them to other screens. Tapping the avatar while the network is
 * connected opens the login screen when the stored user has no member id, and the personal screen
 * otherwise. Tapping the download area opens the download screen under the same network check. The
 * setters rely on the child views that initView looks up, so they only work after the constructor
 * has inflated the layout.
 */
package com.game.gamerebate.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.gamerebate.R;
import com.game.gamerebate.activity.DownloadActivity;
import com.game.gamerebate.activity.LoginActivity;
import com.game.gamerebate.activity.PersonalActivity;
import com.game.gamerebate.application.App;
import com.game.gamerebate.utils.NetUtils;
import com.game.gamerebate.utils.OtherUtils;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomeManagerHeadIconLayout extends RelativeLayout implements View.OnClickListener {

    private FrameLayout downIconLayout;
    private FrameLayout userIconLayout;
    private TextView titleView;
    private FragmentTabHost mTabHost;
    private ImageView loginIconIV;
    private ImageView downIconIV;

    public HomeManagerHeadIconLayout(Context context) {
        super(context);
        initView();
    }

    public HomeManagerHeadIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        try {
            // Passing this as the root attaches the inflated children to this layout, so the
            // findViewById calls below search them.
            inflate(getContext(), R.layout.main_title_head_layout, this);
            userIconLayout = ((FrameLayout) findViewById(R.id.main_title_head_login_layout));
            downIconLayout = ((FrameLayout) findViewById(R.id.main_title_head_down_layout));
            loginIconIV = ((ImageView) findViewById(R.id.main_title_head_icon_iv));
            downIconIV = ((ImageView) findViewById(R.id.main_title_head_down_icon_iv));
            titleView = ((TextView) findViewById(R.id.TextTitle));

            // The download area uses this class's onClick, which dispatches by view id; the avatar
            // gets its own listener below.
            downIconLayout.setOnClickListener(this);

            userIconLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    // When offline, neither screen is opened and only a toast is shown.
                    if (NetUtils.isConnected(getContext())){

                        // An empty member id is read as not logged in, so the tap goes to login
                        // instead of the personal screen.
                        String memberid = App.getUserInfo().memberid;
                        if (OtherUtils.isEmpty(memberid)) {
                            /**
                             * 点击头像进入登陆界面
                             */
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            getContext().startActivity(intent);

                        } else {
                            //点击头像接入个人中心
                            Intent intent = new Intent(getContext(), PersonalActivity.class);
                            getContext().startActivity(intent);
                        }
                        // The stored time is updated only when more than 2000 ms have passed since
                        // the last stored value.
                        if (System.currentTimeMillis() - time > 2000) {
                            time = System.currentTimeMillis();
                        }

                    }else {
                        Toast.makeText(getContext(), "登录失败!", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void setTabHost(FragmentTabHost tabHost) {
        this.mTabHost = tabHost;
    }

    public void setFoundPagerHeadTitle(String foundPagerTitle) {
        titleView.setText(foundPagerTitle);
    }

    /**
     * true selects main_head_down_icon and false selects the main_head_down_icon_h variant.
     */
    public void setIconBackground(boolean isShow) {
        if (isShow) {
            downIconIV.setImageResource(R.drawable.main_head_down_icon);
        } else {
            downIconIV.setImageResource(R.drawable.main_head_down_icon_h);
        }
    }

    private long time;

    /**
     * For example, alpha 30 shows the first icon and alpha 100 the second, while 60 changes
     * nothing; values from 40 to 80 keep the last icon, so a value moving around a single edge
     * does not keep switching it.
     */
    public void replacementBackground(int alpha) {
        if (alpha < 40) {
            setIconBackground(true);
        } else if (alpha > 80) {
            setIconBackground(false);
        }
    }

    public void setUserIcon(String userIcon) {

        // When no member id is stored, the userIcon argument is ignored; both branches use a 25 dp
        // corner radius, center crop, and the same drawable while loading and on failure.
        if (OtherUtils.isEmpty(App.getUserInfo().memberid)) {
            x.image().bind(loginIconIV, "", new ImageOptions.Builder().setRadius(DensityUtil.dip2px(25)).setCrop(true)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setLoadingDrawableId(R.drawable.touxiang11)//加载中默认显示图片
                    .setFailureDrawableId(R.drawable.touxiang11)//加载失败后默认显示图片
                    .build());

        } else {
            x.image().bind(loginIconIV, userIcon, new ImageOptions.Builder().setRadius(DensityUtil.dip2px(25)).setCrop(true)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setLoadingDrawableId(R.drawable.touxiang11)//加载中默认显示图片
                    .setFailureDrawableId(R.drawable.touxiang11)//加载失败后默认显示图片
                    .build());
        }
    }

    @Override
    public void onClick(View view) {
        // Only the download area's id is handled; clicks from any other view do nothing.
        switch (view.getId()) {
            case R.id.main_title_head_down_layout:

                if (NetUtils.isConnected(getContext())){
                    Intent intent = new Intent(getContext(), DownloadActivity.class);
                    getContext().startActivity(intent);
                }else {
                    Toast.makeText(getContext(), "没有网络了!", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

}
