/*
 * Fills a grid with square thumbnails of image files, each `size` pixels wide and high, loaded
 * through Glide. Recycled cells keep their ImageView in a holder stored as the view's tag. Every
 * bind reloads the image and replaces the click listener.
 */
package com.jalrorex.blurify.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jalrorex.blurify.R;
import com.jalrorex.blurify.util.ImageLoading;
import com.jalrorex.blurify.listener.ViewClickListener;

import java.io.File;
import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

	private Context context;
	private int size;
	private ArrayList<String> paths;
	private ViewClickListener listener;
	private LayoutInflater inflater;

	public ImageGridAdapter(Context context, ArrayList<String> paths, int size, ViewClickListener listener) {
		this.context = context;
		this.paths = paths;
		this.size = size;
		this.listener = listener;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		GridViewHolder holder;

		if (view == null) {
			// With a non-null root, inflate attaches the layout to it and returns the root, so
			// each cell is a new LinearLayout wrapping the item layout.
			view = inflater.inflate(R.layout.list_grid_img, new LinearLayout(context));
			holder = new GridViewHolder();

			holder.imageView = view.findViewById(R.id.ivImage);
			holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));

			view.setTag(holder);
		} else {
			holder = (GridViewHolder) view.getTag();
		}

		// On reuse Glide is given the same ImageView again, which replaces that view's earlier
		// request so a recycled cell does not receive an old image.
		Glide.with(context)
				.load(Uri.fromFile(new File(paths.get(position))))
				.apply(new RequestOptions()
						.placeholder(R.drawable.ic_placeholder)
						.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
						.centerCrop())
				.apply(ImageLoading.CROP)
				.into(holder.imageView);


		// Set on each bind so the captured position belongs to this row, not to the one a recycled
		// cell showed before.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onViewClick(v, position);
			}
		});

		return view;
	}

	static class GridViewHolder {
		private ImageView imageView;
	}

}
