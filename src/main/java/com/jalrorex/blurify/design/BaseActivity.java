/*
 * Gives the app's screens shared setup and helpers. onCreate makes the window full screen, loads
 * the slide-up and slide-down animations, takes the ImageHolder instance and builds a progress
 * dialog that showProgress and hideProgress switch on and off. The navigation helpers start
 * another activity without a transition and finish the calling one. loadOrientedBitmap decodes a
 * file, reads its EXIF orientation into exifInfo, turns or flips the bitmap through
 * applyExifOrientation and stores the result in the holder. The dialog exists only after onCreate;
 * before that, the progress calls just log the exception they hit.
 */
package com.jalrorex.blurify.design;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.model.ImageHolder;
import com.jalrorex.blurify.util.BitmapUtils;
import com.jalrorex.blurify.util.ErrorLogger;

import java.io.IOException;

public class BaseActivity extends AppCompatActivity {

    protected Animation slideDownAnimation;
    protected FragmentManager fragmentManager;
    protected ImageHolder imageHolder;
    protected Context activityContext;
    protected Animation slideUpAnimation;
    /**
     * Replaced on each successful EXIF read in loadOrientedBitmap. It stays null until the first
     * one and keeps its old value if reading fails.
     */
    protected ExifInterface exifInfo;
    private AlertDialog progressDialog;

    public BaseActivity() {
        exifInfo = null;
    }

    /**
     * Any exception is caught and logged instead of thrown, for example a null dialog before
     * onCreate.
     */
    protected void showProgress() {
        try {
            progressDialog.show();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    protected void hideProgress() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        activityContext = this;

        slideUpAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.bottom_up);
        slideDownAnimation = AnimationUtils.loadAnimation(activityContext, R.anim.bottom_down);
        fragmentManager=getFragmentManager();
        imageHolder = ImageHolder.getInstance();
        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(this);
        dialogBuilder.setCancelable(false);
        LayoutInflater inflater=LayoutInflater.from(activityContext);
        // A fresh LinearLayout given as the root gets the inflated layout attached and is returned
        // itself, so that wrapper becomes the dialog's view.
        dialogBuilder.setView(inflater.inflate(R.layout.fragment_progress,new LinearLayout(this)));
        // The dialog cannot be cancelled, so it only closes through hideProgress.
        progressDialog=dialogBuilder.create();
        Window dialogWindow=progressDialog.getWindow();
        // getWindow can return null; in that case the dialog keeps its default window styling.
        if(dialogWindow!=null){
            dialogWindow.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialogWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background and no dimming mean only the inflated progress layout shows
            // over the screen.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public void openWorkSpace(Context context) {
        navigateTo(context, WorkSpaceActivity.class);
    }

    /**
     * The context must be an Activity, or the cast that finishes it throws ClassCastException
     * after the new activity has already been started.
     */
    public void navigateTo(Context context, Class clazz) {
        Intent intent = new Intent(context, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    public void navigateWithExtras(Context context, Class clazz, String tag, Bundle data) {
        Intent intent = new Intent(context, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The whole Bundle is stored as one extra under tag, so the receiving activity reads it
        // back with getBundleExtra(tag).
        intent.putExtra(tag, data);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    // Maps each EXIF flip or rotation orientation to its matrix; other values leave the bitmap as is.
    public Bitmap applyExifOrientation(Bitmap bitmap, int orientation) {
        // Each case sets a matrix that turns the stored pixels upright.
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: {
                matrix.setScale(-1.0F, 1.0F);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_180: {
                matrix.setRotate(180.0F);
                break;
            }
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: {
                matrix.setRotate(180.0F);
                // Turning by 180 degrees and then mirroring left to right gives a top-to-bottom
                // flip.
                matrix.postScale(-1.0F, 1.0F);
                break;
            }
            case ExifInterface.ORIENTATION_TRANSPOSE: {
                matrix.setRotate(90.0F);
                // Turning by 90 degrees and then mirroring gives a flip across the main diagonal.
                matrix.postScale(-1.0F, 1.0F);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_90: {
                matrix.setRotate(90.0F);
                break;
            }
            case ExifInterface.ORIENTATION_TRANSVERSE: {
                matrix.setRotate(-90.0F);
                matrix.postScale(-1.0F, 1.0F);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_270: {
                matrix.setRotate(-90.0F);
                break;
            }
            default: {
                return bitmap;
            }
        }
        try {
            // With a 90 or -90 degree turn, width and height swap: a 4000x3000 bitmap comes back
            // as 3000x4000. Passing true filters the pixels while transforming.
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The input is recycled only after the copy succeeds, so callers must use the returned
            // bitmap and not the one they passed in.
            bitmap.recycle();
            bitmap = newBitmap;
        } catch (OutOfMemoryError memoryError) {
            // The original is not recycled yet, so it is kept as it is.
            ErrorLogger.logError(memoryError.getMessage());
            return bitmap;
        }
        return bitmap;
    }

    public void tintSeekBar(SeekBar seekBar) {
        // SRC_IN keeps the track's shape and replaces its colour with white; the thumb gets the
        // same white through SRC_ATOP.
        seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
    }

    public void loadOrientedBitmap(ImageHolder imageHolder, String path) {
        BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        // Asks for a mutable bitmap, so later steps can change its pixels in place.
        bitmapFactoryOptions.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, bitmapFactoryOptions);
        try {
            exifInfo = new ExifInterface(path);
            // A missing tag yields ORIENTATION_UNDEFINED, which falls to the default case and keeps
            // the bitmap unchanged.
            int exifOrientation = exifInfo.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            imageHolder.setBitmap(applyExifOrientation(bitmap, exifOrientation));
            imageHolder.setImageLoaded(true);
        } catch (IOException ioException) {
            // If the EXIF data cannot be read, the bitmap is stored unturned and is still marked
            // as loaded.
            imageHolder.setBitmap(bitmap);
            imageHolder.setImageLoaded(true);
        }
    }

    protected boolean isViewGone(int viewId) {
        // The id must belong to a view in the current layout, or findViewById returns null and
        // this throws.
        return findViewById(viewId).getVisibility() == View.GONE;
    }

    protected void hideViewWithAnimation(int viewID, Animation animation) {
        View view = findViewById(viewID);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }

    protected void showViewWithAnimation(LinearLayout mainLayout, int viewID, Animation animation) {
        // BitmapUtils.hideOtherViews gets the layout and the target id before the target view is
        // made visible.
        BitmapUtils.hideOtherViews(mainLayout, viewID);
        View view = findViewById(viewID);
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }
}
