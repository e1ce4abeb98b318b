/*
 * Looks for signs of root access in background tasks and shows each finding as a row of mRootInfo
 * through RootAdapter; tapping a row copies its details to the clipboard. onActivityCreated runs
 * checkInitial, which starts four tasks: the shell id and environment, the superuser package, the
 * busybox binary and the su binary. The check menu item runs checkRoot, which restarts those four
 * and adds CheckRoot, whose su id output decides a status row put at the top. Each task works in
 * doInBackground and adds rows in onPostExecute on the main thread, so rows appear in finishing
 * order; mTasks keeps the tasks so the next start can cancel them.
 */
package burrows.apps.rootchecker.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import burrows.apps.lib.application.BAMainApplication;
import burrows.apps.lib.utilities.BAApplicationUtilities;
import burrows.apps.lib.utilities.BALogUtilities;
import burrows.apps.rootchecker.R;
import burrows.apps.rootchecker.activities.MainActivity;
import burrows.apps.rootchecker.adapters.RootAdapter;
import burrows.apps.rootchecker.models.RootInfo;
import burrows.apps.rootchecker.utilities.DefaultUtilities;

import com.google.android.gms.analytics.HitBuilders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RootFragment extends Fragment {
    /**
     * Appended in CheckBusyBox to the data directory root, giving a busybox-ba location inside
     * another package's private directory; the _PAID constant gives a second such location.
     */
    private static final String BA_BUSYBOX = "burrows.apps.busybox/app_busybox/busybox-ba";
    private static final String BA_BUSYBOX_PAID = "burrows.apps.busybox.paid/app_busybox/busybox-ba";

    /**
     * Fixed candidates handed to CheckBusyBox; findFilePaths gets these plus the two app-directory
     * paths, and a null answer is shown as not found.
     */
    private static final List<String> BUSYBOX_PATH = Arrays.asList(
            "/system/xbin/busybox"
            , "/system/bin/busybox"
            , "/system/sbin/busybox/"
            , "/system/busybox"
            , "/sbin/busybox"
            , "/vendor/bin/busybox"
            , "/vendor/busybox"
    );

    /**
     * Package names used by CheckSuperUser both for the install location and for the version
     * lookup.
     */
    private static final List<String> PACKAGES = Arrays.asList(
            "com.noshufou.android.su"
            , "com.noshufou.android.su.elite"
            , "eu.chainfire.supersu"
            , "eu.chainfire.supersu.pro"
            , "eu.chainfire.mobileodin"
            , "eu.chainfire.mobileodin.pro"
            , "com.koushikdutta.superuser"
            , "com.bitcubate.superuser"
            , "com.bitcubate.superuser.pro"
    );

    /**
     * Candidates handed to CheckSU, where a null answer from findFilePaths is shown as not found.
     */
    private static final List<String> SU_PATH = Arrays.asList(
            "/system/xbin/su"
            , "/system/bin/su"
            , "/system/sbin/su"
            , "/system/su"
            , "/sbin/su"
            , "/vendor/bin/su"
            , "/vendor/su"
    );
    /**
     * Runs id through su, so the output names the user su runs as; CheckRoot treats "uid=0" in it
     * as root, while CHECK_SH runs the same id through plain sh.
     */
    private static final String[] CHECK_SU = new String[]{"su", "-c", "id"};

    private static final String[] CHECK_SH = new String[]{"sh", "-c", "id"};

    /**
     * Size of a task's result array: the found value, the version, and a row title set in
     * onPostExecute; CheckID uses one more slot for its second title.
     */
    private static final int PARAMETERS = 3;
    private final List<RootInfo> mRootInfo;
    /**
     * Tasks from the latest checkInitial or checkRoot, held only so the next start can cancel
     * them.
     */
    private final List<AsyncTask<String, Integer, String[]>> mTasks = new ArrayList<>();
    private RootAdapter mAdapter;
    private ListView mListView;
    private View mView;

    private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BAApplicationUtilities.addToTextClipBoard(getActivity(), mRootInfo.get(position).getRootInfo());
            Toast.makeText(getActivity(), getActivity().getString(R.string.clipboard), Toast.LENGTH_SHORT).show();
        }
    };

    public RootFragment() {
        // Six is the row count after a full check: two from CheckID, one each from CheckSuperUser,
        // CheckBusyBox and CheckSU, and the status row; it is only a starting capacity.
        mRootInfo = new ArrayList<>(6);
    }

    private static RootInfo RootInfoBuilder(final String title, final String details) {
        final RootInfo rootInfo = new RootInfo();

        rootInfo.setRootName(title);
        rootInfo.setRootInfo(details);

        return rootInfo;
    }

    private static RootInfo RootInfoBuilder(final String title, final String details, final String version) {
        final RootInfo rootInfo = RootInfoBuilder(title, details);

        if (version != null && !version.equals("N/A"))
            rootInfo.setRootName(version);

        // The version is stored as given, null included.
        rootInfo.setVersion(version);

        return rootInfo;
    }

    private void checkInitial() {
        // Tasks of an earlier start still running are cancelled, so they add no rows after the
        // clear.
        for (final AsyncTask<String, Integer, String[]> task : mTasks)
            task.cancel(false);
        mTasks.clear();
        mRootInfo.clear();

        // Each path or package list goes in as varargs; CheckID takes none and reads its command
        // from CHECK_SH.
        mTasks.add(new CheckID().execute());
        mTasks.add(new CheckSuperUser(getActivity()).execute(PACKAGES.toArray(new String[PACKAGES.size()])));
        mTasks.add(new CheckBusyBox(getActivity()).execute(BUSYBOX_PATH.toArray(new String[BUSYBOX_PATH.size()])));
        mTasks.add(new CheckSU(getActivity()).execute(SU_PATH.toArray(new String[SU_PATH.size()])));
    }

    private void checkRoot() {
        // checkInitial clears the rows first, or a second check would add the same rows again.
        checkInitial();

        // CheckRoot is tracked in mTasks like the others, so a later start cancels it too; its
        // status row goes to index 0 whatever the finishing order.
        mTasks.add(new CheckRoot().execute());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Started here, after the activity exists, because the tasks are given getActivity() as
        // their context.
        checkInitial();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Built over mRootInfo itself, so the rows the tasks add appear after each
        // notifyDataSetChanged.
        mAdapter = new RootAdapter(getActivity(), mRootInfo);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = null;

        // With no container nothing is inflated and null is returned, so the list view and click
        // listener are never set up.
        if (container != null) {
            mView = inflater.inflate(R.layout.fragment_root, container, false);

            mListView = (ListView) mView.findViewById(R.id.listView);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(mItemClickListener);

            rootView = mView;
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // After the check starts, the casts below need the application to be a
            // BAMainApplication and the host to be a MainActivity, or they throw
            // ClassCastException.
            case R.id.check:
                checkRoot();

                ((BAMainApplication) getActivity().getApplication()).sendTrackerEvent(((BAMainApplication) getActivity().getApplication()).getTracker(BAMainApplication.TrackerName.APP_TRACKER), this.getClass().getSimpleName(),
                        new HitBuilders.EventBuilder().setCategory("Button").setAction("Click").setLabel("Check"));

                ((MainActivity) getActivity()).runGoogleAdsCheck();
                break;
            default:
                // Other items go to the superclass and its answer is returned; the check item
                // reports true as handled.
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private class CheckBusyBox extends AsyncTask<String, Integer, String[]> {

        private final Context mContext;

        public CheckBusyBox(Context context) {
            mContext = context;
        }

        @Override
        protected String[] doInBackground(String... params) {
            final String[] busyBoxArray = new String[PARAMETERS];

            // Copied into a growable list so the two app-directory candidates can be appended.
            final List<String> paths = new ArrayList<>(Arrays.asList(params));

            // For a files directory like "/data/data/<package>/files", removing the package name
            // and "files" leaves "/data/data/", and BA_BUSYBOX is appended; replaceAll reads the
            // package name as a regular expression, so its dots match any character.
            paths.add(mContext.getFilesDir().getPath()
                    .replaceAll(mContext.getApplicationInfo().packageName, "")
                    .replaceAll("/files", "")
                    .replaceAll("files", "")
                    + BA_BUSYBOX);

            paths.add(mContext.getFilesDir().getPath()
                    .replaceAll(mContext.getApplicationInfo().packageName, "")
                    .replaceAll("/files", "")
                    .replaceAll("files", "")
                    + BA_BUSYBOX_PAID);

            // Slot 0 holds the found path or null and slot 1 the version; slot 2 waits for the
            // title.
            busyBoxArray[0] = DefaultUtilities.findFilePaths(paths.toArray(new String[paths.size()]));
            busyBoxArray[1] = DefaultUtilities.getBusyBoxVersion();

            return busyBoxArray;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);

            if (isAdded()) {
                // A null path means not found, and the version slot is then overwritten with the
                // not-found text too.
                if (result[0] == null) {
                    result[0] = getString(R.string.not_found);
                    result[1] = getString(R.string.not_found);
                }

                result[2] = getString(R.string.title_busybox).toUpperCase(Locale.getDefault());
            }

            // The row is added even when the fragment is detached; it then has a null title and
            // the raw task results.
            mRootInfo.add(RootInfoBuilder(result[2], result[0], result[1]));
            mAdapter.notifyDataSetChanged();
        }
    }

    private class CheckID extends AsyncTask<String, Integer, String[]> {

        @Override
        protected String[] doInBackground(String... params) {
            // Four slots: the sh id output, the environment text, and the two row titles.
            final String[] idArray = new String[PARAMETERS + 1];

            try {
                // Plain sh reports the app's own user id; a failure is logged and leaves the slot
                // null, which is shown as not found.
                idArray[0] = DefaultUtilities.runCommand(CHECK_SH);
            } catch (IOException | InterruptedException exception) {
                BALogUtilities.log(exception);
            }

            // Wrapped on its own so that an environment failure keeps the id result already read.
            try {
                idArray[1] = DefaultUtilities.getENV();
            } catch (Exception exception) {
                BALogUtilities.log(exception);
            }

            return idArray;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);

            if (isAdded()) {
                if (result[0] == null)
                    result[0] = getString(R.string.not_found);

                if (result[1] == null)
                    result[1] = getString(R.string.not_found);

                result[2] = getString(R.string.title_id).toUpperCase(Locale.getDefault());
                result[3] = getString(R.string.title_environment).toUpperCase(Locale.getDefault());
            }

            // The ID row comes first, then the environment; CheckRoot may later overwrite the ID
            // row's details.
            mRootInfo.add(RootInfoBuilder(result[2], result[0]));
            mRootInfo.add(RootInfoBuilder(result[3], result[1]));

            mAdapter.notifyDataSetChanged();
        }
    }

    private class CheckRoot extends AsyncTask<String, Integer, String[]> {
        /**
         * Shown in onPreExecute on the main thread before the su command runs, and dismissed on
         * result or cancel.
         */
        private ProgressDialog mDialog;

        @Override
        protected String[] doInBackground(String... params) {
            final String[] checkArray = new String[PARAMETERS];

            try {
                // The output is trimmed before onPostExecute tests it for "uid=0".
                checkArray[0] = DefaultUtilities.runCommand(CHECK_SU).trim();
            } catch (IOException | InterruptedException exception) {
                BALogUtilities.log(exception);
            }

            return checkArray;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);

            if (isAdded()) {
                // For example, "uid=0(root) gid=0(root)" keeps the output and the next test sets
                // the yes-root text; a null or "uid=2000(shell)" output puts the no-root text in
                // both slots.
                if (result[0] == null || !result[0].contains("uid=0")) {
                    result[0] = getString(R.string.no_root).toUpperCase(Locale.getDefault());
                    result[1] = getString(R.string.no_root).toUpperCase(Locale.getDefault());
                }

                if (result[0].contains("uid=0"))
                    result[1] = getString(R.string.yes_root).toUpperCase(Locale.getDefault());

                result[2] = getString(R.string.title_status).toUpperCase(Locale.getDefault());
            }

            // On root, rows whose name contains "ID" show the su id output in place of the sh
            // output; rows added while detached have no name and are skipped.
            if (result[0] != null && result[0].contains("uid=0")) {
                for (int i = 0; i < mRootInfo.size(); i++) {
                    if (mRootInfo.get(i).getRootName() != null && mRootInfo.get(i).getRootName().contains("ID"))
                        mRootInfo.get(i).setRootInfo(result[0]);
                }
            }

            // Inserted at index 0 so the status stays above the rows of tasks that finished
            // earlier.
            mRootInfo.add(0, RootInfoBuilder(result[2], result[1]));
            mAdapter.notifyDataSetChanged();

            try {
                // dismiss can throw IllegalArgumentException once the dialog's window is gone; it
                // is logged, and mDialog is cleared either way.
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
            } catch (IllegalArgumentException exception) {
                BALogUtilities.log(exception);
            } finally {
                mDialog = null;
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled check takes its dialog away too.
            if (mDialog != null)
                mDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            mDialog = new ProgressDialog(getActivity());
            mDialog.setMessage(getString(R.string.please_wait));
            mDialog.show();
        }
    }

    private class CheckSU extends AsyncTask<String, Integer, String[]> {

        public CheckSU(Context context) {
        }

        @Override
        protected String[] doInBackground(String... params) {
            String[] suArray = new String[PARAMETERS];

            // A null path means su was not found, and onPostExecute then also replaces the
            // getSUVersion value.
            suArray[0] = DefaultUtilities.findFilePaths(params);
            suArray[1] = DefaultUtilities.getSUVersion();

            return suArray;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);

            if (isAdded()) {
                if (result[0] == null) {
                    result[0] = getString(R.string.not_found);
                    result[1] = getString(R.string.not_found);
                }

                result[2] = getString(R.string.title_su).toUpperCase(Locale.getDefault());
            }

            mRootInfo.add(RootInfoBuilder(result[2], result[0], result[1]));
            mAdapter.notifyDataSetChanged();
        }
    }

    private class CheckSuperUser extends AsyncTask<String, Integer, String[]> {

        public CheckSuperUser(Context context) {
        }

        @Override
        protected String[] doInBackground(String... params) {
            String[] superArray = new String[PARAMETERS];

            // The details are the source directory of a package from params; the version lookup
            // gets PACKAGES directly, the same list checkInitial passes as params.
            superArray[0] = DefaultUtilities.getPackageSourceDir(getActivity(), params);
            superArray[1] = DefaultUtilities.getSuperUserVersion(getActivity(), PACKAGES.toArray(new String[PACKAGES.size()]));

            return superArray;
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);

            if (isAdded()) {
                if (result[0] == null) {
                    result[0] = getString(R.string.not_found);
                    result[1] = getString(R.string.not_found);
                }

                result[2] = getString(R.string.title_superuser).toUpperCase(Locale.getDefault());
            }

            mRootInfo.add(RootInfoBuilder(result[2], result[0], result[1]));
            mAdapter.notifyDataSetChanged();
        }
    }
}
