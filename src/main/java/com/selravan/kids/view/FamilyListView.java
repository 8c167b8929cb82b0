/*
 * Builds one category block of a family-member screen: an icon chosen by category, a title beside
 * it, and below them a list of members drawn by a nested adapter. The category of the whole block
 * comes from the first member, so the passed members are expected to share one category. The
 * constructor does all the work. It stores the inputs and adds the three children in a fixed
 * order, and the title and list place themselves relative to the icon's id. A long press on a row
 * hands that row's member to the activity's showMemberActions.
 */
package com.selravan.kids.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DensityUtil;
import app.util.NameColorizer;

import com.selravan.kids.activities.FamilyActivity;
import com.selravan.kids.bean.FamilyMember;
import com.selravan.kids.xsl.R;

import java.util.ArrayList;

/**
 * 账户功能之子项的布局的View
 */
public class FamilyListView extends RelativeLayout implements OnItemLongClickListener {

    /**
     * These fields are set only when the member list is non-empty. Otherwise the constructor
     * returns before storing anything.
     */
    private FamilyActivity activity;
    private ArrayList<FamilyMember> members;
    /**
     * Category code of the whole block, handled as 1 to 4 in the switches below. Any other value
     * leaves the icon and the row permission images unset and the title empty.
     */
    private int category;
    /**
     * Chooses between the two permission drawables for categories 1 to 3 in the adapter. Category
     * 4 ignores it.
     */
    private boolean showPermissionIcon;
    /**
     * When non-null, the title is rendered through NameColorizer with this text instead of being
     * shown plain.
     */
    private String highlightText;
    /** 自定义的iconImageViewId*/
    private int iconId = R.id.big_icon_iv;

    public FamilyListView(FamilyActivity activity, ArrayList<FamilyMember> members, boolean showPermissionIcon, String highlightText) {
        super(activity);
        // A null or empty list yields a layout with no children, since initLayout is never
        // reached.
        if (members == null || members.size() <= 0) {
            return;
        }
        this.activity = activity;
        this.members = members;
        // The first member decides the category. For example, a list whose first member has
        // category 2 gets the backup admin icon and title for every row.
        category = members.get(0).category;
        this.showPermissionIcon = showPermissionIcon;
        this.highlightText = highlightText;
        initLayout();
    }

    private void initLayout() {
        // Converts 16dp to pixels for the left and right padding. The bottom padding is 5dp and
        // the top padding is zero.
        int padding = DensityUtil.dpToPx(activity, 16);
        setPadding(padding, 0, padding, DensityUtil.dpToPx(activity, 5f));
        // The icon must be added first because the title and the list position themselves with
        // RIGHT_OF and BELOW rules on its id.
        addCategoryIcon();
        addTitleView();
        addMemberList();
    }

    /**
     * 添加icon
     */
    private void addCategoryIcon() {
        ImageView iconImageView = new ImageView(activity);
        // A fixed id, so that the sibling layout rules can refer to this view.
        iconImageView.setId(iconId);
        iconImageView.setScaleType(ScaleType.CENTER_CROP);
        switch (category) {
            case 1:// 管理员
                iconImageView.setImageResource(R.drawable.family_category_admin);
                break;
            case 2:// 副管理员
                iconImageView.setImageResource(R.drawable.family_category_backup_admin);
                break;
            case 3:// 家长/亲戚
                iconImageView.setImageResource(R.drawable.family_category_others);
                break;
            case 4:// 朋友
                iconImageView.setImageResource(R.drawable.family_category_friend);
                break;
        }
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int iconMargin = DensityUtil.dpToPx(activity, 5);
        iconParams.bottomMargin = iconMargin;
        iconParams.rightMargin = iconMargin;
        iconParams.leftMargin = iconMargin;
        addView(iconImageView, iconParams);
    }

    /**
     * 添加标题
     */
    private void addTitleView() {
        TextView titleText = new TextView(activity);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText.setTextSize(16);
        switch (category) {
            case 1:// 管理员
                titleText.setTextColor(getResources().getColor(R.color.text1));
                titleText.setText(R.string.admin);
                // With a highlight, the plain text just set is replaced by NameColorizer's output
                // for the same title string.
                if (highlightText != null) {
                    NameColorizer.setNameColoredText(activity, titleText, highlightText, activity.getString(R.string.admin));
                }
                break;
            case 2:// 副管理员
                titleText.setTextColor(getResources().getColor(R.color.text1));
                titleText.setText(R.string.backup_admin);
                if (highlightText != null) {
                    NameColorizer.setNameColoredText(activity, titleText, highlightText, activity.getString(R.string.backup_admin));
                }
                break;
            case 3:// 家长/亲戚
                titleText.setTextColor(getResources().getColor(R.color.text1));
                titleText.setText(R.string.others);
                if (highlightText != null) {
                    NameColorizer.setNameColoredText(activity, titleText, highlightText, activity.getString(R.string.others));
                }
                break;
            case 4:// 朋友
                titleText.setTextColor(getResources().getColor(R.color.text1));
                titleText.setText(R.string.friend);
                if (highlightText != null) {
                    NameColorizer.setNameColoredText(activity, titleText, highlightText, activity.getString(R.string.friend));
                }
                break;
        }
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Placed to the right of the icon and offset 12dp from the top.
        titleParams.addRule(RelativeLayout.RIGHT_OF, iconId);// 在icon的右方
        int iconMargin = DensityUtil.dpToPx(activity, 12);
        titleParams.topMargin = iconMargin;
        addView(titleText, titleParams);
    }

