/*
 * Builds the splash through its full lifecycle and checks the typeface of its two labels. It then
 * advances the main looper clock in two steps to pin the three-second delay before the dashboard
 * starts.
 */
package com.jalrorex.blurify.design;

import android.widget.TextView;

import com.jalrorex.blurify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.jalrorex.blurify.TestSupport.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash shows its labels in the two asset fonts and opens the dashboard after 3 s. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashShowsItsFontsThenOpensTheDashboard() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("font/font_0.ttf", font(splash, R.id.tvName));
        assertEquals("font/font_1.ttf", font(splash, R.id.tvDescription));

        // At 2900 ms, 100 ms short of the delay, nothing has been started and the splash is still
        // alive.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The extra 100 ms reaches 3000 ms, when the splash starts the dashboard and finishes
        // itself.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        follow(splash, DashBoardActivity.class);
        assertTrue(splash.isFinishing());
    }

    private static String font(SplashActivity splash, int id) {
        TextView label = splash.findViewById(id);
        // Robolectric's shadow typeface records the asset path the font was created from as its
        // family name, and that is what the two checks compare.
        return shadowOf(label.getTypeface()).getFontDescription().getFamilyName();
    }
}
