/*
 * Drives removal of the user's watch terminals from a terminal list screen. setTerminals stores
 * the list and, for each terminal the user owns, prefetches its watcher list into watcherLists,
 * keyed by terminal id. When a terminal is selected, an owned terminal that has other watchers
 * goes through a picker and an ownership-transfer request before deletion. Other terminals go
 * straight to a delete confirmation. Every server call goes through the shared BasePresenter as a
 * SocketRequest, and the activity's loading indicator is shown when the user confirms and is
 * hidden on failures.
 */
package com.selravan.kids.mvp.owner;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.util.ContactNameLookup;
import app.util.DensityUtil;
import app.util.DisplayUtils;
import app.util.ToastUtil;

import com.android.volley.VolleyError;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.bean.StringMessage;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.socket.request.ChangeTerminalOwnerParams;
import com.selravan.kids.network.socket.request.DeleteTerminalParams;
import com.selravan.kids.network.socket.request.QueryWatcherListParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.DeleteTerminalResult;
import com.selravan.kids.network.socket.response.QueryWatcherListResult;
import com.selravan.kids.network.socket.response.TerminallistResult;
import com.selravan.kids.view.dialog.ActionListener;
import com.selravan.kids.view.dialog.TerminalConfirmDialog;
import com.selravan.kids.xsl.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class OwnerPresenter implements OwnerView {

    BaseActivity activity;
    /**
     * Filled asynchronously by loadWatcherList and replaced by an empty map on every
     * loadAllWatchers call, so lookups miss until each response has arrived.
     */
    SimpleArrayMap<String, List<QueryWatcherListResult.Data>> watcherLists;
    BasePresenter model = new BasePresenter();
    /**
     * Set by setTerminals and iterated by loadAllWatchers, so it must be set before that call.
     */
    List<TerminallistResult.Terminal> terminals;
    /**
     * Position, within the full watcher list, of the entry with isowner == 1. showOwnerPicker sets
     * it, and the picker uses it to map shown rows back to watchers.
     */
    private int ownerIndex;

    public OwnerPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows a confirmation naming imeiry; confirming shows loading and deletes the terminal whose
     * id is imei, and the secondary action does nothing.
     */
    private void showDeleteDialog(String imeiry, final String imei) {
        TerminalConfirmDialog dialog = new TerminalConfirmDialog(activity,
                activity.getString(R.string.delete_watch),
                activity.getString(R.string.confirm_delete_watch) + imeiry + "?",
                new ActionListener() {

                    @Override
                    public void onSecondary() {

                    }

                    @Override
                    public void onPrimary() {
                        activity.showLoading();
                        deleteTerminal(imei);
                    }
                });
        dialog.show();
    }

    /**
     * On confirm, sends ChangeTerminalOwnerParams built from the cached user key and id plus these
     * arguments. Only a result code of 0 goes on to deleteTerminal, and the loading indicator
     * stays up across both requests.
     */
    private void showTransferDialog(final String delUserId, final String imei, final String imeir,
                                    final String imeiry, final String careUserId, final
                                    String careUserKey) {

        TerminalConfirmDialog dialog = new TerminalConfirmDialog(activity,
                activity.getString(R.string.transfer_admin),
                activity.getString(R.string.confirm_transfer_admin) + imeiry + " ?",
                new ActionListener() {
                    @Override
                    public void onPrimary() {
                        activity.showLoading();
                        AppConfigCache appCache = new AppConfigCache();
                        String userKey = appCache.getUserKey();
                        String userId = appCache.getUserId();
                        ChangeTerminalOwnerParams params = new ChangeTerminalOwnerParams(
                                userKey, userId, imei, imeir, delUserId, careUserId, careUserKey);
                        model.loadDataFromServer(new SocketRequest(params, new NetworkListener() {
                            // A network failure hides loading and shows the no-connection toast,
                            // while a non-zero result code only hides loading, with no message.
                            @Override
                            public void onError(VolleyError error) {
                                activity.hideLoading();
                                ToastUtil.show(activity, R.string.app_no_connection);
                            }

                            @Override
                            public void onSuccess(Object result) {
                                handleResult((BasicResult) result);
                            }

                            private void handleResult(BasicResult r) {
                                if (r.code == 0) {
                                    deleteTerminal(imei);
                                } else {
                                    activity.hideLoading();
                                }
                            }
                        }));
                    }

                    @Override
                    public void onSecondary() {

                    }
                });
        dialog.show();
    }

    /**
     * Lists every watcher except the owner, by contact name when the phone number resolves to one
     * and by the raw number otherwise.
     */
    private void showOwnerPicker(final List<QueryWatcherListResult.Data> watchersData, final String imei,
                                 final String imeir) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < watchersData.size(); i++) {
            QueryWatcherListResult.Data data = watchersData.get(i);
            if (data.isowner != 1) {
                String n = ContactNameLookup.lookupContactName(activity, data.phone
                        .phonenumber);
                names.add(TextUtils.isEmpty(n) ? data.phone
                        .phonenumber : n);
            } else {
                // find the owner
                ownerIndex = i;
            }
        }

        final Dialog listDialog = new Dialog(activity, R.style.list_dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_list, null);
        listDialog.setContentView(view);

        WindowManager.LayoutParams wl = listDialog.getWindow().getAttributes();
        // The dialog is narrower than the screen by the pixel value DensityUtil gives for 30,
        // which leaves a margin around the list.
        int w = DisplayUtils.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 30.0F);
        wl.width = w;
        listDialog.getWindow().setAttributes(wl);

        // A ColorDrawable of 0 is fully transparent, so only the inflated layout draws a
        // background.
        listDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        ListView contactList = (ListView) view.findViewById(R.id.dialog_listview);
        contactList.setAdapter(new NameListAdapter(names, activity));
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listDialog.dismiss();
                // the owner is not in the shown list, so skip over its index
                if (position >= ownerIndex) {
                    // Example: watchers [A, owner, B, C] give ownerIndex 1 and rows A, B, C; row 0
                    // stays 0 (A), row 1 becomes 2 (B), and row 2 becomes 3 (C).
                    position++;
                }
                // The picked watcher's username goes in as delUserId, and its phone number as
                // imeiry, which the confirmation message shows.
                showTransferDialog(watchersData.get(position).username, imei, imeir,
                        watchersData.get(position).phone.phonenumber,
                        watchersData.get(position).careuserid,
                        watchersData.get(position).careuserkey);
            }
        });

        // The dismiss control closes the picker without choosing anyone, and no request is sent.
        view.findViewById(R.id.dialog_dismiss).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listDialog.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.dialog_title)).setText(activity.getString(R.string
                .transfer_admin));

        listDialog.show();
    }

    /**
     * Sends DeleteTerminalParams for the terminal id with the cached user key and id. A code of 0
     * with ownerstatus 2 hides loading, shows transfer_admin_before and refetches watcher lists.
     * Any other code-0 result posts StringMessage("1") on the default EventBus without hiding
     * loading, and a non-zero code only hides loading.
     */
    private void deleteTerminal(final String imei) {
        AppConfigCache appCache = new AppConfigCache();
        String userId = appCache.getUserId();
        String userKey = appCache.getUserKey();

        model.loadDataFromServer(new SocketRequest(new DeleteTerminalParams(userKey, userId, imei),
                new NetworkListener() {
                    @Override
                    public void onError(VolleyError error) {
                        activity.hideLoading();
                        ToastUtil.show(activity, R.string.app_no_connection);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleDeleteResult((DeleteTerminalResult) result);
                    }

                    private void handleDeleteResult(DeleteTerminalResult r) {
                        if (r.code == 0) {
                            if (r.ownerstatus == 2) {
                                activity.hideLoading();
                                ToastUtil.show(activity, activity.getString(R.string
                                        .transfer_admin_before));
                                // Refetching lets the next selection of this terminal see the
                                // server's current watchers.
                                loadAllWatchers();
                            } else {
                                StringMessage successMessage = new StringMessage("1");
                                EventBus.getDefault().post(successMessage);
                            }
                        } else {
                            activity.hideLoading();
                        }
                    }
                }));
    }

    /**
     * The Observable only filters, maps to terminalid and calls loadWatcherList for each owned
     * terminal, so the lists arrive later through the request callbacks.
     */
    @Override
    public void loadAllWatchers() {
        watcherLists = new SimpleArrayMap<>();
        Observable.from(terminals)
                // select the terminals the user owns
                .filter(new Func1<TerminallistResult.Terminal, Boolean>() {

                    @Override
                    public Boolean call(TerminallistResult.Terminal terminal) {
                        return terminal.isowner == 1;
                    }
                })
                .map(new Func1<TerminallistResult.Terminal, String>() {

                    @Override
                    public String call(TerminallistResult.Terminal terminal) {
                        return terminal.terminalid;
                    }
                })
                // get all owner's watchers
                .subscribe(new Action1<String>() {

                    @Override
                    public void call(String imei) {
                        loadWatcherList(imei);
                    }
                });
    }

    @Override
    public void onTerminalSelected(final TerminallistResult.Terminal terminal, String imeiry,
                                   String imei) {
        if (terminal.isowner == 1) {
            // get owner's watcher lists
            List<QueryWatcherListResult.Data> watcherLists = this.watcherLists.get(terminal.terminalid);
            if (watcherLists != null) {
                // The list includes the owner itself, so a size above 1 means at least one other
                // watcher can take ownership; a size of 1 or 0 goes straight to deletion.
                if (watcherLists.size() > 1) {
                    // if there are watchers, user can pick one to be the owner
                    showOwnerPicker(watcherLists, terminal.terminalid,
                            imei);
                } else {
                    // confirm dialog
                    showDeleteDialog(imeiry, terminal.terminalid);
                }
            } else {
                // With nothing cached yet, the user is asked to retry and a fetch for this
                // terminal starts; the selection itself is dropped.
                ToastUtil.show(activity, activity.getString(R.string.try_again_later));
                loadWatcherList(terminal.terminalid);
            }

        } else {
            // just confirm delete
            showDeleteDialog(imeiry, terminal.terminalid);
        }
    }

    /**
     * Fetches one terminal's watchers with the cached user key. A code-0 result overwrites that
     * terminal's entry, while errors and non-zero codes leave the map unchanged without any
     * message.
     */
    @Override
    public void loadWatcherList(final String terminalId) {
        AppConfigCache appCache = new AppConfigCache();
        String userKey = appCache.getUserKey();
        model.loadDataFromServer(new SocketRequest(new QueryWatcherListParams(userKey, terminalId),
                new NetworkListener() {
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleWatcherList((QueryWatcherListResult) result);
                    }

                    private void handleWatcherList(QueryWatcherListResult r) {
                        if (r.code == 0) {
                            // Creates the map when this response arrives before loadAllWatchers
                            // has ever run.
                            if (watcherLists == null) {
                                watcherLists = new SimpleArrayMap<>();
                            }
                            watcherLists.put(terminalId, r.result);
                        }
                    }
                }));
    }

    @Override
    public void setTerminals(List<TerminallistResult.Terminal> terminals) {
        this.terminals = terminals;
        // Each new terminal list immediately refetches the watcher lists of every owned terminal.
        loadAllWatchers();
    }

    @Override
    public void onStop() {
        model.onStop();
    }

    /**
     * Rows reuse convertView and keep their TextView in the view tag, so findViewById runs only
     * when a row is first inflated.
     */
    static class NameListAdapter extends BaseAdapter {
        private List<String> names;
        private Context context;

        public NameListAdapter(List<String> names, Context context) {
            this.names = names;
            this.context = context;
        }

        @Override
        public int getCount() {
            return names.size();
        }

        @Override
        public Object getItem(int position) {
            return names.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from the position, not the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.change_owner_list_item, null);
                textView = (TextView) convertView.findViewById(R.id
                        .dialog_listview_textview);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            textView.setText(names.get(position));
            return convertView;
        }
    }
}
