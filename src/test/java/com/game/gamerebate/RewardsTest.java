/*
 * Robolectric tests of the account and reward screens: daily sign-in, push-opened screens,
 * invites, the bill, rebate applications, gifts, settings and the about pages. The static helpers
 * build each test's state: login() registers a fresh account through backend calls, signs in
 * through LoginActivity and returns the member id from App's user info; friendApplies() and
 * applyForRebate() drive the rebate backend with HttpManger so the screens have data to list.
 * Tests then open activities directly or through next(), which requires the screen to have queued
 * a start intent, and wait on views, toasts and dialogs until they show the expected result.
 */
package com.game.gamerebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.game.gamerebate.activity.AboutCustomerActivity;
import com.game.gamerebate.activity.AboutNewQQActivity;
import com.game.gamerebate.activity.GameGiftsActivity;
import com.game.gamerebate.activity.InviteActiviry;
import com.game.gamerebate.activity.LoginActivity;
import com.game.gamerebate.activity.MainActivity;
import com.game.gamerebate.activity.MyGameGiftsActivity;
import com.game.gamerebate.activity.MyInviteActivity;
import com.game.gamerebate.activity.MybillActivity;
import com.game.gamerebate.activity.ProblemActivity;
import com.game.gamerebate.activity.RebateMActivity;
import com.game.gamerebate.activity.RechargeActivity;
import com.game.gamerebate.activity.SetingActivity;
import com.game.gamerebate.activity.SubApplyRebateActivity;
import com.game.gamerebate.activity.WebViewActivity3;
import com.game.gamerebate.application.App;
import com.game.gamerebate.fragment.RechargeFragment;
import com.game.gamerebate.utils.DeviceUtils;
import com.game.gamerebate.utils.Md5Util;
import com.game.gamerebate.utils.OtherUtils;
import com.game.http.HttpCallBackInterface;
import com.game.http.HttpManger;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class RewardsTest extends AppTest {

    /** registers a new account (bound: by phone, with the code the SMS stand-in logs), then logs in on LoginActivity */
    static String login(boolean bound) throws Exception {
        // The account name is "139" plus the last 8 digits of the microsecond clock, e.g.
        // 1234567890123 gives "13967890123", so each run registers a new account; unbound accounts
        // get a "u" prefix.
        String name = "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
        String chan = DeviceUtils.getChannel(RuntimeEnvironment.getApplication());
        if (bound) {
            // The bound path first requests an SMS, then registers with the returned msgid and the
            // code found for it.
            String msgid = call("http://api.service.example/sendmsg", name, "1").getJSONObject("data").getString("msgid");
            call("http://api.service.example/api/Applogin/registerbymobile", name, smsCode(msgid), Md5Util.md5("123456"), msgid, chan, "", "123456");
        } else {
            name = "u" + name;
            call("http://api.service.example/api/Applogin/register", chan, name, Md5Util.md5("123456"), "", "123456");
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_num_ed)).setText(name);
        ((EditText) login.findViewById(R.id.login_pwd_ed)).setText("123456");
        login.findViewById(R.id.login_bt).performClick();
        final String account = name;
        // The login's success is read from App's user info, whose account must equal the name just
        // registered.
        until(() -> account.equals(App.getUserInfo().getUserAccount()));
        // Every start the login queued is discarded so next() in the test sees only starts caused
        // by the test's own clicks.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the screens the login opened are not the ones a test goes on to
        }
        return App.getUserInfo().memberid;
    }

    static Dialog dialogWith(int id) {
        // A dialog counts only once it is showing and contains the requested view, so a previous
        // dialog that is still the latest is not returned by mistake.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** the activity the screen started last, opened as the system would */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // A start intent must be queued; its target class is checked, and the activity is built
        // from the same intent so extras reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the text of the first item in the primary clip.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // The non-localized label is the name screens read for the package, so the installed game
        // shows under that title.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static Intent push(Class<?> screen) {
        // Builds the intent a "gold" push delivers, carrying the message under "key_message" to
        // the given screen.
        MiPushMessage message = new MiPushMessage();
        message.setContent("gold");
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("key_message", message);
    }

    /** a friend, registered from an invite channel that names the member, who then applies for a rebate */
    static void friendApplies(String inviter) throws Exception {
        String name = "f" + System.nanoTime() % 1000000000L;
        // The friend's register call passes the inviter's member id where login() passes the
        // channel, then applies with the friend's own returned member id.
        applyForRebate(call("http://api.service.example/api/Applogin/register", inviter, name, Md5Util.md5("123456"), "", "123456")
                .getJSONObject("data").getString("memberid"));
    }

    /** the member applies for a rebate on the first recharge the backend lists */
    static void applyForRebate(String mid) throws Exception {
        AtomicReference<String> reply = new AtomicReference<>();
        // Either callback stores its argument, so each wait ends on success or failure alike.
        HttpCallBackInterface cb = new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                reply.set(result);
            }

            @Override
            public void onFailure(String errorID) {
                reply.set(errorID);
            }
        };
        HttpManger.getInstance().post("http://www.rebate-server.example/Api.php/Home/Game/apply_rebate", cb, "aString", mid, "bString", "");
        until(() -> reply.get() != null);
        // The first game of the listing and its first recharge supply every field of the
        // application.
        JSONObject game = new JSONObject(reply.get()).getJSONArray("data").getJSONObject(0);
        JSONObject rc = game.getJSONArray("recharge").getJSONObject(0);
        // The reply is cleared so the second wait does not end on the listing's reply.
        reply.set(null);
        HttpManger.getInstance().post("http://www.rebate.example/Api.php/Home/User/apply", cb, "aString", game.getString("jjw_id"),
                "bString", game.getString("game_name"), "cString", "role", "dString", "", "eString", rc.getString("pay_money"),
                "fString", rc.getString("pay_day"), "gString", rc.getString("player_id"), "hString", mid, "iString", rc.getString("sign"),
                "jString", "1", "kString", "1");
        until(() -> reply.get() != null);
        // An "error" of "0" is the backend's acceptance of the application.
        assertEquals("0", new JSONObject(reply.get()).getString("error"));
    }

    // the once-a-day popup on home, WeChat sign-in and share, the reward; a second sign-in the same day is refused
    @Test
    public void dailySignIn() throws Exception {
        login(true);
        OtherUtils.setStringDate("BIND_NOTICES", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_home_right).performClick();
        dialogWith(R.id.tv_back_share1).findViewById(R.id.tv_back_share1).performClick();
        // The reward dialog appears only after the sign-in popup's share button is tapped, and
        // shows the amount with two decimals.
        TextView reward = dialogWith(R.id.tv_num).findViewById(R.id.tv_num);
        assertEquals("+2.00元", reward.getText().toString());
        Thread.sleep(1000); // the home button ignores a second tap within a second
        main.findViewById(R.id.rl_home_right).performClick();
        // The second tap must not bring back the reward dialog; the latest dialog is the sign-in
        // popup again.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_num) == null);
        dialogWith(R.id.tv_back_share1).findViewById(R.id.tv_back_share1).performClick();
        until(() -> "今天已经签到了~~".equals(ShadowToast.getTextOfLatestToast()));
    }

    // push: "gold" opens the sign-in popup on home, the bill's second page
    @Test
    public void pushGoldOpensSignInAndBill() throws Exception {
        login(true);
        OtherUtils.setStringDate("BIND_NOTICES", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        // The push intent alone, with no tap, must open the sign-in popup on home.
        Robolectric.buildActivity(MainActivity.class, push(MainActivity.class)).setup();
        dialogWith(R.id.tv_back_share1);
        MybillActivity bill = Robolectric.buildActivity(MybillActivity.class, push(MybillActivity.class)).setup().get();
        // A bill opened from the push starts on its second page, index 1.
        assertEquals(1, ((ViewPager) bill.findViewById(R.id.view_pager)).getCurrentItem());
    }

    // the invite page, its share dialog, the share and "copy link"
    @Test
    public void inviteFriends() throws Exception {
        String mid = login(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_home_left).performClick();
        WebViewActivity3 invite = next(main, WebViewActivity3.class);
        WebView web = invite.findViewById(R.id.webview);
        // The invite page's address ends with the member id as "mb".
        assertEquals("https://api.gamerebate.example/api/Invite/info?mb=" + mid, shadowOf(web).getLastLoadedUrl());
        // the page's script calls the bridge on a thread of its own
        Thread script = new Thread(((WebViewActivity3.JsObject) shadowOf(web).getJavascriptInterface("JsObject"))::showShare);
        script.start();
        script.join();
        Dialog share = dialogWith(R.id.share_to_setClipBoard);
        // The copy is retried until it succeeds, since it works only once the share info has
        // loaded.
        until(() -> {
            share.findViewById(R.id.share_to_setClipBoard).performClick();
            return "复制成功!".equals(ShadowToast.getTextOfLatestToast());
        });
        assertTrue(clip().endsWith("/api/Invite/info?mb=" + mid));
        TextView wechat = share.findViewById(R.id.share_to_weixin_zone);
        assertEquals("微信好友", wechat.getText().toString());
        wechat.performClick();
        until(() -> !share.isShowing());
        // Choosing WeChat closes the share dialog and logs the chosen platform under the "plat"
        // tag.
        assertEquals("platform" + SHARE_MEDIA.WEIXIN, ShadowLog.getLogsForTag("plat").get(0).msg);
    }

    // the Mine tab's rebate games lead to "my games", the installed games that have rebates
    @Test
    public void myRebateGames() throws Exception {
        login(false);
        install("com.example.xinghe", "星河传说");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_four).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The entry is clicked again until a start is queued, then next() takes that start.
        until(() -> {
            main.findViewById(R.id.re_all_fl).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        RechargeActivity games = next(main, RechargeActivity.class);
        ListView list = games.findViewById(R.id.pull_refresh_list);
        until(() -> rows(list) > 0);
        // Exactly one game is listed: the one installed here.
        assertEquals(1, rows(list));
        assertEquals("星河传说", text(row(list, 0), R.id.home_item_TitleTv));
        // Once the backend is unreachable, a fresh list screen is expected to show the error view
        // instead of loading.
        unreachable();
        RechargeActivity failed = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        until(() -> showsError(failed.getWindow().getDecorView()));
    }

    // the bill shows the coin detail and the invitation rewards a friend's rebate earned
    @Test
    public void myBill() throws Exception {
        String mid = login(false);
        // The friend's rebate application is what produces the invitation reward the bill lists.
        friendApplies(mid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_four).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.re_money).performClick();
        MybillActivity bill = next(main, MybillActivity.class);
        ViewPager pager = bill.findViewById(R.id.view_pager);
        ListView coins = pager.getChildAt(0).findViewById(R.id.list_invitation);
        until(() -> rows(coins) > 0);
        assertEquals("邀请奖励", text(row(coins, 0), R.id.tv_name));
        // Tapping the second tab switches the pager; idling lets the second page bind before its
        // list is read.
        bill.findViewById(R.id.tv_invitation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView awards = pager.getChildAt(1).findViewById(R.id.list_invitation);
        until(() -> rows(awards) > 0);
        assertEquals("+648.00", text(row(awards, 0), R.id.tv_num));
    }

    // with the network down the bill's pages and the rebate records show the network error, not endless loading
    @Test
    public void billAndRecordsShowNetworkError() throws Exception {
        login(false);
        unreachable();
        ViewPager bill = Robolectric.buildActivity(MybillActivity.class).setup().get().findViewById(R.id.view_pager);
        RebateMActivity rebate = Robolectric.buildActivity(RebateMActivity.class).setup().get();
        rebate.findViewById(R.id.tv_recharge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager records = rebate.findViewById(R.id.view_pager);
        // Each of the three pages is waited on in turn, and each must reach the error state by
        // itself.
        for (View page : new View[] {bill.getChildAt(0), bill.getChildAt(1), records.getChildAt(1)}) {
            until(() -> showsError(page));
        }
    }

    // apply for a rebate on a recharge; the row then shows applied and the records list it
    @Test
    public void applyForRebate() throws Exception {
        login(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.Iv_home_bg).performClick();
        // The rebate screen is built from the intent home queued, and its controller is kept for
        // the later pause and resume.
        ActivityController<RebateMActivity> screen = Robolectric.buildActivity(RebateMActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        RebateMActivity rebate = screen.get();
        assertEquals("温馨提示:单日累计充值100元,请尽快申请返利噢,过期无法申请!", text(rebate.getWindow().getDecorView(), R.id.tv_title));
        ViewPager pager = rebate.findViewById(R.id.view_pager);
        ListView list = pager.getChildAt(0).findViewById(R.id.pull_refresh_list);
        until(() -> rows(list) > 0);
        View first = row(list, 0);
        assertEquals("累计充值 : 648.0元", text(first, R.id.home_item_content));
        first.findViewById(R.id.tv_kf).performClick();
        SubApplyRebateActivity form = next(rebate, SubApplyRebateActivity.class);
        // The form validates in order: an empty submit names the role field first, and once role
        // and server are filled, the remaining required field.
        form.findViewById(R.id.bt_sub).performClick();
        assertEquals("角色名称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.ed_tv_charactername)).setText("剑圣");
        ((EditText) form.findViewById(R.id.ed_tv_gameaqufu)).setText("1区");
        form.findViewById(R.id.bt_sub).performClick();
        assertEquals("此项不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.ed_tv_pay_dada)).setText("备注");
        httpsOnly();
        form.findViewById(R.id.bt_sub).performClick();
        until(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        reachable();
        // Pausing and resuming reloads the list, which now marks the first recharge as applied.
        screen.pause().resume();
        assertEquals("已申请", text(row(list, 0), R.id.tv_kf));
        // a reused row: the applied row's view shows an applicable record as one, and the view back on the applied record opens nothing
        View applicable = list.getAdapter().getView(list.getHeaderViewsCount() + 2, row(list, 0), list);
        assertEquals("申请返利", text(applicable, R.id.tv_kf));
        // Binding the applied first record back into that view and clicking must start nothing, so
        // the click follows the record currently bound.
        list.getAdapter().getView(list.getHeaderViewsCount(), applicable, list).findViewById(R.id.tv_kf).performClick();
        assertNull(shadowOf(rebate).getNextStartedActivity());
        // The records tab lists the application with the same amount and an applied suffix.
        rebate.findViewById(R.id.tv_recharge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView records = pager.getChildAt(1).findViewById(R.id.pull_refresh_list);
        until(() -> rows(records) > 0);
        assertEquals("累计充值 : 648.0元", text(row(records, 0), R.id.home_item_content));
        assertTrue(text(row(records, 0), R.id.home_item_app_file_size_tv).endsWith("(返利已申请)"));
    }

    // a gift asks to install the game first; installed, its code is received, copied and listed in my gifts
    @Test
    public void receiveGift() throws Exception {
        login(false);
        GameGiftsActivity gifts = Robolectric.buildActivity(GameGiftsActivity.class,
                new Intent().putExtra("gameId", "102")).setup().get();
        ListView list = gifts.findViewById(R.id.pull_refresh_list);
        until(() -> rows(list) > 0);
        View gift = row(list, 0);
        gift.findViewById(R.id.tv_gift_receive).performClick();
        // Without the game installed, receiving shows a dialog asking to install it instead of
        // receiving.
        assertEquals("您还没有安装这个游戏,需要安装才能领取哦!", text(dialogWith(R.id.genera_dialog_layout_content_text).getWindow().getDecorView(), R.id.genera_dialog_layout_content_text));
        install("com.example.shenyu", "神域觉醒");
        // The remaining count is parsed by stripping its prefix, e.g. "剩余数量: 20" gives 20, and 19
        // is expected after receiving.
        int left = Integer.parseInt(text(gift, R.id.tv_gift_num).replace("剩余数量: ", ""));
        gift.findViewById(R.id.tv_gift_receive).performClick();
        until(() -> text(gift, R.id.tv_gift_receive).equals("已领"));
        assertEquals("剩余数量: " + (left - 1), text(gift, R.id.tv_gift_num));
        Dialog code = dialogWith(R.id.genera_dialog_layout_confirm_button);
        // Confirming copies the code; the clipboard's text must equal the code shown in the
        // dialog.
        code.findViewById(R.id.genera_dialog_layout_confirm_button).performClick();
        String received = clip();
        assertEquals("点击复制激活码:" + received, text(code.getWindow().getDecorView(), R.id.genera_dialog_layout_content_text));
        GameGiftsActivity again = Robolectric.buildActivity(GameGiftsActivity.class,
                new Intent().putExtra("gameId", "102")).setup().get();
        ListView list2 = again.findViewById(R.id.pull_refresh_list);
        until(() -> rows(list2) > 0);
        // A fresh gift page knows the gift is taken and answers a second tap with a toast pointing
        // to my gifts.
        row(list2, 0).findViewById(R.id.tv_gift_receive).performClick();
        assertEquals("已经领取过了,可以去我的礼包界面查看", ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.content_head_down_layou).performClick();
        MyGameGiftsActivity mine = next(again, MyGameGiftsActivity.class);
        ListView codes = mine.findViewById(R.id.pull_refresh_list);
        until(() -> rows(codes) > 0);
        assertEquals(1, rows(codes));
        row(codes, 0).findViewById(R.id.ll_copy).performClick();
        assertEquals("复制成功礼包号:" + received, ShadowToast.getTextOfLatestToast());
    }

    // the push switch is kept; the cache size shows and clearing it empties it
    @Test
    public void settings() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_four).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A 2048-byte file makes the cache size non-zero, so it shows in KB.
        Files.write(new File(main.getCacheDir(), "img.cache").toPath(), new byte[2048]);
        main.findViewById(R.id.seting).performClick();
        SetingActivity seting = next(main, SetingActivity.class);
        CheckBox push = seting.findViewById(R.id.seting_push).findViewById(R.id.manager_system_set_switch_button);
        assertTrue(push.isChecked());
        // The switch starts checked; turning it off shows a toast, and a reopened settings screen
        // must read it as off.
        push.performClick();
        assertEquals("您关闭了消息推送", ShadowToast.getTextOfLatestToast());
        View cache = seting.findViewById(R.id.seting_cache);
        String size = text(cache, R.id.manager_system_set_item_content_tv);
        assertTrue(size.endsWith("KB"));
        cache.performClick();
        // The clearing toast repeats the size shown before, and the cache directory is left empty.
        assertEquals("本次共清理" + size, ShadowToast.getTextOfLatestToast());
        assertEquals(0, main.getCacheDir().list().length);
        SetingActivity reopened = Robolectric.buildActivity(SetingActivity.class).setup().get();
        assertFalse(((CheckBox) reopened.findViewById(R.id.seting_push).findViewById(R.id.manager_system_set_switch_button)).isChecked());
        // After clearing, a reopened screen shows the size as "0B".
        assertEquals("0B", text(reopened.findViewById(R.id.seting_cache), R.id.manager_system_set_item_content_tv));
    }

    // customer service and about from the Mine tab
    @Test
    public void customerServiceAndAbout() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_four).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.about_kefu).performClick();
        AboutNewQQActivity kefu = next(main, AboutNewQQActivity.class);
        // The service number arrives from the network, so the test waits for the label's prefix.
        until(() -> text(kefu.getWindow().getDecorView(), R.id.about_qq_tv).startsWith("客服QQ : "));
        kefu.findViewById(R.id.about_qq_bt).performClick();
        assertEquals("QQ未安装", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.about).performClick();
        AboutCustomerActivity about = next(main, AboutCustomerActivity.class);
        // The last title filling is taken as the sign that the page's content has loaded before
        // the first title is checked.
        until(() -> !text(about.getWindow().getDecorView(), R.id.tv_title7).isEmpty());
        assertEquals("什么是返利?", text(about.getWindow().getDecorView(), R.id.tv_title1));
    }

    // the screens nothing opens: the old invite page, the three-tab bill with the rebate coins, the FAQ
    @Test
    public void screensOpenedByIntent() throws Exception {
        String mid = login(false);
        // This rebate application is what the rebate coins list later shows for "星河传说".
        applyForRebate(mid);
        unreachable();
        // "copy link" before the share info came does nothing
        Robolectric.buildActivity(InviteActiviry.class).setup().get().findViewById(R.id.tv_send_share).performClick();
        dialogWith(R.id.share_to_setClipBoard).findViewById(R.id.share_to_setClipBoard).performClick();
        reachable();
        // With the network back, a new invite screen loads its share info, so copying eventually
        // succeeds.
        InviteActiviry invite = Robolectric.buildActivity(InviteActiviry.class).setup().get();
        invite.findViewById(R.id.tv_send_share).performClick();
        Dialog share = dialogWith(R.id.share_to_setClipBoard);
        until(() -> {
            share.findViewById(R.id.share_to_setClipBoard).performClick();
            return "复制成功!".equals(ShadowToast.getTextOfLatestToast());
        });
        assertTrue(clip().endsWith("/api/Invite/info?mb=" + mid));
        // Opened from the push, the three-tab bill starts on its second page, index 1.
        MyInviteActivity bill = Robolectric.buildActivity(MyInviteActivity.class, push(MyInviteActivity.class)).setup().get();
        ViewPager pager = bill.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        // The coin list is taken from the first RechargeFragment the activity's fragment manager
        // holds.
        ListView coins = bill.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RechargeFragment)
                .findFirst().get().getView().findViewById(R.id.list_invitation);
        until(() -> rows(coins) > 0);
        assertEquals("星河传说返利", text(row(coins, 0), R.id.tv_name));
        ProblemActivity faq = Robolectric.buildActivity(ProblemActivity.class).setup().get();
        // The FAQ screen counts as shown once its last title has loaded.
        until(() -> !text(faq.getWindow().getDecorView(), R.id.tv_title7).isEmpty());
    }
}