    /**
     * 添加成员列表
     */
    private void addMemberList() {
        // Measuring with an AT_MOST bound near the largest usable size makes the list measure
        // every row and take its full content height instead of scrolling within a limited height.
        ListView memebersList = new ListView(activity) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        // Sets no dividers and a transparent cache color hint, so the rows draw directly on the
        // family_item_bg background set next.
        memebersList.setDivider(null);
        memebersList.setCacheColorHint(0);
        memebersList.setBackgroundResource(R.drawable.family_item_bg);
        memebersList.setAdapter(new FamilyMemberAdapter(members, category, showPermissionIcon, activity));
        memebersList.setOnItemLongClickListener(this);
        LayoutParams memebersParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The list is placed under the icon rather than under the title, and it spans the full
        // width.
        memebersParams.addRule(RelativeLayout.BELOW, iconId);// 在icon的下方
        addView(memebersList, memebersParams);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        // pos indexes the same members list the adapter reads, so it maps straight to the pressed
        // member. Returning false reports the long press as not consumed.
        activity.showMemberActions(members.get(pos));
        return false;
    }

    /**
     * 成员列表的适配器
     */
    static class FamilyMemberAdapter extends BaseAdapter {

        private ArrayList<FamilyMember> members;
        private int category;
        private boolean showPermission;
        private Context context;
        private LayoutInflater inflater;
        private int nameSpacing;
        private int itemHeight;

        /**
         * Holds the same members list object as the outer view, so the row positions and the
         * long-press lookup agree.
         */
        public FamilyMemberAdapter(ArrayList<FamilyMember> members, int category, boolean showPermission,
                                   Context context) {
            this.members = members;
            this.category = category;
            this.showPermission = showPermission;
            this.context = context;
            inflater = LayoutInflater.from(context);
            nameSpacing = DensityUtil.dpToPx(context, 14f);
            itemHeight = DensityUtil.dpToPx(context, 24f);
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. Positions, not ids, identify the members.
            return 0;
        }

        /**
         * Reuses convertView when the list hands one back, taking its child views from the
         * ViewHolder tag instead of searching the layout again. Every field is rewritten
         * afterwards because a recycled row still shows the previous member.
         */
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflated without a parent, so the list supplies its own layout params when it
                // adds the row.
                convertView = inflater.inflate(R.layout.family_list_item2, null);
                holder = new ViewHolder();
                holder.displayNameText = (TextView) convertView.findViewById(R.id.display_name_tv);
                holder.phoneNumberText = (TextView) convertView.findViewById(R.id.phone_number_tv);
                holder.phoneNameText = (TextView) convertView.findViewById(R.id.phone_name_tv);
                holder.permissionIcon = (ImageView) convertView.findViewById(R.id.permission_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FamilyMember member = members.get(pos);
            holder.phoneNameText.setText(member.phonename);
            // Categories 1 and 2 share one pair of permission drawables and category 3 has its own
            // pair. Category 4 uses the same drawable whatever showPermission is.
            switch (category) {
                case 1:// 管理员
                    holder.permissionIcon.setImageResource(showPermission ?
                            R.drawable.family_permission_1 :
                            R.drawable.family_permission_4);
                    break;
                case 2:// 副管理员
                    holder.permissionIcon.setImageResource(showPermission ?
                            R.drawable.family_permission_1 :
                            R.drawable.family_permission_4);
                    break;
                case 3:// 家长/亲戚
                    holder.permissionIcon.setImageResource(showPermission ?
                            R.drawable.family_permission_2 :
                            R.drawable.family_permission_5);
                    break;
                case 4:// 朋友
                    holder.permissionIcon.setImageResource(R.drawable.family_permission_3);
                    break;
            }

            // An empty display name is set to "" explicitly, so a recycled row does not keep
            // another member's name. Both branches build the number line the same way: the
            // family_number label followed by the phone number.
            if (TextUtils.isEmpty(member.displayName)) {
                holder.displayNameText.setText("");
                holder.phoneNumberText.setText(context.getString(R.string.family_number) + member.phonenumber);
            } else {
                holder.displayNameText.setText(member.displayName);
                holder.phoneNumberText.setText(context.getString(R.string.family_number) + member.phonenumber);
            }
            return convertView;
        }

    }

    /**
     * Caches the four child views of one row and is stored as that row's tag.
     */
    static class ViewHolder {
        public TextView phoneNumberText;
        public TextView displayNameText;
        public TextView phoneNameText;
        public ImageView permissionIcon;
    }

}
