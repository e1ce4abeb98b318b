/*
 * Stand-in for the Play licensing library and its licence server, which no registry here serves.
 * See LicenseChecker: every check is refused.
 */
package com.google.android.vending.licensing;

public interface Obfuscator {
}
