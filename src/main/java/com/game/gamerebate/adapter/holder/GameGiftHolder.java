/*
 * Binds one gift row for a game: its name, remaining count, HTML-formatted explanation and end
 * time. It sets the claim button to one of three states from the remaining count and the
 * is_receive flag. A claim first checks that the game's package is installed; if it is not, a
 * dialog offers to queue the game's download and open DownloadActivity. If it is installed,
 * getDataGame sends the claim with the game id, member id and style id. When the returned error
 * value is "0", it marks the row as claimed, lowers the shown count by one and offers to copy the
 * returned code to the clipboard.
 */
package com.game.gamerebate.adapter.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.game.download.DownloadManager;
import com.game.gamerebate.R;
import com.game.gamerebate.activity.DownloadActivity;
import com.game.gamerebate.application.App;
import com.game.gamerebate.entity.GameGift;
import com.game.gamerebate.entity.GameInfo;
import com.game.gamerebate.utils.AppUtils;
import com.game.gamerebate.utils.DeviceUtils;
import com.game.gamerebate.utils.DialogUtils;
import com.game.gamerebate.utils.IntentUtils;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;

import org.json.JSONObject;

public class GameGiftHolder {
    GameGift info;
    Context mContext;
    int[] textColor = {R.color.yellow_home, R.color.blue_home, R.color.red_home, R.color.green};
    TextView tv_gift_name;
    TextView tv_gift_num;
    TextView tv_gift_explain;
    TextView tv_gift_time;
    TextView tv_gift_receive;


    public GameGiftHolder(View view, Context context) {
        mContext = context;
        tv_gift_name = (TextView) view.findViewById(R.id.tv_gift_name);
        tv_gift_num = (TextView) view.findViewById(R.id.tv_gift_num);
        tv_gift_explain = (TextView) view.findViewById(R.id.tv_gift_explain);
        tv_gift_time = (TextView) view.findViewById(R.id.tv_gift_time);
        tv_gift_receive = (TextView) view.findViewById(R.id.tv_gift_receive);
    }

    /**
     * Any exception while binding is logged, so a malformed gift leaves the row partly filled
     * instead of ending the call with an error.
     */
    public void update(int position, GameGift infos, final GameInfo gameInfo) {
        try {
            info = infos;
            info(info, gameInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void info(final GameGift infos, final GameInfo gameInfo) {
        tv_gift_name.setText(infos.getGift_style_name());
        tv_gift_num.setText("剩余数量: " + infos.getGiftnum());
        // The explanation is parsed as HTML, so markup in it is rendered rather than shown as
        // text.
        tv_gift_explain.setText(Html.fromHtml(infos.getExplain()));
        tv_gift_time.setText(infos.getEnd_time());

        // giftnum arrives as a string and is parsed here; zero or a negative value shows "领完" on
        // gray, and this branch sets no click listener.
        if (Integer.valueOf(infos.getGiftnum()) <= 0) {
            tv_gift_receive.setText("领完");
            tv_gift_receive.setBackgroundResource(R.color.gray2);
        } else {
            // is_receive 0 means not yet claimed and gives the blue "领取" button; any other value
            // shows "已领" with a toast that points to the user's gift list.
            if (infos.getIs_receive() == 0) {
                tv_gift_receive.setText("领取");
                tv_gift_receive.setBackgroundResource(R.color.blue_home);
                tv_gift_receive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SuppressLint("ShowToast")
                    public void onClick(View v) {
                        // The installed check uses the gift's game package name on this device.
                        if (AppUtils.isPkgInstalled(infos.getGamePackage(), mContext)) {
                            getDataGame(infos);
                        } else {
                            DialogUtils.generalShow(mContext, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Confirming queues the download for the game passed to
                                    // update, not the gift, and then opens the download screen.
                                    DownloadManager.getInstance().DownloadVqsInfo(gameInfo, null);
                                    IntentUtils.goTo(mContext, DownloadActivity.class);
                                }
                            }, null, "去下载", "不领取了", "您还没有安装这个游戏,需要安装才能领取哦!", true, false);

                        }


                    }
                });
            } else {
                tv_gift_receive.setText("已领");
                tv_gift_receive.setBackgroundResource(R.color.gray2);
                tv_gift_receive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(mContext, "已经领取过了,可以去我的礼包界面查看", Toast.LENGTH_SHORT).show();

                    }
                });
            }
        }
    }

    private void getDataGame(final GameGift infos) {
        // The query carries the gift's game id, the current user's memberid from App.getUserInfo()
        // and the gift's style id.
        String url = "https://www.rebate-app.example/Api.php/Home/Game/receivegift?aString=" + infos.getGame_id() + "&bString=" + App.getUserInfo().memberid + "&cString=" + infos.getStyle_id();
        HttpManger.getInstance().getUrl(url, new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String error = jsonObject.getString("error");
                    // Only the string "0" counts as success; any other error value shows "领取失败".
                    if ("0".equals(error)) {
                        final String code = jsonObject.getJSONObject("data").getString("code");
                        // 刷新界面
                        tv_gift_receive.setText("已领");
                        tv_gift_receive.setBackgroundResource(R.color.gray2);
                        // The new count is computed only for display from the bound giftnum; for
                        // example "5" shows 4. The GameGift object itself is not changed here.
                        tv_gift_num.setText("剩余数量: " + (Integer.valueOf(infos.getGiftnum()) - 1));
                        DialogUtils.generalShow(mContext, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Copies the code captured from this response, so each dialog
                                // copies its own claim's code.
                                DeviceUtils.setClipBoard(mContext, code);
                                Toast.makeText(mContext, "复制成功:礼包码为-" + code, Toast.LENGTH_SHORT).show();
                            }
                        }, null, "复制", "关闭", "点击复制激活码:" + code, true, false);
                    } else {
                        Toast.makeText(mContext, "领取失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A missing "error", "data" or "code" field or a malformed response is logged,
                    // and nothing is shown to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorID) {


            }
        });


    }
}
