/*
 * Brush screen for blur or colour effects: the effect name comes from a nested intent bundle, the
 * shared image is scaled twice to fit the container, and one copy is filtered by ImageFilterTask.
 * The activity is the BitmapCallback, and onBitmapReady reads the returned string to decide
 * whether to create a BlurBrushView with its two layers in one order or the other, or, after a
 * radius change, only swap its bitmaps. Seek bars set brush width, offset and blur radius, undo
 * and redo go to the brush view, and done saves the view's bitmap into ImageHolder through
 * FingerBlurSaveTask.
 */
package com.jalrorex.blurify.design;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.customView.BlurBrushView;
import com.jalrorex.blurify.model.ImageHolder;
import com.jalrorex.blurify.helper.ImageFilterTask;
import com.jalrorex.blurify.listener.BitmapCallback;
import com.jalrorex.blurify.util.BitmapScaler;

import java.lang.ref.WeakReference;

public class FingerBlurActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener,
        BitmapCallback {

    private Button blurButton;
    private Button offsetButton;
    private Button brushButton;
    private SeekBar brushSizeBar;
    private ImageView undoButton;
    private ImageView redoButton;
    private RelativeLayout container;
    private ImageHolder imageStore;
    private SeekBar blurRadiusBar;
    private SeekBar offsetBar;
    /**
     * Container-sized copy that every filter call reads from; it is not reassigned after setup, so
     * each radius change starts again from the same scaled image.
     */
    private Bitmap sourceBitmap;
    private BlurBrushView brushView;
    /**
     * Latest filter result, blurred or grayscale depending on the effect; filled by the second
     * scale call at first and overwritten in onBitmapReady.
     */
    private Bitmap blurredBitmap;
    private int containerWidth;
    private int containerHeight;
    private LinearLayout menuContainer;
    private TextView brushSizeIndicator;
    private TextView blurRadiusIndicator;
    private TextView offsetIndicator;
    private Context context;
    /**
     * Effect name compared against string resources; it is also passed to ImageFilterTask, and
     * onBitmapReady compares the returned string against the same names.
     */
    private String actType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_blur);
        initViews();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setElevation(0.0F);
        }

        imageStore = ImageHolder.getInstance();
        context = this;

        // The effect type comes from the launching intent; blur is the default
        if (getIntent().getExtras() != null) {
            // Either the outer extras or the nested _IntentType bundle may be missing; both cases
            // fall back to the blur string.
            Bundle intentType = getIntent().getExtras().getBundle("_IntentType");
            if (intentType != null) {
                actType = intentType.getString("_ActType");
            } else {
                actType = getString(R.string.blur);
            }
        } else {
            actType = getString(R.string.blur);
        }

        // Only the blur effect keeps the radius panel button, since the other effects go through
        // applyGrayscale, which takes no radius.
        if (!actType.equals(getString(R.string.blur))) {
            blurButton.setVisibility(View.GONE);
        }

        container.post(new Runnable() {
            @Override
            public void run() {
                containerWidth = container.getWidth();
                containerHeight = container.getHeight();

                // Two separate scale calls give two bitmaps of the same fitted size, one kept as
                // the layer source and one as a placeholder until the filter result arrives.
                sourceBitmap = BitmapScaler.scaleBitmap(imageStore.getBitmap(),
                        containerWidth, containerHeight, BitmapScaler.ScaleMode.FIT);

                blurredBitmap = BitmapScaler.scaleBitmap(imageStore.getBitmap(),
                        containerWidth, containerHeight, BitmapScaler.ScaleMode.FIT);

                // Blur uses the fixed starting radius 25; every other effect name is handled as a
                // grayscale variant of the same scaled source.
                if (actType.equals(getString(R.string.blur))) {
                    new ImageFilterTask(actType).setListener(FingerBlurActivity.this).applyBlur(sourceBitmap, 25);
                } else {
                    new ImageFilterTask(actType).setListener(FingerBlurActivity.this).applyGrayscale(sourceBitmap);
                }
            }
        });

        brushSizeBar.setOnSeekBarChangeListener(this);
        blurRadiusBar.setOnSeekBarChangeListener(this);
        offsetBar.setOnSeekBarChangeListener(this);

        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each panel button toggles its own panel: it slides the panel up into
                // menuContainer when gone and slides it down otherwise.
                if (isViewGone(R.id.llBlur)) {
                    showViewWithAnimation(menuContainer, R.id.llBlur, slideUpAnimation);
                } else {
                    hideViewWithAnimation(R.id.llBlur, slideDownAnimation);
                }
            }
        });

        brushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isViewGone(R.id.llBrush)) {
                    showViewWithAnimation(menuContainer, R.id.llBrush, slideUpAnimation);
                } else {
                    hideViewWithAnimation(R.id.llBrush, slideDownAnimation);
                }
            }
        });

        offsetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isViewGone(R.id.llOffset)) {
                    showViewWithAnimation(menuContainer, R.id.llOffset, slideUpAnimation);
                } else {
                    hideViewWithAnimation(R.id.llOffset, slideDownAnimation);
                }
            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (brushView != null)
                    brushView.undo();
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (brushView != null)
                    brushView.redo();
            }
        });
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        undoButton = findViewById(R.id.btnUndo);
        redoButton = findViewById(R.id.btnRedo);
        brushButton = findViewById(R.id.btnBrush);
        container = findViewById(R.id.rlContainer);
        brushSizeBar = findViewById(R.id.sbBrushSize);
        brushSizeIndicator = findViewById(R.id.tvBrushSizeProgressIndicator);
        blurRadiusBar = findViewById(R.id.sbBlurRadius);
        blurRadiusIndicator = findViewById(R.id.tvBlurRadiusIndicator);
        offsetBar = findViewById(R.id.sbOffset);
        offsetIndicator = findViewById(R.id.tvOffset);
        menuContainer = findViewById(R.id.llMenuContainer);
        blurButton = findViewById(R.id.btnBlur);
        offsetButton = findViewById(R.id.btnOffset);
        tintSeekBar(brushSizeBar);
        tintSeekBar(blurRadiusBar);
        tintSeekBar(offsetBar);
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
                FingerBlurSaveTask saveTask = new FingerBlurSaveTask(imageStore, brushView);
                saveTask.setCallback(new FingerBlurSaveTask.FingerBlurSaveListener() {
                    @Override
                    public void onSaveStarted() {
                        showProgress();
                    }

                    @Override
                    public void onSaveFinished() {
                        hideProgress();
                        navigateTo(context, WorkSpaceActivity.class);
                    }
                });
                saveTask.execute();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        openWorkSpace(context);
    }

    @Override
    public void onStarted() {
        showProgress();
    }

    // The result tag decides how the brush view's layers are arranged
    @Override
    public void onBitmapReady(Bitmap bitmap, Object data) {
        // A null result string skips all layer handling, but progress is still hidden.
        String type = (String) data;
        if (null != type) {
            blurredBitmap = bitmap;
            if (type.equals(getString(R.string.blur_seek_bar))) {
                // A radius change finds the brush view already present, so only its bitmaps are
                // replaced, blurred layer first, and no second view is added.
                brushView.updateBitmaps(blurredBitmap, sourceBitmap);
            } else if (type.equals(getString(R.string.blur)) ||
                    type.equals(getString(R.string.black_amp_white_coloured))) {
                // Blur and the black_amp_white_coloured effect put the filtered image first and
                // the scaled original second; coloured_black_amp_white reverses the order, so the
                // original is the base layer.
                addBrushView(blurredBitmap, sourceBitmap);
            } else if (type.equals(getString(R.string.coloured_black_amp_white))) {
                addBrushView(sourceBitmap, blurredBitmap);
            }
        }
        hideProgress();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sbBrushSize:
                // Brush size has a floor of 5: dragging to 3 resets the bar to 5 and applies width
                // 5.
                if (progress <= 5) {
                    seekBar.setProgress(5);
                    progress = 5;
                }
                if (brushView != null)
                    brushView.setStrokeWidth(progress);
                brushSizeIndicator.setText(String.valueOf(progress));
                break;

            case R.id.sbBlurRadius:
                // While dragging, the radius bar only updates its label; the blur itself runs
                // once, when the touch is released.
                blurRadiusIndicator.setText(String.valueOf(progress));
                break;

            case R.id.sbOffset:
                offsetIndicator.setText(String.valueOf(progress));
                // Offset changes reach the brush view on every progress step, not only when the
                // drag ends.
                if (brushView != null)
                    brushView.setOffset(progress);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.sbBlurRadius:
                // Re-blurs the scaled source at the released radius, tagged blur_seek_bar so
                // onBitmapReady updates the existing brush view instead of adding another; before
                // that view exists there is nothing to update.
                if (brushView == null)
                    break;
                new ImageFilterTask(getString(R.string.blur_seek_bar)).setListener(this)
                        .applyBlur(sourceBitmap, seekBar.getProgress());
                break;
        }
    }

    /**
     * Builds a brush view filling the container with src and overlay in the given order; each call
     * adds another child, and brushView then refers to the newest one.
     */
    private void addBrushView(Bitmap src, Bitmap overlay) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        brushView = new BlurBrushView(this, src, overlay);
        brushView.setLayoutParams(params);
        container.addView(brushView);
    }

    // Writes the edited bitmap back into the shared image holder
    private static class FingerBlurSaveTask extends AsyncTask<Void, Void, Void> {
        ImageHolder imageStore;
        WeakReference<BlurBrushView> brushViewRef;
        /**
         * Copy of the brush view's bitmap, taken on the UI thread in onPreExecute so the
         * background step does not touch the view.
         */
        private Bitmap holderBitmap;
        FingerBlurSaveListener callback;

        interface FingerBlurSaveListener {
            void onSaveStarted();
            void onSaveFinished();
        }

        FingerBlurSaveTask(ImageHolder imageStore, BlurBrushView brushView) {
            this.imageStore = imageStore;
            brushViewRef = new WeakReference<>(brushView);
        }

        void setCallback(FingerBlurSaveListener listener) {
            callback = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The listener is called without a null check, so setCallback has to come before
            // execute.
            callback.onSaveStarted();
            BlurBrushView brushView = brushViewRef.get();
            holderBitmap = brushView == null ? null : brushView.getBitmap();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The stored image is replaced only when a bitmap was captured; the holder is flagged
            // unsaved in every case.
            if (brushViewRef != null && holderBitmap != null) {
                imageStore.setBitmap(holderBitmap);
            }
            imageStore.setSaved(false);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread once storing is done, so the listener may hide progress and
            // switch screens.
            callback.onSaveFinished();
        }
    }
}
