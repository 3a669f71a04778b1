/*
 * Shows the edited bitmap from the shared ImageHolder as a preview and lets the user save it or
 * send it to another app. Each circular button is routed by onClick to saveImageAsync or
 * shareAsync. Both run a small static AsyncTask that writes the bitmap off the UI thread and calls
 * back on the UI thread, where progress is hidden and the result is either toasted or handed to
 * shareResult. shareResult picks a package-targeted ACTION_SEND, an email chooser or
 * BitmapUtils.shareImage. A banner ad and an interstitial ad are loaded in onCreate, and every
 * back path goes through handleBack; the interstitial's listener finishes the activity.
 */
package com.jalrorex.blurify.design;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.model.ImageHolder;
import com.jalrorex.blurify.util.BitmapUtils;
import com.jalrorex.blurify.util.ImageSaver;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.lang.ref.WeakReference;

public class SaveShareActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Holds this activity so the anonymous listeners and toasts can use it; it is assigned in
     * onCreate right after bindViews.
     */
    private Context context;
    private ImageSaver imageSaver;
    /**
     * Process-wide ImageHolder singleton that carries the working bitmap between screens; it is
     * read for the preview, the save and the share, and its saved flag is set only after a
     * successful save.
     */
    private ImageHolder imageSession;
    private ImageView previewImage;
    private ImageButton backButton;
    private ImageButton saveButton;
    private ImageButton whatsappButton;
    private ImageButton instagramButton;
    private ImageButton emailButton;
    private ImageButton pinterestButton;
    private ImageButton moreButton;

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_save_share);
        // Must run before the button fields are used below; otherwise setBackground would be
        // called on null.
        bindViews();
        context = this;
        imageSaver = new ImageSaver(this);
        imageSession = ImageHolder.getInstance();

        // getDimension returns pixels as a float and the cast truncates, so a dimension of 47.5px
        // becomes 47.
        int width = (int) getResources().getDimension(R.dimen.save_share_btn_width);
        int height = (int) getResources().getDimension(R.dimen.save_share_btn_height);

        // Each button gets its own drawable instance in its own resource color, so no drawable
        // state is shared between buttons.
        saveButton.setBackground(createCircleDrawable(ContextCompat.getColor(context, R.color.indigo), width, height));
        whatsappButton.setBackground(createCircleDrawable(ContextCompat.getColor(context, R.color.whatsapp), width, height));
        instagramButton.setBackground(createCircleDrawable(ContextCompat.getColor(context, R.color.material_red), width, height));
        emailButton.setBackground(createCircleDrawable(ContextCompat.getColor(context, R.color.orange), width, height));
        pinterestButton.setBackground(createCircleDrawable(ContextCompat.getColor(context, R.color.pinterest), width, height));
        moreButton.setBackground(createCircleDrawable(ContextCompat.getColor(context, R.color.lightGray), width, height));

        //load banner ad
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device_id))
                .build();
        mAdView.loadAd(adRequest);

        //load interstitial ad
        mInterstitialAd = new InterstitialAd(this);
        // The ad unit id has to be set before loadAd is called on the interstitial.
        mInterstitialAd.setAdUnitId(getString(R.string.work_space_Interstitial_ad_unit));
        AdRequest interstitialRequest = new AdRequest.Builder()
                .addTestDevice(getString(R.string.test_device_id))
                .build();
        mInterstitialAd.loadAd(interstitialRequest);
        // The listener callback calls finish, so this screen does not stay open behind the
        // interstitial once that callback fires.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });

        // Shows the session's bitmap as is; any scaling is left to the ImageView.
        previewImage.setImageBitmap(imageSession.getBitmap());

        // Routed through onBackPressed so the toolbar back button gets the same handleBack
        // treatment as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The activity itself is the shared listener for the six action buttons, and onClick tells
        // them apart by view id.
        saveButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        pinterestButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * Draws an anti-aliased, filled oval of the given color and wraps it with a 10-pixel inset on
     * every side. On a 48 by 48 pixel button, the visible circle is therefore 28 by 28 pixels,
     * centred.
     */
    private InsetDrawable createCircleDrawable(int color, int width, int height) {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setAntiAlias(true);
        shapeDrawable.getPaint().setDither(true);
        shapeDrawable.getPaint().setColor(color);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.setIntrinsicWidth(width);
        shapeDrawable.setIntrinsicHeight(height);
        return new InsetDrawable(shapeDrawable, 10, 10, 10, 10);
    }

    /**
     * Looks up every view by id, so it must be called after setContentView.
     */
    private void bindViews() {
        setSupportActionBar(findViewById(R.id.toolbar));
        backButton = findViewById(R.id.ibBack);
        saveButton = findViewById(R.id.btnSave);
        whatsappButton = findViewById(R.id.btnWhatsApp);
        instagramButton = findViewById(R.id.btnInstagram);
        emailButton = findViewById(R.id.btnEmail);
        pinterestButton = findViewById(R.id.btnPinterest);
        moreButton = findViewById(R.id.btnMore);
        previewImage = findViewById(R.id.ivImage);
        mAdView = findViewById(R.id.adView);
    }

    /**
     * Branches on the interstitial's state. In the first branch the default back behaviour is not
     * run here, so leaving the screen relies on the ad listener calling finish; otherwise the
     * normal back navigation runs.
     */
    private void handleBack() {
        if (mInterstitialAd.isLoaded())
            mInterstitialAd.show();
        else
            super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View v) {
        // Each share button maps to a key string. The "com.email" key is only a marker that
        // shareResult recognises, and the empty key for More falls through to its default branch.
        switch (v.getId()) {
            case R.id.btnSave:
                saveImageAsync();
                break;
            case R.id.btnWhatsApp:
                shareAsync("com.whatsapp", whatsappButton);
                break;
            case R.id.btnInstagram:
                shareAsync("com.instagram.android", instagramButton);
                break;
            case R.id.btnEmail:
                shareAsync("com.email", emailButton);
                break;
            case R.id.btnPinterest:
                shareAsync("com.pinterest", pinterestButton);
                break;
            case R.id.btnMore:
                shareAsync("", moreButton);
                break;
        }
    }

    /**
     * Receives the temp-file path from ShareTask. Three keys go to shareWithPackage, "com.email"
     * goes to sendEmail, and any other key, including the empty one from More, goes to
     * BitmapUtils.shareImage.
     */
    private void shareResult(String appPackageName, String imagePath) {
        switch (appPackageName) {
            case "com.whatsapp":
                shareWithPackage(context, appPackageName, imagePath);
                break;
            case "com.instagram.android":
                shareWithPackage(context, appPackageName, imagePath);
                break;
            case "com.pinterest":
                shareWithPackage(context, appPackageName, imagePath);
                break;
            case "com.email":
                sendEmail(imagePath);
                break;
            default:
                BitmapUtils.shareImage(context, imagePath);
                break;
        }
    }


    /**
     * The button is passed to the task so it stays disabled while the temp image is being written,
     * which keeps repeated taps from starting overlapping shares from that button.
     */
    private void shareAsync(final String appPackageName, final ImageButton button) {
        ShareTask shareTask = new ShareTask(imageSession, imageSaver, appPackageName, button);
        shareTask.setListener(new ShareTask.ShareListener() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onShared(String appPackageName, String imagePath) {
                hideProgress();
                shareResult(appPackageName, imagePath);
            }
        });
        shareTask.execute();
    }

    /**
     * TextUtils.isEmpty treats both a null and an empty path as a failed save, so either case
     * shows the generic error toast.
     */
    private void saveImageAsync() {
        SaveTask task = new SaveTask(imageSaver);
        task.setListener(new SaveTask.SaveListener() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onSaved(String path) {
                hideProgress();
                if (!TextUtils.isEmpty(path)) {
                    Toast.makeText(context, path + " Saved", Toast.LENGTH_SHORT).show();
                    imageSession.setSaved(true);
                } else
                    Toast.makeText(context, getString(R.string.some_think_wrong), Toast.LENGTH_SHORT).show();
            }
        });
        // The bitmap is taken from the session on the UI thread at execute time and arrives in the
        // task as params[0].
        task.execute(imageSession.getBitmap());
    }


    /**
     * Sends the file at imagePath through ACTION_SEND, restricted to one package. Above API level
     * 21 the file is wrapped through the FileProvider authority, and on 21 and below a plain file
     * Uri is used. The authority string must match a declared provider, or getUriForFile throws
     * IllegalArgumentException.
     */
    private void shareWithPackage(Context context, String appPackage, String imagePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.setPackage(appPackage);
        File file = new File(imagePath);
        Uri imageUri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            imageUri = FileProvider.getUriForFile(this, "com.jalrorex.blurify.provider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException ex) {
            switch (appPackage) {
                case "com.whatsapp":
                    Toast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                    break;
                case "com.instagram.android":
                    Toast.makeText(context, "Instagram have not been installed.", Toast.LENGTH_SHORT).show();
                    break;
                case "com.pinterest":
                    Toast.makeText(context, "Pinterest have not been installed.", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Wraps the intent in a chooser titled "Send Email" so the user picks the mail app. Any
     * exception while building or starting it becomes the generic error toast.
     */
    private void sendEmail(String imagePath) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("image/*");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "BlurArt Picture");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            emailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.jalrorex.blurify.provider", new File(imagePath)));
            startActivity(Intent.createChooser(emailIntent, "Send Email"));
        } catch (Exception e) {
            Toast.makeText(context, getString(R.string.some_think_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Being a static nested class, it holds no implicit reference to the activity. setListener
     * must be called before execute, because both onPreExecute and onPostExecute call the listener
     * without a check.
     */
    private static class SaveTask extends AsyncTask<Bitmap, Void, String> {
        SaveListener listener;
        ImageSaver imageSaver;

        SaveTask(ImageSaver imageSaver) {
            this.imageSaver = imageSaver;
        }

        public void setListener(SaveListener listener) {
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            listener.onStart();
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            return imageSaver.saveBitmap(params[0], "");
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            // Runs on the UI thread and passes the path through unchanged; the listener decides
            // whether it counts as success.
            listener.onSaved(path);
        }

        interface SaveListener {
            void onStart();

            void onSaved(String result);
        }
    }

    /**
     * Writes the session bitmap to a temp file in the background. It reports the path together
     * with the key it was built for, so the listener can route the share without keeping its own
     * state.
     */
    private static class ShareTask extends AsyncTask<Void, Void, String> {

        interface ShareListener {
            void onStart();

            void onShared(String appPackageName, String imagePath);
        }

        ImageHolder imageSession;
        ImageSaver imageSaver;
        String packageName;
        /**
         * A weak reference keeps a pending task from holding the button, and through it the
         * activity, in memory.
         */
        WeakReference<ImageButton> buttonRef;
        ShareListener listener;

        ShareTask(ImageHolder imageSession, ImageSaver imageSaver, String packageName, ImageButton button) {
            this.imageSession = imageSession;
            this.imageSaver = imageSaver;
            this.packageName = packageName;
            this.buttonRef = new WeakReference<>(button);
        }

        void setListener(ShareListener listener) {
            this.listener = listener;
        }

        /**
         * Disables the button for the length of the task; onPostExecute enables it again before
         * the listener runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (buttonRef != null)
                buttonRef.get().setEnabled(false);
            listener.onStart();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on the worker thread and reads the bitmap from the session at that moment, not
            // at the time of the click.
            return imageSaver.saveTempImage(imageSession.getBitmap());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (buttonRef != null)
                buttonRef.get().setEnabled(true);
            listener.onShared(packageName, result);
        }
    }
}
