/*
 * Exercises the quick blur and quick pixelate screen, opened with its mode in the intent, over a
 * 400 x 300 picture picked before each test. The tests read the BlurCropView inside the screen's
 * container and compare its two bitmaps as the popup's seek bar changes the radius or cell size.
 * Menu items drive the popup, show/hide and save, and back or home drive the discard prompt. One
 * test holds background tasks to show what the controls do before the first result exists.
 */
package com.jalrorex.blurify.customView;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.TestSupport;
import com.jalrorex.blurify.design.DashBoardActivity;
import com.jalrorex.blurify.design.QuickBlurPixelateActivity;
import com.jalrorex.blurify.design.SaveShareActivity;
import com.jalrorex.blurify.model.ImageHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quick blur and quick pixelate, as the dashboard opens them after a pick. */
@RunWith(RobolectricTestRunner.class)
public class QuickBlurPixelateTest {

    /**
     * Runs before each test: tasks run inline and the holder gets a fresh 400 x 300 picture,
     * unless a test switches to held tasks afterwards.
     */
    @Before
    public void setUp() {
        TestSupport.runTasksInline();
        TestSupport.pick(400, 300);
    }

    @Test
    public void quickBlur() {
        QuickBlurPixelateActivity screen = openQuick(R.string.value_blur);
        BlurCropView view = cropView(screen);
        int w = view.getWidth(), h = view.getHeight();
        // fitted to the work area's width at the picture's 4:3
        assertEquals(((View) view.getParent()).getWidth(), w);
        assertEquals(w * 3 / 4, h);
        // blurredBitmap holds the sharp fitted copy, sourceBitmap the filtered layer shown in the rectangle
        Bitmap sharp = view.blurredBitmap;
        assertNotSame(sharp, view.sourceBitmap);
        // Legacy graphics leave the fitted copy blank; the test draws the picture into it as Android would.
        Bitmap fitted = TestSupport.picture(w, h);
        int[] pixels = new int[w * h];
        fitted.getPixels(pixels, 0, w, 0, 0, w, h);
        // Writing the red/blue picture into the sharp copy gives the blur a real edge in the
        // middle, so the re-blur below has pixels to mix.
        sharp.setPixels(pixels, 0, w, 0, 0, w, h);

        // drag the top-left handle (icon 24 px, at 50,20): the rectangle keeps its other corner
        touch(view, MotionEvent.ACTION_DOWN, 62, 32);
        // The handle's icon is then drawn at the finger's position, (30,10), not offset by the 12
        // px grab point, while the right and bottom handles stay at x=150 and y=120, so only the
        // dragged corner moved.
        touch(view, MotionEvent.ACTION_MOVE, 30, 10);
        String drawn = drawn(view);
        for (String at : new String[]{"(30,10)", "(150,10)", "(150,120)", "(30,120)"}) {
            assertTrue(at, drawn.contains("Bitmap (24 x 24) at " + at));
        }

        // the popup seek bar re-blurs the sharp copy at its value
        PopupWindow popup = popup(screen);
        assertTrue(popup.isShowing());
        // A value above 1 is required, since the count below assumes a real blur and not the
        // unchanged picture.
        int progress = slide(popup, 0.2f);
        assertTrue(progress > 1);
        int[] row = new int[w];
        view.sourceBitmap.getPixels(row, 0, w, 0, h / 2, w, 1);
        int mixed = 0;
        for (int pixel : row) {
            if (pixel != 0xFFFF0000 && pixel != 0xFF0000FF) mixed++;
        }
        // The blur reaches round(1.2 × radius) pixels each side of the red/blue edge: radius 10
        // gives 12 mixed pixels on the left and 12 on the right, 24 in all, and every other pixel
        // of the row stays pure.
        assertEquals(2 * Math.round(progress * 1.2f), mixed);
        // The sharp copy is kept, so each new slider value blurs the original rather than an
        // already blurred layer.
        assertSame(sharp, view.blurredBitmap);

        // show/hide: the handles are no longer drawn
        shadowOf(screen).clickMenuItem(R.id.action_show_hide);
        assertFalse(drawn(view).contains("(24 x 24)"));

        shadowOf(screen).clickMenuItem(R.id.action_save);
        // clickMenuItem, unlike TestSupport.click, does not run the looper, so it is settled here
        // before the started screen is looked for.
        TestSupport.settle();
        TestSupport.follow(screen, SaveShareActivity.class);
        Bitmap saved = ImageHolder.getInstance().getBitmap();
        // The bitmap handed to the save screen has the view's size rather than the picked 400 x
        // 300, and the holder stays unsaved until the save screen writes the file.
        assertEquals(w, saved.getWidth());
        assertEquals(h, saved.getHeight());
        assertFalse(ImageHolder.getInstance().isSaved());
    }

