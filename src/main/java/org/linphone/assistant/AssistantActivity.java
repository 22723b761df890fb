package org.linphone.assistant;

import org.linphone.activities.LinphoneGenericActivity;

/**
 * Account assistant, opened after the permissions screen.
 */
public class AssistantActivity extends LinphoneGenericActivity {
}
