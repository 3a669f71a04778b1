/*
 * Drives the image viewer through Robolectric. Pictures are written as real files under the
 * shadowed external storage, the dashboard opens the grid, and a tapped cell opens the full-screen
 * pager. The helpers chain in that order: image() must run before the grid opens, because the grid
 * lists the files present when it is opened. viewerAt() leaves the grid finishing, and menu()
 * needs a viewer on screen whose option button opens a popup list. Grid order and counts come only
 * from the files each test writes, as the empty first grid shows.
 */
package com.jalrorex.blurify.design;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.TestSupport;
import com.jalrorex.blurify.helper.ZoomImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Date;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image viewer grid, the full-screen pager and its option menu. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {

    /** Writes a real image of the given size under external storage. */
    private static File image(String path, int width, int height) throws Exception {
        // The file sits under the external storage root, so the relative path picks the folder the
        // grid scans, such as Blurify or BlurArt.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        // Any path not ending in png is written as JPEG. A fresh BufferedImage is all black, which
        // is enough here because only its dimensions are checked.
        String format = path.endsWith("png") ? "png" : "jpg";
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, file);
        return file;
    }

    /** Opens the viewer's option popup and taps its item at the given row. */
    private static void menu(FullScreenImageActivity viewer, int row) {
        TestSupport.click(viewer, R.id.ibOptionMenu);
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content view may be the list itself or a group whose first child is the
        // list, so both shapes are accepted.
        ListView items = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
        // Position and id are both the row, and no row view is passed, so the click reaches only
        // the list's item listener.
        items.performItemClick(null, row, row);
        TestSupport.settle();
    }

    /** From the dashboard's Image Viewer, taps the grid cell at the given index. */
    private static FullScreenImageActivity viewerAt(int cell) {
        DashBoardActivity dashboard = TestSupport.open(DashBoardActivity.class);
        TestSupport.click(dashboard, R.id.llBtnImageViewer);
        GridViewImageActivity grid = TestSupport.follow(dashboard, GridViewImageActivity.class);
        ((GridView) grid.findViewById(R.id.gridContainer)).getChildAt(cell).findViewById(R.id.ivImage).performClick();
        FullScreenImageActivity viewer = TestSupport.follow(grid, FullScreenImageActivity.class);
        // Opening the viewer finishes the grid, which is why back from the viewer must start a new
        // grid rather than return to this one.
        assertTrue(grid.isFinishing());
        return viewer;
    }

    @Test
    public void gridListsPicturesOfBothFoldersOrTheEmptyMessage() throws Exception {
        // This first open happens before any file is written, so the grid shows its error message.
        DashBoardActivity dashboard = TestSupport.open(DashBoardActivity.class);
        TestSupport.click(dashboard, R.id.llBtnImageViewer);
        GridViewImageActivity empty = TestSupport.follow(dashboard, GridViewImageActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvMsgForError).getVisibility());

        File a = image("Blurify/a.png", 30, 20);
        File b = image("BlurArt/b.jpg", 40, 10);
        // A second click opens a fresh grid that now finds both files, so the listing is read at
        // open time.
        TestSupport.click(dashboard, R.id.llBtnImageViewer);
        GridViewImageActivity grid = TestSupport.follow(dashboard, GridViewImageActivity.class);
        assertEquals(View.GONE, grid.findViewById(R.id.tvMsgForError).getVisibility());
        GridView cells = grid.findViewById(R.id.gridContainer);
        // Blurify's picture comes before BlurArt's, and the adapter items are full file paths.
        assertEquals(2, cells.getChildCount());
        assertEquals(a.getPath(), cells.getAdapter().getItem(0));
        assertEquals(b.getPath(), cells.getAdapter().getItem(1));
    }

    @Test
    public void cellOpensFullScreenAtThatPictureAndBackReturnsToGrid() throws Exception {
        image("Blurify/a.png", 30, 20);
        image("BlurArt/b.jpg", 1280, 1920);
        FullScreenImageActivity viewer = viewerAt(1);
        ViewPager pager = viewer.findViewById(R.id.pager);
        TextView title = viewer.findViewById(R.id.tvTitleText);
        // The page index matches the tapped cell, and the title shows the current page's file name
        // and follows page changes.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("b.jpg", title.getText().toString());
        pager.setCurrentItem(0);
        assertEquals("a.png", title.getText().toString());
        // the large photo is decoded at a quarter of its size, which still covers the 320 x 470 screen
        int[] widths = new int[2];
        for (int i = 0; i < 2; i++) {
            widths[i] = ((ImageView) pager.getChildAt(i).findViewById(R.id.iv_image)).getDrawable().getIntrinsicWidth();
        }
        // Pager children need not be in page order, so the widths are sorted before comparing. The
        // small PNG keeps its 30 px, and 1280 / 4 = 320.
        Arrays.sort(widths);
        assertArrayEquals(new int[]{30, 320}, widths);

        // a page measured square before its picture is set fits the picture at the next measure
        ZoomImageView page = new ZoomImageView(viewer);
        int square = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        page.measure(square, square);
        // The case under test is setting the bitmap after the first measure has already run.
        page.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        page.measure(square, square);
        page.layout(0, 0, 300, 300);
        float[] fit = new float[9];
        page.getImageMatrix().getValues(fit);
        // A 100x50 bitmap in a 300x300 view scales by 300 / 100 = 3 to 300x150. It is then centred
        // vertically with (300 - 150) / 2 = 75 px above it.
        assertEquals(3f, fit[Matrix.MSCALE_X], 0f);
        assertEquals(75f, fit[Matrix.MTRANS_Y], 0f);

        viewer.onBackPressed();
        TestSupport.follow(viewer, GridViewImageActivity.class);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void menuSharesShowsDetailsAndDeletes() throws Exception {
        image("Blurify/a.png", 30, 20);
        File b = image("BlurArt/b.jpg", 40, 10);
        FullScreenImageActivity viewer = viewerAt(1);

        // Row 0 is share. The viewer starts a chooser wrapping a SEND intent whose stream is a
        // content Uri from the app's file provider for the current picture.
        menu(viewer, 0);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://com.jalrorex.blurify.provider/external_files/BlurArt/b.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        menu(viewer, 1);
        Dialog details = ShadowDialog.getLatestDialog();
        // Size is in whole KB by integer division, and the last-modified line uses Date's default
        // toString.
        assertEquals("Path : " + b.getPath() + "\nName : b.jpg\nSize : " + b.length() / 1024
                        + " KB\nWidth : 40\nHeight : 10\nLMD : " + new Date(b.lastModified()),
                ((TextView) details.findViewById(android.R.id.message)).getText().toString());
        details.dismiss();

        // Row 2 asks for confirmation, and only the positive button deletes the file.
        menu(viewer, 2);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertFalse(b.exists());
        assertEquals("b.jpg Deleted", ShadowToast.getTextOfLatestToast());
        // After the delete, the adapter holds only the one remaining picture.
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
        // the pager is back at the first picture, and the title and the menu follow it
        assertEquals("a.png", ((TextView) viewer.findViewById(R.id.tvTitleText)).getText().toString());
        // Sharing again must point at a.png, which proves the menu acts on the picture now shown
        // and not on the deleted one.
        menu(viewer, 0);
        send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.jalrorex.blurify.provider/external_files/Blurify/a.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
