/*
 * Runs the first-run guide: a pager of full-screen images with a row of dot indicators, and then a
 * finish button that opens the login chooser. After the views are bound, initViews picks the image
 * set and asks for storage and phone-state permissions. It then builds one ImageView and one dot
 * per image, wires the pager adapter and page listener, and starts a server check for a newer app
 * build. The page listener and the click handler depend on the same state: the finish button and
 * the agreement row appear only on the last page, and guide_over_btn leaves only when the
 * agreement box is checked.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.component.DownloadAppIntentService;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.GetNewAppParams;
import com.selravan.kids.network.socket.response.GetNewAppResult;
import com.selravan.kids.view.MyViewPager;
import com.selravan.kids.view.dialog.UpdateAppDialog;
import com.selravan.kids.view.listener.PageChangeListener;
import com.selravan.kids.xsl.R;
import com.tbruyelle.rxpermissions.RxPermissions;

import app.util.DensityUtil;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import rx.functions.Action1;

@EActivity(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {

    @ViewById(R.id.agreement_cb)
    CheckBox agreementCheckBox;

    @ViewById(R.id.agreement_ll)
    View agreementLayout;

    @ViewById(R.id.agreement_tv)
    TextView agreementText;
    /**
     * Index of the page whose dot is enabled; it starts at 0 to match the dot enabled at the end
     * of initViews, and onPageSelected reads it to disable the previous dot.
     */
    private int currentPage;
    /**
     * Set in initViews; when true, the agreement row appears with the finish button on the last
     * page.
     */
    private boolean hasAgreement;

    @ViewById(R.id.guide_point_group)
    LinearLayout guidePointGroup;

    @ViewById(R.id.guide_over_btn)
    View guideOverBtn;
    /**
     * Reassigned in initViews before any use; its length sets the number of pages and dots.
     */
    private int[] guideImages = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3};
    /**
     * Index-aligned with the dots in guidePointGroup; the adapter hands these same instances to
     * the pager instead of creating new views.
     */
    private List<ImageView> pageViews = new ArrayList<>();
    /**
     * Created in initViews; used by checkNewApp and onStop.
     */
    BasePresenter presenter;

    @ViewById(R.id.qhyd_over_btn)
    View qhydOverBtn;

    @ViewById(R.id.root)
    FrameLayout rootLayout;

    @ViewById(R.id.viewpager)
    MyViewPager viewPager;

    /**
     * On confirm, starts DownloadAppIntentService with the result's url under the "url" extra,
     * using the application context; cancelling does nothing.
     */
    private void promptDownload(final GetNewAppResult getNewAppResult) {
        new UpdateAppDialog(this, getNewAppResult, new UpdateAppDialog.UpdateAppListener() {
            @Override
            public void onUpdateConfirmed() {
                Intent intent = new Intent(GuideActivity.this.getApplicationContext(), DownloadAppIntentService.class);
                intent.putExtra("url", getNewAppResult.result.url);
                GuideActivity.this.startService(intent);
            }

            @Override
            public void onUpdateCancelled() {
            }
        }).show();
    }

    /**
     * Does nothing unless external storage is mounted; otherwise sends the fixed parameters
     * through the presenter, and the error callback is empty, so a failed check shows nothing.
     */
    private void checkNewApp() {
        if (Environment.getExternalStorageState().equals("mounted")) {
            GetNewAppParams getNewAppParams = new GetNewAppParams(1, String.valueOf(31030), "Brightleaf-Brightleaf");
            this.presenter.loadDataFromServer(new SocketRequest(getNewAppParams, new NetworkListener() {
                @Override
                public void onSuccess(Object obj) {
                    handleNewApp((GetNewAppResult) obj);
                }

                public void handleNewApp(GetNewAppResult getNewAppResult) {
                    // A code other than 0 or a null url ends the check without a dialog.
                    if (getNewAppResult.code == 0 && getNewAppResult.result.url != null) {
                        GuideActivity.this.promptDownload(getNewAppResult);
                    }
                }

                @Override
                public void onError(com.android.volley.VolleyError volleyError) {
                }
            }));
        }
    }

    /**
     * Chooses the agreement asset by locale: only the exact simplified-Chinese locale gets
     * agreement.html, any other "zh" locale (such as zh_TW) gets the traditional file, and every
     * other language gets the English file.
     */
    private void showAgreementPopup() {
        View inflate = getLayoutInflater().inflate(R.layout.popwindow_agreement, null);
        WebView webView = (WebView) inflate.findViewById(R.id.agreement_webview);
        if (Locale.SIMPLIFIED_CHINESE.equals(getResources().getConfiguration().locale)) {
            webView.loadUrl("file:///android_asset/agreement.html");
        } else if ("zh".equals(getResources().getConfiguration().locale.getLanguage())) {
            webView.loadUrl("file:///android_asset/agreement_tradition.html");
        } else {
            webView.loadUrl("file:///android_asset/agreement_english.html");
        }
        // -2 is WRAP_CONTENT for both width and height; true makes the popup focusable.
        PopupWindow popupWindow = new PopupWindow(inflate, -2, -2, true);
        // On older platform versions a PopupWindow needs a background drawable to be dismissed by
        // outside touches or the back key.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // 17 is Gravity.CENTER, so the popup is centred over the root layout.
        popupWindow.showAtLocation(this.rootLayout, 17, 0, 0);
    }

    /**
     * Runtime permission prompts exist only from API 23, so older versions skip the request.
     */
    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            // The result of the request is not used
            RxPermissions.getInstance(this).request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE").subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean bool) {
                }
            });
        }
    }

    @AfterViews
    void initViews() {
        // Brand-specific builds compare their brand constant with this build's
        if ("Harborstone-Tulip".equals("Brightleaf-Brightleaf")) {
            // Four images, adding guide4, are used only when the two fixed strings match;
            // otherwise three.
            this.guideImages = new int[]{R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4};
        } else {
            this.guideImages = new int[]{R.drawable.guide1, R.drawable.guide2, R.drawable.guide3};
        }
        requestPermissions();
        // The agreement is required unless this build's brand string equals one of the five listed
        // strings; in that case the row stays hidden and the text is not underlined.
        if (!"\u4e2d\u6027\u957f\u8fde\u63a5-\u5728\u54ea\u513f".equals("Brightleaf-Brightleaf") && !"Novacrest_Pebble".equals("Brightleaf-Brightleaf") && !"Tristar_Comet".equals("Brightleaf-Brightleaf") && !"\u4e2d\u6027-\u624b\u8868".equals("Brightleaf-Brightleaf") && !"Everpeak_Lumen5".equals("Brightleaf-Brightleaf")) {
            this.hasAgreement = true;
            // Underlines the tappable agreement text.
            this.agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        } else {
            this.hasAgreement = false;
        }
        // Dot size is 12dp wide by 16dp tall with an 8dp left margin, converted to pixels once
        // before the loop.
        int dip2px = DensityUtil.dpToPx(this, 12.0f);
        int dip2px2 = DensityUtil.dpToPx(this, 16.0f);
        int dip2px3 = DensityUtil.dpToPx(this, 8.0f);
        // Each pass adds one page and one dot, so dot i always belongs to page i.
        for (int i = 0; i < this.guideImages.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(this.guideImages[i]);
            this.pageViews.add(imageView);
            View view = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip2px, dip2px2);
            layoutParams.leftMargin = dip2px3;
            view.setLayoutParams(layoutParams);
            view.setBackgroundResource(R.drawable.selector_guide_point_bg);
            // Dots start disabled; the current page's dot is the only one enabled, and the
            // selector background shows that state.
            view.setEnabled(false);
            this.guidePointGroup.addView(view);
        }
        this.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return GuideActivity.this.pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view2, Object obj) {
                return view2 == obj;
            }

            @Override
            public Object instantiateItem(ViewGroup viewGroup, int i2) {
                // Adds the stored view itself and returns it as the page key, which is why
                // isViewFromObject compares by identity.
                viewGroup.addView((View) GuideActivity.this.pageViews.get(i2));
                return GuideActivity.this.pageViews.get(i2);
            }

            @Override
            public void destroyItem(ViewGroup viewGroup, int i2, Object obj) {
                // Removes the same stored instance; because pageViews keeps it, scrolling back
                // re-adds that view.
                viewGroup.removeView((View) GuideActivity.this.pageViews.get(i2));
            }
        });
        this.viewPager.setOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageScrolled(int i2, float f, int i3) {
            }

            @Override
            public void onPageScrollStateChanged(int i2) {
            }

            @Override
            public void onPageSelected(int i2) {
                // The last index is size minus one; with three images, selecting page 2 reveals
                // the finish button.
                if (i2 == GuideActivity.this.pageViews.size() - 1) {
                    if ("Harborstone-Tulip".equals("Brightleaf-Brightleaf")) {
                        GuideActivity.this.qhydOverBtn.setVisibility(View.VISIBLE);
                    } else {
                        GuideActivity.this.guideOverBtn.setVisibility(View.VISIBLE);
                        if (GuideActivity.this.hasAgreement) {
                            GuideActivity.this.agreementLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("Harborstone-Tulip".equals("Brightleaf-Brightleaf")) {
                    if (GuideActivity.this.qhydOverBtn.getVisibility() == View.VISIBLE) {
                        GuideActivity.this.qhydOverBtn.setVisibility(View.GONE);
                    }
                } else {
                    if (GuideActivity.this.guideOverBtn.getVisibility() == View.VISIBLE) {
                        GuideActivity.this.guideOverBtn.setVisibility(View.GONE);
                    }
                    if (GuideActivity.this.agreementLayout.getVisibility() == View.VISIBLE) {
                        GuideActivity.this.agreementLayout.setVisibility(View.GONE);
                    }
                }
                // The old dot is disabled before the new one is enabled, so reselecting the same
                // index still leaves its dot enabled.
                GuideActivity.this.guidePointGroup.getChildAt(GuideActivity.this.currentPage).setEnabled(false);
                GuideActivity.this.guidePointGroup.getChildAt(i2).setEnabled(true);
                GuideActivity.this.currentPage = i2;
            }
        });
        // onPageSelected does not fire for the initial page, so the first dot is enabled here.
        this.guidePointGroup.getChildAt(0).setEnabled(true);
        // Must exist before checkNewApp, which sends its request through it.
        this.presenter = new BasePresenter();
        checkNewApp();
    }

    @Click({R.id.agreement_tv, R.id.guide_over_btn, R.id.qhyd_over_btn})
    void onGuideClick(View view) {
        switch (view.getId()) {
            case R.id.agreement_tv:
                showAgreementPopup();
                break;
            case R.id.guide_over_btn:
                // Without the checkbox ticked, a toast asks the user to accept and the guide stays
                // open.
                if (this.agreementCheckBox.isChecked()) {
                    openActivity(ChooseLoginActivity_.class);
                    finish();
                    break;
                } else {
                    ToastUtil.show(getApplicationContext(), R.string.choose_agreement);
                    break;
                }
            case R.id.qhyd_over_btn:
                // This button needs no agreement check.
                openActivity(ChooseLoginActivity_.class);
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Forwards the stop to the presenter created in initViews.
        this.presenter.onStop();
    }
}
