/*
 * Shows shape paths as white icons, one per row, with a blue frame around the selected row. Every
 * bind draws the path into a new 45 dp square bitmap after VectorIcons fits it to that size. A tap
 * reports the path and its position to the callback, then moves the frame by rebinding the old and
 * new rows.
 */
package com.jalrorex.blurify.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.util.BitmapUtils;
import com.jalrorex.blurify.helper.VectorIcons;
import com.jalrorex.blurify.listener.PathCallback;

import java.util.ArrayList;

public class PathAdapter extends RecyclerView.Adapter {

	private Context context;
	private ArrayList<Path> paths;
	private PathCallback listener;

	/**
	 * Starts at 0, so the first row is framed before any tap.
	 */
	private int selectedPosition = 0;

	public PathAdapter(Context context, ArrayList<Path> paths, PathCallback listener) {
		this.context = context;
		this.paths = paths;
		this.listener = listener;
	}

	@Override
	public PathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new PathViewHolder(LayoutInflater.from(context).inflate(R.layout.list_img_frames, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindPath((PathViewHolder) holder, position);
	}

	public void bindPath(PathViewHolder holder, int position) {
		// A new bitmap is made on every bind, including when a recycled row shows a path again.
		int size = (int) BitmapUtils.dpToPx(45, context);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);

		canvas.drawPath(VectorIcons.fitPathToSize(paths.get(position), size, size), paint);

		holder.imageView.setImageBitmap(output);

		// Relies on the image's parent in list_img_frames being a LinearLayout.
		LinearLayout linearLayout = (LinearLayout) holder.imageView.getParent();

		if(selectedPosition != position) {
			linearLayout.setBackgroundResource(R.drawable.boarder_transparent_rect);
		}else {
			linearLayout.setBackgroundResource(R.drawable.boarder_blue_rect);
		}
	}

	@Override
	public int getItemCount() {
		return paths.size();
	}

	class PathViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;

		PathViewHolder(View itemView) {
			super(itemView);
			initViews(itemView);
		}

		private void initViews(View view) {
			imageView = view.findViewById(R.id.ivImageFrame);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int position = getAdapterPosition();
						// When the position is NO_POSITION (-1), paths.get throws, the catch below
						// sends null and -1 to the callback, and the frame stays where it was.
						listener.onPathSelected(paths.get(getAdapterPosition()), position);
						if (position != RecyclerView.NO_POSITION) {
							notifyItemChanged(selectedPosition);
							selectedPosition = position;
							notifyItemChanged(selectedPosition);
						}
					} catch (Exception e) {
						listener.onPathSelected(null, -1);
					}
				}
			});
		}

	}

}
