/*
 * Puts a 40 x 30 picture into ImageHolder, opens the save-and-share screen and clicks each of its
 * buttons in turn. Save must write one PNG into a BlurArt folder on external storage, toast its
 * name and mark the holder saved. Email and More must open a chooser around an image send.
 * WhatsApp and Instagram must go straight to their package, and only when the package manager
 * resolves it. Every shared image travels as a content URI of the app's provider.
 */
package com.jalrorex.blurify;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.jalrorex.blurify.design.SaveShareActivity;
import com.jalrorex.blurify.model.ImageHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Save and share. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareTest {

    @Test
    public void saveAndShare() throws IOException {
        // Background tasks now run on the calling thread, so whatever a click starts is done by
        // the time TestSupport.click returns from settling the main looper.
        TestSupport.runTasksInline();
        TestSupport.pick(40, 30);
        Application app = RuntimeEnvironment.getApplication();
        SaveShareActivity screen = TestSupport.open(SaveShareActivity.class);

        TestSupport.click(screen, R.id.btnSave);
        // listFiles returns null when the folder was never created, so a save that wrote nothing
        // fails here with a NullPointerException rather than a count mismatch.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "BlurArt").listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getName() + " Saved", ShadowToast.getTextOfLatestToast());
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(saved[0])) {
            // A PNG file starts with the byte 0x89 followed by the letters PNG, which is what the
            // next assertion checks.
            in.read(head);
        }
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        assertTrue(ImageHolder.getInstance().isSaved());

        // Email: a chooser around a send with the subject; More: the generic share chooser
        TestSupport.click(screen, R.id.btnEmail);
        Intent email = chosen(screen);
        assertEquals("BlurArt Picture", email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The attachment is read back through the content resolver, as a receiving app would, so
        // the provider must serve the same PNG bytes.
        try (InputStream attached = app.getContentResolver().openInputStream(email.getParcelableExtra(Intent.EXTRA_STREAM))) {
            attached.read(head);
        }
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        TestSupport.click(screen, R.id.btnMore);
        Uri shared = chosen(screen).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.jalrorex.blurify.provider", shared.getAuthority());

        // Only installed apps resolve: WhatsApp is not, Instagram is.
        shadowOf(app).checkActivities(true);
        TestSupport.click(screen, R.id.btnWhatsApp);
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        ResolveInfo instagram = new ResolveInfo();
        instagram.activityInfo = new ActivityInfo();
        instagram.activityInfo.packageName = "com.instagram.android";
        instagram.activityInfo.name = "ShareHandler";
        // The ResolveInfo is registered for an image send aimed at Instagram's package, which is
        // the intent the screen is expected to start.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND)
                .setType("image/*").setPackage("com.instagram.android"), instagram);
        TestSupport.click(screen, R.id.btnInstagram);
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.instagram.android", sent.getPackage());
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.jalrorex.blurify.provider", image.getAuthority());
        // The URI's last segment names a file in the app's external cache, so the image handed
        // over is a file written there before the send.
        assertTrue(new File(screen.getExternalCacheDir(), image.getLastPathSegment()).isFile());

        // no interstitial loaded: back leaves
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /**
     * Takes the next started intent, checks that it is a chooser wrapping an image send, and
     * returns that inner send for checks on its extras. Each call consumes one started intent, so
     * calls must follow the clicks in order.
     */
    private static Intent chosen(SaveShareActivity screen) {
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        return send;
    }
}
