/*
 * Runs the blur editing screen for the image held in the inherited imageHolder. loadImages scales
 * that image twice: a cropped result fills the background view, where the None, Blur, Motion,
 * Fragment and Radial effects are drawn, and a fitted result is drawn in an overlay frame with
 * border, corner radius and shadow layers. Effect choices arrive through onItemSelected. Seek bars
 * only relabel while dragging and commit their value on release, which reruns the matching
 * ImageFilterTask or renderPreview. Background filters always start from originalBitmap and frame
 * rendering from processedBitmap; a control used before its bitmap is set does nothing. Saving
 * snapshots the whole container view into the holder and returns to the workspace.
 */
package com.jalrorex.blurify.design;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.adapter.EffectAdapter;
import com.jalrorex.blurify.customView.OverlayImageView;
import com.jalrorex.blurify.helper.BitmapEffects;
import com.jalrorex.blurify.helper.ImageFilterTask;
import com.jalrorex.blurify.listener.BitmapCallback;
import com.jalrorex.blurify.listener.ItemSelectListener;
import com.jalrorex.blurify.model.EffectItem;
import com.jalrorex.blurify.model.ImageHolder;
import com.jalrorex.blurify.util.BitmapScaler;
import com.jalrorex.blurify.util.BitmapUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity is itself the listener for all five seek bars and for the effect list, and it
 * dispatches by seek bar id or by effect name.
 */
