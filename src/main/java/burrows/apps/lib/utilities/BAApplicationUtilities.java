package burrows.apps.lib.utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v7.internal.view.ActionBarPolicy;
import android.view.ViewConfiguration;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.lang.reflect.Field;

public class BAApplicationUtilities {

    /**
     * This represents the Google Play Market
     */
    public static final String GOOGLE_PLAY_MARKET = "market://details?id=";

    /**
     * This represents the Google Play Market Website
     */
    public static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * This represents the Amazon Market
     */
    public static final String AMAZON_MARKET = "amzn://apps/android?p=";

    /**
     * This represents the Amazon Store Website
     */
    public static final String AMAZON_STORE_URL = "http://www.amazon.com/gp/mas/dl/android?p=";

    /**
     * This represents the Samsung Market
     */
    public static final String SAMSUNG_MARKET = "samsungapps://ProductDetail/";

    /**
     * This represents the Slide Me Market
     */
    public static final String SLIDE_ME_MARKET = "sam://details?id=";

    /**
     * This represents the Slide Me Website
     */
    public static final String SLIDE_ME_URL = "http://slideme.org/app/";

    /**
     * Paid String
     */
    public static final String PAID = ".paid";

    /**
     * Empty String
     */
    public static final String EMPTY = "";

    /**
     * Method to add to the text clipboard as it should be
     *
     * @param pContext Context of the application
     * @param pString  String to be added to the clipboard
     */
    @SuppressLint("NewApi")
    public static void addToTextClipBoard(final Context pContext, final String pString) {
        String lString;
        // ClipData exists only from Honeycomb on; older releases fall back to the text clipboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final ClipboardManager lClipboardManager = (ClipboardManager) pContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is the package name without the "burrows.apps." prefix, e.g.
            // "burrows.apps.rootchecker" becomes "rootchecker".
            lString = pContext.getPackageName()
                              .replace("burrows.apps.", EMPTY);
            final ClipData lClipData = ClipData.newPlainText(lString,
                    pString);
            lClipboardManager.setPrimaryClip(lClipData);
        } else {
            final android.text.ClipboardManager lClipboardManager = (android.text.ClipboardManager) pContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            lClipboardManager.setText(pString);
        }
    }

    /**
     * Method to see if some application exists or not
     *
     * @param pContext     Context of the application
     * @param pPackageName packageName
     * @return true if the application exists, false if it does not exist
     */
    public static boolean applicationExist(final Context pContext, final String pPackageName) {
        // A missing package is logged and reported as false; other exceptions propagate.
        final boolean lExist;
        final PackageManager lPackageManager = pContext.getPackageManager();
        try {
            lPackageManager.getPackageInfo(pPackageName,
                    PackageManager.GET_ACTIVITIES);
            lExist = true;
        } catch (final PackageManager.NameNotFoundException lE) {
            BALogUtilities.log(lE);
            return false;
        }
        return lExist;
    }

    /**
     * Method to create intents for the paid application
     *
     * @param pContext Context for the application
     * @return Intent proper intent
     */
    public static Intent createPaidIntent(final Context pContext) {
        final Intent lIntent = new Intent(Intent.ACTION_VIEW);
        lIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The installer name is null for sideloaded installs, so every branch checks null first
        // and the fallback is Google Play.
        final String lInstallerPackage = pContext.getPackageManager()
                                                 .getInstallerPackageName(pContext.getPackageName());
        final Uri lUri;
        if (lInstallerPackage != null && lInstallerPackage.contains("amazon")) {
            lUri = Uri.parse(AMAZON_MARKET + pContext.getApplicationContext()
                                                     .getPackageName() + PAID);
        } else if (lInstallerPackage != null && lInstallerPackage.contains("samsung")) {
            lUri = Uri.parse(SAMSUNG_MARKET + pContext.getApplicationContext()
                                                      .getPackageName() + PAID);
        } else if (lInstallerPackage != null && lInstallerPackage.contains("slideme")) {
            lUri = Uri.parse(SLIDE_ME_MARKET + pContext.getApplicationContext()
                                                       .getPackageName() + PAID);
        } else {
            lUri = Uri.parse(GOOGLE_PLAY_MARKET + pContext.getApplicationContext()
                                                           .getPackageName() + PAID);
        }
        lIntent.setData(lUri);
        return lIntent;
    }

    /**
     * Method to create intents to share the application
     *
     * @param pContext Context for the application
     * @return Intent proper intent
     */
    public static Intent createShareIntent(final Context pContext) {
        final Intent lIntent = new Intent(Intent.ACTION_SEND);
        lIntent.setType("text/plain");
        // Clears this activity from the task when the task is reset from the launcher.
        lIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        lIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out the new app I downloaded!");
        final String lInstallerPackage = pContext.getPackageManager()
                                                 .getInstallerPackageName(pContext.getPackageName());
        // There is no Samsung web link, so Samsung installs fall through to the Google Play URL.
        if (lInstallerPackage != null && lInstallerPackage.contains("amazon")) {
            lIntent.putExtra(Intent.EXTRA_TEXT,
                    "Take a look at: " + AMAZON_STORE_URL + pContext.getPackageName());
        } else if (lInstallerPackage != null && lInstallerPackage.contains("slideme")) {
            lIntent.putExtra(Intent.EXTRA_TEXT,
                    "Take a look at: " + SLIDE_ME_URL + pContext.getPackageName());
        } else {
            lIntent.putExtra(Intent.EXTRA_TEXT,
                    "Take a look at: " + GOOGLE_PLAY_URL + pContext.getPackageName());
        }

        return lIntent;
    }

    /**
     * Method to get the installer source
     *
     * @param pContext     Context for the application
     * @param pPackageName packageName
     * @return String installer source
     */
    public static String getInstallSource(final Context pContext, final String pPackageName) {
        // May return null when the installer is unknown.
        return pContext.getPackageManager()
                       .getInstallerPackageName(pPackageName);
    }

    /**
     * Method to check to see if Google Play Services is installed
     *
     * @param pContext Context for the application
     * @return true if installed else false
     */
    public static boolean getPlayAndServices(final Context pContext) {
        // Both operands check the same package, so the result equals a single check.
        return applicationExist(pContext, "com.google.android.gms") &&
                applicationExist(pContext, "com.google.android.gms");
    }

    /**
     * Method to get the version code
     *
     * @param pContext Context for the application
     * @return Integer the version code
     */
    public static int getVersionCode(final Context pContext) {
        // Returns 0 if the package info cannot be read.
        int lInt = 0;
        try {
            lInt = pContext.getPackageManager()
                           .getPackageInfo(pContext.getPackageName(), 0).versionCode;
        } catch (final PackageManager.NameNotFoundException lE) {
            BALogUtilities.log(lE);
        }
        return lInt;
    }

    /**
     * Method to get the version name
     *
     * @param pContext Context for the application
     * @return String the version name
     */
    public static String getVersionName(final Context pContext) {
        // Returns the empty string if lookup fails, but may still return null if versionName is
        // unset.
        String lString = EMPTY;
        try {
            lString = pContext.getPackageManager()
                              .getPackageInfo(pContext.getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException lE) {
            BALogUtilities.log(lE);
        }
        return lString;
    }

    /**
     * Method that checks with Google Play Services
     *
     * @param pContext Context for the application
     * @return true if we should continue with this else false
     */
    public static boolean isGooglePlayServicesAvailable(final Context pContext) {
        // When the services package is absent this returns true without asking
        // GooglePlayServicesUtil.
        if (BAApplicationUtilities.getPlayAndServices(pContext)) {
            final int lIsGooglePlaySuccess = GooglePlayServicesUtil.isGooglePlayServicesAvailable(pContext);
            if (lIsGooglePlaySuccess != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(lIsGooglePlaySuccess)) {
                    final Dialog lGoogleSetupDialog = GooglePlayServicesUtil
                            .getErrorDialog(lIsGooglePlaySuccess,
                                    (Activity) pContext, lIsGooglePlaySuccess);
                    // The dialog cannot be dismissed by back, so the user must act on the error.
                    lGoogleSetupDialog.setCancelable(false);
                    lGoogleSetupDialog.show();
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Method to check if there is an active network connection
     *
     * @param pContext Context of the application
     * @return true if connected else false
     */
    public static boolean isNetworkAvailable(final Context pContext) {
        final ConnectivityManager lConnectivityManager = (ConnectivityManager) pContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo lNetworkInfo = lConnectivityManager.getActiveNetworkInfo();
        return lNetworkInfo != null && lNetworkInfo.isConnected();
    }

    /**
     * @param pActivity activity to set up for the application
     */
    public static void setUpView(final Activity pActivity) {
        ActionBarPolicy.get(pActivity)
                       .showsOverflowMenuButton();
        // Throws NullPointerException if the decor view has no background.
        pActivity.getWindow()
                 .getDecorView()
                 .getBackground()
                 .setDither(true);
        // Dither and RGBA_8888 together reduce banding in gradients.
        pActivity.getWindow().setFormat(PixelFormat.RGBA_8888);
        try {
            // Force the overflow menu even on devices with a hardware menu key
            final ViewConfiguration lViewConfig = ViewConfiguration.get(pActivity);
            // Reflection on a hidden field; any failure is logged and the menu-key behaviour is
            // left unchanged.
            final Field lSHasMenuKey = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            if (lSHasMenuKey != null) {
                lSHasMenuKey.setAccessible(true);
                lSHasMenuKey.setBoolean(lViewConfig, false);
            }
        } catch (final Exception lEx) {
            BALogUtilities.log(lEx);
        }
    }

}
