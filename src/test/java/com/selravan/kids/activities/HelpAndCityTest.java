/*
 * Checks the city picker, whose one list shows provinces first and then the chosen province's
 * cities, and the help screen's title and back arrow; pick() finds a row by its shown name and
 * clicks it.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.selravan.kids.xsl.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The help page and the city picker.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndCityTest {

    /**
     * Each position is scrolled to and the main looper idled before its holder is read, since
     * findViewHolderForAdapterPosition gives null for rows not laid out; the item count is read
     * anew each pass, and a name never found fails with an AssertionError.
     */
    private static void pick(Activity picker, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (name.equals(((TextView) row.itemView.findViewById(R.id.city_name_tv)).getText().toString())) {
                row.itemView.performClick();
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void aCityIsPickedFromItsProvinceAndAMunicipalityAtOnce() {
        ChooseCityActivity_ picker = Robolectric.buildActivity(ChooseCityActivity_.class).setup().get();
        // The same picker moves on from the province to its cities, so the second pick searches
        // the new list from the top.
        pick(picker, "广东");
        pick(picker, "深圳");
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("广东", result.getStringExtra("province"));
        assertEquals("深圳", result.getStringExtra("city"));

        ChooseCityActivity_ again = Robolectric.buildActivity(ChooseCityActivity_.class).setup().get();
        // Picking 北京 ends the picker at once, with a province extra and no city extra.
        pick(again, "北京");
        assertEquals("北京", shadowOf(again).getResultIntent().getStringExtra("province"));
        assertNull(shadowOf(again).getResultIntent().getStringExtra("city"));
    }

    @Test
    public void theHelpPageClosesWithItsBackArrow() {
        HelpActivity_ help = Robolectric.buildActivity(HelpActivity_.class).setup().get();
        assertEquals("使用说明", ((TextView) help.findViewById(R.id.title_bar_title_tv)).getText().toString());
        help.findViewById(R.id.title_bar_left_iv).performClick();
        assertTrue(help.isFinishing());
    }
}
