/*
 * Application start-up: initializes xUtils, caches the application context and screen size, keeps
 * one shared UserInfo for all screens, and tries an automatic login with saved credentials. The
 * login is asynchronous, so userinfo fields stay null until a successful reply fills them.
 */
package com.game.gamerebate.application;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.game.gamerebate.entity.UserInfo;
import com.game.gamerebate.utils.DeviceUtils;
import com.game.gamerebate.utils.Encrypts;
import com.game.gamerebate.utils.IDUtils;
import com.game.gamerebate.utils.OtherUtils;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import org.json.JSONObject;
import org.xutils.x;

public class App extends Application {
    public static Context mContext;
    public static int mWidth, mHeight;
    public static UserInfo userinfo = new UserInfo();

    @Override
    public void onCreate() {
        super.onCreate();
        // xUtils is initialized first because x.app(), x.http() and the download database depend
        // on it.
        x.Ext.init(this);
        mContext = getApplicationContext();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Measured once at start-up, so these reflect the orientation the app started in.
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        autoLogin();
    }

    public static int getWindowWidth() {
        return mWidth;
    }

    public static UserInfo getUserInfo() {
        return userinfo;
    }

    /**
     * Overwrites all nine fields of the shared userinfo with the arguments, nulls included.
     */
    public static void setInfoUser(String memberid, String account, String phonenumber, String mobileregister,
                                   String usercoin, String isbinding, String headFace, String password, String nickname) {
        userinfo.setMemberid(memberid);
        userinfo.setUserAccount(account);
        userinfo.setPhonenumber(phonenumber);
        userinfo.setMobileregister(mobileregister);
        userinfo.setUserCoin(usercoin);
        userinfo.setIsBind(isbinding);
        userinfo.setUserHeadface(headFace);
        userinfo.setPassword(password);
        userinfo.setUsername(nickname);
    }

    /**
     * 用保存的账号和密码自动登录(用户已退出登录时不登录)
     */
    private void autoLogin() {
        final UserInfo savedUser = IDUtils.getNativeID();
        // No login is attempted without saved credentials, or when the stored "userdestroy" flag
        // is "1".
        if (savedUser == null || "1".equals(OtherUtils.getStringDate("userdestroy")))
            return;
        HttpManger.getInstance().post("https://api.rebate.example/api/Applogin/login", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(Encrypts.decode(result));
                    if ("0".equals(json.getString("error"))) {
                        JSONObject data = json.getJSONObject("data");
                        // Every value is read as an argument before setInfoUser runs, so a missing
                        // key throws first and leaves userinfo untouched. The password kept is the
                        // saved one, not anything from the reply.
                        setInfoUser(data.getString("memberid"), data.getString("account"), data.getString("phonenumber"),
                                data.getString("mobileregister"), data.getString("usercoin"), data.getString("isbinding"),
                                data.getString("head_face"), savedUser.getPassword(), data.getString("nickname"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorID) {
            }
        }, Encrypts.encryptWithABC(savedUser.getUserAccount(), savedUser.getPassword(), DeviceUtils.getChannel(this), DeviceUtils.getDeviceInfo(this)));
    }
}
