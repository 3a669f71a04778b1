/*
 * Runs the app's start as a printed walkthrough rather than a set of assertions. The splash is
 * built and set up, the main looper is advanced by three seconds, and whatever intent the splash
 * started is used to build the next screen. Each screen is reported by walking its view tree from
 * the decor view down.
 */
package com.jalrorex.blurify;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrorex.blurify.design.DashBoardActivity;
import com.jalrorex.blurify.design.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the host's part. Launches SplashActivity as Android would, lets its 3 seconds
 * pass, follows the intent it starts into the dashboard and prints which screen shows.
 * Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity dashboard = Robolectric.buildActivity(DashBoardActivity.class, next).setup().get();
        show(dashboard);
    }

    private static void show(Activity activity) {
        StringBuilder labels = new StringBuilder();
        collect(activity.getWindow().getDecorView(), labels);
        System.out.println("Screen: " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : "") + "\n  labels:" + labels);
    }

    private static void collect(View view, StringBuilder labels) {
        // A hidden view hides its whole subtree, so returning here skips its children as well;
        // INVISIBLE and GONE are treated alike.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons extend TextView, so their captions are listed too; empty texts are left out so
        // blank fields add no empty brackets.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            labels.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }
}
