/*
 * Opens FamilyActivity with the "terminal" extra, then adds, edits and removes a white-list number
 * through its dialogs. Each step is checked against the watch's "white" list on the backend and
 * against the screen's list rows.
 */
package com.selravan.kids.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.selravan.kids.activities.FamilyActivity;
import com.selravan.kids.view.FamilyListView;
import com.selravan.kids.xsl.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The family screen as the home screen's phone-book button opens it (extra "terminal").
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyScreenTest extends FamilyTestSupport {

    private FamilyActivity open() throws Exception {
        final FamilyActivity activity = Robolectric.buildActivity(FamilyActivity.class, withTerminal(FamilyActivity.class)).setup().get();
        // The first load counts as done when the loading indicator is gone and the family count
        // text is non-empty.
        await(() -> !activity.isLoadingShowing() && ((TextView) activity.findViewById(R.id.family_count_tv)).length() > 0);
        return activity;
    }

    /** Long-presses the first member of the group at this position of the screen's list (after its header). */
    private static void longPressGroup(FamilyActivity activity, int group) {
        ListView outer = (ListView) activity.findViewById(R.id.family_listview);
        // Position 0 of the outer list is the header, so group n sits at n + 1.
        FamilyListView groupView = (FamilyListView) outer.getAdapter().getView(group + 1, null, outer);
        // Child 2 of the group view is taken as the ListView of its members.
        ListView members = (ListView) groupView.getChildAt(2);
        AdapterView.OnItemLongClickListener listener = members.getOnItemLongClickListener();
        // Calls the long-click listener directly, for position 0, instead of simulating a press.
        listener.onItemLongClick(members, null, 0, 0);
    }

    private JsonObject whiteEntry() {
        // Returns null while the white list is empty, so it can be used inside await conditions.
        return watch.list("white").size() == 0 ? null : watch.list("white").get(0).getAsJsonObject();
    }

    @Test
    public void aWhiteListNumberIsAddedEditedAndRemoved() throws Exception {
        final FamilyActivity activity = open();

        activity.findViewById(R.id.add_family_btn).performClick();
        Dialog input = latestDialog();
        ((EditText) input.findViewById(R.id.myEdit1)).setText("奶奶");
        ((EditText) input.findViewById(R.id.myEdit2)).setText("139 1111 2222");
        // The country-code picker is a second dialog; choosing its china_rl row sets the code on
        // the first dialog, which stays referenced as input.
        input.findViewById(R.id.country_code_tv).performClick();
        latestDialog().findViewById(R.id.china_rl).performClick();
        tap(input.findViewById(R.id.sureBtn));
        await(() -> whiteEntry() != null && !activity.isLoadingShowing());
        JsonObject phone = whiteEntry().getAsJsonObject("phone");
        // The stored number is "00", then "86", then the typed digits with the spaces removed.
        assertEquals("008613911112222", phone.get("phonenumber").getAsString());
        assertEquals("奶奶", phone.get("phonename").getAsString());
        // The added number adds one row to the list, which drops back to 2 after removal.
        await(() -> ((ListView) activity.findViewById(R.id.family_listview)).getAdapter().getCount() == 3);

        // Group 1 is the new number's group; dialog_btn1 opens the edit dialog filled with the
        // stored number.
        longPressGroup(activity, 1);
        tap(latestDialog().findViewById(R.id.dialog_btn1));
        Dialog edit = latestDialog();
        assertEquals("008613911112222", ((EditText) edit.findViewById(R.id.myEdit2)).getText().toString());
        ((EditText) edit.findViewById(R.id.myEdit2)).setText("13933334444");
        tap(edit.findViewById(R.id.sureBtn));
        // The edited number has no country prefix and is expected to be stored as typed, while the
        // name is kept.
        await(() -> "13933334444".equals(whiteEntry().getAsJsonObject("phone").get("phonenumber").getAsString()));
        assertEquals("奶奶", whiteEntry().getAsJsonObject("phone").get("phonename").getAsString());

        // Waits for the edit's loading to clear before the next long-press.
        await(() -> !activity.isLoadingShowing());
        longPressGroup(activity, 1);
        tap(latestDialog().findViewById(R.id.dialog_btn2));
        await(() -> watch.list("white").size() == 0);
        await(() -> ((ListView) activity.findViewById(R.id.family_listview)).getAdapter().getCount() == 2);
        assertTrue(((TextView) activity.findViewById(R.id.family_count_tv)).getText().toString().equals("29"));
    }
}
