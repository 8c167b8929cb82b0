/*
 * Shows a fixed set of pet icons with localized names in a RecyclerView and reports the tapped
 * position to an optional PetSelectListener. Icons and names sit in two parallel arrays indexed by
 * adapter position, and the icon array alone sets the item count.
 */
package com.selravan.kids.mvp.f;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.kids.xsl.R;

public class PetAdapter extends RecyclerView.Adapter<PetAdapter.PetViewHolder> {
	/**
	 * Parallel to names: entry i of each array describes the same pet, so a reorder or an addition
	 * in one array needs the same change in the other. Both arrays hold nine entries.
	 */
	private int[] iconIds = {R.drawable.pet_icon_rabbit,R.drawable.pet_icon_alpaca,R.drawable.pet_cion_panda,R.drawable.pet_icon_bird,R.drawable.
			pet_icon_pony,R.drawable.pet_icon_pig,R.drawable.pet_icon_tiger,R.drawable
			.pet_icon_lion,R.drawable.pet_icon_normal};
	private String[] names;
	private Context context;

	private PetSelectListener listener;

	public PetAdapter(Context context) {
		this.context = context;
		this.names = new String[] {
				this.context.getString(R.string.pet_name_rabbit),
				this.context.getString(R.string.pet_name_alpaca),
				this.context.getString(R.string.pet_name_panda),
				this.context.getString(R.string.pet_name_bird),
				this.context.getString(R.string.pet_name_pony),
				this.context.getString(R.string.pet_name_pig),
				this.context.getString(R.string.pet_name_tiger),
				this.context.getString(R.string.pet_name_lion),
				this.context.getString(R.string.pet_name_normal)
		};
	}

	@Override public PetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public PetViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.select_pet_rv_item, parent, false);
		return new PetAdapter.PetViewHolder(view);
	}

	@Override public void onBindViewHolder(PetViewHolder holder, int position) {
		bindHolder(holder, position);
	}

	/**
	 * The position is captured when the holder is bound, and the listener receives that bound
	 * index.
	 */
	public void bindHolder(PetViewHolder holder, final int position) {
		holder.icon.setImageResource(iconIds[position]);
		holder.nameText.setText(names[position]);

		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Taps are ignored while no listener is set.
				if (null != listener) {
					listener.onPetSelected(position);
				}
			}
		});
	}

	class PetViewHolder extends RecyclerView.ViewHolder {
		private ImageView icon;
		private TextView nameText;

		public PetViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.image_view);
			nameText = (TextView) itemView.findViewById(R.id.text_tv);
		}
	}

	/**
	 * names must be at least this long, or bindHolder throws ArrayIndexOutOfBoundsException.
	 */
	@Override public int getItemCount() {
		return iconIds.length;
	}

	public void setListener(PetSelectListener listener) {
		this.listener = listener;
	}

	public interface PetSelectListener {
		void onPetSelected(int position);
	}
}
