/*
 * Tests the launcher's route through service start-up and the first-run screens, and
 * LinphoneActivity's hand-back to the launcher when the service is down. Robolectric only records
 * startService, so the test creates the service from the recorded intent. The launcher's wait
 * thread then sees isReady, and waitUntilFinishing runs the main looper until the posted
 * onServiceReady has finished the launcher.
 */
package org.linphone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneService;
import org.linphone.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LinphoneLauncherActivityTest {
    private ServiceController<LinphoneService> service;

    /** Runs the main looper until the launcher has gone on, for at most 3 s. */
    static void waitUntilFinishing(Activity launcher) throws InterruptedException {
        // idle runs whatever the wait thread posted to the main looper; after 100 rounds of 30 ms
        // the loop gives up and returns quietly.
        for (int i = 0; i < 100 && !launcher.isFinishing(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void stopService() {
        // Destroying the service clears LinphoneService's static instance, so the next test starts
        // with isReady false.
        if (service != null) service.destroy();
    }

    @Test
    public void startsTheServiceThenOpensThePolicyScreenUntilThePolicyIsAccepted() throws InterruptedException {
        GetStartedActivityTest.deny(Manifest.permission.RECORD_AUDIO);
        LinphoneLauncherActivity launcher = Robolectric.setupActivity(LinphoneLauncherActivity.class);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LinphoneService.class.getName(), started.getComponent().getClassName());
        // create runs onCreate, which sets the instance that the launcher's thread polls for.
        service = Robolectric.buildService(LinphoneService.class, started).create();
        waitUntilFinishing(launcher);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Nothing has written startup_prefs yet, so FirstTimePolicy reads as its default, true.
        assertEquals(GetStartedActivity.class.getName(), next.getComponent().getClassName());

        GetStartedActivity getStarted = Robolectric.buildActivity(GetStartedActivity.class, next).setup().get();
        getStarted.findViewById(R.id.policy_checkbox).performClick();
        // The second launcher reaching LinphoneActivity shows that this press stored
        // FirstTimePolicy as false.
        getStarted.findViewById(R.id.permission_button).performClick();

        // The service is ready now: the launcher goes on at once.
        launcher = Robolectric.setupActivity(LinphoneLauncherActivity.class);
        assertTrue(launcher.isFinishing());
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LinphoneActivity.class.getName(), main.getComponent().getClassName());
        LinphoneActivity activity = Robolectric.buildActivity(LinphoneActivity.class, main).setup().get();
        // Plain PORTRAIT here, unlike GetStartedActivity's SENSOR_PORTRAIT.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void screenOpenedWithoutTheServiceReentersThroughTheLauncher() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinphoneActivity.class).putExtra("number", "15551234");
        // No service was created in this test, so LinphoneActivity finishes inside create and
        // forwards its extras to the launcher.
        LinphoneActivity activity = Robolectric.buildActivity(LinphoneActivity.class, intent).create().get();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LinphoneLauncherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("15551234", next.getStringExtra("number"));

        // Nothing is left to ask here, but the permissions screen goes no further than the launcher.
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class).create().get();
        // Compare nothingMissingOpensTheAssistantAtOnce, where the service is up; the null read
        // that follows shows only one activity was started.
        assertEquals(LinphoneLauncherActivity.class.getName(), shadowOf(permissions).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(permissions).getNextStartedActivity());
    }
}
