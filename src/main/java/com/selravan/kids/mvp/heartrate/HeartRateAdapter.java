/*
 * Renders heart-rate records in a RecyclerView, coloring the type label by record type and the
 * value by range. setData swaps the list reference and redraws; until it is called, the adapter
 * reports zero items.
 */
package com.selravan.kids.mvp.heartrate;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selravan.kids.network.socket.response.HeartRateQueryResult;
import com.selravan.kids.xsl.R;

import java.util.List;

public class HeartRateAdapter extends RecyclerView.Adapter<HeartRateAdapter.HeartRateViewHolder> {
	List<HeartRateQueryResult.Result> items;
	Context context;

	class HeartRateViewHolder extends RecyclerView.ViewHolder {
		public TextView typeText;
		public TextView heartRateText;
		public TextView timeText;

		public HeartRateViewHolder(View itemView) {
			super(itemView);

			heartRateText = (TextView) itemView.findViewById(R.id.heart_rate_tv);
			timeText = (TextView) itemView.findViewById(R.id.time_tv);
			typeText = (TextView) itemView.findViewById(R.id.type_tv);
		}
	}

	public HeartRateAdapter(Context context) {
		this.context = context;
	}

	@Override
	public HeartRateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public HeartRateViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.heart_rate_item, parent, false);
		return new HeartRateViewHolder(view);
	}

	@Override
	public void onBindViewHolder(HeartRateViewHolder holder, int position) {
		bindHolder(holder, position);
	}

	public void bindHolder(HeartRateViewHolder holder, int position) {
		HeartRateQueryResult.Result item = items.get(position);
		String type = "";
		// Types "0", "1", "2" and "SOS" each get their own label and color. Any other type leaves
		// the label empty and does not set the label color in this bind.
		if ("0".equals(item.type)) {
			type = "\u5468\u671f";
			holder.typeText.setTextColor(Color.parseColor("#777777"));
		} else if ("1".equals(item.type)) {
			type = "\u4e3b\u52a8";
			holder.typeText.setTextColor(Color.parseColor("#4fd9be"));
		} else if ("2".equals(item.type)) {
			type = "\u8fdc\u7a0b";
			holder.typeText.setTextColor(Color.parseColor("#4fd9be"));
		}else if("SOS".equals(item.type)){
			type = "SOS";
			holder.typeText.setTextColor(Color.parseColor("#ff0000"));
		}
		// heartrate must be a numeric string, or parseFloat throws NumberFormatException and the
		// bind fails.
		float heartRate = Float.parseFloat(item.heartrate);
		// Three bands: below 60, above 90, and 60 to 90 inclusive. Example: "59.5" takes the first
		// color, "90" the middle one and "91" the last.
		if (heartRate < 60) {
			holder.heartRateText.setTextColor(Color.parseColor("#30ff00"));
		} else if (heartRate > 90) {
			holder.heartRateText.setTextColor(Color.parseColor("#ff0000"));
		} else {
			holder.heartRateText.setTextColor(Color.parseColor("#777777"));
		}

		holder.typeText.setText(type);
		holder.timeText.setText(item.time);
		holder.heartRateText.setText(item.heartrate);
	}

	public void setData(List<HeartRateQueryResult.Result> items) {
		// The list is kept by reference, so later changes to it are not announced to the
		// RecyclerView.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}
}
