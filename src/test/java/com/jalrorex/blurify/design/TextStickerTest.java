/*
 * Opens TextStickerActivity from the workspace with a picture in place, then drives it like a
 * user: it clicks dialogs and option rows and dispatches touch events straight to the layer view.
 * The result of Done is read back from ImageHolder. Layers are reached through reflection on
 * LayerView's private list, so the tests see the same layer objects the view moves and scales.
 * Both modes end the same way: dragAndPinch moves and enlarges the one layer, then done() bakes it
 * into a new bitmap and returns to the workspace.
 */
package com.jalrorex.blurify.design;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.TestSupport;
import com.jalrorex.blurify.customView.LayerView;
import com.jalrorex.blurify.dialogs.TextEditorDialog;
import com.jalrorex.blurify.layer.BaseLayer;
import com.jalrorex.blurify.layer.TextLayer;
import com.jalrorex.blurify.model.ImageHolder;
import com.jalrorex.blurify.model.TextContainer;
import com.jalrorex.blurify.util.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TextStickerActivity in text and in sticker mode, opened from the workspace. */
@RunWith(RobolectricTestRunner.class)
public class TextStickerTest {

    private static TextStickerActivity openFromWorkspace(int button) {
        // The picture is put in place before the workspace opens, and done() later checks that the
        // baked result keeps its size.
        TestSupport.runTasksInline();
        TestSupport.pick(200, 100);
        WorkSpaceActivity workspace = TestSupport.open(WorkSpaceActivity.class);
        TestSupport.click(workspace, button);
        return TestSupport.follow(workspace, TextStickerActivity.class);
    }

    @SuppressWarnings("unchecked")
    private static List<BaseLayer> layers(Activity screen) throws Exception {
        // The field is read by name at runtime, so renaming LayerView's layers field breaks this
        // helper without any compile error.
        Field field = LayerView.class.getDeclaredField("layers");
        field.setAccessible(true);
        return (List<BaseLayer>) field.get(screen.findViewById(R.id.layerView));
    }

    private static void touch(View view, int action, float... xy) {
        // Coordinates come in x, y pairs, one per pointer, and an odd trailing value is dropped by
        // the integer division.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indexes, so the second finger in a pinch is id 1 at index 1.
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta or button state and a precision of
        // 1. The event goes straight to the view's dispatch, bypassing the window.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Drags the layer by (20, 10) with one finger, then spreads two fingers from it to twice their span. */
    private static void dragAndPinch(Activity screen, BaseLayer layer) {
        View view = screen.findViewById(R.id.layerView);
        PointF c = layer.getCenter();
        touch(view, MotionEvent.ACTION_DOWN, c.x, c.y);
        touch(view, MotionEvent.ACTION_MOVE, c.x + 20, c.y + 10);
        // Lifting the finger ends the drag, so the pinch below starts as a fresh gesture.
        touch(view, MotionEvent.ACTION_UP, c.x + 20, c.y + 10);
        assertEquals(c.x + 20, layer.getCenter().x, 0.01);
        assertEquals(c.y + 10, layer.getCenter().y, 0.01);

        float x = c.x + 20, y = c.y + 10, scale = layer.getContainer().getScale();
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // The pointer index is packed into the action bits, making this a second finger going down
        // at index 1, 200 px right of the first.
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 200, y);
        // The second finger moves out to 250, 300, 350 and 400 px, doubling the span from 200. The
        // check asks only for more than 1.5 times the old scale, which leaves room below the full
        // factor of 2.
        for (int d = 250; d <= 400; d += 50) touch(view, MotionEvent.ACTION_MOVE, x, y, x + d, y);
        assertTrue(layer.getContainer().getScale() > scale * 1.5f);
    }

