/*
 * Shows every FamilyMember from a list of lists as one flat, scrollable list. A tap on an entry
 * closes the dialog and passes that member to an optional MemberSelectListener. The constructor
 * flattens the groups in order. The same ArrayList is then given to the adapter, so adapter
 * positions and click positions index the same elements. A dismiss control closes the dialog
 * without choosing anyone.
 */
package com.selravan.kids.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.util.DensityUtil;
import com.selravan.kids.bean.FamilyMember;
import com.selravan.kids.xsl.R;

import java.util.ArrayList;

public class FamilyMemberListDialog extends Dialog{
    ArrayList<FamilyMember> members = new ArrayList<FamilyMember>();
    private MemberSelectListener listener;

    public FamilyMemberListDialog(Context context, ArrayList<ArrayList<FamilyMember>> allMembers,
                                  MemberSelectListener listener) {
        super(context);
        this.listener = listener;
        // Groups are appended in their given order, so groups [[a, b], [c]] give positions a=0,
        // b=1, c=2. An empty outer list gives an empty list view.
        for (int i = 0; i < allMembers.size(); i++) {
            members.addAll(allMembers.get(i));
        }
    }

    private void initViews() {
        ListView listView = (ListView) findViewById(R.id.dialog_listview);
        listView.setAdapter(new MemberAdapter(members, getContext()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View itemView,
                                    int position, long arg3) {
                // The member is looked up by position in the shared list rather than through the
                // adapter's getItem, which returns null.
                dismiss();
                if (listener != null) {
                    listener.onMemberSelected(members.get(position));
                }
            }
        });
        findViewById(R.id.dialog_dismiss).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
    }

    public void initWindow() {
        Window window = this.getWindow();
        // A touch outside the dialog does not close it. Only an item tap or the dismiss control
        // does.
        setCanceledOnTouchOutside(false);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams wl = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        wl.width = dm.widthPixels - DensityUtil.dpToPx(getContext(), 30.0F);
        window.setAttributes(wl);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_reai_list);
        initWindow();
        initViews();
    }

    /**
     * The class is static so it keeps no reference to the dialog. It only reads the list it was
     * given.
     */
    static class MemberAdapter extends BaseAdapter {
        private ArrayList<FamilyMember> members;
        private Context ctx;

        public MemberAdapter(ArrayList<FamilyMember> members, Context ctx) {
            this.members = members;
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null and 0 for every position. Callers must go to the member list directly,
            // as the click handler does.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // A recycled row keeps its TextView in the view's tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(ctx, R.layout.change_owner_list_item, null);
                textView = (TextView) convertView.findViewById(R.id.dialog_listview_textview);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            FamilyMember member = members.get(position);
            // Falls back to the phone number when the display name is null or empty.
            if (TextUtils.isEmpty(member.displayName)) {
                textView.setText(member.phonenumber);
            } else {
                textView.setText(member.displayName);
            }
            return convertView;
        }

    }

    /**
     * Receives the member at the tapped position.
     */
    public interface MemberSelectListener {
        public void onMemberSelected(FamilyMember member);
    }

}
