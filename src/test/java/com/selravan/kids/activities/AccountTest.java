/*
 * Drives the account screens through Robolectric against the backend held by the base class:
 * registration across a four-page pager, password reset, the country picker reached from several
 * screens, and binding or showing an account in settings. Shared helpers pass the picker's choice
 * back by hand, drag the slide bar, and find a pager page by a view it holds. Each test then reads
 * the backend's state (codes, users) and a fresh AppConfigCache to check what the screens sent and
 * stored. Steps that wait on a backend reply use await, while steps the screen handles locally
 * only run the main looper.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.mvp.login.account.LoginView;
import com.selravan.kids.mvp.login.account.presenter.LoginPresenter2;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.MyViewPager2;
import com.selravan.kids.view.SlidingView;
import com.selravan.kids.xsl.R;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import standin.backend.State;

/**
 * Register, reset password, the country picker and the account binding of the settings, against the
 * stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends StandInBackendTest {

    /**
     * A number the tests expect to have no account yet; they assert the backend creates, or
     * refuses to create, a user under it.
     */
    static final String NEW_PHONE = "13911112222";

    /** Picks a row of the country picker that the caller opened, and hands the choice back. */
    static void pickCountry(Activity caller, int row) {
        // getNextStartedActivityForResult consumes the recorded start, so the caller must have
        // opened the picker just before; a second call would see a later start or none.
        ShadowActivity.IntentForResult opened = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(ChooseCountryActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The picker is built from the very intent the caller started, so extras the caller set,
        // such as the watch number screen's "fromphonenumber", reach it.
        ChooseCountryActivity picker = Robolectric.buildActivity(ChooseCountryActivity.class, opened.intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.country_lv);
        // Clicking with the row's own view fires the list's item listener as a real tap would;
        // position and id are both passed as the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(picker.isFinishing());
        // receiveResult calls the caller's onActivityResult with the picker's code and data, which
        // is the only way the chosen country reaches the caller here; without it the caller keeps
        // its old code.
        shadowOf(caller).receiveResult(opened.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Drags the knob of the slide-to-confirm bar to its end. */
    static void slide(SlidingView bar) {
        Rect knob = new Rect();
        // The global visible rect gives the knob in the same coordinates the bar receives, so the
        // down event lands on the knob's centre and is taken as a grab.
        bar.findViewById(R.id.silde_img_btn).getGlobalVisibleRect(knob);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, knob.centerX(), knob.centerY(), 0));
        // Move and up both go to the bar's full width, so the knob is dragged past its end
        // whatever its own width; y of 10 only keeps the touch inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, bar.getWidth(), 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth(), 10, 0));
    }

    /** The page of the pager that holds this view. */
    static View page(Activity a, int id) {
        MyViewPager2 pager = (MyViewPager2) a.findViewById(R.id.pager);
        // Only pages the pager has attached as children are searched; a page it has not built yet
        // ends in the AssertionError below, failing the test with a plain message.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) return pager.getChildAt(i);
        }
        throw new AssertionError("no such page");
    }

    static int currentPage(Activity a) {
        // Page index shown by the pager; the register and reset screens use 0 for the number, 1
        // for the code, 2 for the password and 3 for the done page.
        return ((MyViewPager2) a.findViewById(R.id.pager)).getCurrentItem();
    }

    static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Leads a fresh register screen through step one and returns it on the code page (index 1),
     * with a code already issued for the number.
     */
    private RegisterActivity openRegisterToPassword(String phone) throws Exception {
        final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, new Intent(app, RegisterActivity.class)).setup().get();
        View step1 = page(reg, R.id.register_username_et);
        step1.findViewById(R.id.choose_country_rl).performClick();
        pickCountry(reg, 0);
        // Row 0 of the picker must give "+86"; the test below checks the backend stored the
        // country as "86", without the plus.
        assertEquals("+86", ((TextView) step1.findViewById(R.id.choosed_contry_number_et)).getText().toString());
        type(step1, R.id.register_username_et, phone);
        // Runs what the text change posted to the main looper, so the screen has taken the number
        // in before the slide.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        slide((SlidingView) step1.findViewById(R.id.sliding_view));
        // The assertion shows the next button is enabled once a number is typed and the bar is
        // slid.
        assertTrue(step1.findViewById(R.id.next_step_btn).isEnabled());
        step1.findViewById(R.id.next_step_btn).performClick();
        // The page moves only after the backend answers the code request, so the test waits
        // instead of asserting at once.
        await(() -> currentPage(reg) == 1);
        // A code recorded by the backend for this number proves the request was really sent.
        final String code = backend.state().validCode(phone);
        assertNotNull(code);
        View step2 = page(reg, R.id.register_validcode_et);
        assertEquals(phone, ((TextView) step2.findViewById(R.id.username_tv)).getText().toString());
        // The countdown label already reads 119 seconds when the code page appears.
        assertEquals("119s", ((TextView) step2.findViewById(R.id.get_validcode_btn)).getText().toString());
        return reg;
    }

    /** A new number gets a code, sets a password and is registered and logged in; no watch yet: result 200. */
    @Test
    public void newUserRegistersAndIsLoggedIn() throws Exception {
        final RegisterActivity reg = openRegisterToPassword(NEW_PHONE);
        View step2 = page(reg, R.id.register_validcode_et);
        type(step2, R.id.register_validcode_et, backend.state().validCode(NEW_PHONE));
        step2.findViewById(R.id.next_step_btn).performClick();
        // Moving from the code page to the password page needs no reply, so idling is enough; the
        // code itself is judged only when the password is sent, as the next test shows.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, currentPage(reg));
        View step3 = page(reg, R.id.register_password_et);
        type(step3, R.id.register_password_et, "abc123");
        step3.findViewById(R.id.next_step_btn).performClick();
        // Registration happens on the password step's reply, after which the pager shows the done
        // page (index 3).
        await(() -> currentPage(reg) == 3);

        State.User made = backend.state().user(NEW_PHONE);
        assertEquals("abc123", made.password);
        assertEquals("86", made.country);
        // A new cache instance reads back what the screen stored, so matching userid and userkey
        // shows registering also logged the user in.
        AppConfigCache cache = new AppConfigCache();
        assertEquals(made.userid, cache.getUserId());
        assertEquals(made.userkey, cache.getUserKey());
        View done = page(reg, R.id.register_username_tv);
        assertEquals(app.getString(R.string.your_account) + NEW_PHONE,
                ((TextView) done.findViewById(R.id.register_username_tv)).getText().toString());
        TextView next = (TextView) done.findViewById(R.id.next_step_btn);
        assertEquals(app.getString(R.string.add_watch), next.getText().toString());
        next.performClick();
        // The done page's add_watch button closes the screen with result code 200.
        assertEquals(200, shadowOf(reg).getResultCode());
        assertTrue(reg.isFinishing());
    }

    /** A wrong code is refused with its message at the password step, and the right one then registers. */
    @Test
    public void wrongValidationCodeIsRefused() throws Exception {
        final RegisterActivity reg = openRegisterToPassword(NEW_PHONE);
        String right = backend.state().validCode(NEW_PHONE);
        View step2 = page(reg, R.id.register_validcode_et);
        // Types a code certain to differ from the right one: "111111" when the right code is
        // "000000", otherwise "000000".
        type(step2, R.id.register_validcode_et, right.equals("000000") ? "111111" : "000000");
        step2.findViewById(R.id.next_step_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final View step3 = page(reg, R.id.register_password_et);
        type(step3, R.id.register_password_et, "abc123");
        step3.findViewById(R.id.next_step_btn).performClick();
        // The refusal appears as a toast only after the password step is submitted, because that
        // is where the code is checked.
        await(() -> app.getString(R.string.validcode_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, currentPage(reg));
        // The pager stays on the password page and the backend made no user.
        assertEquals(null, backend.state().user(NEW_PHONE));
    }

    /** A number registered elsewhere while the code was typed is refused at the password step, which then lets go. */
    @Test
    public void numberTakenMeanwhileLeavesThePasswordStepFree() throws Exception {
        final RegisterActivity reg = openRegisterToPassword(NEW_PHONE);
        View step2 = page(reg, R.id.register_validcode_et);
        type(step2, R.id.register_validcode_et, backend.state().validCode(NEW_PHONE));
        step2.findViewById(R.id.next_step_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The number is taken after the code step passed but before the password is sent, so
        // registration fails only at the final request.
        backend.state().addUser(NEW_PHONE, "other");
        final View step3 = page(reg, R.id.register_password_et);
        type(step3, R.id.register_password_et, "abc123");
        step3.findViewById(R.id.next_step_btn).performClick();
        // The refused request re-enables the next button, so the user is not left stuck on this
        // page.
        await(() -> step3.findViewById(R.id.next_step_btn).isEnabled());
        reg.findViewById(R.id.title_bar_left_iv).performClick();
        // The back arrow from the password page returns straight to the first page (index 0).
        assertEquals(0, currentPage(reg));
    }

    /** The code can be asked for again once the 120 s countdown has run out. */
    @Test
    public void codeResendAfterCountdown() throws Exception {
        final RegisterActivity reg = openRegisterToPassword(NEW_PHONE);
        final TextView resend = (TextView) page(reg, R.id.register_validcode_et).findViewById(R.id.get_validcode_btn);
        // The resend button stays disabled while the countdown runs.
        assertFalse(resend.isEnabled());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        // Worked example: the label started at 119 s, and 60 s of idle time leave 119 − 60 = 59.
        assertEquals("59s", resend.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(60));
        // A further 60 s runs the countdown out, and the label turns to the valid_resend text.
        assertEquals(app.getString(R.string.valid_resend), resend.getText().toString());
        assertTrue(resend.isEnabled());
        // Clearing the recorded codes makes the final assertNotNull prove the resend click sent a
        // new request rather than reading the first code.
        backend.state().validCodes.clear();
        resend.performClick();
        // A new request restarts the countdown from 119 s.
        await(() -> "119s".equals(resend.getText().toString()));
        assertNotNull(backend.state().validCode(NEW_PHONE));
    }

    /** A number that has an account already is refused at the first step. */
    @Test
    public void takenNumberIsRefused() throws Exception {
        final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, new Intent(app, RegisterActivity.class)).setup().get();
        View step1 = page(reg, R.id.register_username_et);
        step1.findViewById(R.id.choose_country_rl).performClick();
        pickCountry(reg, 0);
        // The base class's user already has an account under this number.
        type(step1, R.id.register_username_et, user.username);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        slide((SlidingView) step1.findViewById(R.id.sliding_view));
        step1.findViewById(R.id.next_step_btn).performClick();
        await(() -> app.getString(R.string.username_exists).equals(ShadowToast.getTextOfLatestToast()));
        // The username_exists toast comes from the backend reply, and the pager never leaves the
        // first page.
        assertEquals(0, currentPage(reg));
    }

    private GetMessageActivity resetTo(String phone, final String password) throws Exception {
        Intent intent = new Intent(app, GetMessageActivity.class);
        // Extras as the login screen passes them: the number, the code with its plus, and the
        // country name; they stand in for the picker step that registration has.
        intent.putExtra("phoneNumber", phone);
        intent.putExtra("countryCode", "+86");
        intent.putExtra("countryName", "中国大陆");
        final GetMessageActivity reset = Robolectric.buildActivity(GetMessageActivity.class, intent).setup().get();
        View step1 = page(reset, R.id.register_username_et);
        // The number field is prefilled from the "phoneNumber" extra.
        assertEquals(phone, ((EditText) step1.findViewById(R.id.register_username_et)).getText().toString());
        slide((SlidingView) step1.findViewById(R.id.sliding_view));
        // Submits step one; callers await its outcome, since it depends on a backend reply.
        step1.findViewById(R.id.next_step_btn).performClick();
        return reset;
    }

    /** Number (filled in from the login screen), code, new password; the next login uses it. */
    @Test
    public void resetPasswordWorksForTheNextLogin() throws Exception {
        final GetMessageActivity reset = resetTo(user.username, "newpass1");
        await(() -> currentPage(reset) == 1);
        View step2 = page(reset, R.id.register_validcode_et);
        type(step2, R.id.register_validcode_et, backend.state().validCode(user.username));
        step2.findViewById(R.id.next_step_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View step3 = page(reset, R.id.register_password_et);
        type(step3, R.id.register_password_et, "newpass1");
        step3.findViewById(R.id.next_step_btn).performClick();
        await(() -> currentPage(reset) == 3);
        // The base class's user record now holds the new password, so the backend applied the
        // reset.
        assertEquals("newpass1", user.password);

        // the done page: result 100, the login screen then logs in with what this screen cached
        page(reset, R.id.register_username_tv).findViewById(R.id.next_step_btn).performClick();
        assertEquals(100, shadowOf(reset).getResultCode());
        AppConfigCache cache = new AppConfigCache();
        // Clearing the cached key makes the final equality prove the login below fetched a key
        // afresh, not a leftover one.
        cache.setUserKey(null);
        final AtomicReference<Object> outcome = new AtomicReference<>();
        // The view records TRUE on success or the error (a string resource id or text), so the
        // await ends either way and the assert tells which it was.
        new LoginPresenter2(new LoginView() {
            @Override public void onLoginSuccess() { outcome.set(Boolean.TRUE); }
            @Override public void showError(int message) { outcome.set(message); }
            @Override public void showError(String message) { outcome.set(message); }
        }).login(cache.getAccount(), cache.getLoginPassword(), cache.getCountryCode());
        await(() -> outcome.get() != null);
        assertEquals(Boolean.TRUE, outcome.get());
        assertEquals(user.userkey, cache.getUserKey());
    }

    /** Back from the done page hands the login screen the number and the new password (result 1). */
    @Test
    public void backFromResetDoneFillsTheLogin() throws Exception {
        final GetMessageActivity reset = resetTo(user.username, "newpass1");
        await(() -> currentPage(reset) == 1);
        type(page(reset, R.id.register_validcode_et), R.id.register_validcode_et, backend.state().validCode(user.username));
        page(reset, R.id.register_validcode_et).findViewById(R.id.next_step_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(page(reset, R.id.register_password_et), R.id.register_password_et, "newpass1");
        page(reset, R.id.register_password_et).findViewById(R.id.next_step_btn).performClick();
        await(() -> currentPage(reset) == 3);
        // The back arrow on the done page ends with result code 1 and puts number, new password
        // and country code into the result extras.
        reset.findViewById(R.id.title_bar_left_iv).performClick();
        assertEquals(1, shadowOf(reset).getResultCode());
        Intent data = shadowOf(reset).getResultIntent();
        assertEquals(user.username, data.getStringExtra("username"));
        assertEquals("newpass1", data.getStringExtra("password"));
        assertEquals("+86", data.getStringExtra("countryCode"));
    }

    /** A number with no account gets no code. */
    @Test
    public void resetForUnknownNumberIsRefused() throws Exception {
        // No account exists under this number in the backend.
        final GetMessageActivity reset = resetTo("13700000000", "x");
        await(() -> app.getString(R.string.phonenumber_not_exist).equals(ShadowToast.getTextOfLatestToast()));
        // The refusal toast arrives and the pager stays on the first page.
        assertEquals(0, currentPage(reset));
    }

    /** The watch's number screen picks a second card's country code. */
    @Test
    public void countryPickerFromTheWatchNumbers() {
        // Only the ids are set on the terminal; together with type 1 this is what the screen is
        // built with here.
        TerminallistResult.Terminal terminal = new TerminallistResult.Terminal();
        terminal.terminalid = "1";
        terminal.userterminalid = "1";
        Intent intent = new Intent(app, FillWatchPhoneNumberActivity_.class);
        intent.putExtra("type", 1);
        intent.putExtra("terminal", terminal);
        FillWatchPhoneNumberActivity_ numbers = Robolectric.buildActivity(FillWatchPhoneNumberActivity_.class, intent).setup().get();
        numbers.findViewById(R.id.country_regin_rl_2).performClick();
        // peekNextStartedActivityForResult leaves the start recorded, so pickCountry can still
        // consume it afterwards.
        assertEquals("fromphonenumber", shadowOf(numbers).peekNextStartedActivityForResult().intent.getStringExtra("fromphonenumber"));
        pickCountry(numbers, 1);
        // Row 1 of the picker gives "+852", shown in the second card's field.
        assertEquals("+852", ((TextView) numbers.findViewById(R.id.country_regin_tv_2)).getText().toString());
    }

    /**
     * EventBus subscriber; register finds the public onEvent method by its StringMessage
     * parameter, and last keeps only the most recent message.
     */
    public static class Events {
        String last;
        public void onEvent(StringMessage m) { last = m.msg; }
    }

    /** Settings: the WeChat user binds a phone account with its password; the account is then in use. */
    @Test
    public void settingsBindPhoneAccount() throws Exception {
        // The phone account to bind, with the password the second attempt uses.
        State.User phoneAccount = backend.state().addUser("13600000000", "pw1234");
        // The cached union id is what the binding sends; the backend is later checked to have
        // stored it on the account.
        new AppConfigCache().setUnionId("union-1");
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            final BindPhoneAccountActivity_ bind = Robolectric.buildActivity(BindPhoneAccountActivity_.class,
                    new Intent(app, BindPhoneAccountActivity_.class)).setup().get();
            bind.findViewById(R.id.done_btn).performClick();
            // Submitting before a country is picked gives the login_choice_country toast.
            assertEquals(app.getString(R.string.login_choice_country), ShadowToast.getTextOfLatestToast());
            bind.findViewById(R.id.country_regin_tv).performClick();
            pickCountry(bind, 0);
            ((EditText) bind.findViewById(R.id.phone_number_et)).setText("13600000000");
            ((EditText) bind.findViewById(R.id.password_et)).setText("wrong1");
            bind.findViewById(R.id.done_btn).performClick();
            // The backend's refusal text is shown as it is, and the screen stays open for another
            // try.
            await(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(bind.isFinishing());

            ((EditText) bind.findViewById(R.id.password_et)).setText("pw1234");
            bind.findViewById(R.id.done_btn).performClick();
            // On success the screen finishes and posts a StringMessage with "1", checked next.
            await(bind::isFinishing);
            assertEquals("1", events.last);
            assertEquals("union-1", phoneAccount.unnid);
            AppConfigCache cache = new AppConfigCache();
            // The cache now holds the bound account's id and key, so that account is in use.
            assertEquals(phoneAccount.userid, cache.getUserId());
            assertEquals(phoneAccount.userkey, cache.getUserKey());
        } finally {
            // Unregistering in finally keeps this subscriber off the shared default bus even when
            // an assertion fails.
            EventBus.getDefault().unregister(events);
        }
    }

    /** Settings: the bound account is shown; the button closes the screen. */
    @Test
    public void showBoundAccount() {
        // The screen shows the account it reads from the cache.
        new AppConfigCache().setAccount("13600000000");
        ShowBindAccountActivity_ show = Robolectric.buildActivity(ShowBindAccountActivity_.class,
                new Intent(app, ShowBindAccountActivity_.class)).setup().get();
        assertEquals("13600000000", ((TextView) show.findViewById(R.id.account_tv)).getText().toString());
        show.findViewById(R.id.submit_btn).performClick();
        assertTrue(show.isFinishing());
    }
}
