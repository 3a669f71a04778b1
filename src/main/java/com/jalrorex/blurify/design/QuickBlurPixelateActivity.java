/*
 * Lets the user blur or pixelate the image held by ImageHolder, with the choice read from
 * "actType" in the "intentData" bundle and blur used when it is absent. Once the container is laid
 * out, the image is scaled to fit it, a filtered copy is made from that scaled copy, and both go
 * into a BlurCropView. A seek bar in a popup re-runs the filter on the scaled original at the
 * chosen strength. Filter tasks report through BitmapCallback, where onStarted shows progress and
 * onBitmapReady installs the result. Saving writes the view's bitmap through ImageHolder in a
 * background task and then opens SaveShareActivity.
 */
package com.jalrorex.blurify.design;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.c.popup.AlignedPopupWindow;
import com.jalrorex.blurify.R;
import com.jalrorex.blurify.customView.BlurCropView;
import com.jalrorex.blurify.model.ImageHolder;
import com.jalrorex.blurify.helper.ImageFilterTask;
import com.jalrorex.blurify.listener.BitmapCallback;
import com.jalrorex.blurify.util.BitmapScaler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

/**
 * Implements BitmapCallback itself so that seek-bar filter runs report straight to onStarted and
 * onBitmapReady below.
 */
public class QuickBlurPixelateActivity extends BaseActivity implements BitmapCallback {

