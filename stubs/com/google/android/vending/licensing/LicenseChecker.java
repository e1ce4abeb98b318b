/*
 * Stand-in for the Play licensing library and its licence server, which no registry here serves.
 * See LicenseChecker: every check is refused.
 */
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Asks no server: there is none to be had here, so the answer is always NOT_LICENSED.
 */
public class LicenseChecker {

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    /**
     * This refuses at once and synchronously, unlike the library, which asks the licence server
     * and answers later.
     */
    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }

    public synchronized void onDestroy() {
    }
}
