/*
 * Drives the workspace screen over a 400 x 300 picture picked into ImageHolder. The first test
 * rotates and flips the picture, toggles the tools panel, uses the save menu and then answers each
 * choice of the prompt shown on back. The second marks the picture saved and expects home to leave
 * with no prompt. Rotations and flips are judged by the matrix and source bitmap recorded on each
 * new bitmap, through the two helpers at the end.
 */
package com.jalrorex.blurify;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.jalrorex.blurify.design.DashBoardActivity;
import com.jalrorex.blurify.design.SaveShareActivity;
import com.jalrorex.blurify.design.WorkSpaceActivity;
import com.jalrorex.blurify.model.ImageHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The workspace, opened on a freshly picked picture. */
@RunWith(RobolectricTestRunner.class)
public class WorkSpaceTest {

    @Test
    public void workspace() {
        TestSupport.runTasksInline();
        TestSupport.pick(400, 300);
        WorkSpaceActivity screen = TestSupport.open(WorkSpaceActivity.class);
        ImageHolder holder = ImageHolder.getInstance();
        Bitmap fitted = holder.getBitmap();
        int w = fitted.getWidth(), h = fitted.getHeight();
        // Only the ratio is checked, since the bitmap in the holder after opening may be sized to
        // the screen: 400 x 300 requires h == w * 3 / 4, so a copy 720 wide must be 540 high.
        assertEquals(w * 3 / 4, h);

        // Each quarter turn swaps width and height, and a right turn after a left one restores the
        // fitted size; assertTurns checks the direction from the recorded matrix.
        TestSupport.click(screen, R.id.IbLeftRotation);
        assertEquals(h, holder.getBitmap().getWidth());
        assertEquals(w, holder.getBitmap().getHeight());
        assertTurns(holder.getBitmap(), -1);
        TestSupport.click(screen, R.id.IbRightRotation);
        assertEquals(w, holder.getBitmap().getWidth());
        assertEquals(h, holder.getBitmap().getHeight());
        assertTurns(holder.getBitmap(), 1);
        // Legacy graphics copy no pixels through a matrix: check the flips by the transform they were made with.
        Bitmap before = holder.getBitmap();
        TestSupport.click(screen, R.id.IbFlipHorizontal);
        assertMirrors(before, holder.getBitmap(), -1, 1);
        before = holder.getBitmap();
        TestSupport.click(screen, R.id.IbFlipVertical);
        assertMirrors(before, holder.getBitmap(), 1, -1);
        // Turning and flipping leave the picture unsaved, which is why the back prompt below
        // appears at all.
        assertFalse(holder.isSaved());

        View tools = screen.findViewById(R.id.llToolsMenu);
        TestSupport.click(screen, R.id.btnTools);
        // One second of main-looper time lets any delayed hide or show finish before visibility
        // and alpha are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, tools.getVisibility());
        TestSupport.click(screen, R.id.btnTools);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, tools.getVisibility());
        assertEquals(1f, tools.getAlpha(), 0f);

        shadowOf(screen).clickMenuItem(R.id.action_save);
        // follow consumes the started intent, so the later getNextStartedActivity calls see only
        // what the prompt answers start.
        TestSupport.follow(screen, SaveShareActivity.class);

        // close or back: Cancel stays, Yes opens the save screen, No goes to the dashboard
        answerSavePrompt(screen, DialogInterface.BUTTON_NEUTRAL);
        // The neutral (Cancel) answer started nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        answerSavePrompt(screen, DialogInterface.BUTTON_POSITIVE);
        // Yes keeps the workspace open underneath the save screen, while No below also finishes
        // it.
        assertFalse(screen.isFinishing());
        TestSupport.follow(screen, SaveShareActivity.class);
        answerSavePrompt(screen, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(screen.isFinishing());
        TestSupport.follow(screen, DashBoardActivity.class);
    }

    @Test
    public void noSavePromptOnceSaved() {
        TestSupport.runTasksInline();
        TestSupport.pick(400, 300);
        WorkSpaceActivity screen = TestSupport.open(WorkSpaceActivity.class);
        // The holder is marked saved after opening; the count of shown dialogs must not grow when
        // home is pressed, which shows no prompt was built.
        ImageHolder.getInstance().setSaved(true);
        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertTrue(screen.isFinishing());
        TestSupport.follow(screen, DashBoardActivity.class);
    }

    /**
     * Presses back, expects the latest dialog to be a showing AlertDialog, clicks the given button
     * and checks that the dialog closed; callers read the outcome from the screen afterwards.
     */
    private static void answerSavePrompt(WorkSpaceActivity screen, int button) {
        screen.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(button).performClick();
        TestSupport.settle();
        assertFalse(prompt.isShowing());
    }

    /** A quarter turn moves the point right of the centre up (-1, counter-clockwise) or down (1, clockwise). */
    private static void assertTurns(Bitmap turned, float down) {
        // The point (1, 0) lies one unit right of the origin; a pure quarter-turn matrix maps it
        // to (0, 1) clockwise or (0, -1) counter-clockwise, with a small tolerance for rounding of
        // sine and cosine.
        float[] point = {1, 0};
        shadowOf(turned).getCreatedFromMatrix().mapPoints(point);
        assertArrayEquals(new float[]{0, down}, point, 1e-6f);
    }

    private static void assertMirrors(Bitmap from, Bitmap flipped, float sx, float sy) {
        // A flip must be built from the previous bitmap itself, keep its size and negate exactly
        // one axis: (3, 5) maps to (-3, 5) for horizontal and (3, -5) for vertical, with zero
        // tolerance.
        assertSame(from, shadowOf(flipped).getCreatedFromBitmap());
        assertEquals(from.getWidth(), flipped.getWidth());
        assertEquals(from.getHeight(), flipped.getHeight());
        float[] point = {3, 5};
        shadowOf(flipped).getCreatedFromMatrix().mapPoints(point);
        assertArrayEquals(new float[]{3 * sx, 5 * sy}, point, 0f);
    }
}
