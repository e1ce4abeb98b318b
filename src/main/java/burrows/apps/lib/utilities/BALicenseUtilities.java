/*
 * Turns an integer licensing result code into a short English phrase for display or logging, using
 * a fixed switch with no state.
 */
package burrows.apps.lib.utilities;

/**
 * BALicenseUtilities maps licensing result codes to readable reasons.
 */
public class BALicenseUtilities {

    public static String getErrorReason(final int pErrorReason) {
        final String lErrorReason;
        // The phrases come only from this table: codes 1 to 6 and 256, 291 and 561 each map to one
        // string, and any other value, such as 0 or 7, returns "Other Error".
        switch (pErrorReason) {
            case 1:
                lErrorReason = "Invalid package name";
                break;
            case 2:
                lErrorReason = "Non matching uid";
                break;
            case 3:
                lErrorReason = "Not market managed";
                break;
            case 4:
                lErrorReason = "Check in progress";
                break;
            case 5:
                lErrorReason = "Invalid public key";
                break;
            case 6:
                lErrorReason = "Missing permission";
                break;
            case 256:
                lErrorReason = "Licensed application";
                break;
            case 291:
                lErrorReason = "Restry license verification";
                break;
            case 561:
                lErrorReason = "Non license application";
                break;
            default:
                lErrorReason = "Other Error";
        }
        return lErrorReason;
    }

}
