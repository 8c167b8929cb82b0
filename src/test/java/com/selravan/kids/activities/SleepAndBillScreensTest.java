/*
 * Exercises the sleep monitor, the balance query screen, its SIM query settings and
 * CheckBillPresenter on the watch from ScreenTestSupport. Sleep tests plant a night's segments on
 * the backend under the day's date, open the screen and read the totals it derives. Bill tests tap
 * the query button and wait for the placeholder and then the reply, then reopen the screen to see
 * what was kept. The presenter tests drive it without a screen, through an anonymous BillListView
 * that records each list it is shown and replies built by reply.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;
import com.selravan.kids.bean.TerminalBillMessage;
import com.selravan.kids.mvp.checkbill.BillListView;
import com.selravan.kids.mvp.checkbill.BillSmsDao;
import com.selravan.kids.mvp.checkbill.CheckBillPresenter;
import com.selravan.kids.network.socket.response.AllBillResult;
import com.selravan.kids.xsl.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SleepAndBillScreensTest extends ScreenTestSupport {

    /**
     * Formats today's date shifted by offset days with the default calendar; for example, day(-1,
     * "yyyyMMdd") gives yesterday in compact form.
     */
    private static String day(int offset, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    @Test
    public void aNightsSegmentsAndDurationsShowAndThePreviousDayIsEmpty() throws Exception {
        String eve = day(-1, "yyyyMMdd"), morning = day(0, "yyyyMMdd");
        // Each segment is type@start@end, and segments are comma separated under the morning's
        // date. Q 22:30–23:00, S 23:00–01:30, W 01:30–01:45, Q 01:45–07:00. The expected totals
        // are deep 2h30 from S, shallow 0h30+5h15=5h45 from the two Q segments, awake 15 min from
        // W, and full 2h30+5h45=8h15. The night begins at 22:30 and ends at 07:00.
        watch.sleep.put(day(0, "yyyy-MM-dd"), "Q@" + eve + "2230@" + eve + "2300,S@" + eve + "2300@" + morning + "0130,W@"
                + morning + "0130@" + morning + "0145,Q@" + morning + "0145@" + morning + "0700");
        final SleepMonitorActivity screen = Robolectric.buildActivity(SleepMonitorActivity_.class, withTerminal(SleepMonitorActivity_.class))
                .setup().visible().get();

        // Four planted segments give four rows.
        assertTrue(await(() -> screen.sleepAdapter != null && screen.sleepAdapter.getItemCount() == 4));
        assertEquals("02时30分", screen.deepSleepTimeTv.getText().toString());
        assertEquals("05时45分", screen.shallowSleepTimeTv.getText().toString());
        assertEquals("08时15分", screen.fullSleepTimeTv.getText().toString());
        assertEquals("15分", screen.wideAwakeTimeTv.getText().toString());
        assertEquals("22:30", screen.beginTimeTv.getText().toString());
        assertEquals("07:00", screen.endTimeTv.getText().toString());
        // The screen opens on today, and the forward arrow is disabled there.
        assertFalse(screen.rightArrowBtn.isEnabled());

        // Stepping back one day reaches a date with no planted segments, so the rows empty, the
        // totals read zero and the forward arrow becomes enabled.
        screen.findViewById(R.id.left_iv_btn).performClick();
        assertTrue(await(() -> screen.sleepAdapter.getItemCount() == 0));
        assertEquals("00分", screen.deepSleepTimeTv.getText().toString());
        assertTrue(screen.rightArrowBtn.isEnabled());
    }

    @Test
    public void aNightWithoutItsSegmentsShowsTheEmptyState() throws Exception {
        // The day exists on the backend but its segment string is null; the screen must still
        // leave its loading state and show zero totals.
        watch.sleep.put(day(0, "yyyy-MM-dd"), null);
        final SleepMonitorActivity screen = Robolectric.buildActivity(SleepMonitorActivity_.class, withTerminal(SleepMonitorActivity_.class))
                .setup().visible().get();

        assertTrue(await(() -> screen.sleepAdapter != null && !screen.isLoadingShowing()));
        assertEquals("00分", screen.deepSleepTimeTv.getText().toString());
    }

    @Test
    public void askingForTheBalanceShowsTheOperatorsReplyKeepsItAndDeleteAllClearsIt() throws Exception {
        // The backend answers the watch's balance query with this amount.
        watch.simBalance = "12.30";
        ActivityController<CheckBillActivity> controller = Robolectric.buildActivity(CheckBillActivity.class, withTerminal(CheckBillActivity.class)).setup();
        final CheckBillActivity screen = controller.get();
        // Nothing is stored for this watch yet, so the empty layout shows.
        assertTrue(screen.emptyLayout.isShown());

        screen.findViewById(R.id.bill_hbt).performClick();
        // The query adds one placeholder message first; the reply later replaces it in place,
        // which is why the count stays 1 throughout.
        assertTrue(await(() -> screen.adapter.getCount() == 1));
        assertTrue(((TerminalBillMessage) screen.adapter.getItem(0)).message.startsWith("您查询手表电话卡的话费"));
        assertTrue(await(() -> "Balance: 12.30".equals(((TerminalBillMessage) screen.adapter.getItem(0)).message)));
        // The list must outlive the screen's teardown: a new screen for the same watch shows the
        // same single reply.
        controller.pause().stop().destroy();

        final CheckBillActivity again = Robolectric.buildActivity(CheckBillActivity.class, withTerminal(CheckBillActivity.class)).setup().get();
        assertEquals(1, again.adapter.getCount());
        assertEquals("Balance: 12.30", ((TerminalBillMessage) again.adapter.getItem(0)).message);

        again.findViewById(R.id.title_bar_delete_sms_iv).performClick();
        // The dialog's confirm button acts on ACTION_UP, so a single up event is dispatched
        // instead of a click.
        ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(0, again.adapter.getCount());
        // Delete-all empties both the adapter and the rows stored for this user and watch.
        assertTrue(new BillSmsDao(app, user.userid).loadBills(terminal.terminalid).isEmpty());
    }

    @Test
    public void theSimQuerySettingsComeFromTheBackendAndGoBackUnderTheirOwnKeys() throws Exception {
        final CheckBillSettingsActivity screen = Robolectric.buildActivity(SetCheckBillSettingsActivity_.class,
                withTerminal(SetCheckBillSettingsActivity_.class)).setup().get();
        // The settings arrive from the backend asynchronously, so the first field is awaited
        // before the others are read.
        assertTrue(await(() -> "YE".equals(screen.highSmsEdit.getText().toString())));
        assertEquals("LL", screen.lowSmsEdit.getText().toString());
        // The watch's number comes from the profile cached in setup.
        assertEquals("13900000000", ((TextView) screen.findViewById(R.id.watch_phone_num_tv)).getText().toString());

        ((EditText) screen.findViewById(R.id.checkbill_h_sms_edt)).setText("CXYE");
        ((EditText) screen.findViewById(R.id.checkbill_l_sms_edt)).setText("CXLL");
        ((EditText) screen.findViewById(R.id.mobile_operators_h_num_edt)).setText("10010");
        ((EditText) screen.findViewById(R.id.mobile_operators_l_num_edt)).setText("10011");
        screen.findViewById(R.id.submit_btn).performClick();

        // The screen finishing marks the save as done, after which the backend's simInfo holds
        // each field under its own key.
        assertTrue(await(screen::isFinishing));
        assertEquals("CXYE", watch.simInfo.get("cxye").getAsString());
        assertEquals("CXLL", watch.simInfo.get("cxll").getAsString());
        assertEquals("10010", watch.simInfo.get("number").getAsString());
        assertEquals("10011", watch.simInfo.get("numberll").getAsString());
    }

    /**
     * Builds a reply as the bill poll would parse it, with one Sms per body in the given order.
     */
    private static AllBillResult reply(String... bodies) {
        AllBillResult result = new AllBillResult();
        result.result = new AllBillResult.Result();
        result.result.sms = new ArrayList<>();
        for (String body : bodies) {
            AllBillResult.Sms sms = new AllBillResult.Sms();
            sms.smsbody = body;
            result.result.sms.add(sms);
        }
        return result;
    }

    @Test
    public void repliesBeyondThePlaceholdersAreAppendedOnce() {
        final List<List<TerminalBillMessage>> shown = new ArrayList<>();
        CheckBillPresenter presenter = new CheckBillPresenter(app, terminal.terminalid, terminal.userterminalid);
        presenter.bindView(new BillListView() {
            public void showBills(List<TerminalBillMessage> messages) {
                shown.add(new ArrayList<>(messages));
            }

            public void clearBills() {
            }

            public void setRefreshing(boolean refreshing) {
            }
        });
        // Records one sent query, so the next reply has one placeholder slot to fill.
        presenter.onBillSent(0);
        // two replies for one placeholder: the second is appended
        presenter.showAllBills(reply("fee 1", "data 1"));
        // Each showBills call is copied into shown, so the last entry is the list the view
        // displays now.
        List<TerminalBillMessage> last = shown.get(shown.size() - 1);
        // The placeholder is filled by "fee 1" and "data 1" is appended, giving 2.
        assertEquals(2, last.size());
        assertEquals("fee 1", last.get(0).message);
        assertEquals("data 1", last.get(1).message);

        // a late poll lands after every placeholder was filled
        presenter.showAllBills(reply("fee 2"));
        last = shown.get(shown.size() - 1);
        // With no placeholder left, "fee 2" is appended after the earlier two, at index 2.
        assertEquals(3, last.size());
        assertEquals("fee 2", last.get(2).message);
        // Stops the presenter so nothing it started outlives the test.
        presenter.saveAndStop();
    }

    @Test
    public void appendedRepliesAreStoredAndADeletedOneIsNot() {
        CheckBillPresenter presenter = new CheckBillPresenter(app, terminal.terminalid, terminal.userterminalid);
        presenter.bindView(new BillListView() {
            public void showBills(List<TerminalBillMessage> messages) {
            }

            public void clearBills() {
            }

            public void setRefreshing(boolean refreshing) {
            }
        });
        presenter.onBillSent(0);
        presenter.showAllBills(reply("fee 1", "data 1"));
        presenter.showAllBills(reply("fee 2"));
        presenter.showAllBills(reply("fee 3"));
        // The indices are 0 "fee 1", 1 "data 1", 2 "fee 2", 3 "fee 3", so index 3 is the late
        // reply.
        presenter.onResult(false, 3); // delete "fee 3" before it is saved
        presenter.saveAndStop();
        // Reads back the rows stored for this user and watch, in list order. The checks use
        // contains because a stored row holds the body within a longer string.
        List<String> stored = new BillSmsDao(app, user.userid).loadBills(terminal.terminalid);
        // Three rows remain, "fee 1", "data 1" and "fee 2"; the deleted "fee 3" is absent.
        assertEquals(3, stored.size());
        assertTrue(stored.get(1).contains("data 1"));
        assertTrue(stored.get(2).contains("fee 2"));
    }
}
