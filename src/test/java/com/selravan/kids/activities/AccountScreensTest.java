/*
 * Follows each sign-in path, from the login choice or login screen, to the point where the
 * post-login sync starts and the home screen opens. Each path checks the user key stored in
 * AppConfigCache against the backend's user. WeChat is represented by installing a package named
 * com.tencent.mm and filling UMShareAPI.account with the fields a grant returns, which is cleared
 * after every test. syncThenNext runs the InitContextIntentService the screen started and returns
 * the next screen's intent, so every successful path ends with the same check. The user, app and
 * backend come from StandInBackendTest.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.component.InitContextIntentService;
import com.selravan.kids.view.dialog.PromptDialog;
import com.selravan.kids.xsl.R;
import com.umeng.socialize.UMShareAPI;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.State;

/**
 * The login choice, phone login and WeChat sign-in with its phone binding, from the login choice
 * screen to the home screen, against the stand-in backend and the sign-in stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends StandInBackendTest {

    @After
    public void signOutOfWeChat() {
        // UMShareAPI.account is static, so a grant left over from one test would otherwise be used
        // by the next.
        UMShareAPI.account = null;
    }

    private ChooseLoginActivity_ chooseLogin() {
        // Clears the stored user key before each choice screen is built, so no earlier sign-in
        // carries over.
        new AppConfigCache().setUserKey(null);
        return Robolectric.buildActivity(ChooseLoginActivity_.class, new Intent(app, ChooseLoginActivity_.class)).setup().get();
    }

    /** Runs the post-login sync that the screen started, and returns the screen it then opens. */
    private Intent syncThenNext(Activity screen) throws Exception {
        // getNextStartedService consumes the intent, so each successful path can run this only
        // once per started sync.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(InitContextIntentService.class.getName(), started.getComponent().getClassName());
        // A RECEIVER extra must be present. After the service runs and the looper idles, the
        // screen must be finishing and must have started its next screen.
        assertNotNull(started.getParcelableExtra("RECEIVER"));
        // handleIntent runs the service's work synchronously on the test thread.
        Robolectric.buildIntentService(InitContextIntentService.class, started).create().handleIntent();
        // Idling delivers the service's result to the screen on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    private void weChatInstalledAndGrants(String unionid, String nickname) {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Registering a package under com.tencent.mm makes the app see WeChat as installed.
        shadowOf(app.getPackageManager()).installPackage(wx);
        Map<String, String> account = new HashMap<>();
        // The map carries the fields of a WeChat profile grant, with openid derived from the
        // unionid, e.g. u1 gives openid-u1.
        account.put("openid", "openid-" + unionid);
        account.put("unionid", unionid);
        account.put("nickname", nickname);
        account.put("headimgurl", "http://127.0.0.1/head.png");
        account.put("sex", "1");
        UMShareAPI.account = account;
    }

    /** The agreement tick, phone login, and Back twice within 2 s to leave. */
    @Test
    public void loginChoice() {
        ChooseLoginActivity_ choose = chooseLogin();
        View tick = choose.findViewById(R.id.phone_login_iv);
        choose.findViewById(R.id.phone_login_tv).performClick();
        // Clicking the phone login text shows the tick, and clicking the root hides it again as
        // INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, tick.getVisibility());
        choose.findViewById(R.id.root_rl).performClick();
        assertEquals(View.INVISIBLE, tick.getVisibility());

        // Advances the looper 5 s so that the first Back press counts as a first press and only
        // shows the exit toast. The second press comes with no time in between, falls inside 2 s
        // and finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        choose.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(app.getString(R.string.press_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());
        choose.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(choose.isFinishing());

        ChooseLoginActivity_ again = chooseLogin();
        again.findViewById(R.id.phone_login_rl).performClick();
        // Clicking the phone login row opens LoginActivity and finishes the choice screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /** Country, number, password; a wrong password and an empty field are refused; then home. */
    @Test
    public void phoneLoginLandsOnHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        EditText name = (EditText) login.findViewById(R.id.username_et);
        EditText password = (EditText) login.findViewById(R.id.password_et);
        name.setText(user.username);
        password.setText("wrong!");
        login.findViewById(R.id.login_btn).performClick();
        // With no country chosen, the login is refused with the choose-country toast before any
        // request, even though the password is also wrong.
        assertEquals(app.getString(R.string.select_contury), ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.choose_country_rl).performClick();
        // Picks the first entry of the country list that the click opened, using AccountTest's
        // helper.
        AccountTest.pickCountry(login, 0);
        login.findViewById(R.id.login_btn).performClick();
        // The backend's answer to the wrong password is shown as a toast, and the loading
        // indicator must be gone afterwards.
        await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isLoadingShowing());

        // A password of only spaces is refused as empty.
        password.setText("   ");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.input_empty), ShadowToast.getTextOfLatestToast());

        password.setText("secret");
        login.findViewById(R.id.login_btn).performClick();
        // A started service marks a successful login, and by then the backend's user key is
        // stored.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(user.userkey, new AppConfigCache().getUserKey());
        assertEquals(MainActivity_.class.getName(), syncThenNext(login).getComponent().getClassName());
    }

    /** Jobs 3 and 4 end here: a registration without a watch (200) opens home; a reset (100) logs in with the new password. */
    @Test
    public void loginTakesOverFromRegisterAndReset() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        login.findViewById(R.id.rigister_tv).performClick();
        // getNextStartedActivityForResult returns the request, so that receiveResult can answer it
        // with a result code.
        Intent register = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // Result 200 from registration opens MainActivity_ directly.
        shadowOf(login).receiveResult(register, 200, null);
        assertEquals(MainActivity_.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.username_et)).setText(user.username);
        login.findViewById(R.id.forgotPassword_tv).performClick();
        Intent reset = shadowOf(login).getNextStartedActivityForResult().intent;
        // Forgot password passes the typed username on as the phoneNumber extra.
        assertEquals(user.username, reset.getStringExtra("phoneNumber"));
        // The reset is played out here: the backend's password changes, and the cache holds the
        // account, the new password and country code 86 with no user key.
        user.password = "newpass1";
        AppConfigCache cache = new AppConfigCache();
        cache.setAccount(user.username);
        cache.setLoginPassword("newpass1");
        cache.setCountryCode("86");
        cache.setUserKey(null);
        // Result 100 makes the login screen sign in from these cached values without any typing.
        shadowOf(login).receiveResult(reset, 100, null);
        final LoginActivity loggingIn = login;
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(user.userkey, cache.getUserKey());
        assertEquals(MainActivity_.class.getName(), syncThenNext(loggingIn).getComponent().getClassName());
    }

    /** No WeChat app: the prompt offers the market; a refused sign-in shows the failure. */
    @Test
    public void weChatMissingOrRefused() throws Exception {
        ChooseLoginActivity_ choose = chooseLogin();
        choose.findViewById(R.id.wx_login_rl).performClick();
        // Without the WeChat package the click only opens a PromptDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptDialog);

        weChatInstalledAndGrants("u1", "x");
        // WeChat is installed but the grant is withdrawn by nulling the account, so the sign-in
        // fails.
        UMShareAPI.account = null;
        choose.findViewById(R.id.wx_login_rl).performClick();
        // Idling delivers the failure, after which the toast is shown and the loading indicator is
        // gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录失败,请再次进行登录", ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isLoadingShowing());
    }

    /** A WeChat identity bound to an account signs in and lands on home. */
    @Test
    public void boundWeChatUserLandsOnHome() throws Exception {
        // The user is bound to union-7 before the grant, so that identity signs in to this account
        // directly.
        user.unnid = "union-7";
        weChatInstalledAndGrants("union-7", "小明");
        ChooseLoginActivity_ choose = chooseLogin();
        choose.findViewById(R.id.wx_login_rl).performClick();
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(user.userkey, new AppConfigCache().getUserKey());
        assertEquals(MainActivity_.class.getName(), syncThenNext(choose).getComponent().getClassName());
    }

    private BindPhoneActivity_ newWeChatUserToBinding() throws Exception {
        weChatInstalledAndGrants("union-9", "小明");
        final ChooseLoginActivity_ choose = chooseLogin();
        choose.findViewById(R.id.wx_login_rl).performClick();
        // A unionid no account has leads the choice screen to open BindPhoneActivity_, caught from
        // that screen's started activities.
        await(() -> shadowOf(choose).peekNextStartedActivity() != null);
        Intent bind = shadowOf(choose).getNextStartedActivity();
        assertEquals(BindPhoneActivity_.class.getName(), bind.getComponent().getClassName());
        return Robolectric.buildActivity(BindPhoneActivity_.class, bind).setup().get();
    }

    /** A new WeChat user gets a new account with a phone; the WeChat nickname goes with it. */
    @Test
    public void newWeChatUserRegistersWithAPhone() throws Exception {
        BindPhoneActivity_ bind = newWeChatUserToBinding();
        // New-account mode has no password field.
        assertEquals(View.GONE, bind.findViewById(R.id.password_et).getVisibility());
        bind.findViewById(R.id.done_btn).performClick();
        // Done without a country is refused with the choose-country toast.
        assertEquals(app.getString(R.string.login_choice_country), ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isLoadingShowing());

        bind.findViewById(R.id.country_regin_tv).performClick();
        AccountTest.pickCountry(bind, 0);
        ((EditText) bind.findViewById(R.id.phone_number_et)).setText("13922223333");
        bind.findViewById(R.id.done_btn).performClick();
        await(() -> shadowOf(app).peekNextStartedService() != null);
        // The backend's new user under that number must carry the unionid, the WeChat nickname and
        // country 86.
        State.User made = backend.state().user("13922223333");
        assertEquals("union-9", made.unnid);
        assertEquals("小明", made.nickname);
        assertEquals("86", made.country);
        assertEquals(made.userkey, new AppConfigCache().getUserKey());
        assertEquals(MainActivity_.class.getName(), syncThenNext(bind).getComponent().getClassName());
    }

    /** A new account for a number that has one already is refused, and the wait ends. */
    @Test
    public void newWeChatAccountForATakenNumberIsRefused() throws Exception {
        BindPhoneActivity_ bind = newWeChatUserToBinding();
        bind.findViewById(R.id.country_regin_tv).performClick();
        AccountTest.pickCountry(bind, 0);
        ((EditText) bind.findViewById(R.id.phone_number_et)).setText(user.username);
        bind.findViewById(R.id.done_btn).performClick();
        await(() -> "注册失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isLoadingShowing());
        assertEquals(null, user.unnid);
    }

    /** A new WeChat user binds an existing account with its password (a wrong one is refused). */
    @Test
    public void weChatUserBindsAnExistingAccount() throws Exception {
        BindPhoneActivity_ bind = newWeChatUserToBinding();
        // bind_old_use_btn switches to binding an existing account, which shows the password
        // field.
        bind.findViewById(R.id.bind_old_use_btn).performClick();
        assertEquals(View.VISIBLE, bind.findViewById(R.id.password_et).getVisibility());
        bind.findViewById(R.id.country_regin_tv).performClick();
        AccountTest.pickCountry(bind, 0);
        ((EditText) bind.findViewById(R.id.phone_number_et)).setText(user.username);
        ((EditText) bind.findViewById(R.id.password_et)).setText("nope");
        bind.findViewById(R.id.done_btn).performClick();
        // A wrong password is answered with the account_password_wrong toast, and the wait ends.
        await(() -> app.getString(R.string.account_password_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isLoadingShowing());

        ((EditText) bind.findViewById(R.id.password_et)).setText("secret");
        bind.findViewById(R.id.done_btn).performClick();
        await(() -> shadowOf(app).peekNextStartedService() != null);
        // With the right password, union-9 is bound to the existing user, whose key is then
        // stored.
        assertEquals("union-9", user.unnid);
        assertEquals(user.userkey, new AppConfigCache().getUserKey());
        assertEquals(MainActivity_.class.getName(), syncThenNext(bind).getComponent().getClassName());
    }

    /** The WeChat "new user" screen signs a bound identity in the same way. */
    @Test
    public void weChatNewUserScreen() throws Exception {
        user.unnid = "union-7";
        weChatInstalledAndGrants("union-7", "小明");
        // WXRegistActivity_ is built directly, with the identity already bound, and signs in
        // through its own button.
        WXRegistActivity_ wx = Robolectric.buildActivity(WXRegistActivity_.class, new Intent(app, WXRegistActivity_.class)).setup().get();
        wx.findViewById(R.id.wx_login_rl).performClick();
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(MainActivity_.class.getName(), syncThenNext(wx).getComponent().getClassName());
    }
}
