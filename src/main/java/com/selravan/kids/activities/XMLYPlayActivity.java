/*
 * Plays one album's tracks through the Ximalaya player and lists them page by page. init reads the
 * album from the intent, wires the list and seek bar, registers this activity as the player's
 * status listener and requests page 1. The first page starts playing from the top; later pages are
 * appended to the player's list without interrupting the current track. Player callbacks drive the
 * UI: onSoundSwitch sets title, cover, highlight and currentTrackNo, and onPlayProgress moves the
 * time labels and seek bar.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.Logger;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.mvp.seetheworld.MyTimerUtil;
import com.selravan.kids.mvp.seetheworld.TrackListViewAdapter;
import com.selravan.kids.view.PullRefreshListView;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_xmlay_play)
public class XMLYPlayActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullRefreshListView.PullRefreshListener, IXmPlayerStatusListener {

    @ViewById(R.id.sound_cover)
    SimpleDraweeView soundCover;
    @ViewById(R.id.current_title_tv)
    TextView currentTitleTv;
    @ViewById(R.id.progress_sb)
    SeekBar progressSeekBar;
    @ViewById(R.id.program_list)
    PullRefreshListView programList;
    @ViewById(R.id.current_time_tv)
    TextView currentTimeTv;
    @ViewById(R.id.play_or_pause_btn)
    ImageButton playOrPauseBtn;
    @ViewById(R.id.all_time_tv)
    TextView allTimeTv;

    @ViewById(R.id.title_bar_title_tv)
    TextView titleBarTitleTv;
    @ViewById(R.id.title_bar_right_iv)
    ImageView titleBarRightIv;
    @ViewById(R.id.title_bar_terminal_icon_iv)
    ImageView titleBarTerminalIconIv;
    @ViewById(R.id.title_bar_terminal_name_tv)
    TextView titleBarTerminalNameTv;


    private String albumId;
    /**
     * Holds every loaded page in order. The first page's list becomes this field and later pages
     * are added to it, so it serves as the play list on load-more.
     */
    private List<Track> tracks;
    private String albumPicUrl;
    AppConfigCache playHistory;
    private XmPlayerManager playerManager;
    TrackListViewAdapter trackAdapter;
    /**
     * Last page requested, 1-based. Loads move it up, and a failed load-more moves it back.
     */
    private int page = 1;
    /**
     * False while the user drags the seek bar, so progress callbacks do not move the thumb under
     * the finger.
     */
    private boolean updateProgress = true;
    long lastListenId;
    /**
     * Size of the first page only; onPlayProgress compares currentTrackNo against it.
     */
    private int trackCount = 0;
    /**
     * Set by onLoadMore and never cleared, so only a load made before any load-more starts
     * playback from track 0.
     */
    private boolean loadingMore = false;

    /**
     * Requests one page in ascending order. The callback runs later, so the fields it reads
     * reflect their state when the result arrives, not when the request was made.
     */
    private void loadTracks(String albumId, final int page) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("album_id", albumId);
        params.put("sort", "asc");
        params.put("page", page + "");

        CommonRequest.getTracks(params, new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                onTracksLoaded((TrackList) o);
            }

            @Override
            public void onError(int i, String s) {
                Logger.getFirstInstance().log(i + ":" + s);
                // The page counter rolls back only for a failed later page that is still the
                // latest request. A failed page 1 stays at 1, and an older failure does not undo a
                // newer request.
                if (page > 1 && XMLYPlayActivity.this.page == page) {
                    XMLYPlayActivity.this.page--;
                }
                programList.onLoadComplete();
            }

            private void onTracksLoaded(TrackList object) {
                List<Track> tracks = object.getTracks();

                // An empty page returns before onLoadComplete, so the list's loading state is not
                // reset for it.
                if (tracks.size() == 0)
                    return;

                if (XMLYPlayActivity.this.tracks != null)
                    XMLYPlayActivity.this.tracks.addAll(tracks);
                else
                    XMLYPlayActivity.this.tracks = tracks;

                // The adapter gets only this page's tracks, while the field above holds all pages.
                trackAdapter.setData(tracks);
                trackAdapter.notifyDataSetChanged();
                programList.onLoadComplete();
                // The first load plays from index 0. A load-more keeps the current sound by
                // passing the accumulated list with the playing track's 0-based index.
                if (!loadingMore) {
                    playerManager.playList(tracks, 0);
                    trackCount = tracks.size();
                } else {
                    playerManager.setPlayList(XMLYPlayActivity.this.tracks, currentTrackNo - 1);
                }
            }


        });
    }

    private void showTitle(){
        titleBarTitleTv.setText(getString(R.string.tk_ting));
    }
    /**
     * Must run before loadTracks, whose callback uses the player. It also registers this activity
     * for the status callbacks below.
     */
    private void initPlayer() {
        playerManager = XmPlayerManager.getInstance(this);
        playerManager.init();
        playerManager.addPlayerStatusListener(this);
    }

    @AfterViews
    void init() {
        Intent intent = getIntent();
        albumId = intent.getStringExtra("albumID");
        albumPicUrl = intent.getStringExtra("albumpicurl");
        lastListenId = intent.getLongExtra("lastListenID", -1);
        playHistory = new AppConfigCache();

        trackAdapter = new TrackListViewAdapter(this);
        programList.setAdapter(trackAdapter);
        programList.setCanRefresh(false);
        programList.setCanLoadMore(true);
        programList.setOnItemClickListener(this);
        programList.setPullRefreshListener(this);

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                updateProgress = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // onSoundSwitch sets the bar's max to 100, so a thumb released at 25 seeks to 0.25
                // of the track.
                playerManager.seekToByPercent((float) seekBar.getProgress() / seekBar.getMax());
                updateProgress = true;
            }
        });
        initPlayer();
        loadTracks(albumId, 1);
        showTitle();
    }

    @Click(R.id.title_bar_left_iv)
    void onBackClick() {
        MobclickAgent.onEvent(this, "XMLYPlayAct_back");
        finish();
    }


    /**
     * 1-based number of the playing track; it is 0 until the first onSoundSwitch.
     */
    int currentTrackNo = 0;

    @Click(R.id.pre_sound_btn)
    void onPreClick() {
        // Previous is requested only when the player reports one, while next is requested
        // unconditionally.
        if (playerManager.hasPreSound())
            playerManager.playPre();
        MobclickAgent.onEvent(this, "XMLYPlayAct_preSound");

    }

    @Click(R.id.next_sound_btn)
    void onNextClick() {
        MobclickAgent.onEvent(this, "XMLYPlayAct_nextSound");
        playerManager.playNext();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int ex, ey;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ex = (int) ev.getX();
                ey = (int) ev.getY();
                Rect targetView = new Rect();

                // A touch-down inside the list's visible rectangle refreshes the rows. The event
                // still goes on to normal dispatch in every case.
                programList.getGlobalVisibleRect(targetView);
                if (targetView.contains(ex, ey)) {
                    trackAdapter.notifyDataSetChanged();
                }
                break;
        }


        return super.dispatchTouchEvent(ev);
    }

    @Click(R.id.play_or_pause_btn)
    void onPlayPauseClick() {


        // When playing, this stops the player rather than pausing it. The button is selected while
        // playing, and onPlayStart and onPlayPause keep it in step with the player.
        if (playerManager.isPlaying()) {
            playOrPauseBtn.setSelected(false);
            playerManager.stop();
        } else {
            playerManager.play();
            playOrPauseBtn.setSelected(true);

        }
        MobclickAgent.onEvent(this, "XMLYPlayAct_playOrpause");
    }

    @Override
    public void onBufferProgress(int position) {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingStop() {

    }

    @Override
    protected void onDestroy() {
        XmPlayerManager.release();
        super.onDestroy();
    }

    @Override
    public boolean onError(XmPlayerException e) {
        Logger.getFirstInstance().log(e.toString());
        return false;
    }

    /**
     * A tap on the header row itself passes -1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's first row is its header, so positions are shifted by one
        playerManager.play(position - 1);
    }

    /**
     * loadingMore is set after the call, but the request's callback runs later. It therefore
     * already sees true when choosing between playList and setPlayList.
     */
    @Override
    public void onLoadMore() {
        page++;
        loadTracks(albumId, page);
        loadingMore = true;
    }

    @Override
    public void onPlayPause() {
        playOrPauseBtn.setSelected(false);
    }

    @Override
    public void onPlayProgress(int currPos, int duration) {

        // currPos * 100 is computed in int before the float division, so 30000 of 120000 gives 25.
        // A zero duration skips the update.
        if (updateProgress && duration != 0) {
            currentTimeTv.setText(MyTimerUtil.formatTime(currPos));
            allTimeTv.setText(MyTimerUtil.formatTime(duration));
            progressSeekBar.setProgress((int) ((float) (currPos * 100) / (float) duration));
        }

        // Auto load-more fires only on the first page's last track, and only when a progress
        // report lands exactly 100 before the end, such as 179900 for a duration of 180000.
        if (currentTrackNo == trackCount && currPos == duration - 100) {
            onLoadMore();
        }

    }

    @Override
    public void onPlayStart() {
        playOrPauseBtn.setSelected(true);

    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onRefresh() {
        // Steps back one page but not below 1, so page 3 reloads page 2 and page 1 reloads page 1.
        if (page - 1 <= 0)
            page = 1;
        else
            page--;
        loadTracks(albumId, page);
    }

    @Override
    public void onSoundPlayComplete() {

    }

    @Override
    public void onSoundPrepared() {

    }

    /**
     * Reads the current sound from the player instead of the callback arguments. currentTrackNo
     * updates even for a sound that is not a Track, while title, cover and highlight change only
     * for Tracks. Every track shows the album picture from the intent.
     */
    @Override
    public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {
        PlayableModel playableModel2 = playerManager.getCurrSound();
        currentTrackNo = playerManager.getCurrentIndex() + 1;
        if (playableModel2 != null && playableModel2 instanceof Track) {
            Track track = (Track) playableModel2;
            progressSeekBar.setMax(100);
            String trackTitle = track.getTrackTitle();
            currentTitleTv.setText(trackTitle);
            currentTitleTv.setSelected(true);
            Uri artUri = Uri.parse(albumPicUrl);
            soundCover.setImageURI(artUri);
            trackAdapter.setViewSelect(currentTrackNo - 1);
        }
    }

}