    /** Done: the picture with the layer drawn in goes to ImageHolder, unsaved, and the workspace opens. */
    private static void done(TextStickerActivity screen) {
        Bitmap before = ImageHolder.getInstance().getBitmap();
        shadowOf(screen).clickMenuItem(R.id.action_done);
        Bitmap after = ImageHolder.getInstance().getBitmap();
        // Done makes a new bitmap of the same size rather than drawing into the old one.
        assertNotSame(before, after);
        assertEquals(before.getWidth(), after.getWidth());
        assertEquals(before.getHeight(), after.getHeight());
        // The legacy canvas records each bitmap drawn into the picture with its matrix.
        assertTrue(shadowOf(after).getDescription().contains("transformed by Matrix"));
        // The baked picture is marked unsaved, and the next screen started is the workspace.
        assertFalse(ImageHolder.getInstance().isSaved());
        assertEquals(WorkSpaceActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void textIsTypedStyledMovedScaledAndBakedIn() throws Exception {
        TextStickerActivity screen = openFromWorkspace(R.id.btnText);
        Dialog editor = ((DialogFragment) screen.getFragmentManager().findFragmentByTag(TextEditorDialog.TAG)).getDialog();
        // Done with no text is refused: a toast appears and the editor stays open.
        editor.findViewById(R.id.btnDone).performClick();
        assertEquals("Please Enter Some Text", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isShowing());
        ((EditText) editor.findViewById(R.id.edit_text_view)).setText("Hello");
        editor.findViewById(R.id.btnDone).performClick();
        TestSupport.settle();
        assertFalse(editor.isShowing());
        // The typed text becomes the first layer in the view's list.
        TextLayer layer = (TextLayer) layers(screen).get(0);
        TextContainer text = layer.getTextContainer();
        assertEquals("Hello", text.getText());

        RecyclerView tools = screen.findViewById(R.id.rvTextTools);
        RecyclerView options = screen.findViewById(R.id.rvTextOptions);
        // By index, tool row 1 lists fonts, row 3 lists options that set a shader, row 2 lists
        // colours and row 0 reopens the editor. Each tool click is settled so its option rows
        // exist before one is clicked.
        tools.getChildAt(1).performClick();
        TestSupport.settle();
        options.getChildAt(2).performClick();
        // An option row's tag holds the value it applies, here the font name.
        assertEquals(options.getChildAt(2).getTag(), text.getStyle().getFontName());
        tools.getChildAt(3).performClick();
        TestSupport.settle();
        options.getChildAt(1).findViewById(R.id.ivImageFrame).performClick();
        assertNotNull(text.getStyle().getShader());
        tools.getChildAt(2).performClick();
        TestSupport.settle();
        options.getChildAt(3).performClick();
        assertEquals(options.getChildAt(3).getTag(), text.getStyle().getColor());
        // Picking a colour clears the shader set before it, so the two styles do not stack.
        assertNull(text.getStyle().getShader());

        tools.getChildAt(0).performClick();
        TestSupport.settle();
        Dialog again = ((DialogFragment) screen.getFragmentManager().findFragmentByTag(TextEditorDialog.TAG)).getDialog();
        // The reopened editor is prefilled with the current text, and Close leaves that text as it
        // was.
        assertEquals("Hello", ((EditText) again.findViewById(R.id.edit_text_view)).getText().toString());
        again.findViewById(R.id.btnClose).performClick();
        TestSupport.settle();
        // an editor that no screen listens to, as after recreation, still closes
        TextEditorDialog unheard = TextEditorDialog.newInstance("Hi");
        unheard.show(screen.getFragmentManager(), "unheard");
        TestSupport.settle();
        unheard.getDialog().findViewById(R.id.btnDone).performClick();
        TestSupport.settle();
        // Done on an editor with no screen listening still dismisses it, so getDialog() returns
        // null.
        assertNull(unheard.getDialog());

        dragAndPinch(screen, layer);
        done(screen);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void fontRowsAreSizedOnceOnADenseScreen() {
        TextStickerActivity screen = openFromWorkspace(R.id.btnText);
        ((RecyclerView) screen.findViewById(R.id.rvTextTools)).getChildAt(1).performClick();
        TestSupport.settle();
        TextView row = (TextView) ((RecyclerView) screen.findViewById(R.id.rvTextOptions)).getChildAt(0);
        // Exact equality to a single sp-to-px conversion catches a size converted twice, which on
        // an xhdpi screen would come out larger.
        assertEquals(BitmapUtils.spToPx(15, screen), row.getTextSize(), 0f);
    }

    @Test
    public void stickerIsChosenPlacedMovedScaledAndBakedIn() throws Exception {
        TextStickerActivity screen = openFromWorkspace(R.id.btnSticker);
        // The sticker screen asks for a sticker with a start for a result as soon as it opens.
        // That same intent opens the selector, so the selector sees whatever the screen sent.
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        StickerSelectActivity select = TestSupport.open(StickerSelectActivity.class, ask);
        RecyclerView stickers = select.findViewById(R.id.rvStickers);
        int[] buttons = {R.id.btnEmoji, R.id.btnEmoticons, R.id.btnLove, R.id.btnPeople,
                R.id.btnFood, R.id.btnSymbol, R.id.btnAnimal};
        // Folders pair with buttons by index, and the animal button's folder is named animals.
        String[] folders = {"emoji", "emoticons", "love", "people", "food", "symbol", "animals"};
        for (int i = 0; i < buttons.length; i++) {
            TestSupport.click(select, buttons[i]);
            stickers.getChildAt(0).performClick();
            // Each cell click sets a fresh result whose asset path lies under the current
            // category's folder. The last one is what gets delivered below.
            assertTrue(shadowOf(select).getResultIntent().getStringExtra("extra_sticker_path")
                    .startsWith("sticker/" + folders[i] + "/"));
        }
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertTrue(select.isFinishing());

        // The selector's result is handed back under the original request intent, and it adds
        // exactly one sticker layer.
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        TestSupport.settle();
        List<BaseLayer> layers = layers(screen);
        assertEquals(1, layers.size());
        dragAndPinch(screen, layers.get(0));

        // Add sticker opens the selector again for a result.
        TestSupport.click(screen, R.id.btnAddSticker);
        assertEquals(StickerSelectActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        done(screen);
    }
}
