/*
 * Supplies a ViewPager with the views of a fixed list of registration pages, adding a page's view
 * to the container when it is needed and removing it when paged out, with the view itself used as
 * the page key.
 */
package com.selravan.kids.mvp.presenter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.selravan.kids.view.BasePage;

import java.util.List;

/**
 * 注册界面的适配器
 */
public class RegisterPagerAdapter extends PagerAdapter {

    private List<BasePage> pages;

    public RegisterPagerAdapter(List<BasePage> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position).getView());
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position).getView();
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the key
        // object.
        return view == object;
    }
}