    private LinearLayout container;
    private TextView progressIndicator;
    private Context context;
    /**
     * originalBitmap is the scaled copy that every filter run starts from; blurredBitmap is the
     * first filtered result.
     */
    private Bitmap originalBitmap, blurredBitmap;
    private ImageHolder imageStore;
    /**
     * Created only when the first filtered bitmap arrives, so it stays null until then.
     */
    private BlurCropView blurView;
    /**
     * Compared with the value_blur string; any other value takes the pixelate path.
     */
    private String actionType;
    private AlignedPopupWindow popupWindow;
    private AdView adView;
    /**
     * Set inside container.post, after layout, and used as the target size for scaling.
     */
    private int containerWidth, containerHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_quick_blur_pixelate);
        initViews();
        AdRequest adRequest = new AdRequest.Builder().
                addTestDevice(getString(R.string.test_device_id)).
                build();
        // This screen requests an ad on every creation, with no network check.
        adView.loadAd(adRequest);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The home button shows a close icon, and onOptionsItemSelected routes it to
            // confirmExit.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
            getSupportActionBar().setElevation(0f);
        }

        popupWindow = new AlignedPopupWindow();
        // The two-argument inflate attaches the layout to the new RelativeLayout and returns that
        // wrapper, so popupView is the wrapper and the lookups below search inside it.
        View popupView = LayoutInflater.from(this).inflate(R.layout.pw_blur_pixelated, new RelativeLayout(this));
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView titleTV = popupView.findViewById(R.id.tvTitleText);
        SeekBar blurOrPixelSeekBar = popupView.findViewById(R.id.sbRadiusSize);
        tintSeekBar(blurOrPixelSeekBar);
        progressIndicator = popupView.findViewById(R.id.tvProgressIndicator);

        context = this;
        // The shared ImageHolder supplies the source bitmap, the saved flag and the save
        // operation.
        imageStore = ImageHolder.getInstance();

        // Falls back to blur when there are no extras or no "intentData" bundle.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras().getBundle("intentData");
            if (bundle != null) actionType = bundle.getString("actType");
            else actionType = getString(R.string.value_blur);
        } else {
            actionType = getString(R.string.value_blur);
        }

        // matching with choice and then initiate the job
        if (actionType.equals(getString(R.string.value_blur))) {
            titleTV.setText(getString(R.string.blur_radius));
            setTitle(getString(R.string.blur));
        } else {
            titleTV.setText(getString(R.string.set_size));
            setTitle(getString(R.string.pixelated));
        }

        // to know the width and height of container
        container.post(new Runnable() {
            @Override
            public void run() {
                containerWidth = container.getWidth();
                containerHeight = container.getHeight();

                // scale image according to width and height
                final ImageFilterTask scaleTask = new ImageFilterTask();
                // The first task's onStarted shows progress, and its onBitmapReady receives the
                // scaled bitmap and starts the second stage.
                scaleTask.setListener(new BitmapCallback() {
                    @Override
                    public void onStarted() {
                        showProgress();
                    }

                    @Override
                    public void onBitmapReady(Bitmap bitmap, Object tag) {
                        originalBitmap = bitmap;

                        // A second task applies the first filter to the scaled bitmap, and its
                        // result builds the view.
                        final ImageFilterTask filterTask = new ImageFilterTask();
                        filterTask.setListener(new BitmapCallback() {
                            @Override
                            public void onStarted() {
                                // no implementation needed
                            }

                            @Override
                            public void onBitmapReady(Bitmap bitmap, Object tag) {
                                blurredBitmap = bitmap;
                                blurView = new BlurCropView(QuickBlurPixelateActivity.this,
                                        blurredBitmap,
                                        originalBitmap);
                                // The view is sized to the scaled bitmap so filtered and original
                                // pixels line up one to one.
                                blurView.setLayoutParams(new LinearLayout.LayoutParams(originalBitmap.getWidth(), originalBitmap.getHeight()));
                                container.addView(blurView);
                                hideProgress();
                            }
                        });

                        // check the action type and apply desired filter
                        if (!actionType.equals(getString(R.string.value_blur))) {
                            // The first pass uses fixed values; afterwards the seek bar drives the
                            // strength.
                            filterTask.applyPixelation(originalBitmap, 25.0F, 25);
                        } else filterTask.applyBlur(originalBitmap, 25);
                    }
                });

                // start the job
                scaleTask.scaleBitmap(imageStore.getBitmap(), containerWidth, containerHeight, BitmapScaler.ScaleMode.FIT);

            }
        });


        // handle seek bar interaction
        blurOrPixelSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the number label follows the drag; filtering waits for the finger to lift.
                progressIndicator.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // no implementation needed
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Each release starts a new task on the scaled original, with this activity as
                // listener, so strengths are not stacked. Before the first result has built the
                // view there is nothing to filter into.
                if (blurView == null)
                    return;
                if (actionType.equals(getString(R.string.value_blur))) {
                    new ImageFilterTask()
                            .setListener(QuickBlurPixelateActivity.this)
                            .applyBlur(originalBitmap, seekBar.getProgress());
                } else {
                    // The seek-bar value is passed as both the cell size and the shape size of
                    // applyPixelation.
                    new ImageFilterTask()
                            .setListener(QuickBlurPixelateActivity.this)
                            .applyPixelation(originalBitmap, seekBar.getProgress(), seekBar.getProgress());
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_quick_blur, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                confirmExit();
                break;
            case R.id.action_menu:
                // The popup with the seek bar is anchored to the toolbar's action_menu item.
                popupWindow.showAtAnchor(findViewById(R.id.action_menu), 2, 0);
                break;
            case R.id.action_save:
                // The task holds the view weakly and reads its bitmap when the task starts.
                SaveBlurTask task = new SaveBlurTask(imageStore, blurView);
                task.setListener(new SaveBlurTask.BlurTaskListener() {
                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onFinish() {
                        hideProgress();
                        // SaveShareActivity opens only after the background save has finished.
                        startActivity(new Intent(context, SaveShareActivity.class));
                    }
                });
                task.execute();
                break;
            case R.id.action_show_hide:
                // Toggles the crop handles each time the item is chosen, once there are handles.
                if (blurView == null)
                    break;
                if (blurView.isHandlesVisible()) blurView.setHandlesVisible(false);
                else blurView.setHandlesVisible(true);
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private void confirmExit() {
        // Asks for confirmation only when ImageHolder reports unsaved work; otherwise it leaves at
        // once.
        if (!imageStore.isSaved()) {
            new AlertDialog.Builder(context, R.style.AlertDialogStyle)
                    .setCancelable(false)
                    .setMessage("Do you want to discard changes?")
                    .setPositiveButton("DISCARD", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Discarding leaves for DashBoardActivity through
                            // BaseActivity.navigateTo.
                            navigateTo(context, DashBoardActivity.class);
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else navigateTo(context, DashBoardActivity.class);
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same confirm-or-leave path as the close button.
        confirmExit();
    }

    /**
     * Used to initialize all view component
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        adView = findViewById(R.id.adView);
        container = findViewById(R.id.llContainer);
    }

    // listener implementation
    @Override
    public void onStarted() {
        // Called as a filter run starts; progress stays visible until onBitmapReady hides it.
        showProgress();
    }

    @Override
    public void onBitmapReady(Bitmap bitmap, Object tag) {
        // Only the filtered bitmap changes; the scaled original stays the second bitmap.
        blurView.setBitmaps(bitmap, originalBitmap);
        hideProgress();
    }


    /**
     * Static, so it holds no reference to the activity; the view is held only through a
     * WeakReference.
     */
    private static class SaveBlurTask extends AsyncTask<Void, Void, Void> {

        WeakReference<BlurCropView> viewRef;
        Bitmap bitmap;
        ImageHolder imageStore;
        BlurTaskListener listener;


        SaveBlurTask(ImageHolder imageStore, BlurCropView blurView) {
            this.imageStore = imageStore;
            this.viewRef = new WeakReference<>(blurView);
        }

        public void setListener(BlurTaskListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
            // The bitmap is read from the view on the UI thread before the background work starts;
            // without a view there is none.
            BlurCropView blurView = viewRef.get();
            bitmap = blurView == null ? null : blurView.getBitmap();
        }


        @Override
        protected Void doInBackground(Void... params) {
            // Nothing is written when the view returned no bitmap.
            if (viewRef != null && bitmap != null) {
                imageStore.setBitmap(bitmap);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread after the save, so the listener can hide progress and start an
            // activity.
            listener.onFinish();
        }

        /**
         * Callbacks for before and after the save, both delivered on the UI thread.
         */
        interface BlurTaskListener {
            void onStart();

            void onFinish();
        }
    }

}
