/*
 * Starts MainActivity from the paid build's resources, so the app runs under the paid package
 * name. It checks that donate is hidden and that a refused licence check leads to ads: the banner
 * becomes an AdView, the refusal is logged as an error, and the ads library logs its interstitial
 * manager.
 */
package burrows.apps.rootchecker;

import android.os.Looper;

import burrows.apps.rootchecker.activities.MainActivity;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app built under the paid package name (the build's resources-paid.ap_). */
@RunWith(PaidLicenseTest.PaidRunner.class)
public class PaidLicenseTest {

    public static class PaidRunner extends RobolectricTestRunner {
        public PaidRunner(final Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        /**
         * Robolectric reads the resource APK path from these properties. Swapping only the file
         * name points every test in this class at the paid build's resources and leaves the rest
         * of the configuration as the build gave it.
         */
        @Override
        protected Properties getBuildSystemApiProperties() {
            final Properties properties = super.getBuildSystemApiProperties();
            properties.setProperty("android_resource_apk",
                    properties.getProperty("android_resource_apk").replace("resources.ap_", "resources-paid.ap_"));
            return properties;
        }
    }

    @Test
    public void refusedLicenceSetsUpAds() throws InterruptedException {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("burrows.apps.rootchecker.paid", activity.getPackageName());
        assertFalse(AppLauncher.menu(activity).findItem(R.id.donate).isVisible());

        // Under the paid package the banner is not an AdView at first, so the loop idles the main
        // looper up to 200 times, about 10 seconds of sleep, until the layout's last child is one.
        for (int i = 0; i < 200 && !(MainActivityTest.banner(activity) instanceof AdView); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(MainActivityTest.banner(activity) instanceof AdView);
        assertTrue(MainActivityTest.logged("BA_LOG_UTILITIES", "ERROR: dontAllow: Non license application"));
        assertTrue(MainActivityTest.logged("Ads", "Using InterstitialAdManager"));
    }
}
