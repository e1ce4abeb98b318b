/*
 * ButterKnife binder: inject sets MainActivity's mViewPager from the view with id viewPager, and
 * reset clears it to null.
 */
package burrows.apps.rootchecker.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import burrows.apps.rootchecker.R;

import butterknife.ButterKnife;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    // Fails if the view is absent; the text names the field.
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
  }

  public static void reset(MainActivity target) {
    target.mViewPager = null;
  }
}
