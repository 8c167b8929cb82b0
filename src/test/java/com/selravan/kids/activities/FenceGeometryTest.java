/*
 * Tests that a rectangular geofence keeps its size through the editor, the backend and the list.
 * The fence list starts the editor for a result; the editor is drawn with no phone fix and
 * switched from circle to square, then saved. The editor's result code is handed back to the list,
 * which reloads from the backend. The stored fence is then checked as four corners, and the list
 * row's size text is checked.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.selravan.kids.xsl.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A rectangle drawn on the map goes to the backend as four corners and comes back at its size. */
@RunWith(RobolectricTestRunner.class)
public class FenceGeometryTest extends MapTestSupport {

    @Test
    public void aRectangleKeepsItsSizeFromEditorToList() throws Exception {
        FencingActivity list = Robolectric.buildActivity(FencingActivity.class, withTerminal(FencingActivity.class)).setup().get();
        TextView left = (TextView) list.findViewById(R.id.fencing_count_tv);
        // Wait until the counter has loaded before adding, so the later change to "2" reflects the
        // new fence.
        waitFor(() -> left.getText().length() > 0);
        list.findViewById(R.id.add_fengcing_btn).performClick();
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        ActivityController<FencingEditActivity_> c = Robolectric.buildActivity(FencingEditActivity_.class, edit).setup();
        FencingEditActivity_ editor = c.get();
        draw(editor); // no phone fix: the editor centres on its fallback point
        editor.findViewById(R.id.fencing_type).performClick(); // the 1000 m circle becomes a 1000 m square
        draw(editor);
        editor.findViewById(R.id.title_bar_right_iv).performClick();
        waitFor(editor::isFinishing);
        // The editor's own result code is passed on, so the list sees the outcome the editor
        // reported.
        shadowOf(list).receiveResult(edit, shadowOf(editor).getResultCode(), null);

        waitFor(() -> "2".equals(left.getText().toString()));
        JsonObject fence = watch.list("fencing").get(0).getAsJsonObject();
        // Type 2 marks a rectangle, which is stored as corners instead of a centre and radius.
        assertEquals(2, fence.get("fencingtype").getAsInt());
        String[] corners = fence.get("fencingdesc").getAsString().split(";");
        assertEquals(4, corners.length); // right-top, right-bottom, left-bottom, left-top
        // Corners 0 and 1 share their second coordinate and corners 1 and 2 share their first, as
        // adjacent corners in that order must.
        assertEquals(corners[0].split(",")[1], corners[1].split(",")[1]);
        assertEquals(corners[1].split(",")[0], corners[2].split(",")[0]);

        ListView rows = (ListView) list.findViewById(R.id.safety_listview);
        // Row 3 shows the new fence; its length and width read 1000 m, the size of the square
        // drawn.
        TextView size = (TextView) rows.getAdapter().getView(3, null, rows).findViewById(R.id.safetylist_item_rect);
        assertEquals("长：1000m,\n宽：1000m", size.getText().toString());
        // Drives the editor's controller through pause, stop and destroy to end its lifecycle.
        c.pause().stop().destroy();
    }
}
