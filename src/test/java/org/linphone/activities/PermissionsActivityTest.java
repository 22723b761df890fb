/*
 * Tests PermissionsActivity with LinphoneService created before each test and destroyed after it,
 * so the screen always sees the service ready. Pressing the button requests only the permissions
 * removed from the manifest's list, and any answer, even all denials, leads on to
 * AssistantActivity.
 */
package org.linphone.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneService;
import org.linphone.R;
import org.linphone.assistant.AssistantActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {
    private ServiceController<LinphoneService> service;

    @Before
    public void startService() {
        service = Robolectric.buildService(LinphoneService.class).create();
    }

    @After
    public void stopService() {
        service.destroy();
    }

    @Test
    public void buttonAsksForTheMissingPermissionsAndAnyAnswerOpensTheAssistant() {
        // assertArrayEquals is order-sensitive, so the request must list the two permissions in
        // the order asserted below.
        GetStartedActivityTest.deny(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        PermissionsActivity activity = Robolectric.setupActivity(PermissionsActivity.class);
        activity.findViewById(R.id.permission_button).performClick();

        // The flag is cleared as soon as the button is pressed, before any answer arrives.
        assertFalse(activity.getSharedPreferences("startup_prefs", Context.MODE_PRIVATE).getBoolean("FirstTimePermission", true));
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        assertFalse(activity.isFinishing());

        // Robolectric does not answer the request itself; the test feeds back both denials,
        // reusing the request's code and names.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(AssistantActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Checks that the screen drops its static self-reference once the answer is handled.
        assertNull(PermissionsActivity.permissionsActivity);
    }

    @Test
    public void nothingMissingOpensTheAssistantAtOnce() {
        // Nothing is denied, so the assistant opens during setup with no click.
        PermissionsActivity activity = Robolectric.setupActivity(PermissionsActivity.class);

        assertEquals(AssistantActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
