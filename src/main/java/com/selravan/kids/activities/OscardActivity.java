/*
 * Lists a terminal's purchasable products, grouped under tabs and laid out in a three-column grid,
 * next to an intro video and a button that opens or downloads an external app. init builds the
 * views and then requests the product groups from the server; on success each group becomes a tab
 * and the first group is shown. Tapping a product opens OscardShowActivity_ for it. A later
 * EventBus event that carries that product's purchase state is copied onto currentProduct, and the
 * grid is redrawn. The open/download button is checked again on every onStart.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.mvp.oscard.ProductAdapter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.OscardProductsParams;
import com.selravan.kids.network.socket.response.OscardProductsResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.RecyclerItemClickListener;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;
import app.util.DensityUtil;
import app.util.DisplayUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_oscard)
public class OscardActivity extends BaseActivity {

    @ViewById(R.id.tabLayout)
    TabLayout tabLayout;

    @ViewById(R.id.recyclerview)
    RecyclerView recyclerView;

    @ViewById(R.id.download_btn)
    Button downloadButton;

    @ViewById(R.id.videowiew)
    VideoView videoView;

    @ViewById(R.id.video_preview_iv)
    View previewView;

    @Extra("terminal")
    TerminallistResult.Terminal terminal;

    AppConfigCache userInfo;
    BasePresenter productPresenter;
    /**
     * Product groups from the last successful load; tab positions index this list.
     */
    List<OscardProductsResult.Data> dataList;

    ProductAdapter productAdapter;
    /**
     * currentData is the group on the selected tab. currentProduct is the last product opened, and
     * onEvent updates it.
     */
    OscardProductsResult.Data currentData;
    OscardProductsResult.Product currentProduct;
    int itemSpacing;
    /**
     * Set by refreshPayButton and read by onDownloadClick to choose between launching and
     * downloading.
     */
    boolean installed;

    private void selectProduct(int index) {
        // The grid position maps directly onto the selected group's productpay list.
        currentProduct = currentData.productpay.get(index);
        Intent intent = new Intent(this, OscardShowActivity_.class);
        intent.putExtra("terminal", terminal);
        intent.putExtra("product", currentProduct);
        startActivity(intent);
    }

    private void selectTab(int index) {
        currentData = dataList.get(index);
        productAdapter.setData(currentData);
    }

    private void refreshPayButton() {
        // 检测系统是否已安装 com.askjt
        if(DisplayUtils.isPackageInstalled(this, "com.askjt")) {
            installed = true;
            downloadButton.setText("打开奥狮卡APP");
            downloadButton.setBackgroundResource(R.drawable.oscard_pay_btn);
        }
        else {
            installed = false;
            downloadButton.setText("下载奥狮卡");
            downloadButton.setBackgroundResource(R.drawable.oscard_download_btn);
        }
    }

    private void loadProducts() {
        // The request carries the user key and user id from AppConfigCache, plus the terminal id.
        OscardProductsParams productsParams = new OscardProductsParams(userInfo.getUserKey(), userInfo.getUserId(), terminal.terminalid);
        productPresenter.loadDataFromServer(new SocketRequest(productsParams, new NetworkListener<OscardProductsResult>() {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(OscardProductsResult result) {
                // Tabs are rebuilt only when code is 0 and the list is not empty; in every other
                // case the screen keeps its previous content.
                if (result.code == 0) {
                    dataList = result.result;
                    if (dataList != null && !dataList.isEmpty()) {
                        // Clears the old tabs first so that a reload does not duplicate them.
                        tabLayout.removeAllTabs();
                        for (OscardProductsResult.Data data : dataList) {
                            tabLayout.addTab(tabLayout.newTab().setText(data.productname));
                        }
                        selectTab(0);
                    }
                }
            }
        }));
    }

    private void setupViews() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // Picks spacing by column, position mod 3. The left column gets space on its right
                // only, the middle column on both sides, and the right column on its left only;
                // every item gets top space. For example, position 4 gives 1, which is the middle
                // column.
                int position = itemPosition % 3;
                if(position == 0) {
                    outRect.set(0, itemSpacing, itemSpacing, 0);
                }
                else if(position == 1) {
                    outRect.set(itemSpacing, itemSpacing, itemSpacing, 0);
                }
                else {
                    outRect.set(itemSpacing, itemSpacing, 0, 0);
                }
            }
        });

        productAdapter = new ProductAdapter(getLayoutInflater());
        recyclerView.setAdapter(productAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                selectProduct(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Plays a video bundled in the app's raw resources. When playback ends the preview view is
        // shown again, so onPreviewClick can replay it.
        String uri = "android.resource://" + getPackageName() + "/raw/aoshika_watchx10s1280x720";
        videoView.setVideoURI(Uri.parse(uri));
        videoView.requestFocus();
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                previewView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupEmptyState() {

    }

    @AfterViews
    void init() {
        // Converts the 6dp grid spacing to pixels before setupViews installs the decoration that
        // reads it.
        itemSpacing = DensityUtil.dpToPx(this, 6.0F);
        userInfo = new AppConfigCache();
        productPresenter = new BasePresenter();
        initTitleBar(new UserTerminalCache(terminal.userterminalid).getTerminalInfo(), terminal.terminalid, terminal.userterminalid, "AR学堂");
        setupViews();
        loadProducts();
        setupEmptyState();
        // Matched by unregister in onDestroy; while registered, onEvent receives product updates.
        EventBus.getDefault().register(this);
    }

    @Click(R.id.video_preview_iv)
    void onPreviewClick(View v) {
        MobclickAgent.onEvent(this, "OscardAct_video_preview");
        videoView.start();
        previewView.setVisibility(View.INVISIBLE);
    }

    @Click(R.id.download_btn)
    void onDownloadClick() {
        if (installed) {
            try {
                // Any exception thrown while launching is caught and printed, so a failed launch
                // leaves the screen as it is.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.askjt");
                startActivity(intent);
                MobclickAgent.onEvent(this, "OscardAct_launchOscard");
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            Uri uri = Uri.parse("http://shouji.baidu.com/software/9838260.html");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            MobclickAgent.onEvent(this, "OscardAct_download");
        }
    }

    @Click(R.id.title_bar_left_iv)
    void onBackClick() {
        MobclickAgent.onEvent(this, "OscardAct_back");
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        productPresenter.onStop();
        super.onDestroy();
    }

    /**
     * Expects a product to have been opened first, because only selectProduct sets currentProduct.
     */
    public void onEvent(OscardProductsResult.Product product) {
        currentProduct.ifbuy = product.ifbuy;
        currentProduct.orderid = product.orderid;
        productAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each onStart, so the button reflects an install or uninstall made while the
        // screen was in the background.
        refreshPayButton();
    }
}
