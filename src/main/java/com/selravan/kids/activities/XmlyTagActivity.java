/*
 * Lists albums for one category and tag name, both taken from the intent, under a header with the
 * tag's title and image. Each page is fetched with a shared parameter map and handed to
 * XMLYAdapter. Tapping an album opens the player screen with the extras that XMLYPlayActivity
 * reads.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import app.util.Logger;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.mvp.seetheworld.XMLYAdapter;
import com.selravan.kids.view.PullRefreshListView;
import com.selravan.kids.xsl.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_xmly_old_tag)
public class XmlyTagActivity extends BaseActivity implements PullRefreshListView.PullRefreshListener {

    @ViewById(R.id.tag_image_sdv)
    SimpleDraweeView tagImage;
    @ViewById(R.id.title_tv)
    TextView titleTv;
    @ViewById(R.id.tag_list)
    PullRefreshListView tagList;

    @ViewById(R.id.title_bar_title_tv)
    TextView titleBarTitleTv;

    private String tagName;
    private String tagImgUrl;
    private long categoryId;
    private XMLYAdapter adapter;
    private int page = 1;

    /**
     * Reused for every request; each call overwrites the same three keys, so no stale values
     * survive from one page to the next.
     */
    Map<String, String> requestParams;

    private void loadAlbums(final int page) {
        requestParams.put("category_id", "" + categoryId);
        requestParams.put("tag_name", tagName);
        requestParams.put("page", "" + page);
        CommonRequest.getAlbums(requestParams, new IDataCallBack() {
            @Override
            public void onSuccess(Object o) {
                onAlbumsLoaded((AlbumList) o);
            }

            @Override
            public void onError(int i, String s) {
                Logger.getFirstInstance().log(i + ":" + s);
                // Only a failed later page that is still the latest request moves page back, so a
                // newer load-more is not undone.
                if (page > 1 && XmlyTagActivity.this.page == page) {
                    XmlyTagActivity.this.page--;
                }
                tagList.onLoadComplete();
            }

            // The adapter gets only the page just loaded. There is no empty check here, so an
            // empty page is passed on as well.
            private void onAlbumsLoaded(AlbumList albumList) {
                List<Album> albums = albumList.getAlbums();
                adapter.setData(albums);
                tagList.onLoadComplete();
            }

        });
    }

    private void showTitle(){
        titleBarTitleTv.setText("听一听");
    }
    private void initView() {
        titleTv.setText(tagName);
        Uri uri = Uri.parse(tagImgUrl);
        tagImage.setImageURI(uri);
        adapter = new XMLYAdapter(this);
        tagList.setAdapter(adapter);
        tagList.setPullRefreshListener(this);
        tagList.setCanLoadMore(true);
        tagList.setCanRefresh(false);
        adapter.setOnItemClickListener(new XMLYAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String albumId, String albumpicurl, long lastListenID) {
                // XMLYPlayActivity_ is the subclass AndroidAnnotations generates from the
                // @EActivity class. These extra keys match the ones read in its init.
                Intent intent = new Intent(XmlyTagActivity.this, XMLYPlayActivity_.class);
                intent.putExtra("albumID", albumId);
                intent.putExtra("albumpicurl", albumpicurl);
                intent.putExtra("lastListenID", lastListenID);
                startActivity(intent);

            }
        });
        loadAlbums(1);
    }

    @AfterViews
    void init() {
        Intent intent = getIntent();
        tagName = intent.getStringExtra("tagName");
        tagImgUrl = intent.getStringExtra("tagImgUrl");
        // categoryID defaults to 7 when the extra is missing. The string extras stay null when
        // absent, and a null tagImgUrl makes Uri.parse in initView throw.
        categoryId = intent.getLongExtra("categoryID", 7);
        // Must exist before initView runs, because initView calls loadAlbums(1), which writes into
        // this map.
        requestParams = new HashMap<String, String>();
        initView();
        showTitle();
    }

    @Click(R.id.title_bar_left_iv)
    void onBackClick() {
        finish();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadAlbums(page);
    }

    @Override
    public void onRefresh() {
        // Steps back a page, never below 1, and reloads it; on page 1 it reloads page 1.
        if (page - 1 <= 0)
            page = 1;
        else
            page--;
        loadAlbums(page);
    }
}
