/*
 * Lists categories by name through XmlyNameListAdapter. A tap highlights the tapped row and then,
 * if a listener is set, reports the category's id as a long.
 */
package com.selravan.kids.mvp.seetheworld;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.model.category.Category;

import java.util.List;

/**
 * The main categories of the listen tab's old mode; a tap selects one and reports its id.
 */
public class XmlyOldCategoryAdapter extends XmlyNameListAdapter<Category> {
    /**
     * Optional; a tap with no listener only moves the highlight.
     */
    private OnMainCategoryClickListenr listener;

    public interface OnMainCategoryClickListenr {
        void OnMainCategoryClick(long cid);
    }

    public XmlyOldCategoryAdapter(Context context) {
        super(context);
    }

    public void setCategoryData(List<Category> categories) {
        setItems(categories);
    }

    public void setItemSelected(int position) {
        // Public so that a caller can highlight a row without a tap.
        select(position);
    }

    public void setOnMainCategoryClickListenr(OnMainCategoryClickListenr listener) {
        this.listener = listener;
    }

    @Override
    String nameOf(Category category) {
        return category.getCategoryName();
    }

    @Override
    void onItemClick(int position, Category category) {
        setItemSelected(position);
        if (listener != null) {
            listener.OnMainCategoryClick(category.getId());
        }
    }
}
