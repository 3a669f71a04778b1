package com.jalrorex.blurify.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrorex.blurify.R;

import java.io.File;

public class BitmapUtils {

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int spToPx(float sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    public static int toDp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Sends the file at path through the FileProvider in an ACTION_SEND chooser.
     */
    public static void shareImage(Context context, String path) {
        Uri uri = FileProvider.getUriForFile(context, "com.jalrorex.blurify.provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startIntent(context, Intent.createChooser(intent, "Share Image"));
    }

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.store_url));
        startIntent(context, Intent.createChooser(intent, "Share App"));
    }

    public static void rateApp(Context context) {
        startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.store_url))));
    }

    public static void moreApps(Context context) {
        startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.developer_url))));
    }

    public static void openInstagram(Context context) {
        startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.instagram_url))));
    }

    public static void openFacebook(Context context) {
        startIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.facebook_url))));
    }

    public static void sendFeedback(Context context) {
        mailTo(context, context.getString(R.string.app_name) + " Feedback");
    }

    public static void sendEmail(Context context) {
        mailTo(context, context.getString(R.string.app_name));
    }

    private static void mailTo(Context context, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        startIntent(context, intent);
    }

    /**
     * A missing app to handle the intent is only logged.
     */
    private static void startIntent(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Every child but the one with the given id is set GONE; that one keeps its visibility.
     */
    public static void hideOtherViews(LinearLayout layout, int id) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child.getId() != id) {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Distance between the first two fingers.
     */
    public static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public static void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line through the first two fingers.
     */
    public static float rotation(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    /**
     * The largest centred circle of the bitmap on a transparent bitmap of the same size.
     */
    public static Bitmap cropToCircle(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f,
                Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * A new bitmap of base's size with top drawn over base; null while either is missing, as in a
     * view whose pictures are not ready yet.
     */
    public static Bitmap mergeBitmaps(Bitmap base, Bitmap top) {
        if (base == null || top == null)
            return null;
        Bitmap output = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(base, 0, 0, null);
        canvas.drawBitmap(top, 0, 0, null);
        return output;
    }

    /**
     * Draws the view as it is laid out into a new bitmap of its size.
     */
    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
