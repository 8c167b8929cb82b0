/*
 * Feeds a RecyclerView a list of labelled buttons, one per string, and tracks a single selected
 * position. Each row gets a fixed background chosen by its position, and its selected state comes
 * from selectedPosition. setSelectedPosition refreshes only the old and the new row, so the
 * selection moves without rebinding the whole list. onCreateViewHolder and onBindViewHolder
 * forward to createHolder and bindHolder.
 */
package com.selravan.kids.mvp.question;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

/**
 * 按钮列表适配器
 */
public class QuestionAdapter extends RecyclerView.Adapter {

    /**
     * 按钮列表项视图持有者
     */
    public static class ButtonHolder extends RecyclerView.ViewHolder {
        View buttonView;
        TextView labelView;

        public ButtonHolder(View itemView) {
            super(itemView);

            this.buttonView = itemView;
            this.labelView = (TextView) buttonView.findViewById(R.id.button);
        }
    }

    private LayoutInflater inflater;
    /**
     * Defaults to 0, so the first button shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    private String[] items;

    public QuestionAdapter(Context context, String[] items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public ButtonHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but with attachToRoot false lets the row take the parent's
        // layout params while RecyclerView adds the view itself.
        View itemView = inflater.inflate(R.layout.button_list_item, parent, false);
        return new ButtonHolder(itemView);
    }

    public void setSelectedPosition(int position) {
        int temp = selectedPosition;
        selectedPosition = position;
        // Both rows are notified: the old one to clear its selected state and the new one to set
        // it. If the two positions are equal, the same row is notified twice.
        notifyItemChanged(temp);
        notifyItemChanged(position);
    }

    public void bindHolder(ButtonHolder viewHolder, int position) {
        viewHolder.labelView.setText(items[position]);

        // Only positions 0 to 7 get a background here; this method sets none for rows past 7.
        switch (position) {
            case 0:
                viewHolder.buttonView.setBackgroundResource(R.drawable.q_button_one);
                break;
            case 1:
                viewHolder.buttonView.setBackgroundResource(R.drawable.q_button_two);
                break;
            case 2:
                viewHolder.buttonView.setBackgroundResource(R.drawable.q_button_three);
                break;
            case 3:
                viewHolder.buttonView.setBackgroundResource(R.drawable.q_button_four);
                break;
            case 4:
                viewHolder.buttonView.setBackgroundResource(R.drawable.q_button_five);
                break;
            case 5:
                viewHolder.buttonView.setBackgroundResource(R.drawable.q_button_six);
                break;
            case 6:
                viewHolder.buttonView.setBackgroundResource(R.drawable.q_button_seven);
                break;
            case 7:
                viewHolder.buttonView.setBackgroundResource(R.drawable.q_button_eight);
                break;

        }

        // The selected flag is written on every bind, so a recycled view never keeps the previous
        // row's selection.
        boolean isSelected = position == selectedPosition;
        viewHolder.buttonView.setSelected(isSelected);
    }

    @Override
    public int getItemCount() {
        // A null array counts as an empty list.
        return items == null ? 0 : items.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((ButtonHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
