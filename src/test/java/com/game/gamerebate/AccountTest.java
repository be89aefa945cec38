/*
 * Runs each account task the way a user would. It opens screens with Robolectric, types into
 * fields, clicks, and waits on toasts, dialogs or finishing activities, then checks
 * App.getUserInfo(). Setup that is not itself under test, such as creating an account, registering
 * by mobile or binding a phone, goes straight to the backend through call(), with SMS codes read
 * back through smsCode(). Names and numbers come from the shared seq counter, so each test works
 * on accounts of its own. Screens are chained by taking the Intent one screen started with next()
 * and opening it.
 */
package com.game.gamerebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.game.gamerebate.activity.BindPhoneActivity;
import com.game.gamerebate.activity.ChangePWActivity;
import com.game.gamerebate.activity.ForgetPwdActivity;
import com.game.gamerebate.activity.LoginActivity;
import com.game.gamerebate.activity.MainActivity;
import com.game.gamerebate.activity.PersonalActivity;
import com.game.gamerebate.activity.RegisterNewActivity;
import com.game.gamerebate.activity.UnbundledActivity;
import com.game.gamerebate.activity.UnbundledActivity2;
import com.game.gamerebate.activity.UpdataNameActivity;
import com.game.gamerebate.activity.WebViewActivity;
import com.game.gamerebate.application.App;
import com.game.gamerebate.entity.UserInfo;
import com.game.gamerebate.fragment.RegisterAccountFragment;
import com.game.gamerebate.fragment.RegisterMobileFragment;
import com.game.gamerebate.utils.IDUtils;
import com.game.gamerebate.utils.Md5Util;
import com.game.gamerebate.utils.OtherUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The account jobs: each as a user runs it, against the stand-in backend. */
public class AccountTest extends AppTest {

    /**
     * Starts from the clock so one run's names are unlikely to repeat an earlier run's. Every
     * helper pre-increments it, so values generated within a run differ.
     */
    private static int seq = (int) (System.nanoTime() % 1000000);

    // ---- helpers ----

    /** clicks the app's get-code button and returns the code the SMS brought */
    private static String requestCode(View button) {
        // Clearing the stored message id first means the wait below ends only on the id this click
        // produces, not on one left over from an earlier request.
        OtherUtils.setStringDate("msgid_sp", "");
        button.performClick();
        until(() -> !OtherUtils.getStringDate("msgid_sp").isEmpty());
        return smsCode(OtherUtils.getStringDate("msgid_sp"));
    }

    private static String newAccount(String pwd) throws Exception {
        String name = "user" + (++seq);
        // Registers straight through call(), so a test can start from an existing account without
        // the registration screen. The password is sent both hashed with Md5Util and as typed.
        call("http://api.service.example/api/Applogin/register", "", name, Md5Util.md5(pwd), "", pwd);
        return name;
    }

    private static String newPhone() {
        // Builds eleven digits: 139 plus seq zero-padded to eight, so seq 42 gives 13900000042.
        return String.format("139%08d", ++seq % 100000000);
    }

    /** registers by mobile number; the account is the number */
    private static String phoneAccount(String pwd) throws Exception {
        String phone = newPhone();
        // Requests a code with type "1", reads its message id from data.msgid of the JSON answer,
        // then uses that id to fetch the code for registration.
        String msgid = call("http://api.service.example/sendmsg", phone, "1").getJSONObject("data").getString("msgid");
        call("http://api.service.example/api/Applogin/registerbymobile", phone, smsCode(msgid), Md5Util.md5(pwd), msgid, "", "", pwd);
        return phone;
    }

    /** binds a new number to the logged-in account, keeping its password */
    private static String bindPhone(String pwd) throws Exception {
        String phone = newPhone();
        String msgid = call("http://api.gamerebate.example/sendmsg", phone, "2").getJSONObject("data").getString("msgid");
        // Uses the logged-in member id, so a login must come first.
        call("http://api.gamerebate.example/bindingmobile", App.getUserInfo().memberid, phone, smsCode(msgid),
                Md5Util.md5(pwd), msgid, Md5Util.md5(pwd), pwd);
        return phone;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Takes the next started activity off Robolectric's recorded list, so repeated calls see
        // successive starts. The returned Intent lets the caller open that screen exactly as the
        // app requested it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void type(View in, int id, String text) {
        ((EditText) in.findViewById(id)).setText(text);
    }

