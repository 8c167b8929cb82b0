/*
 * Shows an audio catalogue. On a device that passes the version and CPU check it loads a web page
 * into a WebView; otherwise it builds native grids and a paged album list filled through
 * CommonRequest callbacks. TerminalStateManager's getImeiOne chooses between the old-mode data, a
 * filtered category grid whose clicks load tags, and the child-mode data, up to nine tags of
 * category 6 whose clicks reload albums page by page. A single parameter map is shared by all
 * requests, so each request can still see keys left by the one before.
 */
package com.selravan.kids.mvp.seetheworld;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;

import app.util.DeviceInfo;
import app.util.Logger;

import com.selravan.kids.activities.XMLYPlayActivity_;
import com.selravan.kids.activities.XmlyOldTagListActivity_;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.home.TerminalStateManager;
import com.selravan.kids.view.PullRefreshListView;
import com.selravan.kids.xsl.R;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiMaLaYaFragment extends Fragment implements PullRefreshListView.PullRefreshListener {
    private XmlyChildTagAdapter childTagAdapter;
    private XmlyOldCategoryAdapter categoryAdapter;
    private XmlyOldTagAdapter tagAdapter;

    private WebView webView;
    List<Album> albumList;
    XMLYAdapter listViewAdapter;
    private String mCurrentAlbumName;

    /**
     * Page last requested for the current tag; it starts at 1.
     */
    private int mCurrentPagerNum = 1;

    /**
     * Category sent with an old-mode tag click; it starts at 7, the category whose tags load
     * first.
     */
    private long oldCategoryID = 7;


    PullRefreshListView listView;

    LinearLayout child_list_ll, old_list_ll;
    private AppConfigCache appDefault;
    /**
     * getAlbums only puts keys into this map and never clears it, so keys such as type left by an
     * earlier tag request are sent with album requests as well.
     */
    Map<String, String> map;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        map = new HashMap<String, String>();
        appDefault = new AppConfigCache();
        // The default tag for album paging until a child tag is clicked; initChildModeData
        // requests the same name.
        mCurrentAlbumName = "新妈听听看";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ximalaya, null);
        webView = (WebView) view.findViewById(R.id.webview);
        String cpu = DeviceInfo.readCpuInfo();
        String version = DeviceInfo.getAndroidVersion();
        WebSettings webSettings = webView.getSettings();
        //设置可以执行js
        webSettings.setJavaScriptEnabled(true);
        // The web page is used only when the version's leading digits parse to 5 or more and the
        // CPU info starts with "AArch64". On that path initView never runs, so the list fields and
        // adapters stay null.
        if (version != null && !version.isEmpty() && Integer.parseInt(version.split("\\D")[0]) >= 5 & cpu.startsWith("AArch64")) {//android 5.0以上
            webView.setVisibility(View.VISIBLE);
            String url;
            // The same getImeiOne flag chooses the old or child data in initData.
            if (TerminalStateManager.getInstance().getImeiOne()) {
                url = "http://m.lrts.me/aged?referer=YOUR_REFERER_ID";
            } else {
                url = "http://m.lrts.me/book/category/6?name=少儿天地&referer=YOUR_REFERER_ID";
            }
            webView.loadUrl(url);
            webView.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.GONE);
            initView(view);
            initData();
        }
        return view;
    }

    private void initView(View view) {
        child_list_ll = (LinearLayout) view.findViewById(R.id.child_list_ll);
        old_list_ll = (LinearLayout) view.findViewById(R.id.old_list_ll);
        GridView sub_category_gl = (GridView) view.findViewById(R.id.sub_category_gl);
        GridView category_gl = (GridView) view.findViewById(R.id.category_gl);
        GridView child_tags_gl = (GridView) view.findViewById(R.id.child_tags_gl);

        listViewAdapter = new XMLYAdapter(getActivity());
        listView = (PullRefreshListView) view.findViewById(R.id.program_list);
        // Only load-more is enabled, so onLoadMore drives paging forward.
        listView.setCanLoadMore(true);
        listView.setCanRefresh(false);
        listView.setPullRefreshListener(this);
        listView.setAdapter(listViewAdapter);

        childTagAdapter = new XmlyChildTagAdapter(getContext());
        categoryAdapter = new XmlyOldCategoryAdapter(getContext());
        tagAdapter = new XmlyOldTagAdapter(getContext());
        // Picking an old-mode category records it for later tag clicks and reloads that category's
        // tags.
        categoryAdapter.setOnMainCategoryClickListenr(new XmlyOldCategoryAdapter.OnMainCategoryClickListenr() {
            @Override
            public void OnMainCategoryClick(long cid) {
                oldCategoryID = cid;
                getOldXmlyTags(cid);
            }
        });
        tagAdapter.setOnTagClickListenr(new XmlyOldTagAdapter.OnTagClickListenr() {
            @Override
            public void OnTagClick(String tagname, String imgurl) {
                Intent i = new Intent(getActivity(), XmlyOldTagListActivity_.class);
                i.putExtra("tagName", tagname);
                i.putExtra("tagImgUrl", imgurl);
                i.putExtra("categoryID", oldCategoryID);
                getActivity().startActivity(i);
            }
        });
        childTagAdapter.setOnTagClickListenr(new XmlyChildTagAdapter.OnTagClickListenr() {
            @Override
            public void OnTagClick(String tagname) {
                // A new child tag becomes the paging key for onLoadMore, starting at its first
                // page, and the old albums are cleared before the fetch.
                mCurrentAlbumName = tagname;
                mCurrentPagerNum = 1;
                if (albumList != null) {
                    albumList.clear();
                }
                if (listViewAdapter != null) {
                    listViewAdapter.clearData();
                }
                getAlbums(tagname, mCurrentPagerNum);
            }
        });
        listViewAdapter.setOnItemClickListener(new XMLYAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String albumid, String albumpicurl, long last_listenID) {
                Intent i = new Intent(getActivity(), XMLYPlayActivity_.class);
                i.putExtra("albumID", albumid);
                i.putExtra("albumpicurl", albumpicurl);
                i.putExtra("lastListenID", last_listenID);
                getActivity().startActivity(i);
            }
        });

        sub_category_gl.setAdapter(tagAdapter);
        category_gl.setAdapter(categoryAdapter);
        child_tags_gl.setAdapter(childTagAdapter);
    }

    /**
     * Clears the shared map before setting category and type. Tags of category 7 go through
     * processOldTags for filtering; other categories are shown unfiltered. Errors are ignored, so
     * the previous tags stay shown.
     */
    private void getOldXmlyTags(final long categoryID) {
        map.clear();
        map.put("category_id", categoryID + "");
        map.put("type", "0");
        CommonRequest.getTags(map, new IDataCallBack<TagList>() {
            @Override
            public void onSuccess(TagList s) {
                List<Tag> tagList = s.getTagList();
                if (categoryID == 7) {
                    processOldTags(tagList);
                } else {
                    tagAdapter.setTagData(tagList);
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; an error rolls it back, an empty result does
        // not.
        mCurrentPagerNum++;
        getAlbums(mCurrentAlbumName, mCurrentPagerNum);
    }

    @Override
    public void onRefresh() {
        if ((mCurrentPagerNum - 1) <= 0) {
            mCurrentPagerNum = 1;
        } else {
            mCurrentPagerNum = mCurrentPagerNum - 1;
        }
        getAlbums(mCurrentAlbumName, mCurrentPagerNum);
    }

    private void getAlbums(final String tag, final int pager) {
        Logger.getFirstInstance().log("getAlbumsTagName:" + tag);
        // Category 6, the tag and the page are put into the shared map on top of whatever keys it
        // already holds.
        map.put("category_id", 6 + "");
        map.put("tag_name", tag);
        map.put("page", pager + "");
        CommonRequest.getAlbums(map, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList albumList) {
                List<Album> tAlbumList = albumList.getAlbums();
                Logger.getFirstInstance().log("tAlbumList:" + tAlbumList.size());
                // An empty page adds nothing and does not call onLoadComplete.
                if (tAlbumList.size() != 0) {
                    if (XiMaLaYaFragment.this.albumList != null) {
                        XiMaLaYaFragment.this.albumList.addAll(tAlbumList);
                    } else {
                        // The first page is copied (the list adapter keeps the returned list
                        // itself); later pages are appended to the copy.
                        XiMaLaYaFragment.this.albumList = new ArrayList<>(tAlbumList);
                    }
                    listViewAdapter.setData(tAlbumList);
                    listViewAdapter.notifyDataSetChanged();
                    listView.onLoadComplete();
                }
            }

            @Override
            public void onError(int i, String s) {
                // Rolls back only when no other request has moved the page since this one, and
                // never below page 1. If onLoadMore moves from 2 to 3 and that request fails,
                // mCurrentPagerNum returns to 2.
                if (pager > 1 && mCurrentPagerNum == pager) {
                    mCurrentPagerNum--;
                }
                listView.onLoadComplete();
            }
        });
    }


    private void initData() {
        if (TerminalStateManager.getInstance().getImeiOne()) {
            initOldModeData();
        } else {
            initChildModeData();
        }
    }

    private void initChildModeData() {
        // The category list is only logged. Tags for category 6 and the first album page are then
        // requested without waiting for each other.
        CommonRequest.getCategories(new HashMap<String, String>(), new IDataCallBack<CategoryList>() {

            @Override
            public void onSuccess(CategoryList categoryList) {
                for (int i = 0; i < categoryList.getCategories().size(); i++) {
                    Logger.getFirstInstance().log(categoryList.getCategories().get(i).toString());
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        });
        child_list_ll.setVisibility(View.VISIBLE);
        old_list_ll.setVisibility(View.GONE);
        map.clear();
        map.put("category_id", 6 + "");
        map.put("type", "0");
        CommonRequest.getTags(map, new IDataCallBack<TagList>() {
            @Override
            public void onSuccess(TagList tagList) {
                processChildCategory(tagList.getTagList());
            }

            @Override
            public void onError(int i, String s) {
                Logger.getFirstInstance().log("code=======================:" + i + ":" + s);
            }
        });

        getAlbums("新妈听听看", mCurrentPagerNum);
    }

    private void initOldModeData() {
        child_list_ll.setVisibility(View.GONE);
        old_list_ll.setVisibility(View.VISIBLE);
        // On this path nothing has been put into the shared map yet, so the category request goes
        // out without parameters.
        CommonRequest.getCategories(map, new IDataCallBack<CategoryList>() {
            @Override
            public void onSuccess(CategoryList categoryList) {
                processOldCategory(categoryList.getCategories());
                Logger.getFirstInstance().log(categoryList);
            }

            @Override
            public void onError(int i, String s) {
                Logger.getFirstInstance().log("code=======================:" + i + ":" + s);
            }
        });
    }

    /**
     * Keeps at most the first nine tags in the returned order and selects the first. A null list
     * leaves the grid unchanged.
     */
    private void processChildCategory(List<Tag> categories) {
        if (categories != null) {
            List<Tag> tagList = new ArrayList<>();
            int count = 0;
            for (Tag category : categories) {
                if (count < 9) {
                    tagList.add(category);
                    count++;
                } else {
                    break;
                }
            }
            childTagAdapter.setTagData(tagList);
            childTagAdapter.setTagItemSelect(0);
        }
    }

    /**
     * Keeps only the categories with ids 16, 14, 12 and 7, in the returned order, and selects the
     * first. It then loads the tags of category 7, whichever category comes first.
     */
    private void processOldCategory(List<Category> categoryList) {
        if (categoryList != null) {
            List<Category> processedList = new ArrayList<>();
            for (Category category : categoryList) {
                if (category.getId() == 16 || category.getId() == 14 || category.getId() == 12 || category.getId() == 7) {
                    processedList.add(category);
                }
            }
            categoryAdapter.setCategoryData(processedList);
            categoryAdapter.setItemSelected(0);
            getOldXmlyTags(7);
        }
    }

    /**
     * Drops the two tags whose names match exactly and passes the rest to tagAdapter in the same
     * order.
     */
    private void processOldTags(List<Tag> tagList) {
        if (tagList != null) {
            List<Tag> processedList = new ArrayList<>();
            for (Tag tag : tagList) {
                if (!(tag.getTagName().equals("女人你最大") || tag.getTagName().equals("两性小情调"))) {
                    processedList.add(tag);
                }
            }
            tagAdapter.setTagData(processedList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
