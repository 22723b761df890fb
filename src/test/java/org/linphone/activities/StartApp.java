/*
 * Runs the real start-up path once and prints what each screen shows. The launcher is built from a
 * launcher intent, the service it asked for is created by hand, and the activity the launcher
 * picks after waiting is built from its recorded intent. show prints the activity's simple name
 * and then, depth first, the text of every visible TextView under its decor view.
 */
package org.linphone.activities;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as the launcher icon does: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // As on a new install, the runtime permissions are not granted yet.
        GetStartedActivityTest.deny(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launcher = show(Robolectric.buildActivity(LinphoneLauncherActivity.class, launch).setup().get());

        // Robolectric records startService and creates nothing: the host creates the service.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Guarded because the launcher starts no service when isReady is already true.
        if (service != null) Robolectric.buildService(LinphoneService.class, service).create();
        LinphoneLauncherActivityTest.waitUntilFinishing(launcher);

        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The class is loaded by name from the recorded intent, so whichever screen the launcher
        // chose, GetStartedActivity or LinphoneActivity, is built and printed.
        show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
    }

    private static Activity show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        return activity;
    }

    private static void printTexts(View view) {
        // isShown also requires every ancestor to be visible, so text inside hidden groups is left
        // out.
        if (view instanceof TextView && view.isShown()) System.out.println("   " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
