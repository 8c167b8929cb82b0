/*
 * Opens the two hub variants with the watch from ScreenTestSupport and drives them by clicks, key
 * events and direct calls. The first test follows the listen tab through paging, switching tags
 * and opening an album, then checks tab switching, the volume key and Back. The second test checks
 * the WeChat column list of the three-tab variant. Lists fill asynchronously, so counts are polled
 * with await before being asserted.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.selravan.kids.mvp.seetheworld.XiMaLaYaFragment;
import com.selravan.kids.xsl.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The see-the-world hub as the home screen opens it: the listen tab on the XiMaLaYa stand-in, the
 * other tabs, the volume keys and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class SeeTheWorldTest extends ScreenTestSupport {

    @Test
    public void theListenTabShowsTheChildTagsAndAlbumsAndAnAlbumOpensThePlayer() throws Exception {
        final SeeTheWorldActivity hub = Robolectric.buildActivity(SeeTheWroldActivity_.class, withTerminal(SeeTheWroldActivity_.class))
                .setup().get();
        final GridView tags = (GridView) hub.findViewById(R.id.child_tags_gl);
        final ListView albums = (ListView) hub.findViewById(R.id.program_list);
        // the first page of the default tag (22 albums, 20 a page), under the list's refresh row
        assertTrue(await(() -> tags.getAdapter().getCount() == 3 && albums.getAdapter().getCount() == 21));
        assertEquals("喜马拉雅FM", ((TextView) hub.findViewById(R.id.copyright_part2)).getText().toString());

        // the next page is appended once
        ((XiMaLaYaFragment) hub.fragments.get(0)).onLoadMore();
        // 21 rows after the first page plus the remaining 2 of the tag's 22 albums gives 23.
        assertTrue(await(() -> albums.getAdapter().getCount() == 23));
        // Idling a further second and checking the count again shows that no second copy of the
        // same page is appended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(23, albums.getAdapter().getCount());

        // another tag starts at its own first page
        tags.getAdapter().getView(1, null, tags).performClick();
        // The second tag's first page holds 2 albums under the refresh row, so the list count is 3
        // and row 1 is its first album.
        assertTrue(await(() -> albums.getAdapter().getCount() == 3
                && ((TextView) albums.getAdapter().getView(1, null, albums).findViewById(R.id.title_name)).getText().toString().startsWith("睡前故事")));
        // Row 1 is the album, since row 0 is the refresh row.
        albums.getAdapter().getView(1, null, albums).performClick();
        // The shadow records the intent the click started; it must name the player and carry a
        // non-empty album id.
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(XMLYPlayActivity_.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("albumID").length() > 0);

        hub.findViewById(R.id.aqy_ibtn).performClick();
        assertEquals(1, hub.viewPager.getCurrentItem());
        assertEquals("爱奇艺", ((TextView) hub.findViewById(R.id.copyright_part2)).getText().toString());

        AudioManager audio = (AudioManager) hub.getSystemService(Context.AUDIO_SERVICE);
        // The current music level is read first, so the test relies only on the up key raising it
        // by exactly one step.
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        hub.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Back on the second tab still finishes the hub.
        hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(hub.isFinishing());
    }

    @Test
    public void theThreeTabHubHasTheWeChatColumns() throws Exception {
        SeeTheWorldActivity2 hub = Robolectric.buildActivity(SeeTheWroldActivity2_.class, withTerminal(SeeTheWroldActivity2_.class))
                .setup().get();
        // Index 2 is the third tab, and the WeChat button's selected state has to follow the
        // pager.
        hub.findViewById(R.id.wechat_ibtn).performClick();
        assertEquals(2, hub.viewPager.getCurrentItem());
        assertTrue(hub.wechatButton.isSelected());
        ListView columns = (ListView) hub.findViewById(R.id.wechat_column_listview);
        // The five columns are asserted right after the click, with no await.
        assertEquals(5, columns.getAdapter().getCount());
    }
}
