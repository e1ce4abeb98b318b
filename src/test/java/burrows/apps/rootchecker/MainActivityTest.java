/*
 * Tests MainActivity end to end under Robolectric: the two tabs and their pager, the root page's
 * rows and the Check action, copying a row, and the sorted build list. It also covers the donate,
 * share, about and help menu items, the ad banner and a cancelled result. Each test builds a fresh
 * activity through start, which first records the installer package the app will see. The static
 * helpers are shared with other test classes to read row titles, find the banner, wait for a
 * dialog and search the captured log.
 */
package burrows.apps.rootchecker;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.internal.widget.ActivityChooserModel;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import burrows.apps.rootchecker.activities.MainActivity;
import burrows.apps.rootchecker.models.BuildInfo;
import burrows.apps.rootchecker.models.RootInfo;
import burrows.apps.rootchecker.utilities.DefaultUtilities;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The installer must be recorded before the activity is built, because the menu and share text
     * checked later differ by installer; null leaves no installer recorded.
     */
    private static MainActivity start(final String installer) {
        final Application application = RuntimeEnvironment.getApplication();
        application.getPackageManager().setInstallerPackageName(application.getPackageName(), installer);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The first word of each row's name: a found version replaces the title, as in "SU (v2.0)". */
    static List<String> titles(final ListView list) {
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Splitting on a space keeps the first word, so "SUPERUSER (v2.82,1.0)" becomes
            // "SUPERUSER". A row with a null name would throw a NullPointerException here, so this
            // is used on attached pages only.
            titles.add(((RootInfo) list.getAdapter().getItem(i)).getRootName().split(" ")[0]);
        }
        return titles;
    }

    /** The last child of the content's layout, where the banner is added. */
    static View banner(final MainActivity activity) {
        // The content frame's first child is the inflated layout; the banner is looked for as that
        // layout's last child.
        final ViewGroup content = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Idles the main looper until the su check's dialog is gone. */
    static void awaitDismissal(final Dialog dialog) throws InterruptedException {
        // Same bound as AppLauncher.page: at most 400 rounds of 50 ms. It returns quietly if the
        // dialog is still showing, so callers assert isShowing afterwards.
        for (int i = 0; i < 400 && dialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Whether a log line under the tag starts with the text and holds each of the parts. */
    static boolean logged(final String tag, final String text, final String... parts) {
        for (final ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // A line matches only if it starts with the text and contains every part; with no
            // parts, the prefix alone decides. The first match ends the search.
            boolean all = item.msg.startsWith(text);
            for (final String part : parts) {
                all &= item.msg.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startShowsTabsAndRootRows() throws InterruptedException {
        final MainActivity activity = start(null);
        assertEquals(2, activity.getSupportActionBar().getTabCount());
        assertEquals("Root", activity.getSupportActionBar().getTabAt(0).getText());
        assertEquals("Build", activity.getSupportActionBar().getTabAt(1).getText());

        // Five rows are expected before any check runs; their order is not asserted, only that
        // each title appears.
        final ListView list = AppLauncher.page(activity, 0, 5);
        final List<String> titles = titles(list);
        assertEquals(5, titles.size());
        for (final String title : new String[]{"ID", "ENVIRONMENT", "SUPERUSER", "BUSYBOX", "SU"}) {
            assertTrue(titles + " lacks " + title, titles.contains(title));
        }
        final RootInfo id = (RootInfo) list.getAdapter().getItem(titles.indexOf("ID"));
        assertTrue(id.getRootInfo(), id.getRootInfo().contains("uid="));
        // No superuser app is installed here: the title stays and the value reads N/A.
        final RootInfo superuser = (RootInfo) list.getAdapter().getItem(titles.indexOf("SUPERUSER"));
        assertEquals("SUPERUSER", superuser.getRootName());
        assertEquals("N/A", superuser.getRootInfo());
    }

    @Test
    public void swipingSelectsTheTabAndATabShowsItsPage() {
        final MainActivity activity = start(null);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // Moving the pager moves the selected tab, and selecting a tab moves the pager, so the two
        // stay in step both ways.
        pager.setCurrentItem(1);
        assertEquals(1, activity.getSupportActionBar().getSelectedNavigationIndex());
        pager.setCurrentItem(0);
        assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
        activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(1));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void checkTappedTwicePutsOneStatusFirstBehindProgressDialog() throws InterruptedException {
        final MainActivity activity = start(null);
        AppLauncher.page(activity, 0, 5);

        // performIdentifierAction returns true only when the item was found and its action
        // performed.
        assertTrue(AppLauncher.menu(activity).performIdentifierAction(R.id.check, 0));
        // getLatestDialog gives the most recent progress dialog, so it is read again after the
        // second tap.
        final Dialog first = ShadowProgressDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals("Please wait…", shadowOf((android.app.ProgressDialog) first).getMessage());
        // The second tap comes before the first check's tasks have finished.
        assertTrue(AppLauncher.menu(activity).performIdentifierAction(R.id.check, 0));
        final Dialog second = ShadowProgressDialog.getLatestDialog();
        // Waiting on the second dialog is enough here, since both dialogs are asserted closed at
        // the end.
        awaitDismissal(second);

        final ListView list = AppLauncher.page(activity, 0, 6);
        final List<String> titles = titles(list);
        // Six rows after two taps means only one STATUS row was added, and it comes first. indexOf
        // equals lastIndexOf only when a title is not duplicated, so each base row appears once.
        assertEquals(6, titles.size());
        assertEquals("STATUS", titles.get(0));
        final String status = ((RootInfo) list.getAdapter().getItem(0)).getRootInfo();
        // Either status is accepted, since which one appears depends on whether su grants root
        // where the test runs.
        assertTrue(status, status.equals("NO ROOT ACCESS") || status.equals("ROOT ACCESS GRANTED"));
        for (final String title : new String[]{"ID", "ENVIRONMENT", "SUPERUSER", "BUSYBOX", "SU"}) {
            assertEquals(title, titles.indexOf(title), titles.lastIndexOf(title));
        }
        assertFalse(first.isShowing());
        assertFalse(second.isShowing());
    }

    @Test
    public void checkFinishingWhileDetachedStillAddsItsRows() throws Exception {
        // The su path runs only when su answers uid=0, as it does for CI's root user.
        assertTrue(DefaultUtilities.runCommand(new String[]{"su", "-c", "id"}).contains("uid=0"));
        final MainActivity activity = start(null);
        final ListView list = AppLauncher.page(activity, 0, 5);
        final Fragment fragment = AppLauncher.fragment(activity, 0);

        assertTrue(AppLauncher.menu(activity).performIdentifierAction(R.id.check, 0));
        // The fragment is detached right after the tap, before the check's work finishes;
        // executePendingTransactions applies the detach at once instead of on a later looper pass.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        final Dialog dialog = ShadowProgressDialog.getLatestDialog();
        awaitDismissal(dialog);

        // Detached, the rows have no titles, and the su result is still added first.
        assertFalse(dialog.isShowing());
        // The list was fetched before the detach, so the rows the check adds are read from the
        // same adapter.
        assertEquals(6, list.getAdapter().getCount());
        assertNull(((RootInfo) list.getAdapter().getItem(0)).getRootName());
    }

    @Test
    public void tappingARowCopiesItsValue() throws InterruptedException {
        final MainActivity activity = start(null);
        final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The same steps run on both pages; waiting for five rows on the build page makes sure
        // position 1 exists.
        for (int page = 0; page < 2; page++) {
            final ListView list = AppLauncher.page(activity, page, 5);
            final Object row = list.getAdapter().getItem(1);
            // A click at position 1 with a null view reaches the list's item click listener. The
            // clipboard's first item must then hold that row's value, and a toast must confirm it.
            list.performItemClick(null, 1, 1);
            final String value = page == 0 ? ((RootInfo) row).getRootInfo() : ((BuildInfo) row).getBuildInfo();
            assertEquals(value, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("Copied to the clipboard", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void buildRowsAreSortedAndArraysAndNullsReadNotFound() throws InterruptedException {
        // Clearing Build.DEVICE makes it null, so the list shows how a null field reads, next to
        // SUPPORTED_ABIS, which is an array. SDK_INT reads as the SDK level Robolectric runs
        // under.
        ShadowBuild.setDevice(null);
        final ListView list = AppLauncher.page(start(null), 1, 1);
        final int count = list.getAdapter().getCount();
        // More than 40 rows shows the fields were read broadly, not just a few.
        assertTrue(count > 40);
        // Starting from an empty string, each name is compared with the one before it. The whole
        // list must therefore be in case-insensitive order, with equal neighbours allowed.
        String previous = "";
        for (int i = 0; i < count; i++) {
            final BuildInfo row = (BuildInfo) list.getAdapter().getItem(i);
            assertTrue(previous + " before " + row.getBuildName(), previous.compareToIgnoreCase(row.getBuildName()) <= 0);
            previous = row.getBuildName();
            if (row.getBuildName().equals("SUPPORTED_ABIS") || row.getBuildName().equals("DEVICE")) {
                assertEquals("N/A", row.getBuildInfo());
            } else if (row.getBuildName().equals("SDK_INT")) {
                assertEquals("35", row.getBuildInfo());
            }
        }
    }

    @Test
    public void donateOpensThePaidAppAndShareLinksGooglePlay() {
        final MainActivity activity = start(null);
        final Menu menu = AppLauncher.menu(activity);
        // With no installer recorded, donate is visible, and the share provider's intent, read
        // from its history file, links to the app's Play store page.
        assertTrue(menu.findItem(R.id.donate).isVisible());
        assertEquals("Take a look at: https://play.google.com/store/apps/details?id=burrows.apps.rootchecker",
                ActivityChooserModel.get(activity, "share_history.xml").getIntent().getStringExtra(Intent.EXTRA_TEXT));

        menu.performIdentifierAction(R.id.donate, 0);
        // Donate starts an activity rather than showing anything in place, so the started intent
        // is read from the shadow.
        final Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market link names the paid package, so donate opens that app's store page.
        assertEquals("market://details?id=burrows.apps.rootchecker.paid", market.getDataString());
    }

    @Test
    public void amazonInstallHidesDonateAndSharesTheAmazonLink() {
        final MainActivity activity = start("com.amazon.venezia");
        // With this installer package recorded, donate is hidden and the share link switches to
        // that store's page.
        assertFalse(AppLauncher.menu(activity).findItem(R.id.donate).isVisible());
        assertEquals("Take a look at: http://www.amazon.com/gp/mas/dl/android?p=burrows.apps.rootchecker",
                ActivityChooserModel.get(activity, "share_history.xml").getIntent().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsVersionNameCodeAndYear() {
        final MainActivity activity = start(null);
        AppLauncher.menu(activity).performIdentifierAction(R.id.about, 0);
        // The about dialog's custom view is a TextView, so its text and padding are read from it
        // directly.
        final TextView message = (TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        final String text = message.getText().toString();
        assertTrue(text, text.contains("Version 1.0.39"));
        assertTrue(text, text.contains("\u00a9 Root Checker " + Calendar.getInstance().get(Calendar.YEAR)));
        // The expected padding is 10 dp converted the way BADefaultUtilities.getPixels does: 10
        // times the density, rounded, for example 15 px at density 1.5.
        assertEquals(Math.round(10 * activity.getResources().getDisplayMetrics().density), message.getPaddingLeft());
    }

    @Test
    public void helpMailsFeedbackThroughAChooser() {
        final MainActivity activity = start(null);
        final Menu menu = AppLauncher.menu(activity);
        // Play services are not installed here, so the item is plain Help.
        assertEquals("Help", menu.findItem(R.id.feedback).getTitle().toString());
        menu.performIdentifierAction(R.id.feedback, 0);
        // The started activity is the chooser; the mail intent sits inside it under EXTRA_INTENT.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@sample-studio.example", mail.getDataString());
        // The subject is built as in BAFeedbackUtilities: the app name, a space, then the version
        // name and version code joined by a dot.
        assertEquals("Root Checker 1.0.39", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void bannerIsAddedHiddenAtTheBottomCentre() {
        final View banner = banner(start(null));
        // The banner must be in the layout but GONE, and pinned by its RelativeLayout rules to the
        // bottom and centred horizontally.
        assertTrue(banner instanceof AdView);
        assertEquals(View.GONE, banner.getVisibility());
        final int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
    }

    @Test
    public void cancelledResultFinishes() {
        final MainActivity activity = start(null);
        // The result is delivered straight through the shadow; a cancelled result for request code
        // 1 with no data must start the activity finishing.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
