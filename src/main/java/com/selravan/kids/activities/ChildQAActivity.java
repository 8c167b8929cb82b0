/*
 * Shows a menu for the current terminal's child, with a title bar built from cached terminal info.
 * Two buttons open ChildQuestionActivity_ for the same terminal, one with a "defcult" flag of "0"
 * and the other with "1".
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.widget.TextView;

import app.util.NameColorizer;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.CircleImageView;
import com.selravan.kids.xsl.R;

import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_childqa)
public class ChildQAActivity extends BaseActivity {
	@ViewById(R.id.title_bar_terminal_icon_iv)
	CircleImageView terminalIconIv;
	@ViewById(R.id.title_bar_title_tv)
	TextView titleBarTitleTv;
	TerminallistResult.Terminal terminal;

	@AfterViews
	void initViews() {
		terminal = getCurrentTerminal();
		showChildInfo();
	}

	private void showChildInfo() {
		// Terminal details such as the child's name are read from UserTerminalCache, keyed by
		// userterminalid.
		UserTerminalCache ufc = new UserTerminalCache(terminal.userterminalid);
		QueryUserTerminalInfoResult.Data data = ufc.getTerminalInfo();
		// compares two fixed brand labels to pick the title variant of this build
		if ("Alpha-Alpha+".equals("Beta-Beta")) {
			initTitleBar(data, terminal.terminalid, terminal.userterminalid, getString(R.string.kele_aizhishi_title));
		} else {
			initTitleBar(data, terminal.terminalid, terminal.userterminalid, getString(R.string.aizhishi_title));

			TextView titleBar_name = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
			// The colored range runs from offset 1 to the name length plus 1. Its length therefore
			// equals the name's length, shifted by one character.
			NameColorizer.setTextViewColoredRange(this, titleBar_name, data.name, "和", "知识问答", 1, data.name.length() + 1);
		}
	}

	@Click(R.id.title_bar_left_iv)
	void onBackClick() {
		MobclickAgent.onEvent(this, "childQAAct_back");
		finish();
	}

	@Click(R.id.xueling_qian_ibn)
	void onXuelingBeforeClick() {
		MobclickAgent.onEvent(this, "childQAAct_xueling_qian");
		Intent intent = new Intent(this, ChildQuestionActivity_.class);
		intent.putExtra("terminal", terminal);
		// Flag "0" goes with this button and "1" with the other. ChildQuestionActivity passes the
		// string to QuestionPresenter as its default flag.
		intent.putExtra("defcult", "0");
		startActivity(intent);
	}

	@Click(R.id.xueling_hou_ibn)
	void onXuelingAfterClick() {
		MobclickAgent.onEvent(this, "childQAAct_xueling_hou");
		Intent intent = new Intent(this, ChildQuestionActivity_.class);
		intent.putExtra("terminal", terminal);
		intent.putExtra("defcult", "1");
		startActivity(intent);
	}
}
