/*
 * Holds the helpers the other tests share for reaching MainActivity's pager pages, their lists and
 * the toolbar menu, plus a start test that prints the tabs, the root rows, the first build rows
 * and the menu items. The helpers wait by idling Robolectric's main looper and sleeping, because
 * the pages fill their lists later than setup returns. Callers must build the activity with
 * setup() first, so the pager's fragments exist.
 */
package burrows.apps.rootchecker;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListAdapter;
import android.widget.ListView;

import burrows.apps.rootchecker.activities.MainActivity;
import burrows.apps.rootchecker.models.BuildInfo;
import burrows.apps.rootchecker.models.RootInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts MainActivity with Robolectric as the host and prints what
 * the screen shows. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /** The pager's fragment at that position. */
    public static Fragment fragment(final MainActivity activity, final int position) {
        // The tag follows the format FragmentPagerAdapter gives each page: the pager's view id and
        // the position. The lookup yields null if that page has not been created.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    /** Idles the main looper until the page's list holds at least that many rows. */
    public static ListView page(final MainActivity activity, final int position, final int rows)
            throws InterruptedException {
        final ListView list = (ListView) fragment(activity, position).getView();
        // At most 400 rounds of 50 ms, about 20 seconds of sleep. If the rows never come, the loop
        // just ends and the list is returned as it is.
        for (int i = 0; i < 400 && list.getAdapter().getCount() < rows; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle after the count is reached runs anything posted along with the last rows.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    public static Menu menu(final MainActivity activity) {
        // The support action bar here is a Toolbar under appcompat's action_bar id, so the options
        // menu is read from it.
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    @Test
    public void start() throws InterruptedException {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        final ActionBar bar = activity.getSupportActionBar();
        System.out.println("== Tabs");
        for (int i = 0; i < bar.getTabCount(); i++) {
            // The selected tab is marked with an asterisk, the others with two spaces.
            System.out.println((i == bar.getSelectedNavigationIndex() ? "* " : "  ") + bar.getTabAt(i).getText());
        }

        final ListAdapter root = page(activity, 0, 5).getAdapter();
        System.out.println("== Root page");
        for (int i = 0; i < root.getCount(); i++) {
            final RootInfo row = (RootInfo) root.getItem(i);
            // Multi-line values are indented under their row name.
            System.out.println(row.getRootName() + "\n    " + row.getRootInfo().replace("\n", "\n    "));
        }

        // Only one build row is awaited; the loop below prints at most five of however many there
        // are.
        final ListAdapter build = page(activity, 1, 1).getAdapter();
        System.out.println("== Build page: " + build.getCount() + " rows, the first five:");
        for (int i = 0; i < Math.min(5, build.getCount()); i++) {
            final BuildInfo row = (BuildInfo) build.getItem(i);
            System.out.println(row.getBuildName() + " = " + row.getBuildInfo());
        }

        final Menu menu = menu(activity);
        System.out.println("== Menu");
        for (int i = 0; i < menu.size(); i++) {
            System.out.println(menu.getItem(i).getTitle() + (menu.getItem(i).isVisible() ? "" : " (hidden)"));
        }
    }
}
