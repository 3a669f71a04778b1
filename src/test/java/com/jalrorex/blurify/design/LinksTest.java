/*
 * Taps the dashboard, settings and about buttons and checks each intent they start, by action and
 * by data or extras. The private next() helper both pops the next started intent and asserts its
 * action. Each tap must therefore be followed by exactly one next() call, in the order the intents
 * were started; an intent left unpopped would be seen by the following check. The screens stay
 * open across these taps, except settings and about, which finish on their back buttons.
 */
package com.jalrorex.blurify.design;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jalrorex.blurify.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jalrorex.blurify.TestSupport.click;
import static com.jalrorex.blurify.TestSupport.follow;
import static com.jalrorex.blurify.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's links, and the settings and about screens. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    private static final String STORE =
            "https://play.google.com/store/apps/details?id=com.jalrorex.blurify";

    @Test
    public void dashboardLinksStartTheirPages() {
        DashBoardActivity dashboard = open(DashBoardActivity.class);
        click(dashboard, R.id.llBtnShareApp);
        // Share app wraps a SEND intent in a chooser that carries the store page link as plain
        // text.
        Intent chooser = next(dashboard, Intent.ACTION_CHOOSER);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));

        // The two arrays are read pairwise by index, so they must keep the same length and order.
        // Each button opens a VIEW intent on its string resource.
        int[] buttons = {R.id.llBtnRateApp, R.id.ibMoreApp, R.id.ibInstagram, R.id.ibFacebook};
        int[] pages = {R.string.store_url, R.string.developer_url, R.string.instagram_url,
                R.string.facebook_url};
        for (int i = 0; i < buttons.length; i++) {
            click(dashboard, buttons[i]);
            assertEquals(dashboard.getString(pages[i]),
                    next(dashboard, Intent.ACTION_VIEW).getDataString());
        }
        // The store link resource is the same URL as the shared text, which ties the rate button
        // to the share message.
        assertEquals(STORE, dashboard.getString(R.string.store_url));
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void settingsAndAboutStartEmailAndStorePages() {
        DashBoardActivity dashboard = open(DashBoardActivity.class);
        click(dashboard, R.id.ibSetting);
        // Settings opens on top of the dashboard without finishing it.
        SettingsActivity settings = follow(dashboard, SettingsActivity.class);
        assertFalse(dashboard.isFinishing());

        click(settings, R.id.llFeedback);
        Intent feedback = next(settings, Intent.ACTION_SENDTO);
        // Feedback starts a SENDTO mail intent with a fixed subject line.
        assertEquals("mailto:feedback@example.com", feedback.getDataString());
        assertEquals("Photo Blur Editor Feedback", feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        click(settings, R.id.llRateApp);
        assertEquals(STORE, next(settings, Intent.ACTION_VIEW).getDataString());

        click(settings, R.id.llAbout);
        AboutActivity about = follow(settings, AboutActivity.class);
        assertEquals("v 2.2", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        click(about, R.id.tvEmail);
        assertEquals("mailto:feedback@example.com", next(about, Intent.ACTION_SENDTO).getDataString());

        // Back closes about first and then settings, and each back button finishes only its own
        // screen.
        click(about, R.id.ibBack);
        assertTrue(about.isFinishing());
        click(settings, R.id.ibBack);
        assertTrue(settings.isFinishing());
    }

    private static Intent next(Activity activity, String action) {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the started intents one by one. If a tap started nothing, this is null and the action
        // check fails with a NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent;
    }
}
