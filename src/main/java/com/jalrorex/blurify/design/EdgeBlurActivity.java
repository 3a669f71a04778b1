/*
 * Edge-blur screen: once the container has its measured size, a background ImageFilterTask scales
 * the shared image to fit it, and a second task chained from that result blurs the scaled copy at
 * radius 25. Both bitmaps then go to the EdgeBlurView. The three buttons only switch the view
 * helper's gradient type. Done runs EdgeBlurSaveTask, which takes the view's getBitmap result on
 * the UI thread, stores it in the ImageHolder singleton and flags it unsaved before moving to the
 * workspace. Home and back both leave through openWorkSpace.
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

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.customView.EdgeBlurView;
import com.jalrorex.blurify.model.ImageHolder;
import com.jalrorex.blurify.helper.GradientType;
import com.jalrorex.blurify.helper.ImageFilterTask;
import com.jalrorex.blurify.listener.BitmapCallback;
import com.jalrorex.blurify.util.BitmapScaler;

import java.lang.ref.WeakReference;

public class EdgeBlurActivity extends BaseActivity {

    private EdgeBlurView edgeBlurView;
    private Button radialButton;
    private Button linearButton;
    private Button noneButton;
    private ImageHolder imageStore;
    private Context context;
    private int canvasWidth;
    private int canvasHeight;
    private LinearLayout container;
    /**
     * Holds the scaled but unblurred image from the first task; its width and height also set the
     * view's layout size.
     */
    private Bitmap sourceBitmap;
    /**
     * Holds the radius-25 blur of the scaled image, handed to the view as the second bitmap.
     */
    private Bitmap blurredBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_edge_blur);
        initViews();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setElevation(0.0F);
        }

        imageStore = ImageHolder.getInstance();
        context = this;

        // Scale the stored image to the container, then blur the scaled copy
        container.post(new Runnable() {
            @Override
            public void run() {
                // Running inside post defers this until after layout, so getWidth and getHeight
                // return the measured container size rather than 0.
                canvasWidth = container.getWidth();
                canvasHeight = container.getHeight();

                ImageFilterTask scaleTask = new ImageFilterTask();
                scaleTask.setListener(new BitmapCallback() {
                    @Override
                    public void onStarted() {
                        // Progress is shown from the scale task's callback and hidden only in the
                        // nested blur callback, so one indicator spans both tasks.
                        showProgress();
                    }

                    @Override
                    public void onBitmapReady(Bitmap bitmap, Object tag) {
                        sourceBitmap = bitmap;

                        // The blur is started only once scaling has delivered its bitmap, so it
                        // always works on the container-sized copy, not the full stored image.
                        ImageFilterTask blurTask = new ImageFilterTask();
                        blurTask.setListener(new BitmapCallback() {
                            @Override
                            public void onStarted() {

                            }

                            @Override
                            public void onBitmapReady(Bitmap bitmap, Object tag) {
                                blurredBitmap = bitmap;
                                // Sizing the view to the scaled bitmap makes it match the image
                                // exactly instead of filling the whole container.
                                edgeBlurView.setLayoutParams(new LinearLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight()));
                                edgeBlurView.setBitmaps(sourceBitmap, blurredBitmap);
                                hideProgress();
                            }
                        });
                        // 25 is the fixed radius for this screen; nothing here lets the user
                        // change it.
                        blurTask.applyBlur(sourceBitmap, 25);
                    }
                });
                scaleTask.scaleBitmap(imageStore.getBitmap(), canvasWidth, canvasHeight, BitmapScaler.ScaleMode.FIT);
            }
        });

        // Each of the three buttons only changes the gradient type on the view's blurHelper, once
        // the pictures have made one; the bitmaps are not recomputed.
        noneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edgeBlurView.blurHelper != null)
                    edgeBlurView.blurHelper.setGradientType(GradientType.NONE);
            }
        });

        radialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edgeBlurView.blurHelper != null)
                    edgeBlurView.blurHelper.setGradientType(GradientType.RADIAL);
            }
        });

        linearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edgeBlurView.blurHelper != null)
                    edgeBlurView.blurHelper.setGradientType(GradientType.LINEAR);
            }
        });
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        edgeBlurView = findViewById(R.id.ivEdgeBlurView);
        container = findViewById(R.id.rlContainer);
        noneButton = findViewById(R.id.btnNone);
        radialButton = findViewById(R.id.btnRadial);
        linearButton = findViewById(R.id.BtnLinear);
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
                // The task holds the view only weakly and copies its composed bitmap in
                // onPreExecute, on the UI thread, before the background step runs.
                EdgeBlurSaveTask saveTask = new EdgeBlurSaveTask(imageStore, edgeBlurView);
                saveTask.setCallback(new EdgeBlurSaveTask.EdgeBlurSaveListener() {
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

        // Every item, including the two handled above, is still passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back leaves through the same workspace route as the home button; the default handling in
        // the superclass is not called.
        openWorkSpace(context);
    }

    // Writes the edited bitmap back into the shared image holder
    private static class EdgeBlurSaveTask extends AsyncTask<Void, Void, Void> {
        /**
         * Snapshot of the view's composed bitmap, read before the background step so the view is
         * touched only on the UI thread.
         */
        Bitmap holderBitmap;
        WeakReference<EdgeBlurView> viewRef;
        EdgeBlurSaveListener callback;
        ImageHolder imageStore;

        interface EdgeBlurSaveListener {
            void onSaveStarted();

            void onSaveFinished();
        }

        EdgeBlurSaveTask(ImageHolder imageStore, EdgeBlurView view) {
            this.imageStore = imageStore;
            viewRef = new WeakReference<>(view);
        }

        void setCallback(EdgeBlurSaveListener listener) {
            this.callback = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The callback is used without a null check, so setCallback must be called before
            // execute.
            this.callback.onSaveStarted();
            holderBitmap = viewRef.get().getBitmap();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Only a non-null snapshot replaces the stored image, but setSaved(false) runs either
            // way, so the holder always ends up flagged as unsaved.
            if (viewRef != null && holderBitmap != null) {
                imageStore.setBitmap(holderBitmap);
            }
            imageStore.setSaved(false);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, which lets the listener hide progress and start
            // the next activity.
            this.callback.onSaveFinished();
        }
    }
}
