/*
 * Robolectric tests of GetStartedActivity. They check that the policy checkbox gates the
 * permission button, that the privacy link opens the policy url, that the screen moves on by
 * itself when nothing is missing, and that landscape is locked. deny is shared with the other
 * screen tests, which call it before building an activity so that the screen stays on display.
 */
package org.linphone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.R;
import org.linphone.api.ApiRequester;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GetStartedActivityTest {

    /** Robolectric grants the app every permission its manifest asks for: this takes some out. */
    static void deny(String... permissions) {
        // The package info returned is the one the shadow keeps, so the field assignment below
        // changes what the package manager reports.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("org.linphone");
        // Copied because Arrays.asList is fixed-size, and its removeAll would throw.
        List<String> requested = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        requested.removeAll(Arrays.asList(permissions));
        info.requestedPermissions = requested.toArray(new String[0]);
    }

    @Test
    public void buttonGoesOnToPermissionsOnlyOnceTheBoxIsTicked() {
        deny(Manifest.permission.RECORD_AUDIO);
        GetStartedActivity activity = Robolectric.setupActivity(GetStartedActivity.class);
        View button = activity.findViewById(R.id.permission_button);
        View box = activity.findViewById(R.id.policy_checkbox);

        // With the box unticked, the press starts nothing and leaves the screen open.
        button.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // Each click on the box toggles it, and the button colour follows both ways.
        box.performClick();
        assertEquals(activity.getColor(R.color.Button), ((ColorDrawable) button.getBackground()).getColor());
        box.performClick();
        assertEquals(activity.getColor(R.color.ButtonTransparentPressed), ((ColorDrawable) button.getBackground()).getColor());
        // Unticked again, so the press is refused: the gate reads the current state, not whether
        // the box was ever ticked.
        button.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A third click leaves the box ticked; only now does the press go on.
        box.performClick();
        button.performClick();
        assertEquals(PermissionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyLinkOpensThePolicyInTheBrowser() {
        // Keeps the screen from moving straight on, as it does when no permission is missing.
        deny(Manifest.permission.RECORD_AUDIO);
        GetStartedActivity activity = Robolectric.setupActivity(GetStartedActivity.class);
        activity.findViewById(R.id.view_privacy_policy).performClick();

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(ApiRequester.getPrivacyPolicyUrl(), browser.getDataString());
    }

    @Test
    public void closesItselfWhenAllPermissionsAreGranted() {
        // Nothing is denied, so the screen starts PermissionsActivity and finishes during setup,
        // before any click.
        GetStartedActivity activity = Robolectric.setupActivity(GetStartedActivity.class);

        assertTrue(activity.isFinishing());
        assertEquals(PermissionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * SENSOR_PORTRAIT still lets the sensor choose between portrait and reverse portrait.
     */
    @Test
    @Config(qualifiers = "land")
    public void phoneInLandscapeIsLockedToPortrait() {
        GetStartedActivity activity = Robolectric.setupActivity(GetStartedActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }
}
