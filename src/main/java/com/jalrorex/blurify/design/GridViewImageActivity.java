/*
 * Lists every image found by ImageScanner in a fixed-column grid whose cell size comes from the
 * screen width, or shows an empty message when the scan finds nothing. A cell tap comes back
 * through onViewClick, which opens FullScreenImageActivity at that index and finishes this
 * activity; that screen starts the grid again when it closes, so only one of the two is alive at a
 * time.
 */
package com.jalrorex.blurify.design;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.adapter.ImageGridAdapter;
import com.jalrorex.blurify.listener.ViewClickListener;
import com.jalrorex.blurify.util.AppConfig;
import com.jalrorex.blurify.util.BitmapUtils;
import com.jalrorex.blurify.util.ImageScanner;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 *
 * <p>
 * This class is used to show list of images from storage. It read all images from storage and
 * fill into gridview.</p>
 *
 */
public class GridViewImageActivity extends BaseActivity implements ViewClickListener {

    /**
     * Held for the adapter and for building the intent in onViewClick.
     */
    private Context context;

    /**
     * Grid view used to show list of image
     */
    private GridView gridView;

    /**
     * Shown only when the scan returns null or an empty list.
     */
    private TextView emptyMessage;

    /**
     * Custom view for header
     */
    private TextView titleText;
    private ImageButton backButton;

    private LinearLayout adContainer;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout is set before initViews so its findViewById calls find the views.
        super.setContentView(R.layout.activity_grid_image_view);
        initViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            titleText.setText(AppConfig.APP_FOLDER);
        }

        context = this;
        // read all images
        ImageScanner imageScanner = new ImageScanner();
        ArrayList<String> imagePaths = imageScanner.findImageFiles();

        // Ads are requested only with a network; otherwise the container is hidden.
        if (BitmapUtils.isConnected(this)) {
            adContainer.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().
                    addTestDevice(getString(R.string.test_device_id)).
                    build();
            adView.loadAd(adRequest);
        } else adContainer.setVisibility(View.GONE);

        // Grid sizing and the adapter are set up only when there is at least one image.
        if (imagePaths != null && imagePaths.size() > 0) {
            emptyMessage.setVisibility(View.GONE);

            Resources r = getResources();
            // AppConfig.GRID_PADDING is read as a dp value and turned into pixels, used as
            // outer padding and as the gap between cells.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    AppConfig.GRID_PADDING, r.getDisplayMetrics());
            // With SPAN_COUNT columns there are SPAN_COUNT + 1 gaps, two edges plus the inner
            // ones; for a 1080 px screen, 3 columns and 12 px padding, (1080 - 4 * 12) / 3 = 344
            // px per column.
            int columnWidth = (BitmapUtils.getScreenWidth(this) - ((AppConfig.SPAN_COUNT + 1) * padding)) / AppConfig.SPAN_COUNT;

            gridView.setNumColumns(AppConfig.SPAN_COUNT);
            gridView.setColumnWidth(columnWidth);
            // NO_STRETCH keeps columns at exactly columnWidth, the same size handed to the adapter
            // for its cells.
            gridView.setStretchMode(GridView.NO_STRETCH);
            gridView.setPadding(padding, padding, padding, padding);
            gridView.setHorizontalSpacing(padding);
            gridView.setVerticalSpacing(padding);

            // The activity goes in as the ViewClickListener, so cell taps arrive in onViewClick.
            gridView.setAdapter(new ImageGridAdapter(context, imagePaths, columnWidth, this));

        } else {
            emptyMessage.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes only; nothing else is started.
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Used to initialize all view component
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        emptyMessage = findViewById(R.id.tvMsgForError);
        titleText = findViewById(R.id.tvTitleText);
        backButton = findViewById(R.id.ibBack);
        gridView = findViewById(R.id.gridContainer);
        adContainer = findViewById(R.id.llAdView);
        adView = findViewById(R.id.adView);
    }

    /**
     * The position is an index into the scan order, and the full-screen activity scans storage
     * again and applies this index to its own list.
     */
    @Override
    public void onViewClick(View v, int position) {
        Intent intent = new Intent(context, FullScreenImageActivity.class);
        // NO_ANIMATION skips the transition, and finish removes the grid so the full-screen view
        // can rebuild it on return.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("_position", position);
        startActivity(intent);
        finish();
    }

}
