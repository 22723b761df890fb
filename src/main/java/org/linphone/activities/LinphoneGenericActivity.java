/*
 * Base screen that runs only once the service is ready and the manager exists; otherwise it
 * reopens the same intent through LinphoneLauncherActivity. Phones are locked to portrait.
 */
package org.linphone.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import org.linphone.LinphoneManager;
import org.linphone.LinphoneService;
import org.linphone.R;

public class LinphoneGenericActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The return only leaves this method, so subclasses must check isFinishing() after
        // super.onCreate.
        if (!LinphoneService.isReady() || !LinphoneManager.isInstantiated()) {
            finish();
            startActivity(getIntent().setClass(this, LinphoneLauncherActivity.class));
            return;
        }

        if (!isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }
}
