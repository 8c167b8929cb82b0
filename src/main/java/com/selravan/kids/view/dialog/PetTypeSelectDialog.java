/*
 * Shows a centered dialog holding a three-column grid of pet types and reports the tapped type to
 * the caller. onCreate inflates the layout and sizes the window. bindViews then builds a
 * PetAdapter, attaches it with a vertical staggered-grid layout manager and listens for its
 * selection. A selection is passed on as an int through PetTypeSelectListener, and the dialog then
 * dismisses itself.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.util.DensityUtil;

import com.selravan.kids.mvp.f.PetAdapter;
import com.selravan.kids.xsl.R;

/**
 * 宠物类型选择弹框
 */

public class PetTypeSelectDialog extends Dialog {

    /**
     * Gets the selected type; it is called once for each selection, just before the dialog closes.
     */
    private PetTypeSelectListener listener;
    /**
     * Kept so bindViews can hand it to the PetAdapter it builds.
     */
    private Context context;
    private RecyclerView recyclerView;

    public PetTypeSelectDialog(Context context, PetTypeSelectListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
    }

    /**
     * Same sizing as the other dialogs: centered, display width less 30 dp, no default frame.
     */
    public void setupWindow() {

        Window dialogWindow = this.getWindow();

        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);

        lp.width = dm.widthPixels - DensityUtil.dpToPx(this.getContext(), 30);

        dialogWindow.setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        final PetAdapter adapter = new PetAdapter(context);
        recyclerView.setAdapter(adapter);
        // Three spans in vertical orientation: items flow into three columns and the list scrolls
        // up and down.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));

        adapter.setListener(new PetAdapter.PetSelectListener() {
            @Override
            public void onPetSelected(int petType) {
                // The type reaches the caller before the dialog is dismissed.
                listener.onPetTypeSelected(petType);
                dismiss();
            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, as the platform requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.pet_type_select_dialog);
        setupWindow();

        bindViews();
    }
}
