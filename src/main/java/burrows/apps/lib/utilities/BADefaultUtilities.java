package burrows.apps.lib.utilities;

import android.content.Context;

public class BADefaultUtilities {

    /**
     * Method to convert density-independent pixels to pixels
     *
     * @param pContext Context of the application
     * @param pDp      size in dp
     * @return int that many dp in pixels at the display's density, rounded
     */
    public static int getPixels(final Context pContext, final int pDp) {
        final float lDensity = pContext.getResources()
                                       .getDisplayMetrics().density;
        // Example: 10 dp at density 1.5 gives 15 px, and 3 dp at 1.5 gives 4.5, which rounds to 5.
        return Math.round(pDp * lDensity);
    }

}
