/*
 * Shows an array of city names in a RecyclerView, one inflated row per name, with a divider under
 * every row but the last. The create and bind overrides hand off to typed helpers that cast the
 * holder to CityViewHolder. Each holder registers itself as its row's click handler and forwards
 * taps to the listener given to the adapter.
 */
package com.selravan.kids.mvp.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

/**
 * 城市列表Adapter
 */
public class CityListAdapter extends RecyclerView.Adapter {
	private LayoutInflater inflater;
	private String[] items;
	CityItemClickListener listener;
	
	public CityListAdapter(LayoutInflater inflater, CityItemClickListener listener) {
		this.inflater = inflater;
		this.listener = listener;
	}
	
	public CityViewHolder createCityViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_choose_city, null);
		CityViewHolder viewHolder = new CityViewHolder(view, listener);
		return viewHolder;
	}
	
	public void bindViewHolder(CityViewHolder holder, int position) {
		holder.cityNameView.setText(items[position]);
		// Only the final row hides its divider. With three cities, position 2 gets INVISIBLE while
		// 0 and 1 get VISIBLE. Both branches set the visibility because a recycled holder keeps
		// whatever it had before.
		if (position == items.length - 1) {
			holder.dividerView.setVisibility(View.INVISIBLE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
	}
	
	public void setItems(String[] items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		// A null array, as before the first setItems call, counts as an empty list.
		return items == null ? 0 : items.length;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((CityViewHolder) holder, position);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createCityViewHolder(parent, viewType);
	}
	
	static class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView cityNameView;
		View dividerView;
		CityItemClickListener listener;
		
		public CityViewHolder(View itemView, CityItemClickListener listener) {
			super(itemView);
			this.listener = listener;
			cityNameView = (TextView) itemView.findViewById(R.id.city_name_tv);
			dividerView = itemView.findViewById(R.id.divider);
			itemView.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			if (listener != null) listener.onItemClick(v, getLayoutPosition());
		}
	}
}
