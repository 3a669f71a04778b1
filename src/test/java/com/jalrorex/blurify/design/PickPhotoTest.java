/*
 * Covers how the dashboard loads a picture into ImageHolder and which screen it opens next. The
 * photo source dialog starts either a gallery pick or a camera capture for a result, and the tests
 * play the other side. A registered content provider answers the gallery Uri with a file path, and
 * the camera is faked by writing a JPEG where its EXTRA_OUTPUT Uri points. Orientation travels in
 * a hand-built EXIF segment, so applyExifOrientation is tested both through a real load and
 * directly. ImageHolder is a singleton shared between screens, so the tests clear it before each
 * load they check.
 */
package com.jalrorex.blurify.design;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.dialogs.ImageSourceDialog;
import com.jalrorex.blurify.model.ImageHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import static com.jalrorex.blurify.TestSupport.click;
import static com.jalrorex.blurify.TestSupport.follow;
import static com.jalrorex.blurify.TestSupport.open;
import static com.jalrorex.blurify.TestSupport.picture;
import static com.jalrorex.blurify.TestSupport.runTasksInline;
import static com.jalrorex.blurify.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Picking a photo and the rules it rests on: from gallery or camera, EXIF orientation, routing. */
@RunWith(RobolectricTestRunner.class)
public class PickPhotoTest {

    @Before
    public void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void galleryPickShowsTheTurnedPhotoFittedInTheWorkspace() throws IOException {
        // Tasks are made to run inline before anything loads, so the result can be checked right
        // after it is delivered.
        runTasksInline();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        writeJpeg(photo, 40, 20, 6);
        // The provider reads this static path on each query, so it must be set before the
        // dashboard resolves the picked Uri.
        GalleryProvider.path = photo.getPath();
        Robolectric.setupContentProvider(GalleryProvider.class, "media");

        DashBoardActivity dashboard = open(DashBoardActivity.class);
        click(dashboard, R.id.llBtnSelect);
        IntentForResult pick = choose(dashboard, R.id.ibGallary);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // The provider ignores the Uri's path and id and returns the one path for any query.
        shadowOf(dashboard).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        WorkSpaceActivity workspace = follow(dashboard, WorkSpaceActivity.class);
        ImageView view = workspace.findViewById(R.id.ivSelectedImage);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The workspace shows the very bitmap held by ImageHolder, not a copy.
        assertSame(ImageHolder.getInstance().getBitmap(), shown);
        // 40x20 turned upright by EXIF 6 is 20x40; fitted by height into the wider work area
        int areaHeight = workspace.findViewById(R.id.rlContainer).getHeight();
        assertEquals(areaHeight, shown.getHeight());
        assertEquals(areaHeight / 2, shown.getWidth());
    }

    @Test
    public void cameraShotOpensTheScreenItsRequestCodeNames() throws IOException {
        // Blur and pixelate use their own request codes, 16 and 18. The result's code picks the
        // next screen and the act type passed to it.
        quickScreen(R.id.llBtnQuickBlur, 16, R.string.value_blur);
        quickScreen(R.id.llBtnQuickPixelate, 18, R.string.value_pixelate);

        // a cancelled shot loads nothing; an unknown request code loads without navigating
        ImageHolder.getInstance().setBitmap(null);
        DashBoardActivity dashboard = open(DashBoardActivity.class);
        click(dashboard, R.id.llBtnSelect);
        // 14 is the request code of the plain select flow.
        shoot(dashboard, 14);
        // A cancelled result leaves ImageHolder empty, even though the shot file was already
        // written.
        shadowOf(dashboard).callOnActivityResult(14, Activity.RESULT_CANCELED, null);
        assertNull(ImageHolder.getInstance().getBitmap());
        // An unknown code with RESULT_OK still loads the shot file, 30 px wide, but starts no
        // screen and keeps the dashboard open.
        shadowOf(dashboard).callOnActivityResult(99, Activity.RESULT_OK, null);
        settle();
        assertEquals(30, ImageHolder.getInstance().getBitmap().getWidth());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertFalse(dashboard.isFinishing());

        // the dashboard is recreated while the camera is in front: the shot still loads
        ActivityController<DashBoardActivity> again = Robolectric.buildActivity(DashBoardActivity.class).setup();
        click(again.get(), R.id.llBtnSelect);
        shoot(again.get(), 14);
        // Clearing after the shot and before recreation means only the recreated dashboard can
        // fill ImageHolder again.
        ImageHolder.getInstance().setBitmap(null);
        again.recreate();
        // The result goes to the new instance, which did not start the camera itself, yet it still
        // finds the shot file.
        shadowOf(again.get()).callOnActivityResult(14, Activity.RESULT_OK, null);
        settle();
        assertEquals(30, ImageHolder.getInstance().getBitmap().getWidth());
    }

