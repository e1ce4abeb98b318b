/*
 * Drives MainActivity with analytics in dry run and reads the hits back from the log under the
 * analytics library's tag. Starting should log a screen view named after the activity, and the
 * Check item should log a button-click event labelled Check from the root fragment. Permissions
 * are granted and dry run is set before the activity is built, so the tracker starts under those
 * settings.
 */
package burrows.apps.rootchecker;

import android.Manifest;
import android.app.Application;

import burrows.apps.rootchecker.activities.MainActivity;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Analytics in dry run logs each hit that it would send. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void startSendsAScreenViewAndCheckSendsAnEvent() throws InterruptedException {
        final Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        GoogleAnalytics.getInstance(application).setDryRun(true);

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the first page's five rows idles the main looper, so work posted during
        // start has run before the log is searched.
        AppLauncher.page(activity, 0, 5);
        assertTrue(MainActivityTest.logged("GAv4", "Dry run enabled. Would have sent hit", "cd=MainActivity", "t=screenview"));

        AppLauncher.menu(activity).performIdentifierAction(R.id.check, 0);
        // A sixth row means the check's status row was added, so the click has been handled by
        // then.
        AppLauncher.page(activity, 0, 6);
        assertTrue(MainActivityTest.logged("GAv4", "Dry run enabled. Would have sent hit", "cd=RootFragment", "t=event", "ec=Button", "ea=Click", "el=Check"));
    }
}
