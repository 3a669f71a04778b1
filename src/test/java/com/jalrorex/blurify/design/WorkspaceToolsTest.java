/*
 * Drives each workspace tool under Robolectric, from its workspace button to the Done menu item,
 * and checks both the tool's controls and the picture Done stores in ImageHolder. Every test
 * starts from a picked 200 x 100 picture and an open workspace, and reaches each tool by clicking
 * a button and following the activity it starts. Legacy graphics shadows record draw calls as
 * text, so assertions read bitmap descriptions, canvas histories and matrices rather than pixels,
 * and private view state is read by reflection through field. The helpers at the bottom fake seek
 * bar drags and one- and two-finger touch sequences, and read scale and angle back out of a
 * matrix.
 */
package com.jalrorex.blurify.design;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.customView.CascadeView;
import com.jalrorex.blurify.customView.EdgeBlurView;
import com.jalrorex.blurify.customView.OverlayImageView;
import com.jalrorex.blurify.customView.ShapeMaskView;
import com.jalrorex.blurify.dialogs.BrushSelectDialog;
import com.jalrorex.blurify.model.ImageHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.jalrorex.blurify.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The workspace tools, each from its button to Done. Legacy graphics record what is drawn (bitmap
 * descriptions) instead of pixels; what the custom views keep to themselves is read by field.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceToolsTest {

    /**
     * Reassigned in controlsWaitForThePicture each time Done returns to a new workspace, so each
     * tool there is opened from the newest activity.
     */
    private WorkSpaceActivity workspace;

    @Before
    public void pickAPicture() {
        // controlsWaitForThePicture later switches to holdTasks for each tool, so it can use
        // controls while background work is still pending.
        runTasksInline();
        // The 200 x 100 size is why most tools finish at 320 x 160, the same 2:1 shape, while Blur
        // finishes square.
        pick(200, 100);
        workspace = open(WorkSpaceActivity.class);
    }

    @Test
    public void brushStrokesRevealTheBlur() throws Exception {
        FingerBlurActivity brush = openBrush(workspace);
        // The brush dialog's preselected Blur choice reaches the activity as _ActType inside the
        // _IntentType bundle.
        assertEquals("Blur", brush.getIntent().getBundleExtra("_IntentType").getString("_ActType"));
        // The drawing view is added at runtime as the container's first child, so it is found by
        // position rather than by id.
        View view = ((ViewGroup) brush.findViewById(R.id.rlContainer)).getChildAt(0);

        SeekBar size = brush.findViewById(R.id.sbBrushSize);
        // A drag to 2 still ends with progress 5, and the preview circle's radius of 5 follows
        // that value.
        drag(size, 2);
        drag(brush.findViewById(R.id.sbOffset), 0);
        ShadowCanvas screen = shadowOf(show(view)); // the picture sits 103 px down
        assertEquals(5, size.getProgress());
        assertEquals(5f, screen.getDrawnCircle(0).radius, 0f);
        // With offset 0 only the brush circle is painted, so the history holds a single circle
        // paint.
        assertEquals("no offset dot", 1, screen.getCirclePaintHistoryCount());

        // Stroke A at size 5, then stroke B at size 30; two undos remove both, and one redo brings
        // back A.
        swipe(view, 40, 150, 90, 150);
        drag(size, 30);
        swipe(view, 200, 150, 250, 150);
        click(brush, R.id.btnUndo);
        click(brush, R.id.btnUndo);
        click(brush, R.id.btnRedo);
        drag(size, 5);
        // Stroke C at size 5 is added while B still waits for redo; the second redo then appends B
        // after C, giving widths 10, 10, 60 (twice the size each time).
        swipe(view, 120, 150, 170, 150);
        click(brush, R.id.btnRedo);
        // each stroke keeps the width it was drawn with, through undo and redo
        assertArrayEquals(new float[]{10, 10, 60}, widths(view), 0f);
        // A new blur radius must rebuild the blurred background, seen as a different object in
        // backBitmap.
        Object blurred = field(view, "backBitmap");
        drag(brush.findViewById(R.id.sbBlurRadius), 40);
        assertNotSame(blurred, field(view, "backBitmap"));
        show(view);

        String picture = done(brush, 320, 160);
        // The first stroke began at screen (40,150); subtracting the 103 px picture offset gives y
        // 47 in picture coordinates, and x is unchanged.
        assertTrue(picture.contains("Path [Point(40.0,47.0,MOVE_TO)"));
    }

    @Test
    @Config(shadows = ShiftRecorder.class)
    public void blurEffectsAndFrame() {
        click(workspace, R.id.btnBlur);
        final BlurActivity blur = follow(workspace, BlurActivity.class);
        ImageView background = blur.findViewById(R.id.ivPixelatedImage);
        ImageView frame = blur.findViewById(R.id.ivImageFrame);
        assertEquals(320, bitmap(background).getHeight()); // cropped square
        assertEquals(160, bitmap(frame).getHeight()); // fitted

        click(blur, R.id.btnBlurEffeccts);
        final RecyclerView effects = blur.findViewById(R.id.rvSelectItem);
        assertEquals(5, effects.getAdapter().getItemCount());
        // Items keep their own thumbnails, so None and Motion hold different bitmaps.
        assertNotSame(bitmap(effect(effects, 0)), bitmap(effect(effects, 2))); // None, Motion
        // a tap while the list is re-laid out has no position and is ignored
        View motion = effect(effects, 2);
        effects.getAdapter().notifyDataSetChanged();
        motion.performClick();
        // effect() is called again after settle so the click goes to the rebound holder, not to
        // the stale view.
        settle();
        redraws(background, () -> effect(effects, 2).performClick());
        assertEquals(View.VISIBLE, blur.findViewById(R.id.llMotionBlurControls).getVisibility());
        // Cleared so the recorded shifts come only from the redraw the angle drag causes.
        ShiftRecorder.shifts.clear();
        redraws(background, () -> drag(blur.findViewById(R.id.sbAngle), 90));
        // the first pass shifts its copy one step along the angle: 90 degrees points straight up
        float[] out = ShiftRecorder.shifts.get(0), back = ShiftRecorder.shifts.get(1);
        // The first two recorded translations must add up to one unit up, (0, -1): x is cos 90 =
        // 0, and y is -sin 90 = -1 because screen y grows downward.
        assertEquals(0f, out[0] + back[0], 1e-4f);
        assertEquals(-1f, out[1] + back[1], 1e-4f);
        redraws(background, () -> effect(effects, 1).performClick()); // Blur
        assertEquals(View.GONE, blur.findViewById(R.id.llMotionBlurControls).getVisibility());
        redraws(background, () -> drag(blur.findViewById(R.id.sbBlurRadius), 5));

        click(blur, R.id.btnBorderWidth);
        // Opening the border controls hides the effect list.
        assertEquals(View.GONE, blur.findViewById(R.id.llBlurEffects).getVisibility());
        drag(blur.findViewById(R.id.sbBorderWidth), 10);
        // Border width 10 makes the frame bitmap grow from 160 to 170 px tall.
        assertEquals(170, bitmap(frame).getHeight());
        click(blur, R.id.btnBorderColor);
        // Only confirming the colour dialog is needed; the frame bitmap must be replaced.
        redraws(frame, () -> ((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(Dialog.BUTTON_POSITIVE).performClick());
        click(blur, R.id.btnShadow);
        click(blur, R.id.btnShadowLayerPlus);
        click(blur, R.id.btnShadowLayerDec);
        click(blur, R.id.btnShadowLayerDec);
        // One increment and two decrements leave the label at 0.
        assertEquals("0", ((TextView) blur.findViewById(R.id.tvShadowLayer)).getText().toString());
        // Motion is chosen before Reset, so the later choice of Motion only redraws if Reset went
        // back to the plain blur.
        effect(effects, 2).performClick();
        click(blur, R.id.btnReset);
        assertEquals(View.GONE, blur.findViewById(R.id.llShadowLayers).getVisibility());
        // Reset hides the shadow controls and puts the frame back to its borderless 160 px height.
        assertEquals(160, bitmap(frame).getHeight());
        // reset shows the plain blur again, so choosing Motion runs it anew
        redraws(background, () -> effect(effects, 2).performClick());

        // Blur is the one tool here whose Done picture is square, 320 x 320.
        done(blur, 320, 320);
    }

    @Test
    public void cascadeFramesAndOverlay() {
        click(workspace, R.id.btnCascade);
        CascadeActivity cascade = follow(workspace, CascadeActivity.class);
        // The CascadeView is created at runtime as the first child of llContainer.
        CascadeView view = (CascadeView) ((ViewGroup) cascade.findViewById(R.id.llContainer)).getChildAt(0);
        Bitmap square = view.getBitmap();
        drag(cascade.findViewById(R.id.sbBlur), 10);
        assertNotSame("re-blurred", square, view.getBitmap());
        drag(cascade.findViewById(R.id.sbCascade), 4);
        drag(cascade.findViewById(R.id.sbCascadeSpace), 10); // 32 px in 4 steps of 8
        show(view);
        String drawn = shadowOf(view.getBitmap()).getDescription();
        // Splitting on "with height" gives one more piece than there are drawn bitmaps, so 5
        // pieces mean 4 cascade layers.
        assertEquals(4, drawn.split("with height").length - 1);
        // A layer inset 32 px on each side of 320 is 320 - 2 x 32 = 256 wide and high.
        assertTrue(drawn.contains("at (32,32) with height=256 and width=256"));

        OverlayImageView overlay = cascade.findViewById(R.id.ivImageFrame);
        // Read before the swipe so the move can be checked as a change: (130-100, 80-100) = (+30,
        // -20).
        float[] start = values(overlay.getImageMatrix());
        swipe(overlay, 100, 100, 130, 80);
        float[] moved = values(overlay.getImageMatrix());
        assertEquals(start[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01f);
        assertEquals(start[Matrix.MTRANS_Y] - 20, moved[Matrix.MTRANS_Y], 0.01f);
        // The fingers start 100 apart and end 150 apart, so the scale grows 1.5 times.
        pinch(overlay, 100, 100, 200, 100, 100, 100, 250, 100); // wider
        float[] pinched = values(overlay.getImageMatrix());
        assertEquals(1.5f * scale(moved), scale(pinched), 0.01f);
        // The second finger's offset goes from (100,0) to (0,100): same length, turned +90
        // degrees, so the scale stays and the angle grows by 90.
        pinch(overlay, 100, 100, 200, 100, 100, 100, 100, 200); // turned a quarter
        float[] turned = values(overlay.getImageMatrix());
        assertEquals(scale(pinched), scale(turned), 0.01f);
        assertEquals(angle(pinched) + 90, angle(turned), 0.1f);

        done(cascade, 320, 320);
    }

    @Test
    public void shapeMaskShapesToggleAndGestures() throws Exception {
        click(workspace, R.id.btnShapeMask);
        ShapeMaskActivity shapes = follow(workspace, ShapeMaskActivity.class);
        ShapeMaskView view = shapes.findViewById(R.id.overlayFrame);
        click(shapes, R.id.btnSelectShape);
        assertEquals(View.VISIBLE, shapes.findViewById(R.id.llSelectShape).getVisibility());
        RecyclerView list = shapes.findViewById(R.id.rvSelectShape);
        // The shape list holds 17 items.
        assertEquals(17, list.getAdapter().getItemCount());
        list.getChildAt(1).findViewById(R.id.ivImageFrame).performClick(); // the 100x60 rounded rectangle
        RectF shape = new RectF();
        ((Path) field(view, "shapePath")).computeBounds(shape, true);
        // The 100 x 60 shape is scaled 3.5 times to 350 x 210, with 70 px above it.
        assertEquals(new RectF(0, 70, 350, 280), shape);

        assertEquals("DST_OUT", view.getMode()); // blurred photo, the shape sharp
        click(shapes, R.id.btnMaskToggle);
        // The toggle switches the view to the inverse mode, DST_IN.
        assertEquals("DST_IN", view.getMode());

        Object blurred = field(view, "overlayBitmap");
        drag(shapes.findViewById(R.id.sbBlurRadius), 30);
        // A new blur radius must replace overlayBitmap with a new object.
        assertNotSame("re-blurred", blurred, field(view, "overlayBitmap"));
        SeekBar glow = shapes.findViewById(R.id.sbGlowRadius);
        drag(glow, 0);
        // Glow 0 is raised to 1, both on the bar and in the view.
        assertEquals(1, glow.getProgress());
        assertEquals(1, view.getGlow());
        drag(glow, 8);
        assertEquals(8, view.getGlow());

        // This one Matrix reference is read after each gesture, so the view must update it in
        // place.
        Matrix moves = (Matrix) field(view, "transformMatrix");
        swipe(view, 100, 100, 120, 140);
        // Swiping from (100,100) to (120,140) moves it by (20, 40).
        assertEquals(20f, values(moves)[Matrix.MTRANS_X], 0.01f);
        assertEquals(40f, values(moves)[Matrix.MTRANS_Y], 0.01f);
        pinch(view, 100, 100, 200, 100, 50, 100, 250, 100);
        // The fingers start 100 apart and end 200 apart, so the scale becomes 2.
        assertEquals(2f, scale(values(moves)), 0.01f);

        done(shapes, 320, 160);
    }

    @Test
    public void freeCropLassoShowsThePhotoThroughTheBlur() {
        click(workspace, R.id.btnFreeCrop);
        FreeCropActivity crop = follow(workspace, FreeCropActivity.class);
        View view = ((ViewGroup) crop.findViewById(R.id.llContainer)).getChildAt(0);

        // Each lasso has three points: down, one move and up.
        swipe(view, 20, 20, 100, 20, 100, 100);
        swipe(view, 200, 20, 280, 20, 280, 100);
        // Two undos remove both lassos and one redo restores only the first, so no point at x 200
        // may reach the picture.
        click(crop, R.id.btnUndo);
        click(crop, R.id.btnUndo);
        click(crop, R.id.btnRedo);
        click(crop, R.id.btnBlur);
        // The blur button shows the blur controls.
        assertEquals(View.VISIBLE, crop.findViewById(R.id.llBlur).getVisibility());
        drag(crop.findViewById(R.id.sbBlurRadius), 10);
        show(view);

        String picture = done(crop, 320, 160);
        assertFalse("undone lasso", picture.contains("Point(200.0"));
        // the lasso is cut out of the blurred copy, not out of the photo scaled from 200 x 100
        assertTrue(picture.endsWith("\nBitmap (320 x 160)\nPath [Point(20.0,20.0,MOVE_TO), Point(100.0,100.0,LINE_TO)]"));
    }

    /** Controls used before a tool's picture is ready do nothing, and Done keeps the picture. */
    @Test
    public void controlsWaitForThePicture() {
        // Every doneKeeps call checks that this same object is still the stored picture.
        Bitmap picture = ImageHolder.getInstance().getBitmap();
        // Background work is collected rather than run, so the tool's picture is not ready while
        // its controls are used.
        List<Runnable> held = holdTasks();
        click(workspace, R.id.btnFreeCrop);
        FreeCropActivity crop = follow(workspace, FreeCropActivity.class);
        click(crop, R.id.btnUndo);
        click(crop, R.id.btnRedo);
        drag(crop.findViewById(R.id.sbBlurRadius), 10);
        doneKeeps(crop, held, picture);
        // After the held tasks have run, the container still has a single child.
        assertEquals(1, ((ViewGroup) crop.findViewById(R.id.llContainer)).getChildCount());

        // Done started a new workspace, and the next tool is opened from it.
        workspace = follow(crop, WorkSpaceActivity.class);
        held = holdTasks();
        FingerBlurActivity brush = openBrush(workspace);
        click(brush, R.id.btnUndo);
        click(brush, R.id.btnRedo);
        drag(brush.findViewById(R.id.sbBrushSize), 20);
        drag(brush.findViewById(R.id.sbOffset), 10);
        drag(brush.findViewById(R.id.sbBlurRadius), 10);
        doneKeeps(brush, held, picture);
        assertEquals(1, ((ViewGroup) brush.findViewById(R.id.rlContainer)).getChildCount());

        workspace = follow(brush, WorkSpaceActivity.class);
        held = holdTasks();
        click(workspace, R.id.btnShapeMask);
        ShapeMaskActivity shapes = follow(workspace, ShapeMaskActivity.class);
        drag(shapes.findViewById(R.id.sbBlurRadius), 30);
        drag(shapes.findViewById(R.id.sbGlowRadius), 8);
        click(shapes, R.id.btnMaskToggle);
        swipe(shapes.findViewById(R.id.overlayFrame), 100, 100, 120, 140);
        doneKeeps(shapes, held, picture);

        workspace = follow(shapes, WorkSpaceActivity.class);
        held = holdTasks();
        click(workspace, R.id.btnCascade);
        CascadeActivity cascade = follow(workspace, CascadeActivity.class);
        drag(cascade.findViewById(R.id.sbBlur), 10);
        drag(cascade.findViewById(R.id.sbCascade), 4);
        drag(cascade.findViewById(R.id.sbCascadeSpace), 10);
        swipe(cascade.findViewById(R.id.ivImageFrame), 100, 100, 130, 80);
        doneKeeps(cascade, held, picture);

        workspace = follow(cascade, WorkSpaceActivity.class);
        held = holdTasks();
        click(workspace, R.id.btnEdgeBlur);
        EdgeBlurActivity edge = follow(workspace, EdgeBlurActivity.class);
        click(edge, R.id.btnRadial);
        // With no picture ready, the edge blur view does not consume a touch, even in Radial mode.
        assertFalse(touch(edge.findViewById(R.id.ivEdgeBlurView), MotionEvent.ACTION_DOWN, 10, 10));
        doneKeeps(edge, held, picture);

        workspace = follow(edge, WorkSpaceActivity.class);
        held = holdTasks();
        click(workspace, R.id.btnBlur);
        BlurActivity blur = follow(workspace, BlurActivity.class);
        click(blur, R.id.btnBlurEffeccts);
        RecyclerView effects = blur.findViewById(R.id.rvSelectItem);
        // Each of the five effects is tapped while nothing is ready.
        for (int i = 0; i < 5; i++) {
            effect(effects, i).performClick();
        }
        drag(blur.findViewById(R.id.sbBlurRadius), 5);
        drag(blur.findViewById(R.id.sbAngle), 90);
        drag(blur.findViewById(R.id.sbBorderWidth), 10);
        drag(blur.findViewById(R.id.sbCornerRadius), 10);
        click(blur, R.id.btnShadowLayerPlus);
        doneKeeps(blur, held, picture);
    }

    @Test
    public void edgeBlurGradients() throws Exception {
        click(workspace, R.id.btnEdgeBlur);
        EdgeBlurActivity edge = follow(workspace, EdgeBlurActivity.class);
        EdgeBlurView view = edge.findViewById(R.id.ivEdgeBlurView);

        click(edge, R.id.btnRadial);
        // The gradient is reached through two private fields; its local matrix later shows the
        // gestures' effect.
        Shader gradient = (Shader) field(field(view.blurHelper, "currentGradient"), "shader");
        assertTrue(gradient instanceof RadialGradient);
        // Swiping from (100,100) to (130,90) moves the gradient by (30, -10).
        swipe(view, 100, 100, 130, 90);
        Matrix local = new Matrix();
        gradient.getLocalMatrix(local);
        assertEquals(30f, values(local)[Matrix.MTRANS_X], 0.01f);
        assertEquals(-10f, values(local)[Matrix.MTRANS_Y], 0.01f);
        // The second finger's offset goes from (100,0) to (0,200): twice the length and +90
        // degrees.
        pinch(view, 100, 100, 200, 100, 100, 100, 100, 300); // twice as far, turned a quarter
        gradient.getLocalMatrix(local);
        assertEquals(2f, scale(values(local)), 0.01f);
        assertEquals(90f, angle(values(local)), 0.1f);

        click(edge, R.id.btnNone);
        // Under None there is no gradient, so the view does not consume the touch.
        assertFalse("no gradient to move", touch(view, MotionEvent.ACTION_DOWN, 10, 10));

        done(edge, 320, 160);
    }

    /** Done stores a new, unsaved picture of the given size and returns to the workspace. */
    private static String done(Activity tool, int width, int height) {
        // Captured to prove that Done stores a new bitmap rather than editing the old one.
        Bitmap before = ImageHolder.getInstance().getBitmap();
        shadowOf(tool).clickMenuItem(R.id.action_done);
        settle();
        Bitmap picture = ImageHolder.getInstance().getBitmap();
        assertNotSame(before, picture);
        assertEquals(width, picture.getWidth());
        assertEquals(height, picture.getHeight());
        assertFalse(ImageHolder.getInstance().isSaved());
        assertEquals(WorkSpaceActivity.class.getName(),
                shadowOf(tool).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tool.isFinishing());
        // Callers check what was drawn into the stored picture by reading this recorded
        // description.
        return shadowOf(picture).getDescription();
    }

    /** Brush, then OK in its dialog, where Blur is preselected. */
    private static FingerBlurActivity openBrush(WorkSpaceActivity workspace) {
        click(workspace, R.id.btnBrush);
        // The brush dialog is a platform DialogFragment, found by its class-name tag.
        DialogFragment dialog = (DialogFragment) workspace.getFragmentManager()
                .findFragmentByTag(BrushSelectDialog.class.getName());
        // OK confirms the preselected Blur; settle lets the activity start before it is followed.
        dialog.getView().findViewById(R.id.btnOk).performClick();
        settle();
        return follow(workspace, FingerBlurActivity.class);
    }

    /** Done before the picture is ready: once the held tasks have run, the picked picture stays. */
    private static void doneKeeps(Activity tool, List<Runnable> held, Bitmap picture) {
        // Done is clicked while tasks are still held; running them afterwards must not replace the
        // picture.
        shadowOf(tool).clickMenuItem(R.id.action_done);
        runHeld(held);
        assertSame(picture, ImageHolder.getInstance().getBitmap());
    }

    /** The display draws the view. */
    private static Canvas show(View view) {
        // The view must already be laid out; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return canvas;
    }

    /** The stroke widths the brush draws its mask with, in stroke order. */
    private static float[] widths(View brush) throws Exception {
        // The history of the brush's private mask canvas is reset, so only the strokes redrawn by
        // the next draw are counted.
        ShadowCanvas mask = shadowOf((Canvas) field(brush, "maskCanvas"));
        mask.resetCanvasHistory();
        show(brush);
        float[] widths = new float[mask.getPathPaintHistoryCount()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = mask.getDrawnPathPaint(i).getStrokeWidth();
        }
        return widths;
    }

    /** Legacy graphics draw a translated copy unshifted; this records the translations. */
    @Implements(Canvas.class)
    public static class ShiftRecorder extends ShadowLegacyCanvas {
        /**
         * Static and shared by every test using this shadow, so blurEffectsAndFrame clears it
         * before the drag it measures.
         */
        static final List<float[]> shifts = new ArrayList<>();

        @Implementation
        protected void translate(float dx, float dy) {
            shifts.add(new float[]{dx, dy});
            // Calls through so the legacy canvas still records the translation.
            super.translate(dx, dy);
        }
    }

    /** A finished drag of the seek bar's thumb to value. */
    private static void drag(SeekBar bar, int value) {
        // Calling start and stop around setProgress copies a real drag, so listeners that act only
        // when tracking stops still run.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(value);
        listener.onStopTrackingTouch(bar);
        // Lets the work the change started finish before the caller asserts.
        settle();
    }

    /**
     * Fails if the action keeps the same bitmap object, even when that bitmap was drawn over.
     */
    private static void redraws(ImageView view, Runnable action) {
        Bitmap before = bitmap(view);
        action.run();
        settle();
        assertNotSame(before, bitmap(view));
    }

    private static ImageView effect(RecyclerView effects, int position) {
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so this
        // throws NullPointerException for such positions.
        return effects.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivImage);
    }

    private static boolean touch(View view, int action, float x, float y) {
        // Time 0 and meta state 0; the result tells whether the view consumed the event.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** One finger down at the first point, through the others, up at the last. */
    private static void swipe(View view, float... xy) {
        // xy holds x, y pairs; with a single pair, down and up fall on the same point and no move
        // is sent.
        touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    /** Two fingers go down at (a, b), move to (c, d) and lift. */
    private static void pinch(View view, float ax, float ay, float bx, float by,
                              float cx, float cy, float dx, float dy) {
        // Pointer index 1, shifted into the action's index bits, marks the second finger for
        // POINTER_DOWN and POINTER_UP.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The first finger goes down alone, as on a real screen, before the second joins.
        touch(view, MotionEvent.ACTION_DOWN, ax, ay);
        fingers(view, MotionEvent.ACTION_POINTER_DOWN | second, ax, ay, bx, by);
        fingers(view, MotionEvent.ACTION_MOVE, cx, cy, dx, dy);
        fingers(view, MotionEvent.ACTION_POINTER_UP | second, cx, cy, dx, dy);
        touch(view, MotionEvent.ACTION_UP, cx, cy);
    }

    private static void fingers(View view, int action, float x0, float y0, float x1, float y1) {
        // Two pointers, with id 1 set on the second so the view can tell the fingers apart.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        // Meta and button state 0, x and y precision 1, and device, edge flags, source and flags
        // 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static Bitmap bitmap(ImageView view) {
        // Throws ClassCastException if the view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        // getValues fills nine entries in row-major order, indexed by the Matrix.M constants.
        matrix.getValues(values);
        return values;
    }

    private static float scale(float[] m) {
        // Length of the transformed x axis, so the scale reads the same under rotation: scale 2
        // turned 90 degrees has scaleX 0 and skewY 2, giving 2.
        return (float) Math.hypot(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y]);
    }

    private static float angle(float[] m) {
        // For scaleX 0 and skewY 2, atan2 gives 90 degrees.
        return (float) Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so an inherited field throws
        // NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
