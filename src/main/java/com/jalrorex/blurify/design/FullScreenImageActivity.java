/*
 * Shows every image that ImageScanner finds as a swipeable full-screen pager, opening at the index
 * passed in the "_position" intent extra. The scanned path list and currentPosition are shared by
 * everything here: the page listener keeps the index in step with the visible page, and the share,
 * details and delete menu actions all read the path at that index. A delete rescans storage and
 * rebuilds the adapter from the new list. Leaving, by the header back button or the system back
 * key, starts GridViewImageActivity again and finishes this activity.
 */
package com.jalrorex.blurify.design;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ToxicBakery.viewpager.transforms.ZoomOutTransformer;
import com.jalrorex.blurify.R;
import com.jalrorex.blurify.adapter.ImagePagerAdapter;
import com.jalrorex.blurify.helper.MenuIconHelper;
import com.jalrorex.blurify.util.AppConfig;
import com.jalrorex.blurify.util.BitmapUtils;
import com.jalrorex.blurify.util.ImageScanner;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 *
 * <p>
 * This class is used to preview of images in full screen. It read all images from storage and
 * fill into view pager.</p>
 *
 */
public class FullScreenImageActivity extends BaseActivity {

    //private Context
    private Context context;

    /**
     * To access view pager view
     */
    private ViewPager viewPager;

    /**
     * To access {@link ImagePagerAdapter} class
     */
    private ImagePagerAdapter imageAdapter;

    /**
     * Custom view for header
     */
    private TextView titleText;
    /**
     * Header buttons from the custom toolbar layout; their click listeners are attached at the end
     * of onCreate.
     */
    private ImageButton backButton, optionMenuButton;

    /**
     * Wraps adView and is shown only when BitmapUtils reports a network, so no blank ad space is left
     * offline.
     */
    private LinearLayout adContainer;
    private AdView adView;

    /**
     * Current file holder of full screen image
     */
    private File currentFile;

    /**
     * Used to hamdle menu click
     */
    private PopupMenu popupMenu;

    /**
     * Index into imagePaths of the page on screen; it starts from the intent extra and
     * onPageSelected updates it, so menu actions act on the image the user is looking at.
     */
    private int currentPosition = 0;

    /**
     * List used for add all image files
     */
    private ArrayList<String> imagePaths;

