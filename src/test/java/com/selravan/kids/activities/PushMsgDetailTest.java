/*
 * Opens the fence notice detail on the map with the extras a tapped notice carries. It checks the
 * title, the notice time and text, the address the screen fills in, and the toast for a fence the
 * backend no longer has. The fence is looked up by fencingid in the backend's fencing list, so the
 * same notice with an unknown id takes the deleted path.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.selravan.kids.xsl.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A fence notice tapped in the chat opens on the map, as SystemMessageView starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMsgDetailTest extends MapTestSupport {

    /**
     * Builds the detail intent for one notice, with the position in millionths of a degree, then
     * draws the screen so the map loads; only fencingid differs between calls.
     */
    private PushMsgDetailActivity open(String fencingid) throws Exception {
        Intent intent = new Intent(app, PushMsgDetailActivity.class);
        intent.putExtra("type", 61);
        intent.putExtra("origilng", 114057868);
        intent.putExtra("origilat", 22543099);
        intent.putExtra("desc", "到达家");
        intent.putExtra("time", "2026-12-15 08:30:45");
        intent.putExtra("terminalid", terminal.terminalid);
        intent.putExtra("userterminalid", terminal.userterminalid);
        intent.putExtra("fencingid", fencingid);
        PushMsgDetailActivity detail = Robolectric.buildActivity(PushMsgDetailActivity.class, intent).setup().get();
        draw(detail);
        return detail;
    }

    @Test
    public void aFenceNoticeShowsItsFenceOrSaysTheFenceIsGone() throws Exception {
        JsonObject fence = new JsonObject();
        fence.addProperty("fencingid", "f1");
        fence.addProperty("fencingname", "家");
        fence.addProperty("fencingtype", 1);
        // Fence f1 is added to the backend's list before the detail opens, so the lookup finds it.
        fence.addProperty("fencingdesc", "22543099,114057868,500");
        watch.list("fencing").add(fence);

        PushMsgDetailActivity detail = open("f1");
        assertEquals(app.getString(R.string.arrived_notice), ((TextView) detail.findViewById(R.id.title_bar_terminal_name_tv)).getText().toString());
        // Only the hours and minutes of the notice time are shown, followed by two spaces and
        // desc.
        assertEquals("08:30  到达家", ((TextView) detail.findViewById(R.id.pushmsg_detail_desc_tv)).getText().toString());
        // The address is filled in asynchronously, and any non-empty text passes.
        waitFor(() -> ((TextView) detail.findViewById(R.id.pushmsg_detail_address_tv)).getText().length() > 0);
        // Robolectric clears toasts between tests, so a null here means this detail raised no
        // toast because its fence was found.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The second detail opens while the first is still alive; its id matches no fence, so it
        // must toast fencing_deleted.
        open("gone");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.fencing_deleted), ShadowToast.getTextOfLatestToast());
    }
}
