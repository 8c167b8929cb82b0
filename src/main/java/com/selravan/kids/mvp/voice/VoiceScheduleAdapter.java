/*
 * Lists voice schedules in a RecyclerView, showing each schedule's content and date-time text in
 * an inflated row. The list is held by reference and replaced wholesale through setSchedules,
 * which redraws every row. The create and bind overrides hand off to typed helpers that cast the
 * holder to VoiceScheduleViewHolder.
 */
package com.selravan.kids.mvp.voice;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravan.kids.bean.VoiceSchedule;
import com.selravan.kids.xsl.R;

import java.util.List;

/**
 * 语音日程列表Adapter
 */
public class VoiceScheduleAdapter extends RecyclerView.Adapter {
	List<VoiceSchedule> schedules;
	LayoutInflater inflater;
	
	public VoiceScheduleAdapter(List<VoiceSchedule> schedules, LayoutInflater inflater) {
		this.schedules = schedules;
		this.inflater = inflater;
	}
	
	public VoiceScheduleViewHolder createScheduleViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.item_voice_schedule, null);
		return new VoiceScheduleViewHolder(itemView);
	}
	
	/**
	 * Maps a row position to its schedule's id. The position must lie within the current list, or
	 * List.get throws.
	 */
	public String getScheduleId(int position) {
		return schedules.get(position).id;
	}
	
	public void bindViewHolder(VoiceScheduleViewHolder holder, int position) {
		VoiceSchedule schedule = schedules.get(position);
		holder.contentView.setText(schedule.content);
		holder.dateTimeView.setText(schedule.datetime);
	}
	
	public void setSchedules(List<VoiceSchedule> schedules) {
		this.schedules = schedules;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		// A null list, which the constructor accepts, is shown as empty.
		return schedules == null ? 0 : schedules.size();
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((VoiceScheduleViewHolder) holder, position);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createScheduleViewHolder(parent, viewType);
	}
	
	static class VoiceScheduleViewHolder extends RecyclerView.ViewHolder {
		public TextView contentView;
		public TextView dateTimeView;
		
		public VoiceScheduleViewHolder(View itemView) {
			super(itemView);
			contentView = (TextView) itemView.findViewById(R.id.content_tv);
			dateTimeView = (TextView) itemView.findViewById(R.id.date_time_tv);
		}
	}
}
