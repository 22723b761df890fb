/*
 * Shows a first-run screen where the user must tick a policy checkbox before going on, and can
 * open the privacy policy page in a browser. onCreate first checks three runtime permissions, and
 * if none is missing it moves straight to the next screen. The checkbox, button and policy link
 * share one listener that dispatches on the view id. Accepting stores "FirstTimePolicy" as false
 * in "startup_prefs" and leaves for PermissionsActivity on Android M and later, or
 * LinphoneActivity before that.
 */
package org.linphone.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.linphone.LinphoneUtils;
import org.linphone.R;
import org.linphone.api.ApiRequester;

public class GetStartedActivity extends Activity{
    Button button;
    CheckBox checkBoxPolicy;
    TextView textViewPrivacyPolicy;
    /**
     * Names of the permissions that are not yet granted, rebuilt by addPermissionsToList; here it
     * only decides whether the screen is shown at all.
     */
    private List<String> missingPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getActionBar().hide();
        setContentView(R.layout.activity_get_started);

        checkBoxPolicy = findViewById(R.id.policy_checkbox);
        button = findViewById(R.id.permission_button);
        textViewPrivacyPolicy = findViewById(R.id.view_privacy_policy);

        ClickListener clickListener = new ClickListener();
        checkBoxPolicy.setOnClickListener(clickListener);
        button.setOnClickListener(clickListener);
        textViewPrivacyPolicy.setOnClickListener(clickListener);

        missingPermissions = new ArrayList<>();
        addPermissionsToList();
        
        // With all three permissions granted, the policy screen is skipped and savePreference is
        // never called, so "FirstTimePolicy" is not written on this path.
        if(missingPermissions.size() == 0) {
            nextActivity();
            this.finish();
        }
        //don't allow autorotation when not in tab mode
        if (!isTabletScreen() && getResources().getConfiguration().orientation !=  Configuration.ORIENTATION_PORTRAIT) {
            // From API 27 on, the sensor variant lets the phone use either portrait direction;
            // older versions are pinned to normal portrait.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    public boolean isTabletScreen() {
        // Read from a boolean resource, so the answer follows the device configuration.
        return getResources().getBoolean(R.bool.isTablet);
    }

    private void addPermissionsToList() {
        missingPermissions.clear();
        checkAndAddPermission(Manifest.permission.READ_PHONE_STATE);
        checkAndAddPermission(Manifest.permission.READ_CONTACTS);
        checkAndAddPermission(Manifest.permission.RECORD_AUDIO);
    }

    private void checkAndAddPermission( String permission) {
        // Asks the package manager about this app's own package; any result other than
        // PERMISSION_GRANTED counts the permission as missing.
        boolean hasPermission = (getPackageManager().checkPermission(permission, getPackageName()) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) missingPermissions.add(permission);
    }

    class ClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // One listener serves all three views, so the branch is picked by id; a click from any
            // other view does nothing.
            if(view.getId() == R.id.policy_checkbox){
                //do background update
                if (((CheckBox) view).isChecked()) {
                    // The colour only signals whether the button will act; the button stays
                    // clickable, and acceptance is enforced by the isChecked test in the button
                    // branch.
                    button.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.Button));
                } else {
                    button.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.ButtonTransparentPressed));
                }
            }else if(view.getId() == R.id.view_privacy_policy){
                launchPrivacyPolicyUrl();
            }else if(view.getId() == R.id.permission_button){
                // While the box is unticked, pressing the button does nothing.
                if (checkBoxPolicy.isChecked()) {
                    savePreference();
                    nextActivity();
                }
            }
        }
    }


    private void savePreference(){
        //set preference
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("startup_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("FirstTimePolicy", false);
        // commit writes synchronously, so the flag is stored before the next activity starts.
        editor.commit();
    }

    private void nextActivity() {
        // Runtime permission requests exist only from API 23 (M), so only there does the flow pass
        // through the permissions screen.
        Intent intent = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? new Intent(this, PermissionsActivity.class) : new Intent(this, LinphoneActivity.class);
        startActivity(intent);
        this.finish();
    }

    private void launchPrivacyPolicyUrl(){
        LinphoneUtils.openBrowser(this, ApiRequester.getPrivacyPolicyUrl());
    }
}