public class BlurActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, ItemSelectListener {
    private Context context;
    private Button blurEffectsButton;
    private RecyclerView effectList;
    private ImageView pixelatedImage;
    private OverlayImageView imageFrame;
    private RelativeLayout container;
    private LinearLayout blurControls;
    private SeekBar blurRadiusSeekBar;
    private TextView blurRadiusText;
    private SeekBar distanceSeekBar;
    private TextView distanceText;
    private SeekBar angleSeekBar;
    private TextView angleText;
    /**
     * These defaults are written again by the reset button, so a changed default must be changed
     * there too.
     */
    private int angle = 45, blurRadius = 15, distance = 70;
    private LinearLayout motionBlurControls;
    private SeekBar borderWidthSeekBar;
    private TextView borderWidthText;
    private TextView shadowLayerText;
    private Button borderColorButton;
    /**
     * Starting colour passed to the colour picker and used for the frame border until the user
     * picks another.
     */
    private int borderColor = Color.WHITE;
    private int borderWidth = 0;
    private LinearLayout menuContainer;
    private Button borderWidthButton;
    private SeekBar cornerRadiusSeekBar;
    private TextView cornerRadiusText;
    private int cornerRadius = 0;
    private int shadowLayers = 0;
    /**
     * Both are set from the screen width in onCreate and are used as the target size for both
     * scaling passes.
     */
    private int imageWidth, imageHeight;
    private Button resetButton;
    private Button spaceButton;
    private Button shadowButton;
    private ImageButton shadowLayerDecButton;
    private ImageButton shadowLayerPlusButton;
    /**
     * Cropped, screen-sized source for every background filter, so a new effect replaces the last
     * one instead of stacking on it.
     */
    private Bitmap originalBitmap;
    /**
     * Fitted source for the overlay frame; every border, corner or shadow change redraws from it
     * rather than from the last rendered frame.
     */
    private Bitmap processedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur);
        // Views must be bound before the layout params and listeners below touch them.
        bindViews();


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setElevation(0.0F);
        }

        context = this;

        // Both dimensions come from the screen width, so the preview area is a square as wide as
        // the screen, for example 1080 by 1080.
        imageWidth = BitmapUtils.getScreenWidth(this);
        imageHeight = BitmapUtils.getScreenWidth(this);

        // The background and the overlay frame share one params object, so they cover exactly the
        // same area.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        pixelatedImage.setLayoutParams(params);
        imageFrame.setLayoutParams(params);

        loadImages();


        // These names are what onItemSelected compares against, ignoring case, so renaming one
        // here without changing it there leaves that effect doing nothing.
        List<EffectItem> items = new ArrayList<>();
        List<String> values = new ArrayList<>();
        values.add("None");
        values.add("Blur");
        values.add("Motion");
        values.add("Fragment");
        values.add("Radial");


        for (int i = 0; i < values.size(); i++) {
            EffectItem item = new EffectItem();
            item.setName(values.get(i));
            items.add(item);
        }


        RecyclerView.LayoutManager manager = new LinearLayoutManager(BlurActivity.this, LinearLayoutManager.HORIZONTAL, false);
        effectList.setLayoutManager(manager);

        EffectAdapter effectAdapter = new EffectAdapter(context, items, this);
        effectList.setAdapter(effectAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(effectList, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);
        // Each seek bar reports to this activity, and the callbacks tell them apart by view id.
        blurRadiusSeekBar.setOnSeekBarChangeListener(this);
        distanceSeekBar.setOnSeekBarChangeListener(this);
        angleSeekBar.setOnSeekBarChangeListener(this);
        borderWidthSeekBar.setOnSeekBarChangeListener(this);
        cornerRadiusSeekBar.setOnSeekBarChangeListener(this);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts every frame and blur setting back to its default, hides any open panel, and
                // then reloads both bitmaps. loadImages renders the frame with these values and
                // reapplies a radius 15 blur.
                borderColor = borderWidth = cornerRadius = shadowLayers = 0;
                blurRadius = 15;
                distance = 70;
                angle = 45;
                borderColor = Color.WHITE;
                if (!isViewGone(R.id.llBlurEffects))
                    hideViewWithAnimation(R.id.llBlurEffects, slideDownAnimation);
                if (!isViewGone(R.id.llShadowLayers))
                    hideViewWithAnimation(R.id.llShadowLayers, slideDownAnimation);
                if (!isViewGone(R.id.llCornerRadius))
                    hideViewWithAnimation(R.id.llCornerRadius, slideDownAnimation);
                if (!isViewGone(R.id.llBorderWidth))
                    hideViewWithAnimation(R.id.llBorderWidth, slideDownAnimation);
                // The effect panels close too, so choosing an effect again reruns its filter.
                setControlVisibility(View.GONE, View.GONE);
                loadImages();
            }
        });

        blurEffectsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each panel button toggles its own panel inside the shared menuContainer, using
                // slide-up and slide-down animations.
                if (isViewGone(R.id.llBlurEffects)) {
                    showViewWithAnimation(menuContainer, R.id.llBlurEffects, slideUpAnimation);
                } else {
                    hideViewWithAnimation(R.id.llBlurEffects, slideDownAnimation);
                }
            }
        });

        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isViewGone(R.id.llShadowLayers)) {
                    showViewWithAnimation(menuContainer, R.id.llShadowLayers, slideUpAnimation);
                } else {
                    hideViewWithAnimation(R.id.llShadowLayers, slideDownAnimation);
                }

                // The label is refreshed on every toggle because reset can change the count while
                // the panel is hidden.
                shadowLayerText.setText(String.valueOf(shadowLayers));

            }
        });

        shadowLayerDecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count may briefly reach -1 here; updateShadowLayers clamps it back to 0.
                shadowLayers = shadowLayers - 1;
                updateShadowLayers();
            }
        });

        shadowLayerPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shadowLayers = shadowLayers + 1;
                updateShadowLayers();
            }
        });

        spaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isViewGone(R.id.llCornerRadius)) {
                    showViewWithAnimation(menuContainer, R.id.llCornerRadius, slideUpAnimation);
                } else {
                    hideViewWithAnimation(R.id.llCornerRadius, slideDownAnimation);
                }
                // Moves the seek bar to the stored radius so it matches after a reset;
                // onProgressChanged then updates the label as well.
                cornerRadiusSeekBar.setProgress(cornerRadius);
            }
        });

        borderColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the current border colour. Only onOk stores a new colour and
                // redraws the frame, so cancelling leaves the frame unchanged.
                AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(BlurActivity.this, borderColor,
                        new AmbilWarnaDialog.OnAmbilWarnaListener() {
                            @Override
                            public void onCancel(AmbilWarnaDialog dialog) {
                                dialog.getDialog().cancel();
                            }

                            @Override
                            public void onOk(AmbilWarnaDialog dialog, int color) {
                                borderColor = color;
                                renderPreview(processedBitmap, borderWidth, borderColor, cornerRadius, shadowLayers);
                                dialog.getDialog().cancel();
                            }
                        });
                ambilWarnaDialog.show();
            }
        });

        borderWidthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isViewGone(R.id.llBorderWidth)) {
                    showViewWithAnimation(menuContainer, R.id.llBorderWidth, slideUpAnimation);
                } else {
                    hideViewWithAnimation(R.id.llBorderWidth, slideDownAnimation);
                }
            }
        });


    }

    /**
     * Redraws only for a count of zero or more. Pressing minus at 0 gives -1, which is reset to 0
     * without a redraw, and the label then shows 0.
     */
    private void updateShadowLayers() {
        if (shadowLayers >= 0) {
            renderPreview(processedBitmap, borderWidth, borderColor, cornerRadius, shadowLayers);
        } else {
            shadowLayers = 0;
        }
        shadowLayerText.setText(String.valueOf(shadowLayers));
    }

    // Loads a cropped copy for the background, then a fitted copy for the frame
    private void loadImages() {
        // The two scaling passes are chained, not run side by side: the fit pass is started only
        // from the crop pass's result callback.
        ImageFilterTask filterTask = new ImageFilterTask();
        filterTask.setListener(new BitmapCallback() {
            @Override
            public void onStarted() {
                showProgress();
            }

            @Override
            public void onBitmapReady(Bitmap bitmap, Object tag) {
                // The cropped result becomes the source for all background filters.
                originalBitmap = bitmap;
                ImageFilterTask filterTask = new ImageFilterTask();
                filterTask.setListener(new BitmapCallback() {
                    @Override
                    public void onStarted() {

                    }

                    @Override
                    public void onBitmapReady(Bitmap bitmap, Object tag) {
                        processedBitmap = bitmap;
                        // The unfiltered background is shown first and is then replaced by the
                        // blurred result from applyBlur below.
                        pixelatedImage.setImageBitmap(originalBitmap);
                        renderPreview(processedBitmap, borderWidth, borderColor, cornerRadius, shadowLayers);
                        // Centres the fitted bitmap inside the square frame, using imageWidth as
                        // the size of the square.
                        imageFrame.centerBitmap(imageWidth, processedBitmap);
                        hideProgress();
                        // The literal 15 matches the default blurRadius, so the first view is a
                        // blur with the same radius the Blur slider starts at.
                        applyBlur(15);
                    }
                });
                // Started only after originalBitmap is set, so the result handler above can rely
                // on both bitmaps existing.
                filterTask.scaleBitmap(imageHolder.getBitmap(), imageWidth, imageHeight, BitmapScaler.ScaleMode.FIT);
            }
        });
        filterTask.scaleBitmap(imageHolder.getBitmap(), imageWidth, imageHeight, BitmapScaler.ScaleMode.CROP);
    }

    /**
     * Looks up every view once and tints the five seek bars. It is called only from onCreate,
     * before any listener is attached.
     */
    private void bindViews() {
        setSupportActionBar(findViewById(R.id.toolbar));
        effectList = findViewById(R.id.rvSelectItem);
        pixelatedImage = findViewById(R.id.ivPixelatedImage);
        container = findViewById(R.id.rlContainer);
        blurControls = findViewById(R.id.llBlur);
        blurRadiusSeekBar = findViewById(R.id.sbBlurRadius);
        blurRadiusText = findViewById(R.id.tvBlurRadius);
        distanceSeekBar = findViewById(R.id.sbDistance);
        distanceText = findViewById(R.id.tvDistance);
        angleSeekBar = findViewById(R.id.sbAngle);
        angleText = findViewById(R.id.tvAngle);
        imageFrame = findViewById(R.id.ivImageFrame);
        borderWidthSeekBar = findViewById(R.id.sbBorderWidth);
        borderWidthText = findViewById(R.id.tvBorderWidth);
        blurEffectsButton = findViewById(R.id.btnBlurEffeccts);
        spaceButton = findViewById(R.id.btnSpace);
        borderColorButton = findViewById(R.id.btnBorderColor);
        borderWidthButton = findViewById(R.id.btnBorderWidth);
        motionBlurControls = findViewById(R.id.llMotionBlurControls);
        menuContainer = findViewById(R.id.llMenuContainer);
        cornerRadiusSeekBar = findViewById(R.id.sbCornerRadius);
        cornerRadiusText = findViewById(R.id.tvCornerRadius);
        shadowButton = findViewById(R.id.btnShadow);
        resetButton = findViewById(R.id.btnReset);
        shadowLayerDecButton = findViewById(R.id.btnShadowLayerDec);
        shadowLayerText = findViewById(R.id.tvShadowLayer);
        shadowLayerPlusButton = findViewById(R.id.btnShadowLayerPlus);

        tintSeekBar(blurRadiusSeekBar);
        tintSeekBar(angleSeekBar);
        tintSeekBar(distanceSeekBar);
        tintSeekBar(borderWidthSeekBar);
        tintSeekBar(cornerRadiusSeekBar);

    }

    @Override
    public void onItemSelected(View view, int position, String value) {
        // Before the cropped copy has arrived there is nothing to filter.
        if (originalBitmap == null)
            return;
        // None hides both control panels and shows the unfiltered cropped image.
        if (value.equalsIgnoreCase("None")) {
            setControlVisibility(View.GONE, View.GONE);
            pixelatedImage.setImageBitmap(originalBitmap);
        } else if (value.equalsIgnoreCase("Blur")) {
            // The blur is recomputed only when its panel was not already showing, so choosing Blur
            // a second time does not rerun the filter.
            if (blurControls.getVisibility() != View.VISIBLE)
                applyBlur(blurRadius);
            setControlVisibility(View.VISIBLE, View.GONE);
            // Restores the slider and label to the last committed radius, because switching
            // effects does not keep the slider in step.
            blurRadiusSeekBar.setProgress(blurRadius);
            blurRadiusText.setText(String.valueOf(blurRadius));
        } else if (value.equalsIgnoreCase("Motion")) {
            // As with Blur, the motion filter reruns only when its panel is not already visible;
            // distance and angle come from the fields.
            if (motionBlurControls.getVisibility() != View.VISIBLE)
                applyMotionBlur();
            setControlVisibility(View.GONE, View.VISIBLE);
            distanceSeekBar.setProgress(distance);
            distanceText.setText(String.valueOf(distance));
            angleSeekBar.setProgress(angle);
            angleText.setText(String.valueOf(angle));
        } else if (value.equalsIgnoreCase("Fragment")) {
            // Fragment and Radial have no settings, so both panels are hidden and the filter runs
            // once on the cropped image each time the effect is chosen.
            setControlVisibility(View.GONE, View.GONE);
            ImageFilterTask filterTask = new ImageFilterTask();
            filterTask.setListener(new BitmapCallback() {
                @Override
                public void onStarted() {
                    showProgress();
                }

                @Override
                public void onBitmapReady(Bitmap bitmap, Object tag) {
                    pixelatedImage.setImageBitmap(bitmap);
                    hideProgress();
                }
            });
            filterTask.applyFragmentBlur(originalBitmap);
        } else if (value.equalsIgnoreCase("Radial")) {
            setControlVisibility(View.GONE, View.GONE);
            ImageFilterTask filterTask = new ImageFilterTask();
            filterTask.setListener(new BitmapCallback() {
                @Override
                public void onStarted() {
                    showProgress();
                }

                @Override
                public void onBitmapReady(Bitmap bitmap, Object tag) {
                    pixelatedImage.setImageBitmap(bitmap);
                    hideProgress();
                }
            });
            filterTask.applyRadialBlur(originalBitmap);
        }


    }

    /**
     * The first argument is for the plain blur panel and the second for the motion panel.
     */
    private void setControlVisibility(int blurControlsVisibility, int motionBlurControlsVisibility) {
        motionBlurControls.setVisibility(motionBlurControlsVisibility);
        blurControls.setVisibility(blurControlsVisibility);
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
                // The toolbar's home button, shown with the close icon set in onCreate, goes back
                // to the workspace just as the back key does.
                openWorkSpace(context);
                break;

            case R.id.action_done:
                // The task captures the whole container, so the saved image contains both the
                // filtered background and the framed overlay exactly as shown on screen; before the
                // frame is drawn there is nothing to capture, and the picture stays.
                SaveBitmapTask task = new SaveBitmapTask(imageHolder, processedBitmap == null ? null : container);
                task.setListener(new SaveBitmapTask.SaveCallback() {
                    @Override
                    public void onSaveStarted() {
                        showProgress();
                    }

                    @Override
                    public void onSaveFinished() {
                        hideProgress();
                        // Navigation happens only after the task finishes, so the holder already
                        // holds the new bitmap when the workspace opens.
                        navigateTo(context, WorkSpaceActivity.class);
                    }
                });
                task.execute();

                break;

        }

        // Both handled cases break here, so the return value always comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is not called; back always leads to the workspace.
        openWorkSpace(context);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the labels change while the user drags; the expensive filtering waits for
        // onStopTrackingTouch, so it runs once per drag rather than on every step.
        switch (seekBar.getId()) {

            case R.id.sbBlurRadius:
                blurRadiusText.setText(String.valueOf(progress));
                break;

            case R.id.sbDistance:
                distanceText.setText(String.valueOf(progress));
                break;

            case R.id.sbAngle:
                angleText.setText(String.valueOf(progress));
                break;

            case R.id.sbBorderWidth:
                borderWidthText.setText(String.valueOf(progress));
                break;

            case R.id.sbCornerRadius:
                cornerRadiusText.setText(String.valueOf(progress));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Commits the released value to its field and reruns only the affected output: blur and
        // motion redraw the background, and border and corner redraw the frame.
        switch (seekBar.getId()) {

            case R.id.sbBlurRadius:
                blurRadius = seekBar.getProgress();
                applyBlur(blurRadius);
                break;

            case R.id.sbDistance:
                distance = seekBar.getProgress();
                applyMotionBlur();
                break;

            case R.id.sbAngle:
                angle = seekBar.getProgress();
                applyMotionBlur();
                break;

            case R.id.sbBorderWidth:
                borderWidth = seekBar.getProgress();
                renderPreview(processedBitmap, borderWidth, borderColor, cornerRadius, shadowLayers);
                break;

            case R.id.sbCornerRadius:
                cornerRadius = seekBar.getProgress();
                renderPreview(processedBitmap, borderWidth, borderColor, cornerRadius, shadowLayers);
                break;

        }
    }

    /**
     * Applies all four frame settings together, always starting from the bitmap passed in, so the
     * result depends only on the current values and not on earlier renders.
     */
    private void renderPreview(Bitmap bmp, int borderWidth, int borderColor, int cornerRadius, int shadowLevel) {
        // Before the fitted copy has arrived there is no frame to draw.
        if (bmp == null)
            return;

        Bitmap bitmap = BitmapEffects.applyEffects(bmp, borderColor, borderWidth, shadowLevel, cornerRadius);

        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        imageFrame.setImageDrawable(drawable);

    }

    /**
     * Reads distance and angle from the fields, so either one must be stored before this call, as
     * onStopTrackingTouch does.
     */
    private void applyMotionBlur() {
        if (originalBitmap == null)
            return;
        ImageFilterTask filterTask = new ImageFilterTask();
        filterTask.setListener(new BitmapCallback() {
            @Override
            public void onStarted() {
                showProgress();
            }

            @Override
            public void onBitmapReady(Bitmap bitmap, Object tag) {
                hideProgress();
                pixelatedImage.setImageBitmap(bitmap);
            }
        });
        filterTask.applyMotionBlur(originalBitmap, distance, angle);
    }


    /**
     * The radius is passed in rather than read from blurRadius, which lets loadImages apply its
     * fixed starting radius.
     */
    private void applyBlur(int radius) {
        if (originalBitmap == null)
            return;
        ImageFilterTask filterTask = new ImageFilterTask();
        filterTask.setListener(new BitmapCallback() {
            @Override
            public void onStarted() {
                showProgress();
            }

            @Override
            public void onBitmapReady(Bitmap bitmap, Object tag) {
                pixelatedImage.setImageBitmap(bitmap);
                hideProgress();
            }
        });
        filterTask.applyBlur(originalBitmap, radius);
    }


    /**
     * Static, so the task holds no hidden reference to the activity. The container is held only
     * through a weak reference.
     */
    private static class SaveBitmapTask extends AsyncTask<Void, Void, Void> {
        ImageHolder holder;
        WeakReference<RelativeLayout> layout;
        SaveCallback listener;
        Bitmap bitmap;

        SaveBitmapTask(ImageHolder holder, RelativeLayout layout) {
            this.holder = holder;
            this.layout = new WeakReference<>(layout);
        }

        void setListener(SaveCallback listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onSaveStarted();
            // Runs on the UI thread before the background step, which is why the view capture is
            // done here rather than in doInBackground.
            RelativeLayout view = layout.get();
            bitmap = view == null ? null : Bitmap.createBitmap(BitmapUtils.viewToBitmap(view));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A null capture leaves the holder's bitmap as it was, but the saved flag is still
            // cleared on the next line.
            if (layout != null && bitmap != null)
                holder.setBitmap(bitmap);
            holder.setSaved(false);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Called back on the UI thread, where the activity hides the progress indicator and
            // opens the workspace.
            listener.onSaveFinished();
        }

        /**
         * Lets the activity show and hide progress around the save without the task needing a
         * reference to the activity.
         */
        interface SaveCallback {

            void onSaveStarted();

            void onSaveFinished();

        }


    }
}
