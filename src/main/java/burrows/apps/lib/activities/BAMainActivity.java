/*
 * Base activity that other screens extend to get a shared options menu, analytics reporting and
 * Google ads. A subclass calls setupGooglePlayAds after onCreate has set mHasGooglePlayServices.
 * For packages whose name contains "paid", a background LicenseTask first runs a license check.
 * Its callback posts setupGoogleAds to the main-thread Handler on an application error, or on a
 * denial other than retry. The banner and interstitial ads share one ad unit. The interstitial is
 * shown only after runGoogleAdsCheck has run, whether the load finishes before or after that call.
 */
package burrows.apps.lib.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import burrows.apps.lib.R;
import burrows.apps.lib.application.BAMainApplication;
import burrows.apps.lib.models.LicenseBuilder;
import burrows.apps.lib.utilities.BAAdUtilities;
import burrows.apps.lib.utilities.BAApplicationUtilities;
import burrows.apps.lib.utilities.BADefaultUtilities;
import burrows.apps.lib.utilities.BAFeedbackUtilities;
import burrows.apps.lib.utilities.BALicenseUtilities;
import burrows.apps.lib.utilities.BALogUtilities;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

public class BAMainActivity extends ActionBarActivity {

	/**
	 * Created in setupGoogleInterstitialAds and null until ads are set up, so runGoogleAdsCheck
	 * checks it for null first.
	 */
	private InterstitialAd mInterstitial;
	/**
	 * Created in setupGoogleBannerAds. The lifecycle methods test for null because ads may never
	 * be set up, for example without services or while a license check is pending or retried.
	 */
	private AdView mAdView;

	/**
	 * Becomes true once runGoogleAdsCheck has shown the interstitial, so the load listener does
	 * not show it a second time.
	 */
	private boolean mIsLoaded;
	/**
	 * Set by runGoogleAdsCheck; until then, a loaded interstitial is held back rather than shown.
	 */
	private boolean mIsChecked;
	private boolean mHasGooglePlayServices;

	/**
	 * Assigned on the background thread by LicenseTask; onDestroy releases it for paid packages.
	 */
	private LicenseChecker mChecker;
	/**
	 * Created in onCreate on the main thread, so license callbacks can post ad setup back to that
	 * thread.
	 */
	private Handler mLicenseHandler;
	/**
	 * Kept so that the license callback's runnable sets up ads with the same unit that was passed
	 * to setupGooglePlayAds.
	 */
	private String mAdUnit;

	private final AdListener bannerAdListener = new AdListener() {
		@Override
		public void onAdFailedToLoad(int error) {
			BALogUtilities.log(Log.ERROR, "onAdFailedToLoad: " + BAAdUtilities.getErrorReason(error));
			boolean ads = false;

			// On a banner load failure, scans the hosts file for any line containing "admob". A
			// match is taken as ad blocking and shows a dialog that cannot be dismissed by
			// cancelling. A missing or unreadable file leaves ads false, so no dialog appears.
			File file = new File("/etc/hosts");
			if (file.exists() && file.canRead()) {
				try {
					BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
					String line;
					try {
						while ((line = in.readLine()) != null) {
							if (line.contains("admob")) {
								ads = true;
								break;
							}
						}
					}
					catch (IOException e) {
						BALogUtilities.log(e);
					}
					finally {
						// Closing in finally releases the reader even when readLine fails; a
						// failure while closing is caught by the outer catch.
						in.close();
					}
				}
				catch (IOException e) {
					BALogUtilities.log(e);
				}
			}
			if (ads) {
				AlertDialog.Builder alert = new AlertDialog.Builder(BAMainActivity.this);
				alert.setIcon(R.drawable.ic_launcher);
				alert.setTitle(getString(R.string.ads_blocker));
				alert.setMessage(getString(R.string.ads_stop));
				alert.setCancelable(false);

				AlertDialog dialog = alert.create();
				dialog.show();
			}
		}

		@Override
		public void onAdLoaded() {
			// The banner is added as GONE in setupGoogleBannerAds and becomes visible only here,
			// so a failed load takes up no space.
			mAdView.setVisibility(View.VISIBLE);
			BALogUtilities.log(Log.ERROR, "onAdLoaded banner success.");
		}
	};

	private final AdListener interstitialAdListener = new AdListener() {
		@Override
		public void onAdFailedToLoad(int error) {
			BALogUtilities.log(Log.ERROR, "onAdFailedToLoad: " + BAAdUtilities.getErrorReason(error));
		}

		@Override
		public void onAdLoaded() {
			// Shows the interstitial only if runGoogleAdsCheck ran before the load finished and
			// has not already shown it. If the check comes later, runGoogleAdsCheck shows the ad
			// itself.
			if (mIsChecked) {
				if (!mIsLoaded) {
					mInterstitial.show();
				}
			}
			BALogUtilities.log(Log.ERROR, "onAdLoaded interstitial success.");
		}
	};

