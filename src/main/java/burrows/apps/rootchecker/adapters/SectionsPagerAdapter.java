/*
 * Supplies the two pages of a pager, RootFragment at position 0 and BuildFragment at position 1,
 * with titles read from string resources through the context given at construction. Each fragment
 * that getItem creates is recorded by position in mPage for getFragment, which returns null for a
 * position getItem has not yet created through this adapter.
 */
package burrows.apps.rootchecker.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import burrows.apps.rootchecker.R;
import burrows.apps.rootchecker.fragments.BuildFragment;
import burrows.apps.rootchecker.fragments.RootFragment;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final SparseArray<Fragment> mPage = new SparseArray<>();

    public SectionsPagerAdapter(Context c, FragmentManager fragmentManager) {
        super(fragmentManager);
        context = c;
    }

    @Override
    public int getCount() {
        return 2;
    }

    public Fragment getFragment(int key) {
        return mPage.get(key);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new RootFragment();
                break;
            case 1:
                fragment = new BuildFragment();
                break;
            // Any other position falls back to a new RootFragment stored under that position; for
            // example, position 2 gives a root page at key 2.
            default:
                fragment = new RootFragment();
                break;
        }

        mPage.put(position, fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence charSequence;

        switch (position) {
            case 0:
                charSequence = context.getString(R.string.root);
                break;
            case 1:
                charSequence = context.getString(R.string.build);
                break;
            // Titles follow the same fallback, so any position but 1 is titled as the root page.
            default:
                charSequence = context.getString(R.string.root);
                break;
        }

        return charSequence;
    }
}
