/*
 * Tests two pieces of the root page's data. DefaultUtilities.findFilePaths joins the given paths
 * that exist with newlines, in the order given, and yields null when none exist. The SUPERUSER row
 * names the installed superuser apps' versions in its title and lists their APK paths as its
 * value. Packages are installed into Robolectric's package manager before the activity is built,
 * so the row sees them.
 */
package burrows.apps.rootchecker;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import burrows.apps.rootchecker.activities.MainActivity;
import burrows.apps.rootchecker.models.RootInfo;
import burrows.apps.rootchecker.utilities.DefaultUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RootChecksTest {

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void findFilePathsKeepsExistingPathsInOrder() throws IOException {
        // The files are created in reverse of the expected order, so the result must follow the
        // array's order, not creation or name order.
        final String second = folder.newFile("b").getPath();
        final String first = folder.newFile("a").getPath();
        final String missing = new File(folder.getRoot(), "none").getPath();
        assertEquals(second + "\n" + first, DefaultUtilities.findFilePaths(new String[]{missing, second, first}));
        // With no existing path the result is null, not an empty string.
        assertNull(DefaultUtilities.findFilePaths(new String[]{missing}));
    }

    private static void install(final String name, final String version) {
        final PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // sourceDir is the path the row is expected to list for each app.
        info.applicationInfo.sourceDir = "/data/app/" + name + ".apk";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void installedSuperuserAppsNameTheRow() throws InterruptedException {
        install("com.koushikdutta.superuser", "1.0");
        install("eu.chainfire.supersu", "2.82");
        final ListView list = AppLauncher.page(Robolectric.buildActivity(MainActivity.class).setup().get(), 0, 5);
        final RootInfo row = (RootInfo) list.getAdapter().getItem(MainActivityTest.titles(list).indexOf("SUPERUSER"));
        // Versions and paths come out in the same order as each other, which is not the install
        // order: the second app installed is listed first.
        assertEquals("SUPERUSER (v2.82,1.0)", row.getRootName());
        assertEquals("/data/app/eu.chainfire.supersu.apk\n/data/app/com.koushikdutta.superuser.apk", row.getRootInfo());
    }
}
