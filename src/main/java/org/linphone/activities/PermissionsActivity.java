/*
 * Asks for the three runtime permissions the app needs, then continues to AssistantActivity
 * whatever the user chose. The list of missing permissions is built once in onCreate, and if it is
 * empty the screen moves on at once. A button press stores "FirstTimePermission" as false in
 * "startup_prefs" and opens the system request; the result callback ignores the outcome. A static
 * field holds the running instance from onCreate until finish.
 */
package org.linphone.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.linphone.R;
import org.linphone.assistant.AssistantActivity;

public class PermissionsActivity extends LinphoneGenericActivity {

    /**
     * Set in onCreate and cleared in the finish override, so other code can reach the live screen.
     */
    public static PermissionsActivity permissionsActivity;
    private List<String> missingPermissions;
    private Button button;

    /**
     * Passed to requestPermissions; onRequestPermissionsResult does not compare it.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 210;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class has already sent the user back through the launcher.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.activity_permissions);
        permissionsActivity = this;

        this.getActionBar().hide();
        missingPermissions = new ArrayList<>();
        button = findViewById(R.id.permission_button);
        addPermissionsToList();
        
        button.setOnClickListener(new ClickListener());
        // Nothing is missing, so the screen moves on without writing "FirstTimePermission".
        if(missingPermissions.size() == 0) {
            nextActivity();
        }
    }

    private void addPermissionsToList() {
        missingPermissions.clear();
        checkAndAddPermission(Manifest.permission.READ_PHONE_STATE);
        checkAndAddPermission(Manifest.permission.READ_CONTACTS);
        checkAndAddPermission(Manifest.permission.RECORD_AUDIO);
    }

    private void checkAndAddPermission( String permission) {
        boolean hasPermission = (getPackageManager().checkPermission(permission, getPackageName()) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) missingPermissions.add(permission);
    }


    class ClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // The preference is saved before the request, so it is set even if the user then
            // denies every permission.
            saveToSharedPref();
            requestPerm();
        }
    }

    private void requestPerm(){

        // missingPermissions is built once in onCreate, so it reflects the permissions missing at
        // that time.
        if (missingPermissions.size() > 0) {
            // The array is sized exactly to the list, so toArray fills it in place and returns it.
            String[] perms = new String[missingPermissions.size()];
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(perms), PERMISSIONS_REQUEST_CODE);
        } else {
            nextActivity();
        }
    }

    private void nextActivity() {
        Intent intent =  new Intent(this, AssistantActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Any result, including a denial or an empty result from a cancelled dialog, leads to the
     * assistant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        //ignore what result comes and move on to next activity
        nextActivity();
    }

    private void saveToSharedPref(){
       SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("startup_prefs", Context.MODE_PRIVATE);
       SharedPreferences.Editor editor = sharedPreferences.edit();
       editor.putBoolean("FirstTimePermission", false);
       editor.commit();
    }

    @Override
    public void finish() {
        // Clearing the static reference here covers every path out, since nextActivity and the
        // base class both end in finish.
        permissionsActivity = null;
        super.finish();
    }
}
