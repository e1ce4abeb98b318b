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
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Analytics in dry run logs each hit that it would send. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static boolean sent(final String... fields) {
        for (final ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            boolean all = item.msg.startsWith("Dry run enabled. Would have sent hit");
            for (final String field : fields) {
                all &= item.msg.contains(field);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startSendsAScreenViewAndCheckSendsAnEvent() throws InterruptedException {
        final Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        GoogleAnalytics.getInstance(application).setDryRun(true);

        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppLauncher.page(activity, 0, 5);
        assertTrue(sent("cd=MainActivity", "t=screenview"));

        AppLauncher.menu(activity).performIdentifierAction(R.id.check, 0);
        AppLauncher.page(activity, 0, 6);
        assertTrue(sent("cd=RootFragment", "t=event", "ec=Button", "ea=Click", "el=Check"));
    }
}