	/**
	 * Runs off the main thread because fetching the advertising ID blocks. The ID is then used,
	 * together with the salt and package name, to build the license policy.
	 */
	private class LicenseTask extends AsyncTask<Void, Void, Void> {

		private final LicenseBuilder mLicenseBuilder;
		private final Context mContext;

		private String mAdID;

		public LicenseTask(Context context, LicenseBuilder builder) {
			mContext = context;
			mLicenseBuilder = builder;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
				// If the lookup throws, mAdID stays null and that null is passed on to the policy
				// below.
				mAdID = adInfo.getId();
			}
			catch (IOException | IllegalStateException | GooglePlayServicesNotAvailableException
					| GooglePlayServicesRepairableException e) {
				BALogUtilities.log(e);
			}
			mChecker = new LicenseChecker(mContext, new ServerManagedPolicy(mContext, new AESObfuscator(
					mLicenseBuilder.getSalt(), mLicenseBuilder.getPackageName(), mAdID)),
					mLicenseBuilder.getPublicKey());
			// The result arrives through mLicenseCheckerCallback, which decides whether ads get
			// set up.
			mChecker.checkAccess(mLicenseCheckerCallback);
			return null;
		}
	}

	private final LicenseCheckerCallback mLicenseCheckerCallback = new MyLicenseCheckerCallback();

	@SuppressWarnings("deprecation")
	private TextView getMessage() {
		TextView info = new TextView(this);

		info.setText(Html.fromHtml(getString(R.string.text_version) + " "
				+ BAApplicationUtilities.getVersionName(this) + "."
				+ BAApplicationUtilities.getVersionCode(this) + "<br/><br/>&copy; "
				+ this.getString(R.string.app_name) + " " + Calendar.getInstance().get(Calendar.YEAR)
				+ "<br/><br/>A trademark of <a href=\"http://www.sample-studio.example\">"
				+ "Sample Studio</a>\u2122"));
		info.setMovementMethod(LinkMovementMethod.getInstance());
		// Applies the same 10 units, converted to pixels, on every side.
		info.setPadding(BADefaultUtilities.getPixels(this, 10),
				BADefaultUtilities.getPixels(this, 10), BADefaultUtilities.getPixels(this, 10),
				BADefaultUtilities.getPixels(this, 10));

		return info;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// A cancelled result, whatever the request code, shows a Play Services error notification
		// and closes the activity.
		if (resultCode == RESULT_CANCELED) {
			GooglePlayServicesUtil.showErrorNotification(requestCode, this);
			this.finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BAApplicationUtilities.setUpView(this);
		mLicenseHandler = new Handler();

		// Every ad and analytics call in this class depends on this flag, so it must be set here
		// before setupGooglePlayAds or the lifecycle methods read it.
		if (BAApplicationUtilities.isGooglePlayServicesAvailable(this)) {
			mHasGooglePlayServices = true;
		}
		// Get tracker.
		if (mHasGooglePlayServices) {
			((BAMainApplication) getApplication()).getTracker(BAMainApplication.TrackerName.APP_TRACKER);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_lib, menu);
		MenuItem item = menu.findItem(R.id.share);
		MenuItem donate = menu.findItem(R.id.donate);
		MenuItem feedback = menu.findItem(R.id.feedback);
		if (item != null) {
			ShareActionProvider shareAction = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
			shareAction.setShareHistoryFileName("share_history.xml");
			shareAction.setShareIntent(BAApplicationUtilities.createShareIntent(this));
		}
		// This is null when no installer is recorded for the package.
		String installer = getPackageManager().getInstallerPackageName(getPackageName());
		// Donate is hidden for paid packages and for installers whose name contains "amazon" or
		// "slideme". Because && binds tighter than ||, the installer name is only read when it is
		// non-null.
		if (donate != null
				&& (getPackageName().contains("paid") || installer != null
						&& (installer.contains("amazon") || installer.contains("slideme")))) {
			donate.setVisible(false);
		}
		if (feedback != null) {
			String title;
			// The menu label is help-and-feedback when getPlayAndServices returns true, and plain
			// help otherwise.
			if (BAApplicationUtilities.getPlayAndServices(this)) {
				title = this.getString(R.string.menu_help_feedback);
			} else {
				title = this.getString(R.string.menu_help);
			}
			feedback.setTitle(title);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		if (mHasGooglePlayServices) {
			if (mAdView != null) {
				mAdView.destroy();
			}
		}
		// Only paid packages create a checker, which matches the test in setupGooglePlayAds.
		if (getPackageName().contains("paid")) {
			if (mChecker != null) {
				mChecker.onDestroy();
			}
		}
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int itemId = item.getItemId();
		if (itemId == R.id.feedback) {
			BAFeedbackUtilities.sendFeedback(BAMainActivity.this);
		} else if (itemId == R.id.donate) {
			startActivity(BAApplicationUtilities.createPaidIntent(this));
		} else if (itemId == R.id.about) {
			AlertDialog.Builder info = new AlertDialog.Builder(this);
			// Forces the inverted dialog background only on versions before Honeycomb.
			info.setInverseBackgroundForced(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB);
			info.setIcon(R.drawable.ic_launcher);
			info.setTitle(this.getString(R.string.menu_about));
			info.setView(getMessage());

			AlertDialog infoDialog = info.create();
			infoDialog.show();
		} else {
			// Items not handled here go to the superclass, and its result is returned.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	protected void onPause() {
		if (mHasGooglePlayServices) {
			if (mAdView != null) {
				mAdView.pause();
			}
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mHasGooglePlayServices) {
			if (mAdView != null) {
				mAdView.resume();
			}
			// Set screen name.
			((BAMainApplication) getApplication()).sendTracker(
					((BAMainApplication) getApplication())
							.getTracker(BAMainApplication.TrackerName.APP_TRACKER), getClass().getSimpleName());
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mHasGooglePlayServices) {
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	@Override
	public void onStop() {
		if (mHasGooglePlayServices) {
			GoogleAnalytics.getInstance(this).reportActivityStop(this);
		}
		super.onStop();
	}

	/**
	 * Subclasses call this when an interstitial may be shown. It shows the ad now if it is already
	 * loaded; otherwise it sets mIsChecked so interstitialAdListener shows the ad when loading
	 * ends.
	 */
	public void runGoogleAdsCheck() {
		mIsChecked = true;
		if (mInterstitial != null) {
			if (mInterstitial.isLoaded()) {
				mInterstitial.show();
				mIsLoaded = true;
			}
		}
	}

	private void setupGoogleAds(String adUnit) {
		setupGoogleBannerAds(adUnit);
		setupGoogleInterstitialAds(adUnit);
	}

	/** Adds a hidden smart banner to the content view; it is shown once loaded. */
	private void setupGoogleBannerAds(String adUnit) {
		mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.SMART_BANNER);
		mAdView.setAdUnitId(adUnit);

		mAdView.loadAd(BAAdUtilities.getAdBuilder());
		mAdView.setVisibility(View.GONE);

		mAdView.setAdListener(bannerAdListener);

		// Adds the banner to the first child of the content frame, so the subclass must have set a
		// layout whose root is a ViewGroup before ads are set up.
		ViewGroup view = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		view.addView(mAdView, BAAdUtilities.getBannerLayout());
	}

	private void setupGoogleInterstitialAds(String adUnit) {
		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId(adUnit);

		mInterstitial.loadAd(BAAdUtilities.getAdBuilder());

		mInterstitial.setAdListener(interstitialAdListener);
	}

	/**
	 * Sets up ads when Google Play Services are available; paid packages run a license check first.
	 * 
	 * @param adUnit {@code Google Ad Unit}
	 * @param builder {@link LicenseBuilder}
	 */
	protected void setupGooglePlayAds(String adUnit, LicenseBuilder builder) {
		// Stored even without services, so the license runnable can read it later.
		mAdUnit = adUnit;
		if (mHasGooglePlayServices) {
			if (getPackageName().contains("paid")) {
				new LicenseTask(this, builder).execute();
			} else {
				setupGoogleAds(adUnit);
			}
		}
	}

	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

		/**
		 * Posted through mLicenseHandler so that ad views are created on the thread that owns that
		 * handler, which is the main thread.
		 */
		private final Runnable mLicenseRunnable = new Runnable() {
			@Override
			public void run() {
				setupGoogleAds(mAdUnit);
			}
		};

		@Override
		public void allow(int reason) {
			// Here the result is only logged; ads are set up only from applicationError and
			// dontAllow.
			if (!BAMainActivity.this.isFinishing()) {
				String msg = BALicenseUtilities.getErrorReason(reason);
				BALogUtilities.log(Log.ERROR, "allow: " + msg);
			}
		}

		@Override
		public void applicationError(int errorCode) {
			String message;
			// Each callback skips its work once the activity is finishing, so no ads are set up
			// for a closing screen.
			if (!BAMainActivity.this.isFinishing()) {
				// This is a polite way of saying the developer made a
				// mistake
				// while setting up or calling the license checker library.
				// Please examine the error code and fix the error.
				message = BALicenseUtilities.getErrorReason(errorCode);
				BALogUtilities.log(Log.ERROR, "applicationError: " + message);
				mLicenseHandler.post(mLicenseRunnable);
			}
		}

		@Override
		public void dontAllow(int reason) {
			if (!BAMainActivity.this.isFinishing()) {
				String message = BALicenseUtilities.getErrorReason(reason);
				BALogUtilities.log(Log.ERROR, "dontAllow: " + message);
				// A retry result does not set up ads
				if (Policy.RETRY != reason) {
					mLicenseHandler.post(mLicenseRunnable);
				}
			}
		}

	}

}
