/*
 * Shows the bill messages for the current terminal through CheckBillPresenter, which drives the
 * screen through the BillListView callbacks showBills, setRefreshing and clearBills. Two buttons
 * ask the presenter for bill type 0 or 1, and the title bar buttons go back, open the bill
 * settings screen or show the delete dialog. onCreate binds the presenter after the list adapter
 * exists; resume restarts its timer, stop saves and stops it, and destroy unbinds it.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.util.ToastUtil;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.bean.TerminalBillMessage;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.checkbill.BillListView;
import com.selravan.kids.mvp.checkbill.CheckBillAdapter;
import com.selravan.kids.mvp.checkbill.CheckBillPresenter;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.xsl.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CheckBillActivity extends BaseActivity implements View.OnClickListener, BillListView {

	TerminallistResult.Terminal terminal;

	CheckBillPresenter presenter;
	CheckBillAdapter adapter;

	ListView billListView;
	LinearLayout emptyLayout;

	private void initViews() {
		billListView = (ListView) findViewById(R.id.checkbill_listview);
		emptyLayout = (LinearLayout) findViewById(R.id.no_message_show_ll);
		findViewById(R.id.title_bar_title_tv).setOnClickListener(this);
		findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
		findViewById(R.id.bill_hbt).setOnClickListener(this);
		findViewById(R.id.bill_lbt).setOnClickListener(this);
		findViewById(R.id.title_bar_settings_iv).setOnClickListener(this);
		findViewById(R.id.title_bar_delete_sms_iv).setOnClickListener(this);
	}

	/**
	 * Despite its name, this only fills the title bar from the cached terminal info, so terminal
	 * must already be set.
	 */
	private void requestBill(){
		UserTerminalCache utCache = new UserTerminalCache(terminal.userterminalid);
		initTitleBar(utCache.getTerminalInfo(), terminal.terminalid, terminal.userterminalid, getString(R.string.check_bill_title));
	}

	@Override
	public void clearBills() {
		// The presenter's clear callback only shows a toast here; the list is not emptied.
		ToastUtil.show(this,getString(R.string.check_watch_bill_too_many_times));
	}

	@Override
	public void showBills(List<TerminalBillMessage> messages) {
		adapter.setMessages(messages);
		adapter.notifyDataSetChanged();
		// It scrolls to the last row, e.g. 5 bills scroll to position 4.
		billListView.smoothScrollToPosition(messages.size() - 1);
	}

	@Override
	public void setRefreshing(boolean refreshing){
		// The empty-message layout is shown while refreshing and hidden otherwise.
		if(refreshing){
			emptyLayout.setVisibility(View.VISIBLE);
		}else{
			emptyLayout.setVisibility(View.GONE) ;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// bill_hbt queries bill type 0 and bill_lbt queries type 1, each after logging its
		// analytics event.
		case R.id.bill_hbt:
			MobclickAgent.onEvent(this, "checkBillAct_phoneFee");
			presenter.queryBill(0);
			break;
		case R.id.bill_lbt:
			MobclickAgent.onEvent(this, "checkBillAct_flowsFee");
			presenter.queryBill(1);
			break;
		// The back icon falls through to the title text case, so both log the same event and
		// finish.
		case R.id.title_bar_left_iv:
		case R.id.title_bar_title_tv:
			MobclickAgent.onEvent(this, "checkBillAct_back");
			finish();
			break;
		case R.id.title_bar_delete_sms_iv:
			MobclickAgent.onEvent(this, "checkBillAct_delete");
			presenter.showMessageDialog();
			break;
		case R.id.title_bar_settings_iv:
			MobclickAgent.onEvent(this, "checkBillAct_setting");
			openActivity(SetCheckBillSettingsActivity_.class, terminal);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_bill);
		// terminal must be read first, because requestBill and the presenter constructor both
		// dereference it.
		terminal = getCurrentTerminal();
		requestBill();
		// initViews must run before setAdapter, since it is what assigns billListView.
		initViews();
		presenter = new CheckBillPresenter(this, terminal.terminalid, terminal.userterminalid);
		adapter = new CheckBillAdapter(this, presenter);
		billListView.setAdapter(adapter);
		// The view is bound only after the adapter is attached, so presenter callbacks find the
		// list ready.
		presenter.bindView(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.unbindView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.resumeTimer();
	}

	@Override
	protected void onStop() {
		super.onStop();
		presenter.saveAndStop();
	}
}
