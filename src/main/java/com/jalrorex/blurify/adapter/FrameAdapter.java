/*
 * Shows texture frame thumbnails from the app assets in a RecyclerView and tracks one selected
 * position. Each bind loads the image from the texture asset folder. It colors the row's parent
 * LinearLayout blue when the position equals selectedIndex, and transparent otherwise. A thumbnail
 * tap tells the listener first, then moves selectedIndex and refreshes only the old and new rows.
 * setSelectedIndex instead refreshes every row.
 */
package com.jalrorex.blurify.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.util.AssetListLoader;
import com.jalrorex.blurify.listener.FrameSelectListener;

import java.io.File;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {

    private Context context;
    private String[] frames;
    private FrameSelectListener listener;
    private AssetListLoader imageLoader;
    /**
     * -1 means no frame is selected, so every row binds with the transparent border.
     */
    private int selectedIndex = -1;

    public FrameAdapter(Context context, String[] fileNames, FrameSelectListener listener) {
        this.listener = listener;
        this.context = context;
        this.frames = fileNames;

        imageLoader = new AssetListLoader();
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.list_img_frames, parent, false);

        return new FrameViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        // Builds a path such as texture/<name> under the assets folder, and the bitmap is loaded
        // again on every bind, on the calling thread.
        String assetPath = "texture" + File.separator + frames[position];
        holder.thumbnail.setImageBitmap(imageLoader.loadBitmap(context, assetPath));
        // The item layout must wrap the ImageView directly in a LinearLayout, or this cast fails.
        LinearLayout vLayout = (LinearLayout) holder.thumbnail.getParent();
        if (selectedIndex != position) {
            vLayout.setBackgroundResource(R.drawable.boarder_transparent_rect);
        } else {
            vLayout.setBackgroundResource(R.drawable.boarder_blue_rect);
        }
    }

    @Override
    public int getItemCount() {
        return frames.length;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        // Rebinds every row, since the previously highlighted row is not tracked on this path.
        notifyDataSetChanged();
    }

    class FrameViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        FrameViewHolder(View itemView) {
            super(itemView);
            setupView(itemView);
        }

        private void setupView(View itemView) {
            thumbnail = itemView.findViewById(R.id.ivImageFrame);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder is no longer bound to an item, so the click is
                    // dropped.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        // The listener gets the bare file name, without the texture folder prefix.
                        listener.onFrameSelected(frames[pos], pos);
                        // refresh the previously and the newly selected items
                        FrameAdapter.this.notifyItemChanged(selectedIndex);
                        selectedIndex = pos;
                        FrameAdapter.this.notifyItemChanged(selectedIndex);
                    }
                }
            });
        }

    }


}
