/*
 * Lists blur effects as round previews, each made by running the named effect over one small
 * sample bitmap, with a label and a ring that marks one selected row. A tap on a preview reports
 * the row to the listener, then moves the ring by rebinding the old and new rows.
 */
package com.jalrorex.blurify.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.customView.ImgPro;
import com.jalrorex.blurify.model.EffectItem;
import com.jalrorex.blurify.util.BitmapScaler;
import com.jalrorex.blurify.listener.ItemSelectListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class EffectAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<EffectItem> items;
	private Bitmap thumbnail;

	/**
	 * Starts at 1, so the second row is ringed before any tap.
	 */
	private int selectedPosition = 1;
	private ItemSelectListener listener;

	public EffectAdapter(Context context, List<EffectItem> items, ItemSelectListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;

		// Scaled once here to 80 by 80; every bind filters this one bitmap.
		this.thumbnail = BitmapScaler.scaleBitmap(
				BitmapFactory.decodeResource(context.getResources(), R.drawable.img), 80, 80,
				BitmapScaler.ScaleMode.FIT);
	}

	@Override
	public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new EffectViewHolder(LayoutInflater.from(context).inflate(R.layout.list_blur, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindEffect((EffectViewHolder) holder, position);
	}

	public void bindEffect(EffectViewHolder holder, int position) {
		EffectItem item = items.get(position);
		// Effects are recomputed on every bind; a name outside these five leaves the image view
		// showing whatever it held before.
		switch (item.getName()) {
			case "None":
				holder.thumbnail.setImageBitmap(thumbnail);
				break;
			case "Blur":
				holder.thumbnail.setImageBitmap(ImgPro.blurBitmap(thumbnail,10));
				break;
			case "Motion":
				holder.thumbnail.setImageBitmap(ImgPro.createMotionBlur(thumbnail, 25, 45));
				break;
			case "Radial":
				holder.thumbnail.setImageBitmap(ImgPro.createRadialBlur(thumbnail, 80));
				break;
			case "Fragment":
				holder.thumbnail.setImageBitmap(ImgPro.createOffsetBlur(thumbnail));
				break;
		}

		holder.label.setText(item.getName());

		// Relies on the preview's parent in list_blur being a RelativeLayout; any other parent
		// makes this cast throw.
		RelativeLayout relativeLayout = (RelativeLayout) holder.thumbnail.getParent();
		if(selectedPosition != position) {
			relativeLayout.setBackgroundResource(R.drawable.boarder_white_circle);
		}else {
			relativeLayout.setBackgroundResource(R.drawable.boarder_blue_circle);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	class EffectViewHolder extends RecyclerView.ViewHolder {
		CircleImageView thumbnail;
		TextView label;

		EffectViewHolder(View itemView) {
			super(itemView);
			initViews(itemView);
		}

		private void initViews(View view) {
			thumbnail = view.findViewById(R.id.ivImage);
			label = view.findViewById(R.id.tvText);

			thumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click during a layout change has no position and is ignored.
					int position = getAdapterPosition();
					if (position == RecyclerView.NO_POSITION)
						return;
					// The listener hears of the tap before the ring moves.
					listener.onItemSelected(v, position, items.get(position).getName());

					if (getAdapterPosition() != RecyclerView.NO_POSITION) {
						// Rebinding the old row first removes its blue ring, then the new row
						// picks the ring up from the updated selectedPosition.
						notifyItemChanged(selectedPosition);
						selectedPosition = getAdapterPosition();
						notifyItemChanged(selectedPosition);
					}
				}
			});
		}

	}

}
