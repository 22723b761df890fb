/*
 * Everything runs on the main thread except the nested wait thread, which polls isReady every 30
 * ms and hands control back through the Handler once it turns true. onServiceReady is therefore
 * reached either directly from onCreate or later from the posted runnable, and each path starts
 * exactly one screen and then finishes the launcher.
 */
package org.linphone.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import org.linphone.LinphoneService;

/**
 * Launcher screen: starts LinphoneService, waits until it is ready, then opens
 * GetStartedActivity until the policy is accepted, else LinphoneActivity.
 */
public class LinphoneLauncherActivity extends Activity {
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the main looper because onCreate runs there, so the runnable posted by the wait
        // thread runs onServiceReady on the UI thread.
        handler = new Handler();

        if (LinphoneService.isReady()) {
            onServiceReady();
        } else {
            startService(new Intent(this, LinphoneService.class));
            new ServiceWaitThread().start();
        }
    }

    private void onServiceReady() {
        // The flag defaults to true, so a fresh install with no saved value gets
        // GetStartedActivity.
        boolean firstTimePolicy = getSharedPreferences("startup_prefs", Context.MODE_PRIVATE).getBoolean("FirstTimePolicy", true);
        Intent intent = firstTimePolicy ? new Intent(this, GetStartedActivity.class) : new Intent(this, LinphoneActivity.class);
        startActivity(intent);
        finish();
    }

    class ServiceWaitThread extends Thread {
        @Override
        public void run() {
            while (!LinphoneService.isReady()) {
                try {
                    sleep(30);
                } catch (InterruptedException e) {
                    return;
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onServiceReady();
                }
            });
        }
    }
}
