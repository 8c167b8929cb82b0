/*
 * Checks family-screen rules through FamilyActivity against the backend and signed-in user that
 * FamilyTestSupport sets up. open() builds the screen for the test's terminal and waits until
 * loading has finished and the family count is filled in, so each test starts from a loaded
 * screen. The tests cover the guard switch staying off across a lifecycle round trip, a non-owner
 * unbinding only their own link, and how AvatarImageLoader picks and rewrites the default picture
 * for a gender.
 */
package com.selravan.kids.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.selravan.kids.activities.FamilyActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.view.AvatarImageLoader;
import com.selravan.kids.xsl.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import standin.backend.State;

/**
 * Rules the family jobs rest on: who may do what on the family screen, the guard switch kept in the
 * cached config, and which default picture a gender gets.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyRulesTest extends FamilyTestSupport {

    /**
     * Returns the controller rather than just the activity, so a test can drive the lifecycle
     * afterwards.
     */
    private ActivityController<FamilyActivity> open() throws Exception {
        final ActivityController<FamilyActivity> controller = Robolectric.buildActivity(FamilyActivity.class,
                withTerminal(FamilyActivity.class)).setup();
        await(() -> !controller.get().isLoadingShowing()
                && ((TextView) controller.get().findViewById(R.id.family_count_tv)).length() > 0);
        return controller;
    }

    @Test
    public void theGuardSwitchTurnedOffStaysOffAfterTheScreenComesBackAndBlocksAdding() throws Exception {
        ActivityController<FamilyActivity> controller = open();
        final FamilyActivity activity = controller.get();
        activity.findViewById(R.id.sms_setting_cb).performClick();
        // Waits for both the backend config and the hidden loading indicator, so the cache read
        // that follows happens after the save has finished.
        await(() -> watch.config.get("confirmstate").getAsInt() == 0 && !activity.isLoadingShowing());
        assertEquals(0, new TerminalSettingsCache(terminal.terminalid).getTerminalConfig().confirmstate);

        // After the full pause-to-resume round trip the switch must still count as off, so adding
        // a family member is refused with the open_switch toast.
        controller.pause().stop().restart().start().resume();
        activity.findViewById(R.id.add_family_btn).performClick();
        assertEquals(app.getString(R.string.open_switch), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWatcherWhoIsNotTheOwnerRemovesOnlyTheirOwnBinding() throws Exception {
        // Adds a second account, links it to the same watch as a non-owner, then signs in as that
        // account.
        State.User mother = backend.state().addUser("13700000000", "secret");
        backend.state().link(watch, mother, "妈妈", false);
        signIn(mother);
        final FamilyActivity activity = open().get();
        Posted posted = new Posted();
        // The try/finally stops Posted even when an assertion fails.
        try {
            activity.findViewById(R.id.delete_family_btn).performClick();
            tap(latestDialog().findViewById(R.id.sureBtn));
            // Confirming the delete makes the screen finish itself; the links are checked only
            // after that.
            await(activity::isFinishing);
            assertNull(watch.link(mother));
            assertNotNull(watch.link(user));
            assertTrue(watch.link(user).owner);
            assertTrue(posted.codes.contains("1"));
        } finally {
            posted.stop();
        }
    }

    @Test
    public void gender1GetsTheBoyPictureAndAStoredGirlPictureIsReplaced() {
        // Gender 1 resolves to the boy default and gender 2 to the girl default.
        String boy = AppConfigCache.getDefaultBoyIconPath(app);
        assertEquals(boy, AvatarImageLoader.resolveAvatarPath(app, terminal.terminalid, terminal.userterminalid, 1));
        assertEquals(AppConfigCache.getDefaultGirlIconPath(app),
                AvatarImageLoader.resolveAvatarPath(app, terminal.terminalid, terminal.userterminalid, 2));

        UserTerminalCache pictures = new UserTerminalCache(terminal.userterminalid);
        // A stored girl default is not kept for gender 1: resolving returns the boy path and also
        // writes it back into the cache, as the last assertion checks.
        pictures.setIconPath(AppConfigCache.getDefaultGirlIconPath(app));
        assertEquals(boy, AvatarImageLoader.resolveAvatarPath(app, terminal.terminalid, terminal.userterminalid, 1));
        assertEquals(boy, pictures.getIconPath());
    }
}
