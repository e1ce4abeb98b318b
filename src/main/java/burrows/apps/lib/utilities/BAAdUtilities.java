/*
 * Supplies AdMob helpers: an ad request that marks the emulator and two fixed devices as test
 * devices, layout parameters that place a banner at the bottom center of a RelativeLayout, and
 * readable text for AdRequest error codes. The methods are static and independent, with no shared
 * state.
 */
package burrows.apps.lib.utilities;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;

public class BAAdUtilities {

    /**
     * This is for testing Purposes
     */
    private final static String TEST_DEVICE_ID = "D790001E3C25036FAC8CF3BAB480EE76";

    /**
     * Second test device
     */
    private final static String TEST_DEVICE_ID2 = "B3D200D779741B6095C81DA5D3F370A6";

    /**
     * Despite its name it returns a finished AdRequest, and each call builds a new one carrying
     * the same three test devices.
     */
    public static AdRequest getAdBuilder() {
        return new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                                      .addTestDevice(TEST_DEVICE_ID)
                                      .addTestDevice(TEST_DEVICE_ID2)
                                      .build();
    }

    public static RelativeLayout.LayoutParams getBannerLayout() {
        final RelativeLayout.LayoutParams lBannerLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // These rules only take effect when the params are set on a direct child of a
        // RelativeLayout.
        lBannerLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lBannerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);

        return lBannerLayout;
    }

    /**
     * Method that gets the error reason
     *
     * @param pIntError int error
     * @return an error string
     */
    public static String getErrorReason(final int pIntError) {
        final String lErrorReason;
        // Any code other than these four, such as an unknown value, yields "Other Error".
        switch (pIntError) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                lErrorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                lErrorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                lErrorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                lErrorReason = "No fill";
                break;
            default:
                lErrorReason = "Other Error";
        }
        return lErrorReason;
    }

}