    @Test
    public void exifOrientationTurnsOrMirrorsAndKeepsOtherValues() {
        BaseActivity base = new BaseActivity();
        // Values 5 to 8 swap width and height, so the 30x10 picture comes back as 10x30, while 2
        // to 4 keep it 30x10.
        for (int orientation = 2; orientation <= 8; orientation++) {
            Bitmap turned = base.applyExifOrientation(picture(30, 10), orientation);
            boolean upright = orientation >= 5;
            assertEquals("orientation " + orientation, upright ? 10 : 30, turned.getWidth());
            assertEquals("orientation " + orientation, upright ? 30 : 10, turned.getHeight());
        }
        // Orientation 1 and the out-of-range values 0 and 9 leave the picture untouched and return
        // the same instance.
        Bitmap kept = picture(30, 10);
        assertSame(kept, base.applyExifOrientation(kept, 0));
        assertSame(kept, base.applyExifOrientation(kept, 1));
        assertSame(kept, base.applyExifOrientation(kept, 9));
    }

    private static void quickScreen(int button, int requestCode, int actType) throws IOException {
        // Clearing first means the height check below proves that this shot was loaded.
        ImageHolder.getInstance().setBitmap(null);
        DashBoardActivity dashboard = open(DashBoardActivity.class);
        click(dashboard, button);
        IntentForResult shot = shoot(dashboard, requestCode);
        shadowOf(dashboard).receiveResult(shot.intent, Activity.RESULT_OK, null);
        settle();
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(QuickBlurPixelateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(dashboard.getString(actType),
                next.getBundleExtra("intentData").getString("actType"));
        // The shot is 30x10 and written with orientation 1, so it is not turned and its height
        // stays 10.
        assertEquals(10, ImageHolder.getInstance().getBitmap().getHeight());
    }

    /** Chooses Camera and plays the camera: a 30x10 shot written where the app asked. */
    private static IntentForResult shoot(DashBoardActivity dashboard, int requestCode) throws IOException {
        IntentForResult shot = choose(dashboard, R.id.ibCamera);
        assertEquals(requestCode, shot.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.jalrorex.blurify.provider", output.getAuthority());
        // The file goes into the external cache dir under the Uri's last path segment, where the
        // dashboard reads it back. This relies on the provider Uri ending in the file name.
        writeJpeg(new File(dashboard.getExternalCacheDir(), output.getLastPathSegment()), 30, 10, 1);
        return shot;
    }

    private static IntentForResult choose(DashBoardActivity dashboard, int source) {
        DialogFragment dialog = (DialogFragment) dashboard.getFragmentManager()
                .findFragmentByTag(ImageSourceDialog.TAG);
        dialog.getView().findViewById(source).performClick();
        settle();
        // Starting for a result records the intent in both of Robolectric's queues. Popping it
        // from both keeps a later getNextStartedActivity from returning the camera or gallery
        // intent instead of the next screen.
        IntentForResult started = shadowOf(dashboard).getNextStartedActivityForResult();
        assertSame(started.intent, shadowOf(dashboard).getNextStartedActivity());
        return started;
    }

    /** A JPEG of the given size whose EXIF block carries the orientation tag. */
    private static void writeJpeg(File file, int width, int height, int orientation) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] image = jpeg.toByteArray();
        // The segment is a fixed byte sequence with only the orientation filled in at runtime. It
        // is cast to byte, so callers pass small values.
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1,
                1, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0, 0, 0, 0, 0};
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The segment is spliced in right after the first two bytes of the encoded JPEG, its
            // start-of-image marker, ahead of every segment ImageIO wrote.
            out.write(image, 0, 2);
            out.write(exif);
            out.write(image, 2, image.length - 2);
        }
    }

    /** The host's gallery: serves the MediaStore DATA column of the picked Uri. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * The field is static so the test can set it before Robolectric creates the provider
         * instance.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            // Every query, whatever its Uri, projection or selection, gets one row whose DATA
            // column holds path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        /**
         * ContentProvider requires the remaining operations, and here they do nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