    @Test
    public void quickPixelate() {
        QuickBlurPixelateActivity screen = openQuick(R.string.value_pixelate);
        assertEquals(screen.getString(R.string.pixelated), screen.getTitle().toString());
        BlurCropView view = cropView(screen);
        // In this mode sourceBitmap holds the mosaic made from the sharp copy, and it keeps the
        // copy's width.
        Bitmap mosaic = view.sourceBitmap;
        assertNotSame(view.blurredBitmap, mosaic);
        assertEquals(view.blurredBitmap.getWidth(), mosaic.getWidth());

        PopupWindow popup = popup(screen);
        assertEquals(screen.getString(R.string.set_size),
                ((TextView) popup.getContentView().findViewById(R.id.tvTitleText)).getText().toString());
        assertTrue(slide(popup, 0.2f) > 0);
        // A new cell size replaces the layer with a new bitmap rather than redrawing the old one.
        assertNotSame(mosaic, view.sourceBitmap);
        // cell size 0: no mosaic, the sharp copy shows in the rectangle
        slide(popup, 0f);
        assertSame(view.blurredBitmap, view.sourceBitmap);
    }

    /** The slider, show/hide and save used before the first result wait for it or do nothing. */
    @Test
    public void controlsWaitForThePicture() {
        // The picture as picked, taken before anything runs, so the end can compare the holder's
        // bitmap with it by identity.
        Bitmap picture = ImageHolder.getInstance().getBitmap();
        // From here background tasks queue in held instead of running, so the screen opens with no
        // result and the controls below act on that state.
        List<Runnable> held = TestSupport.holdTasks();
        QuickBlurPixelateActivity screen = openQuick(R.string.value_blur);
        slide(popup(screen), 0.2f);
        shadowOf(screen).clickMenuItem(R.id.action_show_hide);
        shadowOf(screen).clickMenuItem(R.id.action_save);
        TestSupport.runHeld(held);
        // After the held tasks run, the holder still has the very bitmap that was picked, the crop
        // view has been added, and a save screen has been started.
        assertSame(picture, ImageHolder.getInstance().getBitmap());
        cropView(screen);
        TestSupport.follow(screen, SaveShareActivity.class);
    }

    /** Close and back ask to discard unless the picture is saved; CANCEL stays, DISCARD leaves. */
    @Test
    public void leavingAsksToDiscardUnlessSaved() {
        QuickBlurPixelateActivity screen = openQuick(R.string.value_blur);
        screen.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // NEGATIVE is the cancel answer here: the prompt closes and the screen stays.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle();
        assertFalse(prompt.isShowing());
        assertFalse(screen.isFinishing());

        // Home in the action bar leads to the same prompt as back, and POSITIVE discards and
        // returns to the dashboard.
        shadowOf(screen).clickMenuItem(android.R.id.home);
        prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertTrue(screen.isFinishing());
        TestSupport.follow(screen, DashBoardActivity.class);

        // Marked saved before the next screen opens, so back must build no dialog at all, which
        // the unchanged count of shown dialogs proves.
        ImageHolder.getInstance().setSaved(true);
        screen = openQuick(R.string.value_blur);
        int dialogs = ShadowDialog.getShownDialogs().size();
        screen.onBackPressed();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(screen.isFinishing());
        // The dashboard intent is read directly rather than through follow, since no dashboard
        // instance is needed at the end.
        assertEquals(DashBoardActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The mode travels as the text of a string resource under actType, inside a Bundle stored as
     * the intentData extra.
     */
    private static QuickBlurPixelateActivity openQuick(int actType) {
        Bundle data = new Bundle();
        data.putString("actType", RuntimeEnvironment.getApplication().getString(actType));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickBlurPixelateActivity.class)
                .putExtra("intentData", data);
        return TestSupport.open(QuickBlurPixelateActivity.class, intent);
    }

    private static BlurCropView cropView(QuickBlurPixelateActivity screen) {
        ViewGroup container = screen.findViewById(R.id.llContainer);
        // The container must hold exactly the crop view; a missing or second child fails here
        // before the cast.
        assertEquals(1, container.getChildCount());
        return (BlurCropView) container.getChildAt(0);
    }

    private static PopupWindow popup(QuickBlurPixelateActivity screen) {
        // The menu action opens the popup, and Robolectric records popups on the application, so
        // the latest one is the one just shown.
        shadowOf(screen).clickMenuItem(R.id.action_menu);
        TestSupport.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void touch(View view, int action, float x, float y) {
        // Event and down times are zero, and the coordinates are in the view's own space because
        // the event is dispatched to that view directly.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Taps the popup's seek bar at the given fraction of its width; returns the value it shows. */
    private static int slide(PopupWindow popup, float fraction) {
        SeekBar bar = popup.getContentView().findViewById(R.id.sbRadiusSize);
        // A down and up at one x act as a tap that sets the progress from that fraction of the
        // bar's width.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * fraction, 5);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * fraction, 5);
        TestSupport.settle();
        TextView label = popup.getContentView().findViewById(R.id.tvProgressIndicator);
        // Checked on every slide, so a label that misses an update fails here.
        assertEquals(String.valueOf(bar.getProgress()), label.getText().toString());
        return bar.getProgress();
    }

    /** What the view draws, as legacy graphics record it. */
    private static String drawn(View view) {
        // A fresh canvas each time, so the description holds only this draw's operations and none
        // from earlier draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas).getDescription();
    }
}
