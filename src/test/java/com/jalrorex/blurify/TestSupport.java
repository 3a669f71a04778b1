package com.jalrorex.blurify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.jalrorex.blurify.model.ImageHolder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the job tests: a picture, starting screens, clicks, and letting tasks run. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Background tasks run inline, so a flush of the main looper finishes them. */
    public static void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Background tasks wait in the returned list, as on a slow device, until runHeld. */
    public static List<Runnable> holdTasks() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Runs the held tasks in order, and later ones inline. */
    public static void runHeld(List<Runnable> held) {
        runTasksInline();
        while (!held.isEmpty()) {
            held.remove(0).run();
        }
        settle();
    }

    public static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A picture with a sharp edge: left half red, right half blue. */
    public static Bitmap picture(int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (i % width) < width / 2 ? 0xFFFF0000 : 0xFF0000FF;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Puts a freshly picked picture into ImageHolder, as BaseActivity.loadOrientedBitmap does. */
    public static Bitmap pick(int width, int height) {
        Bitmap bitmap = picture(width, height);
        ImageHolder.getInstance().setBitmap(bitmap);
        ImageHolder.getInstance().setImageLoaded(true);
        return bitmap;
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(Robolectric.setupActivity(Activity.class), screen));
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        forgetFileProviderRoots();
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Asserts that the next screen started from activity is the given one and opens it. */
    public static <T extends Activity> T follow(Activity activity, Class<T> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /**
     * FileProvider keeps its roots in a static cache, which outlives a test in the shared sandbox;
     * each test has its own storage folders, so the cache is dropped before a screen starts.
     */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        settle();
    }
}
