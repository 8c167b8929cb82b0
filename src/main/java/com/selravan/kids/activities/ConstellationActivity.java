/*
 * Shows the zodiac sign for a terminal's birthday. Starting from the "terminal" extra, it reads
 * cached terminal info by userterminalid, sets up the title bar, then lets ConstellationParser
 * turn data.birthday into a Constellation whose images and texts are copied into the views.
 */
package com.selravan.kids.activities;

import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.bean.Constellation;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.terminal.ConstellationParser;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.xsl.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_constellation)
public class ConstellationActivity extends BaseActivity {

    @Extra("terminal")
    TerminallistResult.Terminal terminal;
    @ViewById(R.id.constellation_iv)
    ImageView constellationImage;
    @ViewById(R.id.constellation_tv)
    TextView constellationName;
    @ViewById(R.id.duration_tv)
    TextView durationText;
    @ViewById(R.id.bg_iv)
    ImageView backgroundImage;
    @ViewById(R.id.desc_tv)
    TextView descText;
    @ViewById(R.id.luck_num_tv)
    TextView luckNumText;
    @ViewById(R.id.luck_flower_tv)
    TextView luckFlowerText;
    @ViewById(R.id.constellation_token_iv)
    ImageView tokenImage;

    private Constellation constellation;

    /**
     * Requires constellation to be set; initViews assigns it just before the call.
     */
    private void bindConstellation() {
        constellationImage.setImageResource(constellation.bigImageId);
        constellationName.setText(constellation.name);
        durationText.setText(constellation.duration);
        backgroundImage.setImageResource(constellation.backgroundId);
        descText.setText(constellation.desc);
        luckNumText.setText(constellation.luckNum);
        luckFlowerText.setText(constellation.luckFlower);
        tokenImage.setImageResource(constellation.tokenImageId);
    }

    @AfterViews
    void initViews() {
        // Needs the "terminal" extra and cached info for its userterminalid; data is dereferenced
        // below without a null check.
        UserTerminalCache cache = new UserTerminalCache(terminal.userterminalid);
        QueryUserTerminalInfoResult.Data data = cache.getTerminalInfo();
        initTitleBar(data, terminal.terminalid, terminal.userterminalid, getString(R.string.star_title));
        // Parsed from the birthday string alone, so the shown sign changes only when that cached
        // field does.
        constellation = ConstellationParser.parseConstellation(this, data.birthday);
        bindConstellation();
    }

    @Click(R.id.title_bar_left_iv)
    void onBackClick() {
        finish();
    }
}
