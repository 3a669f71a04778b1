/*
 * Builds the cascade editing screen. The picture held by imageHolder is cropped to a square of
 * screen-dimension size and blurred. It is then shown as a CascadeView under an OverlayImageView,
 * and three seek bars retune blur strength, frame count and spacing. Control runs through nested
 * ImageFilterTask callbacks, crop first and blur second, so the views are configured only after both
 * results arrive. originalBitmap keeps the cropped, unblurred picture that every later blur starts
 * from. The done action snapshots both views in ExportTask, merges them into imageHolder and
 * returns to the workspace.
 */
package com.jalrorex.blurify.design;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.customView.CascadeView;
import com.jalrorex.blurify.customView.OverlayImageView;
import com.jalrorex.blurify.helper.ImageFilterTask;
import com.jalrorex.blurify.listener.BitmapCallback;
import com.jalrorex.blurify.model.ImageHolder;
import com.jalrorex.blurify.util.BitmapScaler;
import com.jalrorex.blurify.util.BitmapUtils;

import java.lang.ref.WeakReference;

public class CascadeActivity extends BaseActivity {

    private CascadeView cascadeView;
    private LinearLayout container;
    /**
     * Cropped, unblurred source set by the crop callback; every blur starts from it, so blurs
     * never stack on earlier blurred output.
     */
    private Bitmap originalBitmap;
    /**
     * First blurred result (strength 25) handed to the cascade view when the screen opens.
     */
    private Bitmap cascadeBitmap;
    private SeekBar blurSeekBar;
    private SeekBar framesSeekBar;
    private SeekBar spaceSeekBar;
    private Context context;

    private TextView blurIndicator;
    private TextView framesIndicator;
    private TextView spaceIndicator;

