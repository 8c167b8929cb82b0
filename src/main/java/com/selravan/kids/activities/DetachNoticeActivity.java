/*
 * Shows the current terminal's detach notices and lets the user add, edit, toggle and delete them.
 * The list is fetched from the server through the presenter, and each successful fetch replaces
 * `notices`. The adapter, the per-row switch listener, the click handlers and the delete dialog
 * all read that same list by index. Adding or editing opens the setting screen with request code
 * 1, and result code 99 triggers a reload. Toggling sends an update without waiting for a reply,
 * while deleting waits for the server and then reloads.
 */
package com.selravan.kids.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.DeleteDetachNoticeParams;
import com.selravan.kids.network.socket.request.QueryDetachNoticeParams;
import com.selravan.kids.network.socket.request.UpdateDetachNoticeParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.QueryDetachNoticeResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.PullRefreshListView;
import com.selravan.kids.xsl.R;

import app.util.DensityUtil;
import app.util.SocketClient;
import app.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DetachNoticeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Null until the first successful query; each load replaces the whole list rather than merging
     * into it.
     */
    private List<QueryDetachNoticeResult.Data> notices;
    private PullRefreshListView listView;
    private BasePresenter presenter;
    /**
     * Set only by the pull-to-refresh callback, so the load callbacks can tell a user-pulled
     * refresh from an ordinary load.
     */
    private boolean refreshing;
    private DetachNoticeAdapter adapter;
    Button addButton;
    private View emptyView;
    private TextView alarmCountView;
    private TerminallistResult.Terminal terminal;
    private String userKey;
    private String userId;
    /**
     * The terminal and credentials must be set before initViews and loadNotices run, since both
     * use terminal.userterminalid or terminalid. Views are built before loading because the load
     * callbacks write to listView, emptyView, the adapter and the add button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detach_notice);

        terminal = getCurrentTerminal();
        AppConfigCache appConfigCache = new AppConfigCache();
        userId = appConfigCache.getUserId();
        userKey = appConfigCache.getUserKey();
        presenter = new BasePresenter();
        initViews();
        loadNotices();
    }

    private void initViews(){
        View titleBarView=findViewById(R.id.title_bar_left_iv);
        titleBarView.setOnClickListener(this);
        addButton = (Button) findViewById(R.id.add_alarm_ibt);
        addButton.setOnClickListener(this);
        UserTerminalCache cache=new UserTerminalCache(terminal.userterminalid);
        initTitleBar(cache.getTerminalInfo(), terminal.terminalid, terminal.userterminalid, getString(R.string.detach_notice_title));
        listView = (PullRefreshListView) findViewById(R.id.alarm_listview);
        listView.setCanRefresh(true);
        listView.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing=true;
                loadNotices();
            }

            @Override
            public void onLoadMore() {

            }
        });
        adapter = new DetachNoticeAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        ((TextView) findViewById(R.id.list_type_tv)).setText(R.string.notice_time_count);
        alarmCountView = (TextView) findViewById(R.id.alarm_count_tv);
        emptyView = findViewById(R.id.no_alarms_pop);

        ((ImageView) findViewById(R.id.pop_iv)).setImageResource(R.drawable.detach_notice_big);
        ((TextView) findViewById(R.id.pop_tv)).setText(R.string.no_detachnotice);        
    }
    
    /**
     * The list is only changed when the reply code is 0. Any other code still stamps the refresh
     * time but leaves the previous list, empty view and counters as they were.
     */
    private void loadNotices(){
        showLoading();
        presenter.loadDataFromServer(new SocketRequest(new QueryDetachNoticeParams(userId, userKey, terminal.terminalid), new NetworkListener(){
                @Override
                public void onSuccess(Object o) {
                    QueryDetachNoticeResult response=(QueryDetachNoticeResult)o;
                    hideLoading();
                    // Builds the label as the refresh_time text plus month-day and time, for
                    // example a prefix followed by "03-07 14:05:09".
                    String strupdate = getString(R.string.refresh_time)+new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date());
                    // A pulled refresh must be closed with onRefreshComplete, which also clears
                    // the flag. A plain load only updates the header's time text.
                    if(refreshing){
                        refreshing=false;

                        listView.onRefreshComplete(strupdate);
                    } else{
                            listView.setRefreshTime(strupdate);
                    }
                    if(response.code==0){
                        notices=response.result;
                    
                        if(notices.size()==0){
                            emptyView.setVisibility(View.VISIBLE);
                        } else{
                            emptyView.setVisibility(View.GONE);
                        }
                        
                        adapter.notifyDataSetChanged();
                     
                        // at most 5 notices per terminal
                        int advanceCount = 5 - notices.size();
                        if (advanceCount > 0) {

                            addButton.setVisibility(View.VISIBLE);

                        }
                        else {
                            addButton.setVisibility(View.INVISIBLE);
                        }
                        alarmCountView.setText(advanceCount + "");
                    }
                }
                @Override
                public void onError(VolleyError volleyError) {
                    hideLoading();
                    // The refresh header is closed only when a pull started this load. A plain
                    // load that fails just hides the loading state and shows the toast.
                    if(refreshing){
                        refreshing=false;
                        listView.onRefreshComplete(getString(R.string.refresh_time)+new SimpleDateFormat("MM-dd HH:mm:ss").format(new Date()));
                    }
                    ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
                }
            }));
    }

    private class DetachNoticeAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Returns zero before the first successful load, so the list can be drawn while
            // notices is still null.
            return notices==null? 0:notices.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are looked up directly in notices by position, so getItem and getItemId are not
            // used by this screen.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so each row gets
            // its own views and its own switch listener.
            View view=View.inflate(DetachNoticeActivity.this, R.layout.silence_list_item, null);
            ImageView checkIcon = (ImageView)view.findViewById(R.id.alarm_checkbox_icon);
            TextView textViewTime = (TextView) view.findViewById(R.id.alarm_textview_time);
            TextView textViewType = (TextView) view.findViewById(R.id.alarm_textview_type);
            TextView textViewSwitchState = (TextView) view.findViewById(R.id.alarm_textview_switchstate);
            CheckBox checkBoxSwitch = (CheckBox) view.findViewById(R.id.alarm_checkbox_switch);

            QueryDetachNoticeResult.Data notice=notices.get(position);
            // Only the value 1 counts as on; any other value is drawn as off.
            if (notice.isOpen == 1) {
                //开启状态
                checkBoxSwitch.setChecked(true);
                int color = getResources().getColor(R.color.text1);
                textViewTime.setTextColor(color);
                textViewType.setTextColor(color);
                textViewSwitchState.setTextColor(color);
                checkIcon.setBackgroundResource(R.drawable.detach_open);
                textViewSwitchState.setText(getString(R.string.alarm_switch_on));
            }
            else {
                //关闭状态
                checkBoxSwitch.setChecked(false);
                int color = getResources().getColor(R.color.text2);
                textViewTime.setTextColor(color);
                textViewType.setTextColor(color);
                textViewSwitchState.setTextColor(color);
                checkIcon.setBackgroundResource(R.drawable.detach_close);
                textViewSwitchState.setText(getString(R.string.alarm_switch_off));
            }
            textViewTime.setText(notice.beginTime + " - " + notice.endTime);
             // week is a bitmask with bit 0 for Sunday up to bit 6 for Saturday. 0x3E sets bits 1
             // to 5 (Monday to Friday) and shows the workday label. 0x41 sets bits 0 and 6 (Sunday
             // and Saturday) and shows the weekend label. 0x7F shows every day, and 0 shows an
             // empty label.
             switch (notice.week) {
                case 0x00:
                    textViewType.setText("");
                    break;
                case 0x3E:
                    //工作日
                    textViewType.setText(getString(R.string.alarm_workday));
                    break;
                case 0x41:

                    textViewType.setText(getString(R.string.alarm_weekend));

                    break;
                case 0x7F:
                     //每天
                     textViewType.setText(getString(R.string.alarm_allweek));
                     break;
                default:
                    StringBuilder sbType = new StringBuilder();
                    //取出星期字段每一位数字

                    char[] weekBit = new char[7];
                    // toBinaryString puts the highest bit first, so the digits are reversed so
                    // that weekBit[j] holds bit j. For example, 0x05 gives "101", so slots 0 and 2
                    // are '1' and the row shows Sunday and Tuesday. Slots past the string's length
                    // keep the char default and never match '1'. week must fit in seven bits,
                    // because a longer string would index past the array.
                    String binaryString = Integer.toBinaryString(notice.week);
                    for (int j = 0; j < binaryString.length(); j++) {
                        weekBit[j] = binaryString.charAt(binaryString.length() - 1 - j);
                    }
                    if (weekBit[0] == '1') {
                        // The first day name is added bare and each later one is prefixed with
                        // "、", so the separators fall only between names.
                        if (sbType.length() == 0) {
                            sbType.append(getString(R.string.alarm_week_sunday));
                        } else {
                            sbType.append("、" + getString(R.string.alarm_week_sunday));
                        }
                    }
                    if (weekBit[1] == '1') {
                        if (sbType.length() == 0) {
                            sbType.append(getString(R.string.alarm_week_monday));
                        } else {
                            sbType.append("、" + getString(R.string.alarm_week_monday));
                        }
                    }
                    if (weekBit[2] == '1') {
                        if (sbType.length() == 0) {
                            sbType.append(getString(R.string.alarm_week_tuesday));
                        } else {
                            sbType.append("、" + getString(R.string.alarm_week_tuesday));
                        }
                    }
                    if (weekBit[3] == '1') {
                        if (sbType.length() == 0) {
                            sbType.append(getString(R.string.alarm_week_wednesday));
                        } else {
                            sbType.append("、" + getString(R.string.alarm_week_wednesday));
                        }
                    }
                    if (weekBit[4] == '1') {
                        if (sbType.length() == 0) {
                            sbType.append(getString(R.string.alarm_week_thursday));
                        } else {
                            sbType.append("、" + getString(R.string.alarm_week_thursday));
                        }
                    }
                    if (weekBit[5] == '1') {
                        if (sbType.length() == 0) {
                            sbType.append(getString(R.string.alarm_week_firday));
                        } else {
                            sbType.append("、" + getString(R.string.alarm_week_firday));
                        }
                    }
                    if (weekBit[6] == '1') {
                        if (sbType.length() == 0) {
                            sbType.append(getString(R.string.alarm_week_saturday));
                        } else {
                            sbType.append("、" + getString(R.string.alarm_week_saturday));
                        }
                    }
                    textViewType.setText(sbType.toString());
                    break;
            }
            // The listener is attached after setChecked above, so drawing the row's stored state
            // never sends an update to the server.
            checkBoxSwitch.setOnCheckedChangeListener(new DetachSwitchListener(checkIcon,textViewTime,textViewType,textViewSwitchState, position));
            return view;
        }
    }
    /**
     * Holds one row's views and its index into notices, so a toggle can restyle that row in place
     * and update the matching notice.
     */
    private class DetachSwitchListener implements CompoundButton.OnCheckedChangeListener {
        int position;
        ImageView checkIcon;
        TextView timeView;
        TextView typeView;
        TextView stateView;
        public DetachSwitchListener(ImageView checkIcon,TextView timeView,TextView typeView,TextView stateView, int position) {
            this.checkIcon = checkIcon;
            this.timeView=timeView;
            this.typeView=typeView;
            this.stateView=stateView;
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            // When offline, the switch is flipped back. The nested setChecked does not call this
            // listener again, because CompoundButton suppresses callbacks made from inside its own
            // callback.
            if(!SocketClient.isNetworkConnected(getApplicationContext())){
                ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
                // revert the switch when offline
                buttonView.setChecked(!isChecked) ;
                return;
            }
            if (isChecked){
                timeView.setTextColor(getResources().getColor(R.color.text1));
                typeView.setTextColor(getResources().getColor(R.color.text1));
                checkIcon.setBackgroundResource(R.drawable.detach_open);
                stateView.setText(getString(R.string.alarm_switch_on));
                stateView.setTextColor(getResources().getColor(R.color.text1));
            }
            else{
                timeView.setTextColor(getResources().getColor(R.color.text2));
                typeView.setTextColor(getResources().getColor(R.color.text2));
                checkIcon.setBackgroundResource(R.drawable.detach_close);
                stateView.setText(getString(R.string.alarm_switch_off));
                stateView.setTextColor(getResources().getColor(R.color.text2));
            }


            // Writes the new state into the in-memory notice, so rows drawn later match the switch
            // before any reload.
            QueryDetachNoticeResult.Data data=notices.get(position);
            data.isOpen = isChecked ? 1 : 0;

            UpdateDetachNoticeParams params = new UpdateDetachNoticeParams(userKey, userId, terminal.terminalid, data.beginTime, data.endTime, data.isOpen, data.week, data.detachId);
            // The request has no listener, so the reply is never checked and the row keeps the
            // toggled look whatever the server returns.
            presenter.loadDataFromServer(new SocketRequest(params, null));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_left_iv:
                finish();
                break;
            case R.id.add_alarm_ibt:
                // A new notice starts as 08:00 to 12:00, switched on, on weekdays (0x3E). The
                // setting screen receives it in the same extra as an existing notice.
                QueryDetachNoticeResult.Data addNotice = new QueryDetachNoticeResult.Data();
                addNotice.beginTime = "08:00";
                addNotice.endTime = "12:00";
                addNotice.isOpen=1;
                addNotice.week = 0x3E;
                Intent addAlarmIntent = new Intent(this, DetachNoticeSettingActivity.class);
                addAlarmIntent.putExtra("terminal", terminal);
                addAlarmIntent.putExtra("notice", addNotice);

                // Request code 1 ties this launch to the reload check in onActivityResult.
                startActivityForResult(addAlarmIntent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            // Only result code 99 from the setting screen reloads the list, so any other return
            // leaves it unchanged.
            if(requestCode==1&&resultCode==99){
                loadNotices();
            }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent alarmSettingIntent = new Intent(this, DetachNoticeSettingActivity.class);
        alarmSettingIntent.putExtra("terminal", terminal);
        // List positions run one higher than indexes in notices, so list position 1 maps to
        // notices.get(0).
        alarmSettingIntent.putExtra("notice", notices.get(position-1));
        startActivityForResult(alarmSettingIntent, 1);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Only the notice's detachId is passed to the dialog, which is enough to build the delete
        // request.
        DeleteConfirmDialog dialog=new DeleteConfirmDialog(this,  notices.get(position-1).detachId);
        dialog.show();

        return true;
    }

    /**
     * Confirmation dialog for one notice. Confirming sends the delete and, on success, reloads the
     * list through the activity's loadNotices.
     */
    private class DeleteConfirmDialog extends Dialog{
        String detachId;
        public DeleteConfirmDialog(Context context, String detachId) {
            super(context);
            this.detachId = detachId;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title feature must be requested before setContentView, or the window rejects the
            // request.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_cancelterminal);
            setupWindow();
            setupButtons();
        }

        public void setupWindow() {
            Window window = getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics metric = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metric);
            // Width is the screen width less 30dp. For example, a 1080px screen at density 3 gives
            // 1080 - 90 = 990px.
            params.width = metric.widthPixels - DensityUtil.dpToPx(getContext(), 30.0F);
            window.setAttributes(params);
            // A transparent background leaves only the layout's own shape visible around the
            // dialog content.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        public void setupButtons() {
            ((TextView)findViewById(R.id.myTerminal)).setText(getString(R.string.delete));
            ((TextView)findViewById(R.id.dialog_msg_tv)).setText(getString(R.string.confirm_delete));
            findViewById(R.id.sureBtn).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The action runs only on ACTION_UP. Returning false lets the button keep its
                    // normal touch handling, such as its pressed state.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        dismiss();
                        // On success the loading indicator stays up, because loadNotices shows it
                        // again and its own callbacks hide it. A non-zero code and a failure each
                        // hide it here.
                        showLoading();
                        DeleteDetachNoticeParams params = new DeleteDetachNoticeParams(userKey, userId, terminal.terminalid, detachId);
                        presenter.loadDataFromServer(new SocketRequest(params, new NetworkListener() {
                            @Override
                            public void onSuccess(Object o) {
                                BasicResult result=(BasicResult)o;
                                if(result.code==0){
                                    ToastUtil.show(getContext(), R.string.delete_success);
                                    loadNotices();
                                } else{
                                    hideLoading();
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                hideLoading();
                                ToastUtil.show(getContext(), R.string.app_no_connection);
                            }
                        }));

                    }
                    return false;
                }
            });
            findViewById(R.id.cancelBtn).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Cancel only closes the dialog and sends no request.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        dismiss();
                    }
                    return false;
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
            // The presenter is told to stop whenever the screen stops, after the superclass has
            // handled onStop.
            presenter.onStop();
    }
}
