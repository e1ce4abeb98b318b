/*
 * Stand-in for the Play licensing library and its licence server, which no registry here serves.
 * See LicenseChecker: every check is refused.
 */
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
