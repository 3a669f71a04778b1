/*
 * Lets the user mask a blurred copy of the current image with a chosen shape over the sharp image,
 * tune the blur and glow, and commit the result to the ImageHolder. Once the overlay is laid out,
 * the session bitmap is scaled to fit it and blurred at radius 15, and both bitmaps plus the
 * selected Path go to ShapeMaskView. Shape picks arrive through onPathSelected, a blur change
 * re-blurs originalBitmap when the seek bar is released, and the glow value goes straight to the
 * view. The done action runs ApplyMaskTask, which stores the view's composed bitmap in the session
 * before WorkSpaceActivity opens.
 */
package com.jalrorex.blurify.design;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.adapter.PathAdapter;
import com.jalrorex.blurify.customView.ShapeMaskView;
import com.jalrorex.blurify.model.ImageHolder;
import com.jalrorex.blurify.helper.ImageFilterTask;
import com.jalrorex.blurify.helper.ShapePaths;
import com.jalrorex.blurify.listener.BitmapCallback;
import com.jalrorex.blurify.listener.PathCallback;
import com.jalrorex.blurify.util.BitmapScaler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class ShapeMaskActivity extends BaseActivity implements
        SeekBar.OnSeekBarChangeListener,
        PathCallback {

    private Context context;

    /**
     * The scaled but unblurred source. Every re-blur starts from it, so blur effects never stack
     * on top of each other.
     */
    private Bitmap originalBitmap;
    /**
     * The latest blurred copy. It is reused when only the shape changes, so picking a shape needs
     * no new blur.
     */
    private Bitmap maskedBitmap;

    private ImageHolder imageSession;

    private ShapeMaskView overlayView;
    private SeekBar glowSeekBar;

    private SeekBar blurSeekBar;

    /**
     * Width and height are filled in by the posted runnable; before layout they hold 0.
     */
    private int width;
    private int height;
    /**
     * Starts at the int default of 0, not -1, so the blur seek bar works before any shape is
     * picked; onPathSelected overwrites it.
     */
    private int selectedIndex;

    /**
     * Begins as the default shape from ShapePaths scaled to 350 by 350, whatever the view size,
     * and is replaced by each adapter pick.
     */
    private Path selectedPath;
    private TextView glowValueText;
    private LinearLayout menuContainer;

    private TextView blurValueText;
    private Button blurButton;
    private Button shapeButton;
    private Button maskToggleButton;
    private Button glowButton;

    private RecyclerView shapeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_mask);
        bindViews();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setElevation(0f);
        }

        context = this;
        imageSession = ImageHolder.getInstance();
        ArrayList<Path> paths = ShapePaths.getShapePaths();

        // Posting defers the work until after layout, so getWidth and getHeight return the
        // measured size instead of 0.
        overlayView.post(new Runnable() {
            @Override
            public void run() {
                width = overlayView.getWidth();
                height = overlayView.getHeight();

                selectedPath = ShapePaths.getScaledShape(350, 350);

                final ImageFilterTask scaleTask = new ImageFilterTask();
                // Progress is shown from the scale task's onStarted hook and is hidden only when
                // the nested blur task delivers its result.
                scaleTask.setListener(new BitmapCallback() {
                    @Override
                    public void onStarted() {
                        showProgress();
                    }

                    @Override
                    public void onBitmapReady(final Bitmap source, Object key) {
                        ImageFilterTask blurTask = new ImageFilterTask();
                        blurTask.setListener(new BitmapCallback() {
                            @Override
                            public void onStarted() {
                            }

                            @Override
                            public void onBitmapReady(Bitmap blurred, Object key) {
                                maskedBitmap = blurred;
                                overlayView.setImages(source, blurred, selectedPath);
                                hideProgress();
                            }
                        });
                        // Stored before the blur starts, so later re-blurs from the seek bar use
                        // this scaled source.
                        originalBitmap = source;

                        blurTask.applyBlur(source, 15);
                    }
                });

                // Scaled to the overlay's measured size in FIT mode, so the bitmaps match the view
                // the mask is drawn in.
                scaleTask.scaleBitmap(imageSession.getBitmap(), width, height, BitmapScaler.ScaleMode.FIT);
            }
        });

        PathAdapter adapter = new PathAdapter(context, paths, this);
        OverScrollDecoratorHelper.setUpOverScroll(shapeList, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        shapeList.setAdapter(adapter);

        blurSeekBar.setOnSeekBarChangeListener(this);
        glowSeekBar.setOnSeekBarChangeListener(this);

        // Flips between the two resource mode strings. Any mode other than dst_out switches to
        // dst_out, and the comparison is by string value, so ShapeMaskView must report exactly
        // these strings.
        maskToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (overlayView.getMode().equals(getString(R.string.dst_out))) {
                    overlayView.setMode(getString(R.string.dst_in));
                } else {
                    overlayView.setMode(getString(R.string.dst_out));
                }
            }
        });

        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three menu buttons share one pattern: if the panel is gone it slides up into
                // menuContainer, otherwise it slides back down.
                if (isViewGone(R.id.llBlur)) {
                    showViewWithAnimation(menuContainer, R.id.llBlur, slideUpAnimation);
                } else {
                    hideViewWithAnimation(R.id.llBlur, slideDownAnimation);
                }
            }
        });

        shapeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isViewGone(R.id.llSelectShape)) {
                    showViewWithAnimation(menuContainer, R.id.llSelectShape, slideUpAnimation);
                } else {
                    hideViewWithAnimation(R.id.llSelectShape, slideDownAnimation);
                }
            }
        });

        glowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isViewGone(R.id.llGlow)) {
                    showViewWithAnimation(menuContainer, R.id.llGlow, slideUpAnimation);
                } else {
                    hideViewWithAnimation(R.id.llGlow, slideDownAnimation);
                }
            }
        });
    }

    /**
     * Besides the lookups, it sets the horizontal layout manager and tints both seek bars, so it
     * must run before the adapter is attached in onCreate.
     */
    private void bindViews() {
        overlayView = findViewById(R.id.overlayFrame);
        setSupportActionBar(findViewById(R.id.toolbar));
        maskToggleButton = findViewById(R.id.btnMaskToggle);
        blurButton = findViewById(R.id.btnBlurRadius);
        shapeButton = findViewById(R.id.btnSelectShape);
        blurSeekBar = findViewById(R.id.sbBlurRadius);
        blurValueText = findViewById(R.id.tvBlurRadius);
        shapeList = findViewById(R.id.rvSelectShape);
        shapeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tintSeekBar(blurSeekBar);

        menuContainer = findViewById(R.id.llMenuContainer);

        glowSeekBar = findViewById(R.id.sbGlowRadius);
        tintSeekBar(glowSeekBar);
        glowValueText = findViewById(R.id.tvGlowRadius);
        glowButton = findViewById(R.id.btnGlow);
    }


    /**
     * Back, like the home arrow, goes to the workspace without running ApplyMaskTask, so the mask
     * is discarded.
     */
    @Override
    public void onBackPressed() {
        openWorkSpace(context);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_general, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                openWorkSpace(context);
                break;
            case R.id.action_done:
                // The task reads the composed bitmap from overlayView. Navigation happens only in
                // onComplete, after the session has been updated.
                ApplyMaskTask task = new ApplyMaskTask(imageSession, overlayView);
                task.setListener(new ApplyMaskTask.MaskListener() {
                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onComplete() {
                        hideProgress();
                        navigateTo(context, WorkSpaceActivity.class);
                    }
                });
                task.execute();
                break;
        }
        // Returns the superclass result for every item, including the two handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sbBlurRadius:
                blurValueText.setText(String.valueOf(progress));
                break;
            case R.id.sbGlowRadius:
                glowValueText.setText(String.valueOf(progress));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Applies a change only when the thumb is released, so one drag causes at most one blur.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.sbBlurRadius:
                // Before the scaled source has arrived there is nothing to blur.
                if (selectedIndex != -1 && originalBitmap != null) {
                    ImageFilterTask imageFilterTask = new ImageFilterTask();
                    imageFilterTask.setListener(new BitmapCallback() {
                        @Override
                        public void onStarted() {
                            showProgress();
                        }

                        @Override
                        public void onBitmapReady(Bitmap bitmap, Object key) {
                            maskedBitmap = bitmap;
                            overlayView.setImages(originalBitmap, bitmap, selectedPath);
                            hideProgress();
                        }
                    });

                    // Blurs from the unblurred source at the released value. Released at 25, for
                    // example, this runs applyBlur(originalBitmap, 25), and the result is drawn
                    // with the current selectedPath.
                    imageFilterTask.applyBlur(originalBitmap, seekBar.getProgress());
                }
                break;
            case R.id.sbGlowRadius:
                // Glow has a minimum of 1. Releasing at 0 resets the bar to 1, which also
                // refreshes the label through onProgressChanged, and applies a glow of 1.
                if (seekBar.getProgress() > 0) {
                    overlayView.setGlow(seekBar.getProgress());
                } else {
                    seekBar.setProgress(1);
                    overlayView.setGlow(1);
                }
                break;
        }
    }

    /**
     * Splits the commit across threads. The composed bitmap is read from the view in onPreExecute
     * on the UI thread, and doInBackground only writes it into the session and clears the editing
     * flag.
     */
    private static class ApplyMaskTask extends AsyncTask<Void, Void, Void> {

        Bitmap maskHolder;

        ImageHolder imageSession;
        WeakReference<ShapeMaskView> overlayRef;
        MaskListener listener;

        ApplyMaskTask(ImageHolder imageSession, ShapeMaskView overlayFrame) {
            this.imageSession = imageSession;
            this.overlayRef = new WeakReference<>(overlayFrame);
        }

        void setListener(MaskListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
            // Read here because view access belongs on the UI thread; doInBackground only uses the
            // captured bitmap.
            maskHolder = overlayRef.get().getBitmap();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // When no holder bitmap was captured, the session keeps its previous bitmap, but the
            // saved flag is still cleared below.
            if (overlayRef != null && maskHolder != null) {
                imageSession.setBitmap(maskHolder);
            }
            imageSession.setSaved(false);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            listener.onComplete();
        }

        interface MaskListener {
            void onStart();

            void onComplete();
        }
    }

    /**
     * Ignores a null path or index -1. Otherwise it redraws with the existing blurred bitmap and
     * does not blur again.
     */
    @Override
    public void onPathSelected(Path path, int index) {
        if (path != null && index != -1) {
            selectedIndex = index;
            selectedPath = path;
            overlayView.setImages(originalBitmap, maskedBitmap, path);
        }
    }
}
