/*
 * Lists sticker images from one asset folder in a RecyclerView and reports taps on them. Binding
 * hands Glide a Uri built from the directory plus the file name, so loading runs asynchronously
 * and a placeholder shows meanwhile. A tap anywhere on the item passes the joined directory and
 * file path, with the position, to the listener.
 */
package com.jalrorex.blurify.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrorex.blurify.R;
import com.jalrorex.blurify.util.AssetListLoader;
import com.jalrorex.blurify.listener.StickerSelectListener;

import java.io.File;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    private String[] fileNames;
    private Context context;
    private AssetListLoader imageLoader;
    private StickerSelectListener listener;
    /**
     * Asset folder that is prefixed to every file name, both for loading and for the path sent to
     * the listener.
     */
    private String directory;

    public StickerAdapter(Context context, String directory, String[] fileNames, StickerSelectListener listener) {
        this.fileNames = fileNames;
        this.context = context;
        this.listener = listener;
        this.directory = directory;
        imageLoader = new AssetListLoader();
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.list_sticker_item, parent, false);
        return new StickerViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        // Automatic disk caching lets a rebound sticker come from Glide's cache, and centerCrop
        // fills the ImageView and trims the overflow.
        Glide.with(context)
                .load(imageLoader.getAssetUri(directory + File.separator + getFileName(position)))
                .apply(new RequestOptions().placeholder(R.drawable.ic_placeholder).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop())
                .into(holder.thumbnail);
    }


    @Override
    public int getItemCount() {
        return fileNames.length;
    }

    private String getFileName(int position) {
        return fileNames[position];
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        StickerViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.sticker_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION, which is -1, when the holder is no
                    // longer bound, so this drops such taps.
                    if (pos >= 0) {
                        listener.onStickerSelected( directory + File.separator + getFileName(pos), pos);
                    }
                }
            });
        }
    }
}
