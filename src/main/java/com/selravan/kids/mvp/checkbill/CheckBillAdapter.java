/*
 * Backs a list view of one terminal's bill messages. setMessages replaces the adapter's own list
 * with the caller's entries, and getView shows each entry as a month-day hour:minute timestamp
 * plus its text. A long press on an entry's text opens a CancelTerminalDialog for that row
 * position, and the dialog reports its answer to the ClearConfirmCallback passed at construction.
 */
package com.selravan.kids.mvp.checkbill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.Logger;

import com.selravan.kids.bean.TerminalBillMessage;
import com.selravan.kids.view.dialog.CancelTerminalDialog;
import com.selravan.kids.view.dialog.ClearConfirmCallback;
import com.selravan.kids.xsl.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CheckBillAdapter extends BaseAdapter {
    private Context context;
    private List<TerminalBillMessage> messages;
    private ClearConfirmCallback dialogCallback;

    public CheckBillAdapter(Context context, ClearConfirmCallback callback) {
        this.context = context;
        this.dialogCallback = callback;
        messages = new ArrayList<>();
    }

    public void setMessages(List<TerminalBillMessage> messageList) {
        Logger.getFirstInstance().log("messageList=======================" + messageList.size());
        // The entries are copied into the adapter's own list, so later additions to or removals
        // from the caller's list are not shown until setMessages runs again.
        this.messages.clear();
        this.messages.addAll(messageList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id does not follow its entry when the list is re-sorted or
        // shortened.
        return position;
    }

    @Override
    public View getView(final int position, View listItemView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the ViewHolder kept in its tag, which skips inflation and the view
        // lookups.
        if (listItemView == null) {
            holder = new ViewHolder();
            listItemView = LayoutInflater.from(context).inflate(R.layout.checkbill_listview_item, null);
            holder.lineView = (LinearLayout) listItemView.findViewById(R.id.line);
            holder.timeView = (TextView) listItemView.findViewById(R.id.time);
            holder.contentView = (TextView) listItemView.findViewById(R.id.content);
            holder.currentTimeView = (TextView) listItemView.findViewById(R.id.current_time);
            listItemView.setTag(holder);
        } else {
            holder = (ViewHolder) listItemView.getTag();
        }
        TerminalBillMessage msg = messages.get(position);
        // A new formatter is built on each call; a time of 1 March at 14:05 local time shows as
        // 03-01 14:05.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        holder.timeView.setText(format.format(new Date(msg.time)));
        holder.contentView.setText(msg.message);
        holder.contentView.setFocusable(true);
        // The listener is replaced on every bind, so a recycled row reports its current position.
        // Returning false reports the long click as not consumed.
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The false flag and the row position differ from the presenter's clear-all call,
                // which passes true and 0; the chosen position comes back through the callback.
                new CancelTerminalDialog(context, false, position, dialogCallback).show();
                return false;
            }
        });
        return listItemView;
    }

    static class ViewHolder {
        public LinearLayout lineView;
        public TextView timeView;
        public TextView contentView;
        public TextView currentTimeView;
    }

}
