/*
 * Lasso blur screen: after layout, one ImageFilterTask scales the shared image to fit the
 * container and a chained task blurs that copy at radius 25. A LassoBlurView sized to the scaled
 * image is then built from the sharp and blurred pair. The activity is also the BitmapCallback for
 * later blurs started from the radius bar, which replace the view's blurred layer only. A button
 * fades the radius panel in and out, undo and redo go straight to the view, and done stores the
 * view's getBitmap result into ImageHolder through FreeCropSaveTask before moving to the
 * workspace.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.customView.LassoBlurView;
import com.jalrorex.blurify.model.ImageHolder;
import com.jalrorex.blurify.helper.ImageFilterTask;
import com.jalrorex.blurify.listener.BitmapCallback;
import com.jalrorex.blurify.util.BitmapScaler;
import com.jalrorex.blurify.util.ViewAnimationHelper;

import java.lang.ref.WeakReference;

public class FreeCropActivity extends BaseActivity implements BitmapCallback {
    private Context context;
    private ImageHolder imageStore;
    private Button undoButton;
    private Button redoButton;
    private SeekBar blurRadiusBar;
    private Bitmap blurredBitmap;
    /**
     * Scaled sharp image from the first task; it is the input for every later blur and the second
     * bitmap given to the view.
     */
    private Bitmap sourceBitmap;
    private LinearLayout container;
    private TextView blurRadiusIndicator;
    private int containerWidth;
    private int containerHeight;
    /**
     * Stays null until both setup tasks finish; undo, redo, later blur results and saving all use
     * it after that.
     */
    private LassoBlurView freeCropView;
    private Button blurButton;
    private LinearLayout blurPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_free_crop);
        initViews();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setElevation(0.0F);
        }

        imageStore = ImageHolder.getInstance();
        context = this;

        // Scale the stored image, blur the scaled copy, then build the crop view from both
        container.post(new Runnable() {
            @Override
            public void run() {
                // Read inside post so the container has been measured; before layout these sizes
                // would be 0.
                containerWidth = container.getWidth();
                containerHeight = container.getHeight();

                ImageFilterTask scaleTask = new ImageFilterTask();
                scaleTask.setListener(new BitmapCallback() {
                    @Override
                    public void onStarted() {
                        // Progress is shown from the scale task's callback and hidden only after
                        // the view is built in the nested blur callback.
                        showProgress();
                    }

                    @Override
                    public void onBitmapReady(Bitmap bitmap, Object tag) {
                        sourceBitmap = bitmap;
                        ImageFilterTask blurTask = new ImageFilterTask();
                        blurTask.setListener(new BitmapCallback() {
                            @Override
                            public void onStarted() {

                            }

                            @Override
                            public void onBitmapReady(Bitmap bitmap, Object tag) {
                                blurredBitmap = bitmap;
                                freeCropView = new LassoBlurView(FreeCropActivity.this,
                                        blurredBitmap, sourceBitmap);
                                // The view takes the scaled bitmap's exact size instead of the
                                // container's, so touch coordinates line up with bitmap pixels one
                                // to one.
                                freeCropView.setLayoutParams(new LinearLayout.LayoutParams(
                                        sourceBitmap.getWidth(), sourceBitmap.getHeight()));
                                container.addView(freeCropView);
                                hideProgress();
                            }
                        });
                        // Fixed starting radius; the seek bar can later re-blur at any other
                        // value.
                        blurTask.applyBlur(sourceBitmap, 25);
                    }
                });
                scaleTask.scaleBitmap(imageStore.getBitmap(), containerWidth, containerHeight, BitmapScaler.ScaleMode.FIT);
            }
        });

        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel's current visibility picks the direction, so repeated presses
                // alternate between fading in and fading out.
                if (blurPanel.getVisibility() == View.GONE) {
                    ViewAnimationHelper.fadeIn(blurPanel);
                } else {
                    ViewAnimationHelper.fadeOut(blurPanel);
                }
            }
        });

        blurRadiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label follows the drag, but no blur runs until the touch is released.
                blurRadiusIndicator.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The result comes back to the activity's own onBitmapReady; no tag is set, and
                // none is checked there. Before the crop view exists there is nothing to re-blur.
                if (freeCropView == null)
                    return;
                new ImageFilterTask().setListener(FreeCropActivity.this)
                        .applyBlur(sourceBitmap, seekBar.getProgress());
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (freeCropView != null)
                    freeCropView.redo();
            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (freeCropView != null)
                    freeCropView.undo();
            }
        });
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        container = findViewById(R.id.llContainer);
        undoButton = findViewById(R.id.btnUndo);
        redoButton = findViewById(R.id.btnRedo);
        blurRadiusBar = findViewById(R.id.sbBlurRadius);
        blurRadiusIndicator = findViewById(R.id.tvBrushSizeProgressIndicator);
        blurButton = findViewById(R.id.btnBlur);
        blurPanel = findViewById(R.id.llBlur);
        tintSeekBar(blurRadiusBar);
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
                FreeCropSaveTask task = new FreeCropSaveTask(imageStore, freeCropView);
                task.setCallback(new FreeCropSaveTask.FreeCropSaveListener() {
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
                task.execute();
                break;

            default:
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

    /**
     * Later blur results swap only the blurred layer; the view keeps the same scaled sharp image
     * as its second bitmap.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap, Object tag) {
        blurredBitmap = bitmap;
        freeCropView.setBitmaps(bitmap, sourceBitmap);
        hideProgress();
    }

    // Writes the edited bitmap back into the shared image holder
    private static class FreeCropSaveTask extends AsyncTask<Void, Void, Void> {

        /**
         * Weak reference so the task does not keep the view alive; the view is read once, in
         * onPreExecute.
         */
        WeakReference<LassoBlurView> viewRef;
        FreeCropSaveListener callback;
        Bitmap holderBitmap;
        ImageHolder imageStore;

        interface FreeCropSaveListener {
            void onSaveStarted();
            void onSaveFinished();
        }

        FreeCropSaveTask(ImageHolder imageStore, LassoBlurView view) {
            this.viewRef = new WeakReference<>(view);
            this.imageStore = imageStore;
        }

        void setCallback(FreeCropSaveListener listener) {
            callback = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            callback.onSaveStarted();
            // getBitmap is read on the UI thread before the background step, which only hands the
            // captured bitmap to the holder; without a view nothing is captured.
            LassoBlurView view = viewRef.get();
            holderBitmap = view == null ? null : view.getBitmap();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // A missing bitmap leaves the stored image unchanged, yet setSaved(false) still runs,
            // so the holder is always flagged unsaved.
            if (viewRef != null && holderBitmap != null) {
                imageStore.setBitmap(holderBitmap);
            }
            imageStore.setSaved(false);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Called on the UI thread after storing finishes; the listener then hides progress and
            // opens the workspace.
            callback.onSaveFinished();
        }
    }
}
