/*
 * Stand-in for the Play licensing library and its licence server, which no registry here serves.
 * See LicenseChecker: every check is refused.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {

    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }
}
