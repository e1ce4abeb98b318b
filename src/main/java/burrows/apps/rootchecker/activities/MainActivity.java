package burrows.apps.rootchecker.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import burrows.apps.lib.activities.BAMainActivity;
import burrows.apps.lib.models.LicenseBuilder;
import burrows.apps.rootchecker.R;
import burrows.apps.rootchecker.adapters.SectionsPagerAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;

/**
 * The main activity entry point class.
 */
public class MainActivity extends BAMainActivity implements ActionBar.TabListener {

    /**
     * Base 64 Public Key
     */
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    /**
     * Salt (placeholder; supply the application's own random values)
     */
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    /**
     * The adapter that provides fragments for each of the sections.
     */
    private SectionsPagerAdapter sectionsPagerAdapter;

    /**
     * The {@link android.support.v4.view.ViewPager} that will host the section contents.
     */
    @InjectView(R.id.viewPager) ViewPager mViewPager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must run after setContentView so R.id.viewPager can be found; the injection throws if
        // the view is missing.
        ButterKnife.inject(this);

        // Configure the sectionsPagerAdapter
        sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());

        // Set up the ViewPager
        mViewPager.setAdapter(sectionsPagerAdapter);

        // ViewPager listener for when the page is changed
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(final int position) {
                getSupportActionBar().setSelectedNavigationItem(position);
            }
        });

        // Use tab navigation in the ActionBar
        final ActionBar actionBar = getSupportActionBar();
        // Tab navigation must be set before adding tabs.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // For each of the sectionsPagerAdapter pages, add a tab to the ActionBar.
        actionBar.addTab(actionBar.newTab().setText(sectionsPagerAdapter.getPageTitle(0)).setTabListener(this));
        // Only two tabs are added, so the adapter is expected to offer at least pages 0 and 1.
        actionBar.addTab(actionBar.newTab().setText(sectionsPagerAdapter.getPageTitle(1)).setTabListener(this));

        // Set up the AdView
        setupGooglePlayAds(getString(R.string.app_ad), getLicenseInformation());
    }

    @Override
    public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
        // Nothing
    }

    @Override
    public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
        // Tabs map one-to-one to pager pages by position.
        if(mViewPager != null) { mViewPager.setCurrentItem(tab.getPosition()); }
    }

    @Override
    public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction fragmentTransaction) {
        // Nothing
    }

    /**
     * Method that gets the license information for the application.
     *
     * @return this activity's license information
     */
    private LicenseBuilder getLicenseInformation() {
        // The same SALT array instance is shared with every builder this activity creates.
        return new LicenseBuilder().setPackageName(getPackageName())
                                   .setPublicKey(BASE64_PUBLIC_KEY)
                                   .setSalt(SALT);
    }
}
