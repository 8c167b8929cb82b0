/*
 * Drives the listen tab's audio screens end to end under Robolectric. An album list opened for a
 * tag leads to the album player, and its play/pause, next and previous buttons are checked against
 * XmPlayerManager's state. A column list hosted in a bare activity opens a web page. Before each
 * test a fixed range of track URLs is registered with ShadowMediaPlayer, and after each test the
 * player is released. Main-looper work only runs when idle() is called, so every asynchronous
 * screen update is followed by an idle before it is asserted.
 */
package com.selravan.kids.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import com.selravan.kids.mvp.seetheworld.WeChatColumnFragment;
import com.selravan.kids.component.MyApplication;
import com.selravan.kids.xsl.R;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A tag's albums and the album player, on the XiMaLaYa stand-in, as the listen tab opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenScreensTest {

    @Before
    public void audioIsReachable() {
        // Registers the URLs from 50001.mp3 through 50054.mp3 as 180000 ms (three-minute) clips
        // with no preparation delay, so ShadowMediaPlayer can prepare whichever of them the player
        // is given.
        for (int id = 50001; id <= 50054; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://audio.xmly.example/" + id + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
    }

    @After
    public void releasePlayer() {
        // Runs after every test, failed ones too, so the player the album screen started is
        // released before the next test gets its own.
        XmPlayerManager.release();
    }

    /**
     * Runs every task already queued on the main looper; posted work does not run on its own here,
     * so screens that load through handlers show nothing until this is called.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTagsAlbumsOpenTheAlbumPlayerWhichPlaysPausesAndSkips() {
        // The tag name, image URL and category id 6 are the extras the album list is opened with;
        // the same tag name appears in the track titles asserted below.
        Intent tag = new Intent(MyApplication.getInstance(), XmlyOldTagListActivity_.class)
                .putExtra("tagName", "睡前故事").putExtra("tagImgUrl", "http://img.xmly.example/tag.jpg").putExtra("categoryID", 6L);
        XmlyTagActivity albums = Robolectric.buildActivity(XmlyOldTagListActivity_.class, tag).setup().get();
        idle();
        ListView list = (ListView) albums.findViewById(R.id.tag_list);
        // The adapter's count includes header views, so they are subtracted to leave the two
        // albums.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());

        // Clicking the view built for adapter position 1 is what starts the player; that position
        // is counted with any header views included.
        list.getAdapter().getView(1, null, list).performClick();
        Intent open = shadowOf(albums).getNextStartedActivity();
        assertEquals(XMLYPlayActivity_.class.getName(), open.getComponent().getClassName());

        // The player is built from the exact intent the list started, so it receives the extras
        // the list put there.
        XMLYPlayActivity player = Robolectric.buildActivity(XMLYPlayActivity_.class, open).setup().get();
        idle();
        // After the idle above, one more second of looper time is advanced so that work posted
        // with a delay also runs before the track list and playback are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, player.trackAdapter.getCount());
        assertEquals("睡前故事 1-1", player.currentTitleTv.getText().toString());
        // The play/pause button's selected state mirrors playback: it is selected while playing
        // and cleared once paused.
        assertTrue(player.playOrPauseBtn.isSelected());
        XmPlayerManager manager = XmPlayerManager.getInstance(player);
        assertTrue(manager.isPlaying());

        player.findViewById(R.id.play_or_pause_btn).performClick();
        assertFalse(manager.isPlaying());
        assertFalse(player.playOrPauseBtn.isSelected());

        // Next moves from the first to the second of the three tracks; the idle lets the change
        // reach both the manager and the title view before they are read.
        player.findViewById(R.id.next_sound_btn).performClick();
        idle();
        assertEquals("睡前故事 1-2", ((Track) manager.getCurrSound()).getTrackTitle());
        assertEquals("睡前故事 1-2", player.currentTitleTv.getText().toString());
        assertTrue(manager.isPlaying());

        // Previous returns to the first track, which is index 0 in the manager's play list.
        player.findViewById(R.id.pre_sound_btn).performClick();
        idle();
        assertEquals(0, manager.getCurrentIndex());
    }

    @Test
    public void aWeChatColumnOpensItsPage() {
        // A plain FragmentActivity is enough to host the fragment, which is added to the
        // activity's content view.
        FragmentActivity hub = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list view can be looked up on the
        // next line.
        hub.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new WeChatColumnFragment()).commitNow();
        ListView columns = (ListView) hub.findViewById(R.id.wechat_column_listview);
        assertEquals(5, columns.getAdapter().getCount());

        // Clicks the item at position 1 with id 1 and no row view, which must start the column's
        // page.
        columns.performItemClick(null, 1, 1);
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(WeChatColumnActivity_.class.getName(), open.getComponent().getClassName());
        WechatColumnActivity page = Robolectric.buildActivity(WeChatColumnActivity_.class, open).setup().get();
        // ShadowWebView records the last URL loaded, which must be the column's page with the
        // winzoom=1 query.
        assertEquals("http://portal.example/wechat/teach/teach.html?winzoom=1", shadowOf(page.webView).getLastLoadedUrl());
    }
}