    /**
     * Holder of {@link ImageScanner}
     */
    private ImageScanner imageScanner;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be set before initViews, because every findViewById there needs the
        // inflated views.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_full_screen_view);
        initViews();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
            // The folder name is only a starting title; when SHOW_SETTINGS is on it is replaced
            // below with the current file's name.
            titleText.setText(AppConfig.IMAGES_FOLDER);
        }

        // Kept so that the anonymous listeners below, where this means the listener, can still
        // reach the activity.
        context = this;
        // Kept as a field because deleteImage runs the scan again after a file is removed.
        imageScanner = new ImageScanner();
        // get all images from storage
        imagePaths = imageScanner.findImageFiles();

        if (BitmapUtils.isConnected(this)) {
            adContainer.setVisibility(View.VISIBLE);
            // The builder registers the device id from the test_device_id string resource as an
            // AdMob test device before building the request.
            AdRequest adRequest = new AdRequest.Builder().
                    addTestDevice(getString(R.string.test_device_id)).
                    build();
            adView.loadAd(adRequest);
        } else adContainer.setVisibility(View.GONE);

        // get position of current full screen image
        currentPosition = getIntent().getIntExtra("_position", 0);

        // set up view pager with image adapter
        imageAdapter = new ImagePagerAdapter(this, imagePaths);
        // The adapter must be set before setCurrentItem, or the requested index would not exist
        // yet in the pager.
        viewPager.setAdapter(imageAdapter);
        // The true argument reverses the drawing order of pages while ZoomOutTransformer animates
        // each swipe.
        viewPager.setPageTransformer(true, new ZoomOutTransformer());

        // show on current viewing image
        viewPager.setCurrentItem(currentPosition);

        if (AppConfig.SHOW_SETTINGS)
            titleText.setText(new File(imagePaths.get(currentPosition)).getName());

        // page change listener
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Every later menu action reads this field, so it must follow each page change.
                currentPosition = position;
                if (AppConfig.SHOW_SETTINGS)
                    titleText.setText(new File(imagePaths.get(position)).getName());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The header back arrow takes the same route as the system back key and rebuilds the grid.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToGrid();
            }
        });

        optionMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap and anchored to the tapped button;
                // MenuIconHelper adds the icons before it is shown.
                popupMenu = new PopupMenu(context, v);
                popupMenu.getMenuInflater().inflate(R.menu.menu_image_viewer, popupMenu.getMenu());
                MenuIconHelper.addMenuIcons(context, popupMenu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Each action resolves the path at currentPosition when the item is
                        // clicked, not when the menu was opened.
                        switch (item.getItemId()) {
                            case R.id.share_image:
                                BitmapUtils.shareImage(context, imagePaths.get(currentPosition));
                                break;
                            case R.id.detail_image:
                                showDetails();
                                break;
                            case R.id.delete_image:
                                deleteImage();
                                break;
                        }
                        // Returning true marks the click as handled for every item, even an id the
                        // switch does not match.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, a fresh grid is started, since GridViewImageActivity
        // finishes itself when it opens this screen and is not on the back stack.
        returnToGrid();
    }

    private void returnToGrid() {
        startActivity(new Intent(this, GridViewImageActivity.class));
        // Finishing here means only one of the two screens exists at any time.
        finish();
    }

    /**
     * Used to initialize all view component
     */
    private void initViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Installing the toolbar as the support action bar is what makes getSupportActionBar
        // non-null in onCreate.
        setSupportActionBar(toolbar);

        viewPager = findViewById(R.id.pager);

        titleText = findViewById(R.id.tvTitleText);
        backButton = findViewById(R.id.ibBack);
        optionMenuButton = findViewById(R.id.ibOptionMenu);
        adContainer = findViewById(R.id.llAdView);
        adView = findViewById(R.id.adView);
    }

    /**
     * Used to deleteImage
     */
    private void deleteImage() {

        try {
            // Stored in a field so the dialog's Yes callback, which runs after this method
            // returns, can still reach the same file.
            currentFile = new File(imagePaths.get(currentPosition));

            // Confirmation is asked only for a file still on disk; otherwise a long toast reports
            // that it does not exist.
            if (currentFile.exists()) {
                AlertDialog alert = new AlertDialog.Builder(this)
                        .setTitle("Delete")
                        .setMessage("Are you want to delete ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On success the list is rescanned and a new adapter is set, which
                                // resets the pager, so currentPosition and the title follow the
                                // page it shows; on failure the list and pager are left as they
                                // are.
                                if (currentFile.delete()) {
                                    Toast.makeText(getApplicationContext(), currentFile.getName() + " Deleted", Toast.LENGTH_SHORT).show();
                                    imagePaths = imageScanner.findImageFiles();
                                    imageAdapter = new ImagePagerAdapter(FullScreenImageActivity.this, imagePaths);
                                    viewPager.setAdapter(imageAdapter);
                                    currentPosition = viewPager.getCurrentItem();
                                    if (AppConfig.SHOW_SETTINGS && !imagePaths.isEmpty())
                                        titleText.setText(new File(imagePaths.get(currentPosition)).getName());
                                } else {
                                    Toast.makeText(getApplicationContext(), currentFile.getName() + " Not Deleted", Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton("No", null)
                        .create();

                // AlertDialog creates its buttons when shown, so getButton is called after show
                // and the pink colour is applied then.
                alert.show();
                alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.color_pink));
                alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(context, R.color.color_pink));
            } else {
                Toast.makeText(getApplicationContext(), currentFile.getName() + " Not Exist", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            // Any exception from building the file or the dialog, such as an index past the end of
            // the list, ends in one generic toast.
            Toast.makeText(context, getString(R.string.some_think_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used to show image details
     */
    private void showDetails() {
        // Shares currentFile with deleteImage; each call overwrites it with the file of the
        // visible page.
        currentFile = new File(imagePaths.get(currentPosition));
        // Size uses integer division, so 2,560,000 bytes shows as 2500 KB and a file under 1024
        // bytes as 0 KB; width and height each decode the full image file, and LMD is the file's
        // last-modified time as a Date.
        String details = "Path : " + imagePaths.get(currentPosition) + "\n" +
                "Name : " + currentFile.getName() + "\n" +
                "Size : " + (currentFile.length() / 1024) + " KB\n" +
                "Width : " + BitmapFactory.decodeFile(imagePaths.get(currentPosition)).getWidth() + "\n" +
                "Height : " + BitmapFactory.decodeFile(imagePaths.get(currentPosition)).getHeight() + "\n" +
                "LMD : " + new Date(currentFile.lastModified()).toString();

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Details");
        builder.setMessage(details);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The OK button only closes the dialog; nothing else changes.
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
        // Colouring must follow show, when the positive button exists.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.color_pink));
    }
}
