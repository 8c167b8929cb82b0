/*
 * Supplies a fragment whose view is just the fragment_aqy layout.
 */
package com.selravan.kids.mvp.seetheworld;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selravan.kids.xsl.R;

/**
 * The iQiyi page of the see-the-world screen. Nothing in the app names what it shows, so it is an
 * empty page.
 */
public class AQYFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_aqy, container, false);
    }
}
