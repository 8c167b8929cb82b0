/*
 * Manages the people linked to one child's watch terminal: the guardians who watch it, its phone
 * white list and, when the terminal's shake setting is 1, its friends. refreshLists sends parallel
 * socket requests. The watcher and white-list replies are counted down in pendingRequests, and
 * once both are in, rebuildGroups turns them into up to four FamilyMember groups (owner, other
 * watchers, white list, friends), which FamilyGroupAdapter shows one group per row. Member actions
 * go through showMemberActions and the delete button, which offer edit, delete, kick or admin
 * transfer depending on whether the current user owns the terminal; each successful change calls
 * refreshLists again. terminal, terminalConfig and userTerminalInfo are read from caches in
 * onCreate and must be set before bindViews or any request runs.
 */
package com.selravan.kids.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.bean.FamilyMember;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.cache.TerminalSettingsCache;
import com.selravan.kids.cache.UserTerminalCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.BasicParams;
import com.selravan.kids.network.socket.request.ChangeTerminalOwnerParams;
import com.selravan.kids.network.socket.request.DeleteFriendParams;
import com.selravan.kids.network.socket.request.DeleteTerminalParams;
import com.selravan.kids.network.socket.request.DeleteWhiteListParams;
import com.selravan.kids.network.socket.request.KickTermimalUserParams;
import com.selravan.kids.network.socket.request.QueryFriendParams;
import com.selravan.kids.network.socket.request.QueryWatcherListParams;
import com.selravan.kids.network.socket.request.QueryWhiteListParams;
import com.selravan.kids.network.socket.request.SaveWhiteListParams;
import com.selravan.kids.network.socket.request.TerminalListParams;
import com.selravan.kids.network.socket.request.UpdateConfirmStateParams;
import com.selravan.kids.network.socket.request.UpdateFriendParams;
import com.selravan.kids.network.socket.request.UpdateUserTerminalInfo2Params;
import com.selravan.kids.network.socket.request.UpdateWhiteListParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.QueryFriendResult;
import com.selravan.kids.network.socket.response.QueryUserTerminalInfoResult;
import com.selravan.kids.network.socket.response.QueryWatcherListResult;
import com.selravan.kids.network.socket.response.QueryWhiteListResult;
import com.selravan.kids.network.socket.response.TerminalConfigResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.FamilyListView;
import com.selravan.kids.view.PullRefreshListView;
import com.selravan.kids.view.dialog.ActionListener;
import com.selravan.kids.view.dialog.FamilyMemberListDialog;
import com.selravan.kids.view.dialog.MultiButtonDialog;
import com.selravan.kids.view.dialog.PhoneInputDialog;
import com.selravan.kids.view.dialog.RelationInputDialog;
import com.selravan.kids.view.dialog.TerminalConfirmDialog;
import com.selravan.kids.view.dialog.TextConfirmListener;
import com.selravan.kids.xsl.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import app.util.ContactNameLookup;
import app.util.DensityUtil;
import app.util.DisplayUtils;
import app.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import rx.functions.Action1;

