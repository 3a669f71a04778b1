/*
 * Runs the home screen. It checks native-library loading and runtime permissions, shows a
 * placeholder picture that a banner ad replaces once loaded, and wires buttons to picking,
 * viewing, sharing and social links. Picking sends a request code (14 workspace, 16 quick blur, 18
 * quick pixelate) through ImageSourceDialog back into onGallerySelected or onCameraSelected. Those
 * record the source under the "_PicType" preference and start the picker or camera.
 * onActivityResult lets a ready interstitial run first. handlePickResult then resolves the image
 * path, loads it into the shared ImageHolder and opens the screen the request code names.
 */
package com.jalrorex.blurify.design;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.customView.ImgPro;
import com.jalrorex.blurify.dialogs.ImageSourceDialog;
import com.jalrorex.blurify.model.ImageHolder;
import com.jalrorex.blurify.util.BitmapUtils;
import com.jalrorex.blurify.util.ErrorLogger;
import com.jalrorex.blurify.util.ImageViewerBuilder;
import com.jalrorex.blurify.util.PreferenceHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class DashBoardActivity extends BaseActivity
        implements ImageSourceDialog.ImageSourceListener {

    /**
     * Holds the camera temp-file path set before capture, or the gallery path resolved in
     * handlePickResult; it keeps its value between picks.
     */
    private String picturePath;

    private LinearLayout selectButton;
    private LinearLayout quickBlurButton;
    private LinearLayout quickPixelateButton;
    private ImageButton settingsButton;
    private ImageButton moreAppsButton;
    private RelativeLayout nativeAdContainer;

    private Context context;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private LinearLayout shareButton;

    private LinearLayout imageViewerButton;

    private LinearLayout rateAppButton;
    private ImageButton instagramButton;
    private ImageButton facebookButton;
    /**
     * Shared ImageHolder instance that loadOrientedBitmap fills with the picked picture for the
     * next screen.
     */
    private ImageHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_dashboard);

        //bind  views
        bindViews();

        // Finishes the activity when the native image library cannot be loaded.
        if (!ImgPro.loadNativeLib()) {
            finish();
        }

        context = this;
        holder = ImageHolder.getInstance();
        holder.setCacheEnabled(false);
        // The camera's output file, kept in case the dashboard was recreated during the capture.
        if (savedInstanceState != null)
            picturePath = savedInstanceState.getString("picturePath");
        // check for permissions
        checkPermissions();

        // Placeholder filling the ad container, with 5dp margins on every side but the bottom; it
        // stays unless the banner loads.
        final ImageView dashboardPicture = new ImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        final int margin = (int) BitmapUtils.dpToPx(5f, context);
        params.setMargins(margin, margin, margin, 0);
        dashboardPicture.setLayoutParams(params);
        dashboardPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        dashboardPicture.setImageResource(R.drawable.ic_dashboard_pic);
        nativeAdContainer.addView(dashboardPicture);

        // Ads are requested only when connected; otherwise interstitialAd stays null and
        // onActivityResult handles picks directly.
        if (BitmapUtils.isConnected(this)) {
            // Posted to the container so it runs after layout, when getHeight returns the
            // container's real height.
            nativeAdContainer.post(new Runnable() {
                @Override
                public void run() {
                    int height = BitmapUtils.toDp(context, nativeAdContainer.getHeight());
                    ErrorLogger.logDebug("Height Of the view : " + height);
                    // Height is in dp: 380 gives a 300 ad, while 350, 400 or 420 give 250, since
                    // both bounds are exclusive.
                    final int adHeight = height > 350 && height < 400 ? 300 : 250;
                    bannerAd = new AdView(DashBoardActivity.this);
                    // -1 is AdSize.FULL_WIDTH, so only the height is chosen here.
                    bannerAd.setAdSize(new AdSize(AdSize.FULL_WIDTH, adHeight));
                    bannerAd.setAdUnitId(getString(R.string.banner_ad_dashboard_smart_banner));
                    // The banner is added to the container only from BannerAdListener, never here.
                    bannerAd.setAdListener(new BannerAdListener());
                    AdRequest.Builder builder = new AdRequest.Builder();
                    builder.addTestDevice(getString(R.string.test_device_id));
                    bannerAd.loadAd(builder.build());
                }
            });

            // interstitial ad
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.splash_Interstitial_ad_unit));
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice(getString(R.string.test_device_id))
                    .build();
            interstitialAd.loadAd(adRequest);
        }

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // open image source choose dialog
                showPickerDialog(14);
            }
        });

        quickBlurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickerDialog(16);
            }
        });

        quickPixelateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickerDialog(18);
            }
        });

        imageViewerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the image viewer over the listed camera folders and the app's own folder,
                // with its settings shown.
                ImageViewerBuilder.create(DashBoardActivity.this)
                        .setCameraFolder("Blurify,BlurArt")
                        .setAppFolder("Blur Photos")
                        .setShowSettings(true)
                        .launch();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BitmapUtils.shareApp(context);
            }
        });

        rateAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BitmapUtils.rateApp(context);
            }
        });

        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BitmapUtils.moreApps(context);
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SettingsActivity.class));
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BitmapUtils.openInstagram(context);
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BitmapUtils.openFacebook(context);
            }
        });
    }

    /**
     * Removes any dialog already shown under the same tag, so only one picker is open. requestCode
     * is stored through setPosition and comes back through the listener callbacks. Failures are
     * only logged.
     */
    private void showPickerDialog(int requestCode) {
        try {
            FragmentTransaction mTransaction = fragmentManager.beginTransaction();
            Fragment mCurrentDialog = getFragmentManager().findFragmentByTag(ImageSourceDialog.TAG);
            if (mCurrentDialog != null) {
                mTransaction.remove(mCurrentDialog);
            }
            mTransaction.addToBackStack(null);
            ImageSourceDialog imageSourceDialog = ImageSourceDialog.newInstance();
            imageSourceDialog.setListener(this);
            imageSourceDialog.setPosition(requestCode);
            imageSourceDialog.show(mTransaction, ImageSourceDialog.TAG);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    private void bindViews() {
        selectButton = findViewById(R.id.llBtnSelect);
        imageViewerButton = findViewById(R.id.llBtnImageViewer);
        moreAppsButton = findViewById(R.id.ibMoreApp);
        settingsButton = findViewById(R.id.ibSetting);

        quickBlurButton = findViewById(R.id.llBtnQuickBlur);
        quickPixelateButton = findViewById(R.id.llBtnQuickPixelate);
        shareButton = findViewById(R.id.llBtnShareApp);
        nativeAdContainer = findViewById(R.id.rlNativeAdContainer);
        rateAppButton = findViewById(R.id.llBtnRateApp);
        instagramButton = findViewById(R.id.ibInstagram);
        facebookButton = findViewById(R.id.ibFacebook);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("picturePath", picturePath);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // With an interstitial present and isLoaded() true, handlePickResult is deferred until the
        // listener's onAdClosed() fires after show(); otherwise it runs at once. Parameters are
        // final so the listener can capture them.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    handlePickResult(requestCode, resultCode, data);
                }
            });
            interstitialAd.show();
        } else
            handlePickResult(requestCode, resultCode, data);
    }

    /**
     * Acts only on RESULT_OK with a non-empty "_PicType". Gallery picks resolve the path from the
     * MediaStore DATA column, while camera picks reuse the temp path set earlier. An unknown
     * request code loads the picture without navigating. Any exception is logged and shown as a
     * toast.
     */
    private void handlePickResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == RESULT_OK) {
                String picType = PreferenceHelper.getString(context, "_PicType", "");
                if (!TextUtils.isEmpty(picType)) {
                    // "Gallary" must match the exact string onGallerySelected writes, or the path
                    // lookup is skipped.
                    if (picType.equals("Gallary")) {
                        if (data.getData() != null) {
                            Uri selectedImage = data.getData();
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            Cursor cursor = getContentResolver().query(selectedImage,
                                    filePathColumn, null, null, null);
                            if (cursor != null) {
                                // Only the first row is read; a null cursor leaves picturePath at
                                // its previous value.
                                try {
                                    cursor.moveToFirst();
                                    picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                                } finally {
                                    cursor.close();
                                }
                            }
                        }
                    }

                    // For camera picks this is the temp file the camera wrote through
                    // EXTRA_OUTPUT.
                    loadOrientedBitmap(holder, picturePath);

                    if (requestCode == 14)
                        navigateTo(context, WorkSpaceActivity.class);
                    else if (requestCode == 16) {
                        Bundle bundle = new Bundle();
                        // The same activity serves both modes; the actType extra tells blur from
                        // pixelate.
                        bundle.putString("actType", getString(R.string.value_blur));
                        navigateWithExtras(context, QuickBlurPixelateActivity.class, "intentData", bundle);
                    } else if (requestCode == 18) {
                        Bundle bundle = new Bundle();
                        bundle.putString("actType", getString(R.string.value_pixelate));
                        navigateWithExtras(context, QuickBlurPixelateActivity.class, "intentData", bundle);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
            Toast.makeText(context, getString(R.string.some_think_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGallerySelected(int requestCode) {
        try {
            // Written before launch so handlePickResult knows it must resolve a content Uri into a
            // path.
            PreferenceHelper.putString(context, "_PicType", "Gallary");
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
        } catch (Exception e) {
            ErrorLogger.logException(e);
            Toast.makeText(context, getString(R.string.some_think_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCameraSelected(int requestCode) {
        try {
            PreferenceHelper.putString(context, "_PicType", "Camera");
            // The camera returns no path, so the temp file in the external cache is created and
            // remembered before capture.
            File file = File.createTempFile("cameraImg", ".png", getExternalCacheDir());
            picturePath = file.getAbsolutePath();
            Uri filepath;
            // Above API 21 the Uri comes from FileProvider with the app's provider authority; at
            // 21 and below a plain file Uri is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                filepath = FileProvider.getUriForFile(this, "com.jalrorex.blurify.provider", file);
            } else {
                filepath = Uri.fromFile(file);
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, filepath);
            // Grants the camera app read access to the output Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            ErrorLogger.logException(e);
            Toast.makeText(context, "Problem arise in open camera", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkPermissions() {
        // The block runs only if any of camera, write or read storage is not granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

            // When any ActivityCompat.shouldShowRequestPermissionRationale check here is true, an
            // explanation dialog comes first; otherwise permissions are requested at once.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CLEAR_APP_CACHE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

                AlertDialog alertDialog = new AlertDialog.Builder(context).setCancelable(false)
                        .setTitle("Android Runtime Permission")
                        .setMessage("Please grant this set of permissions")
                        .setPositiveButton("ENABLE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                requestPermissions();
                            }
                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // Cancel closes the dashboard, so the app cannot be used without
                                // the permissions.
                                finish();
                            }
                        }).create();
                alertDialog.show();
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(context, R.color.color_pink));
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(context, R.color.color_pink));
            } else {
                requestPermissions();
            }
        }
    }

    private void requestPermissions() {
        // Request code 12 is the case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                12);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 12: {
                // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when
                // all three are granted; granted, denied, granted sums to -1 and shows the
                // settings dialog.
                if (grantResults.length > 0 && grantResults[0] + grantResults[1] + grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Toast.makeText(context, "All Permission Granted", Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(context).setCancelable(false)
                            .setTitle("Android Runtime Permission")
                            .setMessage("Enable Permissions from settings")
                            .setPositiveButton("ENABLE", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Opens this app's details page in system settings as a new
                                    // task, kept out of history and recents.
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    // Cancel ends the dashboard, as in the first permission
                                    // dialog.
                                    finish();
                                }
                            }).create();
                    alertDialog.show();
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(ContextCompat.getColor(context, R.color.color_pink));
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(ContextCompat.getColor(context, R.color.color_pink));
                }
                break;
            }
        }
    }

    /**
     * Inner class so it reaches nativeAdContainer and bannerAd. onAdLoaded() swaps the placeholder
     * for the banner, while onAdFailedToLoad(int) only logs, leaving the placeholder in place.
     */
    private class BannerAdListener extends AdListener {
        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            ErrorLogger.logDebug("onAdFailedToLoad");
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // Clearing first removes the placeholder and any earlier copy of the banner, so adding
            // bannerAd again never gives it two parents.
            nativeAdContainer.removeAllViews();
            nativeAdContainer.addView(bannerAd);
            ErrorLogger.logDebug("onAdLoaded");
        }
    }
}
