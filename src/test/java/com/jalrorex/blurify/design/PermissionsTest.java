/*
 * Exercises the dashboard's runtime permission flow in Robolectric. On open, the dashboard either
 * requests the three permissions, shows a rationale dialog first, or does nothing when all are
 * granted. Its reaction to answers is tested by calling onRequestPermissionsResult directly. Grant
 * state lives on the shadow application, so the second test grants and then denies within one run,
 * and each dashboard opened afterwards sees the current state. press() always acts on the latest
 * dialog, so the check after each press sees that press's effect.
 */
package com.jalrorex.blurify.design;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.jalrorex.blurify.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard asks for camera and storage, and handles the answers. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    /**
     * The request is compared as an array, so this order must match the order in which the
     * dashboard asks.
     */
    private static final String[] ASKED = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void deniedPermissionLeadsToTheAppSettingsPage() {
        DashBoardActivity dashboard = TestSupport.open(DashBoardActivity.class);
        PermissionsRequest request = shadowOf(dashboard).getLastRequestedPermission();
        // The dashboard asks with request code 12, and the results below reuse it.
        assertEquals(12, request.requestCode);
        assertArrayEquals(ASKED, request.requestedPermissions);

        // Results use the platform values 0 for granted and -1 for denied. One denial among the
        // three is enough to bring up the dialog whose positive button leads to settings.
        dashboard.onRequestPermissionsResult(12, ASKED, new int[]{0, -1, 0});
        press(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is opened for this app through a package: Uri, and the dashboard stays
        // open.
        assertEquals("package:com.jalrorex.blurify", settings.getDataString());
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void grantedAsksNothingRationaleComesFirstGrantToastsCancelCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ASKED);
        DashBoardActivity granted = TestSupport.open(DashBoardActivity.class);
        // With everything already granted, no request is made and no dialog is shown.
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(ASKED);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        DashBoardActivity dashboard = TestSupport.open(DashBoardActivity.class);
        assertNull(shadowOf(dashboard).getLastRequestedPermission());
        press(AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(ASKED, shadowOf(dashboard).getLastRequestedPermission().requestedPermissions);

        dashboard.onRequestPermissionsResult(12, ASKED, new int[]{0, 0, 0});
        assertEquals("All Permission Granted", ShadowToast.getTextOfLatestToast());

        // All three denied brings up a dialog whose negative button closes the dashboard.
        dashboard.onRequestPermissionsResult(12, ASKED, new int[]{-1, -1, -1});
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(dashboard.isFinishing());
    }

    private static void press(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Requiring the dialog to be showing keeps a dismissed dialog from an earlier step from
        // being pressed by mistake.
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        TestSupport.settle();
    }
}
