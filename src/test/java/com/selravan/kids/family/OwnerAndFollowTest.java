/*
 * Drives FamilyActivity under Robolectric against the backend state that FamilyTestSupport
 * supplies, where the inherited user and watch come from; each test first links the mother to the
 * watch as a non-owner. The first two tests walk the leave flow. One confirms a hand-over, which
 * must remove the leaving user. The other cancels that hand-over and then hands over from a
 * member's menu, which must keep the user. The third places a follow request on the backend and
 * writes the owner's notice into the authphone provider table, then approves it through
 * AuthPresenterImpl and checks the link, the posted codes and the row's flags.
 */
package com.selravan.kids.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.android.volley.socket.StackFactory;
import com.google.gson.JsonObject;
import com.selravan.kids.activities.FamilyActivity;
import com.selravan.kids.component.MyContentProvider;
import com.selravan.kids.mvp.auth.AuthPresenterImpl;
import com.selravan.kids.network.Parser;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.AddTerminalParams;
import com.selravan.kids.network.socket.response.AddTerminalResult;
import com.selravan.kids.xsl.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.backend.State;

/**
 * Handing the watch to another watcher before leaving it, and answering a follow request.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnerAndFollowTest extends FamilyTestSupport {

    /**
     * setup() runs create, start and resume; the method returns only once loading is hidden and
     * the member count text is filled, so later clicks find the list already built.
     */
    private FamilyActivity openFamily() throws Exception {
        final FamilyActivity activity = Robolectric.buildActivity(FamilyActivity.class, withTerminal(FamilyActivity.class)).setup().get();
        await(() -> !activity.isLoadingShowing() && ((TextView) activity.findViewById(R.id.family_count_tv)).length() > 0);
        return activity;
    }

    @Test
    public void theOwnerHandsTheWatchToAnotherWatcherThenLeavesIt() throws Exception {
        // Linked with owner false, the mother is the single candidate that the heir list is
        // expected to show.
        State.User mother = backend.state().addUser("13700000000", "secret");
        backend.state().link(watch, mother, "妈妈", false);
        final FamilyActivity activity = openFamily();
        // Posted gathers codes into its codes list until stop(), which the finally block calls
        // even when an assertion fails.
        Posted posted = new Posted();
        try {
            activity.findViewById(R.id.delete_family_btn).performClick();
            ListView members = (ListView) latestDialog().findViewById(R.id.dialog_listview);
            // Picking the first entry of the leave dialog brings up a second dialog, with the same
            // list id, that lists the possible heirs.
            members.performItemClick(null, 0, 0);
            ListView heirs = (ListView) latestDialog().findViewById(R.id.dialog_listview);
            assertEquals(1, heirs.getCount());
            assertEquals("13700000000", heirs.getAdapter().getItem(0));
            heirs.performItemClick(null, 0, 0);
            // After confirming, the test waits for the screen to finish, then checks that
            // ownership moved to the mother and that the user's link is gone.
            tap(latestDialog().findViewById(R.id.sureBtn));
            await(activity::isFinishing);
            assertTrue(watch.link(mother).owner);
            assertNull(watch.link(user));
            assertTrue(posted.codes.contains("1"));
        } finally {
            posted.stop();
        }
    }

    @Test
    public void aHandOverCancelledWhileLeavingDoesNotRemoveTheOwnerOnALaterHandOver() throws Exception {
        State.User mother = backend.state().addUser("13700000000", "secret");
        backend.state().link(watch, mother, "妈妈", false);
        final FamilyActivity activity = openFamily();
        // Same path as the first test up to the confirm dialog, which is cancelled here instead of
        // confirmed.
        activity.findViewById(R.id.delete_family_btn).performClick();
        ((ListView) latestDialog().findViewById(R.id.dialog_listview)).performItemClick(null, 0, 0);
        ((ListView) latestDialog().findViewById(R.id.dialog_listview)).performItemClick(null, 0, 0);
        tap(latestDialog().findViewById(R.id.cancelBtn));

        // The member's menu of the other watcher (the second group, after the list's header): hand over.
        ListView outer = (ListView) activity.findViewById(R.id.family_listview);
        // Position 2 of the outer adapter is built fresh with getView, and its child at index 2 is
        // the nested list that holds that group's watchers.
        ListView watchers = (ListView) ((ViewGroup) outer.getAdapter().getView(2, null, outer)).getChildAt(2);
        // The long-click listener is called directly with a null view and position 0, the mother's
        // row.
        watchers.getOnItemLongClickListener().onItemLongClick(watchers, null, 0, 0);
        // dialog_btn1 is the hand-over entry of the member's menu, and sureBtn confirms it.
        tap(latestDialog().findViewById(R.id.dialog_btn1));
        tap(latestDialog().findViewById(R.id.sureBtn));
        // Waiting for loading to hide as well means the reply has been handled before the user's
        // link is checked.
        await(() -> watch.link(mother).owner && !activity.isLoadingShowing());
        // The user's link still exists, so the earlier cancelled leave is not carried into this
        // hand-over.
        assertNotNull(watch.link(user));
    }

    @Test
    public void aFollowRequestFromTheBackendIsApprovedAndItsRowMarked() throws Exception {
        State.User mother = backend.state().addUser("13700000000", "secret");
        // The mother asks to follow the watch through the blocking socket stack; code 0 only
        // accepts the request, so no link exists yet.
        AddTerminalResult asked = Parser.parse(StackFactory.createStack(app).performRequest(new SocketRequest(
                new AddTerminalParams(watch.imei, "", mother.userid, mother.userkey), null)), AddTerminalResult.class);
        assertEquals(0, asked.code);
        assertNull(watch.link(mother));
        // The owner's message sync stores the backend's notice as a row of the authphone table.
        JsonObject notice = user.notices(watch.terminalid, "authphone").get(0).getAsJsonObject();
        ContentValues row = new ContentValues();
        row.put("isread", 0);
        // isauth is 0 when the notice's version flag is true and 3 when it is false; the test
        // later expects approval to set it to 1.
        row.put("isauth", notice.get("version").getAsBoolean() ? 0 : 3);
        row.put("imei", notice.get("imei").getAsString());
        row.put("time", notice.get("time").getAsString());
        row.put("logid", notice.get("logid").getAsString());
        row.put("phone", notice.get("phone").getAsString());
        row.put("userid", user.userid);
        row.put("terminalid", watch.terminalid);
        // date is the notice time with dashes, spaces and colons removed, so a time part such as
        // 08:01:00 becomes 080100.
        row.put("date", notice.get("time").getAsString().replaceAll("[- :]", ""));
        // Inserted through the app's provider, so the presenter finds the row where the app's own
        // sync would have left it.
        app.getContentResolver().insert(MyContentProvider.authPhoneUri, row);

        FamilyActivity host = openFamily();
        Posted posted = new Posted();
        try {
            // The presenter is built for the watch's terminal and attached to the open family
            // screen, which hosts its dialogs.
            AuthPresenterImpl follow = new AuthPresenterImpl(watch.terminalid);
            follow.attachView(host);
            follow.loadFollowData(user.userid, "小明");
            // The wait lasts until the message view exists, because latestDialog may at first be
            // null or a different dialog.
            await(() -> latestDialog() != null && latestDialog().isShowing()
                    && latestDialog().findViewById(R.id.dialog_msg_tv) != null);
            Dialog ask = latestDialog();
            // The message joins the requester's phone, 申请关注 and the child name passed to
            // loadFollowData.
            assertEquals("13700000000申请关注小明", ((TextView) ask.findViewById(R.id.dialog_msg_tv)).getText().toString());
            tap(ask.findViewById(R.id.sureBtn));
            // The test waits for posted code 6, then expects code 16 as well and the mother's link
            // in backend state.
            await(() -> posted.codes.contains("6"));
            assertNotNull(watch.link(mother));
            assertTrue(posted.codes.contains("16"));
            // try-with-resources closes the cursor; the first row must show isauth 1 and isread 1
            // after the approval.
            try (Cursor c = app.getContentResolver().query(MyContentProvider.authPhoneUri, new String[]{"isauth", "isread"}, null, null, null)) {
                assertTrue(c.moveToFirst());
                assertEquals(1, c.getInt(0));
                assertEquals(1, c.getInt(1));
            }
        } finally {
            posted.stop();
        }
    }
}
