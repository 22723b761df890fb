package org.linphone.activities;

/**
 * Main screen of the app, opened once the policy is accepted.
 */
public class LinphoneActivity extends LinphoneGenericActivity {
}
