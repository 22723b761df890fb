/*
 * Holds one lazily created instance per process; createAndStart makes it on the first call only,
 * and isInstantiated reports whether that has happened.
 */
package org.linphone;

/**
 * The app's manager: one instance, created by LinphoneService.
 */
public class LinphoneManager {
    private static LinphoneManager instance;

    private LinphoneManager() {

    }

    public static synchronized void createAndStart() {
        if (instance == null) instance = new LinphoneManager();
    }

    public static synchronized boolean isInstantiated() {
        return instance != null;
    }
}