    private static void click(View in, int id) {
        // Idling the main looper runs whatever the click posted, so checks made right after see
        // its toasts and dialogs. Answers from requests can still come later, which is why other
        // steps wait.
        in.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View root(Activity a) {
        // The decor view covers the whole window, so ids inside any of the activity's fragments
        // can be found from it.
        return a.getWindow().getDecorView();
    }

    private static void untilToast(String text) {
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** logs in on the login screen, as a user does */
    private static void login(Intent intent, String name, String pwd) {
        // Takes the Intent another screen started, so the login screen that screen opened is the
        // one exercised.
        LoginActivity login = open(LoginActivity.class, intent);
        type(root(login), R.id.login_num_ed, name);
        type(root(login), R.id.login_pwd_ed, pwd);
        click(root(login), R.id.login_bt);
        // Login counts as done when the screen finishes itself.
        until(login::isFinishing);
    }

    private static void login(String name, String pwd) {
        login(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), name, pwd);
    }

    private static View page(FragmentActivity a, Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment of that type. Failing with
        // AssertionError when none matches turns a wrong tab into a clear failure.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /** a personal center that has shown the backend's answer */
    private static PersonalActivity personalCenter() throws InterruptedException {
        PersonalActivity personal = open(PersonalActivity.class);
        // Waits until the field showing the member id is filled. The short sleep and idle then let
        // any further posted updates run before the caller checks anything.
        until(() -> !text(root(personal), R.id.userseting_userSexTv).isEmpty());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return personal;
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    // ---- log in ----

    @Test
    public void loginWithPasswordStaysLoggedInOnRestart() throws Exception {
        String name = newAccount("secret1");
        httpsOnly();
        LoginActivity login = open(LoginActivity.class);
        View v = root(login);
        // An empty name is rejected before any request, so the toast is already there once the
        // click's posted work has run.
        click(v, R.id.login_bt);
        assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
        type(v, R.id.login_num_ed, name);
        type(v, R.id.login_pwd_ed, "wrong1");
        click(v, R.id.login_bt);
        // The backend refuses the wrong password, so this toast arrives later and has to be waited
        // for.
        untilToast("账号或密码不正确");
        type(v, R.id.login_pwd_ed, "secret1");
        click(v, R.id.login_bt);
        until(login::isFinishing);
        next(login, MainActivity.class);
        // Kept to compare against after the restart below.
        String member = App.getUserInfo().memberid;
        assertEquals(name, App.getUserInfo().getUserAccount());
        // the saved account and password go to the app's own files, not to storage other apps read
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertTrue(new File(IDUtils.FILE_PATH, IDUtils.FILE_NAME).exists()
                && IDUtils.FILE_PATH.contains(files.getParentFile().getName() + "/" + files.getName() + "/"));

        // the app starts again: what it held in memory is gone, the stored login is not
        App.userinfo = new UserInfo();
        RuntimeEnvironment.getApplication().onCreate();
        // This wait succeeds only once onCreate has loaded the same member id back into
        // App.userinfo from what was stored.
        until(() -> member.equals(App.getUserInfo().memberid));
        assertEquals(name, App.getUserInfo().getUserAccount());
    }

    // ---- register with an account, read the protocol ----

    @Test
    public void registerWithAccountLogsIn() {
        String name = "user" + (++seq);
        httpsOnly();
        RegisterNewActivity register = open(RegisterNewActivity.class);
        // tv_recharge switches to the account form. The mobile form is shown first, as the other
        // tests find it without switching.
        click(root(register), R.id.tv_recharge);
        View form = page(register, RegisterAccountFragment.class);
        ((CheckBox) form.findViewById(R.id.jjw_register_checkbox)).setChecked(true);
        type(form, R.id.register_username_et, name);
        type(form, R.id.register_pwd_et, "secret1");
        // A mismatched confirmation is caught on the screen before any request.
        type(form, R.id.register_pwd_et1, "secret2");
        click(form, R.id.register_register_bt);
        assertEquals("2次密码不一致", ShadowToast.getTextOfLatestToast());
        type(form, R.id.register_pwd_et1, "secret1");
        click(form, R.id.register_register_bt);
        until(register::isFinishing);
        next(register, MainActivity.class);
        assertEquals(name, App.getUserInfo().getUserAccount());
        // A member id from the backend shows the new account is logged in, not only registered.
        assertTrue(!OtherUtils.isEmpty(App.getUserInfo().memberid));
    }

    @Test
    public void registrationProtocolOpens() {
        RegisterNewActivity register = open(RegisterNewActivity.class);
        // The protocol link on the first form starts the web screen. Opening that screen with the
        // same Intent lets the test check the address it loads.
        click(page(register, RegisterMobileFragment.class), R.id.jjw_register_protocol_tv);
        WebViewActivity web = open(WebViewActivity.class, next(register, WebViewActivity.class));
        ShadowWebView webView = shadowOf((android.webkit.WebView) web.findViewById(R.id.webview));
        assertEquals("https://api.service.example/protocol", webView.getLastLoadedUrl());
    }

    // ---- register with a mobile number ----

    @Test
    public void registerWithMobileAndSmsCodeLogsIn() {
        String phone = newPhone();
        RegisterNewActivity register = open(RegisterNewActivity.class);
        View form = page(register, RegisterMobileFragment.class);
        ((CheckBox) form.findViewById(R.id.jjw_register_checkbox)).setChecked(true);
        type(form, R.id.register_username_et, phone);
        // The code is fetched but held back, so the first submit checks the empty-code rule.
        String code = requestCode(form.findViewById(R.id.register_code_bt));
        type(form, R.id.register_pwd_et, "secret1");
        click(form, R.id.register_register_bt);
        assertEquals("验证码不能为空!", ShadowToast.getTextOfLatestToast());
        type(form, R.id.register_code_et, code);
        click(form, R.id.register_register_bt);
        until(register::isFinishing);
        next(register, MainActivity.class);
        assertEquals(phone, App.getUserInfo().getUserAccount());
        // Registering by mobile leaves the account bound to that number.
        assertEquals("1", App.getUserInfo().getIsBind());
    }

    @Test
    public void registerWithoutNetworkClosesItsLoading() {
        RegisterNewActivity register = open(RegisterNewActivity.class);
        View mobile = page(register, RegisterMobileFragment.class);
        ((CheckBox) mobile.findViewById(R.id.jjw_register_checkbox)).setChecked(true);
        // Both forms are filled completely, so each submit passes the screen's own checks and gets
        // as far as its request.
        type(mobile, R.id.register_username_et, newPhone());
        type(mobile, R.id.register_code_et, "123456");
        type(mobile, R.id.register_pwd_et, "secret1");
        click(root(register), R.id.tv_recharge);
        View account = page(register, RegisterAccountFragment.class);
        ((CheckBox) account.findViewById(R.id.jjw_register_checkbox)).setChecked(true);
        type(account, R.id.register_username_et, "user" + (++seq));
        type(account, R.id.register_pwd_et, "secret1");
        type(account, R.id.register_pwd_et1, "secret1");
        // From here on, requests cannot succeed, yet each submit must still take down the loading
        // dialog it opened.
        unreachable();
        for (View form : new View[] {mobile, account}) {
            click(form, R.id.register_register_bt);
            // The dialog taken right after the click is the one that submit opened.
            Dialog loading = latestDialog();
            until(() -> !loading.isShowing());
        }
    }

    // ---- reset a forgotten password ----

    @Test
    public void resetForgottenPasswordBySms() throws Exception {
        String phone = phoneAccount("secret1");
        LoginActivity login = open(LoginActivity.class);
        click(root(login), R.id.forget_tv);
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, next(login, ForgetPwdActivity.class));
        View v = root(forget);
        // Waits until the screen's customer-service line is filled from its start-up data before
        // entering anything.
        until(() -> text(v, R.id.jjw_forgetpw_activity_qq_tv).startsWith("客服QQ : "));
        click(v, R.id.bt_bind);
        // An empty phone number is rejected before any request.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(v, R.id.ed_tv_phone, phone);
        type(v, R.id.et_get_code, requestCode(v.findViewById(R.id.bt_get_code)));
        type(v, R.id.et_set_pwd, "newpass1");
        click(v, R.id.bt_bind);
        untilToast("修改成功");
        // Logs in through the login screen that the reset opens, using the new password. Success
        // shows the old password was replaced.
        login(next(forget, LoginActivity.class), phone, "newpass1");
        assertEquals(phone, App.getUserInfo().getUserAccount());
    }

    // ---- bind a phone ----

    @Test
    public void bindPhoneFromMineTabAndPersonalCenter() throws Exception {
        login(newAccount("secret1"), "secret1");
        MainActivity main = open(MainActivity.class);
        // Opens the Mine tab.
        click(root(main), R.id.tab_four);
        click(root(main), R.id.rl_huizhang);
        // An unbound account is refused with a toast and a dialog, and that dialog's
        // tv_back_share1 button leads to the bind screen.
        assertEquals("没有绑定无法邀请", ShadowToast.getTextOfLatestToast());
        latestDialog().findViewById(R.id.tv_back_share1).performClick();
        next(main, BindPhoneActivity.class);

        // This is the second way in: the personal center's account row also opens binding for an
        // unbound account.
        PersonalActivity personal = personalCenter();
        click(root(personal), R.id.rl_user_account);
        BindPhoneActivity bind = open(BindPhoneActivity.class, next(personal, BindPhoneActivity.class));
        View v = root(bind);
        String phone = newPhone();
        type(v, R.id.ed_tv_phone, phone);
        type(v, R.id.et_get_code, requestCode(v.findViewById(R.id.bt_get_code)));
        // Five characters is under the six-character minimum.
        type(v, R.id.et_set_pwd, "12345");
        click(v, R.id.bt_bind);
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        type(v, R.id.et_set_pwd, "newpass1");
        click(v, R.id.bt_bind);
        untilToast("绑定成功");
        assertTrue(bind.isFinishing());
        assertEquals("1", App.getUserInfo().getIsBind());
        // Logging in with the new password confirms that binding set it on the account.
        login(App.getUserInfo().getUserAccount(), "newpass1");
    }

    @Test
    public void bindPhoneFromHomeFloatIconAndSignInDialog() throws Exception {
        login(newAccount("secret1"), "secret1");
        // The controller is kept so the screen can be destroyed at the end.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        // never signed in and unbound: the first-sign-in dialog offers to bind
        until(() -> latestDialog() != null && latestDialog().findViewById(R.id.im_home_text_xx) != null);
        // Held now, because the float icon's dialog will become the latest one.
        Dialog signIn = latestDialog();
        View floatIcon = root(main).findViewById(R.id.zone_detail_floatIv);
        assertEquals(View.VISIBLE, floatIcon.getVisibility());
        floatIcon.performClick();
        latestDialog().findViewById(R.id.tv_back_share1).performClick();
        next(main, BindPhoneActivity.class);

        // The sign-in dialog's button opens a bind dialog that binds in place, without a new
        // screen.
        signIn.findViewById(R.id.tv_back_share1).performClick();
        Dialog bind = latestDialog();
        String phone = newPhone();
        ((EditText) bind.findViewById(R.id.ed_tv_phone)).setText(phone);
        // Without a code, the dialog refuses before any request.
        bind.findViewById(R.id.bt_bind).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.et_get_code)).setText(requestCode(bind.findViewById(R.id.bt_get_code)));
        ((EditText) bind.findViewById(R.id.et_set_pwd)).setText("newpass1");
        bind.findViewById(R.id.bt_bind).performClick();
        untilToast("绑定成功");
        assertEquals(phone, App.getUserInfo().getPhonenumber());
        // A bind done from this dialog leaves the shared MainActivity.other at "3".
        assertEquals("3", MainActivity.other);
        // leaving home while the code's countdown runs
        home.pause().stop().destroy();
        // Two seconds of posted countdown ticks run after the screen is destroyed, and any
        // exception they raise fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    // ---- the Mine tab's account summary ----

    @Test
    public void mineTabShowsAccountOrLoggedOutBlock() throws Exception {
        // The test starts logged out, so the logged-out block is visible and the balance reads
        // zero.
        MainActivity main = open(MainActivity.class);
        click(root(main), R.id.tab_four);
        View v = root(main);
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_no_login).getVisibility());
        assertEquals("平台币余额:0.00", text(v, R.id.tv_money_text));

