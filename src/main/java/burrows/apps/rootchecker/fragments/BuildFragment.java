/*
 * Lists every declared field of Build and Build.VERSION as a name and value row, read by
 * reflection, and copies a row's value to the clipboard when it is tapped. onCreate builds the
 * BuildAdapter over mBuildInfo, onCreateView attaches it to the list view, and onActivityCreated
 * refills mBuildInfo and calls notifyDataSetChanged. The platform calls these in that order, so
 * the adapter exists before it is notified. A value that cannot be read is shown with the
 * not-found string.
 */
package burrows.apps.rootchecker.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import burrows.apps.lib.utilities.BAApplicationUtilities;
import burrows.apps.lib.utilities.BALogUtilities;
import burrows.apps.rootchecker.R;
import burrows.apps.rootchecker.adapters.BuildAdapter;
import burrows.apps.rootchecker.models.BuildInfo;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BuildFragment extends Fragment {
    /**
     * Shared by the adapter and the click listener, so a tapped position indexes the same row that
     * is shown.
     */
    private final List<BuildInfo> mBuildInfo = new ArrayList<>();
    private BuildAdapter mAdapter;
    private ListView mListView;
    private View mView;

    private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BAApplicationUtilities.addToTextClipBoard(getActivity(), mBuildInfo.get(position).getBuildInfo());
            Toast.makeText(getActivity(), getActivity().getString(R.string.clipboard), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Class<Build> buildClass = Build.class;
        final Class<Build.VERSION> versionClass = Build.VERSION.class;

        final List<Field> allFields = new ArrayList<>();
        Collections.addAll(allFields, buildClass.getDeclaredFields());
        Collections.addAll(allFields, versionClass.getDeclaredFields());
        // Fields of both classes go into one list sorted by lower-cased name, so Build and VERSION
        // fields interleave, and a name found in both classes gives two rows.
        Collections.sort(allFields, new FieldNameComparator());

        // A view made again on the same fragment lists the fields afresh.
        mBuildInfo.clear();

        for (final Field field : allFields) {
            // getDeclaredFields includes private fields, and setAccessible lets get read them as
            // well as public ones.
            field.setAccessible(true);

            final BuildInfo buildInfo = new BuildInfo();

            buildInfo.setBuildName(field.getName());

            try {
                // Static fields ignore the object passed to get; an instance field refuses it and
                // is shown as not found.
                final Object value = field.get(buildClass);
                final String temp = String.valueOf(value);

                // A null value, or one whose text contains "java.lang.String", is shown as not
                // found instead of that text.
                if (value != null && !temp.contains("java.lang.String"))
                    buildInfo.setBuildInfo(temp);
                else
                    buildInfo.setBuildInfo(getString(R.string.not_found));
            } catch (final IllegalAccessException | IllegalArgumentException exception) {
                // A field that cannot be read still gets a row, carrying the not-found text
                // instead of being dropped.
                buildInfo.setBuildInfo(getString(R.string.not_found));
                BALogUtilities.log(exception);
            }

            mBuildInfo.add(buildInfo);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new BuildAdapter(getActivity(), mBuildInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = null;

        // With no container nothing is inflated and null is returned, so the list view and click
        // listener are never set up.
        if (container != null) {
            mView = inflater.inflate(R.layout.fragment_build, container, false);

            mListView = (ListView) mView.findViewById(R.id.listView);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(mItemClickListener);

            rootView = mView;
        }

        return rootView;
    }

    private static class FieldNameComparator implements Comparator<Field>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(final Field object1, final Field object2) {

            // Both names are lower-cased with the English locale so the order does not shift with
            // the device language; for example, "board" sorts before "BRAND".
            return object1.getName().toLowerCase(Locale.ENGLISH).compareTo(object2.getName().toLowerCase(Locale.ENGLISH));
        }
    }
}