public class FamilyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept in a field so onActivityResult can put a number picked from the contacts into whichever
     * phone input dialog is open, and so the white-list edit dialog can be filled after it is
     * shown.
     */
    private PhoneInputDialog inputDialog;
    private BasePresenter presenter;
    private PullRefreshListView familyListView;
    private View deleteFamilyBtn;
    private View addFamilyBtn;
    private FamilyGroupAdapter adapter;
    // 好友列表
    private ArrayList<FamilyMember> friendList;
    // 家人列表
    private List<QueryWatcherListResult.Data> watcherList;
    // 守护列表
    private List<QueryWhiteListResult.Data> whiteList;
    // 尚未完成的家人列表、守护列表请求数
    private int pendingRequests;

    private InputMethodManager inputMethodManager;
    private String userKey;
    private String userId;
    private String userName;
    // 组别对象
    private ArrayList<ArrayList<FamilyMember>> groups = new ArrayList<>();
    /**
     * The terminal being managed. Its isowner value (1 when the current user owns it) decides
     * which actions showMemberActions and onClick allow; updateOwnership changes it locally.
     */
    private TerminallistResult.Terminal terminal;
    CheckBox guardCheckBox;
    private String currentUsername;
    /**
     * True while a pull-to-refresh or a permission-triggered reload runs. refreshLists then skips
     * the loading overlay, and rebuildGroups ends the pull animation and clears the flag.
     */
    private boolean refreshing;
    /**
     * Taken from terminalConfig.wechat == 1 in onCreate and passed to every FamilyListView row.
     */
    private boolean wechatEnabled;
    private TextView familyCountTv;
    private AppConfigCache appConfig;
    private String defaultRelation;
    private String relationSuffix;
    private TerminalSettingsCache terminalCache;
    private TerminalConfigResult.Data terminalConfig;
    /**
     * Lets onResume skip reloading terminalConfig on the first resume, because onCreate has just
     * read it from the same cache.
     */
    private boolean firstResume = true;
    View bottomLayout;
    TextView bottomTv;
    /**
     * Extra from the launching intent. When it is present, the back arrow and the back key do
     * nothing, the right title button shows a save icon and closes the screen, and onDestroy posts
     * message "21".
     */
    private String finishIntent;
    private UserTerminalCache userTerminalCache;
    private QueryUserTerminalInfoResult.Data userTerminalInfo;

    /**
     * Duplicate check for a new white-list number. It returns 0 as soon as phonenumber equals an
     * entry's number in the white list or the watcher list, and -1 otherwise, so callers can test
     * only for -1 and cannot use the result as a position. A null or empty list is skipped.
     */
    private int indexOfPhone(String phonenumber) {
        if (whiteList != null && whiteList.size() > 0) {
            int i = 0;
            for (; i < whiteList.size(); i++) {
                if (phonenumber.equals(whiteList.get(i).phone.phonenumber)) {
                    return 0;
                }
            }
        }
        if (watcherList != null && watcherList.size() > 0) {
            int i = 0;
            for (; i < watcherList.size(); i++) {
                if (phonenumber.equals(watcherList.get(i).phone.phonenumber)) {
                    return 0;
                }
            }
        }
        return -1;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestContactPermission() {
        // On API 23+ this asks for READ_CONTACTS when the screen opens. The subscriber ignores the
        // grant result, because resolveDisplayName checks the permission again each time it looks
        // up a name.
        if (Build.VERSION.SDK_INT >= 23) {
            RxPermissions.getInstance(this).request(Manifest.permission.READ_CONTACTS)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean permissionGranted) {
                        }
                    });
        }
    }


    private void updateOwnership(int ownership) {
        // Changes only the local ownership flag and broadcasts message "9" with the terminal id
        // over EventBus. The lists are not reloaded here, so callers that change ownership call
        // refreshLists themselves.
        terminal.isowner = ownership;
        EventBus.getDefault().post(new StringMessage("9", terminal.terminalid));
    }

    // 发送删除联系人请求
    private void sendDeleteRequest(BasicParams params) {
        // Shared by white-list and friend deletions, so it takes any BasicParams. A result code of
        // 0 reloads all lists, any other code shows the delete-failed toast, and a network error
        // shows the no-connection toast; the overlay is hidden in every case.
        showLoading();
        presenter.loadDataFromServer(new SocketRequest<>(params, new NetworkListener<BasicResult>() {
            @Override
            public void onSuccess(BasicResult result) {
                hideLoading();
                if (result.code == 0) {
                    refreshLists();
                } else {
                    ToastUtil.show(getApplicationContext(), R.string.delete_failed);
                }
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
            }
        }));
    }

    private void sendUpdateMember(final UpdateUserTerminalInfo2Params params) {
        // Sends a relation and phone edit for a watcher entry. If it succeeds, the lists reload; a
        // non-zero code shows the modify-failed toast.
        showLoading();
        presenter.loadDataFromServer(new SocketRequest<>(params, new NetworkListener<BasicResult>() {
            @Override
            public void onSuccess(BasicResult result) {
                hideLoading();
                if (result.code == 0) {
                    // The edit counts as the user's own entry only when the request carries a
                    // username and its careuserid ends with the current user id, the same test
                    // rebuildGroups uses for "me". Only then does the cached UserTerminalCache
                    // info get the new relation, so later reads of that cache see it.
                    if (params.username != null && params.careuserid.endsWith(currentUsername)) {
                        userTerminalInfo.relation = params.relation;
                        userTerminalCache.setTerminalInfo(userTerminalInfo);
                    }
                    refreshLists();
                } else {
                    ToastUtil.show(getApplicationContext(), R.string.modify_failed);
                }
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
            }
        }));
    }

    /**
     * 处理好友列表
     *
     * @param friendResult
     */
    private void handleFriendResult(QueryFriendResult.Result friendResult) {
        // A null or empty friend list returns at once and leaves friendList and the count labels
        // unchanged. Each friend becomes a category-4 member whose phoneid holds the friend id;
        // the delete and update friend requests later use that id.
        if(friendResult.friends != null && !friendResult.friends.isEmpty()){
            friendList = new ArrayList<>();
            for (QueryFriendResult.Friend friend : friendResult.friends) {
                FamilyMember member = new FamilyMember();
                member.category = 4;
                member.phoneid = friend.friendid;
                member.relation = friend.relation;
                member.phonename = buildRelationName(friend.relation);
                member.phonenumber = friend.phonenumber;
                member.displayName = resolveDisplayName(member.phonenumber);
                friendList.add(member);
            }

            // The label shows the friend slots left out of 10. With 3 friends, it reads "," then
            // "7", then the family_friends text.
            int friendNum = 10;
            TextView friend_count_prefix = (TextView) findViewById(R.id.friend_count_prefix);
            TextView friend_count = (TextView) findViewById(R.id.friend_count_tv);
            TextView friend_count_suffix = (TextView) findViewById(R.id.friend_count_suffix);
            friend_count_prefix.setText(",");
            friend_count.setText(String.valueOf(friendNum - friendList.size()));
            friend_count_suffix.setText(getString(R.string.family_friends));

            // The friend request is not counted in pendingRequests, so its reply may come before
            // or after the other two. If both counted replies are already in, the group is
            // appended here and friendList is cleared. Otherwise friendList stays set, and
            // rebuildGroups appends it and then clears it.
            if(pendingRequests == 0) { //家人列表和守护列表请求都已经完成
                groups.add(friendList);
                friendList = null;
                adapter.notifyDataSetChanged();
            }
        }
    }

    // 踢出用户
    private void kickTerminalUser(String phonenumber, String careuserid, String careuserkey) {
        // Removes another watcher from the terminal, identified by that watcher's careuserid and
        // careuserkey. Success posts message "11" and reloads the lists; a non-zero code shows the
        // delete-failed toast.
        showLoading();
        KickTermimalUserParams params = new KickTermimalUserParams(phonenumber, userKey,
                userId, terminal.terminalid, careuserid, careuserkey);
        presenter.loadDataFromServer(new SocketRequest<>(params, new NetworkListener<BasicResult>() {
            @Override
            public void onSuccess(BasicResult object) {
                hideLoading();
                if (object.code == 0) {
                    EventBus.getDefault().post(new StringMessage("11"));
                    refreshLists();
                } else {
                    ToastUtil.show(getApplicationContext(), R.string.delete_failed);
                }
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
            }
        }));
    }

    /*
     * 显示确认转移管理员对话框
     */
    private void showTransferDialog(final String username, String phonenumber, final String careuserid, final String careuserkey) {
        // The username parameter is the new owner's; the current user's user key and user id come
        // from a new AppConfigCache.
        String confirmMsg = "";
        // The confirmation text is the confirm_transfer_admin string followed by the new owner's
        // phone number and " ?".
        confirmMsg = getString(R.string.confirm_transfer_admin) + phonenumber + " ?";
        new TerminalConfirmDialog(FamilyActivity.this, getString(R.string.transfer_admin),
                confirmMsg, new ActionListener() {
            public void onPrimary() {
                showLoading();
                // The owner-change request carries the terminal's imei from terminalConfig and the
                // new owner's username, careuserid and careuserkey.
                AppConfigCache appCfg = new AppConfigCache();
                ChangeTerminalOwnerParams params =
                        new ChangeTerminalOwnerParams(appCfg.getUserKey(), appCfg.getUserId(),
                        terminal.terminalid, terminalConfig.imei, username, careuserid, careuserkey);
                presenter.loadDataFromServer(new SocketRequest<>(params,
                        new NetworkListener<BasicResult>() {
                            @Override
                            public void onSuccess(BasicResult object) {
                                // pendingOwnerChange is true only when the transfer was started
                                // from the owner's delete action through showTransferAdminList. In
                                // that case a successful transfer goes on to deleteTerminal, which
                                // hides the overlay when it finishes. Otherwise success sets local
                                // isowner to 0 and reloads the lists. A non-zero code only hides
                                // the overlay, with no message.
                                if (pendingOwnerChange && object.code == 0) {
                                    deleteTerminal();
                                } else {
                                    hideLoading();
                                    if (object.code == 0) {
                                        updateOwnership(0);
                                        refreshLists();
                                    }
                                }
                                // The flag is cleared after every reply, on error and when the
                                // dialog is cancelled. A later direct transfer from a watcher's
                                // menu therefore never triggers terminal deletion.
                                pendingOwnerChange = false;
                            }

                            @Override
                            public void onError(VolleyError error) {
                                hideLoading();
                                ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
                                pendingOwnerChange = false;
                            }
                        }));
            }

            public void onSecondary() {
                pendingOwnerChange = false;
            }
        }).show();
    }

    /**
     * 根据关系生成姓名的显示，比如"小明的爸爸"
     *
     * @return
     */
    private String buildRelationName(String relation) {
        // Builds the label that goes before a member's relation. An empty relation gives userName
        // followed by defaultRelation. Any other relation gives userName, then relationSuffix,
        // then the relation: for userName "Tom" and relation "dad", the result is "Tom", the de
        // string and "dad" joined.
        StringBuilder nameBuilder = new StringBuilder(userName);
        if ("".equals(relation)) {
            nameBuilder.append(defaultRelation);
        } else {
            nameBuilder.append(relationSuffix).append(relation);
        }
        return nameBuilder.toString();
    }


    private void loadTerminalList() {
        // Re-reads the account's terminal list only to sync ownership. It finds the entry with
        // this terminal's id and, when that entry's isowner differs from the local copy, applies
        // it through updateOwnership. A non-zero code, an unknown id or a network error changes
        // nothing.
        presenter.loadDataFromServer(
                new SocketRequest<>(new TerminalListParams(userKey, userId),
                        new NetworkListener<TerminallistResult>() {
                    @Override
                    public void onSuccess(TerminallistResult result) {
                        if (result.code == 0) {
                            Iterator<TerminallistResult.Terminal> iterator = result.result.iterator();
                            while (iterator.hasNext()) {
                                TerminallistResult.Terminal serverTerminal = iterator.next();
                                if (!serverTerminal.terminalid.equals(terminal.terminalid))
                                    continue;
                                if (serverTerminal.isowner != terminal.isowner)
                                    updateOwnership(serverTerminal.isowner);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                }));
    }

    // 确认状态
    private void setConfirmState(int state) {
        // Also writes the new state into TerminalSettingsCache, because onResume replaces
        // terminalConfig with the cached copy and would otherwise bring back the old switch state.
        terminalConfig.confirmstate = state;
        terminalCache.setTerminalConfig(terminalConfig);
    }

    // 确认开关的按钮
    private CompoundButton.OnCheckedChangeListener switchListener =
            new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton paramCompoundButton, final boolean isChecked) {
                    // Puts the box back to its previous state at once, so the switch only shows a
                    // new state after the server accepts the change. Only the terminal owner may
                    // change it; anyone else gets a toast.
                    guardCheckBox.setChecked(!isChecked);
                    if (terminal.isowner != 1) {
                        ToastUtil.show(getApplicationContext(),
                                getString(R.string.only_admin_can_opreate));
                        return;
                    }

                    showLoading();
                    AppConfigCache appCfg = new AppConfigCache();
                    // isChecked is the state the user asked for. It is sent as 1 for on and 0 for
                    // off.
                    UpdateConfirmStateParams params = new UpdateConfirmStateParams(appCfg.getUserKey(),
                            appCfg.getUserId(), terminal.terminalid, isChecked ? 1 : 0);
                    presenter.loadDataFromServer(new SocketRequest<>(params,
                            new NetworkListener<BasicResult>() {
                                @Override
                                public void onSuccess(BasicResult object) {
                                    hideLoading();
                                    if (object.code == 0) {
                                        // On success, the new state is taken by flipping
                                        // terminalConfig.confirmstate, not from isChecked. The
                                        // listener is detached around setChecked so the
                                        // programmatic change sends no second request, and is
                                        // attached again afterwards. State 1 shows the bottom bar
                                        // with the allow text; state 0 makes it INVISIBLE, which
                                        // keeps its space, and sets the deny text.
                                        guardCheckBox.setOnCheckedChangeListener(null);
                                        if (terminalConfig.confirmstate == 0) {
                                            guardCheckBox.setChecked(true);
                                            bottomLayout.setVisibility(View.VISIBLE);
                                            bottomTv.setText(getString(R.string.family_allow_guard));
                                            setConfirmState(1);
                                        } else {
                                            guardCheckBox.setChecked(false);
                                            bottomLayout.setVisibility(View.INVISIBLE);
                                            bottomTv.setText(getString(R.string.family_deny_guard));
                                            setConfirmState(0);
                                        }
                                        guardCheckBox.setOnCheckedChangeListener(switchListener);
                                    }
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    hideLoading();
                                    ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
                                }
                            }));
                }
            };

    private String resolveDisplayName(String phonenumber) {
        // Returns the contact name the device stores for a number. On API 23+ without
        // READ_CONTACTS, it returns "" with no lookup and requests the permission with code 1;
        // onRequestPermissionsResult then reloads the lists so names can appear. Below API 23 the
        // permission is granted at install, so the lookup runs directly.
        String str = "";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int permissionCheck = ContextCompat.checkSelfPermission(this,
					Manifest.permission.READ_CONTACTS);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_CONTACTS}, 1);
			} else {
				str = ContactNameLookup.lookupContactName(this, phonenumber);
			}
		} else {
			str = ContactNameLookup.lookupContactName(FamilyActivity.this,
					phonenumber);
		}
        return str;
    }

    private void bindViews() {
        // Wires the title, add and delete buttons and the pull-to-refresh list, and creates the
        // adapter that rebuildGroups later notifies. It reads terminalConfig, so onCreate must
        // load the config first.
        findViewById(R.id.title_bar_left_iv).setOnClickListener(this);
        addFamilyBtn = findViewById(R.id.add_family_btn);
        addFamilyBtn.setOnClickListener(this);
        deleteFamilyBtn = findViewById(R.id.delete_family_btn);
        deleteFamilyBtn.setOnClickListener(this);
        familyListView = (PullRefreshListView) findViewById(R.id.family_listview);
        familyListView.setCanRefresh(true);
        familyListView.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
            public void onLoadMore() {
            }

            // A pull reloads the member lists and re-syncs ownership. The refreshing flag makes
            // the reload skip the overlay and end the pull animation when both lists are in.
            public void onRefresh() {
                refreshing = true;
                refreshLists();
                loadTerminalList();
            }
        });
        adapter = new FamilyGroupAdapter();
        familyListView.setAdapter(adapter);
        familyCountTv = (TextView) findViewById(R.id.family_count_tv);
        guardCheckBox = (CheckBox) findViewById(R.id.sms_setting_cb);
        bottomLayout = findViewById(R.id.family_bottom_ll);
        bottomTv = (TextView) findViewById(R.id.bottom_tv);

        // The initial switch state and bottom bar come from the cached confirmstate.
        // switchListener is attached only afterwards, so setting this state sends no request.
        if (terminalConfig.confirmstate == 1) {
            guardCheckBox.setChecked(true);
            bottomLayout.setVisibility(View.VISIBLE);
            bottomTv.setText(getString(R.string.family_allow_guard));
        } else {
            guardCheckBox.setChecked(false);
            bottomLayout.setVisibility(View.INVISIBLE);
            bottomTv.setText(getString(R.string.family_deny_guard));
        }

        guardCheckBox.setOnCheckedChangeListener(switchListener);
    }

    // 刷新列表
    private void refreshLists() {
        // The overlay is skipped during a pull, because the list shows its own refresh header.
        if (!refreshing)
            showLoading();
        // Counts only the watcher and white-list requests. Each of their replies, success or
        // error, calls onRequestFinished exactly once, so the groups are rebuilt after the second
        // reply.
        pendingRequests = 2;
        // Friends are requested only when shake is 1. Their reply goes through handleFriendResult,
        // and a non-zero code or an error is ignored.
        if (terminalConfig.shake == 1) {
            presenter.loadDataFromServer(
                    new SocketRequest<>(new QueryFriendParams(userId, userKey, terminal.terminalid,
                            terminalConfig.imei), new NetworkListener<QueryFriendResult>() {
                        @Override
                        public void onSuccess(QueryFriendResult friendResult) {
                            if (friendResult.code == 0) {
                                handleFriendResult(friendResult.result);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                        }
                    }));
        }
        presenter.loadDataFromServer(
                new SocketRequest<>(new QueryWatcherListParams(userKey,
                terminal.terminalid), new NetworkListener<QueryWatcherListResult>() {
            @Override
            public void onSuccess(QueryWatcherListResult result) {
                if (result.code == 0) {
                    // Only a code-0 reply replaces watcherList. Otherwise the previous list is
                    // kept, or null before the first success, which rebuildGroups treats as no
                    // connection.
                    watcherList = result.result;
                }
                onRequestFinished();
            }

            @Override
            public void onError(VolleyError error) {
                onRequestFinished();
            }
        }));

        presenter.loadDataFromServer(
                new SocketRequest<>(new QueryWhiteListParams(userKey, terminal.terminalid),
                        new NetworkListener<QueryWhiteListResult>() {
                    @Override
                    public void onSuccess(QueryWhiteListResult whiteListResult) {
                        if (whiteListResult.code == 0) {
                            whiteList = whiteListResult.result;
                        }
                        onRequestFinished();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        onRequestFinished();
                    }
                }));
    }

    private void onRequestFinished() {
        // 当家人列表、守护列表都请求好了，生成组别对象进行显示
        pendingRequests--;
        // The overlay is hidden only after the second reply, so it covers both requests whatever
        // order they finish in.
        if (pendingRequests == 0) {
            rebuildGroups();
            hideLoading();
        }
    }

    private void rebuildGroups() {
        // The refresh-time label is the refresh_time text followed by month, day and 24-hour time
        // to the second, in the device's default locale.
        String refreshText = getString(R.string.refresh_time) + new SimpleDateFormat(
                "MM-dd HH:mm:ss").format(new Date());
        if (refreshing) {
            refreshing = false;
            familyListView.onRefreshComplete(refreshText);
        } else {
            familyListView.setRefreshTime(refreshText);
        }
        // 生成组别列表
        if (whiteList == null || watcherList == null) {
            // If either list has never loaded, a no-connection toast is shown, and the groups from
            // the previous build stay on screen untouched.
            ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
            return;
        }

        // Groups are rebuilt from scratch each time. Any friend group added earlier by
        // handleFriendResult is dropped here, and friendList is appended below only if it is still
        // pending.
        groups.clear();
        ArrayList<FamilyMember> ownerGroup = new ArrayList<>();
        ArrayList<FamilyMember> watcherGroup = new ArrayList<>();
        for (int i = 0; i < watcherList.size(); i++) {
            FamilyMember member = new FamilyMember();
            QueryWatcherListResult.Data data = watcherList.get(i);
            member.relation = data.phone.phonename;
            member.phonename = buildRelationName(member.relation);
            member.phonenumber = data.phone.phonenumber;
            member.username = data.username;
            member.careuserid = data.careuserid;
            member.careuserkey = data.careuserkey;
            // A watcher entry whose careuserid ends with the current user id is labelled with the
            // "me" string instead of a contact name.
            if (member.phonenumber != null && member.careuserid != null && currentUsername != null
                    && member.careuserid.endsWith(currentUsername)) {
                member.displayName = getString(R.string.me);
            } else {
                member.displayName = resolveDisplayName(member.phonenumber);
            }

            // isowner 1 places the watcher in the owner group as category 1, and all others become
            // category 2. showMemberActions and the delete dialog choose their actions by these
            // category numbers.
            if (data.isowner == 1) {
                member.category = 1;
                ownerGroup.add(member);
            } else {
                member.category = 2;
                watcherGroup.add(member);
            }
        }

        // Stays null when the white list is empty, and the white-list group is then left out.
        ArrayList<FamilyMember> safeGroup = null;
        if (whiteList.size() > 0) {
            safeGroup = new ArrayList<>();
            // White-list members keep their phoneid, which the delete and update white-list
            // requests use.
            for (int i = 0; i < whiteList.size(); ++i) {
                FamilyMember member = new FamilyMember();
                QueryWhiteListResult.Data data = whiteList.get(i);
                member.relation = data.phone.phonename;
                member.phonename = buildRelationName(member.relation);
                member.phonenumber = data.phone.phonenumber;
                member.phoneid = data.phoneid;
                member.displayName = resolveDisplayName(member.phonenumber);
                member.category = 3;
                safeGroup.add(member);
            }
        }

        // Free slots are shared by watchers and white-list entries. With the limit of 30 in the
        // else branch, 3 watchers and 5 white-list entries leave 30 - 3 - 5 = 22, and the count
        // text shows "22".
        int freeCount;
        if ("Maple-Maple".equals("Cedar-Birch")) {
            if (terminalConfig.whitenum == -1) {
                freeCount = 15 - watcherList.size() - whiteList.size();
            } else {
                freeCount = terminalConfig.whitenum - watcherList.size() - whiteList.size();
            }
        } else {
            freeCount = 30 - watcherList.size() - whiteList.size();
        }
        familyCountTv.setText(freeCount + "");
        // With no free slot, the add button becomes INVISIBLE, so its space stays in the layout.
        // The delete button is shown once any list has loaded.
        if (freeCount <= 0) {
            addFamilyBtn.setVisibility(View.INVISIBLE);
        } else
            addFamilyBtn.setVisibility(View.VISIBLE);
        deleteFamilyBtn.setVisibility(View.VISIBLE);

        // Groups are added in a fixed order (owner, watchers, white list, friends) and empty ones
        // are skipped. A position in groups therefore does not map to a fixed category; each
        // member's category field does.
        if (ownerGroup.size() > 0)
            groups.add(ownerGroup);
        if (watcherGroup.size() > 0)
            groups.add(watcherGroup);
        if (safeGroup != null && safeGroup.size() > 0)
            groups.add(safeGroup);
        // A friend reply that came before both counted replies is appended here and then cleared,
        // so it is not added twice.
        if(friendList != null && friendList.size() > 0) {
            groups.add(friendList);
            friendList = null;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows one row per group. getView builds a new FamilyListView on every call instead of
     * reusing convertView, passing the group's members, the WeChat flag and the child's name.
     */
    class FamilyGroupAdapter extends BaseAdapter {
        public int getCount() {
            return groups.size();
        }

        public Object getItem(int position) {
            return groups.get(position);
        }

        public long getItemId(int position) {
            return 0L;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            FamilyListView familyListView = new FamilyListView(FamilyActivity.this, groups.get(position), wechatEnabled, userTerminalInfo.name);
            return familyListView;
        }
    }

    private void confirmDeleteWatch() {
        // Asks to remove the child's watch from this account. On confirm, the overlay is shown
        // before deleteTerminal, which hides it when its reply arrives.
        new TerminalConfirmDialog(FamilyActivity.this, getString(R.string.delete_watch),
                getString(R.string.confirm_delete_watch) + userName + "?", new ActionListener() {
            public void onPrimary() {
                showLoading();
                deleteTerminal();
                MobclickAgent.onEvent(FamilyActivity.this, "FamilyAct_cacel_watch");
            }

            @Override
            public void onSecondary() {
            }
        }).show();
    }

    private void deleteTerminal() {
        // Callers show the loading overlay first, and both replies hide it. Code 0 posts message
        // "1" and closes the activity; a non-zero code only hides the overlay.
        presenter.loadDataFromServer(
                new SocketRequest<>(new DeleteTerminalParams(userKey, userId,
                        terminal.terminalid), new NetworkListener<BasicResult>() {
                    @Override
                    public void onSuccess(BasicResult result) {
                        hideLoading();
                        if (result.code == 0) {
                            EventBus.getDefault().post(new StringMessage("1"));
                            finish();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        hideLoading();
                        ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
                    }
                }));
    }

    /**
     * Position of the owner in watcherList, set by buildOtherWatcherNames. It maps a choice in the
     * transfer list, which leaves the owner out, back to the matching watcherList entry.
     */
    private int ownerIndex;
    /**
     * Set when an admin transfer is started from the owner's delete action, so that the transfer
     * callback deletes the terminal afterwards. It is cleared after every transfer reply and on
     * cancel.
     */
    private boolean pendingOwnerChange;

    // 显示可以转移管理员的用户
    private void showTransferAdminList() {
        // Must run before any click is handled, because building the name list also sets
        // ownerIndex.
        final List<String> dataList = buildOtherWatcherNames();
        final Dialog dialog = new Dialog(this, R.style.list_dialog);
        View outerView = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);

        dialog.setContentView(outerView);
        // 调整dialog背景大小
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog is as wide as the screen minus 30dp, and the window background is transparent
        // so only the dialog_list layout shows.
        int width = DisplayUtils.getScreenWidth(this) - DensityUtil.dpToPx(this, 30.0F);
        lp.width = width;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ListView listView = (ListView) outerView.findViewById(R.id.dialog_listview);
        listView.setAdapter(new OwnerListAdapter(dataList, this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: a watcherList of [A, Owner, C] gives the list [A, C] and ownerIndex 1.
                // Tapping C at position 1 moves it to 2, which is C in watcherList; tapping A at
                // position 0 stays 0.
                dialog.dismiss();
                // 列表中不含管理员，需跳过其在家人列表中的位置
                if (position >= ownerIndex)
                    position++;
                // Marks this transfer as a step toward removing the watch, so that a successful
                // transfer is followed by deleteTerminal.
                pendingOwnerChange = true;
                showTransferDialog(watcherList.get(position).username,
                        watcherList.get(position).phone.phonenumber,
                        watcherList.get(position).careuserid,
                        watcherList.get(position).careuserkey);
            }
        });

        outerView.findViewById(R.id.dialog_dismiss).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ((TextView) outerView.findViewById(R.id.dialog_title)).setText(getString(R.string.transfer_admin));
        dialog.show();
    }

    // 生成家人列表
    private List<String> buildOtherWatcherNames() {
        // Builds a label for every watcher except the owner, in watcherList order, so list
        // positions line up with watcherList once the owner's index is skipped. Each label is the
        // contact name, or the bare number when the lookup returns "".
        List<String> list = new ArrayList<>();
        for (int i = 0; i < watcherList.size(); ++i) {
            QueryWatcherListResult.Data data = watcherList.get(i);
            if (data.isowner != 1) {
                String displayName = resolveDisplayName(data.phone.phonenumber);
                list.add("".equals(displayName) ? data.phone.phonenumber : displayName);
                continue;
            }
            ownerIndex = i;
        }
        return list;
    }

    /**
     * Opens the action menu for one member, titled with its contact name or, when that is empty,
     * its phone number. Owners get a menu that depends on the member's category. Other users get
     * edit and delete, which act only on their own watcher entry and show a toast otherwise.
     */
    public void showMemberActions(FamilyMember member) {
        String name = "";

        if(TextUtils.isEmpty(member.displayName)) {
            name = member.phonenumber;
        } else {
            name = member.displayName;
        }

        if (terminal.isowner == 1){
            // The categories come from rebuildGroups and handleFriendResult: 1 is the owner, 2
            // another watcher, 3 a white-list entry, 4 a friend.
            switch (member.category) {
                case 1:
                    final String name1 = name;
                    MultiButtonDialog.ButtonListener listener = new MultiButtonDialog.ButtonListener() {

                        @Override
                        public void onThirdButton() {
                        }

                        @Override
                        public void onSecondButton() {
                            // Deleting the owner's own row needs care. With other watchers, the
                            // admin role must first go to one of them, and the terminal is then
                            // deleted. As the only watcher, the owner goes straight to confirming
                            // removal of the watch.
                            if (watcherList.size() > 1) {
                                showTransferAdminList();
                            } else {
                                confirmDeleteWatch();
                            }
                        }

                        @Override
                        public void onFirstButton() {
                            // Edits the owner's own relation and phone. The request is keyed by
                            // the member's careuserid and careuserkey, and on success
                            // sendUpdateMember may also update the cached relation.
                            RelationInputDialog dialog =
                                    new RelationInputDialog(FamilyActivity.this, name1,
                                            userName, new TextConfirmListener() {

                                        @Override
                                        public void onConfirm(String relation, String phone) {
                                            UpdateUserTerminalInfo2Params params =
                                                    new UpdateUserTerminalInfo2Params(
                                                            userKey, terminal.terminalid,
                                                            member.phonenumber, relation, phone,
                                                            member.careuserid, member.careuserkey);
                                            sendUpdateMember(params);
                                        }
                                    }, member.relation, member.phonenumber);
                            dialog.show();
                            MobclickAgent.onEvent(FamilyActivity.this, "FamilyAct_update");
                        }
                    };
                    MultiButtonDialog moreDialog =
                            new MultiButtonDialog(FamilyActivity.this, name, listener, 2);
                    moreDialog.setButtonTexts(getResources().getString(R.string.edit),
                            getResources().getString(R.string.delete), null);
                    moreDialog.show();
                    break;

                case 2:
                    final String name2 = name;
                    MultiButtonDialog.ButtonListener listener2 = new MultiButtonDialog.ButtonListener() {

                        @Override
                        public void onThirdButton() {
                            // The third button is labelled delete. For another watcher it kicks
                            // that user from the terminal instead of deleting a record.
                            kickTerminalUser(member.phonenumber, member.careuserid,
                                    member.careuserkey);
                        }

                        @Override
                        public void onSecondButton() {
                            RelationInputDialog dialog2 =
                                    new RelationInputDialog(FamilyActivity.this, name2,
                                            userName, new TextConfirmListener() {

                                        @Override
                                        public void onConfirm(String relation, String phone) {
                                            UpdateUserTerminalInfo2Params params =
                                                    new UpdateUserTerminalInfo2Params(userKey,
                                                            terminal.terminalid, member.phonenumber,
                                                            relation, phone, member.careuserid,
                                                            member.careuserkey);
                                            sendUpdateMember(params);
                                        }
                                    }, member.relation, member.phonenumber);
                            dialog2.show();
                        }

                        @Override
                        public void onFirstButton() {
                            // A direct transfer from a watcher's menu clears the flag. A
                            // successful transfer then only drops local ownership and reloads,
                            // without deleting the terminal.
                            pendingOwnerChange = false;
                            showTransferDialog(member.username, member.phonenumber,
                                    member.careuserid, member.careuserkey);
                        }
                    };
                    MultiButtonDialog dialog2 =
                            new MultiButtonDialog(FamilyActivity.this, name, listener2, 3);
                    dialog2.setButtonTexts(getResources().getString(R.string.transfer_admin),
                            getResources().getString(R.string.edit), getResources().getString(
                                    R.string.delete));
                    dialog2.show();
                    break;
                case 3:
                    final String name3 = name;
                    MultiButtonDialog.ButtonListener listener3 = new MultiButtonDialog.ButtonListener() {
                        @Override
                        public void onThirdButton() {
                        }

                        @Override
                        public void onSecondButton() {
                            // White-list entries are deleted by their phoneid.
                            DeleteWhiteListParams params =
                                    new DeleteWhiteListParams(userKey, userId, terminal.terminalid,
                                            member.phoneid);
                            sendDeleteRequest(params);
                        }

                        @Override
                        public void onFirstButton() {
                            // Edits a white-list entry in a PhoneInputDialog. The dialog is filled
                            // with the entry's current relation and number once shown, and the
                            // update is sent through sendModifyRequest.
                            inputDialog = new PhoneInputDialog(FamilyActivity.this,
                                    new PhoneInputDialog.InputCallback() {

                                public void onInputSubmitted(String name, String id,
                                        String phonenumber) {
                                    // The number and name go into the update, keyed by the
                                    // entry's phoneid. id is always null.
                                    UpdateWhiteListParams params = new UpdateWhiteListParams(
                                            userKey, userId, terminal.terminalid, phonenumber, name,
                                            member.phoneid);
                                    sendModifyRequest(params);
                                }
                            }, inputMethodManager, userName, name3, true);
                            inputDialog.show();
                            inputDialog.fillInput(member.relation, member.phonenumber);
                        }
                    };
                    MultiButtonDialog safeDialog =
                            new MultiButtonDialog(FamilyActivity.this, name, listener3, 2);
                    safeDialog.setButtonTexts(getResources().getString(R.string.edit),
                            getResources().getString(R.string.delete), null);
                    safeDialog.show();
                    break;
                case 4:
                    final String name4 = name;
                    MultiButtonDialog.ButtonListener listener4 = new MultiButtonDialog.ButtonListener() {
                        @Override
                        public void onThirdButton() {
                        }

                        @Override
                        public void onSecondButton() {
                            // When terminalConfig is null, the literal "imei" is sent in place of
                            // the terminal's imei; the same holds for the friend update below.
                            DeleteFriendParams params = new DeleteFriendParams(
                                    userId, userKey, terminal.terminalid,
                                    terminalConfig == null ? "imei" : terminalConfig.imei,
                                    member.phoneid);
                            sendDeleteRequest(params);
                        }

                        @Override
                        public void onFirstButton() {
                            RelationInputDialog dialog =
                                    new RelationInputDialog(FamilyActivity.this, name4,
                                            userName, new TextConfirmListener() {

                                        @Override
                                        public void onConfirm(String name, String relation) {
                                            // A friend update sends the first value from the
                                            // dialog as the name, keyed by the friend id stored in
                                            // phoneid.
                                            UpdateFriendParams params =
                                                    new UpdateFriendParams(userId, userKey, terminal.terminalid,
                                                            terminalConfig == null ? "imei" : terminalConfig.imei, member.phoneid, name);
                                            sendModifyRequest(params);
                                        }
                                    }, member.relation, member.phonenumber);
                            dialog.show();
                        }
                    };
                    MultiButtonDialog friendDialog =
                            new MultiButtonDialog(FamilyActivity.this, name, listener4, 2);
                    friendDialog.setButtonTexts(getResources().getString(R.string.edit),
                            getResources().getString(R.string.delete), null);
                    friendDialog.show();
                    break;
                default:
                    break;
            }
        } else {
            // Non-owner menu: both actions check whether the entry is the current user's own, by
            // the careuserid suffix, before doing anything.
            final String name4 = name;
            MultiButtonDialog.ButtonListener listener4 = new MultiButtonDialog.ButtonListener() {

                @Override
                public void onThirdButton() {
                }

                @Override
                public void onSecondButton() {
                    // Deleting one's own entry means removing the watch from this account, through
                    // confirmDeleteWatch. For any other entry, the only_admin_can_delete toast is
                    // shown.
                    if (member.phonenumber != null && member.careuserid != null && member.careuserid.endsWith(currentUsername)) {
                        confirmDeleteWatch();
                    } else {
                        ToastUtil.show(getApplicationContext(), R.string.only_admin_can_delete);
                    }
                }

                @Override
                public void onFirstButton() {
                    // Only the user's own watcher entry can be edited. The rest, including
                    // white-list and friend entries that have no username, show the
                    // only_admin_can_edit toast.
                    if (member.username != null && member.careuserid.endsWith(currentUsername)) {
                        RelationInputDialog dialog =
                                new RelationInputDialog(FamilyActivity.this, name4,
                                        userName, new TextConfirmListener() {

                                    @Override
                                    public void onConfirm(String relation, String phone) {
                                        UpdateUserTerminalInfo2Params params =
                                                new UpdateUserTerminalInfo2Params(userKey,
                                                        terminal.terminalid, member.phonenumber,
                                                        relation, phone, member.careuserid,
                                                        member.careuserkey);
                                        sendUpdateMember(params);
                                    }
                                }, member.relation, member.phonenumber);
                        dialog.show();
                    } else {
                        ToastUtil.show(getApplicationContext(), R.string.only_admin_can_edit);
                    }
                }
            };
            MultiButtonDialog moreDialog =
                    new MultiButtonDialog(FamilyActivity.this, name, listener4, 2);
            moreDialog.setButtonTexts(getResources().getString(R.string.edit),
                    getResources().getString(R.string.delete), null);
            moreDialog.show();
        }

    }

    /**
     * Rows for the admin-transfer list. Each row recycles convertView and keeps its TextView in
     * the view's tag, so a recycled row skips findViewById.
     */
    static class OwnerListAdapter extends BaseAdapter {

        private List<String> items;
        private Context context;

        public OwnerListAdapter(List<String> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            TextView textView;
            if (view == null) {
                view = View.inflate(context, R.layout.change_owner_list_item, null);
                textView = (TextView) view.findViewById(R.id.dialog_listview_textview);
                view.setTag(textView);
            } else {
                textView = (TextView) view.getTag();
            }
            textView.setText(items.get(position));
            return view;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_family_btn:
                // New members need the guard switch on, which is confirmstate 1. With it off, the
                // owner is told to turn it on and other users are told the admin turned it off.
                if (terminalConfig.confirmstate == 0) {
                    if (terminal.isowner == 1) {
                        ToastUtil.show(getApplicationContext(), R.string.open_switch);
                    } else {
                        ToastUtil.show(getApplicationContext(),
                                R.string.admin_turn_off_switch);
                    }
                } else {
                    inputDialog = new PhoneInputDialog(this,
                            new PhoneInputDialog.InputCallback() {
                                @Override
                                public void onInputSubmitted(String name, String id,
                                        final String phonenumber) {
                                    // indexOfPhone returns -1 only when the number is in neither
                                    // the white list nor the watcher list. A duplicate therefore
                                    // gets the phonenumber_exists toast and no request is sent.
                                    if (indexOfPhone(phonenumber) == -1) {
                                        showLoading();
                                        SaveWhiteListParams params = new SaveWhiteListParams(userKey,
                                                userId, terminal.terminalid, phonenumber, name);
                                        presenter.loadDataFromServer(new SocketRequest<>(params,
                                                new NetworkListener<BasicResult>() {
                                                    @Override
                                                    public void onSuccess(BasicResult result) {
                                                        hideLoading();
                                                        if (result.code == 0) {
                                                            // After a successful add, message "11" is posted, as
                                                            // after a kick, and the lists are reloaded.
                                                            EventBus.getDefault().post(new StringMessage("11"));
                                                            refreshLists();
                                                            MobclickAgent.onEvent(FamilyActivity.this, "FamilyAct_add");
                                                        } else {
                                                            ToastUtil.show(
                                                                    FamilyActivity.this.getApplicationContext(),
                                                                    R.string.add_failed);
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(VolleyError error) {
                                                        hideLoading();
                                                        ToastUtil.show(
                                                                FamilyActivity.this.getApplicationContext(),
                                                                R.string.app_no_connection);
                                                    }
                                                }));

                                    } else {
                                        ToastUtil.show(getApplicationContext(),
                                                R.string.phonenumber_exists);
                                    }
                                }
                            }, inputMethodManager, userName, getString(R.string.add_member));
                    inputDialog.show();
                }
                break;
            case R.id.delete_family_btn:
                // An owner picks a member from all current groups. The member's category then
                // picks the removal path: the admin handover for category 1, a kick for 2, and a
                // white-list or friend delete for 3 and 4. A non-owner can only remove the watch
                // from their own account.
                if (terminal.isowner == 1) {
                    MobclickAgent.onEvent(this, "FamilyAct_delete");

                    new FamilyMemberListDialog(FamilyActivity.this,
                            groups, new FamilyMemberListDialog.MemberSelectListener() {

                        @Override
                        public void onMemberSelected(FamilyMember familyMember) {
                            switch (familyMember.category) {
                                case 1:
                                    if (watcherList.size() > 1) {
                                        showTransferAdminList();
                                    } else {
                                        confirmDeleteWatch();
                                    }
                                    break;
                                case 2:
                                    kickTerminalUser(familyMember.phonenumber, familyMember.careuserid,
                                            familyMember.careuserkey);
                                    break;
                                case 3:
                                    DeleteWhiteListParams dwhParams = new DeleteWhiteListParams(
                                            userKey, userId, terminal.terminalid,
                                            familyMember.phoneid);
                                    sendDeleteRequest(dwhParams);
                                    break;
                                case 4:
                                    DeleteFriendParams dfParams = new DeleteFriendParams(
                                            userId, userKey, terminal.terminalid,
                                            terminalConfig == null ? "imei" : terminalConfig.imei,
                                            familyMember.phoneid);
                                    sendDeleteRequest(dfParams);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).show();
                } else {
                    confirmDeleteWatch();
                }
                break;
            case R.id.title_bar_left_iv:
                // When finishIntent is set, the left button does nothing. The right button, which
                // onCreate wires only in that case, closes the screen instead.
                if(finishIntent == null) {
                    finish();
                    MobclickAgent.onEvent(this, "FamilyAct_back_left");
                }
                break;
            case R.id.title_bar_right_iv:
                MobclickAgent.onEvent(this, "FamilyAct_back_right");
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1 comes from resolveDisplayName.
            case 1:
                // 获得通讯录权限后重新加载，以显示联系人名称
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The reload runs as a refresh, with no overlay, so names looked up now that
                    // the permission is granted replace the empty ones.
                    refreshing = true;
                    refreshLists();
                    loadTerminalList();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request 100 returns a contact URI. Its id selects that contact's phone rows, and the
            // first number, with spaces removed (for example "12 34 56" becomes "123456"), goes
            // into the open input dialog. No row gives a toast made of the app name and the
            // permission_error text.
            if(requestCode == 100) { //选择通讯录的号码
                Uri uri = data.getData();
                Cursor cursor = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[] {
                                ContactsContract.CommonDataKinds.Phone.NUMBER
                        },
                        "contact_id" + "=" + ContentUris.parseId(uri), null, null);
                if (cursor != null) {
                    String num = null;
                    if(cursor.moveToFirst()) {
                        num =  cursor.getString(0).replaceAll(" ","");
                    }
                    cursor.close();
                    if (num == null) {
                        String str = FamilyActivity.this.getResources().getString(R.string.app_name);
                        ToastUtil.show(getApplicationContext(),
                                str + FamilyActivity.this.getString(R.string.permission_error));
                    } else if(inputDialog.isShowing()) {
                        inputDialog.fillInput(null, num);
                    }

                }

            } else if(requestCode == 99) {
                // Request 99 returns an "operation" extra. "refresh" sets local ownership to 0 and
                // reloads the lists; "finish" posts message "1" and closes, the same as after
                // deleting the terminal. Any other value does nothing.
                String operation = data.getStringExtra("operation");
                if ("refresh".equals(operation)) {
                    updateOwnership(0);
                    refreshLists();
                } else if ("finish".equals(operation)) {
                    EventBus.getDefault().post(new StringMessage("1"));
                    finish();
                }
            }
        }
    }

    /**
     * Works like sendDeleteRequest but shows modify_failed on a non-zero code. It is used for
     * white-list and friend edits.
     */
    private void sendModifyRequest(BasicParams params) {
        showLoading();
        presenter.loadDataFromServer(new SocketRequest<>(params, new NetworkListener<BasicResult>() {

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                ToastUtil.show(getApplicationContext(), R.string.app_no_connection);
            }

            @Override
            public void onSuccess(BasicResult basicResult) {
                hideLoading();
                if (basicResult.code == 0) {
                    refreshLists();
                } else {
                    ToastUtil.show(getApplicationContext(), R.string.modify_failed);
                }
            }
        }));
    }

    public void onBackPressed() {
        // With finishIntent set, the back key is ignored, and the right title button is the only
        // way out.
        if(finishIntent == null) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family);

        requestContactPermission();

        // userKey and userId are read once here and sent with most requests. The transfer and
        // switch requests instead read them from a new AppConfigCache.
        appConfig = new AppConfigCache();
        userKey = appConfig.getUserKey();
        userId = appConfig.getUserId();
        // userId and currentUsername hold the same user id. currentUsername is used to
        // recognize the user's own entries by the end of their careuserid.
        currentUsername = appConfig.getUserId();

        // Every later step reads ids from terminal, so it must be set before the caches are built.
        terminal = getCurrentTerminal();
        //获取该孩子的详细信息
        terminalCache = new TerminalSettingsCache(terminal.terminalid);
        // The settings cache is keyed by terminalid and the user-terminal cache by userterminalid.
        // terminalConfig and userTerminalInfo must both load, because bindViews, buildRelationName
        // and the adapter read them.
        terminalConfig = terminalCache.getTerminalConfig();
        //获取该孩子的终端信息
        userTerminalCache = new UserTerminalCache(terminal.userterminalid);
        userTerminalInfo = userTerminalCache.getTerminalInfo();
        // userName is the child's name. It starts every relation label and the delete-watch
        // prompt.
        userName = userTerminalInfo.name;

        defaultRelation = getString(R.string.default_relation);
        String countryCode = appConfig.getCountryCode();
        if (countryCode == null) {
        }
        relationSuffix = getString(R.string.de);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        wechatEnabled = terminalConfig.wechat == 1;
        presenter = new BasePresenter();
        initTitleBar(userTerminalInfo, terminal.terminalid, terminal.userterminalid, getString(R.string.main_phone_book));

        // When finishIntent is present, the back icon is set to transparent, and the right title
        // button shows the theme's bg_save_btn drawable and closes the screen through onClick.
        finishIntent = getIntent().getStringExtra("finishIntent");
        if(finishIntent != null) {
            ImageView back_iv = (ImageView) findViewById(R.id.title_back_iv);
            back_iv.setImageResource(R.color.transparent);
            ImageView face_iv = (ImageView) findViewById(R.id.title_bar_right_iv);
            TypedArray a = this.obtainStyledAttributes(new int[]{R.attr.bg_save_btn});
            Drawable saveBitmap = a.getDrawable(0);
            face_iv.setImageDrawable(saveBitmap);
            face_iv.setOnClickListener(this);
        }

        // Order matters here. bindViews needs terminalConfig and creates the adapter, and
        // refreshLists needs the presenter and the list view, so the first load comes last.
        bindViews();
        refreshLists();
        loadTerminalList();
    }

    @Override
    protected void onDestroy() {
        if (finishIntent != null) {
            // Message "21" is posted only for screens opened with finishIntent.
            EventBus.getDefault().post(new StringMessage("21"));
        }
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        if (!firstResume) {
            // Later resumes reload the config from the cache, so values written there while the
            // screen was away, including by setConfirmState, are used.
            terminalConfig = terminalCache.getTerminalConfig();
        }
        firstResume = false;
    }

    protected void onStop() {
        super.onStop();
        // Stop is forwarded to the presenter that runs all of this screen's socket requests.
        presenter.onStop();
    }
}
