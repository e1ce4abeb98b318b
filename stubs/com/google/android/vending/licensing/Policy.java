/*
 * Stand-in for the Play licensing library and its licence server, which no registry here serves.
 * See LicenseChecker: every check is refused.
 */
package com.google.android.vending.licensing;

/**
 * The licence server's response codes.
 */
public interface Policy {

    int LICENSED = 0x0100;

    int NOT_LICENSED = 0x0231;

    int RETRY = 0x0123;
}
