/*
 * Holder of static helpers only; openBrowser hands the url to whichever app handles ACTION_VIEW
 * for it.
 */
package org.linphone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class LinphoneUtils {

    private LinphoneUtils() {

    }

    /**
     * Opens the url in the browser.
     */
    public static void openBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
