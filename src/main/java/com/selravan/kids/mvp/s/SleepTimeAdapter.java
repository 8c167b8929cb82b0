/*
 * RecyclerView adapter that draws each sleep segment as a coloured bar whose width is proportional
 * to its minutes. setScale sets how many minutes fill totalWidth, bars are coloured by segment
 * type, and one item at a time is marked selected. Clicking a bar reports its start and end to the
 * listener and moves the selection there. setData replaces the list and resets the selection to
 * the first item.
 */
package com.selravan.kids.mvp.s;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DensityUtil;

import com.selravan.kids.bean.SleepTimeBean;
import com.selravan.kids.xsl.R;

import java.util.ArrayList;
import java.util.List;

public class SleepTimeAdapter extends RecyclerView.Adapter{
	private Context context;
	int[] widths = {100,130,50};

	private int scale =1;
	private int totalWidth;
	List<SleepTimeBean> sleepTimes;
	int selectedPosition=0;
	public SleepTimeAdapter(Activity context, int totalWidth){
		this.context=context;
		this.totalWidth =totalWidth;
		sleepTimes = new ArrayList<>();
	}

	private int toWidth(int time) {
		// Multiplies before dividing so that integer division keeps precision: totalWidth 1000,
		// scale 480 and 120 minutes give 250, whereas dividing 120 by 480 first would give 0.
		// Scale must not be zero.
		return totalWidth *time/scale;
	}

	
 
	public SleepTimeViewHolder createSleepTimeViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.sleep_item, null);
		SleepTimeViewHolder viewHolder = new SleepTimeViewHolder(view);
		return viewHolder;
	}

	/** 设置比例
	 * @param scale 条目宽度 = totalWidth * 分钟数 / scale
	 */
	public void setScale(int scale) {
		this.scale = scale;
	}


	public void bindSleepTimeViewHolder(SleepTimeViewHolder holder, final int position) {
		final SleepTimeBean bean = sleepTimes.get(position);
		// Two dp are taken off each bar, leaving a small gap between neighbouring bars.
		holder.itemTv.setWidth(toWidth(bean.sleepTimeMinute)- DensityUtil.dpToPx(context, 2));
		// Uses the same type rules as the presenter totals: S is deep sleep, Q is shallow sleep,
		// and anything else is awake time.
		if ("S".equals(bean.sleepType)) {
			holder.itemTv.setBackgroundColor(Color.parseColor("#538e3f"));
		}else if("Q".equals(bean.sleepType)){
			holder.itemTv.setBackgroundColor(Color.parseColor("#8ac777"));
		}else {
			holder.itemTv.setBackgroundColor(Color.parseColor("#a370ed"));
		}
		holder.itemTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a listener, a click does nothing and the selection does not change.
				if(listener !=null){
					listener.onSleepTimeClick(bean.startTime, bean.endTime);
					selectedPosition = position;
					// Rebinding every item clears the old selection and marks the new one.
					notifyDataSetChanged();
				}
			}
		});
		if(position==selectedPosition){
			holder.itemRl.setSelected(true);
		}else{
			holder.itemRl.setSelected(false);
		}
	}

	private SleepTimeAdapter.OnSleepTimeClickListener listener;
	public void setOnSleepTimeClickListener(SleepTimeAdapter.OnSleepTimeClickListener listener){
		this.listener=listener;
	}
	public interface OnSleepTimeClickListener{
		void onSleepTimeClick(String startTime, String endTime);
	}
	class SleepTimeViewHolder extends RecyclerView.ViewHolder{
		TextView itemTv;
		RelativeLayout itemRl;
		public SleepTimeViewHolder(View itemView) {
			super(itemView);
			itemTv = (TextView) itemView.findViewById(R.id.item_tv);
			itemRl=(RelativeLayout)itemView.findViewById(R.id.item_rl);
		}
	}

	public void setData(List<SleepTimeBean> data){
		// A null list empties the adapter just as an empty list does.
		if(data!=null) {
			this.sleepTimes.clear();
			this.sleepTimes.addAll(data);
			// The selection returns to the first item with each new data set.
			selectedPosition =0;
		}
		else{
			this.sleepTimes.clear();
			selectedPosition =0;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return sleepTimes.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindSleepTimeViewHolder((SleepTimeViewHolder)holder,position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createSleepTimeViewHolder(parent,viewType);
	}
}