        String name = newAccount("secret1");
        login(name, "secret1");
        // a sign-in bonus puts coins on the account before the app reads it
        call("http://api.gamerebate.example/api/User/sign", App.getUserInfo().memberid, "openid", "token");
        // Logging in again makes the app read the account after the bonus was added.
        login(name, "secret1");
        main = open(MainActivity.class);
        click(root(main), R.id.tab_four);
        View w = root(main);
        assertEquals(View.VISIBLE, w.findViewById(R.id.ll_login).getVisibility());
        assertEquals(name, text(w, R.id.jjw_tv_nickname));
        assertEquals(name, text(w, R.id.jjw_tv_user_id));
        // The balance line shows the coin value the app holds, and that value must differ from the
        // zero shown while logged out.
        assertEquals("平台币余额:" + App.getUserInfo().getUserCoin(), text(w, R.id.tv_money_text));
        assertTrue(!"0.00".equals(App.getUserInfo().getUserCoin()));
        // A freshly registered account has no phone bound.
        assertEquals("未绑定", text(w, R.id.jjw_tv_bind));
    }

    // ---- personal center ----

    @Test
    public void personalCenterShowsUser() throws Exception {
        String name = newAccount("secret1");
        login(name, "secret1");
        PersonalActivity personal = personalCenter();
        View v = root(personal);
        assertEquals(name, text(v, R.id.show_user_nickname));
        // This field shows the member id.
        assertEquals(App.getUserInfo().memberid, text(v, R.id.userseting_userSexTv));
        // An account without a phone shows the risk label.
        assertEquals("有风险", text(v, R.id.tv_bind));
        // Tapping the avatar before one has been set only produces a toast.
        click(v, R.id.show_user_head_image);
        assertEquals("您还没有设置头像", ShadowToast.getTextOfLatestToast());
    }

    // ---- change avatar ----

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the rounded avatar is drawn on a canvas: only native graphics keep its pixels
    public void changeAvatarUploadsCroppedPicture() throws Exception {
        login(newAccount("secret1"), "secret1");
        PersonalActivity personal = personalCenter();
        ImageView head = personal.findViewById(R.id.show_user_head_image);
        // Waits for the current avatar to load, so the later check sees a real change.
        untilShows(head, App.getUserInfo().getUserHeadface());
        click(root(personal), R.id.rl_user_face);
        // The gallery option starts a pick request, which is checked by its action.
        latestDialog().findViewById(R.id.tv_select_gallery).performClick();
        ShadowActivity shadow = shadowOf(personal);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // A real 300x300 PNG on disk serves as the picture the pick returns.
        try (FileOutputStream f = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        // Answering the pick with the file's Uri makes the app start a crop on that same Uri.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        // the crop screen hands back the 150x150 picture
        Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // The first upload runs while requests cannot succeed. It must toast the failure and close
        // its dialog.
        unreachable();
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        untilToast("上传失败");
        // Requests work again, and the same crop result is delivered a second time.
        reachable();
        assertFalse(latestDialog().isShowing());
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        // The upload's answer gives the account a new avatar address.
        until(() -> App.getUserInfo().getUserHeadface().contains("/avatar/"));
        // the picture loaded from the new address replaces the old one
        untilShows(head, App.getUserInfo().getUserHeadface());
        // The first broadcast sent uses the usericon action and carries the new address.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("usericon", broadcast.getAction());
        assertEquals(App.getUserInfo().getUserHeadface(), broadcast.getStringExtra("icon"));
    }

    // ---- change nickname ----

    @Test
    public void changeNickname() throws Exception {
        login(newAccount("secret1"), "secret1");
        PersonalActivity personal = personalCenter();
        click(root(personal), R.id.rl_user_name);
        UpdataNameActivity rename = open(UpdataNameActivity.class, next(personal, UpdataNameActivity.class));
        View v = root(rename);
        type(v, R.id.et_set_name, "");
        // An empty nickname is rejected on the screen.
        click(v, R.id.updata);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(v, R.id.et_set_name, "新昵称");
        click(v, R.id.updata);
        until(rename::isFinishing);
        // A freshly opened personal center shows the new name, so the change outlives the rename
        // screen.
        assertEquals("新昵称", text(root(personalCenter()), R.id.show_user_nickname));
    }

    // ---- change password ----

    @Test
    public void changePasswordOnlyWhenBound() throws Exception {
        login(newAccount("secret1"), "secret1");
        PersonalActivity personal = personalCenter();
        // An account with no phone is refused and sent to binding instead.
        click(root(personal), R.id.rl_find_psd);
        assertEquals("绑定手机才能修改密码哦!", ShadowToast.getTextOfLatestToast());
        next(personal, BindPhoneActivity.class);

        // A mobile-registered account counts as bound, so the same row now opens the change
        // screen.
        String phone = phoneAccount("secret1");
        login(phone, "secret1");
        personal = personalCenter();
        click(root(personal), R.id.rl_find_psd);
        ChangePWActivity change = open(ChangePWActivity.class, next(personal, ChangePWActivity.class));
        View v = root(change);
        // The screen shows the logged-in account, which here is the phone number.
        assertEquals("账号: " + phone, text(v, R.id.jjw_changepw_activity_userid_tv));
        type(v, R.id.jjw_changepw_activity_oldpw_et, "secret1");
        type(v, R.id.jjw_changepw_activity_pw1_et, "newpass1");
        type(v, R.id.jjw_changepw_activity_pw2_et, "newpass2");
        // Mismatched new passwords are caught on the screen.
        click(v, R.id.jjw_changepw_activity_change_tv);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(v, R.id.jjw_changepw_activity_pw2_et, "newpass1");
        click(v, R.id.jjw_changepw_activity_change_tv);
        untilToast("修改成功");
        assertTrue(change.isFinishing());
        // Logging in with the new password confirms the change.
        login(phone, "newpass1");
    }

    // ---- unbind the phone ----

    @Test
    public void unbindPhoneOfAccount() throws Exception {
        String name = newAccount("secret1");
        login(name, "secret1");
        // bindPhone needs the logged-in member id, so it has to follow the login.
        String phone = bindPhone("secret1");
        // Logging in again loads the now-bound state into the app.
        login(name, "secret1");
        PersonalActivity personal = personalCenter();
        // A bound account shows the unbind label, and its account row opens UnbundledActivity.
        assertEquals("解绑", text(root(personal), R.id.tv_bind));
        click(root(personal), R.id.rl_user_account);
        ActivityController<UnbundledActivity> screen = Robolectric.buildActivity(UnbundledActivity.class,
                next(personal, UnbundledActivity.class)).setup();
        View v = root(screen.get());
        // Keeps the first three and last four digits and masks the four in between, so 13900000042
        // shows as 139****0042.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(v, R.id.tv_user_phone));
        // The code is fetched but not typed, so the first attempt checks the empty-code rule.
        String code = requestCode(v.findViewById(R.id.button_code));
        click(v, R.id.bt_unbundled);
        untilToast("验证码不能为空");
        type(v, R.id.ed_unbundled_code, code);
        click(v, R.id.bt_unbundled);
        untilToast("解绑成功");
        assertEquals("0", App.getUserInfo().getIsBind());
        // the closed screen's countdown stops
        screen.pause().stop().destroy();
        // Captures the button text just after destroy; three more seconds must leave it unchanged.
        String left = text(v, R.id.button_code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, text(v, R.id.button_code));
    }

    @Test
    public void unbindPhoneOfMobileAccountPicksNewName() throws Exception {
        String phone = phoneAccount("secret1");
        login(phone, "secret1");
        PersonalActivity personal = personalCenter();
        // For an account whose name is the phone number, the row opens UnbundledActivity2, which
        // takes a new account name along with the code.
        click(root(personal), R.id.rl_user_account);
        UnbundledActivity2 unbind = open(UnbundledActivity2.class, next(personal, UnbundledActivity2.class));
        View v = root(unbind);
        type(v, R.id.et_get_code, requestCode(v.findViewById(R.id.bt_get_code)));
        String name = "user" + (++seq);
        type(v, R.id.et_set_newname, name);
        click(v, R.id.bt_unbundle);
        untilToast("解绑成功");
        assertEquals("0", App.getUserInfo().getIsBind());
        // Logging in with the chosen name and the old password shows the new name is in effect and
        // the password is kept.
        login(name, "secret1");
        assertEquals(name, App.getUserInfo().getUserAccount());
    }

    // ---- switch account, log out ----

    @Test
    public void switchAccountThenLogOutStaysLoggedOut() throws Exception {
        String first = newAccount("secret1");
        String second = newAccount("secret2");
        login(first, "secret1");
        PersonalActivity personal = personalCenter();
        // user_sign opens the login screen, where a different account logs in.
        click(root(personal), R.id.user_sign);
        login(next(personal, LoginActivity.class), second, "secret2");
        assertEquals(second, App.getUserInfo().getUserAccount());

        personal = personalCenter();
        // Logging out returns to the home screen with no member id held.
        click(root(personal), R.id.user_destroy);
        next(personal, MainActivity.class);
        assertNull(App.getUserInfo().memberid);
        // A restart, done as in the login test, must not bring the logged-out user back.
        App.userinfo = new UserInfo();
        RuntimeEnvironment.getApplication().onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(App.getUserInfo().memberid);
    }
}