    /**
     * Blur progress at the last release of the blur bar; the blur callback reads it back to choose
     * between the blurred result and the original.
     */
    private int blurValue;
    private OverlayImageView overlayImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cascade);

        // bind views
        bindViews();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setElevation(0.0F);
        }

        context = this;
        cascadeView = new CascadeView(context);

        // Width and height both come from the same screen dimension, so the container and overlay
        // are square, and the crop below targets the same square size.
        final int newWidth = BitmapUtils.getScreenWidth(context);
        final int newHeight = BitmapUtils.getScreenWidth(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(newWidth, newHeight);
        container.setLayoutParams(params);
        overlayImageView.setLayoutParams(params);
        // The overlay matrix is built for the same size as its layout params, so its transform
        // lines up with the cascade area under it.
        overlayImageView.setupInitialMatrix(newWidth, newHeight);

        // The cascade view fills the square container.
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cascadeView.setLayoutParams(viewParams);
        container.addView(cascadeView);

        // The crop task's callback starts the blur task, so originalBitmap is always set before
        // any blurred bitmap reaches the cascade view.
        ImageFilterTask cropTask = new ImageFilterTask();
        cropTask.setListener(new BitmapCallback() {
            @Override
            public void onStarted() {
                // The onStarted hook shows the progress indicator, and the inner onBitmapReady
                // hides it again once the blurred bitmap is in place.
                showProgress();
            }

            @Override
            public void onBitmapReady(Bitmap bitmap, Object additionalData) {
                originalBitmap = bitmap;

                ImageFilterTask blurTask = new ImageFilterTask();
                blurTask.setListener(new BitmapCallback() {
                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onBitmapReady(Bitmap bitmap, Object additionalData) {
                        cascadeBitmap = bitmap;
                        cascadeView.setBitmap(cascadeBitmap);
                        // Starting values are 2 frames and spacing 15; they are set here and not
                        // read from the seek bars.
                        cascadeView.setCascadeCount(2);
                        cascadeView.setCascadeSpace(15);
                        cascadeView.setPattern(CascadeView.Pattern.CASCADE_RECTANGLE);
                        // buildRects runs after the count, spacing and pattern are all set, so the
                        // rectangles are built from those values.
                        cascadeView.buildRects();
                        // The overlay gets the unblurred picture, so a sharp copy sits over the
                        // blurred cascade; rotation is enabled only once it holds a bitmap.
                        overlayImageView.setImageBitmap(originalBitmap);
                        overlayImageView.setEnableRotation(true);
                        hideProgress();
                    }
                });
                // The first blur always uses strength 25, whatever position the blur seek bar
                // starts in.
                blurTask.applyBlur(originalBitmap, 25);
            }
        });
        cropTask.scaleBitmap(imageHolder.getBitmap(), newWidth, newHeight, BitmapScaler.ScaleMode.CROP);

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the indicator follows the drag; blurring waits for onStopTrackingTouch, so
                // one drag starts one blur task rather than one per step.
                blurIndicator.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Each release starts a fresh task from originalBitmap, so moving from 20 down to
                // 5 gives a 5-strength blur of the original; before it has arrived there is
                // nothing to blur.
                if (originalBitmap == null)
                    return;
                blurValue = seekBar.getProgress();
                ImageFilterTask blurTask = new ImageFilterTask();
                blurTask.setListener(new BitmapCallback() {
                    @Override
                    public void onStarted() {
                        showProgress();
                    }

                    @Override
                    public void onBitmapReady(Bitmap bitmap, Object additionalData) {
                        // At 0 the original bitmap is shown instead of the task's output, even
                        // though applyBlur still runs with 0.
                        if (blurValue > 0)
                            cascadeView.setBitmap(bitmap);
                        else
                            cascadeView.setBitmap(originalBitmap);

                        hideProgress();
                    }
                });
                blurTask.applyBlur(originalBitmap, blurValue);
            }
        });

        framesSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                framesIndicator.setText(String.valueOf(progress));
                // Frame count is applied live on every change, 0 included.
                cascadeView.setCascadeCount(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        spaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is skipped, so spacing and indicator keep the last non-zero value;
                // dragging from 5 down to 0 leaves the spacing at 5.
                if (progress > 0) {
                    spaceIndicator.setText(String.valueOf(progress));
                    cascadeView.setCascadeSpace(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void bindViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar comes from the base class and runs before anything else is bound.
        setSupportActionBar(toolbar);

        container = findViewById(R.id.llContainer);
        blurSeekBar = findViewById(R.id.sbBlur);
        framesSeekBar = findViewById(R.id.sbCascade);
        spaceSeekBar = findViewById(R.id.sbCascadeSpace);

        blurIndicator = findViewById(R.id.tvBlurProgressIndicator);
        framesIndicator = findViewById(R.id.tvFramesProgressIndicator);
        spaceIndicator = findViewById(R.id.tvSpaceProgressIndicator);

        overlayImageView =findViewById(R.id.ivImageFrame);

        tintSeekBar(blurSeekBar);
        tintSeekBar(framesSeekBar);
        tintSeekBar(spaceSeekBar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_general, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and back both return to the workspace without exporting; only action_done stores
        // the edit.
        switch (item.getItemId()) {
            case android.R.id.home:
                openWorkSpace(context);
                break;

            case R.id.action_done:

                // The task gets imageHolder and both views; its callback must be set before
                // execute because onPreExecute calls it at once.
                ExportTask exportTask = new ExportTask(imageHolder, cascadeView, overlayImageView);
                exportTask.setCallback(new ExportTask.ExportCallback() {
                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onFinish() {
                        hideProgress();
                        // Navigation happens in onFinish, after processBitmaps has stored the
                        // merged bitmap in imageHolder.
                        navigateTo(context, WorkSpaceActivity.class);
                    }
                });
                exportTask.execute();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        openWorkSpace(context);
    }

    /**
     * Static nested task, so it holds no implicit reference to the activity, and the views are
     * kept only through WeakReferences. Views are snapshotted in onPreExecute on the UI thread,
     * merged in doInBackground, and the callback is told in onPostExecute.
     */
    private static class ExportTask extends AsyncTask<Void, Void, Void> {

        interface ExportCallback {
            void onStart();

            void onFinish();
        }

        /**
         * The ImageHolder that receives the merged bitmap and whose saved flag is cleared.
         */
        private ImageHolder imageHolder;
        private ExportCallback callback;
        private WeakReference<CascadeView> viewRef;
        private WeakReference<OverlayImageView> overlayRef;
        private Bitmap resultBitmap;
        private Bitmap overlayBitmap;

        ExportTask(ImageHolder imageHolder, CascadeView cascadeView, OverlayImageView overlayImageView) {
            this.imageHolder = imageHolder;
            this.viewRef = new WeakReference<>(cascadeView);
            this.overlayRef = new WeakReference<>(overlayImageView);
        }

        void setCallback(ExportCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.callback.onStart();
            // Snapshots are taken here because onPreExecute runs on the UI thread before
            // doInBackground, which only works on the copies. A cascade without its picture yet
            // gives none, so the holder keeps the photo.
            this.resultBitmap = viewRef.get().getBitmap() == null ? null : BitmapUtils.viewToBitmap(viewRef.get());
            this.overlayBitmap = BitmapUtils.viewToBitmap(overlayRef.get());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            processBitmaps(voids);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onTaskFinished(aVoid);
        }

        // merges the cascade snapshot with the overlay snapshot and stores the result
        protected void processBitmaps(Void... voids) {
            // Runs only when both snapshots exist; otherwise the holder is left untouched,
            // including its saved flag.
            if (viewRef != null && overlayRef != null && resultBitmap != null && overlayBitmap != null) {
                // Overlay snapshot is drawn over the cascade snapshot; a null merge keeps the
                // holder's previous bitmap but still clears saved.
                resultBitmap = BitmapUtils.mergeBitmaps(resultBitmap, overlayBitmap);
                if (resultBitmap != null)
                    imageHolder.setBitmap(resultBitmap);
                imageHolder.setSaved(false);
            }
        }

        /**
         * Reached from onPostExecute, so the callback runs on the UI thread.
         */
        protected void onTaskFinished(Void result) {
            super.onPostExecute(result);
            this.callback.onFinish();
        }
    }
}
